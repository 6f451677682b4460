/*
 * Full-screen cocos2d slot-machine activity that also runs Google in-app billing through
 * IabHelper, plus Chartboost and Amazon ads. onCreate reads the remove-ads preference, starts
 * billing setup, builds the GL view and director, initializes saves, sound and ad networks, then
 * runs the main menu scene. Setup finishes by querying the inventory, and any owned coin pack is
 * consumed. Every successful purchase is consumed too, and the consume listener credits it through
 * the static update method, which adds coins to SharedPref or sets the remove-ads preference.
 * Lifecycle callbacks pause, resume and tear down the director, sound, ad bridges and mHelper,
 * which is nulled so later billing callbacks and calls do nothing.
 */
package com.welvalia.moon.threeslots.and;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.applovin.sdk.AppLovinSdk;
import com.welvalia.moon.threeslots.and.Layers.CoinsView;
import com.welvalia.moon.threeslots.and.Layers.MainMenuLayer;
import com.welvalia.moon.threeslots.and.common.Global;
import com.welvalia.moon.threeslots.and.common.Macros;
import com.welvalia.moon.threeslots.and.common.SharedPref;
import com.welvalia.moon.threeslots.and.common.SoundManager;
import com.welvalia.moon.threeslots.and.util.IabHelper;
import com.welvalia.moon.threeslots.and.util.IabResult;
import com.welvalia.moon.threeslots.and.util.Inventory;
import com.welvalia.moon.threeslots.and.util.Purchase;
import com.social.Amazon.AmazonAd;
import com.social.Amazon.AmazonIAP;
import com.social.ChartboostX.ChartboostXBridge;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGSize;

public class VegasSlotsActivity extends Activity {

	private static String TAG = "Vegas Slots Activity";
	
	private CCGLSurfaceView mGLSurfaceView;
	/**
	 * Read once in onCreate from the default preferences; later writes to "isAdRemoved" by the
	 * billing listeners do not change this field during the same run.
	 */
	public boolean isAdsRemoved = false;

	/******************* Chartboost *****************/

	String appId = "YOUR_CHARTBOOST_APP_ID";
    String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";

    public CoinsView buyCoinLayer;
    
    /**
     * Holds the most recent successful inventory result; nothing in this class reads it back.
     */
    private Inventory inventoryActivity;
    IabHelper mHelper;
    
    /******************* Amazon *****************/
    String appKey = "YOUR_AMAZON_APP_KEY";
	
	/**
	 * The billing setup result arrives asynchronously, so the inventory query and any consumes it
	 * triggers can run after the scene has started.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		isAdsRemoved = prefs.getBoolean("isAdRemoved", false);
		
		AppLovinSdk.initializeSdk(this);
		// The billing listeners and the purchase error dialog read this field, so it is set before
		// startSetup can call back.
		context = this;
	
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// Create the helper, passing it our context and the public key to verify signatures with
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// On failure only a log line is written, and no inventory query or auto-consume happens
		// for this launch.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			   public void onIabSetupFinished(IabResult result) 
			   {
			      if (!result.isSuccess()) 
			      {
			         Log.d(TAG, "Problem setting up In-app Billing: " + result);
			      }
			      else 
			      {
			         Log.d(TAG, "Hooray, IAB is fully set up! " + result);
			         // Each SKU here must match the strings checked in mGotInventoryListener,
			         // mConsumeFinishedListener and update, or an owned item is neither consumed
			         // nor credited.
			         List<String> additionalSkuList = new ArrayList<String>();
			         
			         additionalSkuList.add("com.welvalia.moon.threeslots.and.removeads");
			         additionalSkuList.add("com.welvalia.moon.threeslots.and.coin1k");
			         additionalSkuList.add("com.welvalia.moon.threeslots.and.coin3k2");
			         additionalSkuList.add("com.welvalia.moon.threeslots.and.coin8000");
			         additionalSkuList.add("ccom.bma.moon.threeslots.and.coin20k");
			         additionalSkuList.add("com.welvalia.moon.threeslots.and.coin80k");
			         additionalSkuList.add("com.welvalia.moon.threeslots.and.coin200k");

			         // queryInventoryAsync can throw IllegalStateException, which is logged and
			         // swallowed so setup does not crash the activity.
			         try{
			        	 mHelper.queryInventoryAsync(true, additionalSkuList, mGotInventoryListener);
			         }
			         catch(IllegalStateException e){
			        	 Log.d(TAG, "illeagal state exception on query inventory");
			         }
			      }
			   }
		});

		mHelper.enableDebugLogging(true);
		
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Hide window title bar and also status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);			       
		
		// remain lightened
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		CCDirector director;
		
		mGLSurfaceView = new CCGLSurfaceView(this);
		director = CCDirector.sharedDirector();
		director.attachInView(mGLSurfaceView);
		
		director.setDeviceOrientation(1);
		setContentView(mGLSurfaceView);

		/******************** Target resolution ******************/
		CGSize displaySize = CCDirector.sharedDirector().winSize();
		Log.i("size =", String.format("width = %f, height = %f", displaySize.width, displaySize.height));
		// The actual surface size is logged before the director is given a fixed 960 by 640 target
		// resolution.
		director.setScreenSize(960, 640);
		
		/******************* FPS *********************/
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);
        CCDirector.sharedDirector().setDisplayFPS(false);
        
        Macros.INIT_SIZE_SCALE();

        /* Save game */
        SharedPref.initialize();
        SoundManager.sharedSoundManager().initialize();
        
        // Must run after SharedPref and SoundManager are initialized and before the first scene,
        // since it creates handlerIAP and starts the ad bridges.
        initSocial();
        
        /* Sound */
        SoundManager.sharedSoundManager().playMusic(R.raw.panicatthecasino);
		
		/*** play the title scene ***/
		CCScene scene = CCScene.node();
		scene.addChild(new MainMenuLayer());
		CCDirector.sharedDirector().runWithScene(scene);
	}
	
	/**
	 * Purchase flows started by launchPurchaseFlow return here; mHelper.handleActivityResult
	 * claims its own results and anything it rejects goes to super. When mHelper is null, for
	 * example after onDestroy, the result is dropped without reaching super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (mHelper != null)
		{
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) 
			{
	            super.onActivityResult(requestCode, resultCode, data);
	        }
		}
	}
	
	  // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
    {
        // A failed query does nothing. On success, the else-if chain acts on at most one item per
        // query: remove-ads is only saved to preferences, or else the first owned coin pack in
        // list order is consumed. For example, owning both coin1k and coin80k consumes only
        // coin1k.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
        {
            if (!result.isFailure()) 
            {
            	inventoryActivity = inventory;
            	if(inventory.hasPurchase("com.welvalia.moon.threeslots.and.removeads"))
            	{
            		// This is always true inside this branch, so the preference is written as
            		// true.
            		boolean isAdRemoved = inventory.hasPurchase("com.welvalia.moon.threeslots.and.removeads");
        			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        			SharedPreferences.Editor editor = prefs.edit();
    			    editor.putBoolean("isAdRemoved", isAdRemoved);
    			    editor.commit();
            	}
            	
            	else if(inventory.hasPurchase("com.welvalia.moon.threeslots.and.coin1k"))
            	{
            		// Consuming asynchronously ends in mConsumeFinishedListener, which credits the
            		// coins through update.
            		mHelper.consumeAsync(inventory.getPurchase("com.welvalia.moon.threeslots.and.coin1k"), mConsumeFinishedListener);
            	}
            	else if(inventory.hasPurchase("com.welvalia.moon.threeslots.and.coin3k2"))
            	{
            		mHelper.consumeAsync(inventory.getPurchase("com.welvalia.moon.threeslots.and.coin3k2"), mConsumeFinishedListener);
            	}
            	else if(inventory.hasPurchase("com.welvalia.moon.threeslots.and.coin8000"))
            	{
            		mHelper.consumeAsync(inventory.getPurchase("com.welvalia.moon.threeslots.and.coin8000"), mConsumeFinishedListener);
            	}
            	else if(inventory.hasPurchase("ccom.bma.moon.threeslots.and.coin20k"))
            	{
            		mHelper.consumeAsync(inventory.getPurchase("ccom.bma.moon.threeslots.and.coin20k"), mConsumeFinishedListener);
            	}
            	else if(inventory.hasPurchase("com.welvalia.moon.threeslots.and.coin80k"))
            	{
            		mHelper.consumeAsync(inventory.getPurchase("com.welvalia.moon.threeslots.and.coin80k"), mConsumeFinishedListener);
            	}
            	else if(inventory.hasPurchase("com.welvalia.moon.threeslots.and.coin200k"))
            	{
            		mHelper.consumeAsync(inventory.getPurchase("com.welvalia.moon.threeslots.and.coin200k"), mConsumeFinishedListener);
            	}           	
            }
        }
    };
    
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
    {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
        	try{
        		Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

        		// On failure the error is shown in a toast and nothing is consumed or credited.
        		if (result.isFailure()) 
        		{
        			Log.d(TAG, "Error purchasing: " + result);
        			Toast.makeText(getApplicationContext(), "Error purchasing" + result, Toast.LENGTH_LONG).show();
        			return;
        		}      
        		else 
        		{
        			// Every successful purchase, the remove-ads one included, is consumed here, so
        			// crediting happens only in mConsumeFinishedListener.
        			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        		}        		
        	}
        	catch(Exception e){
        		 // Any exception thrown while handling the result is shown with its full stack
        		 // trace in an alert dialog built on the activity context.
        		 AlertDialog alert = new AlertDialog.Builder(context).create();
                 StringWriter errors = new StringWriter();
                 e.printStackTrace(new PrintWriter(errors));
                 alert.setMessage(errors.toString());
                 alert.show();
        	}        	
        }
    };
    

  
    /**
     * Runs both after a new purchase and after the startup inventory query.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
    {
       public void onConsumeFinished(Purchase purchase, IabResult result) 
       {
          Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

          // A null mHelper means onDestroy has run, so the whole callback, logging included, is
          // skipped.
          if (mHelper != null)
          {
        	  if (result.isSuccess())
        	  {
        		  // Coins are credited before the toast. For the three smaller packs "showAd" is
        		  // stored as true, and for the three larger ones it is stored as false.
        		  if(purchase.getSku().equals("com.welvalia.moon.threeslots.and.coin1k"))
        		  {
        			  update(context, purchase.getSku());
        	    	  Toast.makeText(getApplicationContext(), "1000 Coins Bought Successfully!", Toast.LENGTH_LONG).show();
        	    	  SharedPref.putValue("showAd", true);
        		  }
        		  else if(purchase.getSku().equals("com.welvalia.moon.threeslots.and.coin3k2"))
        		  {
        			  update(context, purchase.getSku());
        	    	  Toast.makeText(getApplicationContext(), "3200 Coins Bought Successfully!", Toast.LENGTH_LONG).show();
        	    	  SharedPref.putValue("showAd", true);
        		  }
        		  else if(purchase.getSku().equals("com.welvalia.moon.threeslots.and.coin8000"))
        		  {
        			  update(context, purchase.getSku());
        	    	  Toast.makeText(getApplicationContext(), "8000 Coins Bought Successfully!", Toast.LENGTH_LONG).show();
        	    	  SharedPref.putValue("showAd", true);
        		  }
        		  else if(purchase.getSku().equals("ccom.bma.moon.threeslots.and.coin20k"))
        		  {
        			  update(context, purchase.getSku());
        	    	  Toast.makeText(getApplicationContext(), "20000 Coins Bought Successfully!", Toast.LENGTH_LONG).show();
        	    	  SharedPref.putValue("showAd", false);
        		  }
        		  else if(purchase.getSku().equals("com.welvalia.moon.threeslots.and.coin80k"))
        		  {
        			  update(context, purchase.getSku());
        	    	  Toast.makeText(getApplicationContext(), "80000 Coins Bought Successfully!", Toast.LENGTH_LONG).show();
        	    	  SharedPref.putValue("showAd", false);
        		  }
        		  else if(purchase.getSku().equals("com.welvalia.moon.threeslots.and.coin200k"))
        		  {
        			  update(context, purchase.getSku());
        	    	  Toast.makeText(getApplicationContext(), "200000 Coins Bought Successfully!", Toast.LENGTH_LONG).show();
        	    	  SharedPref.putValue("showAd", false);
        		  }
        		  else if(purchase.getSku().equals("com.welvalia.moon.threeslots.and.removeads"))
        		  {
        			  // This branch leaves "showAd" unchanged; update only sets the "isAdRemoved"
        			  // preference and adds zero coins.
        			  Toast.makeText(getApplicationContext(), "Congratulations! Ads have been removed", Toast.LENGTH_LONG).show();
        			  update(context, "com.welvalia.moon.threeslots.and.removeads" );
        		  }
        		  // This is also logged when the SKU matches no branch, in which case nothing is
        		  // credited.
        		  Log.d(TAG, "Consumption successful. Provisioning.");
        	  }
        	  else 
        		  Log.d(TAG, "Error while consuming: " + result);
        	  Log.d(TAG, "End consumption flow.");
          }
        }
    };
    
    
	/**
	 * Does nothing if mHelper is null. Otherwise the result goes to mPurchaseFinishedListener by
	 * way of onActivityResult.
	 */
	public void actuallyBuyProduct(String SKU)
	{
		Log.d(TAG, "actuallyBuyProduct and SKU" + SKU);
		if (mHelper != null) {
			try{
				// Request code 10001 is the value the purchase result comes back with in
				// onActivityResult.
				mHelper.launchPurchaseFlow(this, SKU, 10001, mPurchaseFinishedListener, "");
			}
			catch(IllegalStateException e){
				// launchPurchaseFlow can throw IllegalStateException, for example while another
				// billing operation is still running, so the user is asked to retry instead of the
				// app crashing.
				Toast.makeText(this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	
	/**
	 * Hands every message to the default Handler processing without adding any handling of its
	 * own.
	 */
	public static class VegaSlotHandlerIAP extends Handler {		
		@Override
        public void handleMessage(Message msg) {                               
                super.handleMessage(msg);
        }
	}

	
	public VegaSlotHandlerIAP handlerIAP;
	
	public static void requestFacebookLogin() {
	}
	
	Context context;
	
	/**
	 * Maps a product id, ignoring case, to a coin amount and sets the matching Global purchased
	 * flag, then adds the amount to the saved "coins" value. For example, coin3k2 with 500 stored
	 * coins saves 3700. The remove-ads id or any unknown id adds 0, so "coins" is saved back
	 * unchanged.
	 */
	public static void update(Context context, String productIdentifier)
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Stays 0 for the remove-ads id, an unknown id or null, which keeps the coin total
		// unchanged.
		int nCoin = 0;
		
		if ("com.welvalia.moon.threeslots.and.coin1k".equalsIgnoreCase(productIdentifier)) {
			Global.isPurchasedCOIN_1000 = true;
			nCoin = 1000;
			
			settings.edit().putBoolean("com.welvalia.moon.threeslots.and.coin1k", false);
		} else if ("com.welvalia.moon.threeslots.and.coin3k2".equalsIgnoreCase(productIdentifier)) {
			Global.isPurchasedCOIN_3200 = true;
			nCoin = 3200;
			
			settings.edit().putBoolean("com.welvalia.moon.threeslots.and.coin3k2", false);
		} else if ("com.welvalia.moon.threeslots.and.coin8000".equalsIgnoreCase(productIdentifier)) {
			Global.isPurchasedCOIN_8000 = true;
			nCoin = 8000;
			
			settings.edit().putBoolean("com.welvalia.moon.threeslots.and.coin8000", false);
		} else if ("ccom.bma.moon.threeslots.and.coin20k".equalsIgnoreCase(productIdentifier)) {
			Global.isPurchasedCOIN_20000 = true;
			nCoin = 20000;
			
			settings.edit().putBoolean("ccom.bma.moon.threeslots.and.coin20k", false);
		} else if ("com.welvalia.moon.threeslots.and.coin80k".equalsIgnoreCase(productIdentifier)) {
			Global.isPurchasedCOIN_80000 = true;
			nCoin = 80000;
			
			settings.edit().putBoolean("com.welvalia.moon.threeslots.and.coin80k", false);
		} else if ("com.welvalia.moon.threeslots.and.coin200k".equalsIgnoreCase(productIdentifier)) {
			Global.isPurchasedCOIN_200000 = true;
			nCoin = 200000;
			
			settings.edit().putBoolean("com.welvalia.moon.threeslots.and.coin200k", false);
		} else if ("com.welvalia.moon.threeslots.and.removeads".equalsIgnoreCase(productIdentifier)) {
			// Written with commit, so the flag is stored synchronously before the coin update
			// below.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
		    editor.putBoolean("isAdRemoved", true);
		    editor.commit();
		}
		
		// SharedPref must already be initialized, as onCreate does before billing callbacks can
		// reach here.
		int currentCoin = SharedPref.getIntValue("coins", 0);
		currentCoin += nCoin;
		SharedPref.putValue("coins", currentCoin);
	}
	
	/**
	 * Shows a Chartboost interstitial through the bridge.
	 */
	public void moreGames()
	{
		ChartboostXBridge.showInterstitial();
	}
	
	/**
	 * Chartboost is configured with the app id and signature, and its more-apps and interstitial
	 * content is cached ahead of use. AmazonIAP gets this activity as its static activity, and the
	 * Amazon banner is set up and left hidden.
	 */
	public void initSocial()
	{
		ChartboostXBridge.initChartboostXBridge(this);
		ChartboostXBridge.setAppId(appId);
		ChartboostXBridge.setAppSignature(appSignature);
		ChartboostXBridge.install();
		ChartboostXBridge.cacheMoreApps();
		ChartboostXBridge.cacheInterstitial();
		
		/** Amazon **/
		AmazonIAP.s_activity = this;
		
		/*** Amazon banner initialization ***/
		AmazonAd.init(this);
		AmazonAd.setAppKey(appKey);
		// The banner is shown and then hidden at once, so it starts out hidden.
		AmazonAd.showAd();
		AmazonAd.hideAd();
		
		handlerIAP = new VegaSlotHandlerIAP();		
	}
	
	
	/**
	 * Registers the Amazon IAP observer on every start, after the Chartboost bridge is notified.
	 */
	@Override
    public void onStart() {
        super.onStart();
        ChartboostXBridge.onStart();
        AmazonIAP.registerObserver();
    }
	

    /**
     * Music and the director are paused together so the game loop and audio stop while the
     * activity is hidden.
     */
    public void onPause() {
    	super.onPause();
    	
    	SoundManager.sharedSoundManager().pauseMusic();
    	CCDirector.sharedDirector().onPause();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        ChartboostXBridge.onStop();
    }
    
    /**
     * Resumes sound effects through SoundEngine and the director, and restarts Amazon IAP on each
     * resume.
     */
    public void onResume() {
    	super.onResume();
    	SoundEngine.sharedEngine().resumeSound();
    	CCDirector.sharedDirector().onResume();
    	AmazonIAP.initiate();
    	// The Chartboost bridge is initialized again with this activity on every resume.
    	ChartboostXBridge.initChartboostXBridge(this);
    }
    
    /**
     * mHelper is disposed and nulled last, so later billing callbacks, onActivityResult and
     * actuallyBuyProduct all see null and skip their work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SoundManager.sharedSoundManager().stopMusic();
        
        // Ends the shared director, so the cocos2d scene stops along with the activity.
        CCDirector.sharedDirector().end();
        ChartboostXBridge.onDestroy();
        AmazonAd.destroy();
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }
    
    /**
     * Chartboost gets the back press first, for example to close an open interstitial, and only an
     * unhandled press reaches the default behavior.
     */
    @Override
    public void onBackPressed() {
        // Let Chartboost handle the back press first; otherwise continue as normal.
        if (!ChartboostXBridge.onBackPressed())
            super.onBackPressed();
    }
}
