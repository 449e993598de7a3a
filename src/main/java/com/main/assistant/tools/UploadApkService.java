/*
 * Downloads an APK from the "url" extra with OkHttpUtils and opens the package installer on
 * success, showing progress in a custom notification meanwhile. onStart stops the service at once
 * when the extra is missing, blank or the text "null". Otherwise it builds the notification before
 * starting the request, because the progress callback writes into it. The bar is redrawn only when
 * the whole-number percentage rises, and onAfter and onError both cancel the notification and stop
 * the service.
 */
package com.main.assistant.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;

import okhttp3.Call;
import okhttp3.Response;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;
import com.main.assistant.R;
import com.main.assistant.util.ToastUtils;

import java.io.File;

public class UploadApkService extends Service {
    private String tag = "Service";
    private static final int NOTIFICATION_ID = 18;
    private Notification notification = null;
    private NotificationManager notificationManager = null;
    /**
     * The last whole percentage drawn; later callbacks redraw only once the percentage exceeds it.
     */
    private int lastProgress = 0;
    private String version;

    private String saveDirectory;
    private String apkFileName;

    @Override
    public void onStart(Intent intent, int startId) {
        // The default onStartCommand calls onStart, so this handles every start request.
        super.onStart(intent, startId);

        version = intent.getStringExtra("version");
        apkFileName = "XiaoYuan" + version + ".apk";
        saveDirectory = Environment.getExternalStorageDirectory() + "/Android/data/" + getAppPackageName() + "/apk";

        if (intent.hasExtra("url")) {
            String url = intent.getStringExtra("url");
            if (isUrlEmpty(url)) {
                stopSelf();
            } else {
                initNotification();
                startDownload(url);
            }
        } else {
            stopSelf();
        }
    }

    /**
     * initialize download notification
     */
    private void initNotification() {
        notification = new Notification(R.drawable.logo, "小园开始下载", System.currentTimeMillis());
        notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.layout_down_progress);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    //开始下载
    private void startDownload(String url) {
        // Shown before the request is queued, so it appears even if the download later fails.
        ToastUtils.postShort("已开始下载，请到通知栏中查看");
        // The connection timeout is 20 seconds.
        OkHttpUtils.get(url)
                   .connTimeOut(20_000L)
                   .execute(new FileCallback() {
                       @Override
                       public void onAfter(@Nullable File file, @Nullable Exception e) {
                           super.onAfter(file, e);
                           notificationManager.cancel(NOTIFICATION_ID);
                           stopSelf();
                       }

                       @Override
                       public void onError(Call call, Response response, Exception e) {
                           super.onError(call, response, e);
                           notificationManager.cancel(NOTIFICATION_ID);
                           stopSelf();
                           ToastUtils.postShort("网络异常,下载失败,请重试");
                       }

                       @Override
                       public void downloadProgress(long currentData, long totalData, float progress, long speed) {
                           super.downloadProgress(currentData, totalData, progress, speed);
                           // Example: 300 of 1000 bytes is 30 percent. The bar is set from raw
                           // byte counts, while the label and notify run only when 30 exceeds
                           // lastProgress, so the notification is refreshed about once per whole
                           // percent.
                           float percent = ((float) currentData / totalData) * 100;
                           if ((int) percent > lastProgress) {
                               notification.contentView.setProgressBar(R.id.prg_bar, (int) totalData, (int) currentData, false);
                               notification.contentView.setTextViewText(R.id.tv_prog, "下载进度   " + (int) percent + "%");
                               notificationManager.notify(NOTIFICATION_ID, notification);
                               lastProgress = (int) percent;
                           }
                       }

                       @Override
                       public void onSuccess(File file, Call call, Response response) {
                           // Only success launches the installer.
                           installApk(getApplication(), file);
                       }
                   });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * 验证版本更新时的链接地址是否合法
     *
     * @param url
     * @return
     */
    public boolean isUrlEmpty(String url) {
        // Null, empty, whitespace-only and the literal text "null" all count as empty.
        if (url == null || url.trim().length() == 0 || url.equals("null")) {
            return true;
        } else {
            return false;
        }
    }

    // 安装apk
    public void installApk(Context context, File file) {
        ToastUtils.postShort("apk已下载到:" + file.getAbsolutePath());
        Intent intent = new Intent();
        // 执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public String getAppPackageName() {
        return getApplication().getPackageName();
    }
}
