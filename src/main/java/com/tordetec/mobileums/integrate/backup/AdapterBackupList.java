/*
 * Binds a list of backup files to a ListView, showing each file's name, size and last-modified
 * time in rows inflated from a layout the caller supplies. getView reuses recycled rows through a
 * ViewHolder kept in each row's tag. Two helpers format the size in 1024-based steps and the
 * timestamp in the default locale. The list is kept by reference, so the caller's later changes
 * appear once the adapter is refreshed or replaced.
 */
package com.tordetec.mobileums.integrate.backup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AdapterBackupList extends BaseAdapter {

    private static final String TAG = "AdapterBackupList";
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * getCount and getItem read this list directly, so each row position is the same as the list
     * index.
     */
    private ArrayList<File> mFileList;
    private int mResId;
    private View mView;

    /**
     * Reassigned on every getView call, so it is valid only for the row currently being bound.
     */
    private ViewHolder holder = null;

    class ViewHolder {
        TextView backup_filename;
        TextView backup_filesize;
        TextView backup_filedate;
    }

    public AdapterBackupList(Context context, ArrayList<File> fileList, int resID) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFileList = fileList;
        mResId = resID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        mView = convertView;

        // A null convertView means there is no recycled row, so the row is inflated and a new
        // holder is tagged onto it; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            mView = mInflater.inflate(mResId, null);

            holder = new ViewHolder();
            holder.backup_filename = (TextView) mView.findViewById(R.id.backup_filename);
            holder.backup_filesize = (TextView) mView.findViewById(R.id.backup_filesize);
            holder.backup_filedate = (TextView) mView.findViewById(R.id.backup_filedate);
            mView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.backup_filename.setText(mFileList.get(position).getName());
        holder.backup_filesize.setText("File size: " + convertFileSizeFormat(mFileList.get(position).length()));
        holder.backup_filedate.setText("Last backup: " + convertModifiedDate(mFileList.get(position).lastModified()));

        return mView;
    }

    /**
     * Divides by 1024 at most three times, each time only while the value is strictly above 1024,
     * then prints one decimal. For example, 1536 gives 1.5KB, exactly 1024 stays 1024.0B, and
     * 3221225472 goes to 3145728, then 3072, then 3.0GB. %.1f uses the default locale, so the
     * decimal separator can be a comma.
     */
    public String convertFileSizeFormat(long lFileSize) {
        double dFileByte = lFileSize + 0.0;
        String sData = "B";

        if (dFileByte > 1024) {
            dFileByte /= 1024;
            sData = "KB";
        }

        if (dFileByte > 1024) {
            dFileByte /= 1024;
            sData = "MB";
        }

        if (dFileByte > 1024) {
            dFileByte /= 1024;
            sData = "GB";
        }

        return String.format("%.1f", dFileByte) + sData;
    }

    public String convertModifiedDate(long lmodifiedDate) {
        // A new formatter is built on each call; times are shown to the minute in the device's
        // default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return format.format(lmodifiedDate);
    }

    @Override
    public int getCount() {
        return mFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable if the list changes.
        return position;
    }
}
