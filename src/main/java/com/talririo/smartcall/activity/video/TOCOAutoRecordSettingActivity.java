/*
 * Screen for picking an auto-record duration of 15, 30 or 45 seconds, or never. The current choice
 * arrives as the int extra "mode". Exactly one row shows the check drawable. Every selection,
 * including the initial one, immediately stores the choice as the activity result under "select",
 * so simply backing out returns the last choice.
 */
package com.talririo.smartcall.activity.video;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.utils.AppManager;
import com.talririo.smartcall.widget.CustomToolbar;

public class TOCOAutoRecordSettingActivity extends AppCompatActivity {
    private static final String TAG = "TOCOAutoRecordSettingActivity";
    @BindView(R.id.toolbar)
    CustomToolbar mCustomToolbar;
    //15s
    @BindView(R.id.item_record_15s)
    TextView mRecord15S;
    //30s
    @BindView(R.id.item_record_30s)
    TextView mRecord30S;
    //45s
    @BindView(R.id.item_record_45s)
    TextView mRecord40S;
    //不启用
    @BindView(R.id.item_record_never)
    TextView mRecordNever;

    /**
     * Holds the duration in seconds, with 0 meaning disabled; the constants below are both the row
     * identity and the value returned.
     */
    private int mPosition = POSITION_NEVER;
    private static final int POSITION_15_S = 15;
    private static final int POSITION_30_S = 30;
    private static final int POSITION_45_S = 45;
    private static final int POSITION_NEVER = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_toco_auto_record_setting);
        ButterKnife.bind(this);

        mCustomToolbar.setTitle(R.string.SETTING_RECORD);
        mCustomToolbar.setOnBackClickListener(v -> this.finish());

        // A missing extra selects "never". A mode other than 0, 15, 30 or 45 marks no row but is
        // still echoed back as the result.
        int mode = getIntent().getIntExtra("mode", POSITION_NEVER);
        setCheckedState(mode);
    }

    /**
     * Redraws all four rows so that only the one matching position gets the drawable in the
     * right-hand slot (the argument order is left, top, right, bottom), then refreshes the result.
     */
    private void setCheckedState(int position) {
        mPosition = position;
        mRecord15S.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, mPosition == POSITION_15_S ? R.drawable.ico_wifi_selected : 0, 0);
        mRecord30S.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, mPosition == POSITION_30_S ? R.drawable.ico_wifi_selected : 0, 0);
        mRecord40S.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, mPosition == POSITION_45_S ? R.drawable.ico_wifi_selected : 0, 0);
        mRecordNever.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, mPosition == POSITION_NEVER ? R.drawable.ico_wifi_selected : 0, 0);
        // putExtra changes the launching intent itself and returns it, so the result carries every
        // extra the caller sent plus "select".
        setResult(RESULT_OK, getIntent().putExtra("select", mPosition));
    }

    @OnClick({R.id.item_record_15s, R.id.item_record_30s, R.id.item_record_45s, R.id.item_record_never})
    void onRecordItemClicked(View view) {
        // Clicks from any other id fall through and change nothing.
        switch (view.getId()) {
            case R.id.item_record_15s:
                setCheckedState(POSITION_15_S);
                break;
            case R.id.item_record_30s:
                setCheckedState(POSITION_30_S);
                break;
            case R.id.item_record_45s:
                setCheckedState(POSITION_45_S);
                break;
            case R.id.item_record_never:
                setCheckedState(POSITION_NEVER);
                break;
        }
    }
}
