/*
 * Holds the debug switch that Logger reads, and the plain user and order records that the wrapper
 * passes to WrapperCallback.
 */
package com.mellevex.east2westsdk;

public class Const {
	public static boolean mIsDebug = false;

	public enum LoginType { LOGIN_HUAWEI_OPTIONAL }

	public static class GameUser {
		public String uid;
		public String uname;
	}

	public static class GameItem {
		public String cpOrderID;
		public String index;
		public String name;
		public float price;
	}
}
