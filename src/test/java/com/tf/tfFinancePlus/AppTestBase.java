/*
 * Gives every Robolectric test an empty database and a set of helpers that drive the app through
 * its own views. emptyDatabase runs before and after each test. start builds AccountsActivity and
 * keeps its controller. The tests then find list rows by the start of their top line, tap or
 * long-press them, pick dialog items and answer dialogs. Each helper that sets off UI work then
 * idles the main looper, so posted work is done before a test asserts. next turns the intent the
 * accounts screen last started into that screen, and resume brings the accounts screen back after
 * such a screen has finished.
 */
package com.tf.tfFinancePlus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tf.tfFinancePlus.common.DatabaseLayer;
import com.tf.tfFinancePlus.model.Category;
import com.tf.tfFinancePlus.view.AccountsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Runs the app as a user would: starts AccountsActivity on an empty database, taps rows, buttons
 * and menu items, and types into dialogs and screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Kept so that resume can pause and resume the same activity that start built.
     */
    protected ActivityController<AccountsActivity> controller;
    protected AccountsActivity accounts;

    /** Also after each test, so that the README's start finds the data folder empty. */
    @Before
    @After
    public void emptyDatabase() {
        // listFiles gives null when the folder doesn't exist yet, so the loop condition checks for
        // null before it reads the length.
        File[] files = new File(Environment.getDataDirectory(), "data/com.tf.tfFinancePlus/databases").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        // A new process starts with no account chosen.
        AccountsActivity.CurrentAccount = "";
        // Called after the files are deleted, so it closes the old connection and creates empty
        // tables again. With no stored setting it also sets LeftPaneWidth back to 40.
        DatabaseLayer.initialize();
    }

    protected AccountsActivity start() {
        // setup takes the activity from creation through to resumed and visible, so its lists and
        // toasts are in place after the idle below.
        controller = Robolectric.buildActivity(AccountsActivity.class).setup();
        accounts = controller.get();
        idle();
        return accounts;
    }

    protected void openCash() {
        start();
        tap(list(R.id.lstAccounts), "Cash");
    }

    /** Back on the main screen after another screen finished. */
    protected void resume() {
        // The pause then resume runs the activity's resume path again; tests call this after a
        // save and expect the finished screen's changes in the lists.
        controller.pause().resume();
        idle();
    }

    protected static void idle() {
        // Runs every task queued on the main looper, such as dialog and list updates posted by a
        // click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that the last tap started. */
    protected <T extends Activity> T next(Class<T> type) {
        // The intent is taken from the accounts activity, so this only finds screens that it
        // started; it fails if nothing was started.
        Intent intent = shadowOf(accounts).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the same intent, so the new screen sees the extras the accounts screen put
        // in, such as which transaction to edit.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected void menu(int id) {
        ((Toolbar) accounts.findViewById(R.id.accountsToolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    protected ListView list(int id) {
        return (ListView) accounts.findViewById(id);
    }

    protected String shown(int id) {
        // Searches from the content view, so views of dialogs and other windows are not found.
        return text(accounts.findViewById(android.R.id.content), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static View row(ListView list, int position) {
        // Passing no view to reuse makes the adapter build a fresh row for each call, so the text
        // comes from the data and not from what is on the screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** Each row's two lines, "top | bottom". */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // One entry per adapter item, for example "Cash | Balance: $12.00", so tests compare
            // whole lists as strings.
            rows.add(text(row(list, i), R.id.lblTop) + " | " + text(row(list, i), R.id.lblBottom));
        }
        return rows;
    }

    private static int position(ListView list, String top) {
        for (int i = 0; i < list.getCount(); i++) {
            // Prefix match, first row wins: "Cash" finds "Cash" and a row with no payee is found
            // by its amount, such as "$12345.67".
            if (text(row(list, i), R.id.lblTop).startsWith(top)) {
                return i;
            }
        }
        // The message lists every row, so a failing test shows what the list held.
        throw new AssertionError("no row " + top + " in " + rows(list));
    }

    protected static void tap(ListView list, String top) {
        int i = position(list, top);
        // Calls the list's item click listener with the same row, position and id that a real tap
        // would give.
        list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
        idle();
    }

    protected static void longPress(ListView list, String top) {
        int i = position(list, top);
        // The long-click listener is called directly with the row, its position and its id.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), i, list.getAdapter().getItemId(i));
        idle();
    }

    protected static AlertDialog dialog() {
        // The most recent AlertDialog shown by any screen, so a dialog opened from inside another
        // dialog hides the first from this helper.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** Picks an entry of a setItems dialog, such as "Rename". */
    protected static void choose(String item) {
        ShadowAlertDialog shadow = shadowOf(dialog());
        for (int i = 0; i < shadow.getItems().length; i++) {
            // The whole item text must match, unlike the prefix match used for rows.
            if (shadow.getItems()[i].toString().equals(item)) {
                shadow.clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Types into the dialog's first text field and presses its positive button. */
    protected static void answer(String text) {
        AlertDialog dialog = dialog();
        // The first EditText in a depth-first walk of the dialog's views gets the text; a dialog
        // whose name field is not its first field would get it in the wrong place.
        firstField(dialog.getWindow().getDecorView()).setText(text);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    private static TextView firstField(View view) {
        if (view instanceof android.widget.EditText) {
            return (TextView) view;
        }
        // Stops at once for a view that is not a ViewGroup, and gives null when no branch holds an
        // EditText.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView field = firstField(((ViewGroup) view).getChildAt(i));
            if (field != null) {
                return field;
            }
        }
        return null;
    }

    /** Fills the New template dialog and saves it; got turns the toggle to its "got" label. */
    protected void saveTemplate(String payee, String amount, boolean got) {
        menu(R.id.menu_new_template);
        View template = dialog().getWindow().getDecorView();
        type(template, R.id.txtPayee, payee);
        type(template, R.id.txtAmount, amount);
        if (got) {
            // One click flips the toggle; gotTemplateAddsADepositOfItsSummedAmount shows the
            // flipped state is saved as a deposit.
            template.findViewById(R.id.tglPayment).performClick();
        }
        template.findViewById(R.id.btnSave).performClick();
        idle();
    }

    /** The list of the open template dialog. */
    protected static ListView templates() {
        // Searched in the latest dialog, so the template dialog must be the one on top.
        return (ListView) dialog().findViewById(R.id.templateListView);
    }

    protected static List<String> categories(Spinner spinner) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Spinner items are Category objects and the name shown is their first line.
            names.add(((Category) spinner.getItemAtPosition(i)).getLine1());
        }
        return names;
    }

    protected static void select(Spinner spinner, String name) {
        spinner.setSelection(categories(spinner).indexOf(name));
        idle();
    }

    protected static String today() {
        Calendar now = Calendar.getInstance();
        // Calendar months count from zero, hence the plus one; the zero-padded year-month-day form
        // matches the date field and the dates in row text.
        return String.format("%04d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }
}
