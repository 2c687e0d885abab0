/*
 * STAND-IN for FastAdapter 2.x's FastAdapter: a RecyclerView adapter over AbstractItems with
 * single or multiple selection toggled by clicks, and a click listener told after the selection
 * has changed.
 */
package com.mikepenz.fastadapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FastAdapter<Item extends AbstractItem<Item, ?>> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements IAdapter<Item> {

    public interface OnClickListener<Item extends AbstractItem<Item, ?>> {
        boolean onClick(View v, IAdapter<Item> adapter, Item item, int position);
    }

    /**
     * This stub keeps the items in the adapter itself. In FastAdapter they are held by the item
     * adapters added to it, such as ItemAdapter.
     */
    protected final List<Item> items = new ArrayList<>();
    protected boolean useIdDistributor;
    private boolean selectable;
    private boolean multiSelect;
    private boolean allowDeselection = true;
    private boolean selectWithItemUpdate;
    private OnClickListener<Item> onClickListener;
    private RecyclerView recyclerView;

    public FastAdapter<Item> withSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public FastAdapter<Item> withMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    public FastAdapter<Item> withAllowDeselection(boolean allowDeselection) {
        this.allowDeselection = allowDeselection;
        return this;
    }

    /** Rebind the row on a selection change (otherwise only its view's selected state is set). */
    public FastAdapter<Item> withSelectWithItemUpdate(boolean selectWithItemUpdate) {
        this.selectWithItemUpdate = selectWithItemUpdate;
        return this;
    }

    /** Give added items without an identifier one of their own. */
    public FastAdapter<Item> withUseIdDistributor(boolean useIdDistributor) {
        this.useIdDistributor = useIdDistributor;
        return this;
    }

    public FastAdapter<Item> withOnClickListener(OnClickListener<Item> listener) {
        onClickListener = listener;
        return this;
    }

    public Item getItem(int position) {
        return position < 0 || position >= items.size() ? null : items.get(position);
    }

    /** Position of the item with this identifier, or -1. */
    public int getPosition(long identifier) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getIdentifier() == identifier) return i;
        }
        return -1;
    }

    public Set<Integer> getSelections() {
        Set<Integer> selections = new LinkedHashSet<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) selections.add(i);
        }
        return selections;
    }

    public void select(int position) {
        Item item = getItem(position);
        if (item == null || !item.isSelectable()) return;
        item.withSetSelected(true);
        selectionChanged(position);
    }

    private void deselect(int position) {
        items.get(position).withSetSelected(false);
        selectionChanged(position);
    }

    private void selectionChanged(int position) {
        if (selectWithItemUpdate || recyclerView == null) {
            notifyItemChanged(position);
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) holder.itemView.setSelected(items.get(position).isSelected());
    }

    private void toggleSelection(int position) {
        Item item = items.get(position);
        if (!item.isSelectable()) return;
        if (item.isSelected()) {
            if (allowDeselection) deselect(position);
            return;
        }
        if (!multiSelect) {
            for (int i : getSelections()) deselect(i);
        }
        select(position);
    }

    @Override
    public Item getAdapterItem(int position) {
        return getItem(position);
    }

    @Override
    public int getAdapterItemCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Item prototype = null;
        for (Item item : items) {
            if (item.getType() == viewType) {
                prototype = item;
                break;
            }
        }
        // This stub looks up view types among the current items, so a type with no item left
        // throws here. FastAdapter keeps a registered instance per type instead.
        if (prototype == null) throw new IllegalStateException("no item of view type " + viewType);
        RecyclerView.ViewHolder holder = prototype.getViewHolder(parent);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            if (selectable) toggleSelection(position);
            if (onClickListener != null) onClickListener.onClick(v, this, items.get(position), position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        ((AbstractItem) items.get(position)).bindView(holder, payloads);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }
}
