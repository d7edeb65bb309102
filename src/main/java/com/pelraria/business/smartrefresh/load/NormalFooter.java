/*
 * Load-more footer built on AbsFooter that shows a progress bar and a hint text in a horizontal
 * row. initWidgets inflates and sizes the row and leaves it invisible, and onInitialized then
 * shows the pull-up hint. From then on, onStateChanged and onLoadResult rewrite the text and the
 * progress bar. The inherited hasMoreData flag, written by setNoMoreData, decides whether state
 * changes touch the views at all.
 */
package com.pelraria.business.smartrefresh.load;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelraria.business.R;
import com.pelraria.business.smartrefresh.layout.api.RefreshKernel;
import com.pelraria.business.smartrefresh.layout.api.RefreshLayout;
import com.pelraria.business.smartrefresh.layout.constant.RefreshState;
import com.pelraria.business.smartrefresh.load.abs.AbsFooter;
import com.pelraria.business.smartrefresh.load.code.ResponseCode;
import com.pelraria.business.utils.DensityUtils;

public class NormalFooter extends AbsFooter<NormalFooter> {

    private ProgressBar progressBar;
    private TextView hintText;
    private static final String TAG = "NormalFooter";

    private Animation rotateForwardAnimation;

    private Animation rotateBackAnimation;


    public NormalFooter(Context context) {
        super(context);
    }

    public NormalFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void resetView() {

    }

    @Override
    public void onLoadResult(int resultNum, ResponseCode msg) {
        // After the base class handles the result, each listed code hides the progress bar and
        // shows its own message; a code not listed leaves the views as they were.
        super.onLoadResult(resultNum, msg);
        switch (msg) {
            case SUCCESS:
                progressBar.setVisibility(View.GONE);
                // A positive count is formatted into the refresh prompt string as text, so 5 fills
                // the placeholder with "5"; zero or a negative count shows the no-data text
                // instead.
                if (resultNum > 0) {
                    hintText.setText(String.format(context.getString(R.string.shdsn_refresh_prom),
                            resultNum + ""));
                } else {
                    hintText.setText(R.string.shdsn_load_more_no_data);
                }
                break;
            case ERROR:
                progressBar.setVisibility(View.GONE);
                hintText.setText(context.getString(R.string.shdsn_footer_hint_load_error));
                break;
            case TIME_OUT:
                progressBar.setVisibility(View.GONE);
                hintText.setText(context.getString(R.string.shdsn_net_timeout_hint));
                break;
            case NO_NET:
                progressBar.setVisibility(View.GONE);
                hintText.setText(context.getString(R.string.shdsn_no_net_hint));
                break;
        }
    }


    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        super.onInitialized(kernel, height, maxDragHeight);
        // Shows the pull-up hint as soon as the kernel attaches, which makes the footer visible
        // after initWidgets left it INVISIBLE.
        showPullUpHint();
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState,
                  @NonNull RefreshState newState) {
        super.onStateChanged(refreshLayout, oldState, newState);
        // Views change only while hasMoreData is false; once setNoMoreData(true) has run, later
        // states leave the text and the progress bar alone.
        if (!hasMoreData) {
            hintText.setVisibility(VISIBLE);
            switch (newState) {
                case None:
                    progressBar.setVisibility(View.VISIBLE);
                // Pull-up shows the plain prompt with no spinner, while the released and loading
                // states share one loading text with the spinner visible.
                case PullUpToLoad:
                    hintText.setText(R.string.shdsn_pull_up_load_more);
                    progressBar.setVisibility(View.GONE);
                    break;
                case LoadReleased:
                case Loading:
                    hintText.setText(R.string.shdsn_header_hint_loading);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case ReleaseToLoad:
                    hintText.setText(R.string.shdsn_footer_hint_load_ready);
                    break;
                // LoadFinish only hides the spinner, so the text set by onLoadResult stays on
                // screen.
                case LoadFinish:
                    progressBar.setVisibility(View.GONE);
                    break;
                case Refreshing:
                    hintText.setText(R.string.shdsn_header_hint_refresh_loading);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onMoving(boolean moving, float morePx, int originMore, int height,
                  int maxDragHeight) {

    }

    @Override
    public boolean setNoMoreData(boolean hasMore) {
        hasMoreData = hasMore;
        // The flag is stored even when the views are not built yet, and in that case false is
        // returned.
        if (hintText == null) {
            return false;
        }
        // A true argument sets the no-data text but makes it INVISIBLE, so it keeps its space
        // without showing; a false argument changes no view.
        if (hasMore) {
            hintText.setText(R.string.shdsn_load_more_no_data);
            progressBar.setVisibility(View.GONE);
            hintText.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    @Override
    @NonNull
    public View getView() {
        // resetView is empty, so this just returns the footer itself.
        resetView();
        return this;
    }

    @Override
    protected void initWidgets() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Uses 12 dp padding on every side and a fixed 90 dp height at full width.
        int padding = DensityUtils.dp2px(12);
        setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.height = DensityUtils.dp2px(90);
        setLayoutParams(params);
        LayoutInflater.from(context).inflate(R.layout.mlv_footer, this);
        progressBar = (ProgressBar) findViewById(R.id.footer_progressbar);
        hintText = (TextView) findViewById(R.id.footer_hint_text);

        // These are flip animations from 0 to 180 degrees and back, 180 ms each; fillAfter keeps
        // the final angle once each one ends.
        rotateForwardAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateForwardAnimation.setDuration(180);
        rotateForwardAnimation.setFillAfter(true);

        rotateBackAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateBackAnimation.setDuration(180);
        rotateBackAnimation.setFillAfter(true);
        // The footer stays INVISIBLE until showPullUpHint makes it visible.
        setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initListeners() {

    }

    /**
     * 显示上拉加载的UI
     */
    public void showPullUpHint() {
        // Puts the footer back to its idle look: footer and hint visible, spinner hidden.
        hintText.setText("上拉加载更多");
        setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
}
