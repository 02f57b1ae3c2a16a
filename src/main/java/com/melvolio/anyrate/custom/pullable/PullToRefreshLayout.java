/*
 * Keeps a status TextView as child 0 and expects a list as child 1; both move with translationY
 * instead of a new layout. onInterceptTouchEvent takes the gesture only when it is a downward pull
 * past the slop while the list is at its top. After that, onTouchEvent moves the head and list by
 * the finger's travel. A release at or past headHeight calls autoRefresh, which holds the head
 * open and calls onRefresh. refreshFinish shows the result, then after one second slides back and
 * clears refreshing; new pulls are blocked until then. Nothing in this class calls onLoadMore.
 */
package com.melvolio.anyrate.custom.pullable;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvolio.anyrate.R;
import com.melvolio.anyrate.utils.DensityUtils;

/**
 * Wraps one list. Pulling the list down from its top past the head's height and letting go
 * refreshes; the head above the list shows the state.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    private TextView stateText;
    /**
     * Both the head's height and the pull distance that triggers a refresh, 50 dp.
     */
    private int headHeight;
    private int touchSlop;
    private float downX, downY;
    /**
     * The last distance passed to moveTo, which ACTION_UP compares with headHeight.
     */
    private float pullDistance;
    private boolean refreshing;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headHeight = DensityUtils.dp2px(context, 50);
        stateText = new TextView(context);
        stateText.setId(R.id.tv_refresh_state);
        stateText.setGravity(Gravity.CENTER);
        stateText.setTextColor(Color.GRAY);
        stateText.setText(R.string.refresh_pull);
        // Starts fully above the top, where moveTo(0) also places it.
        stateText.setTranslationY(-headHeight);
        // 头部在列表之前加入，列表是第二个子视图
        addView(stateText, new LayoutParams(LayoutParams.MATCH_PARENT, headHeight));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Can be called directly to show a refresh without a pull. onRefresh runs synchronously on the
     * calling thread.
     */
    public void autoRefresh() {
        refreshing = true;
        stateText.setText(R.string.refresh_refreshing);
        moveTo(headHeight);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    // 0 成功，1 失败
    public void refreshFinish(int refreshResult) {
        // Any value other than 0 shows the fail text.
        stateText.setText(refreshResult == 0 ? R.string.refresh_succeed : R.string.refresh_fail);
        // refreshing stays true through the one-second delay, so touches are swallowed until the
        // head is gone.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                moveTo(0);
                refreshing = false;
            }
        }, 1000);
    }

    private void moveTo(float distance) {
        pullDistance = distance;
        // The head stays directly above the list: at distance 0 it sits at -headHeight, and at
        // headHeight it is fully shown at 0.
        stateText.setTranslationY(distance - headHeight);
        // Requires a second child, which is the list added after the head.
        getChildAt(1).setTranslationY(distance);
    }

    // 列表第一行完全显示在顶部时才能下拉
    private boolean canPull() {
        // The cast requires the second child to be an AbsListView such as ListView or GridView.
        AbsListView list = (AbsListView) getChildAt(1);
        // An empty list counts as at the top. Otherwise adapter position 0 must be visible and not
        // scrolled under the top padding.
        return !refreshing && (list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // Intercepts only when the downward travel exceeds both the slop and the sideways
            // travel. E.g. with slop 16 px, dy 20 and dx 5 intercepts, but dy 20 and dx 25 leaves
            // the gesture to the list.
            return dy > touchSlop && dy > Math.abs(ev.getX() - downX) && canPull();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, every touch that reaches here is swallowed.
        if (refreshing) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The distance counts from the original DOWN, not from where interception began.
                // Moving back above downY clamps it to 0.
                float distance = Math.max(0, ev.getY() - downY);
                stateText.setText(distance >= headHeight ? R.string.refresh_release : R.string.refresh_pull);
                moveTo(distance);
                break;
            case MotionEvent.ACTION_UP:
                // Uses the last MOVE's distance: with a 50 dp head, a 60 dp pull refreshes and a
                // 40 dp pull springs back.
                if (pullDistance >= headHeight) {
                    autoRefresh();
                } else {
                    moveTo(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                moveTo(0);
                break;
        }
        return true;
    }
}
