/* Stand-in for okhttputils' FileCallback (library not served here): saves the body into destFileDir/destFileName
   (default: the download folder of external storage, name from the URL), reporting progress on the main looper. */
package com.lzy.okhttputils.callback;

import android.os.Environment;

import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        File dir = new File(destFileDir != null ? destFileDir : Environment.getExternalStorageDirectory() + "/download");
        dir.mkdirs();
        String name = destFileName;
        if (name == null) {
            name = response.request().url().pathSegments().get(response.request().url().pathSize() - 1);
        }
        File file = new File(dir, name);
        final long total = response.body().contentLength();
        long current = 0;
        long start = System.currentTimeMillis();
        long lastRefresh = 0;
        byte[] buffer = new byte[8192];
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                current += len;
                long now = System.currentTimeMillis();
                if (now - lastRefresh >= 200 || current == total) {
                    lastRefresh = now;
                    final long currentSize = current;
                    final long speed = current * 1000 / Math.max(1, now - start);
                    OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgress(currentSize, total, total > 0 ? currentSize * 1.0f / total : 0, speed);
                        }
                    });
                }
            }
            fos.flush();
        } finally {
            fos.close();
            is.close();
        }
        return file;
    }
}
