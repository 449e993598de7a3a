/*
 * Wraps Universal Image Loader to load one image into one ImageView. init must run before any
 * instance is built, because each constructor immediately calls displayImage, which asks the
 * shared ImageLoader to fetch the URL, cache it in memory and on disk, and show it. Placeholder
 * images come from static state shared by all instances: setDefaultImages sets the usual loading,
 * empty and failure images, while enableDefaults arms a single override that the next display
 * consumes. detach posts a message to the instance's Handler, so the image is cleared on that
 * Handler's thread.
 */
package com.main.assistant.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.main.assistant.app.MyApplication;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageControl implements Handler.Callback {


    private final static int MSG_DETACH = 6;
    /**
     * This is a one-shot switch: displayImage resets it to false as soon as it uses defaultRes, so
     * only the next instance built gets the override.
     */
    private static boolean useDefaults = false;
    private static int defaultRes = 0;

    /**
     * Holds the regular placeholders, whose values stay 0 until setDefaultImages is called.
     */
    private static class DisplayDefaults {
        private static int failRes;
        private static int loadingRes;
        private static int emptyRes;
    }

    public static void init() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration
                .createDefault(MyApplication.getInstance()));
    }

    public static void setDefaultImages(int emptyRes, int loadingRes, int failRes) {
        DisplayDefaults.failRes = failRes;
        DisplayDefaults.loadingRes = loadingRes;
        DisplayDefaults.emptyRes = emptyRes;
    }

    private com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener options = null;

    private ImageView mView;

    private final String imageUrl;
    private final DisplayType displayType;
    /**
     * It is created during construction, so it binds to the constructing thread's Looper; that
     * thread needs one, and the clearing requested by detach runs there.
     */
    private Handler mHandler = new Handler(this);

    public enum DisplayType {
        CIRCLE, NORMAL, REFLECTION, ROUNDEDCORNERS
    }

    private static class FadeInListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

        /**
         * displayImage creates a new listener for each load, so this list starts empty and the
         * first successful callback fades the image in over 500 ms.
         */
        private final List<String> displayedUrls = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedUrls.contains(imageUri);
                if (firstDisplay) {
                    com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedUrls.add(imageUri);
                }
            }
        }
    }

    public ImageControl(ImageView imageView, String imageUrl,
                        DisplayType displayType, com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener options) {
        if (imageView == null) {
            throw new NullPointerException("view is null");
        }
        this.mView = imageView;
        // null is mapped to an empty string, which the loader treats as an empty URI and answers
        // with the empty-URI image.
        this.imageUrl = imageUrl == null ? "" : imageUrl;
        this.displayType = displayType;
        this.options = options;
        displayImage();
    }

    public ImageControl(ImageView imageView, String imageUrl) {
        this(imageView, imageUrl, DisplayType.NORMAL, null);
    }

    public ImageControl(ImageView imageView, String imageUrl, com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener options) {
        this(imageView, imageUrl, DisplayType.NORMAL, options);
    }

    public ImageControl(ImageView imageView, String imageUrl,
                        DisplayType displayType) {
        this(imageView, imageUrl, displayType, null);
    }

    @SuppressWarnings("deprecation")
    private void displayImage() {
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        if (useDefaults) {
            useDefaults = false;
            builder.showImageOnLoading(defaultRes);
            builder.showImageForEmptyUri(defaultRes);
            builder.showImageOnFail(defaultRes);
        } else {
            builder.showImageOnLoading(DisplayDefaults.loadingRes);
            builder.showImageForEmptyUri(DisplayDefaults.emptyRes);
            builder.showImageOnFail(DisplayDefaults.failRes);
        }
        builder.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true);

        com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

        // Only ROUNDEDCORNERS changes the displayer, using a 20-pixel corner radius; CIRCLE,
        // REFLECTION and NORMAL all fall through to the default displayer.
        switch (displayType) {
            case ROUNDEDCORNERS:
                imageOptions = builder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(20)).build();
                break;
            default:
                imageOptions = builder.build();
        }
        com.nostra13.universalimageloader.core.imageaware.ImageViewAware imageViewAware = new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(mView, false);

        if (options == null) {
            ImageLoader.getInstance().displayImage(imageUrl,
                    imageViewAware, imageOptions, new FadeInListener());
        } else {
            ImageLoader.getInstance().displayImage(imageUrl,
                    imageViewAware, imageOptions, new FadeInListener(), options);
        }

    }

    /**
     * The override applies to one display only; calling this with false clears a pending override
     * without touching the regular defaults.
     */
    public static void enableDefaults(boolean enableDefaults, int drawable) {
        useDefaults = enableDefaults;
        defaultRes = drawable;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true marks MSG_DETACH as handled, while any other code returns false so the
        // Handler falls back to its own handling.
        switch (msg.what) {
            case MSG_DETACH:
                if (mView == null) {
                    Log.w("ImageControl", "Call onDetached() method in ImageView, but it not exist.");
                    return true;
                }
                mView.setImageDrawable(null);
                return true;
        }
        return false;
    }

    /**
     * 通过Handler清空ImageView的图片
     */
    public void detach() {
        mHandler.sendEmptyMessage(MSG_DETACH);
    }
}
