/*
 * Shows one praise campaign and its rows, and lets the user vote for or withdraw a vote from a
 * row. The header text comes from the launching Intent, while the rows come from a form POST
 * carrying the campaign id and community id; the parsed JSON rows go to the main-thread handler.
 * The adapter calls back onPraise or onCancelPraise with a row id. Each of these runs a blocking
 * PraiseApi call on a new thread and posts the returned string to the handler as message 1 or 2. A
 * success reply makes the handler call loadDetail again, so the list is fetched afresh after each
 * successful vote or cancel. All three request paths share one progress dialog.
 */
package com.main.assistant.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import okhttp3.Response;

import com.easemob.chate.activity.BaseActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.PraiseDetailAdapter;
import com.main.assistant.data.model.PraiseDetail;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.PraiseApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 有限点赞详情
 */
public class SQ_PraiseList_Detail extends BaseActivity implements PraiseDetailAdapter.PraiseActionListener {
    private LinearLayout backLayout;

    private ImageView backButton;

    private TextView titleView;

    private TextView praiseTitleView;

    private TextView endTimeView;

    private TextView limitView;

    private Button introButton;

    private ListView listView;

    private PraiseDetailAdapter adapter;

    private String title;

    private String praiseTitle;

    private String endTime;

    private String limit;

    private String intro;

    private String requestUrl = "http://www.community-service.example/webservice/" + UrlTools.FileName.Praise + ".asmx/" + UrlTools.InterfacePraise.Find_PraiseDetail;

    private String communityId;

    private String praiseId;

    private String userToken;

    private ProgressDialog progressDialog;

    /**
     * The same list instance is handed to the adapter in initViews and is only changed in place
     * (clear and addAll), never reassigned, so the adapter always reads the current rows.
     */
    private List<PraiseDetail.PraiseDetailBean> praiseDetails = new ArrayList<>();

    private Dialog introDialog;


    /**
     * Built in a field initializer on the main thread, so handleMessage runs on the UI thread.
     * Message codes: 0 carries new row data, 1 carries a vote result string, 2 carries a cancel
     * result string.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Clearing before addAll replaces the rows instead of appending to them,
                    // because each refetch returns the full list. This case does not hide the
                    // progress dialog; onAfter in loadDetail does that.
                    praiseDetails.clear();
                    praiseDetails.addAll((List<PraiseDetail.PraiseDetailBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    hideProgress();
                    String result = (String) msg.obj;
                    if (result != null) {
                        // Vote replies: "2" means today's votes are used up, "1" means success,
                        // and any other text means failure. A null reply only dismisses the
                        // dialog. Example: "1" shows the success toast, then loadDetail shows the
                        // dialog again and refetches the rows.
                        if (result.equals("2"))
                            ToastUtils.postShort("今日点赞票数已用完");
                        else if (result.equals("1")) {
                            ToastUtils.postShort("点赞成功");
                            loadDetail();
                        } else
                            ToastUtils.postShort("点赞失败");
                    }
                    break;
                case 2:
                    hideProgress();
                    String r = (String) msg.obj;
                    if (r != null) {
                        // A cancel reply counts as success only when it is "1". Any other non-null
                        // value shows the failure toast and leaves the list unchanged.
                        if (r.equals("1")) {
                            ToastUtils.postShort("取消成功");
                            loadDetail();
                        } else
                            ToastUtils.postShort("取消失败");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sq_praiselist_detail);
        // Every header value and the intro text come from these Intent extras. A missing extra
        // leaves its field null, and the matching TextView shows nothing.
        praiseId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        praiseTitle = getIntent().getStringExtra("ptitle");
        endTime = getIntent().getStringExtra("endtime");
        limit = getIntent().getStringExtra("limit");
        intro = getIntent().getStringExtra("intro");
        // communityId is sent as c_id by loadDetail and passed to both PraiseApi calls. userToken
        // is used only by the vote call.
        communityId = SessionPrefs.getId(this);
        userToken = SessionPrefs.getMarchantsId(this);
        // initViews must run before fillHeader and loadDetail, because both of them use the views
        // and the adapter it creates.
        initViews();
        fillHeader();

        // Without a network connection no request is made, so the list stays empty until a later
        // vote or cancel succeeds.
        if (AppUtils.isNetworkAvailable()) {
            loadDetail();
        }
        else ToastUtils.postShort(getResources().getString(R.string.net_nonet));
    }

    private void fillHeader() {
        praiseTitleView.setText(praiseTitle);
        endTimeView.setText(endTime);
        limitView.setText(limit);
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton = (ImageView) findViewById(R.id.topbar_back);
        titleView = (TextView) findViewById(R.id.topbar_title);
        praiseTitleView = (TextView) findViewById(R.id.tv_title_praiselistdetail);
        endTimeView = (TextView) findViewById(R.id.tv_endtime_praiselistdetail);
        limitView = (TextView) findViewById(R.id.tv_limit_praiselistdetail);
        introButton = (Button) findViewById(R.id.btn_intro_praiselistdetail);
        listView = (ListView) findViewById(R.id.lv_praiselistdetail);

        // The activity passes itself as the action listener, so row buttons call onPraise and
        // onCancelPraise below.
        adapter = new PraiseDetailAdapter(this, praiseDetails, this);
        listView.setAdapter(adapter);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        Drawable backDrawable = getResources().getDrawable(R.drawable.spxq_an_06);
        backButton.setImageDrawable(backDrawable);
        titleView.setText(title);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        introButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindow popupWindow = new PopupWindow(SQ_PraiseList_Detail.this);
                showIntroDialog();
            }
        });
    }

    /**
     * Each call inflates a new intro view and builds a new Dialog, then stores it in introDialog.
     * The header values are copied in again, and the body shows the intro extra.
     */
    private void showIntroDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View introView = inflater.inflate(R.layout.activity_praiseintro, null);
        LinearLayout closeLayout = (LinearLayout) introView.findViewById(R.id.ll_close);
        TextView tvTitle = (TextView) introView.findViewById(R.id.tv_title_praiseintro);
        TextView tvEndtime = (TextView) introView.findViewById(R.id.tv_endtime_praiseintro);
        TextView tvLimit = (TextView) introView.findViewById(R.id.tv_limit_praiseintro);
        TextView tvContent = (TextView) introView.findViewById(R.id.tv_content_praiseintro);
        tvTitle.setText(praiseTitle);
        tvEndtime.setText(endTime);
        tvLimit.setText(limit);
        tvContent.setText(intro);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time. By then it holds the dialog built in this same
                // call, because the assignment below runs before show.
                introDialog.dismiss();
            }
        });
        introDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        introDialog.setContentView(introView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The window is stretched to full width with wrap-content height at offset 0,0.
        // onWindowAttributesChanged applies the changed attributes.
        Window window = introDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        introDialog.onWindowAttributesChanged(wl);
        // Touches outside the dialog do not close it, so the close layout is the on-screen way to
        // dismiss it.
        introDialog.setCanceledOnTouchOutside(false);
        introDialog.show();
    }

    /**
     * 加载点赞的详情
     */
    private void loadDetail() {
        // The dialog shown here is dismissed in onAfter, whether the request succeeds or fails.
        showProgress();
        OkHttpUtils
                .post(requestUrl)
                .params("id", praiseId)
                .params("c_id", communityId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                        PraiseDetail praiseDetail = GsonUtils.fromJsonOrNull(s, PraiseDetail.class);
                        // Only state "0" updates the list. Any other state leaves the current rows
                        // in place. If the body does not parse to an object with a state, the
                        // server error toast is shown.
                        if (praiseDetail == null || praiseDetail.getState() == null) {
                            ToastUtils.postShort(getResources().getString(R.string.server_error));
                            return;
                        }
                        // Example: a reply whose state is "0" sends its data list to handler case
                        // 0, which replaces every row.
                        if (praiseDetail.getState().equals("0")) {
                            Message message = new Message();
                            message.what = 0;
                            message.obj = praiseDetail.getData();
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        // onAfter is the common exit after success or error, so hiding the dialog
                        // here covers both paths.
                        super.onAfter(s, e);
                        hideProgress();
                    }

                    @Override
                    public void onError(okhttp3.Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network or HTTP failure shows the same server error toast as a reply
                        // that cannot be parsed.
                        ToastUtils.postShort(getResources().getString(R.string.server_error));
                    }
                });
    }

    @Override
    public void onPraise(final String id) {
        // The network check comes first. Offline, no thread starts, and hideProgress only matters
        // if a dialog from another request is still showing.
        if (AppUtils.isNetworkAvailable()) {
            showProgress();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This blocking call runs off the main thread. Its string result is handed
                        // to handler case 1.
                        String result = new PraiseApi().praiseWithLimit(communityId, id, userToken);
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        // On any exception no message is sent, so handler case 1 never runs. The
                        // dialog is dismissed and the error toast is shown from here instead.
                        hideProgress();
                        ToastUtils.postShort(getResources().getString(R.string.server_error));
                    }
                }
            }).start();
        } else {
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
            hideProgress();
        }
    }

    @Override
    public void onCancelPraise(final String id) {
        if (AppUtils.isNetworkAvailable()) {
            showProgress();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Blocking call on the worker thread. Its result goes to handler case 2,
                        // which refetches the list on "1".
                        String result = new PraiseApi().cancelPraise(communityId, id);
                        Message message = new Message();
                        message.obj = result;
                        message.what = 2;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        hideProgress();
                        ToastUtils.postShort(getResources().getString(R.string.server_error));
                    }
                }
            }).start();
        } else {
            hideProgress();
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }

    /**
     * One dialog is created on first use and shown again later only if it is hidden. Overlapping
     * requests share it, so the first request to finish hides it for all of them.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null,
                    getResources().getString(R.string.data_wait_load));
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The instance is kept, not cleared, so showProgress can reuse it.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
