/*
 * Opens a transfer dialog that records one amount as two linked entries, one in the current
 * account and one in an account picked from a spinner. showTransferDialog inflates the layout,
 * fills the account and category spinners from the database, defaults the date to today and wires
 * the date picker and the new-category button, then shows the dialog. The Transfer button reads
 * the widgets only when tapped, so it relies on showTransferDialog having assigned every widget
 * field first. The category list is shared between the spinner's adapter and the new-category
 * dialog.
 */
package com.tf.tfFinancePlus.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.tfFinancePlus.R;
import com.tf.tfFinancePlus.adapter.CategoryAdapter;
import com.tf.tfFinancePlus.adapter.TwoLineItemAdapter;
import com.tf.tfFinancePlus.common.Common;
import com.tf.tfFinancePlus.common.DatabaseLayer;
import com.tf.tfFinancePlus.view.AccountsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TransferDialogFragment {

    /**
     * These widget fields stay null until showTransferDialog looks them up in the inflated layout;
     * the listeners read them only on a click.
     */
    private Context context;
    private Spinner spnAccount;
    private Spinner spnCategory;
    private EditText txtAmount;
    private TextView txtDate;
    private EditText txtMemo;
    private Button btnNewCategory;

    /**
     * The same list is passed to the category spinner's adapter, so entries added here after
     * loading show up once the adapter is notified.
     */
    List<Category> myCategories = new ArrayList<Category>();


    /**
     * The context must be an Activity, because showTransferDialog casts it to reach a layout
     * inflater.
     */
    public TransferDialogFragment(Context context){
        this.context = context;
    }

    public void showTransferDialog(){

        AlertDialog.Builder builder;
        View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_transfer, null);

        builder = new AlertDialog.Builder(context)
                .setTitle("Transfer to:")
                .setView(dialogView)
                .setPositiveButton("Transfer", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Nothing is recorded when the amount field is empty or no account is
                        // listed to transfer to.
                        if (!txtAmount.getText().toString().equals("") && spnAccount.getSelectedItem() != null) {

                            // The first call passes the current account then the chosen account
                            // with false; the second swaps the two accounts and passes true, so
                            // each side gets its own record with the same date, category, amount
                            // and memo.
                            DatabaseLayer.addExpense(
                                    AccountsActivity.CurrentAccount,
                                    ((TwoLineItem) spnAccount.getSelectedItem()).getLine1(),
                                    txtDate.getText().toString(),
                                    ((Category) spnCategory.getSelectedItem()).getLine1(),
                                    false,
                                    Common.evaluateExpression(txtAmount.getText().toString()),
                                    txtMemo.getText().toString());

                            DatabaseLayer.addExpense(
                                    ((TwoLineItem) spnAccount.getSelectedItem()).getLine1(),
                                    AccountsActivity.CurrentAccount,
                                    txtDate.getText().toString(),
                                    ((Category) spnCategory.getSelectedItem()).getLine1(),
                                    true,
                                    Common.evaluateExpression(txtAmount.getText().toString()),
                                    txtMemo.getText().toString());

                            dialog.dismiss();
                        }

                    }})
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // The lookups come after the builder is set up; this is enough because the button
        // listeners run only later, when the user taps them.
        spnAccount = (Spinner)(dialogView.findViewById(R.id.spnAccount));
        txtDate = (TextView)(dialogView.findViewById(R.id.txtDate));
        txtAmount = (EditText)(dialogView.findViewById(R.id.txtAmount));
        txtMemo = (EditText)(dialogView.findViewById(R.id.txtMemo));
        spnCategory = (Spinner)(dialogView.findViewById(R.id.spnCategory));

        // The account spinner must exist before this call, since it receives the adapter built
        // from the account list.
        getAccountsInSpinner();

        Calendar theDate = Calendar.getInstance();
        // The text is written as yyyy-MM-dd with zero padding; Calendar months start at 0, so one
        // is added, and the date picker below relies on this exact layout.
        txtDate.setText(String.format("%04d", theDate.get(Calendar.YEAR)) + "-" + String.format("%02d", theDate.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", theDate.get(Calendar.DAY_OF_MONTH)));

        // The layout's date is a TextView, which a tap focuses only once it is made focusable.
        txtDate.setFocusableInTouchMode(true);
        txtDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focussed) {

                if (focussed) {
                // The picker starts from the current text: characters 0 to 4 give the year, 5 to 7
                // the month, which is made zero-based again (for example "03" becomes 2), and 8 to
                // 10 the day.
                DatePickerDialog myDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        txtDate.setText(String.format("%04d", year) + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth));

                    }
                }, Integer.parseInt(txtDate.getText().toString().substring(0, 4)), Integer.parseInt(txtDate.getText().toString().substring(5, 7)) - 1, Integer.parseInt(txtDate.getText().toString().substring(8, 10)));

                myDialog.show();

            }}});

        // The category spinner was found earlier in this method, so it can receive its adapter
        // here.
        getCategoriesInSpinner();

        // Common.amountFilter limits what can be typed; Common.evaluateExpression turns the text
        // into the stored amount when the transfer is made.
        txtAmount.setFilters(new InputFilter[] { Common.amountFilter });

        btnNewCategory = (Button)(dialogView.findViewById(R.id.btnNewCategory));
        btnNewCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name box is a plain EditText inside a vertical layout padded by 15 dp on
                // every side, converted to pixels for this screen.
                final EditText txtCategoryName = new EditText(context);
                LinearLayout lnrMessageLayout = new LinearLayout(context);
                lnrMessageLayout.setOrientation(LinearLayout.VERTICAL);
                int padding = Common.getPixelsFromDPI(15, context);
                lnrMessageLayout.setPadding(padding, padding, padding, padding);
                lnrMessageLayout.addView(txtCategoryName);


                new AlertDialog.Builder(context)
                        .setTitle("New Category")
                        .setView(lnrMessageLayout)
                        .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // A name of "(None)" is ignored because that entry is already in
                                // the list; any other name, empty included, is added to the
                                // spinner's list only, and nothing here writes it to the database.
                                if (!txtCategoryName.getText().toString().equals("(None)")) {
                                    Category NewCategory = new Category(txtCategoryName.getText().toString());
                                    myCategories.add(NewCategory);
                                    ((CategoryAdapter) spnCategory.getAdapter()).notifyDataSetChanged();
                                    // indexOf finds the first entry with that name, so the new
                                    // category, or an equal one already listed, is selected.
                                    spnCategory.setSelection(myCategories.indexOf(NewCategory));
                                }

                            }})
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();
            }
        });

        builder.create().show();

    }

    /**
     * Reads every category name from the cursor into myCategories, makes sure a "(None)" entry
     * exists, hands the list to the spinner and selects "(None)" as the default.
     */
    private void getCategoriesInSpinner(){

        Cursor myCursor = DatabaseLayer.getCategories();

        // The cursor is walked by its row count, so an empty result adds nothing and the loop ends
        // at once.
        myCursor.moveToFirst();

        int i;

        for (i = 0; i < myCursor.getCount(); i++) {

            myCategories.add(new Category(myCursor.getString(myCursor.getColumnIndex("Category"))));
            myCursor.moveToNext();
        }
        myCursor.close();

        // contains compares by name, so "(None)" is appended only when the database did not
        // already supply it.
        if (!myCategories.contains(new Category("(None)"))){
            myCategories.add(new Category("(None)"));
        }

        spnCategory.setAdapter(new CategoryAdapter(context, myCategories));

        // "(None)" is always in the list by this point, so the loop always stops on a valid index
        // for the selection below.
        for (i = 0; i < myCategories.size(); i++) {
            if (myCategories.get(i).getLine1().equals("(None)")) {
                break;
            }
        }

        spnCategory.setSelection(i);
    }

    /**
     * Builds one two-line item per account: the name on the first line and its balance on the
     * second.
     */
    private void getAccountsInSpinner(){

        Cursor myCursor = DatabaseLayer.getAccountList();

        myCursor.moveToFirst();

        List<TwoLineItem> theListItems = new ArrayList<TwoLineItem>();

        for (int i = 0; i < myCursor.getCount(); i++){

            // The second line is "Balance: " plus DatabaseLayer.Currency plus the total to two
            // decimals, so a total of 12.5 is shown as 12.50.
            theListItems.add(new TwoLineItem(
                    myCursor.getString(myCursor.getColumnIndex("Account")),
                    "Balance: " + DatabaseLayer.Currency +
                            String.format("%.2f", DatabaseLayer.getTotal(myCursor.getString(myCursor.getColumnIndex("Account"))))));

            myCursor.moveToNext();
        }
        myCursor.close();

        spnAccount.setAdapter(new TwoLineItemAdapter(context, theListItems));

        // With no accounts listed, a toast says so; the Transfer button then records nothing,
        // because no account is selected.
        if (spnAccount.getCount() == 0){
            Toast.makeText(context, R.string.no_other_account, Toast.LENGTH_LONG).show();
        }
    }

}
