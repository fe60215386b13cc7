/*
 * Serializable user record, plus a first and last name pair held statically.
 */
package com.talvalia.tothetime.utility;

import java.io.Serializable;

public class Login implements Serializable
{
	/**
	 * These two fields are static, so every Login shares them and they are not written when a
	 * Login is serialized. Read and set them only through the static methods below.
	 */
	private static String fb_firstname="";
	private static String fb_lastname="";
	public String userid="";
	public String firstname="";
	public String email="";
	public String createdat="";
	public String updatedat="";
	public String uploadimage="";
	public String myalbumid="";
	public static String getFirstName() 
	{
		return fb_firstname;
	}
	public static void setFirstName(String fb_fname) 
	{
		fb_firstname = fb_fname;
	}

	public static String getLastName()
	{
		return fb_lastname;
	}
	public static void setLastName(String fb_lname)
	{
		fb_lastname = fb_lname;
	}
	
	public Login()
	{ }
}
