/*
 * Shows the grouped light prompts for device types 15 and 16 as a vertical RecyclerView with an
 * acknowledgement button. onCreate reads "devType" and asks the factory, with the context, for a
 * map of named groups. onCreateView then builds the adapter from that map, picks style 1 for these
 * two types, and adds a decoration that spaces rows and draws a dashed divider under each.
 * Pressing the button forwards to the host activity's back handling.
 */
package com.talririo.smartcall.activity.video.setting

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talririo.jiafeigou.R
import com.talririo.smartcall.adapter.BaseRecyclerAdapter
import com.talririo.smartcall.entity.LightPromptFactory

class LightPromptTotalFragment : Fragment() {
    lateinit var okBtn: Button
    lateinit var rvList: RecyclerView
    lateinit var mAdapter: BaseRecyclerAdapter
    var map = emptyMap<String, ArrayList<LightPromptFactory.LightGroup>>()
    var lightType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) lightType = arguments?.getInt("devType") ?: 0
        map = LightPromptFactory().getTotalPrompt(lightType, context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_light_prompt_total, container, false)
        rvList = v.findViewById(R.id.recycle_lv)
        okBtn = v.findViewById(R.id.btn_iknow)
        // In LightPromptTotalActivity that back handling pops this fragment and finishes the
        // activity.
        okBtn.setOnClickListener { activity?.onBackPressed() }
        // With an empty map, no layout manager, adapter or decoration is set on the list.
        if (!map.isEmpty()) {
            rvList.layoutManager = LinearLayoutManager(context)
            mAdapter = BaseRecyclerAdapter(map)
            // Any other type keeps the adapter's default style.
            when (lightType) {
                15 -> mAdapter.setStyle(1)
                16 -> mAdapter.setStyle(1)
            }
            rvList.adapter = mAdapter
            rvList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // The gap is skipped only for the child whose adapter position equals map.size
                    // - 1. With three entries, positions 0 and 1 get 20 pixels below them and
                    // position 2 gets none.
                    if (parent.getChildAdapterPosition(view) != map.size - 1) {
                        outRect.bottom = 20
                    }
                }

                // Runs before the children are drawn, so each dashed line is painted beneath them.
                // Each line spans the list's padded width at the child's bottom edge plus its
                // bottom margin, which is where the 20-pixel gap begins.
                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    super.onDraw(c, parent, state)
                    val left = parent.paddingLeft.toFloat()
                    val right = (parent.width - parent.paddingRight).toFloat()
                    val childCount = parent.childCount
                    for (i in 0 until childCount) {
                        val child = parent.getChildAt(i)
                        val params = child.layoutParams as RecyclerView.LayoutParams
                        // A line is drawn for every visible child, including the last one.
                        val top = (child.bottom + params.bottomMargin).toFloat()
                        val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                        mPaint.style = Paint.Style.STROKE
                        mPaint.color = resources.getColor(R.color.dot_line_blue)
                        mPaint.strokeWidth = 6F
                        // Dashes and gaps alternate at 15 pixels each, shifted by a phase of 5.
                        // The 6-pixel stroke is centred on top, so it reaches 3 pixels above that
                        // edge.
                        mPaint.pathEffect = DashPathEffect(floatArrayOf(15F, 15F, 15F, 15F), 5F)
                        val mPath = Path()
                        mPath.moveTo(left, top)
                        mPath.lineTo(right, top)
                        c.drawPath(mPath, mPaint)
                    }
                }
            })
        }
        return v
    }
}
