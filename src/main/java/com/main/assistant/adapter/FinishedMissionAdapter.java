package com.main.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.app.MyApplication;
import com.main.assistant.app.database.model.DataBaseCharacter;
import com.main.assistant.prefs.PushPrefs;
import com.main.assistant.ui.feng.entity.NotStart;
import com.main.assistant.ui.feng.layout.MissionDetailActivity;

import java.util.List;

/**
 * Lists missions and marks those with a stored unread push record. Tapping a row opens the detail
 * screen and clears that unread record.
 */
public class FinishedMissionAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<NotStart.DsBean> missions;

    private List<DataBaseCharacter> savedCharacters;

    private String tag = "FinishedAdapter";

    public FinishedMissionAdapter(Context context, List<NotStart.DsBean> missions) {
        this.context = context;
        this.missions = missions;
        inflater = LayoutInflater.from(context);
        //保存的未读消息
        savedCharacters = PushPrefs.getUnreadList(context);
    }

    @Override
    public int getCount() {
        return missions.size();
    }

    @Override
    public Object getItem(int position) {
        return missions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FinishedMissionViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new FinishedMissionViewHolder();
            convertView = inflater.inflate(R.layout.b_mission_finished_item, null);
            viewHolder.newMessageView = (TextView) convertView.findViewById(R.id.tv_newMessage_missionlist);
            viewHolder.qiangView = (ImageView) convertView.findViewById(R.id.iv_qiang_mymission);
            viewHolder.paiView = (ImageView) convertView.findViewById(R.id.iv_pai_mymission);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title_finished);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time_finished);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FinishedMissionViewHolder) convertView.getTag();
        }

        final NotStart.DsBean mission = missions.get(position);

        //任务类
        String type = mission.getDbtType();
        String type2 = mission.getType();
        final boolean isFound;
        //如果本地有一条都没删除的数据；
        if (savedCharacters != null && savedCharacters.size() != 0) {
            boolean found = false;
            for (int i = 0; i < savedCharacters.size(); i++) {

                if (savedCharacters.get(i).getTaskType().equals(type2)
                        && savedCharacters.get(i).getTypeid().equals(mission.getTypeid())) {
                    found = true;
                }
            }
            isFound = found;
        } else {
            isFound = false;
        }

        // The visibility is always set both ways, because a recycled row may still show the badge
        // from an earlier mission.
        if (isFound) {
            if (viewHolder.newMessageView.getVisibility() == View.GONE) {
                viewHolder.newMessageView.setVisibility(View.VISIBLE);
            }

        } else {

            if (viewHolder.newMessageView.getVisibility() == View.VISIBLE) {
                viewHolder.newMessageView.setVisibility(View.GONE);
            }
        }


        // dbtType "1" shows the pai icon and "2" the qiang icon. Other values keep whatever the
        // recycled row showed.
        if (type.equals("1")) {

            viewHolder.paiView.setVisibility(View.VISIBLE);
            viewHolder.qiangView.setVisibility(View.GONE);
        } else if (type.equals("2")) {

            viewHolder.paiView.setVisibility(View.GONE);
            viewHolder.qiangView.setVisibility(View.VISIBLE);
        }
        viewHolder.titleView.setText(missions.get(position).getTitle());
        viewHolder.timeView.setText(missions.get(position).getTime());

        final FinishedMissionViewHolder finalViewHolder = viewHolder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MissionDetailActivity.class);
                // "type" is always "6" for missions opened from this list.
                intent.putExtra("type", "6");
                intent.putExtra("typeid", mission.getTypeid());
                intent.putExtra("misstiontype", mission.getType());
                //mid
                intent.putExtra("mtid", mission.getId());
                context.startActivity(intent);
                //查看后，把new 图标隐藏
                finalViewHolder.newMessageView.setVisibility(View.GONE);
                //如果查看后，把这条消息从本地保存删除
                if (isFound) {
                    PushPrefs.removeUnreadItem(MyApplication.getInstance().getApplicationContext(), mission.getTypeid(), mission.getType());
                    PushPrefs.deleteRecordsByTypeAndTask(MyApplication.getInstance().getApplicationContext(), mission.getTypeid(), mission.getType());
                }
            }
        });
        return convertView;
    }


    public static class FinishedMissionViewHolder {
        TextView newMessageView;
        ImageView qiangView;
        ImageView paiView;
        TextView titleView;
        TextView timeView;
    }
}
