/*
 * Static helpers that fetch the Vibrator system service from an activity and start either one
 * timed vibration or a pattern.
 */
package com.main.assistant.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibrationUtils {

    /**
     *
     * 产生震动效果，指定了震动时长
     *
     * @param activity
     * @param milliseconds 单位都为毫秒
     */
    public static void vibrate2(Activity activity,long milliseconds) {
        Vibrator vibrator = (Vibrator) activity
                .getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /**
     *
     * @param activity
     * @param pattern
     *            自定义震动模式 数组中数字的含义依次是[静止时长，震动时长，静止时长，震动时长。。。]时长的单位是毫秒
     * @param isRepeat
     *            是否重复震动,是则从下标1开始重复,否则不重复
     */
    public static void vibratePattern(Activity activity, long[] pattern,
                                      boolean isRepeat) {
        Vibrator vibrator = (Vibrator) activity
                .getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat index of 1 replays the pattern from its second entry until the vibration is
        // cancelled, while -1 plays it once.
        vibrator.vibrate(pattern, isRepeat ? 1 : -1);
    }
}
