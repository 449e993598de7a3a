/*
 * Shows service guide categories as single text rows, one per category, using each category's type
 * name. The inflater is created once in the constructor. Each row's text view is cached in a
 * holder tagged on the view, so recycled rows skip the lookup.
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

import java.util.ArrayList;
import java.util.List;

public class  ServiceGuideAdapter extends BaseAdapter{

    private Context context;
    private List<CategoryModule.TableBean> items = new ArrayList<>();
    private LayoutInflater inflater;

    public ServiceGuideAdapter(Context context,List<CategoryModule.TableBean> items ) {
        this.context = context;
        this.items=items;
        inflater=LayoutInflater.from(context);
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
        ServiceGuideViewHolder holder=null;
        if(convertView==null){
            holder=new ServiceGuideViewHolder();
            // Inflated with a null root, so the layout parameters declared on the row's root
            // element are not applied.
            convertView=inflater.inflate(R.layout.item_lv_banshizhinan,null);
            holder.title=(TextView)convertView.findViewById(R.id.tv_title_banshizhinan);

            convertView.setTag(holder);
        }else {
            holder=(ServiceGuideViewHolder)convertView.getTag();
        }

        // The value from getTypeName is the only one the row shows.
        holder.title.setText(items.get(position).getTypeName());

        return convertView;
    }

    public static class ServiceGuideViewHolder{

      TextView  title;
    }

}
