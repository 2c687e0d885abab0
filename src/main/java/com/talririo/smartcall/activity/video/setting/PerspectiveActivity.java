/*
 * Lets the user pick the vertical or horizontal view angle for one camera, identified by the
 * "CIDINFO" extra. The mode saved in PreferenceUtil decides which of the two check marks shows.
 * Each tap saves the new mode right away, so leaving only reports RESULT_OK with no data.
 */
package com.talririo.smartcall.activity.video.setting;

import android.os.Bundle;
import android.view.View;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.entity.JFGDevices;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.utils.PreferenceUtil;

public class PerspectiveActivity extends BaseActivity implements View.OnClickListener {
    private int tmpMode = -1;
    private MsgCidData mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perspective);
        String cid = getIntent().getStringExtra("CIDINFO");
        mData = JFGDevices.getInstance().getDeviceInfoByCid(cid);
        setTitle(getString(R.string.Tap1_Camera_ViewAngle));
        initView();
    }

    private void initView() {
        // Without device data for the cid the rows get no click listeners, so the onClick branches
        // that read mData.cid never run.
        if (mData == null) return;
        int mPerspectiveMode = PreferenceUtil.getPerspectiveMode(getApplicationContext(), mData.cid);
        tmpMode = mPerspectiveMode;
        // Mode 0 is vertical and 1 is horizontal; any other stored value shows neither check mark.
        findViewById(R.id.imv_perspective_vertical_check).setVisibility(mPerspectiveMode == 0 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.imv_perspective_horizontal_check).setVisibility(mPerspectiveMode == 1 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.rLayout_perspective_vertical).setOnClickListener(this);
        findViewById(R.id.rLayout_perspective_horizontal).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ico_back:
                onBackPressed();
                break;
            case R.id.rLayout_perspective_vertical:
                PreferenceUtil.setPerspectiveMode(getApplicationContext(), mData.cid, 0);
                findViewById(R.id.imv_perspective_vertical_check).setVisibility(View.VISIBLE);
                findViewById(R.id.imv_perspective_horizontal_check).setVisibility(View.INVISIBLE);
                break;
            case R.id.rLayout_perspective_horizontal:
                findViewById(R.id.imv_perspective_horizontal_check).setVisibility(View.VISIBLE);
                findViewById(R.id.imv_perspective_vertical_check).setVisibility(View.INVISIBLE);
                PreferenceUtil.setPerspectiveMode(getApplicationContext(), mData.cid, 1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Each tap has already saved the setting, so the result carries no data.
        setResult(RESULT_OK);
        finish();
    }
}
