/*
 * Fills a grid of capture thumbnails, each with its file name, a detail button and a delete
 * checkbox. Bitmaps, files and misCheck flags are parallel and indexed by position. misCheck is
 * the caller's own list, so a checkbox tap is written straight into it and then reported through
 * captureDelete. setVisibleDelete switches every cell's checkbox on or off by redrawing.
 */
package com.tordetec.mobileums.integrate.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.io.File;
import java.util.ArrayList;

public class AdapterCaptureScreen extends BaseAdapter {
    private static final String TAG = "AdapterCaptureScreen";
    private Bitmap[] mBitmap;
    private Context mContext;
    private LayoutInflater mInflater;
    private ViewHolder holder;
    private int mGalleryImgHeight;
    private int mGalleryImgWidth;
    private IumsApp mIumsApp;
    /**
     * Callbacks to the host of the grid: captureDetail fires for the detail button, and
     * captureDelete receives a cell's new checked state.
     */
    public interface captureDetail{
        void captureDetail(int mPosition, Bitmap[] mBitmap);
        void captureDelete(int mPosition, Bitmap[] mBitmap, boolean isChecked);
    }

    private File[] mFileArray;
    private captureDetail mListenerCaptureDetail;
    private DisplayMetrics disMetric;

    private boolean mIsDeleteMode;
    /**
     * Checked flag per cell, shared with the caller. It must hold one entry per bitmap, since
     * getView reads it at every position.
     */
    private ArrayList<Boolean> misCheck;

    public AdapterCaptureScreen(Context mContext,Bitmap[] bitmap, File[] file, DisplayMetrics disMetric, captureDetail listener, ArrayList<Boolean> misCheck){
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
        mBitmap = bitmap;
        mFileArray = file;
        mIumsApp = (IumsApp)this.mContext.getApplicationContext();
        this.disMetric = disMetric;
        mListenerCaptureDetail = listener;
        this.misCheck = misCheck;
    }

    @Override
    public int getCount() {
        return mBitmap.length;
    }

    @Override
    public Object getItem(int position) {
        return mBitmap[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled cells reuse the ViewHolder stored in their tag, avoiding repeated findViewById
        // lookups.
        if(convertView == null){
            holder       = new ViewHolder();
            convertView    = mInflater.inflate(R.layout.adapter_capture_screen, null);
            holder.mImageView = (ImageView)convertView.findViewById(R.id.imGallery);
            holder.mTvTitle = (TextView)convertView.findViewById(R.id.title);
            holder.mBtDetail   = (Button)convertView.findViewById(R.id.btDetail);
            holder.mChboxCaptureDelete = (CheckBox)convertView.findViewById(R.id.chboxCaptureelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mIsDeleteMode){
            holder.mChboxCaptureDelete.setVisibility(View.VISIBLE);
        } else {
            holder.mChboxCaptureDelete.setVisibility(View.GONE);
        }
        // Cells are square, each side a third of the screen width. A 1080-pixel-wide screen gives
        // 360 x 360 less the 8-pixel padding, and FIT_XY stretches the thumbnail to fill it.
        mGalleryImgWidth = disMetric.widthPixels/3;
        mGalleryImgHeight = disMetric.heightPixels/3;

        holder.mImageView.setPadding(8, 8, 8, 8);
        holder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.mImageView.getLayoutParams().width = mGalleryImgWidth;
        holder.mImageView.getLayoutParams().height = mGalleryImgWidth;
        holder.mImageView.setImageBitmap(mBitmap[position]);

        holder.mTvTitle.setText(mFileArray[position].getName());


        // A focusable button inside an adapter row keeps the row itself from taking item clicks,
        // so focus is turned off.
        holder.mBtDetail.setFocusable(false);
        // Listeners are set on every bind, not only on inflation, because a recycled cell now
        // stands for a different position.
        holder.mBtDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListenerCaptureDetail.captureDetail(position, mBitmap);
            }
        });
        holder.mChboxCaptureDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the new state in misCheck, reports it, and redraws so every cell reads
                // its checkbox from misCheck again.
                if(mListenerCaptureDetail != null && ((CompoundButton)v).isChecked()){
                    PrintLog.i(TAG, "position : "+position);
                    misCheck.set(position, true);
                    mListenerCaptureDetail.captureDelete(position, mBitmap, true);
                    notifyDataSetChanged();
                } else {
                    PrintLog.i(TAG, "position else : "+position);
                    misCheck.set(position, false);
                    mListenerCaptureDetail.captureDelete(position, mBitmap, false);
                    notifyDataSetChanged();
                }

            }
        });
        // Restored after the listeners are set. setChecked does not fire an OnClickListener, so
        // this does not call captureDelete.
        if(misCheck.get(position)){
            holder.mChboxCaptureDelete.setChecked(true);
        } else {
            holder.mChboxCaptureDelete.setChecked(false);
        }
        return convertView;
    }

    /**
     * Shows or hides every checkbox by redrawing; the checked flags in misCheck are kept.
     */
    public void setVisibleDelete(boolean mIsVisibleDelete){
        this.mIsDeleteMode = mIsVisibleDelete;
        notifyDataSetChanged();
    }
  class ViewHolder {
      TextView mTvTitle;
      Button mBtDetail;
      ImageView mImageView;
      CheckBox mChboxCaptureDelete;
    }
}
