/*
 * Draws a square circular progress ring with a centred percentage, or a failure icon over a
 * partial ring. The view forces its height to match its width, rebuilds the arc rectangle when its
 * size changes, and redraws whenever prog changes. Callers advance it with
 * incrementCircleProgressBy and end it with loadFinish or loadFail. The loading flag picks which
 * of the two drawings onDraw renders.
 */
package com.talririo.smartcall.widget.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

import com.talririo.jiafeigou.R

/**
 * 主要负责进度显示和加载失败显示
 * 加载状态的改变由外部传入。
 */
class CircleProgressView(context: Context, attributeSet: AttributeSet) : ProgressBar(context, attributeSet) {
    var loading = true
    var progressPaint: Paint
    var darkPaint: Paint
    var progTextPaint: Paint
    var fontH = 0.0f
    var failPaint: Paint
    var strokeW = 20.0f
    /**
     * Setting prog calls invalidate, so every assignment triggers a redraw.
     */
    var prog = 0
        set(value) {
            field = value
            invalidate()
        }
    /**
     * This is the full scale for prog, where 180 means 100% and a full ring.
     */
    var maxPro = 180
    lateinit var rect: RectF

    init {
        loading = true
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        progressPaint.strokeWidth = strokeW
        progressPaint.style = Paint.Style.STROKE
        progressPaint.color = resources.getColor(R.color.save_color)

        progTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        progTextPaint.style = Paint.Style.FILL
        progTextPaint.color = resources.getColor(R.color.contents_text)
        progTextPaint.textAlign = Paint.Align.CENTER

        //拿不到宽高
        progTextPaint.textSize = 80f

        darkPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        darkPaint.strokeWidth = strokeW
        darkPaint.style = Paint.Style.STROKE
        darkPaint.color = resources.getColor(R.color.grey)

        failPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        failPaint.style = Paint.Style.STROKE
        failPaint.strokeWidth = strokeW
        failPaint.color = resources.getColor(R.color.dark_grey)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both dimensions come from the width spec, so the measured size is square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, width)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The rectangle is inset by half the stroke width so the ring is not clipped. A 200-pixel
        // view gives bounds from 10 to 190.
        rect = RectF(strokeW / 2, strokeW / 2, w - strokeW / 2, h - strokeW / 2)
    }

    override fun onDraw(canvas: Canvas?) {
        if (loading) {
            canvas?.drawArc(rect, -90.0f, 360f, false, darkPaint)
            // The arc starts at 12 o'clock (-90 degrees). For example, prog 90 sweeps 180 degrees
            // and the text reads 50%.
            canvas?.drawArc(rect, -90.0f, 360f * (prog.toFloat() / maxPro), false, progressPaint)
            canvas?.drawText(((prog.toFloat() / maxPro * 100).toInt().toString()) + "%", width.toFloat() / 2, height.toFloat() / 2, progTextPaint)
        } else {
            canvas?.drawArc(rect, -90.0f, 360f, false, darkPaint)
            canvas?.drawArc(rect, -90.0f, 360f * (prog.toFloat() / maxPro), false, failPaint)
            // The failure bitmap is decoded on every draw and centred on the view.
            val failBitMap = BitmapFactory.decodeResource(context.resources, R.drawable.load_fail)
            if (failBitMap != null) canvas?.drawBitmap(failBitMap, width.toFloat() / 2 - failBitMap.width / 2f, height.toFloat() / 2 - failBitMap.height / 2f, failPaint)
        }
    }

    /**
     * 增加进度，不超过maxPro
     */
    fun incrementCircleProgressBy(by: Int) {
        // An increment that would pass maxPro is dropped whole, not clamped. For example, prog 170
        // plus 20 leaves prog at 170.
        if (by > 0 && by + prog <= maxPro) {
            prog += by
            loading = true
            invalidate()
        }
    }

    fun loadFinish() {
        prog = maxPro
        loading = true
        invalidate()
    }

    fun loadFail() {
        // A failure shows a quarter ring: 180 / 4 = 45, which gives a 90-degree sweep.
        prog = maxPro / 4
        loading = false
        invalidate()
    }

}
