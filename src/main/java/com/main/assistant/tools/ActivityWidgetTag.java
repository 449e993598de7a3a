/*
 * Holds one private static tag string and declares no other members.
 */
package com.main.assistant.tools;

public class ActivityWidgetTag {
	private static String tag="ActivityViewWidget";
}
