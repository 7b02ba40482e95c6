/*
 * Shows title and feature text pairs in a RecyclerView, one row per entry of the list given to the
 * constructor. System here is the app's own model class and hides java.lang.System within this
 * file. The list is held by reference with no setter, so changes the caller makes appear only
 * after a notify call on this adapter.
 */
package com.velvevo.androidassistant.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.models.System;

import java.util.ArrayList;

public class SystemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    Context mContext;
    Typeface fontLight, fontBold, fontNormal;
    private LayoutInflater mInflater;
    private ArrayList<System> systemList;

    public SystemAdapter(Context context, ArrayList<System> systemList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.systemList = systemList;
        fontLight = Typeface.createFromAsset(mContext.getResources().getAssets(),
                "fonts/RobotoLight.ttf");
        fontBold = Typeface.createFromAsset(mContext.getResources().getAssets(),
                "fonts/RobotoMedium.ttf");
        fontNormal = Typeface.createFromAsset(mContext.getResources().getAssets(),
                "fonts/RobotoRegular.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.system_info_row, parent, false);
        return new ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position indexes systemList directly, since this adapter has no filtering.
        System system = systemList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.systemTitle.setText(system.getTitle());
        viewHolder.systemFeature.setText(system.getFeature());
    }

    @Override
    public int getItemCount() {
        return systemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView systemTitle, systemFeature;

        public ViewHolder(View itemView) {
            super(itemView);
            systemTitle = itemView.findViewById(R.id.systemTitle);
            systemFeature = itemView.findViewById(R.id.systemFeature);
            // Fonts are set once when a row is created because they are the same for every row;
            // binding only replaces the two texts.
            systemTitle.setTypeface(fontNormal);
            systemFeature.setTypeface(fontLight);
        }

    }
}
