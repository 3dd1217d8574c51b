/*
 * Wraps a subclass-made view in a vertical LinearLayout and turns vertical drags at its top or
 * bottom into refresh requests. Touches pass through onInterceptTouchEvent until checkPullStart
 * sees a move past the touch slop in an allowed direction while the child is ready. From then on,
 * onTouchEvent grows the header or scrolls the container by half the finger distance. Releasing at
 * refreshHeight or more calls startRefresh, which fires the listener; a shorter release or a
 * cancel calls onRefreshComplete, which the caller also invokes when loading ends. pullDirection
 * and refreshing track the gesture and the running load, and no new pull starts while a load runs.
 */
package com.ui.uiframework.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.uiframework.util.DensityUtil;

/**
 * 下拉刷新、上拉加载的容器。子类创建可刷新的View，并把headerLayout、footerLayout放进去。
 * 在顶部下拉或在底部上拉超过refreshHeight后松手即触发OnRefreshListener，数据回来后调用onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH;

        boolean canPullStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        // 下拉刷新
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        // 上拉加载
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final String PULL_DOWN = "下拉刷新";
    private static final String RELEASE_DOWN = "松开刷新";
    private static final String REFRESHING = "正在刷新…";
    private static final String PULL_UP = "上拉加载更多";
    private static final String RELEASE_UP = "松开加载更多";
    private static final String LOADING = "正在加载…";
    /**
     * 手指移动的距离除以它才是拉出的距离
     */
    private static final float FRICTION = 2f;

    protected final LinearLayout headerLayout;
    protected final LinearLayout footerLayout;
    private final TextView headerView;
    private final TextView footerView;
    private final T refreshableView;
    private final int touchSlop;
    private final int refreshHeight;
    private Mode mode = Mode.BOTH;
    /**
     * When false, the footer is collapsed and pulls from the end are blocked even if the mode
     * allows them.
     */
    private boolean footerShown = true;
    private OnRefreshListener<T> listener;
    /**
     * 正在拉动的方向，没有拉动时为null
     */
    private Mode pullDirection;
    /**
     * 正在刷新的方向，没有刷新时为null
     */
    private Mode refreshing;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60dp in pixels. This is the pull distance, after FRICTION, needed to trigger a refresh,
        // and also the header height held during a pull-down refresh.
        refreshHeight = DensityUtil.dip2px(context, 60);
        headerView = newLoadingView(context, PULL_DOWN);
        // Both layouts are assigned before createRefreshableView runs, because the subclass adds
        // them to its view there.
        headerLayout = (LinearLayout) headerView.getParent();
        footerView = newLoadingView(context, PULL_UP);
        footerLayout = (LinearLayout) footerView.getParent();
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts with the header collapsed to zero height and the default texts showing.
        onRefreshComplete();
        updateFooter();
    }

    private TextView newLoadingView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        LinearLayout layout = new LinearLayout(context);
        layout.addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * 创建可刷新的View，并加入headerLayout和footerLayout
     */
    protected abstract T createRefreshableView(Context context);

    /**
     * @return 是否已到顶部，可以下拉
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * @return 是否已到底部，可以上拉
     */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        updateFooter();
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /**
     * 隐藏后不能再上拉加载，正在进行的上拉加载随之结束
     */
    public void setFooterShown(boolean shown) {
        footerShown = shown;
        if (!shown && refreshing == Mode.PULL_FROM_END) {
            onRefreshComplete();
        }
        updateFooter();
    }

    /**
     * 数据加载完毕，收起头部并恢复文字
     */
    public void onRefreshComplete() {
        refreshing = null;
        pullDirection = null;
        setHeaderHeight(0);
        headerView.setText(PULL_DOWN);
        footerView.setText(PULL_UP);
        scrollTo(0, 0);
    }

    private void updateFooter() {
        ViewGroup.LayoutParams lp = footerView.getLayoutParams();
        int padding = DensityUtil.dip2px(getContext(), 12);
        footerView.setPadding(0, padding, 0, padding);
        // For example, mode PULL_FROM_START or footerShown false gives height 0, collapsing the
        // footer.
        lp.height = footerShown && mode.canPullEnd() ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        footerView.setLayoutParams(lp);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        lp.height = height;
        headerView.setLayoutParams(lp);
    }

    /**
     * 根据移动的距离判断是否开始拉动
     */
    private void checkPullStart(float dy) {
        // A direction is decided at most once per gesture, and never while a refresh is running.
        if (refreshing != null || pullDirection != null) {
            return;
        }
        // A positive dy means the finger moved down.
        if (dy > touchSlop && mode.canPullStart() && isReadyForPullStart()) {
            pullDirection = Mode.PULL_FROM_START;
        } else if (dy < -touchSlop && footerShown && mode.canPullEnd() && isReadyForPullEnd()) {
            pullDirection = Mode.PULL_FROM_END;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Each new touch clears the direction, while refreshing stays as it is.
                pullDirection = null;
                break;
            case MotionEvent.ACTION_MOVE:
                checkPullStart(ev.getY() - downY);
                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent.
        return pullDirection != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Computed from the current downY before the switch runs. For example, pulling down 150px
        // gives 75px, and a finger moving against the pull gives 0.
        int distance = (int) (Math.max(0, pullDirection == Mode.PULL_FROM_END ? downY - event.getY() : event.getY() - downY) / FRICTION);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Returning true keeps this view receiving moves for a down event that no child
                // took.
                return true;
            case MotionEvent.ACTION_MOVE:
                checkPullStart(event.getY() - downY);
                if (pullDirection == Mode.PULL_FROM_START) {
                    setHeaderHeight(distance);
                    headerView.setText(distance >= refreshHeight ? RELEASE_DOWN : PULL_DOWN);
                } else if (pullDirection == Mode.PULL_FROM_END) {
                    // The footer is revealed by scrolling the whole container up rather than by
                    // resizing it.
                    scrollTo(0, distance);
                    footerView.setText(distance >= refreshHeight ? RELEASE_UP : PULL_UP);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Copied because both startRefresh and onRefreshComplete reset pullDirection.
                Mode direction = pullDirection;
                if (direction == null) {
                    return false;
                }
                // A cancel never triggers a refresh, however far the pull went.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && distance >= refreshHeight) {
                    startRefresh(direction);
                } else {
                    onRefreshComplete();
                }
                break;
        }
        // After a release pullDirection is null, so the up event reports as unhandled.
        return pullDirection != null;
    }

    private void startRefresh(Mode direction) {
        refreshing = direction;
        pullDirection = null;
        if (direction == Mode.PULL_FROM_START) {
            // The header stays open at refreshHeight while loading, until onRefreshComplete
            // collapses it.
            setHeaderHeight(refreshHeight);
            headerView.setText(REFRESHING);
            if (listener != null) {
                listener.onPullDownToRefresh(this);
            }
        } else {
            // The container scrolls back before the listener runs, leaving LOADING in the footer.
            scrollTo(0, 0);
            footerView.setText(LOADING);
            if (listener != null) {
                listener.onPullUpToRefresh(this);
            }
        }
    }
}
