/*
 * Supplies one page of the share grid: setPage fixes how many cells the page has and which page it
 * is, and each bound cell maps to the dialog's target list by offset. Tapping a cell launches that
 * target's activity through ShareLauncher.
 */
package com.velletia.aniidr.share;

import android.content.ComponentName;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velletia.aniidr.R;
import com.velletia.aniidr.model.Placeholder;

import org.greenrobot.eventbus.EventBus;

class ShareGridAdapter extends RecyclerView.Adapter {
	private int    pageIndex;
	/**
	 * Stays 0, so the page shows no cells, until setPage is called.
	 */
	private int    itemCount;
	private ShareDialog dialog;

	public ShareGridAdapter(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int getItemCount() {
		return itemCount;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((ShareItemHolder) holder, position);
	}

	public void bindItem(final ShareItemHolder holder, final int position) {
		// each page shows up to six targets
		int        itemIndex = pageIndex * 6 + position;
		final ShareTarget target    = dialog.getItem(itemIndex);
		holder.iconView.setImageDrawable(target.getIcon());
		holder.labelView.setText(target.getLabel());
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the chosen target's activity, posts a Placeholder event, then dismisses the
				// dialog.
				ComponentName cn = new ComponentName(target.getPackageName(), target.getActivityName());
				ShareLauncher.launch(dialog.getContext(),cn);
				EventBus.getDefault().post(new Placeholder());
				dialog.dismiss();
			}
		});
	}

	public ShareItemHolder inflateHolder(ViewGroup parent, int viewType) {
		// Inflated with no parent, so the item layout's root layout params from XML are not
		// applied.
		View view = View.inflate(dialog.getContext(), R.layout.share_dailog_item, null);
		return new ShareItemHolder(view);
	}

	/**
	 * Must be called before the adapter is attached; the last page passes the remainder count,
	 * e.g. 2 of 14 targets.
	 */
	public void setPage(int itemCount, int index) {
		this.itemCount = itemCount;
		this.pageIndex = index;
	}
}
