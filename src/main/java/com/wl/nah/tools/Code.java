/*
 * Holds a server reply's code, result and msg as strings.
 */
package com.wl.nah.tools;

//验证码实体类
public class Code {
	
	public String code;
	
	public String result;

	public String msg;
}
