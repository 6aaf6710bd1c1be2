/*
 * Each row compares the fixed order amount with the voucher's minMoney to decide its alpha and
 * whether it is clickable. It also compares its position with mChecked to choose the check image.
 * Taps change nothing in the adapter: the caller decides, then moves the check through
 * setCheckedPosition and has to rebind the rows.
 */
package com.vellalor.sdk.mvp.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellalor.sdk.bean.pay.PayVoucherItem;
import com.vellalor.sdk.util.MResource;

import java.util.List;
import java.util.Locale;

/**
 * The voucher list of the pay screen. Vouchers the order amount does not reach (minMoney) are
 * shown dimmed and can't be tapped. The first voucher starts checked when usable, as PayPresenter
 * preselects it; a tap reports the row and whether it was the checked one.
 */
public class PayVoucherAdapter extends RecyclerView.Adapter<PayVoucherAdapter.Holder> {
    private final List<PayVoucherItem> mList;
    /**
     * The order amount every voucher's minMoney is compared against, fixed for the adapter's life.
     */
    private final double mAmount;
    private final Callback mCallback;
    /**
     * Position of the checked row, or -1 when none is checked.
     */
    private int mChecked;

    public interface Callback {
        void callback(PayVoucherItem entity, int position, boolean isChecked);
    }

    public PayVoucherAdapter(List<PayVoucherItem> list, double amount, Callback callback) {
        mList = list;
        mAmount = amount;
        mCallback = callback;
        // Reading element 0 needs a non-empty list. For example, with an amount of 50 and a first
        // minMoney of 100, the test fails and no row starts checked.
        mChecked = amount >= list.get(0).minMoney ? 0 : -1;
    }

    /**
     * Only stores the index; the check marks move after the rows are bound again.
     */
    public void setCheckedPosition(int position) {
        mChecked = position;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(MResource.getIdByName(parent.getContext(), "layout", "vellalor_layout_item_pay_voucher"), parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final PayVoucherItem item = mList.get(position);
        // The test is inclusive: an amount of 100 against a minMoney of 100 makes the voucher
        // usable.
        boolean usable = mAmount >= item.minMoney;
        holder.moneyView.setText(String.format(Locale.getDefault(), "¥%s", item.money));
        holder.nameView.setText(String.format(Locale.getDefault(), "%s（满%s可用）", item.name, item.minMoney));
        holder.checkView.setImageResource(MResource.getIdByName(holder.itemView.getContext(), "drawable",
                position == mChecked ? "vellalor_image_login_select" : "vellalor_image_login_noselect"));
        holder.itemView.setAlpha(usable ? 1f : 0.4f);
        // Setting null for unusable rows also removes a listener left on a recycled view from a
        // usable row, so a dimmed row never responds.
        holder.itemView.setOnClickListener(usable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // The adapter does not change mChecked here; isChecked lets the caller tell a tap
                // on the already checked voucher from a tap on another one.
                mCallback.callback(mList.get(pos), pos, pos == mChecked);
            }
        } : null);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView moneyView, nameView;
        final ImageView checkView;

        Holder(View itemView) {
            super(itemView);
            moneyView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "vellalor_voucher_money"));
            nameView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "vellalor_voucher_name"));
            checkView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "vellalor_voucher_check"));
        }
    }
}
