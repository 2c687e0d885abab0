package com.talririo.smartcall.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls loadMore when the list is scrolled down to its last item.
 */
public abstract class RecyclerLoadmoreScrollListener extends RecyclerView.OnScrollListener {

    public abstract void loadMore();

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            loadMore();
        }
    }
}
