/*
 * Binds a camera's message history into a multi-type RecyclerView list, with one row layout for
 * alarm rows with a picture, one for plain text rows and one for SD card rows. setData loads or
 * appends pages and records the Activity used for strings and navigation. convert binds each row:
 * initView fills the shared view fields, then a per-message handler unpacks the msgpack payload,
 * builds signed image URLs through OssHelper and sets the text. Binding the last row calls the
 * load-more callback. A parallel selectState array drives delete mode, select-all and the list of
 * entries to delete.
 */
package com.talririo.smartcall.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.GlideUrl;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talririo.jiafeigou.R;
import com.talririo.publicApi.Constants;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.smartcall.activity.main.WebPlayerActivity;
import com.talririo.smartcall.activity.message.MessagePicturesActivity;
import com.talririo.smartcall.activity.message.MessageProvider;
import com.talririo.smartcall.activity.message.PanoramicActivity;
import com.talririo.smartcall.activity.video.HistoryVideoActivity;
import com.talririo.smartcall.activity.video.setting.DeviceSettingActivity;
import com.talririo.smartcall.entity.JFGDevices;
import com.talririo.smartcall.entity.msg.MessageMapper;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgData;
import com.talririo.smartcall.listener.LoadmoreCallback;
import com.talririo.smartcall.oss.OssHelper;
import com.talririo.smartcall.utils.DecimalUtil;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.widget.SmartPlayer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.msgpack.type.Value;

public class MessageDetailsAdapter extends BaseMultiItemQuickAdapter<MessageMapper.DPHeader, BaseViewHolder> {
    /**
     * Set only by setData. Every string lookup and screen launch goes through it, so setData must
     * run before any row binds.
     */
    Activity activity;
    /**
     * These view fields are reassigned by initView on every bind and then read by the helper
     * methods in that same bind. They always point at the row bound most recently.
     */
    CheckBox select;
    View timeLine;
    View devideView;
    ImageButton look;
    Context mContext;
    ImageView itemMsgdetailPic;
    TextView itemMsgdetailTime, monthTv, tempDegree;
    TextView tvMsgItem;
    RelativeLayout picLayout;
    SmartPlayer smartPlayer;

    /**
     * Stored by setData and passed to the player and the picture screens as the cloud album flag.
     */
    private boolean isCloudOpened;

    /**
     * One slot per entry in data: 1 means checked, 0 means unchecked. It is reallocated by
     * setData, updateMode and deleteSucess so that its length follows data.size().
     */
    private int[] selectState;
    private OnItemSelectStateListener onItemSelectStateListener;
    LoadmoreCallback callback;
    /**
     * Device id. It is used in image paths, device lookups and extras for the screens launched
     * from a row.
     */
    String cid = "";
    /**
     * Looked up once from the cid. It decides the panoramic URL handling and is handed to
     * SmartPlayer.
     */
    int os;
    /**
     * 报警图片默认为1张
     */
    int picnumber = 1;
    /* 第一条数据 */
    private int fistMsgposition = -1;
    /**
     * Rebuilt on each panoramic alarm bind. The same list object is captured by that row's click
     * handler.
     */
    private List<String> urlList = new ArrayList<>();
    /**
     * Selects which device constant setData passes to MessageProvider.
     */
    boolean hasFaceDetect = false;
    /**
     * The list that initView, getDelete and deleteSucess index by adapter position.
     */
    private List<MessageMapper.DPHeader> data = new ArrayList<>();

    /**
     * Registers the three layouts under item types 1, 2 and 3. The values returned by each
     * DPHeader's getItemType must use these numbers, or the row has no layout.
     */
    public MessageDetailsAdapter(List<MessageMapper.DPHeader> data, String cid, int picnumber) {
        super(data);
        this.data = data;
        this.cid = cid;
        this.os = DevicePropsManager.getInstance().getOsByCid(cid);
        this.hasFaceDetect = DeviceParamUtil.hasFaceRecognitionSwitch(os);
        this.picnumber = picnumber;
        addItemType(1, R.layout.message_alarm_item_layout); //报警一类
        addItemType(2, R.layout.message_text_item_layout); //只有文字内容
        addItemType(3, R.layout.message_text_item_sd_layout); //只有文字内容，sd卡相关
    }

    public void setLoadmoreCallback(LoadmoreCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MessageMapper.DPHeader item) {
        // Without a load-more callback, no row content is bound at all. setLoadmoreCallback must
        // therefore be called before the list shows.
        if (callback == null) return;
        // Each time the last row is bound, another page is requested. Rebinding that row requests
        // again.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            callback.loadmore();
        }
        mContext = helper.itemView.getContext();
        DswLog.i("all fragment dpId is:" + item.msgId);
        // Each case calls initView first, because the handlers below read the view fields it
        // assigns.
        switch (item.getItemType()) {
            case 1:
                initView(helper, item, 1);
                // For 565 and 566 the warning text set here is replaced inside alarmDetect. For
                // 505 it stays. Alarm ids not listed bind only the common fields from initView.
                switch (item.msgId) {
                    case 401://NOTE 来电
                        // bellMsg declares IOException from unpacking. It is logged here so that
                        // one bad payload does not stop binding.
                        try {
                            bellMsg(helper, item);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 505:
                    case 565:
                    case 566:
                        tvMsgItem.setText(activity.getString(R.string.MSG_WARNING));
                        alarmDetect(helper, item);
                        break;
                    case 556:
                        tvMsgItem.setText(activity.getString(R.string.Crying));
                        alarmDetect(helper, item);
                        break;
                    case 544:
                    case 558:
                        humanDetect(helper, item);
                        break;
                    case 545:
                        alarmDetect(helper, item);
                        break;
                    case 526:
                        aiFaceDetect(helper, item);
                        break;
                    case 563:
                    case 564:
                        humanDetect(helper, item);
                        break;
                    default:
                        break;
                }
                break;

            case 2:
                initView(helper, item, 2);
                //单纯文字内容
                try {
                    // Any unpack failure is logged and leaves the text as it was. Ids other than
                    // these three set no text.
                    switch (item.msgId) {
                        case 219:     //绑定
                            tvMsgItem.setText(activity.getString(R.string.MSG_BIND));
                            break;
                        case 603:    //分享
                            // For 603 the payload carries the account and a share flag, which
                            // picks the share or unshare wording.
                            MessageMapper.DevAccountShare shareAccount = MsgPackUtils.unpack(item.bytes, MessageMapper.DevAccountShare.class);
                            tvMsgItem.setText(activity.getString(shareAccount.isShare ? R.string.MSG_SHARE : R.string.MSG_UNSHARE, shareAccount.account));
                            break;
                        case 527://人脸识别自拍成功
                            // For 527 the payload is a single string, inserted into the success
                            // message.
                            String faceSucess = MsgPackUtils.unpack(item.bytes, String.class);
                            tvMsgItem.setText(activity.getString(R.string.SUCCESS_REGFACE, faceSucess));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                // For type 3 rows, initView assigns the look button that sdCardMsg configures.
                initView(helper, item, 3);
                sdCardMsg(helper, item);
                break;
        }
    }

    /**
     * Assigns the shared view fields for a row of the given type, then sets the common parts:
     * icon, delete-mode checkbox, month header, timeline, divider and time.
     */
    private void initView(BaseViewHolder helper, MessageMapper.DPHeader item, int type) {
        switch (type) {
            case 1:
                //1 报警类
                picLayout = helper.getView(R.id.piclayout);
                smartPlayer = helper.getView(R.id.smart_player);
                look = helper.getView(R.id.look);
                tempDegree = helper.getView(R.id.temp_degree);
                // Cleared on every alarm bind so a reused row never keeps an old temperature. Only
                // aiFaceDetect fills it again.
                tempDegree.setText("");
                break;
            case 2:
                //2 文本内容类
                break;
            case 3:
                //3 sd卡相关
                look = helper.getView(R.id.look);
                break;

        }
        //通用类
        tvMsgItem = helper.getView(R.id.tv_msg_item);
        monthTv = helper.getView(R.id.month_tv);
        itemMsgdetailTime = helper.getView(R.id.item_msgdetail_time);
        itemMsgdetailPic = helper.getView(R.id.item_msgdetail_pic);
        select = helper.getView(R.id.select);
        timeLine = helper.getView(R.id.time_line);
        devideView = helper.getView(R.id.device_view);

        // The icon depends only on msgId. bellMsg may replace it afterwards depending on the
        // answer state.
        itemMsgdetailPic.setImageResource(getIconByid(item.msgId));

        // The position is captured as final so that the checkbox listener writes to the slot of
        // the row it was created for.
        final int position = helper.getAdapterPosition();

        itemMsgdetailPic.setVisibility(isDeleteMode ? View.INVISIBLE : View.VISIBLE);
        select.setVisibility(isDeleteMode ? View.VISIBLE : View.INVISIBLE);
        if (isDeleteMode) {
            // The old listener is removed first. Otherwise setChecked on a reused row would fire
            // it and overwrite another position's slot.
            select.setOnCheckedChangeListener(null);
            // This needs selectState to hold at least as many slots as rows. setData and
            // updateMode size it to data.size().
            int selectstate = selectState[position];
            select.setChecked(selectstate == 1);
            select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectState[position] = isChecked ? 1 : 0;
                    checkSelect(isChecked);
                }
            });
        }

        // A month header is shown on the first row and wherever the month differs from the
        // previous row. For example, rows in months A, A, B show the header on rows 0 and 2 only.
        if (position == 0) {
            monthTv.setVisibility(View.VISIBLE);
            monthTv.setText(item.getMonthStr(activity));
        } else {
            if (TextUtils.equals(item.getMonthStr(activity), data.get(position - 1).getMonthStr(activity))) {
                monthTv.setVisibility(View.GONE);
            } else {
                monthTv.setVisibility(View.VISIBLE);
                monthTv.setText(item.getMonthStr(activity));
            }
        }

        // The timeline joins this row to the next one only when both are in the same month.
        // Otherwise a divider ends the month group. The last row shows neither line.
        if (position == getItemCount() - 1) {
            timeLine.setVisibility(View.INVISIBLE);
        } else {
            boolean same = TextUtils.equals(item.getMonthStr(activity), data.get(position + 1).getMonthStr(activity));
            if (same) {
                timeLine.setVisibility(View.VISIBLE);
                devideView.setVisibility(View.GONE);
            } else {
                timeLine.setVisibility(View.INVISIBLE);
                if (position != getItemCount() - 1) {
                    devideView.setVisibility(View.VISIBLE);
                }
            }
        }

        // version is read as milliseconds and shown as hours and minutes.
        itemMsgdetailTime.setText(mSimpleDateFormat.format(new Date(item.version)));

        itemMsgdetailPic.setImageResource(getIconByid(item.msgId));
    }

    /**
     * SD卡 消息
     */
    private void sdCardMsg(BaseViewHolder helper, MessageMapper.DPHeader item) {
        // Both payload formats are mapped onto one summary with a card flag and an error code, and
        // the text is chosen from that summary.
        try {
            MessageMapper.DPSdcardSummary sdcard = null;
            // Message 204 uses a different payload layout. Its card flag and error field are
            // copied into a new summary so that the branches below stay the same.
            if (item.msgId == 204) { //android自拍设备sd卡状态
                MessageMapper.NewSdcardMsg sdcard1 = MsgPackUtils.unpack(item.bytes, MessageMapper.NewSdcardMsg.class);
                sdcard = new MessageMapper.DPSdcardSummary();
                sdcard.errCode = sdcard1.sd_error;
                sdcard.hasSdcard = sdcard1.hasSdcard;
            } else {
                sdcard = MsgPackUtils.unpack(item.bytes, MessageMapper.DPSdcardSummary.class);
            }
            // There are three outcomes. A card with a nonzero error code shows the first text and
            // an action button. A card with code 0 shows the normal text. No card shows the absent
            // text.
            if (sdcard.hasSdcard) {
                if (sdcard.errCode != 0) {
                    tvMsgItem.setText(activity.getResources().getString(R.string.MSG_SD_ON_1));
                    look.setImageResource(R.drawable.message_init_sdcard);
                    look.setVisibility(View.VISIBLE);
                    // The button opens device settings for this cid. It does nothing if the device
                    // is no longer in the device list.
                    look.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MsgCidData info = JFGDevices.getInstance().getDeviceInfoByCid(cid);
                            if (info == null) return;
                            activity.startActivity(new Intent(activity, DeviceSettingActivity.class).putExtra("CIDINFO", info.cid));
                        }
                    });
                } else {
                    tvMsgItem.setText(activity.getResources().getString(R.string.MSG_SD_ON));
                    look.setVisibility(View.GONE);
                }
            } else {
                tvMsgItem.setText(activity.getResources().getString(R.string.MSG_SD_OFF));
                look.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a doorbell call with a thumbnail built from the call time, and sets the answered or
     * missed text and icon.
     */
    private void bellMsg(BaseViewHolder helper, MessageMapper.DPHeader item) throws IOException {
        MessageMapper.DPIDBellCallMsg callData = MsgPackUtils.unpack(item.bytes, MessageMapper.DPIDBellCallMsg.class);
        if (callData == null) return;
        // The path has no picture suffix. For cid "abc" and time 100 it is "abc/100.jpg", signed
        // for the call's region type.
        GlideUrl imageUrl = OssHelper.applySinger(callData == null ? -1 : callData.regionType, getImagePathForT02(cid, callData.time + ""));
        // setLookListener must run before the player starts, because it reads the look field for
        // this row.
        setLookListener(item);
        initSmartPlayer(picLayout, smartPlayer, imageUrl, helper.getAdapterPosition(), item, null);
        DswLog.i("401 glideurl is:" + imageUrl.toStringUrl());
        // 0 means not answered and 1 means answered. Each replaces the icon set by initView. Other
        // values leave the text unset.
        switch (callData.isOk) {
            case 0:
                tvMsgItem.setText(activity.getString(R.string.DOOR_UNCALL));
                itemMsgdetailPic.setImageResource(R.drawable.message_icon_notanswer);
                break;
            case 1:
                tvMsgItem.setText(activity.getString(R.string.DOOR_CALL));
                itemMsgdetailPic.setImageResource(R.drawable.message_icon_answer);
                break;
            default:
                break;
        }
    }

    //ai人脸识别自拍模型
    private void aiFaceDetect(BaseViewHolder helper, MessageMapper.DPHeader item) {
        // The payload is unpacked as a generic msgpack Value and then decoded into the AI message
        // by hand.
        Value obj = MsgPackUtils.unpackValue(item.bytes);
        MessageMapper.DPCameraAIWarmMsg dpcameraAIWarmMsg = new MessageMapper.DPCameraAIWarmMsg();
        // The prefix comes from the format string with an empty argument. Detected names are
        // appended to it.
        StringBuilder builder = new StringBuilder(activity.getString(R.string.DETECTED_AI_alarm, ""));
        dpcameraAIWarmMsg.unpack(obj);
        setLookListener(item);
        GlideUrl imageUrl = OssHelper.applySinger(dpcameraAIWarmMsg.regionType, getImagePath(cid, String.valueOf(dpcameraAIWarmMsg.time)));
        // With no persons, the prefix is dropped and the plain warning text is shown instead.
        if (dpcameraAIWarmMsg.persons.size() == 0) {
            builder.delete(0, builder.length());
            //陌生人--->无人脸
            builder.append(activity.getString(R.string.MSG_WARNING));
        } else {
            // Only the first person's temperature is shown, and 0 means there is no reading.
            float temp = dpcameraAIWarmMsg.persons.get(0).Temperature;
            if (temp != 0) {
                boolean isFahrenheit = PreferenceUtil.getTempeartureUnit();
                if (isFahrenheit) {
                    // Fahrenheit is computed as 1.8 × C + 32. For example, 37.3 becomes 99.14
                    // before DecimalUtil formats it.
                    tempDegree.setText("(" + activity.getResources().getString(R.string.temperature) + ":" + DecimalUtil.decimalformat(1.8f * temp + 32) + "℉)");
                } else {
                    tempDegree.setText("(" + activity.getResources().getString(R.string.temperature) + ":" + DecimalUtil.decimalformat(temp) + "℃)");
                }
                // The color threshold is always tested on the Celsius value, whatever unit is
                // shown: 37.3 or more is red, lower is light green.
                if (((temp > 37.3f) || (temp == 37.3f))) {
                    tempDegree.setTextColor(activity.getResources().getColor(R.color.red));
                } else {
                    tempDegree.setTextColor(activity.getResources().getColor(R.color.light_green));
                }
            } else {
                tempDegree.setText("");
            }
            //人脸拼接
            String name = dpcameraAIWarmMsg.persons.get(0).name;
            if (TextUtils.isEmpty(name)) {
                //陌生人
                name = activity.getString(R.string.MESSAGES_STRANGER);
            }
            builder.append(name);
            for (int i = 1; i < dpcameraAIWarmMsg.persons.size(); i++) {
                builder.append(",");
                name = dpcameraAIWarmMsg.persons.get(i).name;
                if (TextUtils.isEmpty(name)) {
                    //陌生人
                    name = activity.getString(R.string.MESSAGES_STRANGER);
                }
                builder.append(name);
            }
        }
        tvMsgItem.setText(builder.toString());
        // The player is set up after the text so that the row is complete before loading starts.
        initSmartPlayer(picLayout, smartPlayer, imageUrl, helper.getAdapterPosition(), item, null);
        DswLog.i(" 526 glideurl is:" + imageUrl);
    }

    /**
     * Handles the generic alarm, crying, vehicle, animal and sound messages. It builds the
     * thumbnail URL, collects the panoramic picture URLs and sets the text by message id.
     */
    private void alarmDetect(BaseViewHolder helper, MessageMapper.DPHeader item) {
        try {
            MessageMapper.DPAlarm dpAlarm = MsgPackUtils.unpack(item.bytes, MessageMapper.DPAlarm.class);
            // A payload that cannot be unpacked into an alarm leaves the row with only the common
            // fields.
            if (dpAlarm == null) return;
            setLookListener(item);
            GlideUrl imageUrl;
            final int dir_type = dpAlarm.dir_type;
            // The picture count is capped by the constructor's picnumber. For example, picnumber 3
            // and fileIndex 2 gives 2 pictures.
            int real_indexIndex = Math.min(picnumber, dpAlarm.fileIndex);
            if (DeviceParamUtil.isPanoram(os)) {
                // A new list on each bind keeps the list already captured by an earlier row's
                // click handler unchanged.
                urlList = new ArrayList<>();
                // With two or more pictures, _1 is always a device-path image. The _2 and _3
                // images use suffixed paths when dir_type is 0, and the single path without a
                // suffix under the 7day folder otherwise.
                if (real_indexIndex >= 2) {
                    imageUrl = OssHelper.applySinger(dpAlarm.ossType, getImagePathForT02(cid, dpAlarm.time + "_1"));
                    urlList.add(imageUrl.toStringUrl());
                    DswLog.i("number=1 glideurl is:" + imageUrl);
                    imageUrl = OssHelper.applySinger(dpAlarm.ossType, dir_type == 0 ?
                            getImagePathForT02(cid, dpAlarm.time + "_2")
                            :
                            getImagePath(cid, String.valueOf(dpAlarm.time)));
                    DswLog.i("number >2 glideurl is:" + imageUrl);
                    urlList.add(imageUrl.toStringUrl());
                    if (real_indexIndex >= 3 && dpAlarm != null) {
                        imageUrl = OssHelper.applySinger(dpAlarm.ossType, dir_type == 0 ?
                                getImagePathForT02(cid, dpAlarm.time + "_3")
                                :
                                getImagePath(cid, String.valueOf(dpAlarm.time)));
                        DswLog.i("number >3 glideurl is:" + imageUrl);
                        urlList.add(imageUrl.toStringUrl());
                    }
                } else {
                    //个数0或1
                    imageUrl = dpAlarm.dir_type == 1 ?
                            OssHelper.applySinger(dpAlarm.ossType, getImagePath(cid, String.valueOf(dpAlarm.time))) :
                            OssHelper.applySinger(dpAlarm.ossType, getImagePathForT02(cid, dpAlarm.time + "_1"));
                    // With fewer than two pictures the list holds only the same image as the
                    // thumbnail below.
                    urlList.add(imageUrl.toStringUrl());
                }
            }
            // The thumbnail comes from the 7day path when dir_type is 1 and from the "_1" device
            // path otherwise. For cid "abc", time 100 and dir_type 0 that is "abc/100_1.jpg".
            imageUrl = dpAlarm.dir_type == 1 ?
                    OssHelper.applySinger(dpAlarm.ossType, getImagePath(cid, String.valueOf(dpAlarm.time))) :
                    OssHelper.applySinger(dpAlarm.ossType, getImagePathForT02(cid, dpAlarm.time + "_1"));
            DswLog.i("AlarmDetect  glideurl is:" + imageUrl);
            // For non-panoramic devices the list is not rebuilt here. The click handler reads it
            // only for panoramic devices.
            initSmartPlayer(picLayout, smartPlayer, imageUrl, helper.getAdapterPosition(), item, urlList);
            // 505 and 556 keep the text set in convert. 545 and 565 build it from the object
            // counts, and 566 replaces it with the sound text.
            if (item.msgId == 545) {
                formatCarAiMsg(dpAlarm.objects);
            } else if (item.msgId == 565) {
                formatAnimalAiMsg(dpAlarm.objects);
            } else if (item.msgId == 566) {
                tvMsgItem.setText(activity.getString(R.string.larger_sound));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same URL and picture-count logic as alarmDetect, applied to the human detection payload.
     */
    private void humanDetect(BaseViewHolder helper, MessageMapper.DPHeader item) {
        try {
            MessageMapper.HumanDetectAlarm humanDetect = MsgPackUtils.unpack(item.bytes, MessageMapper.HumanDetectAlarm.class);
            if (humanDetect == null) return;
            setLookListener(item);
            GlideUrl imageUrl;
            final int dir_type = humanDetect.dir_type;
            // The picture count is capped the same way: min(picnumber, fileIndex).
            int real_indexIndex = Math.min(picnumber, humanDetect.fileIndex);
            if (DeviceParamUtil.isPanoram(os)) {
                // A fresh list is made per bind so that earlier rows' click handlers keep their
                // own URLs.
                urlList = new ArrayList<>();
                if (real_indexIndex >= 2) {
                    imageUrl = OssHelper.applySinger(humanDetect.ossType, getImagePathForT02(cid, humanDetect.time + "_1"));
                    urlList.add(imageUrl.toStringUrl());
                    DswLog.i("number=1 glideurl is:" + imageUrl);
                    imageUrl = OssHelper.applySinger(humanDetect.ossType, dir_type == 0 ?
                            getImagePathForT02(cid, humanDetect.time + "_2")
                            :
                            getImagePath(cid, String.valueOf(humanDetect.time)));
                    DswLog.i("number >2 glideurl is:" + imageUrl);
                    urlList.add(imageUrl.toStringUrl());
                    if (real_indexIndex >= 3 && humanDetect != null) {
                        imageUrl = OssHelper.applySinger(humanDetect.ossType, dir_type == 0 ?
                                getImagePathForT02(cid, humanDetect.time + "_3")
                                :
                                getImagePath(cid, String.valueOf(humanDetect.time)));
                        DswLog.i("number >3 glideurl is:" + imageUrl);
                        urlList.add(imageUrl.toStringUrl());
                    }
                } else {
                    //个数0或1
                    imageUrl = humanDetect.dir_type == 1 ?
                            OssHelper.applySinger(humanDetect.ossType, getImagePath(cid, String.valueOf(humanDetect.time))) :
                            OssHelper.applySinger(humanDetect.ossType, getImagePathForT02(cid, humanDetect.time + "_1"));
                    urlList.add(imageUrl.toStringUrl());
                }
            }
            // The thumbnail path is chosen by dir_type in the same way as for other alarms.
            imageUrl = humanDetect.dir_type == 1 ?
                    OssHelper.applySinger(humanDetect.ossType, getImagePath(cid, String.valueOf(humanDetect.time))) :
                    OssHelper.applySinger(humanDetect.ossType, getImagePathForT02(cid, humanDetect.time + "_1"));
            DswLog.i("humanDetect glideurl is:" + imageUrl);
            initSmartPlayer(picLayout, smartPlayer, imageUrl, helper.getAdapterPosition(), item, urlList);
            // 544 uses fixed text, and 564 and 563 format object counts. Any other id here, which
            // in convert means 558, formats the attribute maps.
            if (item.msgId == 544) {
                tvMsgItem.setText(activity.getString(R.string.MESSAGE_HUMAN_DETECTION));
            } else if (item.msgId == 564) {
                formatHelmetAttribute(humanDetect.objects);
            } else if (item.msgId == 563) {
                formatCellphoneAttribute(humanDetect.objects);
            } else {
                //旧的人的属性 DETECTED_AI  1  Human  (人形检测)
                tvMsgItem.setText(formatAttribute(humanDetect.attributes, activity));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * objects[0] equal to 0 shows the other-animals text. Otherwise every entry is counted, with 2
     * as a cat and 3 as a dog. For example, [2, 3, 2] gives "<detected> 2 <cat> 1 <dog>". A null
     * or empty array leaves the text unchanged.
     */
    private void formatAnimalAiMsg(int[] objects) {
        if (objects != null && objects.length > 0) {

            if (objects[0] == 0) {
                tvMsgItem.setText(activity.getString(R.string.DETECTED_AI) + activity.getString(R.string.other_animals));
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(activity.getResources().getString(R.string.DETECTED_AI));

                int cat = 0, dog = 0;
                for (int i = 0; i < objects.length; i++) {
                    if (objects[i] == 2) {
                        cat++;
                    } else if (objects[i] == 3) {
                        dog++;
                    }
                }
                if (cat != 0) {
                    builder.append(" ").append(cat).append(" ").append(activity.getResources().getString(R.string.AI_CAT));
                }
                if (dog != 0) {
                    builder.append(" ").append(dog).append(" ").append(activity.getResources().getString(R.string.AI_DOG));
                }
                tvMsgItem.setText(builder.toString());
            }
        }
    }

    /**
     * Each index matches an entry of the car_types array and holds a count, and only nonzero
     * counts are written. For example, [0, 2] gives "<detected> 2 <car_types[1]>".
     */
    private void formatCarAiMsg(int[] objects) {
        if (objects != null && objects.length > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(activity.getResources().getString(R.string.DETECTED_AI));
            String[] types = activity.getResources().getStringArray(R.array.car_types);
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] != 0) {
                    builder.append(" ").append(objects[i]).append(" ").append(types[i]);
                }
            }
            tvMsgItem.setText(builder.toString());
        } else {
            // A null or empty array falls back to the generic vehicle text.
            tvMsgItem.setText(activity.getString(R.string.vehicle_detected));
        }
    }


    /**
     * objects[0] is the phone count. 0 shows the warning text, and a null or empty array sets
     * nothing.
     */
    private void formatCellphoneAttribute(int[] objects) {
        if (objects != null && objects.length > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(activity.getResources().getString(R.string.DETECTED_AI));
            if (objects[0] > 0) {
                builder.append(" ").append(objects[0]).append(" ").append(activity.getResources().getString(R.string.Watch_mobile_phone));
                tvMsgItem.setText(builder.toString());
            } else {
                tvMsgItem.setText(activity.getString(R.string.MSG_WARNING));
            }
        }
    }

    /**
     * objects[0] counts people with a helmet and objects[1] people without one. When both are 0
     * the warning text is shown. For example, [1, 2] gives "<detected> 1 <helmet> 2 <no helmet>".
     */
    private void formatHelmetAttribute(int[] objects) {
        if (objects != null && objects.length > 0) {
            StringBuilder builder = new StringBuilder();
            if (objects[0] == 0 && objects[1] == 0) {
                tvMsgItem.setText(activity.getString(R.string.MSG_WARNING));
            } else {
                builder.append(activity.getResources().getString(R.string.DETECTED_AI));

                if (objects[0] > 0) {
                    builder.append(" ").append(objects[0]).append(" ").append(activity.getResources().getString(R.string.safety_helmet));
                }
                if (objects[1] > 0) {
                    builder.append(" ").append(objects[1]).append(" ").append(activity.getResources().getString(R.string.no_helmet));
                }
                tvMsgItem.setText(builder.toString());
            }
        }
    }

    /**
     * Builds the text from per-person attribute maps: a people count from the two recognised
     * gender values, a smoking flag, and phone-use labels.
     */
    private String formatAttribute(ArrayList<Map<String, String>> attributes, Context context) {
        StringBuilder b = new StringBuilder();
        StringBuilder b2 = new StringBuilder();
        int male = 0, female = 0, smoke = 0;

        // Each map belongs to one person. Keys other than gender, smoke and cellphone are ignored.
        for (int i = 0; i < attributes.size(); i++) {//每个人
            for (Map.Entry<String, String> entry : attributes.get(i).entrySet()) {//每个属性
                if ("gender".equals(entry.getKey())) {
                    if ("男性".equals(entry.getValue())) {
                        male++;
                    } else if ("女性".equals(entry.getValue())) {
                        female++;
                    }
                } else if ("smoke".equals(entry.getKey())) {
                    if ("吸烟".equals(entry.getValue())) {
                        // Smoking is a flag, not a count, so any number of smokers adds the label
                        // once.
                        smoke = 1;
                    }
                } else if ("cellphone".equals(entry.getKey())) {
                    // A phone label is appended once per matching person, with no separator
                    // between them.
                    if ("看手机".equals(entry.getValue())) {
                        b2.append(context.getResources().getString(R.string.Watch_mobile_phone));
                    } else if ("打电话".equals(entry.getValue())) {
                        b2.append(context.getResources().getString(R.string.phone));
                    }
                }
            }
        }


        // Each present part ends with the "、" separator. For example, 2 people who smoke gives
        // "<detected> 2 <people>、<smoke>、".
        b.append(context.getResources().getString(R.string.DETECTED_AI));
        if ((male + female) > 0) {
            b.append(" ").append((male + female)).append(" ").append(context.getResources().getString(R.string.UNIT_PEOPLE)).append("、");
        }
        if (smoke != 0) {
            b.append(context.getResources().getString(R.string.smoke)).append("、");
        }
        // The trailing separator is cut only when there are no phone labels. Otherwise the labels
        // follow it, as in "…<smoke>、<phone>".
        if (b2.length() == 0 && b.lastIndexOf("、") >= 0) {
            b.setLength(b.lastIndexOf("、"));
        }
        b.append(b2);
        return b.toString();
    }

    /**
     * Formats the time shown on each row, using the device's default locale.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");


    /**
     * 设置数据
     */
    public void setData(List<MessageMapper.DPHeader> list, long evtTime, boolean isCloudOpened, Activity ctx) {
        // The Activity is saved on every call, and all later string and navigation calls use it.
        this.activity = ctx;
        // An event time of 0 means a fresh first page. The list is cleared and the new page
        // replaces it. Any other value appends the page.
        if (evtTime == 0) {
            fistMsgposition = -1;
            data.clear();
        }
        data.addAll(list);

        // Selections are dropped on every load, because the array is rebuilt to the new size.
        this.selectState = new int[data.size()];
        this.isCloudOpened = isCloudOpened;
        // The last argument tells MessageProvider whether this is a fresh load.
        MessageProvider.getInstance().createAIMessageStructHolder(cid, list, isCloudOpened, hasFaceDetect ? Constants.AI_DEVICE : Constants.JFG_DEVICE, evtTime == 0);
        notifyDataSetChanged();
    }

    /**
     * Decides whether the look button is shown for this alarm and what it opens.
     */
    private void setLookListener(final MessageMapper.DPHeader dpHeader) {
        final MsgCidData mVideoInfo = JFGDevices.getInstance().getDeviceInfoByCid(cid);
        if (mVideoInfo != null) {
            // With an SD card, the button appears only for messages older than 600 seconds.
            // Without one, it appears only when the device's os supports cloud storage.
            if (mVideoInfo.sdcard == 1) {
                long time = dpHeader.version;
                // A version with more than 11 digits is taken as milliseconds and divided down to
                // seconds. For example, a 13-digit value becomes a 10-digit one before the age
                // check.
                if (String.valueOf(time).length() > 11) {
                    time = time / 1000;
                }
                long currtenttime = System.currentTimeMillis() / 1000;
                // If the device is not found, the visibility is left as it was. The click handler
                // then shows the unbound toast.
                if (currtenttime - time > 600) {
                    look.setVisibility(View.VISIBLE);
                } else {
                    look.setVisibility(View.GONE);
                }
            } else {
                if (DeviceParamUtil.hasCloudStorage(mVideoInfo.os)) {
                    look.setVisibility(View.VISIBLE);
                } else {
                    look.setVisibility(View.GONE);
                }
            }
        }
        look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVideoInfo == null) {
                    ToastUtil.showFailToast(activity, activity.getString(R.string.MSG_UNBIND));
                    return;
                }
                // SD card devices open history playback at the message time. Others open the web
                // player with the same time in milliseconds.
                if (mVideoInfo.sdcard == 1) {
                    activity.startActivity(new Intent(activity, HistoryVideoActivity.class).putExtra("CIDINFO", mVideoInfo)
                            .putExtra("time", dpHeader.version));
                } else {
                    Date date = new Date(dpHeader.version);
                    Intent intent = new Intent(activity, WebPlayerActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("dev", mVideoInfo);
                    intent.putExtra("timeFromPrePage", date.getTime());
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Sets up the inline player with the thumbnail and the message time in seconds, and wires a
     * tap to open the full picture screen.
     */
    private void initSmartPlayer(RelativeLayout layout, SmartPlayer player, GlideUrl mGlideUrl, int position,
                                 final MessageMapper.DPHeader dpHeader, final
                                 List<String> urlList) {
        player.setSlidePlayType(true);
        // version is divided by 1000 because the player and the picture screens take the time in
        // seconds.
        player.init(layout, activity, mGlideUrl, position, cid, os, dpHeader.version / 1000, isCloudOpened);
        player.setOnVideoScreenOnClick(new SmartPlayer.OnVideoScreenOnClick() {
            @Override
            public void onScreenOnClick(View view) {
                // Index 0 means the viewer always opens at the first picture.
                int index = 0;
                // Panoramic devices get a MsgData holding the URL list captured for this row and
                // the saved perspective mode. Other devices get the time and cid so the picture
                // screen can build its own paths.
                if (DeviceParamUtil.isPanoram(os)) {
                    MsgData urls = new MsgData();
                    urls.os = os;
                    urls.cid = cid;
                    urls.time = dpHeader.version / 1000;
                    urls.urllist = urlList;
                    urls.tly = "" + PreferenceUtil.getPerspectiveMode(activity, cid);
                    activity.startActivity(new Intent(activity, PanoramicActivity.class).putExtra("time", urls).putExtra("index", index).putExtra("isCloudOpen", isCloudOpened));
                } else {
                    // to2Image is false only for face messages (526), whose images use the 7day
                    // path.
                    activity.startActivity(new Intent(activity, MessagePicturesActivity.class).putExtra("time", dpHeader.version / 1000)
                            .putExtra("to2Image", dpHeader.msgId != 526)
                            .putExtra("sub_index", index)
                            .putExtra("cid", cid)
                            .putExtra("isCloudOpen", isCloudOpened));//是否可以看云相册
                }
            }
        });
    }


    public void setItemSelectStateListener(OnItemSelectStateListener itemSelectStateListener) {
        this.onItemSelectStateListener = itemSelectStateListener;
    }

    /**
     * Read by initView to switch each row between icon and checkbox.
     */
    private boolean isDeleteMode = false;

    /**
     * 模式切换
     */

    public void updateMode(boolean mode) {
        // Switching to the current mode does nothing, so existing selections survive.
        if (isDeleteMode == mode) {
            return;
        }
        // Entering or leaving delete mode always starts with nothing selected.
        this.selectState = new int[data.size()];
        isDeleteMode = mode;
        notifyDataSetChanged();
    }

    public boolean getMode() {
        return isDeleteMode;
    }

    /**
     * 显示选中的数量
     */
    public interface OnItemSelectStateListener {
        void hasSelected(boolean hasSeleted);

        void hasAllSlected(boolean hasALlSelect);
    }

    /**
     * Reports to the listener whether any row and whether every row is checked. A check means at
     * least one row is selected, so only the all-selected flag needs the full scan. For example,
     * after an uncheck, [1, 0, 1] gives selected true and all false.
     */
    private void checkSelect(boolean isChecked) {
        if (selectState == null || selectState.length == 0) return;
        boolean hasSelect = false;
        boolean hasAllSelect = false;
        if (isChecked) {
            hasSelect = true;
            hasAllSelect = true;
            for (int i : selectState) {
                if (i != 1) {
                    hasAllSelect = false;
                }
            }
        } else {
            hasAllSelect = true;
            for (int i : selectState) {
                if (i == 1) {
                    hasSelect = true;
                } else {
                    hasAllSelect = false;
                }
            }
        }
        // Without a listener the result is computed and then dropped.
        if (onItemSelectStateListener != null) {
            onItemSelectStateListener.hasSelected(hasSelect);
            onItemSelectStateListener.hasAllSlected(hasAllSelect);
        }
    }

    /**
     * 选择全部
     */
    public void selectAll(boolean isSelectAll) {
        // Every slot is set and the list is redrawn so that the checkboxes match.
        for (int i = 0; i < selectState.length; i++) {
            selectState[i] = isSelectAll ? 1 : 0;
            notifyDataSetChanged();
        }
        // The listener is not told anything when the list is empty.
        if (data.size() == 0) return;
        checkSelect(isSelectAll);
    }

    /**
     * 获取要删除的信息
     */
    public List<MessageMapper.DPPair> getDelete() {
        // Each checked slot becomes a pair of msgId and version from the row at the same index.
        // This relies on selectState matching data.
        List<MessageMapper.DPPair> items = new ArrayList<>();
        for (int i = 0; i < selectState.length; i++) {
            if (selectState[i] == 1) {
                MessageMapper.DPHeader info = data.get(i);
                MessageMapper.DPPair pair = new MessageMapper.DPPair(info.msgId, info.version);
                items.add(pair);
            }
        }
        return items;
    }

    /**
     * @return true 已经没有消息了
     * false 还有消息
     * 删除成功
     */
    public boolean deleteSucess() {
        boolean isEmpty = true;
        // Removal runs from the highest index down, so lower indices still match their rows. For
        // example, with 1 and 3 selected, 3 is removed before 1.
        for (int i = selectState.length - 1; i >= 0; i--) {
            if (selectState[i] == 1) {
                data.remove(i);
            }
        }
        isEmpty = data.size() == 0 ? true : false;
        if (!isEmpty) {
            selectState = new int[data.size()];
        }
        // After a delete the selection array is resized to the remaining rows, and the adapter
        // always leaves delete mode.
        selectState = new int[data.size()];
        isDeleteMode = false;
        notifyDataSetChanged();
        return isEmpty;
    }

    /**
     * Empties the list this adapter holds and redraws. Delete-mode state and selections are left
     * as they are.
     */
    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取对应要显示的图片路径
     */
    private String getImagePath(String cid, String time) {
        // Builds the 7day path for the binding phone. For cid "abc" and time "100" it is
        // "7day/<phone>/AI/abc/100.jpg".
        return new StringBuilder().append("7day/").append(PreferenceUtil.getBindingPhone(activity)).append("/AI/").append(cid).append("/")
                .append(time).append(".jpg").toString();
    }

    private String getImagePathForT02(String cid, String time) {
        // Builds the device path, where time may carry a picture suffix. For cid "abc" and "100_2"
        // it is "abc/100_2.jpg".
        return new StringBuilder().append(cid).append("/").append(time).append(".jpg").toString();
    }

    private int getIconByid(int msgId) {
        // Ids not listed below, and several that are, use this default icon. For example, 204 gets
        // the SD card icon and 401 the default until bellMsg replaces it.
        int res = R.drawable.ydzc;
        if (msgId == 526) {
            res = R.drawable.ai_rl;
        } else if (msgId == 558 || msgId == 544) {
            res = R.drawable.message_icon_move;
        } else if (msgId == 545) {
            res = R.drawable.message_car;
        } else if (msgId == 546) {
            //机动车
            res = R.drawable.message_icon_bike;
        } else if (msgId == 564 || msgId == 563) {
            res = R.drawable.ydzc;
        } else if (msgId == 566) {
            res = R.drawable.ydzc;
        } else if (msgId == 565) {
            res = R.drawable.ydzc;
        } else if (msgId == 556) {
            res = R.drawable.ydzc;
        } else if (msgId == 204) {
            res = R.drawable.message_icon_sdcard;
        } else if (msgId == 527 || msgId == 219) {
            res = R.drawable.message_icon_system;
        } else if (msgId == 222) {
            res = R.drawable.message_icon_sd;
        }
        return res;
    }
}
