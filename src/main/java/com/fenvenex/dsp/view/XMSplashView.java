/*
 * A full-screen splash layout with a splash image, a logo and a clickable skip text, inflated from
 * a layout resource. A drawable given to setDrawable is shown at once, and if it is Animatable its
 * animation runs only while the view is attached. The attached and animationStarted flags together
 * make start happen either in setDrawable or in onAttachedToWindow, and make detaching stop the
 * animation and reset the flag so a later attach restarts it.
 */
package com.fenvenex.dsp.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvenex.dsp.R;
import com.fenvenex.dsp.util.AppUtils;

/**
 * 开屏加载界面
 */
public class XMSplashView extends RelativeLayout {
    /**
     * Tracks window attachment so setDrawable can tell whether starting the animation now is
     * allowed.
     */
    private boolean attached = false;
    public ImageView splashImage;
    public ImageView logoImage;
    public TextView skipView;
    /**
     * True while this view has started an Animatable drawable and not yet stopped it.
     */
    private boolean animationStarted = false;
    private Drawable drawable;

    public XMSplashView(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Inflating with this as the root adds the layout's views as children, so the findViewById
        // calls below find them.
        inflate(context, R.layout.xm_splash, this);

        splashImage = findViewById(R.id.iv_splash);
        logoImage = findViewById(R.id.iv_logo);
        skipView = findViewById(R.id.tv_skip);
    }

    public void setSkipText(String skipText) {
        skipView.setText(skipText);
    }

    public void setSkipListener(View.OnClickListener onClickListener) {
        skipView.setOnClickListener(onClickListener);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        splashImage.setImageDrawable(drawable);
        if (drawable instanceof Animatable) {
            // When not attached, the start is deferred to onAttachedToWindow.
            if (attached) {
                ((Animatable) drawable).start();
                animationStarted = true;
            }
        }
    }

    public void loadLogo(String logoUrl) {
        AppUtils.loadImage(logoImage, logoUrl);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // This guard keeps an animation already started by setDrawable from being started twice.
        if (!animationStarted) {
            if (drawable != null)
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                    animationStarted = true;
                }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // The flag is reset so a later onAttachedToWindow starts the animation again.
        if (animationStarted) {
            if (drawable != null)
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).stop();
                    animationStarted = false;
                }
        }
    }
}
