/*
 * Drives the app's launch path through Ui. It asks the package manager for the launcher intent,
 * starts the named activity, waits for its list adapter, then prints the title and each row.
 */
package com.velriZa.SahihMuslim;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric: the manifest's launcher activity, once its database has
 * loaded, then prints the window title and the rows its list shows. Run it with
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velriZa.SahihMuslim");
        Activity app = Ui.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        // The cast assumes the launcher activity is a ListActivity; any other activity fails the
        // test here with a ClassCastException.
        Ui.loaded((ListActivity) app);
        System.out.println(app.getTitle());
        for (String row : Ui.rows((ListActivity) app)) {
            System.out.println(row);
        }
    }
}
