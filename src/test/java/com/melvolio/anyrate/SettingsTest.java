/*
 * Covers the settings screens reached from the menu button, the help screen, the rating prompt and
 * back-key handling. Stored choices are read through prefs and the screen text. pick clicks an
 * adapter row by its position and also passes the position as the row id. Several tests start the
 * activity more than once, and each start replaces activity and controller, so checks always read
 * the newest screen.
 */
package com.melvolio.anyrate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.melvolio.anyrate.db.AppDatabase;
import com.melvolio.anyrate.db.model.OptionalRate;
import com.melvolio.anyrate.fragment.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SettingsTest extends AppDriver {

    private String str(int id) {
        return activity.getString(id);
    }

    private void pick(int listId, int pos) {
        AdapterView<?> list = (AdapterView<?>) view(listId);
        // getChildAt needs a laid-out view, so pos must fall within the visible rows.
        list.performItemClick(list.getChildAt(pos), pos, pos);
        idle();
    }

    private String row(int i) {
        return text(((AdapterView<?>) view(R.id.lv_optional)).getChildAt(i), R.id.tv_number);
    }

    @Test
    public void helpRecordsSeenAndReturnsWhereOpened() {
        start(false);
        assertTrue(shown() instanceof HelpFragment);
        for (int id : new int[]{R.id.iv_tips1, R.id.iv_tips2, R.id.iv_tips3, R.id.iv_tips4, R.id.iv_tips5}) {
            assertNotNull(((ImageView) view(id)).getDrawable());
        }
        // The flag is stored as soon as help shows, before the button is tapped, so the next
        // start(false) skips help.
        assertEquals("true", prefs().getValue("key_is_show_use_skill"));
        click(R.id.btn_know);
        assertTrue(shown() instanceof TopFragment);
        start(false);
        assertTrue(shown() instanceof TopFragment);
        click(R.id.btn_menu);
        click(R.id.rl_use_skill);
        // Help opened from settings closes back to settings, not to the rates screen.
        assertTrue(shown() instanceof HelpFragment);
        click(R.id.btn_close);
        assertTrue(shown() instanceof SetingFragment);
    }

    @Test
    public void settingsStoreLinkAndFeedback() {
        start(true);
        click(R.id.btn_menu);
        // The default of two decimals reads 0.00.
        assertEquals("0.00", text(R.id.tv_digital));
        click(R.id.rl_comment);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.melvolio.anyrate", store.getDataString());
        click(R.id.rl_feedback);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        // no app handles market: or mailto: links
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.rl_comment);
        assertEquals(str(R.string.application_not_exsit), ShadowToast.getTextOfLatestToast());
        click(R.id.rl_feedback);
        assertEquals("手机尚未安装邮件客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof SetingFragment);
    }

    @Test
    public void decimalsPickedAreSavedAndUsedByTheList() throws Exception {
        List<OptionalRate> rates = saved();
        // Swapping the serials of USD and CNY makes CNY the base on start, so the first row shows
        // 100 ÷ 7.1 ≈ 14.08.
        rates.get(0).setSerial(2);
        rates.get(1).setSerial(1);
        AppDatabase.getInstance().getOptionalRateDao().saveAll(rates);
        start(true);
        assertEquals("CNY", text(R.id.tv_code));
        waitFor(() -> row(0).equals("14.08"));
        click(R.id.btn_menu);
        click(R.id.rl_digital);
        assertTrue(shown() instanceof DigitalFragment);
        // Position 4 stores 4 decimals, so the rows later read 14.0845 and 12.9577 (92 ÷ 7.1 ≈
        // 12.957746).
        pick(R.id.lv_digital, 4);
        assertEquals("4", prefs().getValue("key_digital"));
        assertTrue(shown() instanceof SetingFragment);
        assertEquals("0.0000", text(R.id.tv_digital));
        click(R.id.btn_close);
        waitFor(() -> row(0).equals("14.0845") && row(1).equals("12.9577"));
    }

    @Test
    public void styleMovesCheckAndRecoloursRates() {
        start(true);
        click(R.id.btn_menu);
        click(R.id.rl_style);
        assertTrue(shown() instanceof StyleFragment);
        AdapterView<?> grid = (AdapterView<?>) view(R.id.gv_style);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_select).getVisibility());
        // Picking another style moves the check mark from item 0 to item 1 and stores that index.
        pick(R.id.gv_style, 1);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_select).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.iv_select).getVisibility());
        assertEquals("1", prefs().getValue("key_style"));
        click(R.id.btn_close);
        click(R.id.btn_close);
        assertTrue(shown() instanceof TopFragment);
        // Style 1's colours show on the list background and on the row's right part once back on
        // the rates screen.
        assertEquals(0xfff5f5f5, ((ColorDrawable) view(R.id.refresh_view).getBackground()).getColor());
        View right = ((AdapterView<?>) view(R.id.lv_optional)).getChildAt(0).findViewById(R.id.item_right);
        assertEquals(0xff22acc9, ((ColorDrawable) right.getBackground()).getColor());
    }

    private Dialog startAndWait() {
        start(true);
        // Three seconds of looper time covers the delayed rating check.
        idleFor(3000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ratingPromptOnThirdStartUntilAnswered() {
        assertNull(startAndWait());
        assertNull(startAndWait());
        start(true);
        // An activity destroyed before the delay ends shows no prompt, while the next start does.
        controller.pause().stop().destroy();
        idleFor(3000);
        assertNull(ShadowDialog.getLatestDialog());
        Dialog dialog = startAndWait();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_neg).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("true", prefs().getValue("key_is_show_comment_tips"));
        // After a negative answer, a later start creates no new dialog, so the latest dialog is
        // still the old one.
        assertSame(dialog, startAndWait());
        // Clearing the flag brings the prompt back. The positive answer also stores the flag and
        // opens the store page.
        prefs().putValue("key_is_show_comment_tips", "");
        dialog = startAndWait();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_pos).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("true", prefs().getValue("key_is_show_comment_tips"));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.melvolio.anyrate", store.getDataString());
    }

    @Test
    public void backPopsAndExitNeedsTwoPressesWithin3s() throws Exception {
        start(false);
        // Back on the first-start help screen finishes the activity at once.
        back();
        assertTrue(activity.isFinishing());
        start(true);
        click(R.id.btn_menu);
        // From settings, back pops to the rates screen. Only there does exiting need two presses
        // within 3 s.
        back();
        assertTrue(shown() instanceof TopFragment);
        back();
        assertEquals(str(R.string.press_twice_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A real sleep past 3 s lets the first press expire. The next press shows the toast again
        // (the second in total) rather than exiting.
        Thread.sleep(3300);
        back();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }
}
