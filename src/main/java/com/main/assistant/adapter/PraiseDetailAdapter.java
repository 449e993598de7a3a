/*
 * Lists praise entries with a photo, a name, a duty, a count and a praise toggle icon. Taps on the
 * toggle are reported through PraiseActionListener with the entry's praise_r_id, so any request
 * and refresh are left to the listener's owner. Taps on the photo or on the row container open
 * Sq_Praise_detail through openDetail. Photos are loaded by the shared Universal Image Loader
 * instance with the options built in the constructor.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.PraiseDetail;
import com.main.assistant.ui.Sq_Praise_detail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class PraiseDetailAdapter extends BaseAdapter {

    private Context context;
    private List<PraiseDetail.PraiseDetailBean> praiseDetails;
    private LayoutInflater inflater;
    /**
     * Called on every tap of a toggle icon, so it must not be null.
     */
    private PraiseActionListener listener;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public PraiseDetailAdapter(Context context, List<PraiseDetail.PraiseDetailBean> praiseDetails, PraiseActionListener listener) {
        this.context = context;
        this.praiseDetails = praiseDetails;
        this.inflater = LayoutInflater.from(this.context);
        this.listener = listener;

        // Images are cached on disk but not in memory, and default_face is shown both while
        // loading and on failure. IN_SAMPLE_INT scaling and RGB_565 decoding (2 bytes per pixel
        // instead of 4 for ARGB_8888) keep decoded bitmaps small.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.default_face)
                .showImageOnLoading(R.drawable.default_face).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();


        // Universal Image Loader's singleton must have been set up with ImageLoader.init before
        // displayImage is called in getView.
        imageLoader = ImageLoader.getInstance();

    }

    @Override
    public int getCount() {

        return praiseDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return praiseDetails.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PraiseDetailViewHolder holder;
        if (convertView == null) {

            // Inflating with a null root means the layout_ attributes on the item layout's root
            // view are not applied.
            convertView = inflater.inflate(R.layout.item_lv_praisedetail, null, false);
            holder = new PraiseDetailViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo_praisedetail);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name_praisedetail);
            holder.job = (TextView) convertView.findViewById(R.id.tv_job_praisedetail);
            holder.count = (TextView) convertView.findViewById(R.id.tv_prisecount_praisedetail);
            holder.praiseIcon = (ImageView) convertView.findViewById(R.id.iv_prise_praisedetail);
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_convertview);
            convertView.setTag(holder);

        } else {
            holder = (PraiseDetailViewHolder) convertView.getTag();
        }

        final PraiseDetail.PraiseDetailBean bean = praiseDetails.get(position);

        imageLoader.displayImage(bean.getPhoto(), holder.photo, displayOptions);
        holder.name.setText(bean.getName());
        holder.job.setText(bean.getDuty());
        holder.count.setText(bean.getCount());
        // An issign of "0" shows prise_nomal and any other value shows prise_press. The click
        // handler below branches on the same test, so the icon and the action it triggers always
        // agree.
        if (bean.getIssign().equals("0")) {
            holder.praiseIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.prise_nomal));
        } else {
            holder.praiseIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.prise_press));
        }

        holder.praiseIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // issign is read from the bean at click time. Nothing here changes it, so the icon
                // and the next action stay the same until the owner updates the bean and refreshes
                // the list.
                if (bean.getIssign().equals("0")) {
                    listener.onPraise(bean.getPraise_r_id());
                } else {
                    listener.onCancelPraise(bean.getPraise_r_id());
                }
            }
        });

        // The photo and the row container both open the same detail screen for this entry.
        holder.photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDetail(bean);
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDetail(bean);
            }
        });

        return convertView;
    }

    /**
     * Passes the entry's photo, name, duty, count and employ id as extras under the keys pic,
     * name, duty, count and employId.
     */
    private void openDetail(PraiseDetail.PraiseDetailBean bean) {
        Intent intent = new Intent(context, Sq_Praise_detail.class);
        intent.putExtra("pic", bean.getPhoto());
        intent.putExtra("name", bean.getName());
        intent.putExtra("duty", bean.getDuty());
        intent.putExtra("count", bean.getCount());
        intent.putExtra("employId", bean.getEmploy_id());
        context.startActivity(intent);
    }

    /**
     * Each callback receives the praise_r_id of the entry whose icon was tapped. onPraise is
     * called when issign is "0", and onCancelPraise is called otherwise.
     */
    public interface PraiseActionListener {
        void onPraise(String praiser_id);

        void onCancelPraise(String praiser_id);

    }

    public static class PraiseDetailViewHolder {
        ImageView photo;
        TextView name;
        TextView job;
        TextView count;
        ImageView praiseIcon;
        LinearLayout container;
    }
}
