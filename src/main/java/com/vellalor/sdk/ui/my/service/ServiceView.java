/*
 * A LinearLayout that, at construction, adds one row per customer service entry from the current
 * user's info, showing nickname, hours in full-width parentheses and QQ number. Each row's copy
 * button puts that row's QQ text on the clipboard and shows a toast. Nothing is added when the
 * list is null or empty, and rows are built only once.
 */
package com.vellalor.sdk.ui.my.service;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellalor.sdk.UserManager;
import com.vellalor.sdk.entity.CustomerService;
import com.vellalor.sdk.util.MResource;
import com.vellalor.sdk.view.OnClick;

import java.util.List;

public class ServiceView extends LinearLayout {
    public ServiceView(Context context) {
        super(context);
        init(context);
    }

    public ServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        // Read only in the constructor, so later changes to the user's service list are not
        // reflected in this view.
        List<CustomerService> customerService = UserManager.getInstance().getUserInfo().customerService;
        if (customerService != null && customerService.size() > 0) {
            for (CustomerService customerServiceItem : customerService) {
                // Inflated without attaching, then added explicitly, so rows appear in the list's
                // order.
                View view = LayoutInflater.from(context).inflate(MResource.getIdByName(getContext(),
                        "layout", "vellalor_layout_item_service"), null, false);
                addView(view);
                TextView nameView = view.findViewById(MResource.getIdByName(getContext(), "id", "vellalor_service_name_view"));
                TextView workTimeView = view.findViewById(MResource.getIdByName(getContext(), "id", "vellalor_work_time_view"));
                // Final so the click listener can capture it and read its text at click time.
                final TextView qqView = view.findViewById(MResource.getIdByName(getContext(), "id", "vellalor_qq_view"));
                TextView copyView = view.findViewById(MResource.getIdByName(getContext(), "id", "vellalor_copy_view"));
                copyView.setOnClickListener(OnClick.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 将QQ号放到剪切板
                        ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies whatever the row's QQ view displays, under the clip label "copy
                        // qq".
                        ClipData mClipData = ClipData.newPlainText("copy qq", qqView.getText().toString());
                        if (cm != null) {
                            cm.setPrimaryClip(mClipData);
                        }
                        Toast.makeText(v.getContext(), "已复制", Toast.LENGTH_SHORT).show();
                    }
                }));

                nameView.setText(customerServiceItem.nickname);
                // A time of "9:00-18:00" is shown as "（9:00-18:00）".
                workTimeView.setText(String.format("（%s）", customerServiceItem.time));
                qqView.setText(customerServiceItem.qq);
            }
        }
    }
}
