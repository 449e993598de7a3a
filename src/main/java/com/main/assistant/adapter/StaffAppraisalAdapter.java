/*
 * Lists staff from StaffAppraisalBean items, showing name, employee number, praise count, a photo
 * loaded through Universal Image Loader and a praise icon. The icon reflects "isPraise", and a tap
 * on it asks the PraiseListener to praise or cancel by the bean's id without changing the row
 * itself. Tapping elsewhere on the row opens StaffAppraisalDetailActivity with that staff member's
 * fields as extras.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.StaffAppraisal;
import com.main.assistant.ui.StaffAppraisalDetailActivity;

import java.util.List;

public class StaffAppraisalAdapter extends BaseAdapter {
    private List<StaffAppraisal.StaffAppraisalBean> staffList;
    private LayoutInflater inflater;
    private Context context;
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    /**
     * May be null, in which case icon taps do nothing.
     */
    private PraiseListener listener;//点赞接口

    public StaffAppraisalAdapter(Context context, List<StaffAppraisal.StaffAppraisalBean> list, PraiseListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        staffList = list;
        this.listener = listener;
        // Photos are cached on disk but not in memory and decoded at a power-of-two sample size in
        // RGB_565 (two bytes per pixel). default_face stands in while a photo loads and when it
        // fails.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.default_face)
                .showImageOnLoading(R.drawable.default_face)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return staffList.size();
    }

    @Override
    public Object getItem(int position) {
        return staffList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the layout's root layout parameters are not applied.
            convertView = inflater.inflate(R.layout.item_lv_staffapp, null);

            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name_item_staffapp);
            viewHolder.numView = (TextView) convertView.findViewById(R.id.tv_num_item_staffapp);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_prisecount_item_staffapp);
            viewHolder.photoView = (ImageView) convertView.findViewById(R.id.iv_photo_item_staffapp);
            viewHolder.praiseView = (ImageView) convertView.findViewById(R.id.iv_prise_item_staffapp);

            convertView.setTag(viewHolder);
        }
        final StaffAppraisal.StaffAppraisalBean bean = staffList.get(position);
        viewHolder.nameView.setText(bean.getName());
        viewHolder.numView.setText(bean.getEmploy_no());
        viewHolder.countView.setText(bean.getPraiseCount());

        //服务员头像
        imageLoader.displayImage(bean.getPhoto(), viewHolder.photoView, displayOptions);

        // An "isPraise" of "0" shows the normal icon and a positive number shows the pressed one.
        // A negative value leaves the icon a recycled view already had, and a non-numeric value
        // throws from Integer.valueOf.
        if (bean.getIsPraise().equals("0")) {
            viewHolder.praiseView.setImageDrawable(context.getResources().getDrawable(R.drawable.prise_nomal));
        } else {
            if (Integer.valueOf(bean.getIsPraise()) > 0)
                viewHolder.praiseView.setImageDrawable(context.getResources().getDrawable(R.drawable.prise_press));
        }

        viewHolder.praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same rule as the icon: "0" requests a praise, a positive value a
                // cancel, and other values do nothing. The icon only changes once the list is
                // rebound with new data.
                if (bean.getIsPraise().equals("0")) {
                    if (listener != null) listener.onPraise(bean.getId());
                } else {
                    if (Integer.valueOf(bean.getIsPraise()) > 0) {
                        if (listener != null) listener.onCancelPraise(bean.getId());
                    }
                }
            }
        });

        //整条列表项的点击动作
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StaffAppraisalDetailActivity.class);
                // The extras are read from staffList at click time using the captured position,
                // under the keys id, pic, name, num and count.
                intent.putExtra("id", staffList.get(position).getId());
                intent.putExtra("pic", staffList.get(position).getPhoto());
                intent.putExtra("name", staffList.get(position).getName());
                intent.putExtra("num", staffList.get(position).getEmploy_no());
                intent.putExtra("count", staffList.get(position).getPraiseCount());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public interface PraiseListener {
        void onPraise(String praisedId);

        void onCancelPraise(String praisedId);
    }

    /**
     * Stored in each row view's tag so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        TextView nameView;
        TextView numView;
        TextView countView;
        ImageView photoView;
        ImageView praiseView;
    }
}
