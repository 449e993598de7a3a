/*
 * Groups a list of ShoppingCartSmall entries under one gys_id and name, the outer level of a
 * two-level cart list. The list reference is stored and returned as given and may be null.
 */
package com.main.assistant.data.model;

import java.util.ArrayList;

public class ShoppingCartBig extends BaseClase{
	
	private static final long serialVersionUID = 1L;
	private String gys_id;
	private String name;
	private ArrayList<ShoppingCartSmall> smallListData;
	
	public String getGys_id() {
		return gys_id;
	}
	public void setGys_id(String gys_id) {
		this.gys_id = gys_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<ShoppingCartSmall> getSmallListData() {
		return smallListData;
	}
	public void setSmallListData(ArrayList<ShoppingCartSmall> smallListData) {
		this.smallListData = smallListData;
	}
}
