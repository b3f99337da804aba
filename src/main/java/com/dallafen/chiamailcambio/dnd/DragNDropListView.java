/*
 * A list view that turns touches into remove and move requests and draws a snapshot of the dragged
 * row under the finger. ACTION_DOWN picks the row and either reports a delete-icon hit at once or
 * arms a drag. The first ACTION_MOVE copies the row into a bitmap, and later moves only update
 * mDragY and redraw. ACTION_UP or ACTION_CANCEL ends the drag, and only an UP over a row reports a
 * drop. The adapter must be a DragNDropAdapter, since its mIds[1] names the delete icon.
 */
package com.dallafen.chiamailcambio.dnd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows are removed by a touch on their delete icon and moved by dragging.
 * While a row is dragged, a copy of it follows the finger.
 */
public class DragNDropListView extends ListView {

	DropListener mDropListener;
	RemoveListener mRemoveListener;
	DragListener mDragListener;

	/**
	 * Adapter position of the row under the last ACTION_DOWN; it stays set through the drag and is
	 * the drop's from.
	 */
	int mStartPosition = INVALID_POSITION;
	View mDragItem;
	Bitmap mDragCopy;
	// distance from the top of the dragged row to the finger, and where the finger is now
	int mDragPointOffset;
	int mDragY;

	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartPosition = pointToPosition(x, y);
			if (mStartPosition == INVALID_POSITION)
				break;
			// getChildAt takes an index among the visible children, so the first visible position
			// is subtracted from the adapter position.
			View row = getChildAt(mStartPosition - getFirstVisiblePosition());
			View delIcon = row.findViewById(((DragNDropAdapter) getAdapter()).mIds[1]);
			if (delIcon != null && isInside(delIcon, x, y)) {
				if (mRemoveListener != null)
					mRemoveListener.onRemove(mStartPosition);
				mStartPosition = INVALID_POSITION;
				// Returning before super means the list never handles this DOWN, and no drag is
				// armed.
				return true;
			}
			mDragItem = row;
			// Keeps the copy at the same place relative to the finger as where the row was
			// grabbed: grabbed 20 px below the row's top, the copy's top is drawn at mDragY - 20.
			mDragPointOffset = y - row.getTop();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragItem == null)
				break;
			// The copy is taken on the first move rather than on DOWN, so a tap without movement
			// never starts a drag.
			if (mDragCopy == null)
				startDrag();
			mDragY = y;
			if (mDragListener != null)
				mDragListener.onDrag(x, y, this);
			invalidate();
			// Moves during a drag never reach super, so the list does not scroll under the finger.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// No copy means the finger never moved: the armed row is forgotten and the event goes
			// on to super as a plain tap.
			if (mDragCopy == null) {
				mDragItem = null;
				break;
			}
			// The fields are cleared before any listener runs, so a drop that changes the adapter
			// meets no drag still in progress.
			View dragged = mDragItem;
			mDragItem = null;
			mDragCopy = null;
			invalidate();
			if (mDragListener != null)
				mDragListener.onStopDrag(dragged);
			int to = pointToPosition(x, y);
			// CANCEL ends the drag without a drop, and a release where pointToPosition finds no
			// row moves nothing.
			if (ev.getAction() == MotionEvent.ACTION_UP && to != INVALID_POSITION && mDropListener != null)
				mDropListener.onDrop(mStartPosition, to);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isInside(View child, int x, int y) {
		Rect r = new Rect();
		child.getDrawingRect(r);
		// getDrawingRect is in the icon's own coordinates; offsetting it into this list's
		// coordinates makes it comparable with the event's x and y.
		offsetDescendantRectToMyCoords(child, r);
		return r.contains(x, y);
	}

	private void startDrag() {
		mDragCopy = Bitmap.createBitmap(mDragItem.getWidth(), mDragItem.getHeight(), Bitmap.Config.ARGB_8888);
		mDragItem.draw(new Canvas(mDragCopy));
		if (mDragListener != null)
			mDragListener.onStartDrag(mDragItem);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragCopy != null)
			canvas.drawBitmap(mDragCopy, 0, mDragY - mDragPointOffset, null);
	}
}
