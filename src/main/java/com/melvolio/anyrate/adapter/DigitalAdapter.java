/*
 * Adapter for a list of five decimal-precision choices, each row pairing a localized label with a
 * sample number. The constructor reads the saved choice from key_digital once, defaulting to index
 * 2. getView highlights the row at that index.
 */
package com.melvolio.anyrate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvolio.anyrate.R;
import com.melvolio.anyrate.storage.PreferenceStore;

public class DigitalAdapter extends BaseAdapter {
    private Context context;
    /**
     * labels and values are parallel arrays in which index i means i decimal places, so index 3
     * shows "0.000". OptionalRateAdapter reads the same key as its decimal count.
     */
    private String[] labels = new String[5];
    private String[] values = new String[]{"0", "0.0", "0.00", "0.000", "0.0000"};
    private int selectedIndex;

    public DigitalAdapter(Context context) {
        this.context = context;

        labels[0] = context.getResources().getString(R.string.integer);
        labels[1] = context.getResources().getString(R.string.one_decimal);
        labels[2] = context.getResources().getString(R.string.two_decimal);
        labels[3] = context.getResources().getString(R.string.three_decimal);
        labels[4] = context.getResources().getString(R.string.four_decimal);

        PreferenceStore prefs = new PreferenceStore(context);
        String digitalIndex = prefs.getValue("key_digital");
        if (TextUtils.isEmpty(digitalIndex)) {
            selectedIndex = 2;
        } else {
            // Read only here, so a later change to key_digital moves the highlight only in a newly
            // built adapter.
            selectedIndex = Integer.parseInt(digitalIndex);
        }
    }

    @Override
    public int getCount() {
        return labels.length;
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
            // Inflated once per recycled view; the ViewHolder kept in the tag saves repeated
            // findViewById calls.
            convertView = LayoutInflater.from(context).inflate(R.layout.digital_item, null);
            holder = new ViewHolder();
            holder.descView = convertView.findViewById(R.id.tv_desc);
            holder.digitalView = convertView.findViewById(R.id.tv_digital);
            holder.bgLayout = convertView.findViewById(R.id.rl_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.descView.setText(labels[position]);
        holder.digitalView.setText(values[position]);

        // Both branches are needed because a recycled view still carries the background of the row
        // it showed before.
        if (position == selectedIndex)
            holder.bgLayout.setBackgroundColor(Color.parseColor("#b2b2b2"));
        else
            holder.bgLayout.setBackgroundColor(Color.WHITE);

        return convertView;
    }

    private static class ViewHolder {
        RelativeLayout bgLayout;
        TextView descView;
        TextView digitalView;
    }
}
