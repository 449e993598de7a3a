/*
 * Lists the current user's notices in pages fetched over SOAP on worker threads, and lets the user
 * select notices and delete them. Workers post to the handler: message 0 carries a SoapObject page
 * that is appended to notices, the list NoticeAdapter2 shares. Message 1 carries the delete reply,
 * which arrives through getResult because UrlTools is given this activity as its callback. The
 * top-bar button first enters edit mode. A second press collects each row whose "select" is not
 * "-1" into a comma-separated id list for deletion. Scrolling to the last row while idle requests
 * the next page.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.NoticeAdapter2;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.data.net.tools.UrlTools.BackXmlResult;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommunityService;
import com.main.assistant.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class B_notice extends BaseActivity implements Handler.Callback,
		OnClickListener, OnScrollListener, BackXmlResult {
	private LinearLayout backLayout, functionLayout;
	private ImageView backImage;
	private TextView titleText;
	private Button functionButton;
	private ProgressDialog progressDialog;
	private ListView listView;
	private View loadingView; // 加载样式
	/**
	 * Each map holds id, tm, nr and riqi. It also holds "select", where "-1" means not chosen and
	 * any other value is sent as an id, and "isShow", which is "1" once edit mode has started.
	 */
	private ArrayList<Map<String, String>> notices; // 存放发布信息
	private NoticeAdapter2 adapter;
	private String tag = "SQ_change";
	/**
	 * page starts at 1 and is used as the start index. After each load it is reset to the row
	 * count. pageSize is the width of each requested range.
	 */
	private int page = 1, pageSize = 20; // 页码及每页记录数
	private boolean editMode; // 是否为编辑模式
	private int lastScrollPos; // 滚动到底部最后一个项的位置
	/**
	 * Set by loadPage before its thread starts and cleared when message 0 arrives, so a scroll
	 * stop mid-request does not start another.
	 */
	private boolean loading; // 是否正在请求一页信息

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 加载信息
		case 0:
			// Cleared even when the page is null, so a failed load can be retried by scrolling
			// again.
			loading = false;
			dismissProgress();

			org.ksoap2.serialization.SoapObject list = (org.ksoap2.serialization.SoapObject) msg.obj;
			// A null page changes nothing but the flag and the dialog, and the loading view keeps
			// its current visibility.
			if (list != null) {
				for (int i = 0; i < list.getPropertyCount(); i++) {
					Map<String, String> notice = new HashMap<String, String>();
					org.ksoap2.serialization.SoapObject node1 = (org.ksoap2.serialization.SoapObject) list.getProperty(i);
					notice.put("id", node1.getProperty("id").toString());
					notice.put("tm", node1.getProperty("tm").toString());
					notice.put("nr", node1.getProperty("nr").toString());
					notice.put("riqi", node1.getProperty("riqi").toString());
					// New rows start unselected with the selector hidden, even if edit mode is
					// already on. Edit mode marks only the rows present when it was entered.
					notice.put("select", "-1");
					notice.put("isShow", "0");
					notices.add(notice);
				}
				// After a first load of 20 rows, page becomes 20, so the next scroll calls
				// loadPage(21) and asks for "21" to "41".
				page = notices.size();
				adapter.notifyDataSetChanged();
				loadingView.setVisibility(View.GONE);
			}
			break;
		// 删除操作返回结果
		case 1:
			String result = (String) msg.obj;
			if (result != null) {
				// A count of 1 or more means success. Every row not marked "-1" is removed
				// locally, matching the ids that were sent. A non-numeric reply counts as failure.
				int count = AppUtils.intOrDefault(result, 0);
				if (count >= 1) {
					List<Map<String, String>> removeList = new ArrayList<Map<String, String>>();
					for (Map<String, String> map : notices) {
						String str = map.get("select");
						if (!str.equals("-1")) {
							removeList.add(map);
						}
					}
					notices.removeAll(removeList);
					adapter.notifyDataSetChanged();
					Toast.makeText(B_notice.this, "移除成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(B_notice.this, "移除失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
			// Runs for null replies too, so the dialog always closes after a delete attempt.
			dismissProgress();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(tag, "B_notice");
		setContentView(R.layout.b_notice);
		initViews();
	}

	private void initViews() {
		// Creates the dialog only if none is held; message 0 or the offline branch closes it.
		showProgress();
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backImage = (ImageView) findViewById(R.id.topbar_back);
		titleText = (TextView) findViewById(R.id.topbar_title);
		functionLayout = (LinearLayout) findViewById(R.id.topbar_function_lay);
		functionButton = (Button) findViewById(R.id.topbar_function);
		listView = (ListView) findViewById(R.id.bNotice_list);
		loadingView = this.getLayoutInflater().inflate(R.layout.load, null);

		// The adapter holds this same list, so adding or removing maps and then calling
		// notifyDataSetChanged refreshes the rows.
		notices = new ArrayList<Map<String, String>>();
		adapter = new NoticeAdapter2(this, notices);
		listView.setAdapter(adapter);

		backLayout.setVisibility(View.VISIBLE);
		functionLayout.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(getResources().getString(R.string.lie_biao));
		functionButton
				.setText(getResources().getString(R.string.bian_ji));

		backLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		functionLayout.setOnClickListener(this);
		functionButton.setOnClickListener(this);
		listView.setOnScrollListener(this);
		// 请求后台信息
		loadPage(page);
	}

	private void loadPage(final int start) {
		if (AppUtils.isNetworkAvailable()) {
			loading = true;
			new Thread(new Runnable() {
				public void run() {
					// Read on the worker thread, just before the SOAP call.
					String userId = SessionPrefs
							.getMarchantsUserBId(B_notice.this);
					CommunityService communityService = new CommunityService();
					// start and start + pageSize are sent as strings, for example "1" and "21".
					org.ksoap2.serialization.SoapObject nodes = communityService.findNotice(userId, start
							+ "", start + pageSize + "");
					Message message = new Message();
					message.what = 0;
					message.obj = nodes;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			// Offline, loading stays false and only the toast and dialog close happen.
			Toast.makeText(getApplicationContext(), "当前网络不可用",
					Toast.LENGTH_SHORT).show();
			dismissProgress();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		case R.id.topbar_function_lay:
		case R.id.topbar_function:
			// In edit mode the button deletes; otherwise it switches into edit mode.
			if (editMode) {
				StringBuilder stringBuilder = new StringBuilder();
				// 记录选中项
				int i = 0;
				for (int j = 0; j < notices.size(); j++) {
					String str = notices.get(j).get("select");
					if (!str.equals("-1")) {
						// Puts a comma before every id but the first, so ids 5, 9 and 12 become
						// "5,9,12".
						if (stringBuilder.length() <= 0) {
							stringBuilder.append(str);
							i++;
						} else {
							stringBuilder.append(",");
							stringBuilder.append(str);
							i++;
						}
					}
				}
				if (i > 0) {
					deleteSelected(stringBuilder.toString());
				} else {
					Toast.makeText(B_notice.this, "请选择要删除的选项",
							Toast.LENGTH_LONG).show();
				}
				// Edit mode stays on after a delete request.
				return;
			}
			// Only ever set to true here, so edit mode lasts until the screen closes.
			editMode = true;
			functionButton.setText(getResources()
					.getString(R.string.delete));
			for (int i = 0; i < notices.size(); i++) {
				Map<String, String> notice = notices.get(i);
				notice.put("isShow", "1");
				// Stores back the same map that put already changed.
				notices.set(i, notice);
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

	// 移除选中项
	private void deleteSelected(final String ids) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.wen_xin_ti_shi));
		builder.setMessage("是否移除已选项");
		// The positive button, labelled cancel, only closes the dialog; the neutral "移除" (remove)
		// button starts the deletion.
		builder.setPositiveButton(getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNeutralButton("移除",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						B_notice.this.showProgress();
						if (AppUtils.isNetworkAvailable()) {
							new Thread(new Runnable() {
								public void run() {
									String userId = SessionPrefs
											.getMarchantsUserBId(B_notice.this);
									UrlTools url = new UrlTools();
									url.setObtainXmlResult(B_notice.this);
									// The reply comes back through getResult, registered on the
									// line above.
									url.deleteNotice(userId, ids);
								}
							}).start();
						} else {
							Toast.makeText(getApplicationContext(), "当前网络不可用",
									Toast.LENGTH_SHORT).show();
							B_notice.this.dismissProgress();
						}
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void showProgress() {
		// Reuses an open dialog rather than stacking a second one.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "请稍等...", true, false);
		}
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Nulling the field lets the next showProgress create a fresh dialog.
			progressDialog = null;
		}
	}

	// 请求删除命令提交结果
	@Override
	public void getResult(String result) {
		// Posting to the handler moves the reply onto the main thread, whichever thread calls
		// this.
		Message message = new Message();
		message.what = 1;
		message.obj = result;
		handler.sendMessage(message);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 滚动到底部最后一项位置
		lastScrollPos = firstVisibleItem + visibleItemCount;
		 Log.e(tag, "onScroll");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling stops with the last row visible and no request is in
		// flight. There is no guard against a final short page.
		if (!loading && view.getLastVisiblePosition() + 1 == notices.size()
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// 显示加载等待信息
			loadingView.setVisibility(View.VISIBLE);
			// Asks for rows starting one past the current row count.
			loadPage(page + 1);
		}
	}

	/**
	 * Created when the activity object is constructed, on the main thread, so messages from the
	 * workers run handleMessage there.
	 */
	private Handler handler = new Handler(this);
}
