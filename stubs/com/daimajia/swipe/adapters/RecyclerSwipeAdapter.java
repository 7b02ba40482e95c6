// Stand-in for com.daimajia.swipe (library unavailable): adapter that keeps rows' open state across recycling.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public final ItemManager mItemManger = new ItemManager();
    /**
     * Multiple is the default here; the real library's item manager starts in Single mode, keeping
     * one row open.
     */
    private Attributes.Mode mMode = Attributes.Mode.Multiple;

    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(Attributes.Mode mode) {
        mMode = mode;
    }

    public class ItemManager {
        private final HashSet<Integer> mOpen = new HashSet<>();
        private final HashSet<SwipeLayout> mShown = new HashSet<>();
        private final HashMap<SwipeLayout, Integer> mPos = new HashMap<>();

        public void bindView(View itemView, int position) {
            SwipeLayout l = (SwipeLayout) itemView.findViewById(getSwipeLayoutResourceId(position));
            if (!mPos.containsKey(l)) l.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    if (mMode == Attributes.Mode.Single) {
                        mOpen.clear();
                        for (SwipeLayout s : new ArrayList<>(mShown)) if (s != layout) s.close();
                    }
                    mOpen.add(mPos.get(layout));
                    mShown.add(layout);
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    mOpen.remove(mPos.get(layout));
                    mShown.remove(layout);
                }
            });
            mPos.put(l, position);
            if (mOpen.contains(position)) l.open();
            else l.close();
        }

        public void removeShownLayouts(SwipeLayout layout) {
            mShown.remove(layout);
        }

        public void closeAllItems() {
            mOpen.clear();
            for (SwipeLayout s : new ArrayList<>(mShown)) s.close();
        }
    }
}
