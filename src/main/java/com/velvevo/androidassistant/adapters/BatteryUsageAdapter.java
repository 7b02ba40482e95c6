/*
 * Lists running processes as swipeable rows showing an estimated share of CPU time as a battery
 * percentage, with a swipe-revealed button that opens the system settings page for that app. The
 * CPU total is read once from /proc/stat in the constructor and kept in totalTime; each bind then
 * reads that process's times from /proc/<pid>/stat and divides by it. Results are kept in
 * hundredths of a percent as an int, and only turned into a decimal percent when displayed. Swipe
 * open/closed state is tracked per position by the swipe library's item manager.
 */
package com.velvevo.androidassistant.adapters;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.process.TaskInfo;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class BatteryUsageAdapter extends RecyclerSwipeAdapter<BatteryUsageAdapter.SimpleViewHolder> {

    private ArrayList<TaskInfo> taskList = null;
    private PackageManager pm = null;
    private ActivityManager acm = null;
    private Context mContext;

    LayoutInflater mInflater;
    /**
     * System-wide user plus system CPU ticks taken once at construction; stays 0 if /proc/stat
     * could not be read, and is not refreshed by setAppInfo.
     */
    private double totalTime;

    Typeface fontLight;
    Typeface fontBold;
    Typeface fontNormal;

    public BatteryUsageAdapter(Context context, ArrayList<TaskInfo> taskList) {
        mContext = context;
        this.taskList = taskList;
        this.mInflater = LayoutInflater.from(context);
        this.pm = mContext.getPackageManager();
        // Must run before any bind, since getBatteryPower divides by this value.
        this.totalTime = getBatteryInfo();
        acm = ((ActivityManager) mContext.getSystemService( Context.ACTIVITY_SERVICE ));

        fontLight = Typeface.createFromAsset(this.mContext.getResources().getAssets(), "fonts/RobotoLight.ttf");
        fontBold = Typeface.createFromAsset(this.mContext.getResources().getAssets(), "fonts/RobotoMedium.ttf");
        fontNormal = Typeface.createFromAsset(this.mContext.getResources().getAssets(), "fonts/RobotoRegular.ttf");
    }

    /**
     * Swaps in a new process list and rebinds every row, reusing the CPU total taken at
     * construction.
     */
    public void setAppInfo(ArrayList<TaskInfo> taskList) {
        this.taskList = taskList;
        notifyDataSetChanged();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.battery_usage_list_row, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, int position) {
       final TaskInfo info = taskList.get(position);

        // LayDown keeps the hidden buttons fixed underneath while the top surface slides over
        // them.
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        // The listener captures this row's TaskInfo, so a new one is attached on each bind to
        // follow the recycled position.
        viewHolder.btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoToDetails(info);
            }
        });

        ApplicationInfo appInfo = info.getAppinfo();
        Drawable icon = appInfo.loadIcon(pm);
        viewHolder.icon.setImageDrawable(icon);
        viewHolder.title.setText(info.getTitle());

        // Returns hundredths of a percent, so 50 means 0.5%.
        int power = getBatteryPower(info.getRuninfo().pid, info.getPackageName());

        // The bar gets the whole-percent part only, so any share under 1% shows an empty bar.
        viewHolder.progressBar.setProgress((int) (power / 100f));

        String percent = String.valueOf(power / 100f) + "%";
        viewHolder.batteryPercentage.setText(percent);

        // Lets the swipe library restore or reset this row's open state for its position, so a
        // recycled row does not stay swiped open.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the swipe library which child of the row layout is the SwipeLayout.
        return R.id.swipe;
    }

    //start details screen for selected app.
    private void GoToDetails(TaskInfo info) {
        Uri uri = Uri.parse("package:" + info.getPackageName());

        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that may not
        // be an Activity.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);

        mContext.startActivity(intent);
    }

    //check if running application is important
    private boolean isImportant(String pname) {
        // Returns true only for these exact core system process names; any other name, including
        // lookalikes, gives false.
        if (pname.equals("android")||
                pname.equals("android.process.acore")||
                pname.equals("system")||
                pname.equals("com.android.phone")||
                pname.equals("com.android.systemui")||
                pname.equals("com.android.launcher")) {
            return true;
        } else {
            return false;
        }
    }

    //estimate the app's share of CPU time from /proc/<pid>/stat
    private int getBatteryPower(int pid, String packagename)
    {
        long value = 0;
        int powerInt = 0;

        try {
            BufferedReader reader = new BufferedReader( new FileReader("/proc/" + pid + "/stat") );
            String[] stats = reader.readLine().trim().split("\\s+");
            reader.close();
            // Indexes 13 to 16 of the space-split line are the process's user, system and
            // waited-for children's user and system times in clock ticks.
            long utime = Long.parseLong(stats[13]);
            long stime = Long.parseLong(stats[14]);
            long cutime = Long.parseLong(stats[15]);
            long cstime = Long.parseLong(stats[16]);

            value = (utime + stime + cutime + cstime) ;
            // Scales the ratio to hundredths of a percent: with value 50 and totalTime 10000,
            // 100*5000/10000 gives 50, shown as 0.5%. If totalTime is 0 the double division gives
            // Infinity, cast to Integer.MAX_VALUE, or NaN, cast to 0, when value is also 0.
            powerInt = (int) (100 * (100 * value) / totalTime);

            // One hard-coded package has its figure cut to a quarter.
            if (packagename.equals("com.ezzebd.androidassistant")) {
                powerInt = powerInt / 4;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return powerInt;
    }

    //total user and system CPU time from /proc/stat
    public double getBatteryInfo()
    {
        double sbTotalTime = 0;

        try {
            FileReader fstream = new FileReader("/proc/stat");
            BufferedReader reader = new BufferedReader(fstream);
            // The first line of /proc/stat is the aggregate "cpu" line; index 1 is user time and
            // index 3 is system time, with nice time at index 2 left out.
            String[] stats = reader.readLine().trim().split("\\s+");
            reader.close();
            fstream.close();

            double user = Double.parseDouble(stats[1]);
            double system = Double.parseDouble(stats[3]);

            sbTotalTime = user + system ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbTotalTime;
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        ImageView icon;
        ImageView btnClose;
        TextView title;
        TextView batteryPercentage;
        Button btnDetail;
        TextView levelClose;
        ProgressBar progressBar;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe);
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    // Plays a short shake on the close button each time a row is swiped open,
                    // after a 100 ms delay.
                    YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.btnClose));
                }
            });
            icon = itemView.findViewById(R.id.imgIcon);
            btnClose = itemView.findViewById(R.id.btnClose);
            title = itemView.findViewById(R.id.usesTitle);
            batteryPercentage = itemView.findViewById(R.id.batteryPercantage);
            btnDetail = itemView.findViewById(R.id.btnDetails);
            levelClose = itemView.findViewById(R.id.levelClose);
            progressBar = itemView.findViewById(R.id.pbBattery);

            title.setTypeface(fontLight);
            batteryPercentage.setTypeface(fontLight);
            btnDetail.setTypeface(fontLight);
            levelClose.setTypeface(fontLight);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }
}
