/*
 * Handles a DPS push broadcast by reading the JSON "payload" extra. When the payload is non-empty
 * and parses, mode 1 goes to the Tosee doorbell call path and every other mode to the generic
 * warning notification. Parse failures are caught and only printed, and the raw payload is logged
 * either way.
 */
package com.talririo.smartcall.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.utils.ContextUtils;

import org.json.JSONObject;

public class DPSPushReceiver extends BroadcastReceiver {
    private String TAG = "DPS_PUSH_RECEIVER";

    @Override
    public void onReceive(Context context, Intent intent) {
        String payload = intent.getExtras().getString("payload");
        try {
            Long ts = -1L;
            if (payload != null && !payload.equals("")) {
                // The keys id, mode, ts and recid must all be present, because getString, getInt
                // and getLong throw on a missing key and that skips the routing below.
                JSONObject json = new JSONObject(payload);
                String id = json.getString("id");
                int mode = json.getInt("mode");
                ts = json.getLong("ts");
                String recid = json.getString("recid");
                if (mode == 1) {
                    PushServerUtils.doToseeDoorbell(ContextUtils.getContext(), id);
                } else {
                    PushServerUtils.handlerWarnNormal(ContextUtils.getContext(), id, "DSP");
                }
            }
        } catch (Exception E) {
            E.printStackTrace();
        }

        DswLog.e(" dps payload : " + payload);

    }
}
