/*
 * Wires ChooesConnectTypeNewActivity to its layout with ButterKnife. The constructor finds the
 * list by id, stores it in the activity's lv field and forwards item clicks to clickItem with the
 * same four arguments. unbind clears that field and the listener. The one-argument constructor
 * searches the activity's decor view, so setContentView must already have run.
 */
package com.talririo.smartcall.activity.video.addDevice;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class ChooesConnectTypeNewActivity_ViewBinding implements Unbinder {
  private ChooesConnectTypeNewActivity target;

  private View lvView;

  @UiThread
  public ChooesConnectTypeNewActivity_ViewBinding(ChooesConnectTypeNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooesConnectTypeNewActivity_ViewBinding(final ChooesConnectTypeNewActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lv_select_connect_type, "field 'lv' and method 'clickItem'");
    target.lv = Utils.castView(view, R.id.lv_select_connect_type, "field 'lv'", ListView.class);
    lvView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.clickItem(p0, p1, p2, p3);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooesConnectTypeNewActivity target = this.target;
    // Nulling target first makes a repeated unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;

    ((AdapterView<?>) lvView).setOnItemClickListener(null);
    lvView = null;
  }
}
