/*
 * Declares a static postOnAnimation(View, Runnable) entry point marked for the Jelly Bean API
 * level.
 */
package com.easemob.chate.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
    }
}
