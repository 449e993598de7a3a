/*
 * Shows toasts through one shared Toast built from LoadingDialog.getAppContext(). The post methods
 * queue the work onto the main looper, so any thread may call them; the show methods run at once
 * and must be called on the main thread. Every path ends in showToast, which reuses the toast by
 * replacing its text and duration. When cancelPrevious is set, it cancels the toast first so that
 * a new one is created.
 */
package com.main.assistant.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.main.assistant.ui.feng.dialog.LoadingDialog;

public class ToastUtils {
    /**
     * The single toast reused across calls; it is null until the first show and again after
     * cancelToast.
     */
    private static Toast toast;
    /**
     * When true, each show cancels the visible toast and builds a new one instead of updating it
     * in place.
     */
    private static boolean cancelPrevious;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
        // Throwing also blocks construction through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void setCancelPrevious(boolean enable) {
        cancelPrevious = enable;
    }

    public static void postShort(final CharSequence text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(text, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void postShortRes(final @StringRes int resId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showResource(resId, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * String.format runs later on the main thread, so a mismatch between format and arguments
     * throws there, not in the caller.
     */
    public static void postShortFormatRes(final @StringRes int resId, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showResourceFormat(resId, Toast.LENGTH_SHORT, args);
            }
        });
    }

    public static void postShortFormat(final String format, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showFormatted(format, Toast.LENGTH_SHORT, args);
            }
        });
    }

    public static void postLong(final CharSequence text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(text, Toast.LENGTH_LONG);
            }
        });
    }

    public static void postLongRes(final @StringRes int resId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showResource(resId, Toast.LENGTH_LONG);
            }
        });
    }

    public static void postLongFormatRes(final @StringRes int resId, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showResourceFormat(resId, Toast.LENGTH_LONG, args);
            }
        });
    }

    public static void postLongFormat(final String format, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showFormatted(format, Toast.LENGTH_LONG, args);
            }
        });
    }

    public static void showShort(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showShortRes(@StringRes int resId) {
        showResource(resId, Toast.LENGTH_SHORT);
    }

    public static void showShortFormatRes(@StringRes int resId, Object... args) {
        showResourceFormat(resId, Toast.LENGTH_SHORT, args);
    }

    public static void showShortFormat(String format, Object... args) {
        showFormatted(format, Toast.LENGTH_SHORT, args);
    }

    public static void showLong(CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public static void showLongRes(@StringRes int resId) {
        showResource(resId, Toast.LENGTH_LONG);
    }

    public static void showLongFormatRes(@StringRes int resId, Object... args) {
        showResourceFormat(resId, Toast.LENGTH_LONG, args);
    }

    public static void showLongFormat(String format, Object... args) {
        showFormatted(format, Toast.LENGTH_LONG, args);
    }

    private static void showResource(@StringRes int resId, int duration) {
        // getText keeps styled text, but toString drops the styling before display.
        showToast(LoadingDialog.getAppContext().getResources().getText(resId).toString(), duration);
    }

    private static void showResourceFormat(@StringRes int resId, int duration, Object... args) {
        // getString is used here because String.format needs a plain format string.
        String format = LoadingDialog.getAppContext().getResources().getString(resId);
        showToast(String.format(format, args), duration);
    }

    private static void showFormatted(String format, int duration, Object... args) {
        showToast(String.format(format, args), duration);
    }

    private static void showToast(CharSequence text, int duration) {
        // Cancelling sets toast to null, so the branch below then creates a fresh Toast.
        if (cancelPrevious) {
            cancelToast();
        }

        if (toast == null) {
            toast = Toast.makeText(LoadingDialog.getAppContext(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }

        toast.show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            // Clearing the reference makes the next show build a new Toast rather than reuse the
            // cancelled one.
            toast = null;
        }
    }
}
