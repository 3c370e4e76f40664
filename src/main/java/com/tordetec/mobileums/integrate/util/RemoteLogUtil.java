/*
 * Turns the numeric fields of a device system-log entry into readable English lines. getSystemLog
 * picks a category by eparam, then an event by etypelow, and reads etypehigh, mParam, the mac
 * bytes and onlyChid only where that event needs them. A system start builds a code from mParam
 * and etypehigh and passes it to getRestartReason, and a network event formats address bytes with
 * byte2int. getEventLog names a recording type on its own, and adjustString inserts a line break
 * into text. Every member is static and no state is kept, so calls need no particular order.
 */
package com.tordetec.mobileums.integrate.util;

public class RemoteLogUtil {

    /* 녹화타입 */
    public static final int RECORD_CONTINUE = 1;
    public static final int RECORD_MOTION = 2;
    public static final int RECORD_SENSOR = 3;
    public static final int RECORD_MANUAL = 5;
    public static final int RECORD_SOFTWARE = 6;

    /* 이벤트 타입 */
    public static final int SYSLOG_EVENT_PARAM_MAX_NUM = 6;

    public static final int SYSLOG_PARAM_MANUAL_REC_ON = 0;
    public static final int SYSLOG_PARAM_MANUAL_REC_OFF = 1;

    /**
     * With SYSLOG_PARAM_RECORD_CHANGED (3), the values 2 to 6 form the contiguous range that the
     * SYSLOG_TYPE_SETUP branch tests before its inner switch. A new setup value inside 2..6 only
     * needs a case there, while one outside it needs its own check, as SYSLOG_PARAM_WEBSETUP_APPLY
     * has.
     */
    public static final int SYSLOG_PARAM_DISPLAY_CHANGED = 2;     // 디스플레이 설정 변경
    public static final int SYSLOG_PARAM_DEVICE_CHANGED = 4;
    public static final int SYSLOG_PARAM_SYSTEM_CHANGED = 5;
    public static final int SYSLOG_PARAM_STORAGE_CHANGED = 6;
    public static final int SYSLOG_PARAM_DEVICE_PARTIAL_ZONE = 20;
    public static final int SYSLOG_PARAM_DEVICE_FULL_ZONE = 21;
    public static final int SYSLOG_PARAM_WEBSETUP_APPLY = 22;

    public static final int SYSLOG_PARAM_NETWORK_MAX_NUM = 3;

    /**
     * These are the etypelow values under SYSLOG_TYPE_NETWORK. SYSLOG_PARAM_NETWORK_CONNECT is
     * also the base (0) of the etypehigh account switch: ADMIN is at +0, and USER1 to USER9 are at
     * +1 to +9.
     */
    public static final int SYSLOG_PARAM_NETWORK_CONNECT = 0;    //네트워크 연결
    public static final int SYSLOG_PARAM_NETWORK_DISCONNECT = 1; //네트워크 연결 해제
    public static final int SYSLOG_PARAM_NETWORK_SAVELOG_MAX_CLIENT = 2; //로그엑세스 최대 클라이언트

    /* 시스템 타입 */
    public static final int SYSLOG_TYPE_SYSTEM = 0;
    /**
     * These are the eparam values tested by the outer switch of getSystemLog. SYSLOG_TYPE_CAMERA,
     * SYSLOG_TYPE_RECYCLE and SYSLOG_TYPE_NTP have no case there, so they yield "Undefined", while
     * PTZ and BACKUP yield an empty string.
     */
    public static final int SYSLOG_TYPE_SETUP = 1;
    public static final int SYSLOG_TYPE_SEARCH = 2;
    public static final int SYSLOG_TYPE_OPERATION = 3;
    public static final int SYSLOG_TYPE_EVENT = 4;
    public static final int SYSLOG_TYPE_CAMERA = 5;
    public static final int SYSLOG_TYPE_PTZ = 6;
    public static final int SYSLOG_TYPE_BACKUP = 7;
    public static final int SYSLOG_TYPE_RECYCLE = 8;
    public static final int SYSLOG_TYPE_NTP = 9;
    public static final int SYSLOG_TYPE_NETWORK = 10;

    /* 녹화 관련 로그 */
    public static final int SYSLOG_PARAM_NO_RECORD = 3;

    /* 전원 이벤트 */
    public static final int SYSLOG_PARAM_POWER_ON = 0;
    public static final int SYSLOG_PARAM_POWER_OFF = 1;

    /* 셋업   로그 타입 */
    public static final int SYSLOG_PARAM_SETUP_ENTER = 0;
    public static final int SYSLOG_PARAM_SETUP_EXIT = 1;

    /**
     * NTP results are etypelow values under SYSLOG_TYPE_SYSTEM, in the same switch as
     * SYSLOG_RESTART_POWER_OFF (0) and SYSLOG_RESTART_SHUTDOWN (1). They start at 2 so that the
     * case labels stay distinct; a new value that repeats 0 or 1 would be a duplicate case label
     * and would not compile.
     */
    public static final int SYSLOG_PARAM_NTP_ACCESS_FAIL = 2;
    public static final int SYSLOG_PARAM_NTP_ADJUST_FAIL = 3;
    public static final int SYSLOG_PARAM_NTP_NEED_NOT_ADJUST = 4;
    public static final int SYSLOG_PARAM_NTP_NEED_TO_CHECK = 5;
    public static final int SYSLOG_PARAM_NTP_ADJUSTED = 6;
    public static final int SYSLOG_PARAM_NTP_REBOOT = 7;
    public static final int SYSLOG_PARAM_NTP_ADJUSTED_FORWARD = 8;
    public static final int SYSLOG_PARAM_NTP_ADJUSTED_BACKWARD = 9;

    /* 리부트 로그 이벤트 */
    public static final int SYSLOG_RESTART_POWER_OFF = 0;
    /**
     * Restart codes 0 to 44 are the reason numbers decoded by getRestartReason. Codes 0 and 1 are
     * also etypelow values in the system branch of getSystemLog.
     */
    public static final int SYSLOG_RESTART_SHUTDOWN = 1; //shutdown또는 재부팅
    public static final int SYSLOG_RESTART_WAIT_ACK_TIMEOUT_FROM_NNAS = 2;
    public static final int SYSLOG_RESTART_WAIT_ACK_TIMEOUT_FROM_SLAV = 3;
    public static final int SYSLOG_RESTART_WAIT_ACK_TIMEOUT_SET_SPEED = 4;
    public static final int SYSLOG_RESTART_WAIT_ACK_TIMEOUT_RTSP_CONN = 5;
    public static final int SYSLOG_RESTART_WAIT_ACK_TIMEOUT_RTSP_PLAY = 6;
    public static final int SYSLOG_RESTART_WAIT_ACK_TIMEOUT_RTSP_STOP = 7;
    public static final int SYSLOG_RESTART_WAIT_ACK_TIMEOUT_RTSP_STEP = 8;
    public static final int SYSLOG_RESTART_WAIT_ACK_TIMEOUT_RTSP_JUMP = 9;

    public static final int SYSLOG_RESTART_DATE_TIME_JUMP = 10; // 시간 점프
    public static final int SYSLOG_RESTART_SLAV_NOT_READY = 11;
    public static final int SYSLOG_RESTART_NNAS_NOT_READY = 12;

    public static final int SYSLOG_RESTART_HDD_FORMAT_CANCEL = 13;
    public static final int SYSLOG_RESTART_GOTO_APPL = 14;
    public static final int SYSLOG_RESTART_GOTO_TEST = 15;
    public static final int SYSLOG_RESTART_TEST_SELF = 16;

    public static final int SYSLOG_RESTART_ONE_OF_THREAD_KILLED = 17; // Software Error
    public static final int SYSLOG_RESTART_RECORD_FRAMERATE_ZERO = 18;
    public static final int SYSLOG_RESTART_NO_WRITE = 19;
    public static final int SYSLOG_RESTART_NTP_DIFF_HOUR = 20;

    public static final int SYSLOG_RESTART_LOAD_CONFIG = 21;
    public static final int SYSLOG_RESTART_LOAD_DEFAULT = 22;

    public static final int SYSLOG_RESTART_FACTORY_DEFAULT = 23;

    public static final int SYSLOG_RESTART_MANUAL = 24;

    public static final int SYSLOG_RESTART_FIRMWARE_UPGRADE = 25;
    public static final int SYSLOG_RESTART_DISPLAY_RES_CHANGE = 26;

    public static final int SYSLOG_RESTART_HDD_FORMAT = 27;

    public static final int SYSLOG_RESTART_TIME_SET = 28;
    public static final int SYSLOG_RESTART_HYBRID_SETUP = 29;

    public static final int SYSLOG_RESTART_RTC_ERROR = 30;
    public static final int SYSLOG_RESTART_BAD_FILESYSTEM = 31;

    public static final int SYSLOG_RESTART_DATA_LOST = 32;
    public static final int SYSLOG_RESTART_NEW_HDD_INSERT = 33;
    public static final int SYSLOG_RESTART_SLAVE_HDD_CHANGE = 34;

    public static final int SYSLOG_RESTART_TIME_MISMATCH = 35;
    public static final int SYSLOG_RESTART_HTTP_SERVER = 36;
    public static final int SYSLOG_RESTART_PCI_NOTIFY_TIMEOUT = 37;
    public static final int SYSLOG_RESTART_CHANNEL_EN_DISABLE = 38;

    public static final int SYSLOG_RESTART_FILESYSTEM_RESTART = 39;
    public static final int SYSLOG_RESTART_SET_TIME_BACKWARD = 40;
    public static final int SYSLOG_RESTART_QUEUE_ERROR = 41;
    public static final int SYSLOG_RESTART_SOFT_RESET = 42;

    public static final int SYSLOG_RESTART_NETWORK_USER_LIMITS = 43;
    public static final int SYSLOG_RESTART_REBOOT = 44;


    public static final int SYSLOG_PARAM_RECORD_CHANGED = 3;

    public static final int SYSLOG_PARAM_RECORD_FRAMERATE = 10;
    public static final int SYSLOG_PARAM_RECORD_QUALITY_ECONOMY = 11;
    public static final int SYSLOG_PARAM_RECORD_QUALITY_STANDARD = 12;
    public static final int SYSLOG_PARAM_RECORD_QUALITY_HIGH = 13;
    public static final int SYSLOG_PARAM_RECORD_QUALITY_SUPER = 14;
    public static final int SYSLOG_PARAM_RECORD_DISABLE = 15;
    public static final int SYSLOG_PARAM_RECORD_CONTINUOUS = 16;
    public static final int SYSLOG_PARAM_RECORD_MOTION = 17;
    public static final int SYSLOG_PARAM_RECORD_SENSOR = 18;
    public static final int SYSLOG_PARAM_RECORD_SCHEDULE = 19;

    public static final int SYSLOG_PARAM_RECORD_RESOLUTION_FULL = 9;
    public static final int SYSLOG_PARAM_RECORD_RESOLUTION_HALF = 8;
    public static final int SYSLOG_PARAM_RECORD_RESOLUTION_QUATER = 7;

    public static final int SYSLOG_PARAM_HDD_BAD_SECTORS = 4;
    public static final int SYSLOG_PARAM_HDD_TEMPERATURE = 5;

    /* 비디오 이벤트*/
    public static final int SYSLOG_PARAM_VIDEO_LOSS = 0;
    public static final int SYSLOG_PARAM_VIDEO_IN = 1;
    public static final int SYSLOG_PARAM_UNSTABLE_VIDEO = 2;

    /**
     * Maps a recording type to one word through a switch. Any value without a RECORD_ constant,
     * such as 0 or 4, falls through to the initial empty string. For example, getEventLog(2)
     * returns "Motion".
     */
    public static String getEventLog(int log){

        String Line= "";
        switch(log){
            case RECORD_CONTINUE:
                Line = "Continuous"; break;
            case RECORD_MOTION:
                Line = "Motion"; break;
            case RECORD_SENSOR:
                Line = "Sensor"; break;
            case RECORD_MANUAL:
                Line = "Manual"; break;
            case RECORD_SOFTWARE:
                Line = "Software"; break;
        }
        return Line;
    }
    /**
     * Builds one log line from the raw fields. eparam selects the category and etypelow the event
     * within it; etypehigh, mParam, mac and onlyChid are read only by the events that need them.
     * Any combination without a matching case keeps the initial "Undefined", while PTZ and BACKUP
     * return an empty string. mac is dereferenced only in the network branch.
     */
    public static String getSystemLog(int eparam, int etypelow, int etypehigh, int mParam, byte[] mac, int onlyChid){

        // Holds the account label for network events. It stays empty when etypehigh is outside
        // 0..9, which produces text with two spaces, such as "Network :  Connect from ...".
        String param = "";
        String Line = "Undefined";
        switch(eparam) {
            case SYSLOG_TYPE_SYSTEM:
                switch(etypelow) {
                    case SYSLOG_RESTART_POWER_OFF: //0
                        // The restart reason is split across two fields: mParam supplies the high
                        // bits and etypehigh the low 8 bits, so etypehigh must stay within 0..255
                        // or its upper bits mix with mParam's. Example: mParam 0 with etypehigh 24
                        // gives 24 and "System Start: [24] User Restart". mParam 1 with etypehigh
                        // 0 gives 256, which getRestartReason reports as "Undefined".
                        Line = "System Start: [" + ((mParam << 8) | etypehigh) + "] " + getRestartReason(((mParam << 8) | etypehigh));
                        break;
                    case SYSLOG_RESTART_SHUTDOWN: //1
                        Line = "System Shutdown";
                        break;
                    case SYSLOG_PARAM_NTP_ACCESS_FAIL:
                        Line = "NTP : Fail to connect to NTP server";
                        break;
                    case SYSLOG_PARAM_NTP_ADJUST_FAIL:
                        Line = "NTP : Fail To Update";
                        break;
                    case SYSLOG_PARAM_NTP_NEED_NOT_ADJUST:
                        Line = "NTP : System time matches NTP server time";
                        break;
                    case SYSLOG_PARAM_NTP_NEED_TO_CHECK:
                        Line = "NTP : Keep(earlier than system time)";
                        break;
                    case SYSLOG_PARAM_NTP_ADJUSTED:
                        Line = "NTP : Update Success";
                        break;
                    case SYSLOG_PARAM_NTP_REBOOT:
                        Line = "NTP : System restart to synchronize the time";
                        break;
                    case SYSLOG_PARAM_NTP_ADJUSTED_FORWARD:
                        Line = "NTP : Update Success (+)";
                        break;
                    case SYSLOG_PARAM_NTP_ADJUSTED_BACKWARD:
                        Line = "NTP : Update Success (-)";
                        break;
                }
                break;
            case SYSLOG_TYPE_SETUP:
                // The negated test is true exactly when 2 <= etypelow <= 6, so the inner switch
                // has a case for every value it can receive. For example, etypelow 3 gives "Setup
                // Record : changed".
                if( !(etypelow > SYSLOG_PARAM_STORAGE_CHANGED || etypelow < SYSLOG_PARAM_DISPLAY_CHANGED)){
                    switch (etypelow){
                        case SYSLOG_PARAM_DISPLAY_CHANGED: //2
                            Line = "Setup Display : changed";
                            break;
                        case SYSLOG_PARAM_RECORD_CHANGED: //3
                            Line = "Setup Record : changed";
                            break;
                        case SYSLOG_PARAM_DEVICE_CHANGED: //4
                            Line = "Setup Device : changed";
                            break;
                        case SYSLOG_PARAM_SYSTEM_CHANGED: //5
                            Line = "Setup System : changed";
                            break;
                        case SYSLOG_PARAM_STORAGE_CHANGED: //6
                            Line = "Setup Storage : changed";
                            break;
                    }
                }
                else if( etypelow == SYSLOG_PARAM_SETUP_ENTER ) Line = "Setup : Enter";
                else if( etypelow == SYSLOG_PARAM_SETUP_EXIT ) Line = "Setup : Exit";
                // This is a separate if, not part of the else chain. The value 22 fails the range
                // check and is neither 0 nor 1, so Line is still "Undefined" when this line sets
                // the Web Setup text.
                if( etypelow == SYSLOG_PARAM_WEBSETUP_APPLY) Line = "Web Setup : Apply";
                break;
            case SYSLOG_TYPE_OPERATION:
                if( etypelow == SYSLOG_PARAM_MANUAL_REC_ON ) Line = "Manual Record Start";
                else if( etypelow == SYSLOG_PARAM_MANUAL_REC_OFF ) Line = "Manual Record Stop";
                break;
            case SYSLOG_TYPE_EVENT:
                // for these device types a lost channel is reported as a camera connection
                switch(etypelow) {
                    case SYSLOG_PARAM_VIDEO_LOSS: //0
                        // The same six onlyChid values appear here and in the
                        // SYSLOG_PARAM_VIDEO_IN case. Changing just one list would make the loss
                        // and recovery lines use different wording for the same device.
                        if ((onlyChid == 42) ||
                                (onlyChid == 28) ||
                                (onlyChid == 27) ||
                                (onlyChid == 29) ||
                                (onlyChid == 40) ||
                                (onlyChid == 41)) {
                            // etypehigh is printed as the channel number without any offset; for
                            // example, etypehigh 3 gives "Camera No Connection: Ch3".
                            Line = "Camera No Connection: Ch" + etypehigh;
                        } else Line = "Video Loss - Ch" + etypehigh;
                        break;
                    case SYSLOG_PARAM_VIDEO_IN: //1
                        if ((onlyChid == 42) ||
                                (onlyChid == 28) ||
                                (onlyChid == 27) ||
                                (onlyChid == 29) ||
                                (onlyChid == 40) ||
                                (onlyChid == 41)) {
                            Line = "Camera Connection: Ch" + etypehigh;
                        } else Line = "Video In - Ch" + etypehigh;
                        break;
                    case SYSLOG_PARAM_UNSTABLE_VIDEO: //2
                        Line ="Unstable Video";
                        break;
                    case SYSLOG_PARAM_NO_RECORD:  //3
                        Line = "No Record - " + etypehigh;
                        break;
                    case SYSLOG_PARAM_HDD_BAD_SECTORS: //4
                        Line = "HDD : Bad Sector went over Threshold";
                        break;
                    case SYSLOG_PARAM_HDD_TEMPERATURE: //5
                        Line = "HDD : Temperature went over Threshold";
                        break;
                }
                break;
            case SYSLOG_TYPE_PTZ:
            case SYSLOG_TYPE_BACKUP:
                // Returns a blank string rather than "Undefined", so these two categories produce
                // an empty line.
                Line = "";
                break;
            case SYSLOG_TYPE_NETWORK:

                // Here etypehigh is read as an account index, not as a channel: 0 gives ADMIN, and
                // 1 to 9 give USER1 to USER9.
                switch (etypehigh) {
                    case SYSLOG_PARAM_NETWORK_CONNECT: //0
                        param = "ADMIN";
                        break;
                    case (SYSLOG_PARAM_NETWORK_CONNECT+1) : //1
                        param = "USER1";
                        break;
                    case (SYSLOG_PARAM_NETWORK_CONNECT+2) : //2
                        param = "USER2";
                        break;
                    case (SYSLOG_PARAM_NETWORK_CONNECT+3) : //3
                        param = "USER3";
                        break;
                    case (SYSLOG_PARAM_NETWORK_CONNECT+4) : //4
                        param = "USER4";
                        break;
                    case (SYSLOG_PARAM_NETWORK_CONNECT+5) : //5
                        param = "USER5";
                        break;
                    case (SYSLOG_PARAM_NETWORK_CONNECT+6) : //6
                        param = "USER6";
                        break;
                    case (SYSLOG_PARAM_NETWORK_CONNECT+7) : //7
                        param = "USER7";
                        break;
                    case (SYSLOG_PARAM_NETWORK_CONNECT+8) : //8
                        param = "USER8";
                        break;
                    case (SYSLOG_PARAM_NETWORK_CONNECT+9) : //9
                        param = "USER9";
                        break;
                    default:
                        break;
                }
                // Bytes 3 to 6 of mac form the dotted IPv4 text. Each byte passes through
                // byte2int, so (byte) 0xC0 prints as 192 rather than -64. This line runs before
                // etypelow is checked, so even an unknown network event needs a non-null mac of at
                // least seven bytes, or it throws.
                String ip = byte2int(mac[3]) + "." + byte2int(mac[4]) + "." + byte2int(mac[5]) + "." + byte2int(mac[6]);
                if(etypelow == SYSLOG_PARAM_NETWORK_CONNECT) {
                    Line = "Network : " + param + " Connect from " + ip;
                }
                else if(etypelow == SYSLOG_PARAM_NETWORK_DISCONNECT) {
                    Line = "Network : " + param + " Disconnect from " + ip;
                }
                else if(etypelow == SYSLOG_PARAM_NETWORK_SAVELOG_MAX_CLIENT)
                    Line = "Network : " + param + " was denied (connection limit)";
                break;
        }



        return Line;
    }

    /**
     * Returns the byte read as unsigned, in the range 0 to 255. Masking with 0xff drops the sign
     * extension, and the shift by 0 changes nothing. Example: (byte) -1 gives 255.
     */
    public static int byte2int(byte a) {
        int result = 0;
        result += (0xff & a) << (0 * 8);
        return result;
    }


    /**
     * Reads the four bytes starting at start as a little-endian int: a[start] is the lowest byte
     * and a[start + 3] the highest. Example: {0x01, 0x00, 0x00, 0x00} gives 1, and {0x00, 0x01,
     * 0x00, 0x00} gives 256. The masked bytes never overlap, so += acts like |. A top byte of 0x80
     * or more makes the result negative, and a must reach index start + 3 or the read throws.
     */
    public static int byte2int(byte a[], int start) {
        int result = 0;
        for (int i = 0; i < 4; i++)
            result += (0xff & a[start + 3 - i]) << ((3 - i) * 8);
        return result;
    }

    // Breaks the text onto a new line after the fourth word
    public static String adjustString(String str) {
        // Splitting on a single space means runs of spaces yield empty tokens, and those tokens
        // still count toward the four words.
        String[] sArr = str.split(" ");
        StringBuilder buff = new StringBuilder();
        for (int i =0; i < sArr.length; i++) {
            buff.append(sArr[i] + " ");
            // The break comes right after the fourth token's trailing space, so "a b c d e"
            // becomes "a b c d \ne". With exactly four words, the final trim removes both the
            // space and the newline, giving "a b c d".
            if (i == 3) buff.append("\n");
        }
        return buff.toString().trim();
    }

    /**
     * Translates a restart code into a short reason through a switch. Several codes share one text
     * (2 and 12, 3 and 11, 4 to 9, 31 and 32). Codes without a case, such as 13, 16 or any value
     * outside 0..44, give "Undefined".
     */
    public static String getRestartReason(int param) {

        String noti = "";
        switch (param) {
            case SYSLOG_RESTART_POWER_OFF:

                noti = "Power Off or Self Recovery";

                break;

            case SYSLOG_RESTART_SHUTDOWN: //1

                noti = "User Shutdown";

                break;

            case SYSLOG_RESTART_WAIT_ACK_TIMEOUT_FROM_NNAS: //2
            case SYSLOG_RESTART_NNAS_NOT_READY: //12

                noti = "No response from Storage";


                break;

            case SYSLOG_RESTART_WAIT_ACK_TIMEOUT_FROM_SLAV: //3
            case SYSLOG_RESTART_SLAV_NOT_READY: //11

                noti = "No response from Slave";

                break;

            case SYSLOG_RESTART_WAIT_ACK_TIMEOUT_SET_SPEED: //4
            case SYSLOG_RESTART_WAIT_ACK_TIMEOUT_RTSP_CONN: //5
            case SYSLOG_RESTART_WAIT_ACK_TIMEOUT_RTSP_PLAY: //6
            case SYSLOG_RESTART_WAIT_ACK_TIMEOUT_RTSP_STOP: //7
            case SYSLOG_RESTART_WAIT_ACK_TIMEOUT_RTSP_STEP: //8
            case SYSLOG_RESTART_WAIT_ACK_TIMEOUT_RTSP_JUMP: //9

                noti = "Playback Error";

                break;

            case SYSLOG_RESTART_DATE_TIME_JUMP: //10

                noti = "Abnormal Time Jump";

                break;

            case SYSLOG_RESTART_GOTO_APPL:
                noti = "Mode Change -> Application";
                break;

            case SYSLOG_RESTART_GOTO_TEST:
                noti = "Mode Change -> Test";
                break;

            case SYSLOG_RESTART_ONE_OF_THREAD_KILLED: //17
                noti = "Software Error";
                break;

            case SYSLOG_RESTART_RECORD_FRAMERATE_ZERO: //18
                noti = "Recording Error";
                break;

            case SYSLOG_RESTART_NO_WRITE: //19
                noti = "Write Error";
                break;

            case SYSLOG_RESTART_NTP_DIFF_HOUR: //20
                noti = "Time went too forwards";
                break;

            case SYSLOG_RESTART_LOAD_CONFIG: //21
                noti = "Load Configuration";
                break;

            case SYSLOG_RESTART_LOAD_DEFAULT: //22
                noti = "Load Default Configuration";
                break;

            case SYSLOG_RESTART_FACTORY_DEFAULT: //23
                noti = "Load Factory Configuration";
                break;

            case SYSLOG_RESTART_MANUAL: //24
                noti = "User Restart";
                break;

            case SYSLOG_RESTART_FIRMWARE_UPGRADE: //25
                noti = "Software Upgrade";
                break;

            case SYSLOG_RESTART_DISPLAY_RES_CHANGE: //26
                noti = "Display Resolution Change";
                break;

            case SYSLOG_RESTART_HDD_FORMAT: //27
                noti = "HDD Format";
                break;

            case SYSLOG_RESTART_TIME_SET:  //28
                noti = "Set Date and Time";
                break;

            case SYSLOG_RESTART_HYBRID_SETUP:  //29
                noti = "Hybride Mode Change";
                break;

            case SYSLOG_RESTART_RTC_ERROR: //30
                noti = "RTC Error";
                break;

            case SYSLOG_RESTART_BAD_FILESYSTEM:
            case SYSLOG_RESTART_DATA_LOST:
                noti = "Filesystem Error";
                break;

            case SYSLOG_RESTART_NEW_HDD_INSERT: //33
                noti = "New HDD Insertion";
                break;

            case SYSLOG_RESTART_SLAVE_HDD_CHANGE: //34
                noti = "Slave HDD Change";
                break;

            case SYSLOG_RESTART_TIME_MISMATCH: //35
                noti = "Time Mismatch";
                break;

            case SYSLOG_RESTART_HTTP_SERVER: //36
                noti = "Web Server Error";
                break;

            case SYSLOG_RESTART_PCI_NOTIFY_TIMEOUT: //37
                noti = "PCI Bus Error";
                break;

            case SYSLOG_RESTART_CHANNEL_EN_DISABLE: //38
                noti = "Channel Operational Mode Change";
                break;

            case SYSLOG_RESTART_FILESYSTEM_RESTART: //39
                noti = "Filesystem Restart";
                break;

            case SYSLOG_RESTART_SET_TIME_BACKWARD: //40
                noti = "Time went backwards";
                break;

            case SYSLOG_RESTART_QUEUE_ERROR: //41
                // Codes 41 and 42 give an empty reason, so the system start line ends in a space,
                // e.g. "System Start: [41] ".
                noti = "";
                break;
            case SYSLOG_RESTART_SOFT_RESET: //42
                noti = "";
                break;

            case SYSLOG_RESTART_NETWORK_USER_LIMITS: //43
                noti = "Network User Limit Change";
                break;

            case SYSLOG_RESTART_REBOOT: //44
                noti = "Schedule Reboot";
                break;

            default:
                noti = "Undefined";
                break;
        }
        return noti;
    }




}
