/*
 * Holds app-wide constants: intent extra keys and their values, type codes, and server URLs. The
 * URLs are fixed when the class is first loaded, from a host that the yahu.server system property
 * can override.
 */
package com.example.yahu.utils;

public class Constant {

    //当前分支apk名称
    public static final String APK_FILE = "yahu.apk";

    //前缀
    public static final String PREFIX = "yahuPatient";

    //主页
    public static final String SUCCESS = "success";

    /**
     * Extra key and the two values that tell an appointment screen whether it books by doctor or
     * by department.
     */
    public static final String HOSPITAL_DPT = "hospital_dpt";
    public static final String APPOINT_TYPE = "appoint_type";
    public static final String APPOINT_TYPE_DOCTOR = "doctor_appoint";
    public static final String APPOINT_TYPE_DEPARTMENT = "department_appoint";

    public static final String IN_FROM_HOME = "from_home_in";
    public static final String IN_FROM_MY = "from_my_in";

    public static final String SAVE_MEA_TYPE = "measure";
    public static final String SAVE_MED_TYPE = "medicine";

    public static final String LOGIN_PWD = "pwd_type";

    //桌面提醒
    public static final String IN_DOCTOR_TYPE = "in_doctor_type";

    public static final String MEASURE_TYPE = "measure_type";
    /**
     * Custom broadcast action for scheduled reminders; the two keys after it name extras carried
     * alongside it.
     */
    public static final String ALARM_ACTION = "yahu.action.ACTION_SCHEDULE_ARRIVED";
    public static final String ALARM_ACTION_TYPE = "action_type";
    public static final String ALARM_DATA_TYPE = "data_type";


    public static final String WEBSOCKET_URL;
    public static final String SERVER_URL;
    public static final String DOWNLOAD_URL_PREFIX;
    /**
     * Not final, but it is read only once, in the static block, which takes the system property
     * yahu.server (host:port) when it is set. Assigning IP later leaves the three URLs below unchanged.
     */
    public static String IP = "api.clinic-portal.example";

    static {
        IP = System.getProperty("yahu.server", IP);
        DOWNLOAD_URL_PREFIX = "https://" + IP;
        WEBSOCKET_URL = "wss://" + IP + "/server-ws/yahoo/";
        SERVER_URL = "https://" + IP + "/server-api/yahoo/";
    }

    /**
     * Integer codes 1 to 5 for measurement types; stored values must keep these numbers to stay
     * comparable.
     */
    public final static int TYPE_TEMP = 1;
    public final static int TYPE_BP = 2;
    public final static int TYPE_BG_BEFORE = 3;
    public final static int TYPE_BG_AFTER = 4;
    public final static int TYPE_BG = 5;

    /**
     * Two distinct integer codes, with TREAT_ACTIVE = 2 and MEETING_ACTIVE = 1.
     */
    public static final int TREAT_ACTIVE = 2;
    public static final int MEETING_ACTIVE = 1;

    //登录
    public static final String LOGIN_PROTOCOL = "login_protocol";
    public static final String LOGIN_MODIFY = "modify_pwd";
    public static final String LOGIN_FORGET = "forget_pwd";
    /**
     * Values put under the LOGIN_PROTOCOL key to choose which protocol text the viewer shows, as
     * the settings screen does.
     */
    public static final String LOGIN_PROTOCOL_1 = "protocol1";
    public static final String LOGIN_PROTOCOL_2 = "protocol2";

    //头像
    public static final String USER_ICON = "myIcon.bmp";
}
