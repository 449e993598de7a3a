/*
 * Records whether the page is shown to the user and calls loadData every time it becomes visible,
 * so subclasses fetch only for pages on screen.
 */
package com.main.assistant.ui.fragment;

import android.support.v4.app.Fragment;

public abstract class LazyLoadFragment extends Fragment {

    protected boolean visibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // visibleToUser is set before onVisible, so subclass loadData checks already see the new
        // value.
        if (getUserVisibleHint()) {
            visibleToUser = true;
            onVisible();
        } else {
            visibleToUser = false;
            onInvisible();
        }
    }

    // load data
    protected void onVisible() {
        loadData();
    }

    protected abstract void loadData();

    protected void onInvisible() {
    }

}
