/*
 * A RecyclerView adapter over a caller-owned list that keeps one selected index. Each bind sets
 * the row's selected state from that index. A tap moves the index, rebinds every row and passes
 * the tapped entity to the caller.
 */
package com.vellalor.sdk.mvp.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellalor.sdk.bean.pay.PayTypeEntity;
import com.vellalor.sdk.util.MResource;

import java.util.List;

/**
 * The pay method grid: one row selected (the first at start, as the callers' default), a tap
 * selects the row and reports it.
 */
public class PayTypeAdapter extends RecyclerView.Adapter<PayTypeAdapter.Holder> {
    private final List<PayTypeEntity> mList;
    private final Callback mCallback;
    /**
     * Index into mList of the highlighted row. With an empty list no row matches, so nothing is
     * highlighted.
     */
    private int mSelected = 0;

    public interface Callback {
        void callback(PayTypeEntity entity);
    }

    public PayTypeAdapter(List<PayTypeEntity> list, Callback callback) {
        mList = list;
        mCallback = callback;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(MResource.getIdByName(parent.getContext(), "layout", "vellalor_layout_item_pay_type"), parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.nameView.setText(mList.get(position).name);
        // The state is set on every bind because recycled item views would otherwise keep the
        // highlight of the row they last showed.
        holder.itemView.setSelected(position == mSelected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current adapter position is read at tap time rather than the
                // captured position argument, which can be out of date after the list changes.
                mSelected = holder.getAdapterPosition();
                // Rebinding all rows clears the old highlight and sets the new one. For example,
                // with row 0 selected, tapping row 2 sets mSelected to 2, rebinds rows 0 and 2
                // with the right states, and reports item 2.
                notifyDataSetChanged();
                mCallback.callback(mList.get(mSelected));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameView;

        Holder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "vellalor_pay_type_name"));
        }
    }
}
