/*
 * Shared constants: image size suffixes, string keys for stored values, four image type codes,
 * client keys, and a fixed city id with coordinates. Requests uses DEVICE_ID and DEVICE_TOKEN as
 * its shared-preferences keys.
 */
package com.jalrotor.anb.common;

public interface Configs {
    /**
     * IC_MAX_IMG, BROKER_IC_160px and HOUSE_IMG_160PX all hold the same suffix, yet they are
     * separate constants, so editing one leaves the others unchanged.
     */
    public static final String HOUSE_IMG_750PX = "_750_500";
    public static final String IC_MAX_IMG= "_160_160";
    /**
     * 中介icon头像1:1 160
     */
    public static final String BROKER_IC_160px = "_160_160";

    /**
     * Renaming this key makes Requests find no stored id and generate and save a fresh one.
     */
    public static final String DEVICE_ID = "deviceId";
    public static final String DEVICE_TOKEN = "deviceToken";

    public static final String BROKER_IC_IMG_1242px = "_1242_828";

    public static final String HOUSE_IMG_264PX = "_264_176";
    public static final String HOUSE_IMG_160PX = "_160_160";
    public static final String HOUSE_IMG_750750PX = "_750_750";

    //用户头像   1：1 086  128
    public static final String USER_IMG_86px = "_86_86";
    public static final String USER_IMG_128px = "_128_128";
    public static final String USER_IMG_140px = "_140_140";
    public final static String RUNNINGENVIRONMENT = "RunningEnvironment";
    public final static String SEARCH_HISTORY = "searchHistory";
    public final static String NEW_SEARCH_HISTORY = "newsearchHistory";
    public final static String FILE_URL = "fileUrl";
    public final static String IMAGE_URL = "imageUrl";
    public final static String BROKERINFOR = "brokerInfor";
    public final static String SEARCH_INFOR = "searchInfor";
    public static final String MODEL = "model";
    public static final String PHONE = "phone";
    public static final String OBJECT = "object";

    /**
     * Codes 1 to 4 are distinct, so one int can select among the four image kinds.
     */
    public final static int HOUSE_IMG = 1;
    public final static int BROKER_BG_IMG = 2;
    public final static int USER_IMG = 3;
    public final static int BROKER_IC_IMG = 4;

    //微信
    public static final String WX_APPID = "YOUR_WX_APPID";
    //客户端私有key
    public final static String PRIVATE_KEY = "YOUR_PRIVATE_KEY";

    public static final Integer SH_CITY_ID = 31010000;
    public static final double latitude = 31.2376606715;
    public static final double longitude= 121.4791762225;

    public static final String LOGIN_RESPONSES = "loginResponses";
}
