/*
 * STAND-IN for FastAdapter 2.x's AbstractItem: an item that knows its row layout, view type and
 * view holder, with an identifier and selection state kept by the FastAdapter.
 */
package com.mikepenz.fastadapter.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class AbstractItem<Item extends AbstractItem<Item, VH>, VH extends RecyclerView.ViewHolder> {
    private long identifier = -1;
    private boolean selected;
    private boolean selectable = true;

    @SuppressWarnings("unchecked")
    public Item withIdentifier(long identifier) {
        this.identifier = identifier;
        return (Item) this;
    }

    public long getIdentifier() {
        return identifier;
    }

    @SuppressWarnings("unchecked")
    public Item withSetSelected(boolean selected) {
        this.selected = selected;
        return (Item) this;
    }

    public boolean isSelected() {
        return selected;
    }

    @SuppressWarnings("unchecked")
    public Item withSelectable(boolean selectable) {
        this.selectable = selectable;
        return (Item) this;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public abstract int getType();

    public abstract int getLayoutRes();

    public abstract VH getViewHolder(View v);

    public VH getViewHolder(ViewGroup parent) {
        return getViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(), parent, false));
    }

    /** Shows the item in its row; subclasses fill their views and call super. */
    public void bindView(VH holder, List<Object> payloads) {
        holder.itemView.setSelected(selected);
    }
}
