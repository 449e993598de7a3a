/*
 * Holds an ok flag plus rows of id, shopname and tel strings; every accessor stores or returns its
 * field unchanged, with no validation.
 */
package com.main.assistant.ui.feng.entity;

import java.util.List;

public class Business
{

	private boolean ok;
	/**
	 * Left null until setTable is called; a missing list and an empty list are different states.
	 */
	private List<TableBean> Table;

	public boolean isOk()
	{
		return ok;
	}

	public void setOk(boolean ok)
	{
		this.ok = ok;
	}

	public List<TableBean> getTable()
	{
		return Table;
	}

	public void setTable(List<TableBean> Table)
	{
		this.Table = Table;
	}

	public static class TableBean
	{

		private String id;
		private String shopname;
		private String tel;

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}

		public String getShopname()
		{
			return shopname;
		}

		public void setShopname(String shopname)
		{
			this.shopname = shopname;
		}

		public String getTel()
		{
			return tel;
		}

		public void setTel(String tel)
		{
			this.tel = tel;
		}
	}
}
