/*
 * Draws five vertical bars in the indicator's line rectangle whose heights pulse independently,
 * like a level meter. Each bar has its own reversing ValueAnimator that writes progress into a
 * shared float array. A self-reposting runnable invalidates the view about 60 times a second, so
 * onDraw reads fresh values. The animators start after random delays so the bars fall out of step.
 * Attaching starts the animation, detaching pauses it, and onPageScrolled sets the bottom edge the
 * bars grow up from.
 */
package com.pelraria.business.magicindicator.buildins.commonnavigator.indicators

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import com.pelraria.business.utils.DensityUtils
import com.pelraria.lib.common.log.LogUtils
import com.pelraria.lib.common.util.CommonUtils
import java.util.Random

class MusicPageIndicator(context: Context) : LinePagerIndicator(context) {

    companion object {
        const val ANIM_DURATION = 800L
        const val START_DELAY_MAX = 600
        /**
         * Integer division gives 16 ms per frame, roughly 60 frames per second.
         */
        const val FRAME_DELAY = 1000 / 60L
    }

    private val barRect = RectF()

    /**
     * Holds delayed start runnables that have not run yet, so pausing or stopping can cancel
     * animators that have not started.
     */
    private val startTasks = ArrayList<Runnable>()

    private fun removeStartTasks() {
        startTasks.forEach { removeCallbacks(it) }
        startTasks.clear()
    }

    private val barWidth = DensityUtils.dp2px(3)

    private val barMaxHeight = DensityUtils.dp2px(6)

    /**
     * The runnable removes any queued copy of itself before reposting, which leaves exactly one
     * redraw pending after each run.
     */
    private val invalidateTask by lazy {
        object : Runnable {
            override fun run() {
                removeCallbacks(this)
                invalidate()
                postDelayed(this, FRAME_DELAY)
            }
        }
    }

    /**
     * Holds one progress value per bar, from 0.1 to 1, written by the matching animator and read
     * by drawBars; its five slots set the bar count.
     */
    private val animProgressList by lazy {
        floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
    }

    private val animList by lazy {
        ArrayList<ValueAnimator>().apply {
            animProgressList.forEachIndexed { i, _ ->
                val animator = ValueAnimator.ofFloat(0.1f, 1f).apply {
                    // A repeatCount of -1 repeats forever; with REVERSE each bar rises over 800 ms
                    // and falls over the next 800 ms.
                    repeatCount = -1
                    repeatMode = ValueAnimator.REVERSE
                    duration = ANIM_DURATION
                }
                animator.addUpdateListener { animation ->
                    animProgressList[i] = animation.animatedValue as Float
                }
                add(animator)
            }
        }
    }

    /**
     * The outer bars sit one bar width inside the rect edges, the middle bar is centred, and bars
     * two and four sit about midway between, nudged a quarter width toward the centre. For
     * example, rect 0..100 with barWidth 9 gives bar centres 13.5, 31.75, 50, 68.25 and 86.5.
     */
    private fun drawBars(canvas: Canvas) {
        if (CommonUtils.isNull(animProgressList)) return
        getLineRect()?.let { rect ->

            barRect.left = rect.left + barWidth

            // Height is barMaxHeight times progress, measured up from the bottom set in
            // onPageScrolled; until that runs, the bottom stays 0.
            barRect.top =
                barRect.bottom - barMaxHeight * animProgressList[0]

            barRect.right = barRect.left + barWidth

            drawBar(canvas, barRect)

            ((rect.centerX() - (rect.centerX() - barRect.left) / 2.0f)
                    + barWidth / 4.0f).let { mid ->
                barRect.left = mid - barWidth / 2.0f

                barRect.top = barRect.bottom - (barMaxHeight *
                        animProgressList[1]).toInt()

                barRect.right = mid + barWidth / 2.0f

                drawBar(canvas, barRect)
            }

            rect.centerX().let { mid ->
                barRect.left = mid - barWidth / 2.0f

                barRect.top = barRect.bottom -
                        (barMaxHeight * animProgressList[2]).toInt()

                barRect.right = mid + barWidth / 2.0f

                drawBar(canvas, barRect)
            }

            ((rect.centerX()
                    + (rect.centerX() - rect.left - barWidth) / 2.0f) -
                    barWidth / 4.0f ).apply {

                barRect.right = this + barWidth / 2.0f

                barRect.left = this - barWidth / 2.0f

                barRect.top = barRect.bottom - (barMaxHeight *
                        animProgressList[3]).toInt()

                drawBar(canvas, barRect)
            }

            barRect.right = rect.right - barWidth

            barRect.left = barRect.right - barWidth

            barRect.top = barRect.bottom - (barMaxHeight *
                    animProgressList[4]).toInt()

            drawBar(canvas, barRect)
        }
    }

    private fun drawBar(canvas: Canvas, rect: RectF) {
        val radius = (rect.width() / 2.0f).coerceAtMost(rect.height() / 2.0f)
        // A circle of half the bar width centred on the top edge gives each bar a rounded cap.
        canvas.drawRect(rect, paint)
        canvas.drawCircle(rect.centerX(), rect.top,
            rect.width() / 2.0f, paint)
    }

    /**
     * Pausing first clears old start tasks and the redraw loop, so repeated calls do not stack
     * them. Each animator then starts after a random 0–599 ms delay.
     */
    fun startAnim() {
        LogUtils.e("startAnim")
        pauseAnim()
        val rn = Random()
        animList.forEach {
            postDelayed(object : Runnable {
                override fun run() {
                   it.start()
                }
            }.also { task -> startTasks.add(task) }, rn.nextInt(START_DELAY_MAX).toLong())
        }
        post(invalidateTask)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        getLineRect()?.let { rect ->
            val minWidth = minimumWidth
            // With no position data the item width counts as 0, so the target falls back to
            // minimumWidth. For example, a 20 px rect with a 40 px target grows by 10 px on each
            // side.
            val itemWidth = getPositionData(position)?.width ?: 0
            val targetWidth = minWidth.coerceAtLeast(itemWidth)
            if (rect.width() < targetWidth) {
                val delta = (targetWidth - rect.width()) / 2.0f
                rect.left -= delta
                rect.right += delta
            }
            barRect.bottom = rect.bottom
        }
    }

    /**
     * Unlike pauseAnim, this cancels the running animators instead of pausing them; both drop
     * pending starts and the redraw loop.
     */
    fun stopAnim() {
        LogUtils.e("stopAnim")
        animList.forEach {
            if (it.isRunning) {
                it.cancel()
            }
        }
        removeStartTasks()
        removeCallbacks(invalidateTask)
    }

    private fun pauseAnim() {
        LogUtils.e("pauseAnim")
        animList.forEach {
            if (it.isRunning) {
                it.pause()
            }
        }
        removeStartTasks()
        removeCallbacks(invalidateTask)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnim()
    }

    override fun onDetachedFromWindow() {
        pauseAnim()
        super.onDetachedFromWindow()
    }

    /**
     * Only the bars are drawn; super.onDraw is not called here.
     */
    override fun onDraw(canvas: Canvas?) {
        canvas?.let {
            drawBars(it)
        }
    }
}
