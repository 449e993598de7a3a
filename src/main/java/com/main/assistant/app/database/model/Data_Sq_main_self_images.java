/*
 * Holds a single public img string, null until set.
 */
package com.main.assistant.app.database.model;

public class Data_Sq_main_self_images {

	public String img;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
