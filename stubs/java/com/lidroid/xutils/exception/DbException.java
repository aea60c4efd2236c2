// Stand-in for xUtils 2's DbException (xUtils is not served by any registry): what DbUtils throws
// when SQLite or reading a bean fails.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
