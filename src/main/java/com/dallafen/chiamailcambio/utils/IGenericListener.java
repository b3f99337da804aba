package com.dallafen.chiamailcambio.utils;

// simple interface to be implemented by classes that has to be notified when stuff happens 
public interface IGenericListener {
	
	/**
	 * obj may be null; CounterClass passes null when it finishes.
	 */
	void raiseEvent(Object obj);
}
