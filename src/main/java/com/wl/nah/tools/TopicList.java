/*
 * Reply shape with a code, a message and a list of Topic items.
 */
package com.wl.nah.tools;

import java.util.List;

public class TopicList {
	
	public String code;
	
	public String msg;

	public List<Topic> result;
}
