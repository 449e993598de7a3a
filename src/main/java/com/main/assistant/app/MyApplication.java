/*
 * Holds the process-wide Application. onCreate stores the singleton and starts the chat, image,
 * HTTP, push and map SDKs. The object then serves as a shared registry where screens leave
 * Handlers and the start-page banner list for one another to read.
 */
package com.main.assistant.app;

import android.app.Application;
import android.os.Handler;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.easemob.chate.DemoHXSDKHelper;
import com.lzy.okhttputils.OkHttpUtils;
import com.main.assistant.data.model.NewActivity;
import com.main.assistant.image.ImageControl;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class MyApplication extends Application {
	/**
	 * Null until onCreate runs, so getInstance returns null if called before the Application is
	 * created.
	 */
	private static MyApplication instance;

	/** 启动页活动里的轮播图（type 2） */
	private List<NewActivity.DataBean.DsBean> dsBeans;

	/** 首页（SqMainFragment），收到 5 时重新加载社区 */
	private Handler sqMainHandler;
	/** 主界面（C_main），社区切换后收到 0 */
	private Handler mainHandler;
	/** 主界面（C_main），系统消息已读后收到 2 */
	private Handler messageHandler;
	/** 商户端首页（B_main） */
	private Handler listHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the SDK setup, so any code those initializers call back into can already
		// reach getInstance.
		instance = this;
		new DemoHXSDKHelper().onInit(this);
		ImageControl.init();
		OkHttpUtils.init(this);
		JPushInterface.init(this);
		SDKInitializer.initialize(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void setDsBeans(List<NewActivity.DataBean.DsBean> dsBeans) {
		this.dsBeans = dsBeans;
	}

	public List<NewActivity.DataBean.DsBean> getStartPageActivities() {
		return dsBeans;
	}

	public void setSqMainHandler(Handler handler) {
		sqMainHandler = handler;
	}

	/**
	 * Returns the handler stored by setSqMainHandler, not a separate field.
	 */
	public Handler getUpdateHandler() {
		return sqMainHandler;
	}

	public Handler getMainHandler() {
		return mainHandler;
	}

	public void setMainHandler(Handler handler) {
		mainHandler = handler;
	}

	public Handler getMessageHandler() {
		return messageHandler;
	}

	public void setMessageHandler(Handler handler) {
		messageHandler = handler;
	}

	public void setListHandler(Handler handler) {
		listHandler = handler;
	}

	/** 退出聊天账号 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		DemoHXSDKHelper.getInstance().logout(unbindDeviceToken, callback);
	}
}
