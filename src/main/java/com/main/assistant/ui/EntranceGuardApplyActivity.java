/*
 * Loads from a web service the door locks the signed-in user may apply to, and submits an
 * application for the lock the user picks. onCreate reads the user, building and district ids from
 * session prefs and starts the list request. The network callback parses the JSON with Gson and
 * passes the outcome to the main-thread handler, which shows either the list or the empty view.
 * The adapter reports taps through onApply, which posts that row's lock id. When the reply's state
 * is "0", the screen closes with RESULT_OK.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Response;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.ApplyKeyAdapter;
import com.main.assistant.data.model.EApplyKeyResult;
import com.main.assistant.data.model.ECanApplyKey;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.NetUtil;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: EntranceGuardApplyActivity
 * @Description: 申请钥匙
 */
public class EntranceGuardApplyActivity extends BaseActivity implements Handler.Callback, ApplyKeyAdapter.OnApplyListener{

	private ListView applyListView;
	private ProgressDialog progressDialog;
	private String logTag = "initDatas";
	/**
	 * userId, buildingId and districtId are filled in onCreate before any request and are sent as
	 * the cid, bid and sq_id parameters.
	 */
	private String clickTag = "Click", userId, buildingId, districtId;
	private String getLockInfoUrl = "http://www.community-service.example/webservice/" + UrlTools.FileName.EntranceManage
			+ ".asmx/" + UrlTools.InterfaceEntranceManage.getLockInfo2;

    private String applyKeyUrl = "http://www.community-service.example/webservice/" + UrlTools.FileName.EntranceManage
            + ".asmx/" + UrlTools.InterfaceEntranceManage.applyKey2;

	private ApplyKeyAdapter adapter;
	private RelativeLayout backLayout;
	private TextView emptyView;
	/**
	 * handleMessage replaces this list with the one it gives the adapter, so onApply's position
	 * indexes exactly the rows on screen.
	 */
	private List<ECanApplyKey.DataBean.DsBean> keyList = new ArrayList<ECanApplyKey.DataBean.DsBean>();
	private Gson gson = new Gson();

	/**
	 * Built with this activity as its Callback, so every message below runs in handleMessage on
	 * the thread that created the activity.
	 */
	private Handler handler = new Handler(this);

	@Override
	public boolean handleMessage(Message msg) {
		// The what codes are: 1 for a list in obj, 2 for a server state other than "0", and 3 for
		// an accepted application.
		switch (msg.what) {
		case 1:
			emptyView.setVisibility(View.GONE);
			applyListView.setVisibility(View.VISIBLE);
			// The cast holds because loadApplyList puts keys.getData().getDs() into obj.
			keyList = (List<ECanApplyKey.DataBean.DsBean>) msg.obj;
			adapter = new ApplyKeyAdapter(this, keyList,this);
			Log.e(logTag, msg.obj.toString());
			applyListView.setAdapter(adapter);
			break;
		case 2:
			emptyView.setVisibility(View.VISIBLE);
			applyListView.setVisibility(View.GONE);
			break;
            case 3:
                // Any value other than "0" takes the success branch of showSubmitResult.
                showSubmitResult("1");
                break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrance_guard_apply);
		initViews();
		userId = SessionPrefs.getId(this);
		buildingId = SessionPrefs.getMarchantsId(this);
		districtId = SessionPrefs.getChangedCommunityId(this);
		// Without a network nothing is requested, and both views keep their layout visibility.
		if(AppUtils.isNetworkAvailable()){
			showProgress();
			loadApplyList();
		}else {
			showToastMsgShortSafe(getResources().getString(R.string.net_nonet));
		}
	}

	private void loadApplyList() {
		Map<String,String> map = new HashMap<>();
		map.put("cid",userId);
		map.put("sq_id",districtId);
		map.put("bid",buildingId);
		// The progress dialog opened just before this call is closed in onFinish.
		NetUtil.post(getLockInfoUrl, map, new NetUtil.RequestCallback() {
			@Override
			public void onSuccess2(String result) {
				ECanApplyKey keys = gson.fromJson(result, ECanApplyKey.class);
				// Only state "0" counts as success; every other state shows the empty view.
				if (keys.getState().equals("0")) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj =  keys.getData().getDs();
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onError2(int errorNo, Exception e) {
				showToastMsgShortSafe(getResources().getString(R.string.net_error));
			}

			@Override
			public void onFinish() {
				dismissProgress();
			}
		});
    }

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		applyListView = (ListView) findViewById(R.id.lv_apply);
		emptyView = (TextView) findViewById(R.id.tv_notoapply);

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onApply(int position) {
		if (AppUtils.isNetworkAvailable()) {

            // Sends form fields, with eqptStr set to the id of the tapped row.
            OkHttpUtils.post(applyKeyUrl)
                    .params("cid", userId)
                    .params("eqptStr", keyList.get(position).getId())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String result, okhttp3.Call call, Response response) {
                            EApplyKeyResult applyKeyResult = gson.fromJson(result, EApplyKeyResult.class);
                            // A state other than "0" only raises a toast and the screen stays
                            // open.
                            if (applyKeyResult.getState().equals("0")) {
                                handler.sendEmptyMessage(3);
                            }else {
                                ToastUtils.postShort("申请失败,请稍后再试");
                            }
                        }
                    });
		} else {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void showSubmitResult(String result) {
		// Both branches close the screen, but only the success branch sets RESULT_OK for the
		// caller.
		if (result.equals("0")) {// 提交失败
			showToastMsgShortSafe("信息提交失败,请稍后再试");
			finish();
		} else {// 提交成功
			showToastMsgShortSafe("信息已提交,请等待审核");
			setResult(RESULT_OK);
			finish();
		}
	}

	private void showProgress() {
		// The first call creates an indeterminate dialog that cannot be cancelled; later calls
		// reshow the existing one unless the activity is finishing.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "请稍后...", true, false);
		} else if (!isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// The field is cleared so the next showProgress builds a new dialog.
			progressDialog = null;
		}
	}
}
