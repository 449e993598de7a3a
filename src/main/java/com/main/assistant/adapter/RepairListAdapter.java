/*
 * Lists repair orders from string maps. Each row shows a title, a time, an unread badge and at
 * most one action label, chosen by "state". Unread entries come from PushPrefs.getRepairList, read
 * once at construction; a row shows the badge when its "id" equals some entry's typeid. Tapping
 * the remark label, the remarked label or the content opens a repair screen with "id" and "state"
 * extras, then markAsRead hides the badge and removes that id from PushPrefs. The remark screen is
 * started for a result, so the context must be an Activity.
 */
package com.main.assistant.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.app.MyApplication;
import com.main.assistant.app.database.model.DataBaseCharacter;
import com.main.assistant.prefs.PushPrefs;
import com.main.assistant.ui.SQ_RepairDetail;
import com.main.assistant.ui.feng.layout.SQ_RepairRemark;

import java.util.List;
import java.util.Map;

public class RepairListAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> items;
    /**
     * Read once; markAsRead changes PushPrefs but not this list.
     */
    private List<DataBaseCharacter> characters;
    /**
     * Overwritten on each bind and holds only the last bound row's state; the click listeners read
     * state from items instead.
     */
    private String state;

    public RepairListAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
        this.characters = PushPrefs.getRepairList(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        RepairViewHolder holder;
        if (view == null) {
            holder = new RepairViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.sq_repair_item, viewGroup, false);
            holder.newMessageBadge = (TextView) view.findViewById(R.id.tv_newMessage_repairlist);
            holder.title = (TextView) view.findViewById(R.id.repair_item_title);
            holder.time = (TextView) view.findViewById(R.id.repair_item_time);
            holder.toRemark = (TextView) view.findViewById(R.id.tv_toremark_repairitem);
            holder.remarked = (TextView) view.findViewById(R.id.tv_remarked_repairitem);
            holder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_content_repairitem);
            holder.seeDetail=(TextView) view.findViewById(R.id.tv_seedetail_repairitem);
            view.setTag(holder);
        } else {
            holder = (RepairViewHolder) view.getTag();
        }
        final Map<String, String> rep = items.get(position);
        // Every row map must contain "state", or the equals calls below throw
        // NullPointerException.
        state = rep.get("state");
            // When the list or the row id is null, the badge visibility is left as it was on the
            // recycled view.
            if ((characters != null) && (rep.get("id") != null)) {
                boolean has = false;
                for (int i = 0; i < characters.size(); i++) {
                    if (rep.get("id").equals(characters.get(i).getTypeid())) {
                        has = true;
                    }
                }
                if (has) {
                    holder.newMessageBadge.setVisibility(View.VISIBLE);
                }else {
                    holder.newMessageBadge.setVisibility(View.GONE);
                }
            }

        // States "2" and "7" show only the remark label, "3" shows only the remarked label, "1002"
        // shows only the detail label, and any other state hides all three.
        if (state.equals("2") || state.equals("7")) {
            holder.toRemark.setVisibility(View.VISIBLE);
            holder.remarked.setVisibility(View.GONE);
            holder.seeDetail.setVisibility(View.GONE);
        } else if (state.equals("3")) {
            holder.toRemark.setVisibility(View.GONE);
            holder.seeDetail.setVisibility(View.GONE);
            holder.remarked.setVisibility(View.VISIBLE);
        } else if (state.equals("1002")) {
            holder.seeDetail.setVisibility(View.VISIBLE);
            holder.toRemark.setVisibility(View.GONE);
            holder.remarked.setVisibility(View.GONE);
        } else {
            holder.toRemark.setVisibility(View.GONE);
            holder.remarked.setVisibility(View.GONE);
            holder.seeDetail.setVisibility(View.GONE);
        }

        if (rep != null) {
            holder.title.setText(rep.get("title"));
            holder.time.setText(rep.get("time"));
        }
        // The listeners hold this holder so that markAsRead hides the badge on the row they were
        // bound with.
        final RepairViewHolder currentHolder = holder;

        // Each listener looks up items.get(position) when clicked, not when bound, so it sends the
        // values held at that position at click time.
        holder.toRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SQ_RepairRemark.class);
                intent.putExtra("id", items.get(position).get("id"));
                intent.putExtra("state", items.get(position).get("state"));
                ((Activity) context).startActivityForResult(intent, 0);
                markAsRead(currentHolder, items.get(position).get("id"));
            }
        });
        holder.remarked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SQ_RepairDetail.class);
                intent.putExtra("id", items.get(position).get("id"));
                intent.putExtra("state", items.get(position).get("state"));
                context.startActivity(intent);
                markAsRead(currentHolder, items.get(position).get("id"));
            }
        });
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SQ_RepairDetail.class);
                intent.putExtra("id", items.get(position).get("id"));
                intent.putExtra("state", items.get(position).get("state"));
                context.startActivity(intent);
                markAsRead(currentHolder, items.get(position).get("id"));
            }
        });
        return view;
    }

    /**
     * Hides the badge at once. Then, only while PushPrefs still returns a repair list, it removes
     * the item for this id and deletes its records.
     */
    private void markAsRead(RepairViewHolder currentHolder, String id) {
        currentHolder.newMessageBadge.setVisibility(View.GONE);
        if (PushPrefs.getRepairList(MyApplication.getInstance().getApplicationContext()) != null){
                PushPrefs.removeRepairItem(MyApplication.getInstance().getApplicationContext(), id);
                PushPrefs.deleteRepairRecords(MyApplication.getInstance().getApplicationContext(), id);
        }
    }

    /**
     * Caches the row's child views; contentLayout is the tap target that opens the detail screen.
     */
    private static class RepairViewHolder {
        private TextView newMessageBadge;
        private TextView title;
        private TextView time;
        private TextView toRemark;
        private TextView remarked;
        private TextView seeDetail;
        private LinearLayout contentLayout;
    }
}
