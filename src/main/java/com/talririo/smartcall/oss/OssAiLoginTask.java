/*
 * Logs in to the AI cloud service for the devices in outer.cidDevs, first making sure each device
 * has a region. Under the Oss class lock it waits up to 20 seconds for the device props latch,
 * refreshes the device list and checks the cids against the regions stored in countryForOssBox. If
 * any cid lacks a stored region it asks for the regions with a type 3 universal message, applies
 * them, stores new ones and then logs in. Otherwise it applies the stored regions and logs in at
 * once. Unlike OssLoginTask, it does not check for an existing login first.
 */
package com.talririo.smartcall.oss;

import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.publicApi.UniversalMsg;
import com.talririo.smartcall.activity.cloud.cloudevent.CountryForOss;
import com.talririo.smartcall.activity.cloud.cloudevent.CountryForOss_;
import com.talririo.smartcall.utils.DPManager;
import com.talririo.smartcall.utils.DevicePropsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.objectbox.query.Query;

import org.msgpack.MessagePack;
import org.msgpack.template.Templates;
import org.msgpack.unpacker.BufferUnpacker;

class OssAiLoginTask implements Runnable{
    final Oss.LoginCallback callback;
    final Oss outer;
    OssAiLoginTask(Oss oss, Oss.LoginCallback callback) {
        this.outer = oss;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Locking Oss.class makes this task and OssLoginTask run one after another. The lock
        // covers only the synchronous part: the map and subscribe lambdas can run after it is
        // released if the reply arrives later.
        synchronized (Oss.class) {
            try {
                DswLog.d("login Ai begin---------" + outer.getInverterTime());
                // The await result is ignored, so after a timeout the task goes on with whatever
                // device list exists. Because it can block for 20 seconds, run() must not run on
                // the main thread; an interrupt ends up in the catch below.
                DevicePropsManager.getInstance().countDownLatch.await(20, TimeUnit.SECONDS);
                outer.updateCidDevList();
                List<String> serlist = new ArrayList<>();
                for (String cid : outer.cidDevs.keySet()) {
                    serlist.add(cid);
                }

                List<CountryForOss> countryForOssList;
                if (outer.countryForOssBox != null) {
                    countryForOssList = outer.countryForOssBox.getAll();
                } else {
                    countryForOssList = new ArrayList();
                }

                // skip the country request when every device already has a stored region
                boolean request = true;
                // Counts the stored entries whose cid is in serlist. Example: serlist [a,b] with
                // stored [a,b,c] gives 2 and skips the request; stored [a,c] gives 1 and requests.
                // An empty serlist gives 0 == 0 and skips the request.
                if (serlist.size() <= countryForOssList.size()) {
                    int isEqult = 0;
                    for (CountryForOss countryForOss : countryForOssList) {
                        if (serlist.contains(countryForOss.cid)) {
                            isEqult++;
                        }
                    }
                    if (isEqult == serlist.size()) {
                        request = false;
                    }
                }

                DswLog.d("DHG run: ailogin是否需要请求country　：" + request + " " + outer.getInverterTime());
                if (request) {
                    // The cid list is packed with msgpack and sent as universal message type 3;
                    // getTargetObservable yields the reply packet.
                    DPManager.get().getTargetObservable(DPManager.get().
                            sendUniversalMsg("", 3,
                                    MsgPackUtils.pack(serlist))).
                            map(pck -> {
                                DswLog.d("DHG ailogin run: 拿到country : " + outer.getInverterTime());
                                UniversalMsg.Respone respone = MsgPackUtils.unpack(pck.source, UniversalMsg.Respone.class);
                                MessagePack msgpack = new MessagePack();
                                BufferUnpacker ub = msgpack.createBufferUnpacker(respone.rsp);
                                // The reply's rsp bytes are read as a map from cid to region
                                // number.
                                Map<String, Integer> responseData = ub.read(Templates.tMap(Templates.TString, Templates.TInteger));
                                // With no map, login goes ahead without setting any region.
                                if (responseData == null) return outer.getAiLoginData();
                                for (String cid : outer.cidDevs.keySet()) {
                                    if (responseData.containsKey(cid)) {
                                        OssDev ossDev = outer.cidDevs.get(cid);
                                        // setOssType runs once for each matched device, in the key
                                        // order of cidDevs.
                                        ossDev.setRegion(responseData.get(cid));
                                        int region = responseData.get(cid);
                                        DswLog.d("Oss ailogin Region:" + region);
                                        OssHelper.setOssType(region);

                                        if (outer.countryForOssBox != null) {
                                            Query<CountryForOss> ossBoxQuery = outer.countryForOssBox.query().equal(CountryForOss_.cid, cid).build();
                                            List<CountryForOss> allFound = ossBoxQuery.find();
                                            ossBoxQuery.close();
                                            // Only cids with no stored row are inserted; an
                                            // existing row keeps its old region.
                                            if (allFound.isEmpty()) {
                                                outer.countryForOssBox.put(new CountryForOss(cid, responseData.get(cid)));
                                            }
                                        }

                                    }
                                }
                                return outer.getAiLoginData();
                            }).subscribe(
                            loginData -> {
                                DswLog.d("DHG run: ailogin开始登录" + outer.getInverterTime());
                                CloudAPI.getInstance().loginAiService(loginData, callback);
                            },
                            e -> {
                                // On a failed country request this only logs; the callback is not
                                // called here.
                                DswLog.d("get country ailogin error:" + e.toString());
                            }
                    );
                }else {
                    for (CountryForOss countryForOss :
                            countryForOssList) {
                        // Stored rows for cids that are no longer in cidDevs are skipped by the
                        // null check.
                        OssDev ossDev = outer.cidDevs.get(countryForOss.cid);
                        if (ossDev != null) {
                            ossDev.setRegion(countryForOss.region.intValue());
                            int region = countryForOss.region.intValue();
                            DswLog.d(" ai login  Region" + region);
                            OssHelper.setOssType(region);
                        }
                    }
                    CloudAPI.getInstance().loginAiService(outer.getAiLoginData(), callback);
                }
            } catch (Exception e) {
                // Any exception, including an interrupted await, is only logged and the callback
                // is not called.
                DswLog.d("ai Login error :" + e.toString());
            }
        }
    }
}
