/*
 * Shows a single wheel picker in a dialog and reports which entry of a string array the user
 * confirmed. The caller supplies the entries and the starting index through updateItem and
 * updateIndex. Both calls must come before the view is created, because initView reads them only
 * once to build the wheel adapter. While the wheel turns, onChanged tracks the selected index. The
 * confirm button dismisses the dialog and passes that index to the listener, and cancel dismisses
 * it and calls onCancle.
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
import com.talririo.smartcall.widget.wheel.OnWheelChangedListener;
import com.talririo.smartcall.widget.wheel.WheelView;
import com.talririo.smartcall.widget.wheel.adapters.MyWheelViewAdapter;

public class ItemSelectDialog extends DialogFragment implements OnWheelChangedListener {
    private WheelView mPicker;
    private TextView cancleBtn;
    private TextView confirmBtn;
    private OnDialogListener onDialogListener;
    /**
     * Entries shown on the wheel. It stays null until updateItem is called, and while null,
     * confirm never reaches the listener.
     */
    private String []title;
    /**
     * Wheel position selected so far. It seeds the adapter and the wheel in initView, and it is
     * the value confirm reports.
     */
    private int currentIndex = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // setStyle takes effect only before the dialog is built, so it is applied at attach time
        // rather than in onCreateView.
        setStyle(STYLE_NO_TITLE,R.style.func_custom_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mView = inflater.inflate(R.layout.dialog_cloud_picker,container,false);
        mPicker = (WheelView)mView.findViewById(R.id.data);
        cancleBtn = (TextView)mView.findViewById(R.id.cancle);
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
        if(null != dialog){
            dialog.setCanceledOnTouchOutside(false);
            // The width fills the screen and the height wraps the content. With
            // setCanceledOnTouchOutside(false), a tap outside the panel does not close the dialog.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void updateItem(String [] item) {
        this.title = item;
    }

    public void updateIndex(int index){
        this.currentIndex = index;
    }

    private void initView(){
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                if(onDialogListener!=null) {
                    onDialogListener.onCancle();
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // Dismisses first, then reports only when a listener exists and the index lies
                // within title. For example, with three entries an index of 3 is dropped silently.
                if(onDialogListener!=null && title!=null && title.length > currentIndex) {
                    onDialogListener.onConfirm(currentIndex);
                }
            }
        });
        // The adapter gets the same index as the wheel, so the starting row is drawn as the
        // current one.
        mPicker.setViewAdapter(new MyWheelViewAdapter(getContext(),title,currentIndex));
        mPicker.setCurrentItem(currentIndex);
        mPicker.addChangingListener(this);
    }

    public void setOnDialogListener(OnDialogListener listener) {
        this.onDialogListener = listener;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel.getId() == R.id.data) {
            currentIndex = newValue;
        }
        currentIndex = newValue;
        // Tells the adapter which row is now current and redraws it, so the highlighted row
        // follows the wheel.
        if (wheel.getViewAdapter() instanceof MyWheelViewAdapter) {
            ((MyWheelViewAdapter) wheel.getViewAdapter()).setCurrent(newValue);
            ((MyWheelViewAdapter) wheel.getViewAdapter())
                    .notifyDataSetChanged();
        }
    }

    public interface OnDialogListener{
        void onConfirm(int index);

        void onCancle();
    }
}
