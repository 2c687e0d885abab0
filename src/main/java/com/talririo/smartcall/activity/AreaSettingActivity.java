/*
 * Chooses the account's area (country): the list comes from AreaListUtils, the choice goes to the
 * server through AppConnector.setAreaSetting and its answer comes back as onCountryChanged.
 */
package com.talririo.smartcall.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.entity.AreaSettingItem;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.AreaListUtils;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AreaSettingActivity extends BaseActivity implements AppConnector.CountryChangedListener {
    /**
     * Indexes match list positions, because names is built in the same order.
     */
    private List<AreaSettingItem> areas;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.main_area);
        areas = AreaListUtils.getAreaList();
        List<String> names = new ArrayList<>();
        for (AreaSettingItem item : areas) {
            names.add(item.text);
        }
        list = new ListView(this);
        // Single choice mode makes the list check only one row at a time.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // Runs after setAdapter, so the rows it checks by position already exist.
        checkCurrentArea();
        list.setOnItemClickListener((parent, view, position, id) -> {
            String code = areas.get(position).key;
            // Choosing the current area sends nothing and shows no dialog.
            if (TextUtils.equals(code, PreferenceUtil.getAreaCode())) return;
            // The dialog stays up until onCountryChanged dismisses it.
            mProgressDialog.showDialog(R.string.SETTING);
            AppConnector.getInstance().setAreaSetting(code);
        });
        setContentView(list);
        // The listener is removed in onDestroy, so AppConnector keeps no reference to a closed
        // screen.
        AppConnector.getInstance().addCountryChangedListener(this);
    }

    private void checkCurrentArea() {
        // In single choice mode the tapped row becomes checked, so after a failure this resets the
        // check to the stored area code.
        list.clearChoices();
        for (int i = 0; i < areas.size(); i++) {
            if (TextUtils.equals(areas.get(i).key, PreferenceUtil.getAreaCode())) {
                list.setItemChecked(i, true);
                list.setSelection(i);
            }
        }
    }

    @Override
    public void onCountryChanged(int ret, String currentCountrycode, String serverUrl, int exchangeTimes) {
        // The answer may come on a thread other than the UI thread, so it is handled on the UI
        // thread. The screen is skipped when it is already closing.
        runOnUiThread(() -> {
            if (isFinishing()) return;
            mProgressDialog.dismissDialog();
            // ret 0 means the server accepted the area. Any other value keeps the screen open with
            // the old area checked again.
            if (ret == 0) {
                ToastUtil.showSuccessToast(this, getString(R.string.PWD_OK_2));
                finish();
            } else {
                ToastUtil.showFailToast(this, getString(R.string.SETTINGS_FAILED));
                checkCurrentArea();
            }
        });
    }

    @Override
    protected void onDestroy() {
        AppConnector.getInstance().removeCountryChangedListener(this);
        super.onDestroy();
    }
}
