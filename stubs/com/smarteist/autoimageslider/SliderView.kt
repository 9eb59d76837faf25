/*
 * Stand-in for the slider library com.smarteist.autoimageslider, which no registry here serves:
 * only the members that the app calls. It shows one page of its adapter at a time and, once its
 * auto cycle is started, moves to the next page every few seconds: onwards and round again, or
 * back and forth between the first page and the last.
 */
package com.smarteist.autoimageslider

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SliderView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    companion object {
        const val LAYOUT_DIRECTION_LTR = 0
        const val AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2
    }

    private var adapter: SliderViewAdapter<*>? = null
    private var position = 0
    private var step = 1
    private var direction = LAYOUT_DIRECTION_LTR
    private var scrollTimeInSec = 2
    private var autoCycle = false

    private val cycle = object : Runnable {
        override fun run() {
            val count = adapter?.getCount() ?: 0
            if (direction != AUTO_CYCLE_DIRECTION_BACK_AND_FORTH) {
                show((position + 1) % count)
            } else {
                if (position + step !in 0 until count) step = -step
                show(position + step)
            }
            postDelayed(this, scrollTimeInSec * 1000L)
        }
    }

    fun setSliderAdapter(adapter: SliderViewAdapter<*>) {
        this.adapter = adapter
        show(0)
    }

    fun setAutoCycleDirection(direction: Int) {
        this.direction = direction
    }

    // This stand-in draws no page indicator.
    fun setIndicatorVisibility(visible: Boolean) {}

    fun setScrollTimeInSec(time: Int) {
        scrollTimeInSec = time
    }

    fun setAutoCycle(autoCycle: Boolean) {
        this.autoCycle = autoCycle
    }

    fun startAutoCycle() {
        removeCallbacks(cycle)
        if (autoCycle && (adapter?.getCount() ?: 0) > 1) postDelayed(cycle, scrollTimeInSec * 1000L)
    }

    private fun show(position: Int) {
        this.position = position
        removeAllViews()
        if (position < (adapter?.getCount() ?: 0)) addView(adapter!!.createPage(this, position))
    }
}
