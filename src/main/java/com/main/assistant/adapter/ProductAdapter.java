/*
 * Shows products with a picture, a name and a price, capped at a given number of rows. getCount
 * limits how many positions the list asks for. getView binds the product map at each position and
 * hands its image URL to an ImageControl that is set on the picture view.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.image.ImageControl;
import com.main.assistant.ui.view.YImageView;

import java.util.List;
import java.util.Map;

public class ProductAdapter extends BaseAdapter {
    //上下文环境
    private Context context;
    //数据源
    private List<Map<String, String>> products;

    /**
     * Upper bound on the rows shown; products past this count are not displayed.
     */
    private int maxCount;

    public ProductAdapter(Context context, List<Map<String, String>> products,int maxCount) {
        this.context = context;
        this.products = products;
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        // Returns the smaller of the list size and maxCount. For example, 8 products with maxCount
        // 6 show 6 rows, while 3 products show 3.
        return products.size() >= maxCount ? maxCount : products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ProductViewHolder holder = null;
        if (convertView == null) {
            holder = new ProductViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.b_detail_product_item, null);
            holder.picture = (YImageView) convertView.findViewById(R.id.b_detail_pro_pic);
            holder.name = (TextView) convertView.findViewById(R.id.b_detail_pro_name);
            holder.price = (TextView) convertView.findViewById(R.id.b_detail_pro_price);

            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        // The map must have an "img" value, since toString is called on it.
        imageUrl = products.get(position).get("img").toString();
        ImageControl imageControl = new ImageControl(holder.picture, imageUrl);
        holder.picture.setImageControler(imageControl);

        holder.name.setText(products.get(position).get("name"));
        holder.price.setText(products.get(position).get("price"));

        return convertView;
    }

    /**
     * Overwritten on each bind and read only just after it is set in getView.
     */
    private String imageUrl;

    /**
     * 内部类优化ListView
     */
    private static class ProductViewHolder {
        private YImageView picture;
        private TextView name;
        private TextView price;
    }
}
