/*
 * STAND-IN for Android-PickerView's options picker: a dialog with a single-choice list of the
 * items; confirming calls back the chosen index.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder mBuilder;
    private List<T> mItems = new ArrayList<>();
    private int mSelected;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        mBuilder = builder;
        mSelected = builder.option1;
    }

    public void setPicker(List<T> optionsItems) {
        mItems = optionsItems;
    }

    public void setSelectOptions(int option1) {
        mSelected = option1;
    }

    /**
     * Shows a platform AlertDialog with a single-choice list and OK and cancel buttons, unlike
     * Android-PickerView, whose picker shows scrolling wheel columns. Only the first column exists
     * here, so the callback always gets 0 for options2 and options3, and OK with no checked row
     * calls nothing.
     */
    public void show() {
        ListView listView = new ListView(mBuilder.context);
        listView.setBackgroundColor(mBuilder.bgColor);
        listView.setDivider(new ColorDrawable(mBuilder.dividerColor));
        listView.setDividerHeight(1);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<T>(mBuilder.context,
                android.R.layout.simple_list_item_single_choice, mItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBuilder.textSizeContent);
                view.setTextColor(mBuilder.textColorCenter);
                return view;
            }
        });
        if (mSelected >= 0 && mSelected < mItems.size()) {
            listView.setItemChecked(mSelected, true);
            listView.setSelection(mSelected);
        }
        AlertDialog dialog = new AlertDialog.Builder(mBuilder.context)
                .setView(listView)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    int position = listView.getCheckedItemPosition();
                    if (position != ListView.INVALID_POSITION) {
                        mSelected = position;
                        mBuilder.listener.onOptionsSelect(position, 0, 0, listView);
                    }
                })
                .create();
        dialog.show();
        // the outside colour's alpha darkens the screen behind the picker
        dialog.getWindow().setDimAmount(Color.alpha(mBuilder.outSideColor) / 255f);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mBuilder.cancelColor);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mBuilder.submitColor);
    }
}
