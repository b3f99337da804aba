/*
 * Reports the position of an item to remove.
 */
package com.dallafen.chiamailcambio.dnd;

public interface RemoveListener {
	void onRemove(int which);
}
