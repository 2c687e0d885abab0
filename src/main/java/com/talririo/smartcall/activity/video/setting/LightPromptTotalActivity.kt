/*
 * Hosts one light prompt screen chosen by the "type" extra. Types 15 and 16 get the recycler-based
 * LightPromptTotalFragment, and every other value gets the expandable-list LightPromptFragment.
 * The type is forwarded under the "devType" key that both fragments read in onCreate.
 */
package com.talririo.smartcall.activity.video.setting

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talririo.jiafeigou.R
import com.talririo.smartcall.base.BaseActivity

class LightPromptTotalActivity : BaseActivity() {
    lateinit var okBtn: Button
    lateinit var tvTips: TextView
    lateinit var footView: View
    var lightType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lightType = intent.getIntExtra("type", 0)
        setContentView(R.layout.activity_light_prompt_total)
        setTitle(R.string.WIFI_HINT)
        setBackBtnImageRes(R.drawable.btn_return_selector)

        val transaction = supportFragmentManager.beginTransaction()
        val fragment: Fragment
        // Example: 15 or 16 selects LightPromptTotalFragment, while 0, the default when the extra
        // is absent, selects LightPromptFragment.
        when (lightType) {
            15, 16 -> fragment = LightPromptTotalFragment()
            else -> fragment = LightPromptFragment()
        }
        var bundle = Bundle()
        bundle.putInt("devType", lightType)
        if (!bundle.isEmpty) {
            fragment.arguments = bundle
        }

        transaction.replace(R.id.container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onBackPressed() {
        // The fragment transaction was added to the back stack, so super.onBackPressed pops the
        // fragment and finish then closes the screen in the same press.
        super.onBackPressed()
        finish()
    }

    /**
     * Both methods return pairs of animation resources, the enter pair sliding in and out downward
     * and the exit pair only sliding out.
     */
    override fun getOverridePendingTransitionEnter(): IntArray {
        return intArrayOf(R.anim.slide_down_in, R.anim.slide_down_out)
    }

    override fun getOverridePendingTransitionExit(): IntArray {
        return intArrayOf(0, R.anim.slide_down_out)
    }
}
