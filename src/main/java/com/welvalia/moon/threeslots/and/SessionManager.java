/*
 * Keeps the SKU awaiting purchase in one static field that every caller in the process shares, and
 * lazily builds a single instance under the class lock; cloning that instance always throws.
 */
package com.welvalia.moon.threeslots.and;

public class SessionManager{
		private static SessionManager singletonObject;
		
		private static String SKUToBePurchased;
		
		public static String getSKUToBePurchased() {
			return SKUToBePurchased;
		}

		public static void setSKUToBePurchased(String sKUToBePurchased) {
			SKUToBePurchased = sKUToBePurchased;
		}

		public static synchronized SessionManager getSingletonObject() {
			if (singletonObject == null) {
				singletonObject = new SessionManager();
			}
			
			return singletonObject;
			
		}
		public Object clone() throws CloneNotSupportedException{
			throw new CloneNotSupportedException();
		}
	}
