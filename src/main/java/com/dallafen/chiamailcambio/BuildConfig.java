package com.dallafen.chiamailcambio;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
