/*
 * Reports the start and end positions of a dropped item.
 */
package com.dallafen.chiamailcambio.dnd;

public interface DropListener {
	void onDrop(int from, int to);
}
