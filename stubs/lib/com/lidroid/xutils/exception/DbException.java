/* Stand-in for xUtils 2 (not served): an SQL error of DbUtils. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
