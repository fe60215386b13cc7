/*
 * Serializable group record holding the group id and name, its creator's id, names and image, and
 * a map from string keys to lists of GroupContacts.
 */
package com.talvalia.tothetime.utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Group implements Serializable
{
	public String GroupId="";
	public String GroupName="";
	public String GroupCreateUserId="";
	public String GroupCreateUserFirstName="";
	public String GroupCreateUserName="";
	public String GroupCreateUserImage="";
	
	/**
	 * mapReplay starts as an empty map, so contacts can be added without creating it first.
	 */
	public HashMap<String, ArrayList<GroupContacts>>mapReplay = new HashMap<String, ArrayList<GroupContacts>>(); 
	
public Group()
{}
}
