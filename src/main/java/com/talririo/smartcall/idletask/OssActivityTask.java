/*
 * Fetches the activity list on idle. When the result is successful and valid, it builds an
 * OssEvent from it. It marks a red dot the first time an activity id is seen. It shows an
 * ActivityNotifyDialog only if HintManager passes it under a limit of 2. With neither network nor
 * a server connection, the handler stays registered and retries at the next idle.
 */
package com.talririo.smartcall.idletask;

import android.content.Context;
import android.util.Log;

import com.talririo.smartcall.activity.main.FeatureReddotManger;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.entity.OssActivityInfo;
import com.talririo.smartcall.entity.OssEvent;
import com.talririo.smartcall.oss.Oss;
import com.talririo.smartcall.utils.ActivityNotifyDialog;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.HintManager;
import com.talririo.smartcall.utils.NetUtil;
import com.talririo.smartcall.utils.PreferenceUtil;

/**
 * 访问活动数据
 */

public class OssActivityTask extends BaseIdleHandler {


    private static final String TAG = "OssActivityTask";

    public OssActivityTask(Context context) {
        super(context);
    }

    @Override
    public boolean queueIdle() {

        Log.d(TAG, "queueIdle: 懒虫");
        final Context context = getContext();
        if (context != null) {
            // The retry happens only when both network and server are unavailable; returning true
            // keeps this handler in the queue.
            if (!NetUtil.isNetworkAvailable(context) && !AppConnector.getInstance().isServerConnected()) {
                Log.d(TAG, "queueIdle: return true");
                return true;
            }
            Log.d(TAG, "queueIdle: excute task");
            checkOssEventAndShow(context);
        }
        // This point is also reached when the context has been collected, which drops the handler
        // without doing any work.
        return false;
    }


    private void checkOssEventAndShow(final Context context) {
        Oss.get().getActivityList(new Oss.ResultCallback2<OssActivityInfo>() {
            @Override
            public void onResult(boolean success, final OssActivityInfo ossActivityInfo, String erroCode) {
                //解析数据
                if (ossActivityInfo != null && ossActivityInfo.isValidate() && success) {
                    OssEvent ossEvent = new OssEvent();
                    ossEvent.content = ossActivityInfo.getData().getActivity_name();
                    ossEvent.confirmText = ossActivityInfo.getData().getOpening_button();
                    ossEvent.imageUrl = ossActivityInfo.getTable().getBanner_url();
                    ossEvent.eventUrl = ossActivityInfo.getActivityDetailsFullUrl();
                    ossEvent.acitvity_id = ossActivityInfo.getTable().getActivity_id();
                    // The red-dot check runs before the HintManager gate, so the dot is recorded
                    // even when the dialog is suppressed.
                    checkTipsPoint(ossEvent.acitvity_id, context);
                    if (HintManager.with(ossEvent).limit(2).pass()) {
                        //显示活动数据
                        new ActivityNotifyDialog(context).show(ossEvent);
                    }
                }
            }
        });
    }

    /**
     * The first time an id appears, it is stored in preferences and a feature red dot is added. If
     * the context is the MyVideos screen, that screen's dot is refreshed at once. Ids seen before
     * change nothing.
     */
    private void checkTipsPoint(String movement_id, Context context) {
        if (!PreferenceUtil.isShowPointById(movement_id)) {
            PreferenceUtil.showPointForId(movement_id);
            FeatureReddotManger.addNewFeature(FeatureReddotManger.FeatrueEvent.OSS_ACTIVITY);
            if(context instanceof  MyVideos){
                ((MyVideos) context).refreshReddot();
            }
        }
    }

}
