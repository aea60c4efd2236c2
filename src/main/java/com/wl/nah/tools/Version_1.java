/*
 * Version details: title, update time, download address and description text.
 */
package com.wl.nah.tools;

public class Version_1 {
	
	public String title;
	
	public String updateTime;
	
	public String downloadURL;
	
	public String updateDescription;

}
