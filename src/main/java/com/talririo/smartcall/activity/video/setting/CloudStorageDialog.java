/*
 * Shows a cloud-storage offer for one device and, when its action text is tapped, opens an in-app
 * web page for pricing. newInstance stores the device id as the "cid" argument. onViewCreated
 * calls setup, which picks the action label from a stored end time and wires the two buttons, and
 * onResume stretches the window across the screen. The click handler reads the id back from the
 * arguments and passes it to the web page as the "sn" extra.
 */
package com.talririo.smartcall.activity.video.setting;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.main.WebViewActivity;
import com.talririo.smartcall.utils.PreferenceUtil;

import org.json.JSONObject;

public class CloudStorageDialog extends DialogFragment {

    /**
     * Use this factory rather than the bare constructor, because the click handler in setup reads
     * "cid" from the arguments bundle created here.
     */
    public static CloudStorageDialog newInstance(String cid) {
        CloudStorageDialog fragment = new CloudStorageDialog();
        Bundle args = new Bundle();
        args.putString("cid", cid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only affects the dialog when called before the dialog is built, which onCreate
        // comes ahead of.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.l_style_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloudopen_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setup(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewGroup.LayoutParams lp = getView().getLayoutParams();
        // Sizes come from the system-wide display metrics, not from the host activity's resources.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window wraps its content in height, while the root view itself is asked for the full
        // screen height.
        lp.height = height;
        getView().setLayoutParams(lp);
    }

    private void setup(View view) {
        TextView fre = (TextView) view.findViewById(R.id.free);
        long time = 0;
        try {
            // Reads dateList.end_time from the stored JSON; a missing or malformed value throws
            // here and leaves time at 0.
            time = new JSONObject(PreferenceUtil.getOssEndTime(getContext())).getJSONObject("dateList").getLong("end_time");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both sides are in seconds. With now at 1000 s and end_time at 2000, the free-usage label
        // shows. With time left at 0, the open label always shows.
        if ((System.currentTimeMillis() / 1000) < time) {
            fre.setText(R.string.Free_Usage);
        } else {
            fre.setText(R.string.open_immdiately);
        }
        fre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is no longer showing when the user comes back
                // from the web page.
                dismiss();
                String sn = getArguments().getString("cid");
                Intent intent = new Intent(getContext(), WebViewActivity.class)
                        .putExtra("url", "about:blank")
                        .putExtra("sn", sn)
                        .putExtra("title", "")
                        .putExtra("page", "get_price")
                        .putExtra("pagetype", "3")
                        .putExtra("show", false);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
