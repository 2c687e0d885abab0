/*
 * Pages through the message images of one cid, reading the page count and each page's entry from
 * the MessageProvider singleton on every call. Each page is a new full-size PhotoView that Glide
 * fills from the entry's glideUrl. The view is added to the container and returned as its own key,
 * which isViewFromObject compares by identity and destroyItem removes. Saving and restoring state
 * do nothing.
 */
package com.talririo.smartcall.adapter;

import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.talririo.smartcall.activity.message.MessageProvider;
import com.talririo.smartcall.photoview.PhotoView;

public class PicDetailPagerAdapter extends PagerAdapter {
    private boolean isTo2 = false;
    private String cid;

    public PicDetailPagerAdapter(String cid, boolean isTo2) {
        this.isTo2 = isTo2;
        this.cid = cid;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The count is not cached, so changes in the provider must be followed by
        // notifyDataSetChanged for the pager to stay consistent with it.
        return MessageProvider.getInstance().getMessageContentCount(cid);
    }

    @Override
    public void startUpdate(View container) {
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView view = new PhotoView(container.getContext());
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        MessageProvider.MessageStruct struct = MessageProvider.getInstance().getMessageStructByContentIndex(cid, position);
        // A missing entry still yields an empty PhotoView, so the page exists and the pages stay
        // matched to the count.
        if (struct != null) {
            Glide.with(container.getContext())
                    .load(struct.glideUrl)
                    .dontAnimate()
                    .into(view);
            Log.e("MessageProvider", "photo view url:" + struct.glideUrl.toStringUrl());
        }
        container.addView(view);
        return view;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
