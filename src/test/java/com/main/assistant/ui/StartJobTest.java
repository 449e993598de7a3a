/*
 * Exercises the splash screen against a local backend seeded per test, covering four outcomes: the
 * update prompt and APK download, the areas file download followed by login, the start-page ad
 * shown to a saved user, and the fallback to main or login screens. Each test calls start to seed
 * the backend's edition, files and start-page rows. It then prepares any saved profile in
 * SessionPrefs before building StartActivity, because the splash reads both when it is created.
 * The backend is shared through a field and stopped after every test.
 */
package com.main.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.main.assistant.R;
import com.main.assistant.app.MyApplication;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.UploadApkService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.Backend;

/** The splash checks the version, fetches the areas file and the start-page ad, then moves on. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    private static final String AREAS = "[{\\\"province\\\":\\\"天津\\\",\\\"n\\\":[{\\\"city\\\":\\\"天津\\\",\\\"district\\\":[\\\"南开区\\\"]}]}]";
    /**
     * Only start assigns this field, so every test must call start before stopBackend runs.
     */
    private Backend backend;

    /**
     * startPages is inserted raw between the array brackets, so an empty string seeds an empty
     * start_page array.
     */
    private void start(String edition, String startPages) {
        backend = Backend.start("""
                {"edition": [{"value": "%s"}],
                 "files": [{"name": "app.apk", "content": "apk 1.46"}, {"name": "areas.json", "content": "%s"}],
                 "start_page": [%s]}
                """.formatted(edition, AREAS, startPages));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void newerForcedVersionAsksToUpdateAndDownloadsTheApk() throws Exception {
        start("1.46|http://www.portal.example/files/app.apk|1|0|", "");
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The version check runs in the background, so the dialog is read only once it exists.
        BackendWait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有重大更新，请您更新！", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so work posted by the click handler runs before the started
        // service is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(splash).getNextStartedService();
        assertEquals(UploadApkService.class.getName(), download.getComponent().getClassName());
        // Robolectric records started services without running them, so the download service is
        // created and started by hand with the captured intent.
        Robolectric.buildService(UploadApkService.class, download).create().startCommand(0, 1);
        // A one-slot array lets the lambda store the intent, since a captured local must be
        // effectively final.
        Intent[] install = new Intent[1];
        BackendWait.until(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The installed file must hold exactly the content seeded for app.apk, which proves the
        // download wrote what the backend served.
        assertEquals("apk 1.46", new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void sameVersionFetchesTheAreasFileAndOpensLogin() throws Exception {
        start("1.45|http://www.portal.example/files/app.apk|1|1|http://www.portal.example/files/areas.json", "");
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The login screen opens before the download necessarily finishes, so the file check waits
        // separately.
        assertEquals(C_login.class.getName(), BackendWait.nextStarted(splash).getComponent().getClassName());
        File areas = new File(Environment.getExternalStorageDirectory(), "Android/data/com.main.assistant/areas.json");
        BackendWait.until(areas::exists);
        assertEquals(AREAS.replace("\\", ""), new String(Files.readAllBytes(areas.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void savedUserSeesTheForcedAdOfTheirCityAndKeepsTheBanners() {
        start("1.45|http://www.portal.example/files/app.apk|0|0|", """
                {"stpge_id": "1", "stpge_img": "http://www.portal.example/files/ad.png", "stpge_url": "http://www.portal.example/files/ad.html",
                 "stpge_city": "天津", "stpge_sDate": "2017-01-01", "stpge_eDate": "2099-12-31", "stpge_type": "1", "stpge_isForce": "1"},
                {"stpge_id": "2", "stpge_img": "http://www.portal.example/files/b.png", "stpge_url": "", "stpge_city": "天津",
                 "stpge_sDate": "", "stpge_eDate": "", "stpge_type": "2", "stpge_isForce": "0"},
                {"stpge_id": "3", "stpge_img": "http://www.portal.example/files/old.png", "stpge_url": "", "stpge_city": "天津",
                 "stpge_sDate": "2016-01-01", "stpge_eDate": "2016-12-31", "stpge_type": "2", "stpge_isForce": "0"}
                """);
        saveUser("天津");
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Of the three rows, only id 1 is shown. It is type 1, matches the saved city and its
        // dates cover now. Row 3 has expired, so the kept banner list holds only id 2.
        Intent ad = BackendWait.nextStarted(splash);
        assertEquals(NewActivityImage.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://www.portal.example/files/ad.png", ad.getStringExtra("imgUrl"));
        assertEquals(1, MyApplication.getInstance().getStartPageActivities().size());
        assertEquals("2", MyApplication.getInstance().getStartPageActivities().get(0).getStpge_id());

        NewActivityImage image = Robolectric.buildActivity(NewActivityImage.class, ad).setup().get();
        // Pressing btn_tiaoguo must lead on to C_main.
        image.findViewById(R.id.btn_tiaoguo).performClick();
        assertEquals(C_main.class.getName(), shadowOf(image).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAnAdOrAnEditionTheSplashStillMovesOn() {
        // The only ad targets a different city from the saved one, so no ad opens and the splash
        // goes straight to C_main.
        start("1.45|http://www.portal.example/files/app.apk|0|0|", """
                {"stpge_id": "1", "stpge_img": "x.png", "stpge_url": "", "stpge_city": "北京", "stpge_sDate": "", "stpge_eDate": "",
                 "stpge_type": "1", "stpge_isForce": "1"}
                """);
        saveUser("天津");
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(C_main.class.getName(), BackendWait.nextStarted(splash).getComponent().getClassName());

        // Saves a profile using you_ke_cid as its id; the splash must still open C_main and record
        // the changed community id checked below.
        SessionPrefs.saveUserProfile(splash, "游客", "123456", splash.getString(R.string.you_ke_cid), "", "", "天津", "110", "", "", "1", "", "", "");
        splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(C_main.class.getName(), BackendWait.nextStarted(splash).getComponent().getClassName());
        assertEquals("40577", SessionPrefs.getChangedCommunityId(splash));

        // Emptying the edition table and nulling every profile field sends the splash to login
        // even with no version data.
        backend.db().rows("edition").clear();
        SessionPrefs.saveUserProfile(splash, null, null, null, null, null, null, null, null, null, null, null, null, null);
        splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(C_login.class.getName(), BackendWait.nextStarted(splash).getComponent().getClassName());
    }

    /**
     * Writes a logged-in profile before the activity is built; the city decides which start-page
     * rows match.
     */
    private static void saveUser(String city) {
        SessionPrefs.saveUserProfile(RuntimeEnvironment.getApplication(), "zhangwei", "abc123", "3701", "", "zhangwei", city, "110",
                "13812345678", "张伟", "1", "", "", "张伟");
    }
}
