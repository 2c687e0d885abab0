/*
 * Presents a consent dialog that cannot be cancelled, with agree and disagree buttons and two
 * document links. The host registers a DialogClickListener through setListener. Button taps are
 * forwarded to it and ignored when none is set. The dialog never dismisses itself, so closing it
 * is up to the listener. Tapping either link opens WebViewActivity over the dialog, with a URL
 * from HtmlUrlGetter or OEMConf. Unlike the other dialogs here, it is built on the platform
 * android.app.DialogFragment, so it is shown through the platform fragment manager.
 */
package com.talririo.smartcall.widget.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.websupport.WebViewActivity;
import com.talririo.smartcall.utils.HtmlUrlGetter;
import com.talririo.smartcall.utils.OEMConf;

public class PrivacyPolicyDialog extends DialogFragment {

    private Button btnConfirm;

    /**
     * Receives the user's choice. Each implementation decides what happens next, including closing
     * the dialog.
     */
    public interface DialogClickListener {
        void onAgree();

        void disAgree();
    }

    /**
     * Package-private and null until setListener is called.
     */
    DialogClickListener listener;
    private TextView tvPrivacyPolicy;
    private TextView tvUserPrivacy;
    private Button DisAgree;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题
        setStyle(STYLE_NO_TITLE, R.style.loading_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.home_privacy_policy_dialog, null);

        // Back presses and outside taps cannot close the dialog, so the user has to pick one of
        // the two buttons.
        this.setCancelable(false);
        DisAgree = v.findViewById(R.id.btn_disgree);
        btnConfirm = v.findViewById(R.id.btn_confirm);
        tvPrivacyPolicy = (TextView) v.findViewById(R.id.tv_privacy_policy);
        // The titles are wrapped in 《 》 brackets so they read as document names.
        tvPrivacyPolicy.setText("《" + getString(R.string.Privacy_Policy) + "》");
        tvUserPrivacy = v.findViewById(R.id.tv_user_policy);
        tvUserPrivacy.setText("《" + getString(R.string.TERM_OF_USE) + "》");
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAgree();
                }
            }
        });
        DisAgree.setOnClickListener(v1 -> {
            if (null != listener) {
                listener.disAgree();
            }
        });
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPolicyBySYS();
            }
        });
        tvUserPrivacy.setOnClickListener((v12) -> {
            openUserPolicy();
        });
        return v;
    }

    private void openUserPolicy() {
        // Passes the terms URL together with a page title. The privacy link below sends no title.
        startActivity(new Intent(getActivity(), WebViewActivity.class)
                .putExtra("load_from_cache", true)
                .putExtra("web_url", HtmlUrlGetter.getUserPrivacy())
                .putExtra("page_title", getString(R.string.TERM_OF_USE)));
        Log.e("AAAAA", "onClick: agreement:" + getString(R.string.TERM_OF_USE));
    }

    private void openPrivacyPolicyBySYS() {
        // The privacy URL comes from OEMConf, while the terms URL comes from HtmlUrlGetter.
        String url = OEMConf.showPrivacyUrl();
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("load_from_cache", true);
        getActivity().startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dmOut = getResources().getDisplayMetrics();
            Window window = dialog.getWindow();
            // The window takes 80% of the screen width and its height follows the content. For
            // example, a 1080 px wide display gives 864 px.
            window.setLayout((int) (dmOut.widthPixels * 0.80), ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            WindowManager.LayoutParams params = window.getAttributes();
            // A heavier dim than the loading dialog, so the page behind recedes while consent is
            // asked.
            params.dimAmount = 0.4f;
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
        }
    }

    /**
     * Set this before the user can tap a button, because taps made with no listener do nothing.
     */
    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }
}
