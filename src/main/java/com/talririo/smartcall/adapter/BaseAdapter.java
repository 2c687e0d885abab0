/*
 * List adapter over a list of T; subclasses only write getView. Changing the list through
 * add, addAll or clear refreshes the view.
 */
package com.talririo.smartcall.adapter;

import android.app.Activity;

import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Activity mContext;
    private final List<T> mList;

    public BaseAdapter(Activity context, List<T> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void add(T item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        mList.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }
}
