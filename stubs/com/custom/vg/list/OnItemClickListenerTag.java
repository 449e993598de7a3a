/* Stand-in for the CustomListView library's item-click listener (obfuscated in the app as com.custom.vg.list.b_2). */
package com.custom.vg.list;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListenerTag {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
