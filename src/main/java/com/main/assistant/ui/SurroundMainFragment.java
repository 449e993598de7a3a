/*
 * Shows the neighbourhood home page: a grid of the functions offered in the user's city, plus
 * top-bar entries for switching city, followed items and orders. Once the view exists and the
 * fragment is visible, it posts the stored city id to a web service. The JSON reply passes through
 * the handler to handleMessage, is parsed with Gson and is matched against fixed icon, name and
 * code arrays to fill the grid. A grid tap looks up that cell's code and opens the matching
 * screen. Picking a new city stores it in SessionPrefs and reloads the grid.
 */
package com.main.assistant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Response;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.SurroundMainAdapter;
import com.main.assistant.data.model.Surround_Main_byCity;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.ui.fragment.LazyLoadFragment;
import com.main.assistant.ui.view.MyGridView;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A lazy-loading fragment that is its own handler callback and its own click listener for the top
 * bar, the icon and the grid cells.
 */
public class SurroundMainFragment extends LazyLoadFragment implements Handler.Callback, View.OnClickListener,
        AdapterView.OnItemClickListener {
    private String logTag = "Surround_main";
    private TextView cityView;
    private LinearLayout functionLayout;
    private Button followButton;
    private GridView functionGrid;
    private LinearLayout orderLayout;
    private ScrollView scrollView;

    private TextView orderView;
    /**
     * functionItems is the same list given to the adapter, so it is changed in place and the
     * adapter notified rather than the list replaced.
     */
    private SurroundMainAdapter functionAdapter;
    private List<Map<String, String>> functionItems;
    private Handler handler = new Handler(this);
    /**
     * Set once the views are bound. loadData checks it together with visibleToUser, so no request
     * runs before the grid exists.
     */
    private boolean viewCreated;
    /**
     * Endpoint assembled from the settings file name and the perimeter module interface name held
     * in UrlTools.
     */
    private String perimeterUrl = "http://service.example/webservice/" + UrlTools.FileName.Settings +
            ".asmx/" + UrlTools.InterfaceSettings.getPerimeterModule_app;


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            // The JSON reply is parsed on the UI thread. Functions are shown only when the state
            // field is "0" and the fragment is still attached. Any other state, or an empty body,
            // leaves the grid unchanged.
            case 0:// 城市功能
                String resultStr = (String) msg.obj;
                if (null != resultStr && !resultStr.trim().isEmpty() && isAdded()) {

                        Gson g = new Gson();

                        Surround_Main_byCity surround_Main_byCity = g.fromJson(resultStr, Surround_Main_byCity.class);

                        if (surround_Main_byCity != null)
                        {

                            String errorFS = surround_Main_byCity.getState();
                            if (errorFS != null && errorFS.equals("0")) { //无错情况
                                List<Surround_Main_byCity.Surround_Main_bycitylist> lis =

                                        surround_Main_byCity.getData().getTable();


                                showFunctions(lis);
                            }

                        }

                }
                break;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.surround_main, null);
        bindViews(view);
        // viewCreated is set before loadData, so a fragment that is already visible loads at once;
        // otherwise loadData does nothing here.
        viewCreated = true;
        loadData();
        return view;
    }

    @Override
    protected void loadData() {
        // Both conditions must hold. If either is false, the grid stays empty until a later
        // loadData call finds both true.
        if (viewCreated && visibleToUser) {

            loadSurroundData();

        }
    }

    private ImageView ofoIcon;

    /**
     * Binds the top bar and grid and installs the click listeners. The adapter starts on an empty
     * list that showFunctions fills later.
     */
    private void bindViews(View view) {
        MyGridView gridView = (MyGridView) view.findViewById(R.id.surround_main_gv);
        ofoIcon = (ImageView) view.findViewById(R.id.iv_ofo);
        ofoIcon.setOnClickListener(this);


        cityView = (TextView) view.findViewById(R.id.topbar_city_change);
        functionLayout = (LinearLayout) view.findViewById(R.id.topbar_function_lay);
        followButton = (Button) view.findViewById(R.id.topbar_function);

        functionGrid = (GridView) view.findViewById(R.id.surround_main_gv);
        functionItems = new ArrayList<Map<String, String>>();
        functionAdapter = new SurroundMainAdapter(getActivity(), functionItems);
        functionGrid.setAdapter(functionAdapter);
        functionGrid.setOnItemClickListener(this);

        orderLayout = (LinearLayout) view.findViewById(R.id.topbar_functionLeft_order);
        orderLayout.setVisibility(View.VISIBLE);
        orderView = (TextView) view.findViewById(R.id.topbar_order);

        // The stored city name labels the switch button. When none is stored, a generic
        // switch-city label is shown.
        String city = SessionPrefs.getLocationCityName(getActivity());
        if (city != null && !city.trim().isEmpty()) {
            cityView.setText(city);
        } else {
            cityView.setText(getResources().getString(R.string.qie_huan_cheng_shi));
        }
        followButton.setText(getResources().getString(R.string.guan_zhu));
        cityView.setVisibility(View.VISIBLE);
        functionLayout.setVisibility(View.VISIBLE);
        cityView.setOnClickListener(this);
        functionLayout.setOnClickListener(this);
        followButton.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        orderView.setOnClickListener(this);
    }

    /**
     * Runs the POST from a new thread, reading the city id from SessionPrefs and sending it as
     * cityValue. On success the body goes to the handler as what 0, which moves parsing onto the
     * handler's looper whatever thread the callback runs on.
     */
    private void loadSurroundData() {


        Thread requestThread = new Thread(new Runnable() {

            @Override
            public void run() {
                final String cityId = SessionPrefs.getLocationCityId(getActivity());

                OkHttpUtils.post(perimeterUrl)
                        .params("cityValue", cityId)    // 这里可以上传参数
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, okhttp3.Call call, Response response) {
                                Message msgObj = new Message();
                                msgObj.what = 0;
                                msgObj.obj = s;
                                handler.sendMessage(msgObj);
                            }

                            @Override
                            public void onError(okhttp3.Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // On failure only a toast (while the fragment is attached) and a log
                                // entry are produced. No message reaches the handler, so the grid
                                // keeps its old content.
                                if (isAdded()) {
                                    ToastUtils.postShort(getString(R.string.server_error));
                                }
                                Log.e(logTag, "e:" + e.toString());
                            }
                        });
            }

        });
        requestThread.start();

    }

    /**
     * Keeps only the functions the server lists, in the order of the local icon array rather than
     * the server's order. For each icon index i it scans the reply for a code equal to iconCode[i]
     * and adds one cell on the first match, so duplicate codes yield one cell and codes missing
     * from iconCode are dropped. Example: a reply holding the codes at iconCode positions 4 and 1
     * shows cell 1, then cell 4.
     */
    private void showFunctions(List<Surround_Main_byCity.Surround_Main_bycitylist> lis) {

        functionItems.clear();

        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        if (lis != null) {

            // The icon, iconName and iconCode arrays are parallel by index. The two string arrays
            // need at least as many entries as icon has, which is 11.
            int[] icon = {R.drawable.z_z_x_s_j, R.drawable.z_z_x_m_s, R.drawable.z_x_x_y_l, R.drawable.z_l_y_j_y,
                    R.drawable.z_x_y_g_j, R.drawable.z_j_r_f_w, R.drawable.z_f_w_m_s, R.drawable.z_c_w_l_y,
                    R.drawable.z_b_m_y_l, R.drawable.z_j_t_c_x,
                    R.drawable.z_w_y_c_y};
            String[] iconName = getResources().getStringArray(R.array.suround_main_function_name);
            String[] iconCode = getResources().getStringArray(R.array.suround_main_function_code);
            for (int i = 0; i < icon.length; i++) {

                for (int j = 0; j < lis.size(); j++) {

                    Surround_Main_byCity.Surround_Main_bycitylist model = lis.get(j);
                    if (model != null
                    ) {
                        if (model.getCode().equals(iconCode[i])
                                ) {


                            Map<String, String> map = new HashMap<String, String>();
                            // The drawable id is stored as a decimal string under mapPath, next to
                            // the name and the code that onItemClick reads later.
                            map.put("mapPath", icon[i] + "");
                            map.put("name", iconName[i]);
                            map.put("code", iconCode[i]);
                            mapList.add(map);
                            break;
                        }
                    }
                }

            }
        }
        // mapList is never null here, so the old cells are always replaced. A null server list
        // therefore leaves the grid empty.
        if (mapList != null) {
            functionItems.addAll(mapList);
            functionAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onClick(View view) {
        // The icon opens a web activity with a fixed url extra, both order views open the order
        // list, and the city label opens the city picker for a result. Both parts of the follow
        // button open the followed list.
        switch (view.getId()) {
            case R.id.iv_ofo:
                Intent intent = new Intent();
                intent.setClass(getActivity(), OfoActivity.class);

                intent.putExtra("url", "https://common.ofo.so/newdist/?MouthCardPage&channel=YOUR_CHANNEL_ID&type=2&duringType=1&subType=33471077");
                startActivity(intent);
                break;
            case R.id.topbar_functionLeft_order:
            case R.id.topbar_order://点击了订单查询

                startActivity(new Intent(getActivity(), BusinessOrderActivity.class));
                break;

            case R.id.topbar_city_change:

                Intent result = new Intent();
                result.setClass(getActivity(), ChangeCity.class);
                // Request code 404. onActivityResult compares the result code, not the request
                // code, against the same number.
                startActivityForResult(result, 404);

                break;
            case R.id.topbar_function_lay:
            case R.id.topbar_function:
                Intent attention = new Intent();
                attention.setClass(getActivity(), AttentionListActivity.class);
                startActivity(attention);
                break;

        }

    }

    private void openOtherWeb(String id) {
        Intent web = new Intent(getActivity(), OtherWebActivity.class);
        web.putExtra("id", id);
        startActivity(web);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result with code 404 and data is handled. A non-empty city name is saved with its
        // id, shown in the top bar and used for a new grid request. An empty or missing name only
        // shows a failure toast.
        if (resultCode == 404 && data != null) {

            Bundle bundle = data.getExtras();
            String cityName = bundle.getString("cityName");
            String cityNum = bundle.getString("cityNum");
            if (cityName != null && !cityName.trim().isEmpty()) {
                SessionPrefs.setLocationCityName(getActivity(), cityName);
                SessionPrefs.setLocationCityId(getActivity(), cityNum);
                cityView.setText(cityName);
                loadSurroundData();
            } else {
                Toast.makeText(getActivity(),
                        "城市切换失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes functionItems, the list the adapter draws, so the tapped cell and its
        // code stay aligned.
        String codeStr = functionItems.get(position).get("code");
        if (!TextUtils.isEmpty(codeStr)) {
            openFunction(codeStr);
            Log.e("codeStr:", codeStr);
        }
    }

    /**
     * Maps a function code to its screen. Two codes open the shared web activity with ids "8" and
     * "6", and a code with no branch does nothing.
     */
    private void openFunction(String codeStr) {

        if (codeStr.equals("zaixianshangjia"))//在线商家
        {
            Intent result = new Intent();
            result.setClass(getActivity(), Business_list.class);
            startActivity(result);


        } else if (codeStr.equals("zxms"))//在线美食
        {

            startActivity(new Intent(getActivity(), Business_EnjoyFoodActivity.class));
        } else if (codeStr.equals("xxyl"))//休闲娱乐
        {
            startActivity(new Intent(getActivity(), Business_EnjoyPlayActivity.class));
        } else if (codeStr.equals("lxjy"))//旅行纪游 等于景点
        {

            startActivity(new Intent(getActivity(), Scenic.class));
        } else if (codeStr.equals("xygj"))
        {
            startActivity(new Intent(getActivity(), GoToMarketActivity.class));
        } else if (codeStr.equals("jrzx"))
        {
            openOtherWeb("8");
        } else if (codeStr.equals("fwms"))
        {
            startActivity(new Intent(getActivity(), ItIsMy.class));

        } else if (codeStr.equals("cwly"))
        {
            openOtherWeb("6");
        } else if (codeStr.equals("bmyl"))
        {
            startActivity(new Intent(getActivity(), Hospital.class));

        } else if (codeStr.equals("jtcx"))//交通查询
        {
            startActivity(new Intent(getActivity(), SuroundCar.class));

        } else if (codeStr.equals("activity"))//最新活动
        {
            startActivity(new Intent(getActivity(), Activitys.class));
        }


    }

    /**
     * Forwards pause and resume to the Baidu statistics library, mirroring the other fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
