/*
 * Serializable user record holding id, name, password, email, first name, created and updated
 * values, profile image and album id, all as strings.
 */
package com.talvalia.tothetime.utility;

import java.io.Serializable;

public class FacebookUser implements Serializable
{
	public String Userid="";
	public String Username="";
	public String password="";
	public String email="";
	public String firstname="";
	public String createdat="";
	public String updatedat="";
	public String profileimage="";
	public String myalbumid="";
public FacebookUser()
{}
}
