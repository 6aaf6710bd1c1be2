/*
 * Centered tab title that switches between two colours looked up by resource name in the
 * constructor. It uses the main colour on onSelected and the grey colour on onDeselected, and
 * starts grey.
 */
package com.vellalor.sdk.weiget.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.vellalor.sdk.util.MResource;

/**
 * A tab title: the main colour when selected, grey otherwise.
 */
public class SimplePagerTitleView extends TextView {
    /**
     * Both colours are resolved once in the constructor, so later resource changes are not picked
     * up.
     */
    protected int mSelectedColor;
    protected int mNormalColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mSelectedColor = context.getResources().getColor(
                MResource.getIdByName(context, "color", "vellalor_color_main"));
        mNormalColor = context.getResources().getColor(
                MResource.getIdByName(context, "color", "vellalor_color_gray99"));
        setTextColor(mNormalColor);
    }

    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }
}
