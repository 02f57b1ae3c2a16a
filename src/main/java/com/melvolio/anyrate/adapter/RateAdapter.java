/*
 * Adapter for the currency list, where each row shows a flag, a code and a name. A section header
 * appears above the first row of each alpha group: the groups "#" and "*" get localized labels,
 * and all others show the alpha text itself. setRates replaces the list and redraws.
 */
package com.melvolio.anyrate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvolio.anyrate.AnyRateApplication;
import com.melvolio.anyrate.R;
import com.melvolio.anyrate.entity.Rate;

import java.util.List;

public class RateAdapter extends BaseAdapter {
    private Context context;
    private List<Rate> rates;

    public RateAdapter(Context context, List<Rate> rates) {
        this.context = context;
        this.rates = rates;
    }

    public void setRates(List<Rate> rates) {
        this.rates = rates;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rates == null ? 0 : rates.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rate_item, null);
            holder = new ViewHolder();
            holder.alphaView = convertView.findViewById(R.id.alpha);
            holder.codeView = convertView.findViewById(R.id.tv_code);
            holder.nameView = convertView.findViewById(R.id.tv_currency_name);
            holder.flagView = convertView.findViewById(R.id.iv_country_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Rate rate = rates.get(position);
        holder.codeView.setText(rate.getCode());

        holder.nameView.setText(AnyRateApplication.currencyNames.get(rate.getCode()));
        String alpha = rate.getAlpha();
        String preAlpha;

        // The first row compares against " ", so it gets a header unless its own alpha is " ".
        if (position - 1 >= 0) {
            preAlpha = rates.get(position - 1).getAlpha();
        } else {
            preAlpha = " ";
        }

        // Headers come from comparing a row with the one above it, so the list must already be
        // grouped by alpha. Alphas "#", "#", "A" give headers on rows 0 and 2, and row 0 shows the
        // popular label.
        if (!alpha.equals(preAlpha)) {
            holder.alphaView.setVisibility(View.VISIBLE);
            if (alpha.equals("#"))
                alpha = context.getResources().getString(R.string.popular);
            if (alpha.equals("*"))
                alpha = context.getResources().getString(R.string.additional);
            holder.alphaView.setText(alpha);
        } else {
            holder.alphaView.setVisibility(View.GONE);
        }

        holder.flagView.setImageResource(rate.getDrawable());
        return convertView;
    }

    private static class ViewHolder {
        TextView alphaView;
        TextView nameView;
        TextView codeView;
        ImageView flagView;
    }
}
