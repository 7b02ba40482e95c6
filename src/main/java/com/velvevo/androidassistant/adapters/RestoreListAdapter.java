/*
 * Shows RestoreApp entries with icon, name and on-disk file size, in rows wrapped in a ripple
 * effect, and supports narrowing by name. A row click goes to an optional
 * RestoreItemOnClickListener together with the clicked position. That position refers to
 * filtered_items, so getItem resolves it against what is shown. setRestore swaps in a new data set
 * and drops any active filter, while ItemFilter searches original_items and publishes a new list
 * into filtered_items.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.callbacks.RestoreItemOnClickListener;
import com.velvevo.androidassistant.models.RestoreApp;

import java.util.ArrayList;
import java.util.List;

public class RestoreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {


    /**
     * original_items is what filter passes search; filtered_items is what the RecyclerView shows
     * and what positions index. Both point at the same list after construction or setRestore.
     */
    private List<RestoreApp> original_items = new ArrayList<>();
    private List<RestoreApp> filtered_items = new ArrayList<>();
    private ItemFilter mFilter = new ItemFilter();
    private final int mBackground;
    private final TypedValue mTypedValue = new TypedValue();

    Typeface fontLight, fontBold, fontNormal;

    Context mContext;
    private LayoutInflater mInflater;

    public RestoreListAdapter(Context context, ArrayList<RestoreApp> mAppList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        fontLight = Typeface.createFromAsset(mContext.getResources().getAssets(),
                "fonts/RobotoLight.ttf");
        fontBold = Typeface.createFromAsset(mContext.getResources().getAssets(),
                "fonts/RobotoMedium.ttf");
        fontNormal = Typeface.createFromAsset(mContext.getResources().getAssets(),
                "fonts/RobotoRegular.ttf");
        this.original_items = mAppList;
        filtered_items = mAppList;

        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.restore_list_row, parent, false);
        // MaterialRippleLayout wraps the inflated row so a translucent grey ripple is drawn over
        // its content on touch. The wrapper becomes the holder's itemView, and findViewById still
        // finds the row's children inside it.
        View mRippleLayout = MaterialRippleLayout.on(layoutView)
                .rippleOverlay(true)
                .rippleAlpha(0.2f)
                .rippleColor(0xFF585858)
                .rippleHover(true)
                .create();
        return new ViewHolder(mRippleLayout);
    }

    /**
     * Assigning the same list to both fields clears any filter result, so the full new list shows
     * until the filter runs again.
     */
    public void setRestore(ArrayList<RestoreApp> mRestoreInfo) {
        filtered_items = mRestoreInfo;
        original_items = mRestoreInfo;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RestoreApp app = filtered_items.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.appIcon.setImageDrawable(app.getIcon());
        viewHolder.appTitle.setText(app.getName());

        // The size is read from the file on every bind. File.length() gives 0 for a missing file,
        // which displays as a zero size.
        String size = Formatter.formatFileSize(mContext, app.getFile().length());
        viewHolder.appSize.setText("Size: " + size);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView appIcon;
        public TextView appTitle, appSize;

        public ViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.imgTaskIcon);
            appTitle = itemView.findViewById(R.id.txtTaskTitle);
            appSize = itemView.findViewById(R.id.txtTaskMemory);

            appTitle.setTypeface(fontNormal);
            appSize.setTypeface(fontLight);
            // The listener sits on the whole ripple-wrapped row, so a tap anywhere on it counts.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored until a listener has been registered through
            // setRestoreItemOnClickListener.
            if (mRestoreItemOnClickListener != null) {
                mRestoreItemOnClickListener.onClickListener(v, getAdapterPosition());
            }
        }

    }

    public RestoreApp getItem(int position) {
        return filtered_items.get(position);
    }


    public RestoreItemOnClickListener mRestoreItemOnClickListener;

    public void setRestoreItemOnClickListener(RestoreItemOnClickListener mRestoreItemOnClickListener) {
        this.mRestoreItemOnClickListener = mRestoreItemOnClickListener;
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
            // This is a case-insensitive substring match on the name, run on the filter's worker
            // thread against original_items, so a shorter query widens the result. For example,
            // "map" keeps "Maps", and an empty query keeps everything.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            List<RestoreApp> list = original_items;
            int count = list.size();
            final List<RestoreApp> nlist = new ArrayList<RestoreApp>(count);
            String filterableString;
            for (int i = 0; i < list.size(); i++) {
                filterableString = list.get(i).getName();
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
            // This runs on the UI thread: the new list replaces the shown one and all rows rebind.
            filtered_items = (ArrayList<RestoreApp>) results.values;
            notifyDataSetChanged();
        }
    }
}
