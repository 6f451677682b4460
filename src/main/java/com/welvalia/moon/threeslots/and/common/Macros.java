package com.welvalia.moon.threeslots.and.common;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGSize;

/** Scale factors that the layers place their items with: the director's size over the 960 x 640 design size. */
public class Macros {
	public static float SCALE_X = 1;
	public static float SCALE_Y = 1;

	public static void INIT_SIZE_SCALE() {
		CGSize size = CCDirector.sharedDirector().winSize();
		SCALE_X = size.width / 960;
		SCALE_Y = size.height / 640;
	}
}
