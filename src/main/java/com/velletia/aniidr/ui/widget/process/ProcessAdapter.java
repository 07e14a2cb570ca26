/*
 * Binds a list of AppInfo entries to item views that each hold an icon and a name. Entries are
 * removed one at a time with notifyItemRemoved, so the RecyclerView animates each removal. The
 * adapter keeps the caller's list itself, so removals also change that list.
 */
package com.velletia.aniidr.ui.widget.process;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletia.aniidr.R;
import com.velletia.aniidr.ads.AppInfo;

import java.util.ArrayList;

/**
 * Grid of running apps (icon and name) that drop out one at a time.
 */
public class ProcessAdapter extends RecyclerView.Adapter<ProcessAdapter.ProcessViewHolder> {
    private Context mContext;
    private ArrayList<AppInfo> mData;

    /**
     * Finds the two child views once per inflated item, so binding doesn't search the layout
     * again.
     */
    static class ProcessViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;

        ProcessViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.widgets_process_icon);
            nameView = (TextView) itemView.findViewById(R.id.widgets_process_name);
        }
    }

    public ProcessAdapter(Context context, ArrayList<AppInfo> list) {
        mContext = context;
        mData = list;
    }

    @Override
    public ProcessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but with attachToRoot false gives the item the parent's layout
        // params, while RecyclerView does the attaching.
        View view = LayoutInflater.from(mContext).inflate(R.layout.widgets_process_item, parent, false);
        return new ProcessViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProcessViewHolder holder, int position) {
        AppInfo appInfo = mData.get(position);
        holder.iconView.setImageDrawable(appInfo.icon);
        holder.nameView.setText(appInfo.title);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Drops one entry: the one at position while it exists, else the last one, so repeated calls
     * empty the list.
     */
    public void removeItem(int position) {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        // Clamps to a valid index: with 3 entries, position 5 removes index 2, and a negative
        // position removes index 0.
        int index = Math.max(0, Math.min(position, mData.size() - 1));
        mData.remove(index);
        // Notifying the exact index lets the item animator run a removal animation for that one
        // item instead of redrawing everything.
        notifyItemRemoved(index);
    }
}
