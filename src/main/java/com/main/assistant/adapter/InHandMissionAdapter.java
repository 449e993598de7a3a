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
 * 进行中的任务列表adapter，行布局与未开始任务相同；点开的任务以 type "5" 进入详情（可上传处理进度）。
 */
public class InHandMissionAdapter extends BaseAdapter {

	private Context context;
	private List<NotStart.DsBean> missions;
	private LayoutInflater inflater;
	private List<DataBaseCharacter> characters;

	public InHandMissionAdapter(Context context, List<NotStart.DsBean> missions) {
		this.context = context;
		this.missions = missions;
		this.inflater = LayoutInflater.from(this.context);
		characters = PushPrefs.getUnreadList(context);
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
		final InHandViewHolder holder;
		if (convertView == null) {
			holder = new InHandViewHolder();
			convertView = inflater.inflate(R.layout.b_mission_notstart_item, null);
			holder.newMessage = (TextView) convertView.findViewById(R.id.tv_newMessage_missionlist);
			holder.qiangIcon = (ImageView) convertView.findViewById(R.id.iv_qiang_mymission);
			holder.paiIcon = (ImageView) convertView.findViewById(R.id.iv_pai_mymission);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title_nostart);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time_nostart);
			convertView.setTag(holder);
		} else {
			holder = (InHandViewHolder) convertView.getTag();
		}

		final NotStart.DsBean mission = missions.get(position);

		boolean isNew = false;
		if (characters != null) {
			for (int k = 0; k < characters.size(); k++) {
				if (characters.get(k).getTaskType().equals(mission.getType()) && characters.get(k).getTypeid().equals(mission.getTypeid())) {
					isNew = true;
				}
			}
		}
		holder.newMessage.setVisibility(isNew ? View.VISIBLE : View.GONE);

		if (mission.getDbtType().equals("1")) {
			holder.paiIcon.setVisibility(View.VISIBLE);
			holder.qiangIcon.setVisibility(View.GONE);
		} else if (mission.getDbtType().equals("2")) {
			holder.paiIcon.setVisibility(View.GONE);
			holder.qiangIcon.setVisibility(View.VISIBLE);
		}

		holder.title.setText(mission.getTitle());
		holder.time.setText(mission.getTime());

		final boolean isNewHere = isNew;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MissionDetailActivity.class);
				intent.putExtra("type", "5");
				intent.putExtra("typeid", mission.getTypeid());
				intent.putExtra("misstiontype", mission.getType());
				intent.putExtra("mtid", mission.getId());
				context.startActivity(intent);

				holder.newMessage.setVisibility(View.GONE);
				if (isNewHere) {
					PushPrefs.removeUnreadItem(MyApplication.getInstance().getApplicationContext(), mission.getTypeid(), mission.getType());
					PushPrefs.deleteRecordsByTypeAndTask(MyApplication.getInstance().getApplicationContext(), mission.getTypeid(), mission.getType());
				}
			}
		});

		return convertView;
	}

	public static class InHandViewHolder {
		TextView newMessage;
		ImageView qiangIcon, paiIcon;
		TextView title;
		TextView time;
	}

}
