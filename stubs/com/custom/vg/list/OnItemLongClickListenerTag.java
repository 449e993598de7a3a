/* Stand-in for the CustomListView library's item-long-click listener (obfuscated in the app as com.custom.vg.list.c_2). */
package com.custom.vg.list;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemLongClickListenerTag {
    boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
