/*
 * Fades a view's alpha through a list of values on the base animator's set, using an accelerating
 * interpolator; the Builder supplies the duration and the values.
 */
package com.renrefen.megatron.web.transition;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.gx.easttv.core.common.utils.log.LogUtil;
import com.pelraria.business.app.base.animation.ViewAnimator;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 透明度渐变。
 */
public class AlphaTransitionAnimator extends ViewAnimator {


	public static class Builder {

		private int duration;// 持续时间
		private float[] alphas;// 透明度变化数组

		public int getDuration() {
			return duration;
		}

		public Builder setDuration(int duration) {
			this.duration = duration;
			return this;
		}

		public Builder setAlphas(float[] alphas) {
			this.alphas = alphas;
			return this;
		}

		public float[] getAlphas() {
			return alphas;
		}
	}

	private float[] defaultAlphas = {0f,1f};

	private Builder params;

	public AlphaTransitionAnimator(Builder builder) {
		params = builder;
		LogUtil.e(builder);
		// A null builder gives 300 ms; otherwise negative durations clamp to zero, so -50 becomes
		// 0 and 300 stays 300.
		duration = CommonUtils.isNull(builder) ? 300 : Math.max(0, builder.getDuration());
	}

	@Override
	public void animate(View view) {
		// 设置插值器

		setInterpolator(new AccelerateInterpolator());

		// Falls back to fading from 0 to 1 when no builder or no alpha array was given.
		float[] alphas = defaultAlphas;
		if (!CommonUtils.isNull(params) && !CommonUtils.isNull(params.getAlphas())) {
			alphas = params.getAlphas();
		}

		// Each call adds one animator to the base set; ofFloat animates the view's alpha through
		// every value in order.
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha",alphas);
		// 因为是在AnimatorSet中，所以你如果使用它的实现的playTogether，那么这些objectAnimator是同时进行的
		animatorSet.playTogether(alphaAnimator);
	}
}
