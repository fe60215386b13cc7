/*
 * Serializable album record holding name, image, id and photo count as strings that start empty.
 */
package com.talvalia.tothetime.utility;

import java.io.Serializable;

public class Album implements Serializable
{
	public String Album_name="";
	public String Albumimage="";
	public String Albumid="";
	public String photoCount="";
public Album()
{}
}
