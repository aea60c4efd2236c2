/*
 * Server reply wrapper: status code, message, time and a HomeSTools_1 list.
 */
package com.wl.nah.tools;

import java.util.List;

public class HomeSTools_0 {
	public String code;
	public String msg;
	public String time;
	public List<HomeSTools_1> result;
}
