package com.ralvivel.specoplayer;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.tordetec.mobileums.integrate.push.PushXMLManager;
import com.tordetec.mobileums.integrate.util.PrintLog;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
	public static final String TAG = FirebaseInstanceIDService.class.getSimpleName();

	private PushXMLManager mPushXMLManager;

	@Override
	public void onTokenRefresh() {
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		PrintLog.i(TAG,"token : "+refreshedToken);
		mPushXMLManager = new PushXMLManager(this);
		// The device screens adopt the new token into DEVICE_ID once no DVR is registered with
		// the old one; the first token is used at once.
		mPushXMLManager.setPushDeviceIDNew(refreshedToken);
		if (mPushXMLManager.getPushDeviceID().length() == 0) {
			mPushXMLManager.setPushDeviceID(refreshedToken);
		}
		super.onTokenRefresh();
	}
}
