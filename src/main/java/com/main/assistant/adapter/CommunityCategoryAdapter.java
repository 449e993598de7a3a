/*
 * Shows one text row per CategoryModule.TableBean, using the bean's type name as the row title.
 * Each row is inflated once and then reused, with the title view kept in a holder stored in the
 * row's tag.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.ui.feng.entity.CategoryModule;

import java.util.List;

/**
 * @describe: 发现社区风采  分类adapter
 */
public class CommunityCategoryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CategoryModule.TableBean> tableItems;

    /**
     * The caller's list is kept by reference rather than copied, so edits to it appear after
     * notifyDataSetChanged. It must not be null, because getCount calls size on it directly.
     */
    public CommunityCategoryAdapter(Context context, List<CategoryModule.TableBean> tableItems) {
        this.context = context;
        this.tableItems = tableItems;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.tableItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.tableItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Keeps the title view found in a new row, so a recycled row can skip findViewById.
     */
    public static class CommunityCategoryViewHolder {
        TextView titleView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommunityCategoryViewHolder holder;
        // Only a null convertView inflates a new row. A recycled row already carries the holder
        // that this branch set as its tag.
        if (convertView == null) {
            holder = new CommunityCategoryViewHolder();
            // Inflated with a null parent, so the layout_ params on the XML root are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.item_lv_shequfengcai, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_shequfengcai);
            convertView.setTag(holder);
        } else {
            holder = (CommunityCategoryViewHolder) convertView.getTag();
        }
        holder.titleView.setText(this.tableItems.get(position).getTypeName());
        return convertView;
    }
}
