/*
 * Appends one timestamped entry, wrapped in line breaks, to SMART_LOCK.log at the root of external
 * storage. Nothing is written when storage is not mounted.
 */
package com.ralvatia.core;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public final class FileLogger {
    /**
     * 添加日志
     * @param content
     */
    public static void appendLog(String content) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                //路径
                final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SMART_LOCK.log";
                //文件写入
                final FileWriter fileWriter = new FileWriter(path, true);
                final BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

                bufferedWriter.newLine();
                bufferedWriter.write(DateTools.getCurrentDateSS() + ":" + content);
                bufferedWriter.newLine();

                bufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
