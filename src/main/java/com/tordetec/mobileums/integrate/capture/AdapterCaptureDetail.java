/*
 * Pager adapter that builds one FragmentCaptureDetail per entry of the shared bitmap array,
 * passing the whole array and the page index; the page count is the array length.
 */
package com.tordetec.mobileums.integrate.capture;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class AdapterCaptureDetail extends FragmentPagerAdapter {

	public Bitmap[] mCaptureDatas;

	public AdapterCaptureDetail(FragmentManager fm, Bitmap[] captureDatas) {
		super(fm);
		mCaptureDatas = captureDatas;
	}

	@Override
	public Fragment getItem(int position) {
		return new FragmentCaptureDetail(mCaptureDatas, position);
	}

	@Override
	public int getCount() {
		return mCaptureDatas.length;
	}


}
