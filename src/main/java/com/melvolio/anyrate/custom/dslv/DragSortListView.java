/*
 * Handles every touch in dispatchTouchEvent and sorts each gesture into a mode: undecided, handed
 * to the ListView, horizontal swipe, long-press drag, or a press that only closes an open row.
 * DOWN records the start point and the row under it, then posts longPress. The first MOVE past the
 * touch slop picks SWIPE or SCROLL; if longPress fires first, the mode becomes DRAG. UP or CANCEL
 * settles the row and reports a drop. In SWIPE, DRAG and BLOCK the ListView never sees the events,
 * and cancelList has already told it to drop its own press. openView is the one row left open, and
 * hiddenRight closes it.
 */
package com.melvolio.anyrate.custom.dslv;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.melvolio.anyrate.utils.DensityUtils;

/**
 * ListView whose rows can be dragged to another place after a long press, and swiped left to show
 * their right part (a row is a horizontal LinearLayout whose second child lies past the right edge).
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    // 手势：未定、交给列表、左右滑动、拖动排序、只用来收起已展开的行
    private static final int NONE = 0, SCROLL = 1, SWIPE = 2, DRAG = 3, BLOCK = 4;

    private DropListener dropListener;
    /**
     * Pixel width the right part may scroll into view, 120 dp. It is also the width of the tap
     * zone that reaches an open row's right part.
     */
    private int rightViewWidth;
    private int touchSlop;
    private int mode;
    private float downX, downY;
    /**
     * Adapter position under the DOWN, later passed to drop as the from index.
     */
    private int downPosition;
    private int startScrollX;
    /**
     * The visible child for downPosition, or null when the press missed every row.
     */
    private View touchView;
    private View openView;

    /**
     * Fires after the long-press timeout unless a MOVE past the slop or a release removed it
     * first. The z translation lifts the row so it draws above its neighbours while dragged.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            mode = DRAG;
            cancelList();
            touchView.setTranslationZ(8);
        }
    };

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        rightViewWidth = DensityUtils.dp2px(context, 120);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    public void hiddenRight() {
        if (openView != null) {
            // Animates scrollX back to 0 over 200 ms. openView is cleared at once, so a second
            // call does nothing.
            ObjectAnimator.ofInt(openView, "scrollX", 0).setDuration(200).start();
            openView = null;
        }
    }

    // 取消列表自身的点击、长按和滚动，并不让父视图拦截
    private void cancelList() {
        long now = SystemClock.uptimeMillis();
        // Sent through super, so it skips this class's mode handling; it is recycled right after.
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                mode = NONE;
                // pointToPosition gives an adapter position, while getChildAt takes an index among
                // visible children, hence the subtraction.
                downPosition = pointToPosition((int) x, (int) y);
                touchView = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
                // 有展开的行时，除了点它的右侧按钮，其它触摸只收起它
                if (openView != null && (touchView != openView || x < getWidth() - rightViewWidth)) {
                    hiddenRight();
                    mode = BLOCK;
                } else if (touchView != null) {
                    // Only a press that lands on a row can become a drag.
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX, dy = y - downY;
                // Direction is decided once, by the first MOVE past the slop on either axis. A
                // mostly horizontal move on a row swipes; anything else scrolls and closes any
                // open row.
                if (mode == NONE && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    removeCallbacks(longPress);
                    if (touchView != null && Math.abs(dx) > Math.abs(dy)) {
                        mode = SWIPE;
                        startScrollX = touchView.getScrollX();
                        cancelList();
                    } else {
                        mode = SCROLL;
                        hiddenRight();
                    }
                }
                if (mode == SWIPE) {
                    // The scroll follows the finger from the row's starting scroll, clamped to
                    // 0..rightViewWidth. E.g. with width 360 px, starting at 0 and moving 100 px
                    // left gives scrollX 100, while moving 500 px left stops at 360.
                    touchView.scrollTo(Math.max(0, Math.min(rightViewWidth, startScrollX - (int) dx)), 0);
                } else if (mode == DRAG) {
                    // The row only follows the finger visually; the data is untouched until drop.
                    touchView.setTranslationY(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (mode == SWIPE) {
                    // 左滑展开，右滑收起
                    int target = up && x < downX ? rightViewWidth : 0;
                    // A CANCEL always animates back to 0. An UP anywhere left of downX opens the
                    // row fully.
                    ObjectAnimator.ofInt(touchView, "scrollX", target).setDuration(200).start();
                    openView = target > 0 ? touchView : null;
                } else if (mode == DRAG) {
                    touchView.setTranslationY(0);
                    touchView.setTranslationZ(0);
                    // 松手处所在的行，在行间或列表外时取最近的行
                    int to = getLastVisiblePosition();
                    // Children are scanned from the top, and the first whose bottom lies below the
                    // release y wins. If none does, the last visible position stays, so a release
                    // below the list targets the end.
                    for (int i = 0; i < getChildCount(); i++) {
                        if (y < getChildAt(i).getBottom()) {
                            to = getFirstVisiblePosition() + i;
                            break;
                        }
                    }
                    // Nothing is reported for a CANCEL or when the row is released over its own
                    // position.
                    if (up && to != downPosition && dropListener != null) {
                        dropListener.drop(downPosition, to);
                    }
                }
                break;
        }
        // SWIPE, DRAG and BLOCK (2 to 4) consume the event without passing it on. NONE and SCROLL
        // pass every event through, so taps and scrolling work normally.
        return mode >= SWIPE || super.dispatchTouchEvent(ev);
    }
}
