/*
 * Adapter for a grid or list of two style swatches, in which a check mark marks the chosen one.
 * The constructor reads the chosen index from key_style, defaulting to 0, and setSelected moves
 * the mark and redraws.
 */
package com.melvolio.anyrate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvolio.anyrate.R;
import com.melvolio.anyrate.storage.PreferenceStore;

public class StyleAdapter extends BaseAdapter {
    private Context context;
    /**
     * The position in this array is the index stored under key_style, which OptionalRateAdapter
     * reads to pick its colour set.
     */
    private int[] styles = new int[]{R.drawable.btn_style1, R.drawable.btn_style2};
    private int selected = 0;

    public StyleAdapter(Context context) {
        this.context = context;

        PreferenceStore prefs = new PreferenceStore(context);
        String styleIndex = prefs.getValue("key_style");
        if (TextUtils.isEmpty(styleIndex)) {
            selected = 0;
        } else {
            selected = Integer.parseInt(styleIndex);
        }
    }

    /**
     * Only changes the drawn mark; saving the choice to key_style is not done here.
     */
    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return styles.length;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.style_item, null);
            holder = new ViewHolder();
            holder.backgroundView = convertView.findViewById(R.id.rl_style);
            holder.checkView = convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.backgroundView.setBackgroundResource(styles[position]);

        // Both branches are needed because a recycled view could still show the check mark from
        // its previous row.
        if (selected == position)
            holder.checkView.setVisibility(View.VISIBLE);
        else
            holder.checkView.setVisibility(View.GONE);

        return convertView;
    }

    private static class ViewHolder {
        RelativeLayout backgroundView;
        ImageView checkView;
    }
}
