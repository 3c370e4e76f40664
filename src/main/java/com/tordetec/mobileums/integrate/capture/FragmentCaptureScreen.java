/*
 * Shows the screenshots kept in a download subfolder as a grid and deletes them, either one at a
 * time by long-press or several at a time through a delete mode toggled from the title bar.
 * Loading runs in LoadingTask, which fills the host activity's bitmap and file arrays and then
 * calls back into endPostExcute to build the adapter. All shared state (mBitmap, mFileArray,
 * file_arraylist, file_deleteList, mIsDelete, mBitmapReader, mOriginalPath) lives on
 * ActCaptureScreen, so onAttach must run before onCreateView, and the path must be set before the
 * task starts.
 */
package com.tordetec.mobileums.integrate.capture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tordetec.mobileums.integrate.AppPackageManager;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.InterfaceFra;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.io.File;
import java.util.ArrayList;

public class FragmentCaptureScreen extends Fragment implements InterfaceFra, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AdapterCaptureScreen.captureDetail {

    private static final String TAG = FragmentCaptureScreen.class.getSimpleName();

    private View mView; //view
    private ActCaptureScreen mAct; //act
    private IumsApp mIumsApp;

    private LayoutInflater mInflater;

    //xml id
    private GridView mGridGallery;
    private TextView mtvImgDevice_exist; //이미지 없을때 텍스트

    //시스템
    private DisplayMetrics mMetrics;
    private AdapterCaptureScreen mImgAdapter;

    private View.OnClickListener listenerMenu;
    private View.OnClickListener listenerShare;
    private View.OnClickListener listenerDelete;

    private LoadingTask loadingTask;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an ActCaptureScreen or this cast throws; every later method reaches
        // shared state through mAct.
        this.mAct = (ActCaptureScreen) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fra_capture_screen,null);

        mInflater = inflater;

        // Assigned before initialize, which reads the package name from it.
        mIumsApp = (IumsApp) mAct.getApplicationContext();
        mAct.mViewTitleTop.setTitle(R.string.title_capture);
        setBtListener();

        initialize();

        return mView;
    }

    @Override
    public void initialize() {
        //view
        mGridGallery=(GridView) mView.findViewById(R.id.gvgallery);
        mtvImgDevice_exist=(TextView)mView.findViewById(R.id.tvImgDevice_exist);

        String app = mIumsApp.getPackageName();
        AppPackageManager aPM = new AppPackageManager(mIumsApp);

        // The folder name derived from the package becomes the last segment of the capture path.
        String stCustom = aPM.getFolderName(app); // 회사명

        //instance
        mMetrics = new DisplayMetrics();
        mAct.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

        // Both branches give the Download/<folder> directory of primary external storage; from
        // Android Q on it is written as a fixed path rather than asked from Environment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            mAct.mOriginalPath= "/storage/emulated/0/"+ Environment.DIRECTORY_DOWNLOADS+"/"+stCustom;
        } else {
            mAct.mOriginalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS +"/"+ stCustom;
        }

        // The constructor shows a blocking spinner at once; execute loads the bitmaps off the UI
        // thread and ends by calling endPostExcute, which creates mImgAdapter.
        loadingTask = new LoadingTask(mAct);
        loadingTask.execute();

        mGridGallery.setOnItemClickListener(this);
        mGridGallery.setOnItemLongClickListener(this);
    }

    private void setBtListener(){

        listenerMenu = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrintLog.i(TAG, "menu");
                mAct.mNavigationDrawerFragment.open();

            }
        };

        listenerShare = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        };

        // The first tap enters delete mode and shows the selection controls. The second tap leaves
        // it and, if anything was picked, asks for confirmation before fileDelete. Example: three
        // images, tap, tick two, tap again, OK, and both are removed.
        listenerDelete = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mAct.mIsDelete){
                    mAct.mIsDelete=false;
                    mImgAdapter.setVisibleDelete(false);

                    // With nothing selected, leaving delete mode only hides the controls.
                    if(mAct.file_deleteList.size()!=0){
                        new AlertDialog.Builder(mAct)
                                .setMessage(R.string.DEVICEINFO_DELETE_DIALOG_MSG)
                                .setNeutralButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        fileDelete();
                                    }
                                })
                                .show();
                    }
                } else {
                    mAct.mIsDelete=true;
                    if(mAct.file_arraylist.size()!=0){
                        mImgAdapter.setVisibleDelete(true);
                    } else {
                        // With no files there is nothing to select, so the mode is reset and the
                        // next tap tries to enter it again.
                        mAct.mIsDelete=false;
                    }
                }
            }
        };

        // Binds the menu and delete listeners to the title bar.
        mAct.setBtListenerCaptureVisibleInvisible(mAct.mViewTitleTop, listenerMenu,null,listenerDelete);
        mAct.mViewTitleTop.setTitle(R.string.title_capture);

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

        // Bitmaps are recycled only when the last load succeeded (reader value 1); the catch skips
        // array slots that are already null.
        if(mAct.mBitmapReader == 1) {
            for (int i = 0; i < mAct.mBitmap.length; i++) {
                try {
                    mAct.mBitmap[i].recycle();
                    mAct.mBitmap[i] = null;
                }catch (NullPointerException e){
                }
            }
        } //if
    }

    /**
     * Shows the message and closes the whole activity when OK is pressed, used for storage and
     * file-access failures.
     */
    public void exitActivityDialog(String stMsg){
        new AlertDialog.Builder(mAct).setMessage(stMsg)
                .setNeutralButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAct.finish();
                    }
                })
                .show();
    }

    /**
     * Runs on the UI thread after each load. A reader value of -1 or -2 shows the empty-state text
     * instead of the grid, and -1 (folder missing) also creates the folder so later loads find it.
     * Any other value builds a fresh adapter over the activity's arrays.
     */
    public void endPostExcute(){

        PrintLog.m(TAG, "endpostexcute");

        if( mAct.mBitmapReader == -2 || mAct.mBitmapReader == -1 ){
            //mBitmapReader == -1: folder not
            mtvImgDevice_exist.setVisibility(View.VISIBLE);
            mGridGallery.setVisibility(View.GONE);

            if(mAct.mBitmapReader==-1) {
                new File(mAct.mOriginalPath).mkdirs();
            }

        } else { //정상
            mtvImgDevice_exist.setVisibility(View.GONE);
            mGridGallery.setVisibility(View.VISIBLE);

            // One false flag per file, so the adapter can track selection by position. An empty
            // file list gives an empty flag list.
            ArrayList<Boolean> deleteSelect = new ArrayList<Boolean>();

            if(mAct.file_arraylist.size()!=0){
                for(int i=0;i<mAct.file_arraylist.size(); i++){
                    deleteSelect.add(false);
                }
            }

            mImgAdapter=new AdapterCaptureScreen(getActivity(),mAct.mBitmap,mAct.mFileArray, mMetrics ,FragmentCaptureScreen.this, deleteSelect);
            mGridGallery.setAdapter(mImgAdapter);
        }

    }

    /*******
     * click listener overwriting
     *******/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Relies on the grid position matching the index in mFileArray.
        deleteAlretDialog(mAct.mFileArray[position]);

        return true;
    }

    /*******
     * delete file
     *******/
    private void deleteAlretDialog(final File stImgName){

        new AlertDialog.Builder(mAct).setMessage(stImgName.getName())
                .setNeutralButton(getResources().getString(R.string.DELETE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes straight through File. On success it checks storage again, then
                        // reloads the bitmaps synchronously here on the UI thread rather than
                        // through LoadingTask.
                        Boolean result = stImgName.delete();
                        if(result) {
                            Toast.makeText(mIumsApp, FragmentCaptureScreen.this.getResources().getString(R.string.FILE_DEL_OK), Toast.LENGTH_SHORT).show();

                            if(mAct.getSDCardStatus()==-1){
                                exitActivityDialog(getResources().getString(R.string.SD_CARD_ERR));
                            } else {
                                mAct.mBitmapReader=mAct.getBitmap();
                                // Any result other than 1 means the reload failed, so the user is
                                // sent out of the activity.
                                if(mAct.mBitmapReader!=1){
                                    exitActivityDialog(getResources().getString(R.string.FILE_ACC_ERR));
                                    mImgAdapter.notifyDataSetInvalidated();
                                } else {
                                    endPostExcute();
                                }
                            }
                        } else {
                            Toast.makeText(mIumsApp, FragmentCaptureScreen.this.getResources().getString(R.string.FILE_DEL_ERR), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /*******
     * click listener implements class
     *******/
    @Override
    public void captureDetail(int position, Bitmap[] mBitmap) {
        // While delete mode is on, a tap only toggles selection and does not open the detail view.
        if(!mAct.mIsDelete){
            popDetailCapture(position);
        }

    }

    @Override
    public void captureDelete(int position, Bitmap[] mBitmap, boolean select) {
        // Keeps file_deleteList in step with the adapter's check state; deselecting removes the
        // matching File by equality.
        if(select){
            mAct.file_deleteList.add(mAct.file_arraylist.get(position));
        } else {
            mAct.file_deleteList.remove(mAct.file_arraylist.get(position));
        }
    }

    /*******
     * open capture detail
     *******/
    private void popDetailCapture(int position){

        // The detail view gets the whole bitmap array plus the start position and is shown in
        // place of this fragment in the main layout.
        mAct.mDialogDetail = new DialogReviewFragment(mAct.mBitmap,position);
        mAct.changeFragment(mAct.layoutMain.getId(), mAct.mDialogDetail, mAct.mFragmentCaptureScreen, true);
    }

    /*******
     * 파일 삭제
     * sdk 29 이상부터 미디어스토어를 통해서 삭제 되게 해야함.
     *******/
    private void fileDelete() {
        // From Android Q on, each selected file is looked up in the MediaStore Downloads table by
        // matching its path against the DATA column, and the row is deleted through its content
        // URI built from _ID.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 전체 다운로드 목록 중 해당 이미지를 검색하기 위한 쿼리
            // 안드로이드 버전이 다를경우 예외처리를 해줬음.
            for(int i=0 ; i<mAct.file_deleteList.size() ; i++) {
                // For a plain filesystem path, parsing and taking getPath returns the same path,
                // which is then used as the query argument.
                String imagePath = Uri.parse(mAct.file_deleteList.get(i).getPath()).getPath();
                String selection = MediaStore.Images.Media.DATA + " = ?" ;
                Cursor c = mAct.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI ,null, selection, new String[]{imagePath}, null);
                c.moveToNext();
                int columnIndex = c.getColumnIndex(MediaStore.Images.Media._ID);
                int imgId = c.getInt(columnIndex);
                c.close();
                Uri deleteFile = ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, imgId);
                mAct.getContentResolver().delete(deleteFile, null, null);
            }
        }else {
            // Before Q, names are compared across the full list and the delete list, and the file
            // at the same index in mFileArray is deleted. This relies on both arrays sharing one
            // order. Example: files [a, b, c] with delete list [b] deletes mFileArray[1].
            for(int i=0;i<mAct.file_arraylist.size();i++){
                for(int j=0;j<mAct.file_deleteList.size();j++){
                    if(mAct.file_arraylist.get(i).getName().equals(mAct.file_deleteList.get(j).getName())){
                        mAct.mFileArray[i].delete();
                    }
                }
            }
        }

        //백그라운드로 다시 갱신
        if(loadingTask!=null){
            loadingTask=null;
            loadingTask = new LoadingTask(mAct);
            loadingTask.execute();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}//last
