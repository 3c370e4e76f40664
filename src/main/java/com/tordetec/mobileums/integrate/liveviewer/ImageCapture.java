/*
 * Saves a Bitmap from the viewer as a JPEG under a Downloads subfolder named by AppPackageManager,
 * then plays the capture sound. imageCaptureStart picks a file name and hands it to imageSave. The
 * name comes from the device's current time in playback mode, or from the phone clock otherwise.
 * On API 29 and later, names are bare file names written through MediaStore. Before that, they are
 * absolute paths written with FileOutputStream and announced to the media scanner.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.tordetec.libumsc.UMSCConstants;
import com.tordetec.libumsc.UMSCControl;
import com.tordetec.mobileums.integrate.AppPackageManager;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ImageCapture {
	private static final String TAG = ImageCapture.class.getSimpleName();
	private Context context;
	private String filePath;
	private String mFolderName;
	private File file;

	/**
	 * Cleared by imageSave after a successful save.
	 */
	public boolean mCaptureFlag;

	private int mViewMode;
	private UMSCControl mControl;

	/**
	 * Static, so the last chosen name is shared by all instances; each constructor call and each
	 * capture resets it to empty.
	 */
	public static String nameTemp;

	/**
	 * Offset added to the device time so that captures taken at the same instant get distinct
	 * names; it wraps at 999.
	 */
	private int mImageCount = 0;

	/**
	 * Static, so each new ImageCapture replaces the sound used by all instances.
	 */
	public static SoundEffect sound;



	ImageCapture(Context _context, int viewMode, UMSCControl control)
	{
		PrintLog.i(TAG, "imagecpature");
		context = _context;
		mCaptureFlag = false;
		nameTemp = "";

		mViewMode = viewMode;
		mControl = control;

		mFolderName = new AppPackageManager(context).getFolderName(context.getPackageName());

		// From API 29 the path is relative, to match MediaStore's RELATIVE_PATH; before that it is
		// an absolute path on external storage.
		if (android.os.Build.VERSION.SDK_INT >= 29) {
			filePath =  Environment.DIRECTORY_DOWNLOADS + "/" + mFolderName;
		} else {
			filePath = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + mFolderName;
		}

		PrintLog.i(TAG, " path : " + filePath);
		PrintLog.m(TAG, "filePath : " + filePath);
		file = new File(filePath, "");

		sound = new SoundEffect(context);
	}

	public int imageCaptureStart(Bitmap captureBitmap)
	{
		PrintLog.i(TAG, "viewmode : " + mViewMode);
		nameTemp = "";

		// Packages whose name contains sdvr always use the phone clock; others use device time
		// only in playback mode.
		if(context.getPackageName().indexOf("sdvr") != -1)
			nameTemp = getCaptureFilename();
		else {
			if(nameTemp.equals("ERR_YEAR"))
				nameTemp = getCaptureFilename();
			else if(mViewMode == UMSCConstants.MODE_PLAYBACK) {
				nameTemp = getCaptureFileNameforDvrTime();
				// Fall back to the local time when the device time is out of range
				if(nameTemp.equals("ERR_YEAR"))
					nameTemp = getCaptureFilename();
			}
			else
				nameTemp = getCaptureFilename();
			PrintLog.i(TAG, "get dvrtime capture name : " + nameTemp);
		}

		// The sound plays only when imageSave returns 1, and the method itself always returns 0.
		if(imageSave(captureBitmap, nameTemp) == 1)
			sound.soundPlay_Screenshot();

		return 0;
	}

	private String getCaptureFileNameforDvrTime(){
		if(mImageCount >= 999)	mImageCount = 0;

		if(!file.exists()){
			file.mkdirs();
		}

		// Device time plus one plus the running count: with time T and count 3, the name uses T+4
		// ms and the count becomes 4.
		long newTime = mControl.getCurrentTime(-1);
		newTime++;
		newTime = newTime + mImageCount;
		mImageCount++;

		// Formatted in GMT with milliseconds. A year of 1970 or earlier, or 2038 or later, returns
		// ERR_YEAR so the caller falls back to the phone clock.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String formattedDate = format.format(new Date(newTime));

		if(Integer.parseInt(formattedDate.substring(0,4)) <= 1970 || Integer.parseInt(formattedDate.substring(0,4)) >= 2038 )	return "ERR_YEAR";

		String fileName;
		if (android.os.Build.VERSION.SDK_INT >= 29)
			fileName = formattedDate + ".jpg";
		else
			fileName = file.getAbsolutePath() + "/" + formattedDate + ".jpg";
		return fileName;
	}

	private String getCaptureFilename() {
		if(!file.exists()){
			file.mkdirs();
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
		// Uses the phone's default time zone, unlike the GMT device-time name.
		String formattedDate = format.format(new Date());

		String fileName;

		if (android.os.Build.VERSION.SDK_INT >= 29)
			fileName = formattedDate + ".jpg";
		else
			fileName = file.getAbsolutePath() + "/" + formattedDate + ".jpg";
		return fileName;
	}


	private int imageSave(Bitmap bitmap, String filename)
	{
		PrintLog.m(TAG, "imagesave : " + filename);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// The whole JPEG at quality 100 is built in memory first, so both storage paths write the
		// same bytes.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] byteArray = stream.toByteArray();

		FileOutputStream fOut = null;

		// Returns -2 when the output can't be opened, -1 on other I/O errors and 1 on success.
		// FileNotFoundException must be caught before IOException, its superclass.
		try {
			if (android.os.Build.VERSION.SDK_INT >= 29) {
				ContentResolver contentResolver = IumsApp.getContext().getContentResolver();
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
				values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
				values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/" + mFolderName);

				// Inserted into the external Files collection under Downloads and the app folder;
				// the returned Uri is then opened for writing.
				Uri uri = contentResolver.insert(MediaStore.Files.getContentUri("external"), values);

				OutputStream outputStream = IumsApp.getContext().getContentResolver().openOutputStream(uri);

				try {
					outputStream.write(byteArray);
				} finally {
					outputStream.close();
				}

			} else {
				fOut = new FileOutputStream(filename);
				fOut.write(byteArray);
				fOut.flush();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("cs", "FileNotFoundException");
			return -2;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("cs", "IOException");
			return -1;
		} finally {
			// This runs on the error returns too, so an opened legacy stream is closed and the
			// scan broadcast is sent even after a failed write.
			if (fOut != null) {
				try {
					fOut.close();
					// 갤러리에 스캔 요청
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					{
						context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+filename)));
					}
					else
					{
						context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://"+filename)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only on success; the error returns leave mCaptureFlag unchanged.
		mCaptureFlag = false;
		return 1;
	}
}
