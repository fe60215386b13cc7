/*
 * Serializable record of a reply to a comment, holding its content, photo, author details, date
 * and time as strings that start empty.
 */
package com.talvalia.tothetime.utility;

import java.io.Serializable;

public class CommentReplay implements Serializable
{
	public String commentreplyId="";
	public String commentreplyContent="";
	public String commentreplyPhoto="";
	public String commentreplyUserid="";
	public String commentreplyUserName="";
	public String commentreplyUserFirstName="";
	public String commentreplyUserImage="";
	public String commentreplyDate="";
	public String commentreplyTime="";
public CommentReplay()
{}
}
