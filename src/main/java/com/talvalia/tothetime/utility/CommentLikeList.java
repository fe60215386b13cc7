/*
 * Serializable record of one like on a comment, holding the like id and the user's id, names and
 * image, all empty by default.
 */
package com.talvalia.tothetime.utility;

import java.io.Serializable;

public class CommentLikeList implements Serializable
{
	public String commentlikeId="";
	public String commentlikeUserid="";
	public String commentlikeFirstname="";
	public String commentlikeUsername="";
	public String commentlikeUserImage="";
public CommentLikeList()
{}
}
