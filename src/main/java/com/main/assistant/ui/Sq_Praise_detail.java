/*
 * Shows one person's profile. Name, duty, count and photo come from the Intent extras set by
 * Sq_Praise. The introduction, "self" and "property" texts are fetched by employId on a worker
 * thread. That reply reaches handleMessage through the main-thread Handler, which writes it into
 * the text views. initViews must run before bindIntentData because the latter writes into the
 * views the former looks up.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.image.ImageControl;
import com.main.assistant.service.PraiseApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.YImageView;

import org.ksoap2.serialization.SoapObject;

/**
 * 点赞人员详情
 */
public class Sq_Praise_detail extends BaseActivity implements Handler.Callback,
		View.OnClickListener {

	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleText;

	private YImageView photoView;
	private TextView nameText;
	private TextView dutyText;
	private TextView countText;
	private TextView introText;
	private TextView selfText;
	private TextView propertyText;

	private ProgressDialog progressDialog;

	private Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sq_praise_detial);

		// Order matters: bindIntentData sets text on views that initViews assigns.
		initViews();
		bindIntentData();
	}

	private void initViews() {
		backLayout = (LinearLayout) this.findViewById(R.id.topbar_back_lay);
		backButton = (ImageView) this.findViewById(R.id.topbar_back);
		titleText = (TextView) this.findViewById(R.id.topbar_title);

		photoView = (YImageView) this.findViewById(R.id.sq_praise_detail_pic);
		nameText = (TextView) this.findViewById(R.id.sq_praise_detail_name);
		dutyText = (TextView) this.findViewById(R.id.sq_praise_detail_duty);
		countText = (TextView) this.findViewById(R.id.sq_praise_detail_coun);
		introText = (TextView) this.findViewById(R.id.sq_praise_detail_intro);
		selfText = (TextView) this.findViewById(R.id.sq_praise_detail_self);
		propertyText = (TextView) this
				.findViewById(R.id.sq_praise_detail_property);

		titleText.setText(getResources().getString(R.string.dian_zan));
		backLayout.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);

		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void bindIntentData() {
		String pic = getIntent().getStringExtra("pic");
		String name = getIntent().getStringExtra("name");
		String duty = getIntent().getStringExtra("duty");
		String count = getIntent().getStringExtra("count");
		String employId = getIntent().getStringExtra("employId");

		nameText.setText(name);
		dutyText.setText(duty);
		countText.setText(count);
		// The "pic" extra is wrapped in an ImageControl tied to photoView and attached to it, with
		// the circle flag set on the view.
		ImageControl c = new ImageControl(photoView, pic);
		photoView.setCircel(true);
		photoView.setImageControler(c);
		// employId is passed on exactly as received from the Intent extra.
		loadDetail(employId);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:// 获取点赞详情
		{
			// Dismissed first so the dialog closes even when the reply is null.
			dismissProgress();
			SoapObject node = (SoapObject) msg.obj;
			if (node != null) {
				// Each child overwrites the same three texts, so with several children the last
				// child's values are shown.
				for (int i = 0; i < node.getPropertyCount(); i++) {
					SoapObject jsonNode = (SoapObject) node.getProperty(i);
					String intronduce = jsonNode.getProperty("introduce").toString();
					String self = jsonNode.getProperty("self").toString();
					String property = jsonNode.getProperty("property").toString();

					introText.setText(AppUtils
							.valueOrDefault(intronduce, ""));
					selfText.setText(AppUtils.valueOrDefault(self, ""));
					propertyText
							.setText(AppUtils.valueOrDefault(property, ""));
				}
			}
			break;
		}
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		}

	}

	/**
	 * 获取点赞详情
	 */
	private void loadDetail(final String employId) {
		if (AppUtils.isNetworkAvailable()) {
			showProgress();
			new Thread(new Runnable() {

				@Override
				public void run() {
					PraiseApi api = new PraiseApi();
					SoapObject node = api.findDetail(employId);
					Message msg = new Message();
					msg.obj = node;
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			// When offline the dialog is dismissed with no message, and the three fetched texts
			// keep their layout defaults.
			dismissProgress();
		}
	}

	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(Sq_Praise_detail.this, "",
					"请稍等...", true, false);
		}
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
