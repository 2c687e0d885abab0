/*
 * STAND-IN for the WebRTC voice engine's recorder (native audio): keeps the echo-cancellation
 * switch that the native recorder would read.
 */
package org.webrtc.voiceengine;

public class WebRtcAudioRecord {
    private static volatile boolean sEnableAEC;

    public static void setEnableAEC(boolean enable) {
        sEnableAEC = enable;
    }
}
