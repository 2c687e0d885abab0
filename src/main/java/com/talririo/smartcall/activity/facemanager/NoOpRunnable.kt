/*
 * A Runnable whose run does nothing, for callers that need no action.
 */
package com.talririo.smartcall.activity.facemanager

class NoOpRunnable internal constructor() : Runnable {

    override fun run() {

    }
}
