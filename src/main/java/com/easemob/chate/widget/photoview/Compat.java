/*
 * Posts a runnable to a view about one 60 fps frame later.
 */
package com.easemob.chate.widget.photoview;

import android.view.View;

public class Compat {

    /**
     * Integer division: 1000 / 60 gives 16 ms, not 16.67.
     */
    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
    }
}
