/*
 * Runs the launch screen: it checks for a forced update, may download area data, holds the screen
 * for at least three seconds and then routes the user by login state. onCreate records the start
 * time and installed version name, and checkVersion fetches a pipe-separated edition string on a
 * worker thread, which is handled as message 1. Unless a forced-update dialog is shown,
 * waitAndFinish posts message 4 after the minimum delay. routeByLogin then sends a missing login
 * to C_login, a guest to a stored guest profile, and a real user to chat login plus a start-page
 * request. That request's JSON returns as MSG_AD and decides between the ad screen and C_main.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import okhttp3.Response;

import com.baidu.mobstat.StatService;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chate.DemoHXSDKHelper;
import com.easemob.chate.activity.BaseActivity;
import com.easemob.chate.db.UserDao;
import com.easemob.chate.domain.User;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.main.assistant.R;
import com.main.assistant.app.MyApplication;
import com.main.assistant.data.model.NewActivity;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommunityService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.tools.UploadApkService;
import com.main.assistant.tools.VersionUpdater;
import com.main.assistant.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartActivity extends BaseActivity implements Handler.Callback {

    /**
     * Built in onCreate on the main thread with this activity as its Callback, so messages 1,
     * MSG_AD and 4 from worker threads and delays are all handled in handleMessage on the main
     * thread.
     */
    private Handler handler;

    public static final int MSG_AD = 3;

    /**
     * Written by the version-check thread just before it posts message 1 and read only while
     * handling that message; null there means no edition was returned.
     */
    private String edition;

    /**
     * Read by waitAndFinish to measure how long the launch screen has been visible.
     */
    private long startTime;


    private String updateUrl;//更新地址
    private String versionName;//当前版本号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatService.start(this);
        setContentView(R.layout.start_activity);
        handler = new Handler(this);

        //获取当前开始activity时的系统时间
        startTime = System.currentTimeMillis();

        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        checkVersion();

    }

    private void checkVersion(){
        // Without a network the version check and the area download are skipped, and routing goes
        // ahead after the minimum delay.
        if(AppUtils.isNetworkAvailable()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        CommunityService communityService = new CommunityService();
                        edition  = communityService.getEdition();

                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        // A failed edition request still routes onward; waitAndFinish only posts
                        // handler messages, so it can be called from this worker thread.
                        showToastMsgShortSafe("版本更新有误");
                        waitAndFinish();
                    }
                }
            }).start();
        }else {
            waitAndFinish();
        }
    }

    private String cacheDir;
    private String cacheFilePath;
    private String cacheFileName = "areas.json";

    @Override
    public boolean handleMessage(Message msg) {

        NewActivity.DataBean.DsBean dsBean = null;//广告
        List<NewActivity.DataBean.DsBean> dsBeans;//广播

        switch (msg.what){
            case 1:

                if(edition == null){
                    waitAndFinish();
                    break;
                }

                // The bar is escaped because split takes a regular expression. The fields are new
                // version, update URL, forced-update flag, area-data flag and, when that flag is
                // "1", the area-data download URL; for example "2.1.0|U|1|0" gives version 2.1.0,
                // update address U, a forced update and no area download. Fewer than four fields
                // routes on.
                String[] strs = edition.split("\\|");
                if(strs.length < 4){
                    waitAndFinish();
                    break;
                }
                String isMainUpdate = strs[2];
                String newVersion = strs[0];
                updateUrl = strs[1];

                // The area download runs asynchronously and does not hold up the update check or
                // the routing.
                if(strs[3].equals("1")){//下载地区数据
                    downloadFile(strs[4]);
                }

                int compareVersion = VersionUpdater.compareVersions(versionName,newVersion);

                // A dialog appears only when the forced flag is "1" and compareVersions returns
                // -1; this branch does not call waitAndFinish, so the launch screen stays up
                // behind the dialog, while every other case routes on after the minimum delay.
                if(isMainUpdate.equals("1") && compareVersion == -1){//有重大升级
                    showUpdateDialog(newVersion);
                }else {
                    waitAndFinish();
                }
                break;
            case MSG_AD:
                String json = (String) msg.obj;
                Gson gson = new Gson();
                NewActivity newActivity;
                // An unparsable or null reply falls back to the main screen; returning false here,
                // as at the end, lets the plain Handler run its own empty handleMessage.
                try {
                    newActivity = gson.fromJson((String) msg.obj, NewActivity.class);
                } catch (Exception e) {
                    goToMain();
                    return false;
                }
                if(newActivity == null){
                    goToMain();
                    return false;
                }
                // With state "0" each item is sorted by type: type "1" with force flag "1" is the
                // ad to open, and when several match the last one wins, while type "2" items are
                // collected as broadcasts. State "1" means there is no data and goes to the main
                // screen.
                if(newActivity.getState().equals("0") ){
                    dsBeans = new ArrayList<>();
                    for (int i = 0;i<newActivity.getData().getDs().size();i++) {

                        if(newActivity.getData().getDs().get(i).getStpge_type().equals("1")
                                && newActivity.getData().getDs().get(i).getStpge_isForce().equals("1")){//广告
                            dsBean = newActivity.getData().getDs().get(i);
                        }else if(newActivity.getData().getDs().get(i).getStpge_type().equals("2")){//广播
                            dsBeans.add(newActivity.getData().getDs().get(i));
                        }
                    }
                    // The broadcast list is stored on the application instance, even when it is
                    // empty, before the next screen is chosen.
                    MyApplication.getInstance().setDsBeans(dsBeans);
                    if(dsBean != null){
                        openActivityImage(dsBean.getStpge_img(),dsBean.getStpge_url());
                    }else {
                        goToMain();
                    }
                }else if(newActivity.getState().equals("1")){//暂无数据
                    goToMain();
                }
                break;
            // Message 4 comes only from waitAndFinish, after the launch screen has been up for at
            // least three seconds.
            case 4:
                routeByLogin();
                break;
        }
        return false;
    }

    /**
     * 下载版本更新生成的地区数据文件
     */
    private void downloadFile(String downUrl){
        // The file goes under the app's folder in external storage; any earlier copy is deleted
        // first so the download writes a fresh file under the same name, with a 20-second connect
        // timeout.
        cacheDir = Environment.getExternalStorageDirectory() + "/Android/data/" + getApplication().getPackageName();
        cacheFilePath = cacheDir + "/" + cacheFileName;

        //如果文件已存在，则先删除文件
        File file = new File(cacheFilePath);
        if (file.exists())
            file.delete();

        OkHttpUtils
                .get(downUrl)
                .connTimeOut(20 * 1000)
                .execute(new FileCallback(cacheDir, cacheFileName) {

                    @Override
                    public void onSuccess(File file, okhttp3.Call call, Response response) {
                        handleDownload(file,call,response);
                    }

                    @Override
                    public void onError(okhttp3.Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }

                    private void handleDownload(File file, okhttp3.Call call, Response response){
                    }
                });
    }

    /**
     * 根据登录状态自动登录
     */
    private void routeByLogin(){
        // A stored login whose cid equals the guest cid resource uses the built-in guest profile
        // and skips chat login; other logged-in users log in to chat, and anyone else goes to
        // C_login, with this screen finished so Back does not return to it.
        if (isLoggedIn()) {
            String cid = SessionPrefs.getId(this);
            // 如果是游客，则使用游客帐号登录
            if(cid.equals(getResources().getString(R.string.you_ke_cid))){
                loadGuestAccount();
            }else {
                // 如果已经登录，登录聊天服务器
                loginChatServer();
            }
        } else {
            // 如果没登录，则跳到登录界面
            startActivity(new Intent(this, C_login.class));
            finish();
        }
    }

    /**
     * 登录聊天服务器
     */
    private void loginChatServer(){
        String hxId = SessionPrefs.getHxId(this);
        String password = SessionPrefs.getPassword(this);
        // The stored password is lowercased before it is sent to the chat server.
        password = password.toLowerCase();

        // Login runs asynchronously, and UI work in its callbacks is wrapped in runOnUiThread;
        // fetchStartPage is called right after without waiting for the result, so navigation does
        // not depend on chat login succeeding.
        EMChatManager.getInstance().login(hxId, password, new EMCallBack() {

            @Override
            public void onSuccess() {
                try {
                    // 加载所有群组到内存
                    EMGroupManager.getInstance().loadAllGroups();
                    // 加载所有会话到内存
                    EMChatManager.getInstance().loadAllConversations();
                    //加载联系人
                    loadContacts();
                } catch (Exception e) {
                    // If loading groups, conversations or default contacts fails, the chat session
                    // is logged out and a login-failure toast is shown, but the start-page request
                    // still decides navigation.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DemoHXSDKHelper.getInstance().logout(true,null);
                            Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.postShort("聊天系统登录失败");
                    }
                });
            }
        });

        //获取启动页
        fetchStartPage();
    }

    private void fetchStartPage(){
        String url = "http://www.community-service.example/webservice/"+UrlTools.FileName.StartPage+".asmx/"+UrlTools.InterfaceStartPage.getStartPage;
        // The request sends the stored city; a reply is forwarded as raw JSON in MSG_AD, while a
        // request error goes straight to the main screen.
        PostRequest postRequest = OkHttpUtils.post(url).params("city", SessionPrefs.getCity(this));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                Message message = new Message();
                message.what = MSG_AD;
                message.obj = s;
                handler.sendMessage(message);
            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {
                super.onError(call, response, e);
                goToMain();
            }
        });
    }

    /**
     * 判断是否已经登录
     */
    private boolean isLoggedIn() {
        // Both values must be non-null and contain more than whitespace; for example an account of
        // "  " trims to empty and counts as logged out.
        String account = SessionPrefs.getUsername(this);
        String password = SessionPrefs.getPassword(this);

        if(account == null || account.trim().isEmpty()){
            return false;
        }
        return !(password == null || password.trim().isEmpty());
    }

    private void showUpdateDialog(final String version){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("消息");
        builder.setMessage("有重大更新，请您更新！");
        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(StartActivity.this,UploadApkService.class);
                intent.putExtra("url",updateUrl);
                intent.putExtra("version",version);
                startService(intent);
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        // The dialog has only a confirm button, and touches outside it do not close it; confirming
        // starts UploadApkService with the update URL from the edition string and the new version.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void loadGuestAccount(){

        String name = "游客";
        String headImage = "";
        String password = "123456";
        String chatUsername = "3635";
        String chatPassword = "";
        String branch = "天津";
        String branchId = "110";
        String address = "";
        String phone = "";
        String cid = "1";
        String email = "";
        String rongId = "";
        String token = "";

        // A fixed guest profile and a fixed community choice are written to SessionPrefs, then the
        // main screen opens without a chat login or start-page request.
        SessionPrefs.saveUserProfile(this,name,password,chatUsername,headImage,chatPassword,branch,branchId,address,phone,cid,email,rongId,token);
        SessionPrefs.setChangedCommunityId(this,"40577");
        SessionPrefs.setChangedCommunityName(this,"小园社区");
        SessionPrefs.setChangedCommunityOpen(this,"0");

        goToMain();
    }

    /**
     * 保存默认联系人（申请与通知、群聊、机器人）到内存和数据库
     */
    private void loadContacts() {
        // 添加user"申请与通知"
        Map<String,User> users = new HashMap<>();
        // Three placeholder contacts are built, each keyed in the map by the same string as its
        // username: new-friend notifications, group chat and robot chat, with nicknames from
        // string resources.
        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        newFriends.setNick(getResources().getString(R.string.Application_and_notify));
        users.put("item_new_friends", newFriends);
        // 添加"群聊"
        User groupUser = new User();
        String strGroup = getResources().getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        groupUser.setHeader("");
        users.put("item_groups", groupUser);

        // 添加"Robot"
        User robotUser = new User();
        String strRobot = getResources().getString(R.string.robot_chat);
        robotUser.setUsername("item_robots");
        robotUser.setNick(strRobot);
        robotUser.setHeader("");
        users.put("item_robots", robotUser);

        // 存入内存
        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(users);
        // 存入db
        UserDao dao = new UserDao(this);
        // The same contacts are kept in memory through DemoHXSDKHelper and then saved through
        // UserDao; the list is built from the map's values, so its order follows the HashMap.
        List<User> userList = new ArrayList<>(users.values());
        dao.saveContactList(userList);
    }


    //打开活动
    private void openActivityImage(String img,String url) {
        Intent intent = new Intent(this, NewActivityImage.class);
        intent.putExtra("imgUrl",img);
        intent.putExtra("activityUrl",url);
        startActivity(intent);
        // Finishing here and in goToMain keeps the launch screen out of the back stack.
        finish();
    }


    /**
     * 进入主界面
     */
    private void goToMain(){
        Intent intent = new Intent();
        intent.setClass(StartActivity.this, C_main.class);
        startActivity(intent);
        finish();
    }

    /**
     * 启动页至少停留3秒后再继续跳转
     */
    private void waitAndFinish(){
        //返回当前系统的时间
        long currentTimeMillis = System.currentTimeMillis();
        //距启动不足3秒则延迟补足剩余时间
        if(currentTimeMillis - startTime < 3000L){
            // The delay tops the wait up to three seconds; for example, if 1200 ms have passed,
            // message 4 is posted after 1800 ms, and at 3500 ms it is posted at once.
            handler.sendEmptyMessageDelayed(4, 3000L -  (currentTimeMillis - startTime));
        }else{
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * 移除handler中未处理的消息
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping every queued message, including a pending delayed message 4, stops routing from
        // opening new screens after this activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
