/*
 * Binds order maps to rows of the item_business_order layout, showing order number, amount, date
 * and a state label. Each map is read by fixed keys: "orderid", "amount", "riqi" and "state". The
 * raw state code is turned into display text by statusText. The caller owns the list and may
 * refresh it through notifyDataSetChanged.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;

import java.util.List;
import java.util.Map;

/**
 * 我的订单列表adapter：订单号、金额（"amount"）、日期和状态，行布局与商家订单列表相同。
 */
public class MyOrderAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> orders;

    public MyOrderAdapter(Context context, List<Map<String, String>> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyOrderViewHolder holder;
        if (convertView == null) {
            holder = new MyOrderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_business_order, parent, false);
            holder.orderNum = (TextView) convertView.findViewById(R.id.tv_business_order_num);
            holder.price = (TextView) convertView.findViewById(R.id.tv_business_order_price);
            holder.date = (TextView) convertView.findViewById(R.id.tv_business_order_date);
            holder.state = (TextView) convertView.findViewById(R.id.tv_business_order_state);
            convertView.setTag(holder);
        } else {
            holder = (MyOrderViewHolder) convertView.getTag();
        }
        Map<String, String> order = orders.get(position);
        // Map.get returns null for a missing key, which leaves the text view empty, so a server
        // reply lacking a key blanks that field instead of failing.
        holder.orderNum.setText(order.get("orderid"));
        // The amount is shown as the raw string, with no currency suffix or number formatting,
        // unlike the fee adapters.
        holder.price.setText(order.get("amount"));
        holder.date.setText(order.get("riqi"));
        // The state is translated at bind time, so the map keeps the server's code unchanged for
        // any other code that reads it.
        holder.state.setText(statusText(order.get("state")));
        return convertView;
    }

    /**
     * Maps state codes to fixed labels by exact string comparison: 0 to 5 cover the payment,
     * cancel and refund stages, and 7 means received. The literal is always on the left, so a null
     * code goes through every test without throwing.
     */
    private String statusText(String state) {
        if ("0".equals(state)) {
            return "未支付";
        } else if ("1".equals(state)) {
            return "已支付";
        } else if ("2".equals(state)) {
            return "取消成功";
        } else if ("3".equals(state)) {
            return "退款中";
        } else if ("4".equals(state)) {
            return "已退款";
        } else if ("5".equals(state)) {
            return "退款失败";
        } else if ("7".equals(state)) {
            return "已收货";
        }
        // Any code not listed, for example "6" or null, falls through to an empty string, so the
        // row shows no state at all instead of a wrong one.
        return "";
    }

    private static class MyOrderViewHolder {
        TextView orderNum;
        TextView price;
        TextView date;
        TextView state;
    }
}
