/*
 * Collects a repair request: a title, a phone number, a description and up to three photos from
 * the camera or gallery. Clicking a photo slot records its index in `selectedPicIndex` and opens a
 * popup. The camera or gallery result then comes back through `onActivityResult` into
 * `loadPicture`, which stores that slot's path and name. On submit the fields are checked, and a
 * background thread compresses each chosen photo into a new file. It re-encodes each as Base64
 * JPEG, joins them with commas and sends everything through `RepairApi`. `XmlParse` passes the
 * reply to `onSaxParseXml`, which posts it to the handler; there a toast is shown, and on success
 * result 994 is set and the screen closes.
 */
package com.main.assistant.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.net.tools.XmlParse;
import com.main.assistant.data.net.tools.XmlParse.SaxParseXml;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.RepairApi;
import com.main.assistant.service.RepairApi.RepairListener;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.tools.BitmapUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.ui.view.YImageView;
import com.main.assistant.util.NetUtil;
import com.main.assistant.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("HandlerLeak")
//报修提交
public class SQ_RepairSubmit extends BaseActivity implements Callback,OnClickListener, SaxParseXml, RepairListener {

	private LinearLayout backLayout;	//返回按钮Layout
	private ImageView backIcon;			//返回按钮图标
	private TextView titleView;			//标题View
	private LinearLayout functionLayout;//右上角按钮Layout
	private Button submitButton;		//右上角Button
	private EditText titleEdit;  		//标题编辑
	private EditText phoneEdit;			//电话编辑
	private EditText contentEdit;		//描述编辑
	private YImageView pic0View;		//图片1
	private YImageView pic1View;		//图片2
	private YImageView pic2View;		//图片3
	/**
	 * Set just before the camera is launched, since the camera writes its photo to this Uri. It is
	 * read back for request 4011 and saved across recreation.
	 */
	private Uri cameraUri;				//相机生成的图片Uri
	/**
	 * A timestamp name set by `createImageFile` or the gallery branch; `loadPicture` copies it
	 * into the selected slot's name.
	 */
	private String photoFileName;		//生成的图片文件名称
	/**
	 * Each path is null before a pick and "" after a delete; submit skips both.
	 */
	private String pic0Path;			//图片路径
	private String pic1Path;			//图片路径
	private String pic2Path;			//图片路径
	private String pic0Name;  			//图片名称
	private String pic1Name;  			//图片名称
	private String pic2Name; 			//图片名称
	/**
	 * Holds 0 to 2 and is set by the slot click before the popup opens. The delete button and
	 * `loadPicture` read it to know which slot to change.
	 */
	private int selectedPicIndex;		//选中的图片索引
	private ProgressDialog pd;
	private String TAG = "SQ_RepairSubmit";  //记录Log的标签
	/**
	 * Built during field setup, which runs on the main thread, so `handleMessage` runs there even
	 * when `onSaxParseXml` is called from elsewhere.
	 */
	private Handler handle = new Handler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sq_repair_submit);
		// Restores the pending camera target and slot, so a result that arrives after the activity
		// is recreated still lands correctly.
		if (savedInstanceState != null) {
			cameraUri = savedInstanceState.getParcelable("cameraUri");
			selectedPicIndex = savedInstanceState.getInt("selectedPicIndex");
		}
		
		//控件初始化
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backIcon = (ImageView)findViewById(R.id.topbar_back);
		titleView = (TextView)findViewById(R.id.topbar_title);
		functionLayout = (LinearLayout)findViewById(R.id.topbar_function_lay);
		submitButton = (Button)findViewById(R.id.topbar_function);
		titleEdit = (EditText)findViewById(R.id.repair_submit_title);
		phoneEdit = (EditText)findViewById(R.id.repair_submit_phone);
		contentEdit = (EditText)findViewById(R.id.repair_submit_content);
		pic0View = (YImageView) findViewById(R.id.repair_submit_pic0);
		pic1View = (YImageView) findViewById(R.id.repair_submit_pic1);
		pic2View = (YImageView) findViewById(R.id.repair_submit_pic2);

		// 设置显示
		titleView.setText(getResources().getString(R.string.bao_xiu));
		submitButton.setText(getResources().getString(R.string.submit));
		backLayout.setVisibility(View.VISIBLE);
		functionLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		
		// 设置监听器
		backLayout.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		functionLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		pic0View.setOnClickListener(this);
		pic1View.setOnClickListener(this);
		pic2View.setOnClickListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cameraUri", cameraUri);
		outState.putInt("selectedPicIndex", selectedPicIndex);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// The dialog is closed before the result is checked.
		dismissProgress();
		// Only `what == 0` is handled, and that is the value `onSaxParseXml` sends.
		if (msg.what == 0) {
			String rs = (String) msg.obj;
			Log.e(TAG, "接收到了结果:" + rs);
			if (rs != null) {
				// The result "0" means failure and any other non-null string counts as success. A
				// null result only closes the dialog.
				if (rs.equals("0")) {
					Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
					// 994 tells the calling screen that a record was added.
					this.setResult(994);
					this.finish();
				}
			}
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		String repairTitle;  		//标题
		String repairPhone;			//电话
		String repairContent;		//描述
		switch (v.getId()) {
		case R.id.repair_submit_pic0:
			// The index must be set before the popup opens, because its delete button and the
			// later result both read it.
			selectedPicIndex = 0;
			showPicPopup(pic0View);
			break;
		case R.id.repair_submit_pic1:
			selectedPicIndex = 1;
			showPicPopup(pic0View);
			break;
		case R.id.repair_submit_pic2:
			selectedPicIndex = 2;
			showPicPopup(pic0View);
			break;
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		case R.id.topbar_function_lay:
		case R.id.topbar_function:
			repairTitle = titleEdit.getText().toString();
			repairPhone = phoneEdit.getText().toString();
			repairContent = contentEdit.getText().toString();
			// The checks run in order: empty title, blank phone, phone format, title display
			// length, then blank content. The first one that fails shows a toast and stops with
			// `break`, so nothing is sent.
			if(titleEdit.getText().toString().equals("")) {
        		ToastUtils.postShort("请填写标题");
        		break;
        	}
        	if(repairPhone == null || repairPhone.trim().isEmpty()){
        		ToastUtils.postShort("请填写您的联系方式");
        		break;
        	}else if(LoadingDialog.isValidPhone(repairPhone) == false){
        		ToastUtils.postShort("请填写正确的电话号码");
        		break;
        	}
        	// A display length of 50 is rejected and 49 is accepted.
        	if(AppUtils.getDisplayLength(titleEdit.getText().toString()) >= 50){
        		ToastUtils.postShort("标题长度不能大于50字符");
            	break;
        	}
        	if(repairContent == null || repairContent.trim().isEmpty()){
        		ToastUtils.postShort("请描述您遇到的问题");
        		break;
        	}
        	//最后提交
        	submitRepair(repairTitle, repairPhone, repairContent);
        	break;
		default:
			break;
		}
	}

	//提交表单数据
	private void submitRepair(final String title, final String phone, final String content){
		// Without a network only a toast is shown and no thread starts.
		if(AppUtils.isNetworkAvailable() == true){
			showProgress();
			// The ids are read on the main thread before the worker thread starts.
			final String userID = SessionPrefs.getId(this);				//用户ID
			final String houseID = SessionPrefs.getMarchantsId(this);	//房屋ID
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.e(TAG, "开始上传");
					//将图片转换成Base64
					StringBuilder picData  = new StringBuilder();
					//图片1
					if(pic0Path != null && pic0Path.trim().isEmpty() == false){
						// A comma goes in only when earlier picture data exists. For example,
						// photos in slots 0 and 2 give "dataA,dataB" with no empty entry for slot
						// 1.
						if(picData.length() > 0){
							picData.append(",");
						}
						// A compressed copy is written to a new file from `createImageFile`, and
						// that copy is decoded and encoded.
						String sPath = compressPicture(pic0Path);
						if(sPath.equals("") == false){
							picData.append(bitmapToBase64(BitmapFactory.decodeFile(sPath)));
							Log.e(TAG, "图片1加载成字符串");
						}
					}
					//图片2
					if(pic1Path != null && pic1Path.trim().isEmpty() == false){
						if(picData.length() > 0){
							picData.append(",");
						}
						String sPath = compressPicture(pic1Path);
						if(sPath.equals("") == false){
							picData.append(bitmapToBase64(BitmapFactory.decodeFile(sPath)));
							Log.e(TAG, "图片2加载成字符串");
						}
					}
					//图片3
					if(pic2Path != null && pic2Path.trim().isEmpty() == false){
						if(picData.length() > 0){
							picData.append(",");
						}
						String sPath = compressPicture(pic2Path);
						if(sPath.equals("") == false){
							picData.append(bitmapToBase64(BitmapFactory.decodeFile(sPath)));
							Log.e(TAG, "图片3加载成字符串");
						}
					}
					Log.e(TAG, "图片转换字符串完毕");
					//请求服务器
					new RepairApi().addRepairRecordWithCallback(userID, 
							houseID, 
							title, 
							phone, 
							content, 
							picData.toString(), 
							new NetUtil.RequestCallback() {
								@Override
								public void onSuccess2(String arg0) {
									Log.e(TAG, "onsuccess:" + arg0);
									XmlParse xp = new XmlParse();
									// Registers this activity as the receiver, so the parsed reply
									// reaches `onSaxParseXml`.
									xp.obtainSaxParseXml(SQ_RepairSubmit.this);
									xp.saxParseXml(arg0);
								}
								@Override
								public void onError2(int arg0, Exception arg1) {
									// A request error is only logged; the user sees no message.
									Log.e(TAG, "error:" + arg1.toString());
								}
								@Override
								public void onFinish() {
									Log.e(TAG, "onafter");
									// `handleMessage` also calls `dismissProgress`, and the null
									// and showing checks there keep a second call harmless.
									dismissProgress();
								}
							});
					Log.e(TAG, "请求服务器");
				}
			}).start();
		}else{
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			dismissProgress();
		}
		
	}
	
	private void showProgress() {
		// Only one dialog exists at a time; it is indeterminate and cannot be cancelled by the
		// user.
		if (pd == null) {
			pd = ProgressDialog.show(this, "", "正在加载...", true, false);
		}
	}

	private void dismissProgress() {
		if (pd != null) {
			// `pd` is reset to null only after a dismiss, which lets the next `showProgress`
			// create a new dialog.
			if (pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
		}
	}
	
	//展示多功能窗口
	private void showPicPopup(final View parentView){
		// 加载布局
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.go_to_market_evaluation_popup, null);
		// 获取控件
		Button photoView = (Button) contentView
				.findViewById(R.id.go_to_market_popup_photo);
		Button albumView = (Button) contentView
				.findViewById(R.id.go_to_market_popup_album);
		Button deleteView = (Button) contentView
				.findViewById(R.id.go_to_market_popup_dele);
		Button cancleView = (Button) contentView
				.findViewById(R.id.go_to_market_popup_cancle);
		// 创建弹窗
		final PopupWindow pop = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		photoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera output goes to external app storage, so storage must be mounted
				// first.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(SQ_RepairSubmit.this, "未检测到内存卡，相机调用失败！",
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The Uri is kept in a field because the camera result carries no path;
					// request 4011 reads it.
					cameraUri = createImageUri();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					startActivityForResult(intent, 4011);
				}
				pop.dismiss();
			}
		});
		albumView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request 4012 returns a content Uri, which `onActivityResult` turns into a file
				// path.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 4012);
				pop.dismiss();
			}
		});
		deleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting sets the selected slot's path and name to "" and restores the add icon,
				// so submit skips that slot.
				if(selectedPicIndex == 0){
					pic0Path = "";
					pic0Name = "";
					pic0View.setImageDrawable(getResources().getDrawable(R.drawable.roominfo_add_btn_normal));
				}else if(selectedPicIndex == 1){
					pic1Path = "";
					pic1Name = "";
					pic1View.setImageDrawable(getResources().getDrawable(R.drawable.roominfo_add_btn_normal));
				}else if(selectedPicIndex == 2){
					pic2Path = "";
					pic2Name = "";
					pic2View.setImageDrawable(getResources().getDrawable(R.drawable.roominfo_add_btn_normal));
				}
				pop.dismiss();
			}
		});
		cancleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// 对Pop进行配置
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}
	
	//创建一个图片输出路径Uri
	private Uri createImageUri(){
		return  Uri.fromFile(createImageFile());
	}
	
	//创建一个图片文件
	private File createImageFile() {
		File storageDir = null;
		File image = null;
		try {
			// The target folder is the app's external Pictures folder plus "MyCameraApp".
			storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),"MyCameraApp");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (storageDir.exists()) {
			// 目录已存在,就保存文件
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			image = new File(storageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
			// The stored name lacks the "IMG_" prefix the file itself has.
			photoFileName = timeStamp + ".jpg";
		} else {
			// 目录不存在,先创建目录
			if (storageDir.mkdirs()) {
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				image = new File(storageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
				photoFileName = timeStamp + ".jpg";
			}
		}
		return image;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(4011 == requestCode && RESULT_OK == resultCode){
			// For a camera shot, the photo's path is the path of the file Uri made earlier.
			loadPicture(cameraUri.getPath());
		}
		if(4012 == requestCode && RESULT_OK == resultCode){
			if(data != null){
				Uri picUri = data.getData();
				// Asks MediaStore for the DATA column to get the picked image's file path.
				String[] filePathColumns=new String[]{MediaStore.Images.Media.DATA};
				Cursor cursor=this.getContentResolver().query(picUri, filePathColumns, null,null, null);
				if (cursor != null) {
					if(!cursor.moveToFirst()){
						cursor.close();
						Toast.makeText(this, "图片获取失败", Toast.LENGTH_LONG).show();
						return;
					}
					int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
					String picturePath= cursor.getString(columnIndex);
					cursor.close();
					// A fresh timestamp name is made here because no file was created for a
					// gallery pick.
					photoFileName = (new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()))+".jpg";
					loadPicture(picturePath);
				} else {
					Toast.makeText(this, "图片获取失败", Toast.LENGTH_LONG).show();
				}
			}else {
				Toast.makeText(this, "图片获取失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	//加载图片
	private void loadPicture(String cPicPath){
		//判断选中的是哪张图片
		if(selectedPicIndex == 0){
			pic0Path = cPicPath;
			pic0Name = photoFileName;
			pic0View.setImageBitmap(BitmapUtils.loadBitmapForView(pic0Path, pic0View));
		}else if(selectedPicIndex == 1){
			pic1Path = cPicPath;
			pic1Name = photoFileName;
			pic1View.setImageBitmap(BitmapUtils.loadBitmapForView(pic1Path, pic1View));
		}else if(selectedPicIndex == 2){
			pic2Path = cPicPath;
			pic2Name = photoFileName;
			pic2View.setImageBitmap(BitmapUtils.loadBitmapForView(pic2Path, pic2View));
		}
	}
	
	//图片质量压缩
	private String compressPicture(String picturePath){
		// Each call makes a new timestamped file, so each submitted photo gets its own compressed
		// copy.
		File file = createImageFile();
		BitmapUtils.compressImageToFile(picturePath, file);
		return file.getAbsolutePath();
	}
	
	// 将Bitmap转换成字符串
	public String bitmapToBase64(Bitmap bitmap) {
		// A bitmap that failed to decode gives "", so no data is added for that photo.
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Re-encoded as JPEG at quality 100. `Base64.DEFAULT` wraps the text with line breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	@Override
	public void onResult(String arg0) {
		
	}

	@Override
	public void onSaxParseXml(String postResultXml) {
		Log.e(TAG, "接收到了结果，用handler传值");
		// `what` 0 matches the check in `handleMessage`, and `obj` carries the parser's result
		// string.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = postResultXml;
		handle.sendMessage(msg);
	}
	
	
}
