/*
 * Parses one text packet of '$'-separated fields, ended by '*', into per-type lists of channel
 * strings, then answers queries about which event types occurred. eventParse must run first: it
 * reads a protocol, device and time header from the first fields, scans every field, sorts each
 * event token into a list by its prefix, and returns a status code. isEvent, GetEvent and the
 * getters only read those lists, and getEventTimeConverter turns the stored header time into epoch
 * milliseconds. The lists are never cleared and the packet is trimmed in place, so each instance
 * parses one packet once.
 */
package com.tordetec.mobileums.integrate.push;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class PushMessageParser {
    private static final String TAG = "PushMessageParser";
    /**
     * Everything from the first occurrence of this marker onward is dropped before splitting.
     */
    public static final String PACKET_END = "*";
    public final String LOG_TITLE = "[PushMessageParser] ";
    /**
     * Holds the raw input until eventParse trims it to the text before the end marker.
     */
    String packet = "";
    public static final String DELIMITERS = "$";
    /**
     * Becomes true only when eventParse returns 0.
     */
    public boolean parseFlag = false;
    /**
     * Each code selects one list in isEvent. GetEvent returns only codes 0 through 7, or -1.
     */
    public final int EVENT_TYPE_VIDEO_LOSS = 0;
    public final int EVENT_TYPE_MOTION = 1;
    public final int EVENT_TYPE_SENSOR = 2;
    public final int EVENT_TYPE_SENSOR_OFF = 3;
    public final int EVENT_TYPE_SENSOR_N = 4;
    public final int EVENT_TYPE_SENSOR_N_OFF = 5;
    public final int EVENT_TYPE_ALARM = 6;
    public final int EVENT_TYPE_FIRE = 7;
    public final int EVENT_TYPE_PIR = 8;
    public final int EVENT_TYPE_SYSTEM_RESTART = 9;
    public final int EVENT_TYPE_SYSTEM_DOWN = 10;
    public final int EVENT_TYPE_DISK_TEMP = 11;
    public final int EVENT_TYPE_DISK_ERROR = 12;
    public final int EVENT_TYPE_TAMPER = 13;
    public final int EVENT_TYPE_LINE_CROSS = 14;
    public final int EVENT_TYPE_BODY_TEMP = 15;
    public final int EVENT_TYPE_FLAME = 16;

    public String protocolVer = "";
    public String macAddr = "";
    /**
     * Raw text of the T: header field. getEventTimeConverter reads it as a run of at least 14
     * digits.
     */
    String time = "";
    /**
     * Each list collects channel strings such as "3" or "12" from event tokens whose value was 1.
     * The two off lists also take any other value.
     */
    ArrayList<String> motion = new ArrayList<String>();
    ArrayList<String> sensor_N = new ArrayList<String>();
    ArrayList<String> sensor_off = new ArrayList<String>();
    ArrayList<String> sensor_N_off = new ArrayList<String>();
    ArrayList<String> sensor = new ArrayList<String>();
    ArrayList<String> alarm = new ArrayList<String>();
    ArrayList<String> videoLoss = new ArrayList<String>();
    ArrayList<String> fire = new ArrayList<String>();
    ArrayList<String> pir = new ArrayList<String>();
    ArrayList<String> systemRestart = new ArrayList<String>();
    ArrayList<String> systemDown = new ArrayList<String>();
    ArrayList<String> diskTemp = new ArrayList<String>();
    ArrayList<String> diskError = new ArrayList<String>();
    ArrayList<String> tamper = new ArrayList<String>();
    ArrayList<String> lineCross = new ArrayList<String>();
    ArrayList<String> bodyTemp = new ArrayList<String>();
    ArrayList<String> flame = new ArrayList<String>();

    public PushMessageParser(String s) {
        this.packet = s;
    }

    /**
     * Returns 0 when at least one event list has entries, -1 for empty input, -2 without an end
     * marker, and -3 when no event was found.
     */
    public int eventParse() {
        // The null case is reached because "".equals(null) is false rather than throwing.
        if ("".equals(packet) || packet == null)
            return -1;
        // The packet field is cut to the text before the marker. A second call on the same
        // instance therefore finds no marker and returns -2.
        if (packet.indexOf(PACKET_END) != -1) {
            packet = packet.substring(0, packet.indexOf(PACKET_END));
        } else {
            return -2;
        }
        // Index 0 is the text before the first '$', so a packet starting with '$' leaves it empty.
        // Fewer than four fields makes the next lines throw ArrayIndexOutOfBoundsException.
        String[] packetArray = packet.split("\\$");
        String s = "";
        String protocolField = packetArray[1];
        String macField = packetArray[2];
        String timeField = packetArray[3];

        // Each header value is taken after its two-character prefix, so "P:2" gives "2". A field
        // lacking the prefix leaves the default empty string.
        if (protocolField.indexOf("P:") != -1) {
            protocolVer = packetArray[1].substring(2);
        }
        if (macField.indexOf("D:") != -1) {
            macAddr = packetArray[2].substring(2);
        }
        if (timeField.indexOf("T:") != -1) {
            time = packetArray[3].substring(2);
        }

        // Unlike split, the tokenizer skips empty fields. It also walks the header fields, which
        // fall through every branch unless they contain one of the prefixes.
        StringTokenizer st = new StringTokenizer(packet, "$");
        while (st.hasMoreElements()) {
            s = (String) st.nextElement();
            // Branches are tried in order with contains, so a token is filed under the first
            // prefix found anywhere in it. Two-character prefixes take the channel from index 2:
            // "V:3:1" has length 5 and gives channel "3" with value "1", while "V:12:1" has length
            // 6 and gives channel "12". Any other length leaves channel and value empty, and
            // nothing is added.
            if (s.contains("V:")) { // Video Loss
                String s_ch = "";
                String s_val = "";
                if (s.length() == 5) {
                    s_ch = s.substring(2, 3);
                    s_val = s.substring(4, 5);
                } else if (s.length() == 6) {
                    s_ch = s.substring(2, 4);
                    s_val = s.substring(5, 6);
                }
                // Only the value "1" records a channel. Other values are ignored here rather than
                // filed as off.
                if ("1".equals(s_val)) {
                    videoLoss.add(s_ch);
                }
            } else if (s.contains("M:")) { // Motion
                String s_ch = "";
                String s_val = "";
                if (s.length() == 5) {
                    s_ch = s.substring(2, 3);
                    s_val = s.substring(4, 5);
                } else if (s.length() == 6) {
                    s_ch = s.substring(2, 4);
                    s_val = s.substring(5, 6);
                }
                if ("1".equals(s_val)) {
                    motion.add(s_ch);
                }

            } else if (s.contains("SR:")) { // Sensor
                String s_ch = "";
                String s_val = "";
                if (s.length() == 6) {
                    s_ch = s.substring(3, 4);
                    s_val = s.substring(5, 6);
                } else if (s.length() == 7) {
                    s_ch = s.substring(3, 5);
                    s_val = s.substring(6, 7);
                }
                if ("1".equals(s_val) ) {
                    sensor.add(s_ch);
                } else {
                	sensor_off.add(s_ch);
                }
            } else if (s.contains("SN:")) { // Sensor N
                String s_ch = "";
                String s_val = "";
                if (s.length() == 6) {
                    s_ch = s.substring(3, 4);
                    s_val = s.substring(5, 6);
                } else if (s.length() == 7) {
                    s_ch = s.substring(3, 5);
                    s_val = s.substring(6, 7);
                }
                if ("1".equals(s_val)) {
                    sensor_N.add(s_ch);
                } else {
                	sensor_N_off.add(s_ch);
                }
                
            } else if (s.contains("F:")) { // Fire
                String s_ch = "";
                String s_val = "";
                if (s.length() == 5) {
                    s_ch = s.substring(2, 3);
                    s_val = s.substring(4, 5);
                } else if (s.length() == 6) {
                    s_ch = s.substring(2, 4);
                    s_val = s.substring(5, 6);
                }
                if ("1".equals(s_val)) {
                    fire.add(s_ch);
                }
            } else if (s.contains("PI:")) { // Pir
                String s_ch = "";
                String s_val = "";
                if (s.length() == 6) {
                    s_ch = s.substring(3, 4);
                    s_val = s.substring(5, 6);
                } else if (s.length() == 7) {
                    s_ch = s.substring(3, 5);
                    s_val = s.substring(6, 7);
                }
                if ("1".equals(s_val)) {
                    pir.add(s_ch);
                }
            } else if (s.contains("SS:")) { // System Restart
                String s_ch = "";
                String s_val = "";
                if (s.length() == 6) {
                    s_ch = s.substring(3, 4);
                    s_val = s.substring(5, 6);
                } else if (s.length() == 7) {
                    s_ch = s.substring(3, 5);
                    s_val = s.substring(6, 7);
                }
                if ("1".equals(s_val)) {
                    systemRestart.add(s_ch);
                }
            } else if (s.contains("SD:")) { // System Down
                String s_ch = "";
                String s_val = "";
                if (s.length() == 6) {
                    s_ch = s.substring(3, 4);
                    s_val = s.substring(5, 6);
                } else if (s.length() == 7) {
                    s_ch = s.substring(3, 5);
                    s_val = s.substring(6, 7);
                }
                if ("1".equals(s_val)) {
                    systemDown.add(s_ch);
                }
            } else if (s.contains("DT:")) { // Disk Temp
                String s_ch = "";
                String s_val = "";
                if (s.length() == 6) {
                    s_ch = s.substring(3, 4);
                    s_val = s.substring(5, 6);
                } else if (s.length() == 7) {
                    s_ch = s.substring(3, 5);
                    s_val = s.substring(6, 7);
                }
                if ("1".equals(s_val)) {
                    diskTemp.add(s_ch);
                }
            } else if (s.contains("DE:")) { // Disk Error
                String s_ch = "";
                String s_val = "";
                if (s.length() == 6) {
                    s_ch = s.substring(3, 4);
                    s_val = s.substring(5, 6);
                } else if (s.length() == 7) {
                    s_ch = s.substring(3, 5);
                    s_val = s.substring(6, 7);
                }
                if ("1".equals(s_val)) {
                    diskError.add(s_ch);
                }
            } else if (s.contains("TA:")) { // TAMPER
                String s_ch = "";
                String s_val = "";
                if (s.length() == 6) {
                    s_ch = s.substring(3, 4);
                    s_val = s.substring(5, 6);
                } else if (s.length() == 7) {
                    s_ch = s.substring(3, 5);
                    s_val = s.substring(6, 7);
                }
                if ("1".equals(s_val)) {
                    tamper.add(s_ch);
                }
            } else if (s.contains("LC")) { // Line Cross
                String s_ch = "";
                String s_val = "";
                if (s.length() == 6) {
                    s_ch = s.substring(3, 4);
                    s_val = s.substring(5, 6);
                } else if (s.length() == 7) {
                    s_ch = s.substring(3, 5);
                    s_val = s.substring(6, 7);
                }
                if ("1".equals(s_val)) {
                    lineCross.add(s_ch);
                }
            } else if (s.contains("BH")) { // Body Heat
                String s_ch = "";
                String s_val = "";
                if (s.length() == 6) {
                    s_ch = s.substring(3, 4);
                    s_val = s.substring(5, 6);
                } else if (s.length() == 7) {
                    s_ch = s.substring(3, 5);
                    s_val = s.substring(6, 7);
                }
                if ("1".equals(s_val)) {
                   bodyTemp.add(s_ch);
                }
            } else if (s.contains("FH")) { // Flame
                String s_ch = "";
                String s_val = "";
                if (s.length() == 6) {
                    s_ch = s.substring(3, 4);
                    s_val = s.substring(5, 6);
                } else if (s.length() == 7) {
                    s_ch = s.substring(3, 5);
                    s_val = s.substring(6, 7);
                }
                if ("1".equals(s_val)) {
                   flame.add(s_ch);
                }
            }
        }

        // Off-state entries count as a change, so a packet reporting only sensors going off still
        // returns 0. With every list empty, the result is -3.
        boolean bChangeFlag = false;
        if (videoLoss.size() != 0
                || motion.size() != 0
                || sensor.size() != 0
                || sensor_N.size() != 0 
                || sensor_N_off.size() != 0 
                || sensor_off.size() != 0 
                || fire.size() != 0 
                || pir.size()!= 0
                || systemRestart.size() != 0
                || systemDown.size() != 0
                || diskTemp.size() != 0
                || diskError.size() != 0
                || tamper.size() != 0
                || lineCross.size() != 0
                || bodyTemp.size() != 0
                || flame.size() != 0) {
            bChangeFlag = true;
        } 
        
        if(alarm.size() != 0) {
        	bChangeFlag = true;
        }
        
        if (bChangeFlag == false) {
        	return -3;
        }
        
        parseFlag = true;
        return 0;
    }

    /**
     * Returns true when the list for the given code has at least one entry. An unknown code or an
     * empty list falls out of the switch to false.
     */
    public boolean isEvent(int type) {
        boolean flag = true;
        switch (type) {
            case EVENT_TYPE_VIDEO_LOSS:
                if (videoLoss.size() > 0) return flag;
                else break;
            case EVENT_TYPE_MOTION:
                if (motion.size() > 0) return flag;
                else break;
            case EVENT_TYPE_SENSOR:
                if (sensor.size() > 0) return flag;
                else break;
            case EVENT_TYPE_SENSOR_OFF:
                if(sensor_off.size() > 0) return flag;
                else break;
            case EVENT_TYPE_SENSOR_N:
                if (sensor_N.size() > 0) return flag;
                else break;
            case EVENT_TYPE_SENSOR_N_OFF:
            	if(sensor_N_off.size() > 0) return flag;
            	else break;
            case EVENT_TYPE_ALARM:
                if (alarm.size() > 0) return flag;
                else break;
            case EVENT_TYPE_FIRE:
                if (fire.size() > 0) return flag;
                else break;
            case EVENT_TYPE_PIR:
                if (pir.size() > 0) return flag;
                else break;
            case EVENT_TYPE_SYSTEM_RESTART:
                if(systemRestart.size() > 0) return flag;
                else break;
            case EVENT_TYPE_SYSTEM_DOWN:
                if(systemDown.size() > 0) return flag;
                else break;
            case EVENT_TYPE_DISK_TEMP:
                if(diskTemp.size() > 0) return flag;
                else break;
            case EVENT_TYPE_DISK_ERROR:
                if(diskError.size() > 0) return flag;
                else break;
            case EVENT_TYPE_TAMPER:
                if(tamper.size() > 0) return flag;
                else break;
            case EVENT_TYPE_LINE_CROSS:
                if(lineCross.size() > 0) return flag;
                else break;
            case EVENT_TYPE_BODY_TEMP:
                if(bodyTemp.size() > 0) return flag;
                else break;
            case EVENT_TYPE_FLAME:
                if(flame.size() > 0) return flag;
                else break;
        }
        return false;
    }

    /**
     * Picks one code by fixed priority: video loss, motion, sensor, sensor N, alarm, sensor N off,
     * sensor off, fire. A packet with both motion and fire entries returns 1. Codes 8 to 16 are
     * never returned, and the result is -1 when none of these eight lists has entries.
     */
    public int GetEvent() {
        if (videoLoss.size() > 0) {
            return EVENT_TYPE_VIDEO_LOSS;
        } else if (motion.size() > 0)  {
            return EVENT_TYPE_MOTION;
        } else if (sensor.size() > 0) {
            return EVENT_TYPE_SENSOR;
        } else if (sensor_N.size() > 0) {
            return EVENT_TYPE_SENSOR_N;
        } else if (alarm.size() > 0) {
            return EVENT_TYPE_ALARM;
        } else if(sensor_N_off.size() > 0) {
        	return EVENT_TYPE_SENSOR_N_OFF;
        } else if(sensor_off.size() > 0) {
        	return EVENT_TYPE_SENSOR_OFF;
        } else if(fire.size() > 0) {
            return EVENT_TYPE_FIRE;
        }

        return -1;
    }

    /**
     * The getters hand back the instance's own lists, so changes a caller makes show up in later
     * isEvent and GetEvent results.
     */
    public ArrayList<String> getMotion() {
        return motion;
    }

    public ArrayList<String> getSensor() {
        return sensor;
    }

    public ArrayList<String> getSensor_N() {
        return sensor_N;
    }
    
    public ArrayList<String> getSensorOff() {
    	return sensor_off;
    }
    
    public ArrayList<String> getSensor_N_Off() {
    	return sensor_N_off;
    }
    
    public ArrayList<String> getAlarm() {
        return alarm;
    }

    public ArrayList<String> getVideoLoss() {
        return videoLoss;
    }

    public ArrayList<String> getFire() {
        return fire;
    }
    
    public ArrayList<String> getPir() {
        return pir;
    }

    public ArrayList<String> getSystemRestart() {
        return systemRestart;
    }

    public ArrayList<String> getSystemDown() {
        return systemDown;
    }

    public ArrayList<String> getDiskTemp() {
        return diskTemp;
    }

    public ArrayList<String> getDiskError() {
        return diskError;
    }

    public ArrayList<String> getTamper() {
        return tamper;
    }

    public ArrayList<String> getLineCross() {
        return lineCross;
    }

    public ArrayList<String> getBodyTemp() {
        return bodyTemp;
    }

    public ArrayList<String> getFlame() {
        return flame;
    }

    /**
     * Builds a string of the form yyyy-mm-dd hh:mm:ss.000 from the first 14 characters of the time
     * field. Timestamp.valueOf parses it in the default time zone, and its epoch milliseconds are
     * returned. An empty time gives 0. Fewer than 14 characters throws
     * StringIndexOutOfBoundsException, and non-digits make valueOf throw IllegalArgumentException.
     */
    public long getEventTimeConverter() {
        Timestamp ts;
        String strTime = time;
        if ("".equals(time))
            return 0;
        else {
            strTime = strTime.substring(0, 4) + "-" + strTime.substring(4, 6) + "-" + strTime.substring(6, 8) + " " +
                    strTime.substring(8, 10) + ":" + strTime.substring(10, 12) + ":" + strTime.substring(12, 14) + "." + "000";

            System.out.println(strTime);

            ts = Timestamp.valueOf(strTime);
            return ts.getTime();
        }
    }

    /**
     * Returns the raw header text, or an empty string when no T: field was found.
     */
    public String getEventTime() {
        return time;
    }
}
