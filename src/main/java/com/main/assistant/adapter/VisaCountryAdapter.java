/*
 * Lists visa countries grouped by sort letter, with a letter header above the first country of
 * each group. The SectionIndexer methods are used internally by getView. A row shows the header
 * only when its position equals the first position of its own section. getSections returns null,
 * so no section labels are offered to the list. updateList swaps in a new list and redraws.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.Visa_SortModel;

import java.util.List;

/**
 * @package: com.main.assistant.adapter
 * @Description:签证国家适配器
 */

public class VisaCountryAdapter extends BaseAdapter implements SectionIndexer {
    private List<Visa_SortModel> sortModels = null;
    private Context context;

    public VisaCountryAdapter(Context context, List<Visa_SortModel> sortModels) {
        this.context = context;
        this.sortModels = sortModels;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateList(List<Visa_SortModel> list) {
        // The list is held by reference; later changes to it need another notifyDataSetChanged.
        this.sortModels = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sortModels.size();
    }

    @Override
    public Object getItem(int position) {
        return sortModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the other adapters here, the id is the position.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Visa_SortModel mContent = sortModels.get(position);
        VisaCountryViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new VisaCountryViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_visa_morecountry, null);
            viewHolder.catalogText = (TextView) view.findViewById(R.id.tv_item_catalog);
            viewHolder.titleText = (TextView) view.findViewById(R.id.tv_item_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (VisaCountryViewHolder) view.getTag();
        }

        //根据position获取分类的首字母的Char asciiLetter
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // Example with sort letters A, A, B: position 0 has section 65, and the first row for
            // 65 is 0, so its header shows "A". Position 1 also maps to 0, so its header is
            // hidden. Position 2 maps to 66 at 2, so it shows "B".
            viewHolder.catalogText.setVisibility(View.VISIBLE);
            viewHolder.catalogText.setText(mContent.getSortLetters());
        } else {
            // GONE rather than INVISIBLE, so rows without a header take no header space.
            viewHolder.catalogText.setVisibility(View.GONE);
        }
        viewHolder.titleText.setText(sortModels.get(position).getCountryName());
        return view;
    }


    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan from the top returns the first row whose upper-cased sort letters start
        // with the section char. If no row matches, it returns -1.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = sortModels.get(i).getSortLetters();
            char firstLetter = sortStr.toUpperCase().charAt(0);
            if (firstLetter == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the first sort letter, not upper-cased here, so "B"
        // gives 66. Sort letters must be non-empty, or charAt(0) throws.
        return sortModels.get(position).getSortLetters().charAt(0);
    }

    static final class VisaCountryViewHolder {
        private TextView catalogText;
        private TextView titleText;
    }
}
