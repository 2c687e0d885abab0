/*
 * Loads a URL into the SmartPlayer's media player and switches the player's views to a loading
 * state while preparation runs in the background.
 */
package com.talririo.smartcall.widget;

import com.talririo.jiafeigou.R;

import java.io.IOException;

class SetUrlRunnable implements Runnable {
    final SmartPlayer smartPlayer;

    final String url;

    SetUrlRunnable(SmartPlayer smartPlayer, String str) {
        this.smartPlayer = smartPlayer;
        this.url = str;
    }

    public void run() {
        // Called first so that mediaPlayer exists; if it is still null afterwards, the run does
        // nothing.
        this.smartPlayer.initIjkPlager();
        if (this.smartPlayer.mediaPlayer != null) {
            try {
                this.smartPlayer.videoLeng = -1L;
                this.smartPlayer.log("set url" + this.url);
                this.smartPlayer.mediaPlayer.setDataSource(this.url);
                this.smartPlayer.viewFlipper.setVisibility(0);
                this.smartPlayer.viewFlipper.setDisplayedChild(1);
                this.smartPlayer.imageView.setVisibility(0);
                this.smartPlayer.imageView.setImageResource(R.drawable.bg_loading);
                // This call is asynchronous, so run returns before preparation finishes. An
                // IOException from setDataSource skips this call and every later view change,
                // leaving only a stack trace.
                this.smartPlayer.mediaPlayer.prepareAsync();
                if (!this.smartPlayer.isParam) {
                    this.smartPlayer.zoom_portrait.setVisibility(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
