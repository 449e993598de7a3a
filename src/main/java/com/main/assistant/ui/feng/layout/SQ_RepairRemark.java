/*
 * Loads one repair request's details by id on a background thread, shows its title, time, text and
 * up to three photos, and lets the user send a star rating for it. Background work never touches
 * views; results reach the main thread through the handler, with what 0 carrying the detail
 * SoapObject and what 1 carrying the rating reply string. The rating is posted through XmlParse,
 * which calls back onSaxParseXml; a reply of "1" sets result code 994 and closes the screen. One
 * ProgressDialog covers both the load and the submit.
 */
package com.main.assistant.ui.feng.layout;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.data.net.tools.XmlParse;
import com.main.assistant.service.RepairApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.ToastUtils;
import com.main.assistant.ui.view.PhotoViewerDialog;
import com.main.assistant.ui.feng.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.ksoap2.serialization.SoapObject;

//报修详情及评价
public class SQ_RepairRemark extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener, XmlParse.SaxParseXml{
	private TextView titleText;
	private ImageView backIcon;
	private LinearLayout backLayout;
	
	private RatingBar ratingBar;
	private Button submitButton;
	
	private LinearLayout picLayout;
	private ImageView photo0, photo1, photo2;
	
	private TextView nameText, timeText, contentText;
	
	private String userId = LoadingDialog.getUserId(this);
	/**
	 * Read from the launching intent's "id" and "state" extras in onCreate; repairId is the id
	 * sent with the rating.
	 */
	private String repairId, repairState;
	/**
	 * Field map for the last item parsed by showDetail; it stays null until a detail with at least
	 * one item arrives.
	 */
	private Map<String, String> repairInfo;
	/**
	 * Endpoint for the rating post, built from the UrlTools file name and interface name.
	 */
	private final String submitUrl = "http://www.assistant-service.example/webservice/" + 
			UrlTools.FileName.Repair + ".asmx/" + UrlTools.InterfaceRepair.RepairEvaluate;
	
	/**
	 * Whole-star rating as text; the empty string means the rating bar has not been touched yet,
	 * and onClick uses that to block submission.
	 */
	private String score = "";
	private String[] photoUrls;
	private ImageLoader imageLoader;
	private ProgressDialog progressDialog;
	/**
	 * Collects, in display order, every photo address that showPhotos loads, and is handed to the
	 * photo viewer; each showPhotos call appends to it.
	 */
	private ArrayList<String> photoUrlList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		repairId = getIntent().getStringExtra("id");
		repairState = getIntent().getStringExtra("state");
		
		setContentView(R.layout.sq_repair_remark);
		initViews();
		loadDetail();
	}
	
	/**
	 * Runs on the main thread, and every message first dismisses the progress dialog. For what 1,
	 * only the exact reply "1" counts as success; any other string, such as "0", shows the failure
	 * toast and keeps the screen open.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgress();
			switch (msg.what) {
			case 0: 
				SoapObject result = (SoapObject)msg.obj;
				// A null result from the detail call leaves the views unchanged.
				if (result != null) {
					showDetail(result);
				}
				break;
			case 1:
				String obj = (String)msg.obj;
				if (obj.equals("1")) {
					ToastUtils.postShort(getResources().getString(R.string.SQ_Repair_remarksuccess));
					setResult(994);
					SQ_RepairRemark.this.finish();
				} else {
					ToastUtils.postShort(getResources().getString(R.string.SQ_Repair_remarkfail));
				}
				break;
			}
		}
	};
	
	/**
	 * Each property of result is one item, and the map is rebuilt for each item, so after the loop
	 * only the last item's fields remain. With zero items, repairInfo keeps its previous value,
	 * which is null on the first load, and the method returns early. Every field except id and
	 * title goes through AppUtils.valueOrDefault with an empty default.
	 */
	protected void showDetail(SoapObject result) {
		for (int i = 0; i < result.getPropertyCount(); i++) {
			SoapObject item = (SoapObject)result.getProperty(i);
			if (repairInfo != null) {
				repairInfo.clear();
				repairInfo = null;
			}
			repairInfo = new HashMap<String, String>();
			
			repairInfo.put("id", item.getProperty("id").toString());
			repairInfo.put("title", item.getProperty("title").toString());
			repairInfo.put("tele_number", AppUtils.valueOrDefault(item.getProperty("tele_number").toString(), ""));
			repairInfo.put("time", AppUtils.valueOrDefault(item.getProperty("time").toString(), ""));
			repairInfo.put("photo", AppUtils.valueOrDefault(item.getProperty("photo").toString(), ""));
			repairInfo.put("username", AppUtils.valueOrDefault(item.getProperty("username").toString(), ""));
			repairInfo.put("detail", AppUtils.valueOrDefault(item.getProperty("detail").toString(), ""));
			repairInfo.put("state", AppUtils.valueOrDefault(item.getProperty("state").toString(), ""));
			repairInfo.put("score", AppUtils.valueOrDefault(item.getProperty("score").toString(), ""));
			repairInfo.put("isRead", AppUtils.valueOrDefault(item.getProperty("isRead").toString(), ""));
		}
		
		if (repairInfo == null) {
			return;
		}
		// The photo row is filled only when the photo field is non-empty.
		if (repairInfo.get("photo") != null && !repairInfo.get("photo").equals("")) {
			showPhotos(repairInfo.get("photo"));
		}
		
		nameText.setText(repairInfo.get("title"));
		timeText.setText(repairInfo.get("time"));
		contentText.setText(repairInfo.get("detail"));
	}
	
	/**
	 * The field is a comma-separated address list: no comma shows one photo, two parts show two
	 * and three parts show three. For example, "a,b" hides photo2 and loads a into photo0 and b
	 * into photo1. Any other count, such as four parts, makes the photo row visible but loads no
	 * images and adds nothing to photoUrlList.
	 */
	private void showPhotos(String photo) {
		picLayout.setVisibility(View.VISIBLE);
		
		imageLoader = ImageLoader.getInstance();
		if (!photo.contains(",")) {
			photo0.setVisibility(View.VISIBLE);
			photo1.setVisibility(View.GONE);
			photo2.setVisibility(View.GONE);
			
			imageLoader.displayImage(photo, photo0);
			this.photoUrlList.add(photo);
		} else {
			photoUrls = photo.split(",");
			if (photoUrls.length == 2) {
				photo0.setVisibility(View.VISIBLE);
				photo1.setVisibility(View.VISIBLE);
				photo2.setVisibility(View.GONE);
				
				imageLoader.displayImage(photoUrls[0], photo0);
				imageLoader.displayImage(photoUrls[1], photo1);
				
				this.photoUrlList.add(photoUrls[0]);
				this.photoUrlList.add(photoUrls[1]);
			} else if (photoUrls.length == 3) {
				photo0.setVisibility(View.VISIBLE);
				photo1.setVisibility(View.VISIBLE);
				photo2.setVisibility(View.VISIBLE);
				
				imageLoader.displayImage(photoUrls[0], photo0);
				imageLoader.displayImage(photoUrls[1], photo1);
				imageLoader.displayImage(photoUrls[2], photo2);
				
				this.photoUrlList.add(photoUrls[0]);
				this.photoUrlList.add(photoUrls[1]);
				this.photoUrlList.add(photoUrls[2]);
			}
		}
	}
	
	/**
	 * Reads the id extra again instead of using repairId. The network call runs off the main
	 * thread, and its result, possibly null, is posted as what 0; with no network a toast is shown
	 * and no thread starts.
	 */
	private void loadDetail() {
		if (AppUtils.isNetworkAvailable()) {
			showProgress();
			final String id = getIntent().getStringExtra("id");
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					SoapObject result = new RepairApi().getRepairDetail(id);
					Message message = new Message();
					message.what = 0;
					message.obj = result;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			Toast.makeText(SQ_RepairRemark.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			dismissProgress();
		}
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.topbar_title);
		backIcon = (ImageView) findViewById(R.id.topbar_back);
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		
		ratingBar = (RatingBar) findViewById(R.id.repair_de_stars);
		submitButton = (Button) findViewById(R.id.repair_de_submit);
		
		picLayout = (LinearLayout) findViewById(R.id.repair_de_picLay);
		photo0 = (ImageView) findViewById(R.id.repair_de_pic0);
		photo1 = (ImageView) findViewById(R.id.repair_de_pic1);
		photo2 = (ImageView) findViewById(R.id.repair_de_pic2);
		
		nameText = (TextView) findViewById(R.id.repair_de_name);
		timeText = (TextView) findViewById(R.id.repair_de_time);
		contentText = (TextView) findViewById(R.id.repair_de_content);
		
		backLayout.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		backIcon.setImageDrawable(getResources()
				.getDrawable((R.drawable.spxq_an_06)));
		titleText.setText(getResources().getString(R.string.SQ_Repair_RemarkTitle));
		
		backLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		ratingBar.setOnRatingBarChangeListener(this);
		
		photo0.setOnClickListener(this);
		photo1.setOnClickListener(this);
		photo2.setOnClickListener(this);
	}
	
	/**
	 * The cast truncates, so 3.5 stars becomes "3"; a rating of 0 still yields "0", which is
	 * non-empty and passes the submit check.
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		score = String.valueOf((int)rating);
	}

	/**
	 * Submission checks first that a rating was chosen and then that the network is up. Tapping
	 * any of the three photos opens the viewer with the whole photoUrlList, not just the tapped
	 * image.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
			SQ_RepairRemark.this.finish();
			break;
		case R.id.repair_de_submit:
			if (!score.equals("")) {
				if (AppUtils.isNetworkAvailable()) {
					submitRemark();
				} else {
					ToastUtils.postShort(getResources().getString(R.string.network_isnot_available));
				}
			} else {
				ToastUtils.postShort(getResources().getString(R.string.SQ_Repair_NoStar));
			}
			break;
		case R.id.repair_de_pic0:
		case R.id.repair_de_pic1:
		case R.id.repair_de_pic2:
			PhotoViewerDialog photoPreviewDialog = new PhotoViewerDialog(SQ_RepairRemark.this, photoUrlList);
			photoPreviewDialog.setTitleText("报修详情图片");
			photoPreviewDialog.showDialog();
			break;
		}
	}

	/**
	 * Registers this activity as the XmlParse callback before posting, so the reply reaches
	 * onSaxParseXml; the posted form holds two fields, id from repairId and score.
	 */
	private void submitRemark(){
		showProgress();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				XmlParse parse = new XmlParse();
				parse.obtainSaxParseXml(SQ_RepairRemark.this);
				
				BasicNameValuePair idPair = new BasicNameValuePair("id", repairId);
				BasicNameValuePair scorePair = new BasicNameValuePair("score", score);
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(idPair);
				pairs.add(scorePair);
				
				parse.postMethod(submitUrl, pairs);
			}
		}).start();
	}
	
	/**
	 * Creates a dialog only when none is held, so overlapping load and submit calls share one.
	 * dismissProgress clears the field so that the next call builds a new dialog.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		}
	}
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Passes the reply string to the handler as what 1, so the toast, the result code and finish
	 * all run on the main thread.
	 */
	@Override
	public void onSaxParseXml(String result) {
		dismissProgress();
		Message message = new Message();
		message.what = 1;
		message.obj = result;
		handler.sendMessage(message);
	}
}
