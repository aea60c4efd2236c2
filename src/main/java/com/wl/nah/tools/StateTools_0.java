/*
 * Top-level reply shape holding status text, a time, and lists of StateTools_3 and StateTools_1.
 */
package com.wl.nah.tools;

import java.util.List;

public class StateTools_0 {
	
	public String msg;
	
	public String code;
	
	public String time;
	
	public List<StateTools_3> result;
	
	public List<StateTools_1> category;
}
