/*
 * One entry with name, content and url strings, as listed by MineUrl_0.
 */
package com.wl.nah.tools;

public class MineUrl_1 {
	public String name;
	public String content;
	public String url;
}
