package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the store's in-app billing service (version 3), which can't be had here. It keeps
 * the owned products in memory and answers unpaid: nothing is owned, and a buy is answered as
 * cancelled by the user. Only a test's own call of own() or pay() makes a product owned. It holds
 * no key, so its purchases carry no signature that verifies.
 */
public class InAppBillingService {
	public static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1, RESULT_BILLING_UNAVAILABLE = 3,
			RESULT_ITEM_NOT_OWNED = 8;
	public static final String RESPONSE_CODE = "RESPONSE_CODE", BUY_INTENT = "BUY_INTENT",
			INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA", INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE",
			INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST",
			INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	/** Purchase data of the owned products, by purchase token. */
	private static final Map<String, String> owned = new LinkedHashMap<String, String>();

	/** A test's call: the product is bought and owned. Returns its purchase data. */
	public static String own(String sku) {
		String token = UUID.randomUUID().toString();
		String data = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}";
		owned.put(token, data);
		return data;
	}

	/** The store's answer to a buy intent: the user doesn't pay. */
	public static Intent answer(Intent buyIntent) {
		return new Intent().putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
	}

	/** A test's call: the user pays for the buy intent's product, which is then owned. No signature. */
	public static Intent pay(Intent buyIntent) {
		return new Intent().putExtra(RESPONSE_CODE, RESULT_OK).putExtra(INAPP_DATA_SIGNATURE, "")
				.putExtra(INAPP_PURCHASE_DATA, own(buyIntent.getStringExtra("sku")));
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		bundle.putInt(RESPONSE_CODE, RESULT_OK);
		bundle.putParcelable(BUY_INTENT, new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku));
		return bundle;
	}

	/** The owned products' purchase data, each with an empty signature. */
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle bundle = new Bundle();
		bundle.putInt(RESPONSE_CODE, RESULT_OK);
		bundle.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<String>(owned.values()));
		bundle.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, new ArrayList<String>(Collections.nCopies(owned.size(), "")));
		return bundle;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}
}
