/*
 * Serializable record of one contact in a group, holding the group id, contact id and the contact
 * user's id, names, email and image.
 */
package com.talvalia.tothetime.utility;

import java.io.Serializable;

public class GroupContacts implements Serializable
{
	public String contectGropId="";
	public String GroupContactId="";
	public String GroupContactUserId="";
	public String GroupContactUserFirstName="";
	public String GroupContactUserName="";
	public String GroupContactUserEmail="";
	public String GroupContactUserImage="";
public GroupContacts()
{}
}
