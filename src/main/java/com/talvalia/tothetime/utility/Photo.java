/*
 * Serializable photo record holding its id, image string, album and owner details, a string like
 * counter and a list of Like entries.
 */
package com.talvalia.tothetime.utility;

import java.io.Serializable;
import java.util.ArrayList;

public class Photo implements Serializable
{
	public String photoId="";
	public String photo="";
	public String friendalbum="";
	public String User_id="";
	public String username="";
	public String firstname="";
	public	String	LikeCounter="";
	public ArrayList<Like> listLike=new ArrayList<Like>();
	
public Photo()
{ }
}
