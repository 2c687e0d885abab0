package com.talririo.smartcall.activity.facemanager

class FaceFragmentOnClickClosure internal constructor() : Runnable {

    override fun run() {

    }
}
