/*
 * Base for the player's video models; keeps the presenter passed at construction, which subclasses
 * report their results to.
 */
package com.talririo.smartcall.activity.cloud.model;

import com.talririo.smartcall.activity.cloud.VideoPlayerContact;

public abstract class BaseVideoModel implements VideoPlayerContact.PlayerModel {
    protected VideoPlayerContact.PlayerPresent present;

    public BaseVideoModel(VideoPlayerContact.PlayerPresent present){
        this.present = present;
    }
}
