/*
 * Shows installed apps as swipeable rows, each with an icon, a name, a formatted size and a
 * version name taken from a PInfo. Swiping a row open reveals a delete button. Tapping it opens
 * the system app-details screen for that package, then removes the row from the list at once and
 * closes all open rows. The swipe base class's item manager, mItemManger, tracks which rows are
 * open and is fed every bound view.
 */
package com.velvevo.androidassistant.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.appinfo.PInfo;

import java.util.ArrayList;

public class UninstallerAdapter extends RecyclerSwipeAdapter<UninstallerAdapter.SimpleViewHolder> {

    private Context mContext;
    private ArrayList<PInfo> appList;
    LayoutInflater mInflater;
    /**
     * Loaded once in the constructor and shared by every view holder, so font files are not reread
     * per row.
     */
    Typeface fontLight, fontBold, fontNormal;

    public UninstallerAdapter(Context context, ArrayList<PInfo> appList) {
        this.mContext = context;
        this.appList = appList;
        this.mInflater = LayoutInflater.from(mContext);
        fontLight = Typeface.createFromAsset(mContext.getResources().getAssets(), "fonts/RobotoLight.ttf");
        fontBold = Typeface.createFromAsset(mContext.getResources().getAssets(), "fonts/RobotoMedium.ttf");
        fontNormal = Typeface.createFromAsset(mContext.getResources().getAssets(), "fonts/RobotoRegular.ttf");

    }

    /**
     * Swaps the list reference rather than copying it. Later deletions then edit the new list in
     * place.
     */
    public void setAppInfo(ArrayList<PInfo> appList) {
        this.appList = appList;
        notifyDataSetChanged();
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        ImageView icon;
        TextView title, memory, cpuUsed, lvlUninstall;
        Button btnDelete;

        public SimpleViewHolder(View view) {
            super(view);
            swipeLayout = itemView.findViewById(R.id.swipe);
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    // Plays a 500 ms shake animation on the trash view, starting 100 ms after the
                    // row finishes opening.
                    YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
                }
            });
            icon = itemView.findViewById(R.id.imgTaskIcon);
            title = itemView.findViewById(R.id.txtTaskTitle);
            memory = itemView.findViewById(R.id.txtTaskMemory);
            cpuUsed = itemView.findViewById(R.id.txtTaskCPU);
            btnDelete = itemView.findViewById(R.id.delete);
            lvlUninstall = itemView.findViewById(R.id.lvlUninstall);

            title.setTypeface(fontLight);
            memory.setTypeface(fontLight);
            cpuUsed.setTypeface(fontLight);
            btnDelete.setTypeface(fontLight);
            lvlUninstall.setTypeface(fontLight);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.uninstalle_list_row, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {

        final PInfo item = appList.get(position);
        // LayDown keeps the revealed bottom view fixed while the surface slides off it.
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        viewHolder.swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
                Toast.makeText(mContext, "DoubleClick", Toast.LENGTH_SHORT).show();
            }
        });

        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "package:" URI selects which app's details screen opens.
                // FLAG_ACTIVITY_NEW_TASK lets the launch work from any context.
                Uri packageURI = Uri
                        .parse("package:" + item.getpName());
                Intent uninstallIntent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uninstallIntent.setData(packageURI);
                mContext.startActivity(uninstallIntent);

                // The shown layout is dropped from the manager before the list shrinks. position
                // is the value captured at bind time. notifyItemRangeChanged rebinds the rows
                // after it so their click handlers capture the shifted positions. For example,
                // deleting row 2 of 5 leaves 4 items, and the later rows rebind as 2 and 3.
                mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                appList.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, appList.size());
                mItemManger.closeAllItems();
                // The name comes from the holder's title text, which still shows the removed app
                // because the view has not yet been rebound.
                Toast.makeText(v.getContext(), "Uninstalled " + viewHolder.title.getText().toString() + " !", Toast.LENGTH_SHORT).show();
            }
        });

        viewHolder.icon.setImageDrawable(item.getIcon());
        viewHolder.title.setText(item.getAppName());

        // item.mem is a byte count formatted with platform units, so 1,500,000 shows roughly as
        // "Size: 1.5 MB".
        String m = Formatter.formatFileSize(mContext, item.mem);
        viewHolder.memory.setText("Size: " + m);
        viewHolder.cpuUsed.setText("Version: " + item.getVersionName());

        // Must run on every bind so the manager restores or closes this row's swipe state for its
        // position.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    /**
     * Tells the base class which child of each row is the SwipeLayout. It is the same id for every
     * position.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }
}
