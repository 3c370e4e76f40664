/*
 * Shows the device list held by the hosting ActDevices activity and lets the user filter, sort,
 * mark favorites, edit, delete and toggle push alarms, then opens live view for a chosen device.
 * Most state lives on the activity: the device list, the current device name, the search, edit and
 * delete flags and the pending delete list. This fragment changes that state and then calls
 * setAdapterData so the list shows it. Before live view starts, setDeviceinfo builds a DeviceInfo
 * on the IumsApp application object from the chosen row. onAttach must run before onCreateView and
 * initialize, since both read mAct.
 */
package com.tordetec.mobileums.integrate.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.Contants;
import com.tordetec.mobileums.integrate.common.InterfaceFra;
import com.tordetec.mobileums.integrate.common.SharePref;
import com.tordetec.mobileums.integrate.liveviewer.ActLiveView;
import com.tordetec.mobileums.integrate.net.NetworkStatusCheck;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.util.Locale;

/**
 * The three AdapterDevice callbacks (favorites, delete check, push event) arrive because
 * setAdapterData passes this fragment to every new adapter. The InterfaceDevices methods
 * setRefreshPushEvent and setPushNotificationDevice are defined near the end of the class.
 */
public class FragmentDevices extends Fragment implements InterfaceFra, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, AdapterDevice.ListBtnFavorites,
        AdapterDevice.ListDeviceDelete, AdapterDevice.ListPushEvent, InterfaceDevices, View.OnClickListener {
    private static final String TAG = "FragmentDevices";

    private IumsApp mIumsApp;

    private View mView;
    private ActDevices mAct;
    /**
     * These are fields, not locals, so each listener can hand the others to the title bar at click
     * time. By then setBtListener has assigned all of them, including listenerClose, which
     * listenerSearch reads even though it is built later.
     */
    private View.OnClickListener listenerMenu, listenerSearch, listenerAdd, listenerEdit, listenerDelete, listenerClose;
    private ListView mListDevices;
    private AdapterDevice mAdapterDevice;
    private TextView tvSortDevice, tvSortDeviceSecurity, tvSortDeviceFav;

    /**
     * Each flag starts false, so the first tap on a header sorts descending and each later tap
     * flips the order. The flags are not restored from the stored sort type.
     */
    private boolean deviceSort, favSort, secSort;
    private InputMethodManager keyInputMgr;

    /**
     * Refreshed from shared preferences on each specoplayer item click, defaulting to false.
     */
    private boolean mIsCellNetwork;
    private NetworkStatusCheck netStatus;

    private LayoutInflater mInflater;

    /**
     * Kept in a field so dialogFavListener can dismiss the dialog that setAlertFavSummury last
     * showed.
     */
    private FragmentFavNoticeDialog mFavDialog;

    private TextWatcher mSearchWatcher;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Assumes the host is ActDevices; any other activity throws ClassCastException here.
        mAct = (ActDevices) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params do not come from the container.
        mView = inflater.inflate(R.layout.fra_devices, null);
        mInflater = inflater;
        // setDeviceinfo repeats this lookup if the field is still null when it runs.
        mIumsApp = (IumsApp) mAct.getApplicationContext();
        return mView;
    }

    /**
     * This runs from onResume and from setPushNotificationDevice, so every step repeats on each
     * call. Each call rebinds the views, rebuilds the adapter and replaces its TextWatcher on the
     * activity's search field.
     */
    @Override
    public void initialize() {
        mAct.mViewTitleTop.setTitle(R.string.title_device_list);
        setBtListener();

        mListDevices = (ListView) mView.findViewById(R.id.lvDevices);
        tvSortDevice = (TextView) mView.findViewById(R.id.tvsortDevice);
        tvSortDeviceSecurity = (TextView) mView.findViewById(R.id.tvsortDeviceSecurity);
        tvSortDeviceFav = (TextView) mView.findViewById(R.id.tvsortDeviceFav);
        tvSortDevice.setOnClickListener(this);
        tvSortDeviceSecurity.setOnClickListener(this);
        tvSortDeviceFav.setOnClickListener(this);
        PrintLog.i(TAG, " oemname : " + IumsApp.mOemAppName);
        // For these app names the security sort header is hidden; for all others it stays visible.
        if (IumsApp.mOemAppName.equals("mgate") || IumsApp.mOemAppName.equals("mdviewer")) {
            tvSortDeviceSecurity.setVisibility(View.GONE);
        } else if (IumsApp.mOemAppName.equals("specoplayer")) {
            tvSortDeviceSecurity.setVisibility(View.GONE);
        }

        // Builds the adapter over the activity's current list before the header arrow and click
        // listeners are applied.
        setAdapterData();
        setTextDeviceTitleSort();

        mListDevices.setOnItemClickListener(this);
        mListDevices.setOnItemLongClickListener(this);

        if (mSearchWatcher != null) {
            mAct.mViewTitleTop.mEtSearch.removeTextChangedListener(mSearchWatcher);
        }
        mSearchWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Reads the search field itself rather than the Editable argument, and lowercases
                // it with the default locale before the adapter filters. The null check covers the
                // list, not the adapter.
                String filterText = mAct.mViewTitleTop.mEtSearch.getText().toString().toLowerCase(Locale.getDefault());
                if(mAct.mArrDevices != null) {
                    mAdapterDevice.getTextFilter(filterText);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        mAct.mViewTitleTop.mEtSearch.addTextChangedListener(mSearchWatcher);

        keyInputMgr = (InputMethodManager) mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
        mAct.mViewTitleTop.mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard. Both branches return false, so the search field
                // still receives every key, Enter included.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    mAct.hideKeyboard(keyInputMgr, mAct.mViewTitleTop.mEtSearch);
                    return false;
                } else {
                    return false;
                }
            }
        });
        // When a new push id exists and differs from the stored one, it is adopted only if no
        // device has push equal to 1. Example: stored "A", new "B", one row with push 1 gives the
        // toast and "A" stays stored. With that row at 0, or an empty list, "B" is stored.
        if (mAct.pushXMLManager.getPushDeviceIDNew().length() != 0) {
            if (!mAct.pushXMLManager.getPushDeviceID().equals(mAct.pushXMLManager.getPushDeviceIDNew())) {
                if (mListDevices.getCount() > 0) {
                    boolean isPushData = false;
                    for (int i = 0; i < mAct.mArrDevices.size(); i++) {
                        if (mAct.mArrDevices.get(i).push == 1) {
                            isPushData = true;
                            break;
                        }
                    }
                    if (isPushData) {
                        Toast.makeText(mAct, "Make all alarm settings off and Restart app!!!", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        mAct.pushXMLManager.setPushDeviceID(mAct.pushXMLManager.getPushDeviceIDNew());
                    }
                } else {
                    mAct.pushXMLManager.setPushDeviceID(mAct.pushXMLManager.getPushDeviceIDNew());
                }
            }
        }

    }

    /**
     * Called after every data change. It binds the activity's mArrDevices, so the activity must
     * refresh that list first. The previous adapter and anything it held are replaced.
     */
    private void setAdapterData() {
        mAdapterDevice = new AdapterDevice(mAct, R.layout.adapter_device_row, mAct.mArrDevices, this,
                this, this);
        mListDevices.setAdapter(mAdapterDevice);
    }

    /**
     * Adds an arrow only to the header matching the activity's sort type. Any other value leaves
     * the labels as the layout set them.
     */
    private void setTextDeviceTitleSort() {

        switch (mAct.mSortType) {
            case Contants.SORT_DEVICE_ASC:
                tvSortDevice.setText(getString(R.string.device_name_title) + Contants.SORT_ASC);
                break;
            case Contants.SORT_DEVICE_DESC:
                tvSortDevice.setText(getString(R.string.device_name_title) + Contants.SORT_DESC);
                break;
            case Contants.SORT_DEVICE_SECURITY_ASC:
                tvSortDeviceSecurity.setText(getString(R.string.device_security) + Contants.SORT_ASC);
                break;
            case Contants.SORT_DEVICE_SECURITY_DESC:
                tvSortDeviceSecurity.setText(getString(R.string.device_security) + Contants.SORT_DESC);
                break;
            case Contants.SORT_DEVICE_FAV_ASC:
                tvSortDeviceFav.setText(getString(R.string.device_fav) + Contants.SORT_ASC);
                break;
            case Contants.SORT_DEVICE_FAV_DESC:
                tvSortDeviceFav.setText(getString(R.string.device_fav) + Contants.SORT_DESC);
                break;
            default:
                break;
        }
    }

    /**
     * Built only for long presses in edit mode. Cancel clears edit mode, and Edit opens
     * ActDevicesAdd for the row at position. Both handlers read mIsEditMode again when clicked. No
     * button removes the device.
     */
    private void deleteDeviceAlretDialog(String deviceName, final int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(deviceName + " " + getResources().getText(R.string.EDIT_DIALOG_MSG))
                .setNeutralButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        if (mAct.mIsEditMode) {
                            mAct.mIsEditMode = false;
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.EDIT), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        if (mAct.mIsEditMode) {
                            mAct.getSelectLoadDevice(mAct.mArrDevices.get(position).device_name, position);
                            Intent intent = new Intent(mAct, ActDevicesAdd.class);
                            intent.putExtra("EDIT_MODE", true);
                            intent.putExtra("EDIT_DEVICE_NAME", mAct.mArrDevices.get(position).device_name);
                            startActivity(intent);
                        }
                    }
                }).show();
    }

    /**
     * Returns true in every mode, so the long press is consumed and onItemClick does not also fire
     * for it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        TextView deviceName;
        if (mAct.mIsEditMode) {
            deviceName = (TextView) view.findViewById(R.id.deviceName);
            deleteDeviceAlretDialog(deviceName.getText().toString(), position);

        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The name comes from the adapter's item, the same object the address, port and
        // credentials below are read from.
        mAct.mDevice = mAdapterDevice.getItem(position).device_name;

        if (IumsApp.mOemAppName.equals("specoplayer")) {
            // If the flag was never stored, false is used, so the cellular warning shows.
            mIsCellNetwork = SharePref.getSharedValue("isNetworkConnected", false);
            // warn before streaming over cellular data unless the user already accepted it
            if (!mIsCellNetwork && is3g()) {
                alertCheckCellNetwork();
                return;
            }
        }


        if (mAct.mDevice.contains("'")) {
            mAct.mDevice.replaceAll("'", "''");
        } else {
            mAct.mDevice = mAct.mDevice;
        }

        String passwd = mAdapterDevice.getItem(position).site_pw;
        String address, auth;
        address = mAdapterDevice.getItem(position).addr + ":" + mAdapterDevice.getItem(position).port;
        auth = mAdapterDevice.getItem(position).site_id + ":" + passwd;
        PrintLog.i(TAG, " select data : " + mAdapterDevice.getItem(position).addr + ":" + mAdapterDevice.getItem(position).port + " / "
                + mAdapterDevice.getItem(position).site_id + ":****");
        // Runs before the mode checks, so DeviceInfo is replaced even when the tap leads to
        // editing or is ignored in delete mode.
        setDeviceinfo(address, auth, position);

        if (mAct.mIsEditMode) {
            mAct.getSelectLoadDevice(mAct.mArrDevices.get(position).device_name, position);
            Intent intent = new Intent(mAct, ActDevicesAdd.class);
            intent.putExtra("EDIT_MODE", true);
            intent.putExtra("EDIT_DEVICE_NAME", mAct.mDevice);
            startActivity(intent);
        } else {
            // Delete mode ignores the tap and returns before the edit flag reset below.
            if (mAct.mIsDeleteMode) {
                return;
            } else {
                startActivity(new Intent(mAct, ActLiveView.class));
            }
        }
        // Edit mode lasts for one tap. After the edit screen or live view opens, the next tap
        // opens live view again.
        mAct.mIsEditMode = false;
    }

    /**
     * OK does nothing. The dialog only informs, and the tap that raised it has already been
     * abandoned.
     */
    private void alertCheckCellNetwork() {
        AlertDialog.Builder checkNetworkDialog = new AlertDialog.Builder(mAct);
        checkNetworkDialog.setTitle(getResources().getString(R.string.ABOUT_CELLULAR_DATA))
                .setMessage(getResources().getString(R.string.CHECK_CELLULAR_NETWORK))
                .setNeutralButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * NetworkStatusCheck is created once and reused. checkNetwork runs on every call, so the
     * result reflects the current connection.
     */
    public boolean is3g() {
        if (netStatus == null) {
            netStatus = new NetworkStatusCheck(mAct);
        }

        netStatus.checkNetwork();
        return netStatus.get3GConnected();
    }


    /**
     * Builds all six title bar listeners, then installs the normal button set. It runs on each
     * initialize, so the listeners are recreated every resume.
     */
    private void setBtListener() {

        listenerMenu = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAct.mNavigationDrawerFragment.open();
            }
        };
        // Search mode shows only the menu and close buttons and opens the keyboard.
        listenerSearch = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAct.mIsSearchMode = true;
                mAct.setSearchLayoutListener(mAct.mViewTitleTop, mAct.mIsSearchMode);
                mAct.setBtListenerVisibleGone(mAct.mViewTitleTop, listenerMenu, null, null, null, listenerClose, null);
                mAct.mViewTitleTop.showHideKeyboard(mAct.mIsSearchMode);
            }
        };


        // Opens ActDevicesAdd in add mode, passing the last selected device name alongside the
        // false flag.
        listenerAdd = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mAct, ActDevicesAdd.class);
                intent.putExtra("EDIT_MODE", false);
                intent.putExtra("EDIT_DEVICE_NAME", mAct.mDevice);
                startActivity(intent);
            }
        };

        // Edit mode turns on at once. The dialog only informs, and the next item tap or long press
        // acts on it.
        listenerEdit = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAct.mIsEditMode = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
                builder.setMessage(R.string.EDIT_MSG);
                builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        };

        // Acts only in search mode. Clearing the text fires the watcher with an empty filter, and
        // the refresh plus new adapter then show the full list. In delete mode this button does
        // nothing.
        listenerClose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAct.mIsSearchMode) {
                    mAct.mIsSearchMode = false;
                    mAct.mViewTitleTop.mEtSearch.setText("");
                    mAct.setSearchLayoutListener(mAct.mViewTitleTop, mAct.mIsSearchMode);
                    mAct.setBtListenerVisibleInvisible(mAct.mViewTitleTop, listenerMenu, listenerSearch,
                            listenerAdd, listenerEdit, listenerDelete, null);
                    mAct.mViewTitleTop.showHideKeyboard(mAct.mIsSearchMode);
                    mAct.refreshData();
                    setAdapterData();
                }
            }
        };

        // Works as a toggle. The first tap enters delete mode and shows checkboxes. The second tap
        // deletes each checked device and leaves delete mode. Example: two checked rows give two
        // deleteDataDevice calls, then one reload.
        listenerDelete = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mAct.mIsDeleteMode) {
                    mAct.mIsDeleteMode = true;
                    mAct.setBtListenerVisibleInvisible(mAct.mViewTitleTop, listenerMenu, null, null, null, listenerDelete, listenerClose);
                    mAdapterDevice.setDeleteMode(true);
                    // The favorite header is hidden while rows are being chosen for deletion.
                    tvSortDeviceFav.setVisibility(View.INVISIBLE);
                } else {
                    tvSortDeviceFav.setVisibility(View.VISIBLE);
                    if (mAct.marrDeleteDevices.size() != 0) {
                        for (int i = 0; i < mAct.marrDeleteDevices.size(); i++) {
                            // Each row is deleted by both name and address, as held in the checked
                            // TableDataDevice.
                            TableDataDevice.deleteDataDevice(mIumsApp.getSQLiteDb(), mAct.marrDeleteDevices.get(i).device_name,
                                    mAct.marrDeleteDevices.get(i).addr);
                        }
                        // Reload from the database, then refresh, then rebind. The adapter reads
                        // mArrDevices, so this order shows the list without the deleted rows.
                        mAct.getLoadDevices();
                        mAct.refreshData();
                        setAdapterData();
                    }
                    mAct.mIsDeleteMode = false;
                    mAdapterDevice.setDeleteMode(false);
                    mAct.setBtListenerVisibleInvisible(mAct.mViewTitleTop, listenerMenu, listenerSearch,
                            listenerAdd, listenerEdit, listenerDelete, listenerClose);
                }
            }
        };

        mAct.setBtListenerVisibleInvisible(mAct.mViewTitleTop, listenerMenu, listenerSearch,
                listenerAdd, listenerEdit, listenerDelete, listenerClose);


    }

    /**
     * Closes the favorite notice. mFavDialog is assigned in setAlertFavSummury before that dialog
     * can be clicked.
     */
    private View.OnClickListener dialogFavListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mFavDialog.dismiss();
        }
    };

    /**
     * The label depends on the app name. Any name other than the two checked leaves it empty.
     */
    private void setAlertFavSummury() {
        String str = "";
        if (IumsApp.mOemAppName.equals("iums")) {
            str = "iUMS+";
        } else if (IumsApp.mOemAppName.equals("specoplayer")) {
            str = "Ralvivel Player";
        }
        mFavDialog = new FragmentFavNoticeDialog(mAct, str, dialogFavListener);
        mFavDialog.show();
    }

    /**
     * isChecked false stores favorite 1 and shows the notice, while true stores 0. The row is
     * updated by device name, and the list is then reloaded and rebound.
     */
    @Override
    public void onListCbFavorite(TableDataDevice data, int position, boolean isChecked) {
        int favorite;
        if (isChecked == false) {
            favorite = 1;
            setAlertFavSummury();
        } else {
            favorite = 0;
        }
        TableDataDevice.updateFavroritesDevice(mIumsApp.getSQLiteDb(), favorite, data.device_name);
        mAct.refreshData();
        setAdapterData();


    }

    /**
     * Collects rows for the second tap of listenerDelete. Unchecking removes that entry from the
     * activity's list.
     */
    @Override
    public void onListDelete(TableDataDevice data, int position, boolean isChecked) {
        if (isChecked) {
            mAct.marrDeleteDevices.add(data);
        } else {
            mAct.marrDeleteDevices.remove(data);
        }

    }

    /**
     * If a push id is stored, it becomes the activity's registration id before pushTaskProgress
     * runs cmd for this device. An empty id leaves the earlier registration id in place.
     */
    @Override
    public void onListPushEvent(TableDataDevice data, int cmd, int position) {
        PrintLog.i(TAG, "onlistpushevent : " + cmd);

        if (mAct.pushXMLManager.getPushDeviceID().length() != 0) {
            mAct.mRegistrationID = mAct.pushXMLManager.getPushDeviceID();
        }
        mAct.pushTaskProgress(data, cmd);

    }

    /**
     * Runs initialize on every resume, so coming back from the add or edit screen rebuilds the
     * list and title bar.
     */
    @Override
    public void onResume() {
        super.onResume();
        PrintLog.m(TAG, "onresume");
        initialize();
    }

    /**
     * textTitleReset clears all three arrows first, so only the tapped header shows one. Example:
     * the first tap on the name header flips deviceSort to true, sorts descending and shows the
     * down arrow. The next tap sorts ascending with the up arrow. The choice is saved under
     * SORT_DEVICE_TYPE with apply, which writes without waiting.
     */
    @Override
    public void onClick(View v) {
        textTitleReset();
        if (v.getId() == R.id.tvsortDevice) {
            if (deviceSort) {
                deviceSort = !deviceSort;
                // refreshSortingData runs before setSortingDevices on every branch, and
                // setAdapterData at the end rebinds the sorted list.
                mAct.refreshSortingData();
                mAct.setSortingDevices(Contants.SORT_DEVICE_ASC);
                IumsApp.mPref.edit().putInt("SORT_DEVICE_TYPE", Contants.SORT_DEVICE_ASC).apply();
                tvSortDevice.setText(getString(R.string.device_name_title) + " \u2191");
            } else {
                deviceSort = !deviceSort;
                mAct.refreshSortingData();
                mAct.setSortingDevices(Contants.SORT_DEVICE_DESC);
                IumsApp.mPref.edit().putInt("SORT_DEVICE_TYPE", Contants.SORT_DEVICE_DESC).apply();
                tvSortDevice.setText(getString(R.string.device_name_title) + " \u2193");
            }
        } else if (v.getId() == R.id.tvsortDeviceSecurity) {
            if (secSort) {
                secSort = !secSort;
                mAct.refreshSortingData();
                mAct.setSortingDevices(Contants.SORT_DEVICE_SECURITY_ASC);
                IumsApp.mPref.edit().putInt("SORT_DEVICE_TYPE", Contants.SORT_DEVICE_SECURITY_ASC).apply();
                tvSortDeviceSecurity.setText(getString(R.string.device_security) + " \u2191");
            } else {
                secSort = !secSort;
                mAct.refreshSortingData();
                mAct.setSortingDevices(Contants.SORT_DEVICE_SECURITY_DESC);
                IumsApp.mPref.edit().putInt("SORT_DEVICE_TYPE", Contants.SORT_DEVICE_SECURITY_DESC).apply();
                tvSortDeviceSecurity.setText(getString(R.string.device_security) + " \u2193");
            }
        } else if (v.getId() == R.id.tvsortDeviceFav) {
            if (favSort) {
                favSort = !favSort;
                mAct.refreshSortingData();
                mAct.setSortingDevices(Contants.SORT_DEVICE_FAV_ASC);
                IumsApp.mPref.edit().putInt("SORT_DEVICE_TYPE", Contants.SORT_DEVICE_FAV_ASC).apply();
                tvSortDeviceFav.setText(getString(R.string.device_fav) + " \u2191");
            } else {
                favSort = !favSort;
                mAct.refreshSortingData();
                mAct.setSortingDevices(Contants.SORT_DEVICE_FAV_DESC);
                IumsApp.mPref.edit().putInt("SORT_DEVICE_TYPE", Contants.SORT_DEVICE_FAV_DESC).apply();
                tvSortDeviceFav.setText(getString(R.string.device_fav) + " \u2193");
            }
        }
        setAdapterData();
    }

    /**
     * Plain labels with no arrow, so a tap clears the previous header's arrow.
     */
    private void textTitleReset() {
        tvSortDevice.setText(R.string.device_name_title);
        tvSortDeviceSecurity.setText(R.string.device_security);
        tvSortDeviceFav.setText(R.string.device_fav);
    }

    /**
     * Reloads the activity's list and rebinds it after a push change.
     */
    @Override
    public void setRefreshPushEvent() {
        mAct.refreshData();
        setAdapterData();
    }

    /**
     * Calls initialize first so the views and adapter exist. Every row whose name matches
     * deviceValue sets DeviceInfo, so the last match wins. Live view then starts and the activity
     * finishes even with no match, and DeviceInfo then keeps its earlier value.
     */
    @Override
    public void setPushNotificationDevice(String deviceValue) {
        PrintLog.m(TAG, "setPushNotificationDevice : " + deviceValue);

        initialize();

        mAct.mDevice = deviceValue;

        for (int i = 0; i < mAct.mArrDevices.size(); i++) {
            if (mAct.mDevice.equals(mAct.mArrDevices.get(i).device_name)) {

                if (mAct.mDevice.contains("'")) {
                    mAct.mDevice.replaceAll("'", "''");
                } else {
                    mAct.mDevice = mAct.mDevice;
                }
                setDeviceinfo(mAct.mArrDevices.get(i).addr + ":" + mAct.mArrDevices.get(i).port,
                        mAct.mArrDevices.get(i).site_id + ":" + mAct.mArrDevices.get(i).site_pw, i);
            }
        }
        Intent intent = new Intent(mAct, ActLiveView.class);
        startActivity(intent);
        mAct.finish();
    }

    /**
     * Replaces the application's DeviceInfo on every call. The pos argument indexes the adapter
     * for the address type and connection mode, so it must match the row the address and auth came
     * from.
     */
    private void setDeviceinfo(String deviceAddress, String deviceAuth, int pos) {
        if (mIumsApp == null) {
            mIumsApp = (IumsApp) mAct.getApplicationContext();
        }
        mIumsApp.mDeviceInfo = new DeviceInfo();
        mIumsApp.mDeviceInfo.deviceName = mAct.mDevice;
        mIumsApp.mDeviceInfo.address = deviceAddress;
        mIumsApp.mDeviceInfo.auth = deviceAuth;
        PrintLog.i(TAG, "device : " + mIumsApp.mDeviceInfo.deviceName);
        PrintLog.i(TAG, "address : " + mIumsApp.mDeviceInfo.address);
        PrintLog.i(TAG, "auth : ****");

        // addresses without a dot are P2P ids, the rest are hosts reached over RTSP
        if (mAdapterDevice.getItem(pos).addr.indexOf('.') == -1) {
            mIumsApp.mDeviceInfo.protocol = "P2P";
        } else {
            mIumsApp.mDeviceInfo.protocol = "rtsp";
        }
        // The row's mode_type is copied as-is into p2pConnMode for both protocols.
        mIumsApp.mDeviceInfo.p2pConnMode = mAdapterDevice.getItem(pos).mode_type;

        // isVoMerge is 0 when misEnsDisable is set and 1 otherwise.
        if (mIumsApp.misEnsDisable) {
            mIumsApp.mDeviceInfo.isVoMerge = 0;
        } else {
            mIumsApp.mDeviceInfo.isVoMerge = 1;
        }
        // Set to true on every call from this fragment.
        mIumsApp.mDeviceInfo.isExternalPlayback = true;
    }
}
