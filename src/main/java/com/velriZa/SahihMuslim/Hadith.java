/*
 * Shows one hadith at a time from the local SQLite table and lets the reader page through a
 * chapter, star it, hear it read aloud and share it to the clipboard or a Facebook wall.
 * layoutInit builds the screen from preferences, with either a TextView paged by swiping or a
 * zoomable WebView, and opens the database. getEvents queries the row for hadithId, and showEvents
 * renders it and refreshes the star icon and title. The arrows, the fling detector and the custom
 * menu all page through changeHadithContent, which uses those two. formattedStr holds the
 * plain-text form of the current hadith that speech, clipboard and wall post all read, and
 * TextToSpeech reports readiness later through onInit.
 */
package com.velriZa.SahihMuslim;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * Activity that displays a single hadith and also acts as the custom menu's selection listener and
 * the speech engine's init and utterance-completion listener.
 */
public class Hadith extends Activity implements CustomMenu.OnMenuItemSelectedListener,TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener  {

    /**
     * Columns are read by position in showEvents: 0 is the id, 1 the text, 2 the star flag, 3 the
     * chapter and 4 the book.
     */
    private static String[] FROM = { "_id", "full_text", "flag","chapter_id","book_id" };

    /**
     * Ids given to the four custom menu items and matched in MenuItemSelectedEvent: previous,
     * settings, share, next.
     */
    public static final int MENU_ITEM_1 = 1;
    public static final int MENU_ITEM_2 = 2;
    public static final int MENU_ITEM_3 = 3;
    public static final int MENU_ITEM_4 = 4;

    private SQLiteDatabase db;
    private ImageView imgview;
    /**
     * Mirrors the flag column of the shown row; 0 means unstarred and anything else shows the star
     * icon.
     */
    private int star;
    private TextView htext;
    private WebView hadithTextWV;
    /**
     * The query result for the current hadith; showEvents renders it only when it holds exactly
     * one row.
     */
    private Cursor cursor;
    public static final String FACEBOOK_APP_ID="YOUR_FACEBOOK_APP_ID";
    protected int hadithId;
    /**
     * A value of -99 means no chapter filter, so getEvents matches on the id alone.
     */
    protected int chapterId;
    protected int bookId;
    private AdView adview;
    
    
    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    private static final int MAJOR_MOVE = 71;
    private CustomMenu mMenu;
    private Integer chosenMenuItem;
    /**
     * Read from preferences in layoutInit: true picks the TextView layout with swipe paging, false
     * picks the WebView layout with zoom.
     */
    boolean flingOrZoom;
    private ImageView prev_link;
    private ImageView next_link;
    /**
     * Plain-text form of the current hadith, with newlines instead of <br>, used by speech,
     * clipboard and the wall post.
     */
    private String formattedStr;
    private String newStr;
    public ImageView ttsLink;
    private TextToSpeech mTts;
    /**
     * Stays false until onInit reports success, so the read-aloud button only shows a toast before
     * then.
     */
    private boolean ttsavilable=false;
    private HashMap<String,String> speechParams;
    
    /**
     * Option labels for the share dialog; index 0 is the clipboard and index 1 is Facebook,
     * matching shareSelections by position.
     */
    protected CharSequence[] shareOptions = { "Clipboard", "Facebook"};
    /**
     * Ticks for the share dialog, kept in a field so earlier choices stay ticked the next time it
     * opens; the selection listener does nothing, so the dialog's own writes to this array are
     * what the OK handler reads.
     */
    protected boolean[] shareSelections = new boolean[shareOptions.length];
    
	 Facebook authenticatedFacebook = new Facebook(FACEBOOK_APP_ID);
	 private static final String[] PERMISSIONS =
          new String[] {"publish_stream"};  
	 /**
	  * Set when the Facebook option is confirmed, so onActivityResult knows the returning result
	  * belongs to the login flow.
	  */
	 private boolean fbShare;
	 /**
	  * Created on the main thread, so messages sent from the speech callback thread reset the icon
	  * on the UI thread.
	  */
	 Handler mHandler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) { 
		        doTtsIconOff();
		    }
		};
	
	/**
	 * Layout and database come first because getEvents queries db. The intent supplies the hadith
	 * id (default 1) and optional chapter and book (default -99). The speech engine starts before
	 * the first render, but its readiness arrives later in onInit.
	 */
	public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);     
              
        layoutInit();  
        mMenu = new CustomMenu(this, this, getLayoutInflater());
		mMenu.setHideOnSelect(true);
		mMenu.setItemsPerLineInPortraitOrientation(4);
		mMenu.setItemsPerLineInLandscapeOrientation(8);	
		  
	    loadMenuItems();
	            
        hadithId = getIntent().getIntExtra("HADITH_ID", 1);
        chapterId = getIntent().getIntExtra("CHAPTER_ID",-99);
        bookId = getIntent().getIntExtra("BOOK_ID",-99);

        Log.d("sadat", "hadith Id from intent:"+this.hadithId);

        
        cursor = getEvents();
   
    
	  mTts = new TextToSpeech(this,
			  this);
     
		  
        showEvents();
    }
	 /**
	  * Sets the read-aloud icon back to its idle image; called directly when speech is stopped and
	  * through mHandler when an utterance finishes.
	  */
	 public void doTtsIconOff(){
		
		ttsLink.setImageResource(R.drawable.tts_off);
	}
      
     /**
      * Stream and utterance parameters are built before the status check, so speechParams exists
      * whichever way initialisation ends. The utterance id lets the engine call
      * onUtteranceCompleted when speech ends. A missing or unsupported US English voice is only
      * logged and does not clear ttsavilable.
      */
     public void onInit(int status) {

	  	
    	  mTts.setOnUtteranceCompletedListener(this);
    	  
    	   speechParams = new HashMap<String, String>();
    	   speechParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, 
    	                            String.valueOf(AudioManager.STREAM_MUSIC));
    	   speechParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                "ttsHadith");	   
    	   

        if (status == TextToSpeech.SUCCESS) {
           
        	// Rate 0.7 makes speech slower than the engine's normal rate of 1.0.
        	mTts.setSpeechRate(0.7f);
        	ttsavilable=true;
            int result = mTts.setLanguage(Locale.US);
                
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("trios", "Language is not available.");
            } 
            
        } else {
        	ttsavilable=false;
            Log.e("sadat", "Could not initialize TextToSpeech.");
        }
    }

  

/**
 * Toggles speech: a second tap while speaking stops it and resets the icon; otherwise it shows the
 * active icon and speaks the current text.
 */
private void sayHadith() {
	 
	 if (mTts.isSpeaking()) {
		  
	      mTts.stop();
	      
	      doTtsIconOff();

	   } else {
		   
		   ttsLink.setImageResource(R.drawable.tts_on);
		   
		   // Apostrophes are stripped from the spoken copy only; formattedStr itself keeps them
		   // for clipboard and wall post.
		   newStr= formattedStr.replaceAll("'","");
	      mTts.speak(newStr,
	          TextToSpeech.QUEUE_FLUSH,  // Drop all pending entries in the playback queue.
	          speechParams);
		   

}
	
}
/**
 * Runs on the speech engine's thread, not the UI thread, so the icon change is handed to mHandler
 * instead of touching the view here.
 */
public void onUtteranceCompleted(String utteranceId)
{
    Log.d("trios", "utter comp " );
    mHandler.sendEmptyMessage(0);
}
    @Override
        public void onDestroy() {
            super.onDestroy();
            // The engine is shut down whether or not its initialisation succeeded or finished.
            mTts.shutdown();
            db.close();
                        
            Log.d("sadat", "onStop()");

        }
   
        /**
         * Rotation rebuilds the layout, re-queries the current hadith and redraws it; the open
         * menu is hidden so it is not left sized for the old orientation.
         */
        public void onConfigurationChanged(Configuration newConfig) {
            //this handles reorientation
            //of the phone
            super.onConfigurationChanged(newConfig);
            layoutInit();
            cursor = getEvents();     
            mMenu.hide();
            showEvents();
        }
        
    /**
     * Builds the screen from preferences and wires every button and touch handler; onCreate and
     * onConfigurationChanged both call it. The font preference must be a whole-number string,
     * default "16", or parseInt throws.
     */
    private void layoutInit() {
            
    	// The database is opened once; a new layout on rotation keeps it.
    	DatabaseHelper dbHelper = new DatabaseHelper(this);
        if (db == null) db = dbHelper.getWritableDatabase();
            
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // Defaults to true, so the TextView layout is used until the user changes it.
            flingOrZoom = sharedPreferences.getBoolean("flingOrZoom", true);
            if (flingOrZoom)
            {
                setContentView(R.layout.hadith_textview);
                
                adview = (AdView) findViewById(R.id.adView1);        
                AdRequest re = new AdRequest();
                re.setTesting(false);
                adview.loadAd(re);
                
                
            }
                else
            {
                setContentView(R.layout.hadith_webview);
                
                adview = (AdView) findViewById(R.id.adView2);        
                AdRequest re = new AdRequest();
                re.setTesting(false);
                adview.loadAd(re);
            }
            
            String fontValStr = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("SpinnerFontFeedback","16");
                    
            int fontVal = Integer.parseInt(fontValStr);            
            
            if (!flingOrZoom)
            {
                hadithTextWV = (WebView) findViewById(R.id.hadith_text);
                hadithTextWV.setBackgroundColor(Color.TRANSPARENT);
                WebSettings webSettings = hadithTextWV.getSettings(); 
                webSettings.setDefaultFontSize(fontVal);
                webSettings.setBuiltInZoomControls(true);                
                // Returning flingOrZoom, which is false in this branch, lets the WebView still
                // handle its own scrolling and zoom after the gesture detector has seen the event.
                hadithTextWV.setOnTouchListener(new View.OnTouchListener() {                      
                    public boolean onTouch(View v, MotionEvent event) {   
                        gestureDetector.onTouchEvent(event);
                        return flingOrZoom;
                    }
                });
            }           
            else {              
                htext = (TextView) findViewById(R.id.hadith_text);   
                  registerForContextMenu(htext);
            htext.setTextSize(fontVal);
            // Returning true consumes every touch so the detector receives the whole gesture it
            // needs to recognise a fling.
            htext.setOnTouchListener(new View.OnTouchListener() {
               
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                     return true;
                }
            });
            
            }    
             
            // Created after the touch listeners above; they only read the field when a touch
            // arrives, by which time it is set.
            gestureDetector = new GestureDetector(new MyGestureDetector());
            gestureListener = new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                	return gestureDetector.onTouchEvent(event);
                }
            };
                   
            
            prev_link =(ImageView) findViewById(R.id.prev_link);
            next_link =(ImageView) findViewById(R.id.next_link);
            prev_link.setImageResource(R.drawable.prev);
            next_link.setImageResource(R.drawable.next);
            prev_link.setClickable(true);
            next_link.setClickable(true);            
            // The two arrow images page backwards and forwards by one id through
            // changeHadithContent.
            prev_link.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {   
                    changeHadithContent(-1);
                }
            });  
            
            next_link.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {   
                	changeHadithContent(1);
                }
            });
            
            imgview=(ImageView) findViewById(R.id.imageView1);
            imgview.setClickable(true);
            imgview.setOnClickListener(new ImageView.OnClickListener() {
            	public void onClick(View v) {
            		starmakedecision();
            	}

            });
            
            ttsLink=(ImageView) findViewById(R.id.tts_link);
            
            ttsLink.setClickable(true); 
            ttsLink.setImageResource(R.drawable.tts_off);
            
            
            // Without a successful engine init the button only explains that reading aloud is
            // unavailable.
            ttsLink.setOnClickListener(new View.OnClickListener()
            {
               public void onClick(View v)
                {  
                	if (ttsavilable) {
                     
                     sayHadith();
                    }
                	else {
         				Toast.makeText(Hadith.this, "Read Aloud service is not available in this particular mobile device", Toast.LENGTH_LONG).show();	         				
         		}
                	
               }
            });  
            
            
      
        }
        
        /**
         * Steps hadithId by chng and keeps the move only if the new id exists within the current
         * chapter. Example: at hadith 12 in chapter 3, next tries 13; if row 13 belongs to chapter
         * 4 the query returns no row, the toast says the end was reached and hadithId goes back to
         * 12. With no chapter filter, only a missing id stops the move.
         */
        private void changeHadithContent(int chng) {
            hadithId += chng;            
            cursor = getEvents();
            if(cursor.getCount() ==1) {
            	 // Speech of the previous hadith is stopped and the icon reset before the new text
            	 // is shown.
            	 if (ttsavilable) {
                     mTts.stop();
                     ttsLink.setImageResource(R.drawable.tts_off);
                 }
                 showEvents();
                
            }
            else {
            	 if (chng > 0){
            		 Toast.makeText(this, "Reached end of this chapter", Toast.LENGTH_SHORT).show();
            	 }
            	 else	{
            		 Toast.makeText(this, "Reached start of this chapter", Toast.LENGTH_SHORT).show();
            	 }
            	hadithId -= chng;
            }          
        }
        
        /**
         * Flips the star between 0 and 1, stores it in the flag column of the current row and
         * refreshes the icon. A stored flag of 2 or more counts as starred for the icon but
         * becomes 1 on the first tap.
         */
        private void starmakedecision() {
        	if (star==1) {
        		star=0;
        	} 
        	else {
        		star=1;
        	}
        	db.execSQL("UPDATE HADITH" + " SET flag =" + star + " WHERE _id=" + hadithId);
        	iconupdate();
        }

        /**
         * Builds the row query for hadithId, adding the chapter condition only when chapterId is
         * not -99, and stores the result in the cursor field as well as returning it.
         */
        private Cursor getEvents() {
            // The cursor of the hadith shown before is let go, so paging keeps one cursor open.
            if (cursor != null) {
                stopManagingCursor(cursor);
                cursor.close();
            }
            if(chapterId == -99)
               cursor = db.query("hadith", FROM, "_id="+hadithId,
                        null, null, null, null);

            else 
                cursor = db.query("hadith", FROM, "_id="+hadithId+" and chapter_id="+chapterId,
                    null, null, null, null);
            
            // The cursor is tied to the activity lifecycle.
            startManagingCursor(cursor);
            Log.d("sadat", "rows:"+cursor.getCount());
            return cursor;
        }

    /**
     * Renders only when the query found exactly one row; otherwise the screen keeps what it showed
     * before. The id, star flag, book and chapter are then taken from the row, so later paging and
     * the title follow the database.
     */
    private void showEvents() {

        if(cursor.getCount() == 1) {

            cursor.moveToFirst();                       
            
            
            hadithId = cursor.getInt(0);

            if(flingOrZoom) {
                
            	formattedStr= cursor.getString(1);
        		// When the first colon falls within the first 40 characters, the heading before it
        		// is set apart. Example: "Narrated X: He said" has its colon at index 10 and
        		// becomes "Narrated X:" then a blank line then "He said". With no colon indexOf
        		// gives -1, which passes the test, but replaceFirst finds no ": " and the text is
        		// unchanged.
        		int pos = formattedStr.indexOf(":");
        		
        		if(pos<40)
        		{
        			formattedStr=formattedStr.replaceFirst(": ", ":\n\n");
        		}
        		
        		// The stored text marks line breaks with <br>, which a TextView would show
        		// literally.
        		formattedStr=formattedStr.replaceAll("<br>", "\n");
        		htext.setText(formattedStr);
        		
            }
            else {
               
            	// In WebView mode <br> stays as HTML and the heading gap uses <br><br> instead of
            	// newlines.
            	formattedStr= cursor.getString(1);
        		int pos = formattedStr.indexOf(":");
        		
        		if(pos<40)
        		{
        			formattedStr=formattedStr.replaceFirst(": ", ":<br><br>");
        		}
                
                hadithTextWV = (WebView) findViewById(R.id.hadith_text);
                String text = "<html><body text = \"FFFFFF\"> <p>"
                         + formattedStr                       
                         + "</p> </body></html>";
                hadithTextWV.loadData(text, "text/html", "utf-8");
                
            }
            
            
            
         // Recomputed in plain-text form in both modes, so speech, clipboard and the wall post
         // never carry the HTML version built for the WebView.
         formattedStr= cursor.getString(1);
	      
     	if(formattedStr.indexOf(":")<40)
     	formattedStr=formattedStr.replaceFirst(": ", ":\n\n");
		
		formattedStr=formattedStr.replaceAll("<br>", "\n");
		
	
     	newStr=formattedStr;

        star=cursor.getInt(2);
        bookId=   cursor.getInt(4);
        chapterId=   cursor.getInt(3);


        iconupdate();
        titleupdate("Book: "+bookId+", Chapter: "+chapterId+" Hadith: "+hadithId);
}
    }
        /**
         * Any non-zero star shows the filled icon.
         */
        private void iconupdate() {
          if(star==0) {
            	imgview.setImageResource(R.drawable.nonstar);
            }
            else {
            	imgview.setImageResource(R.drawable.star);
        	}
        }
        
        public void titleupdate(String title)
        {
        	this.setTitle(title);	
        }

        /**
         * The hardware menu key toggles the custom menu and is consumed; every other key goes to
         * the default handling.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
       	 	boolean retval;
       	 	if (keyCode == KeyEvent.KEYCODE_MENU) {
                doMenu();
                return true;
       	 	}
       	 	else
       	 		retval =super.onKeyDown(keyCode, event);
       	 	return retval;
        }
	    /**
	     * Builds the four menu entries in display order (previous, settings, share, next) and
	     * hands them to the custom menu. It is skipped while the menu is showing, and a failure is
	     * shown in a dialog with the exception message.
	     */
	    private void loadMenuItems() {
	    	ArrayList<CustomMenuItem> menuItems;
		 	CustomMenuItem cmi;
		 	menuItems = new ArrayList<CustomMenuItem>();
   //previous
		 	cmi = new CustomMenuItem();
		 	cmi.setCaption("Previous");	
		 	cmi.setImageResourceId(R.drawable.prev_menu);
		 	cmi.setId(MENU_ITEM_1);
		 	menuItems.add(cmi);
	//settings
		 	cmi = new CustomMenuItem();
		 	cmi.setCaption("Settings");
		 	cmi.setImageResourceId(R.drawable.settings);
		 	cmi.setId(MENU_ITEM_2);
		 	menuItems.add(cmi);
	//share	
		 	cmi = new CustomMenuItem();
		 	cmi.setCaption("Share");
		 	cmi.setImageResourceId(R.drawable.fb_menu);		 	
		 	cmi.setId(MENU_ITEM_3);		
		 	menuItems.add(cmi);
		 	
	//next
		 	cmi = new CustomMenuItem();
		 	cmi.setCaption("Next");
		 	cmi.setImageResourceId(R.drawable.next_menu);
		 	cmi.setId(MENU_ITEM_4);
		 	menuItems.add(cmi);
		 	
		 	if (!mMenu.isShowing()){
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
	    /**
	     * Opens the custom menu anchored to the any_old_widget2 view, or hides it if it is already
	     * open.
	     */
	    private void doMenu() {
			if (mMenu.isShowing()) {
				mMenu.hide();
			} else {
				mMenu.show(findViewById(R.id.any_old_widget2));
			}
		}      
	     /**
	      * Dispatches on the item id; previous and next reuse the same paging as the arrows.
	      * Settings and share stop any speech first because both leave this screen or cover it
	      * with a dialog.
	      */
	     public void MenuItemSelectedEvent(CustomMenuItem selection) {

		 	chosenMenuItem = selection.getId();
		 	switch (chosenMenuItem) {
		 	case MENU_ITEM_1:
		 		changeHadithContent(-1);		 		
		 		break;
		 	case MENU_ITEM_2: 
		 		if (ttsavilable) {
	        	     mTts.stop();
	        	     				}
		 		
		 		Intent settingsIntent = new Intent(this, Settings.class);
             	// Request code 0. The return lands in onActivityResult, which restarts this
             	// screen. The dialog sign-in never returns a result, so fbShare is cleared here.
             	fbShare = false;
             	startActivityForResult(settingsIntent,0);
		 		
		 		break;
		 		
		 	case MENU_ITEM_3:
		 		
		 		if (ttsavilable) {
	        	     mTts.stop();
	        	     	
	        	}
		 		
		        // The share dialog's OK button is handled by DialogButtonClickHandler, which acts
		        // on the ticks left in shareSelections.
		        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("Share options")
	            	.setMultiChoiceItems(shareOptions, shareSelections, new DialogSelectionClickHandler())
	            	.setPositiveButton("OK", new DialogButtonClickHandler())
	            	.create();
				alertDialog.show();
		 		break;
		 		
		 	case MENU_ITEM_4: 
		 		changeHadithContent(1);
		 		break;
		 	
		 	}
	        
		 		

	     }
	     @Override
	     public void onActivityResult(int requestCode, int resultCode, Intent data) {
	     		super.onActivityResult(requestCode, resultCode, data);
	     		
	     		// fbShare marks a return from Facebook login, and that result is forwarded to the
	     		// session. Opening Settings clears it, so a return from Settings always restarts.
	     		if (fbShare) {
	     			authenticatedFacebook.authorizeCallback(requestCode, resultCode, data);
	     			boolean fbLogOutChoice = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("fbLogOut", false);
	         		if(fbLogOutChoice) {
	         			logOutOfFacebook();
	         		}
	         		fbShare = false;
	     		}
	     		else {
	     		// When fbShare is false the result is treated as a return from Settings. The
	     		// fbLogOut preference is applied, then this screen is relaunched at the same
	     		// hadith and chapter and the current one finished, so new preferences are read by
	     		// layoutInit.
	     		boolean fbLogOutChoice = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("fbLogOut", false);
	     		if(fbLogOutChoice) {
	     			logOutOfFacebook();
	     		}
	     			
	     		Intent hadithIntent = new Intent(this, Hadith.class);
		       	 hadithIntent.putExtra("HADITH_ID", hadithId);
		       	 hadithIntent.putExtra("CHAPTER_ID", chapterId);
		       	 hadithIntent.putExtra("SHOWSTAR", 0);
		       	    finish();
		       	 startActivity(hadithIntent);//restart so changed preferences take effect
	     		}
	     		
	    } 
	     /**
	      * Touches outside the text view also reach the fling detector, so swiping works over the
	      * rest of the screen.
	      */
	     @Override
		 	public boolean onTouchEvent(MotionEvent event) {
	     		return gestureDetector.onTouchEvent(event);
		 	}
	 
	 /**
	  * Returns true when either Wi-Fi or mobile data reports connected, false only when both are
	  * missing or disconnected.
	  */
	 public boolean checkInternet() {
		 boolean connected = true;
		 ConnectivityManager connec = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);

		 NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		 NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		 // Devices without a given radio report no NetworkInfo for it.
		 if(wifi == null || !wifi.isConnected()){
		     if(mobile == null || !mobile.isConnected()){
		        //this means you are not connected either over WiFi or GPRS
		    	 connected = false;
		     }
		     else { //GPRS mode on phone, check if connected
		             if (!mobile.isConnected())
		            	 connected = false;
		     }
		 }

		 return connected;
	 }


	/**
	 * Runs testPublicApi on the calling thread and shows a shared-message dialog only on success;
	 * failure is only logged.
	 */
	public void runTestPublicApi() {
        boolean passed = testPublicApi();
        if (passed) {
            new AlertDialog.Builder(this)
                .setMessage("This Hadith has been successfully shared.")
                .show();
            Log.d("sadat", "Public API tests passed");
        } else {
            Log.d("sadat", "Public API tests failed");
        }
    }

    /**
     * Makes an unauthenticated request on a fresh Facebook object for user "4" and passes only
     * when the returned name matches the fixed string. Any exception, including a network or JSON
     * failure, leaves the result false. The request blocks the calling thread.
     */
    public boolean testPublicApi() {
        boolean success = false;
    	Facebook fb = new Facebook(FACEBOOK_APP_ID);

        try {
            String userId = "4";
            Log.d("Tests", "Testing standard API call");
            JSONObject result = Util.parseJson(fb.request(userId));
            if (result.getString("name").equals("Mark Zuckerberg")) {
                Log.d("Tests", "Public API Tests passed");
                success = true;
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }
        return success;
    }

    /**
     * Posts formattedStr plus a source and download footer to the signed-in user's feed, and does
     * nothing without a valid session. The request blocks, so ShareLoginListener calls this from a
     * background thread.
     */
    public boolean postHadithToWall() {
        boolean success = false;
        if (authenticatedFacebook.isSessionValid()) {
            try {
                Log.d("Tests", "Testing graph API wall post");
                Bundle parameters = new Bundle();
                parameters.putString("message", formattedStr + 
                		"\n\n\nSource: Sahih Muslim\nDownload: https://market.android.com/details?id=com.velriZa.SahihMuslim");
                parameters.putString("description", "Feature deprecated");
                String response = authenticatedFacebook.request("me/feed", parameters, "POST");
                Log.d("Tests", "got response: " + response);
                // Success needs a response that is non-null, non-empty, not "false" and free of
                // the text "#341"; anything else, or any exception, counts as failure.
                if (response != null && !response.equals("") && 
                    !response.equals("false") && response.indexOf("#341") == -1) {
                    Log.d("Tests", "All Authenticated Tests Passed");
                    success = true;
                }
            } catch(Throwable t) {
                t.printStackTrace();
            }     
        }
       
        return success;
    }

    /**
     * Logs out and reports the outcome to the user with a toast.
     */
    public void runTestLogout() {
        boolean passed = logOutOfFacebook();
        if (passed) {
            Log.d("sadat", "Logout Tests Passed");
            Toast.makeText(this, "Logged out of Facebook successfully", Toast.LENGTH_SHORT).show();
        } else {
        	Toast.makeText(this, "Problem logging out of Facebook", Toast.LENGTH_SHORT).show();
        	Log.d("sadat", "Logout Tests Failed");
        }
    }

    /**
     * Success only when the logout response is exactly "true". A null response throws on equals
     * and is caught, so it also returns false.
     */
    public boolean logOutOfFacebook() {
        boolean success = false;
        try {
            Log.d("Tests", "Testing logout");
            String response = authenticatedFacebook.logout(this);
            Log.d("Tests", "Got logout response: *" + response + "*");
            if (response.equals("true")) {
                Log.d("Tests", "Logout Tests Passed");
                success = true;
            } 
        } catch(Throwable t) {
            t.printStackTrace();
        }
        return success;
    }
    

	   /**
	    * Handles OK on the share dialog. Clipboard and Facebook can both be ticked, in which case
	    * the copy happens first and then the login starts.
	    */
	   public class DialogButtonClickHandler implements DialogInterface.OnClickListener 
	    {
	        public void onClick( DialogInterface dialog, int clicked )
	        {
	            switch( clicked )
	            {
	                case DialogInterface.BUTTON_POSITIVE:
	                		if( shareSelections[0] == true){
	              				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);  
	              				clipboard.setText(formattedStr+"\n\n\nSource: Sahih Muslim\nDownload: https://market.android.com/details?id=com.velriZa.SahihMuslim");
	              				Toast.makeText(Hadith.this, "Copied to clipboard", Toast.LENGTH_SHORT).show();
	              				
	              			}
	              				if( shareSelections[1] == true){
	              					
	              					// Set before the connectivity check, so it stays true even
	              					// when no login starts; opening Settings clears it again.
	              					fbShare = true;	              					
	              					if (checkInternet()){
	              						// An activity code of -1 is passed to authorize.
	              						// ShareLoginListener posts once login completes.
	              						authenticatedFacebook.authorize(Hadith.this, PERMISSIONS, -1, new ShareLoginListener());	
	              	            		Log.d("sadat", "internet active");
	              	            	}
	              					else {
	              						Toast.makeText(Hadith.this, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
	              						Log.d("sadat", "No internet");
	              					}
	              							
	              				}
				               break;
	            }
	        }
	    }   
	   
	   /**
	    * Does nothing; the ticks are read from shareSelections when OK is pressed.
	    */
	   public class DialogSelectionClickHandler implements DialogInterface.OnMultiChoiceClickListener {
	    	      public void onClick( DialogInterface dialog, int clicked, boolean selected )
	    	      {
	    	    	  
	    	      }
	    }
		/**
		 * Turns a horizontal fling of more than 71 pixels into paging. A rightward fling (positive
		 * velocity) goes back and a leftward one goes forward. Example: dragging from x=300 to
		 * x=100 gives -200, which passes the threshold, and the negative velocity moves to the
		 * next hadith. Shorter flings return false and are left to other handlers.
		 */
		class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean retval=false;
			int sdiff = (int) (e2.getX() - e1.getX());//horizontal distance of the fling
			if (Math.abs(sdiff) > MAJOR_MOVE) {
				if (velocityX > 0) {	               
					changeHadithContent(-1);
				} 
				else	{	               
					changeHadithContent(1);
				}
				retval=true;
			}
				return retval;
		}
	}
	
	/**
	 * Listener for the asynchronous post lookup started by TestUiServerListener; it only logs the
	 * response and any errors.
	 */
	public class TestPostRequestListener implements AsyncFacebookRunner.RequestListener {
        
        public void onComplete(String response, Object state) {
            Log.d("Tests", "Got response: " + response);
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d("sadat", "Wall Post Success");
                    }
                });
            } catch(Throwable t) {
                t.printStackTrace();
                
                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d("sadat", "Wall Post Failure");
                    }
                });
            }
        }

        public void onIOException(IOException e, Object state) {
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
	
	/**
	 * Dialog listener passed to authorize when the Facebook share option is confirmed; cancel is
	 * ignored and errors are only printed.
	 */
	public class ShareLoginListener implements Facebook.DialogListener {
        // posts the hadith to the wall once login has completed
        public void onComplete(Bundle values) {
            // The wall post is a network request, so it runs off the UI thread. The result dialog
            // is shown back on the UI thread in both outcomes, unless the screen has closed.
            new Thread() {
                public void run() {
                    final boolean passed = postHadithToWall();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (isFinishing()) return;
                            if (passed) {
                                Log.d("sadat", "Authenticated API tests passed");
                                new AlertDialog.Builder(Hadith.this)
                                .setMessage("This Hadith has been successfully shared.")
                                .show();
                            } else {
                                Log.d("sadat", "Authenticated API tests failed");
                                new AlertDialog.Builder(Hadith.this)
                                .setMessage("Problem occured while sharing the hadith.")
                                .show();
                            }
                        }
                    });
                }
            }.start();
       }
        
       public void onCancel() {}
        public void onError(DialogError e) {
            e.printStackTrace();
        }

        public void onFacebookError(FacebookError e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * When the feed dialog returns a post_id, fetches that post asynchronously with
	 * TestPostRequestListener; without one it only logs a failure on the UI thread.
	 */
	public class TestUiServerListener implements Facebook.DialogListener {
        
        public void onComplete(Bundle values) {
            final String postId = values.getString("post_id");
            if (postId != null) {
                Log.d("Facebook-Example", "Dialog Success! post_id=" + postId);
                AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(authenticatedFacebook);
                mAsyncRunner.request(postId, new TestPostRequestListener());
            } else {
                
                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d("sadat", "Wall Post Failure");
                    }
                });
            }
        }

      
        public void onCancel() {}

        public void onError(DialogError e) {
           e.printStackTrace();
        }
        
        public void onFacebookError(FacebookError e) {
            e.printStackTrace();
         }
    }

}
