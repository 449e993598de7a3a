/*
 * Shows fixed-charge entries with name, charge name, monthly price and a paid or unpaid state. The
 * state comes from comparing the entry's start date with today. Each bind parses the start date
 * with a pattern chosen by its length. It then compares year, month and day in turn: a start date
 * before today gives "未缴费" (unpaid), and today or later gives "已缴费" (paid). Rows are recycled
 * through a holder kept in the view tag.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.Fix;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FixAdapter extends BaseAdapter {

    private List<Fix.TableBean> items;
    private Context context;
    private String tag = "fixadapter";

    public FixAdapter(List<Fix.TableBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FixViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new FixViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_fix, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name_fix);
            viewHolder.projectView = (TextView) convertView.findViewById(R.id.tv_project_fix);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price_fix);
            viewHolder.stateView = (TextView) convertView.findViewById(R.id.tv_state_fix);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (FixViewHolder) convertView.getTag();
        }

        Fix.TableBean fix = items.get(position);
        viewHolder.nameView.setText(fix.getVname());
        viewHolder.projectView.setText(fix.getFixed_ChargesName());
        // Appends "/月" (per month) to the money value, e.g. 50 becomes "50/月".
        viewHolder.priceView.setText(fix.getFixed_ChargesMoney() + "/月");
        String stateNameStr = "";
        SimpleDateFormat sdf = null;
        // Values longer than 12 characters are taken to carry a time. A 19-character date-and-time
        // string uses the full pattern, and a 10-character date-only string uses the date pattern.
        if (fix.getStartDate().length() > 12) {
            sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        } else {
            sdf = new SimpleDateFormat("yyyy/MM/dd");
        }


        try {
            // A string that does not fit the pattern throws ParseException, leaving stateNameStr
            // empty so the state column shows blank.
            Date date = sdf.parse(fix.getStartDate());

            // Today's fields must be read before setTime overwrites this same Calendar with the
            // start date. In the other order, the start date would be compared with itself.
            Calendar calendar = Calendar.getInstance();//获取当前日期
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            calendar.setTime(date);

            int year2 = calendar.get(Calendar.YEAR);
            int month2 = calendar.get(Calendar.MONTH) + 1;
            int day2 = calendar.get(Calendar.DAY_OF_MONTH);

            // Compares year first, then month, then day. For example, with the same year and
            // month, today day 10 against start day 12 gives 10 < 12, so the entry is paid. Time
            // of day is ignored even when the pattern includes it.
            if (year > year2) {
                stateNameStr = "未缴费";
            } else if (year < year2) {
                stateNameStr = "已缴费";
            } else {
                if (month > month2) {
                    stateNameStr = "未缴费";
                } else if (month < month2) {
                    stateNameStr = "已缴费";
                } else {
                    if (day > day2) {
                        stateNameStr = "未缴费";
                    } else if (day < day2) {
                        stateNameStr = "已缴费";
                    } else {
                        // A start date equal to today counts as paid.
                        stateNameStr = "已缴费";
                    }
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        viewHolder.stateView.setText(stateNameStr);

        return convertView;
    }

    private static class FixViewHolder {
        private TextView nameView;
        private TextView projectView;
        private TextView priceView;
        private TextView stateView;

    }
}
