package com.dallafen.chiamailcambio.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Color;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;

/**
 * Tints the view by drag state: blue means it can accept, green means hovered, yellow means idle
 * or finished.
 */
public class myDragEventListener implements View.OnDragListener {

	@Override
	public boolean onDrag(View v, DragEvent event) {

		// Define a variable to store the action type for the incoming event
		final int action = event.getAction();

		// Handles each of the expected events
		switch(action) {

		// Only plain-text drags are accepted. Returning false means this view gets no more events
		// until ACTION_DRAG_ENDED.
		case DragEvent.ACTION_DRAG_STARTED:

			// Determines if this View can accept the dragged data
			if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

				// As an example of what your application might do,
				// applies a blue color tint to the View to indicate that it can accept
				// data.
				v.setBackgroundColor(Color.BLUE); 

				// Invalidate the view to force a redraw in the new tint
				v.invalidate();

				// returns true to indicate that the View can accept the dragged data.
				return true;

			}
			// Returns false. During the current drag and drop operation, this View will
			// not receive events again until ACTION_DRAG_ENDED is sent.
			return false;
			
	    case DragEvent.ACTION_DRAG_ENTERED:

	         // Apply a green tint to the View. 
	         v.setBackgroundColor(Color.GREEN); 
	         

	         // Invalidate the view to make changes visible
	         v.invalidate();
	        break;
		// Location updates change nothing and fall through to return true.
		case DragEvent.ACTION_DRAG_LOCATION:
			break;
		case DragEvent.ACTION_DRAG_EXITED:
			v.setBackgroundColor(Color.BLUE);

			// Invalidate the view to make changes visible
			v.invalidate();


			break;
		// Only the first clip item is read.
		case DragEvent.ACTION_DROP:

			// Gets the item containing the dragged data
			ClipData.Item item = event.getClipData().getItemAt(0);

			// Gets the text data from the item.
			CharSequence dragData = item.getText();
			// Displays a message containing the dragged data.
			System.out.print(dragData);


			// Turns off any color tints
			v.setBackgroundColor(Color.YELLOW);

			// Invalidates the view to force a redraw
			v.invalidate();

			// Returns true. DragEvent.getResult() will return true.
			return true;

		case DragEvent.ACTION_DRAG_ENDED:

			// The view resets to yellow whether or not the drop succeeded.
			v.setBackgroundColor(Color.YELLOW); 

			// Invalidates the view to force a redraw
			v.invalidate();

			// Does a getResult(), and displays what happened.
			if (event.getResult()) {
				System.out.print("Drop OK");
			} else {
				System.out.print("Drop FAIL");
			}

			// Returns true; the value is ignored.
			return true;

			// An unknown action type was received.
		default:

			// Displays an error message.  For this snippet, a log message is put out, but the error
			// should be handled appropriately for the app.
			Log.e("DragDrop Example","Unknown action type received by OnDragListener.");

			// Unknown actions report false to the framework.
			return false;
		}

		// Reached after ENTERED, LOCATION and EXITED.
		return true;
	}
}
