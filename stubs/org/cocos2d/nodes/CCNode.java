package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for cocos2d-android's node: it draws nothing, but keeps its children and tag. */
public class CCNode {
	private final List<CCNode> children = new ArrayList<CCNode>();
	private int tag;

	public void addChild(CCNode child) {
		children.add(child);
	}

	public List<CCNode> getChildren() {
		return children;
	}

	public void setPosition(float x, float y) {
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}
}
