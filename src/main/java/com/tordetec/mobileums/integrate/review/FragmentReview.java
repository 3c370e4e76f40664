/*
 * Gallery screen that shows the JPEG and PNG images in the app's folder under the external
 * downloads directory as a grid. A LoadingTask checks storage and decodes every image off the main
 * thread while a spinner blocks the screen; on success the decoded bitmaps and their sorted files
 * go to an AdapterReview. Long-pressing a cell offers deletion and then reloads the whole folder,
 * and a cell's detail button comes back through captureDetail to open a DialogReviewFragment on
 * the same bitmap array. mBitmap and mFileArray are replaced together by getBitmap and must stay
 * index-aligned.
 */
package com.tordetec.mobileums.integrate.review;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.AppPackageManager;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.io.File;
import java.util.ArrayList;

public class FragmentReview extends Fragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, AdapterReview.captureDetail {

	private final static String TAG = FragmentReview.class.getSimpleName();

	private Bitmap[] mBitmap;
	private IumsApp mIumsApp;
	private ActBasis mAct;
	private GridView mGridGallery;
	private ArrayList<File> file_arraylist;
	/**
	 * Result code of the last getBitmap call: 1 loaded, -1 folder missing or unreadable, -2 no
	 * images; bitmaps are recycled on destroy only when it is 1.
	 */
	private int mBitmapReader;

	private AdapterReview mImgAdapter;
	private File[] mFileArray;
	private View mView;
	private DisplayMetrics mMetrics;
	private LayoutInflater mInflater;
	private String mNewPath;
	private String mOriginalPath;


	@Override
	public void onAttach(Context context) {
		PrintLog.m(TAG, "onAttach");
		super.onAttach(context);
		// The host must be an ActBasis; it supplies the window, application and fragment switching
		// used below.
		mAct = (ActBasis) context;
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		PrintLog.m(TAG, "onCreateView");
		mView = inflater.inflate(R.layout.review_fragment, container, false);		
		mInflater = inflater;
		mIumsApp = (IumsApp)mAct.getApplication();
		mGridGallery = (GridView) mView.findViewById(R.id.gvgallery);
		
		String packageName = mIumsApp.getPackageName();
		AppPackageManager appMgm = new AppPackageManager(mIumsApp);
		String folderName = appMgm.getFolderName(packageName);
		
		mMetrics = new DisplayMetrics();
		mAct.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

		// The path is set before the load starts, since getBitmap reads it from the background
		// thread.
		mOriginalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + folderName;
		
		// Started on every view creation, so coming back to this view reloads and decodes the
		// folder again.
		new LoadingTask(mIumsApp).execute();

		mGridGallery.setOnItemClickListener(this);
		mGridGallery.setOnItemLongClickListener(this);
		return mView;
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a successful load leaves a full array; entries that failed to decode are null, and
		// the caught exception skips them.
		if(mBitmapReader == 1) {
		for(int i=0; i< mBitmap.length; i++) {			
				try {
					mBitmap[i].recycle();
					mBitmap[i] = null;
				} catch (NullPointerException e) {
				}
			
		}
		}
	}



	@Override
	public void onDestroyView() {
		PrintLog.m(TAG, "onDestroyView");
		super.onDestroyView();
	}



	@Override
	public void onPause() {
		PrintLog.m(TAG, "onPause");
		super.onPause();
	}



	@Override
	public void onResume() {
		PrintLog.m(TAG, "onResume");
		super.onResume();
	}



	@Override
	public void onStop() {
		PrintLog.m(TAG, "onStop");
		super.onStop();
	}

	class LoadingTask extends AsyncTask<Void, Integer, Integer> {

		/**
		 * The dialog is built and shown when the task is constructed, on the thread running
		 * onCreateView; it cannot be cancelled, so the screen stays blocked until onPostExecute
		 * dismisses it.
		 */
		private ProgressDialog mDialog = new ProgressDialog(FragmentReview.this.getActivity());
		private Context context;

		public LoadingTask(Context context) {
			mDialog.setMessage("Loading...");
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			// Shared storage returns 0 without touching mBitmapReader, and onPostExecute turns
			// that into the storage error dialog.
			if (getSDCardStatus() == -1) {
				return 0;
			}

			mBitmapReader = getBitmap();

			PrintLog.i(TAG, "bitmapreader : " + mBitmapReader);

			return mBitmapReader;
		}//doInBackground

		@Override
		protected void onPostExecute(Integer result) {
			mDialog.dismiss();
			// Codes -1 and -2 match neither branch: the spinner goes away and the grid stays
			// empty.
			if(result == 1) {
				endPostExcute();
			} else if (result == 0) {
				exitActivityDialog(getResources().getString(R.string.SD_CARD_ERR));
			}
		}//onpostExecute

	}//LoadingTask

	@Override
	public boolean onItemLongClick(AdapterView<?> gridView, View v, int position, long id) {
		// The position indexes mFileArray because its order matches the adapter's bitmaps.
		deleteAlretDialog(mFileArray[position]);
		// Returning true consumes the long press so no item click follows it.
		return true;
	}

	private void deleteAlretDialog(final File imageFile) {

		new AlertDialog.Builder(mAct).setMessage(imageFile.getName())

		.setNeutralButton(getResources().getString(R.string.DELETE), new DialogInterface.OnClickListener() {


			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				// After a successful delete the whole folder is scanned and decoded again here on
				// the main thread, rather than one entry being removed.
				if (imageFile.delete()) {
					Toast.makeText(mIumsApp, getResources().getString(R.string.FILE_DEL_OK), Toast.LENGTH_SHORT).show();
					if (getSDCardStatus() == -1) {
						exitActivityDialog(getResources().getString(R.string.SD_CARD_ERR));
					} else {//bitmap create 

						mBitmapReader = getBitmap();
						// Deleting the last image gives -2 here, so the user is told and the
						// activity closes once OK is pressed.
						if(mBitmapReader != 1) {
							exitActivityDialog(getResources().getString(R.string.FILE_ACC_ERR));
							mImgAdapter.notifyDataSetInvalidated();
						}else {
							endPostExcute();	
						}

					}

				} else {
					Toast.makeText(mIumsApp, getResources().getString(R.string.FILE_DEL_ERR), Toast.LENGTH_SHORT).show();
				}
			}
		}).setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
			}
		}).show();
	}

	public File[] insertionSort(File[] a) {
		// Sorts in place into descending pathname order, since File.compareTo compares pathnames:
		// each element, taken from the right end leftward, moves right while smaller than its
		// neighbour. For [a, b, c], b passes c giving [a, c, b], then a passes c and b giving [c,
		// b, a].
		for (int i = a.length - 2; i >= 0; i--) {
			int j = i;
			while (j < a.length - 1 && a[j].compareTo(a[j + 1]) < 0){
				File tmp = a[j + 1];
				a[j + 1] = a[j];
				a[j] = tmp;
				j++;
			}
		}
		return a;
	}


	public int getSDCardStatus() {
		String strStorageState = Environment.getExternalStorageState();

		// Only the shared state counts as unavailable; every other state, including removed or
		// unmounted, returns 1.
		if (strStorageState.equals(Environment.MEDIA_SHARED)) {
			return -1;
		} else {
			return 1;
		}
	}

	public int getBitmap() {

		PrintLog.m(TAG, "getbitmap");
	
		File fileDirectory = new File(mOriginalPath);

		// A path that exists but is not a directory lists as null and is rejected here as well.
		if (!fileDirectory.exists() || fileDirectory.list() == null) {
			return -1;
		}

		File[] futurefileArray = new File[fileDirectory.list().length];

		File[] fileArray = fileDirectory.listFiles();

		this.file_arraylist = new ArrayList<File>();

		// Matching is case-sensitive and finds the extension anywhere in the name, so b.jpg.bak
		// matches while a.JPG does not.
		for (int i=0; i<fileDirectory.list().length; i++) {
			File file = fileArray[i];

			if (!file.isDirectory() && (file.getName().lastIndexOf(".jpg") > -1 || 
					file.getName().lastIndexOf(".png") > -1)) {
				file_arraylist.add(fileArray[i]);				
			}

		}

		int fileList_length = file_arraylist.size();

		if(fileList_length < 1) {
			return -2;
		}

		if (mBitmap != null) {
			mBitmap = null;

		}

		if(mFileArray != null) {
			mFileArray = null;
		}

		mFileArray = new File[fileList_length];

		for (int i= 0; i<fileList_length; i++) {
			mFileArray[i] = file_arraylist.get(i);

		}

		mFileArray = insertionSort(mFileArray);

		mBitmap = new Bitmap[fileList_length];
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at half width and half height, a quarter of the pixels: a 4000 x 3000 photo
		// becomes 2000 x 1500.
		options.inSampleSize = 2;
		options.inPurgeable = true;
		options.inDither = true;

		for (int i=0; i<mBitmap.length; i++) {
			// decodeFile returns null for a file it cannot decode, leaving a null entry at that
			// index.
			mBitmap[i] = BitmapFactory.decodeFile(mFileArray[i].getAbsolutePath(), options); 					

		}

		Log.i("cs", "Bitmap Create Num : " + mBitmap.length);

		return 1;
	}

	private void exitActivityDialog(String msg) {		


		new AlertDialog.Builder(mAct).setMessage(msg)

		.setNeutralButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface paramDialogInterface, int paramInt) {																		
				// Closes the host activity once the user acknowledges the message.
				mAct.finish();
			}
		}).show();																			

	}

	private void endPostExcute() {					
		// A new adapter is made on every load so it holds the freshly replaced arrays.
		mImgAdapter = new AdapterReview(
				mIumsApp.getApplicationContext(), mBitmap, mFileArray, mMetrics, this);

		mGridGallery.setAdapter(mImgAdapter);

	}

	@Override
	public void onItemClick(AdapterView<?> gridView, View v, int position,
			long id) {
		PrintLog.m(TAG, "onItemclick : "+position);
	}
	
	private void popDetailCapture(int position) {
		PrintLog.m(TAG, "popDetailCapture");
		// Hands this fragment's container id and the new detail fragment to the activity's
		// changeFragment; the grid's own bitmap array is passed along, not a copy.
		mAct.changeFragment(getId(), new DialogReviewFragment(mBitmap, position), this, true);
	}
	
	/**
	 * The array argument from the adapter is ignored; popDetailCapture reads mBitmap directly.
	 */
	public void captureDetail(int i, Bitmap[] bp) {
		PrintLog.m(TAG, "captureDetail");
		popDetailCapture(i);
	}

}
