/*
 * Event and user details kept in static fields, so one set of values is shared by the whole
 * process and instances carry no state of their own.
 */
package com.talvalia.tothetime.utility;

public class JoinUnjoin
{
	public static String	EventId="";
	public static String	EventTitle="";
	public static String	EventDetail="";
	public static String	EventStartDate="";
	public static String	EventEndDate="";
	public static String	EventLocation="";
	public static String	UserId="";
	public static String	UserName="";
	public static String	UserFirstName="";
public JoinUnjoin()
{}
}
