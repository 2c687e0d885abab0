/*
 * Home screen that lists the devices of the enabled scene and keeps in step with
 * DevicePropsManager as an observer. Request only asks the manager to refresh. The answer arrives
 * through onDevicePropChanged, which closes the progress dialog and swipe spinner and rebuilds
 * mDevices. The adapter shares that list, so it is refilled in place and never replaced.
 * HomeVisitorHelper draws the visitor overlay on each row as it attaches and on every visitor
 * change. Both registrations made in onCreate are removed in onDestroy.
 */
package com.talririo.smartcall.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.message.MessageActivity;
import com.talririo.smartcall.activity.video.addDevice.ChooesConnectTypeNewActivity;
import com.talririo.smartcall.adapter.HomeVisitorHelper;
import com.talririo.smartcall.adapter.SearchResultAdapter;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.idletask.AttributeCheckTask;
import com.talririo.smartcall.idletask.CheckApkVersion;
import com.talririo.smartcall.idletask.IdleManager;
import com.talririo.smartcall.utils.AppManager;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: the current scene's name, mode and cover over its devices. The side menu
 * switches scenes; a device opens its own screen (the same rows as the search results).
 */
public class MyVideos extends AppCompatActivity implements DevicePropsManager.DevicePropObserver,
        HomeVisitorHelper.HomeVisitorChangedListener {
    public TextView mMenuView;
    public TextView mModeView;
    public ImageView mTopPicLayout;
    private View mMenuDot;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mDeviceList;
    private View mEmptyView;
    /**
     * The adapter holds this same list, so it must be cleared and refilled, not reassigned.
     */
    private final List<MsgCidData> mDevices = new ArrayList<>();
    private SlidingMenuUiManger mSlidingMenuUiManger;
    private HomeCoverHelper mHomeCoverHelper;
    private ProgressDialogUtil mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_my_videos);
        mMenuView = findViewById(R.id.tv_scene_name);
        mModeView = findViewById(R.id.tv_scene_mode);
        mTopPicLayout = findViewById(R.id.iv_home_cover);
        mMenuDot = findViewById(R.id.iv_menu_dot);
        mEmptyView = findViewById(R.id.tv_home_empty);
        mProgressDialog = new ProgressDialogUtil(this);
        mDeviceList = findViewById(R.id.rv_home_devices);
        mDeviceList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets an empty scene list and "" as search text, so rows look like device
        // search results.
        mDeviceList.setAdapter(new SearchResultAdapter(new ArrayList<MsgSceneData>(), mDevices, "", this));
        // A row gets its visitor overlay whenever it attaches, so a recycled row shows the overlay
        // for its new position.
        mDeviceList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                showVisitor(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        mRefreshLayout = findViewById(R.id.home_refresh);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe refreshes without the dialog. The spinner stops in onDevicePropChanged.
                Request(1, false);
            }
        });
        mSlidingMenuUiManger = new SlidingMenuUiManger(this);
        mHomeCoverHelper = new HomeCoverHelper(this);
        findViewById(R.id.iv_home_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSlidingMenuUiManger.toggleMenu(true);
            }
        });
        findViewById(R.id.iv_home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyVideos.this, SearchActivity.class).putExtra("search_type", "device"));
            }
        });
        findViewById(R.id.iv_home_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyVideos.this, ChooesConnectTypeNewActivity.class).putExtra("dev_type", 0));
            }
        });
        findViewById(R.id.iv_home_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyVideos.this, MessageActivity.class));
            }
        });
        DevicePropsManager.getInstance().addObserver(this);
        HomeVisitorHelper.getInstance().addHomeVisitorChangedListener(this);
        // The first call fills the list from whatever the manager already holds, before the
        // refresh below answers.
        onDevicePropChanged();
        Request(1, false);
        IdleManager.launchIdleHandler(new CheckApkVersion(this), new AttributeCheckTask(this));
        // The launch intent goes through the same path as later ones, so a "changeScene" action at
        // start switches the scene. This needs mSlidingMenuUiManger, which is created above.
        onNewIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshReddot();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("changeScene".equals(intent.getStringExtra("action"))) {
            // A missing scene_id is passed on as -1.
            mSlidingMenuUiManger.changeSceneById(intent.getIntExtra("scene_id", -1));
        }
    }

    public SlidingMenuUiManger getSlidingMenuUiManger() {
        return mSlidingMenuUiManger;
    }

    /**
     * Asks the server for the scenes and their devices again (type 1), with the progress dialog if asked.
     */
    public void Request(int type, boolean showDialog) {
        // The dialog shown here is closed in onDevicePropChanged when the manager reports new
        // data.
        if (showDialog) {
            mProgressDialog.showDialog(R.string.LOADING);
        }
        DevicePropsManager.getInstance().refreshList();
    }

    public void dismissDialog() {
        mProgressDialog.dismissDialog();
    }

    public void onEnabledSceneChanged(MsgSceneData data) {
        // The cover is updated for the new scene, then its device list is rebuilt.
        mHomeCoverHelper.updateHomeCover();
        onDevicePropChanged();
    }

    public void refreshReddot() {
        mSlidingMenuUiManger.refreshReddot();
        // The menu button's dot shows while any new feature is pending in the app.
        mMenuDot.setVisibility(FeatureReddotManger.hasNewFeatureInApp() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDevicePropChanged() {
        // Every data change ends both loading indicators, whatever started them.
        dismissDialog();
        mRefreshLayout.setRefreshing(false);
        mDevices.clear();
        MsgSceneData scene = DevicePropsManager.getInstance().getEnableSceneData();
        if (scene != null && scene.getCidDataCompat() != null) {
            for (MsgCidData data : scene.getCidDataCompat()) {
                MsgCidData device = DevicePropsManager.getInstance().getCidDataByCid(data.cid);
                // The manager's full record is preferred. When it does not know a cid, the scene's
                // own entry is shown. For example, a scene with 3 cids, one unknown, still gives 3
                // rows, one of them from scene data.
                mDevices.add(device != null ? device : data);
            }
        }
        // The empty view also shows when there is no enabled scene, because the list then stays
        // empty.
        mEmptyView.setVisibility(mDevices.isEmpty() ? View.VISIBLE : View.GONE);
        mDeviceList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onHomeVisitorChanged() {
        // Only attached rows are redrawn here. The others get the overlay when they attach.
        for (int i = 0; i < mDeviceList.getChildCount(); i++) {
            showVisitor(mDeviceList.getChildAt(i));
        }
    }

    private void showVisitor(View row) {
        // Rows not yet bound or being removed report -1, and the upper check covers a list that
        // has shrunk before layout. Either case skips the row.
        int position = mDeviceList.getChildAdapterPosition(row);
        if (position >= 0 && position < mDevices.size()) {
            MsgCidData device = mDevices.get(position);
            HomeVisitorHelper.getInstance().showHomeVisitor(row, device.cid, device.os, device.alias);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 2 reloads the list with the dialog shown.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Request(1, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open side menu first and leaves the screen only when the menu is closed.
        if (mSlidingMenuUiManger.isMenuShowing()) {
            mSlidingMenuUiManger.toggleMenu(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering from the singletons stops them from calling this activity after it is
        // destroyed.
        DevicePropsManager.getInstance().removeObserver(this);
        HomeVisitorHelper.getInstance().removeHomeVisitorChangedListener(this);
        mSlidingMenuUiManger.onDestory();
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }
}
