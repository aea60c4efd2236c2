/*
 * Plain holder with id, subject, url and two separate update strings.
 */
package com.wl.nah.tools;

public class TopicTools {
	
	
	public int id;

	public String subject;
	
	public String update;
	
	public String updated;
	
	public String url;
	
}
