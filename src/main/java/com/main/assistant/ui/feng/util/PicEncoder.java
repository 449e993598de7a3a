/*
 * Decodes the file to a Bitmap, re-encodes it as JPEG at quality 100 and Base64-encodes the bytes;
 * a missing or undecodable file yields null.
 */
package com.main.assistant.ui.feng.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转Base64字符串，用于上传
 */
public class PicEncoder {

	public static String encode(String picturePath) {
		Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
}
