/*
 * Drives the amount keypad popup that opens from the base row. It checks the expression line, the
 * result and the converted CNY row, then calls the Counts operations and AppUtils.formatAmount
 * directly. After the first refresh the CNY rate is 7.10, so each converted value is the amount
 * times 7.1.
 */
package com.melvolio.anyrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melvolio.anyrate.utils.AppUtils;
import com.melvolio.anyrate.utils.Counts;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CalculatorTest extends AppDriver {
    private PopupWindow popup;

    private PopupWindow open() {
        click(R.id.rl_current_rate);
        // Robolectric records the last popup shown, and keys clicks its buttons through this
        // field.
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private void keys(int... ids) {
        for (int id : ids) {
            popup.getContentView().findViewById(id).performClick();
        }
        idle();
    }

    private String cny() {
        // The first visible row must be CNY before its number is read, so a reordered list fails
        // here and not on a wrong amount.
        View row = ((ListView) view(R.id.lv_optional)).getChildAt(0);
        assertEquals("CNY", text(row, R.id.tv_code));
        return text(row, R.id.tv_number);
    }

    @Test
    public void keypadBuildsAndChainsTheAmount() throws Exception {
        start(true);
        ready();
        open();
        assertEquals("0", text(R.id.tv_number));
        keys(R.id.btn_digital_1, R.id.btn_digital_2, R.id.btn_symbol_add, R.id.btn_digital_3);
        assertEquals("12 + 3", text(R.id.tv_caculator));
        // 12 + 3 gives 15, and 15 × 7.1 = 106.5 in the CNY row.
        assertEquals("15", text(R.id.tv_number));
        assertEquals("106.5", cny());
        // The result 15 becomes the left operand: 15 × 2 = 30, then 30 × 7.1 = 213.
        keys(R.id.btn_symbol_multiple, R.id.btn_digital_2);
        assertEquals("30", text(R.id.tv_number));
        assertEquals("213", cny());
        keys(R.id.btn_symbol_division, R.id.btn_digital_0, R.id.btn_digital_point);
        assertEquals("30 ÷ 0.", text(R.id.tv_caculator));
        // Dividing by "0." yields 0, matching Counts.DIVIDE below.
        assertEquals("0", text(R.id.tv_number));
        keys(R.id.btn_symbol_c);
        assertEquals("", text(R.id.tv_caculator));
        keys(R.id.btn_digital_0, R.id.btn_digital_point, R.id.btn_digital_5, R.id.btn_digital_point);
        // The second point after 0.5 has no effect on the amount.
        assertEquals("0.5", text(R.id.tv_number));
        popup.dismiss();
        idle();
        assertEquals("0.5", text(R.id.tv_number));
        // After closing with 0.5 shown, opening and closing again without any keys sets the amount
        // back to 100, and CNY to 710.
        open().dismiss();
        idle();
        assertEquals("100", text(R.id.tv_number));
        assertEquals("710", cny());
    }

    @Test
    public void countsAndAmountFormat() {
        // 0.1 + 0.2 comes out exactly 0.3, so no binary floating-point error shows. Division keeps
        // four places (2 ÷ 3 → 0.6667), and a zero divisor gives "0".
        assertEquals("0.3", Counts.ADD.calculate("0.1", "0.2"));
        assertEquals("0", Counts.MINUS.calculate("5", "5.00"));
        assertEquals("-2.5", Counts.MINUS.calculate("1", "3.5"));
        assertEquals("10", Counts.MULTIPLY.calculate("2.50", "4"));
        assertEquals("2.5", Counts.DIVIDE.calculate("10", "4"));
        assertEquals("0.6667", Counts.DIVIDE.calculate("2", "3"));
        assertEquals("0", Counts.DIVIDE.calculate("5", "0"));
        assertEquals("0", Counts.DIVIDE.calculate("5", "0."));
        // Grouping commas go only into the integer part. Trailing zeros and a trailing point are
        // kept as typed.
        assertEquals("0", AppUtils.formatAmount("0"));
        assertEquals("0.", AppUtils.formatAmount("0."));
        assertEquals("12.50", AppUtils.formatAmount("12.50"));
        assertEquals("123", AppUtils.formatAmount("123"));
        assertEquals("1,234,567.05", AppUtils.formatAmount("1234567.05"));
        assertEquals("-100,000", AppUtils.formatAmount("-100000"));
    }
}
