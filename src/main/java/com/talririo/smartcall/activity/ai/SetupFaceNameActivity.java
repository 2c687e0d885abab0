/*
 * Screen for naming an acquaintance's face. It inflates its layout, binds the app-bar container,
 * and hands it to AppTitleBarHelper to set the title, the bar style and the text of the menu item.
 */
package com.talririo.smartcall.activity.ai;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.AppTitleBarHelper;

public class SetupFaceNameActivity extends AppCompatActivity {
    @BindView(R.id.app_bar)
    ViewGroup mAppBarContainer;
    AppTitleBarHelper mAppTitleBarHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up_face_name);
        ButterKnife.bind(this);

        // The helper needs mAppBarContainer, so ButterKnife.bind has to run before this line.
        mAppTitleBarHelper = new AppTitleBarHelper(mAppBarContainer);
        mAppTitleBarHelper.setAppBarTitle(R.string.unregistered_remember_set_name);
        mAppTitleBarHelper.setAppBarStyle(3);
        mAppTitleBarHelper.setAppBarMenuText(R.string.FINISHED);
    }
}
