/*
 * Lists the chapters of one book, given by the BOOK_ID extra, and can narrow the list to chapters
 * that hold at least one hadith whose full text contains the search text. onCreate sets up the ad
 * banner, the custom menu and the search box, then opens a readable database and starts
 * DatabaseUIAsync behind a progress dialog. The task runs the query and then binds the list on the
 * UI thread. The shared cursor field is overwritten by every query, and showEvents binds whatever
 * it holds, so a query must run before each showEvents call. Tapping a chapter opens ChapterHadith
 * with the book, the chapter and the current search text.
 */
package com.velriZa.SahihMuslim;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

public class Chapter extends ListActivity implements CustomMenu.OnMenuItemSelectedListener{
	/**
	 * Columns and view ids pair by position: _id fills R.id.rowid and the chapter name fills
	 * R.id.title in each chap_item row, so every query bound here must return columns with both
	 * names.
	 */
	private static String[] SHOW_FROM = new String[] {BaseColumns._ID,
		Constants.CHAPTER_NAME };
	private static int[] TO = new int[] {R.id.rowid, R.id.title };
	protected EditText searchText;
	/**
	 * Search text handed in through the intent; the background load reads its length to decide
	 * whether the first list is filtered.
	 */
	private String prev_searchText;
	/**
	 * Taken from the BOOK_ID extra, with 1 if it is absent; it is joined into each query's WHERE
	 * clause and passed on to the next screens.
	 */
	private int bookId;
	private ProgressDialog progDailog;
	private SQLiteDatabase db;
	/**
	 * Current result set, replaced by getEvents and search; titleupdate and onListItemClick reach
	 * it through the adapter that showEvents builds.
	 */
	private Cursor cursor;
	protected ListAdapter adapter;
	private ListView list;
	private CustomMenu mMenu;
	private Integer chosenMenuItem;
	/**
	 * These ids are set on the items in loadMenuItems and matched again in MenuItemSelectedEvent,
	 * so the two places must agree.
	 */
	public static final int MENU_ITEM_1 = 1;
	public static final int MENU_ITEM_2 = 2;
	public static final int MENU_ITEM_3 = 3;
	public static final int MENU_ITEM_4 = 4;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		AdView adview=(AdView) findViewById(R.id.adView3);
		AdRequest re=new AdRequest();
		re.setTesting(false);
		adview.loadAd(re);
		// mMenu must exist before loadMenuItems runs, because that method checks whether it is
		// showing and then fills it.
		mMenu= new CustomMenu(this,this,getLayoutInflater());
		mMenu.setHideOnSelect(true);
		mMenu.setItemsPerLineInPortraitOrientation(4);
		mMenu.setItemsPerLineInLandscapeOrientation(8);
		this.loadMenuItems();
		searchText = (EditText) findViewById(R.id.searchText);
		bookId = getIntent().getIntExtra("BOOK_ID", 1);	
		titleupdate("Book: " + bookId);
		prev_searchText=getIntent().getStringExtra("SEARCH_TEXT");
		searchText = (EditText) findViewById(R.id.searchText);
		// When focus moves to or from the search box, the title drops back to the book alone,
		// since a chapter number in the title only follows the list selection.
		searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    	  public void onFocusChange(View v, boolean hasFocus) {
	    		  titleupdate("Book: " + bookId);
	    	  }
	    	});
		searchText.setText(prev_searchText);
		// The database is opened before the task starts because doInBackground queries this field.
		db = new DatabaseHelper(this).getReadableDatabase();
		// Indeterminate dialog; it is dismissed only at the end of onPostExecute.
		progDailog = ProgressDialog.show(this,"Processing...", "Loading List, please wait...", true);
		DatabaseUIAsync task=new DatabaseUIAsync();
		// doInBackground never reads its string argument.
		task.execute(new String[] { "" });  
	}    
 
	public void titleupdate(int position)
	{
		// Column 0 is c._id in both list queries, so the title shows the chapter id; if the row at
		// position 2 has _id 15 in book 3, the title becomes "Book: 3  Chapter: 15".
		Cursor c = (Cursor) adapter.getItem(position);
		int id = c.getInt(0);
		setTitle("Book: " + bookId + "  Chapter: " + id);
	}
	
	public void titleupdate(String title)
	{
		setTitle(title);
	}
	
	public void search(View view){

    	Log.d("sadat", "running search query");
		// The text is lowercased and wrapped in %, then matched against lower(full_text), which
		// makes it a case-insensitive substring test: "Prayer" becomes "%prayer%". DISTINCT folds
		// a chapter with several matching hadith into one row.
		cursor = db.rawQuery("SELECT distinct c._id, c.name FROM " + Constants.CHAPTER_TABLE + " c, " + Constants.HADITH_TABLE + " h WHERE c._id=h." + Constants.CHAPTER_ID + " and c."  + Constants.BOOK_ID + "=" + bookId + " and lower(h." + Constants.FULL_TEXT + ") LIKE ?", new String[] {"%"+searchText.getText().toString().toLowerCase()+"%"});
		// An empty result still replaces the list, so the user sees an empty list along with the
		// toast.
		if(cursor.getCount()<1){
    		Toast.makeText(Chapter.this, "Could not find any hadith containing the entered text", Toast.LENGTH_LONG).show();
    	}
    	// Managing the cursor ties it to this activity's lifecycle.
    	startManagingCursor(cursor);
    	showEvents();
        titleupdate("Book: " + bookId);
    }
	private Cursor getEvents() {
		// Unfiltered list of every chapter in the book. It also selects book_id, which the row
		// layout does not show.
		cursor = db.rawQuery("SELECT distinct c._id, c." + Constants.BOOK_ID + ", c." + Constants.CHAPTER_NAME + " FROM " + Constants.CHAPTER_TABLE  + " c WHERE c." + Constants.BOOK_ID + "=" + bookId, null);
		startManagingCursor(cursor);
		Log.d("sadat", "without search");
		return cursor;
	}
	
	/**
	 * The flag is never read; the overload only picks the filtered query, which is the same one
	 * search runs.
	 */
	private Cursor getEvents(boolean srch) {
		Log.d("sadat", "running search query");
		cursor = db.rawQuery("SELECT distinct c._id, c." + Constants.CHAPTER_NAME + " FROM " + Constants.CHAPTER_TABLE + " c, " + Constants.HADITH_TABLE + " h WHERE c._id=h." + Constants.CHAPTER_ID + " and c."  + Constants.BOOK_ID + "=" + bookId + " and lower(h." + Constants.FULL_TEXT + ") LIKE ?", new String[] {"%"+searchText.getText().toString().toLowerCase()+"%"});

		startManagingCursor(cursor);
		Log.d("sadat", "search");
		return cursor;
 	} 
	/**
	 * Builds a new adapter over the cursor held at call time, so later clicks and title updates
	 * follow the latest query.
	 */
	private void showEvents() {
		// Display all the names in our list
		adapter = new SimpleCursorAdapter(this, R.layout.chap_item, cursor, SHOW_FROM, TO);
		setListAdapter(adapter);
	}
	/**
	 * The search box text is passed on, so the hadith list opens filtered by the same text, or
	 * unfiltered when the box is empty.
	 */
	public void gotoChapter(int chapId) {
		
		Intent intent=new Intent(this, ChapterHadith.class);
		intent.putExtra("BOOK_ID", bookId);
		intent.putExtra("CHAPTER_ID", chapId);
		intent.putExtra("SEARCH_TEXT", searchText.getText().toString());
 		startActivity(intent);
		
	}
	@Override
	public void onListItemClick(ListView parent, View view, int position, long id) {
		
		Cursor c1 = (Cursor) adapter.getItem(position);
		// The chapter id is read by the column name _id.
		int chapId = c1.getInt(c1.getColumnIndex("_id"));
		gotoChapter(chapId);
	 	 
 	}
	public void gotohadith(int hdt) {
		
		Intent intent=new Intent(this, Hadith.class);
		intent.putExtra("HADITH_ID", hdt);
		startActivity(intent);
	}
	
	/**
	 * Asks for a hadith number and opens it directly. An empty entry or a number outside 1..7189
	 * shows a toast and reopens this dialog. A digit string beyond int range counts as outside.
	 */
	public void gotomenu() {
        AlertDialog.Builder myDialog= new AlertDialog.Builder(this);
        myDialog.setTitle("Input Hadith Number");
        
      //To create Parmas for TextView
        ViewGroup.LayoutParams textViewLayoutParams = new ViewGroup.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        //Creating TextView
        TextView textView2 = new TextView(this);
        textView2.setText("Hadith No:");
        textView2.setLayoutParams(textViewLayoutParams);
        //Creating EditText box
        final EditText hadithinput = new EditText(this);
        ViewGroup.LayoutParams hadithinputLayoutParams = new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hadithinput.setLayoutParams(hadithinputLayoutParams);
        hadithinput.setInputType(InputType.TYPE_CLASS_NUMBER);

        //Make LinearLayout
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        //Add the TextView and EditText box
        layout.addView(textView2);
        layout.addView(hadithinput);

        //Add the LinearLayout as the contentView for the dialog
        myDialog.setView(layout);
        myDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        	 
        	public void onClick(DialogInterface arg0, int arg1) {
        		if(hadithinput.getText().toString().equals("")) {
            		Toast.makeText(Chapter.this, "You must specify the book number", Toast.LENGTH_LONG).show();
                    // Each retry builds a new dialog; the one just closed is not reused.
                    gotomenu();
            	}
            	else {
            		int hdt;
            		try {
            			hdt = Integer.parseInt(hadithinput.getText().toString());
            		} catch (NumberFormatException e) {
            			hdt = 0;
            		}
            		// The single & still evaluates both sides, which changes nothing here: 7189
            		// passes, 7190 fails, and the 0 from a failed parse fails.
            		if(hdt<7190 & hdt>0) {
            			gotohadith(hdt);           		
            		}
            		else {
            			Toast.makeText(Chapter.this, "The available hadith number is between 1 and 7189 inclusive", Toast.LENGTH_LONG).show();
                        gotomenu();
            		}
            		
            	}
        		}
        	});
        
        // The Cancel handler does nothing, so the dialog simply closes.
        myDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
        	
        });
        
        myDialog.show();
    } //goto menu ends
	
	/**
	 * The menu key is consumed to toggle the custom menu. Every other key, back included, goes to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue;
		
		switch(keyCode) {
			case KeyEvent.KEYCODE_MENU :
				doMenu();
				retValue = true;
				break;
			default:
				retValue = super.onKeyDown(keyCode, event);
				break;	
		} // end switch
		
		return retValue;
	} // end onKeyDown
	
/**
 * Builds four items with ids 1 to 4 and hands them to the menu only while it is hidden. Any
 * exception from setMenuItems is shown in an alert with its message.
 */
private void loadMenuItems() {
		
		ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();
		CustomMenuItem cmi = new CustomMenuItem();
		cmi.setCaption("Go To");
		cmi.setImageResourceId(R.drawable.go_to);
		cmi.setId(MENU_ITEM_1);
		menuItems.add(cmi);
		
		cmi = new CustomMenuItem();
		cmi.setCaption("About");
		cmi.setImageResourceId(R.drawable.about);
		cmi.setId(MENU_ITEM_2);
		menuItems.add(cmi);
		
		cmi = new CustomMenuItem();
		cmi.setCaption("Favorites");
		cmi.setImageResourceId(R.drawable.star_menu);
		cmi.setId(MENU_ITEM_3);
		menuItems.add(cmi);
		
		cmi = new CustomMenuItem();
		cmi.setCaption("Exit");
		cmi.setImageResourceId(R.drawable.exit);
		cmi.setId(MENU_ITEM_4);
		menuItems.add(cmi);
		
		if (!mMenu.isShowing()) {
			try {
				mMenu.setMenuItems(menuItems);
			} catch (Exception e) {

				AlertDialog.Builder alert = new AlertDialog.Builder(this);

				alert.setTitle("Failed with code -1 !!!");
				alert.setMessage(e.getMessage());
				alert.show();
			}
		} 
	} // end loadMenuItems

	/**
	 * Toggles the custom menu, which is anchored to the any_old_widget view.
	 */
	private void doMenu() {
		
		if (mMenu.isShowing()) {
			mMenu.hide();
		} else {
			mMenu.show(findViewById(R.id.any_old_widget));
		}	
	} // end doMenu

	
	/**
	 * Go To opens the number dialog, About and Favorites start their screens (Favorites with this
	 * bookId), and Exit finishes this activity. The Integer id is unboxed for the switch.
	 */
	public void MenuItemSelectedEvent(CustomMenuItem selection) {		
		chosenMenuItem = selection.getId();
		switch (chosenMenuItem) {
		case MENU_ITEM_1:
							gotomenu();
							mMenu.hide();
							break;
		case MENU_ITEM_2:
							mMenu.hide();							
							Intent i = new Intent(this, About.class);
							startActivity(i);
							break;
		case MENU_ITEM_3:
							mMenu.hide();
							Intent i1 = new Intent(this, bookmarkView.class);
		            	    i1.putExtra("BOOK_ID", bookId);
		            	    startActivity(i1);
							break;
				
		case MENU_ITEM_4: 
							finish();
							break;
				
		default: break;
		}	
	} // end MenuItemSelectedEvent
	
	/**
	 * doInBackground runs the chosen query off the UI thread, and onPostExecute then binds the
	 * list and wires the title on the UI thread.
	 */
	private class DatabaseUIAsync extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... urls) {
			String response="trios";
			//makes request to database
			try{
				// Non-empty text selects the filtered query.
				if(prev_searchText.length()!=0)
					cursor = getEvents(true);
				else
				cursor = getEvents();
			}catch(Exception e){
			}
			return response;
		}
		protected void onPostExecute(String result){
			//updates ui
	    	    showEvents();
		    list=getListView();
		    // When a row is highlighted without a tap, the title shows that row's chapter id; when
		    // nothing is highlighted, it shows the book alone.
		    list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	        	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        	      titleupdate(position);
	        	}

	        	public void onNothingSelected(AdapterView<?> parent) {
	        		titleupdate("Book: " + bookId);
	        	}
	    	  });
		    Log.d("trios", "Processing Done");
		    // Moves focus from the search box to the list, so key navigation starts on the rows.
		    list.requestFocus();
		    progDailog.dismiss();
		}
	}

}
