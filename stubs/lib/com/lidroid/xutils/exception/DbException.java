// Stand-in for xUtils 2 (com.lidroid.xutils) exception.DbException, which no registry serves: only
// what this app calls. It is not the library's code.
package com.lidroid.xutils.exception;

/**
 * Checked error of a DbUtils call; it wraps the SQLite error that caused it.
 */
public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(String detailMessage) {
		super(detailMessage);
	}

	public DbException(Throwable throwable) {
		super(throwable);
	}
}
