/*
 * Pins down how VersionUpdater compares dotted version strings, and which of two dialogs
 * checkForUpdate shows depending on whether the first version given is newer than the second.
 */
package com.main.assistant.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;

/** The version rule that decides the forced update at start and the update offer in AboutUs. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdaterTest {

    @Test
    public void comparesSegmentsNumericallyAndLongerWinsOnTies() {
        // Segments compare as numbers, so 1.10 is newer than 1.9. When all shared segments are
        // equal, the version with more segments wins, even if the extra segment is 0, so 1.0 beats
        // 1. Results are -1, 0 or 1.
        assertEquals(-1, VersionUpdater.compareVersions("1.45", "1.46"));
        assertEquals(1, VersionUpdater.compareVersions("1.10", "1.9"));
        assertEquals(0, VersionUpdater.compareVersions("1.45", "1.45"));
        assertEquals(-1, VersionUpdater.compareVersions("1.2", "1.2.1"));
        assertEquals(1, VersionUpdater.compareVersions("1.0", "1"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyVersionIsRejected() {
        // An empty version throws IllegalArgumentException, while a segment containing letters,
        // such as 1.4a, fails number parsing with NumberFormatException.
        VersionUpdater.compareVersions("", "1.45");
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericSegmentIsRejected() {
        VersionUpdater.compareVersions("1.4a", "1.45");
    }

    @Test
    public void newerServerVersionOffersDownloadThroughUploadApkService() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The first version is the server's and the second is the installed one.
        VersionUpdater.checkForUpdate("1.46", "1.45", "http://example.invalid/a.apk", activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("最新版本为1.46是否要更新？", message.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button click posted before the started service is read.
        ShadowLooper.idleMainLooper();
        // The download starts as UploadApkService, carrying the url and the newer version as
        // extras.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(UploadApkService.class.getName(), started.getComponent().getClassName());
        assertEquals("http://example.invalid/a.apk", started.getStringExtra("url"));
        assertEquals("1.46", started.getStringExtra("version"));
    }

    @Test
    public void sameOrOlderServerVersionSaysUpToDate() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        VersionUpdater.checkForUpdate("1.45", "1.45", "http://example.invalid/a.apk", activity);
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals("已是最新版本", message.getText().toString());
        // An up-to-date answer starts no service.
        assertTrue(shadowOf(activity).getNextStartedService() == null);
    }
}
