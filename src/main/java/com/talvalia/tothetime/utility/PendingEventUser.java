/*
 * Serializable record of a user pending on an event, holding the pending id, event id and the
 * user's id, names and image.
 */
package com.talvalia.tothetime.utility;

import java.io.Serializable;

public class PendingEventUser implements Serializable
{
	public String pendingId="";
	public String pendingeventId="";
	public String pendingeventUserid="";
	public String pendingeventFirstname="";
	public String pendingeventUsername="";
	public String pendingeventUserImage="";
public PendingEventUser()
{}
}
