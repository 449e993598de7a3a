/*
 * Collects a star rating, a comment of up to 150 characters and at most one photo, taken with the
 * camera or picked from the gallery, then uploads them. onClick sends the top-bar submit to
 * submitEvaluation. That method checks the text, turns each photo in photoList into a scaled,
 * compressed PNG encoded as Base64, joins the photos and their names with "|", and hands them to
 * submitToServer. submitToServer calls FairService on a worker thread. The service answers through
 * onResult, which posts message 0 so that handleMessage toasts the outcome on the handler's thread
 * and, on "1", sets result 101 and finishes. photoUri and photoName are saved with the instance
 * state because the activity may be recreated while the camera app is in front.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.FairService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.tools.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoToMarketEvaluation extends BaseActivity implements
		Handler.Callback,
		View.OnClickListener,
		RatingBar.OnRatingBarChangeListener,
		FairService.ResultCallback {

	private String TAG = GoToMarketEvaluation.class.getSimpleName();
	private Handler handler = new Handler(this);
	/**
	 * Passed to setResult only after a successful submission, so the caller can tell that an
	 * evaluation was sent. The resultCode parameter of onActivityResult hides this field inside
	 * that method.
	 */
	private final int resultCode = 101;

	private EditText commentEdit;
	private RatingBar ratingBar;
	private TextView contentLengthText;
	
	private LinearLayout backLayout;
	private ImageView backImage;
	private TextView titleText;
	private Button functionButton;
	private LinearLayout functionLayout;
	/**
	 * Whole stars as a string, sent with the submission; it stays "0" until the user moves the
	 * bar.
	 */
	private String rating = "0";
	private ProgressDialog progressDialog;
	private ImageView photoView;
	private Uri photoUri;
	private String photoName;
	private String evaluationNote;
	private String commentText;
	/**
	 * Each entry is a map with keys "name" and "path". Both add sites clear the list first, so it
	 * never holds more than one photo.
	 */
	private List<Map<String, String>> photoList;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			String result = (String) msg.obj;
			dismissProgress();

			// A null reply and any reply other than exactly "1" both count as failure.
			if (result != null) {
				if (result.equals("1")) {
					Toast.makeText(this, "提交成功", Toast.LENGTH_LONG).show();
					setResult(resultCode);
					finish();
				} else {
					Toast.makeText(this, "提交失败", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "提交失败", Toast.LENGTH_LONG).show();
			}
			break;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.go_to_market_evaluation);
		initViews();
		// Restores the camera target after recreation, because the 4011 branch of onActivityResult
		// reads photoUri.getPath() and photoName.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
			photoName = savedInstanceState.getString("photoName");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
		outState.putString("photoName", photoName);
	}

	private void initViews() {
		titleText = (TextView) this.findViewById(R.id.topbar_title);
		backLayout = (LinearLayout)this.findViewById(R.id.topbar_back_lay);
		backImage = (ImageView)this.findViewById(R.id.topbar_back);
		functionLayout = (LinearLayout)this.findViewById(R.id.topbar_function_lay);
		functionButton = (Button)this.findViewById(R.id.topbar_function);
		contentLengthText = (TextView)this.findViewById(R.id.tv_content_length);
		ratingBar = (RatingBar)this.findViewById(R.id.go_to_market_evaluation_scor);
		photoView = (ImageView)this.findViewById(R.id.go_to_market_evaluation_pic0);
		commentEdit = (EditText)this.findViewById(R.id.ed_add_comment);
		
		backLayout.setVisibility(View.VISIBLE);
		functionLayout.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		
		functionButton.setText(this.getResources().getString(R.string.ti_jiao));
		titleText.setText(this.getResources().getString(R.string.xiao_yuan_dian_ping));
		
		// 初始化存放所选择的相片
		photoList = new ArrayList<Map<String, String>>();

		functionLayout.setOnClickListener(this);
		functionButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		ratingBar.setOnRatingBarChangeListener(this);
		photoView.setOnClickListener(this);
		
		commentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The watcher only shows the count and warns when the text reaches exactly 150
				// characters; submitEvaluation is what enforces the limit.
				contentLengthText.setText(String.valueOf(s.length()));
				if(s.length() == 150)
					Toast.makeText(getApplicationContext(), "评论内容不能超过150", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topbar_back_lay:
			case R.id.topbar_back:
				finish();
				break;
			case R.id.topbar_function_lay:
			case R.id.topbar_function:
				submitEvaluation();
				break;
			case R.id.go_to_market_evaluation_pic0:
				// The rating bar serves only as the anchor view whose window the popup is shown
				// in, at the bottom of the screen.
				showPhotoPopup(ratingBar);
				break;
		}
	}
	
	private void submitEvaluation() {
		commentText = commentEdit.getText().toString();
		
		// The length check runs before the emptiness check, so a 151-character comment is rejected
		// even if it is mostly blank.
		if(commentText.length() > 150) {
			Toast.makeText(getApplicationContext(), "评论内容不能超过150字", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (commentText == null || commentText.trim().isEmpty()) {
			Toast.makeText(getApplicationContext(), "请填入评论内容!", Toast.LENGTH_SHORT).show();
			return;
		}

		// The evaluation id comes from the launching intent and is null if the extra was not
		// supplied.
		final String evaluationId = getIntent().getStringExtra("evaluationID");
		StringBuilder sb = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		
		// Example: two photos give "b64A|b64B" and "nameA|nameB". Base64 output never contains
		// "|", so the separator cannot clash with the data, even with the line breaks that
		// Base64.DEFAULT inserts.
		for (int i = 0; i < photoList.size(); i++) {
			if (i > 0) {
				sb.append("|");
				sb2.append("|");
			}
			
			Bitmap bitmap = loadThumbnail(photoList.get(i).get("path"));
			String base64 = bitmapToBase64(bitmap);
			sb.append(base64);
			sb2.append(photoList.get(i).get("name"));
		}

		String data = sb.toString();
		String names = sb2.toString();

		// With no photos, both the data and the names go to the server as empty strings.
		if (data == null || data.trim().isEmpty()) {
			data = "";
			names = "";
		}

		submitToServer(evaluationId, data, names);
	}

	private void submitToServer(final String evaluationId, final String putMap, final String putName) {
		// Without a network this returns silently: no dialog, no toast and no request.
		if(AppUtils.isNetworkAvailable()) {
			showProgress();
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs on the worker thread and reads the rating and commentText fields as
					// they are at that moment. The service reports back through this activity's
					// onResult.
					String memerid = SessionPrefs.getId(GoToMarketEvaluation.this);
					FairService fairService = new FairService();
					fairService.setListener(GoToMarketEvaluation.this);
					
					fairService.submitEvaluation(memerid, rating, evaluationId, commentText, putMap, putName);
				}
			}).start();
		}
	}

	private void showProgress() {
		// Only one dialog is created while a submission is pending; dismissProgress clears the
		// field so the next submission can show a new one.
		if(progressDialog == null) {
			progressDialog = ProgressDialog.show(GoToMarketEvaluation.this, "", "正在加载...", true, false);
		}
	}

	private void dismissProgress() {
		// onResult and handleMessage both call this. The first call dismisses and clears the
		// dialog, and the second finds null and does nothing.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// The cast drops any fraction: 3.5 stars becomes "3".
		this.rating = String.valueOf((int) rating);
	}

	/**
	 * 显示图片的照片选择项
	 */
	private void showPhotoPopup(View parent) {
		View view = LayoutInflater.from(this).inflate(R.layout.go_to_market_evaluation_popup, null);
		
		Button photoButton = (Button) view.findViewById(R.id.go_to_market_popup_photo);
		Button albumButton = (Button) view.findViewById(R.id.go_to_market_popup_album);
		Button deleteButton = (Button)view.findViewById(R.id.go_to_market_popup_dele);
		Button cancelButton = (Button) view.findViewById(R.id.go_to_market_popup_cancle);
		
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		photoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// createImageUri also sets photoName as a side effect. A null result means no
				// storage directory was available, so the camera is not started.
				photoUri = createImageUri();
				if (photoUri == null) {
					popupWindow.dismiss();
					return;
				}
				i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				// Request code 4011 marks a camera result and 4012 a gallery pick;
				// onActivityResult tells them apart by these values.
				startActivityForResult(i, 4011);
				popupWindow.dismiss();
			}
		});

		albumButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pickPhoto, 4012);
				popupWindow.dismiss();
			}
		});
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the photo empties the list and puts back the placeholder image, so the
				// next submission sends no picture.
				photoList.clear();
				photoView.setImageDrawable(getResources().getDrawable(R.drawable.roominfo_add_btn_normal));
				popupWindow.dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that, together with the focusable and outside-touchable
		// settings, touching outside the popup or pressing back dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	private Uri createImageUri() {
		File file = createImageFile();
		
		return file == null ? null : Uri.fromFile(file);
	}

	/**
	 * Builds a path of the form IMG_<yyyyMMdd_HHmmss>.jpg in the public Pictures directory under
	 * "MyCameraApp". It returns null when that directory neither exists nor can be created.
	 */
	private File createImageFile() {
		File storageDir = null;

		try {
			storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
		} catch (Exception e) {
			e.printStackTrace();
		}

		File file = null;
		if (storageDir.exists() || storageDir.mkdirs()) {
			DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String timeStamp = df.format(new Date());
			file = new File(storageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");

			// The name sent to the server is the timestamp plus ".jpg", without the "IMG_" prefix
			// used for the file itself.
			photoName = timeStamp + ".jpg";
		}

		return file;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A camera result replaces any earlier photo with the file written to photoUri and shows a
		// preview sized for photoView.
		if(4011 == requestCode && Activity.RESULT_OK == resultCode) {
			photoList.clear();

			Map<String, String> tmpMap = new HashMap<String, String>();
			tmpMap.put("name", photoName);
			tmpMap.put("path", photoUri.getPath());
			photoList.add(tmpMap);

			Bitmap target = BitmapUtils.loadBitmapForView(photoUri.getPath(), photoView);
			photoView.setImageBitmap(target);
		}
		
		if(4012 == requestCode && Activity.RESULT_OK == resultCode) {
			// A gallery pick is turned into a file path through the MediaStore DATA column. It is
			// silently ignored if there is no cursor, no row, no column or a null path.
			Uri selectedImage = data.getData();
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			if (cursor == null) {
				return;
			}
			String picturePath = null;
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (columnIndex >= 0) {
					picturePath = cursor.getString(columnIndex);
				}
			}
			cursor.close();
			if (picturePath == null) {
				return;
			}
			
			// Gallery photos are sent under a new timestamp name, not their own file name.
			DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String timeStamp = df.format(new Date());
			photoName = timeStamp + ".jpg";

			photoList.clear();
			Map<String, String> tmpMap = new HashMap<String, String>();
			tmpMap.put("name", photoName);
			tmpMap.put("path", picturePath);
			photoList.add(tmpMap);

			Bitmap target = BitmapUtils.loadBitmapForView(picturePath, photoView);
			photoView.setImageBitmap(target);
		}
	}

	private Bitmap loadThumbnail(String photoPath) {
		// Uses BitmapUtils.loadScaledBitmap with 200 and then compressToTargetSize, so the upload
		// is smaller than the original file.
		Bitmap bitmap = BitmapUtils.loadScaledBitmap(photoPath, 200);
		bitmap = BitmapUtils.compressToTargetSize(bitmap);
		
		return bitmap;
	}
	
	public String bitmapToBase64(Bitmap bitmap){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);  
	}
	
	@Override
	public void onResult(String result) {
		dismissProgress();

		// The reply is forwarded as message 0 so that toasts and finish() happen in handleMessage
		// on the handler's thread, not on the thread that called back.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
	}

}
