/*
 * Holds one static scale factor, 1.7, that any code can read or reassign.
 */
package com.main.assistant.prefs;

/**
 * 项目像素比例类
 */
public class ScaleConfig {
	
	public static double scale = 1.7;

}
