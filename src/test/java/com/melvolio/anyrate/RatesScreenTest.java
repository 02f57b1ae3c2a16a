/*
 * Checks the main rates screen: the seeded database, the base currency header, the list of other
 * rates and the gestures on it. Gestures go as raw touch events to the refresh view in its own
 * coordinates, where y 32 falls in the first row. db reads straight from SQLite in SERIAL order,
 * so results show both stored order and values. convert builds an OptionalRateAdapter by hand to
 * test amount formatting without the screen.
 */
package com.melvolio.anyrate;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvolio.anyrate.adapter.OptionalRateAdapter;
import com.melvolio.anyrate.custom.dslv.DragSortListView;
import com.melvolio.anyrate.db.AppDatabase;
import com.melvolio.anyrate.db.DatabaseInitializer;
import com.melvolio.anyrate.db.dao.OptionalRateDao;
import com.melvolio.anyrate.db.model.OptionalRate;
import com.melvolio.anyrate.fragment.HelpFragment;
import com.melvolio.anyrate.fragment.TopFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class RatesScreenTest extends AppDriver {

    @Test
    public void firstStartShowsHelpOnSeededDb() {
        start(false);
        assertTrue(shown() instanceof HelpFragment);
        // A first start seeds three rates with serials 1 to 3.
        assertEquals("USD,CNY,EUR", db("CODE"));
        assertEquals("1,2,3", db("SERIAL"));
    }

    @Test
    public void laterStartShowsBaseAndAutoRefreshedRows() throws Exception {
        // An extra JPY row with price 0 and a stale USD price of 2 must both be overwritten by the
        // first refresh.
        dao().insert(new OptionalRate(null, "日元", "0", "JPY", 4, 0));
        OptionalRate usd = saved().get(0);
        usd.setPrice("2");
        dao().update(usd);
        start(true);
        assertTrue(shown() instanceof TopFragment);
        assertEquals("USD", text(R.id.tv_code));
        assertEquals(name("USD"), text(R.id.tv_currency_name));
        assertEquals(R.drawable.usd, flag(view(R.id.iv_country_icon)));
        // The base amount already shows 100 before the refresh ends.
        assertEquals("100", text(R.id.tv_number));
        ready();
        // The base keeps price 1 and the others hold prices against it, so rows show 100 × price:
        // 710, 92 and 15,000, with grouping.
        assertEquals("1,7.10,0.92,150", db("PRICE"));
        assertEquals("CNY EUR JPY", rows(R.id.tv_code));
        assertEquals(name("CNY") + " " + name("EUR") + " " + name("JPY"), rows(R.id.tv_currency_name));
        assertEquals(R.drawable.cny, flag(list().getChildAt(0).findViewById(R.id.iv_country_icon)));
        assertEquals("710 92 15,000", rows(R.id.tv_number));
    }

    @Test
    public void pullDownFetchesAgainAndFailureKeepsAmounts() throws Exception {
        start(true);
        ready();
        OptionalRate cny = saved().get(1);
        cny.setPrice("1");
        dao().update(cny);
        // Redraws the rows from the changed price without fetching, giving 100 × 1 = 100.
        list().invalidateViews();
        idle();
        assertEquals("100 92", rows(R.id.tv_number));
        pull();
        waitFor(() -> state().equals("刷新成功"));
        idle();
        assertEquals("1,7.10,0.92", db("PRICE"));
        assertEquals("710 92", rows(R.id.tv_number));
        // Lets the head close before the offline pull, so the second gesture starts from rest.
        idleFor(1000);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull();
        // Offline, the failure text shows right after the gesture, and the amounts from the last
        // fetch stay.
        assertEquals("刷新失败", state());
        assertEquals("710 92", rows(R.id.tv_number));
    }

    @Test
    public void tapRowMakesItBaseAndSavesOrder() throws Exception {
        start(true);
        ready();
        // A tap on the first row makes CNY the base. Each other row becomes 100 × price ÷ 7.1, for
        // example 100 ÷ 7.1 ≈ 14.08 and 92 ÷ 7.1 ≈ 12.96.
        tap(100, 32);
        assertEquals("CNY", text(R.id.tv_code));
        assertEquals(name("CNY"), text(R.id.tv_currency_name));
        assertEquals(R.drawable.cny, flag(view(R.id.iv_country_icon)));
        assertEquals("USD EUR", rows(R.id.tv_code));
        assertEquals("14.08 12.96", rows(R.id.tv_number));
        // The new base moves to the front of the stored order, and serials are renumbered from 1.
        assertEquals("CNY,USD,EUR", db("CODE"));
        assertEquals("1,2,3", db("SERIAL"));
    }

    @Test
    public void longPressDragReordersAndNewStartKeepsOrder() throws Exception {
        dao().insert(new OptionalRate(null, "日元", "0", "JPY", 4, 0));
        start(true);
        ready();
        View v = view(R.id.refresh_view);
        touch(v, ACTION_DOWN, 100, 32);
        // Holding past the long-press timeout starts the drag; moving down to y 160 drops CNY at
        // the end.
        idleFor(ViewConfiguration.getLongPressTimeout() + 50);
        touch(v, ACTION_MOVE, 100, 100);
        touch(v, ACTION_MOVE, 100, 160);
        touch(v, ACTION_UP, 100, 160);
        idle();
        assertEquals("EUR JPY CNY", rows(R.id.tv_code));
        assertEquals("USD,EUR,JPY,CNY", db("CODE"));
        assertEquals("1,2,3,4", db("SERIAL"));
        // Running the initializer again and restarting still shows the saved order.
        DatabaseInitializer.init(RuntimeEnvironment.getApplication());
        start(true);
        assertEquals("USD", text(R.id.tv_code));
        assertEquals("EUR JPY CNY", rows(R.id.tv_code));
    }

    @Test
    public void swipeLeftShowsRightPartAndDeleteRemovesRow() throws Exception {
        start(true);
        ready();
        DragSortListView list = list();
        View row = list.getChildAt(0);
        View v = view(R.id.refresh_view);
        touch(v, ACTION_DOWN, 250, 32);
        touch(v, ACTION_MOVE, 200, 32);
        touch(v, ACTION_MOVE, 80, 32);
        touch(v, ACTION_UP, 80, 32);
        idleFor(300);
        // Dragging from x 250 to 80 scrolls the row left by the full width of its right part.
        assertEquals(list.getRightViewWidth(), row.getScrollX());
        // A point 30 px in from the right edge lands on the revealed right part. The tap there
        // removes the row from both the screen and the database.
        tap(list.getWidth() - 30, 32);
        assertEquals("EUR", rows(R.id.tv_code));
        assertEquals("USD,EUR", db("CODE"));
        assertEquals("1,2", db("SERIAL"));
    }

    @Test
    public void conversionRoundsToDecimalsAndStripsZeros() {
        prefs().putValue("key_digital", "3");
        // With 3 decimals, 100 × 0.125 = 12.500 shows as 12.5 and 100 × 1234.5678 as 123,456.78.
        // 12.3456 rounds to 12.346.
        assertEquals("12.5 700 123,456.78 12.346", convert("1", "0.125", "7", "1234.5678", "0.123456"));
        prefs().putValue("key_digital", "0");
        // With 0 decimals, 12.5 rounds up to 13. A base price of 0 gives 0.
        assertEquals("700 13", convert("1", "7", "0.125"));
        assertEquals("0", convert("0", "7"));
    }

    private String convert(String base, String... prices) {
        List<OptionalRate> rates = new ArrayList<>();
        // The base row goes first, with a trailing 1 where the others have 0. The adapter lists
        // only the others, so the output has one number per price.
        rates.add(new OptionalRate(null, "", base, "USD", 1, 1));
        for (String p : prices) {
            rates.add(new OptionalRate(null, "", p, "CNY", 2, 0));
        }
        // The amount "100" is what each price is scaled by.
        OptionalRateAdapter adapter = new OptionalRateAdapter(RuntimeEnvironment.getApplication(), rates, 120, "100");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.append(i > 0 ? " " : "").append(text(adapter.getView(i, null, null), R.id.tv_number));
        }
        return out.toString();
    }

    private OptionalRateDao dao() {
        return AppDatabase.getInstance().getOptionalRateDao();
    }

    /** A column of the stored rates read from SQLite, in serial order. */
    private String db(String column) {
        Cursor c = dao().getDatabase().rawQuery("SELECT " + column + " FROM OPTIONAL_RATE ORDER BY SERIAL", null);
        // Values are joined with commas in SERIAL order; an empty table gives an empty string.
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            out.append(out.length() > 0 ? "," : "").append(c.getString(0));
        }
        c.close();
        return out.toString();
    }

    private DragSortListView list() {
        return (DragSortListView) view(R.id.lv_optional);
    }

    private String rows(int id) {
        ListView list = list();
        StringBuilder out = new StringBuilder();
        // Only rows laid out as children are read, so rows scrolled off screen are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(i > 0 ? " " : "").append(text(list.getChildAt(i), id));
        }
        return out.toString();
    }

    private String name(String code) {
        return activity.getString(AnyRateApplication.currencyNames.get(code));
    }

    private int flag(View image) {
        // Compares the resource the flag drawable was created from, not its pixels.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private String state() {
        return text(R.id.tv_refresh_state);
    }

    private void pull() {
        View v = view(R.id.refresh_view);
        // Starting near the top and moving 70 px down pulls the refresh head open.
        touch(v, ACTION_DOWN, 100, 10);
        touch(v, ACTION_MOVE, 100, 40);
        touch(v, ACTION_MOVE, 100, 80);
        touch(v, ACTION_UP, 100, 80);
        idle();
    }

    private void tap(float x, float y) {
        View v = view(R.id.refresh_view);
        touch(v, ACTION_DOWN, x, y);
        touch(v, ACTION_UP, x, y);
        // Waits 200 ms of looper time so that tap handling posted or delayed after the up event
        // has run.
        idleFor(200);
    }
}
