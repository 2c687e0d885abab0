/*
 * Local search screen: it reads a search type, person type, mode and optional keyword from the
 * launching intent, builds one of two result adapters, and runs a search when the keyboard's
 * search action fires or when a keyword arrives with a mode. Person searches go to
 * FaceManagerPresenter, and results come back through the FaceManagerView callbacks, which refill
 * personResult. Device searches run at once over DevicePropsManager's scene list and fill
 * sceneResult and deviceResult. initView must run before any search, because it creates the
 * adapter that the search methods notify.
 */
package com.talririo.smartcall.activity.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.ai.FaceOperationPresenter;
import com.talririo.smartcall.activity.facemanager.FaceManagerPresenter;
import com.talririo.smartcall.activity.facemanager.FaceManagerProvider;
import com.talririo.smartcall.adapter.SearchResultAdapter;
import com.talririo.smartcall.adapter.SearchResultAdapters;
import com.talririo.smartcall.base.RootActivity;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.SoftkeyboardUtils;
import com.talririo.smartcall.widget.SearchListDecoration;
import com.talririo.smartcall.widget.SearchListTitleDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地搜索界面
 * 1 根据类型（人员，设备）搜索相关的 区域（地址）
 * 2 根据搜索体模糊匹配 cid
 */
public class SearchActivity extends RootActivity implements FaceManagerPresenter.FaceManagerView {
    @BindView(R.id.search_icon)
    ImageView searchIcon;
    @BindView(R.id.search_input)
    EditText searchInput;
    @BindView(R.id.cancle_btn)
    TextView cancleBtn;
    @BindView(R.id.result_list)
    RecyclerView resultList;
    @BindView(R.id.empty_tips)
    TextView empty;
    @BindView(R.id.clear_icon)
    ImageView clearIcon;

    private static final String TAG = SearchActivity.class.getSimpleName();

    /**
     * 搜索类型
     */
    public static final String SEARCH_TYPE = "search_type";
    /**
     * Used both as the intent extra key and as the default value of person_type when that extra is
     * absent.
     */
    public static final String PERSON_TYPE = "VIP";

    public static final String DEVICE = "device";//关键字搜索摄像机列表
    public static final String PERSON = "person";
    public static final String ACCESS_CONTROL = "access_control";

    public  static final String MODE_KEY = "mode_key";



    /**
     * Stays SEARCH_ALL unless the intent carries a non-empty MODE_KEY; it decides which matches
     * searchDevice collects and is also passed to SearchResultAdapter.
     */
    private String searchMode = SEARCH_ALL;

    /**
     * 搜索关键字
     */
    public static final String SEARCH_KEY = "search_key";
    /**
     * SEARCH_DEVICE 只搜索窗口名或cid
     * SEARCH_LOCATION 只搜索场景名
     * SEARCH_ALL 搜索窗口名，cid和场景名
     */
    public static final String SEARCH_DEVICE = "search_device";
    public static final String SEARCH_LOCATION = "search_location";
    public static final String SEARCH_ALL = "search_all";
    private String type = "";
    private String person_type = "";


    /**
     * 搜索结果
     */
    private List<FaceOperationPresenter.Person> personResult = new ArrayList<>();
    /**
     * These lists and personResult are handed to the adapters by reference in initView, so every
     * search clears and refills them in place; assigning a new list would leave the adapter
     * showing the old one.
     */
    private List<MsgSceneData> sceneResult = new ArrayList<>();
    private List<MsgCidData> deviceResult = new ArrayList<>();

    /**
     * Only one of these two adapters is created in initView, chosen by type; the other stays null
     * and must not be notified.
     */
    private SearchResultAdapter searchResultAdapter;
    private SearchResultAdapters searchResultAdapters;
    private FaceManagerPresenter mPresenter;
    private FaceManagerProvider managerProvider;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        managerProvider = new FaceManagerProvider();
        mPresenter = new FaceManagerPresenter(this, managerProvider,this);
        // With no SEARCH_TYPE extra the screen searches devices; any value other than PERSON also
        // takes the device path.
        type =getIntent().getStringExtra(SEARCH_TYPE)==null?DEVICE:getIntent().getStringExtra(SEARCH_TYPE);
        person_type = getIntent().getStringExtra(PERSON_TYPE)==null?PERSON_TYPE:getIntent().getStringExtra(PERSON_TYPE);
        String key = getIntent().getStringExtra(MODE_KEY);
        if(!TextUtils.isEmpty(key)) searchMode = key;
        initView();
        // A preset keyword from SEARCH_KEY is searched only when MODE_KEY is non-empty; SEARCH_KEY
        // alone is ignored.
        if(!TextUtils.isEmpty(key)){
            searchMode = key;
            String content = getIntent().getStringExtra(SEARCH_KEY);
            if(!TextUtils.isEmpty(content)){
                searchInput.setText(content);
                searchLocalByKey(content);
                // The results are already shown, so the keyboard is closed.
                SoftkeyboardUtils.closeInoutDecorView(this);
            }
        }
    }

    @Override
    public void onFirstLoadFaceManagerList() {
    }

    @Override
    public void onReceiveFaceManagerList(FaceOperationPresenter.BodyHeader bodyHeader) {
        // Both response types carry a person list; each response replaces the whole list, and the
        // empty tip shows when it has no entries.
        if (bodyHeader instanceof FaceOperationPresenter.ListPersonBody) {
            personResult.clear();
            personResult.addAll(((FaceOperationPresenter.ListPersonBody) bodyHeader).data);
            empty.setVisibility(personResult.size() != 0? View.GONE : View.VISIBLE);
            searchResultAdapters.notifyDataSetChanged();
        } else if (bodyHeader instanceof FaceOperationPresenter.ListCameraPersonBody) {
            personResult.clear();
            personResult.addAll(((FaceOperationPresenter.ListCameraPersonBody) bodyHeader).data);
            empty.setVisibility(personResult.size() != 0? View.GONE : View.VISIBLE);
            searchResultAdapters.notifyDataSetChanged();
        }
    }

    @Override
    public void onEmptyFaceManagerList() {
        // personResult was already cleared in searchPerson, so only the tip needs showing.
        empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFaceManagerListTimeout() {

    }

    @Override
    public void onBadNetwork() {

    }

    @Override
    public void onOperateSuccess( List<Integer> op) {

    }

    @Override
    public void onFaceDeleteSuccess( List<Integer> op) {

    }

    @Override
    public void onFaceDeleteFailed() {

    }
    private void initView() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //修改回车键功能
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The key is trimmed, so a blank entry is consumed by returning true without
                    // searching and the keyboard stays open.
                    String key = searchInput.getText().toString().trim();
                    if(TextUtils.isEmpty(key)){
                        return true;
                    }
                    Log.d(TAG, "onEditorAction: search begin ==> key" + key);
                    searchLocalByKey(key);
                    SoftkeyboardUtils.closeInoutDecorView(SearchActivity.this);
                    return true;
                }
                // Other editor actions return false so the default handling still applies.
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This follows every text change, including the one made by the clear icon, so the
                // icon hides itself once the field is empty.
                clearIcon.setVisibility(TextUtils.isEmpty(s)?View.GONE:View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // PERSON gets the person adapter with a title decoration. Every other type gets the scene
        // and device adapter, with type 2 for ACCESS_CONTROL and 1 otherwise.
        if (type.equals(PERSON)) {
            searchResultAdapters = new SearchResultAdapters(personResult, this);
            resultList.setLayoutManager(new LinearLayoutManager(this));
            resultList.addItemDecoration(new SearchListTitleDecoration(this,person_type));
            resultList.setAdapter(searchResultAdapters);
        } else {
            searchResultAdapter = new SearchResultAdapter(sceneResult, deviceResult, searchMode, this);
            if (type.equals(ACCESS_CONTROL)) {
                searchResultAdapter.setType(2);
            } else {
                searchResultAdapter.setType(1);
            }
            resultList.setLayoutManager(new LinearLayoutManager(this));
            resultList.addItemDecoration(new SearchListDecoration(this));
            resultList.setAdapter(searchResultAdapter);
        }

        // A touch on the list closes the keyboard; returning false lets scrolling and item clicks
        // go on as usual.
        resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SoftkeyboardUtils.closeInoutDecorView(SearchActivity.this);
                return false;
            }
        });
    }


    /**
     * search_icon matches no case below, so clicking it has no effect.
     */
    @OnClick({R.id.search_icon, R.id.cancle_btn, R.id.clear_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancle_btn:
                finish();
                break;
            case R.id.clear_icon:
                // Only the text is cleared; the current results stay on screen until the next
                // search.
                searchInput.setText("");
                break;
        }
    }


    /**
     * 点击搜索，显示搜索结果
     *
     * @param key
     */
    private void searchLocalByKey(String key) {
        if (type.equals(PERSON)) {
            searchPerson(key,-1);
        } else {
            searchDevice(key);
        }
    }


    /**
     * 搜索人脸列表
     * @param key
     * @param method
     */
    private void searchPerson(String key,int method){
        // Old results are cleared and shown as gone before the request, which answers later
        // through onReceiveFaceManagerList or onEmptyFaceManagerList.
        personResult.clear();
        searchResultAdapters.notifyDataSetChanged();
        mPresenter.loadFaceManagerList(0,key);
    }


    /**
     * 搜索设备
     *
     * @param name
     */
    private void searchDevice(String name) {
        // Scene names and device aliases or cids are matched with String.contains, a
        // case-sensitive substring test.
        sceneResult.clear();
        deviceResult.clear();
        List<MsgSceneData> sd = new ArrayList<>();
        List<MsgCidData> cids = new ArrayList<>();
        for (MsgSceneData msgSceneData : DevicePropsManager.getInstance().getSceneDataList()) {
            // In SEARCH_DEVICE mode scenes are never collected, but their devices are still
            // scanned.
            if (msgSceneData.scene_name.contains(name) && !SEARCH_DEVICE.equals(searchMode)) {
                sd.add(msgSceneData);
            }
            // In SEARCH_LOCATION mode only scene names are checked, so device lists are skipped.
            if(SEARCH_LOCATION.equals(searchMode)) continue;
            List<MsgCidData> mds = msgSceneData.getCidDataCompat();
            if (mds == null || mds.size() == 0) continue;

            for (MsgCidData md : mds) {
                if (md.alias.contains(name) || md.cid.contains(name)) {
                    cids.add(md);
                }
            }
        }
        // Truncation applies only in SEARCH_ALL; the other modes show every match.
        if(SEARCH_ALL.equals(searchMode)){
            if(sd.size()>3){
                //若搜索结果多于3个，取3条展示，并且展示"查看更多"，点进去展示所有
                int size = sd.size();
                // sd becomes a view of the first three items. The add below inserts into the
                // backing list at index 3, so the view grows to four. For example, with 5 matches
                // the shown list is three scenes plus one entry with scene_id -1, the keyword as
                // name and vid 5.
                sd =  sd.subList(0, 3);
                MsgSceneData msgSceneData = new MsgSceneData();
                msgSceneData.scene_id = -1;
                msgSceneData.scene_name = name;
                msgSceneData.vid = size;
                sd.add(msgSceneData);
            }

            if(cids.size()>3){
                int size = cids.size();
                cids = cids.subList(0,3);
                // The extra device entry is marked by os -1, carries the keyword in cid and the
                // full match count in err.
                MsgCidData msgCidData = new MsgCidData();
                msgCidData.err = size;
                msgCidData.cid = name;
                msgCidData.os = -1;
                cids.add(msgCidData);
            }
        }

        sceneResult.addAll(sd);
        deviceResult.addAll(cids);
        // The empty tip shows only when neither list has any entry.
        empty.setVisibility(sceneResult.size() == 0 && deviceResult.size() == 0? View.VISIBLE : View.GONE);
        searchResultAdapter.notifyDataSetChanged();
    }

}
