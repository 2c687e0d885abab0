/*
 * Click handler that dismisses the given NotifyDialog first and then runs the supplied action,
 * whichever view was clicked.
 */
package com.talririo.smartcall.activity.facemanager

import android.view.View
import com.talririo.smartcall.utils.NotifyDialog

internal class MaxFaceLimitDialogListener(private val dialog: NotifyDialog, private val sureRunnable: Runnable) : View.OnClickListener{
    override fun onClick(v: View?) {
        dialog.dismiss()
        sureRunnable.run()
    }

}
