/*
 * The ring around the round camera preview, filled clockwise from the top by progress percent.
 */
package com.valdevia.liveness.detect.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The ring is drawn in full as a grey track, and a blue arc over it shows the progress.
 */
class RoundProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Six density-independent pixels, converted to px; on a density-3 screen the ring is 18 px
     * wide.
     */
    private val strokeWidth = 6 * resources.displayMetrics.density
    private val trackPaint = ringPaint(Color.LTGRAY)
    private val progressPaint = ringPaint(Color.rgb(0x1E, 0x88, 0xE5))
    private val ring = RectF()

    /** 0 to 100; values outside are held to that range. */
    var progress: Int = 0
        set(value) {
            // Redraws on each set: 150 becomes 100 and -5 becomes 0.
            field = value.coerceIn(0, 100)
            invalidate()
        }

    private fun ringPaint(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.STROKE
        it.strokeWidth = strokeWidth
        it.color = color
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Inset by half the stroke so the stroke's outer edge stays inside the view. With an 18 px
        // stroke, the oval sits 9 px in from each side.
        val inset = strokeWidth / 2
        ring.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(ring, 0f, 360f, false, trackPaint)
        // Starts at -90 degrees, the top, and sweeps 3.6 degrees per percent. So progress 50 draws
        // 180 degrees, the right half.
        canvas.drawArc(ring, -90f, progress * 3.6f, false, progressPaint)
    }
}
