/*
 * Static helpers over the xUtils database, each opening its own DbUtils on the app context. They
 * check for a logged-in user, read and replace a stored device token, and remove stored users.
 * Only isLogin passes database errors on to its caller; the others print the error and carry on.
 */
package com.custom.liuyang.myapplication.db;

import android.content.Context;

import com.custom.liuyang.myapplication.entity.DeviceInfo;
import com.custom.liuyang.myapplication.entity.User;
import com.custom.liuyang.myapplication.utils.ContextUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class MyDbUtils {

	/**
	 * Counts as logged in when any User row has userState "1".
	 */
	public static boolean isLogin() throws DbException {
		DbUtils db = DbUtils.create(ContextUtils.getInstance());
		User u = db.findFirst(Selector.from(User.class).where(
				"userState", "=", "1"));
		return u!=null;
	}

	/**
	 * Returns the first stored token, or null when no row exists or the query fails.
	 */
	public static String getDeviceToken(){
		DbUtils db = DbUtils.create(ContextUtils.getInstance());
		DeviceInfo mDeviceinfo = null;
		try {
			mDeviceinfo = db.findFirst(DeviceInfo.class);
		} catch
				(DbException
						e) {
			e.printStackTrace();
		}
		return mDeviceinfo != null ? mDeviceinfo.getDeviceToken() : null;
	}

	public static void saveDeviceToken(String deviceToken){
		DbUtils db = DbUtils.create(ContextUtils.getInstance());
		DeviceInfo mDeviceinfo = new DeviceInfo();
		mDeviceinfo.setDeviceToken(deviceToken);
		try {
			// The new token replaces the stored one. Failures are printed and otherwise ignored.
			db.dropTable(DeviceInfo.class);
			db.save(mDeviceinfo);
		} catch
				(DbException
						e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the whole User table, so isLogin finds no logged-in user afterwards.
	 */
	public static void wipeData(Context mContext){
		DbUtils db = DbUtils.create(mContext);
		try {
			db.dropTable(User.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
