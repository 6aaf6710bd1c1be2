/*
 * RecyclerView adapter for preset pay amounts. Each row shows one amount with 元 and a background
 * chosen by whether its position equals the selected index. A tap makes that row the selection,
 * redraws all rows, then reports the raw amount string to the callback. selectPosition sets the
 * index to -1, which clears the highlight once the caller redraws.
 */
package com.vellalor.sdk.ui.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellalor.sdk.util.MResource;

import java.util.List;

/**
 * The preset amounts; a tap selects one and reports it. The first preset starts selected, as the
 * amount field starts with it.
 */
public class PayMoneyAdapter extends RecyclerView.Adapter<PayMoneyAdapter.ViewHolder> {
    /**
     * Amount strings as given, without 元. The adapter adds 元 only for display.
     */
    private final List<String> list;
    private final Callback callback;
    /**
     * Index of the highlighted preset. -1 matches no position, so every row gets the unselected
     * background.
     */
    private int selected = 0;

    public interface Callback {
        void callback(String money);
    }

    public PayMoneyAdapter(List<String> list, Callback callback) {
        this.list = list;
        this.callback = callback;
    }

    /**
     * Clears the selection (the amount was typed); the caller redraws.
     */
    public void selectPosition() {
        // Does not notify the adapter itself, so nothing changes on screen until the caller
        // redraws.
        selected = -1;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(MResource.getIdByName(parent.getContext(),
                "layout", "vellalor_layout_item_pay_money"), parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final String money = list.get(position);
        // 元 is added only to the shown text. The callback receives the bare string.
        holder.moneyView.setText(money + "元");
        holder.moneyView.setBackgroundResource(MResource.getIdByName(holder.moneyView.getContext(), "drawable",
                position == selected ? "vellalor_bg_pay_selected" : "vellalor_drawable_account_pay_other"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one bound when this listener was set. notifyDataSetChanged
                // rebinds every row so the old highlight clears, and only then does the callback
                // get the amount.
                selected = position;
                notifyDataSetChanged();
                callback.callback(money);
            }
        });
    }

    /**
     * Holds the amount TextView, found once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView moneyView;

        public ViewHolder(View itemView) {
            super(itemView);
            moneyView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "vellalor_pay_money"));
        }
    }
}
