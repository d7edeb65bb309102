/*
 * White loading overlay for web pages. show rebuilds its content, either a centered, scaled image
 * or an inflated task transition layout, and fades it in; hide fades it out, then empties and
 * hides the layout. Two flags, set by animator callbacks, ignore repeated show or hide calls while
 * the matching animation runs. initWidgets builds both fades and starts the layout hidden, so it
 * must run before any animated show or hide.
 */
package com.renrefen.megatron.web.transition;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gx.easttv.core.common.utils.log.LogUtil;
import com.renrefen.megatron.R;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.base.animation.ViewAnimator;
import com.pelraria.business.app.base.view.FrameLayoutWrapper;
import com.pelraria.business.app.channel.ViewReadyHelper;
import com.pelraria.lib.common.image.ImageLoader;

/**
 * 网页加载动画
 */
public class WebTransitionProgressFrameLayout extends FrameLayoutWrapper {

	protected ImageView loadingImage;

	private AlphaTransitionAnimator showAnimation;
	private AlphaTransitionAnimator hideAnimation;
	/**
	 * Set when the show fade starts and cleared when it ends or is cancelled; show returns early
	 * while it is true.
	 */
	private boolean showAnimating = false;
	/**
	 * Set when the hide fade starts; cleared by hideImmediately when the fade ends, or directly on
	 * cancel.
	 */
	private boolean hideAnimating = false;

	/**
	 * Chooses the content built by the next addLoadingView; changing it does not rebuild a view
	 * that is already shown.
	 */
	private boolean hasShowTask = false;// 是否显示任务过渡页面

	public WebTransitionProgressFrameLayout(Context context) {
		this(context, null);
	}

	public WebTransitionProgressFrameLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebTransitionProgressFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@RequiresApi(api = 21)
	public WebTransitionProgressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	private void clearViews() {
		try {
			// Nulling loadingImage first makes a pending ready callback skip loading the drawable
			// into a removed image.
			loadingImage = null;

			// 1 - 隐藏
			setVisibility(View.GONE);

			// 2 - 移除所有的view
			removeAllViewsInLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 添加加载视图
	private void addLoadingView() {
		// Starts from an empty, hidden layout so repeated shows never stack content, then makes
		// the layout visible on white.
		clearViews();

		setVisibility(View.VISIBLE);
		setBackgroundColor(Color.WHITE);

		loadingImage = new ImageView(getContext());
		// The image stays centered at its own size and is enlarged 1.8 times on both axes.
		loadingImage.setScaleType(ImageView.ScaleType.CENTER);
		loadingImage.setScaleX(1.8f);
		loadingImage.setScaleY(1.8f);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER;

		// The drawable is loaded only once the helper reports the image ready, and only if an
		// image is still current.
		ViewReadyHelper.getInstance().whenReady(loadingImage, new ViewReadyHelper.Callback() {
			@Override
			public void onReady(View view) {
				if (getContext() == null || loadingImage == null) {
					return;
				}

				ImageLoader.load(getContext(), loadingImage, R.drawable.ic_web_transition_progress);
			}
		});
		// With hasShowTask true, the task layout is inflated with the application context and
		// added instead of the image, using the same centered wrap-content params.
		addView(hasShowTask ? LayoutInflater.from(AppContext.getContext()).inflate(R.layout.layout_web_task_transition_page, null) : loadingImage, flp);

	}

	// 直接隐藏
	private void hideImmediately() {
		LogUtil.e("WebTransitionProgressFrameLayout>>hideDirect");
		hideAnimating = false;
		clearViews();
	}

	/**
	 * With direct true, the overlay is built with no fade; otherwise it fades from 0.2 to 1 over
	 * 300 ms.
	 */
	public void show(boolean direct) {
		// showAnimating is set only once the animation starts, so a second call before then still
		// rebuilds the views.
		if (showAnimating) {
			return;
		}
		LogUtil.e("WebTransitionProgressFrameLayout>>show");
		addLoadingView();

		if (direct) {
			return;
		}

		showAnimation.setListener(new ViewAnimator.AnimationListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				showAnimating = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				showAnimating = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				showAnimating = false;
			}
		});
		showAnimation.play(this);
	}

	/**
	 * The url argument is not used; only show and direct decide the call.
	 */
	public void showOrHide(boolean show, boolean direct, String url) {
		if (show) {
			show(direct);
		} else {
			hide(direct);
		}
	}

	/** 隐藏 */
	public void hide(boolean direct) {
		if (hideAnimating) {
			return;
		}

		// With direct true, the layout is emptied and hidden at once and the hide flag is cleared.
		if (direct) {
			hideImmediately();
			return;
		}

		LogUtil.e("WebTransitionProgressFrameLayout>>hide");

		hideAnimation.setListener(new ViewAnimator.AnimationListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				hideAnimating = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// After fading from 1 to 0.5, the layout is emptied and hidden, which also clears
				// hideAnimating.
				hideImmediately();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// A cancelled hide only clears the flag and leaves the overlay shown at its
				// current alpha.
				hideAnimating = false;
			}
		});
		hideAnimation.play(this);
	}

	@Override
	protected void initWidgets() {
		// Show fades from 0.2 to 1 and hide from 1 to 0.5, each over 300 ms; the layout stays GONE
		// until show is called.
		AlphaTransitionAnimator.Builder show = new AlphaTransitionAnimator.Builder()
				.setDuration(300)
				.setAlphas(new float[]{0.2f, 1f});
		showAnimation = new AlphaTransitionAnimator(show);

		AlphaTransitionAnimator.Builder hide = new AlphaTransitionAnimator.Builder()
				.setDuration(300)
				.setAlphas(new float[]{1f, 0.5f});
		hideAnimation = new AlphaTransitionAnimator(hide);

		setVisibility(View.GONE);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {

	}

	public void setHasShowTask(boolean hasShowTask){
		this.hasShowTask = hasShowTask;
	}
}
