package org.cocos2d.sound;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for cocos2d-android's sound engine: it opens the sound it is given but plays nothing,
 * keeping which sound is playing, looping or paused.
 */
public class SoundEngine {
	private static SoundEngine sharedEngine;

	private int playing;
	private boolean looping, paused;

	public static SoundEngine sharedEngine() {
		if (sharedEngine == null)
			sharedEngine = new SoundEngine();
		return sharedEngine;
	}

	public void playSound(Context context, int resId, boolean loop) {
		try {
			context.getResources().openRawResource(resId).close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		playing = resId;
		looping = loop;
		paused = false;
	}

	public void pauseSound() {
		paused = true;
	}

	public void resumeSound() {
		paused = false;
	}

	public void stopSound() {
		playing = 0;
	}

	/** The playing sound's resource id, 0 for none. */
	public int getPlaying() {
		return playing;
	}

	public boolean isLooping() {
		return looping;
	}

	public boolean isPaused() {
		return paused;
	}
}
