/*
 * STAND-IN for BaseRecyclerViewAdapterHelper 2.9's MultiItemEntity: an item that names its row
 * type for BaseMultiItemQuickAdapter.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
