/*
 * Serializable album record with the same four string fields as Album, plus the list of its Photo
 * entries.
 */
package com.talvalia.tothetime.utility;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoList implements Serializable
{
	public String Albumid="";
	public String Album_name="";
	public String Albumimage="";
	public String photoCount="";
	public ArrayList<Photo> listPhotos=new ArrayList<Photo>();

public PhotoList()
{ }
}
