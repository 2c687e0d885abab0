/*
 * Lets the user choose which object types a device's AI recognition handles, from a three-column
 * grid of selectable items. onCreate binds views and reads the device info. It then builds and
 * fills the adapter in initView, and only after that applies the incoming KEY_AI_OBJECTS array in
 * initObjectDetect, because selecting needs the items present. Pressing back runs calculateDiff.
 * That turns the adapter's selected positions into type values and returns them as a result only
 * when they differ from what came in.
 */
package com.talririo.smartcall.activity.video.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.shellutils.ListUtils;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.entity.AISelectionItem;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.DensityUtil;
import com.talririo.smartcall.utils.MtaManager;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DeviceAIRecognitionActivity extends BaseActivity {
    @BindView(R.id.rv_ai_selection)
    RecyclerView rv_AISelectionList;
    private Context ctx;
    private int[] objectDetect;//智能云识别支持的种类,int数组
    private MsgCidData info;

    /**
     * Evaluated when the activity object is constructed, before onCreate, so the context from
     * ContextUtils must already exist. Entries with type -1 are empty placeholders.
     */
    private AISelectionItem prefabObjs[] = new AISelectionItem[]{
            new AISelectionItem(1, R.drawable.icon_people_hl, R.drawable.icon_people, ContextUtils.getContext().getString(R.string.AI_HUMAN)),
            new AISelectionItem(-1),

    };
    FastItemAdapter<AISelectionItem> itemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ai_recognition);
        ButterKnife.bind(this);
        ctx = this;
        setTitle(R.string.SETTING_SECURE_AI);
        // A missing extra falls back to an empty MsgCidData, so the tracking call below can still
        // read info.os.
        info = (MsgCidData) getIntent().getSerializableExtra("CIDINFO");
        if (info == null) {
            info = new MsgCidData();
            DswLog.ex("mInfo==null");
        }

        MtaManager.trackCustomEvent(this, "Safety_AI", "osType", "" + info.os);

        initView();
        initObjectDetect();
    }

    @Override
    public void onBackPressed() {
        calculateDiff();
        super.onBackPressed();
    }

    /**
     * Copies both arrays into lists. It returns the new array under KEY_AI_OBJECTS with RESULT_OK
     * when the counts differ or ListUtils.getDiff reports entries; otherwise no result is set
     * here.
     */
    private void calculateDiff() {
        int[] newSelection = getSelection();
        List<Integer> oldList = new ArrayList<>(objectDetect.length);
        List<Integer> newList = new ArrayList<>(newSelection.length);
        for (int i : objectDetect) {
            oldList.add(i);
        }
        for (int i : newSelection) {
            newList.add(i);
        }
        if (oldList.size() != newList.size() || ListUtils.getDiff(oldList, newList).size() != 0) {//选择项设置变更了
            newSelection = getSelection();
            setResult(RESULT_OK, new Intent().putExtra("KEY_AI_OBJECTS", newSelection));
        }
    }

    private int[] getSelection() {
        // getSelections yields adapter positions, not types, so each is mapped back to its item's
        // objType. The array order follows the set's iteration order.
        Set<Integer> ai_select = itemAdapter.getSelections();
        int[] ai_arr = new int[ai_select.size()];
        Object[] posArr = ai_select.toArray();
        for (int i = 0; i < posArr.length; i++) {
            ai_arr[i] = itemAdapter.getItem((int) posArr[i]).objType;
        }
        return ai_arr;
    }

    private void initView() {
        itemAdapter = new FastItemAdapter<>();

        // Multi-select with deselection lets any number of items, including none, be chosen.
        // selectWithItemUpdate refreshes an item's view when its selected state changes.
        itemAdapter.withSelectable(true);
        itemAdapter.withMultiSelect(true);
        itemAdapter.withAllowDeselection(true);
        itemAdapter.withSelectWithItemUpdate(true);
        itemAdapter.withUseIdDistributor(true);


        // Sends a tracking event with the item's type when the item is selected at click time;
        // returning false leaves the click unconsumed.
        itemAdapter.withOnClickListener(new FastAdapter.OnClickListener<AISelectionItem>() {
            @Override
            public boolean onClick(View v, IAdapter<AISelectionItem> adapter, AISelectionItem item, int position) {
                if (item.isSelected()) {
                    MtaManager.trackCustomEvent(DeviceAIRecognitionActivity.this, "Safety_AI", "AiRecognitions", String.valueOf(item.objType));
                }
                return false;
            }
        });


        // This column count of 3 must match the 3 used in getAlignedList and SpaceItemDecoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ctx, 3);
        rv_AISelectionList.setLayoutManager(gridLayoutManager);
        rv_AISelectionList.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(ctx, 1)));
        rv_AISelectionList.setAdapter(itemAdapter);

        itemAdapter.add(getAlignedList());

    }

    /**
     * Each stored value is passed to getPosition, and the item at that position is selected. A
     * missing extra becomes an empty array so calculateDiff can still read its length.
     */
    private void initObjectDetect() {
        objectDetect = getIntent().getIntArrayExtra("KEY_AI_OBJECTS");
        if (objectDetect == null) objectDetect = new int[0];
        for (int i : objectDetect) {
            itemAdapter.select(itemAdapter.getPosition(i));
        }

    }


    /**
     * Pads the list with placeholders to a multiple of three so the last grid row is full. With 2
     * prefab items, 2 % 3 = 2 and aligned = 2 + 1 = 3, which adds one -1 item; with 3 items
     * nothing is added.
     */
    private List<AISelectionItem> getAlignedList() {
        List<AISelectionItem> aisl = new ArrayList<>();
        int arrSize = prefabObjs.length;
        int subSize = arrSize % 3;
        int aligned = subSize == 0 ? arrSize : (arrSize + (3 - subSize));
        for (int i = 0; i < aligned; i++) {
            if (i < prefabObjs.length) {
                aisl.add(prefabObjs[i]);
            } else {
                aisl.add(new AISelectionItem(-1));
            }
        }
        return aisl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Spacing for the three-column grid: the first row gets top space, every item gets bottom
     * space, and only columns 0 and 1 get right space. For example, position 4 (row 1, column 1)
     * gets bottom and right space.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int postion = parent.getChildLayoutPosition(view);
            if (postion / 3 == 0) {
                outRect.top = space;
            }
            outRect.bottom = space;
            if (postion % 3 != 2) {
                outRect.right = space;
            }
        }
    }
}
