/*
 * Shows a list of AppInfo rows in a RecyclerView, each with icon, title, a 1-to-5 level worked out
 * from the app's count, and a check box bound to its enabled flag. Binding writes the level back
 * into the AppInfo and tags the row view with its position. Ticking a box flips enabled, rebinds
 * every row and tells the SelectionListener whether any row is still enabled. Tapping a row's
 * ripple opens a CpuGuardDialog for that app. addItems and clearItems change the list in place and
 * send range notifications.
 */
package com.velletia.aniidr.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletia.aniidr.R;
import com.velletia.aniidr.dialog.CpuGuardDialog;
import com.velletia.aniidr.ads.AppInfo;
import com.velletia.aniidr.ui.widget.RippleView;
import com.velletia.aniidr.utils.SafeClickListener;

import java.util.List;

public class MemoryCleanAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, so addItems and clearItems change the caller's list.
     */
    private List<AppInfo> mData;
    private Context context;
    private SelectionListener listener;

    public static class CleanViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView levelView;
        CheckBox checkBox;
        CpuGuardProgressBar progressBar;
        private final ImageView warningIcon;
        private final RippleView ripple;

        public CleanViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.image);
            nameView = (TextView) itemView.findViewById(R.id.name);
            levelView = (TextView) itemView.findViewById(R.id.level);
            checkBox = (CheckBox) itemView.findViewById(R.id.cpu_checkbox);
            progressBar = (CpuGuardProgressBar) itemView.findViewById(R.id.cpu_guard_progress_bar);
            ripple = (RippleView) itemView.findViewById(R.id.ripple);
            warningIcon = (ImageView) itemView.findViewById(R.id.icon_warning);
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(boolean hasSelected);
    }

    public MemoryCleanAdapter(List<AppInfo> list, Context context, SelectionListener listener) {
        mData = list;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Scans every row and reports true when at least one is enabled. The listener given to the
     * constructor must be non-null.
     */
    private void updateSelection() {
        boolean hasSelected = false;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).enabled) {
                hasSelected = true;
            }
        }
        listener.onSelectionChanged(hasSelected);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCleanViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CleanViewHolder) holder, position);
    }

    /**
     * Holders are recycled, so every visible property and both click listeners are set again on
     * each bind.
     */
    public void bindItem(CleanViewHolder viewHolder, int position) {
        final AppInfo appInfo = mData.get(position);
        if (appInfo == null)
            return;

        viewHolder.iconView.setImageDrawable(appInfo.icon);
        viewHolder.nameView.setText(appInfo.title);
        // The position is stored as an Integer tag; CustomItemAnimator reads the row's tag as an
        // Integer to stagger removal slides.
        viewHolder.itemView.setTag(position);
        // Map the count to a level from 1 to 5
        viewHolder.warningIcon.setVisibility(View.GONE);
        // The warning icon is hidden first and shown only for levels 4 and 5. Thresholds are
        // strict: count 17 fails > 21, passes > 16 and gets level 4 with the warning; count 12
        // gets level 3; count 6 gets level 2; 5 or less gets level 1.
        if (appInfo.count > 21) {
            viewHolder.levelView.setText("5");
            viewHolder.progressBar.setProgress(5);
            appInfo.level = 5;
            viewHolder.warningIcon.setVisibility(View.VISIBLE);
        } else if (appInfo.count > 16) {
            viewHolder.levelView.setText("4");
            viewHolder.progressBar.setProgress(4);
            appInfo.level = 4;
            viewHolder.warningIcon.setVisibility(View.VISIBLE);
        } else if (appInfo.count > 11) {
            viewHolder.levelView.setText("3");
            viewHolder.progressBar.setProgress(3);
            appInfo.level = 3;
        } else if (appInfo.count > 5) {
            viewHolder.progressBar.setProgress(2);
            viewHolder.levelView.setText("2");
            appInfo.level = 2;
        } else {
            viewHolder.progressBar.setProgress(1);
            viewHolder.levelView.setText("1");
            appInfo.level = 1;
            // A zero count is stored back as 1, so the model changes during binding.
            if (appInfo.count == 0) {
                appInfo.count = 1;
            }
        }

        if (appInfo.enabled) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        // The listener captures this bind's appInfo, so a recycled holder always acts on the item
        // it currently shows. After the flip, notifyDataSetChanged rebinds all rows before the
        // selection is reported.
        viewHolder.checkBox.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (appInfo.enabled) {
                    appInfo.enabled = false;
                } else {
                    appInfo.enabled = true;
                }
                notifyDataSetChanged();
                updateSelection();
            }
        });
        // Opens the dialog for the app bound to this row.
        viewHolder.ripple.setOnRippleCompleteListener(new RippleView.OnRippleClickListener() {
            @Override
            public void onRippleClick(RippleView rippleView) {
                CpuGuardDialog dialog = new CpuGuardDialog(context, appInfo);
                dialog.show();
            }
        });
    }

    /**
     * New rows start at the old size: with 3 rows and 2 new ones, the range inserted is positions
     * 3 to 4.
     */
    public void addItems(List<AppInfo> appInfos) {
        int start = mData.size();
        mData.addAll(appInfos);
        notifyItemRangeInserted(start, appInfos.size());
    }

    public CleanViewHolder createCleanViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_memory_clean, parent, false);
        return new CleanViewHolder(view);
    }

    /**
     * An empty list returns without notifying. Otherwise it removes from the front count times,
     * then sends one notification for positions 0 to count - 1.
     */
    public void clearItems() {
        int count = mData.size();
        if (count <= 0)
            return;

        for (int i = 0; i < count; i++) {
            mData.remove(0);
        }
        notifyItemRangeRemoved(0, count);
    }
}
