/*
 * Shows orders held as string maps, one row each with an order number, price, date and status
 * label. getView reads the "orderid", "price", "riqi" and "state" keys and turns the numeric state
 * into a Chinese label through statusText.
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

public class OrderListAdapter extends BaseAdapter {
    private List<Map<String, String>> orders;
    private LayoutInflater inflater;
    private Context context;

    public OrderListAdapter(Context context, List<Map<String, String>> orders) {
        this.context = context;
        this.orders = orders;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Ids are the row positions.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OrderViewHolder holder;
        if (view == null) {
            holder = new OrderViewHolder();
            // Inflated with a null root, so no parent supplies layout parameters for the row.
            view = inflater.inflate(R.layout.item_business_order, null);
            holder.orderNum = (TextView) view.findViewById(R.id.tv_business_order_num);
            holder.price = (TextView) view.findViewById(R.id.tv_business_order_price);
            holder.date = (TextView) view.findViewById(R.id.tv_business_order_date);
            holder.state = (TextView) view.findViewById(R.id.tv_business_order_state);
            view.setTag(holder);
        } else {
            holder = (OrderViewHolder) view.getTag();
        }
        holder.orderNum.setText(orders.get(i).get("orderid"));
        holder.price.setText(orders.get(i).get("price"));
        holder.date.setText(orders.get(i).get("riqi"));
        // Integer.parseInt throws NumberFormatException when "state" is missing or is not a
        // decimal integer, so each order map needs a numeric state.
        int state = Integer.parseInt(orders.get(i).get("state"));
        holder.state.setText(statusText(state));
        return view;
    }

    /**
     * 得到罗列条目显示的内容
     */
    private String statusText(int status) {
        // A code outside 0–6 matches no case and returns the empty string. For example, a state of
        // "7" gives "" and the state view shows nothing.
        String result = "";
        // Codes 0 to 6 mean unpaid, paid, cancelled, refunding, refunded, redeemed and refund
        // failed, in that order.
        switch (status) {
            case 0:
                result = "未支付";
                break;
            case 1:
                result = "已支付";
                break;
            case 2:
                result = "取消成功";
                break;
            case 3:
                result = "退款中";
                break;
            case 4:
                result = "已退款";
                break;
            case 5:
                result = "已兑换";
                break;
            case 6:
                result = "退款失败";
                break;
        }
        return result;
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its enclosing adapter.
     */
    private class OrderViewHolder {
        public TextView orderNum;
        public TextView price;
        public TextView date;
        public TextView state;
    }
}
