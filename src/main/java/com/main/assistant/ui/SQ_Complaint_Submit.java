/*
 * Collects a subject, a description and up to three photos for a complaint, then sends them
 * through ComplaintService. Clicking a picture slot records its index in tag and opens a bottom
 * popup for camera, album, delete or cancel. Camera and album results come back through
 * onActivityResult, which uses setPicture to store the path in the slot named by tag. Submitting
 * checks the text, then a background thread compresses each chosen photo, Base64-encodes it and
 * joins the results with commas before calling addComplaint. The service's onResult is posted to
 * mHandler, and a result other than "0" sets result code 994 and closes the screen.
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
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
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
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.ComplaintService;
import com.main.assistant.service.ComplaintService.ComplaintListener;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.tools.BitmapUtils;
import com.main.assistant.ui.view.YImageView;
import com.main.assistant.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own Handler callback, click listener for every view and ComplaintListener, so all
 * events end up in this class.
 */
public class SQ_Complaint_Submit extends BaseActivity implements Callback, OnClickListener, ComplaintListener {

    private String logTag = "AddComplaint";
    /************ 头 *****************/
    private LinearLayout backLayout, functionLayout;
    private ImageView backButton;
    private TextView titleView;
    private Button functionButton;
    private EditText topicEt, descrEt;
    private YImageView pic0Iv, pic1Iv, pic2Iv;

    private ProgressDialog waittingDialog;
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * can touch views and toasts.
     */
    private Handler mHandler = new Handler(this);

    /**
     * File URI the camera is told to write into; onActivityResult reads its path back once the
     * camera returns.
     */
    private Uri capPhotoUri;

    /**
     * A slot counts as filled only when its path is non-null and not blank; null at start and ""
     * after delete both mean empty.
     */
    private String pic0Path, pic1Path, pic2Path;
    /**
     * Copied from fileName whenever a slot's picture is set.
     */
    private String pic0Name, pic1Name, pic2Name;
    /**
     * Most recent generated timestamp name, set by createImageFile or by a gallery pick just
     * before setPicture copies it.
     */
    private String fileName;
    /**
     * Slot index 0, 1 or 2 chosen by the last picture click; setPicture and the delete action use
     * it, and any other value makes both do nothing.
     */
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sq_complaint_submit);
        // The camera or gallery can take the foreground long enough for this activity to be
        // recreated, so the target URI and slot are restored here.
        if (savedInstanceState != null) {
            capPhotoUri = savedInstanceState.getParcelable("capPhotoUri");
            tag = savedInstanceState.getInt("tag");
        }

        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton = (ImageView) findViewById(R.id.topbar_back);
        titleView = (TextView) findViewById(R.id.topbar_title);
        functionLayout = (LinearLayout) findViewById(R.id.topbar_function_lay);
        functionButton = (Button) findViewById(R.id.topbar_function);
        topicEt = (EditText) findViewById(R.id.add_complaint_title);
        descrEt = (EditText) findViewById(R.id.add_complaint_content);
        pic0Iv = (YImageView) findViewById(R.id.add_complaint_pic0);
        pic1Iv = (YImageView) findViewById(R.id.add_complaint_pic1);
        pic2Iv = (YImageView) findViewById(R.id.add_complaint_pic2);

        titleView.setText(getResources().getString(R.string.yi_jian_fan_kui));
        functionButton.setText(getResources().getString(R.string.submit));

        backLayout.setVisibility(View.VISIBLE);
        functionLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);

        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        functionLayout.setOnClickListener(this);
        functionButton.setOnClickListener(this);
        pic0Iv.setOnClickListener(this);
        pic1Iv.setOnClickListener(this);
        pic2Iv.setOnClickListener(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("capPhotoUri", capPhotoUri);
        outState.putInt("tag", tag);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Dismissed before the message is inspected, so the dialog closes whatever the outcome.
        cancelWaittingDialog();

        String value;
        switch (msg.what) {
            case 0:
                value = (String) msg.obj;
                if (value != null) {
                    // The result "0" means failure and keeps the form open; any other non-null
                    // string counts as success; null shows nothing.
                    if (value.equals("0")) {
                        // 失败
                        Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
                    } else {
                        // 成功
                        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
                        // Result code 994 is what the launching screen receives on success.
                        this.setResult(994);
                        finish();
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
        switch (v.getId()) {
            case R.id.add_complaint_pic0: {
                // Remembers the slot so the popup's camera, album and delete actions apply to it.
                tag = 0;
                showPopwindow(pic0Iv);
            }
            break;
            case R.id.add_complaint_pic1: {
                tag = 1;
                showPopwindow(pic0Iv);
            }
            break;
            case R.id.add_complaint_pic2: {
                tag = 2;
                showPopwindow(pic0Iv);
            }
            break;
            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                finish();
                break;

            case R.id.topbar_function_lay:
            case R.id.topbar_function: {
                String topic = topicEt.getText().toString();
                String descr = descrEt.getText().toString();

                // Checks run in order and stop at the first failure: blank subject, subject
                // display length 50 or more, then blank description; only when all pass is submit
                // called.
                if (topic == null || topic.trim().isEmpty()) {
                    Toast.makeText(this, "请填写主题", Toast.LENGTH_SHORT).show();
                } else if (AppUtils.getDisplayLength(topic) >= 50) {
                    ToastUtils.postShort("主题长度不能大于50字符");
                } else if (descr == null || descr.trim().isEmpty()) {
                    ToastUtils.postShort("请填描述您遇到的问题");
                } else {
                    submit(topic, descr);
                }
            }
            break;

            default:
                break;
        }
    }

    private void submit(final String topic, final String descr) {
        // Without a network only a toast is shown and no thread starts.
        if (AppUtils.isNetworkAvailable()) {
            showWaittingDialog();
            // Read on the main thread before the worker starts; the worker only sees these final
            // copies.
            final String userId = SessionPrefs.getId(this);
            final String communityId = SessionPrefs.getMarchantsId(this);

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Example: slots 0 and 2 filled gives "A,B"; no slots filled passes an empty
                    // string to addComplaint.
                    StringBuilder sb = new StringBuilder();

                    if (pic0Path != null && !pic0Path.trim().isEmpty()) {
                        // A comma goes only before the second and later images, so no separator
                        // leads or trails.
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(bitmapToBase64(compressImage(pic0Path)));
                    }

                    if (pic1Path != null && !pic1Path.trim().isEmpty()) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(bitmapToBase64(compressImage(pic1Path)));
                    }

                    if (pic2Path != null && !pic2Path.trim().isEmpty()) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(bitmapToBase64(compressImage(pic2Path)));
                    }
                    // A new service is created for each submission, and its result comes back
                    // through onResult below.
                    ComplaintService cls = new ComplaintService();
                    cls.setListener(SQ_Complaint_Submit.this);
                    cls.addComplaint(userId, communityId, topic, descr, sb.toString());
                }
            }).start();
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            cancelWaittingDialog();
        }
    }

    /**
     * 显示等待框
     */
    private void showWaittingDialog() {
        // At most one dialog is kept; cancelWaittingDialog nulls the field so the next call
        // creates a fresh one.
        if (waittingDialog == null) {
            waittingDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        }
    }

    /**
     * 取消显示
     */
    private void cancelWaittingDialog() {
        // Nulling after dismiss lets showWaittingDialog create a new dialog for the next request.
        if (waittingDialog != null && waittingDialog.isShowing()) {
            waittingDialog.dismiss();
            waittingDialog = null;
        }
    }

    private void showPopwindow(View v) {
        // The popup is inflated fresh each time it opens, so its listeners capture the current
        // popwindow.
        final View popView = LayoutInflater.from(this).inflate(R.layout.go_to_market_evaluation_popup, null);
        Button photo = (Button) popView.findViewById(R.id.go_to_market_popup_photo);
        Button Album = (Button) popView.findViewById(R.id.go_to_market_popup_album);
        Button delete = (Button) popView.findViewById(R.id.go_to_market_popup_dele);
        Button cancle = (Button) popView.findViewById(R.id.go_to_market_popup_cancle);
        final PopupWindow popwindow = new PopupWindow(popView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        /** 相机 ***/
        photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The photo file is created in the public Pictures directory, so the camera is
                // offered only when external storage is mounted.
                String status = Environment.getExternalStorageState();
                if (!status.equals(Environment.MEDIA_MOUNTED)) {
                    Toast toast = Toast.makeText(SQ_Complaint_Submit.this, "未检测到内存卡，相机调用失败！", Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Assigned before the camera starts because onActivityResult reads this field,
                    // not the returned intent, to find the photo.
                    capPhotoUri = createImageUri();
                    if (capPhotoUri == null) {
                        Toast.makeText(SQ_Complaint_Submit.this, "无法创建照片文件，相机调用失败！", Toast.LENGTH_LONG).show();
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, capPhotoUri);
                        // Request code 4011 tells onActivityResult this was a camera capture.
                        startActivityForResult(intent, 4011);
                    }
                }
                // Dismissed in every branch, whether or not the camera started.
                popwindow.dismiss();
            }
        });

        /** 打开相册 **/
        Album.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Request code 4012 marks a gallery pick; the chosen image arrives as a content
                // URI in the result intent.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 4012);
                popwindow.dismiss();
            }
        });

        /** 删除 **/
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resetting the path to "" makes submit skip the slot, and the placeholder
                // drawable shows it as empty again.
                if (tag == 0) {
                    pic0Path = "";
                    pic0Name = "";
                    pic0Iv.setImageDrawable(getResources().getDrawable(R.drawable.roominfo_add_btn_normal));
                } else if (tag == 1) {
                    pic1Path = "";
                    pic1Name = "";
                    pic1Iv.setImageDrawable(getResources().getDrawable(R.drawable.roominfo_add_btn_normal));
                } else if (tag == 2) {
                    pic2Path = "";
                    pic2Name = "";
                    pic2Iv.setImageDrawable(getResources().getDrawable(R.drawable.roominfo_add_btn_normal));
                }

                popwindow.dismiss();
            }
        });

        /** 取消 **/
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popwindow.dismiss();
            }
        });

        popwindow.setFocusable(true);
        popwindow.setOutsideTouchable(true);
        // A background drawable is set alongside outside-touchable so taps outside the popup
        // dismiss it.
        popwindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored at the bottom of the window that holds v, spanning its full width.
        popwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 创建一个Uri
     *
     * @return 返回Uri
     */
    private Uri createImageUri() {
        // A null file gives a null URI, which the camera action reports with a toast instead of
        // launching.
        File file = createImageFile();
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * 创建一个照片文件
     *
     * @return 返回File
     */
    private File createImageFile() {
        File storageDir = null;
        try {
            storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
        } catch (Exception e) {
            e.printStackTrace();
        }
        File image = null;
        // The directory is reused if present or created; if neither works, image stays null and
        // fileName is left unchanged.
        if (storageDir.exists() || storageDir.mkdirs()) {
            // The file is named "IMG_" plus a yyyyMMdd_HHmmss timestamp plus ".jpg", while
            // fileName keeps only the timestamp and ".jpg".
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            image = new File(storageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            fileName = timeStamp + ".jpg";
        }
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 拍照返回
        if (4011 == requestCode && -1 == resultCode) {
            setPicture(capPhotoUri.getPath());
        }
        // 相册或文档返回
        if (4012 == requestCode && -1 == resultCode) {
            // The gallery returns a content URI, so the file path is looked up through the DATA
            // column of the media store.
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor != null) {
                // An empty cursor means no row for the picked image; the user is told and no slot
                // changes.
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    Toast.makeText(this, "图片获取失败", Toast.LENGTH_LONG).show();
                    return;
                }
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                // A gallery pick creates no file, so a fresh timestamp name is generated here for
                // setPicture to record.
                fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
                setPicture(picturePath);
            } else {
                Toast toast = Toast.makeText(this, "图片获取失败", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * 显示图片
     */
    private void setPicture(String picPath) {
        // Stores the path and name in the slot chosen by tag and shows a bitmap loaded to fit that
        // slot's view.
        if (tag == 0) {
            pic0Path = picPath;
            pic0Name = fileName;
            pic0Iv.setImageBitmap(BitmapUtils.loadBitmapForView(picPath, pic0Iv));
        } else if (tag == 1) {
            pic1Path = picPath;
            pic1Name = fileName;
            pic1Iv.setImageBitmap(BitmapUtils.loadBitmapForView(picPath, pic1Iv));
        } else if (tag == 2) {
            pic2Path = picPath;
            pic2Name = fileName;
            pic2Iv.setImageBitmap(BitmapUtils.loadBitmapForView(picPath, pic2Iv));
        }

    }

    /**
     * Runs on the submit thread, reducing each chosen photo before it is encoded.
     */
    private Bitmap compressImage(String picPath) {
        return BitmapUtils.compressToTargetSize(BitmapUtils
                .loadScaledBitmap(picPath, 200));
    }

    /**
     * 图片转成string
     */
    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Base64.DEFAULT inserts line breaks inside each string; images are separated from each
        // other only by the commas added in submit.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT); // 转换为字符串
    }

    @Override
    public void onResult(String result) {
        // Wraps the service result in a what=0 message so handleMessage processes it on the
        // handler's thread.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

}
