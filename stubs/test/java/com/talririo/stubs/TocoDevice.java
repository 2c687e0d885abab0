/*
 * STAND-IN for a TOCO camera or doorbell (os 1010/1663/1665), reached through the TOCOPlayer
 * shadow: each device keeps its config (the keys of the app's TOCOConfig: scene, LED, low power,
 * PIR, auto-record, SD card, ...), its SD-card recordings by day, the accounts allowed to connect
 * and what it is doing for its clients (live stream, audio, intercom, recording playback).
 * Devices are seeded from toco-devices.json.
 */
package com.talririo.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class TocoDevice {
    private static final Map<String, TocoDevice> DEVICES = new ConcurrentHashMap<>();

    public static class Recording {
        /** start time "HHmmss" and length in seconds, as the device lists them */
        public String file, last;
    }

    private static class Seed {
        List<TocoDevice> devices;
    }

    public String did;
    public List<String> users = new ArrayList<>();
    public volatile boolean online;
    /** the device's settings, by the keys of its config JSON */
    public JsonObject config;
    /** day folder "yyyyMMdd" -> recordings of that day */
    public Map<String, List<Recording>> recordings = new TreeMap<>();

    /** live stream sent to a client */
    public volatile boolean live;
    /** sound sent with the live stream (the client's mute off) */
    public volatile boolean sound;
    public volatile boolean intercom;
    public final AtomicLong intercomBytes = new AtomicLong();
    /** "folder/file" of the recording being played back, null when none */
    public volatile String playingRecording;

    static {
        reset();
    }

    /** Puts every device back to its seed state. */
    public static synchronized void reset() {
        Seed seed = new Gson().fromJson(new InputStreamReader(
                TocoDevice.class.getResourceAsStream("/toco-devices.json"), StandardCharsets.UTF_8), Seed.class);
        DEVICES.clear();
        for (TocoDevice d : seed.devices) {
            DEVICES.put(d.did, d);
        }
    }

    public static TocoDevice get(String did) {
        return did == null ? null : DEVICES.get(did);
    }

    public synchronized int getInt(String key) {
        return config.get(key).getAsInt();
    }

    public synchronized boolean getBoolean(String key) {
        return config.get(key).getAsBoolean();
    }

    synchronized String configJson() {
        return config.toString();
    }

    synchronized void set(String key, String value) {
        config.addProperty(key, value);
    }

    synchronized void set(String key, Number value) {
        config.addProperty(key, value);
    }

    synchronized void set(String key, boolean value) {
        config.addProperty(key, value);
    }

    synchronized boolean hasCard() {
        return getInt("sd_total") > 0;
    }

    /** Formatting empties the card: no recordings, nothing used. */
    synchronized void formatCard() {
        recordings.clear();
        config.addProperty("sd_used", 0);
        config.addProperty("sd_stat", 0);
    }

    synchronized Recording recording(String folder, String file) {
        List<Recording> day = recordings.get(folder);
        if (day != null) {
            for (Recording r : day) {
                if (r.file.equals(file)) {
                    return r;
                }
            }
        }
        return null;
    }
}
