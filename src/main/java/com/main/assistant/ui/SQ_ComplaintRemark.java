/*
 * Shows a complaint's detail and lets the user rate how it was handled. onCreate reads the "id"
 * and "state" extras, builds the views and calls loadData, which fetches the detail through
 * ComplaintService on a worker thread. The anonymous handler receives the reply as message 0 and
 * binds it through bindDetail and showPhotos. The RatingBar stores the whole star count in score.
 * The submit button, once a score exists and the network is available, posts id and score to
 * submitUrl through XmlParse on a worker thread. XmlParse answers through onSaxParseXml, which
 * forwards the result as message 1, and the handler turns that result into a toast and, on "1", a
 * finished screen.
 */
package com.main.assistant.ui;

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

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.data.net.tools.XmlParse;
import com.main.assistant.service.ComplaintService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.ui.view.PhotoViewerDialog;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * @requirement 发表评论看法
 * @steps
 * 1、加载页面
 * 2、加载数据
 * 3、绑定数据
 * 4、选择星级评分
 * 5、点击"提交"后,立即发送评论
 */
public class SQ_ComplaintRemark extends BaseActivity
		implements View.OnClickListener, RatingBar.OnRatingBarChangeListener, XmlParse.SaxParseXml {

	//1、加载页面
    private TextView topbarTitle;
	private ImageView topbarBack;
	private LinearLayout topbarBackLay;
	private RatingBar starsBar;// 评星控件
	private Button submitButton;// 提交按钮
	private LinearLayout picLayout;
	private ImageView pic0;
	private ImageView pic1;
	private ImageView pic2;
	private TextView nameText;// 投诉标题
	private TextView timeText;// 投诉时间
	private TextView contentText;// 投诉内容
	
	//2、加载数据
	private Map<String, String> detailMap;
	private String[] photoUrls;	
    private ProgressDialog progressDialog;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private String screenTag = LoadingDialog.getTag(this);	
	
    //3、绑定数据
	private String complaintId;
	private String complaintState;
	
    //5、点击"提交"后,立即发送评论
	private final String submitUrl = "http://www.service.example/webservice/" + UrlTools.FileName.Complaint + ".asmx/"+ UrlTools.InterfaceComplaint.Complaint_Evaluate;//评论
	/**
	 * Stays empty until the user touches the stars; onClick treats empty as no rating chosen yet.
	 */
	private String score = "";
	/**
	 * Collects the shown photo URLs in showPhotos for PhotoViewerDialog; the list is appended to
	 * and never cleared.
	 */
	private ArrayList<String> photoList = new ArrayList<String>();

	/**
	 * Created on the main thread, so both message kinds are handled there; the progress dialog is
	 * hidden first for either one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
			switch (msg.what) {

			case 0:
				// 显示详情
				org.ksoap2.serialization.SoapObject data = (org.ksoap2.serialization.SoapObject) msg.obj;
				if (data != null) {
					// 绑定数据
					bindDetail(data);
				}
				break;

			case 1:
				// 提交评论
				String result = (String) msg.obj;
				// Only the exact reply "1" counts as success; null or any other text shows the
				// failure toast.
				if (result != null && result.equals("1")) {
					// 提交成功提示框
					ToastUtils.postShort(getResources().getString(R.string.SQ_Complaint_remarksuccess));
					// Result code 994 is returned to a caller that started this screen for a
					// result, before the screen closes.
					setResult(994);
					finish();
				} else {
					ToastUtils.postShort(getResources().getString(R.string.SQ_Complaint_remarkfail));
				}
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored for submitRemark, which sends it as the "id" form field.
		complaintId = getIntent().getStringExtra("id");
		complaintState = getIntent().getStringExtra("state");
		setContentView(R.layout.sq_complaint_remark);
		initViews();
		loadData();
	}

	/*
	 * 绑定数据
	 */
	protected void bindDetail(org.ksoap2.serialization.SoapObject obj) {
		org.ksoap2.serialization.SoapObject data = obj;
		// Each property is a row, and detailMap is rebuilt per row, so only the last row's fields
		// are bound; title and id skip valueOrDefault.
		for (int i = 0; i < data.getPropertyCount(); i++) {
			org.ksoap2.serialization.SoapObject objects = (org.ksoap2.serialization.SoapObject) data.getProperty(i);
			if (detailMap != null) {
				detailMap.clear();
				detailMap = null;
			}
			detailMap = new HashMap<String, String>();
			detailMap.put("id", objects.getProperty("id").toString());
			detailMap.put("title", objects.getProperty("title").toString());
			detailMap.put("tele_number",AppUtils.valueOrDefault(objects.getProperty("tele_number").toString(), ""));
			detailMap.put("time", AppUtils.valueOrDefault(objects.getProperty("time").toString(), ""));

			detailMap.put("photo", AppUtils.valueOrDefault(objects.getProperty("photo").toString(), ""));
			detailMap.put("username",AppUtils.valueOrDefault(objects.getProperty("username").toString(), ""));// 姓名
			detailMap.put("detail",AppUtils.valueOrDefault(objects.getProperty("detail").toString(), ""));// 投诉内容
			detailMap.put("state",AppUtils.valueOrDefault(objects.getProperty("state").toString(), ""));// 投诉状态
			detailMap.put("score",AppUtils.valueOrDefault(objects.getProperty("score").toString(), ""));// 分数
			detailMap.put("isRead",AppUtils.valueOrDefault(objects.getProperty("isRead").toString(), ""));// 是否已读
		}
		
		// A reply with zero rows leaves detailMap null on the first load, so nothing is bound.
		if (detailMap == null) {
			return;
		}
		// 显示图片
		if (detailMap.get("photo") != null && !detailMap.get("photo").equals("")) {
			showPhotos(detailMap.get("photo"));
		}
		nameText.setText(detailMap.get("title"));
		timeText.setText(detailMap.get("time"));
		contentText.setText(detailMap.get("detail"));
	}

	/*
	 * 显示图片
	 */
	private void showPhotos(String photoStr) {
		picLayout.setVisibility(View.VISIBLE);
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// 显示图片
		if (!photoStr.contains(",")) {
			pic0.setVisibility(View.VISIBLE);
			pic1.setVisibility(View.GONE);
			pic2.setVisibility(View.GONE);
			imageLoader.displayImage(photoStr, pic0);
			photoList.add(photoStr);
		} else {
			photoUrls = photoStr.split(",");
			if (photoUrls.length == 2) {
				pic0.setVisibility(View.VISIBLE);
				pic1.setVisibility(View.VISIBLE);
				pic2.setVisibility(View.GONE);
				imageLoader.displayImage(photoUrls[0], pic0);
				imageLoader.displayImage(photoUrls[1], pic1);
				photoList.add(photoUrls[0]);
				photoList.add(photoUrls[1]);
			} else if (photoUrls.length == 3) {
				pic0.setVisibility(View.VISIBLE);
				pic1.setVisibility(View.VISIBLE);
				pic2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(photoUrls[0], pic0);
				imageLoader.displayImage(photoUrls[1], pic1);
				imageLoader.displayImage(photoUrls[2], pic2);
				photoList.add(photoUrls[0]);
				photoList.add(photoUrls[1]);
				photoList.add(photoUrls[2]);
			}
		}
	}

	
	//2、加载数据
	private void loadData() {
		if (AppUtils.isNetworkAvailable()) {
			showProgress();
			final String complaintId = getIntent().getStringExtra("id");
			new Thread(new Runnable() {
				@Override
				public void run() {
					ComplaintService cs = new ComplaintService();
					org.ksoap2.serialization.SoapObject jn = cs.getComplaintDetail(complaintId);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = jn;
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			Toast.makeText(SQ_ComplaintRemark.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}

	//1、加载页面--初始化控件
	private void initViews() {
		topbarTitle = (TextView) this.findViewById(R.id.topbar_title);//标题
		topbarBack = (ImageView) this.findViewById(R.id.topbar_back);//左按钮
		topbarBackLay = (LinearLayout) this.findViewById(R.id.topbar_back_lay);
		starsBar = (RatingBar) this.findViewById(R.id.complaint_de_stars); // 评星
		submitButton = (Button) this.findViewById(R.id.complaint_de_submit);
		picLayout = (LinearLayout) this.findViewById(R.id.complaint_de_picLay);
		pic0 = (ImageView) this.findViewById(R.id.complaint_de_pic0);
		pic1 = (ImageView) this.findViewById(R.id.complaint_de_pic1);
		pic2 = (ImageView) this.findViewById(R.id.complaint_de_pic2);
		nameText = (TextView) this.findViewById(R.id.complaint_de_name);
		timeText = (TextView) this.findViewById(R.id.complaint_de_time);
		contentText = (TextView) this.findViewById(R.id.complaint_de_content);

		topbarBackLay.setVisibility(View.VISIBLE);
		topbarTitle.setVisibility(View.VISIBLE);
		topbarBack.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
		topbarTitle.setText(getResources().getString(R.string.SQ_Complaint_RemarkTitle));

		topbarBackLay.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		starsBar.setOnRatingBarChangeListener(this);
		pic0.setOnClickListener(this);
		pic1.setOnClickListener(this);
		pic2.setOnClickListener(this);
	}

	//5、点击"提交"后,立即发送评论--评分
	@Override
	public void onRatingChanged(RatingBar starsBar, float scores, boolean fromUser) {
		// The cast drops the fraction, so 3.5 stars becomes "3"; a rating moved to 0 gives "0",
		// which is not empty and so still passes the check in onClick.
		score = String.valueOf((int) scores);
	}

	/* (non-Javadoc)
	 * click事件
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
			finish();
			break;

		case R.id.complaint_de_submit:
			// 评论时必须选择星级分数
			if (!score.equals("")) {
				if (AppUtils.isNetworkAvailable()) {
					submitRemark();
				} else {
					ToastUtils.postShort(getResources().getString(R.string.network_isnot_available));
				}
			} else {
				ToastUtils.postShort(getResources().getString(R.string.SQ_Complaint_NoStar));
			}

			break;
			
		case R.id.complaint_de_pic0:
		case R.id.complaint_de_pic1:
		case R.id.complaint_de_pic2:
			// All three pictures open the same viewer over the whole photoList.
			PhotoViewerDialog setTP = new PhotoViewerDialog(SQ_ComplaintRemark.this, photoList);
			setTP.setTitle("意见反馈详情图片");
			setTP.show();
			
			break;
		}
	}

	// 发送评论
	private void submitRemark() {
		showProgress();
		new Thread(new Runnable() {
			@Override
			public void run() {
				XmlParse parse = new XmlParse();
				// Registers this activity as the parse callback before posting, so the parsed
				// reply reaches onSaxParseXml.
				parse.obtainSaxParseXml(SQ_ComplaintRemark.this);

				BasicNameValuePair idPair = new BasicNameValuePair("id",
						complaintId);
				BasicNameValuePair scorePair = new BasicNameValuePair("score",
						score);

				// The form body carries just two fields, the complaint id and the chosen score.
				List pairs = new ArrayList<BasicNameValuePair>();
				pairs.add(idPair);
				pairs.add(scorePair);
				parse.postMethod(submitUrl, pairs);
			}
		}).start();
	}

    // 显示进度条
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true,false);
        }
    }
    
    // 隐藏进度条
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

	@Override
	public void onSaxParseXml(String result) {
		// Forwards the result to the handler as message 1, so the toast, setResult and finish run
		// in handleMessage.
		hideProgress();
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		handler.sendMessage(msg);
	}    

}
