/*
 * Lists each product as a text menu item and starts its purchase when the item is touched. Item i
 * takes its label from LABELS and its SKU from SKUS at the same index, so the two arrays must stay
 * the same length and order. The index is stored as the item's tag, and onBuy reads it back.
 */
package com.welvalia.moon.threeslots.and.Layers;

import com.welvalia.moon.threeslots.and.SessionManager;
import com.welvalia.moon.threeslots.and.VegasSlotsActivity;
import com.welvalia.moon.threeslots.and.common.Macros;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemFont;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

/** The coin shop: one item for each product that the activity sells. */
public class CoinsView extends CCLayer {
	private static final String[] SKUS = {
		"com.welvalia.moon.threeslots.and.coin1k",
		"com.welvalia.moon.threeslots.and.coin3k2",
		"com.welvalia.moon.threeslots.and.coin8000",
		"ccom.bma.moon.threeslots.and.coin20k",
		"com.welvalia.moon.threeslots.and.coin80k",
		"com.welvalia.moon.threeslots.and.coin200k",
		"com.welvalia.moon.threeslots.and.removeads" };
	private static final String[] LABELS = {
		"1000 Coins", "3200 Coins", "8000 Coins", "20000 Coins", "80000 Coins", "200000 Coins", "Remove Ads" };

	public CoinsView() {
		CCMenu menu = CCMenu.menu();
		for (int i = 0; i < SKUS.length; i++) {
			CCMenuItemFont item = CCMenuItemFont.item(LABELS[i], this, "onBuy");
			item.setTag(i);
			// Items stack 70 design units apart from y 560, so the last item (i = 6) sits at 560 -
			// 420 = 140 before scaling.
			item.setPosition(480 * Macros.SCALE_X, (560 - 70 * i) * Macros.SCALE_Y);
			menu.addChild(item);
		}
		addChild(menu);
	}

	/** The engine's touches don't run on the main thread: the buy is posted there through handlerIAP. */
	public void onBuy(Object sender) {
		// The SKU is stored before the post, and the posted task reads it back from SessionManager
		// when it runs.
		SessionManager.setSKUToBePurchased(SKUS[((CCNode) sender).getTag()]);
		final VegasSlotsActivity activity = (VegasSlotsActivity) CCDirector.sharedDirector().getActivity();
		activity.handlerIAP.post(new Runnable() {
			public void run() {
				activity.actuallyBuyProduct(SessionManager.getSKUToBePurchased());
			}
		});
	}
}
