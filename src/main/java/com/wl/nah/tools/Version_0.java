/*
 * Reply shape wrapping one Version_1 result with a code and a message.
 */
package com.wl.nah.tools;

public class Version_0 {

	public String msg;

	public String code;

	public Version_1 result;

}
