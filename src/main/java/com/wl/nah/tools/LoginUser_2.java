/*
 * A plain holder of one user's account fields and three notification switches, with one getter and
 * setter pair per field and no other logic.
 */
package com.wl.nah.tools;

/**
 * The user as the backend sends it in a result (field names are its JSON keys) and as LoginInfo
 * stores it. The defaults are LoginInfo.getLoginInfo's: id -1 means logged out, the three switches
 * are on.
 */
public class LoginUser_2 {

	private int id = -1;

	private String userTel = "";

	/**
	 * Its accessors are named getPasswrod and setPasswrod.
	 */
	private String password = "";

	private String userNickName = "";

	// "1" 男, "2" 女
	private String userSex = "";

	/**
	 * The age is held as text, not as a number, so nothing here checks its range.
	 */
	private String userAge = "";

	private String userEmail = "";

	/**
	 * Defaults to 0; no code here gives meaning to any other value.
	 */
	private int userType = 0;

	private String image = "";

	private boolean isPush = true;

	private boolean isVibration = true;

	private boolean isSound = true;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getPasswrod() {
		return password;
	}

	public void setPasswrod(String password) {
		this.password = password;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserSex() {
		return userSex;
	}

	/**
	 * Stores any string as it is; nothing checks that it is "1" or "2".
	 */
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public String getUserAge() {
		return userAge;
	}

	public void setUserAge(String userAge) {
		this.userAge = userAge;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Each boolean accessor drops the field's is prefix, so the fields are read and written as
	 * isPush and setPush, isVibration and setVibration, and isSound and setSound.
	 */
	public boolean isPush() {
		return isPush;
	}

	public void setPush(boolean isPush) {
		this.isPush = isPush;
	}

	public boolean isVibration() {
		return isVibration;
	}

	public void setVibration(boolean isVibration) {
		this.isVibration = isVibration;
	}

	public boolean isSound() {
		return isSound;
	}

	public void setSound(boolean isSound) {
		this.isSound = isSound;
	}
}
