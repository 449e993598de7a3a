/*
 * Shows a full-screen ad image from the imgUrl extra. There are three ways out: tapping the image
 * opens NewActivityContent with the activityUrl extra, the skip button opens C_main, and a timer
 * opens C_main three seconds after the image finishes loading or fails. Each exit path cancels the
 * shared timer so that no other path fires afterwards.
 */
package com.main.assistant.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>标题: 广告界面<p>
 * <p>功能: 显示广告图片</p>
 */
public class NewActivityImage extends BaseActivity {

	private ImageView image;
	private Button skipButton;
	private String tag = NewActivityImage.class.getSimpleName();
	private String imageUrl;
	private String activityUrl;
	com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Every exit cancels and nulls this field. The handler checks it for null before scheduling,
	 * so a countdown is never started after the user has already left.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newactivityimage);
		timer = new Timer();
		// 获取数据
		imageUrl = getIntent().getStringExtra("imgUrl");
		activityUrl = getIntent().getStringExtra("activityUrl");
		// 找控件
		image = (ImageView) findViewById(R.id.activityimage);
		skipButton = (Button) findViewById(R.id.btn_tiaoguo);
		// 注册点击事件
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling first stops a pending countdown from launching C_main on top of the
				// content screen.
				if (null != timer) {
					timer.cancel();
					timer = null;
				}
				Intent intent = new Intent(NewActivityImage.this,
						NewActivityContent.class);
				// Type "0" tells NewActivityContent to go to C_main when the user leaves it.
				intent.putExtra("type", "0");
				intent.putExtra("activityUrl", activityUrl);
				startActivity(intent);
				finish();
			}
		});

		skipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != timer) {
					timer.cancel();
					timer = null;
				}
				Intent intent = new Intent(NewActivityImage.this,
						C_main.class);
				intent.putExtra("i_come_from", NewActivityImage.class.getSimpleName()+"_btn_tiaoguo");
				startActivity(intent);
				finish();
			}
		});
		// 加载图片
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, image, displayOptions,
				new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, com.nostra13.universalimageloader.core.assist.FailReason arg2) {
						// A failed load still starts the countdown, so the screen moves on to
						// C_main even without an image.
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (null != timer) {
					// The task runs on the Timer's own thread 3000 ms after the load callback,
					// then starts C_main and finishes this screen.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Intent intent = new Intent(NewActivityImage.this,
									C_main.class);
							intent.putExtra("i_come_from", NewActivityImage.class.getSimpleName()+"_btn_handler");
							startActivity(intent);
							finish();
							timer.cancel();
						}
					}, 3000);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here drops a countdown that is still pending when the activity is destroyed
		// by another route.
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}
}
