/*
 * Checks the rules the jobs rest on: the sign of stored amounts, row order and running balances,
 * sums of template amounts, how far a category rename reaches, and the refusals shown as toasts.
 * Tests drive the screens through the base helpers and compare exact row text and toast text.
 * Before an action whose toast is checked, some tests reset ShadowToast, so that an earlier toast
 * can't pass the check.
 */
package com.tf.tfFinancePlus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.tf.tfFinancePlus.common.Common;
import com.tf.tfFinancePlus.common.DatabaseLayer;
import com.tf.tfFinancePlus.model.TransferDialogFragment;
import com.tf.tfFinancePlus.view.AccountsActivity;
import com.tf.tfFinancePlus.view.EditTransactionActivity;
import com.tf.tfFinancePlus.view.NewTransactionActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules, branches and refusals that the jobs rest on.
 */
public class RulesTest extends AppTestBase {

    /**
     * Needs an open account, since the new-transaction button is disabled without one.
     */
    private NewTransactionActivity newTransaction() {
        accounts.findViewById(R.id.btnNewExpense).performClick();
        return next(NewTransactionActivity.class);
    }

    private String toast() {
        // Text of the latest toast since the test began or since the last ShadowToast.reset.
        return ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void depositIsStoredPositiveAndPaymentNegativeOnAddAndUpdate() {
        DatabaseLayer.createAccount("Cash");
        openCash();
        NewTransactionActivity screen = newTransaction();
        // One click turns the default payment into a deposit, so 12345.67 is stored positive and
        // the total reads $12345.67.
        screen.findViewById(R.id.tglPayment).performClick();
        type(screen.findViewById(R.id.LayoutMain), R.id.txtAmount, "12345.67");
        screen.findViewById(R.id.btnSave).performClick();
        resume();
        assertEquals("$12345.67", shown(R.id.lblTotal));

        // The row has no payee, so its top line begins with the amount.
        tap(list(R.id.lstTransactions), "$12345.67");
        EditTransactionActivity edit = next(EditTransactionActivity.class);
        ToggleButton tglPayment = (ToggleButton) edit.findViewById(R.id.tglPayment);
        assertEquals("12345.67", text(edit.findViewById(R.id.LayoutMain), R.id.txtAmount));
        tglPayment.performClick();
        // Flipped back to payment, the label no longer reads "got", and the save below stores the
        // amount negated, giving $-12345.67.
        assertFalse(tglPayment.getText().toString().contains("got"));
        edit.findViewById(R.id.btnSave).performClick();
        resume();
        assertEquals("$-12345.67", shown(R.id.lblTotal));
    }

    @Test
    public void sameDateRowsShowTheLaterEntryFirstWithRunningBalances() {
        DatabaseLayer.createAccount("Cash");
        // Two rows share a date; the ExpenseId order puts the later entry, Second, above First.
        // The balances run from the oldest row: 1, 1 + 10 = 11, 11 - 3 = 8.
        DatabaseLayer.addExpense("Cash", "First", "2026-01-02", "(None)", true, "10", "");
        DatabaseLayer.addExpense("Cash", "Second", "2026-01-02", "(None)", false, "3", "");
        DatabaseLayer.addExpense("Cash", "Older", "2025-12-31", "(None)", true, "1", "");
        openCash();
        assertEquals(asList("Second  -  $-3.00 | (None)    2026-01-02    Balance: $8.00",
                "First  -  $10.00 | (None)    2026-01-02    Balance: $11.00",
                "Older  -  $1.00 | (None)    2025-12-31    Balance: $1.00"), rows(list(R.id.lstTransactions)));
    }

    @Test
    public void rowWithoutPayeeShowsOnlyTheAmount() {
        DatabaseLayer.createAccount("Cash");
        // With an empty payee the top line is just the amount, without the "  -  " separator.
        DatabaseLayer.addExpense("Cash", "", "2026-01-02", "(None)", true, "7", "");
        openCash();
        assertEquals(asList("$7.00 | (None)    2026-01-02    Balance: $7.00"), rows(list(R.id.lstTransactions)));
    }

    @Test
    public void gotTemplateAddsADepositOfItsSummedAmount() {
        DatabaseLayer.createAccount("Cash");
        openCash();
        // Saved with the toggle flipped to "got", so the template is a deposit whose amount text
        // is "10+2".
        saveTemplate("Wage", "10+2", true);

        menu(R.id.menu_add_from_template);
        // Listed as typed, not summed.
        assertEquals(asList("Wage - $10+2 | (None)"), rows(templates()));
        tap(templates(), "Wage");
        // Using it sums 10+2 to 12 and records it as a positive deposit.
        assertEquals("$12.00", shown(R.id.lblTotal));
    }

    @Test
    public void renamedCategoryReachesTemplatesToo() {
        DatabaseLayer.createAccount("Cash");
        DatabaseLayer.addTemplate("Rent", "Housing", false, "500", "");
        openCash();
        menu(R.id.menu_modify_categories);
        // Housing is the only category the rename spinner offers, since it leaves out (None), so
        // this answer renames it.
        answer("Home");
        menu(R.id.menu_add_from_template);
        // renameCategory updates Templates too, so the template now shows Home.
        assertEquals(asList("Rent - $500 | Home"), rows(templates()));
    }

    @Test
    public void noneIsListedOnceAndNotOfferedForRenaming() {
        DatabaseLayer.createAccount("Cash");
        DatabaseLayer.addExpense("Cash", "Shop", "2026-01-02", "Food", false, "4", "");
        DatabaseLayer.addExpense("Cash", "Pay", "2026-01-01", "(None)", true, "10", "");
        openCash();
        // "(None)" shows once, though an Expenses row also stores it.
        assertEquals(asList("(None)", "Food"), categories((Spinner) accounts.findViewById(R.id.spnCategory)));
        assertEquals(asList("(None)", "Food"), categories((Spinner) newTransaction().findViewById(R.id.spnCategory)));
        menu(R.id.menu_modify_categories);
        // The rename spinner leaves out "(None)".
        assertEquals(asList("Food"), categories((Spinner) dialog().findViewById(R.id.spnCategory)));
    }

    @Test
    public void emptyAmountIsRefusedEverywhereAndCancelRecordsNothing() {
        DatabaseLayer.createAccount("Cash");
        DatabaseLayer.createAccount("Bank");
        DatabaseLayer.addExpense("Cash", "Shop", "2026-01-02", "(None)", false, "4", "");
        openCash();
        String noAmount = accounts.getString(R.string.no_amount_message);

        NewTransactionActivity screen = newTransaction();
        // An empty amount is refused with a toast, and the screen stays open.
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(noAmount, toast());
        assertFalse(screen.isFinishing());
        type(screen.findViewById(R.id.LayoutMain), R.id.txtAmount, "5");
        // Cancel with an amount typed records nothing; the single row counted at the end shows
        // this.
        screen.findViewById(R.id.btnCancel).performClick();
        resume();

        tap(list(R.id.lstTransactions), "Shop");
        EditTransactionActivity edit = next(EditTransactionActivity.class);
        // Clearing the amount on the edit screen is refused the same way.
        type(edit.findViewById(R.id.LayoutMain), R.id.txtAmount, "");
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals(noAmount, toast());
        assertFalse(edit.isFinishing());

        // Cleared so that only a toast from the transfer can match below.
        ShadowToast.reset();
        menu(R.id.menu_transfer);
        // A transfer with an empty amount is refused, and Cash stays at -4 and Bank at 0.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(noAmount, toast());
        resume();
        assertEquals(asList("Cash | Balance: $-4.00", "Bank | Balance: $0.00", "+ Add New Account | Creates a new account"),
                rows(list(R.id.lstAccounts)));
        assertEquals(1, list(R.id.lstTransactions).getCount());
    }

    @Test
    public void accountNamesThatExistAreRefused() {
        DatabaseLayer.createAccount("Cash");
        DatabaseLayer.createAccount("Bank");
        start();
        menu(R.id.menu_add_new_account);
        // Adding a taken name names it in the toast.
        answer("Cash");
        assertEquals("An account with name 'Cash' already exists.", toast());

        longPress(list(R.id.lstAccounts), "Cash");
        choose("Rename");
        // Renaming to the same name has its own message.
        answer("Cash");
        assertEquals(accounts.getString(R.string.account_name_rename_same), toast());

        longPress(list(R.id.lstAccounts), "Cash");
        choose("Rename");
        // Renaming to another taken name is refused like adding, and the list below is unchanged.
        answer("Bank");
        assertEquals("An account with name 'Bank' already exists.", toast());
        assertEquals(asList("Cash | Balance: $0.00", "Bank | Balance: $0.00", "+ Add New Account | Creates a new account"),
                rows(list(R.id.lstAccounts)));
    }

    @Test
    public void blankOrNoneCategoryNameIsRefused() {
        DatabaseLayer.createAccount("Cash");
        DatabaseLayer.addExpense("Cash", "Shop", "2026-01-02", "Food", false, "4", "");
        openCash();
        // Both the empty name and "(None)" get the blank-name message, with toasts cleared each
        // round.
        for (String name : asList("", "(None)")) {
            ShadowToast.reset();
            menu(R.id.menu_modify_categories);
            answer(name);
            assertEquals(accounts.getString(R.string.blank_new_category_name_message), toast());
        }
        // Neither refusal touched the stored category.
        assertEquals(asList("Shop  -  $-4.00 | Food    2026-01-02    Balance: $-4.00"), rows(list(R.id.lstTransactions)));
    }

    @Test
    public void transferWithNoOtherAccountSaysSo() {
        DatabaseLayer.createAccount("Cash");
        openCash();
        // With no other account the dialog still opens, but a toast says so at once.
        menu(R.id.menu_transfer);
        assertEquals(accounts.getString(R.string.no_other_account), toast());

        ShadowToast.reset();
        AlertDialog transfer = dialog();
        type(transfer.getWindow().getDecorView(), R.id.txtAmount, "5");
        // Pressing the positive button is refused the same way, and nothing is recorded, so the
        // total stays $0.00.
        press(transfer, AlertDialog.BUTTON_POSITIVE);
        assertEquals(accounts.getString(R.string.no_other_account), toast());
        assertEquals("$0.00", shown(R.id.lblTotal));
    }

    @Test
    public void transferDialogFragmentRecordsBothSidesUnderANewCategory() {
        DatabaseLayer.createAccount("Cash");
        DatabaseLayer.createAccount("Bank");
        openCash();
        // Built directly on the accounts activity instead of through the menu.
        new TransferDialogFragment(accounts).showTransferDialog();
        idle();
        AlertDialog transfer = dialog();
        View form = transfer.getWindow().getDecorView();
        // The new-category dialog opens above the transfer dialog, so answer fills it and not the
        // transfer form.
        form.findViewById(R.id.btnNewCategory).performClick();
        answer("Savings");
        // The new category is added to the transfer form's spinner.
        assertEquals(asList("(None)", "Savings"), categories((Spinner) form.findViewById(R.id.spnCategory)));
        ((Spinner) form.findViewById(R.id.spnAccount)).setSelection(1);
        type(form, R.id.txtAmount, "20");
        press(transfer, AlertDialog.BUTTON_POSITIVE);
        resume();
        // Cash -20 and Bank +20; Cash's row names Bank as payee and carries Savings.
        assertEquals(asList("Cash | Balance: $-20.00", "Bank | Balance: $20.00", "+ Add New Account | Creates a new account"),
                rows(list(R.id.lstAccounts)));
        assertEquals(asList("Bank  -  $-20.00 | Savings    " + today() + "    Balance: $-20.00"), rows(list(R.id.lstTransactions)));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void openAccountRenamedOrRemovedInTwoPaneModeIsFollowed() {
        DatabaseLayer.setTwoPaneMode(true);
        DatabaseLayer.createAccount("Cash");
        DatabaseLayer.addExpense("Cash", "Pay", "2026-01-01", "(None)", true, "12", "");
        openCash();
        longPress(list(R.id.lstAccounts), "Cash");
        choose("Rename");
        answer("Wallet");
        // After a rename in two-pane mode, the open account follows the new name and its
        // transaction still shows.
        resume();
        assertEquals(1, list(R.id.lstTransactions).getCount());

        longPress(list(R.id.lstAccounts), "Wallet");
        choose("Remove");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Removing the open account clears the list, disables new transactions and empties
        // CurrentAccount.
        assertEquals(0, list(R.id.lstTransactions).getCount());
        assertFalse(accounts.findViewById(R.id.btnNewExpense).isEnabled());
        assertEquals("", AccountsActivity.CurrentAccount);
    }

    @Test
    public void renameWithNoStoredCategoryClosesTheDialog() {
        DatabaseLayer.createAccount("Cash");
        openCash();
        menu(R.id.menu_modify_categories);
        AlertDialog rename = dialog();
        // With no stored category the spinner is empty, and answering closes the dialog.
        answer("Food");
        assertFalse(rename.isShowing());
    }

    @Test
    public void evaluateExpressionAddsTermsAndCountsEmptyOnesAsZero() {
        // Terms are summed and given back as Java's text of a double: "10+" has an empty last term
        // counted as 0, giving "10.0"; "+1++2" gives 1 + 2 = "3.0"; and a lone point counts as 0,
        // giving "0.0".
        assertEquals("15.5", Common.evaluateExpression("10+5.5"));
        assertEquals("10.0", Common.evaluateExpression("10+"));
        assertEquals("3.0", Common.evaluateExpression("+1++2"));
        assertEquals("0.0", Common.evaluateExpression("."));
    }

    @Test
    public void amountFieldTakesDigitsPlusAndPointOnly() {
        DatabaseLayer.createAccount("Cash");
        openCash();
        View screen = newTransaction().findViewById(R.id.LayoutMain);
        EditText txtAmount = (EditText) screen.findViewById(R.id.txtAmount);
        txtAmount.setText("10+2.5");
        assertEquals("10+2.5", txtAmount.getText().toString());
        // The whole insert is refused, its digit included, because it holds a minus.
        txtAmount.append("-3");
        assertEquals("10+2.5", txtAmount.getText().toString());
        // A second point in the same term, after "2.5", is refused.
        txtAmount.append(".");
        assertEquals("10+2.5", txtAmount.getText().toString());
        // After the plus a new term begins, so its point is kept.
        txtAmount.append("+.");
        assertEquals("10+2.5+.", txtAmount.getText().toString());
    }
}
