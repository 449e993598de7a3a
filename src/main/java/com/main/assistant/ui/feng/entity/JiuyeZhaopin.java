/*
 * Holds an ok flag and rows pairing a JobName with a pathurl string; the accessors just store and
 * return, and the list stays null until setTable is called.
 */
package com.main.assistant.ui.feng.entity;

import java.util.List;

public class JiuyeZhaopin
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

		private String JobName;
		/**
		 * Kept as plain text; nothing here parses or checks it.
		 */
		private String pathurl;

		public String getJobName()
		{
			return JobName;
		}

		public void setJobName(String JobName)
		{
			this.JobName = JobName;
		}

		public String getPathurl()
		{
			return pathurl;
		}

		public void setPathurl(String pathurl)
		{
			this.pathurl = pathurl;
		}
	}
}
