/*
 * Robolectric tests of the launcher's book list and the screens it leads to. Each test starts
 * SahihMuslim and waits for the database load. It then drives rows, the search box, the menu and
 * the Go To dialog through the Ui helpers and checks titles, shown rows and toasts. The expected
 * rows come from the sample data the bundled script puts in the database, so they change if that
 * script does. Searches carry from a list into the screens it opens, and Go To is range-checked on
 * each list screen.
 */
package com.velriZa.SahihMuslim;

import static com.velriZa.SahihMuslim.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BookListTest {

    /**
     * The title shown when no book row is selected.
     */
    private static final String APP_TITLE = "Hadith Reader by Acmesoft- Sahih Muslim";

    /**
     * Tests that don't check the loading dialog start with the list already filled.
     */
    private SahihMuslim launch() throws InterruptedException {
        return loaded(start(SahihMuslim.class, new Intent(Intent.ACTION_MAIN)));
    }

    @Test
    public void startListsTheBooksAfterTheLoadingDialog() throws Exception {
        SahihMuslim books = start(SahihMuslim.class, new Intent(Intent.ACTION_MAIN));
        // The dialog is fetched before loaded, so the test can then check that the load dismissed
        // it.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading database, please wait...", shadowOf(dialog).getMessage().toString());
        loaded(books);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("1: Sample book of faith", "2: Sample book of purification", "3: Sample book of prayer"), rows(books));
    }

    @Test
    public void movingTheSelectionShowsTheBookInTheTitle() throws Exception {
        SahihMuslim books = launch();
        ListView list = books.getListView();
        // Moving down from the first row selects the second book, whose number the title shows;
        // clearing the adapter drops the selection and the title falls back.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        idle();
        assertEquals("Book: 2", books.getTitle().toString());
        list.setAdapter(null);
        idle();
        assertEquals(APP_TITLE, books.getTitle().toString());
    }

    @Test
    public void searchListsOnlyBooksWithAMatchInAnyCase() throws Exception {
        SahihMuslim books = launch();
        // An upper-case query still matches, so the filter ignores case. A query with no hits
        // shows a toast and an empty list rather than keeping the old rows.
        search(books, "LANTERN");
        assertEquals(Arrays.asList("2: Sample book of purification"), rows(books));
        search(books, "zebra");
        assertEquals("Could not find any hadith containing the entered text", toast());
        assertEquals(Collections.emptyList(), rows(books));
    }

    @Test
    public void aBookOpensItsChaptersFilteredByTheCarriedSearch() throws Exception {
        SahihMuslim books = launch();
        // Row 1 is the second book, with three chapters, and a search inside the chapter list
        // narrows them.
        tapRow(books, 1);
        Chapter chapters = next(books);
        assertEquals(Arrays.asList("3: Sample chapter: water", "4: Sample chapter: night washing", "5: Sample chapter: dry washing"), rows(chapters));
        search(chapters, "lantern");
        assertEquals(Arrays.asList("4: Sample chapter: night washing"), rows(chapters));

        // A search made in the book list is carried into the chapter list that the tapped book
        // opens, leaving only chapters with a match.
        search(books, "Water");
        tapRow(books, 0);
        assertEquals(Arrays.asList("3: Sample chapter: water", "5: Sample chapter: dry washing"), rows((Chapter) next(books)));
    }

    @Test
    public void aChapterListsItsHadithFilteredByTheCarriedSearch() throws Exception {
        SahihMuslim books = launch();
        search(books, "lantern");
        tapRow(books, 0);
        Chapter chapters = next(books);
        tapRow(chapters, 0);
        ChapterHadith hadith = next(chapters);
        // Hadith rows show their text cut short with an ellipsis; an empty search brings back all
        // rows of the chapter.
        assertEquals(Arrays.asList("Sample narrator Nine reported: A Lantern lights the washi..."), rows(hadith));
        search(hadith, "");
        assertEquals(2, rows(hadith).size());
        search(hadith, "SLEEP");
        assertEquals(Arrays.asList("Sample narrator Ten reported: A sample text on washing be..."), rows(hadith));
    }

    /**
     * Finds the text field of the newest dialog, either as its whole view or as the second child
     * of its layout. It submits the number with the positive button and returns whatever dialog is
     * newest afterwards, so a rejected number shows up as a dialog still showing.
     */
    private static AlertDialog goTo(String number) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) (shadowOf(dialog).getView() instanceof EditText
                ? shadowOf(dialog).getView() : ((android.view.ViewGroup) shadowOf(dialog).getView()).getChildAt(1));
        input.setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void goToChecksTheNumberAndOpensTheHadith() throws Exception {
        SahihMuslim books = launch();
        tapMenu(books, "Go To");
        // An empty entry keeps the same dialog open and shows a toast.
        AlertDialog again = goTo("");
        assertEquals("You must specify the book number", toast());
        assertTrue(again.isShowing());
        // 0 and 7190 fall just outside the accepted 1 to 7189, and the eleven-digit value is
        // beyond int range. Each rejection shows a new dialog rather than the old one.
        for (String outside : new String[] {"0", "7190", "99999999999"}) {
            AlertDialog before = again;
            again = goTo(outside);
            assertEquals("The available hadith number is between 1 and 7189 inclusive", toast());
            assertNotSame(before, again);
            assertTrue(again.isShowing());
        }
        // From the book list the number is looked up across all books: 9 opens in book 2, chapter
        // 4.
        goTo("9");
        Hadith hadith = next(books);
        assertEquals("Book: 2, Chapter: 4 Hadith: 9", hadith.getTitle().toString());

        tapRow(books, 1);
        Chapter chapters = next(books);
        tapMenu(chapters, "Go To");
        assertTrue(goTo("99999999999").isShowing());
        assertEquals("The available hadith number is between 1 and 7189 inclusive", toast());
        tapRow(chapters, 1);
        ChapterHadith chapter = next(chapters);
        tapMenu(chapter, "Go To");
        // Inside one chapter's hadith list the number must belong to that chapter. Both 1 and an
        // empty entry get the same toast, and no screen is started.
        for (String missing : new String[] {"1", ""}) {
            assertTrue(goTo(missing).isShowing());
            assertEquals("Could not find the specified hadith in this book", toast());
        }
        assertNull(shadowOf(chapter).getNextStartedActivity());
    }

    @Test
    public void theMenuShowsItsItemsAndAboutOpensTheAboutScreen() throws Exception {
        SahihMuslim books = launch();
        // Four items are shown; a second openMenu call made while the menu is up returns none.
        assertEquals(Arrays.asList("Go To", "About", "Favorites", "Exit"), openMenu(books));
        assertEquals(Collections.emptyList(), openMenu(books));
        tapMenu(books, "About");
        About about = next(books);
        assertEquals("About", about.getTitle().toString());
        // The shown text must equal the about_text string resource.
        assertEquals(about.getString(R.string.about_text), ((TextView) about.findViewById(R.id.about_content)).getText().toString());
    }

    @Test
    public void exitFinishesTheScreen() throws Exception {
        SahihMuslim books = launch();
        tapMenu(books, "Exit");
        // Exit only finishes the activity, which isFinishing confirms.
        assertTrue(books.isFinishing());
    }
}
