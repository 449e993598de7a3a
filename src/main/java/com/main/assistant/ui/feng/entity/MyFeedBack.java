/*
 * Wraps an ok flag and a list of B_handlemessage_m.DataBean rows, reusing that type instead of
 * declaring its own; the list stays null until it is set.
 */
package com.main.assistant.ui.feng.entity;

import com.main.assistant.data.model.B_handlemessage_m;
import java.util.List;

public class MyFeedBack
{

	private boolean ok;
	private List<B_handlemessage_m.DataBean> Table;

	public boolean isOk()
	{
		return ok;
	}

	public void setOk(boolean ok)
	{
		this.ok = ok;
	}

	public List<B_handlemessage_m.DataBean> getTable()
	{
		return Table;
	}

	public void setTable(List<B_handlemessage_m.DataBean> Table)
	{
		this.Table = Table;
	}
}
