/*
 * Plain bean holding user name, nick and header; Gson fills it in MainActivity, and UserDao stores
 * all three as table columns.
 */
package com.easemob.chate.domain;

/** A chat contact: the Easemob user name, the name shown and its index letter. */
public class User {
	private String username;
	private String nick;
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
