/*
 * Fills a grid or list of function entries, each with an icon, a name and an optional red dot.
 * getView inflates a row only when no recycled view is offered and keeps the three child views in
 * a holder tagged on the row. It then binds the entry at that position. The entry list is read
 * directly on every count and bind.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.B_main_self_function_bean;

import java.util.List;

public class FunctionAdapter extends BaseAdapter {
    private Context context;
    private List<B_main_self_function_bean> functions;

    public FunctionAdapter(Context context, List<B_main_self_function_bean> functions) {
        this.context = context;
        this.functions = functions;
    }

    @Override
    public int getCount() {
        return functions.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FunctionViewHolder holder = null;
        if (convertView == null) {
            holder = new FunctionViewHolder();
            // Passing the parent with attachToRoot false lets the row take its layout parameters
            // from the parent without being added to it here.
            convertView = LayoutInflater.from(context).inflate(R.layout.b_main_function_adapter_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.sq_main_item_pic);
            holder.title = (TextView) convertView.findViewById(R.id.sq_main_item_name);
            holder.redDot = (ImageView) convertView.findViewById(R.id.sq_main_item_red);

            convertView.setTag(holder);
        } else {
            holder = (FunctionViewHolder) convertView.getTag();
        }

        B_main_self_function_bean function = functions.get(position);

        // The value from getPic is used as a drawable resource id by setImageResource below.
        int pic = function.getPic();
        int isRed = function.getIsRed();

        //设置
        holder.icon.setImageResource(pic);
        holder.title.setText(function.getName());
        // Only the value 1 shows the dot. Every other value hides it with GONE so it takes no
        // space, which also clears a dot left on a recycled row.
        if (isRed == 1) {
            holder.redDot.setVisibility(View.VISIBLE);
        } else {
            holder.redDot.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the three child views, looked up once for each inflated row.
     */
    private static class FunctionViewHolder {
        private ImageView icon;
        private TextView title;
        private ImageView redDot;
    }
}
