/*
 * Plays, pauses and stops looping music through the engine's shared SoundEngine. Get the single
 * instance from sharedSoundManager(), then call initialize() once the director has its activity,
 * because playMusic passes that context.
 */
package com.welvalia.moon.threeslots.and.common;

import android.content.Context;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;

/** The game's music, one shared instance over cocos2d's SoundEngine. */
public class SoundManager {
	private static SoundManager sharedSoundManager;

	private Context context;

	public static SoundManager sharedSoundManager() {
		// The instance is created lazily on the first call, without locking.
		if (sharedSoundManager == null)
			sharedSoundManager = new SoundManager();
		return sharedSoundManager;
	}

	public void initialize() {
		context = CCDirector.sharedDirector().getActivity();
	}

	/** Plays the music looping. */
	public void playMusic(int resId) {
		SoundEngine.sharedEngine().playSound(context, resId, true);
	}

	public void pauseMusic() {
		SoundEngine.sharedEngine().pauseSound();
	}

	public void stopMusic() {
		SoundEngine.sharedEngine().stopSound();
	}
}
