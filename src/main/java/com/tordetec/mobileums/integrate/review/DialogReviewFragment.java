/*
 * Full-screen pager for viewing captured images, opened at the image that was tapped. The bitmap
 * array and starting index come in through the constructor, and the pager is filled with one
 * FragmentReviewDetail page per bitmap through a nested fragment manager. The hosting activity
 * must be an ActBasis, since attachment casts to it. The remaining lifecycle callbacks only log.
 */
package com.tordetec.mobileums.integrate.review;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.util.PrintLog;

@SuppressLint("ValidFragment")
public class DialogReviewFragment extends Fragment {

	public static final String SHOW_CAPTURE_POP="CAPTURE_POP";

	private static final String TAG = DialogReviewFragment.class.getSimpleName();
	private int mSelectPosition;
	private ActBasis mAct;
	private ViewPager mViewPager;
	private ImageButton mBtnClose;
	private Bitmap[] mBitmap;
	


	public DialogReviewFragment(Bitmap[] bp, int position) {
		mBitmap = bp;
		mSelectPosition = position;
	}

	@Override
	public void onAttach(Context context) {
		PrintLog.m(TAG, "onAttach");
		super.onAttach(context);
		// Throws ClassCastException if the host activity is not an ActBasis.
		mAct = (ActBasis) context;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.review_pager, container, false);
		Dialog d = new Dialog(getActivity());
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// The pager setup is posted to the main thread's queue, so it runs after onCreateView has
		// returned and the view has been handed to the fragment.
		Handler handler = new Handler();
		handler.post(new Runnable() {
		@Override
		public void run() {
			mViewPager = (ViewPager) view.findViewById(R.id.captureDetailPager);
			// The child fragment manager nests the page fragments inside this fragment, so their
			// lifecycle follows this one.
			AdapterReviewDetail adapter = new AdapterReviewDetail(getChildFragmentManager(), mBitmap);
			mViewPager.setAdapter(adapter);
			// Starts on the image the user chose instead of the first one.
			mViewPager.setCurrentItem(mSelectPosition);
			}
		});
		return view;
	}
	
	@Override
	public void onResume() {
		PrintLog.m(TAG, "onresume");
		super.onResume();
	}

	@Override
	public void onPause() {
		PrintLog.m(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		PrintLog.m(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		PrintLog.m(TAG, "onDestroyView");
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		PrintLog.m(TAG, "onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		PrintLog.m(TAG, "onDetach");
		super.onDetach();
	}
	



}
