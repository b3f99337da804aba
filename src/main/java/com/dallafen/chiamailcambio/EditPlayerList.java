/*
 * Lets the user edit the saved list of player names. onCreate reads a comma-separated string from
 * the "SavedConfig" preferences into the players list, the drag-and-drop ListView shows and
 * reorders it through its adapter, and onPause writes the list back. Adding opens a dialog,
 * clear-all replaces the list, and randomize shuffles it in place; each change either rebuilds the
 * adapter or redraws the rows. An empty list is stored as "???", which tells it apart from a
 * missing key, and a missing key yields five default names.
 */
package com.dallafen.chiamailcambio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dallafen.chiamailcambio.dnd.DragListener;
import com.dallafen.chiamailcambio.dnd.DragNDropAdapter;
import com.dallafen.chiamailcambio.dnd.DragNDropListView;
import com.dallafen.chiamailcambio.dnd.DropListener;
import com.dallafen.chiamailcambio.dnd.RemoveListener;
import com.dallafen.chiamailcambio.utils.Utility;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class EditPlayerList extends Activity {
	
	/**
	 * Last comma-separated string read from or written to preferences.
	 */
	String playerList;
	/**
	 * Live player order; onPause saves from this list, so every edit has to land here.
	 */
	List<String> players;
	TableLayout playersTable;
    ListView listView;
	int movedRow = -1;
	boolean moveAll = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_player_list);

		// The input method manager is a static shared through Utility and is fetched only when
		// nothing earlier has set it.
		if(Utility.inputMethodManager==null){
			Utility.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);		
		}
		
		// Orientation ignores the sensor, so turning the device does not rotate the screen.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		
		SharedPreferences mSettings = getSharedPreferences("SavedConfig", MODE_PRIVATE);
		playerList = mSettings.getString("pNames","Player1,Player2,Player3,Player4,Player5");

		// "???" marks a list saved empty; splitting it would instead yield one name, "???".
		if (playerList.equals("???")) {
			players = new LinkedList<String>();
		} else {
			// Wrapped in a LinkedList because the Arrays.asList view has a fixed size and would
			// reject add and remove.
			players = new LinkedList<String>(Arrays.asList(playerList.split(",")));
		}

		createPlayersTable();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("Stop list player Settings");
		SharedPreferences settings = getSharedPreferences("SavedConfig", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		//build player list as string with "," separators....
		playerList = "";
		// Null and empty names, such as one confirmed blank in the add dialog, are skipped; each
		// kept name gets a leading comma, e.g. [A,"",B] gives ",A,B".
		for (String name : players) {
			if (name!=null && !name.equals(""))
				playerList += ","+name;
		}
		
		// The leading comma is cut, giving "A,B"; with no names the string stays "" and "???" is
		// saved instead.
		if(playerList!=null && !playerList.equals(""))
			playerList = playerList.substring(1,playerList.length()); //skip first ","
		else
			playerList = "???";

		editor.putString("pNames", playerList);
		// commit writes synchronously, so the save is done before the pause finishes.
		editor.commit();
	}

	
	/**
	 * Sets a fresh adapter over players on each call, so it also serves as a full refresh after
	 * the list object is replaced or grows; the drop, remove and drag listeners are attached only
	 * when the layout's ListView is a DragNDropListView.
	 */
	private void createPlayersTable(){
		
		listView = (ListView) findViewById(R.id.list);

        listView.setAdapter(new DragNDropAdapter(this,
                new int[]{R.layout.dragitem},
                new int[]{R.id.playerNameDND, R.id.delIconDND},
                players));

        if(listView instanceof DragNDropListView){
            ((DragNDropListView) listView).setDropListener(mDropListener);
            ((DragNDropListView) listView).setRemoveListener(mRemoveListener);
            ((DragNDropListView) listView).setDragListener(mDragListener);
        }

	}

    private DropListener mDropListener =
            new DropListener() {
                // Reordering is handed to the adapter's onDrop with source and target positions;
                // invalidateViews then redraws the visible rows in the new order.
                public void onDrop(int from, int to) {
                    ListAdapter adapter = listView.getAdapter();
                    if (adapter instanceof DragNDropAdapter) {
                        ((DragNDropAdapter)adapter).onDrop(from, to);
                        listView.invalidateViews();
                    }
                }
            };

    private RemoveListener mRemoveListener =
            new RemoveListener() {
                // Deletion by position follows the same pattern: the adapter removes the row, then
                // the visible rows are redrawn.
                public void onRemove(int which) {
                    ListAdapter adapter = listView.getAdapter();
                    if (adapter instanceof DragNDropAdapter) {
                        ((DragNDropAdapter)adapter).onRemove(which);
                        listView.invalidateViews();

                    }
                }
            };


    private DragListener mDragListener = new DragListener() {

        int defaultBackgroundColor;
        int backgroundColor = 0xe0103010;

        public void onDrag(int x, int y, ListView listView) {
        }

        // The dragged row is hidden and tinted while the drag is in progress, along with its image
        // if the row has one.
        public void onStartDrag(View itemView) {
            itemView.setVisibility(View.INVISIBLE);
            defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
            itemView.setBackgroundResource(R.color.bluette);
            ImageView iv = (ImageView)itemView.findViewById(R.id.TitleNewPlayerName);
            if(iv!=null ) iv.setVisibility(View.INVISIBLE);
        }

        // Restores the row and records the name it shows in the shared Utility.MOVED_PLAYER.
        public void onStopDrag(View itemView) {
            itemView.setVisibility(View.VISIBLE);
            itemView.setBackgroundResource(R.color.transparent_black);
            ImageView iv = (ImageView)itemView.findViewById(R.id.TitleNewPlayerName);
            TextView pname = (TextView) itemView.findViewById(R.id.playerNameDND);
            Utility.MOVED_PLAYER = pname.getText().toString();
            if(iv!=null ) iv.setVisibility(View.VISIBLE);
        }

    };
	
	/**
	 * Shows a dialog with one text field; OK appends its text, even if blank, and rebuilds the
	 * adapter, and both buttons hide the soft keyboard that onShow forced open.
	 */
	public void addPlayer(View view){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		LayoutInflater inflater = getLayoutInflater();
		View view2=inflater.inflate(R.layout.new_player_popup, null);
		final EditText pName= (EditText)view2.findViewById(R.id.editNewPlayerName);
		alert.setView(view2);

		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				players.add(pName.getText().toString());
				createPlayersTable();

				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(pName.getWindowToken(), 0); 

			}
		});

		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(pName.getWindowToken(), 0); 
			}
		});

		AlertDialog dialog= alert.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});
		dialog.show();
	}
	
	public void removeAllPlayers(View view){
		// A new list rather than clear(), followed by a new adapter so the view follows the new
		// object.
		players = new LinkedList<String>();
		createPlayersTable();
	}
	
	public void randomize(View view){
		Random rnd = new Random();
		// Fisher–Yates shuffle: each step swaps position i with a random index in 0..i; for three
		// names, i=2 picks from 0..2 and then i=1 picks from 0..1, giving each of the six orders
		// an equal chance.
		for (int i = players.size() - 1; i > 0; i--) {
			int index = rnd.nextInt(i + 1);
			// Simple swap
			String temp = players.get(index);
			players.set(index, players.get(i));
			players.set(i, temp);
		}
		// Only a redraw is needed here, since the list object itself is unchanged.
		listView.invalidateViews();

        // The list background cross-fades through the transition drawable over 1000 ms to signal
        // the shuffle.
        listView.setBackgroundResource(R.drawable.transition);
        TransitionDrawable transition = (TransitionDrawable) listView.getBackground();
        transition.setCrossFadeEnabled(true);
        transition.startTransition(1000);
	
	}

}
