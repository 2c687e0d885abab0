/*
 * No-op RobotCallback for subclasses to override, plus an onTimeOut hook and a timeout in
 * milliseconds.
 */
package com.talririo.publicApi;

import java.io.IOException;

/**
 * 默认超时10秒
 */
public class SimpleRobotCallback implements RobotCallback {
    public long timeOut = 10000;

    @Override
    public void onCompleted(DP.MHeader header, byte[] data) throws IOException {

    }

    public void onTimeOut() {

    }

    public SimpleRobotCallback(){}

    public SimpleRobotCallback(int to){
        // The argument is in seconds: 5 gives 5000.
        timeOut = to * 1000 ;
    }
}
