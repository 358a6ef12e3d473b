/*
 * Robolectric tests of the favorites screens. star marks hadith by setting the flag column
 * directly. The tests then open the favorites list from a screen's menu, page through StarHadith
 * with arrows, flings and the menu, remove favorites through the confirm dialog and start reading
 * aloud. Which hadith the list holds depends on where Favorites is opened: from the book list it
 * covers every book, from a chapter list only that book. browse is shared with HadithTest, and the
 * fling, flag and image helpers come from there.
 */
package com.velriZa.SahihMuslim;

import static com.velriZa.SahihMuslim.HadithTest.fling;
import static com.velriZa.SahihMuslim.HadithTest.flag;
import static com.velriZa.SahihMuslim.HadithTest.image;
import static com.velriZa.SahihMuslim.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Writes to the database the app itself opens, so stars set after launch show the next time a
     * list is built.
     */
    private static void star(int... ids) {
        android.database.sqlite.SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (int id : ids) {
            db.execSQL("UPDATE hadith SET flag=1 WHERE _id=?", new Object[] {id});
        }
    }

    private static SahihMuslim launch() throws Exception {
        return loaded(start(SahihMuslim.class, new Intent(Intent.ACTION_MAIN)));
    }

    /**
     * Returns the screen started by the menu's Favorites item.
     */
    private static bookmarkView favorites(android.app.Activity from) throws Exception {
        tapMenu(from, "Favorites");
        return next(from);
    }

    /** The favorites of all books, row `row` tapped. */
    static StarHadith browse(int row) throws Exception {
        bookmarkView list = favorites(launch());
        tapRow(list, row);
        return next(list);
    }

    /**
     * Checks that the newest dialog asks the expected question, then presses the given button and
     * lets the main looper run.
     */
    private static void answer(String question, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void favoritesListTheStarredHadithOfAllOrOneBook() throws Exception {
        SahihMuslim books = launch();
        // With nothing starred the list is empty and a toast says so.
        assertEquals(Collections.emptyList(), rows(favorites(books)));
        assertEquals("Favorites List is empty!", toast());

        star(2, 9, 11, 16);
        assertEquals(4, rows(favorites(books)).size());
        tapRow(books, 1);
        // Opened from the second book's chapter list, Favorites keeps only two of the four starred
        // hadith, 9 and 11.
        bookmarkView book2 = favorites(next(books));
        assertEquals(Arrays.asList("Sample narrator Nine reported: A Lantern lights the washi...",
                "Sample narrator Eleven reported: Dust may be used when no..."), rows(book2));
        tapRow(book2, 0);
        assertEquals("Book: 4, Hadith: 9", next(book2).getTitle().toString());

        bookmarkView all = favorites(books);
        // The favorites search also ignores case.
        search(all, "WATER");
        assertEquals(Arrays.asList("Sample narrator Eleven reported: Dust may be used when no..."), rows(all));
        // Text typed but not yet searched leaves the list, and so the hadith a row opens, as it was.
        ((TextView) all.findViewById(R.id.searchText)).setText("lantern");
        // Row 0 is therefore still hadith 11, the one the WATER search left.
        tapRow(all, 0);
        assertEquals("Book: 5, Hadith: 11", next(all).getTitle().toString());
    }

    @Test
    public void showStarredSwitchesTheChapterListAndOpensItsFavorites() throws Exception {
        SahihMuslim books = launch();
        tapRow(books, 1);
        Chapter chapters = next(books);
        tapRow(chapters, 0);
        ChapterHadith chapter = next(chapters);
        tapMenu(chapter, "Show Starred");
        // Show Starred with nothing starred in the chapter shows a toast and an empty list; Show
        // All brings the three rows back.
        assertEquals("There is no hadith of this chapter in your Faviorate List", toast());
        assertEquals(Collections.emptyList(), rows(chapter));
        tapMenu(chapter, "Show All");
        assertEquals(3, rows(chapter).size());

        star(7, 8, 9);
        // After the switch back the menu offers Show Starred again, next to Go To and About.
        assertEquals(Arrays.asList("Show Starred", "Go To", "About"), openMenu(chapter));
        tapMenu(chapter, "Show Starred");
        // Only two of 7, 8 and 9 are in this chapter. Row 1 is hadith 8, the last, so Next stops
        // with a toast.
        assertEquals(2, rows(chapter).size());
        tapRow(chapter, 1);
        StarHadith favorite = next(chapter);
        assertEquals("Book: 3, Hadith: 8", favorite.getTitle().toString());
        favorite.findViewById(R.id.next_link).performClick();
        assertEquals("Reached end of list", toast());
    }

    @Test
    public void arrowsFlingsAndTheMenuBrowseTheFavorites() throws Exception {
        star(2, 9, 11, 16);
        // With 2, 9, 11 and 16 starred, row 1 opens 9. Paging moves through the starred hadith
        // only, in order, and stops with a toast at either end.
        StarHadith favorite = browse(1);
        assertEquals("Book: 4, Hadith: 9", favorite.getTitle().toString());
        favorite.findViewById(R.id.next_link).performClick();
        assertEquals("Book: 5, Hadith: 11", favorite.getTitle().toString());
        // A swipe from x 300 to 100 goes forward; 100 to 300 goes back.
        fling(favorite.findViewById(R.id.hadith_text), 300, 100);
        assertEquals("Book: 7, Hadith: 16", favorite.getTitle().toString());
        tapMenu(favorite, "Next");
        assertEquals("Reached end of list", toast());
        assertEquals("Book: 7, Hadith: 16", favorite.getTitle().toString());
        fling(favorite.findViewById(R.id.hadith_text), 100, 300);
        // From 16, the fling back, the prev arrow and the Previous item step through 11 and 9 to
        // 2.
        favorite.findViewById(R.id.prev_link).performClick();
        tapMenu(favorite, "Previous");
        assertEquals("Book: 1, Hadith: 2", favorite.getTitle().toString());
        favorite.findViewById(R.id.prev_link).performClick();
        assertEquals("Reached start of list", toast());
        assertEquals("Book: 1, Hadith: 2", favorite.getTitle().toString());
    }

    @Test
    public void theStarRemovesAFavoriteAfterAYes() throws Exception {
        star(2, 9, 11);
        StarHadith favorite = browse(0);
        String question = "Do you want to remove this from your Favorites List?";
        // imageView1 is the star; on this screen a tap asks before removing.
        favorite.findViewById(R.id.imageView1).performClick();
        // No keeps both the flag and the shown hadith.
        answer(question, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, flag(2));
        assertEquals("Book: 1, Hadith: 2", favorite.getTitle().toString());

        favorite.findViewById(R.id.imageView1).performClick();
        answer(question, DialogInterface.BUTTON_POSITIVE);
        // Yes clears the flag and moves on to the next favorite, 9.
        assertEquals(0, flag(2));
        assertEquals("Book: 4, Hadith: 9", favorite.getTitle().toString());
        favorite.findViewById(R.id.next_link).performClick();
        // Removing the last favorite in the list, 11, moves back to 9 instead.
        favorite.findViewById(R.id.imageView1).performClick();
        answer(question, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, flag(11));
        assertEquals("Book: 4, Hadith: 9", favorite.getTitle().toString());

        favorite.findViewById(R.id.imageView1).performClick();
        answer(question, DialogInterface.BUTTON_POSITIVE);
        // Removing the only one left shows the empty-list toast and closes the screen.
        assertEquals("Favorites List is empty!", toast());
        assertTrue(favorite.isFinishing());
    }

    @Test
    public void theSpeakerTurnsOffWhenTheReadingEnds() throws Exception {
        star(2);
        StarHadith favorite = browse(0);
        // The engine is made ready by calling its init listener by hand. It is then given the
        // plain text, with a blank line after the narrator lead-in.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        favorite.findViewById(R.id.tts_link).performClick();
        assertEquals("Sample narrator Two reported:\n\nA sample saying about trust, kept short for the readers ease.",
                shadowOf(tts).getLastSpokenText());
        assertEquals(R.drawable.tts_on, image(favorite, R.id.tts_link));
        // Once the main looper runs, the icon is back to off, which the test takes as the reading
        // having ended.
        idle();
        assertEquals(R.drawable.tts_off, image(favorite, R.id.tts_link));
    }
}
