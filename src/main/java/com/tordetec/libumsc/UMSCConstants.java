/*
 * Defines the integer codes shared across the library: event IDs, media kinds, stream modes, error
 * numbers, device types and capabilities, log categories and item codes, pixel and audio formats,
 * channel IDs and flags, stream and PTZ commands, and property IDs for the control, transport and
 * decoder groups. As an interface, every field is implicitly public static final, and an
 * implementing class can use the names unqualified. Some groups are bit masks to be combined with
 * OR and tested with AND. The rest are plain enumerations, and several of those reuse the same
 * small numbers, so a value only has meaning within its own group.
 */
package com.tordetec.libumsc;

public interface UMSCConstants {
    /**
     * Event IDs span the full 16-bit range, 0 to 65535. The built-in IDs below sit between 0x0001
     * and 0x0017, far under EVENT_USER at 0xA000.
     */
    int EVENT_MIN = 0x0000;
    int EVENT_MAX = 0xFFFF;
    int EVENT_USER = 0xA000;

    //event IDs
    int EVENT_COMMAND = 0x0001;
    int EVENT_CONNECTED = 0x0002;
    int EVENT_CONNECT_FAILED = 0x0003;
    int EVENT_ESTABLISHED = 0x0004;
    int EVENT_DISCONNECTED = 0x0005;
    int EVENT_LOGIN_FAILURE = 0x0006;
    int EVENT_KEEPALIVE = 0x0007;
    int EVENT_LIVESTREAM = 0x0008;
    int EVENT_AUDIOSTREAM = 0x0009;
    int EVENT_SEARCHSTREAM = 0x000A;
    int EVENT_SEARCHCALENDAR = 0x000B;
    int EVENT_SEARCHTIMELINE = 0x000C;
    int EVENT_EVENTCALENDAR = 0x000D;
    int EVENT_EVENTLOG = 0x000E;
    int EVENT_MACADDRESS = 0x000F;
    int EVENT_CHANNELNAME = 0x0010;
    int EVENT_DEVICENAME = 0x0011;
    int EVENT_ALARMOUT = 0x0012;
    int EVENT_PTZCOMMAND = 0x0013;
    int EVENT_FETCHKEYFRAME = 0x0014;
    int EVENT_CURRENTTIME = 0x0015;
    int EVENT_PUSHEVENT = 0x0016;
    int EVENT_IOT = 0x0017;

    /**
     * Bit 0 marks a control stream and bit 1 marks audio. For example, 3 (binary 11) is the audio
     * control stream.
     */
    int MEDIA_VIDEO = 0;
    int MEDIA_VIDEO_CTRL = 1;
    int MEDIA_AUDIO = 2;
    int MEDIA_AUDIO_CTRL = 3;

    /**
     * Playback is 0 rather than following backup, so these values are not in declaration order.
     */
    int MODE_LIVE = 1;
    int MODE_BACKUP = 2;
    int MODE_PLAYBACK = 0;

    //error ID
    int ERRNO_OK = 0;
    int ERRNO_UNKNOWN = 300;
    int ERRNO_CONNECTING = 301;
    int ERRNO_UNSTABLE = 302;
    int ERRNO_TIMEDOUT = 303;
    int ERRNO_AUTH = 304;
    int ERRNO_USERNAME = 305;
    int ERRNO_PASSWORD = 306;
    int ERRNO_MAX_CLIENT = 307;
    int ERRNO_LOCAL_PB = 308;
    int ERRNO_REMOTE_PB = 309;
    int ERRNO_BLOCKED = 310;
    int ERRNO_FORCE = 311;
    int ERRNO_ALREADY = 312;
    int ERRNO_RUNNING = 313;
    int ERRNO_DISCONNECT = 314;
    int ERRNO_SHUTDOWN = 315;
    int ERRNO_RTSP_RESPONSE = 316;
    int ERRNO_OVERFLOW = 317;
    int ERRNO_LOCKED = 318;
    int ERRNO_PTZ_RUNNING = 319;
    int ERRNO_HOLEPUNCH_END = 320;
    int ERRNO_NO_CONTROL = 500;
    int ERRNO_NO_DECODER = 501;
    int ERRNO_NO_QUEUE = 502;
    int ERRNO_NO_MEMORY = 503;
    int ERRNO_NO_THREAD = 504;
    int ERRNO_NO_CODEC = 505;
    int ERRNO_NO_DATA = 506;
    int ERRNO_NO_SOCKET = 507;
    int ERRNO_NO_CONTEXT = 508;
    int ERRNO_NO_CHANNEL = 509;
    int ERRNO_NO_TRANSPORT = 510;
    int ERRNO_NO_PTZ = 511;
    int ERRNO_INV_ADDR = 600;
    int ERRNO_INV_TYPE = 601;
    int ERRNO_INV_ATTR = 602;
    int ERRNO_INV_PROTOCOL = 603;
    int ERRNO_INV_PARAM = 604;
    int ERRNO_INV_CHANNEL = 605;

    //types of devices
    int DEVTYPE_IPCAM = 0;
    int DEVTYPE_DVR = 1;
    int DEVTYPE_NVR = 2;
    int DEVTYPE_HYBRID = 3;

    //capabilities of devices
    int DEVCAP_IPSUPPORT = 0x0001;
    int DEVCAP_DLS_APPLIED = 0x0002;
    int DEVCAP_DLS_END = 0x0004;

    //definitions of logs
    int LOGCAT_SYSTEM = 0;
    int LOGCAT_SETUP = 1;
    int LOGCAT_SEARCH = 2;
    int LOGCAT_OPERATION = 3;
    int LOGCAT_EVENT = 4;
    int LOGCAT_CAMERA = 5;
    int LOGCAT_PTZ = 6;
    int LOGCAT_BACKUP = 7;
    int LOGCAT_RECYCLE = 8;
    int LOGCAT_NTP = 9;
    int LOGCAT_NETWORK = 10;

    int LOGTYPE_SYSTEM = 0;
    int LOGTYPE_EVENT = 1;

    /**
     * The event log item codes skip 0x0004.
     */
    int LOGITEM_EVENT_CONTINUE = 0x0001;
    int LOGITEM_EVENT_MOTION = 0x0002;
    int LOGITEM_EVENT_SENSOR = 0x0003;
    int LOGITEM_EVENT_MANUAL = 0x0005;
    int LOGITEM_EVENT_SOFTWARE = 0x0006;

    //definitions of codes of log items
    int LOGITEM_SETUP_ENTER = 0;
    int LOGITEM_SETUP_EXIT = 1;

    /**
     * The camera and record item codes run from 0 to 22, but they are not declared in numeric
     * order.
     */
    int LOGITEM_VIDEO_LOSS = 0;
    int LOGITEM_VIDEO_IN = 1;
    int LOGITEM_UNSTABLE_VIDEO = 2;
    int LOGITEM_DISPLAY_CHANGED = 2;
    int LOGITEM_DEVICE_CHANGED = 4;
    int LOGITEM_SYSTEM_CHANGED = 5;
    int LOGITEM_STORAGE_CHANGED = 6;
    int LOGITEM_RECORD_CHANGED = 3;
    int LOGITEM_RECORD_RESOLUTION_QUATER = 7;
    int LOGITEM_RECORD_RESOLUTION_HALF = 8;
    int LOGITEM_RECORD_RESOLUTION_FULL = 9;
    int LOGITEM_RECORD_FRAMERATE = 10;
    int LOGITEM_RECORD_QUALITY_ECONOMY = 11;
    int LOGITEM_RECORD_QUALITY_STANDARD = 12;
    int LOGITEM_RECORD_QUALITY_HIGH = 13;
    int LOGITEM_RECORD_QUALITY_SUPER = 14;
    int LOGITEM_WEBSETUP_APPLY = 22;

    int LOGITEM_POWER_ON = 0;
    int LOGITEM_POWER_OFF = 1;

    int LOGITEM_MANUAL_REC_ON = 0;
    int LOGITEM_MANUAL_REC_OFF = 1;

    /**
     * The NTP item codes cover 2 to 7 and are not declared in numeric order.
     */
    int LOGITEM_NTP_ACCESS_FAIL = 2;
    int LOGITEM_NTP_ADJUSTED = 6;
    int LOGITEM_NTP_ADJUST_FAIL = 3;
    int LOGITEM_NTP_KEEP = 5;
    int LOGITEM_NTP_MATCHES = 4;
    int LOGITEM_NTP_REBOOT = 7;

    int LOGITEM_NETWORK_CONNECT = 0;
    int LOGITEM_NETWORK_DISCONNECT = 1;
    int LOGITEM_NETWORK_MAX_NUM = 2;

    //record mode and storage zone log items
    int LOGITEM_RECORD_DISABLE = 15;
    int LOGITEM_RECORD_CONTINUOUS = 16;
    int LOGITEM_RECORD_MOTION = 17;
    int LOGITEM_RECORD_SENSOR = 18;
    int LOGITEM_RECORD_SCHEDULE = 19;
    int LOGITEM_DEVICE_PARTIAL_ZONE = 20;
    int LOGITEM_DEVICE_FULL_ZONE = 21;

    //video format
    int PIXFMT_UNKNOWN = 0;
    int PIXFMT_ARGB = 1;
    int PIXFMT_ABGR = 2;
    int PIXFMT_RGBA = 3;
    int PIXFMT_BGRA = 4;
    int PIXFMT_RGB = 5;
    int PIXFMT_BGR = 6;
    int PIXFMT_RGB565 = 7;
    int PIXFMT_BGR565 = 8;
    int PIXFMT_RGB555_BE = 9;

    /**
     * 0 means the audio format is not known.
     */
    int AUDIOFMT_UNKNOWN = 0;
    int AUDIOFMT_ULAW = 1;
    int AUDIOFMT_PCM16 = 2;

    /**
     * These match the LOGITEM_RECORD_* codes offset by 15, from DISABLE (0 and 15) to SCHEDULE (4
     * and 19).
     */
    int RECORD_DISABLED = 0;
    int RECORD_CONTINUOUS = 1;
    int RECORD_MOTION = 2;
    int RECORD_SENSOR = 3;
    int RECORD_SCHEDULE = 4;

    //definitions of ID of channel
    int CHID_AV0 = 0x0000;
    int CHID_AV1 = 0x0001;
    int CHID_AV2 = 0x0002;
    int CHID_AV3 = 0x0003;
    int CHID_AV4 = 0x0004;
    int CHID_AV5 = 0x0005;
    int CHID_AV6 = 0x0006;
    int CHID_AV7 = 0x0007;
    int CHID_AV8 = 0x0008;
    int CHID_AV9 = 0x0009;
    int CHID_AV10 = 0x000A;
    int CHID_AV11 = 0x000B;
    int CHID_AV12 = 0x000C;
    int CHID_AV13 = 0x000D;
    int CHID_AV14 = 0x000E;
    int CHID_AV15 = 0x000F;

    /**
     * Microphone IDs start at 0x1000, and the low 12 bits give the microphone index: 0x1003 &
     * 0x0FFF = 3.
     */
    int CHID_MIC0 = 0x1000;
    int CHID_MIC1 = 0x1001;
    int CHID_MIC2 = 0x1002;
    int CHID_MIC3 = 0x1003;

    int CHID_EXTRA = 0x1000;

    //connection type of channel
    int CHCONN_NONE = 0x0000;
    int CHCONN_CONNECTED = 0x0001;
    int CHCONN_ESTABLISHED = 0x0002;

    //status of channel
    int CHFLAGS_ENABLE = 0x0001;
    int CHFLAGS_START = 0x0002;
    int CHFLAGS_MAIN = 0x0004;
    int CHFLAGS_IFRAMEONLY = 0x0008;
    int CHFLAGS_NO_AUTH = 0x0010;
    int CHFLAGS_COVERT = 0x0020;
    int CHFLAGS_NO_VIDEO = 0x0040;
    int CHFLAGS_AUDIO = 0x10000;
    int CHFLAGS_MOTION = 0x0100;
    int CHFLAGS_SENSOR = 0x0080;
    int CHFLAGS_ALARM = 0x200;

    //definitions of stream command
    int STREAM_PLAY = 0x0001;
    int STREAM_REW = 0x0002;
    int STREAM_FF = 0x0003;
    int STREAM_FRAME_F = 0x0004;
    int STREAM_FRAME_B = 0x0005;
    int STREAM_RESTORE = 0xFFFFFFFF; //(-1)
    int STREAM_STOP = 0x0000;
    int STREAM_JUMP_F = 0x0006;
    int STREAM_JUMP_B = 0x0007;
    int STREAM_REW_2 = 0x0008;
    int STREAM_REW_4 = 0x0009;
    int STREAM_REW_8 = 0x000A;
    int STREAM_REW_16 = 0x000E;
    int STREAM_REW_32 = 0x0011;
    int STREAM_FF_2 = 0x000B;
    int STREAM_FF_4 = 0x000C;
    int STREAM_FF_8 = 0x000D;
    int STREAM_FF_16 = 0x000F;
    int STREAM_FF_32 = 0x0012;
    int STREAM_PAUSE = 0x0010;
    int STREAM_SAVE = 0x0010;
    int STREAM_SEEK = 0x0064;

    //event types of calendar 
    int CALENDAR_DAYMASK = 0;
    int CALENDAR_DATA = 1;

    //control codes of devices
    int CONTROL_MINPROP = 0x3000;
    int CONTROL_DEVICE_TIME = 0x3002;
    int CONTROL_RECORD = 0x3001;
    int CONTROL_DEVICE_HDD_TOTAL = 0x3003;
    int CONTROL_DEVICE_HDD_USED = 0x3004;
    int CONTROL_MAXPROP = 0x3FFF;

    //options of PTZ control
    int PTZ_STOP = 0x0000;
    int PTZ_LEFT = 0x0001;
    int PTZ_RIGHT = 0x0002;
    int PTZ_UP = 0x0003;
    int PTZ_DOWN = 0x0004;
    int PTZ_ZOOM_IN = 0x0005;
    int PTZ_ZOOM_OUT = 0x0006;
    int PTZ_FOCUS_IN = 0x0007;
    int PTZ_FOCUS_OUT = 0x0008;
    int PTZ_CENTER = 0x0009;
    int PTZ_POWER = 0x000A;
    int PTZ_LIGHT_ON = 0x000B;
    int PTZ_LIGHT_OFF = 0x000C;
    int PTZ_PRESET_MEM = 0x000D;
    int PTZ_PRESET_GO = 0x000E;
    int PTZ_CURSOR_MENU = 0x000F;
    int PTZ_CURSOR_ENTER = 0x0010;
    int PTZ_CURSOR_UP = 0x0011;
    int PTZ_CURSOR_DOWN = 0x0012;
    int PTZ_CURSOR_LEFT = 0x0013;
    int PTZ_CURSOR_RIGHT = 0x0014;
    int PTZ_TOUR_ON = 0x0015;
    int PTZ_TOUR_OFF = 0x0016;
    int PTZ_SEQUENCE_ON = 0x0017;
    int PTZ_SEQUENCE_OFF = 0x0018;
    int PTZ_IRIS_CLOSE = 0x0019;
    int PTZ_IRIS_OPEN = 0x001A;
    int PTZ_AUTO_PAN = 0x001B;
    int PTZ_AUTO_FOCUS = 0x001C;
    int PTZ_LEFT_UP = 0x001D;
    int PTZ_LEFT_DOWN = 0x001E;
    int PTZ_RIGHT_UP = 0x001F;
    int PTZ_RIGHT_DOWN = 0x0020;
    int PTZ_AUX_1_ON = 0x0021;
    int PTZ_AUX_1_OFF = 0x0022;
    int PTZ_AUX_2_ON = 0x0023;
    int PTZ_LENS_OFF = 0x0024;
    int PTZ_CURSOR_ESC = 0x0025;
    int PTZ_AUTO_PAN_OFF = 0x0026;
    int PTZ_CHECK_DEVICE = 0x0027;

    //definitions of the properties of transport layer
    int TRANSPORT_MINPROP = 0x2000;
    int TRANSPORT_NATATTR = 0x2001;
    int TRANSPORT_VIDEOPORT = 0x2002;
    int TRANSPORT_WEBPORT = 0x2003;
    int TRANSPORT_MAXPROP = 0x2FFF;

    //definitions of decoder properties
    int DECODER_MINPROP = 0x1000;
    int DECODER_COUNT = 0x1001;
    int DECODER_FRAMERATE = 0x1002;
    int DECODER_BITRATE = 0x1003;
    int DECODER_DIMENSION = 0x1004;
    int DECODER_BUFTIME = 0x1005;
    int DECODER_DROP_LEVEL = 0x1006;
    int DECODER_CLEAR_ON_PUT = 0x1007;
    int DECODER_IMAGE_INFO = 0x1008;
    int DECODER_PIXFMT = 0x1009;
    int DECODER_TAGTYPE = 0x100A;
    int DECODER_LOGGING = 0x100B;
    int DECODER_SOFTWARE_AUDIO = 0x100C;
    int DECODER_MAXPROP = 0x1FFF;


    //definitions of parameters of decoder
    int DECCLEAR_STATUS = 0x0001;
    int DECCLEAR_QUEUE = 0x0002;
    int DECCLEAR_IMAGE = 0x0004;
    int DECCLEAR_WAITIFRAME = 0x0008;
    int DECCLEAR_AUDIO_QUEUE = 0x00010000;
    int DECCLEAR_VIDEO_ALL = 0x0000FFFF;
    int DECCLEAR_AUDIO_ALL = 0x000F0000;
    int DECCLEAR_ALL = 0xFFFFFFFF;

    /**
     * Selects whether a decoder tag refers to a channel or a payload.
     */
    int DECTAGTYPE_CHANNEL = 0;
    int DECTAGTYPE_PAYLOAD = 1;

    /**
     * Bit 15 flags I-frame-only in a tag value.
     */
    int DECTAG_IFRAMEONLY = 0x8000;

    /**
     * The push event operations run from 0 to 3.
     */
    int PUSHEVENT_REGISTER = 0;
    int PUSHEVENT_ONOFF = 1;
    int PUSHEVENT_GETCONFIG = 2;
    int PUSHEVENT_SETCONFIG = 3;
}
