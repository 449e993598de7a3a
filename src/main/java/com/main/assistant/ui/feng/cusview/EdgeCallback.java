/*
 * Declares two boolean queries, isAtStart and isAtEnd, for implementers to answer.
 */
package com.main.assistant.ui.feng.cusview;

public interface EdgeCallback {

	public boolean isAtStart();

	public boolean isAtEnd();

}
