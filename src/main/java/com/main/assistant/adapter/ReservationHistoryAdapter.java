/*
 * Lists past reservations held as string maps, each row showing the shop name, booked time, a
 * status label, a category label and a photo. getView reads "shopname", "yysj", "status", "photo"
 * and "fl". statusText turns the status code into a label, and buildTypeMap turns the "fl"
 * category code into a label from string resources plus the image value to load. Each field is
 * written only when its key is present, so a recycled row keeps the previous reservation's value
 * for any key its new map lacks.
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
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.YImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReservationHistoryAdapter extends BaseAdapter {
    private List<Map<String, String>> items;
    private Context context;

    public ReservationHistoryAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder historyViewHolder = null;
        if (convertView == null) {
            historyViewHolder = new HistoryViewHolder();
            // Inflated with a null root, so no parent supplies layout parameters for the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.c_yuyue_history_list_adapter, null);
            historyViewHolder.photo = (YImageView) convertView.findViewById(R.id.c_yuyue_photo);
            historyViewHolder.merchantName = (TextView) convertView.findViewById(R.id.c_yuyue_item_merchantsName);
            historyViewHolder.time = (TextView) convertView.findViewById(R.id.c_yuyue_item_merchantsTime);
            historyViewHolder.className = (TextView) convertView.findViewById(R.id.c_yuyue_item_merchantsClass);
            historyViewHolder.state = (TextView) convertView.findViewById(R.id.c_yuyue_item_merchantsState);
            convertView.setTag(historyViewHolder);
        } else {
            historyViewHolder = (HistoryViewHolder) convertView.getTag();
        }
        Map<String, String> map = items.get(position);
        // Each setText is guarded by a presence check. Without a value, the recycled row keeps its
        // old text.
        if (map.get("shopname") != null) {
            historyViewHolder.merchantName.setText(map.get("shopname"));
        }
        if (map.get("yysj") != null) {
            historyViewHolder.time.setText(map.get("yysj"));
        }
        // A missing or non-numeric "status" leaves state at -1, which shows no status text.
        int state = -1;
        if (map.get("status") != null) {
            // intOrDefault is given -1 as its fallback, and statusText maps -1 to the empty
            // string.
            state = AppUtils.intOrDefault(map.get("status"), -1);
            String state_str = statusText(state);
            historyViewHolder.state.setText(state_str);
        }
        // The image value starts as an empty string, so buildTypeMap gets a non-null string even
        // when "photo" is missing.
        String img = "";
        if (map.get("photo") != null) {
            img = map.get("photo");
        }
        if (map.get("fl") != null) {
            // Integer.parseInt throws NumberFormatException when "fl" is not a decimal integer.
            // The category code chooses both the label and the image value.
            Map<String, String> face_img_type = buildTypeMap(Integer.parseInt(map.get("fl")), img);
            String type_str = face_img_type.get("type");
            historyViewHolder.className.setText(type_str);
            // The image value is taken from the built map, not from img directly. For a code
            // outside 1–10 the map is empty, so both the label and this value are null.
            ImageControl control = new ImageControl(historyViewHolder.photo, face_img_type.get("img"));
            historyViewHolder.photo.setImageControler(control);
        }
        return convertView;
    }

    /**
     * 得到罗列条目显示的内容
     */
    private String statusText(int status) {
        // Codes 0, 1 and 2 give the labels for awaiting review, accepted and not accepted. Any
        // other code, such as -1, gives the empty string.
        String result = "";
        switch (status) {
            case 0:
                result = "待审核";
                break;
            case 1:
                result = "已接受";
                break;
            case 2:
                result = "未接受";
                break;
        }
        return result;
    }

    /**
     * 传入图片网址，得到的条目图片和类别文本
     */
    private Map<String, String> buildTypeMap(int type, String img) {
        // Each of codes 1 to 10 puts one string resource under "type". Code 5 adds only the label,
        // so its "img" lookup returns null, and any other code leaves the map empty.
        Map<String, String> map = new HashMap<String, String>();
        switch (type) {
            case 1:
                map.put("type", context.getResources().getString(R.string.zai_xian_shang_jia));
                map.put("img", img);
                break;
            case 2:
                map.put("type", context.getResources().getString(R.string.lv_you_ji_yi));
                map.put("img", img);
                break;
            case 3:
                map.put("type", context.getResources().getString(R.string.fei_wo_mo_shu));
                map.put("img", img);
                break;
            case 4:
                map.put("type", context.getResources().getString(R.string.zun_xiang_mei_shi));
                map.put("img", img);
                break;
            case 5:
                map.put("type", context.getResources().getString(R.string.xiao_yuan_gan_ji));

                break;
            case 6:
                map.put("type", context.getResources().getString(R.string.chong_wu_le_yuan));
                map.put("img", img);
                break;
            case 7:
                map.put("type", context.getResources().getString(R.string.xiu_xian_yu_le));
                map.put("img", img);
                break;
            case 8:
                map.put("type", context.getResources().getString(R.string.jin_rong_zi_xun));
                map.put("img", img);
                break;
            case 9:
                map.put("type", context.getResources().getString(R.string.bian_min_yi_liao));
                map.put("img", img);
                break;
            case 10:
                map.put("type", context.getResources().getString(R.string.jiao_tong_chu_xing));
                map.put("img", img);
                break;
        }
        return map;
    }

    /**
     * A static nested holder keeps no reference to the adapter.
     */
    private static class HistoryViewHolder {
        private YImageView photo;
        private TextView merchantName, time, className, state;
    }
}
