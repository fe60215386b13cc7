/*
 * Serializable pair of strings, id and type, both starting empty.
 */
package com.talvalia.tothetime.utility;

import java.io.Serializable;

public class AttendeesMap implements Serializable 
{
	public String id="";
	public String type="";
public AttendeesMap()
{}
}
