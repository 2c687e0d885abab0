/*
 * Receives a message header and raw payload bytes; may throw IOException.
 */
package com.talririo.publicApi;

import java.io.IOException;

public interface RobotCallback {
    void onCompleted(DP.MHeader header, byte[] data) throws IOException;
}
