/*
 * Serializable record of a user's image, ids, names and status, kept as strings that start empty
 * rather than null.
 */
package com.talvalia.tothetime.utility;

import java.io.Serializable;

public class Autocomplete_user implements Serializable
{
	public String UserImage="";
	public String UserId="";
	public String UserFirstName="";
	public String UserName="";
	public String FriendId="";
	public String status="";
public Autocomplete_user()
{}
}
