/*
 * Generic list-adapter base that keeps its items in mData and calls notifyDataSetChanged after
 * each change that alters the list, so an attached list view redraws. Subclasses still supply
 * getView.
 */
package com.vellalor.sdk.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleDataAdapter<T> extends BaseAdapter {

    protected List<T> mData = new ArrayList<T>();

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        if (mData == null) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void add(T data) {
        if (data != null) {
            mData.add(data);
            notifyDataSetChanged();
        }
    }

    public void append(List<T> data) {
        if (data != null && !data.isEmpty()) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the caller's list object itself, not a copy, so later add, append, remove and clear
     * change that list. A null argument leaves the current data in place.
     */
    public void setData(List<T> data) {
        if (data != null) {
            mData = data;
            notifyDataSetChanged();
        }
    }

    protected List<T> getDataList() {
        return mData;
    }

    public void remove(T data) {
        if (data != null) {
            mData.remove(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size minus one.
     */
    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
}
