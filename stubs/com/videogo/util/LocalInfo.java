package com.videogo.util;

/**
 * Stand-in for the Ezviz SDK's store of screen size and the sound setting (kept for the run).
 */
public class LocalInfo {
	private static final LocalInfo instance = new LocalInfo();
	private int screenWidth, screenHeight, navigationBarHeight;
	private boolean soundOpen = true;

	public static LocalInfo getInstance() {
		return instance;
	}

	public void setScreenWidthHeight(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setNavigationBarHeight(int height) {
		navigationBarHeight = height;
	}

	public int getNavigationBarHeight() {
		return navigationBarHeight;
	}

	public boolean isSoundOpen() {
		return soundOpen;
	}

	public void setSoundOpen(boolean soundOpen) {
		this.soundOpen = soundOpen;
	}
}
