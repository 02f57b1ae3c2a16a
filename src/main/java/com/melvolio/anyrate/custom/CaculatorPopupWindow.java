/*
 * Builds a full-screen popup holding a keypad of ten digit keys, a point key, a cancel key and
 * four operator keys, and sends every key press to one listener supplied by the caller. The
 * two-argument constructor inflates the layout, starts the entry animations, attaches the listener
 * to each key and sizes the popup to fill the window. A touch released above the keypad panel
 * dismisses the popup, while touches on the panel stay with its keys.
 */
package com.melvolio.anyrate.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melvolio.anyrate.R;

public class CaculatorPopupWindow extends PopupWindow {

    /**
     * Each button is looked up once in the constructor and is used only to attach the shared click
     * listener.
     */
    private Button mDigital0Btn, mDigital1Btn, mDigital2Btn, mDigital3Btn, mDigital4Btn,
            mDigital5Btn, mDigital6Btn, mDigital7Btn, mDigital8Btn, mDigital9Btn, mDigitalPointBtn,
            mSymbolCancelBtn, mSymbolAddBtn, mSymbolMinisBtn, mSymbolMulityBtn, mSymbolDivisionBtn;

    private View mMenuView;

    /**
     * Creates an empty popup with no content view; only the constructor below builds the keypad.
     */
    public CaculatorPopupWindow(Context context) {
        super(context);
    }

    public CaculatorPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root's layout_* attributes, so the popup's size
        // comes from setWidth and setHeight below.
        mMenuView = inflater.inflate(R.layout.item_popupwindows, null);
        // Both animations start in the constructor, so they run once for each instance created.
        mMenuView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
        LinearLayout ll_pop = mMenuView.findViewById(R.id.ll_popup);
        ll_pop.startAnimation(
                AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));

        // Every id must exist in item_popupwindows, or the matching setOnClickListener call below
        // throws a NullPointerException.
        mDigital0Btn = mMenuView.findViewById(R.id.btn_digital_0);
        mDigital1Btn = mMenuView.findViewById(R.id.btn_digital_1);
        mDigital2Btn = mMenuView.findViewById(R.id.btn_digital_2);
        mDigital3Btn = mMenuView.findViewById(R.id.btn_digital_3);
        mDigital4Btn = mMenuView.findViewById(R.id.btn_digital_4);
        mDigital5Btn = mMenuView.findViewById(R.id.btn_digital_5);
        mDigital6Btn = mMenuView.findViewById(R.id.btn_digital_6);
        mDigital7Btn = mMenuView.findViewById(R.id.btn_digital_7);
        mDigital8Btn = mMenuView.findViewById(R.id.btn_digital_8);
        mDigital9Btn = mMenuView.findViewById(R.id.btn_digital_9);
        mDigitalPointBtn = mMenuView.findViewById(R.id.btn_digital_point);
        mSymbolCancelBtn = mMenuView.findViewById(R.id.btn_symbol_c);
        mSymbolAddBtn = mMenuView.findViewById(R.id.btn_symbol_add);
        mSymbolMinisBtn = mMenuView.findViewById(R.id.btn_symbol_minis);
        mSymbolMulityBtn = mMenuView.findViewById(R.id.btn_symbol_multiple);
        mSymbolDivisionBtn = mMenuView.findViewById(R.id.btn_symbol_division);

        //listener
        mDigital0Btn.setOnClickListener(itemsOnClick);
        // All sixteen keys share one listener, which receives the clicked view and has to tell the
        // keys apart itself.
        mDigital1Btn.setOnClickListener(itemsOnClick);
        mDigital2Btn.setOnClickListener(itemsOnClick);
        mDigital3Btn.setOnClickListener(itemsOnClick);
        mDigital4Btn.setOnClickListener(itemsOnClick);
        mDigital5Btn.setOnClickListener(itemsOnClick);
        mDigital6Btn.setOnClickListener(itemsOnClick);
        mDigital7Btn.setOnClickListener(itemsOnClick);
        mDigital8Btn.setOnClickListener(itemsOnClick);
        mDigital9Btn.setOnClickListener(itemsOnClick);
        mDigitalPointBtn.setOnClickListener(itemsOnClick);
        mSymbolCancelBtn.setOnClickListener(itemsOnClick);
        mSymbolAddBtn.setOnClickListener(itemsOnClick);
        mSymbolMinisBtn.setOnClickListener(itemsOnClick);
        mSymbolMulityBtn.setOnClickListener(itemsOnClick);
        mSymbolDivisionBtn.setOnClickListener(itemsOnClick);


        // MATCH_PARENT in both directions makes the content cover the whole window, so touches
        // above the panel land on mMenuView and reach the touch listener set below.
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // The transparent drawable keeps the activity visible wherever the panel does not cover
        // it.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // dismiss when the touch is released above the popup panel
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // getTop is the panel's top edge in mMenuView's coordinates, which are the same
                // coordinates event.getY() uses here. With the top at 1200, a release at y=900
                // dismisses the popup, and a release at y=1300 leaves it open.
                int height = mMenuView.findViewById(R.id.ll_popup).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes ACTION_DOWN, which is what makes the later ACTION_UP of
                // the same gesture come back to this listener.
                return true;
            }
        });

    }

}
