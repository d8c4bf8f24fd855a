/*
 * One product the game asks to buy, with every field as text, price included.
 */
package com.mellevex.east2westsdk;

public class ConfigProducts {
	public static class Item {
		public String sProductIndex;
		public String sProductName;
		public String sProductPrice;
		public String sProductXiaomiId;
		public String sUserId;
	}
}
