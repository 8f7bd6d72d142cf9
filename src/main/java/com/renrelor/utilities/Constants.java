/*
 * Shared constants. They cover the button types read by CommonDialog, the int flags DropDownAdp
 * switches on, date-format patterns, string keys, and role codes kept as strings.
 */
package com.renrelor.utilities;

/**
 * This class maintain a constants and keys
 */
public class Constants {

    /**
     * Compared by value in CommonDialog.setButtons, so the three strings must stay distinct.
     */
    public static final String OK = "ok";
    public static final String YES = "yes";
    public static final String TRY_AGAIN = "try_again";

    //ENUM
    public static final int INCIDENT_TYPE = 1;
    /**
     * INCIDENT_TYPE to INCIDENT_SUBCATEGORY_TYPE (1-4) and CLIENT to AGENTS (5-9) are cases of the
     * same switch in DropDownAdp. Every value must stay distinct there, and 0 is also taken as a
     * case.
     */
    public static final int INCIDENT_CATEGORY = 2;
    public static final int INCIDENT_SUBCATEGORY = 3;
    public static final int INCIDENT_SUBCATEGORY_TYPE = 4;

    //Values
    public static final String SUCCESS = "Success";
    /**
     * Date patterns use SimpleDateFormat letters. HH is a 0-23 hour, while hh is 1-12 and pairs
     * with the a marker (AM/PM). In SERVER_DATE_TIME2, XXX reads or writes an ISO offset such as
     * +05:30 or Z.
     */
    public static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String SERVER_DATE_TIME2 = "yyyy-MM-dd'T'HH:mm:ssXXX";
    public static final String SERVER_DATE = "yyyy-MM-dd";
    public static final String SHOW_DATE_TIME = "dd MMM, yyyy hh:mm a";
    public static final String SHOW_DATE_TIME2 = "dd MMM, yyyy HH:mm:ss";
    public static final String SHOW_DATE_TIME24 = "dd MMM, yyyy HH:mm";
    public static final String SHOW_DATE = "dd-MMM-yyyy";
    public static final String SHOW_DATE2 = "dd MMM, yyyy";
    public static final String SHOW_TIME_DATE = "hh:mm a dd MMM, yyyy";
    public static final String SHOW_TIME = "hh:mm a";

    /**
     * Key names. The literal string is what gets stored or looked up, so changing a value stops it
     * matching data saved under the old one.
     */
    public static final String PINID = "punchInId";
    public static final String CITY = "city";
    public static final String COUNTRY = "country";
    public static final String DAILY_INSPECTION = "daily_inspection";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String ROLE = "role";
    public static final String P_IN_OUT = "punch_in_out";
    public static final String EMP_ID = "emp_id";
    public static final String MAINTENANCE = "maintenance";
    public static final String DATE_OD_BIRTH = "date_od_birth";
    public static final String EMAIL = "email";
    public static final String GENDER = "gender";
    public static final String GAS_READING = "gas_reading";
    public static final String ID = "id";
    public static final String METER_READING = "meter_reading";
    public static final String MOBILE = "mobile";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String REPORT_ID = "report_id";

    /**
     * Role codes are strings, so a caller must compare them with equals rather than as numbers.
     */
    public static final String ROLE_ADMIN = "32";
    public static final String ROLE_SUPERVISOR = "21";
    public static final String ROLE_NORMAL = "22";
    public static final String ROLE_SUPER_ADMIN = "33";
    public static final String IS_LOGIN = "is_login";
    public static final String AUTH_TOKEN = "auth_token";
    public static final String USERNAME = "username";
    public static final String IS_REMEMBER = "is_remember";
    public static final String REMEMBER_EMAIL = "remember_email";
    public static final String REMEMBER_PASSWORD = "remember_password";
    /**
     * DropDownAdp stores the tapped item in the Bundle under this key.
     */
    public static final String DATA = "data";

    //Drop Down constants
    public static final int CLIENT = 5;
    /**
     * The SITE, EMPLOYEE, PRERATE and AGENTS flags each select the list DropDownAdp reads for its
     * rows and clicks.
     */
    public static final int SITE = 6;
    public static final int EMPLOYEE = 7;
    public static final int PRERATE = 8;
    public static final int AGENTS = 9;
}
