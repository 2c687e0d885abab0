/*
 * Sets up a screen from the download-management layout, with a title and a delete button in the
 * title bar whose clicks go to this activity. Four views are bound by ButterKnife from their
 * @BindView ids.
 */
package com.talririo.smartcall.activity.video;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.adapter.MessageDetailAdapter;
import com.talririo.smartcall.base.BaseActivity;

public class CloudStorageActivity extends BaseActivity implements View.OnClickListener {

	public static final int DEL_PIC_MSG = 1;
	private final static int CACHE_LENGTH = 100;

	private String cid = null;
	private ListView mListView;
	private Button mDelView;
	private Button mDelAllView;
	private MessageDetailAdapter mAdapter;
	private Boolean isNoMsg = false;// 是否有msg表示标
	private LinearLayout mDelLayout;
	private Dialog mDelDialog;
	private String key;
	private boolean isDeleteAll;// 判断是否是删除所有图片
	private int os = 0;
	private long time = 0;

	@BindView(R.id.root)
	RelativeLayout root;
	@BindView(R.id.right_ico)
	ImageView rightSettings;
	@BindView(R.id.fullscreen)
	ImageView fullscreen;
	private boolean isPanoramicView = false;// 当前是否是全景显示
	@BindView(R.id.iv_zoom)
	ImageView zoomScreen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloadmanage);
		setTitle("替换多语言");
		// setRightBtn receives this activity as listener, so clicks on that button arrive in
		// onClick below.
		setRightBtn(R.string.DELETE, this);
		// ButterKnife.bind must come after setContentView, because it finds root, rightSettings,
		// fullscreen and zoomScreen in the window's view tree. It throws if any of those ids is
		// missing.
		ButterKnife.bind(this);
	}

	@Override
	public void onClick(View view) {
	}

}
