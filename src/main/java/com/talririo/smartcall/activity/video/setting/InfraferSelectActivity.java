/*
 * Shows three night-vision choices as rows, puts a check drawable on the chosen row and returns
 * the choice to the caller. The starting choice comes from the "type" extra. Each click maps its
 * row to an index, writes that index back into the result and moves the check mark.
 */
package com.talririo.smartcall.activity.video.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.widget.ConfigItemLayout;

import java.util.List;

public class InfraferSelectActivity extends BaseActivity {
    /**
     * The list order auto, close, open gives each row its index 0, 1 and 2, which is the numbering
     * onCheckType uses, so reordering the ids breaks the mapping.
     */
    @BindViews({R.id.cil_auto, R.id.cil_close,
            R.id.cil_open
    }) List<ConfigItemLayout> items;
    int index;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared_select);
        ButterKnife.bind(this);
        setTitle(R.string.Night_vision);
        // With no "type" extra this falls back to 0, the first row.
        index = getIntent().getIntExtra("type",0);
        select(index);
    }

    /**
     * A position outside 0 to 2 leaves every row without a check mark.
     */
    private void select(int position){
        for (int i = 0; i <items.size() ; i++) {
            if(i==position)
                items.get(i).setValueDrawable(getResources().getDrawable(R.drawable.ico_wifi_selected));
            else
                items.get(i).setValueDrawable(null);
        }
    }

    @OnClick({R.id.cil_auto, R.id.cil_close, R.id.cil_open})
    public void onCheckType(View view) {
        switch (view.getId()){
            case R.id.cil_auto:
                index=0;
                break;
            case R.id.cil_close:
                index=1;
                break;
            case R.id.cil_open:
                index=2;
                break;
            default:
                index=0;
                break;

        }
        // The result is replaced on every click while the screen stays open. It reuses the
        // launching intent with "type" overwritten, so tapping the open row returns 2.
        setResult(Activity.RESULT_OK, getIntent().putExtra("type", index));
        select(index);
    }
}
