/*
 * Edits the same saved player list as a table of rows built in code, each row holding up, down and
 * delete buttons and an editable name. The players list mirrors the rows by index: row ids, the
 * indexes captured by each row's listeners and the list positions must stay equal, so every move
 * or removal updates the list and then rebuilds the whole table. onCreate loads the
 * comma-separated names from "SavedConfig". onPause saves the text of the name fields in table
 * order, or "???" when there are none.
 */
package com.dallafen.chiamailcambio;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.dallafen.chiamailcambio.utils.Utility;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class EditPlayerListNOSCROLL extends Activity {
	
	String playerList;
	List<String> players;
	TableLayout playersTable;
	/**
	 * Index of the row to flash on the next rebuild, or -1 for none; the up and down buttons set
	 * it before swapping.
	 */
	int movedRow = -1;
	/**
	 * While true, every row that is built flashes; randomize sets it only around its own rebuild.
	 */
	boolean moveAll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_player_list);


		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		
		SharedPreferences mSettings = getSharedPreferences("SavedConfig", MODE_PRIVATE);
		playerList = mSettings.getString("pNames","Player1,Player2,Player3,Player4,Player5");

		if (playerList.equals("???")) {
			players = new LinkedList<String>();
		} else {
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
		List<View> allPlayers = Utility.findViewWithTagRecursively(playersTable,	"PlayerName");
		
		playerList = "";
		for (View name : allPlayers) {
			EditText player = (EditText) name;
			playerList += ","+player.getText().toString();
		}
		
		// Cuts the leading comma; an empty table saves "???", which is read back as an empty list.
		if(playerList!=null && !playerList.equals(""))
			playerList = playerList.substring(1,playerList.length()); //skip first ","
		else
			playerList = "???";

		editor.putString("pNames", playerList);
		editor.commit();
	}

	
	/**
	 * Clears the table and re-adds one row per name with an id equal to its index, which renumbers
	 * the rows after any change.
	 */
	private void createPlayersTable(){
		
		playersTable = (TableLayout)findViewById(R.id.player_list_layout);
		playersTable.removeAllViews();

		int elNum = 0;
		
		for (String current : players) {
			addRowToTable(elNum, current, false);
			elNum++;
		}
	}
	
	
	
	public void addPlayer(View view){
		// The new row's id is the child count, which equals the new list index while rows and list
		// match; the row gets focus for typing.
		players.add("");
		addRowToTable(playersTable.getChildCount(), "", true);
	}
	
	public void removeAllPlayers(View view){
		players = new LinkedList<String>();
		playersTable.removeAllViews();
	}
	
	public void randomize(View view){
		Random rnd = new Random();
		for (int i = players.size() - 1; i > 0; i--) {
			int index = rnd.nextInt(i + 1);
			// Simple swap
			String temp = players.get(index);
			players.set(index, players.get(i));
			players.set(i, temp);
		}
		// Every row flashes during this rebuild; the flag is reset right after so later single
		// rebuilds do not.
		moveAll = true;
		createPlayersTable();
		moveAll = false;
	
	}
	
	
	/**
	 * Builds one row: a TableRow whose id is currentID, holding a LinearLayout with up, down, name
	 * field and delete, in that order.
	 */
	private void addRowToTable(int currentID, String playerName, boolean focus){
		
		playersTable = (TableLayout)findViewById(R.id.player_list_layout);
		
		TableRow tr = new TableRow(this);
		tr.setId(currentID);
		tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A row flashes when all rows are flagged or when it is the row that just received a moved
		// name; movedRow then resets so no later row flashes.
		if(moveAll || (movedRow>-1 && currentID == movedRow)){
			tr.setBackgroundResource(R.drawable.transition);
			TransitionDrawable transition = (TransitionDrawable) tr.getBackground();
			transition.setCrossFadeEnabled(true);
			transition.startTransition(1000);
			movedRow = -1;
		}
		tr.setPadding(0,5, 0, 0);
		
		// Final copy so the listeners below capture this row's index.
		final int currentID2 = currentID;
		
		final LinearLayout rowLay = new LinearLayout(this);
		rowLay.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT));

		tr.addView(rowLay, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
		
		
		ImageButton btnUp = new ImageButton(this);
		btnUp.setBackgroundResource(R.drawable.up_icon);
		btnUp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rowLay.addView(btnUp, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		btnUp.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View v) { 
				System.out.println("Pigiato UP #" + currentID2); 
				// Row 3 going up sets movedRow to 2 and swaps names 3 and 2, so the rebuilt row 2
				// flashes; row 0 gives -1, which replaceRow rejects.
				movedRow = currentID2-1;
				replaceRow(currentID2, currentID2-1);
			} 
		});

		ImageButton btnDown = new ImageButton(this);
		btnDown.setBackgroundResource(R.drawable.down_icon);
		btnDown.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rowLay.addView(btnDown, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		btnDown.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View v) { 
				System.out.println("Pigiato DOWN #" + currentID2); 
				// Row 3 going down targets row 4; if there is no row 4, replaceRow returns without
				// any change.
				movedRow = currentID2+1;
				replaceRow(currentID2, currentID2+1);
			} 
		});

		
		final EditText pname =(EditText) getLayoutInflater().inflate(R.layout.edit_text_style,null);
		pname.setHintTextColor(getResources().getColor(R.color.red));
		// A blank name goes to the hint, shown in red, and the text is left empty.
		if(playerName.equals(""))
			pname.setHint(playerName);
		else
			pname.setText(playerName);
		if( focus )
			pname.requestFocus();
		else
			pname.clearFocus();
		pname.setTag("PlayerName");
		// Zero width with weight 1 lets the field take the space left between the buttons.
		pname.setWidth(0);
		pname.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1));
		rowLay.addView(pname, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1));
		
		
		
		// Added after setText, so filling the field does not write back; after that, each edit
		// stores the text at this row's index in players.
		pname.addTextChangedListener(new TextWatcher() { 
		    public void onTextChanged(CharSequence s, int start, int before, int count) { } 
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) { } 
		        public void afterTextChanged(Editable s) { 
		            players.set(currentID2, pname.getText().toString());
		        } 
		    }
		);
		

		ImageButton btnRemove = new ImageButton(this);
		btnRemove.setBackgroundResource(R.drawable.del_icon);
		btnRemove.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rowLay.addView(btnRemove, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		btnRemove.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View v) { 
				System.out.println("Pigiato Remove #" + currentID2); 
				// remove(int) deletes by position; the rebuild then renumbers the rows so the
				// captured indexes match the shorter list.
				players.remove(currentID2);
				createPlayersTable();
			} 
		});

		playersTable.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));
	}

	
	/**
	 * Swaps the names at two rows, taking them from the fields, and rebuilds; any index outside
	 * 0..rows-1 leaves everything unchanged.
	 */
	private void replaceRow(int id1, int id2){
		if(id1 < 0 || id2 < 0 || id1>=playersTable.getChildCount() || id2>=playersTable.getChildCount())
			return;
		
		List<View> allPlayers = Utility.findViewWithTagRecursively(playersTable,	"PlayerName");
		String p1 = ((EditText) allPlayers.get(id1)).getText().toString();
		String p2 = ((EditText) allPlayers.get(id2)).getText().toString();
		players.set(id1, p2);
		players.set(id2, p1);

		createPlayersTable();
	}

}
