/*
 * Popup menu shown below an anchor view, with a delete entry that notifies a registered listener
 * and a register entry that opens FaceManagerActivity. The constructor inflates the menu and dims
 * the host window to 50% alpha straight away. The context must therefore be an Activity.
 */
package com.talririo.smartcall.activity.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.facemanager.FaceManagerActivity;

public class AiFaceMenuPopwindow extends PopupWindow {
    private TextView deleteTv;
    private TextView temperatureTv;
    private TextView registerFaceTv;

    private Activity activity;
    private String cid;

    private OnDeleteSelectListener onDeleteSelectListener;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. Focusable
     * plus outside-touchable lets a tap outside close the menu.
     */
    public AiFaceMenuPopwindow(Context context, String cid) {
        super(context);
        this.cid = cid;
        this.activity = (Activity) context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.ai_menu_layout, null);
        deleteTv = (TextView) view.findViewById(R.id.delete_message_menu);
        registerFaceTv = (TextView) view.findViewById(R.id.register_face_menu);
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then notifies, and only when a listener has been set.
                dismiss();
                if (onDeleteSelectListener!=null) {
                    onDeleteSelectListener.onDeleteSelete();
                }

            }
        });
        registerFaceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceManagerActivity.launch(activity);
                dismiss();
            }
        });
        setContentView(view);

        // Dimming happens at construction time, not in show.
        backgroundAlpha(0.5f);

    }

    public void show(View anchor) {
        int option_width = anchor.getWidth();
        View contentView = getContentView();
        // A 0 spec is UNSPECIFIED, giving the content's natural width before it is shown. The x
        // offset aligns the popup's right edge to three quarters of the anchor width. For example,
        // content 300 and anchor 80 gives -300 + 60 = -240, and the menu sits 15 px below.
        contentView.measure(0, 0);
        showAsDropDown(anchor, -contentView.getMeasuredWidth()+option_width*3/4, 15);
    }

    public void setOnDeleteSelectListener(OnDeleteSelectListener onDeleteSelectListener) {
        this.onDeleteSelectListener = onDeleteSelectListener;
    }

    public void disableDelete() {
        deleteTv.setAlpha(0.3f);
        deleteTv.setClickable(false);
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
        // Values below 1 add the dim-behind flag, while 1 or more clears it.
        if (bgAlpha < 1) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

    }

    public interface OnDeleteSelectListener {
        void onDeleteSelete();
    }
}
