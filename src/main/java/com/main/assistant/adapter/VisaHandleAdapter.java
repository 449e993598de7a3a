/*
 * Shows one image per drawable resource id passed in. Each id is wrapped in a VisaHandleItem,
 * built once in the constructor. Every bind resizes the image to full width and to a height
 * derived from the screen width, so recycled and new rows get the same size.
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
import java.util.ArrayList;
import java.util.List;

/**
 * @package: com.main.assistant.adapter
 * @Description:签证办理适配器
 */

public class VisaHandleAdapter extends BaseAdapter {
    private Context         context;
    private List<VisaHandleItem> items = new ArrayList<>();

    public VisaHandleAdapter(Context context, Integer[] imgArr) {
        this.context = context;
        // Copies each resource id into its own item in array order; a null element would fail when
        // unboxed to int.
        for (int i = 0; i < imgArr.length; i++) {
            VisaHandleItem item = new VisaHandleItem(imgArr[i]);
            items.add(item);
        }
    }

    @Override
    public int getCount() {
        // items is set when it is declared and is never reassigned, so the null branch is not
        // reached here.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        View                  itemView;
        VisaHandleViewHolder holder = null;
        itemView = view;// 如果view为空就把layout布局转换成view对象
        if (itemView == null) {
            holder = new VisaHandleViewHolder();
            // Inflating with the parent but attachToRoot false keeps the parent's layout params
            // without adding the view twice.
            itemView = LayoutInflater.from(context).inflate(
                    R.layout.activity_visa_handle_item, viewGroup, false);
            holder.imageView = (ImageView) itemView
                    .findViewById(R.id.iv_visa_handle_item);// 获取控件对象
            itemView.setTag(holder);// 把holder存到itemView中
        } else {
            holder = (VisaHandleViewHolder) itemView.getTag();
        }

        // 根据屏幕宽度给item设置高度
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Integer division runs first. For a 1080-pixel-wide display, 1080 - 14 = 1066, divided by
        // 2 gives 533, and divided by 2.0 gives 266.5.
        double width = (wm.getDefaultDisplay().getWidth() - 14) / 2 / 2.0;
        DecimalFormat df = new DecimalFormat("0");
        // DecimalFormat "0" rounds to a whole number in its default half-even mode, so 266.5
        // becomes "266", which is parsed back as the height.
        int newHeight = Integer.parseInt(df.format(width));
        // The params are set on every bind so reused views also get the height.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                newHeight);
        holder.imageView.setLayoutParams(param);

        // 把VisaHandleItem中的数据显示在界面
        VisaHandleItem item = items.get(pos);
        holder.imageView.setImageResource(item.getResId());
        return itemView;
    }

    /**
     * Holds one drawable resource id per row.
     */
    class VisaHandleItem {
        private int resId;

        public VisaHandleItem(int resId) {
            super();
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

    }

    private static class VisaHandleViewHolder {
        private ImageView imageView;
    }
}
