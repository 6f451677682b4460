package org.cocos2d.menus;

/** Stand-in for cocos2d-android's text menu item: it keeps its text and draws nothing. */
public class CCMenuItemFont extends CCMenuItem {
	private final String value;

	private CCMenuItemFont(String value, Object rec, String cb) {
		super(rec, cb);
		this.value = value;
	}

	public static CCMenuItemFont item(String value, Object rec, String cb) {
		return new CCMenuItemFont(value, rec, cb);
	}

	public String getString() {
		return value;
	}
}
