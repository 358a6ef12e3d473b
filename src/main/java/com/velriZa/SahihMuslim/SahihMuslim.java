/*
 * Main book-list screen: it opens the SQLite database and queries the book table on a background
 * task, then binds the rows to the list through a cursor adapter. The db and cursor fields are
 * shared between the background task, the search and the adapter, so search needs the background
 * load to have set db first. Tapping a book opens Chapter, and a custom menu shown on the MENU key
 * lets the user jump to a hadith by number, open About or Favorites, or exit.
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

public class SahihMuslim extends ListActivity implements
		CustomMenu.OnMenuItemSelectedListener {
	
	/**
	 * Assigned only inside DatabaseUIAsync.doInBackground; search and getEvents both read it.
	 */
	private SQLiteDatabase db;
	private ListView list;
	/**
	 * Replaced by both getEvents and search; showEvents always binds whichever cursor is current.
	 */
	private Cursor cursor;
	
	/**
	 * Ids given to the custom menu items and matched again in MenuItemSelectedEvent.
	 */
	public final static int MENU_ITEM_1 = 1;
	public final static int MENU_ITEM_2 = 2;
	public final static int MENU_ITEM_3 = 3;
	public final static int MENU_ITEM_4 = 4;
	
	
	private CustomMenu mMenu = null;
	private Integer chosenMenuItem = null;

	private ProgressDialog progDailog;
	
	protected EditText searchText;
	

/**
 * Paired with TO by position, so _id fills R.id.rowid and name fills R.id.title;
 * SimpleCursorAdapter also requires a column named _id.
 */
private static String[] FROM = {("_id"), ("name")};

private static int[] TO = {R.id.rowid, R.id.title};

protected ListAdapter adapter;



public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.main);
	
	/** Create an ad. */
	
    AdView adview = (AdView) findViewById(R.id.adView3);
    AdRequest re=new AdRequest();
    re.setTesting(false);
    
    adview.loadAd(re);
    
	// Must be built before loadMenuItems runs, because that method reads mMenu.
	mMenu = new CustomMenu(this, this, this.getLayoutInflater());
	mMenu.setHideOnSelect(true);
	mMenu.setItemsPerLineInPortraitOrientation(4);
	mMenu.setItemsPerLineInLandscapeOrientation(8);
	loadMenuItems();

	
	
	titleupdate("Hadith Reader by Acmesoft- Sahih Muslim");
	
	searchText = (EditText) this.findViewById(R.id.searchText);
	  searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	  
		  @Override 
		  public void onFocusChange(View v, boolean hasFocus) { 
			 titleupdate("Hadith Reader by Acmesoft- Sahih Muslim"); 
		  
		  } });
		 
	  
	  
	 

// Shown before the task starts and dismissed in onPostExecute.
progDailog = ProgressDialog.show(this, "Processing...",
        "Loading database, please wait...", true);

// start AsyncTask here


// and cause UI to be updated from DB

new DatabaseUIAsync().execute("");
}



/**
 * Column 0 is _id in both the book query and the search query, so the title shows the book id.
 */
public void titleupdate(int position){
	Cursor tempcursor= (Cursor) adapter.getItem(position);
	int id =tempcursor.getInt(0);
	setTitle("Book: "+id);
}

public void titleupdate(String title){
	setTitle(title);
}

public void search(View view){
	Log.d("devlog","IN SEARCH");
	// The input is lowercased and wrapped in %, so "Prayer" becomes "%prayer%" and matches any
	// hadith whose lowercased text contains it; distinct collapses a book with several matches
	// into one row. Empty input matches every hadith that has a book.
	cursor = db.rawQuery("SELECT distinct b._id, b.name FROM book b, hadith h WHERE h.book_id=b._id and lower(h.full_text) LIKE ?", new String[] {"%"+searchText.getText().toString().toLowerCase()+"%"});
	// An empty result still replaces the list below, so the list ends up empty after the toast.
	if(cursor.getCount()<1){
		Toast.makeText(this, "Could not find any hadith containing the entered text", Toast.LENGTH_LONG).show();
	}
	startManagingCursor(cursor);
	showEvents();
	titleupdate("Hadith Reader by Acmesoft- Sahih Muslim");
}
private Cursor getEvents() {
	
	
    cursor = db.query("book", FROM, null, null, null,
                          null, null);
    
    startManagingCursor(cursor);
    Log.d("devlog","rows:"+cursor.getCount());
    
    return cursor;
    
  }

  

  private void showEvents() {
   
    // A fresh adapter is built on each call because search may have swapped the cursor.
    adapter = 
      new SimpleCursorAdapter(this, 
                              R.layout.book_item,
                              cursor,
                              FROM,
                              TO);
    setListAdapter(adapter);
    
    
  }
  
  public void gotobook(int bookid) {
	  Intent intent = new Intent (this,Chapter.class);
	  intent.putExtra("BOOK_ID", bookid);
	  // The current search box text is passed along, as an empty string if nothing was typed.
	  intent.putExtra("SEARCH_TEXT",searchText.getText().toString());
	  startActivity(intent);
	   
	 
	 
  }
  
  public void onListItemClick (ListView parent, View view, int position, long id){
	  
	  Cursor c1;
	   
	  c1=(Cursor) adapter.getItem(position);
	  // The id is found by column name, so it does not depend on column order.
	  int bookid=c1.getInt(c1.getColumnIndex("_id"));
	 
	  
	  gotobook(bookid);
	  
	 
   }

  public void gotohadith(int hdt) {
	  Intent intent = new Intent (this,Hadith.class);
	  intent.putExtra("HADITH_ID", hdt);
	  
	  startActivity(intent);
	   
	 
	 
  }
  
 
  
  public void gotomenu(){

		 
			AlertDialog.Builder myDialog = new AlertDialog.Builder(SahihMuslim.this);
			myDialog.setTitle("Input Hadith Number");
			

			
			
			ViewGroup.LayoutParams textViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT);
			
			TextView textView2 = new TextView(this);
			textView2.setText("Hadith No:");
			textView2.setLayoutParams(textViewLayoutParams);
			
			
			final EditText hadithinput = new EditText(this);
			
			ViewGroup.LayoutParams hadithinputLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT ,ViewGroup.LayoutParams.WRAP_CONTENT);
			hadithinput.setLayoutParams(hadithinputLayoutParams);
			hadithinput.setInputType(InputType.TYPE_CLASS_NUMBER);
			

			
			
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(textView2);
			layout.addView(hadithinput);
			
			myDialog.setView(layout);
				
				
				myDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						

				    	 // On empty input, gotomenu is called again, which builds and shows a new
				    	 // dialog.
				    	 if (hadithinput.getText().toString().equals("")){
				    		 Toast.makeText(SahihMuslim.this, "You must specify the book number", Toast.LENGTH_LONG).show();

				    		 gotomenu();
				    	 }
				    	 else{
				    		 int hdt;
				    		 try {
				    			 hdt=Integer.parseInt(hadithinput.getText().toString());
				    		 } catch (NumberFormatException e) {
				    			 // A number too long for an int is out of range too.
				    			 hdt=0;
				    		 }
				    		 
				    		 // Only 1 to 7189 is accepted: 7189 opens the hadith, while 7190 or 0
				    		 // shows the toast and reopens the dialog.
				    		 if ((hdt>=7190)||(hdt<=0)){
				    			 Toast.makeText(SahihMuslim.this, "The available hadith number is between 1 and 7189 inclusive", Toast.LENGTH_LONG).show();

					    		 gotomenu();
				    		 }
				    		 else {
				    			 gotohadith(hdt);
				    		 }
				    	 }
				    	
				    	
						
						        		
					}});
				
				myDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
					public  void onClick(DialogInterface dialog, int which) { 
						
					}});

				myDialog.show();
				

  }

  
  
  /**
   * doInBackground opens the database and queries the books off the UI thread, and onPostExecute
   * runs on the UI thread to bind them. Exceptions from opening or querying are caught and
   * dropped. The returned string is not read by onPostExecute.
   */
  private class DatabaseUIAsync extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... urls) {

		String response = "acmesoft";

	try
		{

			   db = (new DatabaseHelper(SahihMuslim.this)).getWritableDatabase();


				cursor = getEvents();
		}
		catch(Exception e)
		{

		}
	return response;
	}

	@Override
	protected void onPostExecute(String result) 
	{
	progDailog.dismiss();

	      	showEvents();  	

	      	list = getListView();
	      	
	      	// Selection by keyboard or trackball shows the selected book's id in the title; losing
	      	// the selection restores the app title.
	      	list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	 		    public void onItemSelected(AdapterView<?> parent,  View view, int position, long id) {  			    
	 		     
	 		    	   
	 		    	titleupdate(position);

						 	
	 		    	
	 		    }
	 		  
	 		    public void onNothingSelected(AdapterView<?> parent) {  			    
	 		    	titleupdate("Hadith Reader by Acmesoft- Sahih Muslim");
	 		    }
	 		    });
	      	
	       	Log.d("acmesoft","Processing Done");
	       	// Focus moves to the list, so key navigation starts there rather than in the search
	       	// box.
	       	list.requestFocus();
	}
	
	
}
 

public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The MENU key toggles the custom menu instead of the system options menu; all other keys
		// keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			doMenu();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	
  
	
	private void loadMenuItems() {
		ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();
		
	    CustomMenuItem cmi = new CustomMenuItem();
		cmi.setCaption("Go To");
		cmi.setImageResourceId(R.drawable.go_to);
		cmi.setId(MENU_ITEM_1);
		menuItems.add(cmi);
		
		CustomMenuItem cmi1 = new CustomMenuItem();
		cmi1.setCaption("About");
		cmi1.setImageResourceId(R.drawable.about);
		cmi1.setId(MENU_ITEM_2);
		menuItems.add(cmi1);
		
		CustomMenuItem cmi2 = new CustomMenuItem();
		cmi2.setCaption("Favorites");
		cmi2.setImageResourceId(R.drawable.star_menu);
		cmi2.setId(MENU_ITEM_3);
		menuItems.add(cmi2);
		
		CustomMenuItem cmi3 = new CustomMenuItem();
		cmi3.setCaption("Exit");
		cmi3.setImageResourceId(R.drawable.exit);
		cmi3.setId(MENU_ITEM_4);
		menuItems.add(cmi3);
		

		// Items are set only while the menu is hidden, and any exception from setMenuItems is
		// shown in an alert dialog.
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
	}

	
	private void doMenu() {
		if (mMenu.isShowing()) {
			mMenu.hide();
		} else {
			// The menu is anchored to the R.id.any_old_widget view.
			mMenu.show(findViewById(R.id.any_old_widget));
		}
	}

	@Override
	public void MenuItemSelectedEvent(CustomMenuItem selection) {
		chosenMenuItem = selection.getId(); 
	
		// The Integer field is auto-unboxed for the switch.
		switch (chosenMenuItem) {
		case MENU_ITEM_1:
			// The dialog is opened first and the menu is hidden afterwards.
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
			Intent i2 = new Intent(this, bookmarkView.class);
			startActivity(i2);
			break;
		case MENU_ITEM_4:
			// Exit finishes the activity directly, without hiding the menu first.
			finish();
			break;

		}
	}
	
	
}
