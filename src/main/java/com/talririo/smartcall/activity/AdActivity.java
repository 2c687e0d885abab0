/*
 * Shows the ad picture, counts one showing each time onCreate runs, and leaves for the next screen
 * through goOn. goOn is guarded by mLeft, so the end of the countdown and a tap on the picture
 * cannot both start a screen. The sign-in screen or home is chosen from the stored logout flag and
 * session id.
 */
package com.talririo.smartcall.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.activity.websupport.WebViewActivity;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.widget.AdCountDownView;

/**
 * The splash ad: the downloaded picture with a countdown ring; at its end (or on a tap of the
 * ring) the app goes on as the splash screen would. A tap on the picture opens the ad's page.
 */
public class AdActivity extends AppCompatActivity implements AdCountDownView.OnCountDownListener {
    private AdCountDownView mCountDownView;
    /**
     * Set by the first goOn call; any later call returns without starting anything.
     */
    private boolean mLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        ImageView adView = findViewById(R.id.iv_ad);
        // decodeFile gives null when the picture cannot be read, which leaves the view empty while
        // the countdown still runs.
        adView.setImageBitmap(BitmapFactory.decodeFile(PathGetter.getAdimagePaht()));
        PreferenceUtil.setAdShowTimes(this, PreferenceUtil.getAdtimes(this) + 1);
        mCountDownView = findViewById(R.id.ad_count_down);
        mCountDownView.setOnCountDownListener(this);
        mCountDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown; the screen is left only when the view then reports
                // COUNT_END to onCountDownState.
                mCountDownView.stop();
            }
        });
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String href = PreferenceUtil.getAdHrefUrl(AdActivity.this);
                // Without a stored link, a tap on the picture does nothing and the countdown goes
                // on.
                if (!TextUtils.isEmpty(href)) {
                    // The countdown is released first so it cannot report an end after goOn. goOn
                    // runs before the web page opens, so the page lies above home or sign-in, and
                    // back leads there rather than to the ad.
                    mCountDownView.onDestory();
                    goOn();
                    startActivity(new Intent(AdActivity.this, WebViewActivity.class).putExtra(WebViewActivity.URL, href));
                }
            }
        });
    }

    @Override
    public void onCountDownState(int state) {
        if (state == AdCountDownView.COUNT_END) {
            goOn();
        }
    }

    private void goOn() {
        if (mLeft) {
            return;
        }
        mLeft = true;
        // A logout flag or an empty stored session id sends the user to sign in; otherwise they go
        // straight to MyVideos.
        if (PreferenceUtil.getIsLogout(this) || TextUtils.isEmpty(PreferenceUtil.getSessionId(this))) {
            startActivity(new Intent(this, SmartCall.class));
        } else {
            startActivity(new Intent(this, MyVideos.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Runs on every exit, including after goOn's finish, and after a link tap that has already
        // called it once.
        mCountDownView.onDestory();
        super.onDestroy();
    }
}
