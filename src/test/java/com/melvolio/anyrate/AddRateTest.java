/*
 * Drives the app through the add-currency screen. It jumps with the letter bar and searches by
 * code in either case, by name and by country. It then clears the search, picks a currency that is
 * already saved, and finally picks a new one. The checks rely on the three seeded currencies, so
 * the saved list starts at size 3 and the new row gets serial 4.
 */
package com.melvolio.anyrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melvolio.anyrate.fragment.AddRateFragment;
import com.melvolio.anyrate.fragment.TopFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AddRateTest extends AppDriver {

    private ListView list() {
        return (ListView) view(R.id.rate_list);
    }

    /**
     * Each query must leave exactly one match and show the clear button; the helper returns that
     * row's code.
     */
    private String search(String key) {
        ((EditText) view(R.id.et_search_rate)).setText(key);
        idle();
        assertEquals(View.VISIBLE, view(R.id.btn_remove_text).getVisibility());
        assertEquals(1, list().getAdapter().getCount());
        return text(list().getChildAt(0), R.id.tv_code);
    }

    private void tap(int position) {
        list().performItemClick(list().getChildAt(position), position, position);
        idle();
    }

    @Test
    public void picksSearchesAndAddsACurrency() throws Exception {
        start(true);
        ready();
        click(R.id.btn_add);
        // After the activity is recreated and back is pressed, the add screen must still be the
        // one shown.
        recreate();
        back();
        assertTrue(shown() instanceof AddRateFragment);
        int all = list().getAdapter().getCount();
        View bar = view(R.id.rateLetterListView);
        // 11.5 / 28 of the bar height is the middle of slice 11, which MyLetterListView maps to K.
        // The list should then start at the K group, whose first code is KES.
        touch(bar, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 11.5f / 28);
        touch(bar, MotionEvent.ACTION_UP, 5, bar.getHeight() * 11.5f / 28);
        idle();
        assertEquals("KES", text(list().getChildAt(0), R.id.tv_code));
        assertEquals("JPY", search("jp"));
        assertEquals("JPY", search("JP"));
        assertEquals("JPY", search("日元"));
        assertEquals("EUR", search("德国"));
        // Clearing empties the field, restores the full list and hides the clear button again.
        click(R.id.btn_remove_text);
        assertEquals("", text(R.id.et_search_rate));
        assertEquals(all, list().getAdapter().getCount());
        assertEquals(View.GONE, view(R.id.btn_remove_text).getVisibility());

        // Tapping row 0 shows the in_optional alert instead of adding; its negative button closes
        // it and leaves the saved count at 3.
        tap(0);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(activity.getString(R.string.in_optional), text(alert.getWindow().getDecorView(), R.id.txt_msg));
        alert.findViewById(R.id.btn_neg).performClick();
        assertTrue(shown() instanceof AddRateFragment);
        assertEquals(3, saved().size());

        // Tapping row 2 returns to TopFragment, stores GBP with serial 4 and shows it at child 2
        // of the three-row list.
        tap(2);
        assertTrue(shown() instanceof TopFragment);
        assertEquals("GBP", saved().get(3).getCode());
        assertEquals(4, saved().get(3).getSerial());
        ListView rates = (ListView) view(R.id.lv_optional);
        assertEquals(3, rates.getCount());
        assertEquals("GBP", text(rates.getChildAt(2), R.id.tv_code));

        // Opening the add screen again and closing it must return to the top screen.
        click(R.id.btn_add);
        click(R.id.btn_close);
        assertTrue(shown() instanceof TopFragment);
    }
}
