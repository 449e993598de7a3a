/*
 * Builds a community home screen with a title bar, an auto-scrolling banner pager, a headline
 * ticker and a grid of feature tiles, all driven by a community record (Sq_main_bean) read from a
 * local DAO plus values kept in SessionPrefs. onCreateView wires the views, loads the stored
 * record and starts several network loads, and refreshCommunity then rebuilds the banners and
 * tiles from that record. A tile tap passes through a chain of gates (community chosen, open
 * state, property bound, address added, tile enabled) before onFunctionSelected picks a screen by
 * the tile's code. Worker threads and callbacks report back through one Handler, where the message
 * codes 1, 4, 5, 6, 7 and 8 choose the work to run. A draggable unlock button, shown while a fast
 * key is cached, drives a Bluetooth sequence: scan, connect to the matching device name, query the
 * admin record and battery, send the open command, then disconnect.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Response;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.SqMainFunctionAdapter;
import com.main.assistant.app.MyApplication;
import com.main.assistant.app.database.DBManager;
import com.main.assistant.app.database.dao.SqmainDao;
import com.main.assistant.app.database.model.DataBaseCharacter;
import com.main.assistant.app.database.model.Data_Sq_main;
import com.main.assistant.data.model.B_phone;
import com.main.assistant.data.model.DeviceScaned;
import com.main.assistant.data.model.EUpRecord;
import com.main.assistant.data.model.FastKey;
import com.main.assistant.data.model.JudgeIdentity;
import com.main.assistant.data.model.NewActivity;
import com.main.assistant.data.model.SelectInfo;
import com.main.assistant.data.model.Sq_main_bean;
import com.main.assistant.data.model.Sq_main_self_big_bean;
import com.main.assistant.data.model.Sq_main_self_images_bean;
import com.main.assistant.data.model.Sq_main_self_small_bean;
import com.main.assistant.data.model.UserNameAndPhone;
import com.main.assistant.data.model.isZhonglian;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.EntranceGuardTools;
import com.main.assistant.prefs.PushPrefs;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommunityService;
import com.main.assistant.service.PericarpApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.cangzhou.CZ_AboutUs;
import com.main.assistant.ui.feng.cangzhou.CZ_BanshiYuyue;
import com.main.assistant.ui.feng.cangzhou.CZ_BanshiZhinan;
import com.main.assistant.ui.feng.cangzhou.CZ_BianminFuwu;
import com.main.assistant.ui.feng.cangzhou.CZ_DangjianTiandi;
import com.main.assistant.ui.feng.cangzhou.CZ_ShenghuoQuan;
import com.main.assistant.ui.feng.cangzhou.CZ_ShequFengcai;
import com.main.assistant.ui.feng.cangzhou.CZ_ShequJianjie;
import com.main.assistant.ui.feng.cangzhou.CZ_ShiyongChaxun;
import com.main.assistant.ui.feng.cangzhou.CZ_ZhuantiBankuai;
import com.main.assistant.ui.view.AutoScrollViewPager;
import com.main.assistant.ui.view.CirclePageIndicator;
import com.main.assistant.ui.view.DragableButton;
import com.main.assistant.ui.view.Sq_main_textswitcher;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.NetUtil;
import com.main.assistant.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralvatia.BluetoothService;
import com.ralvatia.OperationLock;
import com.ralvatia.core.BluetoothListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own Handler callback, click listener, grid item listener and Bluetooth
 * listener, so every event arrives at this one instance and shares its fields.
 */
public class SqMainFragment extends Fragment implements Handler.Callback,
		View.OnClickListener, AdapterView.OnItemClickListener,BluetoothListener {

	private RelativeLayout topLayout;
	private ScrollView scrollView;
	private RelativeLayout mainLayout;

	private LinearLayout leftLayout;
    private LinearLayout rightLayout;
	private LinearLayout headlinesLayout;
	private TextView titleView;
	private ImageView leftIcon;
    private ImageView rightIcon;

	private AutoScrollViewPager bannerPager;
	private CirclePageIndicator bannerIndicator;
	private Sq_main_textswitcher headlineSwitcher;
	private GridView functionGrid;
	private ImageView changeRed;
    private ImageView topNewsRed;
	/**
	 * The same list object is handed to the grid adapter in initViews, so initFunctions clears and
	 * refills it in place rather than replacing it.
	 */
	private List<Sq_main_self_small_bean> functionList;
	/**
	 * BannerAdapter reads this list live for its count and pages, so any change to it must be
	 * followed by a notify on the pager's adapter.
	 */
	private List<Sq_main_self_images_bean> bannerList;

	private SqMainFunctionAdapter functionAdapter;
    private BannerAdapter bannerAdapter;

	/**
	 * Parsed from the prize-eligibility JSON that loadPrizeInfo delivers as handler message 8.
	 */
	private JudgeIdentity judgeIdentity;
	/**
	 * The current community record, read directly by refreshCommunity and initFunctions, so
	 * loadSqBean or saveSqBean must have set it before either runs.
	 */
	private Sq_main_bean sqBean;
	private String communityCode;
    private String sqId;
	private String sqName;
	private String sqType;
	/**
	 * Property binding id copied from sqBean; null, empty or "0" means no property is bound, which
	 * changes both tile gating and the fallback tiles.
	 */
	private String bid;
	/**
	 * String form of the bean's improveInfo, for example 0 becomes "0"; null or "0" makes
	 * onItemClick ask for an address, and checkAddress overwrites it from a worker thread.
	 */
	private String improveInfo;
    /**
     * Filled from the cached fast key in addUnlockButton; lockName becomes the entrance screen
     * title and adminId is used when building the lock commands.
     */
    private String lockName;
    private String adminId;

    /**
     * Each service address is built once, when the fragment is constructed, from UrlTools names as
     * service file plus ".asmx/" plus method; the requests post form parameters to them.
     */
    private String businessPhoneUrl = "http://www.service.example/webservice/" + UrlTools.FileName.EntranceManage
            + ".asmx/" + UrlTools.InterfaceEntranceManage.getBusinessPhone;
	private String openRecordUrl = "http://www.service.example/webservice/" + UrlTools.FileName.EntranceManage
			+ ".asmx/" + UrlTools.InterfaceEntranceManage.openRecord2;
	private String selectInfoUrl = "http://www.service.example/webservice/" + UrlTools.FileName.GuiYangMenJin
			+ ".asmx/" + UrlTools.InterfaceGuiYangMenJin.selectInfo;
    private String cityUrl = "http://www.service.example/webservice/" + UrlTools.FileName.cityCounts
            + ".asmx/" + UrlTools.XiaoYuanTouTiaoTongji.getCity;
    private String phoneUrl = "http://www.service.example/webservice/" + UrlTools.FileName.activity
            + ".asmx/" + UrlTools.InterfaceActivity.getPhone;

    private String tag = "SQ_main";
    private ProgressDialog loadingDialog;
    /**
     * Property state: -1 when unknown or the last lookup failed, 0 or 1 otherwise; the payment and
     * repair tiles use it to choose their target screen.
     */
    private int state;
    /**
     * Records which Bluetooth command was sent last, 4 for the admin query and 2 for the open
     * command, so onSendCmdState can tell which one failed.
     */
    private int cmdType;

    /**
     * Fixed arguments for the open command; sendOpenLock passes them to
     * BluetoothService.operationLock unchanged, with the two field and value pairs put into a map.
     */
    private String productId = "1701010001";
    private String deviceSecret = "4712302359";
    private String keyFieldA = "0000";
    private String keyValueA = "1200";
    private String keyFieldB = "1200";
    private String keyValueB = "2359";
    /**
     * Lowest battery reading accepted by onQyeryAdmin before opening, for example 4.8 goes on to
     * open while 4.5 is refused.
     */
    private float minBattery = 4.6f;

    /**
     * Set from the cached fast key in addUnlockButton; onSeanBluetooth connects only to a device
     * whose advertised name equals this value.
     */
    private String deviceName = "";
    List<DeviceScaned> scannedDevices = new ArrayList<>();

    /**
     * Keeps the unlock button from being added twice; onResume clears it when the fast key has
     * been removed so a later call can add a fresh button.
     */
    boolean buttonAdded = false;
    int unusedIndex = -1;
    DragableButton unlockButton;

    private int pendingCode;
    /**
     * True while this fragment is registered as a Bluetooth listener, so onResume and onPause each
     * add or remove the registration once.
     */
    boolean listening = false;
    /**
     * Set when a connect starts (message 7) and cleared only by a disconnected state callback;
     * while true, message 6 will not start another scan.
     */
    boolean connecting = false;
    /**
     * Marks a connect this fragment asked for, so the "could not connect" toast shows once for
     * that attempt and not for later disconnects.
     */
    boolean connectRequested = false;
    /**
     * One progress dialog reused by showWaitDialog and dismissWaitDialog rather than a new one
     * each time.
     */
    ProgressDialog waitDialog;

	private Gson gson = new Gson();

	/**
	 * Banner image options: cached in memory and on disk, with a placeholder while loading and
	 * another on failure; RGB_565 stores two bytes per pixel instead of the four of ARGB_8888.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnFail(R.drawable.zan_wu)
			.showImageOnLoading(R.drawable.ggwing)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

    /**
     * Handler(Callback) binds to the looper of the thread that builds the fragment, so
     * handleMessage runs there and worker threads post their results through it.
     */
    private Handler handler = new Handler(this);

    // 功能图标
    private int[] functionIcons = new int[]{R.drawable.s_01_03,
            R.drawable.activity3, R.drawable.s_01_05,
            R.drawable.s_01_07, R.drawable.s_01_09,
            R.drawable.s_01_19, R.drawable.s_01_21,
            R.drawable.s_01_15, R.drawable.s_01_17,
            R.drawable.s_01_27, R.drawable.s_01_28,
            R.drawable.s_01_30};
    // 功能key值
    private String[] functionCodes = new String[]{"notice", "prize", "payment",
            "cstSvc", "praise", "share", "complaint", "repair", "vote", "bill",
            "cart", "shop"};
    // 功能名字
    private String[] functionTitles = new String[]{"社区公告", "活动专区", "代缴费",
            "社区客服", "社区点赞", "社区分享", "意见反馈", "社区报修", "社区投票", "社区账单",
            "购物车", "社区商超"};


    /**
     * Five extra tiles kept as parallel arrays like the base ones, which must also stay aligned by
     * index (twelve each); initFunctions appends these after the base entries, but the disabled
     * fallback tiles and createDefaultBean use only the base arrays.
     */
    private int[] extraIcons = new int[]{R.drawable.s_01_33,R.drawable.s_01_34, R.drawable.s_01_36, R.drawable.s_01_37,R.drawable.s_01_32};
    private String[] extraTitles = new String[]{"门禁","业主求助", "员工评比", "金融服务", "社区特色"};;
    private String[] extraCodes = new String[]{"entrance", "cmuntyHelp", "appraisal", "fncService", "chrtrtc"};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The order matters: initViews creates the lists and views that refreshCommunity fills, and
	 * loadSqBean must set sqBean before refreshCommunity reads its bid.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent leaves the root unattached and drops its layout params; the
		// fragment manager attaches the returned view.
		View view = inflater.inflate(R.layout.sq_main, null);

        // Publishes this handler through the application so other screens can send it messages,
        // such as 5 to reload the community.
        MyApplication.getInstance().setSqMainHandler(handler);

        // Registers for Bluetooth callbacks now and marks listening so the first onResume does not
        // register a second time.
        BluetoothService.init(getActivity());
        BluetoothService.addBluetoothListener(this);
        listening = true;
		initViews(view);

		loadSqBean();
		loadHeadlines();
        loadUserInfo();
		refreshCommunity();
        // Flushes any locally queued door-open records each time the view is created.
        uploadOpenRecords();
		return view;
	}

    /**
     * 查询并保存物业状态
     */
    private void loadPropertyState(){
        // Posts the bound property id and stores the returned state both in the field and in the
        // session, so the next refreshCommunity reuses it unless it is -1; a parse failure or
        // network error records -1, and the wait dialog closes in onFinish in every case.
        showWaitDialog();
        Map<String, String> params = new HashMap<>();
        params.put("b_id", SessionPrefs.getBid(getActivity()));
        NetUtil.post(getPropertyStateUrl(), params, new NetUtil.RequestCallback() {
            @Override
            public void onSuccess2(String result) {

                try {
                    // Any failure in parsing or reading the result lands in the catch below and is
                    // stored as -1.
                    isZhonglian bean = GsonUtils.fromJson(result, isZhonglian.class);
                    SessionPrefs.setChangedCommunityZhonglian(getActivity(), bean.getState());
                    state = bean.getState();
                }catch (Exception e){
                    SessionPrefs.setChangedCommunityZhonglian(getActivity(), -1);
                    state = -1;
                }
            }

            @Override
            public void onError2(int code, Exception e) {
                SessionPrefs.setChangedCommunityZhonglian(getActivity(), -1);
                state = -1;
            }

            @Override
            public void onFinish() {
                dismissWaitDialog();
            }
        });
    }

    private String getPropertyStateUrl(){
        String url = "http://www.service.example/webservice/" + UrlTools.FileName.zhongLianYiRuan + ".asmx/"
                + UrlTools.InterfaceZhongLianYiRuan.exitZhonglian;
        return url;
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo(){

        // Posts the user id and saves the returned name and phone in the session; parse failures
        // and network errors are ignored, so the stored values stay as they were.
        Map<String, String> params = new HashMap<>();
        params.put("userid", SessionPrefs.getId(getActivity()));
        NetUtil.post(getUserInfoUrl(), params, new NetUtil.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                try{
                    UserNameAndPhone bean = GsonUtils.fromJson(result, UserNameAndPhone.class);

                    SessionPrefs.saveUserNameAndPhone(getActivity(), bean);

                }catch (Exception e){}
            }

            @Override
            public void onError2(int code, Exception e) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private String getUserInfoUrl() {
        String url = "http://www.service.example/webservice/" + UrlTools.FileName.zhongLianYiRuan + ".asmx/"
                + UrlTools.InterfaceZhongLianYiRuan.getUserInfo;
        return url;
    }

	/**
	 * 创建轮播图数据(动态)
	 */
    private void addActivityBanners(){
        // Copies the start-page activities held by the application into bannerList in order
        // (image, link, force flag); a null or empty list adds nothing. refreshCommunity reads the
        // force flag of the first one to decide whether community banners follow.
        if (MyApplication.getInstance().getStartPageActivities() != null) {

            List<NewActivity.DataBean.DsBean> ds = MyApplication.getInstance().getStartPageActivities();
            if (ds.size() != 0) {
                for (int i = 0; i < ds.size(); i++) {
                    Sq_main_self_images_bean activityBean = new Sq_main_self_images_bean();
                    activityBean.setImg(ds.get(i).getStpge_img());
                    activityBean.setUrl(ds.get(i).getStpge_url());
                    activityBean.setIsforce(ds.get(i).getStpge_isForce());
                    bannerList.add(activityBean);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page resume to the statistics service; onPause reports the matching pause.
        StatService.onResume(this);
        refreshRedDots();
        // Scrolls back to the top and puts focus on the top banner pager, so the screen reopens at
        // its start.
        scrollView.smoothScrollTo(0, 0);
        bannerPager.setFocusable(true);
        bannerPager.setFocusableInTouchMode(true);
        bannerPager.requestFocus();
        bannerPager.requestFocusFromTouch();

        // Restores the Bluetooth listener that onPause removed.
        if(!listening){
            listening = true;
            BluetoothService.addBluetoothListener(this);
        }

        // Takes the unlock button away once its fast key has been deleted, and resets buttonAdded
        // so a button can be added again if a key returns.
        if (buttonAdded && EntranceGuardTools.getFastKey(getActivity()) == null) {
            mainLayout.removeView(unlockButton);
            buttonAdded = false;
        }

        // Posting to the layout's queue defers the call until after layout, so getHeight gives the
        // measured height rather than 0; the button receives that height when it is built.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                addUnlockButton(mainLayout.getHeight());
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops Bluetooth callbacks from reaching the fragment while it is paused.
        if(listening){
            listening = false;
            BluetoothService.removeBluetoothListener(this);
        }
        StatService.onPause(this);
    }

	/**
	 * One ImageView is built per page on demand and returned as the page key, which is why
	 * isViewFromObject compares by identity and destroyItem removes that same view.
	 */
	public class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return bannerList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView ig = new ImageView(container.getContext());
			// FIT_XY stretches each banner to fill the page whatever its aspect ratio.
			ig.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(bannerList.get(position).getImg(), ig,
					imageOptions);
			container.addView(ig);
			return ig;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public void onClick(View v) {
		// Top bar buttons open pickers with request codes 5007 and 5008, but onActivityResult acts
		// on their result codes (999, 997, 998), not on these request codes.
		switch (v.getId()) {
			case R.id.topbar_functionLeft_lay:
            case R.id.topbar_functionLeft:
                // Guests see a toast from isRegisteredUser instead of the community picker.
                if (isRegisteredUser()) {
                    Intent back = new Intent();
                    back.setClass(getActivity(), SQ_select.class);
                    startActivityForResult(back, 5007);
                }

				break;

			case R.id.topbar_functionRight_lay:
                case R.id.topbar_functionRight:
                if (isRegisteredUser()) {
                    Intent change = new Intent(getActivity(), SQ_change.class);
                    // Passes the current community id so the change screen knows which one is
                    // active.
                    change.putExtra("nowSQId", sqId);
                    startActivityForResult(change, 5008);
                }
				break;
			case R.id.sq_main_headlines:
				// Opening headlines reports the community id, deletes stored DataBaseCharacter
				// rows with the current top-news count as the value for the type column, then sets
				// the count to 0 so the next refreshRedDots hides the dot.
				reportCity();
				Intent peri = new Intent();
				peri.setClass(getActivity(), Pericarp_list.class);
				startActivity(peri);
                int tops = PushPrefs.getTopNewsCount(getActivity());
                DBManager manager = DBManager.getManager(getActivity());
                manager.initDB(getActivity());
                manager.delete(new DataBaseCharacter(),
                        "type",new String[] {"" + tops}, 0);
                PushPrefs.setTopNewsCount(getActivity(), 0);
				break;

			default:
				break;
		}
	}

	private void initViews(View v) {
        // Session values are read here and again in refreshCommunity, because a community change
        // in another screen updates the session first.
        sqId = SessionPrefs.getChangedCommunityId(getActivity());
        sqName = SessionPrefs.getChangedCommunityName(getActivity());
        sqType = SessionPrefs.getChangedCommunityOpen(getActivity());

		topLayout = (RelativeLayout) v.findViewById(R.id.top);
		scrollView = (ScrollView) v.findViewById(R.id.sv);
        mainLayout = (RelativeLayout) v.findViewById(R.id.rl_sq_main);

		leftLayout = (LinearLayout) v.findViewById(R.id.topbar_functionLeft_lay);
		rightLayout = (LinearLayout) v.findViewById(R.id.topbar_functionRight_lay);
		titleView = (TextView) v.findViewById(R.id.topbar_title);
		leftIcon = (ImageView) v.findViewById(R.id.topbar_functionLeft);
        rightIcon = (ImageView) v.findViewById(R.id.topbar_functionRight);
		bannerPager = (AutoScrollViewPager) v.findViewById(R.id.scroll_pager);
		bannerIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
		functionGrid = (GridView) v.findViewById(R.id.sq_main_function);
        functionGrid.setOnItemClickListener(this);
        // Tiles start empty; refreshCommunity fills them after loadSqBean.
        functionList = new ArrayList<>();
        functionAdapter = new SqMainFunctionAdapter(getActivity(), functionList);
        functionGrid.setAdapter(functionAdapter);
		changeRed = (ImageView) v.findViewById(R.id.sq_main_change_red);
        topNewsRed = (ImageView) v.findViewById(R.id.sq_main_top_news_red);
		headlinesLayout = (LinearLayout) v.findViewById(R.id.sq_main_headlines);
		headlineSwitcher = (Sq_main_textswitcher) v.findViewById(R.id.sq_main_switch);
		// Created here, so refreshCommunity must not run before initViews.
		bannerList = new ArrayList<>();

		leftLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		leftIcon.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);

		leftIcon.setOnClickListener(this);
		leftLayout.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
		headlinesLayout.setOnClickListener(this);

        // A null community name shows an empty title instead of the text "null".
        if (sqName != null) {
            titleView.setText(sqName);
        } else {
            titleView.setText("");
        }

    }

	private void loadHeadlines() {
		// 加载头条
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				public void run() {
					PericarpApi perApi = new PericarpApi();

					// Blocking network call; a null result is passed on, and handleMessage ignores
					// it.
					org.ksoap2.serialization.SoapObject topNode = perApi.findTop();

					Message msg = new Message();
					msg.what = 4;

					msg.obj = topNode;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	private void reportCity() {
		// Fire-and-forget post of the current community id to the city count service; all three
		// callbacks are empty, so neither result nor failure has any effect.
		communityCode = SessionPrefs.getChangedCommunityId(getActivity());
		Map<String, String> params = new HashMap<String, String>();
		params.put("c_id", communityCode);
		if (AppUtils.isNetworkAvailable()) {
			NetUtil.post(cityUrl, params,
					new NetUtil.RequestCallback() {

						@Override
						public void onFinish() {

						}

						@Override
						public void onSuccess2(String result) {

						}

						@Override
						public void onError2(int code, Exception e) {

						}
					});
		}
	}

	// 提示用户添加小区
	private void showAddCommunityDialog() {
		// Information dialog only: the single button just closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.wen_xin_ti_shi));
		builder.setMessage(getResources().getString(R.string.qing_nin_tian_jia_she_qu));
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// 用户未添加地址
	private void showAddAddressDialog() {
		// The add button opens Verify_address_new with request 5003; when that screen returns
		// result code 998, onActivityResult runs checkAddress.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.wen_xin_ti_shi));
		builder.setMessage(getResources().getString(R.string.wei_le_nin_fang_bian));
		builder.setPositiveButton(getResources().getString(R.string.tian_jia),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(getActivity(), Verify_address_new.class);
						startActivityForResult(i, 5003);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void showCommunityStateDialog(int type) {
		// Type 0, 2 or 3 picks the message string; any other value leaves the message empty. The
		// call button dials the stored property phone.
		String message = "";
		switch (type) {
		case 0:
			message = getResources().getString(R.string.gai_she_qu_zan_wei_kai_tong);
			break;
		case 2:
			message = getResources().getString(R.string.gai_she_qu_yi_bei_jin_yong);
			break;
		case 3:
			message = getResources().getString(R.string.gai_she_qu_yi_bei_guan_bi);
			break;
		}
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.wen_xin_ti_shi));
        builder.setMessage(message);
        builder.setNegativeButton(getResources().getString(R.string.bo_da_dian_hua),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String phone = SessionPrefs.getBusinessPhone(getActivity());
                        Intent intent = new Intent();
                        // ACTION_CALL dials at once rather than opening the dialer, and Android
                        // requires the CALL_PHONE permission for it.
                        intent.setAction(Intent.ACTION_CALL);
                        // A null or blank stored phone falls back to the fixed number below.
                        if (null != phone && !phone.trim().isEmpty()) {
                            intent.setData(Uri.parse("tel:" + phone));
                        }else {
                            intent.setData(Uri.parse("tel:" + "000-00000000"));
                        }
                            getActivity().startActivity(intent);
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

	private void refreshCommunity() {
        // Re-reads the chosen community from the session, since a community change stores its
        // choice there before this runs.
        sqId = SessionPrefs.getChangedCommunityId(getActivity());
        sqName = SessionPrefs.getChangedCommunityName(getActivity());
        sqType = SessionPrefs.getChangedCommunityOpen(getActivity());
		bid = sqBean.getBid();
		// Appending "" turns the int into a string, for example 1 becomes "1", which the later
		// string comparisons rely on.
		improveInfo = sqBean.getImproveInfo() + "";

        // Later requests (property state, business phone, entrance status) read the bid from the
        // session, so it is saved before they start.
        SessionPrefs.saveBid(getActivity(), bid);
        if (sqName != null) {
            titleView.setText(sqName);

            // -1 means no state is known yet or the last lookup failed, so only then is it fetched
            // again; otherwise the cached value is used.
            if (SessionPrefs.getChangedCommunityZhonglian(getActivity()) == -1) {
                loadPropertyState();
            } else {
                state = SessionPrefs.getChangedCommunityZhonglian(getActivity());
            }

            // The business phone is fetched again on every refresh that has a community name.
            loadBusinessPhone();
        } else {
            titleView.setText("");
        }

        try {
            // Banners are rebuilt from scratch on each refresh: activity banners first, then
            // community images unless the first activity banner forces its own set.
            bannerList.clear();
            addActivityBanners();
            initBanner();
            // For example [A with force "1", B] stays [A, B]; [A with force "0"] becomes A
            // followed by the community images; no activity banners gives community images only.
            if (bannerList.size() != 0) {
                if (bannerList.get(0).getIsforce().equals("0")) {
                    addCommunityBanners();
                } else if (bannerList.get(0).getIsforce().equals("1")) {
                }
            } else {
                addCommunityBanners();
            }
            initBanner();
        }catch (Exception e){

        }

		initFunctions();

	}

	private void addCommunityBanners() {
		// Adds the community's own banner images; a null list adds nothing.
		List<Sq_main_self_images_bean> b_imag_bean = sqBean.getComuntuCustomer().getImages();
		if (b_imag_bean != null) {
			if (b_imag_bean.size() != 0) {
				bannerList.addAll(b_imag_bean);
			} else {
				Sq_main_self_images_bean imgbean = new Sq_main_self_images_bean();
				imgbean.setImg("drawable://" + R.drawable.ggw);
				b_imag_bean.add(imgbean);

				bannerList.addAll(b_imag_bean);
			}
		}
	}

	private void initFunctions() {
		// Builds three parallel lookup lists (icon, code, title) from the base arrays, the extra
		// arrays and the resource arrays; the two resource arrays must hold exactly as many
		// entries as defaultIcons, in the same order, so that the indexes line up.
		List<Integer> iconList = new ArrayList<>();
		List<String> codeList = new ArrayList<>();
		List<String> titleList = new ArrayList<>();
		// 获取图标、key值和标题
		for (int i = 0; i < functionIcons.length; i++) {
			iconList.add(functionIcons[i]);
		}

		for (int i = 0; i < functionCodes.length; i++) {
			codeList.add(functionCodes[i]);
		}

		for (int i = 0; i < functionTitles.length; i++) {
			titleList.add(functionTitles[i]);
		}

        for(int i = 0; i < extraIcons.length; i++){
            iconList.add(extraIcons[i]);
            titleList.add(extraTitles[i]);
            codeList.add(extraCodes[i]);
        }

        // 附加功能的key值、标题和图标
		String[] defaultCode = getResources().getStringArray(R.array.sq_main_cz_function);
		String[] defaultTitle = getResources().getStringArray(R.array.sq_main_cz_function_name);
		int[] defaultIcons = new int[] { R.drawable.cz_01_01, R.drawable.cz_01_02,
				R.drawable.cz_01_03, R.drawable.cz_02_01,R.drawable.cz_02_02,
                R.drawable.s_01_35,R.drawable.cz_02_04,
                R.drawable.cz_03_01, R.drawable.cz_03_02,
                R.drawable.cz_03_03, R.drawable.cz_03_04,R.drawable.cz_04_01,
				R.drawable.bank_propaganda2};
		iconList.addAll(toIntegerList(defaultIcons));
		codeList.addAll(toStringListCopy(defaultCode));
		titleList.addAll(toStringList(defaultTitle));
        functionList.clear();
		// Only server tiles whose code is in the lookup are shown, each with the icon at the
		// matching index; for example [repair, cart, xyz] gives repair with s_01_15 (index 7),
		// cart with s_01_28 (index 10), and xyz is dropped.
		if (sqBean != null) {
			Sq_main_self_big_bean table = sqBean.getComuntuCustomer();
			if (table != null) {
				List<Sq_main_self_small_bean> list = table.getTable();
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						Sq_main_self_small_bean small = list.get(i);
						// 功能key值
						String key = small.getMbmd_code();
						// Every matching index adds the tile once, so a code listed twice in the
						// lookup would give two tiles.
						for (int j = 0; j < codeList.size(); j++) {
							if (codeList.get(j).equals(key)) {
								// The drawable resource id is stored in the bean's img field as a
								// decimal string.
								small.setImg(iconList.get(j) + "");
								functionList.add(small);
							}
						}
					}
				} else {
					// 未绑定物业时展示默认功能，均不可使用
					if (bid != null && !bid.trim().isEmpty()) {

					} else {
						for (int i = 0; i < functionCodes.length; i++) {
							String keyCode = functionCodes[i];
							Sq_main_self_small_bean func = new Sq_main_self_small_bean();
							func.setImg(functionIcons[i] + "");
							func.setMbmd_code(keyCode);
							func.setName(functionTitles[i]);
							func.setEnabled("0");
                            func.setMbmd_type("0");
                            func.setMbmd_url("");
							functionList.add(func);
						}
					}
				}
			}

            // The adapter refresh and grid sizing run only when sqBean exists.
            functionAdapter.notifyDataSetChanged();
            // The grid sits in a ScrollView, so its height is fixed to show every row.
            setGridHeight(functionGrid, functionAdapter);
		}
	}

	private List<String> toStringList(String[] array) {
		// Copies the array into a new mutable list that can be appended to; toStringListCopy does
		// the same.
		List<String> list = new ArrayList<>();
		for (int i = 0; i < array.length; i++) {
			list.add(array[i]);
		}
		return list;
	}

	private List<String> toStringListCopy(String[] array) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < array.length; i++) {
			list.add(array[i]);
		}
		return list;
	}

	private List<Integer> toIntegerList(int[] array) {
		List<Integer> list = new ArrayList<>();
		for (int i = 0; i < array.length; i++) {
			list.add(array[i]);
		}
		return list;
	}

	// 校验用户地址
	private void checkAddress() {
		// Runs only when a property is bound; the worker thread stores the service's answer in
		// improveInfo and then sends message 1, so handleMessage reads the new value after it has
		// been written.
		if (!bid.equals("0")) {
			final String userId = SessionPrefs.getId(getActivity());
			if (AppUtils.isNetworkAvailable()) {
				showLoading();
				new Thread(new Runnable() {
					public void run() {
						CommunityService comSc = new CommunityService();

						improveInfo = comSc.checkAddress(userId, bid);

						Message msg = new Message();

						msg.what = 1;
						handler.sendMessage(msg);
					}
				}).start();
			} else {
				// Without a network the check is skipped and the user only sees a toast.
				Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // Two separate switches: the first handles the Bluetooth enable prompt by request code,
        // the second handles community screens by result code.
        switch (requestCode) {
            case 9999:
                // Once Bluetooth is on, a scan is queued after 100 ms; hasMessages keeps a second
                // scan from being queued while one is already pending.
                if (resultCode == Activity.RESULT_OK) {
                    if (!handler.hasMessages(6)){
                        handler.sendEmptyMessageDelayed(6, 100);
                    }
                }else {
                    ToastUtils.postShort("使用蓝牙门禁开门需打开蓝牙");
                }
                break;
        }

		switch (resultCode) {
		// Results 999 and 997 carry a new community in the "bean" extra; one that is not open
		// ("0") is swapped for the default bean before it is saved, shown and has its property
		// state fetched.
		case 999:
			if (data != null) {
				Bundle b = data.getExtras();
				Sq_main_bean bean = (Sq_main_bean) b.getSerializable("bean");
				if (bean.getIs_open().equals("0")) {
					// 若返回的是未开通的数据，改用默认数据
					bean = createDefaultBean();
				}

				saveSqBean(bean);
				refreshCommunity();
                loadPropertyState();
			}
			break;
		case 997:
			if (data != null) {
				Bundle b = data.getExtras();
				Sq_main_bean bean = (Sq_main_bean) b.getSerializable("bean");
                if (bean.getIs_open().equals("0")){
                    // 若返回的是未开通的数据，改用默认数据
                    bean = createDefaultBean();
                }

                saveSqBean(bean);
                refreshCommunity();
                loadPropertyState();
			}

            // Result 997 also sends message 0 to the main handler, even when no data came back.
            MyApplication.getInstance().getMainHandler().sendEmptyMessage(0);
			break;
		case 998:
			// Result 998 comes back after the address screen and checks the address again.
			checkAddress();
			break;
		}
	}

	// 未开通社区的默认数据
	private Sq_main_bean createDefaultBean() {
		// Placeholder for a community that is not open: bid "0" makes every tile tap end at the
		// not-opened dialog, the empty image list makes addCommunityBanners add its local image,
		// and the twelve base tiles are all disabled.
		Sq_main_bean bean = new Sq_main_bean();
		bean = new Sq_main_bean();
		bean.setState(1);
		bean.setBid("0");
		bean.setImproveInfo(0);
		bean.setName(SessionPrefs.getChangedCommunityName(getActivity()));
		bean.setSq_id(SessionPrefs.getChangedCommunityId(getActivity()));
		bean.setIs_open("0");
		// 设置列表
		Sq_main_self_big_bean table = new Sq_main_self_big_bean();

		// 图片列表
		table.setOk(true);
		table.setImages(new ArrayList<Sq_main_self_images_bean>());
		// 菜单列表
		List<Sq_main_self_small_bean> list = new ArrayList<>();
		for (int i = 0; i < functionIcons.length; i++) {
			Sq_main_self_small_bean e = new Sq_main_self_small_bean();
			e.setImg(functionIcons[i] + "");
			e.setMbmd_code(functionCodes[i]);
			e.setName(functionTitles[i]);
			e.setEnabled("0");
			e.setMbmd_url("");
            e.setMbmd_type("0");
			list.add(e);
			Log.e(tag, "TABLE:" + list.toString());
		}
		table.setTable(list);
		bean.setComuntuCustomer(table);

		return bean;
	}

	private void saveSqBean(Sq_main_bean bean) {
		// A null bean is ignored; otherwise it becomes current and is written through the DAO, so
		// loadSqBean finds it on the next creation or message 5.
		if (bean != null) {
			sqBean = bean;
			SqmainDao.getInstance(getActivity()).insertSqDateToDb(bean);
		}
	}

	private void loadSqBean() {
		// Replaces the current record with whatever the DAO has stored.
		sqBean = SqmainDao.getInstance(getActivity()).getSqDataFromDb();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
        // Taps are checked in order: no community chosen, unknown open state, closed states, no
        // property, no address, tile disabled; only a tap that passes all of them reaches
        // onFunctionSelected.
        if (view.getId() != R.id.gallery) {
            if (sqId == null) {
				// With no community, position 1 (the prize slot in the default order) still checks
				// prize eligibility; every other tile asks the user to add a community.
				if (position == 1) {
					loadPrizeInfo();
				} else {
					showAddCommunityDialog();
				}
            } else {
				if (sqType == null) {
					ToastUtils.postShort("请您重新设置社区后再试");
				} else {
					if (sqType.equals("0")) {
						showCommunityStateDialog(0);
					} else if (sqType.equals("2")) {
						showCommunityStateDialog(2);
					} else if (sqType.equals("3")) {
						showCommunityStateDialog(3);
					} else {
						// 物业未绑定时提示社区未开通
						if (bid == null || bid.equals("0")) {
							showCommunityStateDialog(0);
						} else {
							if (improveInfo == null || improveInfo.equals("0")) {
								showAddAddressDialog(); // 用户未添加地址,提醒跳转界面
							} else {
								if (functionList.get(position).getEnabled() == null) {
                                    ToastUtils.postShort("请您重新设置社区后再试");
                                } else {
                                    // For example enabled "0" shows the no-access toast, while "1"
                                    // with bid "12" and improveInfo "1" opens the function.
                                    if (functionList.get(position).getEnabled().equals("0")) {
                                        ToastUtils.postShort(getResources()
                                                .getString(R.string.mainfuncation_noaccess));
                                    } else {
                                        onFunctionSelected(functionList.get(position).getMbmd_code(),
                                                functionList.get(position).getName(),
                                                functionList.get(position).getMbmd_type(),
                                                functionList.get(position).getMbmdid(),
                                                functionList.get(position).getMbmd_url());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Log.e(tag, "" + functionList.get(position).getEnabled());
        }
    }

	/**
	 * 点击的功能的编码
	 *
	 * @param code
	 *            编码
	 */
	private void onFunctionSelected(String code, String name, String type, String mbmdid, String murl) {
        // The tapped code is first removed from the session's list of changed functions; type "2"
        // then opens a generic web screen, type "1" picks a native screen by code, and any other
        // type does nothing.
        removeFunctionCode(code);
        if (type == null){
            ToastUtils.postShort("请您重新设置社区后再试");
        }else {
            // Web tiles hand their code, link, title and id to SQ_WebFuncation.
            if (type.equals("2")) {
                Intent webFuncation = new Intent();
                webFuncation.setClass(getActivity(), SQ_WebFuncation.class);
                webFuncation.putExtra("keycode", code);
                webFuncation.putExtra("murl", murl);
                webFuncation.putExtra("title", name);
                webFuncation.putExtra("mbmdid", mbmdid);
                startActivity(webFuncation);
            } else if (type.equals("1")) {
                if (code.equals("notice")) {
                    Intent notice = new Intent(getActivity(), SQ_Notice_list.class);
                    notice.putExtra("sq_b_id", bid);
                    notice.putExtra("title", name);
                    startActivity(notice);
                    // The notice count is read before it is reset, and is passed with the
                    // community id to delete the stored notices; share and vote below follow the
                    // same pattern.
                    int notices = PushPrefs.getNoticeCount(getActivity());
                    SqmainDao.getInstance(getActivity()).deleteNoticeNotice(sqId, notices);
                    PushPrefs.setNoticeCount(getActivity(), 0);
                    functionAdapter.notifyDataSetChanged();
                } else if (code.equals("payment")) {
                    if(isRegisteredUser()) {
                        Intent payment = new Intent();
                        // State -1 asks the user to set the community again; 0 opens address
                        // selection with type "1" and 1 opens the service items for the bound
                        // property.
                        if (state == -1){
                            ToastUtils.postShort("请您重新设置社区后再试");
                        }else {
                            if (state == 0){
                                payment.setClass(getActivity(), YRAddressSelectActivity.class);
                                payment.putExtra("type", "1");
                            }else if(state == 1){
                                payment.setClass(getActivity(), Service_item_project.class);
                                payment.putExtra("sq_b_id", bid);
                                payment.putExtra("title", name);
                            }
                            startActivity(payment);
                        }
                    }
                } else if (code.equals("cstSvc")) {
                    if(isRegisteredUser()) {
                        Intent service = new Intent(getActivity(), Online_service.class);
                        Bundle userbundle = new Bundle();
                        userbundle.putString("id", bid);
                        userbundle.putString("title", name);
                        service.putExtras(userbundle);
                        startActivity(service);
                    }
                } else if (code.equals("praise")) {
                    if(isRegisteredUser()) {
                        Intent praise = new Intent(getActivity(), SQ_PraiseList.class);
                        praise.putExtra("title", name);
                        startActivity(praise);
                    }
                } else if (code.equals("share")) {
                    Intent share = new Intent(getActivity(), SQ_share.class);
                    share.putExtra("sq_b_id", bid);
                    share.putExtra("title", name);
                    startActivity(share);
                    int shares = PushPrefs.getShareCount(getActivity());
                    SqmainDao.getInstance(getActivity()).deleteShareNotice(sqId, shares);
                    PushPrefs.setShareCount(getActivity(), 0);
                    functionAdapter.notifyDataSetChanged();
                } else if (code.equals("complaint")) {
                    if (isRegisteredUser()) {
                        Intent complaint = new Intent(getActivity(), SQ_Complaint.class);
                        complaint.putExtra("title", name);
                        startActivity(complaint);
                    }
                } else if (code.equals("repair")) {
                    if(isRegisteredUser()) {
                        Intent repair = new Intent();
                        // Same state rule as payment, except that state 0 passes type "0" and
                        // state 1 opens SQ_Repair.
                        if (state == -1){
                            ToastUtils.postShort("请您重新设置社区后再试");
                        }else {
                            if (state == 0){
                                repair.setClass(getActivity(), YRAddressSelectActivity.class);
                                repair.putExtra("type", "0");
                            }else if(state == 1){
                                repair.setClass(getActivity(), SQ_Repair.class);
                            }
                            repair.putExtra("title", name);
                            startActivity(repair);
                        }
                    }
                } else if (code.equals("vote")) {
                    if (isRegisteredUser()) {
                        Intent vote = new Intent(getActivity(), Vote.class);
                        vote.putExtra("title", name);
                        startActivity(vote);
                        int votest = PushPrefs.getVoteCount(getActivity());
                        SqmainDao.getInstance(getActivity()).deleteVotetNotice(sqId, votest);
                        PushPrefs.setVoteCount(getActivity(), 0);
                        functionAdapter.notifyDataSetChanged();
                    }
                } else if (code.equals("bill")) {
                    if(isRegisteredUser()) {
                        Intent bill = new Intent(getActivity(), MyBill.class);
                        startActivity(bill);
                    }
                } else if (code.equals("cart")) {
                    if(isRegisteredUser()) {
                        Intent cart = new Intent(getActivity(), Shopping_cart.class);
                        cart.putExtra("title", name);
                        startActivity(cart);
                    }
                } else if (code.equals("shop")) {
                    Intent shops = new Intent(getActivity(), Sq_main_shopping_big_class.class);
                    startActivity(shops);
                    // Fades in the shop screen instead of the default transition.
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (code.equals("chrtrtc")) {
                    Intent activity = new Intent(getActivity(), Characteristic.class);
                    activity.putExtra("title", name);
                    startActivity(activity);
                } else if (code.equals("entrance")) {
                    openEntrance();
                } else if (code.equals("cmuntyHelp")) {
                    Intent help = new Intent(getActivity(), SQ_Help.class);
                    help.putExtra("title", name);
                    startActivity(help);
                } else if (code.equals("introduction")) {
                    if(isRegisteredUser()) {
                        Intent intent = new Intent(getActivity(), CZ_ShequJianjie.class);
                        intent.putExtra("title", name);
                        getActivity().startActivity(intent);
                    }
                } else if (code.equals("party")) {
                    if(isRegisteredUser()) {
                        Intent intent = new Intent(getActivity(), CZ_DangjianTiandi.class);
                        intent.putExtra("title", name);
                        startActivity(intent);
                    }
                } else if (code.equals("guide")) {
                    if(isRegisteredUser()) {
                        Intent intent = new Intent(getActivity(), CZ_BanshiZhinan.class);
                        intent.putExtra("title", name);
                        startActivity(intent);
                    }
                } else if (code.equals("mien")) {
                    if(isRegisteredUser()) {
                        Intent intent = new Intent(getActivity(), CZ_ShequFengcai.class);
                        intent.putExtra("title", name);
                        getActivity().startActivity(intent);
                    }
                } else if (code.equals("appointment")) {
                    if(isRegisteredUser()) {
                        Intent intent = new Intent(getActivity(), CZ_BanshiYuyue.class);
                        intent.putExtra("title", name);
                        getActivity().startActivity(intent);
                    }
                } else if (code.equals("service")) {
                    if(isRegisteredUser()) {
                        Intent intent = new Intent(getActivity(), CZ_BianminFuwu.class);
                        intent.putExtra("title", name);
                        getActivity().startActivity(intent);
                    }
                } else if (code.equals("zero")) {
                    if(isRegisteredUser()) {
                        Intent intent = new Intent(getActivity(), CZ_ShenghuoQuan.class);
                        intent.putExtra("title", name);
                        getActivity().startActivity(intent);
                    }
                } else if (code.equals("usefullink")) {
                    if(isRegisteredUser()) {
                        Intent intent = new Intent(getActivity(), CZ_ShiyongChaxun.class);
                        intent.putExtra("title", name);
                        startActivity(intent);
                    }
                } else if (code.equals("special")) {
                    if(isRegisteredUser()) {
                        Intent intent = new Intent(getActivity(), CZ_ZhuantiBankuai.class);
                        intent.putExtra("title", name);
                        getActivity().startActivity(intent);
                    }
                } else if (code.equals("handing")) {
                    // This code has no screen; it only shows a toast.
                    ToastUtils.postShort("该功能暂未开放");
                } else if (code.equals("employee")) {
                    if(isRegisteredUser()) {
                        Intent intent = new Intent(getActivity(), CZ_AboutUs.class);
                        intent.putExtra("title", name);
                        intent.putExtra("b_id", bid);
                        getActivity().startActivity(intent);
                    }
                } else if (code.equals("appraisal")) {
                    if(isRegisteredUser()) {
                        Intent intent = new Intent(getActivity(), StaffAppraisalActivity.class);
                        intent.putExtra("title", name);
                        getActivity().startActivity(intent);
                    }
                } else if (code.equals("fncService")) {
                    if(isRegisteredUser()) {
                        Intent intent = new Intent(getActivity(), FncServiceActivity.class);
                        intent.putExtra("title", name);
                        intent.putExtra("murl", murl);
                        getActivity().startActivity(intent);
                    }
                } else if (code.equals("prize")) {
                    if(isRegisteredUser()) {
                        loadPrizeInfo();
                    }
                }else if (code.equals("bank_propaganda")) {
                    if (isRegisteredUser()){
                        Intent intent = new Intent(getActivity(),BankPropagandaActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Posts the bound property id and user id, then opens EntranceGuard_main with locked "1" when
     * the returned state is "1" and "0" otherwise; the title is lockName, which is set only once a
     * fast key has been cached. The loading dialog is closed in the success and error callbacks,
     * not in onFinish.
     */
    private void openEntrance(){
        // 查询门禁状态后进入门禁页面
        if (AppUtils.isNetworkAvailable()) {
            showLoading();
            Map<String, String> params = new HashMap<String, String>();
            params.put("bid", SessionPrefs.getBid(getActivity()));
            params.put("c_id", SessionPrefs.getId(getActivity()));
            NetUtil.post(selectInfoUrl, params,
                    new NetUtil.RequestCallback() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onSuccess2(String result) {
                            dismissLoading();
                            SelectInfo select = GsonUtils.fromJson(result, SelectInfo.class);
                            if (select.getState().equals("1")) {
                                Intent zhuY = new Intent(getActivity(), EntranceGuard_main.class);
                                zhuY.putExtra("title", lockName);
                                zhuY.putExtra("locked", "1");
                                startActivity(zhuY);
                            } else {
                                Intent kong_main = new Intent(getActivity(), EntranceGuard_main.class);
                                kong_main.putExtra("locked", "0");
                                kong_main.putExtra("title", lockName);
                                startActivity(kong_main);
                            }
                        }

                        @Override
                        public void onError2(int code, Exception exception) {
                            dismissLoading();
                        }
                    });
        } else {
            // Without a network no request is made and no dialog is shown.
            ToastUtils.postShort("当前无网络，请稍后重试");
        }
    }

    private boolean isRegisteredUser(){
        // A user whose id equals the guest id resource is not registered: a toast explains this
        // and false is returned.
        boolean isUseful = false;
        if (!SessionPrefs.getId(getActivity())
                .equals(getResources().getString(R.string.you_ke_cid))) {
            isUseful = true;
        }else {
            ToastUtils.postShort(getResources().getString(R.string.zhu_ce_yong_hu_ke));
        }

        return isUseful;
    }

	/**
	 * 删除此位置的功能
	 *
	 * @param _code
	 */
	private void removeFunctionCode(String _code) {
		// Removes the code from the stored list, saves the list back and redraws the tiles; when
		// nothing is stored, nothing changes.
		if (SessionPrefs.getNewChangeFunctions(getActivity()) != null) {
			List<String> codeList = SessionPrefs.getNewChangeFunctions(getActivity());
			for (int i = 0; i < codeList.size(); i++) {
				if (_code.equals(codeList.get(i))) {
					codeList.remove(i);
				}
			}
			SessionPrefs.saveNewChangeFunctions(getActivity(), codeList);
			functionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置GRIDVIEW高度
	 *
	 * @param gridView
	 * @param adapter
	 */
	private void setGridHeight(GridView gridView, BaseAdapter adapter) {
		// Assumes four columns: rows is items divided by 4, rounded up; for example 17 items gives
		// 4 rows with remainder 1, so 5 rows.
		int items = adapter.getCount();

		int rows = items / 4;
		int remainder = items % 4;

		if (remainder >= 1) {
			rows += 1;
		}

		if (rows == 0 && items != 0) {
			rows = 1;
		}

		int totalHeight = 0;
		// Measures item views 0 to rows−1 with unspecified size and adds 1 pixel per row; for
		// example 5 rows of 80 pixels gives 405.
		for (int i = 0; i < rows; i++) {
			View listItem = adapter.getView(i, null, gridView);

			listItem.measure(0, 0);

			int h = listItem.getMeasuredHeight();
			totalHeight += h + 1;
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}

	private void showLoading() {
		// Creates the dialog only when none exists; it is indeterminate and cannot be cancelled,
		// and dismissLoading drops it so the next call makes a new one.
		if (loadingDialog == null) {
			loadingDialog = ProgressDialog.show(getActivity(), "", "正在加载...", true,	false);
		}
	}

	// 取消加载对话框
	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

    /**
     * 获取物业电话
     */
    private void loadBusinessPhone() {

        // Uses the bid that refreshCommunity has just saved; a network error stores an empty
        // phone, so the state dialog falls back to its fixed number.
        Map<String, String> params = new HashMap<>();
        params.put("b_id", SessionPrefs.getBid(getActivity()));
        NetUtil.post(businessPhoneUrl, params, new NetUtil.RequestCallback() {
            @Override
            public void onSuccess2(String result) {

                B_phone ent = gson.fromJson(result, B_phone.class);
                SessionPrefs.saveBusinessPhone(getActivity(), ent.getPhone());
            }

            @Override
            public void onError2(int code, Exception e) {
                SessionPrefs.saveBusinessPhone(getActivity(), "");
            }

            @Override
            public void onFinish() {

            }
        });

    }

    /**
     * Public so other code can refresh the badges; the null checks cover calls made before the
     * views exist, and the counts are read through the application context.
     */
    public void refreshRedDots(){
        if (topNewsRed != null) {
            if (PushPrefs.getTopNewsCount(MyApplication.getInstance()) > 0) {
                topNewsRed.setVisibility(View.VISIBLE);
            } else {
                topNewsRed.setVisibility(View.GONE);
            }
        }

        if (changeRed != null) {
            if (PushPrefs.getChangeCount(MyApplication.getInstance()) > 0) {
                changeRed.setVisibility(View.VISIBLE);
            } else {
                changeRed.setVisibility(View.GONE);
            }
        }

        if (functionAdapter != null) {
            // Redraws the tiles so they show the current counts.
            functionAdapter.notifyDataSetChanged();
        }
    }

    private void initBanner(){

        // Attaches the adapter, links the dot indicator, and starts auto-scrolling with 3000
        // passed as its argument.
        if (bannerAdapter != null) {
            bannerAdapter.notifyDataSetChanged();
        } else {
            bannerPager.setAdapter(new BannerAdapter());
        }

        bannerIndicator.setViewPager(bannerPager);
        bannerIndicator.setSnap(true);
        bannerPager.setScrollFactgor(1.0);
        bannerPager.setOffscreenPageLimit(4);
        bannerPager.startAutoScroll(3000);

        bannerPager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(AutoScrollViewPager viewPager, int position) {
                Log.e(tag, "这是轮播图点击的位置："+ bannerList.get(position).toString());
                // Only banners with a non-empty link open NewActivityContent; the local
                // placeholder image has no link, so tapping it does nothing.
                if (bannerList.get(position).getUrl() != null && !bannerList.get(position).getUrl().equals("")) {
                    Intent intent = new Intent(getActivity(), NewActivityContent.class);
                    intent.putExtra("activityUrl", bannerList.get(position).getUrl());
                    intent.putExtra("type", "2");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the wait dialog so it does not outlive its activity's window.
        dismissWaitDialog();
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Returning false lets Handler also call its own handleMessage, which does nothing by
        // default.
        switch (msg.what) {
            // Message 1 comes from checkAddress: "1" is written into the bean and its database
            // row, while other values only close the loading dialog.
            case 1:
                dismissLoading();
                if (improveInfo != null && !improveInfo.equals("0")) {
                    if (improveInfo.equals("1")) {
                        int imps = Integer.parseInt(improveInfo);
                        sqBean.setImproveInfo(imps);
                        // 更新数据库
                        Data_Sq_main _m = new Data_Sq_main();
                        // The DAO update takes a Data_Sq_main, so the bean's fields are copied
                        // into one and keyed by the community id.
                        _m.setBid(sqBean.getBid());
                        _m.setImproveInfo(sqBean.getImproveInfo());
                        _m.setName(sqBean.getName());
                        _m.setSq_id(sqBean.getSq_id());
                        _m.setState(sqBean.getState());
                        _m.setIsopen(sqBean.getIs_open());
                        SqmainDao.getInstance(getActivity()).upSqInfo(_m, sqBean.getSq_id());
                    }
                }
                break;

            // Message 4 carries the headline result; each child's "tm" property becomes a title,
            // and a null result leaves the switcher unchanged.
            case 4: // 头条消息
                org.ksoap2.serialization.SoapObject topNode = (org.ksoap2.serialization.SoapObject) msg.obj;
                if (topNode != null) {
                    List<String> t = new ArrayList<>();
                    for (int i = 0; i < topNode.getPropertyCount(); i++) {
                        //取出标题
                        t.add(AppUtils.valueOrDefault(((org.ksoap2.serialization.SoapObject) topNode.getProperty(i)).getProperty("tm")
                                .toString(), ""));
                    }

                    headlineSwitcher.setTextView(getActivity());
                    headlineSwitcher.setText(t);
                    headlineSwitcher.setAutoScroll(true);
                }
                break;
		// Message 5 reloads the stored community and refreshes the screen; other components send
		// it through the handler the application holds.
		case 5:
			loadSqBean();
			refreshCommunity();
			break;
            // Message 6 starts an LE scan on a worker thread, passing "01" as given, unless a
            // connection is under way or already open.
            case 6:
                if (!connecting && !BluetoothService.isConnect()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothService.startLeScan("01");
                        }
                    }).start();
                }
                break;

            // Message 7 carries the address found by onSeanBluetooth; connecting blocks new scans,
            // and connectRequested lets a failed attempt report itself once.
            case 7:
                connecting = true;
                BluetoothService.connect((String) msg.obj);
                showWaitDialog();
                connectRequested = true;
                break;
            // Message 8 carries the prize JSON; with state "0" the first entry that has Top_ups
            // "0" or Statetype "0", "1" or "2" opens PufaPrizeActivity, and the break ends the
            // loop so only one screen opens.
            case 8:
                String judge =  (String) msg.obj;
                if (judge != null && !judge.equals("")) {
                    judgeIdentity = new Gson().fromJson((String) msg.obj, JudgeIdentity.class);
                    if (judgeIdentity.getState().equals("0")) {
                        for (int i = 0; i < judgeIdentity.getDs().size(); i++) {
                            if (judgeIdentity.getDs().get(i).getTop_ups().equals("0")) {
                                Intent choujing = new Intent();
                                choujing.putExtra("Top_ups", judgeIdentity.getDs().get(i).getTop_ups());
                                choujing.putExtra("Statetype",judgeIdentity.getDs().get(i).getStatetype());
                                choujing.putExtra("choujiangpath", judgeIdentity.getChoujiang());
                                choujing.putExtra("lingjiangpath", judgeIdentity.getLingjiang());
                                choujing.setClass(getActivity(), PufaPrizeActivity.class);
                                startActivity(choujing);
                                break;
                            }else {
                                if (judgeIdentity.getDs().get(i).getStatetype().equals("0")) {
                                    Intent choujing = new Intent();
                                    choujing.putExtra("Top_ups", judgeIdentity.getDs().get(i).getTop_ups());
                                    choujing.putExtra("Statetype",judgeIdentity.getDs().get(i).getStatetype());
                                    choujing.putExtra("choujiangpath", judgeIdentity.getChoujiang());
                                    choujing.putExtra("lingjiangpath", judgeIdentity.getLingjiang());
                                    choujing.setClass(getActivity(), PufaPrizeActivity.class);
                                    startActivity(choujing);
                                    break;
                                }
                                if (judgeIdentity.getDs().get(i).getStatetype().equals("1")) {
                                    Intent choujing = new Intent();
                                    choujing.putExtra("Top_ups", judgeIdentity.getDs().get(i).getTop_ups());
                                    choujing.putExtra("Statetype",judgeIdentity.getDs().get(i).getStatetype());
                                    choujing.putExtra("choujiangpath", judgeIdentity.getChoujiang());
                                    choujing.putExtra("lingjiangpath", judgeIdentity.getLingjiang());
                                    choujing.setClass(getActivity(), PufaPrizeActivity.class);
                                    startActivity(choujing);
                                    break;
                                }
                                // For example [{Top_ups "1", Statetype "3"}, {Top_ups "1",
                                // Statetype "2"}] skips the first entry and opens the second,
                                // adding its phone and money.
                                if (judgeIdentity.getDs().get(i).getStatetype().equals("2")) {
                                    Intent choujing = new Intent();
                                    choujing.putExtra("dphone", judgeIdentity.getDs().get(i).getDphone());
                                    choujing.putExtra("money", judgeIdentity.getDs().get(i).getMoney());
                                    choujing.putExtra("Top_ups", judgeIdentity.getDs().get(i).getTop_ups());
                                    choujing.putExtra("Statetype",judgeIdentity.getDs().get(i).getStatetype());
                                    choujing.putExtra("choujiangpath", judgeIdentity.getChoujiang());
                                    choujing.putExtra("lingjiangpath", judgeIdentity.getLingjiang());
                                    choujing.setClass(getActivity(), PufaPrizeActivity.class);
                                    startActivity(choujing);
                                    break;
                                }
                            }
                        }
                    } else if (judgeIdentity.getState().equals("1")) {
                        ToastUtils.postLong("您不具备此次活动的抽奖资格，请您关注下次活动");
                    }
                }
                break;
        }

        return false;
    }

    private void addUnlockButton(int contentHeight) {
        // Adds the button only while a fast key is cached and none has been added; it copies the
        // key's device name, lock name and admin id into fields that the scan, entrance and lock
        // commands use.
        if (EntranceGuardTools.getFastKey(getActivity()) != null && !buttonAdded) {
            FastKey cache = EntranceGuardTools.getFastKey(getActivity());
            float x = cache.getX();
            float y = cache.getY();
            deviceName = cache.getDeviceName();
            lockName = cache.getName();
            adminId = cache.getAdminId();

            unlockButton = new DragableButton(getActivity(), contentHeight);
            unlockButton.setText("开门");
            unlockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap stops any scan and removes then re-adds the listener, so it is
                    // registered exactly once before a new scan is queued.
                    BluetoothService.stopLeScan(false);
                    BluetoothService.removeBluetoothListener(SqMainFragment.this);
                    BluetoothService.addBluetoothListener(SqMainFragment.this);
                    if (!BluetoothService.isOpenBluetooth()) {
                        // If Bluetooth is off, the enable prompt uses request 9999, and
                        // onActivityResult queues the scan once it is allowed.
                        BluetoothService.openBluetooth(getActivity(), 9999);
                    } else {
                        if (!handler.hasMessages(6)){
                            handler.sendEmptyMessageDelayed(6, 100);
                        }
                    }
                }
            });
            unlockButton.setListener(new DragableButton.OnDragListener() {
                @Override
                public void onDrag(float x, float y) {
                    // Dragging saves the new position, so the button comes back in the same place
                    // next time.
                    EntranceGuardTools.updateFastKeyPosition(getActivity(), x, y);
                }
            });

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The cached x and y are used as left and top margins inside the RelativeLayout.
            lp.setMargins((int) x, (int) y, 0, 0);
            mainLayout.addView(unlockButton, lp);
            buttonAdded = true;
        }
    }

    /**
     * No action is needed when this callback or the scan start and stop callbacks arrive.
     */
    @Override
    public void onSet(boolean result) {

    }

    @Override
    public void onStartLeScan() {

    }

    @Override
    public void onSeanBluetooth(String address, String name) {
            // 扫描到快捷钥匙对应的设备时连接
            if (deviceName.equals(name) && !handler.hasMessages(7)) {
                Message msg = new Message();
                msg.what = 7;
                msg.obj = address;
                handler.sendMessageDelayed(msg, 100);
            }
    }

    @Override
    public void onStopLeScan() {

    }

    @Override
    public void onBluetoothConnectionStateChange(String uuid, final boolean connect) {

        // The work is moved to the UI thread because it touches dialogs and toasts.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                // Once connected, scanning stops and the admin query is sent first; the open
                // command follows only after a good battery reading.
                if (connect) {
                    connectRequested = false;
                    BluetoothService.stopLeScan(false);
                    queryAdmin();
                } else {
                    connecting = false;
                    if (connectRequested) {
                        connectRequested = false;
                        ToastUtils.postShort("未连接到设备，请靠近并唤醒设备后重试");
                    }
                }

            }
        });
    }

    /**
     * Builds the open command from the fixed key pairs and adminId and sends it; cmdType 2 lets
     * onSendCmdState report a failure, and onSendCmdResponseState then gets the result.
     */
    private void sendOpenLock() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(keyFieldA, keyValueA);
        map.put(keyFieldB, keyValueB);
        cmdType = 2;
        String cmd = BluetoothService.operationLock(adminId,
                false, productId, deviceSecret, map, OperationLock.OPEN);
        BluetoothService.sendCmd(cmd);
    }

    private void queryAdmin(){
        // First command after connecting; the reply arrives in onQyeryAdmin.
        cmdType = 4;
        BluetoothService.sendCmd(BluetoothService.queryAdmin(adminId));
    }

    @Override
    public void onSendCmdProgress(String uuid, int sended, int total) {

    }

    @Override
    public void onSendCmdState(String uuid, final boolean success) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only send failures are handled here, by closing the dialog and disconnecting; a
                // successful send waits for the matching response callback.
                if (cmdType == 4){
                    if (!success){
                        dismissWaitDialog();
                        disconnect();
                        ToastUtils.showShort("开锁时查询设备电量命令发送失败，请重试");
                    }
                }else if (cmdType == 2){
                    if (!success){
                        dismissWaitDialog();
                        disconnect();
                        ToastUtils.showShort("开锁命令发送失败，请重试");
                    }
                }
            }
        });
    }

    @Override
    public void onSendCmdResponseState(
            final int opCode,
            final int state) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every response ends the session with a disconnect; for the open command, state 0
                // shows nothing and the listed codes give a toast, while other codes stay silent.
                disconnect();
                if (opCode == 2) {
                    if (state == 0) {
                    } else if (state == 4) {
                        ToastUtils.postShort("选择钥匙与门禁设备不匹配");
                    } else if (state == 5) {
                        ToastUtils.postShort("钥匙过有效期");
                    } else if (state == 6) {
                        ToastUtils.postShort("钥匙未到启用时间");
                    } else if (state == 7) {
                        ToastUtils.postShort("钥匙不在开锁时间窗内");
                    } else if (state == 18) {
                        ToastUtils.postShort("设备时间有误，请联系物业人员校对时间");
                    }  else if (state == 32) {
                        ToastUtils.postShort("未知错误，请联系物业人员设置设备参数");
                    }
                }
            }
        });
    }

    @Override
    public void onQyeryAdmin(String lockId, final Float battery, final String time, final int code) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code 0 checks the battery before opening, for example 4.5 is below 4.6 and is
                // refused; code 4 means the key and device do not match.
                if (code == 0){
                    if (battery < minBattery){

                        dismissWaitDialog();
                        disconnect();
                        ToastUtils.postShort("当前设备电量过低，请使用其他方式进行开门");
                    }else {
                        sendOpenLock();
                    }
                }else if (code == 4){
                    dismissWaitDialog();
                    disconnect();
                    ToastUtils.postShort("当前钥匙与门禁不匹配，请联网并进入社区门禁页面进行更新");
                }
            }
        });
    }


    private void showWaitDialog(){
        // Reuses one dialog and shows it again if it is hidden; it cannot be cancelled, so the
        // user waits for the Bluetooth or network step.
        if (waitDialog == null){
            waitDialog = ProgressDialog.show(getActivity(), null, "请稍后", false, false);
        }else if(!waitDialog.isShowing()){
            waitDialog.show();
        }
    }

    private void dismissWaitDialog(){
        // The dialog object is kept so showWaitDialog can show it again.
        if (waitDialog != null && waitDialog.isShowing()){
            waitDialog.dismiss();
        }
    }

    /**
     * 上传本地保存的开门记录
     */
    private void uploadOpenRecords(){
        // All queued records go as one "records" parameter and are cleared only when the reply
        // state is "0"; on an error they stay queued for the next attempt.
        if (AppUtils.isNetworkAvailable() && EntranceGuardTools.hasRecords(getActivity())){
            String records = EntranceGuardTools.getRecordsAsString(getActivity());
            Map<String, String> params = new HashMap<>();
            params.put("records", records);
            NetUtil.post(openRecordUrl, params, new NetUtil.RequestCallback() {
                @Override
                public void onSuccess2(String result) {
                    EUpRecord ent = gson.fromJson(result, EUpRecord.class);

                    if (ent.getState().equals("0")){
                        EntranceGuardTools.clearRecords(getActivity());
                    }
                }

                @Override
                public void onError2(int code, Exception e) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * 断开连接
     */
    private void disconnect(){
        // Disconnects only when a connection is open; connecting is cleared only by a later
        // disconnected state callback.
        if (BluetoothService.isConnect()) {
            BluetoothService.disconnect();
        }
    }

    private void loadPrizeInfo(){

        // Posts the user's phone and forwards the raw body to the handler as message 8; the wait
        // dialog closes on both success and error.
        showWaitDialog();
        OkHttpUtils.post(phoneUrl)
                .params("phone", SessionPrefs.getPhone(getActivity()))
                .execute(new StringCallback() {

                    // A plain helper, not an override, called from onSuccess to hand the body to
                    // the handler.
                    public void handleResponse(String body, Call call, Response response) {
                        Message msg = new Message();
                        msg.obj = body;
                        msg.what = 8;
                        handler.sendMessage(msg);
                        dismissWaitDialog();
                    }


                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        handleResponse(body, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dismissWaitDialog();
                    }
                });
    }
}
