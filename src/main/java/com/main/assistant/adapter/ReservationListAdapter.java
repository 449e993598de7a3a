/*
 * Lists current reservations held as string maps in the same row format as the history list, and
 * adds delete and edit actions to reservations still in state 0. Delete runs
 * ScheduleService.deleteSchedule on a new background thread and posts the reply to a Handler whose
 * callback is this adapter. handleMessage then removes the row by id and shows a toast. Edit
 * starts C_yuyue for a result with the whole list and the tapped position. The handler is built
 * when the adapter is constructed, so replies run on that thread's Looper; a thread without a
 * Looper makes construction throw.
 */
package com.main.assistant.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.main.assistant.R;
import com.main.assistant.image.ImageControl;
import com.main.assistant.service.ScheduleService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.C_yuyue;
import com.main.assistant.ui.view.YImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReservationListAdapter extends BaseAdapter implements Handler.Callback {

    private Context context;
    /**
     * handleMessage changes this list in place, and edits send it as an extra, so the adapter and
     * its caller share the same list object.
     */
    private ArrayList<Map<String, String>> items;
    /**
     * The adapter itself is the callback, so every message sent through this handler arrives in
     * handleMessage.
     */
    private Handler handler = new Handler(this);

    public ReservationListAdapter(Context context, ArrayList<Map<String, String>> items) {
        this.context = context;
        this.items = items;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReservationViewHolder reservationViewHolder = null;
        if (convertView == null) {
            reservationViewHolder = new ReservationViewHolder();
            // Inflated with a null root, so no parent supplies layout parameters for the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.c_yuyue_list_adapter, null);
            reservationViewHolder.photo = (YImageView) convertView.findViewById(R.id.c_yuyue_photo);
            reservationViewHolder.operation = (LinearLayout) convertView.findViewById(R.id.c_yuyue_item_merchantsOperation);
            reservationViewHolder.name = (TextView) convertView.findViewById(R.id.c_yuyue_item_merchantsName);
            reservationViewHolder.time = (TextView) convertView.findViewById(R.id.c_yuyue_item_merchantsTime);
            reservationViewHolder.className = (TextView) convertView.findViewById(R.id.c_yuyue_item_merchantsClass);
            reservationViewHolder.state = (TextView) convertView.findViewById(R.id.c_yuyue_item_merchantsState);
            reservationViewHolder.deleteView = (TextView) convertView.findViewById(R.id.c_yuyue_item_merchantsDele);
            reservationViewHolder.mendView = (TextView) convertView.findViewById(R.id.c_yuyue_item_merchantsMend);
            convertView.setTag(reservationViewHolder);
        } else {
            reservationViewHolder = (ReservationViewHolder) convertView.getTag();
        }
        Map<String, String> map = items.get(position);
        if (map.get("shopname") != null) {
            reservationViewHolder.name.setText(map.get("shopname"));
        }
        if (map.get("yysj") != null) {
            reservationViewHolder.time.setText(map.get("yysj"));
        }
        // A missing or non-numeric "status" leaves state at -1, which hides delete and edit.
        int state = -1;
        if (map.get("status") != null) {
            // intOrDefault is given -1 as its fallback, and statusText maps -1 to the empty
            // string.
            state = AppUtils.intOrDefault(map.get("status"), -1);
            String state_str = statusText(state);
            reservationViewHolder.state.setText(state_str);
        }
        String face_img = "";
        if (map.get("photo") != null) {
            face_img = map.get("photo");
        }
        if (map.get("fl") != null) {
            // Integer.parseInt throws NumberFormatException when "fl" is not a decimal integer.
            // For a code outside 1–10 the label and image value are both null.
            Map<String, String> face_img_type = buildTypeMap(Integer.parseInt(map.get("fl")), face_img);
            String type_str = face_img_type.get("type");
            reservationViewHolder.className.setText(type_str);
            ImageControl control = new ImageControl(reservationViewHolder.photo, face_img_type.get("img"));
            reservationViewHolder.photo.setImageControler(control);
        }
        // Only state 0, awaiting review, shows the operation bar. A state of 1 or 2, or -1 from a
        // missing status, hides it, so those reservations offer no delete or edit.
        if (state == 0) {
            reservationViewHolder.operation.setVisibility(View.VISIBLE);
        } else {
            reservationViewHolder.operation.setVisibility(View.GONE);
        }
        // The id is captured on each bind, so the delete listener sends the id of the reservation
        // the row shows now.
        final String id = map.get("id");
        //删除
        reservationViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteReservation(id, position);
            }
        });
        //修改
        reservationViewHolder.mendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity, so an adapter built with any other context
                // throws ClassCastException on this tap. Request code 400 lets that Activity tell
                // this edit's result apart in onActivityResult.
                Intent intent = new Intent(context, C_yuyue.class);
                // C_yuyue receives the full list as "mendData" and the index as "mendPoi", so the
                // reservation is identified by its index in that list.
                intent.putExtra("mendData", items);
                intent.putExtra("mendPoi", position);
                intent.putExtra("mendTag", "tag");
                ((Activity)context).startActivityForResult(intent, 400);
            }
        });
        return convertView;
    }//--end of getView

    /**
     * 删除预约
     */
    private void deleteReservation(final String id, final int position) {
        //判断网络是否可用
        if (AppUtils.isNetworkAvailable()) {
            // The request runs off the calling thread, and its result comes back only through
            // handler; the thread itself touches no views.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ScheduleService scheduleService = new ScheduleService();
                    // The string reply from deleteSchedule is passed unchanged to handleMessage,
                    // which treats "1" as deleted and "2" as already confirmed by the merchant.
                    String deleteResult = scheduleService.deleteSchedule(id);
                    Message message = new Message();
                    message.obj = deleteResult;
                    // The position is captured when the click happens; the list may change before
                    // the reply, so the row is found again by its id.
                    message.arg1 = position;
                    message.getData().putString("id", id);
                    message.what = 0;//消息（0：删除后更新ui）
                    handler.sendMessage(message);
                }
            }).start();
        } else {
            // Without a network no thread starts and the list stays unchanged.
            Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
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

    @Override
    public boolean handleMessage(Message msg) {
        // Only what == 0 is handled. Any other code skips the switch and the method returns false.
        switch (msg.what) {
            case 0:
                String result = (String) msg.obj;
                // Success is the exact string "1". The reply "2" and every other reply leave items
                // unchanged and only show a toast.
                if (result.equals("1")) {
                    String deletedId = msg.getData().getString("id");
                    // Searching by id rather than using arg1 removes the right row even if rows
                    // changed between the tap and the reply. If no row matches, nothing is
                    // removed, but the list is still refreshed.
                    for (int i = 0; i < items.size(); i++) {
                        if (deletedId != null && deletedId.equals(items.get(i).get("id"))) {
                            // Breaking right after the removal means the shifted next element is
                            // never examined, and only the first row with a duplicated id is
                            // deleted.
                            items.remove(i);//删除items中当前预约数据
                            break;
                        }
                    }
                    notifyDataSetChanged();
                    Toast.makeText(context, "删除预约成功！", Toast.LENGTH_LONG).show();
                } else if (result.equals("2")) {//商家已经确认，不让再改
                    Toast.makeText(context, "商家已经确认，无法再进行更改！", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "删除预约失败！", Toast.LENGTH_LONG).show();
                }
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a Handler that was not subclassed.
        return false;
    }

    private static class ReservationViewHolder {
        private YImageView photo;
        private LinearLayout operation;
        private TextView name, time, className, state, deleteView, mendView;
    }
}
