/*
 * Shows a list of nearby shops that waits for the device's first location fix, then loads the
 * big-category list and the first page of shops. Drawer lists (category, big/small category
 * cascade and smart filter) and a keyword search dialog each start a new query that replaces the
 * list. Scrolling to the footer appends the next page. Every network call runs on a plain thread,
 * stores or posts its SoapObject result, and handleMessage applies it on the main thread. queryId
 * tags each query so late replies from older ones are dropped, and searchKeyword and pageFilter
 * record which kind of query paging should continue.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.ImageListAdapter;
import com.main.assistant.adapter.StringListAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.BusinessService;
import com.main.assistant.service.MiscApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.tools.LocationHelper;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商家列表(双级联)
 */
public class Business_list extends BaseActivity implements Handler.Callback, View.OnClickListener,
        LocationHelper.LocationCallback {

    /**
     * Prefix used as the tag for every Log call in this activity.
     */
    private String logTag = "Business_list:";

    private DrawerLayout drawerLayout = null; // 主内容容器

    /**
     * Stays 0 until onLocation accepts a fix, and onLocation treats a value <= 0 as not yet
     * located; both coordinates are sent as strings with every shop query.
     */
    private double latitude = 0d; // 当前纬度
    private double longitude = 0d; // 当前经度
    private LocationHelper locationHelper; // 定位工具

    /**
     * Used for the area and category lookups and to shorten shop names, not for shop queries,
     * which build their own BusinessService.
     */
    private MiscApi shopService;

    /**
     * Row count of the first page for category and filter queries, and the step each
     * scroll-triggered page adds.
     */
    private int pageSize = 10; // 单次加载条数
    /**
     * Rows believed loaded; the scroll listener compares the last visible position with it to
     * detect the footer, and the next page starts at shopCount + 1.
     */
    private int shopCount; // 商家条数

    private LinearLayout loadMoreLayout; // 加载更多布局
    private LinearLayout allLoadedLayout; // 全部加载布局

    /**
     * These three results are written by worker threads just before they post codes 5, 0/1/2 and
     * 3, and are read only in handleMessage.
     */
    private SoapObject bigCateResult; // 大分类查询结果
    private SoapObject shopResult; // 查询结果
    private SoapObject categoryResult; // 分类查询结果
    private Handler messageHandler; // 消息处理器

    private TextView categoryLabel, bigCateLabel, filterLabel;// 分类/分级/智能
    private LinearLayout categoryButton, bigCateButton, filterButton; // 按钮
    private ListView bigCateListView, smallCateListView, categoryListView, filterListView; // 分類
    private ArrayList<String> bigCateList, smallCateList, categoryList, filterList;
    private ArrayAdapter<String> subCateAdapter, categoryAdapter, filterAdapter;
    private StringListAdapter bigCateAdapter;
    private ListView shopListView;
    private ArrayList<Map<String, String>> shopList;
    private View loadMoreView;
    private ImageListAdapter shopAdapter;
    private TextView titleView;
    private LinearLayout backLayout, searchLayout;
    private ImageView backButton;
    private Button searchButton;

    // 查询条件
    private String categoryId, bigCategory, smallCategory, filterParam, cityName, locatedCity, city, areaId;
    /**
     * "3000" after the first category row is chosen, "0" for any other row; worker threads read it
     * when they run, not when the query is started.
     */
    private String radius = "0"; // 搜索半径
    /**
     * Position of the last visible row including the footer, updated on every scroll callback.
     */
    private int lastVisibleItem;
    /**
     * Non-null only while a keyword search is the current query; loadShops then pages with
     * findBlur, and loadShopsWithFilter sets it back to null.
     */
    private String searchKeyword; // 当前搜索关键字
    /**
     * Non-empty after a smart-filter choice, which makes next-page requests send empty category
     * fields.
     */
    private String pageFilter = ""; // 当前智能筛选
    /**
     * Incremented for each new query and carried in arg1 of the reply; handleMessage drops codes 0
     * and 1 whose arg1 differs.
     */
    private int queryId; // 当前查询序号
    /**
     * Blocks a second next-page request until the reply for the current one is handled or the
     * request fails.
     */
    private boolean pageLoading; // 正在加载下一页
    /**
     * Null whenever no progress dialog is showing, so showProgress creates at most one.
     */
    private ProgressDialog progressDialog;

    /**
     * A Handler built with only a callback binds to the looper of the thread that constructs the
     * activity, so handleMessage runs on the main thread and may touch views.
     */
    public Business_list() {
        shopService = new MiscApi();
        messageHandler = new Handler(this);
    }

    /**
     * Dispatches on the result code sent by the loaders: 0 replaces the shop list, 1 appends a
     * page, 2 appends without hiding the footer, 3 fills the category and filter lists, 4 shows a
     * timeout toast, 5 fills the big-category list. Shop results for codes 0 and 1 arrive in the
     * message; other results are read from shared fields that the worker thread wrote before posting.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case 0:
                // Drops a reply from an older query, e.g. category A chosen and then B before A's
                // reply arrives: A's result is ignored and B's result fills the list.
                if (msg.arg1 != queryId) {
                    break;
                }
                shopResult = (SoapObject) msg.obj;
                // Code 0 replaces the list instead of appending to it.
                shopList.clear();
                if (shopResult != null) {
                    // Count of the returned page, so the next page starts right after it, e.g. 10
                    // rows give a next request for rows 11 to 20.
                    shopCount = shopResult.getPropertyCount();
                    for (int i = 0; i < shopResult.getPropertyCount(); i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        SoapObject node = (SoapObject) shopResult.getProperty(i);
                        map.put("b_id", node.getProperty("b_id").toString());
                        map.put("photo", node.getProperty("photo").toString());
                        map.put("shopname", shopService.abbreviate(node.getProperty("shopname").toString(), 14));
                        map.put("area", AppUtils.valueOrDefault(node.getProperty("area").toString(), ""));
                        // The city column is filled only in this branch; appended pages do not set
                        // it.
                        map.put("city", city);
                        map.put("small_cate", AppUtils.valueOrDefault(node.getProperty("small_cate").toString(), ""));
                        // The distance string is parsed as a float and truncated toward zero, e.g.
                        // "1234.8" becomes "1234米". A non-numeric value is shown as empty.
                        try {
                            map.put("distance",
                                    String.valueOf((int) Float.parseFloat(node.getProperty("distance").toString())) + "米");
                        } catch (NumberFormatException e) {
                            map.put("distance", "");
                        }

                        shopList.add(map);
                    }
                }
                shopAdapter.notifyDataSetChanged();
                dismissProgress();
                // Closes the drawer the user picked a filter from, so the new list is visible.
                drawerLayout.closeDrawers();

                break;

            case 1:
                // Cleared before the stale check, so a dropped reply still lets scrolling request
                // a page again.
                pageLoading = false;
                if (msg.arg1 != queryId) {
                    break;
                }
                shopResult = (SoapObject) msg.obj;
                // A parse failure here is caught for the whole page: rows added before it stay in
                // the list, the footer stays visible and a toast is shown.
                try {
                    if (shopResult != null) {
                        for (int i = 0; i < shopResult.getPropertyCount(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            SoapObject node = (SoapObject) shopResult.getProperty(i);
                            map.put("b_id", node.getProperty("b_id").toString());
                            map.put("photo", node.getProperty("photo").toString());
                            map.put("shopname", shopService.abbreviate(node.getProperty("shopname").toString(), 14));
                            map.put("area", AppUtils.valueOrDefault(node.getProperty("area").toString(), ""));
                            map.put("small_cate", AppUtils.valueOrDefault(node.getProperty("small_cate").toString(), ""));
                            map.put("distance",
                                    String.valueOf((int) Float.parseFloat(node.getProperty("distance").toString())) + "米");

                            shopList.add(map);
                        }
                    }
                    // Total list size rather than page size, e.g. 10 + 10 rows give 20, so the
                    // next request is for rows 21 to 30.
                    shopCount = shopList.size();
                    shopAdapter.notifyDataSetChanged();
                    // Hides the footer until the scroll listener shows it for the next request.
                    loadMoreView.setVisibility(View.GONE);
                } catch (Exception e) {
                    dismissProgress();
                    Toast.makeText(this, "加载失败，请开启GPS定位", Toast.LENGTH_SHORT).show();
                }
                break;

            case 2:
                // Appends from the shared shopResult field, not msg.obj, and sets shopCount to
                // that page's count rather than the list total.
                if (shopResult != null) {
                    shopCount = shopResult.getPropertyCount();
                    for (int i = 0; i < shopResult.getPropertyCount(); i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        SoapObject node = (SoapObject) shopResult.getProperty(i);
                        map.put("b_id", node.getProperty("b_id").toString());
                        map.put("photo", node.getProperty("photo").toString());
                        map.put("shopname", shopService.abbreviate(node.getProperty("shopname").toString(), 14));
                        map.put("area", AppUtils.valueOrDefault(node.getProperty("area").toString(), ""));
                        map.put("small_cate", AppUtils.valueOrDefault(node.getProperty("small_cate").toString(), ""));
                        map.put("distance",
                                String.valueOf((int) Float.parseFloat(node.getProperty("distance").toString())) + "米");

                        shopList.add(map);
                    }
                }
                shopAdapter.notifyDataSetChanged();
                dismissProgress();
                break;

            case 3:
                // Both lists are rebuilt from scratch each time code 3 arrives.
                categoryList.clear();
                filterList.clear();
                if (categoryResult != null) {
                    Log.e(logTag, "soap3:" + categoryResult.toString());
                    // Fixed first row; the category click handler maps position 0 to categoryId
                    // "附近" with radius "3000".
                    categoryList.add("附近（智能范围）");
                    for (int i = 0; i < categoryResult.getPropertyCount(); i++) {
                        String tempName = ((SoapObject) categoryResult.getProperty(i)).getProperty("name").toString();
                        categoryList.add(tempName);
                    }
                    // A new adapter is created and set instead of notifying the old one.
                    categoryAdapter = new ArrayAdapter<String>(this, R.layout.config_item10, R.id.item_t,
                            categoryList);
                    categoryListView.setAdapter(categoryAdapter);
                }
                // The two filter entries are added even when the area lookup returned null.
                filterList.add("已订阅");
                filterList.add("优惠券");
                filterAdapter = new ArrayAdapter<String>(this, R.layout.config_item10, R.id.item_t, filterList);
                filterListView.setAdapter(filterAdapter);
                break;
            case 4:
                Toast.makeText(getApplicationContext(), "网络连接超时", Toast.LENGTH_SHORT).show();
                break;

            case 5:
                bigCateList.clear();
                if (bigCateResult != null) {
                    Log.e(logTag, "soap2:" + bigCateResult.toString());
                    // Collects distinct "big" names in order of first appearance by a linear scan
                    // of the list, e.g. nodes with big A, A, B give [A, B].
                    for (int i = 0; i < bigCateResult.getPropertyCount(); i++) {
                        SoapObject node = (SoapObject) bigCateResult.getProperty(i);
                        boolean n = true;
                        for (int j = 0; j < bigCateList.size(); j++) {
                            if (node.getProperty("big").toString().equals(bigCateList.get(j))) {
                                n = false;
                                break;
                            }
                        }
                        if (n) {
                            bigCateList.add(node.getProperty("big").toString());
                        }
                    }
                    // Fills the small-category column for the first big category so both columns
                    // show data before any click.
                    updateSmallCategories(bigCateList.get(0));
                }
                // Set after the null check, so a null result leaves an empty big-category column.
                bigCateAdapter = new StringListAdapter(this, bigCateList);
                bigCateListView.setAdapter(bigCateAdapter);
                break;

        }
        // Returning false lets Handler.handleMessage run too, which does nothing for a plain
        // Handler.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_list);
        Log.e(logTag, "onCreate进来了");

        // No shop query is made until onLocation accepts a fix; the category lookup in initViews
        // does not wait for it.
        locationHelper = new LocationHelper(this, null);
        locationHelper.initClient(0, 1000, true);
        locationHelper.start();
        locationHelper.setCallback(this);
        Log.e(logTag, "开始定位");

        // Must run before the listeners below are attached, since it assigns every list view they
        // use.
        initViews(); // 加载控件

        // 分类（一级）
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showProgress();
                // Position 0 is the fixed row added in handleMessage code 3, so it selects a 3000
                // radius search instead of a category name.
                if (position == 0) {
                    categoryId = "附近";
                    radius = "3000";
                } else {
                    categoryId = categoryList.get(position).toString();
                    radius = "0";
                }
                // 刷新数据
                loadShopsWithFilter(1, pageSize, categoryId, bigCategory, smallCategory, "");
                categoryLabel.setText(categoryId);
            }
        });

        // 大级联（二级）
        bigCateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows currently attached are highlighted. getChildAt indexes visible
                // children, so the first visible position is added to match list positions.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View v = parent.getChildAt(i);
                    if (position == parent.getFirstVisiblePosition() + i) {
                        v.setBackgroundColor(Color.WHITE);
                    } else {
                        v.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                // Choosing a big category only refills the small-category column; no shop query
                // runs until a small category is picked.
                bigCategory = bigCateList.get(position);
                updateSmallCategories(bigCategory);
            }
        });
        // 小级联（三级）
        smallCateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showProgress();
                smallCategory = smallCateList.get(position).toString();
                bigCateLabel.setText(smallCategory);

                // The first small row is "全部" + big name, e.g. "全部美食" for "美食", and is sent as
                // plain "全部"; the label keeps the full text because it was set first.
                if (smallCategory.equals("全部" + bigCategory)) {
                    smallCategory = "全部";
                }
                // 刷新数据
                loadShopsWithFilter(1, pageSize, categoryId, bigCategory, smallCategory, "");
            }
        });

        // 智能筛选
        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showProgress();
                // Joins the chosen entry with areaId, e.g. "优惠券|" followed by the stored id; the
                // query itself goes out with empty category fields.
                filterParam = filterList.get(position).toString() + "|" + areaId;
                filterLabel.setText(filterList.get(position).toString());
                // 刷新数据
                loadShopsWithFilter(1, pageSize, "", "", "", filterParam);
            }
        });

        // 主列表选项卡点击
        shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // openShopDetail ignores positions past the data, such as a click on the footer
                // row.
                openShopDetail(position);
            }
        });
        // 列表滚动监听
        shopListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With 10 shops in rows 0 to 9 the footer sits at position 10, so lastVisibleItem
                // reaches shopCount only when the footer is on screen and scrolling has stopped.
                if (lastVisibleItem == shopCount && !pageLoading
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    loadMoreView.setVisibility(View.VISIBLE);
                    pageLoading = true;
                    // The start and end rows are 1-based and inclusive, e.g. rows 11 to 20 after
                    // the first page of 10. A smart-filter query pages with empty category fields.
                    boolean filtered = !pageFilter.isEmpty();
                    loadShops(shopCount + 1, shopCount + pageSize, filtered ? "" : categoryId,
                            filtered ? "" : bigCategory, filtered ? "" : smallCategory);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts the footer as a row, which is what lets it equal shopCount in the check
                // above.
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }

    private void initViews() {
        showProgress();
        // A saved location city id is preferred; the changed-city id is the fallback, and the
        // result is the parent id for the area lookup.
        cityName = SessionPrefs.getLocationCityId(this);
        if (cityName == null || cityName.trim().isEmpty()) {
            cityName = SessionPrefs.getChangedCityId(this);
        }
        // Appended to each smart-filter parameter.
        areaId = SessionPrefs.getId(this);
        // Started before the lists exist; this works because its reply is handled on the main
        // thread only after onCreate returns, when categoryList and the list views are set.
        loadCategories(cityName);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        bigCateListView = (ListView) findViewById(R.id.ct_list);
        smallCateListView = (ListView) findViewById(R.id.ct_list2);
        categoryListView = (ListView) findViewById(R.id.ct_list3);
        filterListView = (ListView) findViewById(R.id.ct_list4);
        bigCateList = new ArrayList<String>();
        smallCateList = new ArrayList<String>();
        categoryList = new ArrayList<String>();
        filterList = new ArrayList<String>();

        categoryButton = (LinearLayout) findViewById(R.id.fj_b);
        bigCateButton = (LinearLayout) findViewById(R.id.fl_b);
        filterButton = (LinearLayout) findViewById(R.id.zn_b);
        categoryLabel = (TextView) findViewById(R.id.fj_l);
        bigCateLabel = (TextView) findViewById(R.id.fl_l);
        filterLabel = (TextView) findViewById(R.id.zn_l);

        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backLayout.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.topbar_back);
        backButton.setVisibility(View.VISIBLE);
        searchLayout = (LinearLayout) findViewById(R.id.topbar_function_lay);
        searchLayout.setVisibility(View.VISIBLE);
        searchButton = (Button) findViewById(R.id.topbar_function);
        searchButton.setText("搜索");
        titleView = (TextView) findViewById(R.id.topbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.shang_jia_lie_biao));

        shopList = new ArrayList<Map<String, String>>();
        shopListView = (ListView) findViewById(R.id.list);

        // The footer is added before setAdapter, which ListView requires on older platform
        // versions.
        loadMoreView = getLayoutInflater().inflate(R.layout.load, null);
        loadMoreLayout = (LinearLayout) loadMoreView.findViewById(R.id.ll_moreView_load);
        loadMoreLayout.setVisibility(View.VISIBLE);
        allLoadedLayout = (LinearLayout) loadMoreView.findViewById(R.id.ll_moreView_showAll);
        allLoadedLayout.setVisibility(View.GONE);
        shopListView.addFooterView(loadMoreView);

        shopAdapter = new ImageListAdapter(this, shopList);
        shopListView.setAdapter(shopAdapter);

        subCateAdapter = new ArrayAdapter<String>(this, R.layout.config_item10, R.id.item_t, smallCateList);
        smallCateListView.setAdapter(subCateAdapter);

        // Starts at pageSize so the first scroll check has a value before any reply arrives.
        shopCount = pageSize;
        // Default query used for the first load in onLocation and shown in the two labels.
        categoryId = "附近";
        bigCategory = "美食";
        smallCategory = "全部";
        categoryLabel.setText(categoryId);
        bigCateLabel.setText("全部美食");

        backLayout.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        bigCateButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
    }

    /**
     * The area result is shared through categoryResult and code 3 carries no queryId, so every
     * reply is applied.
     */
    private void loadCategories(final String parentId) {
        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    categoryResult = shopService.findAreaList(parentId);
                    messageHandler.sendEmptyMessage(3);
                }
            }).start();
        } else {
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the small column as a "全部" row plus every "small" value whose "big" matches, e.g.
     * nodes (A, x), (A, y), (B, z) and name A give ["全部A", x, y]. bigCateResult must be non-null.
     */
    private void updateSmallCategories(String name) {
        smallCateList.clear();
        smallCateList.add("全部" + name);
        for (int i = 0; i < bigCateResult.getPropertyCount(); i++) {
            SoapObject node = (SoapObject) bigCateResult.getProperty(i);
            if (node.getProperty("big").toString().equals(name)) {
                smallCateList.add(node.getProperty("small").toString());
            }
        }
        subCateAdapter.notifyDataSetChanged();
    }

    /**
     * Hides all four lists; each onClick case makes visible only the lists for its button.
     */
    void openFilterDrawer() {
        drawerLayout.openDrawer(Gravity.LEFT);
        bigCateListView.setVisibility(View.GONE);
        smallCateListView.setVisibility(View.GONE);
        categoryListView.setVisibility(View.GONE);
        filterListView.setVisibility(View.GONE);
    }

    /**
     * 打开商家详细
     */
    private void openShopDetail(int index) {
        // Positions at or past the list size, such as the footer, open nothing.
        if (index >= shopList.size()) {
            return;
        }
        // 跳转至商家详细界面
        Intent intent = new Intent(this, Business_detailed.class);
        Bundle bundle = new Bundle();
        // Only b_id and the shortened shop name are passed to the detail screen.
        Map<String, String> map = shopList.get(index);
        bundle.putString("b_id", map.get("b_id"));
        bundle.putString("shopname", map.get("shopname"));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 加载下一页商家
     *
     * @param start  开始行数
     * @param count  结束行数
     * @param cateId 分类
     */
    private void loadShops(final int start, final int count, final String cateId, final String bigCate,
                           final String smallCate) {
        // Keyword and query id are taken at call time, so a page reply stays valid unless a new
        // query starts while it is in flight.
        final String keyword = searchKeyword;
        final int id = queryId;
        try {
            if (AppUtils.isNetworkAvailable()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BusinessService service = new BusinessService();
                        // A keyword search pages with findBlur and a radius of "0"; otherwise
                        // findRecommendations uses the current radius and the category arguments
                        // given.
                        SoapObject result = keyword != null
                                ? service.findBlur(String.valueOf(start), String.valueOf(count), keyword,
                                        String.valueOf(latitude), String.valueOf(longitude), "0", city)
                                : service.findRecommendations(String.valueOf(start), String.valueOf(count),
                                cateId, bigCate, smallCate, String.valueOf(latitude),
                                String.valueOf(longitude), radius, city);
                        // Code 1 appends; its arg1 is the unchanged queryId, not a new one.
                        messageHandler.obtainMessage(1, id, 0, result).sendToTarget();
                    }
                }).start();
            } else {
                Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
                dismissProgress();
                pageLoading = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the flag lets the next idle scroll at the footer try again.
            pageLoading = false;
        }

    }

    private void loadShopsWithFilter(final int start, final int count, final String cateId,
                                     final String bigCate, final String smallCate, final String filter) {
        // Starting a category or filter query ends keyword mode, so later pages use
        // findRecommendations.
        searchKeyword = null;
        pageFilter = filter;
        // The pre-increment makes every in-flight reply with the old id stale.
        final int id = ++queryId;
        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BusinessService service = new BusinessService();
                    SoapObject result = service.findRecommendations(String.valueOf(start), String.valueOf(count),
                            cateId, bigCate, smallCate, String.valueOf(latitude),
                            String.valueOf(longitude), radius, city);
                    messageHandler.obtainMessage(0, id, 0, result).sendToTarget();
                }
            }).start();
        } else {
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            // Without a network the list and queryId stay as they were; only the progress dialog
            // is removed.
            dismissProgress();
        }
    }

    private void loadBigCategories() {
        try {
            if (AppUtils.isNetworkAvailable()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Written by the worker thread and read in handleMessage code 5 after the
                        // post.
                        bigCateResult = shopService.findAllCateList();
                        messageHandler.sendEmptyMessage(5);
                    }
                }).start();
            } else {
                Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
                dismissProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab button opens the drawer and then shows only its own lists; the big/small
            // cascade shows two columns side by side.
            case R.id.fj_b:
                openFilterDrawer();
                categoryListView.setVisibility(View.VISIBLE);
                break;
            case R.id.fl_b:
                openFilterDrawer();
                bigCateListView.setVisibility(View.VISIBLE);
                smallCateListView.setVisibility(View.VISIBLE);
                break;

            case R.id.zn_b:
                openFilterDrawer();
                filterListView.setVisibility(View.VISIBLE);
                break;

            case R.id.fh_b:
                finish();
                break;
            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                // 返回上一页
                finish();
                break;
            case R.id.topbar_function_lay:
            case R.id.topbar_function:
                // 搜索
                new SearchDialog(Business_list.this, R.style.selectorDialog).show();
            default:
                break;
        }
    }

    // 定位完成回调
    @Override
    public void onLocation(BDLocation location) {
        // A fix with zero latitude or a null location is ignored and location keeps running.
        if (location != null && location.getLatitude() != 0d) {
            // Only the first accepted fix sets coordinates and triggers loading; later fixes only
            // stop location.
            if (this.latitude <= 0d) {
                this.latitude = location.getLatitude();
                this.longitude = location.getLongitude();
                locatedCity = location.getCity();
                if (locatedCity == null) {
                    // Without a city name the fix is discarded, nothing is loaded and location
                    // keeps running.
                    this.latitude = 0d;
                    return;
                }
                // 去掉城市名的最后一个字
                locatedCity = locatedCity.substring(0, locatedCity.length() - 1);

                // A saved location city name wins; only when it is empty is the changed-city name
                // used and the switch dialog offered.
                city = SessionPrefs.getLocationCityName(this);
                if (city == null || city.trim().isEmpty()) {
                    city = SessionPrefs.getChangedCityName(this);
                    showCitySwitchDialog();
                }

                // 初始化加载商家列表
                if (this.latitude > 0d) {
                    loadBigCategories();
                    loadShopsWithFilter(1, pageSize, categoryId, bigCategory, smallCategory, "");
                }
            }
            locationHelper.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location in case no fix was ever accepted.
        locationHelper.stop();
        super.onDestroy();
    }

    /**
     * 城市切换询问框
     */
    public void showCitySwitchDialog() {
        // Called only when no location city name was saved; the dialog appears only if the located
        // city differs from the chosen one.
        if (!locatedCity.equals(city)) {
            new AlertDialog.Builder(this)
                    .setTitle("城市切换")
                    .setMessage("当前定位到" + locatedCity + "是否切换城市?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Accepting saves the located city so later visits skip the dialog,
                            // then reloads the first page for it.
                            city = locatedCity;
                            SessionPrefs.setLocationCityName(Business_list.this, city);

                            // 刷新数据
                            loadShopsWithFilter(1, pageSize, categoryId, bigCategory, smallCategory,
                                    "");
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    /**
     * 关闭进度条
     */
    private void dismissProgress() {
        // Setting the field to null lets the next showProgress create a fresh dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 进度条显示
     */
    private void showProgress() {
        if (progressDialog == null) {
            // Indeterminate and not cancelable by the user; it stays until dismissProgress runs.
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        }
    }

    /**
     * Keyword search dialog; its query replaces the list through code 0 and sets searchKeyword so
     * paging continues with findBlur.
     */
    private class SearchDialog extends Dialog {
        private Context context;

        public SearchDialog(Context context, int theme) {
            super(context, theme);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View view = LayoutInflater.from(context).inflate(R.layout.business_list_search_dialog, null);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Business_list.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);// 获取当前屏幕
            int screenWidth = displayMetrics.widthPixels;
            // Input width is the screen width minus 80 pixels with a fixed 80-pixel height, e.g.
            // 1080 pixels wide gives 1000.
            LinearLayout.LayoutParams eLayoutParams = new LinearLayout.LayoutParams(screenWidth - 80, 80);
            eLayoutParams.leftMargin = 10;
            eLayoutParams.rightMargin = 10;
            eLayoutParams.topMargin = 10;
            this.setContentView(view);
            final EditText editText = (EditText) view.findViewById(R.id.business_list_research_dialog_edittext);
            editText.setLayoutParams(eLayoutParams);
            Button searchSure = (Button) view.findViewById(R.id.business_list_research_dialog_sure);
            Button searchCancle = (Button) view.findViewById(R.id.business_list_research_dialog_cancle);
            searchSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    final String keyword = editText.getText().toString();
                    // Blank or all-space input shows a toast and keeps the dialog open.
                    if (keyword != null && !keyword.trim().isEmpty()) {
                        showProgress();
                        if (AppUtils.isNetworkAvailable()) {
                            searchKeyword = keyword;
                            // A new id makes older replies stale, as in loadShopsWithFilter.
                            final int id = ++queryId;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    BusinessService shopService = new BusinessService();
                                    // The first search page asks for rows 1 to 20, twice pageSize;
                                    // code 0 then sets shopCount to the returned count, so paging
                                    // continues after it.
                                    SoapObject result = shopService.findBlur("1", "20", keyword,
                                            String.valueOf(latitude), String.valueOf(longitude), "0",
                                            city);
                                    messageHandler.obtainMessage(0, id, 0, result).sendToTarget();
                                }
                            }).start();
                        } else {
                            Toast.makeText(Business_list.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
                            dismissProgress();
                        }
                        // The dialog closes whether or not the search was started.
                        dismiss();
                    } else {
                        Toast.makeText(Business_list.this, "请填入搜索信息", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            searchCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dismiss();
                }
            });

        }
    }
}
