/*
 * Collects a community-help request (name, phone, description, up to three photos and a
 * share-phone checkbox) and posts it to the server. Tapping a photo slot opens a popup to take a
 * camera picture, pick one from the gallery or clear the slot, and onActivityResult passes the
 * image path to setPhoto for the slot chosen in selectedPicIndex. On submit, onClick validates the
 * fields, then submitHelp encodes the chosen photos on a worker thread and sends the request, and
 * handleMessage reacts to the reply through the Handler. The camera URI, slot index and photo name
 * are saved across recreation so a camera result still reaches its slot.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.tools.BitmapUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.ui.view.YImageView;
import com.main.assistant.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SQ_HelpSubmit extends BaseActivity implements Handler.Callback,View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleView;
	private LinearLayout functionLayout;
	private Button functionButton;
	
	
	private EditText titleEdit;
	private EditText phoneEdit;
	private EditText contentEdit;
	
	private YImageView firstPicView;
	private YImageView secondPicView;
	private YImageView thirdPicView;
	
	/**
	 * Slot, 0 to 2, that the popup and the next activity result act on; the slot click sets it
	 * before the popup opens.
	 */
	private int selectedPicIndex = 0;
	/**
	 * Camera output location; onActivityResult reads its path for request 4011, so it must survive
	 * activity recreation.
	 */
	private Uri uri;
	
	/**
	 * Name of the most recently taken or picked photo, copied into the selected slot's name field
	 * by setPhoto.
	 */
	private String photoName;
	
	/**
	 * Per-slot file paths; null or blank means the slot is empty and submitHelp skips it. The
	 * delete button resets them to empty strings, not null.
	 */
	private String photoPath0;
	private String photoName0;
	private String photoPath1;
	private String photoName1;
	private String photoPath2;
	private String photoName2;
	
	private CheckBox sharePhoneBox;
	private int sharePhoneFlag;
	
	private ProgressDialog progressDialog;
	
	private String logTag="SQ_HelpSubmit";
	
	/**
	 * Created on the main thread, so the worker's reply message is handled there and may touch
	 * views and show toasts.
	 */
	private Handler handler=new Handler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sq_help_submit);
		// The camera app may cause this activity to be destroyed and rebuilt before its result
		// comes back; restoring these keeps uri and the slot index valid for onActivityResult.
		if (savedInstanceState != null) {
			uri = savedInstanceState.getParcelable("uri");
			selectedPicIndex = savedInstanceState.getInt("selectedPicIndex", 0);
			photoName = savedInstanceState.getString("photoName");
		}

		titleView = (TextView) this.findViewById(R.id.topbar_title);
		backLayout = (LinearLayout) this.findViewById(R.id.topbar_back_lay);
		backButton = (ImageView) this.findViewById(R.id.topbar_back);
		functionLayout = (LinearLayout) this.findViewById(R.id.topbar_function_lay);
		functionButton = (Button) this.findViewById(R.id.topbar_function);
		
        titleEdit= (EditText) this.findViewById(R.id.repair_submit_title);
        phoneEdit = (EditText) this.findViewById(R.id.repair_submit_phone);
		contentEdit = (EditText) this.findViewById(R.id.repair_submit_content);
		
		firstPicView = (YImageView) this.findViewById(R.id.repair_submit_pic0);
		secondPicView = (YImageView) this.findViewById(R.id.repair_submit_pic1);
		thirdPicView = (YImageView) this.findViewById(R.id.repair_submit_pic2);
		sharePhoneBox=(CheckBox) this.findViewById(R.id.repair_submit_isSharePhone);
		// 设置标题
		titleView.setText(getResources().getString(R.string.she_qu_hu_zhu));
		functionButton.setText(getResources().getString(R.string.submit));

		backLayout.setVisibility(View.VISIBLE);
		functionLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		functionLayout.setOnClickListener(this);
		functionButton.setOnClickListener(this);
		firstPicView.setOnClickListener(this);
        secondPicView.setOnClickListener(this);
        thirdPicView.setOnClickListener(this);
        sharePhoneBox.setOnCheckedChangeListener(this);
        
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("uri", uri);
		outState.putInt("selectedPicIndex", selectedPicIndex);
		outState.putString("photoName", photoName);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
        	sharePhoneFlag=0;
        }else{
        	sharePhoneFlag=1;
        }
        
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		hideProgress();
		
		switch (msg.what) {
		case 0:
			String result0=(String) msg.obj;
			
			// A reply of exactly "0" means failure; any other non-null reply counts as success,
			// returns result code 994 to the caller and closes the screen. A null reply shows
			// nothing.
			if(result0!=null){
				if(result0.equals("0")){
					Toast.makeText(SQ_HelpSubmit.this, "提交失败", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(SQ_HelpSubmit.this, "提交成功", Toast.LENGTH_SHORT).show();
					this.setResult(994);
					this.finish();
				}
			}
			
			break;

		default:
			break;
		}
		
		
		return false;
	}

	@Override
	public void onClick(View v) {
		int vId=v.getId();
		switch (vId) {
		case R.id.repair_submit_pic0:
			selectedPicIndex = 0;
            showPhotoPopup(firstPicView);
			break;
		case R.id.repair_submit_pic1:
			selectedPicIndex = 1;
            showPhotoPopup(firstPicView);
			break;
		case R.id.repair_submit_pic2:
			selectedPicIndex = 2;
            showPhotoPopup(firstPicView);
			break;
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			this.finish();
			
			break;
		case R.id.topbar_function_lay:
		case R.id.topbar_function:
			
			// Checks run in order (name non-blank, phone non-blank, phone format via
			// LoadingDialog.isPhoneNumber, description non-blank); only the first failing check
			// shows its message, and submitHelp runs only when all pass.
			String title=titleEdit.getText().toString();
			String phone=phoneEdit.getText().toString();
			String content=contentEdit.getText().toString();
			
			if(title!=null&&!title.trim().isEmpty()){
				
				if(phone!=null&&!phone.trim().isEmpty()){
					if(LoadingDialog.isPhoneNumber(phone)){
						if(content!=null&&!content.trim().isEmpty()){
							
							//校验通过，提交
							this.submitHelp(title, phone, content);
							
						}else{
							//请填写描述您遇到的问题
							ToastUtils.postShort("请填描述您遇到的问题"); 
						}
					}else{
						ToastUtils.postShort("请填写正确的电话号码");
					}
					
				}else{
					//请填写您的联系方式
					Toast.makeText(SQ_HelpSubmit.this, 
							"请填写您的联系方式", Toast.LENGTH_SHORT).show();
				}
			}else{
				//请填写您的姓名
				Toast.makeText(SQ_HelpSubmit.this, 
						"请填写您的姓名", Toast.LENGTH_SHORT).show();
			}
			
			
			break;
		default:
			break;
		}
	}
	
	
	private void submitHelp(final String name,final String phone,final String content){
		
		if(AppUtils.isNetworkAvailable()){
			
			showProgress();
			
			// Session values are read on the main thread before the worker starts and captured as
			// finals.
			final String uId=SessionPrefs.getId(this);
			final String roomid=SessionPrefs.getChangedCommunityId(this);
			
			Thread thread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Joins the Base64 text of each non-empty slot with commas in slot order:
					// slots 0 and 2 filled give "<slot 0>,<slot 2>", and no photos give an empty
					// string. The length check stops a leading comma when earlier slots are empty.
					StringBuilder sb=new StringBuilder();
					
					if(photoPath0!=null&&!photoPath0.trim().isEmpty()){
						if(sb.length()>0){
							sb.append(",");
						}
						
						// Decoding, scaling and encoding are heavy, so they are kept on this
						// worker thread rather than the main thread.
						Bitmap bitmap=loadScaledBitmap(photoPath0);
						
						sb.append(bitmapToBase64(bitmap));
					}
					
					if(photoPath1!=null&&!photoPath1.trim().isEmpty()){
						if(sb.length()>0){
							sb.append(",");
						}
						
						Bitmap bitmap=loadScaledBitmap(photoPath1);
						
						sb.append(bitmapToBase64(bitmap));
					}
					
					if(photoPath2!=null&&!photoPath2.trim().isEmpty()){
						if(sb.length()>0){
							sb.append(",");
						}
						
						Bitmap bitmap=loadScaledBitmap(photoPath2);
						
						sb.append(bitmapToBase64(bitmap));
					}
					
					String strParams=sb.toString();
					
					//社区互助
					String helpType="社区互助";
					// Checked sends "1" and unchecked sends "0", read at send time rather than
					// when the box changed.
					String isSharePhone=sharePhoneBox.isChecked()?"1":"0";
					
					// Blocking call; its reply, possibly null, is forwarded unchanged to
					// handleMessage.
					String result=new UrlTools().addCmuntyHelp(uId, roomid, phone, helpType, name, content, strParams, isSharePhone);
					
					Message msg=new Message();
					msg.what=0;
					msg.obj=result;
					handler.sendMessage(msg);
				}
			});
			
			thread.start();
		}else{
			//当前网络不可用
			Toast.makeText(SQ_HelpSubmit.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			hideProgress();

		}
		
	}
	
	/**
	 * Shows a non-cancellable dialog only when none exists; hideProgress clears the field so a
	 * later submit can show a new one.
	 */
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
    
    /**
     * Builds a fresh bottom popup on each call; every button dismisses it after acting, and delete
     * acts on the slot already chosen in selectedPicIndex.
     */
    private void showPhotoPopup(View view) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View popView = layoutInflater.inflate(
		    R.layout.go_to_market_evaluation_popup, null);
		Button photoButton = (Button) popView
            .findViewById(R.id.go_to_market_popup_photo);
		Button imgsButton = (Button) popView
            .findViewById(R.id.go_to_market_popup_album);
		Button deleteButton = (Button) popView
            .findViewById(R.id.go_to_market_popup_dele);
		Button cancelButton = (Button) popView// 弹窗中的取消按钮
            .findViewById(R.id.go_to_market_popup_cancle);
		final PopupWindow popupWindow = new PopupWindow(popView,
		    ViewGroup.LayoutParams.MATCH_PARENT,
		    ViewGroup.LayoutParams.WRAP_CONTENT);
		photoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The capture file is created under the app's external files directory, so the
				// camera path requires mounted external storage; otherwise only a toast is shown.
				if (!Environment.getExternalStorageState().equals(
				    Environment.MEDIA_MOUNTED)) {
					Toast.makeText(SQ_HelpSubmit.this,
					    "未检测到内存卡，相机调用失败！", Toast.LENGTH_LONG)
                        .show();
				} else {
					Intent intent = new Intent(
					    MediaStore.ACTION_IMAGE_CAPTURE);
                    /*
	                 * 创建用于保存照片的文件和URI
	                 */
					uri = createPhotoUri();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, 4011);
				}
				popupWindow.dismiss();
			}
		});
		imgsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Gallery pick uses request 4012, which onActivityResult turns into a file path
				// through MediaStore.
				Intent intent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 4012);
				popupWindow.dismiss();
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears only the selected slot and restores the add placeholder; the empty
				// strings make submitHelp skip it.
				if (selectedPicIndex == 0) {
					photoPath0 = "";
					photoName0 = "";
					firstPicView.setImageDrawable(getResources()
					    .getDrawable(R.drawable.roominfo_add_btn_normal));
				} else if (selectedPicIndex == 1) {
					photoPath1 = "";
					photoName1 = "";
					secondPicView.setImageDrawable(getResources()
					    .getDrawable(R.drawable.roominfo_add_btn_normal));
				} else if (selectedPicIndex == 2) {
					photoPath2 = "";
					photoName2 = "";
					thirdPicView.setImageDrawable(getResources()
					    .getDrawable(R.drawable.roominfo_add_btn_normal));
				}

				popupWindow.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Focusable plus outside-touchable with a background drawable lets a touch outside the
		// popup or the back key close it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		Drawable drawable = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
    private Uri createPhotoUri() {
		return Uri.fromFile(createPhotoFile());
	}

	private File createPhotoFile() {
		// The file is named IMG_ plus a yyyyMMdd_HHmmss stamp plus .jpg inside MyCameraApp under
		// the app's Pictures directory; photoName gets the same stamp without the IMG_ prefix.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String date = sdf.format(new Date());
		File photo = null;
		File storageDir = null;
		try {
			storageDir = new File(
			    this.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
			    "MyCameraApp");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the directory neither exists nor can be created, null is returned and photoName keeps
		// its earlier value.
		if (storageDir.exists() || storageDir.mkdirs()) {
			photo = new File(storageDir.getPath() + File.separator + "IMG_"
			    + date + ".jpg");
			photoName = date + ".jpg";
		}
		return photo;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera result: the image was written to uri, so its file path is stored directly.
		if (4011 == requestCode && RESULT_OK == resultCode) {
			setPhoto(uri.getPath());
		}
		// Gallery result: the content URI is resolved to a file path through the DATA column;
		// missing data, a null cursor or an empty cursor each end with a failure toast and no slot
		// change.
		if(4012 == requestCode && RESULT_OK == resultCode){
			if(data!=null){
				Uri _uri=data.getData();
				String filePath[]={MediaStore.Images.Media.DATA};
				Cursor cursor=getContentResolver().query(_uri, filePath, null, null, null);
				if(cursor!=null){
					if(!cursor.moveToFirst()){
						cursor.close();
						Toast.makeText(this, "图片获取失败", Toast.LENGTH_LONG).show();
						return;
					}
					String imgPath=cursor.getString(cursor.getColumnIndex(filePath[0]));
					cursor.close();
					// Gallery picks get a fresh timestamp name because no file was created for
					// them here.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
					String date = sdf.format(new Date());
					photoName = date + ".jpg";
					setPhoto(imgPath);
				}else{
					Toast.makeText(this, "图片获取失败", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(this, "图片获取失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private void setPhoto(String path) {
		// Stores the path and current photoName in the selected slot and previews the image scaled
		// to that view; an index outside 0 to 2 changes nothing.
		if (selectedPicIndex == 0) {
			photoPath0 = path;
			photoName0 = photoName;
			firstPicView.setImageBitmap(BitmapUtils.loadBitmapForView(path,
			    firstPicView));
		} else if (selectedPicIndex == 1) {
			photoPath1 = path;
			photoName1 = photoName;
			secondPicView.setImageBitmap(BitmapUtils.loadBitmapForView(path,
			    secondPicView));
		} else if (selectedPicIndex == 2) {
			photoPath2 = path;
			photoName2 = photoName;
			thirdPicView.setImageBitmap(BitmapUtils.loadBitmapForView(path,
			    thirdPicView));
		}
	}
	
	/**
	 * 加载并压缩图片，用于上传
	 */
	private Bitmap loadScaledBitmap(String path) {
		// Decodes with BitmapUtils.loadScaledBitmap using the argument 200, then passes the result
		// to compressToTargetSize before encoding.
		return BitmapUtils.compressToTargetSize(BitmapUtils.loadScaledBitmap(
		    path, 200));
	}

	/**
	 * PNG is lossless, so the quality argument of 100 has no effect; Base64.DEFAULT output may
	 * contain line breaks but no commas, so the comma joins in submitHelp stay unambiguous.
	 */
	public String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
	
}
