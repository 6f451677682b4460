package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;

/** Stand-in for cocos2d-android's layer: a node that draws nothing. */
public class CCLayer extends CCNode {
}
