/*
 * Lists usage-guide links. Each row shows a link name and an icon loaded through Universal Image
 * Loader. The display options are built once in the constructor and shared by every row, and rows
 * reuse a holder stored in the tag.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.ui.feng.entity.ShiyongChaxun;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe: 发现-使用指南-使用查询 适配器
 */
public class UsageQueryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ShiyongChaxun.TableBean> items;

    /**
     * Set to the library singleton on each bind that has an icon, and read only there.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    /**
     * Shared by all rows so every icon load uses the same caching and placeholder settings.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    /**
     * The display options skip the memory cache, cache on disk, show default_image while loading
     * and on failure, decode with IN_SAMPLE_INT scaling, and use RGB_565, which takes 2 bytes per
     * pixel instead of 4 for ARGB_8888.
     */
    public UsageQueryAdapter(Context context, List<ShiyongChaxun.TableBean> items) {
        this.items = new ArrayList<>();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);

        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).showImageOnFail(R.drawable.default_image)
                .showImageOnLoading(R.drawable.default_image).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public static class UsageQueryViewHolder {
        TextView nameView;
        ImageView iconView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UsageQueryViewHolder holder;
        // A new row is inflated without a parent and gets its holder here. Recycled rows read the
        // holder from the tag.
        if (convertView == null) {
            holder = new UsageQueryViewHolder();
            convertView = inflater.inflate(R.layout.item_lv_shiyongchaxun, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name_shiyongchaxun);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_photo_shiyongchaxun);
            convertView.setTag(holder);
        } else {
            holder = (UsageQueryViewHolder) convertView.getTag();
        }
        // Indexes the caller's list directly, so the list must not be null.
        ShiyongChaxun.TableBean item = this.items.get(position);
        holder.nameView.setText(item.getLinkName());
        // 显示图片
        if (item.getLinkIcon() != null) {
            // Reached only for a non-null icon. A null icon leaves a recycled row showing the
            // previous item's image.
            imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            imageLoader.displayImage(item.getLinkIcon(), holder.iconView, displayOptions);
        }
        return convertView;
    }
}
