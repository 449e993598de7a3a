/*
 * Shows a paged list of communities near the device's location or in a chosen city, lets the user
 * filter it by name, and joins the tapped community. Each list request runs
 * CommunityService.findBlur on a new thread, stores the reply in the shared result field and posts
 * a message to handler. handleMessage then turns the rows into maps for the adapter: message 0
 * replaces the list, 1 appends a page, and 2 carries the join reply. The first page waits for a
 * location fix from LocationHelper, later pages are fetched as the list footer comes into view,
 * and a ChangeCity return reloads from the first page. A successful join saves the city and
 * community in SessionPrefs and finishes with result 999.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Response;

import com.baidu.location.BDLocation;
import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.ConfigListAdapter;
import com.main.assistant.data.model.Sq_main_bean;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommunityService;
import com.main.assistant.service.MiscApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.tools.LocationHelper;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SQ_select extends BaseActivity implements Handler.Callback, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, LocationHelper.LocationCallback {

    private String tag = "SQ_select";

    private LinearLayout backLayout;
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout functionLayout;
    private Button functionButton;

    private Button searchButton;
    private EditText nameEdit;

    private ListView listView;
    private View footerView;

    /**
     * One map per row, keyed id, vname, city, area, loopline, built, distance and photo. The
     * adapter reads this same list, and it is changed only in handleMessage, each time followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Map<String, String>> items;
    private ConfigListAdapter adapter;

    /**
     * POST endpoint for joining a community; showJoinDialog sends c_id and sq_id to it.
     */
    String communityUrl = "http://www.community-service.example/webservice/" + UrlTools.FileName.Community + ".asmx/" + UrlTools.InterfaceCommunity.add_community2;

    /**
     * Holds the latest findBlur reply. A worker thread writes it just before posting message 0 or
     * 1, and handleMessage reads it on the main thread.
     */
    private SoapObject result;

    /**
     * Both stay 0 until onLocation takes a fix. A longitude of 0 or less counts as no fix yet, so
     * a later callback may still set both.
     */
    private double latitude = 0;
    private double longitude = 0;
    private String cityName;
    private String cityNum;
    private LocationHelper locationHelper;

    /**
     * Page size used for the first load, for each scroll fetch and as the reset value of
     * loadedCount.
     */
    private int defaultPageSize = 20;
    /**
     * Number of rows currently shown. It is the end index passed to reloads and also the position
     * the footer sits at, which onScrollStateChanged compares with lastVisible.
     */
    private int loadedCount;
    /**
     * Adapter position of the last visible row, footer included, as updated by onScroll.
     */
    private int lastVisible;
    /**
     * Set while a scroll fetch is in flight so further idle scroll events start no second one. It
     * is cleared in handleMessage case 1 or when there is no network.
     */
    private boolean fetching;

    /**
     * Non-null only while the loading dialog is up; showLoading and dismissLoading rely on this to
     * keep at most one dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Row the user chose to join. It is kept in a field because the join reply arrives later in
     * handleMessage case 2, which reads its id and vname.
     */
    private Map<String, String> selectedItem = null;

    /**
     * Created during construction on the main thread, so messages posted from worker threads and
     * the HTTP callback are handled there by handleMessage.
     */
    private Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sq_select);
        initViews();
    }

    @Override
    public void onClick(View v) {
        // The back views close the screen and the city views open ChangeCity, whose result code is
        // handled in onActivityResult; the request code 5004 isn't checked there.
        switch (v.getId()) {
            case R.id.topbar_back:
            case R.id.topbar_back_lay:
                finish();
                break;
            case R.id.topbar_function:
            case R.id.topbar_function_lay:
                Intent it = new Intent(this, ChangeCity.class);
                startActivityForResult(it, 5004);
                break;
            case R.id.search_b:
                search();
                break;
        }
    }

    /**
     * Reloads rows 1 to defaultPageSize filtered by the text in nameEdit, for the current city and
     * coordinates. Message 0 makes handleMessage replace the whole list.
     */
    private void search() {
        showLoading(0);
        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    CommunityService service = new CommunityService();
                    // All findBlur arguments are strings: first row, last row, name filter, city,
                    // latitude, longitude and a final "0".
                    result = service.findBlur(String.valueOf(1), String.valueOf(defaultPageSize),
                            nameEdit.getText().toString(), cityName, String.valueOf(latitude), String.valueOf(longitude), "0");
                    handler.sendEmptyMessage(0);
                }
            }).start();
        } else {
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            dismissLoading();
        }
    }

    /**
     * Asks for confirmation before joining the row at position. The positive button carries the
     * cancel text and only closes the dialog, while the neutral button carries the ok text and
     * sends the join request.
     */
    private void showJoinDialog(int position) {
        final SharedPreferences sp = getSharedPreferences("cookies", Context.MODE_PRIVATE);
        selectedItem = items.get(position);
        // Read once when the dialog is built; with no stored c_id an empty string is sent.
        final String cId = sp.getString("c_id", "");
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.xiao_xi)).setMessage("是否加入该社区");
        builder.setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (AppUtils.isNetworkAvailable()) {
                    // The reply body is handed to handleMessage as message 2 rather than parsed
                    // here, and onAfter closes any loading dialog still shown.
                    OkHttpUtils.post(communityUrl)
                            .params("c_id", cId)
                            .params("sq_id", selectedItem.get("id").toString())
                            .execute(new StringCallback() {

                                @Override
                                public void onAfter(@Nullable String s, @Nullable Exception e) {
                                    super.onAfter(s, e);
                                    dismissLoading();
                                }

                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    Message message = new Message();
                                    message.what = 2;
                                    message.obj = s;
                                    handler.sendMessage(message);
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    showServerError();
                                }
                            });
                } else {
                    Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
                    dismissLoading();
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Binds the views, puts the footer under the list and starts the location request whose first
     * fix calls loadPage.
     */
    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton = (ImageView) findViewById(R.id.topbar_back);
        titleView = (TextView) findViewById(R.id.topbar_title);
        functionLayout = (LinearLayout) findViewById(R.id.topbar_function_lay);
        functionButton = (Button) findViewById(R.id.topbar_function);
        searchButton = (Button) findViewById(R.id.search_b);
        nameEdit = (EditText) findViewById(R.id.name_t);
        listView = (ListView) findViewById(R.id.list);
        items = new ArrayList<Map<String, String>>();
        // The footer is added before setAdapter and sits at position items.size(), which
        // onItemClick and onScrollStateChanged rely on.
        footerView = this.getLayoutInflater().inflate(R.layout.load, null);
        listView.addFooterView(footerView);
        adapter = new ConfigListAdapter(this, items);
        listView.setAdapter(adapter);
        // One page before the first load, so the location callback asks for rows 1 to 20.
        loadedCount = defaultPageSize;
        backLayout.setVisibility(View.VISIBLE);
        functionLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        functionLayout.setOnClickListener(this);
        functionButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        titleView.setText(getResources().getString(R.string.she_qu_lie_biao));

        // Reuses the city saved by an earlier join. With none saved, cityName becomes the
        // placeholder text, and that same text is sent as the city to findBlur.
        cityName = SessionPrefs.getChangedCityName(this);
        cityNum = SessionPrefs.getChangedCityId(this);
        if (cityName == null)
            cityName = "城市";
        functionButton.setText(cityName);
        // This dialog stays up until the first location fix loads a page, or until a null location
        // or one without a usable longitude closes it.
        showLoading(10);

        // onLocation handles the first fix and then stops the helper.
        locationHelper = new LocationHelper(this, null);
        locationHelper.initClient(0, 1000, true);
        locationHelper.start();
        locationHelper.setCallback(this);
    }

    /**
     * Loads rows start to end with no name filter for the current city and coordinates, replacing
     * the list through message 0.
     */
    private void loadPage(final int start, final int end) {
        showLoading(1);
        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    CommunityService service = new CommunityService();
                    result = service.findBlur(String.valueOf(start), String.valueOf(end), "",
                            cityName, String.valueOf(latitude), String.valueOf(longitude), "0");
                    handler.sendEmptyMessage(0);
                }
            }).start();
        } else {
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            dismissLoading();
        }
    }

    /**
     * Fetches the next page while scrolling, keeping the current name filter. Message 1 appends
     * the rows, and no loading dialog is shown because the footer marks progress.
     */
    private void fetchPage(final int start, final int end) {
        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    CommunityService service = new CommunityService();
                    result = service.findBlur(String.valueOf(start), String.valueOf(end),
                            nameEdit.getText().toString(), cityName, String.valueOf(latitude), String.valueOf(longitude), "0");
                    handler.sendEmptyMessage(1);
                }
            }).start();
        } else {
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            // Clearing the flag lets the next idle scroll try again.
            fetching = false;
        }
    }

    @Override
    protected void onActivityResult(int on_request_code, int result_code, Intent result_data) {
        super.onActivityResult(on_request_code, result_code, result_data);
        // A return from ChangeCity with result 403 or 404 restarts paging from the first page, so
        // the count goes back to one page before either reload below.
        if (result_code == 403 || result_code == 404)
            loadedCount = defaultPageSize;
        switch (result_code) {
            case 403: {
                showLoading(3);
                if (AppUtils.isNetworkAvailable()) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            CommunityService service = new CommunityService();
                            // Unlike the other requests, this one sends an empty city and "3000"
                            // as the last argument in place of "0".
                            result = service.findBlur(String.valueOf(1), String.valueOf(loadedCount), "",
                                    "", String.valueOf(latitude), String.valueOf(longitude), "3000");
                            Message message = new Message();
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    }).start();
                } else {
                    Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
                    dismissLoading();
                }
                break;
            }
            case 404:
                // Expects ChangeCity to put an extras bundle on the result. If cityName from it is
                // null, the button shows the placeholder and null is passed as the city.
                Bundle bundle = result_data.getExtras();
                cityName = bundle.getString("cityName");
                cityNum = bundle.getString("cityNum");
                if (cityName == null) {
                    functionButton.setText("城市");
                } else {
                    functionButton.setText(cityName);
                }
                showLoading(2);
                if (AppUtils.isNetworkAvailable()) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            CommunityService service = new CommunityService();
                            result = service.findBlur(String.valueOf(1), String.valueOf(loadedCount), "",
                                    cityName, String.valueOf(latitude), String.valueOf(longitude), "0");
                            Message message = new Message();
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    }).start();

                } else {
                    Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
                    dismissLoading();
                }

                break;
        }

    }

    @Override
    public boolean handleMessage(Message message) {
        MiscApi ma = new MiscApi();
        switch (message.what) {
            // Replaces the list with the rows in result. Text fields go through
            // AppUtils.valueOrDefault, vname is shortened by MiscApi.abbreviate with 12, and city,
            // area and loopline are wrapped in brackets, so an empty value shows as "[]". If
            // result is null the list is emptied and loadedCount keeps its old value.
            case 0:
                items.clear();
                if (result != null) {
                    for (int i = 0; i < result.getPropertyCount(); i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        SoapObject node = (SoapObject) result.getProperty(i);
                        map.put("id", node.getProperty("id").toString());
                        String vname = ma.abbreviate(AppUtils.valueOrDefault(node.getProperty("vname").toString(), ""), 12);
                        map.put("vname", vname);
                        String city = "[" + AppUtils.valueOrDefault(node.getProperty("city").toString(), "") + "]";
                        map.put("city", city);
                        String area = "[" + AppUtils.valueOrDefault(node.getProperty("area").toString(), "") + "]";
                        map.put("area", area);
                        String loopline = "[" + AppUtils.valueOrDefault(node.getProperty("LoopLine").toString(), "") + "]";
                        map.put("loopline", loopline);
                        String built = AppUtils.valueOrDefault(node.getProperty("built").toString(), "");
                        map.put("built", built);
                        // Distance is parsed as a float and cut toward zero, so "152.8" becomes
                        // 152 and is shown as "152米".
                        int uu = (int) Float.parseFloat(node.getProperty("distance").toString());
                        map.put("distance", String.valueOf(uu) + "米");
                        map.put("photo", node.getProperty("photo").toString());
                        items.add(map);
                    }
                    // loadedCount now equals the rows received. For example, it becomes 7 when
                    // only 7 communities come back, and the footer then sits at position 7.
                    loadedCount = result.getPropertyCount();
                }
                adapter.notifyDataSetChanged();
                dismissLoading();
                break;
            // Appends the rows of a scroll fetch, converted as in case 0. loadedCount is then
            // taken from the list size, so 20 rows plus a 20-row page give 40 and the next fetch
            // asks for rows 41 to 60. The footer is hidden and fetching is cleared even when
            // result is null.
            case 1:
                if (result != null) {
                    for (int i = 0; i < result.getPropertyCount(); i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        SoapObject node = (SoapObject) result.getProperty(i);
                        map.put("id", node.getProperty("id").toString());
                        String vname = ma.abbreviate(AppUtils.valueOrDefault(node.getProperty("vname").toString(), ""), 12);
                        map.put("vname", vname);
                        String city = "[" + AppUtils.valueOrDefault(node.getProperty("city").toString(), "") + "]";
                        map.put("city", city);
                        String area = "[" + AppUtils.valueOrDefault(node.getProperty("area").toString(), "") + "]";
                        map.put("area", area);
                        String loopline = "[" + AppUtils.valueOrDefault(node.getProperty("LoopLine").toString(), "") + "]";
                        map.put("loopline", loopline);
                        String built = AppUtils.valueOrDefault(node.getProperty("built").toString(), "");
                        map.put("built", built);
                        int uu = (int) Float.parseFloat(node.getProperty("distance").toString());
                        map.put("distance", String.valueOf(uu) + "米");
                        map.put("photo", node.getProperty("photo").toString());
                        items.add(map);
                    }
                }
                loadedCount = items.size();
                adapter.notifyDataSetChanged();
                footerView.setVisibility(View.GONE);
                fetching = false;
                break;
            // Handles the join reply body, with the city saved before the reply is parsed. A state
            // of 1 saves the chosen community, returns the bean and city name with result code 999
            // and closes the screen. A state of 0 means the community was already added, and any
            // other value means failure.
            case 2:
                SessionPrefs.setChangedCityName(SQ_select.this, cityName);
                SessionPrefs.setChangedCityId(SQ_select.this, cityNum);
                String info = (String) message.obj;
                if (info != null) {
                    Gson gson = new Gson();
                    Sq_main_bean bean = gson.fromJson(info, Sq_main_bean.class);
                    if (bean != null) {
                        int state = bean.getState();
                        if (state == 1) {
                            // 当前选中的城市
                            SessionPrefs.setChangedCityName(SQ_select.this, cityName);
                            SessionPrefs.setChangedCityId(SQ_select.this, cityNum);
                            // 当前选择的社区
                            SessionPrefs.setChangedCommunityId(SQ_select.this, selectedItem.get("id"));
                            SessionPrefs.setChangedCommunityName(SQ_select.this, selectedItem.get("vname"));
                            SessionPrefs.setChangedCommunityOpen(SQ_select.this, bean.getIs_open());
                            // The bean takes the row's abbreviated vname before it goes into the
                            // result intent.
                            bean.setName(selectedItem.get("vname"));
                            Intent intent = new Intent();
                            intent.putExtra("bean", bean);
                            intent.putExtra("cityname", cityName);
                            SQ_select.this.setResult(999, intent);
                            SQ_select.this.finish();
                        } else if (state == 0) {
                            Toast.makeText(this, "社区已添加，请在已加社区中切换！", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this, "社区添加失败，请重新尝试！", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
        // Returning false lets Handler run its own handleMessage after this callback.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Positions at or past items.size() belong to the footer and open no dialog.
        if (arg2 < items.size())
            showJoinDialog(arg2);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // For example, a first visible position of 11 with 10 visible rows gives 20, the footer
        // position when 20 rows are loaded.
        lastVisible = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fetch starts only when the list comes to rest with position loadedCount as the last
        // visible row and no fetch running. With loadedCount 20 it asks for rows 21 to 40.
        if (!fetching && lastVisible == loadedCount && scrollState == SCROLL_STATE_IDLE) {
            fetching = true;
            footerView.setVisibility(View.VISIBLE);
            fetchPage(loadedCount + 1, loadedCount + defaultPageSize);
        }
    }

    @Override
    public void onLocation(BDLocation location) {
        // Coordinates are set only while the stored longitude is 0 or less. A fix with a longitude
        // above 0 loads rows 1 to loadedCount, and any other fix just closes the dialog. The
        // helper is stopped after a non-null location, while a null one leaves it running.
        if (location != null) {
            if (longitude <= 0) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                if (longitude > 0) {
                    loadPage(1, loadedCount);
                } else {
                    dismissLoading();
                }
            }
            locationHelper.stop();
        } else {
            dismissLoading();
        }
    }

    /**
     * The type argument is unused. A dialog is created only when none exists, so repeated calls
     * share one non-cancelable, indeterminate dialog.
     */
    private void showLoading(int type) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        }
    }

    /**
     * Clearing the field lets the next showLoading build a new dialog; with no dialog showing, the
     * call does nothing.
     */
    private void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
