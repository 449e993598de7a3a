/*
 * Shows the user's communities in a list, lets the user switch the active one or remove several,
 * and returns the switch result to the caller. initViews loads the list on a plain thread and
 * posts it as message 0. Tapping a row asks for confirmation, then sends an HTTP POST whose reply
 * arrives as message 2. The title-bar button first turns on delete mode; later presses collect the
 * selected ids and send them from another thread, with the reply arriving as message 1. All three
 * replies are handled in handleMessage on the main thread, which is where rows are added to or
 * removed from communityList.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Response;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.ChangeListAdapter;
import com.main.assistant.app.MyApplication;
import com.main.assistant.app.database.DBManager;
import com.main.assistant.app.database.model.DataBaseCharacter;
import com.main.assistant.data.model.Sq_main_bean;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.PushPrefs;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommunityService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.ToastUtils;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物业切换
 */
public class SQ_change extends BaseActivity implements View.OnClickListener, UrlTools.BackXmlResult, Handler.Callback {
    private LinearLayout backLayout;
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout functionLayout;
    private Button functionButton;
    private ListView listView;

    /**
     * Rows shown by the adapter. Each map holds id, sq_id, vname, select and isShow. select is
     * "-1" while a row is not chosen, and any other value is what gets joined into selectedIds.
     * isShow becomes "1" once delete mode shows the check boxes. The adapter is built on this same
     * list object, so the list must be changed in place and followed by notifyDataSetChanged.
     */
    private ArrayList<Map<String, String>> communityList;
    private ChangeListAdapter adapter;

    /**
     * Starts false and is set true by the first press of the title button; after that the same
     * button removes the selected rows instead. Nothing resets it, so delete mode lasts for the
     * rest of the activity.
     */
    private boolean inDeleteMode;

    /**
     * Created with this activity as its callback during construction, so messages from worker
     * threads and the HTTP callback run in handleMessage on the main thread.
     */
    private Handler handler = new Handler(this);
    /**
     * Non-null only while a dialog exists. showProgress does nothing when one is already there, so
     * overlapping requests share a single dialog.
     */
    private ProgressDialog progressDialog;
    private String logTag = "SQ_change";
    /**
     * POST endpoint for switching, built from the web-service file name and the method name held
     * in UrlTools.
     */
    private String switchUrl = "http://www.community-app.example/webservice/"
            + UrlTools.FileName.Community + ".asmx/"
            + UrlTools.InterfaceCommunity.change_community;
    /**
     * Holds the SessionPrefs id, the same id that refreshCharacterFlag uses as its owner key. It
     * is sent as c_id when switching and passed to findMyCommunity when loading the list.
     */
    private String communityId;
    /**
     * Pipe-joined select values of the chosen rows. It is rebuilt on every delete press and read
     * later by the worker thread in showDeleteDialog; for example, selections "12" and "15" give
     * "12|15".
     */
    private StringBuilder selectedIds = new StringBuilder();
    /**
     * The nowSQId extra from the caller, handed to the adapter when it is built.
     */
    private String currentSqId;

    /**
     * Handles all three request results on the main thread, told apart by what: 0 means the list
     * has loaded, 1 means the removal was answered, 2 means the switch was answered. Returning
     * false lets the plain Handler's own empty handleMessage run afterwards.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:// 社区列表
                dismissProgress();
                SoapObject jsonNode = (SoapObject) msg.obj;
                if (jsonNode != null) {
                    // A null reply leaves the old rows untouched. A non-null reply replaces all of
                    // them, so reloading never duplicates rows.
                    communityList.clear();
                    for (int i = 0; i < jsonNode.getPropertyCount(); i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        SoapObject node = (SoapObject) jsonNode.getProperty(i);
                        map.put("id", node.getProperty("id").toString());
                        map.put("sq_id", node.getProperty("sq_id").toString());
                        // Each new row starts unselected and with its check box hidden, even if
                        // delete mode is already on.
                        map.put("select", "-1");
                        map.put("isShow", "0");

                        // Rows whose vname is blank after trimming are skipped, so list positions
                        // count only the kept rows. For example, nodes named A, " " and B give two
                        // rows: A at position 0 and B at position 1.
                        String s = AppUtils.valueOrDefault(node.getProperty("vname").toString(), "");
                        // 筛选出空名字的社区
                        if (s.trim().length() > 0) {
                            map.put("vname", s);
                            communityList.add(map);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:// 删除社区
                dismissProgress();
                String result = (String) msg.obj;
                // A null result shows nothing. "1" means the removal succeeded; any other string
                // shows the failure toast and leaves the rows in place.
                if (result != null) {
                    if (result.equals("1")) {
                        // 移除已选择的社区
                        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                        for (Map<String, String> map : communityList) {
                            if (!map.get("select").equals("-1")) {
                                list.add(map);
                            }
                        }
                        communityList.removeAll(list);
                        adapter.notifyDataSetChanged();

                        Toast.makeText(this, "社区移除成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "移除失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 2:// 切换社区
                String json = (String) msg.obj;
                // arg1 is the row position captured when the dialog opened. It indexes
                // communityList as the list stands now, so the rows must not change between the
                // tap and the reply.
                int position = msg.arg1;
                if (json != null) {
                    Gson gson = new Gson();
                    // Logs only the first half of the reply, for example 10 characters of a
                    // 20-character body.
                    Log.e(logTag, "切换社区返回的结果1:" + json.substring(0, json.length() / 2));

                    // "-3" is checked before parsing and treated as failure; any other body is
                    // parsed as a Sq_main_bean.
                    if (json.equals("-3")) {
                        ToastUtils.postShort("社区切换失败，请重新尝试");
                    } else {
                        Sq_main_bean sq_main_bean = gson.fromJson(json,
                                Sq_main_bean.class);

                        // A null parse result, such as from an empty body, shows no message and
                        // leaves the screen as it is.
                        if (sq_main_bean != null) {
                            // Only state 1 counts as success. The name and sq_id saved below come
                            // from the tapped row, while the open flag comes from the reply.
                            if (sq_main_bean.getState() == 1) {
                                Map<String, String> map = communityList.get(position);
                                String sq_name = "";
                                String sq_id = "";
                                if (map != null) {
                                    sq_name = map.get("vname").toString();
                                    sq_id = map.get("sq_id").toString();
                                }

                                sq_main_bean.setName(sq_name);
                                SessionPrefs.setChangedCommunityId(this, sq_id);
                                SessionPrefs.setChangedCommunityName(this, sq_name);
                                SessionPrefs.setChangedCommunityOpen(this, sq_main_bean.getIs_open());
                                //切换完以后，更新未读消息数统计
                                refreshCharacterFlag(sq_id);

                                Intent StartIntent = new Intent();
                                StartIntent.putExtra("bean", sq_main_bean);// 返回切换后的社区信息
                                // The caller receives result code 997 with the parsed bean under
                                // "bean". The activity closes only on success, so after a failure
                                // the list stays open for another try.
                                setResult(997, StartIntent);
                                finish();
                            } else {
                                Toast.makeText(this, "社区切换失败，请重新尝试",
                                        Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Loads every DataBaseCharacter stored for the SessionPrefs owner id. It sets PushPrefs'
     * other-community count to 1 if any of them has an sq_id different from now_sq_id, and to 0
     * otherwise. For example, rows with sq_ids 5 and 7 and now_sq_id 5 give 1, while rows only for
     * 5, or no rows at all, give 0.
     */
    private void refreshCharacterFlag(String now_sq_id){
        DBManager manager = DBManager.getManager(this);
        manager.initDB(this);
        String id = SessionPrefs.getId(MyApplication.getInstance().getApplicationContext());
        List<Object> list = manager.find(new DataBaseCharacter(), "owner", new String[]{id}, null);
        boolean exe_sq = false;
        for (int i=0;i<list.size();i++){
            DataBaseCharacter bean = (DataBaseCharacter) list.get(i);
            if(!bean.getSq_id().equals(now_sq_id)){
                exe_sq = true;
            }
        }
        if(exe_sq){
            PushPrefs.setOtherCommunityCount(this, 1);
        }else {
            PushPrefs.setOtherCommunityCount(this, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before the listener is set, because it creates communityList and
        // listView, which the listener uses.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sq_change);

        initViews();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes communityList directly; this works because the adapter is built
                // on that same list.
                Map<String, String> map = communityList.get(position);// 获取点击的社区
                if (map != null) {
                    final String vName = map.get("vname").toString();
                    final String sqId = map.get("sq_id").toString();
                    showSwitchDialog(vName, sqId, position);
                }

            }
        });
    }

    /**
     * Reads the ids, wires the title bar and the adapter, then loads the list off the main thread.
     * The progress dialog opened first is closed by message 0, or right away when the network is
     * unavailable.
     */
    private void initViews() {
        showProgress();
        communityId = SessionPrefs.getId(this);
        currentSqId = getIntent().getStringExtra("nowSQId");
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton = (ImageView) findViewById(R.id.topbar_back);
        titleView = (TextView) findViewById(R.id.topbar_title);
        functionLayout = (LinearLayout) findViewById(R.id.topbar_function_lay);
        functionButton = (Button) findViewById(R.id.topbar_function);
        listView = (ListView) findViewById(R.id.list);

        // Created before the adapter so that both share one list object.
        communityList = new ArrayList<Map<String, String>>();
        adapter = new ChangeListAdapter(this, communityList, currentSqId);
        listView.setAdapter(adapter);
        backLayout.setVisibility(View.VISIBLE);
        functionLayout.setVisibility(View.VISIBLE);

        titleView.setVisibility(View.VISIBLE);// "物业切换"
        titleView.setText(getResources().getString(R.string.wu_ye_qie_huan));
        functionButton.setText(getResources().getString(R.string.bian_ji));

        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        functionLayout.setOnClickListener(this);
        functionButton.setOnClickListener(this);

        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The result, which may be null, is sent back as message 0 and handled on the
                    // main thread.
                    SoapObject jsonNode = new CommunityService().findMyCommunity(communityId);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = jsonNode;
                    handler.sendMessage(message);
                }
            }).start();
        } else {
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            dismissProgress();
        }
    }

    /**
     * Confirmation dialog for the tapped row. The positive button carries the cancel label and
     * only dismisses; the neutral button carries the ok label and starts the switch.
     */
    private void showSwitchDialog(final String vName, final String sqId, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.wen_xin_ti_shi));
        builder.setMessage(getResources().getString(R.string.shi_fou_qie_huan) + vName);
        builder.setPositiveButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNeutralButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If vName or sqId is null, an error toast appears instead of a request.
                        // In both cases the dialog closes.
                        if (sqId != null && vName != null) {// 不空的情况下，提交
                            switchCommunity(sqId, position);
                        } else {
                            Toast.makeText(SQ_change.this, "链接失败，请重新尝试！", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Posts c_id and sq_id to switchUrl. On success the body is forwarded to handleMessage as
     * message 2, with the row position in arg1; on error only a toast appears. onAfter closes the
     * progress dialog, which is why case 2 of handleMessage does not close it.
     */
    private void switchCommunity(final String sqId, final int position) {
        if (AppUtils.isNetworkAvailable()) {
            showProgress();
            Log.e(logTag, "切换社区时的参数:" + "cid:" + communityId + "sq_id:" + sqId);
            OkHttpUtils.post(switchUrl).params("c_id", communityId)
                    .params("sq_id", sqId).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, okhttp3.Call call,
                                      Response response) {
                    sendSwitchResult(s, call, response);
                }

                public void sendSwitchResult(String s, okhttp3.Call call,
                                             Response response){
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = s;
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(okhttp3.Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    Log.e(logTag, "e:" + e.toString());
                    ToastUtils.postShort("网络异常");
                }

                @Override
                public void onAfter(@Nullable String s, @Nullable Exception e) {
                    super.onAfter(s, e);
                    finishRequest(s,e);
                }

                public void finishRequest(@Nullable String s, @Nullable Exception e) {
                    dismissProgress();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            dismissProgress();
        }
    }

    @Override
    public void onClick(View v) {
        // The back controls finish the activity. The function controls enter delete mode on the
        // first press and ask to remove the selected rows on later presses.
        switch (v.getId()) {
            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                finish();
                break;

            case R.id.topbar_function_lay:
            case R.id.topbar_function:
                if (inDeleteMode) {// 已经进入删除模式，移除已选择的社区
                    // 重新收集已选择的社区id
                    selectedIds.setLength(0);
                    // 检查是否有选择
                    int count = 0;
                    for (int i = 0; i < communityList.size(); i++) {
                        Map<String, String> map = communityList.get(i);
                        if (!map.get("select").equals("-1")) {
                            // A separator is added only between values, so the result is "3|8"
                            // rather than "|3|8".
                            if (selectedIds.length() > 0)
                                selectedIds.append("|");
                            selectedIds.append(map.get("select"));
                            count++;
                        }
                    }
                    // When nothing is selected, only a toast appears and no request is sent.
                    if (count > 0)
                        showDeleteDialog();// 提醒用户是否移除
                    else
                        Toast.makeText(this, "请选择要删除的社区", Toast.LENGTH_LONG).show();
                } else {// 还没进入删除模式，进入删除模式
                    inDeleteMode = true;
                    functionButton.setText(getResources().getString(R.string.delete));
                    // listView所有Item显示多选按钮
                    for (int i = 0; i < communityList.size(); i++) {
                        Map<String, String> map = communityList.get(i);
                        // Marks every current row to show its check box; the adapter reads isShow
                        // when it redraws.
                        map.put("isShow", "1");
                        communityList.set(i, map);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }

    }

    /**
     * Asks before removing. The neutral button sends selectedIds from a worker thread and posts
     * the reply as message 1. selectedIds is read when the thread runs, after onClick has already
     * filled it.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.wen_xin_ti_shi));
        builder.setMessage("是否移除已选择社区");
        builder.setPositiveButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNeutralButton("移除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog opens before the network check; when offline it is closed
                // again straight away.
                showProgress();
                if (AppUtils.isNetworkAvailable()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String jsonNode = new CommunityService()
                                    .deleteMyCommunity(selectedIds.toString());
                            Message message = new Message();
                            message.what = 1;
                            message.obj = jsonNode;
                            handler.sendMessage(message);
                        }
                    }).start();
                } else {
                    Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT)
                            .show();
                    dismissProgress();
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Required by UrlTools.BackXmlResult and does nothing here; results reach this screen through
     * the handler.
     */
    @Override
    public void getResult(String result) {
    }

    private void showProgress() {
        // Opens an indeterminate, non-cancelable dialog only when none exists, so repeated calls
        // do not stack dialogs.
        if (progressDialog == null)
            progressDialog = ProgressDialog.show(this, "", "请稍等...", true, false);
    }

    /**
     * Clears the field after dismissing so the next showProgress creates a new dialog. A dialog
     * that exists but is not showing is kept as it is.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
