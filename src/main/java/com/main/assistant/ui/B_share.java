/*
 * Shows the merchant's shared items in a paged list with a category filter and a multi-select
 * delete mode. Loads run on worker threads that call ShareApi.findFl and post the SOAP response to
 * the handler, with code 0 to replace the list or code 1 to append to it. Deletions go through
 * UrlTools, whose getResult callback posts code 2. Rows are added and removed only in
 * handleMessage, which then calls notifyDataSetChanged so the ShareAdapter, holding the same list
 * instance, redraws. pageIndex is set to the row count after each load and drives both the next
 * request's start and the end-of-list check in onScrollStateChanged.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.ShareAdapter;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.ShareApi;
import com.main.assistant.tools.AppUtils;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class B_share extends BaseActivity implements Handler.Callback, View.OnClickListener, AbsListView.OnScrollListener, UrlTools.BackXmlResult {
	private LinearLayout backLayout;				//返回布局
	private ImageView backButton;					//返回按钮
	private TextView titleView;						//标题栏
	private LinearLayout functionLayout;			//编辑按钮布局
	private Button functionButton;					//编辑按钮
	private ProgressDialog progressDialog;
	private ListView listView;
	/**
	 * Each row is a map of string fields copied from one SOAP item, plus "select" and "isShow".
	 * onClick treats any "select" value other than "-1" as the id of a ticked row, and sets
	 * "isShow" to "1" when edit mode starts. The same instance is given to ShareAdapter, so it
	 * must be changed in place, never replaced.
	 */
	private ArrayList<Map<String, String>> shareList;
	private ShareAdapter adapter;
	/**
	 * False until the first tap of the function button; no code here sets it back, so later taps
	 * collect the selection for deletion.
	 */
	private boolean editMode;
	/**
	 * Position just past the last visible row, counting the footer when it is on screen, as set by
	 * onScroll.
	 */
	private int lastVisibleItem;
	private View footerView;
	private TextView classView;			//分类

	private String changeTag = "SQ_change";
	/**
	 * Starts at 1 for the first request; after each load it holds the number of rows in shareList,
	 * not a page number.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * An empty string means no category filter; otherwise it is the category text picked in the
	 * popup.
	 */
	private String classFilter = "";	//分类
	
	/**
	 * Created with the activity on the main thread, so messages posted from worker threads run
	 * there, where views and shareList may be touched.
	 */
	private Handler handler = new Handler(this);

	@Override
	public boolean handleMessage(Message msg) {
		// Codes: 0 replaces the list with a fresh load, 1 appends a further batch, 2 carries the
		// text reply to a deletion.
		switch(msg.what){
			case 2:
				String result = (String)msg.obj;
				if(result != null){
					// A result text that is not an integer counts as failure; only a value of 1 or
					// more counts as success.
					int ri = AppUtils.intOrDefault(result, 0);
					if(ri>=1){
						Toast.makeText(B_share.this, "删除成功", Toast.LENGTH_LONG).show();
						// Ticked rows are gathered first and removed afterwards with removeAll,
						// because removing from shareList inside its for-each loop would throw
						// ConcurrentModificationException.
						ArrayList<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
						for(Map<String, String> map : shareList){
							if(!map.get("select").equals("-1")){//过滤已选
								tempList.add(map);
							}
						}
						shareList.removeAll(tempList);
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(B_share.this, "删除失败", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(B_share.this, "删除失败", Toast.LENGTH_LONG).show();
				}
				hideProgress();
				break;
			case 0:
				hideProgress();
				// The list is cleared before the null check, so a failed response leaves an empty
				// list on screen.
				shareList.clear();
				SoapObject shares = (SoapObject)msg.obj;
				if(shares!=null){
					for(int i=0;i<shares.getPropertyCount();i++){
						Map<String, String> map = new HashMap<String, String>();
						SoapObject share = (SoapObject) shares.getProperty(i);
						map.put("id", share.getProperty("id").toString());
						map.put("class_name", share.getProperty("class_name").toString());
						map.put("tm", share.getProperty("tm").toString());
						map.put("photo", share.getProperty("photo").toString());
						map.put("pathurl", share.getProperty("pathurl").toString());
						map.put("riqi", share.getProperty("riqi").toString());
						map.put("select", "-1");
						map.put("isShow", "0");
						shareList.add(map);
					}
					// Example: 20 items returned set pageIndex to 20, so the next scroll request
					// starts at 21.
					pageIndex = shareList.size();
					adapter.notifyDataSetChanged();
					// Hides the loading footer that onScrollStateChanged shows before asking for
					// more.
					footerView.setVisibility(View.GONE);
				}else{
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				hideProgress();
				SoapObject goodsjiao = (SoapObject)msg.obj;
				// A null response appends nothing and leaves the footer visible if it was shown.
				if(goodsjiao!=null){
					
					for(int i=0;i<goodsjiao.getPropertyCount();i++){
						Map<String, String> map = new HashMap<String, String>();
						SoapObject share = (SoapObject) goodsjiao.getProperty(i);
						map.put("id", share.getProperty("id").toString());
						map.put("class_name", share.getProperty("class_name").toString());
						map.put("tm", share.getProperty("tm").toString());
						map.put("photo", share.getProperty("photo").toString());
						map.put("pathurl", share.getProperty("pathurl").toString());
						map.put("riqi", share.getProperty("riqi").toString());
						map.put("select", "-1");
						map.put("isShow", "0");
						AppUtils.valueOrDefault(share.getProperty("vname").toString(), "");
						
						shareList.add(map);
					}
					// pageIndex follows the total row count: 20 rows plus 15 appended gives 35.
					pageIndex = shareList.size();
					adapter.notifyDataSetChanged();
					footerView.setVisibility(View.GONE);
				}
				break;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.b_share);
		
		initViews();
	}

	private void initViews(){
		// Shown before the first load; handleMessage hides it when the reply arrives, or the
		// network check hides it at once.
		showProgress();
		backLayout = (LinearLayout)findViewById(R.id.topbar_back_lay);
		backButton = (ImageView)findViewById(R.id.topbar_back);
		titleView = (TextView)findViewById(R.id.topbar_title);
		functionLayout = (LinearLayout)findViewById(R.id.topbar_function_lay);
		functionButton = (Button)findViewById(R.id.topbar_function);
		classView = (TextView)findViewById(R.id.bShare_class);
		listView = (ListView)findViewById(R.id.list);

		// Inflated without a parent and added before setAdapter, which older ListView versions
		// require for footers.
		footerView = this.getLayoutInflater().inflate(R.layout.load, null);
		listView.addFooterView(footerView);
		listView.setOnScrollListener(this);
		
		shareList = new ArrayList<Map<String, String>>();
		adapter = new ShareAdapter(B_share.this, shareList);
		listView.setAdapter(adapter);
		
		backLayout.setVisibility(View.VISIBLE);
		functionLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getResources().getString(R.string.lie_biao));
		functionButton.setText(getResources().getString(R.string.bian_ji));
		
		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		functionLayout.setOnClickListener(this);
		functionButton.setOnClickListener(this);
		classView.setOnClickListener(this);
		// First load starts at row 1 with no category filter.
		loadShareList(pageIndex, "");
		
	}
	
	/**
	 * Requests rows from pageIndex to pageIndex + pageSize on a new thread and posts the reply as
	 * code 0, which replaces the list. The parameter shadows the field, so the thread uses the
	 * value passed in. Example: 1 and 20 send "1" and "21".
	 */
	private void loadShareList(final int pageIndex,final String classify){
		if(AppUtils.isNetworkAvailable()){
			new Thread(new Runnable() {
				@Override
				public void run() {
					String merchantsUserBId = SessionPrefs.getMarchantsUserBId(B_share.this);
					ShareApi api=new ShareApi();
					SoapObject response = api.findFl(pageIndex+"", (pageIndex + pageSize)+"",classify ,merchantsUserBId);
					Message message = new Message();
					message.what = 0;
					message.obj = response;
					handler.sendMessage(message);
				}
			}).start();
		}else{
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			hideProgress();
		}

	}

	/**
	 * Same request as loadShareList, but posted as code 1 so the rows are appended. Example: start
	 * 21 sends "21" and "41".
	 */
	private void loadMoreShares(final int start,final String classify){
		if(AppUtils.isNetworkAvailable()){
			new Thread(new Runnable() {	
				@Override
				public void run() {

					String merchantsUserBId = SessionPrefs.getMarchantsUserBId(B_share.this);
					ShareApi api=new ShareApi();
					SoapObject response = api.findFl(start+"", (start + pageSize)+"",classify ,merchantsUserBId);
					Message message = new Message();
					message.what = 1;
					message.obj = response;
					handler.sendMessage(message);
				}
			}).start();
		}else{
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.bShare_class:
				showClassPopup(classView);
				break;
			case R.id.topbar_back_lay:
			case R.id.topbar_back:
				finish();
				break;
			case R.id.topbar_function_lay:
			case R.id.topbar_function:
				// Second and later taps build a comma-separated id list from the ticked rows
				// instead of changing the mode.
				if(editMode){
					StringBuilder sb = new StringBuilder();
					int total = 0;
					for(int i=0;i<shareList.size();i++){
						Map<String, String> map = shareList.get(i);
						String id = map.get("select");
						if(!id.equals("-1")){
							// Example: ticked rows with ids 12 and 15 give "12,15" and a total of
							// 2.
							if(sb.length()<=0){
								sb.append(id);
								total++;
							}else{
								sb.append(",").append(id);
								total++;
							}
						}
					}
					if(total>0){
						confirmDelete(sb.toString());
					}else{
						Toast.makeText(B_share.this, "请选择要删除的选项", Toast.LENGTH_LONG).show();
					}
				}else{
					// First tap switches to edit mode, relabels the button as delete and marks
					// every current row to show its selection control.
					editMode = true;
					functionButton.setText(getResources().getString(R.string.delete));
					for(int i=0;i<shareList.size();i++){
						Map<String, String> map = shareList.get(i);
						map.put("isShow", "1");
						shareList.set(i, map);
					}
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Asks before deleting the given ids. The positive button carries the cancel label and only
	 * closes the dialog; the neutral button starts the deletion on a worker thread, and its
	 * outcome arrives later through getResult, not here.
	 */
	private void confirmDelete(final String shareIds){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.wen_xin_ti_shi));
		builder.setMessage("是否移除已选项目");
		builder.setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNeutralButton("移除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgress();
						if(AppUtils.isNetworkAvailable()){
							new Thread(new Runnable() {
								@Override
								public void run() {
									String merchantsUserBId = SessionPrefs.getMarchantsUserBId(B_share.this);
									UrlTools tools = new UrlTools();
									// Registers this activity so UrlTools hands the server reply
									// to getResult.
									tools.setObtainXmlResult(B_share.this);
									tools.deleteShare(merchantsUserBId, shareIds);
								}
							}).start();
						}else{
							Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
							hideProgress();
						}
						// The dialog closes whether or not the network was available.
						dialog.dismiss();
					}
				});
		builder.create().show();
		
	}

	/**
	 * Lists the share_type categories in a full-screen popup shown under classView. Position 0
	 * clears the filter and shows the "all" label; any other position filters by that row's
	 * category text. Either choice restarts from pageIndex 1 and replaces the list.
	 */
	private void showClassPopup(View parent){
		final ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();
		ArrayList<String> allItem = new ArrayList<String>();
		View shareClassLayout = LayoutInflater.from(this).inflate(R.layout.b_share_class_popup, null);
		ListView shareClassList = (ListView)shareClassLayout.findViewById(R.id.bShareClass_list);
		String[] item = getResources().getStringArray(R.array.share_type);
		allItem.clear();
		list.clear();
		for(int i=0;i<item.length;i++){
			Map<String, String> map = new HashMap<String, String>();
			if(i>1){
				map.put("id", (i+1)+"");
			}else{
				map.put("id", i+"");
			}
			map.put("id", i+"");
			map.put("class", item[i]);
			list.add(map);
			allItem.add(item[i]);
		}
		ArrayAdapter<String> classAdapter = new ArrayAdapter<String>(this,R.layout.config_item10,R.id.item_t,allItem);
		shareClassList.setAdapter(classAdapter);

		final PopupWindow popupWindow = new PopupWindow(shareClassLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		shareClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String className = null;
				Map<String, String> map = list.get(position);
				if(position==0){
					classFilter = "";
					className = getResources().getString(R.string.quan_bu);
				}else{
					classFilter = map.get("class");
					className = classFilter;
				}
				classView.setText(className);
				pageIndex = 1;
				loadShareList(pageIndex, classFilter);
				popupWindow.dismiss();
			}
		});
		// Focusable, outside-touchable and a background drawable together let a touch outside or
		// the back key close the popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(classView);
	}
	
	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 12 with 8 visible gives 20.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {

		// Asks for more only when scrolling stops and lastVisibleItem equals the row count held in
		// pageIndex. Example: 20 rows, first visible 12 and 8 visible give 20, so rows from 21 are
		// requested.
		if(lastVisibleItem == pageIndex && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			footerView.setVisibility(View.VISIBLE);
			loadMoreShares(pageIndex+1,classFilter);
		}
	}

	private void showProgress(){
		// Creates the dialog only when none exists, so repeated calls show a single dialog.
		if(progressDialog==null){
			progressDialog = ProgressDialog.show(B_share.this, "", "请稍等...", true, false);
		}
	}
	
	private void hideProgress(){
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
			// Nulling the field lets the next showProgress create a new dialog.
			progressDialog = null;
		}
	}

	@Override
	public void getResult(String result) {
		Message message = new Message();
		message.obj = result;
		message.what = 2;
		handler.sendMessage(message);
	}

}
