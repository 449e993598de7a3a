/*
 * Holds an ok flag and a list named ds rather than Table, whose DsBean rows carry id, typeid,
 * type, dbtType, state, title and time. Every value, including time and state, is a plain string,
 * and all accessors are direct field reads and writes with no parsing.
 */
package com.main.assistant.ui.feng.entity;

import java.util.List;

public class NotStart
{

	private boolean ok;
	/**
	 * Null until setDs runs; the lowercase name ds, not Table, is what a field-name-based mapper
	 * would match.
	 */
	private List<DsBean> ds;

	public boolean isOk()
	{
		return ok;
	}

	public void setOk(boolean ok)
	{
		this.ok = ok;
	}

	public List<DsBean> getDs()
	{
		return ds;
	}

	public void setDs(List<DsBean> ds)
	{
		this.ds = ds;
	}

	public static class DsBean
	{

		private String id;
		private String typeid;
		private String type;
		private String dbtType;
		private String state;
		private String title;
		private String time;

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}

		public String getTypeid()
		{
			return typeid;
		}

		public void setTypeid(String typeid)
		{
			this.typeid = typeid;
		}

		public String getType()
		{
			return type;
		}

		public void setType(String type)
		{
			this.type = type;
		}

		public String getDbtType()
		{
			return dbtType;
		}

		public void setDbtType(String dbtType)
		{
			this.dbtType = dbtType;
		}

		public String getState()
		{
			return state;
		}

		public void setState(String state)
		{
			this.state = state;
		}

		public String getTitle()
		{
			return title;
		}

		public void setTitle(String title)
		{
			this.title = title;
		}

		public String getTime()
		{
			return time;
		}

		public void setTime(String time)
		{
			this.time = time;
		}
	}
}
