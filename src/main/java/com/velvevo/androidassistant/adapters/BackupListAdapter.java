/*
 * Shows the backup candidates as rows with icon, name, size, version and a checkbox, and narrows
 * them by a name search through the adapter's Filter. The list passed to the constructor is kept
 * as the full set; filtering builds a new list of the same BackupApp objects and swaps it into
 * filtered_items, which binding, counting, getItem and checkbox clicks all read. Because both
 * lists hold the same objects, a box ticked while a search is active stays set on the model after
 * the search is cleared.
 */
package com.velvevo.androidassistant.adapters;

import android.content.Context;
import android.graphics.Typeface;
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
import com.velvevo.androidassistant.models.BackupApp;

import java.util.ArrayList;
import java.util.List;

public class BackupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Full, unfiltered set that every search scans.
     */
    private List<BackupApp> original_items = new ArrayList<>();
    /**
     * What is on screen, either the constructor's list itself or the latest filter result; row
     * positions index into this list.
     */
    private List<BackupApp> filtered_items = new ArrayList<>();
    private ItemFilter mFilter = new ItemFilter();
    private LayoutInflater mInflater;

    Context mContext;

    Typeface fontLight;
    Typeface fontBold;
    Typeface fontNormal;

    private final TypedValue mTypedValue = new TypedValue();
    private final int mBackground;

    public BackupListAdapter(Context context, ArrayList<BackupApp> appList) {
        mContext = context;
        this.mInflater = LayoutInflater.from(context);

        // Typefaces are loaded once per adapter and shared by every ViewHolder, so no asset is
        // read during binding.
        fontLight = Typeface.createFromAsset(this.mContext.getResources().getAssets(), "fonts/RobotoLight.ttf");
        fontBold = Typeface.createFromAsset(this.mContext.getResources().getAssets(), "fonts/RobotoMedium.ttf");
        fontNormal = Typeface.createFromAsset(this.mContext.getResources().getAssets(), "fonts/RobotoRegular.ttf");

        original_items = appList;
        // Both fields start as the same list reference, so until a filter runs, the visible rows
        // are exactly the caller's list.
        filtered_items = appList;

        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.backup_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The checkbox is set from the model on every bind, so a recycled row never keeps the tick
        // of the app it showed before.
        BackupApp app = filtered_items.get(position);
        ViewHolder viewHolder = (ViewHolder)holder;
        viewHolder.appIcon.setImageDrawable(app.getIcon());
        viewHolder.appTitle.setText(app.getAppName());
        viewHolder.appSize.setText("Size: " + Formatter.formatFileSize(mContext, app.getMem()));
        viewHolder.appVersion.setText("Version: " + app.getVersionName());
        viewHolder.checkBox.setChecked(app.isChecked());

    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    /**
     * The position is taken from the filtered list, so it matches what the user sees and not the
     * full set.
     */
    public BackupApp getItem(int position) {
        return filtered_items.get(position);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView appIcon;
        public TextView appTitle;
        public TextView appSize;
        public TextView appVersion;
        public CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.imgAppIcon);
            appTitle = itemView.findViewById(R.id.txtAppTitle);
            appSize = itemView.findViewById(R.id.txtAppSize);
            appVersion = itemView.findViewById(R.id.txtAppVersion);
            checkBox = itemView.findViewById(R.id.chkAppChecked);

            // Typefaces are applied when the holder is created, not on each bind, since they never
            // change per row.
            appTitle.setTypeface(fontNormal);
            appSize.setTypeface(fontLight);
            appVersion.setTypeface(fontLight);

            checkBox.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            CheckBox chk = (CheckBox) v;

            // getAdapterPosition gives the row's current place in filtered_items, which may differ
            // from where it was when bound if the data changed since.
            int pos = getAdapterPosition();
            BackupApp backupApp = filtered_items.get(pos);
            // Writes the click result back to the shared BackupApp, which is also in
            // original_items, so the selection survives filtering and rebinding.
            backupApp.setChecked(chk.isChecked());
        }
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lower-casing both the query and each name makes the match case-insensitive, e.g.
            // "cam" matches "Camera".
            String query = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Always scans the full set, so each new query starts over rather than narrowing the
            // last result; an empty query matches every name.
            final List<BackupApp> list = original_items;

            int count = list.size();
            final ArrayList<BackupApp> nlist = new ArrayList<>(count);

            String str_title;
            for (int i = 0; i < count; i++) {
                str_title = list.get(i).getAppName();
                if (str_title.toLowerCase().contains(query)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the visible list, then notifies the RecyclerView to rebind all rows against
            // it.
            filtered_items = (List<BackupApp>) results.values;
            notifyDataSetChanged();
        }
    }
}
