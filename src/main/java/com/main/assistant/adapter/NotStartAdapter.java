/*
 * Shows missions that have not started as rows with a title, a time, one of two type icons and a
 * new-message marker. The unread list is read once from PushPrefs in the constructor and matched
 * against each mission by task type and type id to decide whether the marker shows. Tapping a row
 * opens MissionDetailActivity with the mission's identifiers. For a row with the marker, the tap
 * also removes its unread entry and records through PushPrefs.
 */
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

public class NotStartAdapter extends BaseAdapter {

	private String tag = "NotStartAdapter";

	private Context context;
	private List<NotStart.DsBean> missions;
	private LayoutInflater inflater;
	/**
	 * Loaded only in the constructor. Later changes in PushPrefs, including the removals done on
	 * click, are not seen in this list until a new adapter is built.
	 */
	private List<DataBaseCharacter> characters;

	public NotStartAdapter(Context context, List<NotStart.DsBean> missions) {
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

		final NotStartViewHolder holder;

		if (convertView == null) {
			holder = new NotStartViewHolder();
			convertView = inflater.inflate(R.layout.b_mission_notstart_item, null);

			holder.newMessage = (TextView) convertView.findViewById(R.id.tv_newMessage_missionlist);
			holder.qiangIcon = (ImageView) convertView.findViewById(R.id.iv_qiang_mymission);
			holder.paiIcon = (ImageView) convertView.findViewById(R.id.iv_pai_mymission);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title_nostart);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time_nostart);

			convertView.setTag(holder);

		} else {
			holder = (NotStartViewHolder) convertView.getTag();
		}

		final NotStart.DsBean mission = missions.get(position);
		final String dbtType = mission.getDbtType();
		final String state = mission.getState();
		final String type = mission.getType();

		boolean isNew = false;
		// A mission counts as new if any unread entry matches both its type and its type id. For
		// example, an entry with task type "2" and type id "15" marks a mission with type "2" and
		// type id "15", but not one with type "3" and type id "15".
		if (characters != null && characters.size() != 0) {
			for (int k = 0; k < characters.size(); k++) {
				if (characters.get(k).getTaskType().equals(type) && characters.get(k).getTypeid().equals(mission.getTypeid())) {
					isNew = true;
				}
			}
		}

		// Both branches set the visibility because a recycled row may still carry the previous
		// mission's marker.
		if (isNew) {

			holder.newMessage.setVisibility(View.VISIBLE);
		} else {
			holder.newMessage.setVisibility(View.GONE);
		}

		// A dbtType of "1" shows paiIcon and "2" shows qiangIcon. Any other value leaves both
		// icons as the recycled view last had them.
		if (dbtType.equals("1")) {
			holder.paiIcon.setVisibility(View.VISIBLE);
			holder.qiangIcon.setVisibility(View.GONE);
		} else if (dbtType.equals("2")) {
			holder.paiIcon.setVisibility(View.GONE);
			holder.qiangIcon.setVisibility(View.VISIBLE);
		}

		holder.title.setText(mission.getTitle());
		holder.time.setText(mission.getTime());

		// isNew is reassigned above, so it is copied to a final local that the anonymous click
		// listener can capture.
		final boolean isNewHere = isNew;
		final NotStartViewHolder holderCopy = holder;
		// The listener is replaced on every bind, so a recycled row opens the mission it now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(NotStartAdapter.this.context, MissionDetailActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("typeid", mission.getTypeid());
				intent.putExtra("misstiontype", mission.getType());
				intent.putExtra("mtid", mission.getId());
				// A state of "1" sends confirm "1" and a state of "4" sends confirm "0". Any other
				// state sends no confirm extra at all.
				if (state.equals("1")) {
					intent.putExtra("confirm", "1");
				} else if (state.equals("4")) {
					intent.putExtra("confirm", "0");
				}
				NotStartAdapter.this.context.startActivity(intent);

				// Hides the marker at once on the tapped row, without waiting for the list to be
				// rebound.
				holderCopy.newMessage.setVisibility(View.GONE);

				// 删除未读消息
				if (isNewHere) {
					// Both PushPrefs calls go through the application context and run only when
					// this row matched an unread entry at bind time.
					PushPrefs.removeUnreadItem(MyApplication.getInstance().getApplicationContext(), mission.getTypeid(), mission.getType());
					PushPrefs.deleteRecordsByTypeAndTask(MyApplication.getInstance().getApplicationContext(), mission.getTypeid(), mission.getType());
				}
			}
		});

		return convertView;

	}

	public static class NotStartViewHolder {
		TextView newMessage;
		ImageView qiangIcon, paiIcon;
		TextView title;
		TextView time;
	}

}
