/*
 * Pager tab title whose width is fixed when built, splitting a set span evenly among number tabs,
 * and whose text size grows from 14 to 16 when selected.
 */
package com.vellalor.sdk.widget.tab;

import android.app.Activity;
import android.content.Context;

import com.vellalor.sdk.weiget.magicindicator.buildins.UIUtil;
import com.vellalor.sdk.weiget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.ql.sdk.utils.DisplayUtil;

public class TabPageTitleView extends SimplePagerTitleView {
    public TabPageTitleView(Context context,int number) {
        super(context);
        init(context,number);
    }

    private void init(Context ctx,int number) {
        // ctx must be an Activity or this cast throws ClassCastException.
        Activity activity=(Activity)ctx;
        int width = DisplayUtil.getWindowsWidth(activity);
        int height = DisplayUtil.getWindowsHeight(activity);
        // Landscape shares 375dp, portrait the window width minus 20dp; a 1080 px portrait window
        // at density 3 gives four tabs (1080 - 60) / 4 = 255 px each.
        int tabWidth = width > height ? UIUtil.dip2px(ctx, 375.0) / number : (width - DisplayUtil.dp2px(ctx,20))/number;
        this.setWidth(tabWidth);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTextSize(14);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTextSize(16);
    }
}
