/*
 * Shows one row per NotStart.DsBean mission with its title and a grab button. Pressing the button
 * posts the merchant user id from SessionPrefs, the mission type and the mission id to the
 * grab-task web service, with a loading dialog shown until the call ends. A positive reply tells
 * the OnTaskGrabListener so the host can reload, and a toast reports success or failure. Tapping
 * anywhere else on the row opens MissionDetailActivity for that mission.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.main.assistant.R;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.ui.feng.entity.NotStart;
import com.main.assistant.ui.feng.layout.MissionDetailActivity;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 昨日未接任务
 */
public class YestodayMissionAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The empty list set here is always replaced by the one passed to the constructor, which the
     * caller keeps owning.
     */
    private List<NotStart.DsBean> missions = new ArrayList<>();

    /**
     * The endpoint is built from a base path plus the service file and method names kept in
     * UrlTools.
     */
    private final String grabTaskUrl = "http://www.app-server.example/webservice/" + UrlTools.FileName.MuserTask + ".asmx/"
            + UrlTools.InterfaceMuserTask.grabTask;

    private OnTaskGrabListener grabListener;

    public static final String TAG = "YestodayMissionAdapter";

    public YestodayMissionAdapter(Context context, List<NotStart.DsBean> missions, OnTaskGrabListener grabListener) {
        this.context = context;
        this.missions = missions;
        // The inflater is created once from the context so getView does not look it up on every
        // bind.
        inflater = LayoutInflater.from(context);
        this.grabListener = grabListener;
    }

    @Override
    public int getCount() {
        return missions.size();
    }

    @Override
    public Object getItem(int i) {
        return missions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View paramView, ViewGroup paramViewGroup) {
        View view;
        YestodayMissionViewHolder holder;
        if (paramView == null) {
            holder = new YestodayMissionViewHolder();
            // Inflating with a null parent discards the root layout parameters from the XML, so
            // the row's root width and height settings in that layout are not applied.
            view = inflater.inflate(R.layout.b_mission_todaymission_item, null);
            holder.titleText = (TextView) view.findViewById(R.id.tv_title_todaymission);
            holder.grabButton = (Button) view.findViewById(R.id.btn_qiangdan);

            view.setTag(holder);
        } else {
            view = paramView;
            holder = (YestodayMissionViewHolder) view.getTag();
        }

        holder.titleText.setText(missions.get(i).getTitle());
        // Both listeners are replaced on every bind, so a recycled row acts on its current
        // position instead of the mission it showed earlier.
        holder.grabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before the request goes out and is closed in onAfter, which
                // the library calls after both success and error, so it never stays open after a
                // failed call.
                LoadingDialog.show(context);

                PostRequest request = OkHttpUtils.post(grabTaskUrl)
                        .params("muserid", SessionPrefs.getMarchantsUserId(context), new boolean[0])
                        .params("type", missions.get(i).getType(), new boolean[0])
                        .params("typeid", missions.get(i).getId(), new boolean[0]);
                // The request runs asynchronously, so onClick returns at once and the result
                // arrives later through the callbacks below.
                request.execute(new StringCallback() {
                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        // Calling super first keeps the library's default onAfter handling before
                        // the dialog is closed.
                        super.onAfter(s, e);
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The reply body is read as an integer: any value above 0 means the grab
                        // succeeded, so "1" notifies the listener and "0" shows the failure toast.
                        if (Integer.valueOf(s) > 0) {
                            // The listener is told before the toast, so the host can refresh its
                            // lists, for example to drop the grabbed mission.
                            grabListener.onTaskGrabbed();
                            ToastUtils.postShort(context.getResources().getString(R.string.qiangdan_successed));
                        } else {
                            ToastUtils.postShort(context.getResources().getString(R.string.qiangdan_failed));
                        }

                    }
                });

            }
        });

        // Clicking the row, but not the grab button, which handles its own clicks, opens the
        // detail screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, MissionDetailActivity.class);
                // The detail screen gets the mission type, the mission id and a fixed "type" extra
                // of "0", the value this list always sends.
                it.putExtra("misstiontype",missions.get(i).getType());
                it.putExtra("typeid",missions.get(i).getId());
                it.putExtra("type","0");
                context.startActivity(it);
            }
        });


        return view;
    }

    public static class YestodayMissionViewHolder {
        TextView titleText;
        Button grabButton;
    }

    /**
     * Implemented by the host screen, which is called only after a grab the server confirms, so it
     * can reload its mission data.
     */
    public interface OnTaskGrabListener {
        void onTaskGrabbed();
    }
}
