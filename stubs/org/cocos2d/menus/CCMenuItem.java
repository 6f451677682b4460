package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for cocos2d-android's menu item: it draws nothing; activate(), as a touch on it would,
 * calls the target's public method named by the selector with the item as sender.
 */
public class CCMenuItem extends CCNode {
	private final Object targetCallback;
	private final String selector;

	protected CCMenuItem(Object rec, String cb) {
		targetCallback = rec;
		selector = cb;
	}

	public void activate() {
		try {
			targetCallback.getClass().getMethod(selector, Object.class).invoke(targetCallback, this);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
