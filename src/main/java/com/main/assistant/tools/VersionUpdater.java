/*
 * Checks the installed version against the server's version and tells the user the outcome in a
 * dialog. compareVersions splits both strings into dot-separated numeric segments, read by
 * parseVersionSegment, and compares them in order. When the local version is older, confirming the
 * dialog starts UploadApkService with the download URL and the new version. Any other result,
 * including a comparison that threw, shows an already-latest message.
 */
package com.main.assistant.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 版本更新
 *
 */
public class VersionUpdater {
    /**
     * 服务器版本更新
     *
     * @param currentVersion 最新版本
     * @param localVersion   老版本
     * @param downloadUrl    下载地址
     * @param context        上下文
     */
    public static void checkForUpdate(final String currentVersion, String localVersion, final String downloadUrl, final Context context) {
        int result = 0;
        try {
            // The argument order makes -1 mean the local version is older; a thrown parse error is
            // swallowed and leaves result at 0.
            result = compareVersions(localVersion, currentVersion);
        } catch (Exception e) {
        }
        // 0 and 1 both show the already-latest dialog, so a local version newer than the server's
        // is treated like an equal one.
        switch (result) {
            case -1:// 有新版本，对更新
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("消息");
                builder.setMessage("最新版本为" + currentVersion + "是否要更新？");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 开始下载
                        Intent uploadIntent = new Intent(context, UploadApkService.class);
                        // The service receives the download URL under "url" and the new version
                        // string under "version".
                        uploadIntent.putExtra("url", downloadUrl);
                        uploadIntent.putExtra("version", currentVersion);
                        context.startService(uploadIntent);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            case 0:
            case 1:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setTitle("消息");
                builder1.setMessage("已是最新版本");
                builder1.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog1 = builder1.create();
                dialog1.show();
                break;

        }
    }

    /**
     * 比较两个版本大小，判断其是否需要更新 version1 < version2 return -1; version1 = version2 return
     * 0; version1 > version2 return 1;
     *
     * @param version1
     * @param version2
     * @return
     */
    public static int compareVersions(String version1, String version2) {
        // Null or empty input throws IllegalArgumentException, which checkForUpdate catches.
        if (version1 == null || version1.length() == 0 || version2 == null
                || version2.length() == 0) {
            throw new IllegalArgumentException("Invalid parameter!");
        }
        int result = 0;

        int index1 = 0;
        int index2 = 0;
        // Compares one numeric segment at a time and returns at the first that differs: "1.2" vs
        // "1.10" compares 1 with 1, then 2 with 10, and returns -1.
        while (index1 < version1.length() && index2 < version2.length()) {
            int[] num1 = parseVersionSegment(version1, index1);
            int[] num2 = parseVersionSegment(version2, index2);

            if (num1[0] < num2[0]) {
                result = -1;
                return result;
            } else if (num1[0] > num2[0]) {
                result = 1;
                return result;
            } else {
                index1 = num1[1] + 1;
                index2 = num2[1] + 1;
            }
        }
        // After a string's last segment its index sits one past its end, so the decrement brings
        // it to exactly its length once it has been fully read. The string with segments left over
        // is the greater: "1.2" vs "1.2.1" leaves 3 and 3, "1.2.1" has length 5, so the result is
        // -1.
        index1--;
        index2--;
        if (index1 != version1.length() || index2 != version2.length()) {
            if (index1 < version1.length()) {
                result = 1;
            } else {
                result = -1;
            }
        }

        return result;
    }

    /**
     * Parse a segment value of a version.
     *
     * @param version
     * @param index
     * @return An array of int which size is 2. The first value of the array
     * indicates the value of the version. The second value of the array
     * indicates the index after the segment.
     */
    public static int[] parseVersionSegment(String version, int index) {
        // Collects characters from index up to the next dot or the end, parses them as an int, and
        // returns that value with the position of the dot or the string length: "10.3" from index
        // 0 gives {10, 2}. A non-numeric segment throws NumberFormatException.
        int[] result = new int[2];
        StringBuilder builder = new StringBuilder();
        while (index < version.length() && version.charAt(index) != '.') {
            builder.append(version.charAt(index));
            index++;
        }
        result[0] = Integer.parseInt(builder.toString());
        result[1] = index;
        return result;
    }
}
