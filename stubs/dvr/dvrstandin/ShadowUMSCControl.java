/*
 * Stand-in for the native methods of com.tordetec.libumsc.UMSCControl (libumsclient, with
 * libffmpeg and libcpufeatures), which can't be had here, nor the DVR they talk to. A Robolectric
 * shadow, registered for every run in src/test/resources/robolectric.properties; the Java of
 * UMSCControl runs as it is. One session a UMSCControl, between open and close, talks to the one
 * DVR of StandInDvr (dvr.properties). connect compares the description's address (or ip and port)
 * and auth (or id and password) with the DVR and answers from this session's own thread through
 * the real fireEvent, in the order a DVR gives them: 2 CONNECTED, then 4 ESTABLISHED for each
 * enabled channel (none for a raw push session), or 3 CONNECT_FAILED / 6 LOGIN_FAILURE with an
 * ERRNO_* code. Calendar and timeline requests answer with 11 and 12, push commands with 22
 * (param = command << 8 | result & 0xFF). Frames are one solid colour a channel, sizes go through
 * the real setSizeFields, log items through UMSCLogList.addItem, push configuration through
 * UMSCPushConfig.addItem. The DVR clock is live time, or in playback a position that follows
 * controlStreams (time, play, pause, speed).
 */
package dvrstandin;

import android.graphics.Bitmap;

import com.tordetec.libumsc.UMSCConstants;
import com.tordetec.libumsc.UMSCControl;
import com.tordetec.libumsc.UMSCLogList;
import com.tordetec.libumsc.UMSCPushConfig;
import com.tordetec.libumsc.UMSCSize;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

@Implements(UMSCControl.class)
public class ShadowUMSCControl {

	private static final AtomicLong sHandles = new AtomicLong();
	/**
	 * A login takes a round trip to the DVR: its answer comes after connect has returned and the
	 * caller has noted that it is connecting.
	 */
	private static final long ROUND_TRIP_MS = 100;

	@RealObject
	private UMSCControl mReal;

	private final StandInDvr mDvr = StandInDvr.get();

	/** The library's event thread of this session; null while closed. */
	private ExecutorService mEvents;
	/** Raised by each connect and disconnect: events queued for an earlier one are dropped. */
	private int mGeneration;

	private boolean mNoDecoder;
	private boolean mRaw;
	private boolean mConnected;
	private long mEstablishedMask;
	private int mMode = UMSCConstants.MODE_LIVE;
	private String mUdevid = "";
	private String mUdevtoken = "";
	private int mVoMergeUI;

	private long mEnabledMask;
	private int mSplit = 1;
	private int mPage;
	private boolean mStreaming;
	private final Map<Integer, Integer> mChannelFlags = new HashMap<>();
	private final Map<String, Object> mProperties = new HashMap<>();
	private final Map<Integer, Integer> mPtz = new HashMap<>();
	private int mIotOutput = 1;

	// playback position: mPosition at wall time mPositionAt, moving at mSpeed
	private long mPosition;
	private long mPositionAt;
	private int mSpeed;

	private long mDayMask;
	private byte[] mTimeline = new byte[StandInDvr.TIMELINE_LENGTH];
	private List<long[]> mLog;
	private int mLogTotal;
	private int mLogNext;

	private final Map<String, int[]> mPushItems = new LinkedHashMap<>();

	private boolean mAudio;
	private long mAudioStart;
	private long mAudioSent;

	// Session ================================================

	@Implementation
	protected boolean openControl(String url) {
		synchronized (this) {
			resetSession();
			mNoDecoder = url != null && url.contains("nodecoder=true");
			mEvents = Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "umsc-events");
				t.setDaemon(true);
				return t;
			});
		}
		ReflectionHelpers.setField(mReal, "mHandle", sHandles.incrementAndGet());
		return true;
	}

	@Implementation
	protected void closeControl() {
		synchronized (this) {
			resetSession();
			if (mEvents != null) {
				// Not waited for: close may run on the event thread itself.
				mEvents.shutdown();
				mEvents = null;
			}
		}
	}

	private void resetSession() {
		mGeneration++;
		mConnected = false;
		mEstablishedMask = 0;
		mStreaming = false;
		mAudio = false;
		mChannelFlags.clear();
		mPushItems.clear();
		mLog = null;
	}

	@Implementation
	protected int connect(String connMode) {
		Map<String, String> desc = parseDescription(connMode);
		final int gen;
		synchronized (this) {
			if (mEvents == null) {
				return -1;
			}
			resetSession();
			gen = mGeneration;
			mRaw = "true".equals(desc.get("raw"));
			mMode = parseInt(desc.get("mode"), UMSCConstants.MODE_LIVE);
			mVoMergeUI = parseInt(desc.get("vomerge"), 0);
			mUdevid = desc.containsKey("udevid") ? desc.get("udevid") : "";
			mUdevtoken = desc.containsKey("udevtoken") ? desc.get("udevtoken") : "";
			mSplit = 1;
			mPage = 0;
			startPlaybackAtNow();
		}

		// address "host:port" (P2P: "MAC:0") and auth "id:pw", or ip, port, id and password
		String host = desc.get("ip");
		String port = desc.get("port");
		String address = desc.get("address");
		if (address != null) {
			int colon = address.lastIndexOf(':');
			host = colon < 0 ? address : address.substring(0, colon);
			port = colon < 0 ? null : address.substring(colon + 1);
		}
		String id = desc.get("id");
		String password = desc.get("password");
		String auth = desc.get("auth");
		if (auth != null) {
			int colon = auth.indexOf(':');
			id = colon < 0 ? auth : auth.substring(0, colon);
			password = colon < 0 ? "" : auth.substring(colon + 1);
		}

		final int failure;
		final int errno;
		if (host == null || host.isEmpty() || host.equals("null")) {
			failure = UMSCConstants.EVENT_CONNECT_FAILED;
			errno = UMSCConstants.ERRNO_INV_ADDR;
		} else if ("P2P".equals(desc.get("protocol"))
				? !host.replaceAll("[^0-9A-Fa-f]", "").equalsIgnoreCase(mDvr.macHex())
				: !(host.equals(mDvr.address) && String.valueOf(mDvr.port).equals(port))) {
			failure = UMSCConstants.EVENT_CONNECT_FAILED;
			errno = UMSCConstants.ERRNO_TIMEDOUT;
		} else if (!mDvr.user.equals(id)) {
			failure = UMSCConstants.EVENT_LOGIN_FAILURE;
			errno = UMSCConstants.ERRNO_USERNAME;
		} else if (!mDvr.password.equals(password)) {
			failure = UMSCConstants.EVENT_LOGIN_FAILURE;
			errno = UMSCConstants.ERRNO_PASSWORD;
		} else {
			failure = 0;
			errno = 0;
		}

		post(gen, () -> {
			try {
				Thread.sleep(ROUND_TRIP_MS);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (this) {
				if (gen != mGeneration) {
					return;
				}
			}
			if (failure != 0) {
				fire(gen, 0, failure, errno, null);
				return;
			}
			synchronized (this) {
				mConnected = true;
			}
			mDvr.addLogin(StandInDvr.now());
			fire(gen, 0, UMSCConstants.EVENT_CONNECTED, 0, null);
			if (mRaw) {
				return;
			}
			for (int ch : enabledChannels()) {
				synchronized (this) {
					if (gen != mGeneration) {
						return;
					}
					mEstablishedMask |= 1L << ch;
					mAudioStart = System.currentTimeMillis();
					mAudioSent = 0;
				}
				fire(gen, ch, UMSCConstants.EVENT_ESTABLISHED, 0, null);
			}
		});
		return 0;
	}

	@Implementation
	protected void disconnect() {
		synchronized (this) {
			resetSession();
		}
	}

	@Implementation
	protected int isConnected(int channel) {
		synchronized (this) {
			return mConnected ? 1 : 0;
		}
	}

	@Implementation
	protected long getConnectedMask(int command) {
		synchronized (this) {
			if (command == UMSCConstants.CHCONN_CONNECTED) {
				return mConnected ? enabledMask() : 0;
			}
			return mEstablishedMask;
		}
	}

	/** Both forms: "key=value;..." and "key\tvalue\n...". */
	private static Map<String, String> parseDescription(String text) {
		Map<String, String> out = new HashMap<>();
		if (text == null) {
			return out;
		}
		boolean tabbed = text.indexOf('\t') >= 0 || text.indexOf('\n') >= 0;
		for (String item : text.split(tabbed ? "\n" : ";")) {
			int sep = item.indexOf(tabbed ? '\t' : '=');
			if (sep > 0) {
				out.put(item.substring(0, sep).trim(), item.substring(sep + 1));
			}
		}
		return out;
	}

	private static int parseInt(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	// Events =================================================

	private void post(final int gen, Runnable job) {
		ExecutorService events;
		synchronized (this) {
			events = mEvents;
		}
		if (events != null && !events.isShutdown()) {
			events.execute(() -> {
				synchronized (this) {
					if (gen != mGeneration) {
						return;
					}
				}
				job.run();
			});
		}
	}

	/** Through the real UMSCControl.fireEvent, on this session's thread. */
	private void fire(int gen, int channel, int what, int param, Object data) {
		synchronized (this) {
			if (gen != mGeneration) {
				return;
			}
		}
		ReflectionHelpers.callInstanceMethod(mReal, "fireEvent",
				ClassParameter.from(int.class, what),
				ClassParameter.from(int.class, channel),
				ClassParameter.from(int.class, what),
				ClassParameter.from(int.class, param),
				ClassParameter.from(Object.class, data));
	}

	private void postEvent(int channel, int what, int param, Object data) {
		final int gen;
		synchronized (this) {
			gen = mGeneration;
		}
		post(gen, () -> fire(gen, channel, what, param, data));
	}

	// Device =================================================

	@Implementation
	protected String getDeviceModelName() {
		return mDvr.model;
	}

	@Implementation
	protected int getDeviceType() {
		return UMSCConstants.DEVTYPE_DVR;
	}

	@Implementation
	protected int getProtocolVersion() {
		return 8;
	}

	@Implementation
	protected String getWebAddress() {
		return mDvr.address;
	}

	@Implementation
	protected int getWebPort() {
		return mDvr.webPort;
	}

	@Implementation
	protected int getChannelCount() {
		synchronized (this) {
			return mConnected ? mDvr.channels : 0;
		}
	}

	@Implementation
	protected int getMasterChannel() {
		return 0;
	}

	@Implementation
	protected String getChannelName(int channel) {
		return channel >= 0 && channel < mDvr.channels ? "CH" + (channel + 1) : "";
	}

	@Implementation
	protected int fetchChannelName(int channel) {
		return isConnected(0) != 0 ? 0 : -1;
	}

	@Implementation
	protected int getMACAddress(byte[] macAddress) {
		if (isConnected(0) == 0) {
			return -1;
		}
		System.arraycopy(mDvr.mac, 0, macAddress, 0, Math.min(mDvr.mac.length, macAddress.length));
		return 0;
	}

	@Implementation
	protected int GetVoMerge() {
		// The DVR can merge video outputs (ENS).
		return 1;
	}

	@Implementation
	protected int GetVoMergeUI() {
		synchronized (this) {
			return mVoMergeUI;
		}
	}

	@Implementation
	protected int SetVoMergeUI(int voMerge) {
		synchronized (this) {
			mVoMergeUI = voMerge;
		}
		return 0;
	}

	@Implementation
	protected Object getProperty(int code, int param) {
		synchronized (this) {
			if (param == UMSCConstants.CONTROL_RECORD) {
				// Every channel records continuously.
				return (mEstablishedMask & (1L << code)) != 0 && code >= 0
						? Integer.valueOf(UMSCConstants.RECORD_CONTINUOUS) : null;
			}
			return mProperties.get(code + "/" + param);
		}
	}

	@Implementation
	protected int setProperty(int code, int param, Object obj) {
		synchronized (this) {
			mProperties.put(code + "/" + param, obj);
		}
		return 0;
	}

	@Implementation
	protected int ptzCommand(int channel, int ptzCode, int param) {
		synchronized (this) {
			if (!mConnected) {
				return -1;
			}
			mPtz.put(channel, ptzCode);
		}
		return 0;
	}

	/** "output=N&state=S&set=1" switches relay output N; "...&get=1" asks for it. */
	@Implementation
	protected int IOTManager(int cmd, String data) {
		if (isConnected(0) == 0) {
			return -1;
		}
		Map<String, String> args = new HashMap<>();
		for (String pair : data.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				args.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		int output = parseInt(args.get("output"), 1);
		synchronized (this) {
			mIotOutput = output;
		}
		if ("1".equals(args.get("set"))) {
			mDvr.setRelay(output, parseInt(args.get("state"), 0));
		}
		return 0;
	}

	@Implementation
	protected String getIOTAlarmStatus() {
		int output;
		synchronized (this) {
			if (!mConnected) {
				return "";
			}
			output = mIotOutput;
		}
		return "output=" + output + "&state=" + mDvr.relay(output);
	}

	// Channels, splits, streams ==============================

	@Implementation
	protected long getEnabledChannelMask() {
		synchronized (this) {
			return mEnabledMask;
		}
	}

	@Implementation
	protected void setEnabledChannelMask(long mask) {
		synchronized (this) {
			mEnabledMask = mask;
		}
	}

	/** The DVR's channels the session asked for; mask 0 is all. */
	private synchronized long enabledMask() {
		long all = mDvr.allChannelMask();
		return mEnabledMask == 0 ? all : mEnabledMask & all;
	}

	private synchronized int[] enabledChannels() {
		long mask = enabledMask();
		int[] out = new int[Long.bitCount(mask)];
		int n = 0;
		for (int ch = 0; ch < mDvr.channels; ch++) {
			if ((mask & (1L << ch)) != 0) {
				out[n++] = ch;
			}
		}
		return out;
	}

	@Implementation
	protected long getSplitMask(int splitMode, int screen) {
		long first = splitMode >= 64 ? -1L : (1L << Math.max(splitMode, 0)) - 1;
		return enabledMask() & first;
	}

	@Implementation
	protected int setSplit(int splitMode, int screenSet, int logicalScreen) {
		synchronized (this) {
			mSplit = splitMode;
			mPage = screenSet;
		}
		return 0;
	}

	/** Screen i of the split shows the (page * split + i)th enabled channel; -1 for none. */
	@Implementation
	protected synchronized int getChannelOfDecoder(int decoderIndex) {
		if (!mConnected || decoderIndex < 0 || decoderIndex >= Math.max(mSplit, 1)) {
			return -1;
		}
		int[] channels = enabledChannels();
		int index = mPage * Math.max(mSplit, 1) + decoderIndex;
		return index >= 0 && index < channels.length ? channels[index] : -1;
	}

	@Implementation
	protected int getChannelFlags(int channel) {
		synchronized (this) {
			if ((mEstablishedMask & (1L << channel)) == 0 || channel < 0 || channel >= mDvr.channels) {
				return 0;
			}
			Integer flags = mChannelFlags.get(channel);
			return UMSCConstants.CHFLAGS_ENABLE | (mStreaming ? UMSCConstants.CHFLAGS_START : 0)
					| (flags == null ? 0 : flags);
		}
	}

	/** flag 4: main stream on/off, answered with event 8; 0x10000: DVR audio from this channel. */
	@Implementation
	protected int liveStream(int channel, int flag, boolean on) {
		boolean mainChanged;
		synchronized (this) {
			if (!mConnected || channel < 0 || channel >= mDvr.channels) {
				return -1;
			}
			int old = mChannelFlags.containsKey(channel) ? mChannelFlags.get(channel) : 0;
			int mask = flag & (UMSCConstants.CHFLAGS_MAIN | UMSCConstants.CHFLAGS_AUDIO);
			int now = on ? old | mask : old & ~mask;
			mChannelFlags.put(channel, now);
			mainChanged = ((old ^ now) & UMSCConstants.CHFLAGS_MAIN) != 0;
		}
		if (mainChanged) {
			int[] data = ReflectionHelpers.callInstanceMethod(mReal, "getLivestreamData");
			data[0] = UMSCConstants.CHFLAGS_MAIN;
			postEvent(channel, UMSCConstants.EVENT_LIVESTREAM, on ? 1 : 0, data);
		}
		return 0;
	}

	@Implementation
	protected int getFrameRate(int channel) {
		synchronized (this) {
			boolean moving = mMode == UMSCConstants.MODE_PLAYBACK ? mStreaming && mSpeed != 0 : mStreaming;
			return moving && getChannelOfDecoder(channel) >= 0 ? 30 : 0;
		}
	}

	@Implementation
	protected void getImageDimension(int screen, UMSCSize size) {
		imageSize(screen, size);
	}

	@Implementation
	protected void getImagePixelSize(int screen, UMSCSize size) {
		imageSize(screen, size);
	}

	/** 640x360 sub stream, 1280x720 main stream; 0x0 for a screen with no channel. */
	private void imageSize(int screen, UMSCSize size) {
		int width = 0;
		int height = 0;
		synchronized (this) {
			int ch = getChannelOfDecoder(screen);
			if (ch >= 0 && (mEstablishedMask & (1L << ch)) != 0) {
				Integer flags = mChannelFlags.get(ch);
				boolean main = flags != null && (flags & UMSCConstants.CHFLAGS_MAIN) != 0;
				width = main ? 1280 : 640;
				height = main ? 720 : 360;
			}
		}
		ReflectionHelpers.callInstanceMethod(mReal, "setSizeFields",
				ClassParameter.from(Object.class, size),
				ClassParameter.from(int.class, width),
				ClassParameter.from(int.class, height));
	}

	/** A plain frame of the screen's channel: one solid colour a channel. */
	@Implementation
	protected int fillImage(int screenIndex, Bitmap img, int transformX, int transformY, int transformMatrix) {
		int ch;
		synchronized (this) {
			if (mNoDecoder || (mMode == UMSCConstants.MODE_LIVE && !mStreaming)) {
				return 0;
			}
			ch = getChannelOfDecoder(screenIndex);
			if (ch < 0 || (mEstablishedMask & (1L << ch)) == 0) {
				return 0;
			}
		}
		img.eraseColor(0xFF000000 | java.awt.Color.HSBtoRGB(ch / (float) mDvr.channels, 0.7f, 0.85f));
		return 1;
	}

	// Live and playback clock ================================

	@Implementation
	protected int getMode() {
		synchronized (this) {
			return mMode;
		}
	}

	@Implementation
	protected void setMode(int mode) {
		synchronized (this) {
			if (mode == UMSCConstants.MODE_PLAYBACK && mMode != UMSCConstants.MODE_PLAYBACK) {
				startPlaybackAtNow();
			}
			mMode = mode;
		}
	}

	private void startPlaybackAtNow() {
		mPosition = StandInDvr.now();
		mPositionAt = System.currentTimeMillis();
		mSpeed = 0;
	}

	/** Where playback is now; it never passes the live time. */
	private long position() {
		long pos = mPosition + (System.currentTimeMillis() - mPositionAt) * mSpeed;
		return Math.min(pos, StandInDvr.now());
	}

	@Implementation
	protected long getCurrentTime(int channel) {
		synchronized (this) {
			return mMode == UMSCConstants.MODE_PLAYBACK ? position() : StandInDvr.now();
		}
	}

	@Implementation
	protected long getDLSBeginTime() {
		return 0;
	}

	@Implementation
	protected long getDLSEndTime() {
		return 0;
	}

	/**
	 * Plays the page sid of the split streams. In playback a non-zero time moves the position
	 * there, and the key sets the speed (UMSCConstants.STREAM_*).
	 */
	@Implementation
	protected int controlStreams(int streams, int sid, long rtpServerTime, long startTime, int forwardMode) {
		synchronized (this) {
			if (!mConnected) {
				return -1;
			}
			mSplit = streams;
			mPage = sid;
			if (mMode == UMSCConstants.MODE_PLAYBACK) {
				long pos = rtpServerTime != 0 ? rtpServerTime : position();
				mSpeed = speed(forwardMode, mSpeed);
				mPosition = pos;
				mPositionAt = System.currentTimeMillis();
			}
			mStreaming = forwardMode != UMSCConstants.STREAM_PAUSE && forwardMode != UMSCConstants.STREAM_STOP;
		}
		return 0;
	}

	private static int speed(int key, int current) {
		switch (key) {
			case UMSCConstants.STREAM_PLAY: return 1;
			case UMSCConstants.STREAM_STOP:
			case UMSCConstants.STREAM_PAUSE: return 0;
			case UMSCConstants.STREAM_FF:
			case UMSCConstants.STREAM_FF_2: return 2;
			case UMSCConstants.STREAM_FF_4: return 4;
			case UMSCConstants.STREAM_FF_8: return 8;
			case UMSCConstants.STREAM_FF_16: return 16;
			case UMSCConstants.STREAM_FF_32: return 32;
			case UMSCConstants.STREAM_REW:
			case UMSCConstants.STREAM_REW_2: return -2;
			case UMSCConstants.STREAM_REW_4: return -4;
			case UMSCConstants.STREAM_REW_8: return -8;
			case UMSCConstants.STREAM_REW_16: return -16;
			case UMSCConstants.STREAM_REW_32: return -32;
			default: return current;
		}
	}

	/** direction 16 (pause): the streams stop, as for the remote log. */
	@Implementation
	protected int searchStream(long beginTime, long endTime, int direction, int streamType, long options) {
		synchronized (this) {
			if (!mConnected) {
				return -1;
			}
			if (direction == UMSCConstants.STREAM_PAUSE) {
				mStreaming = false;
			}
		}
		return 0;
	}

	// Recordings =============================================

	/** year_mon 0: days with recordings of the month (event 11); 1: the day's timeline (event 12). */
	@Implementation
	protected int fetchSearchCalendar(int channel, int year_mon, long begin_time) {
		synchronized (this) {
			if (!mConnected) {
				return -1;
			}
			if (year_mon == UMSCConstants.CALENDAR_DAYMASK) {
				mDayMask = mDvr.dayMask(begin_time);
			} else {
				mTimeline = mDvr.timeline(begin_time);
			}
		}
		postEvent(channel, year_mon == UMSCConstants.CALENDAR_DAYMASK
				? UMSCConstants.EVENT_SEARCHCALENDAR : UMSCConstants.EVENT_SEARCHTIMELINE, 0, null);
		return 0;
	}

	@Implementation
	protected long getSearchDayMask() {
		synchronized (this) {
			return mDayMask;
		}
	}

	@Implementation
	protected int getSearchTimeline(int channel, byte[] mask) {
		synchronized (this) {
			int n = Math.min(mask.length, mTimeline.length);
			System.arraycopy(mTimeline, 0, mask, 0, n);
			return n;
		}
	}

	/** The log of the day: eventType 0 system, 1 event; the callers give offset and count last. */
	@Implementation
	protected int fetchEventCalendar(int channel, int eventType, long beginTime, int onlyMaster, int order) {
		synchronized (this) {
			if (!mConnected) {
				return -1;
			}
			List<long[]> all = mDvr.log(eventType, beginTime);
			int from = Math.min(Math.max(onlyMaster, 0), all.size());
			int to = Math.min(from + Math.max(order, 0), all.size());
			mLog = all.subList(from, to);
			mLogTotal = all.size();
			mLogNext = to < all.size() ? to : 0;
		}
		return 0;
	}

	/** &lt;0 while no answer waits; otherwise the items of the last fetchEventCalendar. */
	@Implementation
	protected int getEventLog(UMSCLogList logList) {
		List<long[]> items;
		int total;
		int next;
		synchronized (this) {
			if (mLog == null) {
				return -1;
			}
			items = mLog;
			total = mLogTotal;
			next = mLogNext;
			mLog = null;
		}
		for (long[] item : items) {
			logList.addItem(item[0], (byte) item[1], (byte) item[2], (byte) 0, (byte) 0, logData(item));
		}
		logList.setCount(items.size());
		logList.setTotal(total);
		logList.setOffset(next);
		return items.size();
	}

	/** A network entry (category 10) carries the client's IPv4 address in bytes 3 to 6: this machine's loopback. */
	private static byte[] logData(long[] item) {
		return item[1] == 10 ? new byte[]{0, 0, 0, 127, 0, 0, 1} : new byte[0];
	}

	// Push ===================================================

	/**
	 * command 0 register (this phone's udevid and token), 1 on/off (param 0 takes the phone
	 * off; -4 "no device" when it is not registered), 2 read the configuration, 3 save the items
	 * set since. Each is answered with event 22.
	 */
	@Implementation
	protected int pushEvent(int channel, int eventType) {
		final int command = channel;
		int result;
		synchronized (this) {
			if (!mConnected) {
				return -1;
			}
			switch (command) {
				case UMSCConstants.PUSHEVENT_REGISTER:
					mDvr.registerPush(mUdevid, mUdevtoken);
					result = 0;
					break;
				case UMSCConstants.PUSHEVENT_ONOFF:
					if (eventType == 0) {
						result = mDvr.unregisterPush(mUdevid) ? 0 : -4;
					} else {
						result = mDvr.isPushRegistered(mUdevid) ? 0 : -4;
					}
					break;
				case UMSCConstants.PUSHEVENT_GETCONFIG:
					result = 0;
					break;
				case UMSCConstants.PUSHEVENT_SETCONFIG:
					mDvr.savePushConfig(mPushItems);
					mPushItems.clear();
					result = 0;
					break;
				default:
					return -1;
			}
		}
		postEvent(0, UMSCConstants.EVENT_PUSHEVENT, (command << 8) | (result & 0xFF), null);
		return 0;
	}

	@Implementation
	protected int setPushEventConfigItem(String key, int index, int value) {
		synchronized (this) {
			mPushItems.put(key, new int[]{index, value});
		}
		return 0;
	}

	@Implementation
	protected int getPushEventConfig(UMSCPushConfig config) {
		if (isConnected(0) == 0) {
			return -1;
		}
		for (Map.Entry<String, int[]> e : mDvr.pushConfig().entrySet()) {
			byte[] name = e.getKey().getBytes(StandardCharsets.US_ASCII);
			config.addItem(Arrays.copyOf(name, name.length + 1), e.getValue()[0], e.getValue()[1]);
		}
		return 0;
	}

	// Audio ==================================================

	/** Silence from the selected channel, 8 kHz mono PCM16, as fast as it plays. */
	@Implementation
	protected int fillAudioData(short[] data) {
		synchronized (this) {
			boolean selected = false;
			for (int flags : mChannelFlags.values()) {
				selected |= (flags & UMSCConstants.CHFLAGS_AUDIO) != 0;
			}
			if (mEstablishedMask == 0 || !selected || mNoDecoder) {
				return 0;
			}
			long due = (System.currentTimeMillis() - mAudioStart) * 8 - mAudioSent;
			int n = (int) Math.min(due, data.length);
			if (n <= 0) {
				return 0;
			}
			Arrays.fill(data, 0, n, (short) 0);
			mAudioSent += n;
			return n;
		}
	}

	@Implementation
	protected int connectAudio() {
		synchronized (this) {
			if (!mConnected) {
				return -1;
			}
			mAudio = true;
		}
		return 0;
	}

	@Implementation
	protected int sendAudio(byte[] data, int length) {
		synchronized (this) {
			return mAudio ? length : -1;
		}
	}

	@Implementation
	protected void disconnectAudio() {
		synchronized (this) {
			mAudio = false;
		}
	}
}
