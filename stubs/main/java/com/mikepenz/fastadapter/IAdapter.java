/*
 * STAND-IN for FastAdapter 2.x's IAdapter: an adapter of items, handed to click listeners.
 */
package com.mikepenz.fastadapter;

import com.mikepenz.fastadapter.items.AbstractItem;

public interface IAdapter<Item extends AbstractItem<Item, ?>> {
    Item getAdapterItem(int position);

    int getAdapterItemCount();
}
