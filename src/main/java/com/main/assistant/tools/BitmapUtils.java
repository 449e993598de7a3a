/*
 * Decodes image files into bitmaps with downsampling, scales, rotates and crops bitmaps,
 * re-encodes them as JPEG to approach size limits, and writes them to files. Most loaders decode
 * twice: a bounds-only pass (inJustDecodeBounds) fills outWidth/outHeight, an inSampleSize is
 * worked out from them, and a second pass decodes the pixels. loadScaledBitmap and
 * loadBitmapForView then hand the decoded bitmap to scaleToFitRotated with the angle from
 * getExifRotation. compressBitmap and loadResizedBitmap finish in compressToTargetSize. All
 * members are static and share no state, and the PNG save helpers write only when
 * isExternalStorageMounted reports mounted media.
 */
package com.main.assistant.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class BitmapUtils {

    /**
     * 图片缩放自适应
     *
     * @param bitmap        图片对象
     * @param desiredWidth  目标宽度
     * @param desiredHeight 目标高度
     * @return
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int desiredWidth, int desiredHeight) {
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float xratio = (float) desiredWidth / originWidth;
        float yratio = (float) desiredHeight / originHeight;
        // The smaller ratio keeps the aspect ratio and fits both bounds: a 2000x1000 bitmap into
        // 500x500 gives xratio 0.25 and yratio 0.5, so 0.25 and a 500x250 result.
        float ratio = xratio <= yratio ? xratio : yratio;
        // 缩放图片
        matrix.postScale(ratio, ratio);
        // Passing filter true applies bilinear filtering while the matrix scales the whole source
        // area into the new bitmap.
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);
        return bitmapResult;
    }

    /**
     * 图片缩放自适应，并按指定角度旋转
     *
     * @param bitmap        图片对象
     * @param desiredWidth  目标宽度
     * @param desiredHeight 目标高度
     * @param rotated       旋转角度
     * @return
     */
    public static Bitmap scaleToFitRotated(Bitmap bitmap, int desiredWidth, int desiredHeight, int rotated) {
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float xratio = (float) desiredWidth / originWidth;
        float yratio = (float) desiredHeight / originHeight;
        float ratio = xratio <= yratio ? xratio : yratio;
        // 缩放图片
        matrix.postScale(ratio, ratio);
        // Rotation comes after scaling, so the fit is worked out on the unrotated size; at 90
        // degrees the 500x250 result above comes out as 250x500.
        matrix.postRotate(rotated);
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);
        return bitmapResult;
    }

    /***
     * JPEG图像中读取旋转角度。JPEG格式本身并带有旋转角度信息，但是现在的大多照相机都支持选择方向拍摄，
     * 并且记录了相应的旋转角度，也就是照相机可以通过重力感应判断方向并且记录到文 件中（是通过JPEG图像中的EXIF信息来体现
     */

    public static int getExifRotation(String photoPath) {
        ExifInterface exif;
        int iOrientationCode = -1;
        int rotation = 0;
        try {
            File file = new File(photoPath);
            String filePath = file.getAbsolutePath();
            exif = new ExifInterface(filePath);
            iOrientationCode = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to an angle; flipped or transposed codes, normal
            // orientation and a missing tag all give 0, and any failure opening or reading the
            // file is printed and also leaves 0.
            switch (iOrientationCode) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotation;
    }

    /**
     * 裁剪剧中正方形图片
     *
     * @param bm
     * @return
     */
    public static Bitmap centerCropSquare(Bitmap bm) {
        // 截取边长为短边长度的正方形
        int dim = Math.min(bm.getHeight(), bm.getWidth());
        int x, y;
        if (bm.getHeight() > bm.getWidth()) {
            x = 0;
            y = (bm.getHeight() - dim) / 4;
        } else {
            // Landscape or square input keeps the full height and centres the crop horizontally:
            // 1200x800 gives dim 800 and x = 200, and a square gives x = 0.
            x = (bm.getWidth() - dim) / 2;
            y = 0;
        }
        return Bitmap.createBitmap(bm, x, y, dim, dim);
    }

    /**
     * 加载图片并缩放
     *
     * @param pathString 图片路径
     * @param desiredWidth 缩略图目标宽度
     * @return
     */
    public static Bitmap loadScaledBitmap(String pathString, int desiredWidth) {
        // Reads the bounds through the path, derives a height that keeps the aspect ratio, picks
        // inSampleSize from the byte count the open stream reports, decodes from that stream, then
        // fits and rotates the result with scaleToFitRotated and the EXIF angle.
        Bitmap image = null;
        FileInputStream in = null;
        try {
            File file = new File(pathString);
            in = new FileInputStream(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds pass reads the file by path, so the stream opened above is still at its
            // start for the pixel decode below.
            BitmapFactory.decodeFile(pathString, options);

            // Example: a 4000x3000 image with desiredWidth 400 gives desiredHeight 3000 * 400 /
            // 4000 = 300.
            int desiredHeight = options.outHeight * desiredWidth / options.outWidth;
            if (in != null) {
                int available = in.available();
                // Sample size follows the reported byte count, not the dimensions: for 200000
                // available bytes the first test fails and the second holds (above 104800, at most
                // 409600), so inSampleSize is 4.
                if (available > 309600) {
                    options.inSampleSize = 10;
                } else if (available <= 409600 && available > 104800) {
                    options.inSampleSize = 4;
                } else if (available <= 104800 && available > 60) {
                    options.inSampleSize = 2;
                } else {
                    options.inSampleSize = 1;
                }
            }
            // Must be cleared, or decodeStream would again fill in only the bounds and return no
            // bitmap.
            options.inJustDecodeBounds = false;
            image = BitmapFactory.decodeStream(in, null, options);

            int orientation = getExifRotation(pathString);
            image = scaleToFitRotated(image, desiredWidth, desiredHeight, orientation);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after an exception, so the stream is closed once
            // decoding is over.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return image;
    }

    /**
     * 按约500×500的尺寸采样加载图片
     * @param pathString 图片路径
     * @return
     */
    public static Bitmap loadSampledBitmap(String pathString) {
        // Bounds pass, then a pixel decode sampled by calculateInSampleSize against 500x500;
        // decodeFile returns null for a file it cannot decode.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathString, options);
        options.inSampleSize = calculateInSampleSize(options, 500, 500);
        options.inJustDecodeBounds = false;
        Bitmap thePic = BitmapFactory.decodeFile(pathString, options);
        return thePic;
    }

    /**
     * Takes the larger of the rounded height and width ratios, or 1 when the image already fits
     * both bounds. Example: height 3000, width 4000 against 500x500 gives 6 and 8, so 8; 1250
     * against 500 rounds 2.5 up to 3. The decoder rounds the value down to a power of two, so 6
     * would decode as 4.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽度和目标宽度的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio >= widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 旋转图片
     * @param bitmap
     * @param degrees
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap,int degrees){
        // A null bitmap returns null; otherwise the whole bitmap is redrawn through a rotation
        // matrix with filtering.
        Bitmap bitmaprezult;
        if(bitmap==null){
            return null;
        }
        else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Matrix m = new Matrix();
            m.postRotate(degrees);
            bitmaprezult=Bitmap.createBitmap(bitmap,0,0,w,h,m,true);
            return  bitmaprezult;
        }
    }

    /**
     * 图片大小压缩方法
     * @return
     */
    public static Bitmap compressToTargetSize(Bitmap image) {
        // Encodes at quality 100, then re-encodes in steps of 10 until the JPEG is at most 100 KB,
        // and decodes those bytes into a new Bitmap, so only the lossy quality changes and the
        // pixel dimensions stay as they were.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division sets the limit: 103423 bytes counts as 100 and ends the loop, while
        // 103424 counts as 101 and goes on.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // Quality is decremented after use, so the first pass repeats quality 100, and the
            // loop ends after quality 0 if the image never gets small enough.
            options -= 10;
        }

        // Decoding the last encoded bytes gives a bitmap that carries that pass's JPEG artefacts.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    /**
     * 根据本地图片的绝对路径获取 Bitmap
     *
     * @param imagePath
     * @return
     */
    public static Bitmap loadResizedBitmap(String imagePath) {
        // Samples the file down toward roughly 720x1280 in a bounds pass and a pixel pass, then
        // shrinks the JPEG encoding with compressToTargetSize.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, newOpts);// 此时返回bm为空
        newOpts.inJustDecodeBounds = false;

        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 1280f;// 这里设置高度为1280f
        float ww = 720f;// 这里设置宽度为720f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个就可以
        int be = 1;
        // Example: 4000x3000 is wider than tall and wider than 720, so be = (int) (4000 / 720) =
        // 5; 3000x4000 goes by height: (int) (4000 / 1280) = 3. A square image matches neither
        // branch and is decoded at full size.
        if (w > h && w > ww) {
            // 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            // 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Keeps inSampleSize at 1 or more.
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把option.inJustDecodeBounds 设回false
        bitmap = BitmapFactory.decodeFile(imagePath, newOpts);
        // The sampled bitmap is passed on to be re-encoded below 100 KB and decoded again.
        return compressToTargetSize(bitmap);
    }

    /**
     * 图片大小压缩方法
     * @return
     */
    public static Bitmap compressBitmap(Bitmap bitmap){
        // Encodes as JPEG at quality 100 and, above 1024 KB, once more at quality 50. It then
        // reads the bounds from those bytes, decodes them sampled against 480x800 and finally
        // passes the result to compressToTargetSize.
        Bitmap bitmaprezult;
        //将Bitmap压缩成字节数组输出流
        ByteArrayOutputStream byStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byStream);

        //如果压缩后的图片大于1024kb,则以50%的质量重新压缩一次
        if (byStream.toByteArray().length / 1024 > 1024) {
            byStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byStream);
        }
        ByteArrayInputStream byIs = new ByteArrayInputStream(byStream.toByteArray());

        BitmapFactory.Options options = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        options.inJustDecodeBounds = true;

        bitmaprezult = BitmapFactory.decodeStream(byIs, null, options);// 此时返回bm为空

        options.inJustDecodeBounds = false;

        int w = options.outWidth;
        int h = options.outHeight;

        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f

        //缩放比。由于是固定比例缩放，只用高或者宽其中一个就可以
        int zoom = 1;
        // Example: a 1920x1080 image gives zoom (int) (1920 / 480) = 4; a square image keeps zoom
        // 1.
        if (w > h && w > ww) {
            //如果宽度大，根据宽度固定大小缩放
            zoom = (int) (options.outWidth / ww);
        } else if (w < h && h > hh) {
            //如果高度高，根据高度固定大小缩放
            zoom = (int) (options.outHeight / hh);
        }
        if (zoom <= 0){
            zoom = 1;
        }
        options.inSampleSize = zoom;
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        byIs = new ByteArrayInputStream(byStream.toByteArray());
        // Needs the fresh stream made just above, because the bounds-only decode has already read
        // through the first one.
        bitmaprezult = BitmapFactory.decodeStream(byIs, null, options);
        //压缩好比例大小后再进行尺寸压缩
        return compressToTargetSize(bitmaprezult);
    }

    /**
     * 以JPEG格式保存图片
     * @return
     */
    public static String saveBitmapAsJpeg(Bitmap theBitmap, String fileName) {

        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileName));
            // Fixed quality 30; any failure returns null instead of the path.
            theBitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            return null;
        }

        // Returns the path it was given, so a non-null result signals that the write went through.
        return fileName;
    }

    /**
     * 保存图片到指定的路径
     *
     * @param bm
     * @param dirPath
     * @param imagename
     */
    public static void saveBitmapToDir(Bitmap bm, String dirPath,
                                       String imagename) {
        // Nothing is written and nothing is reported when external storage is not mounted; the
        // target is dirPath/imagename, written as PNG.
        if (isExternalStorageMounted()) {
            File foder = new File(dirPath, imagename);
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(foder);
                // A null bitmap leaves the newly opened file in place with nothing written to it.
                if (bm != null) {
                    if (bm.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                        os.flush();
                    }
                }
            } catch (Exception e) {

                // A failed write removes the partly written file before logging.
                foder.delete();
                e.printStackTrace();
            } finally {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存图片到指定的路径
     *
     * @param bm
     * @param path
     */
    public static void saveBitmapToFile(Bitmap bm, String path) {
        // Same steps as saveBitmapToDir, but the whole target path comes in one string.
        if (isExternalStorageMounted()) {
            File foder = new File(path);
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(foder);
                if (bm != null) {
                    if (bm.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                        os.flush();
                    }
                }
            } catch (Exception e) {
                foder.delete();
                e.printStackTrace();
            } finally {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断外部存储是否已挂载
     *
     * @return
     */
    public static boolean isExternalStorageMounted() {
        boolean mExternalStorageAvailable = false;
        // Only MEDIA_MOUNTED counts; read-only media and every other state return false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else {
            mExternalStorageAvailable = false;
        }
        return mExternalStorageAvailable;
    }

    /**
     * 将指定图片根据图片或宽高缩放后生成新的图片
     */
    public static final Bitmap loadBoundedBitmap(String path, int width, int height) {
        // Samples the decode so it lands near the width/height bound, then copies the decoded
        // bitmap; any exception, including a failed decode, is printed and null is returned.
        Bitmap nbmp2 = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeFile(path, opts);
            int w = opts.outWidth;
            int h = opts.outHeight;
            float scalew = 0;
            float scaleh = 0;
            // Example: 4000x3000 into 1000x1000 gives scalew 4 and scaleh 3, so inSampleSize 4;
            // 1500x1000 gives 1.5, truncated to 1. Within both bounds both stay 0, and the decoder
            // treats 0 like 1.
            if (w > width || h > height) {
                scalew = (float) w / width;
                scaleh = (float) h / height;
            }
            opts.inJustDecodeBounds = false;
            float scale = Math.max(scalew, scaleh);
            opts.inSampleSize = (int) scale;
            WeakReference<Bitmap> weakBitmap = new WeakReference<Bitmap>(
                    BitmapFactory.decodeFile(path, opts));
            // Makes a full-size copy of the decoded bitmap with no matrix.
            nbmp2 = Bitmap.createBitmap(weakBitmap.get(), 0, 0, weakBitmap.get().getWidth(),
                    weakBitmap.get().getHeight(), null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nbmp2;
    }

    /**
     * 加载指定view尺寸的图片
     *
     * @param imgFileString 图片路径
     * @param view
     * @return
     */
    public static Bitmap loadBitmapForView(String imgFileString, View view) {
        Bitmap bitmap = null;
        int view_width = view.getWidth(); // max width
        int view_height = view.getHeight(); // max height
        if (view_width <= 0 || view_height <= 0) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFileString, opts);
        // Example: a 4000x3000 image for a 1080x1920 view gives min(3, 1) = 1; an image smaller
        // than the view gives 0, which the decoder treats like 1.
        int img_width = opts.outWidth;
        int img_height = opts.outHeight;
        // Uses the smaller integer ratio so the decoded image is not below view size; a view that
        // is not yet laid out has returned null above.
        int zoom = Math.min(img_width / view_width, img_height / view_height);

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = zoom;
        opts.inPurgeable = true; // 同时设置才会有效
        bitmap = BitmapFactory.decodeFile(imgFileString, opts);
        // 旋转
        int degrees = BitmapUtils.getExifRotation(imgFileString);
        // The sampled bitmap is then fitted inside the view size and turned by its EXIF angle.
        bitmap = BitmapUtils.scaleToFitRotated(bitmap, view_width, view_height, degrees);
        return bitmap;
    }

    /**
     * 对图片的大小进行压缩，参考的标准为分辨率960×1280
     *
     * @param imgFileString 图片路径
     * @param newlyOutFile  裁剪后的图片存到的文件
     * @return
     */
    public static boolean compressImageToFile(String imgFileString, File newlyOutFile) {
        // Fits the image within 960x1280 while keeping its aspect ratio. It decodes the file
        // sampled toward that size, draws it scaled onto an exact-size canvas, rotates by the EXIF
        // orientation and writes a JPEG to newlyOutFile. It returns false on a failed decode, out
        // of memory, unreadable EXIF or an output file that cannot be opened.
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFileString, opts);
        int oldImg_height = opts.outHeight;
        int oldImg_width = opts.outWidth;
        float hh = 1280f;// 这里设置高度为1280f
        float ww = 960f;// 这里设置宽度为960f
        float mRatio = ww / hh;
        float oldRatio = (float) oldImg_width / oldImg_height;
        int newImg_height = oldImg_height;
        int newImg_width = oldImg_width;
        // Only images larger than the box are resized, by the side that limits them. Example:
        // 2000x4000 is narrower than 3:4, so height 1280 and width 2000 * 1280 / 4000 = 640;
        // 4000x3000 is wider, so width 960 and height 960 / 4000 * 3000 = 720; 3000x4000 matches
        // exactly and becomes 960x1280.
        if (oldImg_height > hh || oldImg_width > ww) {
            if (oldRatio < mRatio) {
                newImg_height = (int) hh;
                newImg_width = (int) (oldImg_width * (hh / oldImg_height));
            } else if (oldRatio > mRatio) {
                newImg_height = (int) (ww / oldImg_width * oldImg_height);
                newImg_width = (int) ww;
            } else {
                newImg_height = (int) hh;
                newImg_width = (int) ww;
            }
        }
        // 计算这次要加载的 inSampleSize
        int inSampleSize = calculateInSampleSize(opts, newImg_width, newImg_height);
        // 使用获取到的inSampleSize值再次解析图片
        opts.inSampleSize = inSampleSize;
        // inSampleSize above came from the original bounds still in opts and the target size:
        // 4000x3000 against 960x720 rounds 4.17 to 4 on both sides.
        opts.inJustDecodeBounds = false;
        opts.inDither = false;
        opts.inPurgeable = true; //同时设置才会有效
        opts.inInputShareable = true; //当系统内存不够时候图片自动被回收
        // Gives the decoder a 16 KB scratch buffer.
        opts.inTempStorage = new byte[16 * 1024];

        Bitmap srcBitmap;
        try {
            srcBitmap = BitmapFactory.decodeFile(imgFileString, opts);
            if (srcBitmap == null) {
                return false;
            }
            // The output canvas has exactly the target size and uses RGB_565, which has no alpha
            // channel.
            bitmap = Bitmap.createBitmap(newImg_width, newImg_height, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Out-of-memory during either the decode or the canvas allocation ends with false.
            return false;
        }
        float scaleWidth = 1;
        float scaleHeight = 1;
        // After the pixel decode, opts.outWidth and opts.outHeight hold the sampled size, so these
        // factors take, say, a 1000x750 decode exactly to 960x720.
        scaleWidth = (float) newImg_width / opts.outWidth;
        scaleHeight = (float) newImg_height / opts.outHeight;
        float mPreviewCenterX = newImg_width / 2f;
        float mPreviewCenterY = newImg_height / 2f;
        Matrix transform = new Matrix();
        // Scaling about the target centre, with the source drawn centred on that same point, maps
        // the source edges onto the target edges.
        transform.setScale(scaleWidth, scaleHeight, mPreviewCenterX, mPreviewCenterY);
        Canvas canvas = new Canvas(bitmap);
        canvas.setMatrix(transform);
        canvas.drawBitmap(srcBitmap, mPreviewCenterX
                - (srcBitmap.getWidth() / 2), mPreviewCenterY
                - (srcBitmap.getHeight() / 2), new Paint(
                Paint.FILTER_BITMAP_FLAG));
        // 对裁剪的图片进行旋转处理
        try {
            // EXIF is read from the original file; only pure 90, 180 or 270 rotations change the
            // matrix, and other values give an unrotated copy.
            ExifInterface exif = new ExifInterface(imgFileString);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }
        try {
            // Written as JPEG at quality 80; an output file that cannot be opened returns false.
            FileOutputStream out = new FileOutputStream(newlyOutFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
