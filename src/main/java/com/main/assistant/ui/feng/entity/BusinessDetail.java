/*
 * Holds an ok flag plus rows giving a shop's shopname, service, introduce and tel text; the
 * accessors are plain field reads and writes.
 */
package com.main.assistant.ui.feng.entity;

import java.util.List;

public class BusinessDetail
{

	private boolean ok;
	/**
	 * Null until set; when a mapper such as Gson fills objects by field name, the capitalised name
	 * Table is the key it matches.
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

		private String shopname;
		private String service;
		private String introduce;
		private String tel;

		public String getShopname()
		{
			return shopname;
		}

		public void setShopname(String shopname)
		{
			this.shopname = shopname;
		}

		public String getService()
		{
			return service;
		}

		public void setService(String service)
		{
			this.service = service;
		}

		public String getIntroduce()
		{
			return introduce;
		}

		public void setIntroduce(String introduce)
		{
			this.introduce = introduce;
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
