/*
 * Shows one task's detail and the actions allowed for it, all driven by intent extras. onCreate
 * reads the extras, wires the views, sets button visibility by type and then starts loading. A
 * worker thread calls RepairApi for mission type 1 or ComplaintService for type 2 and posts the
 * SOAP result to handler, which on the main thread binds the title, detail, phone and photos and
 * fills upInfo. Grab and confirm post form fields through OkHttpUtils and, on success, send local
 * broadcasts. The update button hands upInfo to UpMissionInfoActivity, whose result moves type
 * from 1 to 5 or hides the button.
 */
package com.main.assistant.ui.feng.layout;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import com.easemob.chate.activity.BaseActivity;
import com.easemob.chate.utils.CommonUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.service.RepairApi;
import com.main.assistant.service.ComplaintService;
import com.main.assistant.util.ToastUtils;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.PhotoViewerDialog;
import com.main.assistant.ui.feng.entity.UpMissionInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class MissionDetailActivity extends BaseActivity implements View.OnClickListener
{

	public static final String TAG = "MissionDeatailActivity";

	/**
	 * Message what values: 0 carries the repair detail and is bound by bindTaskInfo; 1 carries the
	 * complaint detail and is bound by bindMissionInfo.
	 */
	public static final int MSG_MISSION_INFO = 0;
	public static final int MSG_TASK_INFO = 1;

	/**
	 * type picks the buttons, typeId names the record sent to the detail services and the grab and
	 * confirm calls, missionType picks the service, and confirmState matters only when type is 1.
	 */
	private String type, typeId, missionType, missionId, confirmState;

	private TextView titleText, missionTitleText, detailText, telephoneText;
	private Button upButton, grabButton, confirmButton;

	private LinearLayout backLayout, photoLayout, parentLayout;

	private ImageView backIcon, photoView1, photoView2, photoView3;

	private SoapObject firstResult, secondResult;

	private LocalBroadcastManager broadcastManager;

	private ProgressDialog progressDialog;

	/**
	 * Endpoint paths joined from UrlTools constants for the ASMX service methods.
	 */
	private final String grabTaskUrl = "http://www.service-host.example/webservice/"
			+ UrlTools.FileName.MuserTask + ".asmx/"
			+ UrlTools.InterfaceMuserTask.grabTask;
	private final String confirmTaskUrl = "http://www.service-host.example/webservice/"
			+ UrlTools.FileName.MuserTask + ".asmx/"
			+ UrlTools.InterfaceMuserTask.confirmTask;

	/**
	 * Filled by loadPhotos and handed whole to the viewer dialog.
	 */
	private List<String> photoUrls = new ArrayList<String>();

	/**
	 * Filled by fillUpInfo once the detail is bound, then passed to the update screen as a
	 * Serializable extra.
	 */
	private UpMissionInfo upInfo = new UpMissionInfo();

	/**
	 * Created on the main thread, so it uses the main looper and the bind methods can touch views;
	 * both cases close the progress dialog first, and a null result leaves the screen unbound.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_MISSION_INFO:
				hideProgress();
				firstResult = (SoapObject) msg.obj;
				if (firstResult != null)
				{
					bindTaskInfo(firstResult);
				}
				break;

			case MSG_TASK_INFO:
				hideProgress();
				secondResult = (SoapObject) msg.obj;
				if (secondResult != null)
				{
					bindMissionInfo(secondResult);
				}
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Views must exist before updateButtons sets their visibility and starts loading;
		// super.onCreate runs last.
		setContentView(R.layout.b_mission_detail);

		// type must be present, since updateButtons calls equals on it; missionType is likewise
		// dereferenced in loadDetail when the network is up.
		type = getIntent().getStringExtra("type");
		typeId = getIntent().getStringExtra("typeid");
		missionType = getIntent().getStringExtra("misstiontype");
		missionId = getIntent().getStringExtra("mtid");

		// confirmState stays null without the extra, which updateButtons treats like an empty
		// value.
		if (getIntent().getStringExtra("confirm") != null)
		{
			confirmState = getIntent().getStringExtra("confirm");
		}

		broadcastManager = LocalBroadcastManager.getInstance(this);

		initViews();

		updateButtons();

		super.onCreate(savedInstanceState);
	}

	private void initViews()
	{
		parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
		titleText = (TextView) findViewById(R.id.topbar_title);
		backIcon = (ImageView) findViewById(R.id.topbar_back);
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		missionTitleText = (TextView) findViewById(R.id.tv_title_missiondetail);
		detailText = (TextView) findViewById(R.id.tv_detail_missiondetail);
		telephoneText = (TextView) findViewById(R.id.tv_telephone_missiondetail);
		photoLayout = (LinearLayout) findViewById(R.id.ll_photo_missiondetail);
		photoView1 = (ImageView) findViewById(R.id.iv01_photo_missiondetail);
		photoView2 = (ImageView) findViewById(R.id.iv02_photo_missiondetail);
		photoView3 = (ImageView) findViewById(R.id.iv03_photo_missiondetail);
		upButton = (Button) findViewById(R.id.btn_up_missiondetail);
		grabButton = (Button) findViewById(R.id.btn_qiang_missiondetail);
		confirmButton = (Button) findViewById(R.id.btn_confirm_missiondetail);

		backLayout.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		backIcon.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
		titleText.setText(getResources().getString(R.string.mission_detail));

		upButton.setOnClickListener(this);
		grabButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		photoView1.setOnClickListener(this);
		photoView2.setOnClickListener(this);
		photoView3.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.iv01_photo_missiondetail:
			showPhotoPopup(0);
			break;
		case R.id.iv02_photo_missiondetail:
			showPhotoPopup(1);
			break;
		case R.id.iv03_photo_missiondetail:
			showPhotoPopup(2);
			break;

		case R.id.btn_up_missiondetail:

			Intent upIntent = new Intent(MissionDetailActivity.this,
					UpMissionInfoActivity.class);

			Bundle bundle = new Bundle();
			bundle.putSerializable("upinfo", upInfo);
			upIntent.putExtras(bundle);

			// Type 1 opens the update screen with state 1 and type 5 with state 2; any other type
			// opens nothing. Request code 0 routes the result to onActivityResult.
			if (type.equals("1"))
			{
				upIntent.putExtra("state", "1");
				startActivityForResult(upIntent, 0);
			}
			else if (type.equals("5"))
			{
				upIntent.putExtra("state", "2");
				startActivityForResult(upIntent, 0);
			}

			break;
		case R.id.btn_qiang_missiondetail:
			grabMission();
			break;
		case R.id.btn_confirm_missiondetail:
			confirmMission();
			break;
		case R.id.topbar_back_lay:
			finish();
			break;
			
		}
	}

	private void confirmMission()
	{
		// This progress dialog is closed in onAfter, the callback hook that runs once the request
		// ends.
		showProgress();
		OkHttpUtils.post(confirmTaskUrl).params("mtid", missionId).params("typeid", typeId)
				.params("type", missionType)
				.params("muserid", SessionPrefs.getMarchantsUserId(this))
				.params("bid", SessionPrefs.getMarchantsUserBId(this))
				.execute(new StringCallback()
				{
					@Override
					public void onAfter(@Nullable String s,
							@Nullable Exception e)
					{
						super.onAfter(s, e);
						hideProgress();
					}

					@Override
					public void onSuccess(String s, Call call, Response response)
					{
						// The body must parse as an integer, otherwise Integer.valueOf throws. A
						// positive value means confirmed, and the confirm button then gives way to
						// the update button.
						if (Integer.valueOf(s) > 0)
						{
							broadcastManager
									.sendBroadcast(new Intent(
											"com.guozi.assistant.CONFIRMSUCCESS"));
							confirmButton.setVisibility(View.GONE);
							upButton.setVisibility(View.VISIBLE);
							ToastUtils.postShort(getResources()
									.getString(R.string.mission_confirm_success));
						}
						else
						{
							ToastUtils.postShort(getResources()
									.getString(R.string.mission_confirm_fail));
						}
					}
				});
		
	}

	private void grabMission()
	{
		// No progress dialog here. A body of 2 means the grab worked: the screen closes and a
		// local broadcast tells listeners. A body of 0 shows a failure toast, and any other body
		// does nothing.
		OkHttpUtils.post(grabTaskUrl).params("muserid", SessionPrefs.getMarchantsUserId(this))
				.params("type", missionType).params("typeid", typeId)
				.execute(new StringCallback()
				{

					@Override
					public void onSuccess(String s, Call call, Response response)
					{
						if (s.equals("2"))
						{
							finish();
							Intent intent = new Intent(
									"com.guozi.assistant.QIANGDANSUCCESS");
							broadcastManager.sendBroadcast(intent);
							ToastUtils.postShort(getResources().getString(
									R.string.qiangdan_successed));
						}
						else if (s.equals("0"))
						{
							ToastUtils.postShort(getResources().getString(
									R.string.qiangdan_failed));
						}
					}
				});
	}

	private void showPhotoPopup(int position)
	{
		// The dialog gets every URL collected in photoUrls.
		PhotoViewerDialog photoPreviewDialog = new PhotoViewerDialog(this,
				photoUrls);
		photoPreviewDialog.setTitle("任务详情图片");
		photoPreviewDialog.show();
	}

	private void updateButtons()
	{
		// For type 1 with confirm 1 only the confirm button shows; with any other non-empty value
		// only update shows; with no confirm value the layout's own visibility stays. Types 5, 6
		// and 0 map to update only, none, and grab only; other types leave visibility as laid out.
		if (type.equals("1"))
		{
			if (confirmState != null && !confirmState.equals(""))
			{
				if (confirmState.equals("1"))
				{
					grabButton.setVisibility(View.GONE);
					upButton.setVisibility(View.GONE);
					confirmButton.setVisibility(View.VISIBLE);
				}
				else
				{
					grabButton.setVisibility(View.GONE);
					upButton.setVisibility(View.VISIBLE);
					confirmButton.setVisibility(View.GONE);
				}
			}
		}
		else if (type.equals("5"))
		{
			grabButton.setVisibility(View.GONE);
			upButton.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.GONE);
		}
		else if (type.equals("6"))
		{
			grabButton.setVisibility(View.GONE);
			upButton.setVisibility(View.GONE);
			confirmButton.setVisibility(View.GONE);
		}
		else if (type.equals("0"))
		{
			grabButton.setVisibility(View.VISIBLE);
			upButton.setVisibility(View.GONE);
			confirmButton.setVisibility(View.GONE);
		}

		// Loading starts here, so every pass through onCreate fetches the detail.
		loadDetail();

	}

	private void loadDetail()
	{

		// Offline, only a toast shows and no progress dialog is opened.
		if (!CommonUtils.isNetWorkConnected(this))
		{
			ToastUtils.postShort(getResources().getString(
					R.string.network_isnot_available));

		}
		else
		{

			showProgress();
			// Only mission types 1 and 2 start a load.
			if (missionType.equals("1"))
			{
				// The SOAP call blocks, so it runs off the main thread and hands its result back
				// through handler.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						SoapObject resultJson = new RepairApi()
								.getRepairDetail(typeId);
						Message message = new Message();
						message.what = MSG_MISSION_INFO;
						message.obj = resultJson;
						handler.sendMessage(message);
					}
				}).start();
			}
			else if (missionType.equals("2"))
			{
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						SoapObject resultJson = new ComplaintService()
								.getComplaintDetail(typeId);
						Message message = new Message();
						message.what = MSG_TASK_INFO;
						message.obj = resultJson;
						handler.sendMessage(message);
					}
				}).start();
			}
		}
	}

	private void bindMissionInfo(SoapObject resultJson)
	{
		Map<String, String> taskMap = new HashMap<String, String>();
		// Each pass replaces the map, so only the last property's fields survive; with no
		// properties the map stays empty and every lookup below returns null.
		for (int i = 0; i < resultJson.getPropertyCount(); i++)
		{
			SoapObject resultNode = (SoapObject) resultJson.getProperty(i);
			if (taskMap != null)
			{
				taskMap.clear();
			}
			taskMap = new HashMap<String, String>();
			// id and c_id are read bare, while the other fields go through AppUtils.valueOrDefault
			// with an empty-string default.
			taskMap.put("id", resultNode.getProperty("id").toString());
			taskMap.put("c_id", resultNode.getProperty("c_id").toString());
			taskMap.put("title", AppUtils.valueOrDefault(
					resultNode.getProperty("title").toString(), ""));
			taskMap.put("detail", AppUtils.valueOrDefault(
					resultNode.getProperty("detail").toString(), ""));
			taskMap.put("time", AppUtils.valueOrDefault(
					resultNode.getProperty("time").toString(), ""));
			taskMap.put("username", AppUtils.valueOrDefault(
					resultNode.getProperty("username").toString(), ""));
			taskMap.put("photo", AppUtils.valueOrDefault(
					resultNode.getProperty("photo").toString(), ""));
		}

		// The row's id becomes upInfo's typeid, while mtid keeps the missionId extra.
		fillUpInfo(taskMap.get("id"));

		missionTitleText.setText(taskMap.get("title"));
		detailText.setText(taskMap.get("detail"));
		// The phone comes from the stored account, not from the complaint row.
		telephoneText.setText(SessionPrefs.getAccountPhone(this));
		if (taskMap.get("photo") != null && !taskMap.get("photo").equals(""))
		{
			loadPhotos(taskMap.get("photo"));
		}

	}

	private void fillUpInfo(String mid)
	{
		// Merchant user id and bid are read from SessionPrefs at fill time.
		upInfo.setMtid(missionId);
		upInfo.setType(missionType);
		upInfo.setTypeid(mid);
		upInfo.setMuserid(SessionPrefs.getMarchantsUserId(this));
		upInfo.setBid(SessionPrefs.getMarchantsUserBId(this));
	}

	private void bindTaskInfo(SoapObject resultJson)
	{
		Map<String, String> missionMap = new HashMap<String, String>();
		for (int i = 0; i < resultJson.getPropertyCount(); i++)
		{
			SoapObject resultNode = (SoapObject) resultJson.getProperty(i);
			if (missionMap != null)
			{
				missionMap.clear();
			}
			missionMap = new HashMap<String, String>();
			// This variant also reads tele_number, which fills the phone field.
			missionMap.put("id", resultNode.getProperty("id").toString());
			missionMap.put("title", resultNode.getProperty("title").toString());
			missionMap.put("tele_number", AppUtils.valueOrDefault(
					resultNode.getProperty("tele_number").toString(), ""));
			missionMap.put("time", AppUtils.valueOrDefault(
					resultNode.getProperty("time").toString(), ""));
			missionMap.put("photo", AppUtils.valueOrDefault(
					resultNode.getProperty("photo").toString(), ""));
			missionMap.put("username", AppUtils.valueOrDefault(
					resultNode.getProperty("username").toString(), ""));
			missionMap.put("detail", AppUtils.valueOrDefault(
					resultNode.getProperty("detail").toString(), ""));
		}

		fillUpInfo(missionMap.get("id"));

		missionTitleText.setText(missionMap.get("title"));
		detailText.setText(missionMap.get("detail"));
		telephoneText.setText(missionMap.get("tele_number"));
		if (missionMap.get("photo") != null
				&& !missionMap.get("photo").equals(""))
		{
			loadPhotos(missionMap.get("photo"));
		}
	}

	public void loadPhotos(String photo)
	{
		// The string is a comma-separated list, and only 1, 2 or 3 parts fill image views, in
		// order. Example: a,b shows two photos, while a,b,c,d makes the row visible but sets no
		// image. Each call appends to photoUrls.
		if (photo != null && !photo.equals(""))
		{
			ImageLoader imageLoader = ImageLoader.getInstance();
			photoLayout.setVisibility(View.VISIBLE);
			if (photo.contains(","))
			{
				String[] imgs = photo.split(",");
				if (imgs.length == 2)
				{
					photoView1.setVisibility(View.VISIBLE);
					photoView2.setVisibility(View.VISIBLE);
					imageLoader.displayImage(imgs[0], photoView1);
					imageLoader.displayImage(imgs[1], photoView2);
					photoUrls.add(imgs[0]);
					photoUrls.add(imgs[1]);
				}
				else if (imgs.length == 3)
				{
					photoView1.setVisibility(View.VISIBLE);
					photoView2.setVisibility(View.VISIBLE);
					photoView3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(imgs[0], photoView1);
					imageLoader.displayImage(imgs[1], photoView2);
					imageLoader.displayImage(imgs[2], photoView3);
					photoUrls.add(imgs[0]);
					photoUrls.add(imgs[1]);
					photoUrls.add(imgs[2]);
				}
			}
			else
			{
				photoView1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(photo, photoView1);
				photoUrls.add(photo);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case 0:
			// After the update screen reports a submit (result 1), type 1 becomes 5 so the next
			// update sends state 2; for 5 the button is hidden.
			if (resultCode != 1)
			{
				break;
			}
			if (type.equals("1"))
			{
				type = "5";
			}
			else if (type.equals("5"))
			{
				upButton.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Each call makes a new dialog and keeps only the latest, which hideProgress dismisses if it
	 * is still showing.
	 */
	public void showProgress()
	{
		progressDialog = ProgressDialog.show(this, null,
				getResources().getString(R.string.loaddata));
	}

	public void hideProgress()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

}
