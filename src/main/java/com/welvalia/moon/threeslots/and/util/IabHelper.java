/*
 * Wraps the store's version-3 billing service. startSetup posts the support check and sets
 * mSetupDone from its answer. queryInventoryAsync, consumeAsync and launchPurchaseFlow each begin
 * with flagStartAsync, which throws IllegalStateException before a successful setup or while
 * mAsyncInProgress is set. Service calls for setup, query and consume run inside later(), while
 * launchPurchaseFlow calls getBuyIntent directly and then waits for the activity result.
 */
package com.welvalia.moon.threeslots.and.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * In-app billing (version 3) over the store's billing service. Results reach the listeners later,
 * on the main thread. One asynchronous operation runs at a time: a purchase flow lasts until its
 * result comes back through handleActivityResult. Purchases count only when their signature
 * verifies against the app's public key.
 */
public class IabHelper {
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	private static final String TAG = "IabHelper";

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * The handler is bound to the main looper, so every posted result runs on the main thread
	 * whatever thread posted it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private InAppBillingService mService;
	/**
	 * mAsyncInProgress is set by flagStartAsync and cleared by later()'s task, by a refused buy
	 * intent, or by handleActivityResult.
	 */
	private boolean mDebugLog, mSetupDone, mAsyncInProgress;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The service object exists at once, but mSetupDone stays false until the posted check
		// returns RESULT_OK, so async calls made before then throw.
		mService = new InAppBillingService();
		later(new Runnable() {
			public void run() {
				int response = mService.isBillingSupported(3, mContext.getPackageName(), "inapp");
				mSetupDone = response == InAppBillingService.RESULT_OK;
				logDebug("Setup finished: " + response);
				listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful" : "In-app billing not supported"));
			}
		});
	}

	/** Disconnects from the service; billing calls after it are refused. */
	public void dispose() {
		mSetupDone = false;
		// Nulling the service makes any task already posted by later() skip its work, so that
		// task's listener is never called.
		mService = null;
		mPurchaseListener = null;
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		flagStartAsync("refresh inventory");
		later(new Runnable() {
			public void run() {
				Bundle owned = mService.getPurchases(3, mContext.getPackageName(), "inapp", null);
				ArrayList<String> data = owned.getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST);
				ArrayList<String> signatures = owned.getStringArrayList(InAppBillingService.INAPP_DATA_SIGNATURE_LIST);
				int response = owned.getInt(InAppBillingService.RESPONSE_CODE);
				Inventory inv = new Inventory();
				try {
					// The loop runs only on RESULT_OK. Data and signatures are paired by index,
					// and any entry whose signature fails is dropped without failing the whole
					// query.
					for (int i = 0; response == InAppBillingService.RESULT_OK && i < data.size(); i++) {
						if (verify(data.get(i), signatures.get(i)))
							inv.addPurchase(new Purchase(data.get(i)));
					}
				} catch (JSONException e) {
					// Malformed purchase JSON ends the loop and reports the whole query as
					// IABHELPER_BAD_RESPONSE, though purchases already added stay in inv.
					response = IABHELPER_BAD_RESPONSE;
				}
				listener.onQueryInventoryFinished(new IabResult(response, "Inventory refresh"), inv);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		flagStartAsync("consume");
		later(new Runnable() {
			public void run() {
				int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.mToken);
				listener.onConsumeFinished(purchase, new IabResult(response, "Consume of " + purchase.getSku()));
			}
		});
	}

	/** Starts the store's buy intent; its result comes back through handleActivityResult. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		flagStartAsync("launchPurchaseFlow");
		Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", extraData);
		int response = buyIntentBundle.getInt(InAppBillingService.RESPONSE_CODE);
		// A refused buy intent ends the operation at once, because no activity result will arrive
		// to clear the flag.
		if (response != InAppBillingService.RESULT_OK) {
			mAsyncInProgress = false;
			listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
			return;
		}
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startActivityForResult((Intent) buyIntentBundle.getParcelable(InAppBillingService.BUY_INTENT), requestCode);
	}

	/** Returns false unless the result is the purchase flow's; else reports it to the flow's listener. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// A result with another request code, or with no flow pending, is left to the caller.
		if (requestCode != mRequestCode || listener == null)
			return false;
		// Clearing the listener first means a repeated result for the same code returns false and
		// never reaches a listener twice.
		mPurchaseListener = null;
		mAsyncInProgress = false;
		// Missing data counts as a bad response, while an absent response extra reads as 0, which
		// counts as success.
		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(InAppBillingService.RESPONSE_CODE, 0);
		// The service can report OK while the activity ended otherwise: response 0 with a result
		// other than RESULT_OK becomes -1005.
		if (response == InAppBillingService.RESULT_OK && resultCode != Activity.RESULT_OK)
			response = IABHELPER_USER_CANCELLED;
		Purchase purchase = null;
		if (response == InAppBillingService.RESULT_OK) {
			String purchaseData = data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA);
			try {
				if (verify(purchaseData, data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE)))
					purchase = new Purchase(purchaseData);
				else
					response = IABHELPER_VERIFICATION_FAILED;
			} catch (JSONException e) {
				response = IABHELPER_BAD_RESPONSE;
			}
		}
		// The listener always gets a result; purchase is null unless the response stayed 0 and the
		// signature verified.
		listener.onIabPurchaseFinished(new IabResult(response, "Purchase"), purchase);
		return true;
	}

	private void flagStartAsync(String operation) {
		if (!mSetupDone)
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		if (mAsyncInProgress)
			throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation is in progress.");
		mAsyncInProgress = true;
	}

	/** Runs the work later on the main thread, ending the operation in progress, unless the helper is disposed by then. */
	private void later(final Runnable work) {
		mHandler.post(new Runnable() {
			public void run() {
				// The flag is cleared before the work runs, so a listener may start the next
				// operation from its own callback.
				mAsyncInProgress = false;
				if (mService != null)
					work.run();
			}
		});
	}

	/** True when the signature verifies the data against the app's public key (SHA1withRSA). */
	private boolean verify(String signedData, String signature) {
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			// The key is decoded and parsed on every call. Any failure, such as a bad key, a null
			// signature or data, or a signature that doesn't match, returns false rather than
			// throwing.
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			logDebug("Signature verification failed: " + e);
			return false;
		}
	}

	private void logDebug(String msg) {
		if (mDebugLog)
			Log.d(TAG, msg);
	}
}
