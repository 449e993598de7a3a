/*
 * Uses the same row layout as VerifyAddressAdapter but takes its data from string maps. Each map
 * gives the name under "name" and three selection strings under "nameSelectStr0" to
 * "nameSelectStr2", shown as building, unit and door number. The phone number is read from the
 * session, so it is the same on every row. Deleting is handed to VerifyInfoDeleteListener by
 * position, and the adapter does not change infoList itself.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;

import java.util.List;
import java.util.Map;

/**
 * @package: com.main.assistant.adapter
 * @Description:查看与验证适配器
 */

public class VerifyInfoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Map<String, String>> infoList;
    private VerifyInfoDeleteListener deleteListener;

    public VerifyInfoAdapter(Context context, List<Map<String, String>> infoList, VerifyInfoDeleteListener deleteListener) {
        this.context = context;
        this.infoList = infoList;
        this.inflater = LayoutInflater.from(context);
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the map, so callers needing the data must index
        // infoList.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // Row ids are always 0.
        return 0;
    }

    @Override
    public View getView(final int i, View paramView, ViewGroup paramViewGroup) {
        View view;
        VerifyInfoViewHolder holder;
        if (paramView == null) {
            view = inflater.inflate(R.layout.item_verify_info, null);
            holder = new VerifyInfoViewHolder();
            holder.phoneText = (TextView) view.findViewById(R.id.tv_verify_phone);
            holder.nameText = (TextView) view.findViewById(R.id.tv_verify_name);
            holder.firstText = (TextView) view.findViewById(R.id.tv_verify_frist);
            holder.secondText = (TextView) view.findViewById(R.id.tv_verify_sceond);
            holder.thirdText = (TextView) view.findViewById(R.id.tv_verify_thrid);
            holder.deleteText = (TextView) view.findViewById(R.id.tv_delete);

            view.setTag(holder);
        } else {
            view = paramView;
            holder = (VerifyInfoViewHolder) view.getTag();
        }
        // Read again on every bind; it does not depend on the row.
        String phone = SessionPrefs.getPhone(context);
        holder.phoneText.setText("电话："+phone);
        // A key missing from a map gives null, which string concatenation shows as the text "null"
        // after the label.
        holder.nameText.setText("姓名："+infoList.get(i).get("name"));
        holder.firstText.setText("楼号："+infoList.get(i).get("nameSelectStr0"));
        holder.secondText.setText("单元号："+infoList.get(i).get("nameSelectStr1"));
        holder.thirdText.setText("门牌号："+infoList.get(i).get("nameSelectStr2"));
        // Rebound on each call so a recycled row reports its new position i; with no listener the
        // tap is ignored.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if(deleteListener != null){
                    deleteListener.onDelete(i);
                }
            }
        });
        return view;
    }

    /**
     * An inner, non-static class, so each holder also keeps a reference to its adapter.
     */
    public class VerifyInfoViewHolder {
        public TextView phoneText, nameText, firstText, secondText, thirdText,deleteText;
    }

    public interface VerifyInfoDeleteListener{
        void onDelete(int pos);
    }
}
