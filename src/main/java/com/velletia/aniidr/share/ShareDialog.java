/*
 * Shows the share targets returned by ShareLauncher.queryTargets as pages of a ViewPager, six per
 * page in a three-column grid, with a circle indicator bound to the pager. onCreate sets the
 * layout and then setupViews builds the pages, so getItem, getPageView and getPageCount only have
 * data once the dialog has been created. Each page's ShareGridAdapter reads its targets back
 * through getItem using its page index, and the pager adapter is handed this dialog to reach the
 * page views. The cancel button and a first back-key press both dismiss it.
 */
package com.velletia.aniidr.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velletia.aniidr.R;
import com.velletia.aniidr.share.ShareIndicator.IndicatorBinder;
import com.velletia.aniidr.share.ShareIndicator.ShareIndicator;
import com.velletia.aniidr.share.ShareIndicator.navigator.CircleNavigator;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog implements DialogInterface.OnKeyListener,
												  View.OnClickListener {
	private Context                context;
	private ArrayList<RecyclerView> pageViews;
	private ShareIndicator indicator;
	private ViewPager             viewPager;
	/**
	 * Pages built by setupViews, including a partial last page; it also sets the indicator's
	 * circle count.
	 */
	private int                   pageCount = 0;
	/**
	 * Replaced by the queried list in setupViews; page adapters index into it with page * 6 +
	 * position.
	 */
	private List<ShareTarget> items     = new ArrayList<>();
	private TextView              cancelButton;

	public ShareDialog(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;
		setOnKeyListener(this);
	}

	private void setupViews() {
		cancelButton = (TextView) findViewById(R.id.share_cancel);
		cancelButton.setOnClickListener(this);
		indicator = (ShareIndicator) findViewById(R.id.share_indicator);
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		items = ShareLauncher.queryTargets(context);
		pageViews = new ArrayList<>();
		// one full page per six targets, plus a page for the remainder
		pageCount = items.size() / 6;
		if(pageCount > 0) {
			for(int i = 0; i < pageCount; i++) {
				ShareGridAdapter adapter = new ShareGridAdapter(this);
				adapter.setPage(6, i);
				RecyclerView recyclerView = new RecyclerView(getContext());
				// Three columns, so a full page of six fills two rows.
				recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
				recyclerView.setAdapter(adapter);
				pageViews.add(recyclerView);
			}
		}
		if(items.size() % 6 > 0) {
			ShareGridAdapter adapter = new ShareGridAdapter(this);
			// The remainder page's index equals the number of full pages, e.g. index 2 after pages
			// 0 and 1.
			adapter.setPage(items.size() % 6, pageCount);
			RecyclerView recyclerView = new RecyclerView(getContext());
			recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
			recyclerView.setAdapter(adapter);
			pageViews.add(recyclerView);
			pageCount++;
		}
		viewPager.setAdapter(new SharePagerAdapter(this));
		CircleNavigator circleNavigator = new CircleNavigator(getContext());
		circleNavigator.setCircleCount(pageCount);
		circleNavigator.circleColor = getContext().getResources().getColor(R.color.share_indicator_color);
		indicator.setNavigator(circleNavigator);
		IndicatorBinder.bind(indicator, viewPager);
	}

	public int getPageCount() {
		// Counts the built page views rather than reading pageCount, and gives 0 before setupViews
		// has run.
		return pageViews == null ? 0 : pageViews.size();
	}

	public ShareTarget getItem(int position) {
		return items.get(position);
	}

	public View getPageView(int index) {
		return pageViews.get(index);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_cancel:
				dismiss();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.select_share_layout);
		setupViews();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the first event of a held key dismisses; returning true consumes it so the default
		// back handling does not also run.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dismiss();
			return true;
		}
		return false;
	}
}
