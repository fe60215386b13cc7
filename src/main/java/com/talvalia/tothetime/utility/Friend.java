/*
 * Serializable record of a friend's image, user id, names and friend id, each an empty string by
 * default.
 */
package com.talvalia.tothetime.utility;

import java.io.Serializable;

public class Friend implements Serializable
{
	public String UserImage="";
	public String UserId="";
	public String UserFirstName="";
	public String UserName="";
	public String FriendId="";
public Friend()
{}
}
