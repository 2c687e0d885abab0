/*
 * Lets the user pick a day, an hour and a minute on three wheels and reports the chosen moment as
 * epoch milliseconds. upgradeDays must be called before the fragment attaches. onAttach turns that
 * list of day start times, in seconds, into labels made of a date and a weekday. It also builds
 * the fixed 24 hour labels and 60 minute labels. initView binds these arrays to the wheels, and
 * onChanged records each wheel's index by view id. The confirm button combines the three indices
 * into one timestamp for the listener.
 */
package com.talririo.smartcall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.utils.StringUtils;
import com.talririo.smartcall.utils.TimeUtils;
import com.talririo.smartcall.widget.wheel.OnWheelChangedListener;
import com.talririo.smartcall.widget.wheel.WheelView;
import com.talririo.smartcall.widget.wheel.adapters.MyWheelViewAdapter;

import java.util.ArrayList;
import java.util.Date;

public class PlayerTimeSelectDialog extends DialogFragment implements OnWheelChangedListener {
    private WheelView mDatePicker;
    private WheelView mHourPicker;
    private WheelView mMinutePicker;
    private TextView cancleBtn;
    private TextView confirmBtn;
    private OnDialogListener onDialogListener;
    private String[] daysEnum;
    private String[] hours;
    private String[] minutes;
    /**
     * Start of each selectable day in seconds since the epoch, since each value is multiplied by
     * 1000 before formatting. Index i matches daysEnum[i].
     */
    private ArrayList<Long> days = new ArrayList<>();
    private int currentDayIndex = 0;
    private int currentHoursIndex ;
    private int currentMinIndex;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With an empty list, daysEnum stays null. Confirm then never reports, because days.size()
        // is not greater than currentDayIndex 0.
        if (days.size() != 0) {
            daysEnum = new String[days.size()];
            String[] xingqi = getResources().getStringArray(R.array.xingqi);
            for (int i = 0; i < days.size(); i++) {
                // Each label is the formatted date followed by a weekday name taken from the
                // xingqi string array.
                daysEnum[i] = TimeUtils.getSpecifiedDate(days.get(i) * 1000) + StringUtils.getWeekOfDate(xingqi, new Date(days.get(i) * 1000));
                DswLog.i(daysEnum[i]);
            }
        }
        setStyle(STYLE_NO_TITLE, R.style.func_custom_dialog);

        hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            // Zero-padded labels such as "07" followed by the hour unit string. The array index
            // equals the hour value used in the confirm calculation.
            hours[i] = String.format("%02d", i) + getString(R.string.HOUR);
        }

        minutes = new String[60];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = String.format("%02d", i) + getString(R.string.MINUTE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mView = inflater.inflate(R.layout.dialog_cloud_picker, container, false);
        mDatePicker = (WheelView) mView.findViewById(R.id.data);
        mHourPicker = (WheelView) mView.findViewById(R.id.hour);
        mMinutePicker = (WheelView) mView.findViewById(R.id.minute);
        cancleBtn = (TextView) mView.findViewById(R.id.cancle);
        confirmBtn = (TextView) mView.findViewById(R.id.confirm);

        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void upgradeDays(ArrayList<Long> times) {
        // Only the list reference is stored, and labels are built only in onAttach. Calling this
        // after attach changes the timestamp calculation but not the labels shown.
        this.days = times;
    }

    private void initView() {
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                if (onDialogListener != null) {
                    onDialogListener.onCancle();
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (onDialogListener != null && days != null && days.size() > currentDayIndex) {
                    // Adds the hours and minutes, in seconds, to the day start, then converts the
                    // sum to milliseconds. For example, a day of 1,000,000 s with hour index 2 and
                    // minute index 30 gives (1,000,000 + 7,200 + 1,800) × 1000 = 1,009,000,000.
                    long targetTime = (days.get(currentDayIndex) + currentHoursIndex * 60 * 60 + currentMinIndex * 60) * 1000;
                    onDialogListener.onConfirm(currentDayIndex,targetTime);
                }
            }
        });
        // Each adapter is given its stored index, so the matching row is drawn as current.
        mDatePicker.setViewAdapter(new MyWheelViewAdapter(getContext(), daysEnum, currentDayIndex));
        mDatePicker.setCurrentItem(currentDayIndex);
        mHourPicker.setViewAdapter(new MyWheelViewAdapter(getContext(), hours, currentHoursIndex));
        mMinutePicker.setViewAdapter(new MyWheelViewAdapter(getContext(), minutes, currentMinIndex));
        // All three wheels share this dialog as their change listener, so onChanged tells them
        // apart by view id.
        mDatePicker.addChangingListener(this);
        mHourPicker.addChangingListener(this);
        mMinutePicker.addChangingListener(this);
    }

    public void setOnDialogListener(OnDialogListener listener) {
        this.onDialogListener = listener;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        int id = wheel.getId();
        if (id == R.id.data) {
            currentDayIndex = newValue;
        } else if (id == R.id.hour) {
            currentHoursIndex = newValue;
        } else if (id == R.id.minute) {
            currentMinIndex = newValue;
        }
        // Keeps the turned wheel's highlighted row in step with its new index.
        if (wheel.getViewAdapter() instanceof MyWheelViewAdapter) {
            ((MyWheelViewAdapter) wheel.getViewAdapter()).setCurrent(newValue);
            ((MyWheelViewAdapter) wheel.getViewAdapter())
                    .notifyDataSetChanged();
        }
    }

    public interface OnDialogListener {
        void onConfirm(int index,long second);

        void onCancle();
    }
}
