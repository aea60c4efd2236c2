/*
 * Login reply: status code, message and the user record in result.
 */
package com.wl.nah.tools;

public class LoginUser_1 {

	public String code;
	
	public LoginUser_2 result;

	public String msg;
	
	
}
