/*
 * Lists starred hadith rows (flag = 1) from the hadith table, either across all books or for the
 * one book passed in the BOOK_ID extra, with -99 meaning all. onCreate opens the database, runs
 * the starred query and binds it to the list. search swaps the shared cursor for a text-filtered
 * query and rebinds. Selecting a row shows its ids in the title, and clicking one opens StarHadith
 * with the position, book id and last search text. The database stays open until onDestroy.
 */
package com.velriZa.SahihMuslim;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class bookmarkView extends ListActivity {
    /**
     * Queried columns; titleupdate reads _id and chapter_id back from these rows, so they must
     * stay in the list.
     */
    private static String[] FROM = { "_id", "part_text",
            "flag", "chapter_id", "book_id" };
    
	
	/**
	 * Paired by index with TO, so part_text fills R.id.title in each item row.
	 */
	private static String[] SHOW_FROM = { 
        "part_text" ,
        
        };
	
	private static int[] TO = { R.id.title };
	
	protected EditText searchText;
	protected int volume;
	protected int chapterId;
	private Cursor cursor;
	protected ListAdapter adapter;
	private SQLiteDatabase db;
	private ListView list;
	private int bookId;
	/**
	 * The text of the last search, which decides the rows the list shows.
	 */
	private String searched = "";
	
	   
        
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);
	       setContentView(R.layout.main);
	       
	       
	       ///////////////////////////   ADS
	       AdView adview=(AdView)findViewById(R.id.adView3);
	       AdRequest re=new AdRequest();
	       re.setTesting(false);
	       adview.loadAd(re);
	       
	       // -99 is what an intent without BOOK_ID yields, and every later branch treats it as
	       // "all books".
	       bookId = getIntent().getIntExtra("BOOK_ID", -99);
	    
	       searchText=(EditText)findViewById(R.id.searchText); 
	       
	       
	       if(bookId==-99)
	    	   titleupdate("Starred Hadith");
	       else
	    	   titleupdate("Starred Hadith of Book: "+bookId);
	        // query starred events from the database
	       
	        DatabaseHelper dbHelper = new DatabaseHelper(bookmarkView.this);
	        // Kept in a field because search queries it again later; it is closed only in
	        // onDestroy.
	        db = dbHelper.getWritableDatabase();
	        
	        if(bookId==-99)
	        	cursor = getEvents();
	        else
	        	cursor = getEvents(bookId);
	        
	        // An empty result still goes on to bind the adapter, so the list shows empty after the
	        // toast.
	        if(cursor.getCount()==0){	        					
				if(bookId==-99)
					Toast.makeText(this, "Favorites List is empty!", Toast.LENGTH_SHORT).show();
				else 
					Toast.makeText(this, "Favorites List of this Book is empty", Toast.LENGTH_SHORT).show();
				
			}
	        
	        showEvents();
			list = getListView();
						
			
			list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes the adapter's current cursor, which may be a search
					// result.
					titleupdate(position);
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					titleupdate("Starred Hadith");					
				}						
				});
					
	        list.requestFocus();        
	    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}

    // method to load all starred records from the database
    private Cursor getEvents() {
        Cursor cursor = db.query("hadith", FROM,"flag=1",null, null, null, null);        
        startManagingCursor(cursor);
        Log.d("devlog", "rows:" + cursor.getCount());
        return cursor;
    }
    
    private Cursor getEvents(int bookId) {
        // Same as the query above, with an added filter on book_id.
        Cursor cursor = db.query("hadith", FROM,"flag=1 and book_id="+bookId,null, null, null, null);        
        startManagingCursor(cursor);
        Log.d("devlog", "rows:" + cursor.getCount());
        return cursor;
    }
 
    private void showEvents() { 
        adapter = new MySimpleCursorAdapter(this,
                R.layout.item, cursor, SHOW_FROM, TO);
       
        setListAdapter(adapter);
    }

	@Override
	public void onListItemClick(ListView parent, View v, int position,
			long id) {		
		gotohadith(position);		
	}
	
	//taking search keyword when clicked on 'search button'
		public void search(View v){
			// Saved before querying so gotohadith can forward the same filter text.
			searched = searchText.getText().toString();
			if (bookId == -99){
				// Entering "Prayer" builds the pattern "%prayer%", which matches it anywhere in
				// the lowercased full_text.
				cursor = db.query("hadith", FROM, "flag = 1 and lower(full_text) LIKE ?",
				         new String[] { "%" + searchText.getText().toString().toLowerCase() + "%",  }, null, null, null);
			}
			else{			
				cursor = db.query("hadith", FROM, "flag = 1 and book_id="+bookId+" and lower(full_text) LIKE ?",
				         new String[] { "%" + searchText.getText().toString().toLowerCase() + "%",  }, null, null, null);
			}  
		   
			 if (cursor.getCount() < 1) {
			     Toast.makeText(bookmarkView.this,
			    		 "Could not find any starred hadith containing the entered text",
			    		 Toast.LENGTH_LONG).show();
			   
			  }
			
			 // As in getEvents, the new cursor is handed to the activity to manage.
			 startManagingCursor(cursor);						
			 
			 // showEvents builds its adapter from the cursor field, so the new query must be
			 // assigned before this call.
			 showEvents(); 
			}
		
		public void titleupdate(int position){
			Cursor c1;
			 // Cursor adapters return their cursor moved to the row, so the columns below come
			 // from that row; chapter_id 3 and _id 120 give the title "Book: 3, Hadith: 120".
			 c1 = (Cursor) adapter.getItem(position);
			 int hdt = c1.getInt(c1.getColumnIndex("_id"));
			 int chapterId = c1.getInt(c1.getColumnIndex("chapter_id"));
			 
			 setTitle("Book: "+chapterId+", Hadith: "+hdt);
		}
		
		public void titleupdate(String title){			
			 setTitle(title);
		}
		
		public void gotohadith(int position){
			Intent intent = new Intent(bookmarkView.this, StarHadith.class);
			// The position refers to the list as currently filtered, so the book id and search
			// text go along with it.
			intent.putExtra("POSITION", position);
			intent.putExtra("BOOK_ID",bookId );
			intent.putExtra("SEARCH_TEXT", searched);
			 startActivity(intent);
		}
}
