/*
 * Shows the details of one business. onCreate takes the business id from the id extra and, when
 * the network is available, posts it to the BusinessDetail endpoint. The response string goes from
 * the OkHttp callback to the handler as a message with what 1. There it is parsed with the
 * activity's Gson instance, and the first table row fills the name, service, introduction and
 * phone text views. Network failures show net_error, a reply that is not ok or has no rows shows
 * data_no, and the loading dialog is closed in onAfter.
 */
package com.main.assistant.ui.feng.cangzhou;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.util.ToastUtils;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.ui.feng.entity.BusinessDetail;

/**
 * Desc   商家详情
 */

public class CZ_BusinessDetail extends BaseActivity {
    private TextView titleView;
    private ImageView backImage;
    private LinearLayout backLayout;
    private TextView nameText;
    private TextView serviceText;
    private TextView introText;
    private TextView telText;

    /**
     * Taken from the id extra in onCreate and sent as the id parameter; if the caller omits the
     * extra, it stays null.
     */
    private String businessId;
    private String requestUrl = "http://www.service.example/webservice/" + UrlTools.FileName.NanHuan + ".asmx/" + UrlTools
            .InterfaceNanhuan.BusinessDetail;
    /**
     * Used only by handleMessage to turn the response body into a BusinessDetail.
     */
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cz_businessdetail);
        // The id is read before loadDetail runs, because the request is built from it.
        businessId = getIntent().getStringExtra("id");
        initViews();
        if (AppUtils.isNetworkAvailable()) {
            loadDetail();
        }else {
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }

    /**
     * Sends one POST and returns at once; the text views are filled later, from the handler.
     */
    private void loadDetail() {
        LoadingDialog.show(this);
        OkHttpUtils.post(requestUrl)
                .params("id",businessId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Hands the raw body to the handler as the message object, with what 1,
                        // the only code handleMessage acts on.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = s;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed request leaves the text views as the layout defines them and
                        // only shows the net_error toast.
                        ToastUtils.postShort(getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // Dismisses the dialog shown at the top of loadDetail after both the
                        // success and the error outcome.
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * Binds the top-bar and detail text views and sets the fixed title. The back area gets its own
     * anonymous listener because this activity does not implement OnClickListener.
     */
    private void initViews() {

        titleView = (TextView) findViewById(R.id.topbar_title);
        backImage = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        nameText = (TextView) findViewById(R.id.tv_name_businessdetail);
        serviceText = (TextView) findViewById(R.id.tv_yewu_businessdetail);
        introText = (TextView) findViewById(R.id.tv_des_businessdetail);
        telText = (TextView) findViewById(R.id.tv_tel_businessdetail);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleView.setText("商家详情");

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Bound to the main thread that creates the activity, so handleMessage may set the text views
     * directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    BusinessDetail detail = gson.fromJson((String) msg.obj, BusinessDetail.class);
                    // Only the first row of an ok response is shown; an empty table is treated
                    // as no data.
                    if (detail.isOk() && detail.getTable() != null && !detail.getTable().isEmpty()) {
                        BusinessDetail.TableBean bean = detail.getTable().get(0);
                        nameText.setText(bean.getShopname());
                        serviceText.setText(bean.getService());
                        introText.setText(bean.getIntroduce());
                        telText.setText(bean.getTel());
                    } else {
                        ToastUtils.postShort(getResources().getString(R.string.data_no));
                    }
                    break;

            }
        }
    };
}
