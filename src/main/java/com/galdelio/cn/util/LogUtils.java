/*
 * Forwards info messages to Android's Log under the given tag.
 */
package com.galdelio.cn.util;

import android.util.Log;

public class LogUtils {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
