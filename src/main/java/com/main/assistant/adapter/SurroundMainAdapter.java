/*
 * Shows a list of images whose drawable resource ids are given as strings under "mapPath", and
 * sizes each image's height from the screen width.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.main.assistant.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class SurroundMainAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> items;

    public SurroundMainAdapter(Context context, List<Map<String, String>> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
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
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.surround_main_item, parent, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.surround_main_item_pic);

            convertView.setTag(viewHolder);
        }

        Map<String, String> map = items.get(position);
        if (map != null) {
            //设置控件大小
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int padding = 14;
            // The height is a quarter of the display width minus 14 pixels, with the first halving
            // done in integer arithmetic. A width of 1080 gives 1066 / 2 = 533, then 266.5, which
            // DecimalFormat's default half-even rounding turns into 266.
            double diameter = (windowManager.getDefaultDisplay().getWidth() - padding) / 2 / 2.0;
            DecimalFormat decimalFormat = new DecimalFormat("0");
            String format = decimalFormat.format(diameter);
            int len = Integer.parseInt(format);

            // The width fills the parent, and the params are replaced on every bind with the
            // computed height.
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, len);
            viewHolder.imageView.setLayoutParams(layoutParams);

            //显示图片
            String mapPath = map.get("mapPath");
            // A null or blank path leaves whatever image a recycled view already showed, and a
            // non-numeric path throws from parseInt.
            if (mapPath != null && !mapPath.trim().isEmpty()) {
                // The parsed string is used directly as the resource id for setImageResource.
                int path = Integer.parseInt(mapPath);
                viewHolder.imageView.setImageResource(path);
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        private ImageView imageView;
    }
}
