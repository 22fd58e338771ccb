/*
 * Runs the user jobs end to end. Each test seeds the database through DatabaseLayer, starts the
 * accounts screen with the base helpers, acts as a user would and compares exact texts. A
 * transaction row's top reads payee, then "  -  ", then the signed amount; its bottom reads
 * category, date and a running balance, four spaces apart. Every amount carries the currency set
 * in settings, "$" by default. Account rows show a balance, and the Add New Account row comes
 * last.
 */
package com.tf.tfFinancePlus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tf.tfFinancePlus.common.DatabaseLayer;
import com.tf.tfFinancePlus.view.AccountsActivity;
import com.tf.tfFinancePlus.view.EditTransactionActivity;
import com.tf.tfFinancePlus.view.NewTransactionActivity;
import com.tf.tfFinancePlus.view.SettingsActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * One test a job of JOBS.md, in its order.
 */
public class JobsTest extends AppTestBase {

    /**
     * The fixed last row of every accounts list, after the account rows.
     */
    private static final String ADD_ROW = "+ Add New Account | Creates a new account";

    @Test
    public void startListsAccountsWithBalancesThenTheGrandTotal() {
        // On an empty database there is a no-account toast, only the add row, and a grand total of
        // zero.
        start();
        assertEquals(accounts.getString(R.string.no_account), ShadowToast.getTextOfLatestToast());
        assertEquals(asList(ADD_ROW), rows(list(R.id.lstAccounts)));
        assertEquals("$0.00", shown(R.id.lblGrandTotal));

        // Seeded between two starts; the second start builds a new activity that reads the deposit
        // "12", stored as +12, as Cash's balance.
        DatabaseLayer.createAccount("Cash");
        DatabaseLayer.addExpense("Cash", "Shop", "2026-01-02", "(None)", true, "12", "");
        start();
        assertEquals(asList("Cash | Balance: $12.00", ADD_ROW), rows(list(R.id.lstAccounts)));
        assertEquals("$12.00", shown(R.id.lblGrandTotal));
    }

    @Test
    public void addNewAccountRowCreatesTheNamedAccount() {
        start();
        tap(list(R.id.lstAccounts), "+ Add New Account");
        // Types the name into the dialog opened by the add row and presses its positive button.
        answer("Cash");
        assertEquals(asList("Cash | Balance: $0.00", ADD_ROW), rows(list(R.id.lstAccounts)));
    }

    @Test
    public void renamedAccountKeepsItsTransactions() {
        DatabaseLayer.createAccount("Cash");
        DatabaseLayer.addExpense("Cash", "Shop", "2026-01-02", "(None)", true, "12", "");
        start();
        // A long press opens an item dialog offering Rename and Remove.
        longPress(list(R.id.lstAccounts), "Cash");
        choose("Rename");
        answer("Wallet");
        // renameAccount moves the Expenses rows too, so the balance stays $12.00 and opening
        // Wallet lists the one transaction.
        assertEquals(asList("Wallet | Balance: $12.00", ADD_ROW), rows(list(R.id.lstAccounts)));
        tap(list(R.id.lstAccounts), "Wallet");
        assertEquals(1, list(R.id.lstTransactions).getCount());
    }

    @Test
    public void removedAccountTakesItsTransactionsAndTotals() {
        DatabaseLayer.createAccount("Cash");
        DatabaseLayer.createAccount("Bank");
        DatabaseLayer.addExpense("Cash", "Shop", "2026-01-02", "(None)", true, "12", "");
        DatabaseLayer.addExpense("Bank", "Pay", "2026-01-02", "(None)", true, "5", "");
        start();
        longPress(list(R.id.lstAccounts), "Cash");
        choose("Remove");
        // Confirms the removal. removeAccount deletes Cash's rows, so the grand total drops from
        // $17.00 to Bank's $5.00 and loadDetails finds nothing for Cash.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(asList("Bank | Balance: $5.00", ADD_ROW), rows(list(R.id.lstAccounts)));
        assertEquals("$5.00", shown(R.id.lblGrandTotal));
        assertEquals(0, DatabaseLayer.loadDetails("Cash", "(None)").getCount());
    }

    @Test
    public void openAccountShowsItsTransactionsNewestFirstAndBackReturns() {
        DatabaseLayer.createAccount("Cash");
        // Payments 4 and 1.5 are stored as -4 and -1.5, the deposit 10 as +10, with dates out of
        // order to check the sorting.
        DatabaseLayer.addExpense("Cash", "Shop", "2026-01-02", "Food", false, "4", "");
        DatabaseLayer.addExpense("Cash", "Pay", "2026-01-01", "(None)", true, "10", "");
        DatabaseLayer.addExpense("Cash", "Cafe", "2026-01-03", "Food", false, "1.5", "");
        start();
        // No account is open yet, so new transactions can't be entered.
        assertFalse(accounts.findViewById(R.id.btnNewExpense).isEnabled());

        tap(list(R.id.lstAccounts), "Cash");
        // Newest date first, and each balance runs from the oldest row up: 10, then 10 - 4 = 6,
        // then 6 - 1.5 = 4.5, which is also the total below.
        assertEquals(asList("Cafe  -  $-1.50 | Food    2026-01-03    Balance: $4.50",
                "Shop  -  $-4.00 | Food    2026-01-02    Balance: $6.00",
                "Pay  -  $10.00 | (None)    2026-01-01    Balance: $10.00"), rows(list(R.id.lstTransactions)));
        assertEquals("$4.50", shown(R.id.lblTotal));
        assertTrue(accounts.findViewById(R.id.btnNewExpense).isEnabled());
        assertTrue(accounts.findViewById(R.id.btnAddFromTemplate).isEnabled());
        // In single-pane mode the accounts pane gets no width while an account is open.
        assertEquals(0, accounts.findViewById(R.id.AccoutsLayout).getWidth());

        // Back closes the account instead of the activity: CurrentAccount is cleared and the
        // accounts pane gets the full DisplayWidth again.
        accounts.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("", AccountsActivity.CurrentAccount);
        assertEquals(AccountsActivity.DisplayWidth, accounts.findViewById(R.id.AccoutsLayout).getWidth());
        assertFalse(accounts.isFinishing());
    }

    @Test
    public void categoryFilterShowsOnlyThatCategory() {
        DatabaseLayer.createAccount("Cash");
        DatabaseLayer.addExpense("Cash", "Shop", "2026-01-02", "Food", false, "4", "");
        DatabaseLayer.addExpense("Cash", "Pay", "2026-01-01", "(None)", true, "10", "");
        openCash();
        Spinner spnCategory = (Spinner) accounts.findViewById(R.id.spnCategory);
        // "(None)" is selected first and then lists every transaction, so both rows show.
        assertEquals("(None)", categories(spnCategory).get(spnCategory.getSelectedItemPosition()));
        assertEquals(2, list(R.id.lstTransactions).getCount());

        // With Food chosen only Shop is left, and its balance counts only the shown rows, -4.00,
        // not the 6.00 it has among all rows.
        select(spnCategory, "Food");
        assertEquals(asList("Shop  -  $-4.00 | Food    2026-01-02    Balance: $-4.00"), rows(list(R.id.lstTransactions)));
    }

    @Test
    public void longPressShowsTheMemo() {
        DatabaseLayer.createAccount("Cash");
        DatabaseLayer.addExpense("Cash", "Shop", "2026-01-02", "(None)", false, "4", "");
        DatabaseLayer.addExpense("Cash", "Gift", "2026-01-01", "(None)", false, "9", "For Ann");
        openCash();
        longPress(list(R.id.lstTransactions), "Gift");
        // The memo dialog's first child shows the stored memo.
        assertEquals("For Ann", memo());
        longPress(list(R.id.lstTransactions), "Shop");
        // An empty memo gets a fixed message, spelled as the app shows it.
        assertEquals("No memo stored for this transcation.", memo());
    }

    private static String memo() {
        // First child of the dialog's custom view, the text the memo tests read.
        return ((TextView) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(0)).getText().toString();
    }

    @Test
    public void newTransactionIsRecordedOnTheOpenAccount() {
        DatabaseLayer.createAccount("Cash");
        openCash();
        accounts.findViewById(R.id.btnNewExpense).performClick();
        NewTransactionActivity screen = next(NewTransactionActivity.class);
        // The new-transaction screen fills in today's date.
        assertEquals(today(), text(screen.findViewById(R.id.LayoutMain), R.id.txtDate));
        type(screen.findViewById(R.id.LayoutMain), R.id.txtPayee, "Grocer");
        // "10+5.5" sums to 15.5; the screen's default is a payment, so it shows as $-15.50.
        type(screen.findViewById(R.id.LayoutMain), R.id.txtAmount, "10+5.5");
        screen.findViewById(R.id.btnNewCategory).performClick();
        // The new-category dialog adds "Food" to the screen's spinner, and the saved row shows
        // Food.
        answer("Food");
        assertEquals(asList("(None)", "Food"), categories((Spinner) screen.findViewById(R.id.spnCategory)));
        screen.findViewById(R.id.btnSave).performClick();
        // Save finishes the screen; resume then shows the new row on the accounts screen.
        assertTrue(screen.isFinishing());

        resume();
        assertEquals(asList("Grocer  -  $-15.50 | Food    " + today() + "    Balance: $-15.50"), rows(list(R.id.lstTransactions)));
    }

    private EditTransactionActivity editGrocer() {
        DatabaseLayer.createAccount("Cash");
        DatabaseLayer.addExpense("Cash", "Grocer", "2026-01-02", "Food", false, "15.5", "");
        openCash();
        tap(list(R.id.lstTransactions), "Grocer");
        return next(EditTransactionActivity.class);
    }

    @Test
    public void editShowsTheStoredValuesAndSaveRewritesThem() {
        EditTransactionActivity screen = editGrocer();
        // The stored -15.5 comes back as "15.5" without its sign, with the toggle unchecked for a
        // payment and Food selected.
        assertEquals("15.5", text(screen.findViewById(R.id.LayoutMain), R.id.txtAmount));
        assertFalse(((ToggleButton) screen.findViewById(R.id.tglPayment)).isChecked());
        assertEquals("Food", categories((Spinner) screen.findViewById(R.id.spnCategory))
                .get(((Spinner) screen.findViewById(R.id.spnCategory)).getSelectedItemPosition()));

        // Only the amount changes, and the toggle still means payment, so 20 is stored as -20.
        type(screen.findViewById(R.id.LayoutMain), R.id.txtAmount, "20");
        screen.findViewById(R.id.btnSave).performClick();
        assertTrue(screen.isFinishing());
        resume();
        assertEquals(asList("Grocer  -  $-20.00 | Food    2026-01-02    Balance: $-20.00"), rows(list(R.id.lstTransactions)));
    }

    @Test
    public void deleteOnTheEditScreenRemovesTheTransaction() {
        EditTransactionActivity screen = editGrocer();
        screen.findViewById(R.id.btnDelete).performClick();
        // Delete asks first; the positive button removes the row and finishes the screen.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        resume();
        assertEquals(0, list(R.id.lstTransactions).getCount());
        assertEquals("$0.00", shown(R.id.lblTotal));
    }

    @Test
    public void transferMovesTheAmountToTheOtherAccount() {
        DatabaseLayer.createAccount("Cash");
        DatabaseLayer.createAccount("Bank");
        // Cash starts at 100 and Bank at 0.
        DatabaseLayer.addExpense("Cash", "Pay", "2026-01-01", "(None)", true, "100", "");
        openCash();
        menu(R.id.menu_transfer);
        AlertDialog transfer = dialog();
        // Only the amount is typed; the other fields keep their defaults, and the money goes to
        // Bank.
        type(transfer.getWindow().getDecorView(), R.id.txtAmount, "20");
        press(transfer, AlertDialog.BUTTON_POSITIVE);

        // Cash 100 - 20 = 80 and Bank 0 + 20 = 20, while the grand total stays 100 because the two
        // sides cancel.
        assertEquals(asList("Cash | Balance: $80.00", "Bank | Balance: $20.00", ADD_ROW), rows(list(R.id.lstAccounts)));
        assertEquals("$100.00", shown(R.id.lblGrandTotal));
        // Cash's new row names Bank as payee and is dated today, and its balance is 100 - 20 = 80.
        assertEquals("Bank  -  $-20.00 | (None)    " + today() + "    Balance: $80.00", rows(list(R.id.lstTransactions)).get(0));
    }

    @Test
    public void renamedCategoryShowsOnItsTransactions() {
        DatabaseLayer.createAccount("Cash");
        DatabaseLayer.addExpense("Cash", "Shop", "2026-01-02", "Food", false, "4", "");
        openCash();
        menu(R.id.menu_modify_categories);
        AlertDialog rename = dialog();
        // Food is picked in the rename dialog's spinner before the new name is typed into the
        // dialog's text field.
        select((Spinner) rename.findViewById(R.id.spnCategory), "Food");
        answer("Groceries");
        // renameCategory rewrites the stored category, so the open list shows Groceries.
        assertEquals(asList("Shop  -  $-4.00 | Groceries    2026-01-02    Balance: $-4.00"), rows(list(R.id.lstTransactions)));
    }

    @Test
    public void newTemplateIsStoredAndListed() {
        DatabaseLayer.createAccount("Cash");
        openCash();
        // Saved with the toggle left as is, so the template is a payment.
        saveTemplate("Rent", "500", false);

        menu(R.id.menu_add_from_template);
        // Template rows read "payee - $amount | category", with the amount as typed, so "500"
        // keeps no decimals, and "(None)" when no category was picked.
        assertEquals(asList("Rent - $500 | (None)"), rows(templates()));
    }

    @Test
    public void templateTapRecordsItTodayAndLongPressDeletesIt() {
        DatabaseLayer.createAccount("Cash");
        // A payment template under Housing, stored straight into the table.
        DatabaseLayer.addTemplate("Rent", "Housing", false, "500", "");
        openCash();
        accounts.findViewById(R.id.btnAddFromTemplate).performClick();
        // A tap records the template on the open account, dated today, as a payment of -500.
        tap(templates(), "Rent");
        assertEquals(asList("Rent  -  $-500.00 | Housing    " + today() + "    Balance: $-500.00"), rows(list(R.id.lstTransactions)));

        accounts.findViewById(R.id.btnAddFromTemplate).performClick();
        ListView templates = templates();
        longPress(templates, "Rent");
        // The long press asks before deleting; after the positive button both the shown list and
        // the table are empty.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, templates.getCount());
        assertEquals(0, DatabaseLayer.getAllTemplates().size());
    }

    @Test
    public void settingsAreUsedAndOutlastARestart() {
        DatabaseLayer.createAccount("Cash");
        DatabaseLayer.addExpense("Cash", "Pay", "2026-01-01", "(None)", true, "12", "");
        start();
        accounts.findViewById(R.id.imgSettings).performClick();
        SettingsActivity settings = next(SettingsActivity.class);
        // Typed but not yet stored; it only takes effect once Save is pressed.
        type(settings.findViewById(R.id.LayoutMain), R.id.txtCurrency, "€");
        ((SeekBar) settings.findViewById(R.id.skbLeftPaneWidth)).setProgress(30);
        // The checkbox is stored as soon as it is clicked, before Save, as the next assert shows.
        settings.findViewById(R.id.chkTwoPaneMode).performClick();
        assertTrue(DatabaseLayer.getTwoPaneMode());
        // Save stores the currency and the pane width and finishes the screen.
        settings.findViewById(R.id.btnSaveSettings).performClick();
        assertTrue(settings.isFinishing());
        resume();
        // Both the balances and the grand total now use the stored currency.
        assertEquals(asList("Cash | Balance: €12.00", ADD_ROW), rows(list(R.id.lstAccounts)));
        assertEquals("€12.00", shown(R.id.lblGrandTotal));

        // A new process starts from the defaults and reads the stored settings.
        DatabaseLayer.Currency = "$";
        // Static fields are set back to their defaults, so the € and 30 below can only come from
        // the Settings table.
        DatabaseLayer.LeftPaneWidth = 40;
        start();
        assertEquals("€12.00", shown(R.id.lblGrandTotal));
        accounts.findViewById(R.id.imgSettings).performClick();
        settings = next(SettingsActivity.class);
        assertEquals("€", text(settings.findViewById(R.id.LayoutMain), R.id.txtCurrency));
        // 30 was kept by setLeftPaneWidth and read back.
        assertEquals(30, ((SeekBar) settings.findViewById(R.id.skbLeftPaneWidth)).getProgress());
        assertTrue(((CheckBox) settings.findViewById(R.id.chkTwoPaneMode)).isChecked());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void twoPaneModeShowsBothPanesAtTheStoredWidth() {
        // Stored before start so the first layout is already two-pane.
        DatabaseLayer.setTwoPaneMode(true);
        DatabaseLayer.setLeftPaneWidth(25);
        DatabaseLayer.createAccount("Cash");
        DatabaseLayer.addExpense("Cash", "Pay", "2026-01-01", "(None)", true, "12", "");
        start();
        assertEquals(160, accounts.findViewById(R.id.AccoutsLayout).getWidth());
        // Transfer is in the toolbar menu even before an account is open.
        assertTrue(((Toolbar) accounts.findViewById(R.id.accountsToolbar)).getMenu().findItem(R.id.menu_transfer) != null);

        tap(list(R.id.lstAccounts), "Cash");
        // Unlike single-pane mode, opening an account keeps the accounts pane at its width and
        // shows the transactions beside it.
        assertEquals(160, accounts.findViewById(R.id.AccoutsLayout).getWidth());
        assertEquals(1, list(R.id.lstTransactions).getCount());
    }
}
