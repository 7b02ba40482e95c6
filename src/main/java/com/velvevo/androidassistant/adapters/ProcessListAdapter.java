/*
 * Lists TaskInfo entries in a RecyclerView, each row with the app icon, title, memory use, a CPU
 * percentage and a checkbox, and lets the list be narrowed by title. Binding, getItem,
 * getItemCount, remove and checkbox clicks all index filtered_items, while the filter always
 * searches original_items and swaps in a fresh list. The CPU share comes from getCPUTime, which
 * reads /proc on each bind, so scrolling repeats those file reads. Checkbox clicks store their
 * state in the TaskInfo and binding reads it back, so a choice survives row recycling.
 */
package com.velvevo.androidassistant.adapters;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.process.TaskInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProcessListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {
    /**
     * original_items is the source that every filter pass searches; filtered_items is the list
     * currently shown and indexed by position.
     */
    private List<TaskInfo> original_items = new ArrayList<>();
    private List<TaskInfo> filtered_items = new ArrayList<>();
    private ItemFilter mFilter = new ItemFilter();
    private final int mBackground;
    private final TypedValue mTypedValue = new TypedValue();
    private ActivityManager am = null;
    private boolean check = false;
    private PackageManager pm = null;
    Typeface fontLight, fontBold, fontNormal;
    Context mContext;
    private LayoutInflater mInflater;

    public ProcessListAdapter(Context mContext, ArrayList<TaskInfo> tasks) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        fontLight = Typeface.createFromAsset(mContext.getResources().getAssets(),
                "fonts/RobotoLight.ttf");
        fontBold = Typeface.createFromAsset(mContext.getResources().getAssets(),
                "fonts/RobotoMedium.ttf");
        fontNormal = Typeface.createFromAsset(mContext.getResources().getAssets(),
                "fonts/RobotoRegular.ttf");
        // Both fields refer to the caller's list until a filter result is published. Until then
        // remove() also shrinks the caller's list and original_items. After a filter, remove()
        // touches only the filtered copy, and a later filter pass brings the item back.
        this.original_items = tasks;
        filtered_items = tasks;

        mContext.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;

        pm = mContext.getPackageManager();
        am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.process_item_row, parent, false);
        return new ViewHolder(layoutView);
    }

    /**
     * position is an index into filtered_items, so after filtering it must be the shown position.
     * The removal is signalled for the one item and then for the whole set.
     */
    public void remove(int position) {
        filtered_items.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProcessListAdapter.ViewHolder viewHolder = (ProcessListAdapter.ViewHolder) holder;
        TaskInfo tInfo = filtered_items.get(position);
        ApplicationInfo aInfo = tInfo.getAppinfo();
        Drawable appIcon = aInfo.loadIcon(pm);
        viewHolder.appIcon.setImageDrawable(appIcon);
        // A mem of 0 shows only the title and skips the /proc reads. The memory and CPU texts are
        // blanked because a recycled row may still hold another process's values.
        if (tInfo.mem == 0) {
            viewHolder.appTitle.setText(tInfo.getTitle());
            viewHolder.appSize.setText("");
            viewHolder.appCPU.setText("");
            viewHolder.checkBox.setChecked(tInfo.isChecked());
        } else {
            viewHolder.appTitle.setText(tInfo.getTitle());
            String mem = Formatter.formatFileSize(mContext, tInfo.mem);
            viewHolder.appSize.setText("MEM: " + mem);
            // "#.##" keeps at most two decimals and drops trailing zeros, so 1.234 becomes "1.23%"
            // and 1.0 becomes "1%".
            DecimalFormat df = new DecimalFormat("#.##");
            String cpu = df.format(getCPUTime(tInfo.getRuninfo().pid)) + "%";
            viewHolder.appCPU.setText("CPU: " + cpu);
            viewHolder.checkBox.setChecked(tInfo.isChecked());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView appIcon;
        public TextView appTitle, appSize, appCPU;
        public CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.imgTaskIcon);
            appTitle = itemView.findViewById(R.id.txtTaskTitle);
            appSize = itemView.findViewById(R.id.txtTaskMemory);
            appCPU = itemView.findViewById(R.id.txtTaskCPU);
            checkBox = itemView.findViewById(R.id.chkTaskChecked);


            // Fonts are applied once when a row is created, since they are the same for every row;
            // binding only changes text and state.
            appTitle.setTypeface(fontNormal);
            appSize.setTypeface(fontLight);
            appCPU.setTypeface(fontLight);

            // A click listener, rather than a checked-change listener, means the setChecked call
            // in onBindViewHolder does not write back into the model.
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The CheckBox toggles itself before onClick runs, so isChecked() is already the new
            // state. It is stored in the TaskInfo at the holder's current position in
            // filtered_items.
            CheckBox chk = (CheckBox) v;
            int position = this.getAdapterPosition();
            TaskInfo ap = filtered_items.get(position);
            ap.setChecked(chk.isChecked());
        }
    }

    public TaskInfo getItem(int position) {
        return filtered_items.get(position);
    }


    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // This runs on the Filter's worker thread. Matching is a case-insensitive substring
            // test on the title, so "chr" keeps "Chrome", and an empty query keeps every item.
            // Scanning original_items rather than the current result lets a shorter query widen
            // the list again.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            List<TaskInfo> list = original_items;
            int count = list.size();
            final List<TaskInfo> nlist = new ArrayList<TaskInfo>(count);
            String filterableString;
            for (int i = 0; i < list.size(); i++) {
                filterableString = list.get(i).getTitle();
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // This runs on the UI thread. Replacing the list reference and then calling
            // notifyDataSetChanged makes every row rebind from the new list.
            filtered_items = (ArrayList<TaskInfo>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the process's CPU time as a percentage of its lifetime: utime plus stime in clock
     * ticks, divided by the ticks elapsed since the process started. If /proc/<pid>/stat cannot be
     * opened, the exception is caught and 0.0 is returned.
     */
    public double getCPUTime(int pid) {
        String path = "/proc/" + pid + "/stat";
        File file = new File(path);
        DataInputStream dataInputStream = null;
        double cpu = 0.0;
        try {
            dataInputStream = new DataInputStream(new FileInputStream(file));
            String line = dataInputStream.readLine();
            // fields 14-15 of /proc/<pid>/stat: utime, stime; field 22: starttime (ticks after boot)
            String[] values = line.split("\\s+");
            for (int i = 13; i < 15; i++) {
                int z = Integer.parseInt(values[i]);
                cpu += z;

            }
            // share of the process's lifetime spent on a CPU, as ps shows it (100 ticks a second)
            dataInputStream.close();
            // The stat stream is closed before the variable is reused, because finally only closes
            // the stream the variable last holds.
            dataInputStream = new DataInputStream(new FileInputStream("/proc/uptime"));
            double uptime = Double.parseDouble(dataInputStream.readLine().split(" ")[0]);
            // Example: utime 300 + stime 200 = 500 ticks, uptime 1000.0 s and starttime 50000
            // ticks give 100 * 500 / (100000 - 50000) = 1.0 percent.
            cpu = 100 * cpu / (uptime * 100 - Long.parseLong(values[21]));

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // After a normal run this closes the /proc/uptime stream. If reading stat failed
            // first, it closes the stat stream.
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cpu;
    }

}
