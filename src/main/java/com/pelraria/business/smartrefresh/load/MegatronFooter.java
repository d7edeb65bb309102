/*
 * Load-more footer for the refresh layout that shows a rotating icon and a text line inside an
 * inflated layout. The constructor builds one endless rotation, and state changes start it. The
 * noMoreData flag, set through setNoMoreData, swaps the views into their end state and makes
 * onStateChanged ignore later states. The parent layout's rebound speed switches between 600 and
 * 300 ms as the footer enters refreshing or returns to idle.
 */
package com.pelraria.business.smartrefresh.load;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.business.R;
import com.pelraria.business.smartrefresh.layout.SmartRefreshLayout;
import com.pelraria.business.smartrefresh.layout.api.RefreshFooter;
import com.pelraria.business.smartrefresh.layout.api.RefreshKernel;
import com.pelraria.business.smartrefresh.layout.api.RefreshLayout;
import com.pelraria.business.smartrefresh.layout.constant.RefreshState;
import com.pelraria.business.smartrefresh.layout.constant.SpinnerStyle;
import com.pelraria.business.smartrefresh.layout.internal.InternalAbstract;
import com.pelraria.lib.common.util.CommonUtils;

public class MegatronFooter extends InternalAbstract implements RefreshFooter {
    protected RefreshKernel kernel;
    protected int backgroundColor;
    protected boolean noMoreData = false;
    protected int finishDuration = 0;
    private ImageView loadMoreIcon;
    private TextView loadMoreText;
    private RotateAnimation rotateAnimation;
    private String loadContent;

    public MegatronFooter(Context context) {
        this(context, null);
    }

    public MegatronFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mSpinnerStyle = SpinnerStyle.Translate;

        View.inflate(context, R.layout.view_megatron_load_more_footer, this);
        loadMoreIcon = (ImageView) findViewById(R.id.iv_load_more);
        loadMoreText = (TextView) findViewById(R.id.tv_load_more_content);

        // The pivot sits at 0.5 of the icon's own width and height, so the icon spins around its
        // centre; repeat count -1 with RESTART loops each 1000 ms turn until another animation is
        // set on the icon.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        loadMoreIcon.setAnimation(rotateAnimation);

        // Reads the optional load_content attribute; the text from the layout stays when the
        // attribute is missing or empty.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MegatronFooter);
        loadContent = ta.getString(R.styleable.MegatronFooter_load_content);
        ta.recycle();
        if (!TextUtils.isEmpty(loadContent)) {
            loadMoreText.setText(loadContent);
        }

    }

    @Override
    @NonNull
    public View getView() {
        return super.getView();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Restarts the shared rotation and reapplies the view for the current noMoreData flag;
        // finishDuration, 0 unless a subclass changes it, is returned to the layout.
        rotateAnimation.start();
        updateNoMoreDataView(noMoreData);
        return finishDuration;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        this.kernel = kernel;
        // Asks the kernel to paint this footer's background with backgroundColor, which this class
        // leaves at its int default of 0.
        this.kernel.requestDrawBackgroundFor(this, backgroundColor);
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        onStartAnimator(layout, height, maxDragHeight);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Once noMoreData is set, state changes no longer touch the icon or the rebound speed, so
        // the end-state view from updateNoMoreDataView stays.
        if (noMoreData) return;
        switch (newState) {
            case PullUpToLoad:
                loadMoreIcon.setVisibility(View.VISIBLE);
                break;
            case Refreshing:
                // Uses a 600 ms rebound while refreshing and 300 ms on return to None.
                setReboundDuration(600);
                rotateAnimation.start();
                break;
            case None:
                setReboundDuration(300);
                loadMoreIcon.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        // Returns true whether or not the views were found.
        updateNoMoreDataView(this.noMoreData);
        return true;
    }

    private void updateNoMoreDataView(boolean noMoreData) {
        // Returns early if CommonUtils reports either view as empty, so a call made before the
        // views are found changes nothing.
        if (CommonUtils.isAnyEmpty(loadMoreIcon, loadMoreText)) return;
        if (noMoreData) {
            // The icon ends GONE in both branches; they differ only in whether the rotation stays
            // attached to the icon and whether the text shows.
            loadMoreIcon.setAnimation(null);
            loadMoreIcon.setVisibility(GONE);
            loadMoreText.setVisibility(GONE);
        } else {
            loadMoreIcon.setAnimation(rotateAnimation);
            loadMoreIcon.setVisibility(GONE);
            loadMoreText.setVisibility(VISIBLE);
        }
    }

    private void setReboundDuration(int duration) {
        ViewParent parent = MegatronFooter.this.getParent();
        if (CommonUtils.isNull(parent)) return;
        // Only a direct SmartRefreshLayout parent gets the new duration; no parent, or any other
        // parent type, leaves the rebound speed unchanged.
        if (!(parent instanceof SmartRefreshLayout)) return;
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) parent;
        smartRefreshLayout.setReboundDuration(duration);
    }


}
