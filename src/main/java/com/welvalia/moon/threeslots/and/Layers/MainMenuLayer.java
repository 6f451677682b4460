/*
 * Shows the title menu with two text items whose selectors reach the activity. One builds a fresh
 * coin shop layer, keeps it in the activity's buyCoinLayer and adds it over the running scene; the
 * other calls the activity's moreGames.
 */
package com.welvalia.moon.threeslots.and.Layers;

import com.welvalia.moon.threeslots.and.VegasSlotsActivity;
import com.welvalia.moon.threeslots.and.common.Macros;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemFont;
import org.cocos2d.nodes.CCDirector;

/** The title layer: "Buy Coins" opens the coin shop, "More Games" shows more games. */
public class MainMenuLayer extends CCLayer {
	public MainMenuLayer() {
		CCMenuItemFont buyCoins = CCMenuItemFont.item("Buy Coins", this, "onBuyCoins");
		buyCoins.setPosition(480 * Macros.SCALE_X, 360 * Macros.SCALE_Y);
		CCMenuItemFont moreGames = CCMenuItemFont.item("More Games", this, "onMoreGames");
		moreGames.setPosition(480 * Macros.SCALE_X, 280 * Macros.SCALE_Y);
		addChild(CCMenu.menu(buyCoins, moreGames));
	}

	public void onBuyCoins(Object sender) {
		VegasSlotsActivity activity = (VegasSlotsActivity) CCDirector.sharedDirector().getActivity();
		// The field lets other code reach the shop layer that this touch adds to the scene.
		activity.buyCoinLayer = new CoinsView();
		CCDirector.sharedDirector().getRunningScene().addChild(activity.buyCoinLayer);
	}

	public void onMoreGames(Object sender) {
		((VegasSlotsActivity) CCDirector.sharedDirector().getActivity()).moreGames();
	}
}
