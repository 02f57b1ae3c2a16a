/*
 * Adapter that lists converted amounts for saved currencies. Element 0 of the rates list is the
 * base currency and is not shown; every other row shows amount × price ÷ base price, rounded to
 * the saved decimal count. Decimal count and colour style come from PreferenceStore once, in the
 * constructor. Delete and chart taps are passed to an OptionalRateListener with the row's adapter
 * position.
 */
package com.melvolio.anyrate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvolio.anyrate.AnyRateApplication;
import com.melvolio.anyrate.R;
import com.melvolio.anyrate.db.model.OptionalRate;
import com.melvolio.anyrate.storage.PreferenceStore;
import com.melvolio.anyrate.utils.AppUtils;

import java.math.BigDecimal;
import java.util.List;

public class OptionalRateAdapter extends BaseAdapter {

    /**
     * Receives the adapter position, which is one less than the element's index in the rates list.
     */
    public interface OptionalRateListener {
        void onDelete(int position);

        void onChart(int position);
    }

    private Context context;
    private OptionalRateListener listener;
    private List<OptionalRate> rates;
    private String amount;
    private String basePrice;
    private int width;
    /**
     * Number of decimal places from key_digital, default 2; style from key_style, default 0.
     */
    private int decimals;
    private int style;

    public void setListener(OptionalRateListener listener) {
        this.listener = listener;
    }

    /**
     * The list must hold at least the base element, because index 0 is read at once for basePrice.
     */
    public OptionalRateAdapter(Context context, List<OptionalRate> rates, int width, String amount) {
        this.context = context;
        this.rates = rates;
        this.width = width;
        this.basePrice = this.rates.get(0).getPrice();
        this.amount = amount;

        PreferenceStore prefs = new PreferenceStore(context);
        String digital = prefs.getValue("key_digital");
        if (TextUtils.isEmpty(digital))
            decimals = 2;
        else
            decimals = Integer.parseInt(digital);

        String styleValue = prefs.getValue("key_style");
        if (TextUtils.isEmpty(styleValue))
            style = 0;
        else
            style = Integer.parseInt(styleValue);
    }

    /**
     * Has the same need for a non-empty list, since the base price is taken again from element 0.
     */
    public void setRates(List<OptionalRate> rates) {
        this.rates = rates;
        this.basePrice = this.rates.get(0).getPrice();
        notifyDataSetChanged();
    }

    public void setAmount(String amount) {
        this.amount = amount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The base currency at index 0 is not listed, so three rates give two rows.
        return rates == null ? 0 : rates.size() - 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.optional_rate_item, null);
            holder = new ViewHolder();
            holder.codeView = convertView.findViewById(R.id.tv_code);
            holder.valueView = convertView.findViewById(R.id.tv_number);
            holder.nameView = convertView.findViewById(R.id.tv_currency_name);
            holder.itemLayout = convertView.findViewById(R.id.item_right);
            holder.flagView = convertView.findViewById(R.id.iv_country_icon);
            holder.deleteButton = convertView.findViewById(R.id.btn_delete);
            holder.chartButton = convertView.findViewById(R.id.btn_chart);
            holder.backgroundLayout = convertView.findViewById(R.id.item_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Shifted by one to skip the base element.
        OptionalRate rate = rates.get(position + 1);

        holder.codeView.setText(rate.getCode());

        try {
            BigDecimal priceBD = new BigDecimal(rate.getPrice());
            BigDecimal amountBD = new BigDecimal(amount);
            BigDecimal basePriceBD = new BigDecimal(basePrice);

            // Example: price 7.25, amount 100, base 1, two decimals gives 725.00, then trailing
            // zeros are stripped to "725." and the dot to "725". The indexOf guard keeps a result
            // with no decimal point, such as "100" at zero decimals, from losing its zeros.
            String value = priceBD.multiply(amountBD).divide(basePriceBD, decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
            if (value.indexOf(".") > 0) {
                //去掉多余的0
                value = value.replaceAll("0+?$", "");
                //如果最后一位是.则去掉
                value = value.replaceAll("[.]$", "");
            }

            holder.valueView.setText(AppUtils.format(value));
        } catch (Exception e) {
            holder.valueView.setText("0");
        }

        // currencyNames maps a currency code to a string resource id.
        holder.nameView.setText(context.getString(AnyRateApplication.currencyNames.get(rate.getCode())));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.itemLayout.setLayoutParams(params);

        // Non-focusable buttons inside a list row let the row itself keep receiving item clicks.
        holder.deleteButton.setFocusable(false);
        holder.chartButton.setFocusable(false);
        // Listeners are set again on every bind so a recycled view reports the position it now
        // shows.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(position);
                }
            }
        });
        holder.chartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChart(position);
                }
            }
        });
        holder.flagView.setImageResource(AnyRateApplication.currencyFlags.get(rate.getCode()));

        // Style 0 picks the first colour set; any other stored value picks the second.
        if (style == 0) {
            holder.codeView.setTextColor(Color.parseColor("#b5b5b5"));
            holder.valueView.setTextColor(Color.parseColor("#e6e6e6"));
            holder.backgroundLayout.setBackgroundColor(Color.parseColor("#272b2a"));
        } else {
            holder.codeView.setTextColor(Color.parseColor("#555555"));
            holder.valueView.setTextColor(Color.parseColor("#555555"));
            holder.backgroundLayout.setBackgroundColor(Color.parseColor("#22acc9"));
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView codeView;
        TextView valueView;
        TextView nameView;
        RelativeLayout itemLayout;
        ImageButton deleteButton;
        ImageButton chartButton;
        ImageView flagView;
        RelativeLayout backgroundLayout;
    }
}
