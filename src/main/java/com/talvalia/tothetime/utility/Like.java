/*
 * Serializable record of one like, holding the like id plus the liking user's id, names and image.
 */
package com.talvalia.tothetime.utility;

import java.io.Serializable;

public class Like implements Serializable
{
	public String likeId="";
	public String likeUserId="";
	public String likeFirstname="";
	public String likeUsername="";
	public String likeUserImage="";
public Like()
{}
}
