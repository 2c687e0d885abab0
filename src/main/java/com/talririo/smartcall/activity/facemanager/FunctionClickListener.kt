/*
 * Passes each click's view to the wrapped function; a null view throws at v!!.
 */
package com.talririo.smartcall.activity.facemanager

import android.view.View

internal class FunctionClickListener(private val function: ((View) -> Unit)) : View.OnClickListener {

    override fun onClick(v: View?) {
        function.invoke(v!!)
    }

}
