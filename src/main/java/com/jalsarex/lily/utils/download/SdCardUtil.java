/*
 * Reports whether external storage is mounted by comparing the Environment state with
 * MEDIA_MOUNTED.
 */
package com.jalsarex.lily.utils.download;

import android.os.Environment;

/** * Function: SD卡工具类  */
public class SdCardUtil {
    public static boolean isHasSDCard() {
        // 判断是否有SDCard
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

}
