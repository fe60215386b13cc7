/*
 * Serializable record of a friend request, holding request, receiver and sender ids, status, and
 * the user's name and image.
 */
package com.talvalia.tothetime.utility;

import java.io.Serializable;

public class PedingFriend implements Serializable
{
	
	public String request_id="";
	public String receiver_id="";
	public String sender_id="";
	public String status="";
	public String username="";
	public String firstname="";
	public String image="";
public PedingFriend()
{}
}
