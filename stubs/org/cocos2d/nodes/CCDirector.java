package org.cocos2d.nodes;

import android.app.Activity;
import android.util.DisplayMetrics;

import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGSize;

/**
 * Stand-in for the cocos2d-android engine's director: it draws nothing, but keeps what its callers
 * set: the attached view and its activity, the design size, the running scene, paused or ended.
 */
public class CCDirector {
	private static CCDirector sharedDirector;

	private CCGLSurfaceView openGLView;
	private CGSize screenSize;
	private CCScene runningScene;
	private boolean paused;

	public static CCDirector sharedDirector() {
		if (sharedDirector == null)
			sharedDirector = new CCDirector();
		return sharedDirector;
	}

	public void attachInView(CCGLSurfaceView view) {
		openGLView = view;
	}

	public CCGLSurfaceView getOpenGLView() {
		return openGLView;
	}

	public Activity getActivity() {
		return (Activity) openGLView.getContext();
	}

	public void setDeviceOrientation(int orientation) {
	}

	/** The design size once set, else the display's size. */
	public CGSize winSize() {
		if (screenSize != null)
			return screenSize;
		DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
		return CGSize.make(metrics.widthPixels, metrics.heightPixels);
	}

	public void setScreenSize(float width, float height) {
		screenSize = CGSize.make(width, height);
	}

	public void setAnimationInterval(float interval) {
	}

	public void setDisplayFPS(boolean value) {
	}

	public void runWithScene(CCScene scene) {
		runningScene = scene;
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	public boolean getIsPaused() {
		return paused;
	}

	/** Ends the run: the scene and the view are let go. */
	public void end() {
		runningScene = null;
		openGLView = null;
	}
}
