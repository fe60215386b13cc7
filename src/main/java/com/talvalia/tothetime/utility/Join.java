/*
 * Serializable record of a user who joined an event: the user's id, names and image.
 */
package com.talvalia.tothetime.utility;

import java.io.Serializable;

public class Join implements Serializable
{
	public String JoineventUserid="";
	public String JoineventFirstname="";
	public String JoineventUsername="";
	public String JoineventUserImage="";
public Join()
{}
}
