/*
 * Serializable event record combining title, dates, detail, location and access, the creator's
 * details, join and like flags, and lists of comments, likes, joins and pending users.
 */
package com.talvalia.tothetime.utility;

import java.io.Serializable;
import java.util.ArrayList;

public class Event implements Serializable
{
	public String CurrentTitle="";
	public String CurrentStartDate="";
	public String CurrentEndDate="";
	public String CurrentEventDetail="";
	public String CurrentLocation="";
	public String CurrentAccess="";
	public String UserImage="";
	public String UserId="";
	public String UserFirstName="";
	public String UserName="";
	public String EventId="";
	public String JointId="";
	public	boolean joinFlag=false;
	/**
	 * The like count is a string here, while Comment keeps its counter as an int.
	 */
	public	String LikeCounter="";
	public	boolean iseventLike=false;
	public	boolean isCommentLike=false;
	public ArrayList<Comment> listComment=new ArrayList<Comment>();
	public ArrayList<Like> listLikes=new ArrayList<Like>();
	public ArrayList<Join> listJoin=new ArrayList<Join>();
	public ArrayList<PendingEventUser> listPendingUser=new ArrayList<PendingEventUser>();

public Event()
{ }
}
