/*
 * Shows the detail screen for one shop: its photo, name, address and phone, a follow toggle, a
 * short product list and its comments, plus entries that open other screens. onCreate reads the
 * shop id and name from the launching intent, then starts background threads that call the SOAP
 * services. Each thread stores its reply in a field and posts a message number to a Handler bound
 * to this activity, and handleMessage fills the views from those fields on the main thread.
 * Messages 4, 0, 3 and 2 carry shop detail, follow status, products and comments, and message 1
 * carries the reply to a follow or unfollow click. Follow status loading chains into comment
 * loading, so the progress dialog opened for follow status stays up until the comments arrive.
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

//商家 娱乐 详细
public class Business_EnjoyPlayD_Activity extends BaseActivity implements Handler.Callback,View.OnClickListener, AdapterView.OnItemClickListener{

	private TextView topbarTitle;	
	private ImageView topbarBack;
	private LinearLayout topbarBackLayout;
	/**
	 * shopId and shopName come from the intent and userId from the session; message 4 fills phone,
	 * address, latitude and longitude, which the click handlers read afterwards.
	 */
	private String shopId,shopName,userId,phone,address,latitude,longitude;
	private RelativeLayout phoneLayout,addressLayout,newsLayout,reservationLayout,followLayout,interviewLayout;
	private RelativeLayout numberFindLayout,productLayout,onlineServiceLayout;
	private TextView shopNameText,addressText,phoneText,followText,productMoreText,commentMore;
	/**
	 * shopDetail, productData and comments are written by worker threads and are read only after
	 * the matching message reaches the handler.
	 */
	private SoapObject shopDetail;
	private List<Map<String, String>> shopInfo = new ArrayList<Map<String,String>>();
	private YImageView photoImage;
	private NoScrollListView productList,commentList;
	private ImageView followIcon,commentAddPic;
	private ProductAdapter productAdapter;
	private List<Map<String, String>> products = new ArrayList<Map<String,String>>();
	private SoapObject productData,comments;
	private List<Map<String, String>> commentItems = new ArrayList<Map<String,String>>();
	private DetailCommentAdapter commentAdapter;
	/**
	 * 101 is the request code passed to startActivityForResult, and it is also one of the two
	 * result codes that trigger a comment reload.
	 */
	private final int	requestCodeComment  = 101;
	private final int	requestCodeRefresh  = 102;
	private ProgressDialog progressDialog;
	private TextView emptyProductText,commentEmptyText;
	/**
	 * followStatus holds the subscription lookup reply, where "0" means not followed. userType is
	 * the fixed value "7" sent with every subscription call. followResult holds the add or delete
	 * reply, where "1" counts as success.
	 */
	private String followStatus,userType="7",followResult;
	private String bgPhoto,pathUrl;
	/**
	 * Built with this activity as its callback, so every sendEmptyMessage from a worker thread
	 * lands in handleMessage on the thread that created the activity.
	 */
	private Handler handler = new Handler(this);
	/**
	 * Dispatches on msg.what: 0 is follow status, 1 is the follow toggle reply, 2 is comments, 3
	 * is products and 4 is shop detail. Returning false lets the Handler also run its own
	 * handleMessage, which does nothing because the Handler is not subclassed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:	
			String followAll = getResources().getString(R.string.qu_xiao_guan_zhu);
			String followSingle = getResources().getString(R.string.guan_zhu_shang_jia);
			// Any status other than "0" counts as followed and shows the cancel label with the
			// filled icon. The label chosen here later decides whether a click adds or deletes the
			// subscription.
			if (followStatus.equals("0")) {
				followText.setText(followSingle);
				followIcon.setImageDrawable(getResources().getDrawable(R.drawable.scq));
			}else {
				followText.setText(followAll);
				followIcon.setImageDrawable(getResources().getDrawable(R.drawable.sc));
			}			
			// Comments are requested only after follow status arrives. The dialog opened in
			// loadFollowStatus is dismissed when message 2 comes back.
			loadComments();
			break;
		case 1:
			followAll = getResources().getString(R.string.qu_xiao_guan_zhu);
			followSingle = getResources().getString(R.string.guan_zhu_shang_jia);
			// The label still shows the state from before the click, so a cancel label means this
			// reply answers an unfollow request.
			if (followText.getText().equals(followAll)) {
				if (followResult.equals("1")) {
					followText.setText(followSingle);
					followIcon.setImageDrawable(getResources().getDrawable(R.drawable.scq));
					Toast.makeText(Business_EnjoyPlayD_Activity.this, "已取消关注", Toast.LENGTH_SHORT).show();
				}else {
					followText.setText(followSingle);
					followIcon.setImageDrawable(getResources().getDrawable(R.drawable.scq));
					Toast.makeText(Business_EnjoyPlayD_Activity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
				}
			}else {
				// On the follow path, a "1" reply switches the label to the cancel label. Any
				// other reply leaves the label as it was and only shows a toast.
				if (followResult.equals("1")) {
					followText.setText(followAll);
					followIcon.setImageDrawable(getResources().getDrawable(R.drawable.sc));
					Toast.makeText(Business_EnjoyPlayD_Activity.this, "关注成功", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(Business_EnjoyPlayD_Activity.this, "关注失败", Toast.LENGTH_SHORT).show();
				}
			}
			dismissProgress();
			break;
		case 2:
			if (comments != null) {
				commentItems.clear();
				// Each child property is one comment record. Every field falls back to an empty
				// string through valueOrDefault.
				for (int i = 0; i < comments.getPropertyCount(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					SoapObject jsonItem  = (SoapObject) comments.getProperty(i);
					map.put("idStr", AppUtils.valueOrDefault(jsonItem.getProperty("id").toString(), ""));
					map.put("b_idStr", AppUtils.valueOrDefault(jsonItem.getProperty("b_id").toString(), ""));
					map.put("c_idStr", AppUtils.valueOrDefault(jsonItem.getProperty("c_id").toString(), ""));
					map.put("nicknameStr", AppUtils.valueOrDefault(jsonItem.getProperty("nickname").toString(), ""));
					map.put("tmStr", AppUtils.valueOrDefault(jsonItem.getProperty("tm").toString(), ""));
					map.put("nrStr", AppUtils.valueOrDefault(jsonItem.getProperty("nr").toString(), ""));
					// Only the text before the first space is kept, so "A B" becomes "A". A value
					// with no space is kept whole.
					map.put("riqiStr", AppUtils.valueOrDefault(jsonItem.getProperty("riqi").toString(), "").split(" ")[0]);					
					commentItems.add(map);
				}
			}
			dismissProgress();
			// A new adapter is built on every reload. setListViewHeight then sets the list height
			// to the sum of its rows, so all rows show.
			commentAdapter = new DetailCommentAdapter(Business_EnjoyPlayD_Activity.this, commentItems);
			commentList.setAdapter(commentAdapter);
			setListViewHeight(commentList,commentAdapter);
			// The more link appears only when at least two comments came back. The empty text
			// appears only when none did.
			if (commentItems.size() < 2) {
				commentMore.setVisibility(View.GONE);
			}else {
				commentMore.setVisibility(View.VISIBLE);
			}
			if (commentItems.size() > 0) {
				commentEmptyText.setVisibility(View.GONE);
			}else {
				commentEmptyText.setVisibility(View.VISIBLE);
			}
			break;
			
		case 3:
			if(productData != null) {
				products.clear();
				// Unlike the comment fields, these product fields are read without valueOrDefault.
				// The "selected" property is stored under the key "elected".
				for (int i = 0; i < productData.getPropertyCount(); i++) {
					SoapObject jsonItem = (SoapObject) productData.getProperty(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", jsonItem.getProperty("id").toString());
					map.put("b_id", jsonItem.getProperty("b_id").toString());
					map.put("name", jsonItem.getProperty("tm").toString());//商品名称
					map.put("img", jsonItem.getProperty("photo").toString());//商品图片
					map.put("price", jsonItem.getProperty("price").toString());//商品价格
					map.put("elected", jsonItem.getProperty("selected").toString());//精选状态
					products.add(map);
				}
			}
			// Built with 2 here. The more-products click rebuilds the adapter over the same list
			// with 10.
			productAdapter = new ProductAdapter(Business_EnjoyPlayD_Activity.this, products,2);
			productList.setAdapter(productAdapter);
			setListViewHeight(productList,productAdapter);
			// The more link needs at least two products. The empty text shows only for zero
			// products.
			if (products.size() < 2) {
				productMoreText.setVisibility(View.GONE);
			}else {
				productMoreText.setVisibility(View.VISIBLE);
			}
			if (products.size() > 0) {
				emptyProductText.setVisibility(View.GONE);
			}else {
				emptyProductText.setVisibility(View.VISIBLE);
			}			
			break;
		case 4:
			if (shopDetail != null) {
				// Every record overwrites the same fields. When several records come back, the
				// last one is what showShopDetail and the click handlers use.
				for (int i = 0; i < shopDetail.getPropertyCount(); i++) {
					SoapObject jsonItem = (SoapObject) shopDetail.getProperty(i);
					Map<String, String> map = new HashMap<String, String>();
					phone = jsonItem.getProperty("phone").toString();
					map.put("phone", phone);
					address = jsonItem.getProperty("address").toString();
					map.put("address", address);
					latitude = jsonItem.getProperty("latitude").toString();
					map.put("longitude", latitude);
					longitude = jsonItem.getProperty("longitude").toString();
					map.put("latitude", longitude);
					bgPhoto = jsonItem.getProperty("bgphoto").toString();
					map.put("bgphoto", bgPhoto);
					pathUrl = jsonItem.getProperty("pathurl").toString();
					map.put("pathurl", pathUrl);
					shopInfo.add(map);
				}
				// Called only when the service returned an object. Otherwise the photo, address
				// and phone views keep their layout defaults.
				showShopDetail();
			}
			break;
		}
		return false;
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_enjoyplay_detail);
		userId = SessionPrefs.getId(Business_EnjoyPlayD_Activity.this);
		// Extras are read without a null check, so this screen must be started with an intent
		// carrying "b_id" and "shopname".
		Bundle b = getIntent().getExtras();
		shopId = b.getString("b_id");
		shopName = b.getString("shopname");
		// initViews already starts the product load, and shop detail and follow status then start
		// on their own threads. Messages 3, 4 and 0 can therefore arrive in any order.
		initViews();			
		loadShopDetail();
		loadFollowStatus();
	}
    
  //商家地址电话、商圈地址、UID
    private void loadShopDetail() {
		// From onCreate this runs before loadFollowStatus opens the dialog, so dismissProgress in
		// the offline branch has nothing to close there.
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					BusinessService businessService = new BusinessService();
					shopDetail = businessService.getPlayDetail(shopId);
					handler.sendEmptyMessage(4);
				}
			}).start();
		}else {
			dismissProgress();
			Toast.makeText(getApplicationContext(), "当前网络不可用",Toast.LENGTH_SHORT).show();
		}
	}

    // 是否关注：1-已关注 0-未关注
    private void loadFollowStatus(){
    	// The dialog is indeterminate and not cancelable. It stays up until dismissProgress runs
    	// after comments load, after a follow reply, or when a network check fails.
    	progressDialog = ProgressDialog.show(this, "", "正在加载...",true, false);
    	if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					SubscribeApi subscribeApi = new SubscribeApi();
					followStatus = subscribeApi.findSubscriptions(userType,userId,shopId);
					handler.sendEmptyMessage(0);
				}
			}).start();
		}else {
			dismissProgress();
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}  	
	}
      
    private void loadComments() {
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					CommentApi commentApi = new CommentApi();
					// The reply replaces the comments field, and message 2 rebuilds the list from
					// it. onActivityResult also calls this method to refresh.
					comments = commentApi.findRecommended(shopId, "1", "2");
					handler.sendEmptyMessage(2);
				}
			}).start();
		}else {
			dismissProgress();
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

    // 加载商品列表
  	private void loadProducts(final int tag){
  	if (AppUtils.isNetworkAvailable()) {
  		new Thread(new Runnable() {
  			
  			@Override
  			public void run() {
  				BusinessService businessService = new BusinessService();
  				// The int tag is sent as a string, so loadProducts(10) sends "10".
  				productData = businessService.findProductList(shopId,"1", tag+"");
  				handler.sendEmptyMessage(3);
  			}
  		}).start();
  	}else {
  		dismissProgress();
  		Toast.makeText(getApplicationContext(), "当前网络不可用",Toast.LENGTH_SHORT).show();
  	}     	
      }
    
    private void dismissProgress() {
    	// Checks for both a dialog that was never created and one already closed, so every path
    	// can call this without checking first.
    	if (progressDialog != null && progressDialog.isShowing()) {
    		progressDialog.dismiss();
    	}
    }
     
	void initViews() {	
		topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);	
		topbarBack = (ImageView) findViewById(R.id.topbar_back);
		topbarBackLayout.setVisibility(View.VISIBLE);
		topbarTitle = (TextView) findViewById(R.id.topbar_title);
		topbarTitle.setVisibility(View.VISIBLE);
		topbarTitle.setText(getResources().getString(R.string.xiu_xian_yu_le));
		shopNameText = (TextView) findViewById(R.id.play_vname_t);	
		addressLayout = (RelativeLayout) findViewById(R.id.play_address_l);
		phoneText = (TextView) findViewById(R.id.play_dhlx_t);
		followText = (TextView) findViewById(R.id.play_dy_t);
		addressText = (TextView) findViewById(R.id.play_address_txt);
		phoneLayout = (RelativeLayout) findViewById(R.id.play_dhlx_b);
		onlineServiceLayout = (RelativeLayout) findViewById(R.id.play_txlx_b);
		followLayout = (RelativeLayout) findViewById(R.id.play_dy_b);
		reservationLayout = (RelativeLayout) findViewById(R.id.play_yy_b);
		photoImage = (YImageView) findViewById(R.id.play_photo_i);
		// Sizes the photo to full width using ScaleConfig.scale before any image is loaded into
		// it.
		photoImage.setLayoutParams(AppUtils.createFullWidthLayoutParams(this, ScaleConfig.scale));
		interviewLayout = (RelativeLayout) findViewById(R.id.b_play_detailed_interviewLay);
		numberFindLayout = (RelativeLayout) findViewById(R.id.b_play_detailed_numberFindLay);
		followIcon = (ImageView) findViewById(R.id.b_play_detail_dy_pic);
		productLayout = (RelativeLayout) findViewById(R.id.play_cplb_b);
		productList = (NoScrollListView) findViewById(R.id.b_play_detailed_pro_list);
		emptyProductText = (TextView) findViewById(R.id.b_play_detailed_pro_Nothing);
		commentList = (NoScrollListView) findViewById(R.id.b_play_detailed_comment_list);
		productMoreText = (TextView) findViewById(R.id.b_play_detailed_pro_More);
		commentMore = (TextView) findViewById(R.id.b_play_detailed_comment_More);
		commentEmptyText = (TextView) findViewById(R.id.b_play_detailed_comment_Nothing);
		commentAddPic = (ImageView) findViewById(R.id.b_play_detailed_comment_add_pic);
		newsLayout = (RelativeLayout) findViewById(R.id.b_play_detailed_newsLay);
		// Products start loading here, before the listeners below are attached. A reply that
		// arrives later just fills the list.
		loadProducts(10); // 商品列表
		photoImage.setFocusable(true);
		photoImage.setFocusableInTouchMode(true);
		photoImage.requestFocus();
		photoImage.requestFocusFromTouch();	
		topbarBackLayout.setOnClickListener(this);
		topbarBack.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		onlineServiceLayout.setOnClickListener(this);
		reservationLayout.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		interviewLayout.setOnClickListener(this);
		numberFindLayout.setOnClickListener(this);
		productLayout.setOnClickListener(this);
		productMoreText.setOnClickListener(this);
		commentMore.setOnClickListener(this);
		newsLayout.setOnClickListener(this);
		commentAddPic.setOnClickListener(this);
		productList.setOnItemClickListener(this);
		// This layout has no field, so it is looked up directly. It shares the add-comment branch
		// with commentAddPic.
		findViewById(R.id.b_play_detailed_comment_addLay).setOnClickListener(this);
	}
// 显示商家图片、名称、地址和电话
	private void showShopDetail(){
		
		// setDefaultImages is static. The first set is in place when this photo's ImageControl is
		// created, and the zan_wu set below is what later image loads see.
		ImageControl.setDefaultImages(
				R.drawable.sjxqzt,
				R.drawable.ggwing,
				R.drawable.sjxqzt);
		ImageControl imageControl = new ImageControl(photoImage,bgPhoto);
		photoImage.setImageControler(imageControl);
		
		ImageControl.setDefaultImages(
				R.drawable.zan_wu,
				R.drawable.ggwing,
				R.drawable.zan_wu);
		// 赋值
		shopNameText.setText(shopName);
		// Missing values show placeholder text. onClick compares the view text against these exact
		// strings to decide whether dialing or the map is possible, so both places must change
		// together.
		String ads = AppUtils.valueOrDefault(address, "暂无地址");
		addressText.setText(ads);
		String tel = AppUtils.valueOrDefault(phone, "暂无电话");
		phoneText.setText(tel);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.play_dhlx_b://商家电话
			// Matches the placeholder set in showShopDetail. Otherwise the dialer opens with the
			// phone field, and ACTION_DIAL only prefills the number without calling.
			if (phoneText.getText().toString().equals("暂无电话")) {
				Toast.makeText(Business_EnjoyPlayD_Activity.this, "暂无商家电话", Toast.LENGTH_SHORT).show();
			}else {
				Intent intentTel = new Intent();
				intentTel.setAction(Intent.ACTION_DIAL);
				intentTel.setData(Uri.parse("tel:" + phone));
				startActivity(intentTel);
			}			
			break;
		case R.id.play_address_l://商家商圈地址
			if (addressText.getText().toString().equals("暂无地址")) {
				Toast.makeText(Business_EnjoyPlayD_Activity.this,"暂无地址",Toast.LENGTH_LONG).show();
			}else {
				// Latitude and longitude are passed to the map screen as the strings received in
				// message 4.
				Intent intentAdress = new Intent(Business_EnjoyPlayD_Activity.this, ShowMap.class);
				intentAdress.putExtra("latitude", latitude);
				intentAdress.putExtra("longitude", longitude);
				startActivity(intentAdress);
			}					
			break;
		case R.id.play_txlx_b://商家：在线咨询
			// Users whose session id equals the R.string.you_ke_cid value are refused with a
			// toast. The same check guards follow, reservation, member lookup and adding a
			// comment.
			if (!SessionPrefs.getId(Business_EnjoyPlayD_Activity.this).equals(getResources().getString(R.string.you_ke_cid))) {
				Intent intent = new Intent(this, Online_service.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", shopId);
				bundle.putString("shopname", "一键沟通");
				intent.putExtras(bundle);
				startActivity(intent);
			}else {
				Toast.makeText(Business_EnjoyPlayD_Activity.this, getResources().getString(R.string.zhu_ce_yong_hu_ke), Toast.LENGTH_SHORT).show();
			}			
			break;
		case R.id.b_play_detailed_interviewLay: //商家详细
			Intent business_Edetailed =  new Intent(this, MerchantsIntrodue.class);
			business_Edetailed.putExtra("marchantsUrlId", pathUrl);
			startActivity(business_Edetailed);
			break;

		case R.id.play_dy_b://商家关注（订阅）/取消关注（订阅）
			if (!SessionPrefs.getId(Business_EnjoyPlayD_Activity.this).equals(getResources().getString(R.string.you_ke_cid))) {
				progressDialog = ProgressDialog.show(this, "", "正在加载...",true, false);
				if (AppUtils.isNetworkAvailable()) {
					new Thread(new Runnable() {					
						@Override
						public void run() {
							String followAll = getResources().getString(R.string.guan_zhu_shang_jia);
							SubscribeApi subscribeApi = new SubscribeApi();
							// The current label picks the call. The follow label means add; any
							// other label means delete with a key joined by "|", such as "7|" +
							// userId + "|" + shopId.
							if (followText.getText().equals(followAll)) {
								followResult = subscribeApi.addSubscription(userType,userId,shopId,shopName);
							}else {
								followResult = subscribeApi.deleteSubscription(userType+"|"+userId+"|"+shopId);
							}
							// Message 1 compares the label again on the main thread to choose the
							// toast and the new label.
							handler.sendEmptyMessage(1);
						}
					}).start();
				}else {
					dismissProgress();
					Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
				}  	
			}else {
				Toast.makeText(Business_EnjoyPlayD_Activity.this, getResources().getString(R.string.zhu_ce_yong_hu_ke), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.b_play_detailed_newsLay:// 商家新消息
			Intent i_New_information = new Intent(Business_EnjoyPlayD_Activity.this,New_information.class);
			i_New_information.putExtra("sq_b_id", shopId);
			i_New_information.putExtra("shopname", "最新消息");
			startActivity(i_New_information);					
			break;
		case R.id.play_yy_b://预约
			if (!SessionPrefs.getId(Business_EnjoyPlayD_Activity.this).equals(getResources().getString(R.string.you_ke_cid))) {
				Intent intent = new Intent(this, C_yuyue.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", shopId);
				bundle.putString("shopname", shopName);
				intent.putExtras(bundle);
				startActivity(intent);
			}else {
				Toast.makeText(Business_EnjoyPlayD_Activity.this, getResources().getString(R.string.zhu_ce_yong_hu_ke), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.b_play_detailed_numberFindLay://商家会员查询
			if (!SessionPrefs.getId(Business_EnjoyPlayD_Activity.this).equals(getResources().getString(R.string.you_ke_cid))) {
				Intent memberBrowse = new Intent(Business_EnjoyPlayD_Activity.this,MemberBrowse.class);
				memberBrowse.putExtra("b_id", shopId);
				startActivity(memberBrowse);
			}else {
				Toast.makeText(Business_EnjoyPlayD_Activity.this, getResources().getString(R.string.zhu_ce_yong_hu_ke), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.play_cplb_b://商品列表
			Intent i = new Intent(Business_EnjoyPlayD_Activity.this,AllproductActivity.class);
			i.putExtra("sq_b_id", shopId);
			startActivity(i);					
			break;
		case R.id.b_play_detailed_pro_More:
			productMoreText.setVisibility(View.GONE);
			// Rebinds the products already loaded with 10 instead of 2 and resizes the list. No
			// new request is made.
			productAdapter = new ProductAdapter(Business_EnjoyPlayD_Activity.this, products,10);
			productList.setAdapter(productAdapter);
			setListViewHeight(productList,productAdapter);
			break;
		case R.id.b_play_detailed_comment_addLay:
		case R.id.b_play_detailed_comment_add_pic:
			if (!SessionPrefs.getId(Business_EnjoyPlayD_Activity.this).equals(getResources().getString(R.string.you_ke_cid))) {
				Intent intentComment = new Intent(Business_EnjoyPlayD_Activity.this,AddCommentActivity.class);
				intentComment.putExtra("b_id", shopId);						
				// Started for a result with code 101 so that a matching result code reloads the
				// comments.
				startActivityForResult(intentComment, requestCodeComment);
			}else {
				Toast.makeText(Business_EnjoyPlayD_Activity.this, getResources().getString(R.string.zhu_ce_yong_hu_ke), Toast.LENGTH_SHORT).show();
			}					
			break;
		case R.id.b_play_detailed_comment_More:
			Intent intentComment = new Intent(Business_EnjoyPlayD_Activity.this,MerchantsComments.class);
			intentComment.putExtra("b_id", shopId);						
			startActivityForResult(intentComment, requestCodeComment);//评论更多							
			break;
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Comments reload only when the finished screen sets result code 101 or 102. Any other
		// result leaves the list unchanged.
		switch (resultCode) {
		case requestCodeComment:
			loadComments();
			break;
		case requestCodeRefresh:
			loadComments();
			break;
		}
	}
	
	/**
	 * Computes a height that shows every row without scrolling. Each row is built through the
	 * adapter, measured with unconstrained specs (0, 0), and summed, and one divider is added
	 * between each pair of rows. For example, three 100px rows with a 2px divider give 300 + 2 × 2
	 * = 304.
	 */
	private void setListViewHeight(ListView listView,BaseAdapter baseAdapter){
		int totalHeight = 0;
		int count = baseAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View listItem = baseAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// listView.getCount() reflects the adapter just set. With no rows the sum is zero, and the
		// divider term comes out as minus one divider height.
		params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));
		listView.setLayoutParams(params);		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes products directly, which works because the list's adapter is built over
		// that same list.
		String productId = products.get(position).get("id");
		Intent i = new Intent(Business_EnjoyPlayD_Activity.this, ProductDetailedActivity.class);
		i.putExtra("id", productId);
		i.putExtra("b_id", shopId);
		startActivity(i);
	}
}
