/*
 * Base RecyclerView adapter that asks for more data when the last row is bound. Subclasses bind
 * rows in convert, which runs after the check.
 */
package com.talririo.smartcall.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talririo.smartcall.listener.LoadmoreCallback;

abstract class LoadMoreAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    LoadmoreCallback callback;

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        //自动加载
        autoLoadMore(position);
        convert(holder, position);
    }

    abstract void convert(T holder, int position);

    private void autoLoadMore(int position) {
        if (callback == null) return;
        // Only binding the final position triggers loading, and it fires again each time that row
        // is rebound.
        if (position == getItemCount() - 1) {
            callback.loadmore();
        }
    }

    public void setLoadmoreCallback(LoadmoreCallback callback) {
        this.callback = callback;
    }
}
