/*
 * Displays a list of IssueItem entries as numbered expandable rows, each with the title shown and
 * the answer hidden until tapped. The answer HTML is rendered to plain text for display. Expanded
 * state is kept per item id in openIdList rather than in the holders, so recycled holders show the
 * right state. Each bind reads that list and each tap updates it.
 */
package com.vellalor.sdk.ui.my.service;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellalor.sdk.bean.my.IssueItem;
import com.vellalor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {
    private final List<IssueItem> list;
    /**
     * Ids of expanded items; items sharing an id also share open state, and closing removes every
     * copy of the id.
     */
    List<Integer> openIdList = new ArrayList<>();

    public ServiceAdapter(List<IssueItem> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final IssueItem item = list.get(position);
        // A rebound row takes its open state from the recorded ids, so the next tap toggles it.
        final boolean[] isOpen = {openIdList.contains(item.id)};
        // Numbering starts at 1, so position 0 shows "1、" before the title.
        holder.titleView.setText(position + 1 + "、" + item.title);
        String html = item.answer;
        // A carriage return before a break tag is dropped before the HTML is rendered.
        html = html.replace("\r<br />", "<br />");
        String spanned = Html.fromHtml(html).toString();
        // Drops the last two characters of the rendered text, so every answer must render to at
        // least two characters.
        holder.contentView.setText(spanned.substring(0, spanned.length() - 2));
        holder.contentView.setClickable(true);
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // A recycled holder shows this row's own state: open only when its id is recorded.
        holder.contentView.setVisibility(isOpen[0] ? View.VISIBLE : View.GONE);
        holder.arrowView.setBackgroundResource(MResource.getIdByName(holder.arrowView.getContext(), "drawable",
                isOpen[0] ? "vellalor_ic_arrow_down" : "vellalor_ic_join"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpen[0] = !isOpen[0];
                if (isOpen[0]) {
                    openIdList.add(item.id);
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.arrowView.setBackgroundResource(MResource.getIdByName(v.getContext(), "drawable",
                            "vellalor_ic_arrow_down"));
                } else {
                    // Iterating backwards lets remove(i) run inside the loop without shifting
                    // indexes that have not been visited yet.
                    for (int i = openIdList.size() - 1; i >= 0; i--) {
                        if (openIdList.get(i).equals(item.id)) {
                            openIdList.remove(i);
                        }
                    }
                    holder.contentView.setVisibility(View.GONE);
                    holder.arrowView.setBackgroundResource(MResource.getIdByName(v.getContext(), "drawable",
                            "vellalor_ic_join"));
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(MResource.getIdByName(parent.getContext(),
                "layout", "vellalor_layout_item_issue"), null);
        return new ViewHolder(view);
    }

    /**
     * Looks up the title, answer and arrow views once per holder so binding does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;
        ImageView arrowView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "vellalor_title_view"));
            contentView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "vellalor_content_view"));
            arrowView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "vellalor_arrow_icon_view"));
        }
    }
}
