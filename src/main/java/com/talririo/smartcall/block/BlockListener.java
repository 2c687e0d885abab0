/*
 * Callback given the wall-clock and thread-time start and end of one block event.
 */
package com.talririo.smartcall.block;

interface BlockListener {
    void onBlockEvent(
            long realTimeStart,
            long realTimeEnd,
            long threadTimeStart,
            long threadTimeEnd
    );
}
