/*
 * Serializable record of a user's joined status for an event, with the user's id, names, email and
 * image as strings.
 */
package com.talvalia.tothetime.utility;

import java.io.Serializable;

public class EventAttendees implements Serializable
{
	public String joinetEventId="";
	public String eventJoinedStatus="";
	public String userId="";
	public String userName="";
	public String firstName="";
	public String email="";
	public String image="";
public EventAttendees()
{}
}
