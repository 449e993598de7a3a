/*
 * Collects a repair request (a type, a title, a contact name and phone, a description and up to
 * three photos) and posts it to a server. On creation it fetches the repair types and turns each
 * one into a radio button whose selection sets mendStyleId. Photos come from the camera or the
 * gallery through onActivityResult, keyed by curPicIndex, and only their file paths are kept until
 * submit. On submit, onClick validates the fields and submitRepair compresses and Base64-encodes
 * the photos on a worker thread. It then sends message 0 to mHandler, which builds the form map on
 * the main thread and posts it; a true state closes the screen with RESULT_OK.
 */
package com.main.assistant.ui;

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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.model.YRRepairSubmitResult;
import com.main.assistant.data.model.YRType;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.tools.BitmapUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.ui.view.YImageView;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.NetUtil;
import com.main.assistant.util.NetUtil.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the single click listener for the top bar and the three photo slots, and onClick tells
 * them apart by view id.
 */
public class SQ_RepairSubmit_Yiruan extends BaseActivity implements
		OnClickListener {

	private String logTag = "SQ_RepairSubmit";

	private LinearLayout backLayout;
	private LinearLayout functionLayout;
	private ImageView backImageView;
	private TextView titleTextView;
	private Button submitButton;
	private RadioGroup typeRadioGroup;
	private String communityId;
	private String houseId;
	private TextView tv_textcount;
	/**
	 * Refers to the sequence handed to beforeTextChanged; afterTextChanged compares its length
	 * with noticLen to decide whether to cut the input.
	 */
	private CharSequence tempData;

	/**
	 * Cursor range read in afterTextChanged, used both to pick the characters to remove and to
	 * restore the cursor afterwards.
	 */
	private int selectionStart;
	private int selectionEnd;

	private EditText et_title;
	private EditText et_contact;
	private EditText et_phone;
	private EditText et_content;
	/**
	 * Id of the checked repair type, set to the first entry when the list loads and on every later
	 * check change; submit is refused while it is null or empty.
	 */
	private String mendStyleId;

	/**
	 * Snapshots taken in onClick before validation; the handler reads these, not the EditTexts,
	 * when it builds the request.
	 */
	private String titleValue;
	private String contactValue;
	private String phoneValue;
	private String contentValue;
	/**
	 * Title limit for the text watcher: typing a 51st character makes the length 51, which exceeds
	 * 50, so that character is removed.
	 */
	private int noticLen = 50;
	/**
	 * Flattened repair types, one map per entry with name and id keys; an entry's position here is
	 * also its radio button's view id.
	 */
	private List<Map<String, String>> type;

	private YImageView repImage0, repImage1, repImage2;
	private LinearLayout ll_radiobutton;

	/**
	 * File URI given to the camera as EXTRA_OUTPUT; it is saved with curPicIndex so a result that
	 * arrives after the activity is recreated still finds the file and the slot.
	 */
	private Uri cameraUri;
	private String fileName;
	
	

	/**
	 * Runs on the main thread; message 0 comes from submitRepair's worker once the photos are
	 * encoded, so the post and its UI callbacks start here rather than on the worker.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
			    // userID is always sent empty, unfilled photo slots go as empty strings and pic3
			    // is always empty, so the server always receives every key.
			    Map<String, String> param = new HashMap<String, String>();
	            param.put("communityID", communityId);
	            param.put("houseID", houseId);
	            param.put("username", SessionPrefs.getAccountUsername(SQ_RepairSubmit_Yiruan.this));
	            param.put("userID", "");
	            param.put("userPhone", SessionPrefs.getPhone(SQ_RepairSubmit_Yiruan.this));
	            param.put("from", "小园");
	            param.put("mendStyle", mendStyleId);
	            param.put("title", titleValue);
	            param.put("contact", contactValue);
	            param.put("phone", phoneValue);
	            param.put("content", contentValue);
	            param.put("pic0", pic0 == null ? "" : pic0);
	            param.put("pic1", pic1 == null ? "" : pic1);
	            param.put("pic2", pic2 == null ? "" : pic2);
	            param.put("pic3", "");
	            
	            // onFinish hides the progress that submitRepair showed, whether the post succeeds
	            // or fails.
	            NetUtil.post(getSubmitUrl(), param, new RequestCallback() {
	                
	                @Override
	                public void onSuccess2(String result) {
	                    YRRepairSubmitResult rs = GsonUtils.fromJson(result, YRRepairSubmitResult.class);
                        //提交成功
                        if(rs.getState().equalsIgnoreCase("true")){
                            showToastMsgShortSafe("提交成功");
                            setResult(RESULT_OK);
                            finish();
                        }
                        //提交失败
                        else
                        {
                            showToastMsgShortSafe(rs.getErrorMesage());
                        }
	                }
	                
	                @Override
	                public void onFinish() {
	                    hideProgress();
	                }
	                
	                @Override
	                public void onError2(int errorCode, Exception error) {
	                    showServerError();
	                }
	                
	            });
			}
		}
	};

	
	/**
	 * Slot 0, 1 or 2 that the popup's delete button and the next activity result act on; onClick
	 * sets it before the popup opens.
	 */
	private int curPicIndex ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sq_repair_submit_yr);
		// Restores what the camera round trip needs if the activity was destroyed while the camera
		// app was in front.
		if (savedInstanceState != null) {
			cameraUri = savedInstanceState.getParcelable("cameraUri");
			curPicIndex = savedInstanceState.getInt("curPicIndex");
		}

		type = new ArrayList<Map<String, String>>();

		// Read from the intent extras areaID and houseID and sent unchanged with the repair
		// request.
		communityId = getIntent().getStringExtra("areaID");
		houseId = getIntent().getStringExtra("houseID");

		Log.e(logTag, communityId + "==" + houseId + "=="
				+ SessionPrefs.getAccountUsername(this) + "=="
				+ SessionPrefs.getPhone(this));


		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backImageView = (ImageView) findViewById(R.id.topbar_back);
		titleTextView = (TextView) findViewById(R.id.topbar_title);
		functionLayout = (LinearLayout) findViewById(R.id.topbar_function_lay);
		submitButton = (Button) findViewById(R.id.topbar_function);
		typeRadioGroup = (RadioGroup) findViewById(R.id.rg_type_repairsubmityr);
		tv_textcount = (TextView) findViewById(R.id.tv_textcount_repairsubmityr);
		et_title = (EditText) findViewById(R.id.et_title_repairsubmityr);
		et_contact = (EditText) findViewById(R.id.et_contact_repairsubmityr);
		et_phone = (EditText) findViewById(R.id.et_phone_repairsubmityr);
		et_content = (EditText) findViewById(R.id.et_content_repairsubmityr);
		repImage0 = (YImageView) findViewById(R.id.repair_submit_pic0);
		repImage1 = (YImageView) findViewById(R.id.repair_submit_pic1);
		repImage2 = (YImageView) findViewById(R.id.repair_submit_pic2);
		ll_radiobutton = (LinearLayout) findViewById(R.id.ll_radiobutton);

		titleTextView.setText(getResources().getString(R.string.bao_xiu));
		submitButton.setText(getResources().getString(R.string.submit));
		backLayout.setVisibility(View.VISIBLE);
		functionLayout.setVisibility(View.VISIBLE);
		titleTextView.setVisibility(View.VISIBLE);

		backLayout.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		functionLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		repImage0.setOnClickListener(this);
		repImage1.setOnClickListener(this);
		repImage2.setOnClickListener(this);

		// 监听文本框字符数
		et_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tv_textcount.setText(s.length() + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				tempData = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = et_title.getSelectionStart();
				selectionEnd = et_title.getSelectionEnd();
				// When over the limit, deletes from one before the cursor to the selection end,
				// then resets the text and puts the cursor back; with the cursor at 51 after
				// typing, delete(50, 51) drops the new character.
				if (tempData.length() > noticLen) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					et_title.setText(s);
					et_title.setSelection(tempSelection);
				}
			}
		});

		// Types load only if a network is available at creation; otherwise mendStyleId stays null
		// and submit shows the type-failed toast.
		if (AppUtils.isNetworkAvailable()) {
			getRepairType();
		}

	}

	/**
	 * Posts with no parameters and, on a true state, flattens the nested data into type before
	 * building one radio button per entry. The wait dialog is closed in onFinish, and on error
	 * only a toast is shown and no buttons are added.
	 */
	private void getRepairType() {
		showWaitDialog();
		NetUtil.post(getMendStyleUrl(), null, new RequestCallback() {

			@Override
			public void onSuccess2(String result) {
				Log.e(logTag,  result);
				//bean表示解析完成的对象
				YRType bean = GsonUtils.fromJson(result, YRType.class);
				//状态（true or false）
				String state = bean.getState();//状态
				if(state.equalsIgnoreCase("true"))
				{
					
                    // Two-level walk: each group in data adds its value entries in order, so
                    // groups of 2 and 3 entries give five buttons with ids 0 to 4.
                    for (int i = 0; i < bean.getData().size(); i++) {
                        for(int j=0; j < bean.getData().get(i).getValue().size(); j++)
                        {
                        	
                        	 Log.e(logTag, bean.getData().get(i).getValue().get(j).getName());
                        	Map<String, String> map = new HashMap<String, String>();
                                map.put("name", bean.getData().get(i).getValue().get(j).getName());
                                map.put("id", bean.getData().get(i).getValue().get(j).getId());
                                type.add(map);
                            }
                    }
                    
                     for(int i = 0; i < type.size(); i++)
                     {
                    	 RadioButton radioButton = new RadioButton(SQ_RepairSubmit_Yiruan.this);
                    	 // The button id equals its index in type, and the listener captures the
                    	 // same index to look up the id when the button is checked.
                    	 radioButton.setId(i);
                    	 radioButton.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    	 radioButton.setTextSize(12);
                    	 Log.e(logTag, type.toString());
                    	 radioButton.setText(type.get(i).get("name"));
                    	 Log.e(logTag, "2222:" + type.get(i).get("name"));
                    	 final int index = i;
                    	 radioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									mendStyleId = type.get(index).get("id");
								}
							}
						});
                    	 // The first type is preselected and its id stored directly, so a user who
                    	 // never touches the group still submits a type.
                    	 if(i == 0)
                    	 {
                    		 radioButton.setChecked(true);
                    		 mendStyleId = type.get(i).get("id");
                    	 }
                    	 typeRadioGroup.addView(radioButton);
                     }

				}

			}

			@Override
			public void onFinish() {
				dissWaitDialog();
			}

			@Override
			public void onError2(int errorCode, Exception error) {
			    showToastMsgShortSafe("服务器异常，获取报修类型失败");
			}
		});
	}

	/**
	 * Submit validates in this order: type loaded, title, contact, phone present and accepted by
	 * LoadingDialog.isMobileNumber, title length, content. The first failure shows a toast and
	 * stops with break, and submitRepair runs only when all checks pass.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		case R.id.topbar_function_lay:
		case R.id.topbar_function:
			titleValue = et_title.getText().toString();
			contactValue = et_contact.getText().toString();
			phoneValue = et_phone.getText().toString();
			contentValue = et_content.getText().toString();
			if(mendStyleId == null || mendStyleId.equals("")){
				showToastMsgShortSafe("获取报修类型失败，请退出此页面重试");
				break;
			}
			if (titleValue.equals("")) {
				showToastMsgShortSafe("请填写标题");
				break;
			}
			if (contactValue.equals("")) {
				showToastMsgShortSafe("请填写联系人");
				break;
			}
			if (phoneValue.equals("")) {
				showToastMsgShortSafe("请填写您的联系方式");
				break;
			}
			else if  (!LoadingDialog.isMobileNumber(phoneValue)) {
				showToastMsgShortSafe("请填写正确的电话号码");
				break;
			}
			// Measures with AppUtils.getDisplayLength rather than String.length and rejects a
			// result of 50 or more.
			if (AppUtils.getDisplayLength(titleValue.toString()) >= 50) { // 长度达到50个字符不能提交
				showToastMsgShortSafe("标题长度不能大于50字符");
				break;
			}
			if (contentValue.equals("")) {
				showToastMsgShortSafe("请描述您遇到的问题");
				break;
			}
			submitRepair();
			break;
		// Each slot records its index before opening the popup, because the delete button and
		// onActivityResult act on curPicIndex.
		case R.id.repair_submit_pic0:
			curPicIndex = 0;
			showPhotoPopup(v);
			break;
		case R.id.repair_submit_pic1:
			curPicIndex = 1;
			showPhotoPopup(repImage0);
			break;
		case R.id.repair_submit_pic2:
			curPicIndex = 2;
			showPhotoPopup(repImage0);
			break;
		}

	}

	/**
	 * Base64 JPEG strings written by the worker thread in submitRepair and read by the handler; a
	 * slot that holds null is sent as an empty string.
	 */
	private String pic0, pic1, pic2;

	/**
	 * Encoding runs on a plain thread because decoding, compressing and Base64 of up to three
	 * images can take a while, and the progress dialog stays up until the post's onFinish. Without
	 * a network only a toast is shown and nothing is sent.
	 */
	private void submitRepair() {
		if (AppUtils.isNetworkAvailable()) {
			showProgress();
			new Thread(new Runnable() {	
				@Override
				public void run() {
					// Only slots with a non-blank path are encoded; the delete button sets a
					// slot's path to an empty string, so that slot is skipped.
					if (pic0Url != null && !pic0Url.trim().isEmpty()) {
						pic0 = encodeBitmap(decodeBitmap(pic0Url));
					}
					if (pic1Url != null && !pic1Url.trim().isEmpty()) {
						pic1 = encodeBitmap(decodeBitmap(pic1Url));
					}
					if (pic2Url != null && !pic2Url.trim().isEmpty()) {
						pic2 = encodeBitmap(decodeBitmap(pic2Url));
					}
					mHandler.sendEmptyMessage(0);
				}
			}).start();
		}else{
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Both endpoints are PathUrl.YIRUAN_URL with an action name appended.
	 */
	public String getMendStyleUrl() {
		return com.main.assistant.data.net.PathUrl.YIRUAN_URL + "obtainMendStyle";
	}

	private String getSubmitUrl() {
		return com.main.assistant.data.net.PathUrl.YIRUAN_URL + "submitMend";
	}

	
	/**
	 * Non-cancelable dialog shown during submit; showProgress creates one only when none exists
	 * and hideProgress nulls it, so repeated submits never stack dialogs.
	 */
	private ProgressDialog progressDialog;

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
	
	// 添加图片部分

	private void showPhotoPopup(View anchor) {

		// Builds a bottom popup with camera, album, delete and cancel buttons, and every button
		// dismisses it after acting.
		LayoutInflater inflater = LayoutInflater.from(this);
		final View popup = inflater.inflate(
				R.layout.go_to_market_evaluation_popup, null);
		Button btn1 = (Button) popup
				.findViewById(R.id.go_to_market_popup_photo);
		Button btn2 = (Button) popup
				.findViewById(R.id.go_to_market_popup_album);
		Button btnShanchu = (Button) popup
				.findViewById(R.id.go_to_market_popup_dele);
		Button btn3 = (Button) popup
				.findViewById(R.id.go_to_market_popup_cancle);
		final PopupWindow popupWindow = new PopupWindow(popup,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The camera is started only when external storage is mounted, since the photo
				// goes to a file under getExternalFilesDir; request code 4011 routes the result
				// back.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					cameraUri = createImageUri();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					startActivityForResult(intent, 4011);
				} else {
					Toast.makeText(SQ_RepairSubmit_Yiruan.this,
							"未检测到内存卡，相机调用失败！", Toast.LENGTH_LONG).show();
				}
				popupWindow.dismiss();
			}

		});

		// Gallery pick uses request code 4012, and the file path is resolved later from the
		// returned content URI.
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 4012);
				popupWindow.dismiss();
			}
		});

		// Resets the slot's path to an empty string and its image to the add button, so
		// submitRepair skips that slot.
		btnShanchu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 删除当前选中的图片
				if(curPicIndex == 0)
				{
					pic0Url = "";
					repImage0.setImageDrawable(getResources().getDrawable(R.drawable.roominfo_add_btn_normal));
				}
				else if(curPicIndex == 1)
				{
					pic1Url = "";
					repImage1.setImageDrawable(getResources().getDrawable(R.drawable.roominfo_add_btn_normal));
				}
				else if(curPicIndex == 2)
				{
					pic2Url = "";
					repImage2.setImageDrawable(getResources().getDrawable(R.drawable.roominfo_add_btn_normal));
				}
				
				popupWindow.dismiss();
			}
		});
		btn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		// a background is set so that outside touches and the back key
		// dismiss the popup
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Shown at the bottom of the window that holds anchor; the anchor only supplies that
		// window, so slots 1 and 2 can pass repImage0.
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Wraps createImageFile's result in a file URI for the camera intent.
	 */
	private Uri createImageUri() {
		return Uri.fromFile(createImageFile());
	}

	/**
	 * Only builds the path IMG_ plus a yyyyMMdd_HHmmss timestamp and .jpg under a MyCameraApp
	 * pictures directory, creating the directory if needed; the camera app writes the file, and
	 * null is returned when the directory cannot be made.
	 */
	private File createImageFile() {
		
			File storageDir=null;
			try {
				storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "MyCameraApp");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!storageDir.exists()&&!storageDir.mkdirs()) {
				return null;
			}

			File imageFile = null;
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			imageFile = new File(storageDir.getPath() + File.separator + "IMG_"
					+ timeStamp + ".jpg");
			fileName = timeStamp + ".jpg";
			
			return imageFile;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cameraUri", cameraUri);
		outState.putInt("curPicIndex", curPicIndex);
	}

	/**
	 * For 4011 the photo is read from cameraUri, since the camera writes to that file instead of
	 * returning data. For 4012 the picked URI's DATA column is queried for a file path. Both hand
	 * the path to setPicturePath for the slot in curPicIndex, and a cancelled result changes
	 * nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (4011 == requestCode) {
			if (RESULT_OK == resultCode) {
				setPicturePath(cameraUri.getPath());
			}
		}
		if (4012 == requestCode) {

			if (RESULT_OK == resultCode) {
				if (data == null) {
					Toast.makeText(this, "图片获取失败", Toast.LENGTH_LONG).show();
					return;
				}
				Uri uri = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(uri,
						filePathColumn, null, null, null);
				// A null cursor or an empty result both end with a failure toast and leave the
				// slot unchanged.
				if (cursor != null) {
					if (!cursor.moveToFirst()) {
						cursor.close();
						Toast.makeText(this, "图片获取失败", Toast.LENGTH_LONG).show();
						return;
					}
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
					fileName = new SimpleDateFormat("yyyyMMdd_HHmmss")
							.format(new Date()) + ".jpg";
					setPicturePath(picturePath);
				} else {
					Toast.makeText(this, "图片获取失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private String pic0Url, pic1Url, pic2Url;
	
	/**
	 * Stores the path for the current slot and shows a view-sized preview; the full image is
	 * decoded and encoded only at submit time, and an index outside 0 to 2 is ignored.
	 */
	private void setPicturePath(String path) {

		int index = curPicIndex;
		if(index == 0)
		{
			pic0Url = path;

			repImage0.setImageBitmap(BitmapUtils.loadBitmapForView(path, repImage0));
			
		}
		else if(index == 1)
		{
			pic1Url = path;
			repImage1.setImageBitmap(BitmapUtils.loadBitmapForView(path, repImage1));
		}
		else if(index == 2)
		{
			pic2Url = path;
			repImage2.setImageBitmap(BitmapUtils.loadBitmapForView(path, repImage2));
		}
		
	}

	/**
	 * Loads a resized bitmap from the path, then shrinks it with BitmapUtils.compressToTargetSize
	 * before it is encoded.
	 */
	private Bitmap decodeBitmap(String path) {
		return BitmapUtils.compressToTargetSize(BitmapUtils.loadResizedBitmap(path));
	}

	/**
	 * Writes the bitmap into memory as a quality-100 JPEG and returns it as Base64.DEFAULT text,
	 * which breaks lines every 76 characters.
	 */
	public String encodeBitmap(Bitmap photo) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
}
