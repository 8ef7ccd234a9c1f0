/*
 * Volume, rate and pitch accessors plus reset, which the player calls once its playback run ends.
 */
package com.velvalia.synthesis;

public interface PlaybackControl {

	int getVolume();
	
	int setVolume(int v);
	
	int getRate();
	
	int setRate(int rate);
	
	int getPitch();
	
	int setPitch(int pitch);
	
	int reset();
	
}
