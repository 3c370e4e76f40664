/*
 * Loads the capture images in the background behind a non-cancelable spinner that appears as soon
 * as the task is constructed. It then hands control back on the UI thread to report a storage
 * error and refresh the fragment, so it must be built on the UI thread.
 */
package com.tordetec.mobileums.integrate.capture;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tordetec.mobileums.integrate.R;

public class LoadingTask extends AsyncTask<Void, Integer, Integer> {

    public static final String TAG="LoadingTask";
    private ActCaptureScreen mAct;
    private ProgressDialog mDialog;

    public LoadingTask(ActCaptureScreen act){
        mAct = act;
        // Create a progressdialog
        mDialog = new ProgressDialog(mAct);
        mDialog.setMessage("Loading...");
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setCancelable(false);
        mDialog.show();

    }

    @Override
    protected Integer doInBackground(Void... params) {
        // The result is also stored on the activity, because endPostExcute reads it from there.
        mAct.mBitmapReader=mAct.getBitmap();
        return mAct.mBitmapReader;

    }

    @Override
    protected void onPostExecute(Integer result) {
        //result : mBitmapReader = 1; mBitmapReader = -1; mBitmapReader =-2;
        mDialog.dismiss();
        // The dialog is shown here, on the UI thread.
        if(mAct.getSDCardStatus()==-1){
            // After the error dialog is shown, endPostExcute still runs to update the grid.
            mAct.mFragmentCaptureScreen.exitActivityDialog(mAct.getResources().getString(R.string.SD_CARD_ERR));
        }
        mAct.mFragmentCaptureScreen.endPostExcute();
    }

}
