/*
 * First page of adding a device: shows how the device should look (its light) before searching.
 * "Next" starts the hotspot scan of the bind flow, or, for wired and QR binding, hands over to
 * the listener.
 */
package com.talririo.smartcall.activity.video.addDevice;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.add.DevType;
import com.talririo.smartcall.bind.AContext;

public class SearchDeviceFragment extends Fragment implements View.OnClickListener {
    protected TextView mSearchPromptView;
    protected Button mNextBtn;
    protected ImageView imageView;
    protected AnimationDrawable mAni;

    /**
     * When a listener is set, it takes priority over aContext in onClick.
     */
    private OnSearchDeviceListener onSearchDeviceListener;
    private AContext aContext;

    public static SearchDeviceFragment newInstance() {
        return new SearchDeviceFragment();
    }

    public void setOnSearchDeviceListener(OnSearchDeviceListener listener) {
        this.onSearchDeviceListener = listener;
    }

    public void setScanSate(AContext aContext) {
        this.aContext = aContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_device, container, false);
        imageView = view.findViewById(R.id.iv_search_device);
        mSearchPromptView = view.findViewById(R.id.tv_search_prompt);
        mNextBtn = view.findViewById(R.id.btn_search_next);
        mNextBtn.setOnClickListener(this);
        // Only BindDeviceActivity provides a device type. Any other host keeps the layout's image,
        // text and button label.
        if (getActivity() instanceof BindDeviceActivity) {
            DevType devType = ((BindDeviceActivity) getActivity()).devType;
            imageView.setImageResource(devType.getSearchDrawable());
            mSearchPromptView.setText(devType.getSearchTips());
            mNextBtn.setText(devType.getSearchBtnText());
        }
        Drawable drawable = imageView.getDrawable();
        // A device-type image may be static. The animation is kept and started only when the
        // drawable is an AnimationDrawable, and otherwise mAni stays null.
        if (drawable instanceof AnimationDrawable) {
            mAni = (AnimationDrawable) drawable;
            mAni.start();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The listener takes the click when it is set. Otherwise aContext.start begins the hotspot
        // scan. With neither set, the button does nothing.
        if (onSearchDeviceListener != null) {
            onSearchDeviceListener.OnSearchDevice();
        } else if (aContext != null) {
            aContext.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping here ends the frame animation when the view it belongs to is torn down. The
        // null check covers static images.
        if (mAni != null) mAni.stop();
    }

    public interface OnSearchDeviceListener {
        void OnSearchDevice();
    }
}
