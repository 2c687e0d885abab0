/*
 * Shows a fully expanded list of light prompt groups, chosen by the integer "type" extra, with a
 * footer that holds a dismiss button and a tip line. onCreate binds the views, reads the type and
 * sets up the header. Then init builds the adapter from LightPromptFactory, opens every group,
 * blocks collapsing and adds the footer. The same type value picks both the list content and the
 * footer tip.
 */
package com.talririo.smartcall.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.adapter.LightPromptAdapter;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.entity.LightPromptFactory;

import java.util.ArrayList;

public class LightPromptActivity extends BaseActivity {
    int lightType;

    @BindView(R.id.lv_light)
    ExpandableListView lv;
    private LightPromptAdapter adapter;
    RelativeLayout footer;
    TextView tvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_prompt);
        // Binding must come before init, because init uses lv straight away.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // A missing extra gives 0, which goes to the factory unchanged.
        lightType = intent.getIntExtra("type", 0);

        setTitle(R.string.WIFI_HINT);
        setBackBtnImageRes(R.drawable.btn_return_selector);
        setBackBtnOnClickListener(v -> onBackPressed());

        init();
    }

    public void init() {
        LightPromptFactory promptFactory = new LightPromptFactory();
        ArrayList<LightPromptFactory.LightGroup> promptList = promptFactory.getPrompt(lightType);
        adapter = new LightPromptAdapter(this, promptList);
        adapter.setStyle(0);
        lv.setAdapter(adapter);
        // Each group is expanded after the adapter is set, since expandGroup works on the
        // adapter's groups.
        for (int i = 0; i < promptList.size(); i++) {
            lv.expandGroup(i);
        }

        lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so a user can never collapse a group.
                return true;
            }
        });

        // With a null parent, the footer root's layout_ attributes are not applied when it is
        // inflated.
        footer = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_light_lv_footer, null);
        lv.addFooterView(footer);
        footer.findViewById(R.id.btn_iknow).setOnClickListener(v -> onBackPressed());
        tvTips = (TextView) footer.findViewById(R.id.tv_light_tips_1);
        // Type 11 swaps in different text and types 12, 1 and 5 hide the tip. Any other type keeps
        // the layout's default text.
        if (lightType == 11) {
            tvTips.setText(R.string.DOOR_HINT_LAGEL);
        } else if (lightType == 12 || lightType == 1 || lightType == 5) {
            tvTips.setVisibility(View.GONE);
        }
    }

    @Override
    protected int[] getOverridePendingTransitionEnter() {
        return new int[]{R.anim.slide_down_in, R.anim.slide_down_out};
    }

    @Override
    public void onBackPressed() {
        // Both the header back button and the footer button come through here.
        super.onBackPressed();
        finish();
    }

    @Override
    protected int[] getOverridePendingTransitionExit() {
        return new int[]{0, R.anim.slide_down_out};
    }
}
