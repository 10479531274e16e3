/*
 * Feeds a ViewPager from the static image list that AISNewDialog.setupDialog fills, creating one
 * ImageView per page and removing it again when the pager drops that page.
 */
package com.obnerix.dialog;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One ImageView page for each entry of AISNewDialog.imageList.
 */
public class MorePagerAdapter extends PagerAdapter {

	private final Activity activity;

	public MorePagerAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The list is read live on each call, so setupDialog must have run before the pager asks.
		return AISNewDialog.imageList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = new ImageView(activity);
		page.setImageBitmap(AISNewDialog.imageList.get(position));
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the view itself, so identity decides the match.
		return view == object;
	}
}
