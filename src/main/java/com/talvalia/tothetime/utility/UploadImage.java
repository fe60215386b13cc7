/*
 * Non-serializable holder of upload image, user id, names, album and album type strings.
 */
package com.talvalia.tothetime.utility;

public class UploadImage
{
	public String Uploadimage="";
	public String Userid="";
	public String Username="";
	public String Firstname="";
	public String myalbum="";
	public String Albumtype="";
public UploadImage()
{}
}
