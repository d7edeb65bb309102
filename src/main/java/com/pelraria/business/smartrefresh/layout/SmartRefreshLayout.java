/*
 * Stacks a header above and a footer below one content view and moves all three by one signed
 * offset, `spinner`, while the user drags past the content's scroll edge. It also drives a
 * RefreshState cycle: pull, release, refreshing or loading, finish, and back to None. Touch events
 * turn finger distance into spinner values, and onRelease or the auto-load scroll listener start a
 * refresh or load. finishRefresh/finishLoadMore spring the spinner back to 0 after the caller
 * reports completion. Every offset change goes through moveSpinner and applySpinner, and every
 * state change goes through setState, which tells both header and footer.
 */
package com.pelraria.business.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.pelraria.business.smartrefresh.layout.api.RefreshFooter;
import com.pelraria.business.smartrefresh.layout.api.RefreshHeader;
import com.pelraria.business.smartrefresh.layout.api.RefreshInternal;
import com.pelraria.business.smartrefresh.layout.api.RefreshKernel;
import com.pelraria.business.smartrefresh.layout.api.RefreshLayout;
import com.pelraria.business.smartrefresh.layout.listener.RefreshLoadMoreCallback;
import com.pelraria.business.smartrefresh.layout.constant.RefreshState;
import com.pelraria.business.smartrefresh.layout.listener.OnRefreshListener;
import com.pelraria.business.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 下拉刷新、上拉加载布局：子 View 中的 RefreshHeader 为头部，RefreshFooter 为尾部，其余第一个为内容。
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /**
     * Finger distance is halved into spinner pixels, so 200 px of drag past the slop moves the
     * content 100 px.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Caps the spinner at 2.5 times the header or footer height, e.g. 150 px for a 60 px header;
     * the same product is passed to the parts as maxDragHeight.
     */
    private static final float MAX_DRAG_RATE = 2.5f;

    private RefreshHeader refreshHeader;
    private RefreshFooter refreshFooter;
    private View contentView;

    private RefreshState state = RefreshState.None;
    /**
     * Signed content offset in px: positive shows the header, negative shows the footer, and 0 is
     * at rest.
     */
    private int spinner;
    /**
     * Set by onMeasure; these heights are the release thresholds and the offset held while
     * refreshing or loading.
     */
    private int headerHeight;
    private int footerHeight;
    /**
     * Set by header or footer through the kernel; 0 means dispatchDraw paints nothing for that
     * side.
     */
    private int headerBackgroundColor;
    private int footerBackgroundColor;
    private final Paint backgroundPaint = new Paint();

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean enableOverScroll = true;
    private boolean enableAutoLoadMore = true;
    private boolean enableScrollWhenNotFull = true;
    private boolean enableOverScrollDrag = false;
    private boolean enableClickOnLoadFailed = false;
    /**
     * Kept here as well as on the footer, so a footer added later gets the current value in
     * onViewAdded, and canLoadMore can refuse loads.
     */
    private boolean noMoreData = false;

    private Interpolator reboundInterpolator = new DecelerateInterpolator();
    private int reboundDuration = 300;
    /**
     * The one running spring animation, if any; a new animation or a new drag cancels it.
     */
    private ValueAnimator reboundAnimator;

    private OnRefreshListener refreshListener;
    private RefreshLoadMoreCallback refreshLoadMoreCallback;

    /**
     * Minimum move in px before a gesture counts as a drag; it is also subtracted from the
     * distance so the spinner starts near 0 instead of jumping by the slop.
     */
    private final int touchSlop;
    /**
     * Y of the last ACTION_DOWN; drag distance is always measured from here, not from the previous
     * move.
     */
    private float downY;
    private boolean dragging;
    /** 1 下拉，-1 上拉 */
    private int dragDirection;

    /**
     * Handed to header and footer in onInitialized; it lets them reach this layout and request a
     * background color, and every request triggers a redraw.
     */
    private final RefreshKernel kernel = new RefreshKernel() {
        @NonNull
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }

        @Override
        public RefreshKernel requestDrawBackgroundFor(@NonNull RefreshInternal internal, int backgroundColor) {
            // Matching is by identity; a part that is neither the current header nor the footer
            // changes no color but still causes a redraw.
            if (internal == refreshHeader) {
                headerBackgroundColor = backgroundColor;
            } else if (internal == refreshFooter) {
                footerBackgroundColor = backgroundColor;
            }
            invalidate();
            return this;
        }
    };

    /**
     * Runs on any scroll in this window's view tree and starts a load once the content's
     * scrollable view cannot scroll further down.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Looked up again on every scroll because the content tree can change; a null result
            // means no auto-load.
            View target = findScrollableView(contentView);
            // 自动加载：内容滚到底部（且确实滚动过）时直接进入加载
            if (enableAutoLoadMore && state == RefreshState.None && canLoadMore() && target != null
                    && !target.canScrollVertically(1) && target.canScrollVertically(-1)) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    /**
     * 子 View 加入时分类（布局文件和代码加入都经过这里）
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The first child of each kind takes its slot. A later header or footer falls through to
        // the content test, so it becomes the content if none exists yet; otherwise it is ignored.
        if (refreshHeader == null && child instanceof RefreshHeader) {
            refreshHeader = (RefreshHeader) child;
        } else if (refreshFooter == null && child instanceof RefreshFooter) {
            refreshFooter = (RefreshFooter) child;
            // Gives the current noMoreData to a footer added after setNoMoreData was called.
            refreshFooter.setNoMoreData(noMoreData);
        } else if (contentView == null) {
            contentView = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (refreshHeader != null && refreshHeader.getView() == child) {
            // Clearing a slot lets the next added child of that kind claim it.
            refreshHeader = null;
        } else if (refreshFooter != null && refreshFooter.getView() == child) {
            refreshFooter = null;
        } else if (contentView == child) {
            contentView = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removal in onDetachedFromWindow, so re-attaching does not register the
        // listener twice.
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        if (reboundAnimator != null) {
            // The cancel flag in animateSpinner's listener makes the pending end Runnable skip.
            reboundAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken as given, and children get the padded width exactly. Height follows the
        // parent when EXACTLY; otherwise it wraps the content. Example: AT_MOST 800, 10 px padding
        // top and bottom, and content measuring 500 gives a height of 520.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        if (contentView != null) {
            // UNSPECIFIED stays unbounded, EXACTLY stays exact, and AT_MOST passes the padded size
            // as the upper bound.
            int contentHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()),
                    MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            contentView.measure(childWidthSpec, contentHeightSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = contentView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            }
        }
        if (refreshHeader != null) {
            // Header and footer add nothing to this layout's height; they are laid out outside the
            // padded box and come into view only through translation.
            headerHeight = measureEdge(refreshHeader.getView(), childWidthSpec);
        }
        if (refreshFooter != null) {
            footerHeight = measureEdge(refreshFooter.getView(), childWidthSpec);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * A positive layout height is used exactly. wrap_content, match_parent (both negative) or 0
     * measure unbounded, so the part's own content decides its height.
     */
    private int measureEdge(View view, int childWidthSpec) {
        LayoutParams lp = view.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(childWidthSpec, heightSpec);
        return view.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        if (contentView != null) {
            contentView.layout(left, top, right, bottom);
        }
        if (refreshHeader != null) {
            View header = refreshHeader.getView();
            // Header sits just above the padded top and footer just below the padded bottom,
            // hidden until the spinner translates them in.
            header.layout(left, top - headerHeight, right, top);
            // Called on every layout pass, so a part gets onInitialized repeatedly with the same
            // values.
            refreshHeader.onInitialized(kernel, headerHeight, (int) (headerHeight * MAX_DRAG_RATE));
        }
        if (refreshFooter != null) {
            View footer = refreshFooter.getView();
            footer.layout(left, bottom, right, bottom + footerHeight);
            refreshFooter.onInitialized(kernel, footerHeight, (int) (footerHeight * MAX_DRAG_RATE));
        }
        // Gives parts added while the spinner is not 0 the same translation as the content.
        applySpinner();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Fills the gap opened between the padded edge and the moved content before the children
        // draw, so the color stays behind them. Example: spinner 80 paints from paddingTop to
        // paddingTop + 80.
        if (spinner > 0 && headerBackgroundColor != 0) {
            backgroundPaint.setColor(headerBackgroundColor);
            canvas.drawRect(0, getPaddingTop(), getWidth(), getPaddingTop() + spinner, backgroundPaint);
        } else if (spinner < 0 && footerBackgroundColor != 0) {
            backgroundPaint.setColor(footerBackgroundColor);
            int bottom = getHeight() - getPaddingBottom();
            canvas.drawRect(0, bottom + spinner, getWidth(), bottom, backgroundPaint);
        }
        super.dispatchDraw(canvas);
    }

    // ---------------------------------------------------------------- 触摸

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN goes on to the children; the stream is taken only once a MOVE passes tryStartDrag,
        // and after that every event comes to onTouchEvent.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging || tryStartDrag(ev.getY() - downY);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                // Returning true on DOWN keeps the following MOVE and UP events coming here when
                // no child consumed the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && !tryStartDrag(dy)) {
                    return true;
                }
                // Removes the slop in the drag direction so the offset starts near 0. Example:
                // slop 8 and dy 30 downward give onDrag 22, and the spinner moves 11.
                onDrag(dy - dragDirection * touchSlop);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only an active drag reaches onRelease; a tap that never passed the slop leaves
                // state and spinner alone.
                if (dragging) {
                    dragging = false;
                    onRelease();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean tryStartDrag(float dy) {
        // No drag starts while Refreshing, Loading or finishing. Released and canceled states
        // still allow a drag, which cancels the running spring animation.
        if (Math.abs(dy) <= touchSlop || state.isOpening() || state.isFinishing()) {
            return false;
        }
        View target = findScrollableView(contentView);
        // Pull-down starts only when the scrollable content is at its top or none exists, and
        // pull-up only at its bottom, so scrolling inside the content wins. enableOverScrollDrag
        // allows the drag even when refresh or load is off.
        if (dy > 0 && (enableRefresh || enableOverScrollDrag) && (target == null || !target.canScrollVertically(-1))) {
            dragDirection = 1;
        } else if (dy < 0 && (canLoadMore() || enableOverScrollDrag) && (target == null || !target.canScrollVertically(1))) {
            dragDirection = -1;
        } else {
            return false;
        }
        dragging = true;
        if (reboundAnimator != null) {
            reboundAnimator.cancel();
        }
        return true;
    }

    private void onDrag(float distance) {
        // Clamps to [0, 2.5 × headerHeight] downward or [-2.5 × footerHeight, 0] upward;
        // Math.max(h, 1) leaves a 2 px range when the height is 0. With a 60 px header, offset 70
        // sets ReleaseToRefresh and 40 sets PullDownToRefresh.
        int offset = (int) (distance * DRAG_RATE);
        if (dragDirection > 0) {
            offset = Math.max(0, Math.min(offset, (int) (Math.max(headerHeight, 1) * MAX_DRAG_RATE)));
            // Without an enabled refresh and a header, the drag only moves the spinner and the
            // state stays unchanged.
            if (enableRefresh && refreshHeader != null) {
                setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            }
        } else {
            offset = Math.min(0, Math.max(offset, -(int) (Math.max(footerHeight, 1) * MAX_DRAG_RATE)));
            if (canLoadMore() && refreshFooter != null) {
                setState(-offset >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            }
        }
        moveSpinner(offset, true);
    }

    private void onRelease() {
        // The last state set by onDrag decides. Past the threshold, a refresh or load starts.
        // Otherwise the pull is marked canceled, springs back to 0, and then returns to None.
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            if (state == RefreshState.PullDownToRefresh) {
                setState(RefreshState.PullDownCanceled);
            } else if (state == RefreshState.PullUpToLoad) {
                setState(RefreshState.PullUpCanceled);
            }
            animateSpinner(0, new Runnable() {
                @Override
                public void run() {
                    setState(RefreshState.None);
                }
            });
        }
    }

    private boolean canLoadMore() {
        if (!enableLoadMore || noMoreData || refreshFooter == null) {
            return false;
        }
        // When on, loading is allowed even if the content has nothing to scroll.
        if (enableScrollWhenNotFull) {
            return true;
        }
        View target = findScrollableView(contentView);
        // 内容不满一屏时不能加载
        return target != null && (target.canScrollVertically(-1) || target.canScrollVertically(1));
    }

    /**
     * Depth-first search. A known scrolling type returns at once; otherwise children are searched
     * in order and the first hit wins. A plain view qualifies only if it can scroll right now.
     * tryStartDrag treats null as being at both ends.
     */
    private static View findScrollableView(View view) {
        if (view == null) {
            return null;
        }
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollableView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return view.canScrollVertically(-1) || view.canScrollVertically(1) ? view : null;
    }

    // ---------------------------------------------------------------- 刷新、加载

    private void startRefresh() {
        // Enters RefreshReleased and animates to headerHeight. Only if that animation ends
        // uncanceled does it enter Refreshing and notify the listeners; a drag or another
        // animation in between skips the callbacks.
        if (refreshHeader == null) {
            return;
        }
        setState(RefreshState.RefreshReleased);
        refreshHeader.onReleased(this, headerHeight, (int) (headerHeight * MAX_DRAG_RATE));
        animateSpinner(headerHeight, new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.Refreshing);
                refreshHeader.onStartAnimator(SmartRefreshLayout.this, headerHeight, (int) (headerHeight * MAX_DRAG_RATE));
                if (refreshListener != null) {
                    // Each listener is called only when set; both may be set at once.
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                }
                if (refreshLoadMoreCallback != null) {
                    refreshLoadMoreCallback.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
    }

    private void startLoadMore() {
        // Unlike onDrag, this does not check canLoadMore; both callers do that before calling it.
        if (refreshFooter == null) {
            return;
        }
        setState(RefreshState.LoadReleased);
        refreshFooter.onReleased(this, footerHeight, (int) (footerHeight * MAX_DRAG_RATE));
        animateSpinner(-footerHeight, new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.Loading);
                refreshFooter.onStartAnimator(SmartRefreshLayout.this, footerHeight, (int) (footerHeight * MAX_DRAG_RATE));
                if (refreshListener != null) {
                    refreshListener.onLoadMore(SmartRefreshLayout.this);
                }
                if (refreshLoadMoreCallback != null) {
                    refreshLoadMoreCallback.onLoadMore(SmartRefreshLayout.this);
                }
            }
        });
    }

    @Override
    public boolean autoRefresh() {
        // True means a refresh was scheduled, not started. The start is posted to the UI queue and
        // rechecks None, so a drag that begins first wins.
        if (state != RefreshState.None || !enableRefresh || refreshHeader == null) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.None) {
                    startRefresh();
                }
            }
        });
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    /**
     * Delay in ms; a negative value counts as 0.
     */
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finish(delayed, true);
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    public SmartRefreshLayout finishLoadMore(int delayed) {
        return finish(delayed, false);
    }

    /**
     * 结束刷新(refresh = true)或加载：正在进行时通知头部/底部，等它的结束动画后回弹并回到 None
     */
    private SmartRefreshLayout finish(int delayed, final boolean refresh) {
        // The state check runs after the delay, so a finish for the wrong mode, or one arriving
        // when nothing is running, is dropped without effect. Released states are accepted, so
        // finishing during the opening animation also works. Example: onFinish returning 500 keeps
        // RefreshFinish for 500 ms, then a 300 ms spring to None.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refresh ? state != RefreshState.Refreshing && state != RefreshState.RefreshReleased
                        : state != RefreshState.Loading && state != RefreshState.LoadReleased) {
                    return;
                }
                RefreshInternal part = refresh ? refreshHeader : refreshFooter;
                // The part is always told success is true, and its return value in ms delays the
                // spring-back.
                int finishDelay = part == null ? 0 : part.onFinish(SmartRefreshLayout.this, true);
                setState(refresh ? RefreshState.RefreshFinish : RefreshState.LoadFinish);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateSpinner(0, new Runnable() {
                            @Override
                            public void run() {
                                setState(RefreshState.None);
                            }
                        });
                    }
                }, Math.max(0, finishDelay));
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (refreshFooter != null) {
            refreshFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    public SmartRefreshLayout resetNoMoreData() {
        return setNoMoreData(false);
    }

    /**
     * Repeated states are ignored, so each transition is reported once; both header and footer
     * hear every change, including those for the other direction.
     */
    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (refreshHeader != null) {
            refreshHeader.onStateChanged(this, oldState, newState);
        }
        if (refreshFooter != null) {
            refreshFooter.onStateChanged(this, oldState, newState);
        }
    }

    /**
     * Always cancels the previous animation first, which skips its end Runnable. If the spinner is
     * already at the target, end runs at once; otherwise values from spinner to target over
     * reboundDuration go to moveSpinner as non-drag moves.
     */
    private void animateSpinner(int target, final Runnable end) {
        if (reboundAnimator != null) {
            reboundAnimator.cancel();
        }
        if (spinner == target) {
            reboundAnimator = null;
            if (end != null) {
                end.run();
            }
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(reboundDuration);
        animator.setInterpolator(reboundInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel() also fires onAnimationEnd, and this flag keeps an interrupted animation
            // from running its end Runnable.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the field only if it still holds this animation, so a newer one stored
                // there is kept.
                if (reboundAnimator == animator) {
                    reboundAnimator = null;
                }
                if (!canceled && end != null) {
                    end.run();
                }
            }
        });
        reboundAnimator = animator;
        animator.start();
    }

    /**
     * Offsets of 0 or more go to the header and 0 or less to the footer, so both see 0. percent is
     * offset over height, e.g. 90 of 60 gives 1.5; a 0 height reports 0 instead of a NaN or
     * infinite value.
     */
    private void moveSpinner(int offset, boolean isDragging) {
        spinner = offset;
        applySpinner();
        if (refreshHeader != null && offset >= 0) {
            int max = (int) (headerHeight * MAX_DRAG_RATE);
            refreshHeader.onMoving(isDragging, headerHeight == 0 ? 0 : offset * 1f / headerHeight, offset, headerHeight, max);
        }
        if (refreshFooter != null && offset <= 0) {
            int max = (int) (footerHeight * MAX_DRAG_RATE);
            refreshFooter.onMoving(isDragging, footerHeight == 0 ? 0 : -offset * 1f / footerHeight, -offset, footerHeight, max);
        }
        invalidate();
    }

    /**
     * Content always follows the spinner. A part whose style scrolls with content follows both
     * ways; others are clamped to their own side. Example: at spinner -40 a fixed header stays at
     * 0 while a Translate header moves up 40.
     */
    private void applySpinner() {
        if (contentView != null) {
            contentView.setTranslationY(spinner);
        }
        if (refreshHeader != null) {
            refreshHeader.getView().setTranslationY(refreshHeader.getSpinnerStyle().scrollWithContent ? spinner : Math.max(0, spinner));
        }
        if (refreshFooter != null) {
            refreshFooter.getView().setTranslationY(refreshFooter.getSpinnerStyle().scrollWithContent ? spinner : Math.min(0, spinner));
        }
    }

    // ---------------------------------------------------------------- 设置

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @NonNull
    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        // Read at the next drag or autoRefresh; a refresh already running is not stopped.
        this.enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        // Read through canLoadMore; a load already running is not stopped.
        this.enableLoadMore = enabled;
        return this;
    }

    /**
     * 惯性滚动越界回弹；本布局只在拖动时越界，这里只记下设置
     */
    public SmartRefreshLayout setEnableOverScroll(boolean enabled) {
        this.enableOverScroll = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        // Read by scrollChangedListener on each scroll event.
        this.enableAutoLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableScrollWhenNotFull(boolean enabled) {
        this.enableScrollWhenNotFull = enabled;
        return this;
    }

    /**
     * 刷新/加载关闭时也可以拖动越界（松手回弹）
     */
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        this.enableOverScrollDrag = enabled;
        return this;
    }

    /**
     * 加载失败后点击尾部重新加载；本布局的加载结束都按成功处理，这里只记下设置
     */
    public SmartRefreshLayout setEnableClickOnLoadFailed(boolean enabled) {
        this.enableClickOnLoadFailed = enabled;
        return this;
    }

    public SmartRefreshLayout setInterpolator(Interpolator interpolator) {
        // Applies to spring animations started after this call, not the one running.
        this.reboundInterpolator = interpolator;
        return this;
    }

    public SmartRefreshLayout setReboundDuration(int duration) {
        // Length in ms of each later spring animation, including the one to the held open
        // position.
        this.reboundDuration = duration;
        return this;
    }

    public SmartRefreshLayout setListener(OnRefreshLoadMoreListener listener) {
        // Writes the same field as setOnRefreshListener, so whichever is called last replaces the
        // other.
        this.refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setRefreshLoadMoreCallback(RefreshLoadMoreCallback listener) {
        // A separate slot from the listener; when both are set, each receives onRefresh and
        // onLoadMore.
        this.refreshLoadMoreCallback = listener;
        return this;
    }
}
