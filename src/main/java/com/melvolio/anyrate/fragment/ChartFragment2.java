/*
 * Shows a currency pair: the first saved rate as base against a quote, their cross price, and a
 * history chart for the checked range. Tabs call loadChart with a range code, which serves the raw
 * reply from chartCache or fetches it, and showChartJson strips the callback wrapper, parses the
 * series and feeds times and closes to the chart. updateViews clears the cache and rechecks the
 * one-month tab, so every pair change restarts on that range. It needs the views from
 * onCreateView, which the framework runs before onActivityCreated.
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
import com.melvolio.anyrate.response.chart.NewChartResponse;
import com.melvolio.anyrate.response.chart.Serie;
import com.melvolio.anyrate.utils.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChartFragment2 extends BaseFragment {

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
     * Range index 0 to 5 mapped to the raw reply for the current pair, stored before the wrapper
     * is stripped.
     */
    private HashMap<Integer, String> chartCache = new HashMap<>();

    public static ChartFragment2 newInstance(OptionalRate quote) {
        ChartFragment2 cf = new ChartFragment2();
        // Kept in the arguments, which outlive a recreation by the system.
        Bundle args = new Bundle();
        args.putSerializable("quote", quote);
        cf.setArguments(args);
        return cf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the caller attaches the view.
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
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each tab maps to a range code for the request and a cache index; the -1 that
                // clearCheck delivers matches no case, so it loads nothing.
                switch (checkedId) {
                    case R.id.radio_one_day:
                        loadChart("1d", 0);
                        break;
                    case R.id.radio_five_day:
                        loadChart("5d", 1);
                        break;
                    case R.id.radio_one_month:
                        loadChart("1m", 2);
                        break;
                    case R.id.radio_three_month:
                        loadChart("3m", 3);
                        break;
                    case R.id.radio_six_month:
                        loadChart("6m", 4);
                        break;
                    case R.id.radio_one_year:
                        loadChart("1y", 5);
                        break;
                }
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before onResume so BaseFragment reports page events under this class's name.
        tag = ChartFragment2.class.getSimpleName();
        quoteRate = (OptionalRate) getArguments().getSerializable("quote");

        // The first rate by serial (the header) is the base currency. An empty table makes get(0)
        // throw.
        baseRate = AppDatabase.getInstance().getOptionalRateDao().queryAll().get(0);
        // The first load comes from updateViews checking the one-month tab, which fires the
        // listener.
        updateViews();
    }

    private void updateViews() {
        referenceCodeText.setText(baseRate.getCode());
        referenceImage.setImageResource(AnyRateApplication.currencyFlags.get(baseRate.getCode()));
        codeText.setText(quoteRate.getCode());
        rateImage.setImageResource(AnyRateApplication.currencyFlags.get(quoteRate.getCode()));
        // Rounded to four places with ROUND_HALF_UP. A zero base price throws
        // ArithmeticException.
        BigDecimal value = new BigDecimal(quoteRate.getPrice()).divide(new BigDecimal(baseRate.getPrice()), 4, BigDecimal.ROUND_HALF_UP);
        // Scale 4 makes the plain string always hold a point, so trimming runs; 1.2 / 0.8 gives
        // 1.5000, shown as 1.5.
        String strPrice = value.toPlainString();
        if (strPrice.indexOf(".") > 0) {
            // 去掉多余的0
            strPrice = strPrice.replaceAll("0+?$", "");
            // 如2.0000去掉多余的.
            strPrice = strPrice.replaceAll("[.]$", "");
        }
        priceText.setText(strPrice);

        // Cache entries belong to the previous pair. The chart restarts on the one-month range:
        // checking its tab anew loads it, so the checked tab matches the chart.
        chartCache.clear();
        // clearCheck is needed because RadioGroup.check on the already checked id does not notify
        // the listener.
        tabGroup.clearCheck();
        tabGroup.check(R.id.radio_one_month);
    }

    private void loadChart(String range, int type) {
        // Loading text shows until a cached or fetched reply, or a failure, decides between the
        // chart and the no-data text.
        loadingText.setVisibility(View.VISIBLE);
        chart.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);

        // A cache hit parses at once; only a fetched reply that still matches the pair is cached.
        if (chartCache.containsKey(type)) {
            showChartJson(chartCache.get(type));
        } else {
            // Captured so the callbacks can tell whether a swap happened meanwhile; the code is
            // base then quote.
            String currencyPair = baseRate.getCode() + quoteRate.getCode();
            String url = "http://chartapi.finance.yahoo.com/instrument/1.0/" + currencyPair + "=X/chartdata;type=close;range=" + range + "/json/";
            RequestLoader rl = new RequestLoader(activity);
            rl.load(url, new RequestLoader.Callback() {
                @Override
                public void onSuccess(String content) {
                    // A reply for the pair before a swap is neither cached nor shown.
                    if (!currencyPair.equals(baseRate.getCode() + quoteRate.getCode())) {
                        return;
                    }
                    chartCache.put(type, content);
                    showChartJson(content);
                }

                @Override
                public void onFailure() {
                    // Only a failure for the current pair hides the loading text and shows no
                    // data.
                    if (currencyPair.equals(baseRate.getCode() + quoteRate.getCode())) {
                        loadingText.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void showChartJson(String content) {
        Gson gson = new Gson();
        // The reply comes wrapped as a callback call; the prefix and the final parenthesis are
        // removed to leave plain JSON for Gson.
        if (content.startsWith("finance_charts_json_callback(")) {
            content = content.replace("finance_charts_json_callback(", "");
        }
        if (content.endsWith(")")) {
            content = content.substring(0, content.length() - 1);
        }
        NewChartResponse response = gson.fromJson(content, NewChartResponse.class);
        List<Serie> series = response.getSeries();

        chart.setVisibility(View.VISIBLE);
        List<History> histories = new ArrayList<>();
        // Every series entry becomes one point, in the order the reply lists them.
        for (Serie serie : series) {
            History history = new History();
            history.setRate(serie.getClose());
            // Entries with a date but no timestamp get one from DateUtils.toTimestamp, written
            // back into the entry before parsing.
            if (TextUtils.isEmpty(serie.getTimestamp()) && !TextUtils.isEmpty(serie.getDate())) {
                serie.setTimestamp(String.valueOf(DateUtils.toTimestamp(serie.getDate())));
            }
            history.setTimestamp(Long.parseLong(serie.getTimestamp()));
            histories.add(history);
        }
        // Fewer than two points counts as no data, since a line needs two.
        if (histories.size() == 0 || histories.size() == 1) {
            noDataText.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
            chart.setVisibility(View.GONE);
        } else {
            float[] rates = new float[histories.size()];
            // Times are collected in the same pass as rates so the two stay index-aligned.
            List<Long> timeStamps = new ArrayList<>();
            for (int i = 0; i < histories.size(); i++) {
                rates[i] = Float.parseFloat(histories.get(i).getRate());
                timeStamps.add(histories.get(i).getTimestamp());
            }
            chart.setTimeStamps(timeStamps);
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
                // Resets the chart to one month for the swapped pair and refetches, since the
                // cache is cleared.
                updateViews();
                break;
            case R.id.btn_close:
                // Removes this fragment through the host BaseActivity.
                activity.popFragment();
                break;
        }
    }
}
