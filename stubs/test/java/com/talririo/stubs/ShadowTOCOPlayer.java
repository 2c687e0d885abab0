/*
 * STAND-IN for the natives of the TOCO player SDK (com.ixretro.playlibrary.TOCOPlayer, library
 * TOCO_Player): a Robolectric shadow. Each player handle is a session with one TocoDevice; config
 * reads and writes, recording lists, live and recorded playback, audio and intercom act on that
 * device's state. As the SDK does, it calls gotIFrameCallback, recPlayOverCallback and
 * playAbnormalCallback on the object given to createPlayer, from its own thread. Nothing is decoded
 * or drawn: a stream counts as started once the device sends it.
 */
package com.talririo.stubs;

import com.ixretro.playlibrary.TOCOPlayer;
import com.talririo.smartcall.activity.video.TOCOErrorCode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

@Implements(TOCOPlayer.class)
public class ShadowTOCOPlayer {
    private static final int OK = 0;
    private static final int FAIL = TOCOErrorCode.ERROR_P2P_DEVICE_DO_COMMAND_FAIL;
    /** settings a client may change; the others the device reports only */
    private static final List<String> WRITABLE = Arrays.asList("tz", "low_power_mode", "rec_on", "led_on",
            "pir_on", "light_sensitivity", "ring_volume", "intercom_volume", "scene", "utn_open", "anti_freq",
            "device_mode", "flip_angle");

    private static final Map<Long, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final AtomicLong HANDLES = new AtomicLong(0x70C0);
    private static final ScheduledExecutorService DEVICE_THREAD = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "TOCO-device");
        t.setDaemon(true);
        return t;
    });

    private static class Session {
        final Object callback;
        TocoDevice device;
        String account;
        String recordPath;
        ScheduledFuture<?> recordingEnd;
        /** what this client asked the device for */
        boolean live, intercom;

        Session(Object callback) {
            this.callback = callback;
        }
    }

    /**
     * Robolectric runs this method in place of TOCOPlayer's own static initializer. Because the
     * body is empty, nothing in the real initializer runs when the class loads under test.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long createPlayer(Object obj) {
        long handle = HANDLES.incrementAndGet();
        SESSIONS.put(handle, new Session(obj));
        return handle;
    }

    @Implementation
    protected static int destroyPlayer(long handle) {
        disConnect(handle);
        return SESSIONS.remove(handle) == null ? TOCOErrorCode.ERROR_P2P_HAVE_DESTROYED : OK;
    }

    @Implementation
    protected static int connect(long handle, String did, String user, String password, String url) {
        return connect(handle, did, user, password, url, null, null);
    }

    /** password is the account the device was bound to (or shared with) */
    @Implementation
    protected static int connect(long handle, String did, String user, String password, String url, String configPort, String extra) {
        Session s = SESSIONS.get(handle);
        if (s == null) {
            return TOCOErrorCode.ERROR_P2P_INVALID_SESSION_HANDLE;
        }
        if (s.device != null) {
            return TOCOErrorCode.ERROR_P2P_HAVE_CONNECTED;
        }
        TocoDevice device = TocoDevice.get(did);
        if (device == null) {
            return TOCOErrorCode.ERROR_P2P_INVALID_ID;
        }
        if (!device.online) {
            return TOCOErrorCode.ERROR_P2P_DEVICE_NOT_ONLINE;
        }
        if (!device.users.contains(password)) {
            return TOCOErrorCode.ERROR_P2P_USER_NOT_AUTHEN;
        }
        s.device = device;
        s.account = password;
        return OK;
    }

    @Implementation
    protected static int connectBreak(long handle) {
        return OK;
    }

    @Implementation
    protected static int disConnect(long handle) {
        Session s = SESSIONS.get(handle);
        if (s == null || s.device == null) {
            return TOCOErrorCode.ERROR_P2P_INVALID_SESSION_HANDLE;
        }
        if (s.live) {
            stopPlay(handle);
        }
        if (s.intercom) {
            stopIntercome(handle);
        }
        if (s.recordingEnd != null) {
            stopPlayRec(handle);
        }
        s.device = null;
        return OK;
    }

    /** The session's device while it is reachable; null otherwise. */
    private static TocoDevice device(long handle) {
        Session s = SESSIONS.get(handle);
        if (s == null || s.device == null) {
            return null;
        }
        if (!s.device.online) {
            s.device = null;
            return null;
        }
        return s.device;
    }

    private static int noSession(long handle) {
        Session s = SESSIONS.get(handle);
        return s != null && s.device != null && !s.device.online ? TOCOErrorCode.ERROR_P2P_SESSION_CLOSED_REMOTE
                : TOCOErrorCode.ERROR_P2P_INVALID_SESSION_HANDLE;
    }

    private static void callback(long handle, String name) {
        Session s = SESSIONS.get(handle);
        if (s == null || s.callback == null) {
            return;
        }
        try {
            s.callback.getClass().getMethod(name).invoke(s.callback);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static int setSurface(long handle, Object surface) {
        return device(handle) == null ? noSession(handle) : OK;
    }

    @Implementation
    protected static int startPlay(long handle) {
        TocoDevice d = device(handle);
        if (d == null) {
            return noSession(handle);
        }
        d.live = true;
        SESSIONS.get(handle).live = true;
        DEVICE_THREAD.schedule(() -> {
            if (d.live) {
                callback(handle, "gotIFrameCallback");
            }
        }, 100, TimeUnit.MILLISECONDS);
        return OK;
    }

    @Implementation
    protected static int stopPlay(long handle) {
        TocoDevice d = device(handle);
        if (d == null) {
            return noSession(handle);
        }
        d.live = false;
        d.sound = false;
        SESSIONS.get(handle).live = false;
        return OK;
    }

    /** on: 1 muted, 0 sound */
    @Implementation
    protected static int mute(long handle, int on) {
        TocoDevice d = device(handle);
        if (d == null) {
            return noSession(handle);
        }
        d.sound = on == 0;
        return OK;
    }

    @Implementation
    protected static int startIntercome(long handle) {
        TocoDevice d = device(handle);
        if (d == null) {
            return noSession(handle);
        }
        d.intercom = true;
        SESSIONS.get(handle).intercom = true;
        return OK;
    }

    @Implementation
    protected static int stopIntercome(long handle) {
        TocoDevice d = device(handle);
        if (d == null) {
            return noSession(handle);
        }
        d.intercom = false;
        SESSIONS.get(handle).intercom = false;
        return OK;
    }

    @Implementation
    protected static int putIntercomeData(long handle, byte[] buf, int len) {
        TocoDevice d = device(handle);
        if (d == null) {
            return noSession(handle);
        }
        if (!d.intercom) {
            return TOCOErrorCode.ERROR_P2P_WRONG_OPERATION;
        }
        d.intercomBytes.addAndGet(len);
        return OK;
    }

    @Implementation
    protected static int startLocalRecoder(long handle, String path) {
        TocoDevice d = device(handle);
        if (d == null) {
            return noSession(handle);
        }
        if (!d.live) {
            return TOCOErrorCode.ERROR_P2P_WRONG_OPERATION;
        }
        SESSIONS.get(handle).recordPath = path;
        return OK;
    }

    /** Closes the local file of the recording (nothing is decoded here, so it holds no frames). */
    @Implementation
    protected static int stopLocalRecoder(long handle) {
        Session s = SESSIONS.get(handle);
        if (s == null || s.recordPath == null) {
            return TOCOErrorCode.ERROR_P2P_WRONG_OPERATION;
        }
        File file = new File(s.recordPath);
        s.recordPath = null;
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            return FAIL;
        }
        return OK;
    }

    private static int write(String text, byte[] buf) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length >= buf.length) {
            return TOCOErrorCode.ERROR_P2P_REMOTE_SITE_BUFFER_FULL;
        }
        Arrays.fill(buf, (byte) 0);
        System.arraycopy(bytes, 0, buf, 0, bytes.length);
        return OK;
    }

    @Implementation
    protected static int getAllConfigs(long handle, byte[] buf) {
        TocoDevice d = device(handle);
        return d == null ? noSession(handle) : write(d.configJson(), buf);
    }

    /** The config key of a DEVICETYPE ordinal. */
    private static String key(int type) {
        TOCOPlayer.DEVICETYPE[] types = TOCOPlayer.DEVICETYPE.values();
        if (type < 0 || type >= types.length) {
            return null;
        }
        switch (types[type]) {
            case DeviceType_sd_state:
                return "sd_stat";
            case DeviceType_FUNC_FLAG:
                return "function_flag";
            case DeviceType_photo_flip:
                return "flip_angle";
            default:
                return types[type].name().substring("DeviceType_".length());
        }
    }

    @Implementation
    protected static int getConfig(long handle, int type, byte[] buf) {
        TocoDevice d = device(handle);
        if (d == null) {
            return noSession(handle);
        }
        String key = key(type);
        synchronized (d) {
            if (key == null || !d.config.has(key)) {
                return TOCOErrorCode.ERROR_P2P_INVALID_PARAMETER;
            }
            Map<String, Object> one = new LinkedHashMap<>();
            one.put(key, d.config.get(key));
            return write(new com.google.gson.Gson().toJson(one), buf);
        }
    }

    /** value: the setting's new value as text; type: the DEVICETYPE ordinal. */
    @Implementation
    protected static int setConfig(long handle, String value, int type) {
        TocoDevice d = device(handle);
        if (d == null) {
            return noSession(handle);
        }
        if (type == TOCOPlayer.DEVICETYPE.DeviceType_sd_format.ordinal()) {
            if (!d.hasCard()) {
                return FAIL;
            }
            d.formatCard();
            return OK;
        }
        String key = key(type);
        if (key == null || !WRITABLE.contains(key) || value == null) {
            return TOCOErrorCode.ERROR_P2P_INVALID_PARAMETER;
        }
        synchronized (d) {
            com.google.gson.JsonElement old = d.config.get(key);
            try {
                if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isBoolean()) {
                    if (!value.equals("1") && !value.equals("0")) {
                        return TOCOErrorCode.ERROR_P2P_INVALID_PARAMETER;
                    }
                    d.set(key, value.equals("1"));
                } else if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber()) {
                    d.set(key, Integer.parseInt(value));
                } else {
                    d.set(key, value);
                }
            } catch (NumberFormatException e) {
                return TOCOErrorCode.ERROR_P2P_INVALID_PARAMETER;
            }
        }
        return OK;
    }

    @Implementation
    protected static int getRecDateList(long handle, byte[] buf) {
        TocoDevice d = device(handle);
        if (d == null) {
            return noSession(handle);
        }
        List<Map<String, String>> days = new ArrayList<>();
        synchronized (d) {
            if (!d.hasCard()) {
                return FAIL;
            }
            for (String folder : d.recordings.keySet()) {
                Map<String, String> day = new LinkedHashMap<>();
                day.put("folder", folder);
                days.add(day);
            }
        }
        return write(new com.google.gson.Gson().toJson(days), buf);
    }

    @Implementation
    protected static int getRecDayList(long handle, String date, byte[] buf) {
        TocoDevice d = device(handle);
        if (d == null) {
            return noSession(handle);
        }
        synchronized (d) {
            List<TocoDevice.Recording> day = d.recordings.get(date);
            if (day == null) {
                return TOCOErrorCode.ERROR_P2P_INVALID_PARAMETER;
            }
            return write(new com.google.gson.Gson().toJson(day), buf);
        }
    }

    /** Plays one recording (day folder, start time); its end is told by recPlayOverCallback. */
    @Implementation
    protected static int startPlayRec(long handle, String folder, String file) {
        TocoDevice d = device(handle);
        if (d == null) {
            return noSession(handle);
        }
        TocoDevice.Recording r = d.recording(folder, file);
        if (r == null) {
            return TOCOErrorCode.ERROR_P2P_INVALID_PARAMETER;
        }
        stopPlayRec(handle);
        String playing = folder + "/" + file;
        d.playingRecording = playing;
        Session s = SESSIONS.get(handle);
        DEVICE_THREAD.schedule(() -> {
            if (playing.equals(d.playingRecording)) {
                callback(handle, "gotIFrameCallback");
            }
        }, 100, TimeUnit.MILLISECONDS);
        s.recordingEnd = DEVICE_THREAD.schedule(() -> {
            if (playing.equals(d.playingRecording)) {
                d.playingRecording = null;
                callback(handle, "recPlayOverCallback");
            }
        }, Long.parseLong(r.last), TimeUnit.SECONDS);
        return OK;
    }

    @Implementation
    protected static int stopPlayRec(long handle) {
        TocoDevice d = device(handle);
        if (d == null) {
            return noSession(handle);
        }
        Session s = SESSIONS.get(handle);
        if (s.recordingEnd != null) {
            s.recordingEnd.cancel(false);
            s.recordingEnd = null;
        }
        d.playingRecording = null;
        return OK;
    }
}
