/*
 * Starts the app's launcher activity under Robolectric, then prints its title, both lines of each
 * account row, the grand total label and the latest toast, if any.
 */
package com.tf.tfFinancePlus;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tf.tfFinancePlus.model.TwoLineItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start, not a test: Robolectric, the host, starts the launcher activity that the
 * manifest names, as a phone would, and this prints what its main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The class comes from the manifest's launcher entry rather than a fixed class, and
        // getLaunchIntentForPackage returns null when no launcher entry exists.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.tf.tfFinancePlus");
        // setup() runs create, start, resume and makes the activity visible, so its views and list
        // are filled before they are read.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();

        System.out.println("== " + activity.getTitle() + " ==");
        ListView lstAccounts = (ListView) activity.findViewById(R.id.lstAccounts);
        for (int i = 0; i < lstAccounts.getCount(); i++) {
            // The list's adapter must hand back TwoLineItem objects, or this cast fails.
            TwoLineItem row = (TwoLineItem) lstAccounts.getItemAtPosition(i);
            System.out.println(row.getLine1() + "\n    " + row.getLine2());
        }
        System.out.println("Total: " + ((TextView) activity.findViewById(R.id.lblGrandTotal)).getText());
        // Only the most recent toast is printed, such as one raised during setup; null means none
        // was shown.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("(" + ShadowToast.getTextOfLatestToast() + ")");
        }
    }
}
