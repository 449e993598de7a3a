/*
 * Shows the comments for one business, named by the "b_id" extra, with paging on scroll, adding
 * comments and deleting the user's own. Network calls run on new threads that store their result
 * in responseJson or deleteResult and then signal handler with what 0 (first page), 1 (delete) or
 * 2 (next page). handleMessage turns the SOAP properties into maps in commentList, which the
 * adapter shows. commentsChanged records any add or delete, so leaving through the top bar or the
 * back key returns result code 102 to the caller.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.DetailCommentAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommentApi;
import com.main.assistant.tools.AppUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家评论列表
 * */
public class MerchantsComments extends BaseActivity implements Handler.Callback,
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener {
	private LinearLayout topbarBackLayout,topbarFunctionLayout, addCommentLayout;
	private ImageView topbarBack;
	private TextView topbarTitle;
	private ListView commentsList;
	private DetailCommentAdapter commentAdapter;
	private SoapObject responseJson;
	private ProgressDialog loadingDialog;
	private List<Map<String, String>> commentList = new ArrayList<Map<String, String>>();
	private String businessId;
	private String deleteResult;
	/**
	 * 101 is the request code used when opening AddCommentActivity; 102 is returned to the caller
	 * when comments changed.
	 */
	final int addCommentRequestCode = 101, commentsChangedResultCode = 102;//请求码，结果码
	private int selectedPosition;  //长按删除列表项位置
	private boolean commentsChanged; // 评论信息是否有改动
	private View loadMoreFooter;
	/**
	 * lastVisibleIndex is refreshed on every scroll; totalCount is the number of comment rows,
	 * which is also the adapter position of the load-more footer.
	 */
	private int lastVisibleIndex, totalCount;
	private Context context = this;
	/**
	 * Created on the main thread during construction, so handleMessage runs on the UI thread even
	 * when a worker thread sends the message.
	 */
	private Handler handler = new Handler(this);
	private int loadMoreStep = 10;
	private int page = 1;
	private int pageSize = 10;
	
	@Override
	public boolean handleMessage(Message msg) {
		Map<String, String> map;
		SoapObject singleComments;
		switch (msg.what) {
		// Message 0 replaces the list with a fresh page and builds a new adapter; a null response
		// only closes the loading dialog.
		case 0:
			if (responseJson == null) {
				loadingDialog.dismiss();
			} else {
				commentList.clear();
				// totalCount is reset to the size of this page, so after a reload, paging starts
				// again from the end of the first page.
				totalCount = responseJson.getPropertyCount();
				for (int i = 0; i < responseJson.getPropertyCount(); i++) {
					map=new HashMap<String, String>();
					singleComments = (SoapObject) responseJson.getProperty(i);
					map.put("idStr", AppUtils.valueOrDefault(singleComments.getProperty("id").toString(), ""));
					map.put("b_idStr", AppUtils.valueOrDefault(singleComments.getProperty("b_id").toString(), ""));
					map.put("c_idStr", AppUtils.valueOrDefault(singleComments.getProperty("c_id").toString(), ""));
					map.put("nicknameStr", AppUtils.valueOrDefault(singleComments.getProperty("nickname").toString(), ""));
					map.put("tmStr", AppUtils.valueOrDefault(singleComments.getProperty("tm").toString(), ""));
					map.put("nrStr", AppUtils.valueOrDefault(singleComments.getProperty("nr").toString(), ""));
					// Only the part of riqi before the first space is kept, so a value "A B" is
					// shown as "A".
					map.put("riqiStr", AppUtils.valueOrDefault(singleComments.getProperty("riqi").toString(), "").split(" ")[0]);
					// 删除服务器传过来的时间中后面的多余字符

					commentList.add(map);
				}
				dismissLoading();
				commentAdapter = new DetailCommentAdapter(this, commentList);
				commentsList.setAdapter(commentAdapter);
				commentAdapter.notifyDataSetChanged();
				dismissLoading();
			}
			break;
		case 1:
			// Message 1 removes the row at selectedPosition only after the server answers "1", and
			// sets commentsChanged so the caller refreshes.
			if (deleteResult==null) {
				loadingDialog.dismiss();
			} else {
				dismissLoading();
				if (deleteResult.equals("1")) {
					commentsChanged = true;//更新删除动作
					commentList.remove(selectedPosition);
					commentAdapter.notifyDataSetChanged();
					Toast.makeText(this, "删除成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "删除失败", Toast.LENGTH_LONG).show();
				}

			}
			break;	
		// Message 2 appends the next page to the existing rows and keeps the current adapter,
		// which message 0 has created.
		case 2:
			if (responseJson == null) {
				loadingDialog.dismiss();
			} else {
				for (int i = 0; i < responseJson.getPropertyCount(); i++) {
					map=new HashMap<String, String>();
					singleComments = (SoapObject) responseJson.getProperty(i);
					map.put("idStr", AppUtils.valueOrDefault(singleComments.getProperty("id").toString(), ""));
					map.put("b_idStr", AppUtils.valueOrDefault(singleComments.getProperty("b_id").toString(), ""));
					map.put("c_idStr", AppUtils.valueOrDefault(singleComments.getProperty("c_id").toString(), ""));
					map.put("nicknameStr", AppUtils.valueOrDefault(singleComments.getProperty("nickname").toString(), ""));
					map.put("tmStr", AppUtils.valueOrDefault(singleComments.getProperty("tm").toString(), ""));
					map.put("nrStr", AppUtils.valueOrDefault(singleComments.getProperty("nr").toString(), ""));
					map.put("riqiStr", AppUtils.valueOrDefault(singleComments.getProperty("riqi").toString(), "").split(" ")[0]);
					// 删除服务器传过来的时间中后面的多余字符
				
					commentList.add(map);
				}
				// After appending, totalCount follows the list size. With 10 rows and 10 new ones
				// the footer moves to position 20, and the next load asks for 21 to 30.
				totalCount = commentList.size();
				commentAdapter.notifyDataSetChanged();
				loadMoreFooter.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		return false;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchants_comments);
		//加载正在加载的progressDialog
		loadingDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		businessId = getIntent().getStringExtra("b_id");
		if (businessId==null) {
			dismissLoading();
			Toast.makeText(getApplicationContext(), "获取数据失败，请重新尝试", Toast.LENGTH_SHORT).show();
		} else {
			// loadComments runs before initViews, but its reply reaches handler only after
			// onCreate returns, so commentsList and the footer exist by then.
			loadComments();
		}
		// The views are set up even when there is no business id, so the back button still works.
		initViews();
		
	}
	private void loadComments() {
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				public void run() {
					CommentApi api = new CommentApi();
					// The first load passes page and pageSize; loadMoreComments passes row numbers
					// in the same two arguments.
					responseJson = api.findRecommended(businessId, ""+page, ""+pageSize);
					handler.sendEmptyMessage(0);//通知handler更新页面
				}
			}).start();
		} else {
			dismissLoading();
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	private void initViews() {
		topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		topbarBack = (ImageView) findViewById(R.id.topbar_back);
		topbarTitle = (TextView) findViewById(R.id.topbar_title);
		
		topbarFunctionLayout = (LinearLayout) findViewById(R.id.topbar_function_lay);
		topbarBackLayout.setVisibility(View.VISIBLE);
		topbarTitle.setVisibility(View.VISIBLE);
		topbarFunctionLayout.setVisibility(View.VISIBLE);
		
		addCommentLayout = (LinearLayout) findViewById(R.id.ll_add_comment);
		commentsList = (ListView) findViewById(R.id.merchantsCommentsList);
		commentsList.setOnItemLongClickListener(this);
		commentsList.setOnScrollListener(this);
		// 初始化加载更多的布局
		loadMoreFooter = getLayoutInflater().inflate(R.layout.load, null);
		// The footer belongs to the list from the start; message 2 hides it again once the next
		// page arrives.
		commentsList.addFooterView(loadMoreFooter);
		
		topbarTitle.setText(getResources().getString(R.string.xiao_yuan_dian_ping));
		topbarBack.setImageResource(R.drawable.spxq_an_06);
		
		topbarBackLayout.setOnClickListener(this);
		topbarBack.setOnClickListener(this);
		addCommentLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			if (commentsChanged) {
				setResult(commentsChangedResultCode);
			}
			finish();
			break;
		case R.id.ll_add_comment:
			Intent intent = new Intent(context, AddCommentActivity.class);
			intent.putExtra("b_id", businessId);
			startActivityForResult(intent, addCommentRequestCode);//发表评论后提示商家页面也要跟着更新
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the returned result code equals 101, the list is reloaded from the first page and
		// the change is recorded for the caller.
		if (resultCode == addCommentRequestCode) {
			commentsChanged = true;
			loadComments();
		}
		
	}
	private void dismissLoading() {
		// Checks null and isShowing, so repeated calls, as in message 0, do nothing after the
		// first.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			final int position, long arg3) {
		// A position equal to the list size is the load-more footer, which has no comment to
		// delete.
		if (position >= commentList.size()) {
			return false;
		}
		final String commentId = commentList.get(position).get("idStr");
		String customerIdStr = commentList.get(position).get("c_idStr");
		// Only the author may delete: the comment's c_id must match the logged-in id from
		// SessionPrefs.
		if (!SessionPrefs.getId(getApplicationContext()).equals(customerIdStr)) {
			Toast.makeText(getApplicationContext(), "这不是您的评论，您无权删除", Toast.LENGTH_LONG).show();
		} else {
			// Remembered for message 1, which removes this row after the server confirms the
			// delete.
			selectedPosition = position;
			showDeleteDialog(commentId);			
		}
		return false;
	}

	private void showDeleteDialog(final String commentId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.xiao_xi)); //设置标题
		builder.setMessage(getResources().getString(R.string.s_f_shan_chu)); //设置内容
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The new dialog replaces loadingDialog, so dismissLoading later closes this one.
				loadingDialog = ProgressDialog.show(MerchantsComments.this, "", "正在加载...", true, false);
				if (AppUtils.isNetworkAvailable()) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							CommentApi commentApi = new CommentApi();
							deleteResult = commentApi.deleteComment(commentId);
							Message msg = new Message(); //创建message对象，便于发送
							msg.what = 1; //设置message标识
							handler.sendMessage(msg); //发送message给handler
						}
					}).start();
				} else {
					dismissLoading();
					Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissLoading();
			}
		});
		builder.create().show();
		
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last row on screen: with the first row at 5 and 6 rows visible it is 10.
		lastVisibleIndex = firstVisibleItem + visibleItemCount -1;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested only when scrolling stops with the footer, at position
		// totalCount, as the last visible row. With 10 comments the footer is at 10 and rows 11 to
		// 20 are requested.
		if (lastVisibleIndex == totalCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadMoreFooter.setVisibility(View.VISIBLE);
			loadMoreComments(businessId, totalCount + 1, totalCount + loadMoreStep);
		}
	}

	private void loadMoreComments(final String businessId2, final int from,
			final int to) {
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					CommentApi api = new CommentApi();
					// Overwrites the shared responseJson; handleMessage reads it when message 2
					// arrives.
					responseJson = api.findRecommended(businessId2, String.valueOf(from), String.valueOf(to));
					handler.sendEmptyMessage(2);//通知handler更新页面
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 物理返回键监听
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before finish, so the caller gets 102 only when a comment was added or
		// deleted.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (commentsChanged) {
				setResult(commentsChangedResultCode);//更新改动
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
