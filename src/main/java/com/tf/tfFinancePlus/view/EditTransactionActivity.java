/*
 * Edits or removes one stored transaction, identified by the static ExpenseId, which must be set
 * before this activity starts. onCreate finds the widgets, loads the category spinner (adding
 * "(None)" if absent) and wires the date picker, new-category, save and delete buttons. onResume
 * then fills every field from the stored record, which replaces the today date set in onCreate.
 * Save rewrites the record through DatabaseLayer.updateExpense and closes; Delete asks for
 * confirmation, removes the record and closes.
 */
package com.tf.tfFinancePlus.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tf.tfFinancePlus.R;
import com.tf.tfFinancePlus.common.Common;
import com.tf.tfFinancePlus.common.DatabaseLayer;
import com.tf.tfFinancePlus.model.Category;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EditTransactionActivity extends ActionBarActivity {
    /**
     * Static, so the calling screen can set it before starting this activity; every load, update
     * and delete uses it, and -1 is its starting value.
     */
    public static int ExpenseId = -1;

    RelativeLayout LayoutMain;
    EditText txtPayee;
    EditText txtMemo;
    EditText txtAmount;
    TextView txtDate;
    ToggleButton tglPayment;
    Button btnSave;
    Button btnDelete;
    Button btnNewCategory;
    Spinner spnCategory;

    /**
     * Shared by the spinner's adapter, the new-category dialog and LoadDetailsOfTransaction, which
     * matches the stored category name against it.
     */
    List<Category> myCategories = new ArrayList<Category>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edittransaction);

        Toolbar toolbar = (Toolbar) findViewById(R.id.transactionsToolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        LayoutMain = (RelativeLayout) findViewById(R.id.LayoutMain);

        txtPayee = (EditText) findViewById(R.id.txtPayee);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtAmount = (EditText) findViewById(R.id.txtAmount);
        txtMemo = (EditText) findViewById(R.id.txtMemo);
        tglPayment = (ToggleButton) findViewById(R.id.tglPayment);
        spnCategory = (Spinner) findViewById(R.id.spnCategory);

        Calendar theDate = Calendar.getInstance();
        // This default is overwritten in onResume by the stored date, but it keeps the yyyy-MM-dd
        // layout that the date picker below parses.
        txtDate.setText(String.format("%04d", theDate.get(Calendar.YEAR)) + "-" + String.format("%02d", theDate.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", theDate.get(Calendar.DAY_OF_MONTH)));

        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker's start values are cut from the date text by position, so the text
                // must stay yyyy-MM-dd; the month is made zero-based by subtracting one.
                DatePickerDialog myDialog = new DatePickerDialog(EditTransactionActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        txtDate.setText(String.format("%04d", year) + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth));

                    }
                }, Integer.parseInt(txtDate.getText().toString().substring(0, 4)), Integer.parseInt(txtDate.getText().toString().substring(5, 7)) - 1, Integer.parseInt(txtDate.getText().toString().substring(8, 10)));

                myDialog.show();
            }
        });

        // The categories are loaded before onResume runs, so LoadDetailsOfTransaction can find the
        // stored category in the list.
        Cursor myCursor = DatabaseLayer.getCategories();
        myCursor.moveToFirst();

        for (int i = 0; i < myCursor.getCount(); i++) {
            myCategories.add(new Category(myCursor.getString(myCursor.getColumnIndex("Category"))));
            myCursor.moveToNext();
        }
        myCursor.close();

        // Categories compare by name, so "(None)" is added only if the database did not return it.
        if (!myCategories.contains(new Category("(None)"))){
            myCategories.add(new Category("(None)"));
        }

        spnCategory.setAdapter(new com.tf.tfFinancePlus.adapter.CategoryAdapter(this, myCategories));

        txtAmount.setFilters(new InputFilter[]{Common.amountFilter});

        btnNewCategory = (Button) findViewById(R.id.btnNewCategory);
        btnNewCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name box is a plain EditText inside a vertical layout padded by 15 dp,
                // converted to pixels for this screen.
                final EditText txtCategoryName = new EditText(EditTransactionActivity.this);
                LinearLayout lnrMessageLayout = new LinearLayout(EditTransactionActivity.this);
                lnrMessageLayout.setOrientation(LinearLayout.VERTICAL);
                int padding = Common.getPixelsFromDPI(15, EditTransactionActivity.this);
                lnrMessageLayout.setPadding(padding, padding, padding, padding);
                lnrMessageLayout.addView(txtCategoryName);


                new AlertDialog.Builder(EditTransactionActivity.this)
                        .setTitle("New Category")
                        .setView(lnrMessageLayout)
                        .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The name is added to the spinner's list only; indexOf returns
                                // the first entry with an equal name, so an existing duplicate is
                                // selected in place of the new one.
                                Category NewCategory = new Category(txtCategoryName.getText().toString());
                                myCategories.add(NewCategory);
                                ((com.tf.tfFinancePlus.adapter.CategoryAdapter) spnCategory.getAdapter()).notifyDataSetChanged();
                                spnCategory.setSelection(myCategories.indexOf(NewCategory));

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();
            }
        });

        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deposit is set only when the toggle's current text contains "got"; otherwise it
                // stays false.
                boolean Deposit = false;

                if (tglPayment.getText().toString().contains("got")) {
                    Deposit = true;
                }

                // An empty amount shows a toast and leaves the screen open, so nothing is saved.
                if (!txtAmount.getText().toString().equals("")) {

                    // The id is passed as a string, together with the current account and the
                    // field values; the amount goes through Common.evaluateExpression first.
                    DatabaseLayer.updateExpense(
                            String.valueOf(ExpenseId),
                            AccountsActivity.CurrentAccount,
                            txtPayee.getText().toString(),
                            txtDate.getText().toString(),
                            ((Category) spnCategory.getSelectedItem()).getLine1(),
                            Deposit,
                            Common.evaluateExpression(txtAmount.getText().toString()),
                            txtMemo.getText().toString());

                    finish();

                }else{
                    Toast.makeText(getApplicationContext(), R.string.no_amount_message, Toast.LENGTH_LONG).show();
                }

            }
        });

        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removal happens only after the Remove button is confirmed; Cancel leaves the
                // record in place.
                new AlertDialog.Builder(EditTransactionActivity.this)
                        .setTitle("Remove Transaction")
                        .setMessage("Are you sure you want to remove this transaction record?")
                        .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                DatabaseLayer.deleteExpense(String.valueOf(ExpenseId));
                                finish();

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so the fields are reloaded from the stored record and any
        // unsaved edits are replaced.
        LoadDetailsOfTransaction();

        LayoutMain.startAnimation(AnimationUtils.loadAnimation(this, R.anim.flip_x));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The back arrow behaves like the back key, so the activity closes without saving.
                onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the record for ExpenseId and copies its payee, date, category, memo and amount into
     * the widgets, setting the toggle from the amount's sign.
     */
    public void LoadDetailsOfTransaction() {

        Cursor myCursor = DatabaseLayer.getEditDetails(ExpenseId);
        myCursor.moveToFirst();
        txtPayee.setText(myCursor.getString(myCursor.getColumnIndex("Payee")));
        txtDate.setText(myCursor.getString(myCursor.getColumnIndex("Date")));
        String SetCategory = myCursor.getString(myCursor.getColumnIndex("Category"));

        int i;

        // The loop leaves i at the index of the first category whose name equals the stored one;
        // if none matches, i ends at myCategories.size().
        for (i = 0; i < myCategories.size(); i++) {
            if (myCategories.get(i).getLine1().equals(SetCategory)) {
                break;
            }
        }

        spnCategory.setSelection(i);
        txtMemo.setText(myCursor.getString(myCursor.getColumnIndex("Memo")));

        String Amount = myCursor.getString(myCursor.getColumnIndex("Amount"));

        // Negative stored amounts are payments; show the absolute value
        if (Amount.startsWith("-")) {
            Amount = Amount.substring(1);
            tglPayment.setChecked(false);
        } else {
            tglPayment.setChecked(true);
        }

        txtAmount.setText(Amount);
        myCursor.close();

    }
}
