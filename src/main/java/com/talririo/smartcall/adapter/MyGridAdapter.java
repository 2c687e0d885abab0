/*
 * Fills a grid with one image per drawable resource id in covers and shows a check mark over at
 * most one cell, chosen by setPosition. Cells are recycled through a ViewHolder kept in the view
 * tag. setPosition does not notify the grid, so callers must refresh it themselves after changing
 * the position.
 */
package com.talririo.smartcall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talririo.jiafeigou.R;

public class MyGridAdapter extends android.widget.BaseAdapter {
    private int[] covers;
    private Context mContext;
    /**
     * Starts at -1, so pos - 1 is -2 and no cell is checked until setPosition is called; for
     * example, setPosition(3) checks index 2.
     */
    private int pos = -1;

    public MyGridAdapter(Context mContext, int[] covers) {
        this.mContext = mContext;
        this.covers = covers;
    }

    @Override
    public int getCount() {
        return covers.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the cover id.
        return i;
    }

    public void setPosition(int pos) {
        this.pos = pos;
    }

    public int getPosition() {
        return pos;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.cover_grid_item, null);
            holder = new ViewHolder();
            view.setTag(holder);
            holder.cover = (ImageView) view.findViewById(R.id.grid_item_pic);
            holder.check = (ImageView) view.findViewById(R.id.grid_item_checked);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.cover.setImageResource(covers[i]);
        // pos is 1-based, the item index is 0-based
        if (pos - 1 == i) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder {
        ImageView cover;
        ImageView check;
    }
}
