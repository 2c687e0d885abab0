/*
 * Fires a load-more callback when a RecyclerView stops scrolling with its last item in view. The
 * scroll listener is attached in the constructor, and the callback can be set or replaced
 * afterwards. The layout manager must be a LinearLayoutManager for the cast to succeed.
 */
package com.talririo.smartcall.activity.facemanager;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreHelper {
    private static final String TAG = "LoadMoreHelper";
    private RecyclerView mRecyclerView;
    private OnLoadMoreListener mLoadMoreListener;

    public LoadMoreHelper(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                            .getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }
                    int itemCount = layoutManager.getItemCount();
                    int visibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    Log.e(TAG, "onScrollStateChanged,item count:" + itemCount + ",visibleItemPosition:" + visibleItemPosition);
                    // With 20 items the last position is 19, so seeing 19 triggers. Because the
                    // check runs on every return to idle, stopping at the bottom again fires
                    // again.
                    if (visibleItemPosition >= itemCount - 1) {
                        if (mLoadMoreListener != null)
                            mLoadMoreListener.onLoadMore(visibleItemPosition);
                    }
                    break;
            }
        }
    };

    /**
     * Receives the last visible position at the moment the load is triggered.
     */
    public static interface OnLoadMoreListener {
        void onLoadMore(int index);
    }
}
