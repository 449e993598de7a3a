/*
 * Extends HXSDKHelper with a contact map that callers set; getInstance casts the shared base-class
 * instance, so it fails unless that instance was created as this class.
 */
package com.easemob.chate;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chate.domain.User;

import java.util.Map;

/**
 * The app's chat helper: the SDK helper plus the contacts kept in memory.
 */
public class DemoHXSDKHelper extends HXSDKHelper {
	private Map<String, User> contactList;

	public static DemoHXSDKHelper getInstance() {
		// The cast throws ClassCastException if the stored helper is a plain HXSDKHelper.
		return (DemoHXSDKHelper) HXSDKHelper.getInstance();
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
