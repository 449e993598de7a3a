/*
 * Shows one shop's detail screen: its photo, name, address, phone, follow state, a short product
 * list and recommended comments. Each load method fetches its data on a new worker thread, stores
 * the result in a field, then posts a message number to the handler, and handleMessage fills the
 * views on the main thread. Startup runs the product, shop-detail and follow-state loads; only
 * when the follow-state message arrives does it start the comment load, and that comment message
 * is what dismisses the loading dialog. Click handlers open related screens, and guest sessions
 * are refused with a toast for the actions that need a registered user.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.DetailCommentAdapter;
import com.main.assistant.adapter.ProductAdapter;
import com.main.assistant.image.ImageControl;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.BusinessService;
import com.main.assistant.service.CommentApi;
import com.main.assistant.service.SubscribeApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.NoScrollListView;
import com.main.assistant.ui.view.YImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own handler callback, click listener and product-list item listener, so every view
 * event and every worker-thread result lands in this one class.
 */
public class Business_detailed extends BaseActivity implements Handler.Callback, View.OnClickListener,
		AdapterView.OnItemClickListener {
	private String pathUrl;// 商家微官网地址

	private String shopId; // 商家ID
	private String clientId; // 用户标识ID或企业账号ID（当前登陆用户标识ID）
	/**
	 * Passed to the add-comment and all-comments screens with startActivityForResult;
	 * onActivityResult then branches on the result code and compares it with this value and with
	 * resultRequestCode.
	 */
	private final int commentRequestCode = 101;
	private final int resultRequestCode = 102;

	/**
	 * Collects one map per entry of the shop-detail response; only the scalar fields set in the
	 * same loop feed the views.
	 */
	private List<Map<String, String>> shopInfos = new ArrayList<Map<String, String>>();
	/**
	 * Written by the shop-detail worker thread and read in message 4; each property is itself a
	 * SoapObject holding one shop entry.
	 */
	private org.ksoap2.serialization.SoapObject shopJson; // 商家信息的数据
	private String shopName; // 商家名称
	private String address; // 地址
	private String phone; // 电话
	private String bgPhoto; // 商家图片路径
	private String latitude; // 地址坐标
	private String longitude; // 地址坐标

	/**
	 * Written by the product worker thread and read in message 3; each property is a SoapObject
	 * for one product.
	 */
	private org.ksoap2.serialization.SoapObject productJson; // 商品的数据

	private ProgressDialog loadingDialog;

	private ImageView followIcon;
	private LinearLayout backLayout; // 返回按钮
	private RelativeLayout phoneLayout; // 点击拨打电话
	private RelativeLayout addressLayout; // 点击进入地图
	private RelativeLayout onlineLayout; // 点击进入一键沟通
	private RelativeLayout followLayout; // 点击关注
	private RelativeLayout bookingLayout; // 点击预约
	private RelativeLayout interviewLayout;// 微访谈
	private RelativeLayout numberFindLayout;// 会员查询 Layout

	private RelativeLayout newsLayout;// 进入到最新消息Layout
	private YImageView shopPhoto;
	private TextView shopNameView;
	private TextView addressText;
	private TextView phoneText;
	private TextView followText;

	private RelativeLayout productLayout; // 点击进入商品列表
	private NoScrollListView productList; // 商品列表
	private TextView productAllView; // 所有商品列表
	private TextView commentAllView; // 所有评论列表
	private TextView commentNothingView;
	private TextView proNothingView;
	private ProductAdapter productAdapter;
	private List<Map<String, String>> products = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
	private DetailCommentAdapter commentAdapter;

	private NoScrollListView commentList;
	private ImageView commentAddPic;
	/**
	 * Sent as the first argument of every subscription call and as the first segment of the
	 * pipe-joined delete key.
	 */
	private String userType = "01";

	private org.ksoap2.serialization.SoapObject commentJson; // 评论的数据

	/**
	 * Set from findSubscriptions on a worker thread; message 0 treats "0" as not followed and any
	 * other value as followed.
	 */
	private String followState; // 关注状态
	private String followResult; // 关注操作后返回结果

	// 消息处理者
	private Handler handler = new Handler(this);

	/**
	 * Messages 0 to 4 come from the worker threads started below, so the fields they read were
	 * written before sendEmptyMessage. Returning false lets the Handler's own handleMessage run
	 * afterwards as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 显示关注状态
		case 0:
			String colseFollow = getResources().getString(R.string.qu_xiao_guan_zhu);
			String openFollow = getResources().getString(R.string.guan_zhu_shang_jia);
			// The label chosen here is what the follow click later compares against, so the
			// displayed text doubles as the stored follow state.
			if (followState.equals("0")) {
				followText.setText(openFollow);
				followIcon.setImageDrawable(getResources().getDrawable(R.drawable.scq));
			} else {
				followText.setText(colseFollow);
				followIcon.setImageDrawable(getResources().getDrawable(R.drawable.sc));
			}
			// Chains the comment load after the follow state is known; the loading dialog opened
			// in loadFollowState stays up until message 2 closes it.
			loadComments();
			break;
		// 对关注状态进行操作
		case 1:
			String colseFollow1 = getResources().getString(R.string.qu_xiao_guan_zhu);
			String openFollow1 = getResources().getString(R.string.guan_zhu_shang_jia);

			// Decides which way the toggle went from the label still showing, since the worker
			// thread chose add or delete from that same label; a result of "1" counts as success.
			if (followText.getText().equals(colseFollow1)) {
				if (followResult.equals("1")) {
					followText.setText(openFollow1);
					followIcon.setImageDrawable(getResources().getDrawable(R.drawable.scq));
					Toast.makeText(this, "已取消关注", Toast.LENGTH_SHORT).show();
				} else {
					followText.setText(openFollow1);
					followIcon.setImageDrawable(getResources().getDrawable(R.drawable.scq));
					Toast.makeText(this, "取消关注失败", Toast.LENGTH_SHORT).show();
				}
			} else { // 当前为"未关注"
				if (followResult.equals("1")) {
					followText.setText(colseFollow1);
					followIcon.setImageDrawable(getResources().getDrawable(R.drawable.sc));
					Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "关注失败", Toast.LENGTH_SHORT).show();
				}
			}
			dismissLoading();
			break;
		// 加载评论列表
		case 2:
			if (commentJson != null) {
				comments.clear();
				// Rebuilds the comment list from scratch each time, so reloading after returning
				// from another screen does not duplicate entries.
				for (int i = 0; i < commentJson.getPropertyCount(); i++) { // 遍历后存入集合
					Map<String, String> map = new HashMap<String, String>();
					org.ksoap2.serialization.SoapObject json = (org.ksoap2.serialization.SoapObject) commentJson.getProperty(i);
					map.put("idStr", AppUtils.valueOrDefault(json.getProperty("id").toString(), ""));
					map.put("b_idStr", AppUtils.valueOrDefault(json.getProperty("b_id").toString(), ""));
					map.put("c_idStr", AppUtils.valueOrDefault(json.getProperty("c_id").toString(), ""));
					map.put("nicknameStr", AppUtils.valueOrDefault(json.getProperty("nickname").toString(), ""));
					map.put("tmStr", AppUtils.valueOrDefault(json.getProperty("tm").toString(), ""));
					map.put("nrStr", AppUtils.valueOrDefault(json.getProperty("nr").toString(), ""));
					String riqiRq = json.getProperty("riqi").toString(); // yyyy-MM-dd
																// hh:mm:ss
					riqiRq = AppUtils.valueOrDefault(riqiRq, "");
					// Keeps only the text before the first space, so a "yyyy-MM-dd hh:mm:ss" value
					// becomes just its "yyyy-MM-dd" part; a value with no space is kept whole.
					String[] riqiStr = riqiRq.split(" ");
					map.put("riqiStr", riqiStr[0]); // riqi
					comments.add(map);
				}
			}
			// Closes the dialog even when commentJson is null, so a failed comment fetch still
			// ends the loading state.
			dismissLoading();
			// A new adapter is set each time, and the list height is recalculated right after
			// because a NoScrollListView here is sized to fit all rows.
			commentAdapter = new DetailCommentAdapter(Business_detailed.this, comments);
			commentList.setAdapter(commentAdapter);
			setListViewHeight(commentList, commentAdapter);
			// With 0 or 1 comments the "all comments" link is hidden; with 0 the empty-state text
			// is shown instead.
			if (comments.size() < 2) {
				commentAllView.setVisibility(View.GONE);
			} else {
				commentAllView.setVisibility(View.VISIBLE);
			}
			if (comments.size() <= 0) {
				commentNothingView.setVisibility(View.VISIBLE);
			} else {
				commentNothingView.setVisibility(View.GONE);
			}
			break;
		// 加载商品列表
		case 3:
			// Unlike the comment branch, these values are stored without a default, and the
			// "selected" property goes under the key "elected".
			if (productJson != null) {
				products.clear();
				for (int i = 0; i < productJson.getPropertyCount(); i++) { // 遍历后存入集合
					org.ksoap2.serialization.SoapObject json = (org.ksoap2.serialization.SoapObject) productJson.getProperty(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", json.getProperty("id").toString()); // 商品ID
					map.put("b_id", json.getProperty("b_id").toString()); // 所属商家ID
					map.put("name", json.getProperty("tm").toString()); // 商品名称
					map.put("img", json.getProperty("photo").toString()); // 商品图片
					map.put("price", json.getProperty("price").toString()); // 商品价格
					map.put("elected", json.getProperty("selected").toString());
					products.add(map);
				}
			}
			// Built with 2 as the third argument; the "more" click rebuilds the same list with 10
			// instead.
			productAdapter = new ProductAdapter(Business_detailed.this, products, 2);
			productList.setAdapter(productAdapter);
			setListViewHeight(productList, productAdapter);
			// With fewer than 2 products the "more" link is hidden, and with none the empty-state
			// text takes the list's place.
			if (products.size() < 2) {
				productAllView.setVisibility(View.GONE);
			} else {
				productAllView.setVisibility(View.VISIBLE);
			}
			if (products.size() <= 0) {
				proNothingView.setVisibility(View.VISIBLE);
			} else {
				proNothingView.setVisibility(View.GONE);
			}
			break;
		// 加载商家详细信息
		case 4:
			// The loop assigns phone, address, coordinates, photo and pathUrl on every pass, so
			// with several entries the last one is what fillShopInfo shows.
			if (shopJson != null) {
				// 遍历，获取商家信息
				for (int i = 0; i < shopJson.getPropertyCount(); i++) {
					org.ksoap2.serialization.SoapObject json = (org.ksoap2.serialization.SoapObject) shopJson.getProperty(i);
					Map<String, String> map = new HashMap<String, String>();
					// 电话
					phone = json.getProperty("phone").toString();
					map.put("phone", phone);
					// 地址
					address = json.getProperty("address").toString();
					map.put("address", address);
					// 地址坐标
					try {
						// If reading either coordinate throws, both fall back to empty strings;
						// the address click checks for exactly that before opening the map.
						latitude = json.getProperty("latitude").toString();
						longitude = json.getProperty("longitude").toString() ;
					} catch (Exception  e) {
						latitude = "";
						longitude ="";
					}
					map.put("longitude", latitude);
					map.put("latitude", longitude);
					// 图片
					bgPhoto = json.getProperty("bgphoto").toString();
					map.put("bgphoto", bgPhoto);
					pathUrl = json.getProperty("pathurl").toString();
					map.put("pathurl", pathUrl);
					// 每个商家作为一个条目放入集合中
					shopInfos.add(map);
				}
				// Runs only when the detail fetch returned data, so a null response leaves the
				// views as the layout defines them.
				fillShopInfo();
			}
			break;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both extras are read without a null check, so this screen expects to be started with a
		// bundle carrying "b_id" and "shopname".
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_detailed);
		// The session ID serves as the client ID for the subscription calls.
		clientId = SessionPrefs.getId(this);
		Bundle bundle = getIntent().getExtras();
		shopId = bundle.getString("b_id"); // 取出商家ID
		shopName = bundle.getString("shopname");  
		initViews();
		// 加载商家详细信息
		loadShopDetail();
		// 加载关注状态
		loadFollowState();
	}

	/**
	 * 加载商家详细信息
	 */
	private void loadShopDetail() {
		// Opens no dialog itself; with no network the dismiss call is a no-op unless a dialog is
		// already showing.
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				public void run() {
					BusinessService service = new BusinessService();
					shopJson = service.getBusinessDetail(shopId);
					// Message 4 is posted even when the service returns null; the handler checks
					// for that.
					handler.sendEmptyMessage(4);
				}
			}).start();
		} else {
			dismissLoading();
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 加载关注状态
	 */
	private void loadFollowState() {
		// Opened before the network check so the offline branch can close it again at once; the
		// comment message later closes it on success.
		loadingDialog = ProgressDialog.show(Business_detailed.this, "", "正在加载...", true, false);
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				public void run() {
					SubscribeApi subscribeApi = new SubscribeApi();
					// The result is stored in a shared field and read by message 0 once the
					// handler runs.
					followState = subscribeApi.findSubscriptions(userType, clientId, shopId);
					handler.sendEmptyMessage(0);
				}
			}).start();
		} else {
			dismissLoading();
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 加载推荐评论列表
	 */
	private void loadComments() {
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				public void run() {
					CommentApi commentApi = new CommentApi();
					// Requests the shop's recommended comments with "1" and "2" as the last two
					// arguments; message 2 then rebuilds the list from whatever came back.
					commentJson = commentApi.findRecommended(shopId, "1", "2");
					handler.sendEmptyMessage(2);
				}
			}).start();
		} else {
			dismissLoading();
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 加载商品列表
	 */
	private void loadProducts(final int limit) {
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				public void run() {
					BusinessService logic = new BusinessService();
					// The limit is turned into a string for the service call; onCreate passes 10
					// through initViews.
					productJson = logic.getSelectedProducts(shopId, "1", limit + "");
					handler.sendEmptyMessage(3);
				}
			}).start();
		} else {
			dismissLoading();
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Guarded so it can be called from any branch, including ones that never opened a dialog.
	 */
	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	// 按钮、对话框初始化数据方法
	private void initViews() {
		shopNameView = (TextView) this.findViewById(R.id.vname_t);
		addressLayout = (RelativeLayout) this.findViewById(R.id.address_l);
		phoneText = (TextView) this.findViewById(R.id.dhlx_t);
		followText = (TextView) findViewById(R.id.dy_t);
		addressText = (TextView) this.findViewById(R.id.address_txt);

		phoneLayout = (RelativeLayout) this.findViewById(R.id.dhlx_b);
		onlineLayout = (RelativeLayout) this.findViewById(R.id.txlx_b);
		followLayout = (RelativeLayout) this.findViewById(R.id.dy_b);
		bookingLayout = (RelativeLayout) this.findViewById(R.id.yy_b);
		shopPhoto = (YImageView) findViewById(R.id.photo_i);

		backLayout = (LinearLayout) this.findViewById(R.id.fh_b);
		interviewLayout = (RelativeLayout) this.findViewById(R.id.b_detailed_interviewLay);
		numberFindLayout = (RelativeLayout) this.findViewById(R.id.b_detailed_numberFindLay);

		followIcon = (ImageView) this.findViewById(R.id.b_detail_dy_pic);

		productLayout = (RelativeLayout) this.findViewById(R.id.cplb_b);
		productList = (NoScrollListView) this.findViewById(R.id.b_detailed_pro_list);
		proNothingView = (TextView) this.findViewById(R.id.b_detailed_pro_Nothing);
		commentList = (NoScrollListView) this.findViewById(R.id.b_detailed_comment_list);
		productAllView = (TextView) this.findViewById(R.id.b_detailed_pro_More);
		commentAllView = (TextView) this.findViewById(R.id.b_detailed_comment_More);
		commentNothingView = (TextView) this.findViewById(R.id.b_detailed_comment_Nothing);
		commentAddPic = (ImageView) this.findViewById(R.id.b_detailed_comment_add_pic);
		// Every view must be bound before loadProducts starts, since its handler message writes
		// into productList and the related views.
		newsLayout = (RelativeLayout) this.findViewById(R.id.b_detailed_newsLay);
		// 加载商品列表
		loadProducts(10);

		// Giving focus to the photo at the top lets the screen start at the header rather than at
		// one of the embedded lists.
		shopPhoto.setFocusable(true);
		shopPhoto.setFocusableInTouchMode(true);
		shopPhoto.requestFocus();
		shopPhoto.requestFocusFromTouch();

		backLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		onlineLayout.setOnClickListener(this);
		bookingLayout.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		interviewLayout.setOnClickListener(this);
		numberFindLayout.setOnClickListener(this);

		productLayout.setOnClickListener(this); // 进入商品列表
		productAllView.setOnClickListener(this); // 查看全部商品
		commentAllView.setOnClickListener(this); // 查看全部评论
		newsLayout.setOnClickListener(this);
		commentAddPic.setOnClickListener(this);
		productList.setOnItemClickListener(this);
		findViewById(R.id.b_detailed_comment_addLay).setOnClickListener(this);
	}

	/**
	 * 填充商家信息到各个控件中
	 */
	private void fillShopInfo() {

		// 商家图片
		ImageControl.setDefaultImages(R.drawable.sjxqzt, R.drawable.ggwing, R.drawable.sjxqzt);
		// setDefaultImages is static, so the first set of defaults is in place while shopPhoto's
		// control is built; the second call then leaves the other set for whatever reads the
		// defaults next.
		ImageControl imageControl = new ImageControl(shopPhoto, bgPhoto);
		shopPhoto.setImageControler(imageControl);

		// 默认图片
		ImageControl.setDefaultImages(R.drawable.zan_wu, R.drawable.ggwing, R.drawable.zan_wu);

		shopNameView.setText(shopName);
		// The address and phone views show the same fallback texts that onClick later compares
		// against to detect a missing value.
		String addr = AppUtils.valueOrDefault(address, "暂无地址");
		addressText.setText(addr);

		String phoneNum = AppUtils.valueOrDefault(phone, "暂无电话"); // 有电话号码时，显示电话号码；没有电话号码时，显示“暂无电话”
		phoneText.setText(phoneNum);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		// 点击返回
		case R.id.fh_b:
			finish();
			break;
		// 点击拨打电话
		case R.id.dhlx_b:
			// Compares the displayed text, not the phone field, so the fallback text set in
			// fillShopInfo is what marks a missing number.
			if (phoneText.getText().toString().equals("暂无电话")) {
				Toast.makeText(this, "暂无商家电话", Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + phone));
				startActivity(intent);
			}
			break;
		// 点击进入地图
		case R.id.address_l:
			if (addressText.getText().toString().equals("暂无地址")) {
				Toast.makeText(this, "暂无地址", Toast.LENGTH_LONG).show();
			} else {
				// A shop with an address but blank coordinates gets a toast instead of the map
				// screen.
				if (!longitude.trim().isEmpty() && !latitude.trim().isEmpty()) {
					intent = new Intent(this, ShowMap.class);
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);
					startActivity(intent);
				} else {
					Toast.makeText(this, "暂无位置信息", Toast.LENGTH_LONG).show();
				}
			}
			break;
		// 点击进入一键沟通
		case R.id.txlx_b:
			// A session whose ID equals the you_ke_cid string resource is refused here, as in the
			// booking, member, follow and add-comment branches.
			if (SessionPrefs.getId(this).equals(this.getResources().getString(R.string.you_ke_cid))) {
				Toast.makeText(this, getResources().getString(R.string.zhu_ce_yong_hu_ke), Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(this, Online_service.class);
				bundle = new Bundle();
				bundle.putString("id", shopId);
				bundle.putString("title", "一键沟通");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		// 进入微访谈页面
		case R.id.b_detailed_interviewLay:
			intent = new Intent(this, MerchantsIntrodue.class);
			intent.putExtra("marchantsUrlId", pathUrl);
			startActivity(intent);
			break;
		// 点击关注商家
		case R.id.dy_b:
			if (SessionPrefs.getId(this).equals(getResources().getString(R.string.you_ke_cid))) {
				Toast.makeText(this, getResources().getString(R.string.zhu_ce_yong_hu_ke), Toast.LENGTH_SHORT).show();
			} else {
				// Opened before the network check so both paths share the same dismissLoading
				// call.
				loadingDialog = ProgressDialog.show(Business_detailed.this, "", "正在加载...", true, false);
				if (AppUtils.isNetworkAvailable()) {
					new Thread(new Runnable() {
						public void run() {
							String openFollow = getResources().getString(R.string.guan_zhu_shang_jia);
							SubscribeApi subscribeApi = new SubscribeApi();
							// Reads the label on the worker thread to pick the request: the follow
							// label means subscribe, any other label means unsubscribe.
							if (followText.getText().equals(openFollow)) {
								followResult = subscribeApi.addSubscription(userType, clientId, shopId, shopName);
							} else { // 取消关注
								// The delete key joins type, client and shop with pipes, for
								// example "01|" + clientId + "|" + shopId.
								String fString = userType + "|" + clientId + "|" + shopId;
								followResult = subscribeApi.deleteSubscription(fString);
							}
							handler.sendEmptyMessage(1);
						}
					}).start();
				} else {
					dismissLoading();
					Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// 进入最新消息
		case R.id.b_detailed_newsLay:
			intent = new Intent(this, New_information.class);
			intent.putExtra("sq_b_id", shopId);
			intent.putExtra("shopname", "最新消息");
			startActivity(intent);
			break;
		// 点击预约
		case R.id.yy_b:
			if (SessionPrefs.getId(this).equals(getResources().getString(R.string.you_ke_cid))) {
				Toast.makeText(this, getResources().getString(R.string.zhu_ce_yong_hu_ke), Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(this, C_yuyue.class);
				bundle = new Bundle();
				bundle.putString("id", shopId);
				bundle.putString("shopname", shopName);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		// 点击会员
		case R.id.b_detailed_numberFindLay:
			if (SessionPrefs.getId(this).equals(getResources().getString(R.string.you_ke_cid))) {
				Toast.makeText(this, getResources().getString(R.string.zhu_ce_yong_hu_ke), Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(this, MemberBrowse.class);
				intent.putExtra("b_id", shopId);
				startActivity(intent);
			}
			break;
		// 点击进入商品列表
		case R.id.cplb_b:
			intent = new Intent(this, AllproductActivity.class);
			intent.putExtra("sq_b_id", shopId);
			startActivity(intent);
			break;
		// 点击更多商品
		case R.id.b_detailed_pro_More:
			// Hides the link and rebuilds the list with 10 as the adapter's third argument, over
			// the same products already loaded.
			productAllView.setVisibility(View.GONE);
			// 加载商品列表
			productAdapter = new ProductAdapter(this, products, 10);
			productList.setAdapter(productAdapter);
			setListViewHeight(productList, productAdapter);
			break;
		// 添加评论
		case R.id.b_detailed_comment_add_pic:
		// Both the add icon and its surrounding layout open the same add-comment screen.
		case R.id.b_detailed_comment_addLay:
			if (SessionPrefs.getId(this).equals(getResources().getString(R.string.you_ke_cid))) {
				Toast.makeText(this, getResources().getString(R.string.zhu_ce_yong_hu_ke), Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(this, AddCommentActivity.class);
				intent.putExtra("b_id", shopId);
				startActivityForResult(intent, commentRequestCode);
			}
			break;
		// 点击查看商家评论
		case R.id.b_detailed_comment_More:
			intent = new Intent(this, MerchantsComments.class);
			intent.putExtra("b_id", shopId);
			startActivityForResult(intent, commentRequestCode);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		// Branches on the result code; both matching codes reload the comment list, so a new or
		// changed comment shows on return.
		switch (resultCode) {
		case commentRequestCode: // 重新加载评论
			loadComments();
			break;
		case resultRequestCode: // 重新加载评论
			loadComments();
			break;
		}
	}

	/**
	 * listview高度设定方法
	 */
	private void setListViewHeight(ListView listView, BaseAdapter adapter) {
		// Builds each row with getView, so the total reflects the adapter currently set.
		int totalHeight = 0;
		for (int i = 0, len = adapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, listView);
			// Measuring with 0, 0 gives each row its unconstrained natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: 3 rows of 100 px with 2 px dividers give 300
		// + 2 × 2 = 304 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	// 项目点击事件
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes into products, which holds the same maps the adapter was built
		// from.
		String id2 = products.get(position).get("id");
		Intent intent = new Intent(this, ProductDetailedActivity.class);
		intent.putExtra("id", id2);
		intent.putExtra("b_id", shopId);
		startActivity(intent);
	}
}
