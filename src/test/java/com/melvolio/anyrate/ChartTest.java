/*
 * Opens the exchange-rate chart from a row's chart button and checks the pair, price and drawn
 * points for several ranges. It covers running with and without a network, after swapping the
 * pair, and after recreation. Drawn values and timestamps are read from private fields of
 * SmoothLineChartEquallySpaced by reflection, so renaming those fields breaks these tests. A
 * second test shows ChartFragment2 directly for the stored CNY rate and expects its no-data state.
 */
package com.melvolio.anyrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.view.View;
import android.widget.ListView;

import com.melvolio.anyrate.custom.SmoothLineChartEquallySpaced;
import com.melvolio.anyrate.fragment.ChartFragment;
import com.melvolio.anyrate.fragment.ChartFragment2;
import com.melvolio.anyrate.fragment.TopFragment;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ChartTest extends AppDriver {

    private Object chart(String field) throws Exception {
        Field f = SmoothLineChartEquallySpaced.class.getDeclaredField(field);
        f.setAccessible(true);
        // Reads the field from the chart view of the current activity, so it follows recreation.
        return f.get(view(R.id.slces));
    }

    private float[] drawn() throws Exception {
        return (float[]) chart("values");
    }

    private void noData() {
        assertEquals(View.VISIBLE, view(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_loading).getVisibility());
    }

    private float[] loaded() throws Exception {
        // The chart view turns visible once data is drawn, so waiting on it covers the
        // asynchronous load.
        waitFor(() -> view(R.id.slces).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.tv_loading).getVisibility());
        return drawn();
    }

    @Test
    public void chartShowsPairRangesAndSwaps() throws Exception {
        start(true);
        ready();
        ((ListView) view(R.id.lv_optional)).getChildAt(0).findViewById(R.id.btn_chart).performClick();
        idle();
        // The first row's chart button (CNY) opens a chart priced against the USD base at 7.1.
        assertTrue(shown() instanceof ChartFragment);
        assertEquals("USD", text(R.id.tv_reference_code));
        assertEquals("CNY", text(R.id.tv_code));
        assertEquals("7.1", text(R.id.tv_price));
        float[] month = loaded();
        // The one-month range draws 31 points; one year draws 73.
        assertEquals(31, month.length);
        assertEquals(7.1, month[0], 0.1);

        click(R.id.radio_one_year);
        assertEquals(73, loaded().length);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network, the one-month range loaded earlier in this test still draws 31
        // points. Five days, never loaded here, shows the no-data label.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.radio_one_month);
        assertEquals(View.VISIBLE, view(R.id.slces).getVisibility());
        assertEquals(31, drawn().length);
        click(R.id.radio_five_day);
        noData();
        shadowOf(cm).setActiveNetworkInfo(net);

        // a missing close drops its time too
        Method show = ChartFragment.class.getDeclaredMethod("showChartData", String.class);
        show.setAccessible(true);
        show.invoke(shown(), "{\"chart\":{\"result\":[{\"timestamp\":[1,2,3],\"indicators\":{\"quote\":[{\"close\":[7.1,null,7.2]}]}}]}}");
        // Index 1 has a null close, so timestamp 2 is dropped with it and only 1 and 3 remain.
        assertEquals(Arrays.asList(1L, 3L), chart("timeStamps"));

        // swapped while two ranges still load: their replies are for the old pair
        view(R.id.radio_three_month).performClick();
        view(R.id.radio_six_month).performClick();
        click(R.id.btn_change);
        assertEquals("CNY", text(R.id.tv_reference_code));
        assertEquals("USD", text(R.id.tv_code));
        // Swapping inverts the price: 1 ÷ 7.1 ≈ 0.1408. Both the fresh chart and the later
        // three-month load start near that value.
        assertEquals("0.1408", text(R.id.tv_price));
        assertEquals(0.1408, loaded()[0], 0.01);
        click(R.id.radio_three_month);
        assertEquals(0.1408, loaded()[0], 0.01);

        recreate();
        // After recreation, one back press shows a chart for the original USD/CNY pair again.
        back();
        assertTrue(shown() instanceof ChartFragment);
        assertEquals("USD", text(R.id.tv_reference_code));
        assertEquals("CNY", text(R.id.tv_code));
        assertEquals(7.1, loaded()[0], 0.1);

        click(R.id.btn_close);
        assertTrue(shown() instanceof TopFragment);
    }

    @Test
    public void olderChartShowsPairAndNoDataWhenItsServerFails() throws Exception {
        start(true);
        ready();
        // saved().get(1) is the second stored rate, CNY, shown against the USD base.
        activity.showFragment(ChartFragment2.newInstance(saved().get(1)), true);
        idle();
        assertEquals("USD", text(R.id.tv_reference_code));
        assertEquals("CNY", text(R.id.tv_code));
        assertEquals("7.1", text(R.id.tv_price));
        waitFor(() -> view(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        noData();
    }
}
