/*
 * Shows a floating reward strip whose gold-coin panel sits on either the left or the right edge
 * and slides across with a translate animation. onMeasure derives the side margin and the mask
 * ratio from measured sizes. dispatchDraw then reapplies mask visibility, background and margins
 * for the side held in isLeft before each draw. slide() records the side and runs the translation
 * on the animated panel, reporting progress through AnimationCallback. setGoldText fills the two
 * text views from login state and lap counters.
 */
package com.renrefen.megatron.floattimer

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView

import com.renrefen.megatron.R
import com.renrefen.megatron.floattimer.reward.FloatTimerRewardContainer
import com.pelraria.business.app.base.view.FrameLayoutWrapper
import com.pelraria.business.utils.DensityUtils

import kotlin.jvm.JvmOverloads
import kotlin.math.max

class FloatTimerRewardView(context: Context, attrs: AttributeSet?) :
        FrameLayoutWrapper<FloatTimerRewardContainer>(context, attrs){

  private var enabled = true
  private var makeGoldContainer: View? = null
  private lateinit var tvLoginMakeGold: TextView
  private lateinit var tvGold: TextView
  private lateinit var flMakeGoldAnim: View
  private lateinit var viewLeftMask: View
  private lateinit var viewRightMask: View
  private lateinit var backgroundContainer: View

  private var sideMargin = 0
  private var maskRatio = 0f
  /**
   * Lazily created by findCachedView; clearViewCache empties it so later lookups call findViewById
   * again.
   */
  private var viewCache: HashMap<Int, View>? = null

  override fun initWidgets() {
    layoutInflater.inflate(R.layout.view_float_timer_reward, this, true)
    makeGoldContainer = findViewById(R.id.make_gold_container)
    tvLoginMakeGold = findViewById(R.id.tv_login_make_gold)
    tvGold = findViewById(R.id.tv_gold)
    flMakeGoldAnim = findViewById(R.id.fl_make_gold_anim)
    viewLeftMask = findViewById(R.id.view_left_mask)
    viewRightMask = findViewById(R.id.view_right_mask)
    backgroundContainer = findViewById(R.id.background_container)
  }

  /**
   * 清除视图缓存
   */
  fun clearViewCache() {
    viewCache?.clear()
  }

  /**
   * 当前是否在左侧
   */
  private var isLeft = true

  /**
   * 更新背景和赚金币操作区到指定侧
   */
  private fun updateMasks() {
    val backgroundId: Int
    if (isLeft) { //更新遮罩区的位置到对应侧
      viewLeftMask.visibility = View.VISIBLE
      viewRightMask.visibility = View.GONE
      backgroundId = R.drawable.shape_rectangle_black_right_28
    } else {
      viewLeftMask.visibility = View.GONE
      viewRightMask.visibility = View.VISIBLE
      backgroundId = R.drawable.shape_rectangle_black_left_28
    }

    backgroundContainer.setBackgroundResource(backgroundId)

    makeGoldContainer?.run {
      var lp = layoutParams
      if (lp is FrameLayout.LayoutParams) {
        val leftMargin = if (isLeft) sideMargin else 0
        val rightMargin = if (isLeft) 0 else sideMargin
        // Reassigning layoutParams requests a new layout; since this runs on every draw, it is
        // skipped when the margins already match.
        if (lp.leftMargin != leftMargin || lp.rightMargin != rightMargin) {
          lp.leftMargin = leftMargin
          lp.rightMargin = rightMargin
          layoutParams = lp
        }
      }
    }
  }

  /**
   * 无动画地重新滑到当前侧
   */
  fun refreshSlide(callback: AnimationCallback? = null) {
    // When disabled the panel keeps its last offset and no callback fires.
    if (!enabled) {
      return
    }
    // A zero duration jumps straight to the resting offset for the current side.
    slide(isLeft, false, callback, 0L)
  }

  @JvmOverloads
  fun slide(isLeft: Boolean, animate: Boolean, callback: AnimationCallback? = null, duration: Long = 1000L) {
    this.isLeft = isLeft

    val fromX: Float
    val toX: Float
    if (isLeft && animate) { //左侧可点击,动画触发
      fromX = maskRatio - 1
      toX = 0f
    } else if (isLeft && !animate) { //左侧可点击,不要动画触发
      fromX = 0f
      toX = maskRatio - 1
    } else if (!isLeft && animate) { //右侧可点击,动画触发
      fromX = 1 - maskRatio
      toX = 0f
    } else { //右侧可点击,不要动画触发
      fromX = 0f
      toX = 1 - maskRatio
    }

    val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
    translateAnimation.duration = duration
    translateAnimation.interpolator = DecelerateInterpolator()
    translateAnimation.setAnimationListener(object : Animation.AnimationListener {
      override fun onAnimationRepeat(animation: Animation?) {
        // Each callback is passed the side and animate flags captured when this slide was started.
        callback?.onRepeat(animation, isLeft, animate)
      }

      override fun onAnimationEnd(animation: Animation?) {
        callback?.onEnd(animation, isLeft, animate)
      }

      override fun onAnimationStart(animation: Animation?) {
        callback?.onStart(animation, isLeft, animate)
      }

    })

    // Drops any running slide so the new one starts from its own fromX rather than competing with
    // the old one.
    flMakeGoldAnim.clearAnimation()
    flMakeGoldAnim.startAnimation(translateAnimation)
  }

  override fun initData() {
  }

  override fun initListeners() {
  }

  /**
   * Creates the map on first use and stores each findViewById result by id. A null result is also
   * stored, but get returns null for it, so that id is looked up again next time.
   */
  public fun findCachedView(id: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }

    var view = viewCache?.get(id)
    if (view == null) {
      view = findViewById(id)
      viewCache?.put(id, view)
    }

    return view
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    // Centres an 18dp-high item vertically: if 18dp is 36px and the view is 100px tall, the margin
    // is (100 - 36) / 2 = 32px.
    sideMargin = (measuredHeight - DensityUtils.dpToPx(18)) / 2
    val maxSize = max(viewLeftMask.measuredWidth, findCachedView(R.id.view_right_mask)!!.measuredWidth)
    // The wider mask as a fraction of this view's width, for example 60 / 300 = 0.2. slide() reads
    // it, so slides before the first measure use 0.
    maskRatio = maxSize * 1f / this.measuredWidth
  }

  override fun dispatchDraw(canvas: Canvas) {
    // Runs before the children draw so the masks and margins match isLeft in the same frame.
    updateMasks()
    super.dispatchDraw(canvas)
  }

  fun setGoldText(isLogin: Boolean, goldBalance: Int, nextGoldNum: Int, totalNum: Int, endTotalNum: Int) {
    if (isLogin) {
      tvLoginMakeGold.visibility = View.GONE
      // On the first lap or the final lap only the credited balance is shown and the label is
      // hidden. On other laps the label and the next lap's reward are shown.
      if (totalNum == 1 || totalNum == endTotalNum) {
        tvGold.visibility = View.VISIBLE
        tvGold.text = "${goldBalance}金币已到账"
      } else {
        tvLoginMakeGold.visibility = View.VISIBLE
        tvGold.visibility = View.VISIBLE
        tvLoginMakeGold.text = "下一圈可得"
        tvGold.text = "${nextGoldNum}金币"
      }
    } else {
      // Logged-out users see the login-gift label with goldBalance as the amount.
      tvLoginMakeGold.visibility = View.VISIBLE
      tvGold.visibility = View.VISIBLE
      tvLoginMakeGold.text = "登录即送"
      tvGold.text = "${goldBalance}金币"
    }
  }

  interface AnimationCallback {
    fun onStart(animation: Animation?, isLeft: Boolean, animate: Boolean)

    fun onEnd(animation: Animation?, isLeft: Boolean, animate: Boolean)

    fun onRepeat(animation: Animation?, isLeft: Boolean, animate: Boolean)
  }
}
