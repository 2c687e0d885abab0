package com.talririo.smartcall.activity.facemanager

import android.view.View

internal class FaceFragmentSamAndroidViewViewOnClickListenerClosure0(private val function: ((View) -> Unit)) : View.OnClickListener {

    override fun onClick(v: View?) {
        function.invoke(v!!)
    }

}
