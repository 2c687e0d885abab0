/*
 * Starts a call over the LAN by receiving factory media on a port chosen at random. It sends the
 * UDP stop message for that port only after updateState(1) has marked the call as active.
 */
package com.talririo.smartcall.activity.doorbell;

import com.talririo.publicApi.JniPlay;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.smartcall.utils.Utils;

public class LanCallOut implements IPlayOrStop {
    private ClientUDP mScanUdpManager;

    private ClientUDP.JFG_F_PONG mPong;
    private int state = 0;
    private int port = 0;

    public LanCallOut(ClientUDP scanUdpManager, ClientUDP.JFG_F_PONG pong) {
        this.mScanUdpManager = scanUdpManager;
        this.mPong = pong;
        // The port is fixed for the life of this object, so makeCall, stop and getPort all use the
        // same value from the 10000 to 20000 range.
        port = Utils.getRandom(10000, 20000);
    }

    @Override
    public void makeCall() {
        JniPlay.StartFactoryMediaRecv(port);
    }

    @Override
    public void stop() {
        // state starts at 0, so stop does nothing until updateState(1) is called; any other state
        // also skips sendFStop.
        if (state == 1) {
            mScanUdpManager.sendFStop(mPong, port);
        }
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public void updateState(int state) {
        this.state = state;
    }
}
