/*
 * Attaches RegisterFaceActivity's views to its fields and routes clicks on the photo and the clear
 * icon to onViewClicked and onClearClicked. unbind undoes this. The photo view's id comes from
 * com.talririo.jiafeigou.zhongxing.R and every other id from com.talririo.jiafeigou.R, matching the ids
 * the activity's annotations use.
 */
package com.talririo.smartcall.activity.ai;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.zhongxing.R;
import com.talririo.smartcall.widget.CircleImageView;

public class RegisterFaceActivity_ViewBinding implements Unbinder {
  private RegisterFaceActivity target;

  private View faceFigurePicView;

  private View clearIconView;

  @UiThread
  public RegisterFaceActivity_ViewBinding(RegisterFaceActivity target) {
    // For an activity, the window's decor view is the root searched for every id, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterFaceActivity_ViewBinding(final RegisterFaceActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and serves both as the faceFigurePic field and as the click
    // source. The cast checks that it is a CircleImageView.
    view = Utils.findRequiredView(source, R.id.img_photo, "field 'faceFigurePic' and method 'onViewClicked'");
    target.faceFigurePic = Utils.castView(view, R.id.img_photo, "field 'faceFigurePic'", CircleImageView.class);
    faceFigurePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // These finds throw if the id is missing or the view has the wrong type, with the quoted field
    // name in the message.
    target.selectPicIcon = Utils.findRequiredViewAsType(source, com.talririo.jiafeigou.R.id.img_select_photo, "field 'selectPicIcon'", ImageView.class);
    target.nameInputEt = Utils.findRequiredViewAsType(source, com.talririo.jiafeigou.R.id.edit_text, "field 'nameInputEt'", EditText.class);
    view = Utils.findRequiredView(source, com.talririo.jiafeigou.R.id.clear, "field 'clearIcon' and method 'onClearClicked'");
    target.clearIcon = Utils.castView(view, com.talririo.jiafeigou.R.id.clear, "field 'clearIcon'", ImageView.class);
    clearIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClicked();
      }
    });
    target.mPhotoBannerTip = Utils.findRequiredViewAsType(source, com.talririo.jiafeigou.R.id.photo_banner_tip, "field 'mPhotoBannerTip'", TextView.class);
    target.mPositiveFacePicture = Utils.findRequiredViewAsType(source, com.talririo.jiafeigou.R.id.pic_positive_face, "field 'mPositiveFacePicture'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFaceActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faceFigurePic = null;
    target.selectPicIcon = null;
    target.nameInputEt = null;
    target.clearIcon = null;
    target.mPhotoBannerTip = null;
    target.mPositiveFacePicture = null;

    // The listeners are removed so the detached views no longer hold the anonymous listeners,
    // which reference the activity.
    faceFigurePicView.setOnClickListener(null);
    faceFigurePicView = null;
    clearIconView.setOnClickListener(null);
    clearIconView = null;
  }
}
