/*
 * Camera variant of the search-device screen: after the parent's setup it sets the blinking-blue
 * prompt and button texts and starts the frame animation held by the image view.
 */
package com.talririo.smartcall.activity.video.addDevice;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;

import com.talririo.jiafeigou.R;

public class SearchCameraFragment extends SearchDeviceFragment {

    public static SearchCameraFragment newInstance() {
        return new SearchCameraFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSearchPromptView.setText(R.string.BLUE_BLINKING);
        mNextBtn.setText(R.string.BLINKING);
        imageView.setImageResource(R.drawable.sureing);
        // The cast works only while R.drawable.sureing is an animation-list drawable.
        mAni = (AnimationDrawable) imageView.getDrawable();
        mAni.start();
    }
}
