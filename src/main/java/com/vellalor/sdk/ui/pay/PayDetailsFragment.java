/*
 * Lists the user's recharge records as plain two-line text rows. firstLoadData asks the pay
 * records API on an io thread with the request DeviceManager.tokenReq builds. On the main thread
 * it formats each record into one string and shows them through a simple ArrayAdapter. Errors are
 * shown as a toast.
 */
package com.vellalor.sdk.ui.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.base.sdk.base.BaseFirstFragment;
import com.vellalor.sdk.DeviceManager;
import com.vellalor.sdk.bean.BaseResponse;
import com.vellalor.sdk.bean.pay.PayRecordEntity;
import com.vellalor.sdk.service.net.serviceapi.DefaultObserver;
import com.vellalor.sdk.service.net.serviceapi.ServiceApi2;
import com.vellalor.sdk.util.MResource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The logged-in user's recharge records, one line each.
 */
public class PayDetailsFragment extends BaseFirstFragment {
    /**
     * Set in initFragment, before firstLoadData fills it.
     */
    private ListView listView;

    @Override
    public View getContentView() {
        return LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout", "vellalor_layout_fragment_pay_details"), null);
    }

    @Override
    public void initFragment() {
        listView = mContentView.findViewById(MResource.getIdByName(mContext, "id", "vellalor_pay_details_list"));
    }

    @Override
    public void firstLoadData() {
        ServiceApi2.getInstance()
                .payRecords(DeviceManager.tokenReq(mContext))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<List<PayRecordEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<PayRecordEntity>> t) {
                        // A new formatter for each answer. SimpleDateFormat keeps internal state,
                        // and this one is only used here on the main thread.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                        List<String> rows = new ArrayList<>();
                        // An empty list gives an empty adapter, so the page just shows no rows.
                        for (PayRecordEntity record : t.data) {
                            // The first line holds the order id, the amount with 元, and 已支付 for
                            // status 1 or 未支付 for any other value. For example, amount "6" with
                            // status 0 reads "…  6元  未支付". The second line is the time.
                            rows.add(String.format("%s  %s元  %s\n%s", record.orderId, record.amount,
                                    record.status == 1 ? "已支付" : "未支付", format.format(new Date(record.time * 1000))));
                        }
                        // simple_list_item_1 is the platform's single TextView row, so the newline
                        // in each string shows as a second line.
                        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, rows));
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
