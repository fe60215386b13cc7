/*
 * Serializable comment record holding content, photo, author details, date and time as strings,
 * plus a like flag, an int like counter, a like id and nested reply and like collections.
 */
package com.talvalia.tothetime.utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Comment implements Serializable
{
	public String commentId="";
	public String commentContent="";
	public String commentPhoto="";
	public String commentUserid="";
	public String commentUserName="";
	public String commentUserImage="";
	public String commentUserFirstName="";
	public String commentDate="";
	public String commentTime="";
	public boolean isCommentLike=false;
	public int cmyLikeCounter=0;
	public String cmtLikeId="";
	/**
	 * Replies and likes are each held two ways: as maps from a string key to lists, and as lists
	 * of maps. All four collections start empty.
	 */
	public HashMap<String, ArrayList<CommentReplay>> mapReplay=new HashMap<>();
	public HashMap<String, ArrayList<CommentLikeList>> mapLike=new HashMap<>();
	public ArrayList<HashMap<String, CommentLikeList>> listCommentLike=new ArrayList<HashMap<String, CommentLikeList>>();
	public ArrayList<HashMap<String, CommentReplay>> listCommentReplay=new ArrayList<HashMap<String, CommentReplay>>();
public Comment()
{}
}
