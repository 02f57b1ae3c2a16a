/*
 * Shows one currency pair: the first saved rate as base against a chosen quote, with their cross
 * price and a line chart of its history. Picking a range tab or swapping the pair calls loadChart,
 * which serves raw JSON from chartCache or fetches it over the network; showChartData then parses
 * it into timestamps and close prices for the chart. The cache is keyed by range index and cleared
 * on each updateViews, because its entries belong to one pair. updateViews and loadChart use the
 * views found in onCreateView, which the framework runs before onActivityCreated.
 */
package com.melvolio.anyrate.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvolio.anyrate.AnyRateApplication;
import com.melvolio.anyrate.R;
import com.melvolio.anyrate.net.RequestLoader;
import com.melvolio.anyrate.custom.SmoothLineChartEquallySpaced;
import com.melvolio.anyrate.db.AppDatabase;
import com.melvolio.anyrate.db.model.OptionalRate;
import com.melvolio.anyrate.entity.History;
import com.melvolio.anyrate.response.ChartResponse;
import com.melvolio.anyrate.response.HistoryRate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChartFragment extends BaseFragment {

    private ImageButton closeButton;
    private ImageView referenceImage, rateImage, changeButton;
    private TextView referenceCodeText, codeText, priceText, loadingText, noDataText;
    private RadioGroup tabGroup;
    private SmoothLineChartEquallySpaced chart;
    /**
     * The pair shown; the swap button exchanges the two, so the database's first rate can end up
     * as the quote.
     */
    private OptionalRate baseRate, quoteRate;
    /**
     * Range index 0 to 5, as passed to loadChart, mapped to the raw JSON reply for the current
     * pair.
     */
    private HashMap<Integer, String> chartCache = new HashMap<>();
    /**
     * The checked tab's radio id, kept so that updateViews reloads the same range after a swap.
     */
    private int selectedRange;

    public static ChartFragment newInstance(OptionalRate quote) {
        ChartFragment cf = new ChartFragment();
        cf.quoteRate = quote;
        // The arguments outlive a recreation by the system; onActivityCreated reads the quote back.
        Bundle args = new Bundle();
        args.putSerializable("quote", quote);
        cf.setArguments(args);
        return cf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the caller attaches the returned view.
        View root = inflater.inflate(R.layout.chart, null);
        closeButton = root.findViewById(R.id.btn_close);
        referenceImage = root.findViewById(R.id.iv_reference);
        referenceCodeText = root.findViewById(R.id.tv_reference_code);
        codeText = root.findViewById(R.id.tv_code);
        rateImage = root.findViewById(R.id.iv_rate);
        priceText = root.findViewById(R.id.tv_price);
        tabGroup = root.findViewById(R.id.rg_tab);
        chart = root.findViewById(R.id.slces);
        loadingText = root.findViewById(R.id.tv_loading);
        noDataText = root.findViewById(R.id.tv_no_data);
        changeButton = root.findViewById(R.id.btn_change);

        closeButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        // Checking a tab stores its id and loads that range; an id outside the six tabs loads
        // nothing.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Seconds, as the period values in the request URL use.
                long currentTimeStamp = System.currentTimeMillis()/1000;
                switch (checkedId) {
                    case R.id.radio_one_day:
                        selectedRange = R.id.radio_one_day;
                        // One day is 24*3600 = 86400 seconds before now; each tab pairs such a
                        // span with an interval string and a cache index from 0 to 5.
                        loadChart(currentTimeStamp, currentTimeStamp - 24*3600, "15m", 0);
                        break;
                    case R.id.radio_five_day:
                        selectedRange = R.id.radio_five_day;
                        loadChart(currentTimeStamp, currentTimeStamp - 24*3600*5, "1h", 1);
                        break;
                    case R.id.radio_one_month:
                        selectedRange = R.id.radio_one_month;
                        // One month asks for 30*86400 = 2592000 seconds back from now with
                        // interval "1d", cached under index 2.
                        loadChart(currentTimeStamp, currentTimeStamp - 24*3600*30, "1d", 2);
                        break;
                    case R.id.radio_three_month:
                        selectedRange = R.id.radio_three_month;
                        loadChart(currentTimeStamp, currentTimeStamp - 24*3600*90, "1d", 3);
                        break;
                    case R.id.radio_six_month:
                        selectedRange = R.id.radio_six_month;
                        loadChart(currentTimeStamp, currentTimeStamp - 24*3600*180, "1d", 4);
                        break;
                    case R.id.radio_one_year:
                        selectedRange = R.id.radio_one_year;
                        loadChart(currentTimeStamp, currentTimeStamp - 24*3600*360, "5d", 5);
                        break;
                }
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here, before onResume, so the page events sent by BaseFragment carry this class's
        // name.
        tag = ChartFragment.class.getSimpleName();
        quoteRate = (OptionalRate) getArguments().getSerializable("quote");

        // The first rate by serial (the rates screen's header) is the base currency. The table must
        // hold at least one row, or get(0) throws.
        baseRate = AppDatabase.getInstance().getOptionalRateDao().queryAll().get(0);
        // Starts on the one-month range; this only chooses which range updateViews loads.
        selectedRange = R.id.radio_one_month;
        updateViews();
    }

    private void updateViews() {
        referenceCodeText.setText(baseRate.getCode());
        referenceImage.setImageResource(AnyRateApplication.currencyFlags.get(baseRate.getCode()));
        codeText.setText(quoteRate.getCode());
        rateImage.setImageResource(AnyRateApplication.currencyFlags.get(quoteRate.getCode()));
        // Four decimal places, rounded half up; for example, 1/3
        // gives 0.3333. Both prices must be non-null numeric strings, and a zero base price throws
        // ArithmeticException.
        BigDecimal value = new BigDecimal(quoteRate.getPrice()).divide(new BigDecimal(baseRate.getPrice()), 4, BigDecimal.ROUND_HALF_UP);
        // Scale 4 means the plain string always holds a point, so the trimming below runs; for
        // example 1.2 / 0.8 gives 1.5000, shown as 1.5.
        String strPrice = value.toPlainString();
        if (strPrice.indexOf(".") > 0) {
            // 去掉多余的0
            strPrice = strPrice.replaceAll("0+?$", "");
            // 如2.0000去掉多余的.
            strPrice = strPrice.replaceAll("[.]$", "");
        }
        priceText.setText(strPrice);

        // Cleared because a swap changes the pair, so earlier replies no longer apply.
        chartCache.clear();
        // Same ranges as the tab listener, chosen by the remembered radio id so a swap reloads the
        // range on screen.
        long currentTimeStamp = System.currentTimeMillis()/1000;
        switch (selectedRange) {
            case R.id.radio_one_day:
                loadChart(currentTimeStamp, currentTimeStamp - 24*3600, "15m", 0);
                break;
            case R.id.radio_five_day:
                loadChart(currentTimeStamp, currentTimeStamp - 24*3600*5, "1h", 1);
                break;
            case R.id.radio_one_month:
                loadChart(currentTimeStamp, currentTimeStamp - 24*3600*30, "1d", 2);
                break;
            case R.id.radio_three_month:
                loadChart(currentTimeStamp, currentTimeStamp - 24*3600*90, "1d", 3);
                break;
            case R.id.radio_six_month:
                loadChart(currentTimeStamp, currentTimeStamp - 24*3600*180, "1d", 4);
                break;
            case R.id.radio_one_year:
                loadChart(currentTimeStamp, currentTimeStamp - 24*3600*360, "5d", 5);
                break;
        }
    }

    private void loadChart(long end, long start, String interval, int type) {
        // Loading text shows until a cached or fetched reply, or a failure, decides between the
        // chart and the no-data text.
        loadingText.setVisibility(View.VISIBLE);
        chart.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);

        // A cache hit parses right away; a miss fetches, and only a reply that still matches the
        // pair fills the cache.
        if (chartCache.containsKey(type)) {
            showChartData(chartCache.get(type));
        } else {
            // Captured so the callbacks can tell whether the pair was swapped meanwhile; the pair
            // code is the base code followed by the quote code.
            String currencyPair = baseRate.getCode() + quoteRate.getCode();
            String url = "https://query1.finance.yahoo.com/v7/finance/chart/" + currencyPair + "=X?period2=" + end + "&period1=" + start + "&interval=" + interval + "&indicators=quote&includeTimestamps=true&includePrePost=false&events=div|split|earn&corsDomain=finance.yahoo.com";
            RequestLoader rl = new RequestLoader(activity);
            rl.load(url, new RequestLoader.Callback() {
                @Override
                public void onSuccess(String content) {
                    // A reply for the pair before a swap is neither cached nor shown.
                    if (!currencyPair.equals(baseRate.getCode() + quoteRate.getCode())) {
                        return;
                    }
                    // Stored under the range index, so returning to that tab shows it without a
                    // request.
                    chartCache.put(type, content);
                    showChartData(content);
                }

                @Override
                public void onFailure() {
                    // A failure for a swapped-away pair is ignored, leaving the newer request's
                    // loading state alone.
                    if (currencyPair.equals(baseRate.getCode() + quoteRate.getCode())) {
                        loadingText.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void showChartData(String content) {
        ChartResponse response = new Gson().fromJson(content, ChartResponse.class);
        // Only the first result and its first quote series are read; the close prices arrive as
        // strings and are checked for empty below.
        HistoryRate history = response.getChart().getResult().get(0).getIndicators().getQuote().get(0);

        chart.setVisibility(View.VISIBLE);
        List<History> histories = new ArrayList<>();
        List<String> closePrices = history.getClose();
        List<Long> timestamps = response.getChart().getResult().get(0).getTimestamp();
        List<Long> realTimestamps = new ArrayList<>();
        // Only points with both a timestamp and a close price are kept, here and in histories below,
        // so the times stay paired with the rates.
        for (int i = 0; i < timestamps.size(); i++) {
            if (timestamps.get(i) != null && !TextUtils.isEmpty(closePrices.get(i))) {
                realTimestamps.add(timestamps.get(i));
            }
        }
        for (int i = 0; i < closePrices.size(); i++) {
            String rate = closePrices.get(i);
            if (!TextUtils.isEmpty(rate) && timestamps.get(i) != null) {
                History historyItem = new History();
                historyItem.setRate(rate);
                historyItem.setTimestamp(timestamps.get(i));
                histories.add(historyItem);
            }
        }
        // Fewer than two usable points counts as no data, since a line needs two.
        if (histories.size() == 0 || histories.size() == 1) {
            noDataText.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
            chart.setVisibility(View.GONE);
        } else {
            float[] rates = new float[histories.size()];
            for (int i = 0; i < histories.size(); i++) {
                rates[i] = Float.parseFloat(histories.get(i).getRate());
            }
            // Timestamps go in before the rates; both lists hold only the points that had a time
            // and a close price.
            chart.setTimeStamps(realTimestamps);
            chart.setData(rates);
            loadingText.setVisibility(View.GONE);
            chart.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_change:
                // 交换先
                OptionalRate temp = baseRate;
                baseRate = quoteRate;
                quoteRate = temp;
                // Reloads the price and the chart for the swapped pair on the same range.
                updateViews();
                break;
            case R.id.btn_close:
                // Removes this fragment through the host BaseActivity.
                activity.popFragment();
                break;
        }
    }
}
