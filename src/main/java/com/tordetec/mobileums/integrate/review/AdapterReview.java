/*
 * Supplies grid cells for a gallery of decoded images, one cell per bitmap, each showing the
 * image, its file's name and a detail button. The bitmap and file arrays are read by the same
 * index, so they must be the same length and in the same order; FragmentReview builds both from
 * one sorted list. Pressing a cell's button hands the position and the whole bitmap array to the
 * listener given at construction.
 */
package com.tordetec.mobileums.integrate.review;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;

import java.io.File;

public class AdapterReview extends BaseAdapter {
	private final static String TAG = AdapterReview.class.getSimpleName();
	
	private LayoutInflater mInflater; 
	private Context mContext; 
	/**
	 * Holder for the cell being bound; it is overwritten on every getView call, so it is only
	 * valid within one call.
	 */
	private ViewHolder holder;
	private IumsApp mIumsApp;
	private DisplayMetrics disMetric;
	private File[] mFileArray;
	private int mGalleryImgWidth;
	private int mGalleryImgHeight;
	private Bitmap[] mBitmap;

	private captureDetail mListenerCaptureDetail;


	public AdapterReview(Context c, Bitmap[] bitmap, File[] fileArray, DisplayMetrics dismetrics, captureDetail listener) { 
		mContext = c;
		mInflater = LayoutInflater.from(c);
		mBitmap = bitmap;
		mFileArray = fileArray;
		// Throws ClassCastException unless the application object is an IumsApp.
		mIumsApp = (IumsApp) mContext.getApplicationContext();
		disMetric = dismetrics;
		mListenerCaptureDetail =  listener;
	} 

	public int getCount() {
		return mBitmap.length; 
	} 

	public Object getItem(int position) { 
		return mBitmap[position]; 
		} 

	public long getItemId(int position) { 
		return position; 
		}
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when one is offered; its views are looked up once and kept in the
		// tag, so scrolling does not repeat findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.review_adapter, null);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.imGallery);
			holder.mTvTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mBtDetail = (Button) convertView.findViewById(R.id.btDetail);
			convertView.setTag(holder); 
			} else {
				holder = (ViewHolder) convertView.getTag(); 
				}
		
		mGalleryImgWidth = disMetric.widthPixels/3;
		mGalleryImgHeight = disMetric.heightPixels/3;
		
		holder.mImageView.setPadding(8, 8, 8, 8);
		holder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Both sides take a third of the screen width, giving square cells: a 1080 px wide screen
		// yields 360 x 360.
		holder.mImageView.getLayoutParams().width = mGalleryImgWidth; 
		holder.mImageView.getLayoutParams().height = mGalleryImgWidth;
		holder.mImageView.setImageBitmap(mBitmap[position]);
		holder.mTvTitle.setText(mFileArray[position].getName());
		// Keeping the button unfocusable lets the grid still deliver item clicks and long clicks
		// for the cell.
		holder.mBtDetail.setFocusable(false);
		// A fresh listener is set on every bind so a reused cell reports its current position, not
		// the one it was first made for.
		holder.mBtDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListenerCaptureDetail.captureDetail(position, mBitmap);
			}
		});
		
		return convertView; 
		}
	
	class ViewHolder {
		ImageView mImageView;
		TextView mTvTitle;
		Button mBtDetail;
	}
	
	public interface captureDetail {
		void captureDetail(int position, Bitmap[] bp);
	}


}
