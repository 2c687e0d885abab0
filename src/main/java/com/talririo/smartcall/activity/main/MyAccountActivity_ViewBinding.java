/*
 * Connects the views of a MyAccountActivity layout to the activity's fields and click handlers.
 * The constructor looks up each required view under one root and casts it into the matching target
 * field. It keeps the raw view reference and attaches a debouncing click listener that calls the
 * target's method. unbind undoes all of this by nulling the target's fields and detaching every
 * listener. It must be called at most once, on the UI thread.
 */
package com.talririo.smartcall.activity.main;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.ConfigItemLayout;

public class MyAccountActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; a null value here marks the bindings as already cleared.
     */
    private MyAccountActivity target;
    /**
     * These view references exist only so that unbind can detach the listeners. For logout_account
     * and headpic the target has no field, so these are the only references kept.
     */
    private View viewNick;
    private View viewEmail;
    private View viewPhone;
    private View viewPwd;
    private View viewLogout;
    private View viewAreaSetting;
    private View viewLogoutAccount;
    private View viewHeadPic;

    @UiThread
    public MyAccountActivity_ViewBinding(MyAccountActivity target) {
        // Uses the window's decor view as the lookup root, so the whole activity hierarchy is
        // searched. The content view must already be set, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyAccountActivity_ViewBinding(final MyAccountActivity target, View source) {
        this.target = target;

        // The account row is bound as a field only, with no click handler, so no view reference is
        // kept for it.
        target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", ConfigItemLayout.class);
        View view;
        // findRequiredView throws if the id is absent from source. The description string names
        // the field and method for that error message.
        view = Utils.findRequiredView(source, R.id.nick, "field 'nickName' and method 'modifyNickName'");
        target.nickName = Utils.castView(view, R.id.nick, "field 'nickName'", ConfigItemLayout.class);
        viewNick = view;
        // DebouncingOnClickListener drops clicks that follow one another in quick succession, so a
        // fast double tap does not open the nickname screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modifyNickName();
            }
        });
        view = Utils.findRequiredView(source, R.id.email, "field 'email' and method 'modifyEmail'");
        target.email = Utils.castView(view, R.id.email, "field 'email'", ConfigItemLayout.class);
        viewEmail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modifyEmail();
            }
        });
        view = Utils.findRequiredView(source, R.id.phone, "field 'phone' and method 'modifyPhone'");
        target.phone = Utils.castView(view, R.id.phone, "field 'phone'", ConfigItemLayout.class);
        viewPhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modifyPhone();
            }
        });
        view = Utils.findRequiredView(source, R.id.pwd, "field 'pwdView' and method 'modifyPwd'");
        target.pwdView = Utils.castView(view, R.id.pwd, "field 'pwdView'", ConfigItemLayout.class);
        viewPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modifyPwd();
            }
        });
        view = Utils.findRequiredView(source, R.id.logout, "field 'btnLougout' and method 'startLogoutActivity'");
        target.btnLougout = Utils.castView(view, R.id.logout, "field 'btnLougout'", Button.class);
        viewLogout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startLogoutActivity();
            }
        });
        // This one view serves two handler methods, so the single listener below calls both.
        view = Utils.findRequiredView(source, R.id.area_setting, "field 'mAreaSetting', method 'onAreaSettingClicked', and method 'onAreaSettingItemClicked'");
        target.mAreaSetting = Utils.castView(view, R.id.area_setting, "field 'mAreaSetting'", ConfigItemLayout.class);
        viewAreaSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Both handlers run on every click, always in this order: onAreaSettingClicked
                // first, then onAreaSettingItemClicked.
                target.onAreaSettingClicked();
                target.onAreaSettingItemClicked();
            }
        });
        // There is no target field for this view; only its listener is bound.
        view = Utils.findRequiredView(source, R.id.logout_account, "method 'logoutAccount'");
        viewLogoutAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.logoutAccount();
            }
        });
        view = Utils.findRequiredView(source, R.id.headpic, "method 'modifyHeadPic'");
        viewHeadPic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modifyHeadPic();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyAccountActivity target = this.target;
        // A second call to unbind fails here instead of dereferencing nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the rest of the teardown, so any later call hits the check
        // above.
        this.target = null;

        target.account = null;
        target.nickName = null;
        target.email = null;
        target.phone = null;
        target.pwdView = null;
        target.btnLougout = null;
        target.mAreaSetting = null;

        // Removing the listeners releases the anonymous listeners, which capture the target
        // activity.
        viewNick.setOnClickListener(null);
        viewNick = null;
        viewEmail.setOnClickListener(null);
        viewEmail = null;
        viewPhone.setOnClickListener(null);
        viewPhone = null;
        viewPwd.setOnClickListener(null);
        viewPwd = null;
        viewLogout.setOnClickListener(null);
        viewLogout = null;
        viewAreaSetting.setOnClickListener(null);
        viewAreaSetting = null;
        viewLogoutAccount.setOnClickListener(null);
        viewLogoutAccount = null;
        viewHeadPic.setOnClickListener(null);
        viewHeadPic = null;
    }
}
