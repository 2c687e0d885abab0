/*
 * STAND-IN for FastAdapter 2.x commons' FastItemAdapter: a FastAdapter that items are added to.
 */
package com.mikepenz.fastadapter.commons.adapters;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class FastItemAdapter<Item extends AbstractItem<Item, ?>> extends FastAdapter<Item> {
    private long nextId = -2;

    public FastItemAdapter<Item> add(List<Item> newItems) {
        int start = items.size();
        for (Item item : newItems) {
            if (useIdDistributor && item.getIdentifier() == -1) item.withIdentifier(nextId--);
            items.add(item);
        }
        notifyItemRangeInserted(start, newItems.size());
        return this;
    }
}
