/*
 * Serializable event search record holding title, from and to dates, user and event ids, access,
 * detail, location, and the user's image and first name.
 */
package com.talvalia.tothetime.utility;

import java.io.Serializable;

public class SearchEvent implements Serializable
{
	public String EventTitle="";
	public String FromDate="";
	public String ToDate="";
	public String UserId="";
	public String EventId="";
	public String EventAccess="";
	public String EventDetail="";
	public String Location="";
	public String UserImage="";
	public String UserFirstName="";
	
public SearchEvent()
{}
}
