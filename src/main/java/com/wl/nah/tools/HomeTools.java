/*
 * Holds public, mutable fields: code, message, URL, a QuickTools list and a Topic.
 */
package com.wl.nah.tools;

import java.util.List;

public class HomeTools {
	public String code;
	public String msg;
	public String url;
	public List<QuickTools> result;
	public Topic topictop;
}
