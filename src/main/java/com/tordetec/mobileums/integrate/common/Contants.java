/*
 * Holds the int and String constants shared across the app: screen indexes, split counts, P2P
 * connection modes, preference and device-list keys, sort, playback and PTZ command codes, push
 * task status codes, permission request codes and default values. SharePref and UmscController
 * read several of them. A few fields lack final (EXTERNAL_PLAYBACK_NO/YES, SORT_ASC/DESC,
 * DEFAULT_ID, the port defaults and the day numbers), so any code can reassign them at run time
 * and every reader then sees the new value.
 */
package com.tordetec.mobileums.integrate.common;

/**
 * Constants class
 * Define all Constant variables 
 *
 */
public class Contants {

	/** Static Constants
	 *  Do not change order.
	 */
	public static final int	SCREEN_1	= 0;
	/**
	 * SCREEN_1 through SCREEN_16 are zero-based, so SCREEN_n equals n - 1 up to SCREEN_16 = 15.
	 */
	public static final int	SCREEN_2	= 1;
	public static final int	SCREEN_3	= 2;
	public static final int	SCREEN_4	= 3;
	public static final int SCREEN_5	= 4;
	public static final int SCREEN_6	= 5;
	public static final int SCREEN_7	= 6;
	public static final int SCREEN_8	= 7;
	public static final int SCREEN_9	= 8;
	public static final int SCREEN_10	= 9;
	public static final int SCREEN_11	= 10;
	public static final int SCREEN_12	= 11;
	public static final int SCREEN_13	= 12;
	public static final int SCREEN_14	= 13;
	public static final int SCREEN_15	= 14;
	public static final int SCREEN_16	= 15;

	/**
	 * From SCREEN_17 on, each value equals the number in its name, so no SCREEN constant has the
	 * value 16; code that maps these values to array positions must allow for that gap.
	 */
	public static final int SCREEN_17	= 17;
	public static final int SCREEN_18	= 18;
	public static final int SCREEN_19	= 19;
	public static final int SCREEN_20	= 20;
	public static final int SCREEN_21	= 21;
	public static final int SCREEN_22	= 22;
	public static final int SCREEN_23	= 23;
	public static final int SCREEN_24	= 24;
	public static final int SCREEN_25	= 25;
	public static final int SCREEN_26	= 26;
	public static final int SCREEN_27	= 27;
	public static final int SCREEN_28	= 28;
	public static final int SCREEN_29	= 29;
	public static final int SCREEN_30	= 30;
	public static final int SCREEN_31	= 31;
	public static final int SCREEN_32	= 32;

	/**
	 * Each SPLIT value equals the number in its name; 1, 4, 9 and 16 are perfect squares, 10 is
	 * not.
	 */
	public static final int SPLIT_1 = 1;
	public static final int SPLIT_4 = 4;
	public static final int SPLIT_9 = 9;
	public static final int SPLIT_10 = 10;
	public static final int SPLIT_16 = 16;

	public static final int DEFAULT_HEAP_SIZE = 60;

	//P2P connection mode.
	public static final int P2PCONN_MODE_NONE =0;
	public static final int P2PCONN_MODE_DIRECT =1;
	public static final int P2PCONN_MODE_RELAY =2;
	public static final int P2PCONN_MODE_TCP_DIRECT =3;
	
	/** Static Constants_Check Variable */
	public static final String ISPASSWORD_LOCK		= "isPasswordLock";		// 설정 비밀번호 잠금
	public static final String SAVEPASSWORD_LOCK	= "savePasswordLock";	// 다시 열지 않은 이상 저장		
	public static final String SETUP_NETWORK_CONNECT = "isNetworkConnected"; // 네트워크 연결 설정
	public static final String SETUP_TENMINUTE		= "setup_tenminute";	// 10분초과 설정
	public static final String SETUP_ASPECTRATIO	= "setup_aspectratio";	// Aspect Ratio 설정
	public static final String SETUP_OSD_VISIVLE	= "setup_osd_visible";	// OSD 설정
	public static final String SETUP_GCM_REGISTER	= "setup_gcm_register";	//GCM ID 등록
	/**
	 * Stored preferences are found by this exact string, not by the constant's name, so changing
	 * the text would stop existing saved values from being found.
	 */
	public static final String SETUP_HIGHQUALITY  = "setup_hightquality"; //HighQuality 설정
	/**
	 * UmscController.deviceConnect compares the device protocol with PROTOCOL_P2P using equals,
	 * which is case-sensitive, so only "P2P" turns on the P2P options.
	 */
	public static final String PROTOCOL_RTSP		= "rtsp";
	public static final String PROTOCOL_P2P			= "P2P";
	public static final String ENS_DISABLE			= "ENS_disable";		// enhance network stability disable

	/** Static Constants Policies */
	public static final String MDPOLICY = "http://www.vendor-one.example/download/personal_information.htm";
	public static final String SPECOPOLICY = "http://www.vendor-two.example/privacy-policy";
	public static final String iUMSPOLICY = "http://www.vendor-three.example/Rules/Privacy.aspx";
	
	/** Static Constants_End Check Variable */
	
	/** Main_Device List Variable */
	public static final String KEY_DEVICE_FAV = "device_fav";
	public static final String KEY_DDNS_ADDR = "ddns_addr";
	public static final String KEY_MOD_TYPE = "mode_type";
	public static final String KEY_HOST_NAME = "host_name";
	public static final String KEY_RTSP_CONN_MODE = "rtsp_conn_mode";
	public static final String KEY_PORT = "port";
	public static final String KEY_CH = "ch";
	public static final String KEY_VERSION = "version";
	public static final String KEY_MAC = "mac";
	public static final String KEY_LIST = "list";
	/**
	 * Single-letter Y/N flags; because they are not final, a reassignment changes the value
	 * everywhere.
	 */
	public static String EXTERNAL_PLAYBACK_NO = "N";
	public static String EXTERNAL_PLAYBACK_YES = "Y";
	
	/** Main_Sort_Device List Variable 정렬 상태를 확인한다 */
	
	//오름차순, 내림 차순 UP and DOWN					
	public static String SORT_ASC = "↑";
	public static String SORT_DESC = "↓";
	
	/**
	 * SORT_SETTING_TYPE is the key under which a sort code is stored; in codes 1 to 6 odd values
	 * are ascending and even values descending, for example 5 is favourites ascending and 6
	 * favourites descending.
	 */
	public static final String SORT_SETTING_TYPE = "SORT_DEVICE_TYPE";
	public static final int SORT_DEVICE_ASC = 1;
	public static final int SORT_DEVICE_DESC = 2;
	public static final int SORT_DEVICE_SECURITY_ASC = 3;
	public static final int SORT_DEVICE_SECURITY_DESC = 4;
	public static final int SORT_DEVICE_FAV_ASC = 5;
	public static final int SORT_DEVICE_FAV_DESC = 6;							
	
	public static final int MAX_CHANNEL_SIZE = 32;
	
	
	/** Main_End Device List Variable */
	public static final int PB_STOP = 0; // playback stop
	public static final int PB_PLAY = 1;
	public static final int PB_REW = 2;
	public static final int PB_FF = 3;
	public static final int PB_REW_8 = 10;
	public static final int PB_FF_8 = 12;
	public static final int PB_REW_32 = 17;
	public static final int PB_FF_32 = 15;
	public static final int PB_PAUSE = 16;
	
	/**
	 * Directions, zoom and focus take 0 to 8 in sequence, and the four diagonals jump to 29 to 32.
	 */
	public static final int PTZ_STOP = 0;
	public static final int PTZ_LEFT = 1;
	public static final int PTZ_RIGHT = 2;
	public static final int PTZ_UP = 3;
	public static final int PTZ_DOWN = 4;
	public static final int PTZ_ZOOM_IN = 5;
	public static final int PTZ_ZOOM_OUT = 6;
	public static final int PTZ_FOCUS_IN = 7;
	public static final int PTZ_FOCUS_OUT = 8;
	public static final int PTZ_LEFT_UP = 29;
	public static final int PTZ_LEFT_DOWN = 30;
	public static final int PTZ_RIGHT_UP = 31;
	public static final int PTZ_RIGHT_DOWN = 32;

	
	/** Error Variable */
	public static final String DEFAULT_STR			= "";
	/**
	 * JSON_PARSING_ERROR and CHANGE_CHECK_CELLULAR_DATA both equal 101, so one switch cannot have
	 * a case for each; Java rejects duplicate case labels.
	 */
	public static final int JSON_PARSING_ERROR		= 101;
	public static final int PUSH_TIMEOUT = 5000;
	public static final int BASE64_DECRYPTION_ERROR = 201;
	public static final int ADDRESS_ERROR_CONNECTION_DOWN = 102;
	public static final int CHANGE_CHECK_CELLULAR_DATA = 101;
	public static final int FULL_SCREEN_PARAM = 33;

	/** Permission request codes */
	public static final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 10;
	public static final int MY_PERMISSIONS_REQUEST_USE_CAMERA = 11;
	public static final int MY_PERMISSIONS_REQUEST_USE_MIC = 12;
	
	public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 13;
	public static final int MY_PERMISSIONS_REQUEST_GET_ACCOUNT = 14;

	public static final int PERMISSION_EXTERNAL_STORAGE = 2296;	

	/** QR Code Scan variable */
	public static final String QR_CODE_ACTION = "com.google.zxing.client.android.NADASCAN";
	public static final String QR_CODE_ACTION_KEY = "SCAN_MODE";
	public static final String QR_CODE_ACTION_VALUE = "QR_CODE_MODE";
	
	/** P2P Check Value */
	public static final int P2P_USE = 1;
	public static final int P2P_NOT_USE = 0;
	
	/** Push Error Customization 설정 */
	public static final int TASK_STATUS_INIT = 0; //code initialize
	public static final int TASK_STATUS_REGIST_OK = 1; //push registration ok
	public static final int TASK_STATUS_PUSH_STOP_OK = 2; //push stop ok
	
	public static final int TASK_STATUS_DVR_CONNECT_ERROR = -1; //DVR connectivity error
	public static final int TASK_STATUS_DEF_ERROR = -2; //code definition error

	public static final int TASK_STATUS_CELLULAR_DATA_ERROR = -154; //cellular network error
	
	public static final int TASK_STATUS_PUSH_DVR_ID_ERR = -101;
	public static final int TASK_STATUS_PUSH_DVR_PASS_ERR = -102;
	public static final int TASK_STATUS_PUSH_DVR_NO_PERMISSION = -103;
	public static final int TASK_STATUS_PUSH_DVR_NO_EXIST = -104;

	/**
	 * Default login and ports are kept as Strings, not ints, and are not final.
	 */
	public static String DEFAULT_ID = "admin";
	public static String DEFUALT_PORT = "5445";
	public static String DEFUALT_PORT_RALVIVEL = "6395";
	
	public static final String SPECODDNS = ".ddns.dvrddns.example"; //ddns 장비 주소 접미사
	
	/** Static Value */
	public static final String WIDGET_DEVICE_NAME = "WIDGET_DEIVCE_NAME";
	
	/** Connection */
	public static final int TEN_MINUTE_OVER = 100;
	
	/**
	 * VALUE_0 and ZERO are both 0, so either compares equal to the other.
	 */
	public static final int VALUE_0 = 0;
	public static final int VALUE_1 = 1;
	public static final int VALUE_2 = 2;
	public static final int ZERO = 0;

	/**
	 * CHANNEL32 equals MAX_CHANNEL_SIZE, 32.
	 */
	public static final int CHANNEL4 = 4;
	public static final int CHANNEL8 = 8;
	public static final int CHANNEL16 = 16;
	public static final int CHANNEL32 = 32;

	/** WMS configuration ID and PASSWORD */
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_USER_PW = "user_pw";

	public static final String KEY_DATE = "date";

	public static final String KEY_PUSH = "push";
	public static final String KEY_REGION = "region";
	public static final String KEY_SITE_NAME = "site_name";
	public static final String KEY_OEM_NAME = "oem_name";
	public static final String KEY_P2PMODE = "P2P_MODE";
	
	/** 요일 정의 */
	public static int SUNDAY = 1;
	public static int MONDAY = 2;
	public static int TUESDAY = 3;
	public static int WEDNSEDAY = 4;
	public static int THURSDAY = 5;
	public static int FRIDAY = 6;
	public static int SATURDAY = 7;

	public static final int PROTOCOL_VER_7 = 7;
}
