/*
 * Shows a full-screen reward dialog that cannot be cancelled, with a countdown close view and an
 * endlessly rotating light image. The button texts and visibility depend on type. Type, countTime
 * and rewardCoin are read once, in initView during construction, and the click handlers are wired
 * afterwards. With a listener set, the buttons only forward onDoubleClick or onGiveUp and leave
 * dismissing to the listener. Without one, each button just dismisses.
 */
package com.renrefen.megatron.common.dialog

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.renrefen.megatron.R
import com.renrefen.megatron.utils.ClickUtils
import com.renrefen.megatron.widget.CountCloseView
import com.tellelix.tracker.TrackMethodHook

class RewardDialog(context: Context, private var type: Int,private var countTime: Int = 3,private var rewardCoin: Int = 0) : DelegateDialog(context, R.style.RewardDialog) {
    var hostContext:Context = context
    private lateinit var ivLight: ImageView
    private lateinit var tvCoinDouble: TextView
    private lateinit var tvGiveUp: TextView
    private lateinit var tvRewardCoin: TextView
    private lateinit var closeView: CountCloseView

    /**
     * Null makes every button fall back to dismiss(). Each click reads this afresh, so setDelegate
     * can replace it at any time.
     */
    private var listener: OnRewardActionListener? = null

    init {
        initView()
        setupClickListeners()
    }

    private fun initView() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_reward, null)
        setContentView(contentView)

        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        params?.gravity = Gravity.CENTER

        // The fullscreen flag is set only when window attributes were obtained and the API level
        // is at least KITKAT.
        if (params != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        window?.attributes = params

        setCanceledOnTouchOutside(false)
        setCancelable(false)

        ivLight = contentView.findViewById(R.id.iv_bg)!!
        tvRewardCoin = contentView.findViewById(R.id.tv_reward_coin)!!
        tvCoinDouble = contentView.findViewById(R.id.tv_coin_double)!!
        tvGiveUp = contentView.findViewById(R.id.tv_give_up)!!
        closeView = contentView.findViewById(R.id.close_view)!!

        // startCountdown is called here during construction, so it runs before show. With the
        // defaults, countTime is 3.
        closeView.setCountTime(countTime)
        closeView.startCountdown()

        // Types 1 and 2 show "+" plus rewardCoin plus a fixed suffix, so rewardCoin 50 gives "+50"
        // then the suffix. Type 3 leaves the amount text as the layout has it. Any other type
        // matches no branch, so all views keep their layout defaults.
        when (type) {
            // reward shown, no give-up option
            1 -> {
                tvCoinDouble.text = "我知道了"
                // Type 1 clears the start drawable and hides the give-up view with INVISIBLE, so
                // the view still keeps its layout space.
                tvCoinDouble.setCompoundDrawables(null, null, null, null)
                tvRewardCoin.text = "+$rewardCoin"+"金币"
                tvGiveUp.visibility = View.INVISIBLE
            }

            // reward shown, with option to double it
            2 -> {
                tvCoinDouble.text = "金币翻倍200%"
                // getDrawable(Int) needs LOLLIPOP, so on older versions the button keeps whatever
                // drawable the layout gives it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tvCoinDouble.setCompoundDrawables(
                        hostContext.getDrawable(R.drawable.icon_video_subscript),
                        null,
                        null,
                        null
                    )
                }
                tvRewardCoin.text = "+$rewardCoin"+"金币"
                tvGiveUp.visibility = View.VISIBLE
                tvGiveUp.text = "放弃翻倍"
            }

            // coins only after watching a video
            3 -> {
                tvCoinDouble.text = "看视频领金币"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tvCoinDouble.setCompoundDrawables(
                        hostContext.getDrawable(R.drawable.icon_video_subscript),
                        null,
                        null,
                        null
                    )
                }
                tvGiveUp.visibility = View.VISIBLE
                tvGiveUp.text = "放弃金币"
            }
        }

        // Posting defers the animation start to the view's message queue instead of running it
        // inside the constructor.
        ivLight.post {
            startRotateAnimation()
        }
    }

    private fun setupClickListeners() {
        tvCoinDouble.setOnClickListener {
            TrackMethodHook.onClick(it)
            // Clicks for which ClickUtils.isFastClick(it, 3000) returns true are ignored. The
            // give-up and close views have no such check.
            if (ClickUtils.isFastClick(it, 3000)) return@setOnClickListener
            if (listener != null) {
                listener!!.onDoubleClick()
            } else {
                dismiss()
            }
        }

        tvGiveUp.setOnClickListener {
            TrackMethodHook.onClick(it)
            if (listener != null) {
                listener!!.onGiveUp()
            } else {
                dismiss()
            }
        }

        // Tapping the countdown view is handled exactly like giving up.
        closeView.setOnClickListener {
            TrackMethodHook.onClick(it)
            if (listener != null) {
                listener!!.onGiveUp()
            } else {
                dismiss()
            }
        }
    }

    private fun startRotateAnimation() {
        // The image makes one full turn about its centre every 7000 ms, linear and repeating
        // forever, which is about 51 degrees per second.
        val rotateAnimation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.duration = 7000
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatCount = Animation.INFINITE
        ivLight.startAnimation(rotateAnimation)
    }


    /**
     * These setters change only the stored fields. The views were already filled from the
     * constructor values in init, so later calls do not change what is shown.
     */
    fun setType(type: Int) {
        this.type =type
    }

    fun setCountTime(countTime: Int) {
        this.countTime = countTime
    }

    fun getCountTime(): Int {
        return countTime
    }

    fun setRewardCoin(rewardCoin: Int) {
        this.rewardCoin = rewardCoin
    }


    fun getType(): Int {
        return type
    }
    fun getRewardCoin(): Int {
        return rewardCoin
    }


    fun getListener(): OnRewardActionListener? {
        return listener
    }

    fun setDelegate(listener: OnRewardActionListener?) {
        this.listener = listener
    }

    interface OnRewardActionListener {
        fun onDoubleClick()
        fun onGiveUp()
    }
}
