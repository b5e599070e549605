package com.jalsarex.lily.utils.sharePre;

import android.content.Context;

import com.jalsarex.lily.manager.LilyApp;

public class ConfigUtils {

    //保存的文件名称
    private static final String FILE_NAME_USER_INFO = "user_info";

    private static final SPUtils UTILS = new SPUtils(LilyApp.getContext(), FILE_NAME_USER_INFO);

    /*用户名和密码记住密码的标志*/
    private final static String TAG_PWD = "pwd";
    private final static String TAG_USERNAME = "userName";
    private final static String TAG_IS_AUTO_SAVE_PWD = "isSavePwd";

    /*是否第一次显示的标志*/
    private final static String TAG_IS_FIRST = "versionCode";
    /*用户是否对应用登陆操作得标志*/
    private final static String TAG_IS_USER_LOGIN = "isLogin";
    /*用户是否在wifi环境下可播放视频标志*/
    private final static String TAG_IS_WIFI_PLAY = "isWifiPlay";
    /*用户是否在wifi环境下自动下载视频标志*/
    private final static String TAG_IS_DOWN_LOAD_AUTO = "isDownload";
    /*用户是否启动课程表标志*/
    private final static String TAG_IS_CLASS_CLOCK = "isClass";
    /*用户是否启动软件消息推送提示标志*/
    private final static String TAG_IS_MESSAGE_CLOCK = "isMessage";
    /*用户名唯一标志*/
    private final static String TAG_UID = "uid";
    /*中文名*/
    private final static String TAG_CNAME = "cnname";


    /**
     * 设置密码
     *
     * @param context
     * @param pwdStr
     */
    public static void setPwd(Context context, String pwdStr) {
        UTILS.setValue(TAG_PWD, pwdStr);
    }

    /**
     * 获得密码
     *
     * @param context
     */
    public static String getPwd(Context context) {
        return UTILS.getValue(TAG_PWD, "");
    }

    /**
     * 设置用户名
     *
     * @param context
     * @param acount
     */
    public static void setAcount(Context context, String acount) {
        UTILS.setValue(TAG_USERNAME, acount);
    }

    /**
     * 获得用户名
     *
     * @param context
     */
    public static String getAcount(Context context) {
        return UTILS.getValue(TAG_USERNAME, "");
    }

    /**
     * 设置是否记住密码
     *
     * @param context
     * @param isSavePwd
     */
    public static void setIsSavePwd(Context context, boolean isSavePwd) {
        UTILS.setValue(TAG_IS_AUTO_SAVE_PWD, isSavePwd);
    }

    /**
     * 获得是否记住密码
     *
     * @param context
     * @return TRUE:记住密码
     */
    public static boolean getIsSavePwd(Context context) {
        return UTILS.getValue(TAG_IS_AUTO_SAVE_PWD, true);
    }

    /**
     * 设置获取是否是第一次显示
     *
     * @param context
     * @param versionCode
     * @param isFirst
     */
    public static void setIsFirst(Context context, int versionCode, boolean isFirst) {
        UTILS.setValue(TAG_IS_FIRST + "_" + versionCode, isFirst);
    }

    public static boolean getIsFirst(Context context, int versionCode) {
        return UTILS.getValue(TAG_IS_FIRST + "_" + versionCode, true);
    }

    /**
     * 设置用户是否已经登陆
     *
     * @param context
     * @param isUserLogin
     */
    public static void setUserLogin(Context context, boolean isUserLogin) {
        UTILS.setValue(TAG_IS_USER_LOGIN, isUserLogin);
    }

    /**
     * 获取用户是否已经登陆
     *
     * @param context
     */
    public static boolean getUserLogin(Context context) {
        return UTILS.getValue(TAG_IS_USER_LOGIN, false);
    }

    /**
     * 设置手机在Wifi环境下是否可播放视频
     *
     * @param context
     * @param isWifiPlay
     */
    public static void setWifiPlay(Context context, boolean isWifiPlay) {
        UTILS.setValue(TAG_IS_WIFI_PLAY, isWifiPlay);
    }

    /**
     * 获取手机在Wifi环境下是否可播放允许视频播放操作标志
     *
     * @param context
     */
    public static boolean getWifiPlay(Context context) {
        return UTILS.getValue(TAG_IS_WIFI_PLAY, true);
    }

    /**
     * 设置手机在wifi环境下是否自动更新或下载视频
     *
     * @param context
     * @param isWifiAuto
     */
    public static void setAutoDownLoad(Context context, boolean isWifiAuto) {
        UTILS.setValue(TAG_IS_DOWN_LOAD_AUTO, isWifiAuto);
    }

    /**
     * 获取手机在wifi环境下是否自动更新或下载视频
     *
     * @param context
     */
    public static boolean getAutoDownLoad(Context context) {
        return UTILS.getValue(TAG_IS_DOWN_LOAD_AUTO, true);
    }

    /**
     * 设置用户是否启动课程表
     *
     * @param context
     * @param isClassClock true 启动
     */
    public static void setClassClock(Context context, boolean isClassClock) {
        UTILS.setValue(TAG_IS_CLASS_CLOCK, isClassClock);
    }

    /**
     * 获取用户是否启动课程表
     *
     * @param context
     * @return true 启动
     */
    public static boolean getClassClock(Context context) {
        return UTILS.getValue(TAG_IS_CLASS_CLOCK, false);
    }

    /**
     * 设置是否开放消息推送
     *
     * @param context
     * @param isMsg
     */
    public static void setIsMsg(Context context, boolean isMsg) {
        UTILS.setValue(TAG_IS_MESSAGE_CLOCK, isMsg);
    }

    /**
     * 获取是否设置消息推送
     *
     * @param context
     */
    public static boolean getIsMsg(Context context) {
        return UTILS.getValue(TAG_IS_MESSAGE_CLOCK, true);
    }

    /**
     * 设置唯一识别号
     *
     * @param context
     * @param uidStr
     */
    public static void setUID(Context context, String uidStr) {
        UTILS.setValue(TAG_UID, uidStr);
    }

    /**
     * 获取唯一识别号
     *
     * @param context
     */
    public static String getUID(Context context) {
        return UTILS.getValue(TAG_UID, "");
    }

    /**
     * 设置中文名
     *
     * @param context
     * @param cname
     */
    public static void setCName(Context context, String cname) {
        UTILS.setValue(TAG_CNAME, cname);
    }

    /**
     * 获取中文名
     *
     * @param context
     */
    public static String getCName(Context context) {
        return UTILS.getValue(TAG_CNAME, "");
    }


    public static void clearData(Context context) {
        UTILS.clear();
    }

}
