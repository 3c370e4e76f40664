/*
 * Pages through a bitmap array, making a FragmentReviewDetail for each position; every page shares
 * the same array, and the page count is its length.
 */
package com.tordetec.mobileums.integrate.review;

import android.graphics.Bitmap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class AdapterReviewDetail extends FragmentPagerAdapter {
	public Bitmap[] mCaptureDatas;
	
	public AdapterReviewDetail(FragmentManager fm, Bitmap[] captureDatas) {
		super(fm);
		mCaptureDatas = captureDatas;
	}

	@Override
	public Fragment getItem(int position) {
		return new FragmentReviewDetail(mCaptureDatas, position);
	}

	@Override
	public int getCount() {
		return mCaptureDatas.length;
	}

}
