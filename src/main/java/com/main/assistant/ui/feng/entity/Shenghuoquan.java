/*
 * Holds an ok flag and rows pairing an id with a Business_Type string; the accessors only store
 * and return fields.
 */
package com.main.assistant.ui.feng.entity;

import java.util.List;

public class Shenghuoquan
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

		private String id;
		/**
		 * The underscore and capitals are part of the name; renaming it changes field-name-based
		 * mapping and the accessor names.
		 */
		private String Business_Type;

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}

		public String getBusiness_Type()
		{
			return Business_Type;
		}

		public void setBusiness_Type(String Business_Type)
		{
			this.Business_Type = Business_Type;
		}
	}
}
