package org.cocos2d.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;

/** Stand-in for cocos2d-android's GL view: a plain GLSurfaceView with no renderer. */
public class CCGLSurfaceView extends GLSurfaceView {
	public CCGLSurfaceView(Context context) {
		super(context);
	}
}
