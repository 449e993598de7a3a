/*
 * Shows a scrollable list of system messages fetched in ranges from a SOAP service, and opens the
 * detail screen for a tapped message. onCreate builds the list with a load-more footer and starts
 * the first fetch. loadMessages runs the service call on a worker thread and posts the SoapObject
 * to handler. handleMessage then runs on the main thread and appends one map per returned record
 * to messages, the list the adapter shares. onScroll records the last visible position so
 * onScrollStateChanged can tell when the footer is reached and request the next range, advancing
 * page first.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.main.assistant.adapter.SystemMessageAdapter;
import com.main.assistant.service.SysInformationApi;
import com.main.assistant.tools.AppUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemMessage extends BaseActivity implements Handler.Callback,View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
    private LinearLayout backLayout;
    private ImageView backButton;
    private TextView titleView;

    /**
     * Sent as the first service argument; it starts at 1 and grows by pageSize each time the
     * footer is reached.
     */
    private int page=1;
    private int pageSize=20;

    private ListView listView;
    private List<Map<String,String>> messages;
    private SystemMessageAdapter adapter;
    /**
     * Last visible adapter position, updated on every scroll; with no header, the footer sits at
     * position messages.size().
     */
    private int lastVisibleIndex;

    private LinearLayout loadMoreLayout;
    private LinearLayout showAllLayout;
    private View footerView;

    private ProgressDialog progressDialog;

    /**
     * Created while the activity is constructed on the main thread, with this activity as
     * callback, so results posted from the worker thread reach handleMessage on the UI thread.
     */
    private Handler handler=new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_message);

        backLayout=(LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton=(ImageView) findViewById(R.id.topbar_back);
        titleView=(TextView) findViewById(R.id.topbar_title);
        titleView.setText(getResources().getString(R.string.xiao_xi_lie_biao));
        titleView.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);

        listView=(ListView)findViewById(R.id.system_message_list);
        footerView=getLayoutInflater().inflate(R.layout.load,null);
        loadMoreLayout=(LinearLayout)footerView.findViewById(R.id.ll_moreView_load);
        loadMoreLayout.setVisibility(View.VISIBLE);
        showAllLayout=(LinearLayout)footerView.findViewById(R.id.ll_moreView_showAll);
        showAllLayout.setVisibility(View.GONE);
        // The footer is added before setAdapter, which older ListView versions require; it takes
        // the position right after the last message.
        listView.addFooterView(footerView);

        messages=new ArrayList<Map<String, String>>();
        adapter=new SystemMessageAdapter(this,messages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The first load sends page 1 with size "20".
        loadMessages("20");
    }

    private void loadMessages(final String size){
        showProgress();
        // Without a network the dialog just shown is closed at once and no request is made.
        if(AppUtils.isNetworkAvailable()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SysInformationApi sysInformationApi=new SysInformationApi();
                    // page and size go as strings; the response may be null and is posted either
                    // way, so the dialog is always dismissed.
                    SoapObject response=sysInformationApi.listSysInformation(page+"",size);
                    Message message=new Message();
                    message.obj=response;
                    message.what=0;
                    handler.sendMessage(message);
                }
            }).start();
        }else {
            dismissProgress();
            Toast.makeText(this,"当前网络不可用",Toast.LENGTH_SHORT).show();
        }
    }

    private void showProgress(){
        // Only one dialog exists at a time; a load started while one is open reuses it.
        if(progressDialog==null){
            progressDialog=ProgressDialog.show(this, "", "正在加载...", true, false);
        }
    }

    private void dismissProgress(){
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
            // Cleared so the next showProgress builds a fresh dialog.
            progressDialog=null;
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleIndex=firstVisibleItem+visibleItemCount-1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops (state 0, SCROLL_STATE_IDLE) with the footer as the last
        // visible row; for example, 20 loaded messages put the footer at index 20.
        if(lastVisibleIndex==messages.size() && scrollState==0){
            footerView.setVisibility(View.VISIBLE);
            // Example: from page 1 with pageSize 20, page becomes 21 and the size sent is "40".
            page+=pageSize;
            loadMessages((page+pageSize-1)+"");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击底部加载栏时没有对应的消息
        if(position>=messages.size()){
            return;
        }
        // Passes the tapped map's "id" value to the detail screen, which reads it back with
        // getStringExtra("id").
        Intent intent=new Intent(SystemMessage.this,SystemMessageContent.class);
        //实例化一个意图用于跳转
        intent.putExtra("id",messages.get(position).get("id"));
        //设置需要传递到跳转的页面的值，键值对形式，key为英文并用于在跳转的页面用于接收值的标识
        startActivity(intent);
        //跳转到消息详情页面
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The cast holds because loadMessages only posts a SoapObject or null.
        SoapObject response=(SoapObject)msg.obj;
        dismissProgress();

        if(response!=null){
            // Each child property is cast to SoapObject, and its id, title and riqi fields are
            // copied as strings into a new map appended to messages, so results build up across
            // pages.
            for(int i=0;i<response.getPropertyCount();i++){
                SoapObject j=(SoapObject)response.getProperty(i);
                Map<String,String> map=new HashMap<String, String>();
                map.put("id",AppUtils.valueOrDefault(j.getProperty("id").toString(),""));
                map.put("title",AppUtils.valueOrDefault(j.getProperty("title").toString(),""));
                map.put("riqi",AppUtils.valueOrDefault(j.getProperty("riqi").toString(),""));
                messages.add(map);
            }
            // The adapter holds this same messages list, so a refresh is enough to show the new
            // rows.
            adapter.notifyDataSetChanged();
        }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }
}
