/*
 * Serializable item with id, subject, url, image and updated text.
 */
package com.wl.nah.tools;

import java.io.Serializable;

public class Topic implements Serializable{
	
	public int id;
	
	public String subject;
	
	public String url;
	
	public String image;
	
	public String updated;
	
}
