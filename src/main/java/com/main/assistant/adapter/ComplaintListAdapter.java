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
import com.main.assistant.ui.SQ_ComplaintDetail;
import com.main.assistant.ui.SQ_ComplaintRemark;

import java.util.List;
import java.util.Map;

/**
 * Lists complaint rows and shows a badge on rows whose "id" matches a pending record from
 * PushPrefs.
 */
public class ComplaintListAdapter extends BaseAdapter {

    private List<Map<String, String>> items;
    private Context context;
    private List<DataBaseCharacter> characters;
    private String state;

    public ComplaintListAdapter(List<Map<String, String>> items, Context context) {
        this.items = items;
        this.context = context;
        // The pending records are read once here, so the badges do not change until a new adapter
        // is built.
        characters = PushPrefs.getComplaintList(this.context);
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

    private static class ComplaintViewHolder {
        private TextView newMessageBadge;
        private TextView title;
        private TextView time;
        private TextView toRemark;
        private TextView remarked;
        private LinearLayout contentLayout;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ComplaintViewHolder holder;
        if (view == null) {
            holder = new ComplaintViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.sq_complaint_item, viewGroup, false);
            holder.newMessageBadge = (TextView) view.findViewById(R.id.tv_newMessage_complaintlist);
            holder.title = (TextView) view.findViewById(R.id.addComplaintHis_item_name);
            holder.time = (TextView) view.findViewById(R.id.addComplaintHIs_item_time);
            holder.toRemark = (TextView) view.findViewById(R.id.tv_toremark_addComplaintHisitem);
            holder.remarked = (TextView) view.findViewById(R.id.tv_remarked_addComplaintHisitem);
            holder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_content_addComplaintHisitem);
            view.setTag(holder);
        } else {
            holder = (ComplaintViewHolder) view.getTag();
        }
        // The null check covers only title, time and badge; the state lookup below still
        // dereferences rep.
        Map<String, String> rep = items.get(position);
        if (rep != null) {
            if (rep.get("title") != null) {
                holder.title.setText(rep.get("title"));
            }

            if (rep.get("time") != null) {
                holder.time.setText(rep.get("time"));
            }

            // When there are no records or no id, the badge keeps whatever visibility the recycled
            // view had.
            if ((characters != null) && (rep.get("id") != null)) {
                boolean has = false;
                // Compares against every record; any single match is enough to show the badge.
                for (int i = 0; i < characters.size(); i++) {
                    if (rep.get("id").equals(characters.get(i).getTypeid())) {
                        has = true;
                    }
                }
                if (has) {
                    holder.newMessageBadge.setVisibility(View.VISIBLE);
                }else{
                    holder.newMessageBadge.setVisibility(View.GONE);
                }
            }
        }

        // A row without "state" throws NullPointerException at the equals calls below.
        state = rep.get("state");
        // State "2" or "7" offers a remark action, "3" offers the remark detail, any other state
        // hides both.
        if (state.equals("2") || state.equals("7")) {
            holder.toRemark.setVisibility(View.VISIBLE);
            holder.remarked.setVisibility(View.GONE);
        } else if (state.equals("3")) {
            holder.toRemark.setVisibility(View.GONE);
            holder.remarked.setVisibility(View.VISIBLE);
        } else {
            holder.toRemark.setVisibility(View.GONE);
            holder.remarked.setVisibility(View.GONE);
        }

        // The listeners reuse this holder to hide the badge of the clicked row.
        final ComplaintViewHolder currentHolder = holder;
        holder.toRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SQ_ComplaintRemark.class);
                intent.putExtra("id", items.get(position).get("id"));
                intent.putExtra("state", items.get(position).get("state"));
                ((Activity) context).startActivityForResult(intent, 0);
                markAsRead(currentHolder, items.get(position).get("id"));
            }
        });
        holder.remarked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SQ_ComplaintDetail.class);
                intent.putExtra("id", items.get(position).get("id"));
                intent.putExtra("state", items.get(position).get("state"));
                context.startActivity(intent);
                markAsRead(currentHolder, items.get(position).get("id"));
            }
        });
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SQ_ComplaintDetail.class);
                intent.putExtra("id", items.get(position).get("id"));
                intent.putExtra("state", items.get(position).get("state"));
                context.startActivity(intent);
                markAsRead(currentHolder, items.get(position).get("id"));
            }
        });
        return view;
    }

    /**
     * Hides the badge and deletes the stored push records for the id, but only when the stored
     * list is not null.
     */
    private void markAsRead(final ComplaintViewHolder currentHolder, String id) {
        if (PushPrefs.getComplaintList(MyApplication.getInstance().getApplicationContext()) != null) {
            currentHolder.newMessageBadge.setVisibility(View.GONE);
            PushPrefs.removeComplaintItem(MyApplication.getInstance().getApplicationContext(), id);
            PushPrefs.deleteComplaintRecords(MyApplication.getInstance().getApplicationContext(), id);
        }
    }
}
