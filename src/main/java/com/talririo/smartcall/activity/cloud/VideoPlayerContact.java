/*
 * Groups the interfaces of a model, view and presenter split for the video player. The model
 * processes the launching Intent, and the view is driven by the presenter for URL playback, title,
 * layout toggling and finishing. The presenter receives the lifecycle calls and URL-ready
 * notifications.
 */
package com.talririo.smartcall.activity.cloud;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.StringRes;

public class VideoPlayerContact {
    public interface PlayerModel{
        void process(Intent intent);
    }

    public interface PlayerView {
        void initVIew(int dpToPx);

        Context getContext();

        String getString(@StringRes int id);

        void finish();

        void palyUrl(String url, boolean autoFirst);

        void setTitle(String title);

        void toggleVerticalVideoBar();
    }

    public interface PlayerPresent {
        void init(Intent intent);

        PlayerView getPlayerView();

        void onResume();

        void onDestory();

        void onPause();

        void onUrlReady(int index, String alarmId);

        void moveFileTo();
    }
}
