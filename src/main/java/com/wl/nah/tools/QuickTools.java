/*
 * Plain holder pairing a name with an int id.
 */
package com.wl.nah.tools;

public class QuickTools {
	public  String name;
	public  int id;
}
