/*
 * Lets the user compose a share post with a title, content, a category picked from a popup list,
 * up to three attached photos and one separate list picture, and sends it to the server. Every
 * picture slot opens the same photo popup. The slot's number is stored in selectedIndex before the
 * camera or gallery starts, and onActivityResult passes the returned file path to showPicture,
 * which fills that slot. On submit, a worker thread scales and Base64-encodes the chosen images
 * and calls UrlTools.addShare. The reply comes back through getResult, which forwards it to the
 * handler so the outcome is shown on the main thread; on success the page closes.
 */
package com.main.assistant.ui;

import android.annotation.SuppressLint;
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
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.tools.BitmapUtils;
import com.main.assistant.ui.view.YImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享内容提交页面
 */
public class B_Share_Submit extends BaseActivity implements Handler.Callback,
		View.OnClickListener,UrlTools.BackXmlResult {

	private LinearLayout topBarBackLayout;
	private ImageView topBarBack;
	private TextView topBarTitle;
	private LinearLayout topBarFunctionLayout;
	private Button topBarFunction;

	private EditText titleEdit;
	private EditText contentEdit;
	private TextView classView;
	private TextView submitView;
	private ProgressDialog progressDialog;
	private YImageView pic0View, pic1View, pic2View,listPicView;

	private String addComplaint = "AddComplaint";
	/**
	 * Category text chosen in the class popup; it stays null until the user taps an entry, and
	 * submission is refused while it is null or blank.
	 */
	private String className;

	/**
	 * The Handler uses this activity as its Callback and is created during construction, so
	 * messages sent from getResult run handleMessage on the thread that built the activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(this);

	/**
	 * File Uri passed to the camera as EXTRA_OUTPUT; onActivityResult reads its path after
	 * capture, so it is kept in the saved instance state in case the activity is recreated while
	 * the camera runs.
	 */
	private Uri imageUri;
	private String imageFileName;
	/**
	 * Local file path for each slot; null or blank means the slot is empty and is skipped on
	 * upload, and delete sets it to an empty string rather than null.
	 */
	private String pic0Path,pic1Path, pic2Path,listPicPath;
	/**
	 * Timestamp file names recorded next to each path by showPicture; submitShare does not send
	 * them.
	 */
	private String pic0Name,pic1Name, pic2Name,listPicName;
	/**
	 * Slot the photo popup and showPicture act on: 0 to 2 are the attached photos and 3 is the
	 * list picture; any other value makes both do nothing.
	 */
	private int selectedIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_share_submit);
		// Restores the camera target and slot so a photo taken before recreation still lands in
		// the slot the user chose.
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
			selectedIndex = savedInstanceState.getInt("selectedIndex");
		}

		topBarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		topBarBack = (ImageView) findViewById(R.id.topbar_back);
		topBarTitle = (TextView) findViewById(R.id.topbar_title);
		topBarFunctionLayout = (LinearLayout) findViewById(R.id.topbar_function_lay);
		topBarFunction = (Button) findViewById(R.id.topbar_function);

		titleEdit = (EditText) findViewById(R.id.bShare_submit_title);
		contentEdit = (EditText) findViewById(R.id.bShare_submit_content);

		pic0View = (YImageView) findViewById(R.id.bShare_submit_pic0);
		pic1View = (YImageView) findViewById(R.id.bShare_submit_pic1);
		pic2View = (YImageView) findViewById(R.id.bShare_submit_pic2);
		listPicView= (YImageView) findViewById(R.id.bShare_submit_listPic);

		classView = (TextView) findViewById(R.id.bShare_submit_classTv);
		submitView = (TextView) findViewById(R.id.bShare_submit_submitTv);

		Intent intent = getIntent();
		// Page title supplied by the caller through the "title" extra; it is shown in the top bar.
		String title = intent.getStringExtra("title");

		topBarTitle.setText(title);
		// The top bar's function button is relabelled and, in onClick, opens the B_share page.
		topBarFunction.setText(getResources().getString(R.string.lie_biao));

		topBarBackLayout.setVisibility(View.VISIBLE);
		topBarFunctionLayout.setVisibility(View.VISIBLE);
		topBarTitle.setVisibility(View.VISIBLE);

		topBarBackLayout.setOnClickListener(this);
		topBarBack.setOnClickListener(this);
		topBarFunctionLayout.setOnClickListener(this);
		topBarFunction.setOnClickListener(this);

		pic0View.setOnClickListener(this);
		pic1View.setOnClickListener(this);
		pic2View.setOnClickListener(this);
		listPicView.setOnClickListener(this);

		classView.setOnClickListener(this);
		submitView.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
		outState.putInt("selectedIndex", selectedIndex);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The progress dialog is dismissed for every message, before the result is checked.
		hideProgress();

		if (msg.what == URL_OBTAINRESULT) {
			String result = (String) msg.obj;

			if (result != null) {
				// A reply of "0" means failure; any other non-null string counts as success and
				// closes the page, while a null result shows nothing.
				if (result.equals("0")) {
					Toast.makeText(B_Share_Submit.this, "提交失败",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(B_Share_Submit.this, "提交成功",
							Toast.LENGTH_SHORT).show();

					finish();

				}
			}

		}

		// Returning false lets the Handler's own handleMessage run as well, which does nothing by
		// default.
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		case R.id.topbar_function_lay:
		case R.id.topbar_function:
			intent = new Intent(B_Share_Submit.this, B_share.class);
			startActivity(intent);

			break;
		// Each slot stores its index before the popup opens, because the popup's delete button and
		// the later onActivityResult both read selectedIndex. The popup is shown at the bottom of
		// the window, so pic0View only supplies the window to attach to.
		case R.id.bShare_submit_pic0:
			selectedIndex = 0;
			showPhotoPopup(pic0View);
			break;
		case R.id.bShare_submit_pic1:
			selectedIndex = 1;
			showPhotoPopup(pic0View);
			break;
		case R.id.bShare_submit_pic2:
			selectedIndex = 2;
			showPhotoPopup(pic0View);
			break;
			case R.id.bShare_submit_listPic:
			selectedIndex = 3;
			showPhotoPopup(pic0View);
			break;

		case R.id.bShare_submit_classTv:
			showClassPopup(classView);
			break;
		case R.id.bShare_submit_submitTv:
			String title = titleEdit.getText().toString();
			String content = contentEdit.getText().toString();

			// Fields are checked in the order title, content, category, and only the first missing
			// one is reported.
			if (title == null || title.trim().isEmpty()) {
				Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
			} else if (content == null || content.trim().isEmpty()) {
				Toast.makeText(this, "请填分享内容", Toast.LENGTH_SHORT).show();
			} else if (className == null || className.trim().isEmpty()) {
				Toast.makeText(this, "请选择分类", Toast.LENGTH_SHORT).show();
			} else {
				submitShare(title, content);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the upload on a worker thread. Photo slots 0, 1 and 2 are joined in that order into
	 * one comma-separated Base64 string, and a comma is added only when something comes before it.
	 * With only slots 0 and 2 filled, the result is "enc0,enc2" with no empty entry. The list
	 * picture is sent separately and is an empty string when not chosen. With no network, only a
	 * toast is shown.
	 */
	private void submitShare(String title, String content) {
		if (AppUtils.isNetworkAvailable()) {
			showProgress();

			// Read on the main thread and captured as final so the worker can use it.
			final String bId = SessionPrefs.getMarchantsUserBId(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					StringBuilder base64Str = new StringBuilder();

					if (pic0Path != null && !pic0Path.trim().isEmpty()) {
						if (base64Str.length() > 0) {
							base64Str.append(",");
						}

						base64Str.append(encodeBitmap(loadThumbnail(pic0Path)));
					}

					if (pic1Path != null && !pic1Path.trim().isEmpty()) {
						if (base64Str.length() > 0) {
							base64Str.append(",");
						}

						base64Str.append(encodeBitmap(loadThumbnail(pic1Path)));
					}
					if (pic2Path != null && !pic2Path.trim().isEmpty()) {
						if (base64Str.length() > 0) {
							base64Str.append(",");
						}

						base64Str.append(encodeBitmap(loadThumbnail(pic2Path)));
					}
					// The list picture never joins the comma list; it is passed to addShare as its
					// own argument.
					String listPicPicBase64="";
					if (listPicPath != null && !listPicPath.trim().isEmpty()) {
						listPicPicBase64 =encodeBitmap(loadThumbnail(listPicPath));
					}
					UrlTools urlTools = new UrlTools();
					// The activity registers itself as the result listener before the request so
					// that the reply reaches getResult.
					urlTools.setObtainXmlResult(B_Share_Submit.this);
					urlTools.addShare(bId, className, title, content,
							base64Str.toString(),listPicPicBase64);
				}
			}).start();

		} else {
			Toast.makeText(B_Share_Submit.this, "当前网络不可用",
					Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}

	/**
	 * Fills a bottom popup list from the b_share_type string array. Each row is also kept in
	 * listMap, whose "id" ends up equal to the row position. A tap reads the entry back by
	 * position, so list and listMap must stay in the same order. The entry's text becomes
	 * className and is shown in classView.
	 */
	private void showClassPopup(View parent) {
		List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
		List<String> list = new ArrayList<String>();

		View popView = LayoutInflater.from(this).inflate(
				R.layout.b_share_class_popup, null);
		ListView listView = (ListView) popView
				.findViewById(R.id.bShareClass_list);
		String[] datas = getResources().getStringArray(R.array.b_share_type);// 类型数据集合

		list.clear();
		listMap.clear();
		for (int i = 0; i < datas.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			if (i > 1) {
				map.put("id", "" + (i + 1));
			} else {
				map.put("id", "" + i);
			}

			map.put("id", "" + i);
			map.put("class", datas[i]);
			listMap.add(map);
			list.add(datas[i]);
		}

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				B_Share_Submit.this, R.layout.config_item10, R.id.item_t, list);
		listView.setAdapter(arrayAdapter);

		final PopupWindow popupWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, String> map = listMap.get(position);
				className = map.get("class");

				String level = className;
				classView.setText(level);
				popupWindow.dismiss();
			}
		});

		// With focus, outside touch and a background drawable set, tapping outside the popup
		// dismisses it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Offers camera, gallery, delete and cancel for the slot in selectedIndex. Camera and gallery
	 * use request codes 4011 and 4012, which onActivityResult matches, and every button dismisses
	 * the popup after acting.
	 */
	private void showPhotoPopup(View parent) {
		View popView = LayoutInflater.from(this).inflate(
				R.layout.go_to_market_evaluation_popup, null);

		Button buttonCamera = (Button) popView
				.findViewById(R.id.go_to_market_popup_photo);
		Button buttonAlbum = (Button) popView
				.findViewById(R.id.go_to_market_popup_album);
		Button buttonDele = (Button) popView
				.findViewById(R.id.go_to_market_popup_dele);
		Button buttonCancle = (Button) popView
				.findViewById(R.id.go_to_market_popup_cancle);

		final PopupWindow popupWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		buttonCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// A new file Uri is made for every capture; if the picture folder cannot be
				// created, no camera is started.
				imageUri = createImageUri();
				if (imageUri == null) {
					Toast.makeText(B_Share_Submit.this, "无法创建图片文件",
							Toast.LENGTH_SHORT).show();
					popupWindow.dismiss();
					return;
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, 4011);
				popupWindow.dismiss();
			}
		});
		buttonAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 4012);
				popupWindow.dismiss();
			}
		});
		// Puts the placeholder image back and empties the slot's path, which submitShare then
		// treats as having no picture.
		buttonDele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selectedIndex==0){
					pic0Path="";
					pic0Name="";

					pic0View.setImageDrawable(getResources()
							.getDrawable(R.drawable.roominfo_add_btn_normal));
				}else if(selectedIndex==1){
					pic1Path="";
					pic1Name="";

					pic1View.setImageDrawable(getResources()
							.getDrawable(R.drawable.roominfo_add_btn_normal));
				}else if(selectedIndex==2){
					pic2Path="";
					pic2Name="";

					pic2View.setImageDrawable(getResources()
							.getDrawable(R.drawable.roominfo_add_btn_normal));
				}else if(selectedIndex==3){
					listPicPath="";
					listPicPath="";

					listPicView.setImageDrawable(getResources()
							.getDrawable(R.drawable.roominfo_add_btn_normal));
				}

				popupWindow.dismiss();
			}
		});
		buttonCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private Uri createImageUri() {
		File imageFile = createImageFile();
		// Converts the target file into a file-scheme Uri, or returns null when no file could be
		// prepared.
		return imageFile == null ? null : Uri.fromFile(imageFile);
	}

	/**
	 * Uses a MyCameraApp folder under the public Pictures directory and creates it if it is
	 * missing, returning null when it neither exists nor can be made. The file is named IMG_ plus
	 * a yyyyMMdd_HHmmss timestamp and .jpg, while imageFileName keeps the same name without the
	 * IMG_ prefix.
	 */
	private File createImageFile() {
		File f = null;

		try {
			f = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES), "MyCameraApp");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (f != null && (f.exists() || f.mkdirs())) {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			File imageFile = new File(f.getPath() + File.separator + "IMG_"
					+ timeStamp + ".jpg");
			imageFileName = timeStamp + ".jpg";
			return imageFile;
		}

		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Camera result: the photo was written to imageUri, so its path is used and the returned
		// intent is not read.
		if (4011 == requestCode && RESULT_OK == resultCode) {
			String photoPath = imageUri.getPath();
			showPicture(photoPath);
		}

		// Gallery result: the picked content Uri is resolved to a file path through the DATA
		// column. If the cursor is null, empty or lacks that column, the pick is ignored, and the
		// cursor is always closed.
		if (4012 == requestCode && RESULT_OK == resultCode) {
			Uri uri = data.getData();

			String path = null;
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, projection, null,
					null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						int columIndex = cursor
								.getColumnIndex(projection[0]);
						if (columIndex >= 0) {
							path = cursor.getString(columIndex);
						}
					}
				} finally {
					cursor.close();
				}
			}
			if (path == null) {
				return;
			}

			// Gallery picks get a fresh timestamp name built the same way as a camera name, minus
			// the IMG_ prefix.
			imageFileName = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date()) + ".jpg";
			showPicture(path);
		}
	}

	/**
	 * Stores the path and current imageFileName in the slot chosen by selectedIndex and shows a
	 * bitmap that BitmapUtils loads for that view.
	 */
	private void showPicture(String photoPath) {
		if (selectedIndex == 0) {
			pic0Path = photoPath;
			pic0Name = imageFileName;
			pic0View.setImageBitmap(BitmapUtils.loadBitmapForView(photoPath,pic0View));
		}else if (selectedIndex == 1) {
			pic1Path = photoPath;
			pic1Name = imageFileName;
			pic1View.setImageBitmap(BitmapUtils.loadBitmapForView(photoPath,pic1View));
		}else if (selectedIndex == 2) {
			pic2Path = photoPath;
			pic2Name = imageFileName;
			pic2View.setImageBitmap(BitmapUtils.loadBitmapForView(photoPath,pic2View));
		}else if (selectedIndex == 3) {
			listPicPath = photoPath;
			listPicName = imageFileName;
			listPicView.setImageBitmap(BitmapUtils.loadBitmapForView(photoPath,listPicView));
		}
	}

	/**
	 * Prepares an image for upload: loadScaledBitmap reads the file with the value 200, and
	 * compressToTargetSize then processes the result before it is encoded.
	 */
	private Bitmap loadThumbnail(String photoPath) {
		return BitmapUtils.compressToTargetSize(BitmapUtils.loadScaledBitmap(photoPath, 200));
	}

	/**
	 * Compresses to PNG, which is lossless and ignores the quality of 100, then Base64-encodes
	 * with DEFAULT flags, which break the output into lines.
	 */
	public String encodeBitmap(Bitmap bitmap) {
		String result = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

		result = Base64.encodeToString(baos.toByteArray(),
				Base64.DEFAULT);

		return result;
	}

	/**
	 * Creates the non-cancelable dialog only when none exists, so repeated calls still show a
	 * single dialog.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		}
	}

	/**
	 * Clears the field after dismissing so the next showProgress builds a new dialog; it does
	 * nothing when no dialog is showing.
	 */
	private void hideProgress() {
		if ((progressDialog) != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Message code that handleMessage checks to recognise a submission reply.
	 */
	private static final int URL_OBTAINRESULT = 0;

	/**
	 * Hides the progress dialog and forwards a non-null reply to the handler with code
	 * URL_OBTAINRESULT for handleMessage to show; a null reply only hides the dialog.
	 */
	@Override
	public void getResult(String result) {
		hideProgress();
		if (result != null) {
			Message msg = new Message();
			msg.what = URL_OBTAINRESULT;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}
