/*
 * Downloads an APK named from the "version" extra to external storage, reports progress in a
 * status-bar notification, and opens the package installer when done. onStartCommand stores the
 * URL and file name, then startDownload sets saveDirectory and shows the notification before
 * starting a worker thread that streams the file and a Timer that polls once a second. The threads
 * share only downloadState and progressPercent: the worker writes them, and the timer reads them
 * to refresh the bar, or to show the final notification, launch installation and cancel itself.
 */
package com.main.assistant.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.main.assistant.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateService extends Service {
    /**
     * All notifications use this id, so each notify replaces the previous one.
     */
    static final int NOTIFICATION_ID = 0;
    private String version;
    private int progressPercent;
    private int bytesRead = 0;
    /**
     * Replaced by the server's Content-Length before any progress is computed.
     */
    private int contentLength = 1;
    private int totalBytesRead = 0;
    private File downloadedFile;
    private String downloadUrl;
    private Notification notification;
    public String saveDirectory;
    public String apkFileName;
    private NotificationManager notificationManager;
    /**
     * Starts at 0, which matches none of the three states, so the timer does nothing until the
     * first chunk is written.
     */
    private int downloadState;
    private final int stateError = 3;
    private final int stateDownloading = 4;
    private final int stateDone = 5;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadUrl = intent.getStringExtra("url_download_apk");
        version = intent.getStringExtra("version");
        // Version "2.1" gives "XiaoYuan2.1.apk"; a missing extra gives "XiaoYuannull.apk".
        apkFileName = "XiaoYuan" + version + ".apk";
        startDownload();
        // START_NOT_STICKY: the system does not recreate the service if it is killed.
        return START_NOT_STICKY;
    }

    public void startDownload() {

        // Must be set before the worker starts, because downloadFile and installApk both build
        // paths from it.
        saveDirectory = Environment.getExternalStorageDirectory() + "/Android/data/" + getAppPackageName() + "/apk";

        // Created first because updateProgress, run by the timer, reads notification and
        // notificationManager.
        showDownloadNotification();

        //开启一个线程下载apk文件
        new Thread() {
            public void run() {
                try {
                    downloadedFile = downloadFile(downloadUrl);
                } catch (Exception e) {
                    // Any failure, whether connection or file, makes the timer's next run show the
                    // interrupted notification and stop.
                    downloadState = stateError;
                    e.printStackTrace();
                }
            }
        }.start();

        final Timer timer = new Timer();
        // The first run is immediate, then one runs every 1000 ms until an error or completion
        // cancels the timer.
        timer.schedule(new TimerTask() {
            public void run() {
                if (downloadState == stateError) {
                    showInterruptedNotification();
                    timer.cancel();
                } else if (downloadState == stateDone) {
                    showCompleteNotification();
                    installApk(downloadedFile);
                    timer.cancel();
                } else if (downloadState == stateDownloading) {
                    // 以上两种状态都是处理完毕,下面则是正常更新进度
                    updateProgress(progressPercent);
                }
            }
        }, 0, 1000);
    }

    public String getAppPackageName() {
        return getApplication().getPackageName();
    }

    public File downloadFile(String downloadUrl) throws Exception, IOException {
        URL u = new URL(downloadUrl);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        // Only connecting is limited to 5 seconds; no read timeout is set.
        conn.setConnectTimeout(5000);
        InputStream input = conn.getInputStream();

        File folder = new File(saveDirectory);
        if (!folder.exists()) {
            folder.mkdirs();
        } else {
            if (!folder.isDirectory()) {
                folder.mkdirs();
            }
        }

        File apkFile = new File(saveDirectory, apkFileName);
        // An existing file is deleted, and either way the FileOutputStream below creates a fresh
        // one, so no old content remains.
        if (!apkFile.exists()) {
            apkFile.createNewFile();
        } else {
            apkFile.delete();
        }

        FileOutputStream output = new FileOutputStream(apkFile);
        BufferedInputStream binput = new BufferedInputStream(input);

        byte[] buffer = new byte[1024];

        // 计算下载进度百分比所必须的参数
        contentLength = conn.getContentLength();

        while ((bytesRead = binput.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
            totalBytesRead += bytesRead;
            // Example: 512000 of 1024000 bytes gives 50.
            progressPercent = (int) ((float) totalBytesRead / contentLength * 100f);
            downloadState = stateDownloading;
        }
        // The loop exits normally only when read returns -1, so reaching this point always marks
        // the download done.
        if (bytesRead == -1)
            downloadState = stateDone;
        output.close();
        binput.close();
        input.close();
        return apkFile;
    }

    void installApk(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 重新绘制android file 路径,便于下载路径为自定义路径
        String mainPath = saveDirectory + "/" + apkFileName;
        intent.setDataAndType(Uri.parse("file://" + mainPath), "application/vnd.android.package-archive");
        startActivity(intent);
        // Removes the completion notification once the installer has been launched.
        notificationManager.cancelAll();
    }

    /**
     * Display status bar notification
     */
    private void showDownloadNotification() {
        // Drops any earlier notification and cancels its id, so a repeated start begins with a
        // fresh one.
        if (notification != null) {
            notification = null;
        }

        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
            notificationManager = null;
        }

        notificationManager = (NotificationManager) getApplication().getSystemService(NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();
        notification = new Notification(R.drawable.logo, "开始下载", when);
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        RemoteViews contentView = new RemoteViews(getApplication()
                .getPackageName(), R.layout.activity_update);
        contentView.setTextViewText(R.id.fileName, "小园");
        notification.contentView = contentView;
        Intent notificationIntent = new Intent();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplication(), 0, notificationIntent, 0);
        notification.contentIntent = pendingIntent;

        notificationManager.notify(NOTIFICATION_ID, notification);

    }

    private void updateProgress(int progress) {
        RemoteViews contentView = notification.contentView;
        // The maximum is 100 to match progressPercent's 0 to 100 scale.
        contentView.setProgressBar(R.id.progress, 100, progress, false);
        notification.contentView = contentView;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private void showInterruptedNotification() {
        // Clearing the custom view lets setLatestEventInfo show its standard title and text in
        // place of the progress layout.
        notification.contentView = null;
        Intent intent = new Intent();
        PendingIntent pi = PendingIntent.getActivity(getApplication(), 0, intent, 0);
        notification.setLatestEventInfo(getApplication(), "下载中断", "小园", pi);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private void showCompleteNotification() {
        // Same pattern as the interrupted notification, with the completion title.
        notification.contentView = null;
        Intent intent = new Intent();
        PendingIntent pi = PendingIntent.getActivity(getApplication(), 0, intent, 0);
        notification.setLatestEventInfo(getApplication(), "下载完成", "小园", pi);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

}
