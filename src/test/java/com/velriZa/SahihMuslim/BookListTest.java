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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BookListTest {

    private static final String APP_TITLE = "Hadith Reader by Acmesoft- Sahih Muslim";

    private SahihMuslim launch() throws InterruptedException {
        return loaded(start(SahihMuslim.class, new Intent(Intent.ACTION_MAIN)));
    }

    @Test
    public void startListsTheBooksAfterTheLoadingDialog() throws Exception {
        SahihMuslim books = start(SahihMuslim.class, new Intent(Intent.ACTION_MAIN));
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
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        idle();
        assertEquals("Book: 2", books.getTitle().toString());
        list.setAdapter(null);
        idle();
        assertEquals(APP_TITLE, books.getTitle().toString());
    }
}
