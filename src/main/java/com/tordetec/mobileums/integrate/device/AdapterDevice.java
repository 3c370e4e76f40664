/*
 * Binds TableDataDevice items into list rows showing name, address, a favorite toggle, a delete
 * checkbox and a push toggle, and passes each tap to a listener interface with the row's item and
 * position. Apart from a row's isChecked flag, items are not changed here; the listeners decide
 * what a favorite or push tap does. The list given to the constructor is the adapter's backing
 * list, and getTextFilter rewrites it in place from a copy taken at construction, so a search
 * narrows the rows without losing entries.
 */
package com.tordetec.mobileums.integrate.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.push.PushXMLManager;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the device list
 *
 */
public class AdapterDevice extends ArrayAdapter<TableDataDevice> {

    private static final String TAG = "AdapterDevice";
    private Context mContext;
    private int mResId;
    private List<TableDataDevice> mListDevices;
    /**
     * Copy of the devices as given to the constructor and the source for every filter pass; stays
     * null when the given list is null.
     */
    private List<TableDataDevice> mListTempSearchDevices;
    private LayoutInflater mInflater;
    private View mView;
    private TableDataDevice mItem;
    private PushXMLManager pushMgr;
    private ViewHolder holder = null;
    private int mIsFav = 0;
    private int mCmd = 0;
    /**
     * When true, rows show the delete checkbox in place of the favorite toggle.
     */
    private boolean isDeleteMode;
    private int mPostion;
    private ListBtnFavorites listCbListener;
    private ListDeviceDelete listDeleteListener;
    private ListPushEvent listPushListener;
    private ListBtnSearchClickListener listBtnClickListener;
    public PushXMLManager pushXMLManager;
    public String mPhoneNumber, mRegistrationID;
    public DBHandler mDbHandler;
    public String mDevice;

    /**
     *
     * @param textViewResourceId row layout resource
     * @param listDevices list items
     * @param listBtnListener favorites event
     */
    public AdapterDevice(Context context, int textViewResourceId, List<TableDataDevice> listDevices, ListBtnFavorites listBtnListener,ListDeviceDelete listDelete, ListPushEvent listPush) {
        // ArrayAdapter keeps this same list reference, so changes to mListDevices change the rows
        // shown.
        super(context, textViewResourceId, listDevices);

        this.mContext = context;
        this.mResId = textViewResourceId;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.mListDevices = listDevices;
        this.listCbListener = listBtnListener;
        this.listDeleteListener = listDelete;
        this.listPushListener = listPush;


        if( mListDevices!=null ){
            mListTempSearchDevices = new ArrayList<TableDataDevice>();
            mListTempSearchDevices.addAll(mListDevices);

            PrintLog.i(TAG, "temp list size : " + mListTempSearchDevices.size());
        }

        pushXMLManager = new PushXMLManager(context);
        mDbHandler = DBHandler.open(mContext);

        // Phone and push registration IDs are read once, when the adapter is built.
        mPhoneNumber = pushXMLManager.getPhoneID();
        mRegistrationID = pushXMLManager.getPushDeviceID();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Row views are recycled, so every visible state below is set on each call, not only when
        // a row is inflated.
        mView = convertView;

        if (mView == null) {
            mView = mInflater.inflate(mResId, null);

            holder = new ViewHolder();
            holder.tvDeviceName = (TextView) mView.findViewById(R.id.deviceName);
            holder.tvIpName = (TextView) mView.findViewById(R.id.ipName);
            holder.cbFavorites = (ToggleButton) mView.findViewById(R.id.cbFavorites);
            holder.cbDeviceDelete = (CheckBox) mView.findViewById(R.id.cbDeviceDelete);
            holder.tgbtnPushBtn = (ToggleButton) mView.findViewById(R.id.tg_push);

            mView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isDeleteMode) {
            holder.cbFavorites.setVisibility(View.GONE);
            holder.cbDeviceDelete.setVisibility(View.VISIBLE);
        } else {
            holder.cbFavorites.setVisibility(View.VISIBLE);
            holder.cbDeviceDelete.setVisibility(View.GONE);
        }

        mItem = getItem(position);

        pushMgr = new PushXMLManager(mContext);

        holder.tvDeviceName.setText(mItem.device_name);
        holder.tvIpName.setText(mItem.addr);
        if(IumsApp.mOemAppName.equals("mgate") || IumsApp.mOemAppName.equals("mdviewer") || IumsApp.mOemAppName.equals("specoplayer")) {
            holder.tgbtnPushBtn.setVisibility(View.GONE);
        }else{
            // Outside those three OEM builds, the push toggle is shown only for an address
            // containing '.' whose rtsp_connect_mode is not 1; any other device hides it.
            if ( mItem.addr.indexOf('.') != -1 && mItem.rtsp_connect_mode != 1 ) {
                holder.tgbtnPushBtn.setVisibility(View.VISIBLE);
            } else{
                holder.tgbtnPushBtn.setVisibility(View.GONE);
            }
        }

        if (mItem.device_fav == 1) {
            holder.cbFavorites.setChecked(true);
        } else {
            holder.cbFavorites.setChecked(false);
        }


        if (mItem.push == 1) {
            holder.tgbtnPushBtn.setChecked(true);
        } else {
            holder.tgbtnPushBtn.setChecked(false);
        }

        // Listeners are attached on every bind so a recycled view reports the position it now
        // shows.
        holder.tgbtnPushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Either the new or the old push registration ID must be non-empty, otherwise the
                // tap is dropped with a toast.
                if( pushXMLManager.getPushDeviceIDNew().length()==0 && pushXMLManager.getPushDeviceID().length() == 0  ){
                    PrintLog.i(TAG, "setOnClickListener ID : " +"Push Registration ID is Wrong, Retry!!!");
                    Toast.makeText(mContext, "Push Registration ID is Wrong, Retry!!!", Toast.LENGTH_LONG).show();
                    return;
                }

                pushMgr.getPhoneID();

                // push 0 sends register (1), push 1 sends unregister (0).
                if(getItem(position).push == 0) {
                    mCmd = 1;

                    if( listPushListener != null){
                        listPushListener.onListPushEvent(getItem(position), mCmd, position);
                    }
                }else {
                    mCmd = 0;
                    PrintLog.i(TAG, "mcmd : " + mCmd);

                    if( listPushListener != null){
                        listPushListener.onListPushEvent(getItem(position), mCmd, position);
                    }
                }
            }
        });

        // favorites
        holder.cbFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listCbListener != null) {
                    boolean check = false;
                    // check carries the stored device_fav from before this tap, not the toggle's
                    // new state, so the listener decides the new value.
                    if (getItem(position).device_fav == 1) {
                        check = true;
                        listCbListener.onListCbFavorite(getItem(position), position, check);
                    } else {
                        check = false;
                        listCbListener.onListCbFavorite(getItem(position), position, check);
                    }
                }
            }
        });

        // delete
        holder.cbDeviceDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listDeleteListener != null) {
                    CompoundButton cb = (CompoundButton) v;

                    boolean check = false;
                    // The item's isChecked follows the checkbox, and the block at the end of
                    // getView restores it when the view is reused.
                    if (cb.isChecked()) {
                        check = true;
                        getItem(position).isChecked = true;
                        listDeleteListener.onListDelete(getItem(position), position, check);
                        notifyDataSetChanged();
                    } else {
                        check = false;
                        getItem(position).isChecked = false;
                        listDeleteListener.onListDelete(getItem(position), position, check);
                        notifyDataSetChanged();
                    }
                }
            }
        });

        if (mItem.isChecked) {
            holder.cbDeviceDelete.setChecked(true);
        } else {
            holder.cbDeviceDelete.setChecked(false);
        }

        return mView;
    }

    /**
     * setter for isDeleteMode
     */
    public void setDeleteMode(boolean mode) {
        // Redrawing all rows swaps the favorite and delete controls on every visible row together.
        isDeleteMode = mode;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tvDeviceName;
        TextView tvIpName;
        ToggleButton cbFavorites;
        protected CheckBox cbDeviceDelete;
        ToggleButton tgbtnPushBtn;
    }

    public interface ListBtnSearchClickListener {
        public void onListBtnClick(TableDataDevice info, int position, int btntype);
    }

    public interface ListBtnFavorites {
        public void onListCbFavorite(TableDataDevice info, int position, boolean isCheck);
    }

    public interface ListDeviceDelete {
        public void onListDelete(TableDataDevice info, int position, boolean isCheck);
    }

    public interface ListPushEvent {
        public void onListPushEvent(TableDataDevice info, int mCmd, int position);
    }

    public void getTextFilter(String filterText) {

        // Both the filter and each name are lowercased with the default locale, so matching
        // ignores case; for example "Cam" matches "Front CAM".
        filterText = filterText.toLowerCase(Locale.getDefault());
        mListDevices.clear();

        // an empty filter restores the full list
        if (filterText != null && filterText.length() != 0) {

            mListDevices.clear();
            // Matches are taken from the copy, not from the current list, so widening a filter
            // after narrowing it brings rows back.
            for (int i = 0; i < mListTempSearchDevices.size(); i++) {
                String deviceName = mListTempSearchDevices.get(i).device_name;

                if (deviceName.toLowerCase(Locale.getDefault()).contains(filterText)) {
                    mListDevices.add(mListTempSearchDevices.get(i));
                }
            }
        } else {
            mListDevices.addAll(mListTempSearchDevices);
        }

        // Redraws the list with the rebuilt contents.
        notifyDataSetChanged();
    }
}
