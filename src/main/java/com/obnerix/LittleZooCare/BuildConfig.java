package com.obnerix.LittleZooCare;

// Wrapper for environment specific properties
public final class BuildConfig {
	public final static boolean DEBUG =  Boolean.parseBoolean("true");
}
