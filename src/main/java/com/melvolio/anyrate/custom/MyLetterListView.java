/*
 * Draws a fixed column of 28 index keys evenly down the view and reports which key a finger is
 * over. onTouchEvent maps the touch's y to a key index and stores it in choose. It calls the
 * listener only when that index changes, so a slide fires once per key rather than once per move
 * event. Releasing or cancelling resets choose, so the same key fires again on the next press.
 */
package com.melvolio.anyrate.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条
 */
public class MyLetterListView extends View {

    private static final String[] KEYS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "*"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 当前按下的字母位置，-1为未按下
     */
    private int choose = -1;

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each key gets an equal slice of the height. The baseline sits at the slice's middle plus
        // a third of the text size, which brings the glyph's visual centre near the slice centre.
        float itemHeight = (float) getHeight() / KEYS.length;
        for (int i = 0; i < KEYS.length; i++) {
            float y = itemHeight * (i + 0.5f) + paint.getTextSize() / 3;
            canvas.drawText(KEYS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            setBackgroundColor(Color.TRANSPARENT);
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // The press tint is set only on DOWN and is cleared on UP or CANCEL.
            setBackgroundColor(0x40000000);
        }
        // The y position maps proportionally to a key: with height 560 and y 230, 230 / 560 × 28 =
        // 11.5, which truncates to 11, the key "K".
        int index = (int) (event.getY() / getHeight() * KEYS.length);
        // Moves can leave the view. A y above the top gives a negative index, and a y at or below
        // the bottom gives 28 or more; both are clamped to the first or last key.
        if (index < 0) {
            index = 0;
        } else if (index >= KEYS.length) {
            index = KEYS.length - 1;
        }
        if (index != choose) {
            choose = index;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(KEYS[index]);
            }
        }
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
