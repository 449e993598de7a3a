/*
 * Wraps a single ArrayList of friend list items behind a plain getter and setter that pass the
 * list reference through unchanged, so it may be null.
 */
package com.main.assistant.data.model;

import java.util.ArrayList;

public class HuanXinFrendsListBean extends BaseClase{
		private static final long serialVersionUID = 1L;
		private ArrayList<HuanXinFrendsListItemBean> list;

		public ArrayList<HuanXinFrendsListItemBean> getList() {
			return list;
		}

		public void setList(ArrayList<HuanXinFrendsListItemBean> list) {
			this.list = list;
		}
	}
