/*
 * Binds property rows from string maps into checkbox items. Each row's "select" entry holds "-1"
 * when unchecked or the row's own "id" when checked, and a checkbox click writes into that same
 * map, so the caller reads the choices from the list it passed in. The constructor loads
 * DataBaseCharacter records once, from manager.find with "owner" and the session id. getView then
 * uses them through isBoundElsewhere to show a red marker on rows whose sq_id appears among those
 * records. The sqId given to the constructor hides the checkbox area on its own row and is ignored
 * by the marker test.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.app.MyApplication;
import com.main.assistant.app.database.DBManager;
import com.main.assistant.app.database.model.DataBaseCharacter;
import com.main.assistant.prefs.SessionPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 置换，报修 物业选择列表
 */
public class ChangeListAdapter extends BaseAdapter {

    /**
     * Rows are shared with the caller and changed in place by the checkbox listener, so the
     * caller's list always reflects the current selection.
     */
    private ArrayList<Map<String, String>> items;
    /**
     * Read once in the constructor; records added to or removed from the database later are not
     * seen by this adapter.
     */
    private List<Object> characters;
    private Context context;
    /**
     * May be null; isBoundElsewhere then counts matches on every record.
     */
    private String sqId;

    public ChangeListAdapter(Context context, ArrayList<Map<String, String>> items, String sqId) {
        this.items = items;
        com.main.assistant.app.database.DBManager manager = DBManager.getManager(context);
        manager.initDB(context);
        this.characters = manager.find(new DataBaseCharacter(),
                "owner",
                new String[]{SessionPrefs.getId(MyApplication.getInstance().getApplicationContext())},
                null);
        for (int i = 0; i < characters.size(); i++) {
            DataBaseCharacter character = (DataBaseCharacter) characters.get(i);
        }
        this.context = context;
        this.sqId = sqId;
    }

    private static class ChangeViewHolder {
        private CheckBox checkBox;
        private TextView name;
        private LinearLayout checkLayout;
        private ImageView redPic;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ChangeViewHolder holder;
        // A recycled row already carries its holder in the view tag, so the view lookups run only
        // when a row is first inflated.
        if (view == null) {
            holder = new ChangeViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.sq_change_adapter_item, viewGroup, false);
            holder.checkBox = (CheckBox) view.findViewById(R.id.sq_change_item_ck);
            holder.name = (TextView) view.findViewById(R.id.sq_change_item_name);
            holder.checkLayout = (LinearLayout) view.findViewById(R.id.sq_change_item_ckLay);
            holder.redPic = (ImageView) view.findViewById(R.id.sq_change_item_redpic);
            view.setTag(holder);
        } else {
            holder = (ChangeViewHolder) view.getTag();
        }
        final Map<String, String> item = items.get(i);
        if (item != null) {
            // Every row map must contain "select", "isShow" and "sq_id"; a missing key makes
            // equals throw NullPointerException.
            if (item.get("select").equals("-1")) {
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setChecked(true);
            }
            String sq_id = item.get("sq_id");
            // When "isShow" is not "1", the checkbox area is hidden; otherwise it is hidden only
            // for the current sqId.
            if (item.get("isShow").equals("1")) {
                if (!sq_id.equals(sqId)) {
                    holder.checkLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.checkLayout.setVisibility(View.GONE);
                }
            } else {
                holder.checkLayout.setVisibility(View.GONE);
            }
            // The red marker flags rows whose sq_id belongs to a loaded record other than the
            // current sqId.
            if (isBoundElsewhere(sq_id)) {
                holder.redPic.setVisibility(View.VISIBLE);
            } else {
                holder.redPic.setVisibility(View.GONE);
            }
            holder.name.setText(item.get("vname"));
            // The listener is replaced on every bind, so a recycled checkbox writes into the map
            // of the row it now shows; checking a row with id "5" stores "5" under "select".
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((CheckBox) view).isChecked()) {
                        item.put("select", item.get("id"));
                    } else {
                        item.put("select", "-1");
                    }
                }
            });
        }
        return view;
    }

    /**
     * Returns true if any loaded record has this sq_id, skipping records whose sq_id equals the
     * adapter's sqId. For example, with sqId "A" and records "A" and "B", row "B" gives true and
     * row "A" gives false. With a null sqId, any match counts.
     */
    private boolean isBoundElsewhere(String sq_id) {
        boolean has = false;
            for (int i = 0; i < characters.size(); i++) {
            DataBaseCharacter character = (DataBaseCharacter) characters.get(i);
            if (sqId != null) {
                if (!sqId.equals(character.getSq_id())) {
                    if (sq_id.equals(character.getSq_id())) {
                        has = true;
                    }
                }
            } else {
                if (sq_id.equals(character.getSq_id())) {
                    has = true;
                }
            }
        }
        return has;
    }
}
