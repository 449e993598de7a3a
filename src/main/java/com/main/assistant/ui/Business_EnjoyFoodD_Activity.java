/*
 * Shows a food merchant's detail screen with its header photo, name, address, phone, follow state,
 * a short product list and a short comment list, plus buttons that open dialing, map, chat,
 * booking, member, product, news and comment screens. Each load method starts a worker thread that
 * calls a SOAP-backed service, stores the reply in a field and posts an empty message.
 * handleMessage then runs on the UI thread and switches on that message code to fill the views.
 * onCreate starts the product, shop-detail and follow-status loads, and comments are requested
 * only after the follow status arrives. The progress dialog opened for the follow lookup is closed
 * when the comments are shown.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.main.assistant.prefs.ScaleConfig;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.BusinessService;
import com.main.assistant.service.CommentApi;
import com.main.assistant.service.SubscribeApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.NoScrollListView;
import com.main.assistant.ui.view.YImageView;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 尊享美食栏目，商家详情
 */

public class Business_EnjoyFoodD_Activity extends BaseActivity implements
		Handler.Callback,View.OnClickListener,AdapterView.OnItemClickListener{
	
	/**
	 * Tag for the Log.e call that prints the product list while it is parsed.
	 */
	private String logTag="Business_EnjoyFoodD_Activity+++++++++++:";
	
	private TextView shopNameText;// 商家名称文本
	private LinearLayout topbarBackLayout;
	private ImageView topbarBack;
	private TextView topbarTitle;// 头部标题文本
	private RelativeLayout addressLayout;// 地址元素父元素
	private RelativeLayout phoneLayout, onlineServiceLayout, followLayout,
			reservationLayout;// 电话,在线对话,关注,预约父元素
	private TextView addressText, phoneText, followText;// 地址,电话,关注文本
	private ImageView followIcon;// 关注图标
	private YImageView photoImage;// 商家背景图
	private RelativeLayout introLayout;//商家介绍布局
	private RelativeLayout numberFindLayout;//会员查询布局
	private RelativeLayout productLayout;//商品布局
	private NoScrollListView productListView;// 商品详情
	private TextView productEmptyText;//无产品提示文本
	private NoScrollListView commentList;// 评论详情
	private TextView productMoreText, commentMoreText;// 查看更多商品，查看更多评论
	private TextView commentEmptyText;//无评论文本
	private ImageView commentAddPic;//添加评论的图标
	private RelativeLayout newsLayout;//消息布局

	private DetailCommentAdapter commentAdapter;// 评论适配器
	private ProductAdapter productAdapter;// 商品适配器

	/**
	 * Raw SOAP replies, written by worker threads and read in handleMessage after the matching
	 * message arrives; each load replaces the previous value.
	 */
	private SoapObject shopDetail, productData, commentData;// 商家详情,商品列表，评论列表
	private ProgressDialog progressDialog;// 进度条提醒框
	/**
	 * followStatus ("0" means not followed) and followResult ("1" means success) are service
	 * replies that drive the follow label; shopType is set to "4" in onCreate and sent with every
	 * subscription call.
	 */
	private String shopId,shopName, userId, shopType, followStatus,followResult, latitude,
			longitude, address, phone,bgPhoto,pathUrl;
	/**
	 * Both lists are cleared and refilled whenever fresh data arrives, then handed to newly built
	 * adapters.
	 */
	private List<Map<String, String>> productItems = new ArrayList<Map<String, String>>();// 热门商品列表
	private List<Map<String, String>> commentItems = new ArrayList<Map<String, String>>();// 客服评论列表
	/**
	 * Sent as the request code when opening the add-comment and more-comments screens;
	 * onActivityResult compares the result code against this value and requestCodeRefresh.
	 */
	private final int requestCodeAddComment=100 +1;//评论页面的请求码
	private final int requestCodeRefresh=100 +2;//刷新评论的结果码
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity;
	 * worker threads post here to get their results handled on the UI thread.
	 */
	private Handler handler = new Handler(this);
	/**
	 * One map per branch entry from the shop detail reply; it is appended to in case 4 and not
	 * cleared.
	 */
	private List<Map<String,String>> shopInfoList=new ArrayList<Map<String,String>>();

	@Override
	public boolean handleMessage(Message msg) {
		// Message codes: 0 follow status, 1 follow/unfollow result, 2 comments, 3 products, 4 shop
		// detail.
		switch (msg.what) {
		case 0:// 商家关注状态,根据关注状态设置
			String quXiao = getResources().getString(R.string.qu_xiao_guan_zhu);
			String guanZhu = getResources().getString(R.string.guan_zhu_shang_jia);
			// 关注状态
			if (followStatus.equals("0")) {//未关注
				followText.setText(guanZhu);
				followIcon.setImageDrawable(getResources().getDrawable(R.drawable.scq));
			} else {//已关注
				followText.setText(quXiao);
				followIcon.setImageDrawable(getResources().getDrawable(R.drawable.sc));
			}
			// Comments load only after the follow status; the dialog opened in loadFollowStatus
			// stays up until case 2 dismisses it.
			loadComments();
			break;

		case 1:// 关注不关注返回结果
			String quXiao1 = getResources().getString(R.string.qu_xiao_guan_zhu);
			String guanZhu1 = getResources().getString(R.string.guan_zhu_shang_jia);
			// The current label tells which request onClick just sent: the cancel label means an
			// unfollow was attempted.
			if (followText.getText().equals(quXiao1)) {// 按钮文字提示为取消关注状态
				// After an unfollow, both the success and failure branches reset the label and
				// icon to the follow state; only the toast differs.
				if (followResult.equals("1")) {//取消关注成功
					followText.setText(guanZhu1);
					followIcon.setImageDrawable(getResources().getDrawable(R.drawable.scq));
					Toast.makeText(this, "已取消关注", Toast.LENGTH_SHORT).show();
				} else {
					//取关商家失败
					followText.setText(guanZhu1);
					followIcon.setImageDrawable(getResources().getDrawable(R.drawable.scq));
					Toast.makeText(this, "取消关注失败", Toast.LENGTH_SHORT).show();
				}
			} else {// 按钮文字提示为关注状态
				// After a follow attempt, the label and icon change only when the reply is "1";
				// otherwise they stay as they were.
				if (followResult.equals("1")) {//关注商家成功
					followText.setText(quXiao1);
					followIcon.setImageDrawable(getResources().getDrawable(R.drawable.sc));
					Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
				} else {//关注商家失败
					Toast.makeText(this, "关注失败", Toast.LENGTH_SHORT).show();
				}
			}
			dismissProgress();
			break;

		case 2:// 评论列表,默认两条
			// 有数据返回,则填充数据
			if (commentData != null) {
				commentItems.clear();
				// Each property is a nested SoapObject; its fields are copied under keys ending in
				// Str, and these maps are what DetailCommentAdapter receives.
				for (int i = 0; i < commentData.getPropertyCount(); i++) {
					Map<String, String> commentItem = new HashMap<String, String>();
					SoapObject commentObject = (SoapObject) commentData.getProperty(i);
					commentItem.put("idStr",
							AppUtils.valueOrDefault(commentObject.getProperty("id").toString(), ""));
					commentItem.put("b_idStr",
							AppUtils.valueOrDefault(
									commentObject.getProperty("b_id").toString(), ""));
					commentItem.put("c_idStr",
							AppUtils.valueOrDefault(
									commentObject.getProperty("c_id").toString(), ""));
					commentItem
							.put("nicknameStr", AppUtils.valueOrDefault(commentObject
									.getProperty("nickname").toString(), ""));
					commentItem.put("tmStr",
							AppUtils.valueOrDefault(commentObject.getProperty("tm").toString(), ""));
					commentItem.put("nrStr",
							AppUtils.valueOrDefault(commentObject.getProperty("nr").toString(), ""));
					// Keeps only the text before the first space of riqi, e.g. "A B" becomes "A".
					commentItem.put("riqiStr",AppUtils.valueOrDefault(commentObject.getProperty("riqi").toString(),"").split(" ")[0]);
					commentItems.add(commentItem);
				}
			}
			// Runs even when commentData is null, so the dialog from the follow lookup is always
			// closed here.
			dismissProgress();
			// The adapter is rebuilt rather than notified, and setListViewHeight must come after
			// setAdapter because it measures rows through that adapter.
			commentAdapter = new DetailCommentAdapter(this, commentItems);
			commentList.setAdapter(commentAdapter);
			setListViewHeight(commentList, commentAdapter);
			// The more-comments link needs at least two comments: one comment hides it, two shows
			// it.
			if(commentItems.size()<2){
				commentMoreText.setVisibility(View.GONE);
			}else{
				commentMoreText.setVisibility(View.VISIBLE);
			}
			//若没有评论，显示无评论字样
			if(commentItems.size()<=0){
				commentEmptyText.setVisibility(View.VISIBLE);
			}else{
				commentEmptyText.setVisibility(View.GONE);
			}
			break;
			
		case 3:// 热门商品列表
			//有数据返回，则填充热门商品数据
			
			if (productData != null) {
				productItems.clear();
				for (int i = 0; i < productData.getPropertyCount(); i++) {
					SoapObject sqGoodObject = (SoapObject) productData.getProperty(i);
					HashMap<String, String> productItem = new HashMap<String, String>();
					// Keys are renamed on copy: tm is stored as name, photo as img and selected as
					// elected.
					productItem.put("id", sqGoodObject.getProperty("id").toString());
					productItem.put("b_id", sqGoodObject.getProperty("b_id").toString());
					productItem.put("name", sqGoodObject.getProperty("tm").toString());
					productItem.put("img", sqGoodObject.getProperty("photo").toString());
					productItem.put("price", sqGoodObject.getProperty("price").toString());
					productItem.put("elected",sqGoodObject.getProperty("selected").toString());
					productItems.add(productItem);
					// Prints the whole list on every iteration, so n products produce n log lines.
					Log.e(logTag, productItems.toString());
				}
			} 
			//填充数据
			productAdapter = new ProductAdapter(this, productItems,2);
			// The adapter is built with 2 as its third argument; the more-products click rebuilds
			// it from the same items with 10.
			productListView.setAdapter(productAdapter);
			setListViewHeight(productListView, productAdapter);
			
			// The more-products link appears only with two or more products; zero products also
			// shows the empty-product text below.
			if(productItems.size()<2){
				productMoreText.setVisibility(View.GONE);
			}else{
				productMoreText.setVisibility(View.VISIBLE);
			}
			//若没有商品，显示无商品字样
			if(productItems.size()<=0){
				productEmptyText.setVisibility(View.VISIBLE);
			}else{
				productEmptyText.setVisibility(View.GONE);
			}
			
			break;
		case 4:// 商家分行详情
			//有数据返回则填充数据
			if (shopDetail != null) {
				// Every entry overwrites phone, address, latitude, longitude, bgPhoto and pathUrl,
				// so the last entry's values are the ones shown and later used by onClick.
				for (int i = 0; i < shopDetail.getPropertyCount(); i++) {
					SoapObject jsonObject = (SoapObject) shopDetail.getProperty(i);
					Map<String, String> shopInfoItem = new HashMap<String, String>();
					// 电话
					phone = jsonObject.getProperty("phone").toString();
					shopInfoItem.put("phone", phone);
					// 地址
					address = jsonObject.getProperty("address").toString();
					shopInfoItem.put("address", address);
					// 纬度
					latitude = jsonObject.getProperty("latitude").toString();
					shopInfoItem.put("longitude", latitude);
					// 经度
					longitude = jsonObject.getProperty("longitude").toString();
					shopInfoItem.put("latitude", longitude);
					//商家背景图
					bgPhoto=jsonObject.getProperty("bgphoto").toString();
					shopInfoItem.put("bgphoto", bgPhoto);
					//商家介绍文章Url
					pathUrl=jsonObject.getProperty("pathurl").toString();
					shopInfoItem.put("pathurl", pathUrl);
					shopInfoList.add(shopInfoItem);
				}
				// Called only when a reply arrived; with a null reply the name, address and phone
				// views keep their layout contents.
				showShopInfo();
			}

			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which a plain Handler
		// leaves empty.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_enjoyfood_detail);
		userId = SessionPrefs.getId(this);
		// The starting intent must carry extras with b_id and shopname; getBundle is used without
		// a null check.
		Bundle getBundle=getIntent().getExtras();
		shopId=getBundle.getString("b_id");
		shopName=getBundle.getString("shopname");
		// initViews also starts the product load, so products are requested before the shop detail
		// and the follow status.
		initViews();
		loadShopDetail();
		// shopType must be set before loadFollowStatus, whose worker thread reads it;
		// loadShopDetail does not use it.
		shopType="4";
		loadFollowStatus();
	}

	/**
	 * 获取商家分行详情
	 */
	private void loadShopDetail() {
		// With no network, no dialog exists yet during onCreate, so this dismissProgress does
		// nothing and only the toast appears.
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					BusinessService businessService = new BusinessService();
					shopDetail = businessService.getFoodDetail(shopId);
					handler.sendEmptyMessage(4);
				}
			}).start();

		} else {
			dismissProgress();
			Toast.makeText(getApplicationContext(), "当前网络不可用",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取商家是否已被当前用户关注
	 */
	private void loadFollowStatus() {
		// The dialog is indeterminate and cannot be cancelled by the user (last argument false),
		// so it stays until case 2 or the offline branch closes it.
		progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					SubscribeApi subscribeApi = new SubscribeApi();
					followStatus = subscribeApi.findSubscriptions(shopType, userId, shopId);
					handler.sendEmptyMessage(0);
				}
			}).start();

		} else {
			dismissProgress();
			Toast.makeText(getApplicationContext(), "当前网络不可用",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取默认两条评论列表
	 */
	private void loadComments() {
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					CommentApi commentApi = new CommentApi();
					// Requests with "1" and "2" as the last two arguments; the result goes to
					// commentData and is handled by case 2.
					commentData = commentApi.findRecommended(shopId, "1", "2");
					handler.sendEmptyMessage(2);
				}
			}).start();

		} else {
			dismissProgress();
			Toast.makeText(getApplicationContext(), "当前网络不可用",
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 获取商品列表
	 */
	private void loadProducts(final int pageCount) {
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					BusinessService businessService = new BusinessService();
					// The page count is passed as a string, e.g. 10 becomes "10".
					productData = businessService.findProductList(shopId,"1",pageCount+"");
					handler.sendEmptyMessage(3);
				}
			}).start();

		} else {
			dismissProgress();
			Toast.makeText(getApplicationContext(), "当前网络不可用",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 关闭进度条
	 */
	private void dismissProgress() {
		// The guard turns a call with no dialog, or with one already closed, into a no-op, so
		// several paths can call this freely.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		topbarBack = (ImageView) findViewById(R.id.topbar_back);
		topbarBackLayout.setVisibility(View.VISIBLE);
		topbarTitle = (TextView) findViewById(R.id.topbar_title);
		topbarTitle.setVisibility(View.VISIBLE);
		topbarTitle.setText(getResources().getString(R.string.zun_xiang_mei_shi));
		shopNameText = (TextView) findViewById(R.id.food_vname_t);
		// 地址父元素
		addressLayout = (RelativeLayout) findViewById(R.id.food_address_l);
		// 地址,电话,关注文本
		phoneText = (TextView) findViewById(R.id.food_dhlx_t);
		followText = (TextView) findViewById(R.id.food_dy_t);
		addressText = (TextView) findViewById(R.id.food_address_txt);
		phoneLayout = (RelativeLayout) findViewById(R.id.food_dhlx_b);
		onlineServiceLayout = (RelativeLayout) findViewById(R.id.food_txlx_b);
		followLayout = (RelativeLayout) findViewById(R.id.food_dy_b);
		reservationLayout = (RelativeLayout) findViewById(R.id.food_yy_b);
		// 商家照片
		photoImage = (YImageView) findViewById(R.id.food_photo_i);
		// Gives the header photo full-width layout params scaled by ScaleConfig.scale.
		ViewGroup.LayoutParams erWeiMaLp = AppUtils.createFullWidthLayoutParams(Business_EnjoyFoodD_Activity.this, ScaleConfig.scale);
		photoImage.setLayoutParams(erWeiMaLp);
		
		introLayout=(RelativeLayout)findViewById(R.id.b_food_detailed_interviewLay);
		numberFindLayout=(RelativeLayout)findViewById(R.id.b_food_detailed_numberFindLay);
		followIcon=(ImageView) findViewById(R.id.b_food_detail_dy_pic);
		productLayout=(RelativeLayout)findViewById(R.id.food_cplb_b);
		productListView =(NoScrollListView) findViewById(R.id.b_food_detailed_pro_list);
		productEmptyText=(TextView) findViewById(R.id.b_food_detailed_pro_Nothing);
		commentList = (NoScrollListView) findViewById(R.id.b_food_detailed_comment_list);
		productMoreText = (TextView) findViewById(R.id.b_food_detailed_pro_More);
		commentMoreText = (TextView) findViewById(R.id.b_food_detailed_comment_More);
		commentEmptyText=(TextView) findViewById(R.id.b_food_detailed_comment_Nothing);
		commentAddPic=(ImageView)findViewById(R.id.b_food_detailed_comment_add_pic);
		newsLayout=(RelativeLayout)findViewById(R.id.b_food_detailed_newsLay);
		
		// Products are requested here, before any listener is attached; case 3 fills the list
		// whenever the reply arrives.
		loadProducts(10);
		
		// Moves focus onto the header photo.
		photoImage.setFocusable(true);
		photoImage.setFocusableInTouchMode(true);
		photoImage.requestFocus();
		photoImage.requestFocusFromTouch();
		
		// 电话，在线对话，预约，关注，查看交易地址，图片点击事件
		topbarBackLayout.setOnClickListener(this);
		topbarBack.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		onlineServiceLayout.setOnClickListener(this);
		reservationLayout.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		introLayout.setOnClickListener(this);
		numberFindLayout.setOnClickListener(this);
		productLayout.setOnClickListener(this);
		productMoreText.setOnClickListener(this);
		commentMoreText.setOnClickListener(this);
		newsLayout.setOnClickListener(this);
		commentAddPic.setOnClickListener(this);
		//商品项点击事件
		productListView.setOnItemClickListener(this);
		//添加评论布局点击事件
		findViewById(R.id.b_food_detailed_comment_addLay).setOnClickListener(this);
	}

	/**
	 * 加载商家数据，若是没有数据，显示默认信息
	 */
	private void showShopInfo() {
		//设置商家背景图
		ImageControl.setDefaultImages(R.drawable.sjxqzt,
					R.drawable.ggwing,R.drawable.sjxqzt);
		// The static defaults are set to sjxqzt just before this ImageControl is created, then
		// switched to zan_wu below, so the background gets one set of placeholders and later
		// ImageControl users get the other.
		ImageControl imageControler = new ImageControl(photoImage,bgPhoto);
		photoImage.setImageControler(imageControler);
		//设置商家默认图
		ImageControl.setDefaultImages(R.drawable.zan_wu,
				R.drawable.ggwing,R.drawable.zan_wu);
		//商家名称
		shopNameText.setText(shopName);
		//商家地址
		String addressStr = AppUtils.valueOrDefault(address, "暂无地址");
		// The placeholder strings shown here are what onClick compares against to decide whether
		// the map or dialer may open, so the two copies must stay identical.
		addressText.setText(addressStr);
		//商家电话
		String phoneStr = AppUtils.valueOrDefault(phone, "暂无电话");
		phoneText.setText(phoneStr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		case R.id.food_dhlx_b:// 拨打商家电话
			// Matches the placeholder set in showShopInfo.
			if (phoneText.getText().toString().equals("暂无电话")) {
				Toast.makeText(this, "暂无商家电话", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.DIAL");
				// Dials the raw phone field, not the text shown; ACTION_DIAL opens the dialer with
				// the number filled in but does not place the call.
				Uri data = Uri.parse("tel:" + phone);
				intent.setData(data);
				startActivity(intent);
			}
			break;
		case R.id.food_address_l:// 查看商家地址
			if (addressText.getText().toString().equals("暂无地址")) {
				Toast.makeText(this, "暂无地址", Toast.LENGTH_LONG).show();
			} else {
				// Forwards the latitude and longitude strings taken from the last shop detail
				// entry in case 4.
				Intent showMapIntent = new Intent(this, ShowMap.class);
				showMapIntent.putExtra("latitude", latitude);
				showMapIntent.putExtra("longitude", longitude);
				startActivity(showMapIntent);
			}

			break;
		case R.id.food_txlx_b:// 在线客服
			// When the stored session id equals the R.string.you_ke_cid resource, the action is
			// refused with the zhu_ce_yong_hu_ke toast; the same check guards booking, following,
			// member lookup and adding comments.
			if (!SessionPrefs.getId(this).equals(
					getResources().getString(R.string.you_ke_cid))) {
				Intent onlineintent = new Intent(this, Online_service.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", shopId);
				// The chat screen receives a fixed title string rather than the shop name.
				bundle.putString("shopname", "一键沟通");
				onlineintent.putExtras(bundle);
				startActivity(onlineintent);
			} else {
				Toast.makeText(
						this,
						getResources().getString(R.string.zhu_ce_yong_hu_ke),
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.b_food_detailed_interviewLay:// 商家介绍
			Intent intoduceIntent = new Intent(this,MerchantsIntrodue.class);
			// pathUrl stays null until case 4 has filled it.
			intoduceIntent.putExtra("marchantsUrlId", pathUrl);//美食介绍的页面链接
			startActivity(intoduceIntent);
			break;
		case R.id.food_dy_b:// 商家关注
			if (!SessionPrefs.getId(this).equals(
					getResources().getString(R.string.you_ke_cid))) {
				// The dialog opens before the network check so that both the offline branch and
				// case 1 close it.
				progressDialog = ProgressDialog.show(this, "", "正在加载...", true,
						false);
				if (AppUtils.isNetworkAvailable()) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							String guanZhu = getResources().getString(
									R.string.guan_zhu_shang_jia);
							SubscribeApi subscribeApi = new SubscribeApi();
							// The worker thread reads the label to pick the request: the follow
							// label sends addSubscription, anything else sends deleteSubscription
							// with a key joined by "|", e.g. shopType "4", user "u", shop "s"
							// gives "4|u|s".
							if (followText.getText().equals(guanZhu)) {
								// 加关注
								followResult = subscribeApi.addSubscription(shopType,userId,shopId, shopName);
							} else {
								// 取消关注
								followResult = subscribeApi.deleteSubscription(shopType + "|" + userId + "|" + shopId);
							}

							handler.sendEmptyMessage(1);
						}
					}).start();
				} else {
					dismissProgress();
					Toast.makeText(getApplicationContext(), "当前网络不可用",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(
						this,
						getResources().getString(R.string.zhu_ce_yong_hu_ke),
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.food_yy_b:// 预约
			if (!SessionPrefs.getId(this).equals(getResources().getString(R.string.you_ke_cid))) {
				Intent intent = new Intent(this, C_yuyue.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", shopId);
				bundle.putString("shopname", shopName);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Toast.makeText(this,getResources().getString(R.string.zhu_ce_yong_hu_ke),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.b_food_detailed_numberFindLay:// 会员查询
			if (!SessionPrefs.getId(this).equals(
					getResources().getString(R.string.you_ke_cid))) {
				Intent memberBrowseIntent=new Intent(this,MemberBrowse.class);
				memberBrowseIntent.putExtra("b_id", shopId);
				startActivity(memberBrowseIntent);
			} else {
				Toast.makeText(
						this,
						getResources().getString(R.string.zhu_ce_yong_hu_ke),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.food_cplb_b://跳到所有商品列表
			// AllproductActivity and New_information receive the shop id under sq_b_id, while the
			// other screens get b_id.
			Intent intent = new Intent(this, AllproductActivity.class);
			intent.putExtra("sq_b_id", shopId);
			startActivity(intent);
			break;
		case R.id.b_food_detailed_pro_More://展开显示更多商品
			// Hides the link and rebuilds the adapter over the already loaded productItems with 10
			// as its third argument; no new request is made.
			productMoreText.setVisibility(View.GONE);
			productAdapter=new ProductAdapter(this, productItems,10);
			productListView.setAdapter(productAdapter);
			setListViewHeight(productListView,productAdapter);
			break;
		case R.id.b_food_detailed_comment_addLay://添加评论
		case R.id.b_food_detailed_comment_add_pic://添加评论
			if (!SessionPrefs.getId(this).equals(
					getResources().getString(R.string.you_ke_cid))) {
				Intent addCommentintent = new Intent(this, AddCommentActivity.class);
				addCommentintent.putExtra("b_id", shopId);
				// The returned result is handled in onActivityResult.
				startActivityForResult(addCommentintent, requestCodeAddComment);
			} else {
				Toast.makeText(this,getResources().getString(R.string.zhu_ce_yong_hu_ke),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.b_food_detailed_newsLay://跳到商家消息界面
			Intent newsIntent=new Intent(this,New_information.class);
			newsIntent.putExtra("sq_b_id", shopId);
			newsIntent.putExtra("shopname", "最新消息");
			startActivity(newsIntent);
			break;
		case R.id.b_food_detailed_comment_More://更多评论
			Intent moreCommnetIntent=new Intent(this,MerchantsComments.class);
			moreCommnetIntent.putExtra("b_id", shopId);
			// Reuses requestCodeAddComment as its request code.
			startActivityForResult(moreCommnetIntent,requestCodeAddComment);
		    break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode; a result code of 101 or 102 reloads the comments, and any other
		// result code is ignored.
		switch(resultCode){
		case requestCodeAddComment:
			//添加评论
			loadComments();
			break;
		case requestCodeRefresh:
			//刷新评论
			loadComments();
			break;
		}
	}
	/**
	 * 根据ListView里面所有Item的高度
	 * 来设置ListView的总高度。
	 * @param listView
	 * @param listAdapter
	 */
	private void setListViewHeight(ListView listView,BaseAdapter listAdapter) {
		int totalHeight = 0;
		// Each row is inflated fresh through getView with no recycled view and measured with
		// measure(0, 0), which means UNSPECIFIED in both directions.
		for (int i = 0,n = listAdapter.getCount(); i < n; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows, e.g. rows of 120 and 80 px with a 2 px
		// divider give 200 + 2 * (2 - 1) = 202.
		params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));
		listView.setLayoutParams(params);
	}
	//商品列表项点击后跳转到商品详情页面
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes productItems directly, the same list the adapter was built
			// from, and the product id and shop id are passed on to the detail screen.
			String proId=productItems.get(position).get("id");
			Intent intent=new Intent(this,ProductDetailedActivity.class);
			intent.putExtra("id", proId);
			intent.putExtra("b_id", shopId);//商家ID
			startActivity(intent);
		}
}
