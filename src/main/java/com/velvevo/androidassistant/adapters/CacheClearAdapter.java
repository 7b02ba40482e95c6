/*
 * Shows cache entries as rows with an icon, a title and a size formatted into a readable unit
 * string. The list passed to the constructor is read directly at bind time, so the caller owns it
 * and must notify the adapter after changing it. Typefaces are loaded once per adapter and applied
 * when each row holder is created.
 */
package com.velvevo.androidassistant.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.models.Cache;

import java.util.ArrayList;

public class CacheClearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied; its size is the row count.
     */
    private ArrayList<Cache> systemList;

    Typeface fontLight;
    Typeface fontBold;
    Typeface fontNormal;

    public CacheClearAdapter(Context context, ArrayList<Cache> systemList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.systemList = systemList;

        // Three asset fonts are read here and shared by all holders; only the light and regular
        // ones are applied to rows.
        fontLight = Typeface.createFromAsset(this.mContext.getResources().getAssets(), "fonts/RobotoLight.ttf");
        fontBold = Typeface.createFromAsset(this.mContext.getResources().getAssets(), "fonts/RobotoMedium.ttf");
        fontNormal = Typeface.createFromAsset(this.mContext.getResources().getAssets(), "fonts/RobotoRegular.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cache_list_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Cache cache = systemList.get(position);
        ViewHolder viewHolder = (ViewHolder)holder;

        viewHolder.imgIcon.setImageDrawable(cache.getIcon());
        viewHolder.cacheTitle.setText(cache.getTitle());
        // formatFileSize turns the byte count into a locale-aware string with a unit, e.g. a few
        // thousand bytes shows in kB rather than as raw bytes.
        viewHolder.cacheSize.setText("Size: " + Formatter.formatFileSize(mContext, cache.getSize()));
    }

    @Override
    public int getItemCount() {
        return systemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgIcon;
        public TextView cacheTitle;
        public TextView cacheSize;

        public ViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            cacheTitle = itemView.findViewById(R.id.cacheTitle);
            cacheSize = itemView.findViewById(R.id.cacheSize);

            // Set once per holder because the title and size fonts never change per row.
            cacheTitle.setTypeface(fontNormal);
            cacheSize.setTypeface(fontLight);
        }
    }
}
