/*
 * Lets the user attach up to three photos, from the gallery or the camera, and a text note to a
 * mission, then posts them with the mission's identifiers to the add-detail web service. Photo
 * paths collect in photoPathList, which feeds the grid adapter. Tapping the trailing cell opens a
 * chooser dialog whose buttons start an external activity, and onActivityResult appends the
 * returned path. On submit, joinPhotoPaths encodes the paths into one comma-joined string and the
 * POST runs under a progress dialog. A positive reply sends a local broadcast, sets result code 1
 * and finishes the screen.
 */
package com.main.assistant.ui.feng.layout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import com.easemob.chate.activity.BaseActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.ImageAdapter;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.util.ToastUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.ui.view.MyGridView;
import com.main.assistant.ui.feng.entity.UpMissionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpMissionInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private ImageView backImage;
    private LinearLayout backLayout;

    private MyGridView photoGrid;
    private ImageAdapter photoAdapter;
    private EditText detailEdit;
    private Button startButton;
    private Button finishButton;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
     */
    private static int requestPickImage = 1;
    private static int requestCamera = 2;
    /**
     * Local file paths of the attached photos, in display order; handed to the grid adapter, and
     * each change here is followed by notifyDataSetChanged.
     */
    private List<String> photoPathList = new ArrayList<String>();
    private Dialog photoDialog;
    private View dialogView;
    private Button cameraButton;
    private Button selectButton;
    private Button cancelButton;

    private Uri cameraUri;
    private Uri pickedUri;
    /**
     * Path of the file the camera was asked to write; set by takePhoto before the capture starts
     * and read back when the camera result arrives.
     */
    private String cameraImagePath;
    private Dialog deleteDialog;
    /**
     * Mission state from the launching intent; it picks which button is shown and is sent
     * unchanged as the "state" parameter.
     */
    private String state;
    /**
     * Comma-joined encoded photos, rebuilt by joinPhotoPaths right before each upload.
     */
    private String photoPaths;

    private ProgressDialog progressDialog;

    /**
     * Mission passed in as the "upinfo" extra; supplies type, typeid, muserid, bid and mtid for
     * the request.
     */
    private UpMissionInfo missionInfo;

    private LocalBroadcastManager broadcastManager;

    /**
     * Endpoint built from the service file name and method name in UrlTools; every submission
     * posts here.
     */
    private String addDetailUrl = "http://www.task-service.example/webservice/" + UrlTools.FileName.MuserTask + ".asmx/" + UrlTools.InterfaceMuserTask.addDealDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_mission_upinfo);

        broadcastManager = LocalBroadcastManager.getInstance(this);

        Intent intent = getIntent();
        // The "state" extra is required, because initViews calls equals on it directly.
        state = intent.getStringExtra("state");
        missionInfo = (UpMissionInfo) getIntent().getExtras().get("upinfo");
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.topbar_title);
        backImage = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);

        photoGrid = (MyGridView) findViewById(R.id.gv_photo_upmissioninfo);
        detailEdit = (EditText) findViewById(R.id.et_detail_upmissioninfo);
        startButton = (Button) findViewById(R.id.btn_start_upmissioninfo);
        startButton.setOnClickListener(this);
        finishButton = (Button) findViewById(R.id.btn_finished_upmissioninfo);
        finishButton.setOnClickListener(this);
        // A transparent selector, so tapping a cell draws no highlight.
        photoGrid.setSelector(new ColorDrawable(0));
        photoAdapter = new ImageAdapter(this, photoPathList);
        photoAdapter.prepare();


        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the cell after the last photo is the "add photo" cell
                if (position == photoPathList.size()) {
                    showPhotoChooser();
                } else
                    confirmDeletePhoto(position);
            }
        });


        // State "1" shows only the start button and state "2" only the finish button; any other
        // value leaves both as the layout defines them.
        if (state.equals("1")) {
            startButton.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.GONE);
        }

        if (state.equals("2")) {
            startButton.setVisibility(View.GONE);
            finishButton.setVisibility(View.VISIBLE);
        }


        backLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleText.setText(getResources().getString(R.string.mission_up));
        backLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons run the same submission; the state sent is the one read at launch, not
            // anything tied to the button pressed.
            case R.id.btn_start_upmissioninfo:
                submitMission(state);
                break;
            case R.id.btn_finished_upmissioninfo:
                submitMission(state);
                break;
            case R.id.topbar_back_lay:
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Shows the progress dialog, serializes the photos and note, and posts them with the mission's
     * fields. The reply body is read as an integer: above zero counts as success, and anything
     * else shows the failure toast and keeps the screen open so the user can submit again.
     */
    private void submitMission(String state) {
        showProgress();
        joinPhotoPaths();
        String content = detailEdit.getText().toString();


        OkHttpUtils.post(addDetailUrl)
                .params("content", content)
                .params("photos", photoPaths)
                .params("type", missionInfo.getType())
                .params("typeid", missionInfo.getTypeid())
                .params("muserid", missionInfo.getMuserid())
                .params("state", state)
                .params("bid", missionInfo.getBid())
                .params("mtid", missionInfo.getMtid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (Integer.valueOf(s) > 0) {
                            // FinishedFragment registers a receiver for this action and reloads
                            // its list when it arrives.
                            Intent intent = new Intent("com.guozi.assistant_UPMISSIONSUCCESS");
                            broadcastManager.sendBroadcast(intent);
                            ToastUtils.postShort(getResources().getString(R.string.mission_up_success));
                            // Result code 1 tells the launching activity that the upload went
                            // through.
                            setResult(1);
                            finish();
                        } else
                            ToastUtils.postShort(getResources().getString(R.string.mission_up_fail));
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // onAfter runs after success or failure alike, so the progress dialog is
                        // closed on every outcome.
                        hideProgress();
                    }
                });

    }

    /**
     * Rebuilds photoPaths from photoPathList. For three photos where the second cannot be encoded,
     * the result is "A,C", with A and C the encoded first and third photos; an empty list gives an
     * empty string.
     */
    private void joinPhotoPaths() {
        if (photoPathList.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < photoPathList.size(); i++) {
                String photo = LoadingDialog.encodePhoto(photoPathList.get(i));
                // Unreadable photos (null) are skipped; a comma goes between the encoded photos.
                if (photo == null)
                    continue;
                if (builder.length() > 0)
                    builder.append(",");
                builder.append(photo);
            }
            photoPaths = builder.toString();
        } else
            photoPaths = "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestPickImage) {
            try {
                // Adds a gallery pick only while fewer than three photos are attached; with three
                // already present the pick is dropped and the chooser stays open.
                if (resultCode == RESULT_OK && photoPathList.size() < 3) {
                    String strs = String.valueOf(System.currentTimeMillis());
                    Uri imageUri = data.getData();
                    // Resolves the content URI to a file path through the media store's DATA
                    // column, because the list and the encoder work with paths.
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(imageUri, projection, null, null, null);
                    cursor.moveToFirst();
                    String pickedImagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                    cursor.close();
                    photoPathList.add(pickedImagePath);
                    photoAdapter.notifyDataSetChanged();
                    // The chooser is closed only after a photo was actually added.
                    if (photoDialog != null && photoDialog.isShowing())
                        photoDialog.dismiss();
                }

            } catch (Exception e) {
                // Any failure while resolving the pick is printed and the pick is dropped.
                e.printStackTrace();
            }

        } else if (requestCode == requestCamera) {
            // Camera shots are accepted only while fewer than three photos are attached, as for
            // gallery picks.
            if (resultCode == RESULT_OK && photoPathList.size() < 3) {
                photoPathList.add(cameraImagePath);
                photoAdapter.notifyDataSetChanged();
                if (photoDialog != null && photoDialog.isShowing())
                    photoDialog.dismiss();
            }
        }

    }

    /**
     * Builds a fresh chooser dialog on every call and stores it in photoDialog. onActivityResult
     * dismisses it once a photo is added, and the cancel button dismisses it directly.
     */
    private void showPhotoChooser() {
        dialogView = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        cameraButton = (Button) dialogView.findViewById(R.id.btn_camera);
        cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
        selectButton = (Button) dialogView.findViewById(R.id.btn_select);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });

        photoDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        photoDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = photoDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置显示位置
        wl.x = 0;
        wl.y = this.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        photoDialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散

        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.show();
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The result returns to onActivityResult under requestPickImage.
        startActivityForResult(intent, requestPickImage);


    }

    /**
     * Asks the camera app to save a JPEG in a "myphoto" folder, under the external cache when
     * external storage is mounted and the internal cache otherwise. The file is named after the
     * current time in milliseconds, as <cache>/myphoto/<millis>.jpg, and its path is kept in
     * cameraImagePath for onActivityResult.
     */
    private void takePhoto() {
        String state = Environment.getExternalStorageState();
        String dir = null;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            dir = getExternalCacheDir().getPath();
        } else if (!state.equals(Environment.MEDIA_MOUNTED)) {
            dir = getCacheDir().getPath();
        }
        String name = System.currentTimeMillis() + ".jpg";
        String fileName = dir + "/myphoto/" + name;
        File file = new File(dir, "myphoto");
        // mkdir creates only the last level, so the cache directory returned by the system must
        // already exist.
        if (!file.exists() && !file.isDirectory())
            file.mkdir();

        cameraUri = Uri.fromFile(new File(fileName));
        cameraImagePath = cameraUri.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to that file rather than return a
        // thumbnail, so the stored path is the one that gets attached.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, requestCamera);


    }

    /**
     * Asks before removing the photo at the tapped grid position. Confirming removes it from
     * photoPathList and refreshes the grid, and cancelling only closes the dialog.
     */
    private void confirmDeletePhoto(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("是否确认删除图片?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                photoPathList.remove(position);
                photoAdapter.notifyDataSetChanged();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog = builder.create();
        deleteDialog.show();
    }

    /**
     * Each call creates and shows a new dialog and replaces the field, so hideProgress closes the
     * most recent one.
     */
    public void showProgress() {

        progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.loaddata));

    }

    public void hideProgress() {

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

    }
}
