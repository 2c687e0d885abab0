/*
 * Lays out one row per SelectItem using the platform two-line list item: the item's value on top
 * and, below it, the description at the same position in a separate list. Marking works in one of
 * two modes. With repeat select off, only the row at index is tinted light blue. With it on, the
 * index is ignored and each row's own isSelected flag decides.
 */
package com.talririo.smartcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.entity.SelectItem;

import java.util.List;

/**
 * Rows of options, each with an optional description below it. The chosen row (index) is marked;
 * with repeat select on, every row whose item is selected is marked instead.
 */
public class MySelectItmAdapter extends ArrayAdapter<SelectItem> {
    /**
     * Descriptions matched to rows by position only; a null list, or one shorter than the rows,
     * leaves the lower line empty.
     */
    private List<SelectItem> mDescriptions;
    /**
     * Chooses the marking mode in getView: true reads item.isSelected, false compares the position
     * with index.
     */
    private boolean mRepeatSelect;
    /**
     * Starts at -1, which matches no position, so nothing is marked until setIndex is called.
     */
    private int index = -1;

    public MySelectItmAdapter(Context context) {
        super(context, 0);
    }

    public MySelectItmAdapter(Context context, List<SelectItem> items, List<SelectItem> descriptions) {
        super(context, 0);
        mDescriptions = descriptions;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Takes effect only on rows drawn afterwards; call notifyDataSetChanged to repaint rows
     * already shown.
     */
    public void setIsRepeatSelect(boolean repeatSelect) {
        mRepeatSelect = repeatSelect;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the simple_list_item_2 layout, so it is reused as is. Every
        // field set below is written on each call so no old value survives.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        SelectItem item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.value);
        TextView desc = view.findViewById(android.R.id.text2);
        // Example: with 3 rows and 2 descriptions, row 2 gets "", so a recycled row never keeps an
        // older description.
        desc.setText(mDescriptions != null && position < mDescriptions.size() ? mDescriptions.get(position).diaplay : "");
        // Example: with index 1 and repeat select off, only position 1 is marked, whatever the
        // items' isSelected say.
        boolean marked = mRepeatSelect ? item.isSelected : position == index;
        // The colour int 0 is fully transparent, which clears the tint a recycled row may still
        // carry.
        view.setBackgroundColor(marked ? ContextCompat.getColor(getContext(), R.color.light_blue) : 0);
        return view;
    }
}
