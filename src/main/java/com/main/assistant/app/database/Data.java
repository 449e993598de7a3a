/*
 * Lists the model classes behind the schema; DBHelper and DBManager use each one's simple name as
 * a table and its declared fields as columns.
 */
package com.main.assistant.app.database;

import com.main.assistant.app.database.model.DataBaseCharacter;
import com.main.assistant.app.database.model.Data_Sq_main;
import com.main.assistant.app.database.model.Data_Sq_main_self_images;
import com.main.assistant.app.database.model.Data_Sq_main_self_small;

/**
 * 提供所有表格的集合
 * */
public class Data {

	/**
	 * Builds a new array on each call; its order sets the order in which onCreate creates the
	 * tables.
	 */
	public static Class<?>[] getTableName() {

		return new Class<?>[] {

		DataBaseCharacter.class, Data_Sq_main.class,
				Data_Sq_main_self_images.class, Data_Sq_main_self_small.class

		};
	}
}
