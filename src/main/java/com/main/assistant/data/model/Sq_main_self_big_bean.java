/*
 * Combines an ok flag with two lists, module rows and image entries. toString prints all three and
 * relies on the element classes' own toString output.
 */
package com.main.assistant.data.model;

import java.util.List;

public class Sq_main_self_big_bean extends BaseClase {

	private static final long serialVersionUID = 1L;

	private boolean ok;
	private List<Sq_main_self_small_bean> Table;
	private List<Sq_main_self_images_bean> images;

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public List<Sq_main_self_small_bean> getTable() {
		return Table;
	}

	public void setTable(List<Sq_main_self_small_bean> table) {
		Table = table;
	}

	public List<Sq_main_self_images_bean> getImages() {
		return images;
	}

	public void setImages(List<Sq_main_self_images_bean> images) {
		this.images = images;
	}

	@Override
	public String toString() {
		// Concatenating a null list prints the word null rather than throwing.
		return "Sq_main_self_big_bean [ok=" + ok + ", Table=" + Table
				+ ", images=" + images + "]";
	}

	
}
