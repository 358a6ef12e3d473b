/*
 * Acts as a user on Robolectric activities, all on the test thread. Each action ends by running
 * the main looper's queued work, so that what it causes is in place before the next check. Screens
 * start through start or next, and list screens are then polled by loaded until an adapter is
 * bound. Rows, menu captions and toasts are read back from live views. The menu helpers find the
 * open menu by scanning every window root for the custom menu table, then walk that root for
 * caption views.
 */
package com.velriZa.SahihMuslim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What a user does and sees, for the tests: start screens, tap, read lists, menus and toasts. */
final class Ui {

    /**
     * setup takes the activity through its whole start-up lifecycle, and the idle after it runs
     * work posted during start-up before the caller looks.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs the tasks queued so far on the main looper, such as results a background thread posts
     * back; without it those never run here.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a list screen's database task to bind its list. */
    static <T extends ListActivity> T loaded(T activity) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart, so for about five seconds: the sleep gives the
        // database thread time, and idle runs what it posted. The activity is returned even if no
        // adapter arrived.
        for (int i = 0; i < 500 && activity.getListAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return activity;
    }

    /** Starts the screen that the given one asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        // Takes the newest started intent off the shadow's queue, so each call uses one up;
        // something must have started a screen first, or there is no intent to read.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = start(screen, intent);
        // List screens are also waited on, so callers can read rows at once.
        if (activity instanceof ListActivity) {
            loaded((ListActivity) activity);
        }
        return activity;
    }

    /** The text of each row's title, as the list shows it. */
    static List<String> rows(ListActivity activity) {
        ListAdapter adapter = activity.getListAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing no view to reuse inflates a fresh row for each position, so rows the list
            // does not show on screen are read too.
            View row = adapter.getView(i, null, activity.getListView());
            TextView id = (TextView) row.findViewById(R.id.rowid);
            String title = ((TextView) row.findViewById(R.id.title)).getText().toString();
            // A row with a rowid view reads as id and title, e.g. id 3 and title Book give "3:
            // Book"; without one, the title stands alone.
            rows.add(id == null ? title : id.getText() + ": " + title);
        }
        return rows;
    }

    static void tapRow(ListActivity activity, int position) {
        // Clicking through the list view hands its item-click listener the position and the
        // adapter's id for it; no row view is passed.
        activity.getListView().performItemClick(null, position, activity.getListAdapter().getItemId(position));
        idle();
    }

    static void search(Activity activity, String text) {
        ((TextView) activity.findViewById(R.id.searchText)).setText(text);
        // The click is done after the text is set, so the handler reads the new query.
        activity.findViewById(R.id.searchButton).performClick();
        idle();
    }

    /** Opens the menu with the Menu key and gives the captions it shows. */
    static List<String> openMenu(Activity activity) {
        // The key goes straight to the activity, and the idle after it lets the menu window attach
        // before its captions are read.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        idle();
        List<String> captions = new ArrayList<String>();
        for (TextView caption : shownCaptions()) {
            captions.add(caption.getText().toString());
        }
        return captions;
    }

    /** Opens the menu, unless it shows, and taps the item with this caption. */
    static void tapMenu(Activity activity, String caption) {
        // A menu that is already shown is reused rather than opened again.
        if (menuView() == null) {
            openMenu(activity);
        }
        for (TextView shown : shownCaptions()) {
            // The match is exact and case-sensitive, and the click goes to the caption's parent,
            // the view that holds the item.
            if (shown.getText().toString().equals(caption)) {
                ((View) shown.getParent()).performClick();
                idle();
                return;
            }
        }
        // Also reached when no shown menu window is found at all.
        throw new AssertionError("no menu item " + caption);
    }

    static String toast() {
        // Text of the latest toast shown in this test run, read from Robolectric's record.
        return ShadowToast.getTextOfLatestToast();
    }

    private static View menuView() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            // A root counts only if it holds the menu table and is shown, so a dismissed menu
            // window is skipped; the first such root is used.
            if (root.findViewById(R.id.custom_menu_table) != null && root.isShown()) {
                return root;
            }
        }
        return null;
    }

    private static List<TextView> shownCaptions() {
        List<TextView> captions = new ArrayList<TextView>();
        View menu = menuView();
        if (menu != null) {
            collect(menu, captions);
        }
        return captions;
    }

    private static void collect(View view, List<TextView> captions) {
        // Depth-first in layout order; a caption is collected and not searched below.
        if (view.getId() == R.id.custom_menu_item_caption) {
            captions.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), captions);
            }
        }
    }
}
