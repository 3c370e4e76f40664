/*
 * Drives a UMSCControl for a single device by building tab-separated key/value description strings
 * and passing them to mControl.connect. On a nonzero result it calls the inherited finish(); on
 * zero it sets mNetworkStatus to 1. The shown code never assigns mControl, so the public field
 * must be set first. initControl or initControlPlayback must then run before deviceConnect: they
 * pick the OEM code and create the StreamAudio bound to mControl, and deviceConnect plays that
 * audio. The two push methods connect with a raw RTSP description and do not touch audio.
 */
package com.tordetec.mobileums.integrate.common;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tordetec.libumsc.UMSCControl;
import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.BuildOEM;
import com.tordetec.mobileums.integrate.device.DeviceInfo;
import com.tordetec.mobileums.integrate.util.PrintLog;
import com.tordetec.mobileums.integrate.util.Recorder;
import com.tordetec.mobileums.integrate.util.StreamAudio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * UMSC library controller
 * 
 * Here is the process between client(device/ums) and the UMSC library
 *
 */
public class UmscController extends ActBasis {
	/**
	 * The tag comes from UMSCControl, not from this class, so these log lines carry the library
	 * class's name.
	 */
	private static final String TAG = UMSCControl.class.getSimpleName();

	private String mDevice;
	private DeviceInfo mDeviceInfo;
	private Context mContext;

	public UMSCControl mControl = null;
	public StreamAudio mStreamAudio = null;

	/**
	 * Set by callers; it bounds the channel-name fetch loop in mFetchChannelHandler.
	 */
	public int mChannelCount;
	public Recorder mMicRecoder = null;

	private String mOemAppName;

	public boolean mConnectionRetry;

	private String mOEM_Code;
	public long mChannelMask = 0;

	public int mNetworkStatus = 0;

	private int mVoMerge = 0;

	public UmscController(String deviceId, DeviceInfo deviceInfo, Context context) {

		mDevice = deviceId;
		mDeviceInfo = deviceInfo;

		mContext = context;

	}

	/**
	 * Any message, whatever its content, makes the handler request names for channels 0 to
	 * mChannelCount - 1; the no-argument Handler uses the looper of the thread that builds this
	 * object.
	 */
	Handler mFetchChannelHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			for(int i = 0 ; i < mChannelCount; i++) {
				if(mControl != null)
					mControl.fetchChannelName(i);
			}

		}
	};


	private String mDnsIp;

	/**
	 * Device Connect
	 * @param mode connection mode
	 * @param ddnsServer
	 */
	public void deviceConnect(int mode, String ddnsServer)
	{
		// With no control set, this returns without connecting and leaves mNetworkStatus
		// unchanged.
		if(mControl == null) 
			return;

		mDnsIp = "";
		if (ddnsServer.length() != 0) {
			if (ddnsServer.contains(":")) {
				mDnsIp = "IPv6-" + ddnsServer + "-"; 
			}
			else {
				mDnsIp = "IPv4-" + ddnsServer + "-";
			}
		}

		// P2P options appended to the connection description: loglevel, cluster, config file path
		String patchP2P = "";
		// Splits only at the first ':'. For a P2P address "abc@test:9000", the cluster becomes
		// "test" and the address is rewritten to "abc:9000". Because mDeviceInfo.address is
		// overwritten, a later call with the same DeviceInfo finds no '@' and falls back to
		// "production".
		String[] splitAddr = mDeviceInfo.address.split(":", 2);
		if (splitAddr.length == 2 && mDeviceInfo.protocol.equals(Contants.PROTOCOL_P2P)) {
			String cluster="production";

			String[] splitCluster = splitAddr[0].split("@", 2);
			if( splitCluster.length == 2 )
			{
				splitAddr[0] = splitCluster[0];
				cluster = splitCluster[1];
			}
			mDeviceInfo.address = splitAddr[0]+":"+splitAddr[1];
			// Copies the p2p.conf asset into the cache directory on every P2P connect so the
			// library gets a file path; after an IOException only a warning is logged and the path
			// is still sent.
			File p2p_conf = new File(mContext.getCacheDir(), "p2p.conf");
			try 
			{
				InputStream in = mContext.getAssets().open("p2p.conf");
				OutputStream out = new FileOutputStream(p2p_conf);
				byte[] buf = new byte[1024];

				int c;
				// read() returns -1 at end of stream, so the loop stops there; a zero-length read
				// would also stop it.
				while(( c = in.read(buf)) > 0 ) 
					out.write(buf, 0, c);

				in.close();
				out.close();
			} 
			catch (IOException e) 
			{
				Log.w(TAG, "No P2P configuration!");
			}

			patchP2P = "loglevel" + "\t" + "3" + "\n" +
					"cluster" + "\t" + cluster + "\n" +
					"config" + "\t" + p2p_conf.getPath() + "\n";
		}

		// The first supported ABI is the primary one: x86_64 or arm64-v8a gives 0, anything else
		// gives 1, and the result is sent as "audiocodec".
		String primaryAbi = Build.SUPPORTED_ABIS[0];

		int iPlatform = 0; //64bit=0, 32bit=1
		if( primaryAbi.contains("x86_64") || primaryAbi.contains("arm64-v8a"))
		{
			iPlatform=0;
		}
		else
		{
			iPlatform=1; //32bit
		}

		// Each option is one "key\tvalue\n" line and the P2P lines are appended last. If
		// initControl has not run, mOEM_Code is null and string concatenation sends "null".
		int iConnectResult = mControl.connect("autologin"+ "\t" + "true" +"\n"+
				"reconnect"+ "\t" + "true" +"\n"+
				"droplevel"+ "\t" + "0" +"\n"+
				"protocol" + "\t" + mDeviceInfo.protocol +"\n"+
				"mode" + "\t" + mode +"\n"+
				"dns" + "\t" + mDnsIp +"\n"+
				"oem" + "\t" + mOEM_Code +"\n"+
				"address" + "\t" + mDeviceInfo.address +"\n"+
				"auth" + "\t" + mDeviceInfo.auth +"\n"+
				"relay" + "\t" + mDeviceInfo.p2pConnMode +"\n"+
				"vomerge" + "\t" + mDeviceInfo.isVoMerge +"\n"+
				"audiocodec" + "\t" + iPlatform +"\n"+
				patchP2P);

		// The log copy of the description masks auth as *** and uses ';' separators.
		PrintLog.i(TAG,"DESCRIPTION: autologin=true;reconnect=true;droplevel=0;protocol="+mDeviceInfo.protocol+";mode="+mode+";dns="+mDnsIp+";oem="+mOEM_Code+";address="+mDeviceInfo.address+";auth=***;relay="+mDeviceInfo.p2pConnMode+";vomerge="+mDeviceInfo.isVoMerge+";audiocodec="+iPlatform+";"+patchP2P);

		// On success mStreamAudio.play() runs, so mStreamAudio must already exist from initControl
		// or initControlPlayback.
		if(iConnectResult != 0)
		{
			finish();
		}
		else
		{
			mStreamAudio.play();
			mNetworkStatus = 1;
		}
	}

	/**
	 * Maps the app name to an OEM code, falling back to "0x0000" for names not listed. It then
	 * creates the audio objects and forces single-screen live settings: mode 1, timestamp 0, no
	 * playback and splitScreenMode 3.
	 */
	public void initControl()
	{
		//OEM code
		if ((mOemAppName = BuildOEM.getInstance().getAppName()).equals("mdviewer")) {
			mOEM_Code = "0x000c";
		} else if (mOemAppName.equals("nvrx")) {
			mOEM_Code = "0x0029";
		} else if (mOemAppName.equals("microcam")) {
			mOEM_Code = "0x0024";
		} else if (mOemAppName.equals("vdvrclient")) {
			mOEM_Code = "0x0028";
		} else if (mOemAppName.equals("specoplayer")) {
			mOEM_Code = "0x0010";
		} else if (mOemAppName.equals("mgate")) {
			mOEM_Code = "0x002a";
		} else {
			mOEM_Code = "0x0000";
		}

		streamAudioInit();

		//Single screen 입장에서의 object 사용으로 mode 1로 고정
		mDeviceInfo.mode = 1;
		mDeviceInfo.timestamp = 0l;
		mDeviceInfo.isPlayback = false;
		mDeviceInfo.splitScreenMode = 3;

	}

	/**
	 * Same OEM selection and audio setup as initControl, but it leaves mode, timestamp and
	 * isPlayback as the caller set them and only sets splitScreenMode to 3.
	 */
	public void initControlPlayback()
	{
		//OEM code
		if ((mOemAppName = BuildOEM.getInstance().getAppName()).equals("mdviewer")) {
			mOEM_Code = "0x000c";
		} else if (mOemAppName.equals("nvrx")) {
			mOEM_Code = "0x0029";
		} else if (mOemAppName.equals("microcam")) {
			mOEM_Code = "0x0024";
		} else if (mOemAppName.equals("vdvrclient")) {
			mOEM_Code = "0x0028";
		} else if (mOemAppName.equals("specoplayer")) {
			mOEM_Code = "0x0010";
		} else if (mOemAppName.equals("mgate")) {
			mOEM_Code = "0x002a";
		} else {
			mOEM_Code = "0x0000";
		}

		streamAudioInit();
		mDeviceInfo.splitScreenMode = 3;
	}

	/**
	 * Replaces any earlier StreamAudio and Recorder with new ones bound to the current mControl,
	 * so it must run again if mControl is replaced.
	 */
	public void streamAudioInit()
	{
		if( mStreamAudio != null )
		{	
			mStreamAudio = null;
		}

		mStreamAudio = new StreamAudio();
		mStreamAudio.setControl(mControl);
		mMicRecoder = new Recorder();
	}


	/**
	 * Unlike deviceConnect, mControl is not checked for null here. The credentials and device
	 * token go into a raw RTSP description, and failure calls finish().
	 */
	public void devicePushConnect(String ip, String port, String id, String password , String udevid, String udevtoken)
	{
		int ret =0;
		ret = mControl.connect("protocol\trtsp\nraw\ttrue\nip\t"+ip+"\nport\t"+port+"\nid\t"+id+"\npassword\t"+password+"\nudevid\t"+udevid+"\nudevtoken\t"+udevtoken+"\n");

		if(ret != 0)
			finish();
		else
			mNetworkStatus = 1;
	}

	/**
	 * Adds mode 1, the OEM string and pushVersion to the raw RTSP description used by
	 * devicePushConnect.
	 */
	public void devicePushConfig(String ip, String port, String id, String password, String udevid, String udevtoken, int pushversion, String OEM)
	{
		// Authentications: DvrId, DvrPassword
		int ret =0;

		ret = mControl.connect("protocol\trtsp\nraw\ttrue\nip\t"+ip+"\nport\t"+port+"\nid\t"+id+"\npassword\t"+password+"\nmode\t1\noem\t"+OEM+"\npushVersion\t"+pushversion+"\nudevid\t"+udevid+"\nudevtoken\t"+udevtoken+"\n");

		if(ret != 0)
			finish();
		else
			mNetworkStatus = 1;
	}

}
