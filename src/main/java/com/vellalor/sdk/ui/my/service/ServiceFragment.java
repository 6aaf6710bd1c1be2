/*
 * Customer service page listing FAQ items. initFragment sets up a RecyclerView with a vertical
 * list layout. firstLoadData asks the issue list API, using the request DeviceManager.tokenReq
 * builds, on an io thread. On the main thread it then sets a new ServiceAdapter over the returned
 * items, or shows the error as a toast.
 */
package com.vellalor.sdk.ui.my.service;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.sdk.base.BaseFirstFragment;
import com.vellalor.sdk.DeviceManager;
import com.vellalor.sdk.bean.BaseResponse;
import com.vellalor.sdk.bean.my.IssueItem;
import com.vellalor.sdk.service.net.serviceapi.DefaultObserver;
import com.vellalor.sdk.service.net.serviceapi.ServiceApi2;
import com.vellalor.sdk.util.MResource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Customer service page: the service rows (ServiceView, from the user info) and the FAQ list.
 */
public class ServiceFragment extends BaseFirstFragment {
    /**
     * Set in initFragment. firstLoadData relies on that having run first.
     */
    private RecyclerView recyclerView;

    @Override
    public View getContentView() {
        return LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout", "vellalor_layout_fragment_service"), null);
    }

    @Override
    public void initFragment() {
        recyclerView = mContentView.findViewById(MResource.getIdByName(mContext, "id", "vellalor_issue_recyclerView"));
        // A LinearLayoutManager built from just a context lays items out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void firstLoadData() {
        ServiceApi2.getInstance()
                .issueList(DeviceManager.tokenReq(mContext))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<List<IssueItem>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<IssueItem>> t) {
                        // Each successful load installs a fresh adapter instead of updating the
                        // old one.
                        recyclerView.setAdapter(new ServiceAdapter(t.data));
                    }

                    @Override
                    public void onFail(String msg) {
                        showToast(msg);
                    }
                });
    }

    @Override
    public void closePageFragment() {
    }
}
