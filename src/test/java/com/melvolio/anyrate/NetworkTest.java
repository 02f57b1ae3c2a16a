/*
 * Calls HttpHelper directly and RequestLoader through an activity. It uses a quote address that
 * answers and a chart address for an unknown symbol that does not. The first test pins down that a
 * failed request gives null rather than throwing. The second records callbacks in a list, so each
 * waitFor waits for exactly one more result, in order.
 */
package com.melvolio.anyrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.melvolio.anyrate.net.HttpHelper;
import com.melvolio.anyrate.net.RequestLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetworkTest extends AppDriver {
    /**
     * A quote for CNY=X, whose body is expected to hold a price of 7.10.
     */
    static final String QUOTE = "https://query1.finance.yahoo.com/v7/finance/quote?symbols=CNY=X,";
    static final String MISSING = "https://query1.finance.yahoo.com/v7/finance/chart/USDXXX=X?period1=0&period2=0&interval=1d";

    @Test
    public void httpHelperReturnsBodyOrNull() throws Exception {
        String body = HttpHelper.get(QUOTE);
        assertTrue(body, body.contains("{\"symbol\":\"CNY=X\",\"regularMarketPrice\":7.10}"));
        // The unknown-symbol chart request gives null, not a body or an exception.
        assertNull(HttpHelper.get(MISSING));
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "1");
        assertEquals(body, HttpHelper.post(QUOTE, params));
        // params may be null, and posting to the quote address returns the same body as the GET.
        assertEquals(body, HttpHelper.post(QUOTE, null));
        assertNull(HttpHelper.post(MISSING, params));
    }

    @Test
    public void requestLoaderCallsBackAndHandlesNoNetwork() throws Exception {
        start(false);
        final List<String> calls = new ArrayList<>();
        RequestLoader.Callback callback = new RequestLoader.Callback() {
            public void onSuccess(String result) {
                calls.add(result);
            }

            public void onFailure() {
                calls.add("failure");
            }
        };
        // The true flag shows a progress dialog while a request runs; it is closed again once the
        // callback has run.
        RequestLoader progress = new RequestLoader(activity, true);
        RequestLoader plain = new RequestLoader(activity);
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "1");
        progress.load(QUOTE, callback);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> calls.size() == 1);
        assertTrue(calls.get(0).contains("CNY=X"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        progress.load(MISSING, callback);
        waitFor(() -> calls.size() == 2);
        assertEquals("failure", calls.get(1));
        // A failed request calls onFailure and also shows the connect-failed toast.
        assertEquals(activity.getString(R.string.net_connect_failed), ShadowToast.getTextOfLatestToast());
        plain.loadWithParams(QUOTE, params, callback);
        waitFor(() -> calls.size() == 3);
        assertEquals(calls.get(0), calls.get(2));
        plain.loadWithParams(MISSING, params, callback);
        waitFor(() -> calls.size() == 4);
        assertEquals("failure", calls.get(3));

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        progress.load(QUOTE, callback);
        // With no active network, the not-available toast appears during the load call itself,
        // before any idling.
        assertEquals(activity.getString(R.string.net_not_available), ShadowToast.getTextOfLatestToast());
        plain.loadWithParams(QUOTE, params, callback);
        // Gives any callback posted from another thread time to arrive. Both offline loads must
        // end in onFailure.
        Thread.sleep(300);
        idle();
        assertEquals(6, calls.size());
        assertEquals("failure", calls.get(4));
        assertEquals("failure", calls.get(5));
    }
}
