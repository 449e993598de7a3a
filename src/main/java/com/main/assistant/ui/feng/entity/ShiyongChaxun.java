/*
 * Holds an ok flag and rows describing links, each with LinkName, LinkUrl and LinkIcon strings;
 * the accessors store and return values unchanged, and the list is null until setTable runs.
 */
package com.main.assistant.ui.feng.entity;

import java.util.List;

public class ShiyongChaxun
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

		private String LinkName;
		/**
		 * Neither LinkUrl nor LinkIcon is checked or parsed here; any string, including null, is
		 * kept.
		 */
		private String LinkUrl;
		private String LinkIcon;

		public String getLinkName()
		{
			return LinkName;
		}

		public void setLinkName(String LinkName)
		{
			this.LinkName = LinkName;
		}

		public String getLinkUrl()
		{
			return LinkUrl;
		}

		public void setLinkUrl(String LinkUrl)
		{
			this.LinkUrl = LinkUrl;
		}

		public String getLinkIcon()
		{
			return LinkIcon;
		}

		public void setLinkIcon(String LinkIcon)
		{
			this.LinkIcon = LinkIcon;
		}
	}
}
