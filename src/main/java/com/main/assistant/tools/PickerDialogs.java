/*
 * Returns pickerview builders with the app's styling already set: white backgrounds, black title
 * and centre text, and divider and button colours read from resources through the given context.
 * The caller still supplies data or further options and then calls build() and show(), and the
 * listener passed in here receives the selection. The two option pickers differ only in their
 * title and in whether labels appear on the centre row alone. The date picker limits choices to a
 * range that ends today.
 */
package com.main.assistant.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.main.assistant.R;

import java.util.Calendar;

/**
 * 使用方法：
 * private void showPickerView(String str) {
 * builder = PickerDialogs.createOptionsPicker(this, str, new OptionsPickerView.OnOptionsSelectListener() {
 *
 * @Override public void onOptionsSelect(int options1, int option2, int options3, View v) {
 * //返回的分别是三个级别的选中位置
 * String tx = list1.get(options1) + "-" + list2.get(option2);
 * tx_ok.setText(tx);
 * }
 * });
 * // /注意list1为第一级，list2为第二级，list3为第三级
 * builder.setPicker(list1, list2).build().show();
 * <p/>
 * }
 */
public class PickerDialogs {

    /**
     * 创建一个城市选择器
     *
     * @param context
     * @param listener
     * @return
     */
    public static OptionsPickerView.Builder createCityPicker(final Context context, OptionsPickerView.OnOptionsSelectListener listener) {
        // Fixed title; setSelectOptions(0, 1) preselects the first entry in the first column and
        // the second in the second, and isCenterLabel(false) puts labels on every row.
        return new OptionsPickerView.Builder(context, listener)
                .setTitleText("城市选择")
                .setContentTextSize(20)
                .setDividerColor(context.getResources().getColor(R.color.list_divider))
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(context.getResources().getColor(R.color.black))
                .setSubmitColor(context.getResources().getColor(R.color.list_divider))
                .setTextColorCenter(Color.BLACK)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x66000000);
    }

    /**
     * 创建一个选项选择器
     *
     * @param context
     * @param title
     * @param listener
     * @return
     */
    public static OptionsPickerView.Builder createOptionsPicker(final Context context, String title, OptionsPickerView.OnOptionsSelectListener listener) {
        // Same styling and preselection as createCityPicker, but with the caller's title and
        // labels shown only on the selected centre row.
        return new OptionsPickerView.Builder(context, listener)
                .setTitleText(title)
                .setContentTextSize(20)
                .setDividerColor(context.getResources().getColor(R.color.list_divider))
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(context.getResources().getColor(R.color.black))
                .setSubmitColor(context.getResources().getColor(R.color.list_divider))
                .setTextColorCenter(Color.BLACK)
                .isCenterLabel(true)
                .setLabels("", "", "")
                .setBackgroundId(0x66000000);
    }

    /**
     * 创建一个时间选择器
     *
     * @param context
     * @param listener
     * @return
     */
    public static TimePickerView.Builder createDatePicker(final Context context, TimePickerView.OnTimeSelectListener listener) {
        //控制时间范围
        Calendar earlestDate = Calendar.getInstance();
        earlestDate.set(1990, 12, 31);
        Calendar latestDate = Calendar.getInstance();
        // The latest selectable date is today: year, month and day are copied from the current
        // instant, and the time of day keeps its current value.
        latestDate.set(latestDate.get(Calendar.YEAR), latestDate.get(Calendar.MONTH), latestDate.get(Calendar.DAY_OF_MONTH));
        // setType shows only the year, month and day wheels, and the current system date is
        // preselected at the top end of the range.
        return new TimePickerView.Builder(context, listener)
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText("")//标题文字
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setDividerColor(context.getResources().getColor(R.color.list_divider))//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项文字颜色
                .setLineSpacingMultiplier(1.6f)
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setSubmitColor(context.getResources().getColor(R.color.list_divider))//确定按钮文字颜色
                .setCancelColor(context.getResources().getColor(R.color.black))//取消按钮文字颜色
                .gravity(Gravity.CENTER)
                .setDate(Calendar.getInstance())// 默认选中当前系统时间
                .setRangDate(earlestDate, latestDate)
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false); //是否只显示中间选中项的label文字，false则每项item全部都带有label。
    }
}
