/*
 * Shows the doorbell LED help screen. It reads the bind type from the intent, adjusts the tip rows
 * for that type, and closes with a slide-down animation from either the title back button or the
 * bottom button.
 */
package com.talririo.smartcall.activity.doorbell;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;

public class AddDoorBellHelpActivity extends BaseActivity {

    TextView tvTips1, tvTips2, tvTips3, tvTips4, tvTips5;

    /**
     * Bind type from "DEV_BIND_TYPE"; it defaults to 1, and initView leaves the layout's own
     * contents for that value.
     */
    int devType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_ledprompt);
        tvTips1 = (TextView) findViewById(R.id.tv_tips_1);
        tvTips2 = (TextView) findViewById(R.id.tv_tips_2);
        tvTips3 = (TextView) findViewById(R.id.tv_tips_3);
        tvTips4 = (TextView) findViewById(R.id.tv_tips_4);
        tvTips5 = (TextView) findViewById(R.id.tv_tips_5);
        // The views and devType must be set before initView, which reads both.
        devType = getIntent().getIntExtra("DEV_BIND_TYPE", 1);
        setTitle(R.string.WIFI_HINT);
        initView();
        setBackBtnImageRes(R.drawable.btn_return_selector);
        setBackBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Same action as the title back button, so both paths close with the same animation.
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void initView() {
        // Only type 12 changes the screen: four rows get a light icon and text, and the fifth row
        // is hidden.
        switch (devType) {
            // doorbell bound in AP mode
            case 12:
                tvTips1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_bluelight_half), null, null, null);
                tvTips2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_graylight), null, null, null);
                tvTips3.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_blue_led_light), null, null, null);
                tvTips4.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_blue_led_twinkle), null, null, null);
                tvTips5.setVisibility(View.GONE);

                tvTips1.setText(getText(R.string.DOORBELL_LIGTH_WEAK_STEADY_BOOT));
                tvTips2.setText(getText(R.string.DOORBELL_LIGTH_OFF_SHUT_DOWN));
                tvTips3.setText(getText(R.string.DOORBELL_LIGTH_BRIGHT_WIFI));
                tvTips4.setText(getText(R.string.DOORBELL_LIGTH_FLASH_CONNECT));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called right after the back handling so the exit animation takes effect; 0 means no
        // enter animation for the screen underneath.
        overridePendingTransition(0, R.anim.slide_down_out);
        this.finish();
    }
}
