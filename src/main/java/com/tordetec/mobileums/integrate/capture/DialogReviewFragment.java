/*
 * Full-screen viewer that pages through the capture bitmaps, opening on the one chosen in the
 * grid. The pager is filled in a task posted to the main thread's queue after onCreateView has
 * returned the inflated view. It uses the child fragment manager, so the pages belong to this
 * fragment.
 */
package com.tordetec.mobileums.integrate.capture;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tordetec.mobileums.integrate.R;

public class DialogReviewFragment  extends Fragment{

	public static final String SHOW_CAPTURE_POP = "CAPTURE_POP";
	private static final String TAG = "DialogReviewFragment";
	private ImageButton mBtnClose;
	private Bitmap[] mBitmap;
	private int mSelectPosition;
	private ViewPager mViewPager;
	private ActCaptureScreen mAct;

	/**
	 * Keeps the caller's array itself; selectPosition is the page shown first.
	 */
	public DialogReviewFragment(Bitmap[] bitmap, int selectPosition){
		mBitmap = bitmap;
		mSelectPosition = selectPosition;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The cast requires the host to be ActCaptureScreen; any other activity throws
		// ClassCastException here.
		mAct = (ActCaptureScreen)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.dialog_capture_viewpager, container, false);
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

		Handler handler = new Handler();
		// Posting defers the view lookup and adapter setup until this method has returned and the
		// fragment's view exists.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mViewPager = (ViewPager) view
						.findViewById(R.id.captureDetailPager);
				AdapterCaptureDetail adapter = new AdapterCaptureDetail(
						getChildFragmentManager(), mBitmap);
				mViewPager.setAdapter(adapter);
				mViewPager.setCurrentItem(mSelectPosition);
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
}
