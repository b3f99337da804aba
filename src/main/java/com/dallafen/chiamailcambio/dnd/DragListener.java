/*
 * Callbacks for dragging a row of a ListView: start, each move with coordinates, and stop.
 */
package com.dallafen.chiamailcambio.dnd;

import android.view.View;
import android.widget.ListView;

public interface DragListener {
    void onDrag(int x, int y, ListView listView);
    void onStartDrag(View itemView);
    void onStopDrag(View itemView);
}
