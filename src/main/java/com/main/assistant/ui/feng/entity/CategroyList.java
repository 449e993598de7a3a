/*
 * Plain holder for a list response: an ok flag and the rows, each row holding an id, title, cover,
 * publish time, type name and pathurl as strings. Every field is read and written only through its
 * getter and setter.
 */
package com.main.assistant.ui.feng.entity;

import java.util.List;

public class CategroyList
{

	private boolean ok;
	/**
	 * Null until setTable is called; getTable returns the stored reference itself.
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

	/**
	 * Static, so rows can be created without an enclosing CategroyList.
	 */
	public static class TableBean
	{

		private String id;
		private String Title;
		private String Cover;
		private String PublishTime;
		private String TypeName;

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}

		public String getTitle()
		{
			return Title;
		}

		public void setTitle(String Title)
		{
			this.Title = Title;
		}

		public String getCover()
		{
			return Cover;
		}

		public void setCover(String Cover)
		{
			this.Cover = Cover;
		}

		public String getPublishTime()
		{
			return PublishTime;
		}

		public void setPublishTime(String PublishTime)
		{
			this.PublishTime = PublishTime;
		}

		public String getTypeName()
		{
			return TypeName;
		}

		public void setTypeName(String TypeName)
		{
			this.TypeName = TypeName;
		}

		public String getPathurl()
		{
			return pathurl;
		}

		public void setPathurl(String pathurl)
		{
			this.pathurl = pathurl;
		}

		private String pathurl;

	}
}
