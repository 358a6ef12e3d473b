/*
 * Lists the hadith parts of one chapter of one book, read from the CHAPTER_ID and BOOK_ID extras,
 * and can narrow them by search text or to starred rows (flag = 1). onCreate sets the title, the
 * ad banner and the custom menu, opens the database and starts DatabaseUIAsync, which picks the
 * filtered or full query from the SEARCH_TEXT extra. Its onPostExecute binds the rows through
 * MySimpleCursorAdapter. The showstar field is shared state: showstarhadith and the menu set it,
 * and gotohadith(int, int) reads it to open either Hadith by id or StarHadith by list position.
 * The cursor field is overwritten by each query and bound by showEvents.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

public class ChapterHadith extends ListActivity implements CustomMenu.OnMenuItemSelectedListener{
	/**
	 * Each query returns _id, part_text and flag. Only part_text is mapped to a view; _id is read
	 * on click and on selection.
	 */
	private static String[] FROM = new String[] {BaseColumns._ID, Constants.PART_TEXT, Constants.FLAG};
	private static String[] SHOW_FROM = new String[] {Constants.PART_TEXT};
	private static int[] TO = new int[] {R.id.title};
	protected ListAdapter adapter;
	protected EditText searchText;
	protected int chapterId;
	private SQLiteDatabase db;
	private ProgressDialog progDailog;
	private Cursor cursor;
	private int bookId;
	private String prev_searchText;
	private ListView list;
	/**
	 * 0 means the full or searched list, and 1 means the starred list. It decides which screen a
	 * tap opens.
	 */
	private int showstar;
	private CustomMenu mMenu;
	private Integer chosenMenuItem;
	public static final int MENU_ITEM_1 = 1;
	public static final int MENU_ITEM_2 = 2;
	public static final int MENU_ITEM_3 = 3;
	public static final int MENU_ITEM_4 = 4;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		showstar=0;
		AdView adview=(AdView) findViewById(R.id.adView3);
		AdRequest re=new AdRequest();
		re.setTesting(false);
		adview.loadAd(re);
		mMenu= new CustomMenu(this,this,getLayoutInflater());
		mMenu.setHideOnSelect(true);
		mMenu.setItemsPerLineInPortraitOrientation(4);
		mMenu.setItemsPerLineInLandscapeOrientation(8);
		this.loadMenuItems();		
		searchText = (EditText) findViewById(R.id.searchText);
    	// Both ids default to 1 when the extra is absent.
    	chapterId = getIntent().getIntExtra("CHAPTER_ID", 1);
    	bookId=getIntent().getIntExtra("BOOK_ID", 1);
    	prev_searchText=getIntent().getStringExtra("SEARCH_TEXT");
    	searchText.setText(prev_searchText);
    	// The title is set before the list loads, so it shows even while the progress dialog is
    	// up.
    	titleupdatenothing(chapterId,bookId);
		Log.d("sadat","chapter Id from intent:" + chapterId);
		
        db = new DatabaseHelper(this).getReadableDatabase();
        
        progDailog = ProgressDialog.show(this,"Processing...", "Loading List, please wait...", true);
        DatabaseUIAsync task=new DatabaseUIAsync();
        task.execute(new String[] { "" });

    }
	   
private Cursor getEvents() {
		
		// Every hadith row whose chapter_id and book_id both match. The row count is logged.
		cursor = db.query(Constants.HADITH_TABLE, FROM, Constants.CHAPTER_ID  + "=" + chapterId + " and "+ Constants.BOOK_ID + "=" + bookId, null, null, null, null);
		startManagingCursor(cursor);
	  Log.d("sadat","rows:"+cursor.getCount());	
		return cursor;
	} 
	
	/**
	 * The flag is never read. This adds a case-insensitive substring match on lower(full_text),
	 * the same pattern search builds.
	 */
	private Cursor getEvents(boolean srch) {
		cursor = db.query(Constants.HADITH_TABLE, FROM, Constants.CHAPTER_ID  + "=" + chapterId + " and "+ Constants.BOOK_ID + "=" + bookId +" and lower("+ Constants.FULL_TEXT + ") LIKE ?", new String[] {"%"+searchText.getText().toString().toLowerCase()+"%"}, null, null, null);
		startManagingCursor(cursor);
	  Log.d("sadat","rows:"+cursor.getCount());	
		return cursor;
	}

	private void showEvents() {
		
		adapter = new MySimpleCursorAdapter(this, R.layout.item, cursor, SHOW_FROM, TO);
		setListAdapter(adapter);
	}
	
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		Log.d("sadat","before hadith intent start");
		Cursor c1 = (Cursor) adapter.getItem(position);
		int hdt = c1.getInt(c1.getColumnIndex("_id"));
		gotohadith(hdt,position);
	}
	
	public void search(View view){

    	
		// showstar is left as it is, so what a tap opens still follows the last starred or all
		// choice made from the menu.
		cursor = db.query(Constants.HADITH_TABLE, FROM, Constants.CHAPTER_ID  + "=" + chapterId + " and "+ Constants.BOOK_ID + "=" + bookId +" and lower("+ Constants.FULL_TEXT + ") LIKE ?", new String[] {"%"+searchText.getText().toString().toLowerCase()+"%"}, null, null, null);
		if(cursor.getCount()<1){
    		Toast.makeText(ChapterHadith.this, "Could not find any hadith containing the entered text", Toast.LENGTH_LONG).show();
    	}
    	startManagingCursor(cursor);
    	showEvents();
    }
	public void titleupdate(int position)
	{
		Cursor c1 = (Cursor) adapter.getItem(position);
		int hdt = c1.getInt(c1.getColumnIndex("_id"));
		// Titles the highlighted row by its _id; row id 1234 in chapter 5 of book 2 gives "Book:
		// 2, Chapter: 5, Hadith: 1234".
		setTitle("Book: " + bookId+", Chapter: " + chapterId + ", Hadith: " + hdt);
	}
	
	public void titleupdate(String title)
	{
		setTitle(title);
	}
	public void showstarhadith(){

		// Starred rows of this chapter only. With none, a toast appears and the list is left
		// empty.
		cursor = db.query(Constants.HADITH_TABLE, FROM, Constants.CHAPTER_ID  + "=" + chapterId + " and "+ Constants.BOOK_ID + "=" + bookId + " and "+Constants.FLAG + "=1", null, null, null, null);
		if(cursor.getCount()==0){
    		Toast.makeText(ChapterHadith.this, "There is no hadith of this chapter in your Faviorate List", Toast.LENGTH_SHORT).show();
    	}
    	startManagingCursor(cursor);
    	showEvents();
    	showstar=1;
    	
    }
	private void titleupdatenothing(int chapterId, int bookId)
	{
		setTitle("Book: " +bookId+ ", Chapter: " + chapterId);
	}
	public void gotohadith(int hdt) {
		
		Intent intent=new Intent(this, Hadith.class);
		intent.putExtra("HADITH_ID", hdt);
		intent.putExtra("CHAPTER_ID", chapterId);
		intent.putExtra("BOOK_ID", bookId);
		startActivity(intent);
		
		
	}
	/**
	 * When showstar is 1, the list position is passed instead of the id, with ALLBOOKMARK 0, so
	 * the position counts rows of the starred list as shown here.
	 */
	public void gotohadith(int hdt, int pos) {
		// gotohadith method has been overloaded
		if(showstar==0){ 
			Intent intent=new Intent(this, Hadith.class);
			intent.putExtra("HADITH_ID", hdt);
			intent.putExtra("CHAPTER_ID", chapterId);
			intent.putExtra("BOOK_ID", bookId);
			startActivity(intent);
		}
		else{
			Intent intent=new Intent(this, StarHadith.class);
			intent.putExtra("POSITION", pos);
			intent.putExtra("CHAPTER_ID", chapterId);
			intent.putExtra("BOOK_ID", bookId);
			intent.putExtra("ALLBOOKMARK", 0);
			startActivity(intent);
		}
	}
	/**
	 * Opens a hadith by number only if exactly one row matches the id and this chapter. Otherwise
	 * it shows a toast and reopens the dialog. An empty entry, or one too long for an int, matches
	 * no row.
	 */
	public void gotomenu() {
        AlertDialog.Builder alert=new AlertDialog.Builder(this);
        alert.setTitle("Enter Hadith Number. Hit Cancel/Back to return.");

        // Set an EditText view to get user input 
        final EditText input = new EditText(this);
        alert.setView(input);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
        	int hdt;
        	try {
        		hdt=Integer.parseInt(input.getText().toString());
        	} catch (NumberFormatException e) {
        		hdt=0;
        	}
            // The row must match both the entered _id and this chapter_id; a count other than 1
            // takes the error path.
            Cursor c2=db.query(Constants.HADITH_TABLE, FROM, BaseColumns._ID  + "=" + hdt + " and "+ Constants.CHAPTER_ID + "=" + chapterId, null, null, null, null);
            int found=c2.getCount();
            // This cursor is not managed by the activity, so it is closed as soon as the count is
            // read.
            c2.close();
            if(found==1){
            gotohadith(hdt);
            }
            else{
            	Toast.makeText(ChapterHadith.this, "Could not find the specified hadith in this book", Toast.LENGTH_LONG).show();
                gotomenu();
            }
        	  
        	}
        	});

        	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
        	  // Canceled.
        	}
        	});

        	alert.show();
    } //goto menu ends
	/**
	 * The menu key toggles the custom menu; other keys keep their default handling.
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
 * Three items with ids 1 to 3. They are set only while the menu is hidden, and a failure shows its
 * message in an alert.
 */
private void loadMenuItems() {
		
		ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();
		CustomMenuItem cmi = new CustomMenuItem();
		cmi.setCaption("Show Starred");
		cmi.setImageResourceId(R.drawable.star_menu);
		cmi.setId(MENU_ITEM_1);
		menuItems.add(cmi);
		
		cmi = new CustomMenuItem();
		cmi.setCaption("Go To");
		cmi.setImageResourceId(R.drawable.go_to);
		cmi.setId(MENU_ITEM_2);
		menuItems.add(cmi);
		
		cmi = new CustomMenuItem();
		cmi.setCaption("About");
		cmi.setImageResourceId(R.drawable.about);
		cmi.setId(MENU_ITEM_3);
		menuItems.add(cmi);
		
		cmi = new CustomMenuItem();
		if (!mMenu.isShowing()) {
			try {
				mMenu.setMenuItems(menuItems);
			} catch (Exception e) {

				AlertDialog.Builder alert = new AlertDialog.Builder(this);

				alert.setTitle("Failed with code -2 !!!");
				alert.setMessage(e.getMessage());
				alert.show();
			}
		} 
	} // end loadMenuItems

	private void doMenu() {
		
		if (mMenu.isShowing()) {
			mMenu.hide();
		} else {
			mMenu.show(findViewById(R.id.any_old_widget));
		}	
	} // end doMenu

	
	public void MenuItemSelectedEvent(CustomMenuItem selection) {		
		chosenMenuItem = selection.getId();
		switch (chosenMenuItem) {
		case MENU_ITEM_1:
							// The caption itself holds the toggle state: "Show Starred" switches
							// to the starred list and relabels the item "Show All". Any other
							// caption reloads the full chapter through getEvents, which ignores
							// the search box, so changing these strings breaks the toggle.
							if(selection.getCaption().equals("Show Starred")){
								selection.setCaption("Show All");
								showstar=1;
								showstarhadith();
								mMenu.hide();
							}
							else
							{
								selection.setCaption("Show Starred");
								showstar=0;
								cursor = getEvents();
								showEvents();
								mMenu.hide();
							}
							break;
		case MENU_ITEM_2:
							// The menu is hidden before the dialog opens, so the dialog is not
							// covered by it.
							mMenu.hide();
							gotomenu();							
							break;
		case MENU_ITEM_3:
							mMenu.hide();							
							Intent i = new Intent(this, About.class);
							startActivity(i);
							break;						
		default: break;
		}	
	} // end MenuItemSelectedEvent
	
/**
 * Same split as the chapter list: the query runs in the background and binding happens on the UI
 * thread. Unlike there, the query here is not wrapped in a try block.
 */
private class DatabaseUIAsync extends AsyncTask<String, Void, String>{

	@Override
	protected String doInBackground(String... urls) {
		String response="trios";
		//makes request to database
		if(prev_searchText.length()!=0)
			cursor = getEvents(true);
		else
		cursor = getEvents();
		return response;
	}
	protected void onPostExecute(String result){
		//updates ui
    	    showEvents();
    	    list=getListView();
    	    list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

          	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          		
          		
          		titleupdate(position);
        	      
          	}

          	public void onNothingSelected(AdapterView<?> parent) {
          		// With no row highlighted, the title goes back to book and chapter.
          		titleupdatenothing(chapterId,bookId);
          	}
      	  });
    	    Log.d("trios", "Processing Done");
    	    // Moves focus from the search box to the list.
    	    list.requestFocus();
    	    progDailog.dismiss();
	}
	}


}
