package com.welvalia.moon.threeslots.and.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the billing service describes it in its purchase data. */
public class Purchase {
	private final String mOriginalJson;
	private final String mSku;
	final String mToken;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOriginalJson = jsonPurchaseInfo;
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
