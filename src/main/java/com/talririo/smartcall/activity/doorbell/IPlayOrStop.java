/*
 * Contract implemented by LanCallOut and WIFICallOut to start and end a call.
 */
package com.talririo.smartcall.activity.doorbell;

public interface IPlayOrStop {
    void makeCall();

    void stop();

    int getPort();

    void updateState(int state);
}
