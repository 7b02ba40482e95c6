/*
 * Shows cleanup categories as SysInfo rows with an icon, name, a status line and a checkbox. The
 * status line is worked out in onBindViewHolder from the entry's id and count. Checkbox clicks
 * write the new state into the SysInfo and binding reads it back, so selections survive recycling
 * and can be read from sysList afterwards.
 */
package com.velvevo.androidassistant.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.systems.SysInfo;

import java.util.ArrayList;

public class SystemCleanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Typeface fontLight, fontBold, fontNormal;
    Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<SysInfo> sysList;

    public SystemCleanAdapter(Context context, ArrayList<SysInfo> sysList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.sysList = sysList;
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
                R.layout.system_clean_list_row, parent, false);
        return new ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SysInfo si = sysList.get(position);
        viewHolder.appIcon.setImageResource(si.getIcon());
        viewHolder.appTitle.setText(si.getName());

        // getCount means bytes for ids 1 and 3, shown through Formatter.formatFileSize. It is a
        // number of files for id 2, so 37 shows "Total File: 37", and a number of folders for id
        // 9. A count of 0 or less shows the matching "No ... found" text instead.
        switch (si.getId()) {
            case 1: {
                if (si.getCount() > 0) {
                    viewHolder.cacheLevel.setText("Size: " + Formatter.formatFileSize(mContext, si.getCount()));
                } else {
                    viewHolder.cacheLevel.setText("No cache found");
                }
                break;
            }
            case 2: {
                if (si.getCount() > 0) {
                    viewHolder.cacheLevel.setText("Total File: " + si.getCount());
                } else {
                    viewHolder.cacheLevel.setText("No thumbnail cache found");
                }
                break;
            }
            case 3: {
                if (si.getCount() > 0) {
                    viewHolder.cacheLevel.setText("Size: " + Formatter.formatFileSize(mContext, si.getCount()));
                } else {
                    viewHolder.cacheLevel.setText("No log file found");
                }
                break;
            }
            case 9: {
                if (si.getCount() > 0) {
                    viewHolder.cacheLevel.setText("Total Folder: " + si.getCount());
                } else {
                    viewHolder.cacheLevel.setText("No empty folder found");
                }
                break;
            }
            // Ids 4 to 8 clear the line explicitly because a recycled row could still show another
            // category's text. An id outside 1 to 9 matches no case and leaves that text as it
            // was.
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                viewHolder.cacheLevel.setText("");
                break;
            }
        }
        // The checkbox is set from the model for every id after the switch, so a recycled row
        // never keeps another entry's tick.
        viewHolder.checkBox.setChecked(si.isChecked());
    }

    @Override
    public int getItemCount() {
        return sysList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView appIcon;
        public TextView appTitle, cacheLevel;
        public CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.imgAppIcon);
            appTitle = itemView.findViewById(R.id.levelAppTitle);
            cacheLevel = itemView.findViewById(R.id.levelCache);
            checkBox = itemView.findViewById(R.id.chkAppChecked);


            appTitle.setTypeface(fontNormal);
            cacheLevel.setTypeface(fontLight);

            // A click listener is not fired by the setChecked call in onBindViewHolder, so binding
            // never writes back into the model.
            checkBox.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The CheckBox toggles itself before onClick runs, so isChecked() is already the new
            // state.
            CheckBox chk = (CheckBox) v;
            int position = this.getAdapterPosition();
            // getAdapterPosition returns NO_POSITION when the holder has no current position, for
            // example while the adapter's data is changing. Returning early keeps sysList.get from
            // receiving -1.
            if (position == RecyclerView.NO_POSITION) return;
            SysInfo sysInfo = sysList.get(position);
            sysInfo.setChecked(chk.isChecked());
        }
    }
}
