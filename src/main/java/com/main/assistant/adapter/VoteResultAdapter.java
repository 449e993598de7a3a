/*
 * Shows vote results, one row per vote. Each row has the vote name and a nested CustomListView
 * listing the vote's options. Each option shows its share of the vote's total as a percentage,
 * followed by the option name. The option strings are rebuilt and a new StringListAdapter is set
 * on every bind, so a recycled row never shows another vote's options.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListenerTag;
import com.custom.vg.list.OnItemLongClickListenerTag;
import com.main.assistant.R;
import com.main.assistant.data.model.VoteResultBigBean;
import com.main.assistant.data.model.VoteResultSmallBean;
import com.main.assistant.adapter.StringListAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @package: com.main.assistant.adapter
 * @Description:投票结果适配器
 */

public class VoteResultAdapter extends BaseAdapter {
    private Context context;
    private List<VoteResultBigBean> voteResults;

    public VoteResultAdapter(Context context, List<VoteResultBigBean> voteResults) {
        this.context = context;
        this.voteResults = voteResults;
    }

    @Override
    public int getCount() {
        return voteResults.size();
    }

    @Override
    public Object getItem(int i) {
        // Always null; callers read voteResults directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        View itemView;
        if (view == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.vote_result_item, viewGroup, false);
            VoteResultViewHolder holder = new VoteResultViewHolder();
            holder.nameText = (TextView) itemView.findViewById(R.id.vote_result_item_name);
            holder.optionsList = (CustomListView) itemView.findViewById(R.id.vote_result_item_button);
            itemView.setTag(holder);
        } else {
            itemView = view;
        }
        // Read from the tag for both paths, since it was tagged when the row was inflated.
        VoteResultViewHolder holder = (VoteResultViewHolder) itemView.getTag();
        VoteResultBigBean bigBean = voteResults.get(pos);
        holder.nameText.setText(bigBean.getVote_name());
        List<VoteResultSmallBean> temp = bigBean.getListBean();
        int total = bigBean.getTotal();//总数
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i <temp.size(); i++) {
            int count = temp.get(i).getCount();
            // Each share is given with two decimals: 1 vote out of a total of 3 gives 33.333...,
            // formatted as "33.33", and the line reads "33.33%-" plus the option name. A total of
            // 0 or less skips the division and shows "0".
            DecimalFormat df = new DecimalFormat("0.00");
            String percent;
            if(total>0) percent = df.format(count * 100.0 / total);
            else percent = "0";
            String string = percent + "%-" + temp.get(i).getItem_name();
            list.add(string);
        }
        StringListAdapter stringAdapter = new StringListAdapter(context, list);
        // Zero divider sizes make the option entries sit directly against each other.
        holder.optionsList.setDividerHeight(0);
        holder.optionsList.setDividerWidth(0);
        holder.optionsList.setAdapter(stringAdapter);
        // Item clicks do nothing, and the long-click handler returns false, so it does not consume
        // the event.
        holder.optionsList.setOnItemClickListener(new OnItemClickListenerTag() {

            @Override
            public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
                                    int paramInt, long paramLong) {
            }
        });
        holder.optionsList.setOnItemLongClickListener(new OnItemLongClickListenerTag() {
            @Override
            public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView,
                                       int paramInt, long paramLong) {
                return false;
            }
        });
        return itemView;
    }

    private static class VoteResultViewHolder {
        private TextView nameText;
        private CustomListView optionsList;
    }
}
