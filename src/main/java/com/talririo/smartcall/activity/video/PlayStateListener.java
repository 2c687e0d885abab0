/*
 * A single callback that reports player state, where true means playing.
 */
package com.talririo.smartcall.activity.video;

public interface PlayStateListener {
    void onPlayerStateChange(boolean playing);
}
