/*
 * Shows the light prompt groups for one device type as an expandable list with every group opened.
 * onCreate reads the type from the "devType" argument and builds the groups once. onCreateView
 * then binds those groups, so the list must be filled before the view is created.
 */
package com.talririo.smartcall.activity.video.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.fragment.app.Fragment
import com.talririo.jiafeigou.R
import com.talririo.smartcall.adapter.LightPromptAdapter
import com.talririo.smartcall.entity.LightPromptFactory

class LightPromptFragment : Fragment() {
    lateinit var lv: ExpandableListView
    var list = ArrayList<LightPromptFactory.LightGroup>()
    var lightType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments lightType stays 0, and that value is passed to the factory.
        if (arguments != null) lightType = arguments?.getInt("devType") ?: 0
        list = LightPromptFactory().getPrompt(lightType)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var v = inflater.inflate(R.layout.activity_light_prompt, container, false)
        lv = v.findViewById(R.id.lv_light)
        if (!list.isEmpty()) {
            lv.setAdapter(LightPromptAdapter(context, list))
            // expandGroup is called only after setAdapter has bound the groups. With no groups, no
            // adapter is set and the list stays empty.
            for (i in 0 until list.size) {
                lv.expandGroup(i)
            }
        }
        return v
    }
}
