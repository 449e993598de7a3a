package com.main.assistant.ui.feng.entity;

import java.util.List;

public class DianhuaZixun
{

	private boolean ok;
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
		private String tel;
		private String descrptions;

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

		public String getDescrptions()
		{
			return descrptions;
		}

		public void setDescrptions(String descrptions)
		{
			this.descrptions = descrptions;
		}
	}
}
