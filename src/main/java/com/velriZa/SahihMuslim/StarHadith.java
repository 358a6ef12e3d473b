/*
 * Shows the user's favorite hadith rows (flag=1) one at a time. The user can page through them
 * with buttons, swipes or the custom menu, remove the current one from favorites, hear it read
 * aloud and share it. onCreate opens the database, builds a TextView or WebView layout based on a
 * preference, reads the intent extras, queries the favorites into cursorAllStar and renders the
 * row at position. Paging goes through movePosition, which keeps position inside the cursor's
 * rows, and then through showEvents, which refreshes hadithId, chapterId and formattedStr. Speech,
 * the clipboard copy and the Facebook wall post all read formattedStr. Facebook sharing authorizes
 * first, then posts on a worker thread and reports the result on the UI thread.
 */
package com.velriZa.SahihMuslim;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class StarHadith extends Activity implements CustomMenu.OnMenuItemSelectedListener,
														TextToSpeech.OnInitListener,
														TextToSpeech.OnUtteranceCompletedListener {

    /**
     * Minimum horizontal travel, in pixels, between the down and up events of a fling before
     * onFling treats it as a page change.
     */
    private static final int MAJOR_MOVE = 71; 
    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    
   /**
    * Set when a Facebook share starts so that onActivityResult treats the next result as a login
    * result rather than a return from Settings.
    */
   private boolean fbShare; 
    
   /**
    * True selects the TextView layout and false the zoomable WebView layout. It is read once in
    * layoutInit, and showEvents branches on it.
    */
   boolean flingOrZoom;

    private SQLiteDatabase db;
    
    /**
     * Cursor over the favorites currently listed. getEvents replaces it, and allStarCount must
     * always match its row count.
     */
    private Cursor cursorAllStar;

    WebView hadithTextWV;
    
    private TextView htext;
    
    private ImageView  prev_link;
    private ImageView  next_link;
    private ImageView  imgview;
    public ImageView ttsLink;
    
    /**
     * Both ids are overwritten from the current row in showEvents. The removal UPDATE and the
     * title rely on them naming the displayed entry.
     */
    protected int chapterId;
    protected int hadithId;
    /**
     * 1, the default, lists the favorites that bookmarkView listed; any other value lists only those
     * in chapterId.
     */
    private int allBookMark;
    private int bookId;
    private String searchText;
    
   /**
    * Extra parameters passed to every speak call. onInit builds them, so they stay null until the
    * engine reports back.
    */
   private HashMap<String, String> speechParams;
   private TextToSpeech mTts;
   /**
    * Gates every use of mTts except isSpeaking and shutdown. It only becomes true on a successful
    * onInit, even if the language could not be set.
    */
   private boolean ttsavilable = false;
   private String newStr;
   
   /**
    * Parallel arrays: index 0 is the clipboard and index 1 is Facebook. DialogButtonClickHandler
    * reads the selections by these indexes.
    */
   protected CharSequence[] shareOptions = {"Clipboard", "Facebook"};
   protected boolean[] shareSelections = new boolean[shareOptions.length];
	/**
	 * One shared session object used for authorize, authorizeCallback, the wall post and logout.
	 */
	Facebook authenticatedFacebook = new Facebook(FACEBOOK_APP_ID);
    
	private CustomMenu mMenu;
	private Integer chosenMenuItem;
	public static final int MENU_ITEM_1 = 1;
	public static final int MENU_ITEM_2 = 2;
	public static final int MENU_ITEM_3 = 3;
	public static final int MENU_ITEM_4 = 4;
    
    /**
     * Zero-based row index into cursorAllStar. movePosition keeps it between 0 and allStarCount -
     * 1.
     */
    private int position;
    private int allStarCount;
    /**
     * Text of the current hadith with line breaks as newlines. It is used by speech and both share
     * targets.
     */
    private String formattedStr;
    
    /**
     * Column order matters: showEvents reads the id, chapter id and text by index 0, 1 and 2.
     */
    private static String[] FROM = {  "_id", "chapter_id", "full_text", "flag"};

    
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The database must be open before getEvents runs below.
	    db = (new DatabaseHelper(this)).getWritableDatabase();
	    
	    // layoutInit must come before showEvents, because showEvents writes into htext or
	    // hadithTextWV, which layoutInit looks up.
	    layoutInit();
               
		mMenu = new CustomMenu(this, this, getLayoutInflater());
		mMenu.setHideOnSelect(true);
		mMenu.setItemsPerLineInPortraitOrientation(4);
		mMenu.setItemsPerLineInLandscapeOrientation(8);	
		loadMenuItems();

	    // Defaults to 1, the second row, when the caller gives no position.
	    position =  getIntent().getIntExtra("POSITION", 1);
	    chapterId =  getIntent().getIntExtra("CHAPTER_ID", -999);
	    allBookMark = getIntent().getIntExtra("ALLBOOKMARK", 1);
	    // With ALLBOOKMARK 1 these scope the list as bookmarkView did: its book (-99 for all) and
	    // its search text.
	    bookId = getIntent().getIntExtra("BOOK_ID", -99);
	    searchText = getIntent().getStringExtra("SEARCH_TEXT");
	    
	    Log.d( "applog" , "" +position);
	   // Also sets allStarCount, which showEvents and movePosition depend on.
	   cursorAllStar = getEvents();
	    
	     // The engine reports back asynchronously through onInit. Until then ttsavilable stays
	     // false and the speaker button only shows a toast.
	     mTts = new TextToSpeech(this, this);
	     
	    // If the query returned no rows, this shows a toast and finishes the activity.
	    showEvents();
	    
	  }
	
	 public void doTtsIconOff(){
		 ttsLink.setImageResource(R.drawable.tts_off);
	 }
	 
	    @Override
	    public void onInit(int status) {
	   
	    	// The utterance id must be present for onUtteranceCompleted to be called. The stream
	    	// key sends speech to the media stream.
	    	speechParams = new HashMap<String, String>(); 
	    	speechParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
	    		    String.valueOf(AudioManager.STREAM_MUSIC)); 
	    	speechParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "ttsHadith"); 
	        // On failure the parameters are still built, but speech stays disabled.
	        if (status == TextToSpeech.SUCCESS) {
	        	ttsavilable = true;
	        	mTts.setSpeechRate(0.7f);
	        	mTts.setOnUtteranceCompletedListener(this);
	      int result = mTts.setLanguage(Locale.US);
	            // A missing or unsupported language is only logged, so ttsavilable remains true
	            // and speak is still attempted.
	            if (result == TextToSpeech.LANG_MISSING_DATA ||
	                result == TextToSpeech.LANG_NOT_SUPPORTED) {
	            	 Log.e("ttslog", "Language is not available.");
	            }
	        } else {
	        	ttsavilable = false;
	            Log.e("applog", "Could not initialize TextToSpeech.");
	        }

	       }
	    
		  // Toggles reading the current hadith aloud.
		  private void sayHadith() {
		 
			 // A second tap while speaking stops playback. Otherwise the current text is spoken
			 // from the start.
			 if(mTts.isSpeaking()){
				  mTts.stop();
				  ttsLink.setImageResource(R.drawable.tts_off);
			 } 
			  else{
				  
				  ttsLink.setImageResource(R.drawable.tts_on);
		  
		  // Apostrophes are stripped from the spoken copy only; formattedStr itself is left
		  // unchanged for sharing.
		  newStr = formattedStr.replaceAll("'" , "");
		  // QUEUE_FLUSH drops anything still queued, so only this hadith is spoken.
		  mTts.speak(newStr,
		      TextToSpeech.QUEUE_FLUSH,
		      speechParams);  
			  }
		  } 
		  
		    @Override  
		    public void onUtteranceCompleted(String utteranceId) {  
		    	  Log.d("ttslog", "utter comp ");
		    	 // This callback can arrive off the UI thread, so the icon change goes through
		    	 // mHandler rather than touching the view directly.
		    	 mHandler.sendEmptyMessage(0);
		    }  
		 
		    // Switches the speaker icon off on the UI thread.
		    Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Runs on the thread that created this Handler, which is the one that
					// constructed the activity, so it can safely update the view.
					doTtsIconOff();
				}
			};
	
	 @Override
		public void onDestroy() {
			super.onDestroy();
			// The engine is shut down whether or not its initialization succeeded or finished.
			mTts.shutdown();
		}
	 
	  @Override
		public void onConfigurationChanged(Configuration newConfig) {
		 	super.onConfigurationChanged(newConfig);
		    mMenu.hide();
		    // Only the text is re-rendered; the layout chosen in layoutInit stays the same.
		    showEvents();
		}

	 
	  private void layoutInit(){
		  
		    // Defaults to the TextView layout when the preference has never been set.
		    flingOrZoom = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("flingOrZoom" , true);
		    
		  if(flingOrZoom){
		   setContentView(R.layout.hadith_textview);
		   AdView adview = (AdView) findViewById(R.id.adView1);
	       AdRequest re = new AdRequest();
	       re.setTesting(false);
	       adview.loadAd(re);
		  }else{
		  setContentView(R.layout.hadith_webview);
		  AdView adview = (AdView) findViewById(R.id.adView2);
	      AdRequest re = new AdRequest();
	      re.setTesting(false);
	      adview.loadAd(re);
		  }
		  
				// The font size is stored as a string and parsed here. With no stored value it is
				// 16.
				String fontValStr = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("SpinnerFontFeedback" , "16");
				int fontVal = Integer.parseInt(fontValStr);
				if(!flingOrZoom){
				hadithTextWV = (WebView) findViewById(R.id.hadith_text);
				// The WebView is transparent, so the layout background shows behind the white
				// body text set in showEvents.
				hadithTextWV.setBackgroundColor(Color.TRANSPARENT);
				WebSettings webSettings = hadithTextWV.getSettings();
				webSettings.setDefaultFontSize(fontVal);
				webSettings.setBuiltInZoomControls(true);
				
				// This listener returns flingOrZoom, which is false in this branch, so the WebView
				// still receives each touch for zoom and scrolling while the detector also watches
				// for swipes.
				hadithTextWV.setOnTouchListener(new View.OnTouchListener() {
					    public boolean onTouch(View v, MotionEvent event) {	 
					gestureDetector.onTouchEvent(event);
	    
					return flingOrZoom;
					    }
					});
				
				}else {
					htext = (TextView) findViewById(R.id.hadith_text);
					htext.setTextSize(fontVal);
					// The TextView consumes every touch, so swipes reach only the gesture
					// detector.
					htext.setOnTouchListener(new View.OnTouchListener() {
					    public boolean onTouch(View v, MotionEvent event) {	 
					    	gestureDetector.onTouchEvent(event);
					    	return true;    
					    }
					});

				}
				
				 // Created after the touch listeners are attached, but before any touch can be
				 // delivered, so those listeners always find it set.
				 gestureDetector = new GestureDetector(new MyGestureDetector());
	               			
				 gestureListener = new View.OnTouchListener() {
					    public boolean onTouch(View v, MotionEvent event) {	 
					    	
					    	return gestureDetector.onTouchEvent(event);	 
					    	
					    }
					};		
			 
				        prev_link = (ImageView) findViewById(R.id.prev_link);
				        next_link = (ImageView) findViewById(R.id.next_link);
				        prev_link.setClickable(true);
				        next_link.setClickable(true);
				       
				        prev_link.setImageResource(R.drawable.prev);
				        next_link.setImageResource(R.drawable.next);

				        prev_link.setOnClickListener(new View.OnClickListener(){
				        	public void onClick(View view){
				        		// A negative change pages back and a positive one pages forward;
				        		// both go through movePosition's bounds check.
				        		changeStarHadithContent(-1);
				        	}
				        });
				      
				        next_link.setOnClickListener(new View.OnClickListener(){
				        	public void onClick(View view){
				        		changeStarHadithContent(1);			        		
				        	}
				        });
				        
				        imgview = (ImageView) findViewById(R.id.imageView1);
				        imgview.setClickable(true);
				        imgview.setOnClickListener(new View.OnClickListener(){
				        	public void onClick(View view){
				        		starmakedecision();			        		
				        	}
				        });
				        
				        ttsLink = (ImageView) findViewById(R.id.tts_link);
				        ttsLink.setClickable(true);

				          ttsLink.setImageResource(R.drawable.tts_off);
				            
				          ttsLink.setOnClickListener(new View.OnClickListener(){
				        	  public void onClick(View view){
				        		  if(ttsavilable){
				        	   sayHadith();
				        		  }
				        	  
				        		  else {
				      	    	    Toast.makeText(StarHadith.this, "Read Aloud service is not available in this particular mobile device",
				      	                  Toast.LENGTH_LONG).show();
				        	  }
				        		  } 
				          });
				       
				        // The star icon is fixed because every entry listed here is a favorite.
				        iconupdate();
	  }
	  
	  private void changeStarHadithContent(int chng){
  		
	   	   // Speech is stopped only when the position actually changed, so a refused move at
	   	   // either end leaves playback running.
	   	   if(movePosition(chng)){
	   		   
	   		if(ttsavilable){
	   			mTts.stop();
   			ttsLink.setImageResource(R.drawable.tts_off);
	   		}
	   		   
	   			showEvents();
	   	   }
      }
	  
	  /**
	   * Asks for confirmation, then clears the flag on the displayed row and rebuilds the list.
	   */
	  private void starmakedecision(){  
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  		  
		  builder.setCancelable(true);
		  builder.setTitle("Do you want to remove this from your Favorites List?");
		  builder.setInverseBackgroundForced(true);
		      
		  builder.setPositiveButton("Yes",  new DialogInterface.OnClickListener() {
		         @Override
		         public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		            Log.d("applog", "YES");
		            if(ttsavilable){
		        	   mTts.stop();
		            doTtsIconOff();
		            }

		 		    // hadithId and chapterId come from the last showEvents call, so they identify
		 		    // the entry currently shown.
		 		    db.execSQL("UPDATE HADITH SET flag =0 WHERE chapter_id=" + chapterId + " and _id=" + hadithId);
		 		    // The removed row drops out of the new cursor, and allStarCount shrinks by
		 		    // one.
		 		    cursorAllStar = getEvents();
		 		    		    		    
		 		    Log.d("applog", "position:"+position);
		 		   Log.d("applog", "allStarCount:"+allStarCount);

		 		    // Step back when the removed entry was the last one in the list.
		 		    if(!(allStarCount==0)){
		 		    	// Example: with three entries and position 2, removal leaves a count of 2,
		 		    	// so position becomes 1. When the count reaches 0, showEvents shows a
		 		    	// toast and finishes.
		 		    	if(position==allStarCount)
		 		    	position--;
		 		    }
		 		    Log.d("applog", "position:"+position);
			 		  showEvents();
		         }

		     });
		  
		  builder.setNegativeButton("No",  new DialogInterface.OnClickListener() {
		         @Override
		         public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		            Log.d("applog", "NO");
		         }

		     });
		  AlertDialog alert = builder.create();
		    alert.show();
	  
	  }
	  
	  // Horizontal swipes move to the previous or next favorite.
	  class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

	        @Override
	        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	            	// Positive dx means the finger moved right.
	            	int dx = (int) (e2.getX() - e1.getX());
	                
	                // Both conditions are needed: more than 71 pixels of travel and a mostly
	                // horizontal velocity. Vertical flings are not consumed, so the views can
	                // still scroll.
	                if (Math.abs(dx) > MAJOR_MOVE
	                        && Math.abs(velocityX) > Math.abs(velocityY))  {
	                	
	                	// Swiping right goes to the previous entry; swiping left goes to the next
	                	// one.
	                	if (velocityX > 0) {
	                		changeStarHadithContent(-1);
	                    } else {
	                    	changeStarHadithContent(1);
	                    }
	                    return true;
	                }
	                else{
	                	return false;
	                }
	        }

	    }
	 
		 /**
		  * Builds the favorites query and caches its row count. allStarCount sets the navigation
		  * bounds, so it must be refreshed every time the cursor is replaced. ALLBOOKMARK == 1
		  * lists the flagged rows of bookId (every book for -99) that contain searchText. Any other
		  * value limits the list to chapterId.
		  */
		 private Cursor getEvents() {

			// The book id is bound twice: once to match book_id and once to compare with '-99'.
			// For bookId -99, "-99"='-99' is true and every book passes. The search text is
			// lowercased and wrapped in % so the match is a case-insensitive substring test.
			if(allBookMark==1) cursorAllStar = db.query("hadith", FROM, "flag=1 and (book_id=? or ?='-99') and lower(full_text) LIKE ?", new String[] {"" + bookId, "" + bookId, "%" + searchText.toLowerCase() + "%"}, null, null, null);
			else
			cursorAllStar = db.query("hadith", FROM, "flag=1 and chapter_id=" + chapterId, null, null, null, null);

		    // The activity manages the cursor's lifecycle; each call hands over a new cursor.
		    startManagingCursor(cursorAllStar);
		    allStarCount = cursorAllStar.getCount();
		    return cursorAllStar;
		  }
		  
		 	 /**
		 	  * Returns true and moves one step if the target stays within 0 to allStarCount - 1.
		 	  * Otherwise it shows a toast and returns false. Example: with 5 entries at position
		 	  * 4, a forward move is refused.
		 	  */
		 	 private boolean movePosition(int change) {
			   
		      if(change>0) {
		    	  
		    	   if (position>=(allStarCount -1)) {
		    		   
		              Toast.makeText(this, "Reached end of list", Toast.LENGTH_SHORT).show();
		              
		              return false;
		                  }
		    	   else 
		    		   position++;
		      }
		      else {
		    	  
		    	   if(position<=0){
		    		   
		               Toast.makeText(this, "Reached start of list", Toast.LENGTH_SHORT).show();
		                  
		                  return false;
		                  }
		    	   else 
		    		    position--;
		      }
		      return true;
		  }
		 
	  private void showEvents() {			  

		  // An empty list ends the screen instead of reading from the cursor.
		  if(cursorAllStar.getCount() > 0){

		         // position must already be within range; movePosition and the removal step keep
		         // it there.
		         cursorAllStar.moveToPosition(position);
				
				hadithId = cursorAllStar.getInt(0);
		        chapterId = cursorAllStar.getInt(1);
		        
		        if(flingOrZoom){
		        
			        formattedStr = cursorAllStar.getString(2);
			        
					// indexOf returns -1 when there is no colon, which is also below 40. In that
					// case replaceFirst finds no ": " and changes nothing.
					int pos = formattedStr.indexOf(":");
					  
					// Only a colon in the first 40 characters, taken as a short heading, gets a
					// blank line after it. Note that replaceFirst acts on the first ": ", which
					// can differ from the first colon found here.
					if( pos< 40){
					 formattedStr = formattedStr.replaceFirst(": ", ":\n\n");
					}
					htext.setText(formattedStr.replaceAll("<br>", "\n"));
					}
                
                else { 
                
                formattedStr = cursorAllStar.getString(2);
				int pos = formattedStr.indexOf(":");
				  
				if( pos< 40){
				 formattedStr = formattedStr.replaceFirst(": ", ":<br><br>");
				}
				hadithTextWV = (WebView) findViewById(R.id.hadith_text);
				// The body text colour is set to white so it shows on the transparent WebView.
				String text = "<html><body text = \"FFFFFF\"> <p>"+formattedStr+"</p> </body></html>";
			    hadithTextWV.loadData(text , "text/html", "utf-8");
		        }
                
     // Plain-text version used for speech and sharing.
     formattedStr = cursorAllStar.getString(2);
     
	  // The same heading rule is applied again so speech and sharing get newline text, whichever
	  // view is in use.
	  int pos = formattedStr.indexOf(":");
	  
		if( pos< 40){
		 formattedStr = formattedStr.replaceFirst(": ", ":\n\n");
		}
		
		 formattedStr = formattedStr.replaceAll("<br>", "\n");
		 
		newStr = formattedStr;
		
		// The label "Book" is filled with chapterId.
		titleupdate("Book: " + chapterId + ", Hadith: " + hadithId  );
	  }
		
	  else {
		 
		  Toast.makeText(this, "Favorites List is empty!", Toast.LENGTH_LONG).show();
		  
		  // Finishing here also covers the case where the last favorite was just removed.
		  finish();
		  }
	  }
		  
		  private void iconupdate(){				  
			  imgview.setImageResource(R.drawable.star);
		  }
		  
		  public void titleupdate(String title) {
				this.setTitle(title);
			}
		
		  @Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				
				boolean result;
				// The hardware menu key toggles the custom menu; all other keys keep their default
				// handling.
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					doMenu();
					result = true;
				} else {
					result = super.onKeyDown(keyCode, event);
				}
				return result;
			}

		private void loadMenuItems() {

			ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();

			CustomMenuItem cmi = new CustomMenuItem();
			cmi.setCaption("Previous");
			cmi.setImageResourceId(R.drawable.prev_menu);
			cmi.setId(MENU_ITEM_1);
			menuItems.add(cmi);

			CustomMenuItem cmi1 = new CustomMenuItem();
			cmi1.setCaption("Settings");
			cmi1.setImageResourceId(R.drawable.settings);
			cmi1.setId(MENU_ITEM_2);
			menuItems.add(cmi1);

			CustomMenuItem cmi2 = new CustomMenuItem();
			cmi2.setCaption("Share");
			cmi2.setImageResourceId(R.drawable.fb_menu);
			cmi2.setId(MENU_ITEM_3);
			menuItems.add(cmi2);
			
			CustomMenuItem cmi3 = new CustomMenuItem();
			cmi3.setCaption("Next");
			cmi3.setImageResourceId(R.drawable.next_menu);
			cmi3.setId(MENU_ITEM_4);
			menuItems.add(cmi3);

			// Items are only set while the menu is hidden. Any failure is shown in a dialog with
			// the exception message.
			if (mMenu.isShowing() == false) {
				try {
					mMenu.setMenuItems(menuItems);
				} catch (Exception e) {
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle("Failed with code -3 !!!");
					alert.setMessage(e.getMessage());
					alert.show();
				}
			}
		}

		private void doMenu() {
			if (mMenu.isShowing()) {
				mMenu.hide();
			} else {
				// The menu is anchored to the view with id any_old_widget2 in the current layout.
				mMenu.show(findViewById(R.id.any_old_widget2));
			}
		}
		@Override
		public void MenuItemSelectedEvent(CustomMenuItem selection) {

			chosenMenuItem = selection.getId();

			 switch (chosenMenuItem) {
			 
		     case (MENU_ITEM_1):
		    	changeStarHadithContent(-1);
		    	 break;
		    	 
		     case (MENU_ITEM_2):
		    	 
			    if(ttsavilable)
			    {
			    	mTts.stop();
			    }
		    	 
		    	 Intent settingsIntent = new Intent(this,
				 	Settings.class);
		    	 // Clearing fbShare makes the returning result take the Settings branch in
		    	 // onActivityResult.
		    	 fbShare = false;
		    	 startActivityForResult(settingsIntent, 0);

		    	 break;

		     case (MENU_ITEM_3):
		    	 
				  // Speech is stopped before sharing, so the dialog is not spoken over.
				  if(ttsavilable)
	        	   mTts.stop();
		    	 // The same shareSelections array is passed in each time, so earlier choices are
		    	 // preloaded when the dialog opens again.
		    	 new AlertDialog.Builder(this)
		             .setTitle("Share options")
		             .setMultiChoiceItems(shareOptions, shareSelections, 
		                     new DialogSelectionClickHandler())
		                     .setPositiveButton("OK", new DialogButtonClickHandler())
		             .create()
		             .show();
		        break; 
		     case (MENU_ITEM_4):
		    	 changeStarHadithContent(1);
		    	 break;
		    } 
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {	
			  super.onActivityResult(requestCode, resultCode, data);

			// fbShare tells a Facebook login result apart from a return from Settings, and opening
			// Settings clears it. The login result must reach authorizeCallback to finish
			// authorization. The logout preference is applied in both branches.
			if(fbShare){
				authenticatedFacebook.authorizeCallback(requestCode, resultCode, data);
				boolean fbLogOutChoice = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("fbLogOut" , false);
        		if(fbLogOutChoice)
				logOutOfFacebook();
				fbShare = false;
			}
			
			else{
			 boolean fbLogOutChoice = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("fbLogOut" , false);
      		
			 if(fbLogOutChoice)
				logOutOfFacebook();

		        // After Settings the screen is replaced by the Hadith activity for the current
		        // hadithId, presumably so new preferences take effect in a freshly built layout.
		        Intent hadithIntent = new Intent(this,
			Hadith.class);
			 		  
			    hadithIntent.putExtra("HADITH_ID",hadithId);
			    finish();
			    startActivity(hadithIntent);

			}
		}
	
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			
			// Touches outside the text views also go to the swipe detector.
			return gestureDetector.onTouchEvent(event);	
		}
		
		/**
		 * Does nothing on a click; DialogButtonClickHandler reads shareSelections only when OK is
		 * pressed.
		 */
		public class DialogSelectionClickHandler implements DialogInterface.OnMultiChoiceClickListener
		{
		   public void onClick(DialogInterface dialog, int clicked, 
		           boolean selected) 
		   {		       
		   }
		}
		
		public class DialogButtonClickHandler implements DialogInterface.OnClickListener
		{
		   public void onClick(DialogInterface dialog, int clicked)
		   {
		       switch(clicked)
		       { 
		           case DialogInterface.BUTTON_POSITIVE:
		        	   // Both targets can be selected, and they run in order: clipboard first,
		        	   // then Facebook.
		        	   if(shareSelections[0])
		        	   {
		        		   ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE); 
		        		   // The copied text is formattedStr followed by a source line and a
		        		   // download line.
		        		   clipboard.setText(formattedStr + "\n\n\nSource: Sahih Muslim\nDownload: https://market.android.com/details?id=com.velriZa.SahihMuslim");
		        		   
		                          Toast.makeText(StarHadith.this, "Copied to clipboard", Toast.LENGTH_SHORT).show();
		        	   }
		        	   if(shareSelections[1])
		        	   {
		        		   // The dialog sign-in (-1) returns no activity result; opening Settings
		        		   // clears this again.
		        		   fbShare = true;
		        		   // Authorization is started only when checkInternet reports a
		        		   // connection. Otherwise only a toast is shown, and fbShare stays set.
		        		   if(checkInternet()){
		        			   authenticatedFacebook.authorize(StarHadith.this, PERMISSIONS, -1, new ShareLoginListener());
		        			   Log.d("applog", "internet active");

		        		   }
		        		   
		        		   else{
		        			   Toast.makeText(StarHadith.this, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
		        			   Log.d("applog", "No internet");
		        		   }

		        	   }
		        	   
		               break;           
		       }
		   }
		}

		 /**
		  * Reports a connection if either Wi-Fi or mobile data is connected. Only when neither is
		  * connected, or neither is present, does it return false.
		  */
		 public boolean checkInternet(){
				boolean connected = true;
				
				ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				// Devices without a given radio report no NetworkInfo for it.
				if(wifi == null || wifi.isConnected()==false)
				{
				    if(mobile == null || mobile.isConnected()==false)
				    	connected = false;
				    else if(mobile.isConnected()==false)
				    	connected = false;
				}
				return connected;
				
				}
		
		public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
		
		/**
		 * Permission requested when authorizing, which the wall post in postHadithToWall needs.
		 */
		private static final String[] PERMISSIONS =
        new String[] {"publish_stream"};
		 /**
		  * Shows the success dialog only when testPublicApi returns true; a failure is only
		  * logged.
		  */
		 public void runTestPublicApi() 
		    {
		    	if (testPublicApi()) 
		    	{
		    		new AlertDialog.Builder(this).setMessage("This Hadith has been successfully shared.").show();
		    		Log.d("applog", "Public API tests passed");
		    	}
		    	else 
		    	{
		    		Log.d("applog", "Public API tests failed");
		    	}
		    }

		    /**
		     * Uses its own unauthenticated Facebook object and makes a blocking request, then
		     * compares the name field of the parsed JSON with a fixed string. Any Throwable,
		     * including a parse or network error, leaves the result false.
		     */
		    public boolean testPublicApi()
		    {
		    	boolean passed = false;
		    	Facebook fb = new Facebook(FACEBOOK_APP_ID); 
		    	try
		    	{
		    		Log.d("Tests", "Testing standard API call");
		    		JSONObject json = Util.parseJson(fb.request("4"));
		    		String name = json.getString("name"); 
		    		if (name.equals("Mark Zuckerberg")) 
		    		{
		    			Log.d("Tests", "Public API Tests passed");
		    			passed = true;
		    		}
		    	}
		    	catch (Throwable t) 
		    	{
		    		t.printStackTrace();
		    	}
		    	return passed;
		    }
		    
		    /**
		     * Returns false without any request when the shared session is not valid.
		     */
		    public boolean postHadithToWall() 
		    {
		    	boolean passed = false;
		    	if (authenticatedFacebook.isSessionValid()) 
		    	{
		    		try 
		    		{
		    			Log.d("Tests", "Testing graph API wall post");
		    			Bundle parameters = new Bundle();
		    			// Posts the same text and source lines as the clipboard copy.
		    			parameters.putString("message", formattedStr + "\n\n\nSource: Sahih Muslim\nDownload: https://market.android.com/details?id=com.velriZa.SahihMuslim");
		    			parameters.putString("description", "Feature deprecated");
		    			// This request blocks the calling thread, so it is made off the UI thread. A null,
		    			// empty or "false" response, or one containing "#341", counts as failure.
		    			String response = authenticatedFacebook.request("me/feed", parameters, "POST");
		    			Log.d("Tests", "got response: " + response);
		    			if (response == null || response.equals("") ||response.equals("false") || response.indexOf("#341") != -1) 
		    			{
		    			} 
		    			else 
		    			{
		    				Log.d("Tests", "All Authenticated Tests Passed");
		    				passed = true;
		    			}
		    		}
		    		catch (Throwable t) 
		    		{
		    			t.printStackTrace();
		    		}
		    	}
		    	return passed;
		    }

		    /**
		     * Reports the logout result to the user with a toast.
		     */
		    public void runTestLogout() 
		    {
		    	if (logOutOfFacebook()) 
		    	{
		    		Log.d("applog", "Logout Tests Passed");
		    		Toast.makeText(this, "Logged out of Facebook successfully", Toast.LENGTH_SHORT).show();
		    	} 
		    	else 
		    	{
		    		Toast.makeText(this, "Problem logging out of Facebook", Toast.LENGTH_SHORT).show();
		    		Log.d("applog", "Logout Tests Failed");
		    	}
		    }

		    /**
		     * True only when the logout response is exactly "true". A null response raises an
		     * exception here, which is caught and gives false.
		     */
		    public boolean logOutOfFacebook()
		    {
		    	boolean passed = false;
		    	try 
		    	{
		    		Log.d("Tests", "Testing logout");
		    		String response = authenticatedFacebook.logout(this);
		    		Log.d("Tests", "Got logout response: *" + response + "*");
		    		if (response.equals("true"))
		    		{
		    			Log.d("Tests", "Logout Tests Passed");
		    			passed = true;
		    		}
		    	} 
		    	catch (Throwable t) 
		    	{
		    		t.printStackTrace();
		    	}
		    	return passed;
		    }
		    
		    public class ShareLoginListener implements Facebook.DialogListener {
		    	 public void onComplete(Bundle values) {
		    		 // The post is a network request, so it runs off the UI thread; the outcome is
		    		 // shown back on it, unless the screen has closed.
		    		 new Thread() {
		    			 public void run() {
		    				 final boolean passed = postHadithToWall();
		    				 runOnUiThread(new Runnable() {
		    					 public void run() {
		    						 if (isFinishing()) return;
		    						 if (passed) 
		    						 {
		    							 Log.d("applog", "Authenticated API tests passed");
		    							 new AlertDialog.Builder(StarHadith.this).setMessage("This Hadith has been successfully shared.").show();
		    						 }

		    						 else
		    						 {
		    							 Log.d("applog", "Authenticated API tests failed");
		    							 new AlertDialog.Builder(StarHadith.this).setMessage("Problem occured while sharing the hadith.").show();
		    						 }
		    					 }
		    				 });
		    			 }
		    		 }.start();
		    	 }
		    	 
		    	 /**
		    	  * A cancelled login does nothing.
		    	  */
		    	 public void onCancel() {
		    	 }
		    	 
		    	 public void onError(DialogError error) {
		    		error.printStackTrace();
		    	 }
		    	 
		    	 public void onFacebookError(FacebookError error) {
		    		error.printStackTrace();
		    	 }
		    }
		    
		    /**
		     * When the dialog returns a post_id, the post is fetched asynchronously with
		     * TestPostRequestListener. Without one, a failure is only logged.
		     */
		    public class TestUiServerListener implements Facebook.DialogListener
		    {
		    	 public void onComplete(Bundle values)
		    	 {
		    		final String postId = values.getString("post_id");
		    		if (postId != null) 
		    		{
		    			Log.d("Facebook-Example", "Dialog Success! post_id=" + postId);
		    			AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(authenticatedFacebook);
		    			mAsyncRunner.request(postId, new TestPostRequestListener());
		    		} 
		    		else 
		    		{
		    			runOnUiThread(new Runnable() 
		    			{
		    				public void run()
		    				{
		    					Log.d("applog", "Wall Post Failure");
		    				}
		    			});
		    		}
		    	 }
		    	 
		    	 public void onCancel()
		    	 {
		    	 }
		    	 
		    	 public void onError(DialogError error)
		    	 {
		    		error.printStackTrace();
		    	 }
		    	 
		    	 public void onFacebookError(FacebookError error)
		    	 {
		    		error.printStackTrace();
		    	 }
		    }
		    
		    /**
		     * AsyncFacebookRunner calls these methods from its own worker thread, so the success
		     * and failure logs are posted through runOnUiThread.
		     */
		    public class TestPostRequestListener implements AsyncFacebookRunner.RequestListener
		    {
		    	public void onComplete(final String response, final Object state)
		    	{
		    		Log.d("Tests", "Got response: " + response);
		    		try 
		    		{
		    			runOnUiThread(new Runnable() 
		    			{
		    				public void run()
		    				{
		    					Log.d("applog", "Wall Post Success");
		    				}
		    			});
		    		} 
		    		catch (Throwable t)
		    		{
		    			t.printStackTrace();
		    			runOnUiThread(new Runnable()
		    			{
		    				public void run() 
		    				{
		    					Log.d("applog", "Wall Post Failure");
		    				}
		    			});
		    		}
		    	}
		    	/**
		    	 * Request errors are only printed; nothing is shown to the user.
		    	 */
		    	public void onIOException(IOException e, Object state)
		    	{
		    		e.printStackTrace();
		    	}
		    	
		    	public void onFileNotFoundException(FileNotFoundException e,
		    			Object state) {
		    		
		    		e.printStackTrace();
		    	}
		    	public void onMalformedURLException(MalformedURLException e,
		    			Object state) {
		    		
		    		e.printStackTrace();
		    	}
		    	public void onFacebookError(FacebookError e, Object state) {
		    		
		    		e.printStackTrace();
		    	}
		    }
	}
