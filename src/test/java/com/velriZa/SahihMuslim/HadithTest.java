/*
 * Robolectric tests of the Hadith screen reached by tapping down from the book list. They cover
 * display and rotation, paging inside a chapter, the star flag, reading aloud, copying, Facebook
 * sharing and the Settings round trip. The helpers build the opening intent, read the shown text
 * and an icon's resource, fake a horizontal fling, read the flag column and run the Share dialog;
 * FavoritesTest reuses several of them. The Facebook post runs off the main thread, so posted
 * polls the looper for its result dialog and graph makes its own request from a worker thread.
 */
package com.velriZa.SahihMuslim;

import static com.velriZa.SahihMuslim.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.android.Facebook;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class HadithTest {

    /** Taps the books, chapter and hadith rows from the launcher; gives the intent that opens Hadith. */
    static Intent tapThrough(int book, int chapter, int hadith) throws Exception {
        SahihMuslim books = loaded(start(SahihMuslim.class, new Intent(Intent.ACTION_MAIN)));
        tapRow(books, book);
        Chapter chapters = next(books);
        tapRow(chapters, chapter);
        ChapterHadith list = next(chapters);
        tapRow(list, hadith);
        // The intent is only recorded, not run, so callers choose how to start Hadith with it.
        return shadowOf(list).getNextStartedActivity();
    }

    static Hadith open(int book, int chapter, int hadith) throws Exception {
        // The arguments are row positions, not ids: open(1, 0, 0) is book row 1, chapter row 0,
        // hadith row 0, which shows hadith 6.
        return start(Hadith.class, tapThrough(book, chapter, hadith));
    }

    static String text(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.hadith_text)).getText().toString();
    }

    static int image(android.app.Activity screen, int id) {
        // Compares the resource the drawable was made from, so assertions name R.drawable ids.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Three touch events at y 100, 10 ms apart. A fromX above toX is a leftward swipe, which the
     * screens treat as Next, and the reverse as Previous.
     */
    static void fling(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
        idle();
    }

    /**
     * Reads the flag with a fresh helper on the app's database; getInt throws if the id has no
     * row.
     */
    static int flag(int hadithId) {
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT flag FROM hadith WHERE _id=?", new String[] {"" + hadithId});
        c.moveToFirst();
        return c.getInt(0);
    }

    /**
     * Option 0 copies to the clipboard and option 1 posts to Facebook, going by the tests below.
     */
    static void share(android.app.Activity screen, int option) {
        tapMenu(screen, "Share");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(option);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits for the Facebook post, made off the main thread, and gives the dialog that tells its outcome. */
    static String posted() throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, running the looper each time so the
        // post's outcome can reach the dialog.
        for (int i = 0; i < 500 && TextUtils.isEmpty(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()); i++) {
            Thread.sleep(10);
            idle();
        }
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /** What the Graph service answers for this path, asked off the main thread as a network call must be. */
    static String graph(Facebook facebook, String path) throws Exception {
        // get blocks the test until the worker returns and rethrows any failure wrapped in an
        // ExecutionException.
        FutureTask<String> answer = new FutureTask<String>(() -> facebook.request(path));
        new Thread(answer).start();
        return answer.get();
    }

    @Test
    public void aTappedRowShowsTheFormattedHadithAndKeepsItOnRotation() throws Exception {
        // setup runs create, start and resume on a controller that configurationChange can later
        // use.
        ActivityController<Hadith> controller = Robolectric.buildActivity(Hadith.class, tapThrough(1, 0, 0)).setup();
        Hadith hadith = controller.get();
        String shown = "Sample narrator Six reported:\n\nWater from the river washes the hands in this sample.\nWash three times.";
        // The narrator lead-in, up to the first colon, is followed by a blank line.
        assertEquals(shown, text(hadith));
        assertEquals("Book: 2, Chapter: 3 Hadith: 6", hadith.getTitle().toString());
        assertEquals(R.drawable.nonstar, image(hadith, R.id.imageView1));

        Configuration landscape = new Configuration(hadith.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The same instance means the activity handled the change itself rather than being
        // recreated, and it still shows the same hadith.
        assertSame(hadith, controller.get());
        assertEquals(shown, text(hadith));
        assertEquals("Book: 2, Chapter: 3 Hadith: 6", hadith.getTitle().toString());

        // A colon past the first 40 characters is no lead-in: the text stays as it is.
        assertEquals("In this sample the lead-in is left out, so the first note comes late: nothing is split.",
                text(open(1, 2, 2)));
    }

    @Test
    public void arrowsFlingsAndTheMenuPageInsideTheChapter() throws Exception {
        Hadith hadith = open(1, 0, 0);
        // Hadith 6 is the first of this chapter, so Previous only shows a toast and stays.
        hadith.findViewById(R.id.prev_link).performClick();
        assertEquals("Reached start of this chapter", toast());
        assertEquals("Book: 2, Chapter: 3 Hadith: 6", hadith.getTitle().toString());
        hadith.findViewById(R.id.next_link).performClick();
        assertEquals("Book: 2, Chapter: 3 Hadith: 7", hadith.getTitle().toString());
        fling(hadith.findViewById(R.id.hadith_text), 300, 100);
        assertEquals("Book: 2, Chapter: 3 Hadith: 8", hadith.getTitle().toString());
        // 8 is the chapter's last, so Next only shows a toast and stays.
        tapMenu(hadith, "Next");
        assertEquals("Reached end of this chapter", toast());
        assertEquals("Book: 2, Chapter: 3 Hadith: 8", hadith.getTitle().toString());
        fling(hadith.findViewById(R.id.hadith_text), 100, 300);
        assertEquals("Book: 2, Chapter: 3 Hadith: 7", hadith.getTitle().toString());
        tapMenu(hadith, "Previous");
        assertEquals("Book: 2, Chapter: 3 Hadith: 6", hadith.getTitle().toString());
    }

    @Test
    public void theStarFlipsTheFlagAndTheIcon() throws Exception {
        Hadith hadith = open(1, 0, 1);
        // Each star tap flips the flag in the database and the icon.
        hadith.findViewById(R.id.imageView1).performClick();
        assertEquals(1, flag(7));
        assertEquals(R.drawable.star, image(hadith, R.id.imageView1));
        // Hadith also opens from just a HADITH_ID extra and reads the flag back as starred.
        Intent again = new Intent().putExtra("HADITH_ID", 7);
        assertEquals(R.drawable.star, image(start(Hadith.class, again), R.id.imageView1));
        hadith.findViewById(R.id.imageView1).performClick();
        assertEquals(0, flag(7));
        assertEquals(R.drawable.nonstar, image(hadith, R.id.imageView1));
    }

    /** The engine's part that Robolectric leaves out: it speaks from speak() until stop(). */
    @Implements(TextToSpeech.class)
    public static class SpeakingEngine extends ShadowTextToSpeech {
        @Implementation
        protected boolean isSpeaking() {
            return getLastSpokenText() != null && !isStopped();
        }
    }

    @Test
    @Config(shadows = SpeakingEngine.class)
    public void theSpeakerReadsThePlainTextAndTurnsItselfOff() throws Exception {
        Hadith hadith = open(1, 0, 2);
        // Until onInit reports success, the speaker button only shows a toast saying the service
        // is missing.
        hadith.findViewById(R.id.tts_link).performClick();
        assertEquals("Read Aloud service is not available in this particular mobile device", toast());

        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        hadith.findViewById(R.id.tts_link).performClick();
        // The spoken text drops the apostrophe that the copied text keeps.
        assertEquals("Sample narrator Eight reported:\n\nThe sample travellers water ran out on the road.",
                shadowOf(tts).getLastSpokenText());
        assertEquals(R.drawable.tts_on, image(hadith, R.id.tts_link));
        // A second tap stops speech and resets the icon; a third starts again, and after the
        // looper runs the icon turns off by itself.
        hadith.findViewById(R.id.tts_link).performClick();
        assertEquals(R.drawable.tts_off, image(hadith, R.id.tts_link));

        hadith.findViewById(R.id.tts_link).performClick();
        assertEquals(R.drawable.tts_on, image(hadith, R.id.tts_link));
        idle();
        assertEquals(R.drawable.tts_off, image(hadith, R.id.tts_link));
    }

    @Test
    public void shareCopiesThePlainTextWithTheFooter() throws Exception {
        Hadith hadith = open(1, 0, 2);
        share(hadith, 0);
        ClipboardManager clipboard = (ClipboardManager) hadith.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the plain hadith, then three newlines and a source and download
        // footer.
        assertEquals("Sample narrator Eight reported:\n\nThe sample traveller's water ran out on the road."
                + "\n\n\nSource: Sahih Muslim\nDownload: https://market.android.com/details?id=com.velriZa.SahihMuslim",
                clipboard.getText().toString());
        assertEquals("Copied to clipboard", toast());
    }

    @Test
    public void shareToFacebookPostsTheTextWhenOnline() throws Exception {
        Hadith online = open(1, 0, 0);
        share(online, 1);
        // The post is checked twice: through the result dialog and by reading the message back
        // from Graph path 1.
        assertEquals("This Hadith has been successfully shared.", posted());
        String message = new JSONObject(graph(online.authenticatedFacebook, "1")).getString("message");
        assertTrue(message.startsWith("Sample narrator Six reported:\n\nWater from the river"));

        ConnectivityManager network = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the mobile network marked disconnected, Share shows a toast instead of posting, and
        // the same Graph read answers false.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        Hadith offline = open(1, 0, 0);
        share(offline, 1);
        assertEquals("Please check your Internet Connection", toast());
        assertEquals("false", graph(offline.authenticatedFacebook, "1"));
        // A device without a mobile radio has no NetworkInfo for it.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // With no NetworkInfo at all, Share must still run and show exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        share(open(1, 0, 0), 1);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Please check your Internet Connection", toast());
    }

    @Test
    public void settingsChangeTheLayoutAndFontAndLogOut() throws Exception {
        Hadith hadith = open(1, 0, 1);
        // Sharing first leaves a valid Facebook session for fbLogOut to end.
        share(hadith, 1);
        assertEquals("This Hadith has been successfully shared.", posted());
        assertTrue(hadith.authenticatedFacebook.isSessionValid());
        tapMenu(hadith, "Settings");
        Settings settings = next(hadith);
        assertNotNull(settings.findPreference("flingOrZoom"));
        assertNotNull(settings.findPreference("SpinnerFontFeedback"));
        // Sets the three preferences as the Settings screen would: flingOrZoom off, font size 20,
        // log out on.
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("flingOrZoom", false)
                .putString("SpinnerFontFeedback", "20").putBoolean("fbLogOut", true).commit();
        settings.finish();
        // Delivering the Settings result logs out, finishes this Hadith and starts a new one that
        // applies the new settings.
        shadowOf(hadith).receiveResult(new Intent(hadith, Settings.class), 0, null);
        assertFalse(hadith.authenticatedFacebook.isSessionValid());
        assertTrue(hadith.isFinishing());

        Hadith again = next(hadith);
        WebView web = (WebView) again.findViewById(R.id.hadith_text);
        // With flingOrZoom off the text view is a WebView using font size 20, loaded as HTML with
        // br tags in place of newlines.
        assertEquals(20, web.getSettings().getDefaultFontSize());
        assertTrue(shadowOf(web).getLastLoadData().data.contains("Sample narrator Seven reported:<br><br>"));
        assertEquals("Book: 2, Chapter: 3 Hadith: 7", again.getTitle().toString());

        // The favorites screen, after a share too, opens the hadith anew on the return from Settings.
        again.findViewById(R.id.imageView1).performClick();
        // Starring hadith 7 makes it the only favorite, so browse(0) opens it; the screen started
        // after Settings carries the chapter in its title.
        StarHadith favorite = FavoritesTest.browse(0);
        share(favorite, 1);
        assertEquals("This Hadith has been successfully shared.", posted());
        tapMenu(favorite, "Settings");
        shadowOf(favorite).receiveResult(new Intent(favorite, Settings.class), 0, null);
        assertTrue(favorite.isFinishing());
        assertEquals("Book: 2, Chapter: 3 Hadith: 7", next(favorite).getTitle().toString());
    }
}
