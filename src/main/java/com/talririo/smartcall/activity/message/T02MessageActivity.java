/*
 * Shows one device's event messages in tabs, one T02Fragment per message type, and lets the user
 * delete selected messages or every message of the shown tab. onCreate reads the intent extras,
 * reveals the tabs that the device's os supports, shows the "all" fragment and registers with
 * DPManager; tab changes swap fragments through changeFragment, which tracks the visible one in
 * current. queryListByType sends DPManager queries and records each returned sequence number in
 * querySeqs, and onDpCallback accepts only replies whose seq it finds there, unpacks them and
 * hands the messages to the fragment for that data point. Deletions go through
 * FaceOperationPresenter, whose callbacks drive the progress dialog, toasts and the delete-mode
 * toggle.
 */
package com.talririo.smartcall.activity.message;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DP;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.smartcall.activity.ai.FaceOperationPresenter;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.entity.msg.MessageMapper;
import com.talririo.smartcall.utils.DPManager;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.ProgressDialogUtil;
import com.talririo.smartcall.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The querySeqs check in onDpCallback drops any header whose seq this activity did not record, so
 * only its own queries are handled.
 */
public class T02MessageActivity extends BaseActivity implements DPManager.DPCallback {

    private static final String TAG = T02MessageActivity.class.getSimpleName();
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.tab_rg)
    RadioGroup tabRg;
    @BindView(R.id.all_rb)
    RadioButton allBtn;
    @BindView(R.id.outline_rb)
    RadioButton outlineBtn;
    @BindView(R.id.move_rb)
    RadioButton moveBtn;
    @BindView(R.id.car_rb)
    RadioButton carBtn;
    @BindView(R.id.cry_rb)
    RadioButton cryBtn;
    @BindView(R.id.helmet_rb)
    RadioButton helmetBtn;
    @BindView(R.id.animal_rb)
    RadioButton animalBtn;
    @BindView(R.id.cellphone_rb)
    RadioButton cellphoneBtn;
    @BindView(R.id.decibel_rb)
    RadioButton decibelBtn;
    @BindView(R.id.face_rb)
    RadioButton faceBtn;
    @BindView(R.id.del_all_msg)
    Button mDelAllView;
    @BindView(R.id.delete)
    Button mDelMsg;
    @BindView(R.id.delete_layout)
    LinearLayout deleteLayout;

    /**
     * Sends the delete requests for both the selected-message and the clear-all paths; it is built
     * in initView with the OssState singleton set to this device's cid.
     */
    private FaceOperationPresenter presenter;
    private ProgressDialogUtil progressDialogUtil;
    private String cid;
    private String alias;
    private String os;
    private FragmentManager supportFragmentManager;
    /*变量/fragment*/
    private T02Fragment allFragment;
    private T02Fragment outLineFragment;
    private T02Fragment cryFragment;
    private T02Fragment carFragment;
    private T02Fragment moveFragment;
    private T02Fragment bikeFragment;
    private T02Fragment helmetFragment;
    private T02Fragment decibelFragment;
    private T02Fragment animalFragment;
    private T02Fragment cellphoneFragment;
    /**
     * Fragment currently shown; set only by changeFragment and null until its first call, which
     * onCreate makes. The delete actions, onResume and fragmentForDp's fallback all act on it.
     */
    private T02Fragment current;
    private boolean deleteMode = false;//false非删除模式；true删除模式
    /**
     * Chooses, when the delete dialog is confirmed, between clearing the whole tab (true) and
     * deleting only the selected messages (false). Toggled by selectAllClick and reset to false
     * when delete mode is left.
     */
    private boolean isDeleteAll = false;
    private String mType;
    private Dialog mDelDialog;

    /**
     * Data point ids for the "all" query. The constructor seeds 222 and controlTitle appends per
     * supported type, but queryListByType(0, ...) clears the list and refills it with a fixed set
     * before sending.
     */
    private ArrayList<Integer> allDpids = new ArrayList<>();
    /**
     * Sequence numbers of queries in flight; onDpCallback removes a seq as its reply arrives and
     * ignores a seq it cannot remove, so each reply is handled at most once.
     */
    private final Set<Long> querySeqs = Collections.synchronizedSet(new HashSet<>());
    /**
     * The outline tab is filled by two queries (544 and 558); this flag records that one of them
     * returned messages, so an empty reply from the other does not switch the empty view back on.
     */
    private volatile boolean outlineHasMsgs = false;

    /**
     * Seeds 222 before controlTitle runs in initView, so it stays first in allDpids.
     */
    public T02MessageActivity() {
        allDpids.add(222);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so restoreFragment, which runs right after it, can look
        // fragments up; super.onCreate is what re-creates fragments from saved state.
        supportFragmentManager = getSupportFragmentManager();
        super.onCreate(savedInstanceState);
        // Must run before the null check below, so an "all" fragment re-created from saved state
        // is reused instead of a second one being added.
        restoreFragment(savedInstanceState);
        setContentView(R.layout.activity_t02_message);
        // Binds the view fields; initView and changeFragment below depend on them.
        ButterKnife.bind(this);
        initIntent();
        initView();
        if (allFragment == null) {
            allFragment = new T02Fragment();
            Bundle param = getParams(0, -1);
            allFragment.setArguments(param);
        }
        // If the manager already holds a fragment tagged "all", changeFragment shows that instance
        // rather than the one passed in.
        changeFragment("all", allFragment);
        // Paired with removeDpCallback in onDestroy.
        DPManager.get().addDpCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (current == null) return;
        switch (current.getTag()) {
            case "all":
                allBtn.setChecked(true);
                break;
            case "outline":
                outlineBtn.setChecked(true);
                break;
            case "car":
                carBtn.setChecked(true);
                break;
            case "move":
                moveBtn.setChecked(true);
                break;
            case "cry":
                cryBtn.setChecked(true);
                break;
            case "helmet":
                helmetBtn.setChecked(true);
                break;
            case "animal":
                animalBtn.setChecked(true);
                break;
            case "cellphone":
                cellphoneBtn.setChecked(true);
                break;
            case "decibel":
                decibelBtn.setChecked(true);
                break;
        }
    }

    /**
     * os must hold a decimal integer, since initView parses it with Integer.valueOf, which throws
     * on null or non-numeric text.
     */
    private void initIntent() {
        this.cid = getIntent().getStringExtra("cid");
        this.alias = getIntent().getStringExtra("alias");
        this.os = getIntent().getStringExtra("os");
        this.mType = getIntent().getStringExtra("type");
    }

    /**
     * Runs only when the activity is re-created from saved state. Each fragment the manager
     * re-created under a known tag is put back into its field; a tag not found leaves the field
     * null and the fragment is created when its tab is first checked.
     */
    private void restoreFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            T02Fragment allFragment = (T02Fragment) supportFragmentManager.findFragmentByTag("all");
            if (allFragment != null) this.allFragment = allFragment;
            T02Fragment outlineFragment = (T02Fragment) supportFragmentManager.findFragmentByTag("outline");
            if (outlineFragment != null) this.outLineFragment = outlineFragment;
            T02Fragment carFragment = (T02Fragment) supportFragmentManager.findFragmentByTag("car");
            if (carFragment != null) this.carFragment = carFragment;
            T02Fragment bikeFragment = (T02Fragment) supportFragmentManager.findFragmentByTag("bike");
            if (bikeFragment != null) this.bikeFragment = bikeFragment;
            /*运动*/
            T02Fragment moveFragment = (T02Fragment) supportFragmentManager.findFragmentByTag("move");
            if (moveFragment != null) this.moveFragment = moveFragment;
            /*动物*/
            T02Fragment animalFragment = (T02Fragment) supportFragmentManager.findFragmentByTag("animal");
            if (animalFragment != null) this.animalFragment = animalFragment;
            /*手机*/
            T02Fragment cellphoneFragment = (T02Fragment) supportFragmentManager.findFragmentByTag("cellphone");
            if (cellphoneFragment != null) this.cellphoneFragment = cellphoneFragment;
            T02Fragment helmetFragment = (T02Fragment) supportFragmentManager.findFragmentByTag("helmet");
            if (helmetFragment != null) this.helmetFragment = helmetFragment;
            T02Fragment cryFragment = (T02Fragment) supportFragmentManager.findFragmentByTag("cry");
            if (cryFragment != null) this.cryFragment = cryFragment;
            T02Fragment decibelFragment = (T02Fragment) supportFragmentManager.findFragmentByTag("decibel");
            if (decibelFragment != null) this.decibelFragment = decibelFragment;
        }
    }

    /**
     * Toggles delete mode. Entering: the delete bar shows, the title button reads CANCEL, the
     * fragment enters delete mode and the select-all button is styled from isDeleteAll. Leaving:
     * isDeleteAll resets to false, the delete button is disabled, the label returns to DELETE and
     * the select-all button takes its unselected look. current must be non-null.
     */
    private void updateDeleteLayout() {
        deleteMode = !deleteMode;
        deleteLayout.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        // The assignment inside the call both resets isDeleteAll to false and passes false to
        // onDeleteEnable.
        if (!deleteMode) onDeleteEnable(isDeleteAll = deleteMode);
        setRightBtn(deleteMode ? R.string.CANCEL : R.string.DELETE);
        current.setDeleteMode(deleteMode);
        onSelectAll(isDeleteAll);
    }

    private void initView() {
        setTitle(alias);
        FaceOperationPresenter.OssState ossState = FaceOperationPresenter.OssState.getInstance();
        ossState.setCid(cid);
        presenter = new FaceOperationPresenter(ossState);
        progressDialogUtil = new ProgressDialogUtil(this);
        setRightBtn(R.string.DELETE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDeleteLayout();//切换编辑/退出编辑
            }
        });
        // The device's supported message types come as one string of codes split on the
        // ideographic comma "、"; each code reveals a tab via controlTitle. An empty string reveals
        // none of them.
        String str = DeviceParamUtil.getMessageType(Integer.valueOf(os));
        if (!TextUtils.isEmpty(str)) {
            String[] array = str.split("、");
            for (String aType : array) {
                controlTitle(aType);
            }
        }
        tabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (deleteMode) mRightView.performClick();
                // Each tab creates its fragment lazily with getParams(type, msgId), where type
                // matches queryListByType's dpType and msgId is the data point clearAllMsgClick
                // deletes, e.g. car gets type 3 and msgId 545, outline type 2 and 558.
                switch (checkedId) {
                    case R.id.all_rb:
                        if (allFragment == null) {
                            allFragment = new T02Fragment();
                            Bundle param = getParams(0, -1);
                            allFragment.setArguments(param);
                        }
                        changeFragment("all", allFragment);
                        break;
                    case R.id.outline_rb:
                        if (outLineFragment == null) {
                            outLineFragment = new T02Fragment();
                            Bundle param = getParams(2, 558);
                            outLineFragment.setArguments(param);
                        }
                        changeFragment("outline", outLineFragment);
                        break;
                    case R.id.car_rb:
                        if (carFragment == null) {
                            carFragment = new T02Fragment();
                            Bundle param = getParams(3, 545);
                            carFragment.setArguments(param);
                        }
                        changeFragment("car", carFragment);
                        break;
                    case R.id.cellphone_rb:
                        if (cellphoneFragment == null) {
                            cellphoneFragment = new T02Fragment();
                            Bundle param = getParams(11, 563);
                            cellphoneFragment.setArguments(param);
                        }
                        changeFragment("cellphone", cellphoneFragment);
                        break;
                    case R.id.move_rb:
                        if (moveFragment == null) {
                            moveFragment = new T02Fragment();
                            Bundle param = getParams(5, 505);
                            moveFragment.setArguments(param);
                        }
                        changeFragment("move", moveFragment);
                        break;
                    case R.id.cry_rb:
                        if (cryFragment == null) {
                            cryFragment = new T02Fragment();
                            Bundle param = getParams(6, 556);
                            cryFragment.setArguments(param);
                        }
                        changeFragment("cry", cryFragment);
                        break;
                    case R.id.helmet_rb:
                        if (helmetFragment == null) {
                            helmetFragment = new T02Fragment();
                            Bundle param = getParams(10, 564);
                            helmetFragment.setArguments(param);
                        }
                        changeFragment("helmet", helmetFragment);
                        break;
                    case R.id.animal_rb:
                        if (animalFragment == null) {
                            animalFragment = new T02Fragment();
                            Bundle param = getParams(9, 565);
                            animalFragment.setArguments(param);
                        }
                        changeFragment("animal", animalFragment);
                        break;
                    case R.id.decibel_rb:
                        if (decibelFragment == null) {
                            decibelFragment = new T02Fragment();
                            Bundle param = getParams(12, 566);
                            decibelFragment.setArguments(param);
                        }
                        changeFragment("decibel", decibelFragment);
                        break;
                    // The face tab opens AiMessageDetailsActivity instead of swapping fragments,
                    // so current stays the fragment shown before it.
                    case R.id.face_rb:
                        Intent intent = new Intent(T02MessageActivity.this, AiMessageDetailsActivity.class);
                        intent.putExtra("cid", cid);
                        intent.putExtra("alias", alias);
                        intent.putExtra("os", os);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Always shows the "all" tab, then the tab for one type code and appends its data point ids to
     * allDpids. Codes "3" and "4" both map to the car tab, "2" adds both 558 and 544, and an
     * unknown code only shows "all".
     */
    private void controlTitle(String aType) {
        allBtn.setVisibility(View.VISIBLE);
        switch (aType) {
            case "1"://人脸
                faceBtn.setVisibility(View.VISIBLE);
                allDpids.add(526);
                break;
            case "2"://出现/出现轨迹
                outlineBtn.setVisibility(View.VISIBLE);
                allDpids.add(558);
                allDpids.add(544);
                break;
            case "3":
            case "4"://车辆
                carBtn.setVisibility(View.VISIBLE);
                allDpids.add(545);
                break;
            case "5"://运动/移动侦测
                moveBtn.setVisibility(View.VISIBLE);
                allDpids.add(505);
                break;
            case "6"://哭声/声音检测
                cryBtn.setVisibility(View.VISIBLE);
                allDpids.add(556);
                break;
            case "9"://动物
                animalBtn.setVisibility(View.VISIBLE);
                allDpids.add(565);
                break;
            case "10"://头盔
                helmetBtn.setVisibility(View.VISIBLE);
                allDpids.add(564);
                break;
            case "11"://手机
                cellphoneBtn.setVisibility(View.VISIBLE);
                allDpids.add(563);
                break;
            case "12"://噪声
                decibelBtn.setVisibility(View.VISIBLE);
                allDpids.add(566);
                break;
        }
    }

    /**
     * Styles the button from the old value, then flips it: starting false, the button turns white,
     * isDeleteAll becomes true and current.selectAll(true) marks every message.
     */
    @OnClick(R.id.del_all_msg)
    public void selectAllClick(View view) {
        if (isDeleteAll) {
            mDelAllView.setTextColor(getResources().getColor(R.color.del_all_message_unenable));
            mDelAllView.setBackgroundResource(R.drawable.bg_message_del_all_unenable);
        } else {
            mDelAllView.setTextColor(getResources().getColor(R.color.white));
            mDelAllView.setBackgroundResource(R.drawable.bg_message_del_all_selector);
        }
        isDeleteAll = !isDeleteAll;
        /*设置全选效果*/
        current.selectAll(isDeleteAll);
    }

    /**
     * A new confirm dialog is built on each click. The delete button dismisses it, then reads
     * isDeleteAll at that moment to choose between clearing the tab and deleting the selection.
     */
    @OnClick(R.id.delete)
    public void delMsg(View v) {
        mDelDialog = new Dialog(this, R.style.func_dialog);
        View inflate = View.inflate(this, R.layout.dialog_deldevice, null);
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDelDialog.dismiss();
            }
        });
        Button del = (Button) inflate.findViewById(R.id.del);
        del.setText(R.string.DELETE);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDelDialog.dismiss();
                if (isDeleteAll) {//全部删除
                    clearAllMsgClick();
                } else {//部分删除
                    deleteSelectMsg();
                }
            }
        });
        mDelDialog.setContentView(inflate);
        mDelDialog.setCanceledOnTouchOutside(true);
        mDelDialog.show();

    }

    /**
     * Skips when mDelMsg is not bound.
     */
    public void onDeleteEnable(boolean enable) {
        if (mDelMsg != null) {
            mDelMsg.setEnabled(enable);
        }
    }

    /**
     * Only restyles the select-all button; neither isDeleteAll nor the fragment's selection is
     * changed.
     */
    public void onSelectAll(boolean selectAll) {
        if (!selectAll) {
            mDelAllView.setTextColor(getResources().getColor(R.color.del_all_message_unenable));
            mDelAllView.setBackgroundResource(R.drawable.bg_message_del_all_unenable);
        } else {
            mDelAllView.setTextColor(getResources().getColor(R.color.white));
            mDelAllView.setBackgroundResource(R.drawable.bg_message_del_all_selector);
        }
    }


    /*删除指定数据-The deletion is specified*/
    private void deleteSelectMsg() {
        // Pairs selected in the shown fragment. On success the fragment reloads only when
        // updateDelete returns true, and delete mode is left either way; failure, timeout and
        // error only show a toast and keep delete mode on.
        List<MessageMapper.DPPair> sels = current.getSelectMsg();
        presenter.deleteMessage(sels, cid, new FaceOperationPresenter.FaceFigureResult() {

            @Override
            public void onLoading() {
                progressDialogUtil.showDialog("");
            }

            @Override
            public void onDismissLoading() {
                progressDialogUtil.dismissDialog();
            }

            @Override
            public void onMsgDeleted() {
                if (current.updateDelete()) {
                    current.loadData();
                }
                updateDeleteLayout();
            }

            @Override
            public void onDeleteMsgFailed() {
                ToastUtil.showToast(T02MessageActivity.this, getString(R.string.Cloud_Delete_fail));
            }

            @Override
            public void onOperationTimeout() {
                ToastUtil.showToast(T02MessageActivity.this, getString(R.string.Request_TimeOut));
            }

            @Override
            public void onOperationError() {
                ToastUtil.showToast(T02MessageActivity.this, getString(R.string.WIFI_ERR_INFO));
            }
        });
    }

    /*清除所有数据*/
    private void clearAllMsgClick() {
        // Each pair carries -1 as its second value. msgId -1 is the "all" tab (set by getParams(0,
        // -1)) and lists twelve fixed data points; any other tab sends its own id, e.g. car gives
        // [545, -1].
        List<MessageMapper.DPPair> pairs = new ArrayList<>();
        int msgId = current.getMsgId();
        if (msgId == -1) {
            pairs.add(new MessageMapper.DPPair(505, -1));
            pairs.add(new MessageMapper.DPPair(545, -1));
            pairs.add(new MessageMapper.DPPair(546, -1));
            pairs.add(new MessageMapper.DPPair(544, -1));
            pairs.add(new MessageMapper.DPPair(558, -1));
            pairs.add(new MessageMapper.DPPair(526, -1));
            pairs.add(new MessageMapper.DPPair(204, -1));
            pairs.add(new MessageMapper.DPPair(556, -1));
            pairs.add(new MessageMapper.DPPair(563, -1));
            pairs.add(new MessageMapper.DPPair(564, -1));
            pairs.add(new MessageMapper.DPPair(565, -1));
            pairs.add(new MessageMapper.DPPair(566, -1));
        } else {
            // The outline tab shows both 558 and 544 messages, so both are cleared together.
            if (msgId == 558) {//出现/出现轨迹同时删除
                pairs.add(new MessageMapper.DPPair(544, -1));
            }
            pairs.add(new MessageMapper.DPPair(msgId, -1));
        }
        presenter.deleteMessage(pairs, cid, new FaceOperationPresenter.FaceFigureResult() {

            @Override
            public void onLoading() {
                progressDialogUtil.showDialog("");
            }

            @Override
            public void onDismissLoading() {
                progressDialogUtil.dismissDialog();
            }

            @Override
            public void onMsgDeleted() {
                // Leaves delete mode first, then empties the fragment's list.
                updateDeleteLayout();
                current.clearAllMsg();
            }

            @Override
            public void onDeleteMsgFailed() {
                ToastUtil.showToast(T02MessageActivity.this, getString(R.string.Cloud_Delete_fail));
            }

            @Override
            public void onOperationTimeout() {
                ToastUtil.showToast(T02MessageActivity.this, getString(R.string.Request_TimeOut));
            }

            @Override
            public void onOperationError() {
                ToastUtil.showToast(T02MessageActivity.this, getString(R.string.WIFI_ERR_INFO));
            }
        });
    }

    /**
     * Looks the tag up in the manager; if a fragment is found, that instance is shown and the
     * passed one is ignored, else the passed one is added under the tag. The old fragment is
     * hidden, not removed, so each tab keeps its state.
     */
    private void changeFragment(String tag, T02Fragment to) {
        T02Fragment fromFragment = (T02Fragment) supportFragmentManager.findFragmentByTag(tag);
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        if (fromFragment == null) {
            fragmentTransaction.add(R.id.container, to, tag);
        } else {
            to = fromFragment;
        }

        if (current != null) {
            fragmentTransaction.hide(current);
        }
        fragmentTransaction.show(to);
        // Allows the commit after state is saved without throwing. current is set at once although
        // the transaction runs later.
        fragmentTransaction.commitAllowingStateLoss();

        this.current = to;
    }

    /**
     * The fragment reads its type, device id, alias, os and msgId from these keys.
     */
    private Bundle getParams(int type, int msgId) {
        Bundle arg = new Bundle();
        arg.putInt("type", type);
        arg.putString("cid", cid);
        arg.putString("alias", this.alias);
        arg.putString("os", os);
        arg.putInt("msgId", msgId);
        return arg;
    }

    /**
     * dpType 0 replaces allDpids with fourteen fixed ids and sends one multi-list query from time.
     * Any other dpType sends a single-point query for up to 15 items; a dpType with no branch
     * below falls back to 505.
     */
    public void queryListByType(int dpType, long time) {
        if (dpType == 0) {//查询所有
            allDpids.clear();
            allDpids.add(401);
            allDpids.add(505);
            allDpids.add(545);
            allDpids.add(544);
            allDpids.add(558);
            allDpids.add(222);
            allDpids.add(526);//人脸-AI face
            allDpids.add(219);
            allDpids.add(603);
            allDpids.add(556);
            allDpids.add(563);
            allDpids.add(564);
            allDpids.add(565);
            allDpids.add(566);
            querySeqs.add(DPManager.get().queryMultDPList(cid, allDpids, time));
        } else {//查询单独类型
            int dp = 505;
            // Outline resets outlineHasMsgs and queries 544 and 558 separately, recording both
            // seqs, then returns before the shared query below.
            if (dpType == 2) {//查询出现
                outlineHasMsgs = false;
                ArrayList<Integer> dp2 = new ArrayList<>();
                dp2.add(544);
                dp2.add(558);
                querySeqs.add(DPManager.get().querySingleDP(cid, 544L, time, 15));
                querySeqs.add(DPManager.get().querySingleDP(cid, 558L, time, 15));
                return;
            } else if (dpType == 3) {//查询车辆
                dp = 545;
            } else if (dpType == 5) {//查询移动
                dp = 505;
            } else if (dpType == 6) {//查询哭声
                dp = 556;
            } else if (dpType == 11) {//手机-Cellphone
                dp = 563;
            } else if (dpType == 10) {//头盔-Helmet
                dp = 564;
            } else if (dpType == 9) {//动物
                dp = 565;
            } else if (dpType == 12) {//噪音-DECIBEL
                dp = 566;
            }
            querySeqs.add(DPManager.get().querySingleDP(cid, dp, time, 15));
        }
    }

    /**
     * Maps a data point to its tab's fragment, 544 and 558 both to outline; an unlisted id falls
     * back to current. The result is null for a tab never opened.
     */
    private T02Fragment fragmentForDp(int dp) {
        switch (dp) {
            case 563: return cellphoneFragment;
            case 564: return helmetFragment;
            case 565: return animalFragment;
            case 566: return decibelFragment;
            case 545: return carFragment;
            case 546: return bikeFragment;
            case 505: return moveFragment;
            case 556: return cryFragment;
            case 558:
            case 544: return outLineFragment;
            default: return current;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops DPManager from calling back into the destroyed activity.
        DPManager.get().removeDpCallback(this);
    }

    @Override
    public void onDpCallback(DP.MHeader header) {
        // A seq not in the set belongs to another caller or was already handled.
        if (!querySeqs.remove(header.seq)) return;
        // 20201 carries a single data point reply; only a map with exactly one key is handled, and
        // any other size is ignored.
        if (header.mId == 20201) {
            try {
                DP.QueryDPRsp rsp = MsgPackUtils.unpack(header.source, DP.QueryDPRsp.class);
                int dp = 0;
                ArrayList<MessageMapper.DPHeader> msgs = new ArrayList<>();
                if (rsp.map.size() == 1) {
                    Iterator<Integer> keys = rsp.map.keySet().iterator();
                    dp = keys.next();
                    Iterator<DP.MapArray> iterator = rsp.map.values().iterator();
                    while (iterator.hasNext()) {
                        for (DP.DPValue item : iterator.next()) {
                            msgs.add(new MessageMapper.DPHeader(dp, item.version, item.value));
                        }
                    }
                    T02Fragment target = fragmentForDp(dp);
                    if (msgs.size() == 0) {
                        // Empty reply: shows the target's empty view unless it is an outline reply
                        // after its sibling already brought messages. Example: 544 returns 3 items
                        // and sets the flag, then 558 returns none, and the list stays visible.
                        if (target != null && !((dp == 544 || dp == 558) && outlineHasMsgs)) target.setEmptyView(true);
                        return;
                    }
                    if (dp == 544 || dp == 558) outlineHasMsgs = true;
                    if (target != null) target.setEmptyView(false);
                    // Dispatches through the tab's own field, not target; for an id outside these
                    // cases nothing is dispatched, though target's empty view was already cleared.
                    switch (dp) {
                        case 563:
                            cellphoneFragment.dispatchMessage(msgs);
                            break;
                        case 564:
                            helmetFragment.dispatchMessage(msgs);
                            break;
                        case 565:
                            animalFragment.dispatchMessage(msgs);
                            break;
                        case 566:
                            decibelFragment.dispatchMessage(msgs);
                            break;
                        case 545:
                            carFragment.dispatchMessage(msgs);
                            break;
                        case 546:
                            bikeFragment.dispatchMessage(msgs);
                            break;
                        case 505:
                            moveFragment.dispatchMessage(msgs);
                            break;
                        case 556:
                            cryFragment.dispatchMessage(msgs);
                            break;
                        case 558:
                        case 544:
                            outLineFragment.dispatchMessage(msgs);
                            break;
                    }
                }
            } catch (IOException e) {
                Log.d(TAG, "onDpCallback: 20201 消息解析错误" + header.mId + " " + e.getMessage());
            }
        } else if (header.mId == 20209) {
            try {
                MessageMapper.QueryDpListRsp rsp = MsgPackUtils.unpack(header.source, MessageMapper.QueryDpListRsp.class);
                if (rsp == null || rsp.resultList == null || rsp.resultList.size() == 0) {
                    allFragment.setEmptyView(true);
                    return;
                }
                allFragment.setEmptyView(false);
                allFragment.dispatchMessage(rsp.resultList);
            } catch (IOException e) {
                Log.d(TAG, "onDpCallback: 20209 消息解析错误" + header.mId + "  " + e.getMessage());
            }
        }
    }
}
