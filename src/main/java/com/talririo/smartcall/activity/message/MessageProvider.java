/*
 * Keeps a per-cid cache of message lists and the picture entries derived from them, sends list,
 * delete and clear requests, and tells registered observers about changes. Requests go out as
 * bytes through AppConnector, and nothing in the cache changes when a request is sent. The
 * singleton registers itself with AppMsgManager, so responses come back through
 * handleMsgpackNotification. That method updates the holder for the notification's cid, notifies
 * that cid's observers, and then broadcasts the response to every observer. Holders are created
 * lazily by getMessageHolder, which chooses the AI subclass from the cid's os value. Both maps are
 * keyed by cid and shared by all callers of getInstance.
 */
package com.talririo.smartcall.activity.message;

import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.model.GlideUrl;
import com.talririo.publicApi.Constants;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.publicApi.UniversalMsg;
import com.talririo.smartcall.entity.msg.MessageMapper;
import com.talririo.smartcall.entity.msg.MsgData;
import com.talririo.smartcall.entity.msg.req.MsgMsgClearReq;
import com.talririo.smartcall.entity.msg.req.MsgMsgDeleteReq;
import com.talririo.smartcall.entity.msg.req.MsgMsgListReq;
import com.talririo.smartcall.entity.msg.rsp.MsgMsgDeleteRsp;
import com.talririo.smartcall.oss.CloudAPI;
import com.talririo.smartcall.oss.CloudToken;
import com.talririo.smartcall.oss.Oss;
import com.talririo.smartcall.oss.OssHelper;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.AppMsgManager;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.MsgTypeMap;
import com.talririo.smartcall.utils.MsgpackNotificationHelper;
import com.talririo.smartcall.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MessageProvider implements AppMsgManager.MsgpackNotificationListener {
    private static final String TAG = "MessageProvider";
    /**
     * Double-checked locking in getInstance depends on this field being volatile, so that a second
     * thread never sees a reference to an instance that is only partly built.
     */
    private static volatile MessageProvider instance;
    /**
     * One holder per cid. Entries are added only by getMessageHolder, and no method here removes
     * them, so they last as long as the singleton.
     */
    private ConcurrentHashMap<String, MessageStructHolder> messageStructHolderMap = new ConcurrentHashMap<>();
    /**
     * Observer lists per cid. The map is concurrent, but each list inside it is a plain ArrayList.
     */
    private ConcurrentHashMap<String, List<MessageStateObserver>> messageStateObserverMap = new ConcurrentHashMap<>();

    /**
     * Registering here means the provider starts receiving notifications from the first
     * getInstance call on.
     */
    private MessageProvider() {
        AppMsgManager.getInstance().addListener(this);
    }

    public static MessageProvider getInstance() {
        // The first check avoids locking once the instance exists; the second check, inside the
        // lock, stops two racing threads from each building one.
        if (instance == null) {
            synchronized (MessageProvider.class) {
                if (instance == null) {
                    instance = new MessageProvider();
                }
            }
        }
        return instance;
    }

    /**
     * 通过 index 获取指定的 message
     *
     * @param cid
     * @param index
     * @return
     */
    public Object getByIndex(String cid, int index) {
        // Returns null when cid is empty or when index is outside the cached message list.
        MessageStructHolder messageHolder = getMessageHolder(cid);
        if (messageHolder != null) {
            return messageHolder.getMessageByIndex(index);
        }
        return null;
    }

    /**
     * 获取指定的消息缓存 Holer 类
     *
     * @param cid
     * @return
     */
    public MessageStructHolder getMessageHolder(String cid) {
        // An empty or null cid never gets a holder, and each caller that checks for null logs the
        // case and stops.
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        MessageStructHolder messageStructHolder = messageStructHolderMap.get(cid);
        if (messageStructHolder == null) {
            // os is read once, when the holder is created, and the holder keeps that value for
            // later picture-count lookups.
            int os = DevicePropsManager.getInstance().getOsByCid(cid);
            // The AI holder is chosen when the face-recognition switch applies or the message type
            // string is longer than one character; for example, a type string of length 2 gives an
            // AIMessageStructHolder.
            if (DeviceParamUtil.hasFaceRecognitionSwitch(os) || DeviceParamUtil.getMessageType(os).length() > 1) {
                //一设备多通道
                messageStructHolder = new AIMessageStructHolder(cid, os);
            } else {
                messageStructHolder = new MessageStructHolder(cid, os);
            }
            messageStructHolderMap.put(cid, messageStructHolder);
        }
        return messageStructHolder;
    }

    /**
     * 请求返回 message 的列表
     *
     * @param cid
     * @param time
     */
    public void load(String cid, long time) {
        // Only sends the request. The result reaches the cache later through
        // handleMsgpackNotification, and a holder's nextLoadTime() gives the time of its last
        // cached message (0 when empty) for use as time.
        MsgMsgListReq req = new MsgMsgListReq();
        req.cid = cid;
        req.time = time;
        Log.e("MessageProvider", "load: " + cid+",time:"+time);
        AppConnector.getInstance().checkSessionAndSendBytes(req.toBytes());
    }

    public void remove(String cid, List<Integer> indexList) {
        MessageStructHolder messageHolder = getMessageHolder(cid);
        if (messageHolder == null) {
            DswLog.e("MessageProvider:remove error cid is null");
            return;
        }
        // Indices outside the cached list are skipped, and only TimeAware messages add a time. The
        // cache is not changed here; entries are removed when the delete response is handled by
        // removeMessageByTimeList.
        List<Object> removeMessageList = messageHolder.getMessageListByIndexList(indexList);
        List<Long> timeList = new ArrayList<>();
        if (removeMessageList != null) {
            for (Object messageObj : removeMessageList) {
                if (messageObj instanceof MsgTypeMap.TimeAware) {
                    timeList.add(((MsgTypeMap.TimeAware) messageObj).time());
                }
            }
        }
        MsgMsgDeleteReq req = new MsgMsgDeleteReq();
        req.cid = cid;
        req.timelist = timeList;
        req.delete = 1;
        AppConnector.getInstance().checkSessionAndSendBytes(req.toBytes());
    }

    /**
     * 清空消息
     */
    public void clear(String cid) {
        // The clear request is sent before the cloud videos are deleted. The holder itself is
        // emptied only in the 16605 branch of handleMsgpackNotification, so its cached list is
        // read here without being changed.
        MsgMsgClearReq req = new MsgMsgClearReq();
        req.cid = cid;
        AppConnector.getInstance().checkSessionAndSendBytes(req.toBytes());
        MessageStructHolder messageHolder = getMessageHolder(cid);
        if (messageHolder == null) {
            DswLog.e("MessageProvider:clear error cid is null");
            return;
        }
        deleteOssVideoInternal(cid, messageHolder.messageList);
    }


    /**
     * 判断是否是ossVideo
     */
    public boolean isOssVideo(String cid, MsgData msgData) {
        // Returns true only when temp is 1 and push_type is 3, 23 or 24; for example, temp 1 with
        // push_type 23 gives true, and temp 0 gives false for any push_type.
        if (msgData.temp == 1 &&
                (msgData.push_type == 3
                        || msgData.push_type == 23
                        || msgData.push_type == 24)) {
            return true;
        }
        return false;
    }

    /**
     * Collects the times of qualifying MsgData entries, then deletes each one from the cloud,
     * either with the cached token or with a token from a fresh login. The results are only
     * logged, so a failed deletion does not change the cache or notify anyone.
     */
    private void deleteOssVideoInternal(String cid, List oriList) {
        List<Long> timeList = new ArrayList<>();
        //移除ossvideo
        for (Object o : oriList) {
            if (o instanceof MsgData) {
                MsgData msgData = (MsgData) o;
                if (isOssVideo(cid, msgData)) {
                    timeList.add(msgData.time);
                }
            }
        }
        // The bound phone account is passed both to the token validity check and to every delete
        // call.
        String account = PreferenceUtil.getBindingPhone(ContextUtils.getContext());
        // The cached token is used only if it exists, has non-empty text and is valid for this
        // account at the current time; otherwise a login is started.
        if (Oss.get().cloudToken != null && !TextUtils.isEmpty(Oss.get().cloudToken.token) && Oss.get().cloudToken.valid(account, System.currentTimeMillis())) {
            for (long time : timeList) {
                CloudAPI.getInstance().delectSelectVideo(cid, account, Oss.get().cloudToken.token, time, 0, new CloudAPI.OperatorListener() {
                    @Override
                    public void operatorResult(boolean ret) {
                        DswLog.e("del cloud video result" + ret);
                    }
                });
            }
        } else {
            // If the login callback gives a null token, no video is deleted and nothing is
            // reported.
            Oss.get().login(new Oss.LoginCallback<CloudToken>() {
                @Override
                public void onLogin(CloudToken cloudToken) {
                    if (null != cloudToken) {
                        for (long time : timeList) {
                            CloudAPI.getInstance().delectSelectVideo(cid, account, cloudToken.token, time, 0, new CloudAPI.OperatorListener() {
                                @Override
                                public void operatorResult(boolean ret) {
                                    DswLog.e("del cloud video result" + ret);
                                }
                            });

                        }
                    }

                }

            });
        }
    }


    /**
     * 删除 oss 视频
     *
     * @param indexList
     */
    public void deleteOssVideo(String cid, List<Integer> indexList) {
        // Deletes only cloud videos for the chosen indices; it sends no message delete request and
        // leaves the cache unchanged.
        MessageStructHolder messageHolder = getMessageHolder(cid);
        if (messageHolder == null) {
            DswLog.e("MessageProvider:deleteOssVideo error cid is null");
            return;
        }
        deleteOssVideoInternal(cid, messageHolder.getMessageListByIndexList(indexList));
    }


    /**
     * An empty cid is rejected. The contains check keeps each observer (by equals) at most once
     * per cid.
     */
    public void addObserver(String cid, MessageStateObserver messageStateObserver) {
        if (TextUtils.isEmpty(cid)) {
            DswLog.e("MessageProvider:addObserver cid is null");
            return;
        }
        List<MessageStateObserver> messageStateObservers = messageStateObserverMap.get(cid);
        if (messageStateObservers == null) {
            messageStateObservers = new ArrayList<>();
            messageStateObserverMap.put(cid, messageStateObservers);
        }
        if (!messageStateObservers.contains(messageStateObserver)) {
            messageStateObservers.add(messageStateObserver);
        }
    }

    /**
     * Removing an observer that was never added, or from a cid with no list, does nothing.
     */
    public void removeObserver(String cid, MessageStateObserver messageStateObserver) {
        if (TextUtils.isEmpty(cid)) {
            DswLog.e("MessageProvider:removeObserver cid is null");
            return;
        }
        List<MessageStateObserver> messageStateObservers = messageStateObserverMap.get(cid);
        if (messageStateObservers != null) {
            messageStateObservers.remove(messageStateObserver);
        }
    }

    /**
     * Resolves the holder from the cid alone; the result is the same as getMessageHolder.
     */
    private MessageStructHolder getMessageStructHolderById(String cid, int msgId) {

        return getMessageHolder(cid);
    }

    @Override
    public void handleMsgpackNotification(AppMsgManager.MsgpackNotification message) {
        // The cid comes from the notification itself, not from any request this class made.
        Log.e("MessageProvider", "handleMsgpackNotification: "+message.msgId() );
        String msgCid = MsgpackNotificationHelper.getCidFromNotification(message);
        // The cache is touched only for notifications that pass isSafe and whose cid has a holder.
        if (MsgpackNotificationHelper.isSafe(message)) {
            int msgId = message.msgId();
            MessageStructHolder messageStructHolderById = getMessageStructHolderById(msgCid, msgId);
            Object notification = message.getNotification();
            if (messageStructHolderById != null) {
                if (notification instanceof MsgTypeMap.TimeAware) {
                    long time = ((MsgTypeMap.TimeAware) notification).time();
                }
                // A ListAware notification replaces the whole cached list, because isRefresh is
                // true.
                if (notification instanceof MsgTypeMap.ListAware) {
                    messageStructHolderById.feedMessageList(((MsgTypeMap.ListAware) notification).list(), true);
                } else if (msgId == 16611) {
                    messageStructHolderById.removeMessageByTimeList((((MsgMsgDeleteRsp) (message.getNotification())).timelist));
                } else if (msgId == 16605) {
                    messageStructHolderById.clear();
                } else if (notification instanceof UniversalMsg.Respone) {
                    UniversalMsg.Respone respone = (UniversalMsg.Respone) notification;
                }
                // Observers of this cid are notified after any branch, including when no branch
                // matched.
                reportStructHolderChanged(msgCid, messageStructHolderById);
            }
        }
        // Runs for every notification, even one that failed isSafe or has no holder.
        reportResponse(msgCid, message);
    }


    /**
     * Calls onMessageStructContentChanged only on observers registered for this exact cid.
     */
    private void reportStructHolderChanged(String cid, MessageStructHolder messageStructHolder) {
        if (TextUtils.isEmpty(cid)) {
            DswLog.e("MessageProvider:reportStructHolderChanged error cid is null");
            return;
        }
        List<MessageStateObserver> messageStateObservers = messageStateObserverMap.get(cid);
        if (messageStateObservers != null) {
            for (MessageStateObserver messageStateObserver : messageStateObservers) {
                messageStateObserver.onMessageStructContentChanged(cid, messageStructHolder);
            }
        }
    }

    /**
     * Broadcasts to observers of every cid, not just the notification's cid, and passes cid so
     * receivers can filter.
     */
    private void reportResponse(String cid, AppMsgManager.MsgpackNotification message) {
        Set<Map.Entry<String, List<MessageStateObserver>>> entries = messageStateObserverMap.entrySet();
        for (Map.Entry<String, List<MessageStateObserver>> entry : entries) {
            List<MessageStateObserver> messageStateObservers = entry.getValue();
            if (messageStateObservers != null) {
                for (MessageStateObserver messageStateObserver : messageStateObservers) {
                    messageStateObserver.onReportMessageResponse(cid, message.msgId(), message.getDescription(), message.msgCode());
                }
            }
        }

    }

    /**
     * Counts raw messages. A single message carrying three pictures counts as 1 here but adds 3 to
     * getMessageContentCount.
     */
    public int getMessageCount(String cid) {
        MessageStructHolder messageHolder = getMessageHolder(cid);
        if (messageHolder != null) {
            return messageHolder.messageList.size();
        }
        return 0;
    }

    /**
     * Counts picture entries in messageStructList, which is the flattened list that position
     * indexes.
     */
    public int getMessageContentCount(String cid) {
        MessageStructHolder messageHolder = getMessageHolder(cid);
        if (messageHolder != null) {
            return messageHolder.messageStructList.size();
        }
        return 0;
    }

    public Object getMessageByContentIndex(String cid, int position) {
        MessageStructHolder messageHolder = getMessageHolder(cid);
        for (int i = 0; i < messageHolder.messageList.size(); i++) {
            Object message = messageHolder.messageList.get(i);
            if (message instanceof MsgData) {
                MsgData msgData = (MsgData) message;
                if (position > 0 && msgData.urllist.size() > 0) {

                }
            }
        }
        return null;
    }

    /**
     * Returns null when cid is empty or position is at or beyond the end of the picture entry
     * list.
     */
    public MessageStruct getMessageStructByContentIndex(String cid, int position) {
        Log.e("MessageProvider", "getMessageStructByContentIndex: "+cid+",position:"+position );
        MessageStructHolder messageHolder = getMessageHolder(cid);
        if (messageHolder != null && position < messageHolder.messageStructList.size()) {
            return messageHolder.messageStructList.get(position);
        }
        return null;
    }

    /**
     * Linear scan that returns the first match; entries from the same message share a time, so the
     * earliest one added wins.
     */
    public MessageStruct getMessageStructByContentTime(String cid, long time) {
        MessageStructHolder messageHolder = getMessageHolder(cid);
        if (messageHolder != null) {
            for (MessageStruct messageStruct : messageHolder.messageStructList) {
                if (messageStruct.time == time) {
                    return messageStruct;
                }
            }
        }
        return null;
    }


    /**
     * One picture taken from a message. position is its slot in messageStructList, and index is
     * its slot in the batch passed to the feed method that created it, computed differently by
     * each feed method.
     */
    public static class MessageStruct implements MsgTypeMap.TimeAware, MsgTypeMap.CidAware {
        public String cid;
        public long time;
        public GlideUrl glideUrl;
        public int position;
        public int index;

        public MessageStruct(String cid, long time, GlideUrl glideUrl, int position, int index) {
            this.cid = cid;
            this.time = time;
            this.glideUrl = glideUrl;
            this.position = position;
            this.index = index;
        }

        @Override
        public long time() {
            return time;
        }

        @Override
        public String cid() {
            return cid;
        }


    }

    /**
     * messageList holds the raw messages in arrival order, and messageStructList holds one entry
     * per picture derived from them.
     */
    public static class MessageStructHolder {
        protected List<?> messageList;
        protected List<MessageStruct> messageStructList;
        protected List<Long> pictureTimeList;
        protected String account;
        protected String cid;
        protected int os;

        MessageStructHolder(String cid, int os) {
            messageList = new ArrayList<>();
            messageStructList = new ArrayList<>();
            pictureTimeList = new ArrayList<>();
            // The account is captured when the holder is built and is used in every getImagePath
            // result.
            this.account = PreferenceUtil.getBindingPhone(ContextUtils.getContext());
            this.cid = cid;
            this.os = os;
        }
        /**
         * For account A, cid c and time 100, the result is 7day/A/AI/c/100.jpg.
         */
        private String getImagePath(long time) {
            return "7day/" + account + "/AI/" + cid + "/" + time + ".jpg";
        }

        /**
         * For cid c and name 100_1, the result is c/100_1.jpg.
         */
        private String getImagePath2(String name) {
            return  cid +"/" + name  + ".jpg";
        }
        /**
         * 初始化数据
         *
         * @param data
         */
        public void feedMessageList(List data, boolean isRefresh) {
            // A refresh empties both lists before appending; otherwise the new data is appended
            // after the existing pages.
            if (isRefresh) {
                messageList.clear();
                messageStructList.clear();
            }
            messageList.addAll(data);
            //含有图片的message
            for (Object message : data) {
                // Only PictureAware messages add entries. time stays 0 for messages that are not
                // TimeAware, and position takes the current size so positions run 0, 1, 2 and so
                // on.
                if (message instanceof MsgTypeMap.PictureAware) {
                    List<GlideUrl> pictures = ((MsgTypeMap.PictureAware) message).getPictures();
                    long time = 0;
                    if (message instanceof MsgTypeMap.TimeAware) {
                        time = ((MsgTypeMap.TimeAware) message).time();
                    }
                    for (int i = 0; i < pictures.size(); i++) {
                        GlideUrl glideUrl = pictures.get(i);
                        messageStructList.add(new MessageStruct(cid, time, glideUrl, messageStructList.size(), i));
                    }
                }
            }
        }

        /**
         * 初始化数据
         *
         * @param data
         */
        public void feedStructMessageList(List data, boolean isRefresh, boolean isNew, int beType) {
            // The base feed runs first, adding the raw messages and any PictureAware entries;
            // DPHeader items are then decoded below to add more entries.
            feedMessageList(data, isRefresh);
            // isNew selects the cloud picture count for os; otherwise the device message picture
            // count is used.
            int picNumber = isNew ?
                    DeviceParamUtil.numberOfCloudsPicture(Integer.valueOf(os)) :
                    DeviceParamUtil.getMessagePicNumber(Integer.valueOf(os));
            for (int i = 0; i < data.size(); i++) {
                Object message = data.get(i);
                if (message instanceof MessageMapper.DPHeader) {
                        MessageMapper.DPHeader header = (MessageMapper.DPHeader) message;

                        // Headers with id 526 are decoded as DPCameraAIWarmMsg and give one entry
                        // with index i. JFG_DEVICE uses getImagePath2 with time_1, and any other
                        // type uses getImagePath. The continue skips the DPAlarm decode even when
                        // this decode fails.
                        if (header.msgId == 526) {
                            MessageMapper.DPCameraAIWarmMsg msgData1 = MsgPackUtils.unpackNoThrow(header.bytes, MessageMapper.DPCameraAIWarmMsg.class);
                            if (null != msgData1) {
                                GlideUrl path = OssHelper.applySinger(msgData1.regionType,  beType ==Constants.JFG_DEVICE?getImagePath2( msgData1.time + "_1"):getImagePath(msgData1.time));
                                messageStructList.add(new MessageStruct(cid,
                                        msgData1.time, path, messageStructList.size(), i));
                            }
                            continue;
                        }
                        //普通消息
                        MessageMapper.DPAlarm localMsg = MsgPackUtils.unpackNoThrow(header.bytes, MessageMapper.DPAlarm.class);
                        if (localMsg != null) {
                            // The picture count is capped by both values; for example, picNumber 3
                            // and fileIndex 2 give count 2, and a fileIndex of 0 or less adds no
                            // entries.
                            int count = Math.min(picNumber, localMsg.fileIndex);
                            for (int j = 1; j <= count; j++) {
                                // With fileIndex 1 on an AI_DEVICE, the path is
                                // getImagePath(time); otherwise it is getImagePath2 of time_j, so
                                // j = 2 gives a name like 100_2.
                                GlideUrl path = OssHelper.applySinger((localMsg.fileIndex == 1) && (beType == Constants.AI_DEVICE)?localMsg.ossType:localMsg.ossType, (localMsg.fileIndex == 1) && (beType == Constants.AI_DEVICE) ?
                                        getImagePath( localMsg.time):getImagePath2( localMsg.time + "_"+j) );
                                // The index is i * count + j - 1; for example, i = 1 and count 2
                                // give 2 and 3.
                                messageStructList.add(new MessageStruct(cid,
                                        localMsg.time, path, messageStructList.size(), i * count + j - 1));
                            }
                            continue;
                        }
                }
            }
        }

        /**
         * 下次要加载消息的起始时间
         *
         * @return
         */
        public long nextLoadTime() {
            // Returns the time of the last cached message, or 0 when the list is empty or its last
            // item is not TimeAware.
            if (messageList.isEmpty()) {
                return 0;
            }
            Object lastMsg = messageList.get(messageList.size() - 1);
            if (lastMsg instanceof MsgTypeMap.TimeAware) {
                return ((MsgTypeMap.TimeAware) lastMsg).time();
            }
            return 0;
        }

        /**
         * Returns the live list, so changes made by callers affect the cache directly.
         */
        public List getMessageList() {
            return messageList;
        }

        public Object getMessageByIndex(int index) {
            if (index >= 0 && index < messageList.size()) {
                return messageList.get(index);
            }
            return null;
        }

        /**
         * A null list gives an empty result, out-of-range indices are skipped, and a repeated
         * index adds the same message twice.
         */
        public List<Object> getMessageListByIndexList(List<Integer> indexList) {
            List<Object> messageList = new ArrayList<>();
            if (indexList != null) {
                for (Integer index : indexList) {
                    if (index >= 0 && index < this.messageList.size()) {
                        messageList.add(this.messageList.get(index));
                    }
                }
            }
            return messageList;
        }

        /**
         * Compares every time with every message, so a time shared by several messages matches all
         * of them, and a repeated time adds duplicates.
         */
        public List getMessageByTimeList(List<Long> timeList) {
            List messageList = new ArrayList<>();
            if (timeList != null) {
                for (Long time : timeList) {
                    for (Object messageObj : this.messageList) {
                        if (messageObj instanceof MsgTypeMap.TimeAware) {
                            if (time == ((MsgTypeMap.TimeAware) messageObj).time()) {
                                messageList.add(messageObj);
                            }
                        }
                    }
                }
            }
            return messageList;
        }

        /**
         * 删除服务器返回的message
         *
         * @param timeList
         */
        public void removeMessageByTimeList(List<Long> timeList) {
            // Raw messages are removed with removeAll, which uses equals; picture entries are then
            // removed by time.
            List messageListByTimeList = getMessageByTimeList(timeList);
            messageList.removeAll(messageListByTimeList);
            if (timeList != null) {
                // Walking backwards keeps the remaining indices valid while items are removed.
                for (int i = messageStructList.size() - 1; i >= 0; i--) {
                    if (timeList.contains(messageStructList.get(i).time)) {
                        messageStructList.remove(i);
                    }
                }
            }
            // Renumbering keeps position equal to the list index; for example, if positions 0, 1,
            // 2 lose 1, the rest become 0 and 1.
            for (int i = 0; i < messageStructList.size(); i++) {
                messageStructList.get(i).position = i;
            }
        }


        public void clear() {
            messageList.clear();
            messageStructList.clear();
        }

        /**
         * 移除指定的message
         *
         * @param indexList
         */
        public void removeMessageByIndexList(List<Integer> indexList) {
            List<Object> messageListByIndexList = getMessageListByIndexList(indexList);
            if (messageListByIndexList != null) {
                messageList.removeAll(messageListByIndexList);
            }
        }
    }

    /**
     * Callbacks for changes to the cached content of one cid and for responses broadcast to every
     * observer.
     */
    public interface MessageStateObserver {
        void onMessageStructContentChanged(String cid, MessageStructHolder messageStructHolder);

        void onReportMessageResponse(String cid, int msgId, String msg, int msgCode);

    }

    /**
     * Sends AI holders to their four-argument overload and other holders to feedStructMessageList.
     * An empty cid gives no holder, so neither branch runs.
     */
    public void createAIMessageStructHolder(String cid, List<MessageMapper.DPHeader> msg, Boolean beNew, int beType, boolean isRefresh) {
        MessageStructHolder messageStructHolder = getMessageHolder(cid);
        if (messageStructHolder instanceof AIMessageStructHolder) {
            ((AIMessageStructHolder) messageStructHolder).feedMessageList(msg, isRefresh, beNew.booleanValue(), beType);
        } else if (messageStructHolder instanceof MessageStructHolder) {
            (messageStructHolder).feedStructMessageList(msg, isRefresh, beNew.booleanValue(),beType);
        }
    }

    /**
     * Always replaces the cached list for cid with msg, because isRefresh is true.
     */
    public void createMessageStructHolder(String cid, List<MsgData> msg) {
        getMessageHolder(cid).feedMessageList(msg, true);
    }

    /**
     * Chosen by getMessageHolder for multi-channel os values; adds a four-argument feed that works
     * alongside the inherited two-argument one.
     */
    public static class AIMessageStructHolder extends MessageStructHolder {

        AIMessageStructHolder(String cid, int os) {
            super(cid, os);
        }

        /**
         * Calls the two-argument base feed first, then applies the same DPHeader decoding as
         * feedStructMessageList.
         */
        public void feedMessageList(List data, boolean isRefresh, boolean isNew, int beType) {
            super.feedMessageList(data, isRefresh);
            int picNumber = isNew ?
                    DeviceParamUtil.numberOfCloudsPicture(Integer.valueOf(os)) :
                    DeviceParamUtil.getMessagePicNumber(Integer.valueOf(os));
            for (int i = 0; i < data.size(); i++) {
                Object message = data.get(i);
                if (message instanceof MessageMapper.DPHeader) {
                    MessageMapper.DPHeader header = (MessageMapper.DPHeader) message;

                    if (header.msgId == 526) {
                        MessageMapper.DPCameraAIWarmMsg msgData1 = MsgPackUtils.unpackNoThrow(header.bytes, MessageMapper.DPCameraAIWarmMsg.class);
                        if (null != msgData1) {
                            GlideUrl path = OssHelper.applySinger(msgData1.regionType,  beType ==Constants.JFG_DEVICE?super.getImagePath2( msgData1.time + "_1"):super.getImagePath(msgData1.time));
                            messageStructList.add(new MessageStruct(cid,
                                    msgData1.time, path, messageStructList.size(), i));
                        }
                        continue;
                    }
                    //普通消息
                    MessageMapper.DPAlarm localMsg = MsgPackUtils.unpackNoThrow(header.bytes, MessageMapper.DPAlarm.class);
                    if (localMsg != null) {
                        int count = Math.min(picNumber, localMsg.fileIndex);
                        for (int j = 1; j <= count; j++) {
                            GlideUrl path = OssHelper.applySinger((localMsg.fileIndex == 1) && (beType == Constants.AI_DEVICE)?localMsg.ossType:localMsg.ossType, (localMsg.fileIndex == 1) && (beType == Constants.AI_DEVICE) ?
                                    super.getImagePath( localMsg.time):super.getImagePath2( localMsg.time + "_"+j) );
                            messageStructList.add(new MessageStruct(cid,
                                    localMsg.time, path, messageStructList.size(), i * count + j - 1));
                        }
                        continue;
                    }
                }
            }
        }
    }
}
