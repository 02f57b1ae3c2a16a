/*
 * Lets the user choose a colour style from a grid. A tap marks the cell in StyleAdapter and saves
 * its position under "key_style". TopFragment reads that key and picks a dark background for 0 and
 * a light one for any other value. Only the close button pops the screen; choosing a style leaves
 * it open.
 */
package com.melvolio.anyrate.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.melvolio.anyrate.R;
import com.melvolio.anyrate.adapter.StyleAdapter;
import com.melvolio.anyrate.storage.PreferenceStore;

public class StyleFragment extends BaseFragment{

    private GridView styleGrid;
    private ImageButton closeButton;
    private StyleAdapter styleAdapter;
    private PreferenceStore styleStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.style,null);
        closeButton=view.findViewById(R.id.btn_close);
        styleGrid=view.findViewById(R.id.gv_style);

        closeButton.setOnClickListener(this);
        styleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // styleStore is created in onActivityCreated, so this listener depends on that
                // method having run before the first tap.
                styleAdapter.setSelected(position);
                styleStore.putValue("key_style",""+position);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tag= StyleFragment.class.getSimpleName();

        // The adapter is kept when this fragment instance builds its view again, so whatever
        // setSelected marked is kept as well.
        if (styleAdapter==null){
            styleAdapter=new StyleAdapter(activity);
        }

        styleGrid.setAdapter(styleAdapter);
        styleStore=new PreferenceStore(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_close: activity.popFragment(); break;
        }
    }
}
