package com.base.sdk.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.vellalor.sdk.mvp.IViewContract;
import com.vellalor.sdk.util.DialogUtil;

/**
 * Base of the user-center pages: builds the page from getContentView, then initFragment, once per
 * fragment, and keeps that view when the page comes back from the back stack; the first time the
 * page shows, firstLoadData runs.
 */
public abstract class BaseFirstFragment extends Fragment implements IViewContract.IUserView {
    protected Context mContext;
    protected View mContentView;
    private boolean loaded = false;

    public abstract View getContentView();

    public abstract void initFragment();

    public abstract void firstLoadData();

    public abstract void closePageFragment();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Made once per fragment: back from a child page re-creates the view, and initFragment's
        // registrations must not run again.
        if (mContentView == null) {
            mContentView = getContentView();
            initFragment();
        }
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            firstLoadData();
        }
    }

    @Override
    public void showToast(String des) {
        Toast.makeText(mContext, des, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading(String loadingText) {
        DialogUtil.showLoading(mContext, loadingText);
    }

    @Override
    public void showLoading() {
        DialogUtil.showLoading(mContext, "加载中...");
    }

    @Override
    public void hideLoading() {
        DialogUtil.hideLoading();
    }

    @Override
    public void showErr() {
    }

    @Override
    public void close() {
        closePageFragment();
    }
}
