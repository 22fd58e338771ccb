/*
 * Runs the app's main screen: a list of accounts with their balances, and the transactions of one
 * chosen account filtered by category, shown side by side or one pane at a time. onCreate builds
 * both panes, fills the category filter and wires every listener, and onResume sizes the accounts
 * pane and reloads both lists from DatabaseLayer. The static CurrentAccount holds the selection,
 * with "" meaning none, and it decides the menu, whether the add buttons are enabled, and which
 * account transfers and templates write to. Inner dialog classes rename categories, record
 * transfers, create templates and apply them, and each refreshes the screen through getAccountList
 * and loadTransactionRecords. Editing a transaction happens in another activity, which gets the
 * expense id through a static field of EditTransactionActivity.
 */
package com.tf.tfFinancePlus.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tf.tfFinancePlus.R;
import com.tf.tfFinancePlus.adapter.CategoryAdapter;
import com.tf.tfFinancePlus.adapter.TwoLineItemAdapter;
import com.tf.tfFinancePlus.common.Common;
import com.tf.tfFinancePlus.common.DatabaseLayer;
import com.tf.tfFinancePlus.model.Category;
import com.tf.tfFinancePlus.model.Template;
import com.tf.tfFinancePlus.model.TwoLineItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AccountsActivity extends ActionBarActivity
{
    /**
     * Set only in onCreateOptionsMenu, and inflateMenu clears and refills it, so the menu can be
     * swapped later when the panes change.
     */
    private static Menu activityMenu;

    private Spinner spnCategory;
    private ListView lstTransactions, lstAccounts;
    private TextView lblTotal, lblGrandTotal;
    private ImageView imgSettings;
    private RelativeLayout LayoutMain;
    private Button btnNewExpense, btnAddFromTemplate;
    /**
     * Pixel size of the default display, measured once in onCreate and used to size the accounts
     * pane and to tell whether that pane is collapsed.
     */
    public static int DisplayWidth, DisplayHeight;
    /**
     * True only when the stored two-pane setting is on and the display is wider than it is tall.
     * It is decided in onCreate and read everywhere else.
     */
    public static boolean TwoPaneMode = false;
    /**
     * Name of the account whose transactions are shown, or "" when none is chosen. As a static
     * field it lives as long as the process does, so onResume can reopen the transaction pane for
     * it.
     */
    public static String CurrentAccount = "";
    /**
     * Backs the adapter of the activity's category filter spinner. CategoryRenameDialog edits its
     * entries in place.
     */
    List<Category> myCategories = new ArrayList<Category>();
    /**
     * Its width is what shows or hides the accounts pane: zero to hide it, the full display width
     * or a share of it to show it.
     */
    private RelativeLayout AccountsLayout;
    private LinearLayout TransactionsLayout;

    /**
     * Display.getWidth and getHeight are deprecated, which is why the deprecation warning is
     * suppressed here.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twopane);
        setTitle(R.string.app_name);

        setSupportActionBar((Toolbar) findViewById(R.id.accountsToolbar));

        //Initializing pane contents
        AccountsLayout = (RelativeLayout) findViewById(R.id.AccoutsLayout);
        // Inflating with a null parent drops the root layout params from the XML, so the params
        // are built in code next.
        RelativeLayout AccountsPaneContent = (RelativeLayout) View.inflate(this, R.layout.fragment_accounts, null);
        RelativeLayout.LayoutParams AccountLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 25 dp turned into pixels for the current density. At a density of 2.0 this gives a 50 px
        // bottom margin.
        AccountLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        AccountsPaneContent.setLayoutParams(AccountLayoutParams);
        AccountsLayout.addView(AccountsPaneContent);
        TransactionsLayout = (LinearLayout) findViewById(R.id.TransactionsLayout);
        TransactionsLayout.addView(View.inflate(this, R.layout.fragment_transactions, null));

        // Both calls come before the first DatabaseLayer query and before any amount is formatted
        // with DatabaseLayer.Currency.
        DatabaseLayer.initialize();
        DatabaseLayer.getCurrency();

        //Find the width and height of the display
        DisplayWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        DisplayHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        // With the setting on, a 1920x1080 landscape display gets two panes, while a 1080x1920
        // portrait display gets one pane even with the setting on.
        if (DatabaseLayer.getTwoPaneMode() && DisplayWidth > DisplayHeight)
        {
            TwoPaneMode = true;
        }
        else
        {
            TwoPaneMode = false;
        }

        lstAccounts = (ListView) findViewById(R.id.lstAccounts);
        lblGrandTotal = (TextView) findViewById(R.id.lblGrandTotal);
        imgSettings = (ImageView) findViewById(R.id.imgSettings);
        // Rows are told apart by their lblTop text. The last row is the "+ Add New Account" entry
        // added in getAccountList, and it opens the create dialog instead of selecting an account.
        lstAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (!((TextView) view.findViewById(R.id.lblTop)).getText().toString().equals("+ Add New Account"))
                {
                    // The selection is stored before loading because loadTransactionRecords reads
                    // CurrentAccount.
                    CurrentAccount = ((TextView) view.findViewById(R.id.lblTop)).getText().toString();
                    loadTransactionRecords();

                    // In two-pane mode both panes stay visible, so only single-pane mode slides
                    // the accounts pane away.
                    if (!TwoPaneMode)
                    {
                        hideAccountsAndShowTransactions();
                    }
                }
                else
                {
                    CreateNewAccount();
                }
            }
        });

        // Long press offers rename or remove for a real account and does nothing on the add row.
        lstAccounts.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id)
            {
                if (!((TextView) view.findViewById(R.id.lblTop)).getText().toString().equals("+ Add New Account"))
                {
                    // The array index is the position the switch below receives, so reordering
                    // these labels means reordering the cases.
                    String[] theOptions = {"Rename", "Remove"};
                    new AlertDialog.Builder(AccountsActivity.this)
                            .setTitle("Select an action:")
                            .setItems(theOptions, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int position)
                                {
                                    switch (position)
                                    {
                                        case 0:
                                            // The row view is captured as final, so the name is
                                            // read from it when the option is clicked.
                                            RenameAccount(((TextView) view.findViewById(R.id.lblTop)).getText().toString());
                                            break;

                                        case 1:
                                            RemoveAccount(((TextView) view.findViewById(R.id.lblTop)).getText().toString());
                                            break;
                                    }
                                }
                            })
                            .setCancelable(true)
                            .show()
                            .show();
                }

                // True even for the add row, so a long press is always consumed and never also
                // counts as a click.
                return true;
            }
        });

        imgSettings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                StartSettingsActivity();
            }
        });

        //<editor-fold desc="Transactions Layout controls">
        LayoutMain = (RelativeLayout) findViewById(R.id.mainRelativeLayout);
        spnCategory = (Spinner) findViewById(R.id.spnCategory);
        lblTotal = (TextView) findViewById(R.id.lblTotal);
        lstTransactions = (ListView) findViewById(R.id.lstTransactions);

        // The loop is bounded by getCount, so an empty cursor adds no categories.
        Cursor myCursor = DatabaseLayer.getCategories();
        myCursor.moveToFirst();

        for (int i = 0; i < myCursor.getCount(); i++)
        {
            myCategories.add(new Category(myCursor.getString(myCursor.getColumnIndex("Category"))));
            myCursor.moveToNext();
        }
        myCursor.close();

        // contains compares with Category.equals. Either way the filter ends up with a "(None)"
        // entry, appended last when the database has none.
        if (!myCategories.contains(new Category("(None)")))
        {
            myCategories.add(new Category("(None)"));
        }

        spnCategory.setAdapter(new CategoryAdapter(this, myCategories));

        // Finds where "(None)" sits so it becomes the default filter. Because it was ensured
        // above, the loop breaks before reaching size. For [Food, (None), Rent] the index is 1.
        int i;
        for (i = 0; i < myCategories.size(); i++)
        {
            if (myCategories.get(i).getLine1().equals("(None)"))
            {
                break;
            }
        }

        spnCategory.setSelection(i);

        // Changing the filter reloads the transaction list, and the list is animated around the
        // reload.
        spnCategory.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                lstTransactions.startAnimation(AnimationUtils.loadAnimation(AccountsActivity.this, R.anim.scale_out));
                loadTransactionRecords();
                lstTransactions.startAnimation(AnimationUtils.loadAnimation(AccountsActivity.this, R.anim.scale_in));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {

            }
        });

        lstTransactions.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The id is the third value each TwoLineItem was built with in
                // loadTransactionRecords. It must be set before EditTransaction starts the
                // activity that reads it.
                EditTransactionActivity.ExpenseId = ((TwoLineItem) parent.getItemAtPosition(position)).getValue();

                EditTransaction();
            }
        });

        // Long press shows the memo stored for that expense id, with placeholder text when it is
        // empty.
        lstTransactions.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                TextView lblMessage = new TextView(AccountsActivity.this);
                lblMessage.setGravity(Gravity.CENTER);
                String Memo = DatabaseLayer.getMemo(((TwoLineItem) parent.getItemAtPosition(position)).getValue());

                if (Memo.equals(""))
                {
                    lblMessage.setText("No memo stored for this transcation.");
                }
                else
                {
                    lblMessage.setText(Memo);
                }

                LinearLayout lnrMessageLayout = new LinearLayout(AccountsActivity.this);
                lnrMessageLayout.setOrientation(LinearLayout.VERTICAL);
                // setPadding takes raw pixels, so this padding is 5 px whatever the screen
                // density.
                lnrMessageLayout.setPadding(5, 5, 5, 5);
                lnrMessageLayout.addView(lblMessage);

                new AlertDialog.Builder(AccountsActivity.this)
                        .setTitle("Memo")
                        .setView(lnrMessageLayout)
                        .setNeutralButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {

                            }
                        })
                        .create()
                        .show();

                // Consumes the long press so the item click does not also open the edit screen.
                return true;
            }
        });

        // This button and the template button are enabled only while an account is chosen; see
        // loadTransactionRecords.
        btnNewExpense = (Button) findViewById(R.id.btnNewExpense);
        btnNewExpense.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CreateTransactionRecord();
            }
        });

        btnAddFromTemplate = (Button) findViewById(R.id.btnAddFromTemplate);
        btnAddFromTemplate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A new TemplatesDialog is built on each click, so the template list is read from
                // the database every time.
                new AccountsActivity.TemplatesDialog().showTemplatesDialog();
            }
        });
        //</editor-fold>
    }

    /**
     * Runs after onCreate and again on each return from another activity, so balances and lists
     * reflect records saved there.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (TwoPaneMode)
        {
            // LeftPaneWidth acts as a percentage of the display width. The multiplication comes
            // first because integer division first would give 0: for example 1920 * 40 / 100 = 768
            // px, while 40 / 100 = 0.
            AccountsLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayWidth * DatabaseLayer.LeftPaneWidth / 100, DisplayHeight));
        }
        else
        {
            AccountsLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayWidth, DisplayHeight));
        }

        getAccountList();
        lstAccounts.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_in));
        loadTransactionRecords();

        // An account still chosen, for example after returning from an edit, makes single-pane
        // mode reopen its transaction pane.
        if (!TwoPaneMode && !CurrentAccount.equals(""))
        {
            hideAccountsAndShowTransactions();
        }

        lstTransactions.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_in));
        LayoutMain.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
    }

    /**
     * accounts_menu is used when no account is chosen and transaction_menu otherwise. In two-pane
     * mode the second call runs as well, and because inflateMenu clears first, the menu ends up as
     * transaction_menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Stored before inflateMenu, which works on this field rather than on the parameter.
        activityMenu = menu;

        if (CurrentAccount.equals(""))
        {
            inflateMenu(R.menu.accounts_menu);
        }
        else
        {
            inflateMenu(R.menu.transaction_menu);
        }

        if (TwoPaneMode)
        {
            inflateMenu(R.menu.transaction_menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Items from both menu resources are handled in one switch. Any other id does nothing, and
        // the method still reports it as handled.
        switch (item.getItemId())
        {
            case R.id.menu_add_new_account:
                CreateNewAccount();
                break;

            case R.id.menu_modify_categories:
                new CategoryRenameDialog().showCategoryRenameDialog();
                break;

            case R.id.menu_settings:
                StartSettingsActivity();
                break;

            case R.id.menu_transfer:
                new TransferDialog().showTransferDialog();
                break;

            case R.id.menu_new_template:
                new NewTemplateDialog().showNewTemplateDialog();
                break;

            case R.id.menu_add_from_template:
                new AccountsActivity.TemplatesDialog().showTemplatesDialog();
                break;
        }

        return true;
    }

    /**
     * In single-pane mode with the transaction pane showing, Back slides back to the accounts.
     * Otherwise Back closes the activity. Other keys report not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // hideAccountsAndShowTransactions sets the accounts pane width to 0, so a width
            // different from the display width means the transaction pane is showing.
            if (!TwoPaneMode && AccountsLayout.getWidth() != DisplayWidth)
            {
                hideTransactionsAndShowAccounts();
                return true;
            }
            else
            {
                finish();
            }
        }

        return false;
    }

    /**
     * The menu is cleared first so that items of the previous resource do not pile up with the new
     * ones.
     */
    private void inflateMenu(int menu)
    {
        MenuInflater inflater = getMenuInflater();
        activityMenu.clear();
        inflater.inflate(menu, activityMenu);
    }

    /**
     * Collapses the accounts pane to zero width, titles the screen with the account name and
     * switches to the transaction menu.
     */
    private void hideAccountsAndShowTransactions()
    {
        AccountsLayout.setLayoutParams(new LinearLayout.LayoutParams(0, DisplayHeight));
        AccountsLayout.startAnimation(AnimationUtils.loadAnimation(AccountsActivity.this, R.anim.slide_left_out));
        TransactionsLayout.startAnimation(AnimationUtils.loadAnimation(AccountsActivity.this, R.anim.slide_right_in));
        setTitle(CurrentAccount);
        inflateMenu(R.menu.transaction_menu);
    }

    /**
     * Restores the full-width accounts pane and clears CurrentAccount, so onResume and
     * onCreateOptionsMenu then treat no account as chosen.
     */
    private void hideTransactionsAndShowAccounts()
    {
        AccountsLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayWidth, DisplayHeight));
        AccountsLayout.startAnimation(AnimationUtils.loadAnimation(AccountsActivity.this, R.anim.slide_left_in));
        TransactionsLayout.startAnimation(AnimationUtils.loadAnimation(AccountsActivity.this, R.anim.slide_right_out));
        AccountsActivity.CurrentAccount = "";
        setTitle(R.string.app_name);
        inflateMenu(R.menu.accounts_menu);
    }

    /**
     * Builds one row per account, with its balance from DatabaseLayer.getTotal, then the add row,
     * then the grand total label.
     */
    public void getAccountList()
    {
        Cursor myCursor = DatabaseLayer.getAccountList();
        myCursor.moveToFirst();

        List<TwoLineItem> theListItems = new ArrayList<TwoLineItem>();

        for (int i = 0; i < myCursor.getCount(); i++)
        {
            // Amounts use two decimals in the default locale. With Currency "$" and a total of
            // 12.5 the second line reads "Balance: $12.50".
            theListItems.add(new TwoLineItem(myCursor.getString(myCursor.getColumnIndex("Account")),
                    "Balance: " + DatabaseLayer.Currency + String.format("%.2f", DatabaseLayer.getTotal(myCursor.getString(myCursor.getColumnIndex("Account"))))));
            myCursor.moveToNext();
        }
        myCursor.close();

        // Always the last row. The click listeners compare lblTop against this exact text.
        theListItems.add(new TwoLineItem("+ Add New Account", "Creates a new account"));
        lstAccounts.setAdapter(new TwoLineItemAdapter(this, theListItems));

        // A count of 1 means only the add row exists, that is, no accounts are stored yet.
        if (lstAccounts.getCount() == 1)
        {
            Toast.makeText(getApplicationContext(), R.string.no_account, Toast.LENGTH_LONG).show();
        }

        lblGrandTotal.setText(DatabaseLayer.Currency + String.format("%.2f", DatabaseLayer.getGrandTotal()));
    }

    //Shows dialog for creating a new account
    public void CreateNewAccount()
    {
        TextView lblMessage = new TextView(this);
        final EditText txtAccountName = new EditText(this);
        lblMessage.setText("Enter the name of the new account:");

        LinearLayout lnrMessageLayout = new LinearLayout(this);
        lnrMessageLayout.setOrientation(LinearLayout.VERTICAL);
        // 15 dp converted to pixels by Common.getPixelsFromDPI, used on all four sides.
        int padding = Common.getPixelsFromDPI(15, this);
        lnrMessageLayout.setPadding(padding, padding, padding, padding);
        lnrMessageLayout.addView(lblMessage);
        lnrMessageLayout.addView(txtAccountName);

        new AlertDialog.Builder(this)
                .setTitle("New Account")
                .setView(lnrMessageLayout)
                .setPositiveButton("Create", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The name is used exactly as typed. The list is refreshed only when an
                        // account is actually created.
                        if (!DatabaseLayer.accountExists(txtAccountName.getText().toString()))
                        {
                            DatabaseLayer.createAccount(txtAccountName.getText().toString());
                            getAccountList();
                        }
                        else
                            Toast.makeText(getApplicationContext(),
                                    "An account with name '" + txtAccountName.getText().toString() + "' already exists.",
                                    Toast.LENGTH_LONG)
                                    .show();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                })
                .create()
                .show();
    }

    /**
     * The text field starts with the old name. The branches run in order: a free name renames the
     * account, an unchanged name gives the same-name message, and any other existing name gives
     * the duplicate message. Renaming "Cash" to "Cash" finds the name taken and then matches the
     * old name, so it reaches the second branch.
     */
    public void RenameAccount(final String OldAccountName)
    {
        TextView lblMessage = new TextView(this);
        final EditText txtAccountName = new EditText(this);

        txtAccountName.setText(OldAccountName);
        lblMessage.setText("Enter new name for '" + OldAccountName + "' account:");

        LinearLayout lnrMessageLayout = new LinearLayout(this);
        lnrMessageLayout.setOrientation(LinearLayout.VERTICAL);
        lnrMessageLayout.setPadding(5, 5, 5, 5);
        lnrMessageLayout.addView(lblMessage);
        lnrMessageLayout.addView(txtAccountName);

        new AlertDialog.Builder(this)
                .setTitle("Rename Account")
                .setView(lnrMessageLayout)
                .setPositiveButton("Rename", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (!DatabaseLayer.accountExists(txtAccountName.getText().toString()))
                        {
                            DatabaseLayer.renameAccount(OldAccountName, txtAccountName.getText().toString());
                            // An open account keeps its transactions under the new name.
                            if (CurrentAccount.equals(OldAccountName))
                            {
                                CurrentAccount = txtAccountName.getText().toString();
                            }
                            getAccountList();
                        }
                        else if (OldAccountName.equals(txtAccountName.getText().toString()))
                        {
                            Toast.makeText(getApplicationContext(), R.string.account_name_rename_same, Toast.LENGTH_LONG).show();
                        }
                        else
                            Toast.makeText(getApplicationContext(),
                                    "An account with name '" + txtAccountName.getText().toString() + "' already exists.",
                                    Toast.LENGTH_LONG)
                                    .show();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                })
                .create()
                .show();
    }

    /**
     * Asks for confirmation, then removes the account with its records through
     * DatabaseLayer.removeAccount.
     */
    public void RemoveAccount(final String AccountName)
    {
        TextView lblMessage = new TextView(this);
        lblMessage.setText("Are you sure you want to remove '" + AccountName + "' account and all of it's transaction records?");

        LinearLayout lnrMessageLayout = new LinearLayout(this);
        lnrMessageLayout.setOrientation(LinearLayout.VERTICAL);
        lnrMessageLayout.setPadding(5, 5, 5, 5);
        lnrMessageLayout.addView(lblMessage);

        new AlertDialog.Builder(this)
                .setTitle("Remove Account")
                .setView(lnrMessageLayout)
                .setPositiveButton("Remove", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The list is rebuilt right after removal so the removed account
                        // disappears from it. A removed open account is no longer selected.
                        DatabaseLayer.removeAccount(AccountName);
                        getAccountList();
                        // Clearing the selection and reloading empties the transaction pane and
                        // disables the add buttons, since the removed account is gone.
                        if (CurrentAccount.equals(AccountName))
                        {
                            CurrentAccount = "";
                            loadTransactionRecords();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                })
                .create()
                .show();
    }

    /**
     * Opens SettingsActivity through an explicit class name. On return, onResume applies the pane
     * width again, while TwoPaneMode is decided only in onCreate.
     */
    public void StartSettingsActivity()
    {
        Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);

        myIntent.setClassName(this, SettingsActivity.class.getName());

        startActivity(myIntent);
    }

    /**
     * Lists the records of CurrentAccount that match the category filter. Each row's balance is
     * the sum of its own amount and the amounts of every row after it in cursor order. Amounts
     * [-20, 50, 100] give balances 130, 150 and 100. For n rows the inner loop reads n(n+1)/2
     * amounts.
     */
    public void loadTransactionRecords()
    {
        // The filter always holds at least "(None)", so a selected Category is expected here.
        Cursor myCursor = DatabaseLayer.loadDetails(CurrentAccount, ((Category) spnCategory.getSelectedItem()).getLine1());
        myCursor.moveToFirst();

        List<TwoLineItem> theListItems = new ArrayList<TwoLineItem>();

        for (int i = 0; i < myCursor.getCount(); i++)
        {
            double CurrentTotal = 0.0;

            for (int j = i; j < myCursor.getCount(); j++)
            {
                myCursor.moveToPosition(j);
                CurrentTotal += myCursor.getDouble(myCursor.getColumnIndex("Amount"));
            }

            // The inner loop left the cursor on the last row, so it is moved back to row i before
            // the row is read.
            myCursor.moveToPosition(i);

            // An empty payee leaves only the amount on the first line. The ExpenseId passed last
            // is what the click handlers read back with getValue.
            if (!myCursor.getString(myCursor.getColumnIndex("Payee")).equals(""))
            {
                theListItems.add(new TwoLineItem(myCursor.getString(myCursor.getColumnIndex("Payee"))
                        + "  -  " + DatabaseLayer.Currency + String.format("%.2f", myCursor.getDouble(myCursor.getColumnIndex("Amount"))),
                        myCursor.getString(myCursor.getColumnIndex("Category")) + "    " + myCursor.getString(myCursor.getColumnIndex("Date")) + "    Balance: " + DatabaseLayer.Currency + String.format("%.2f", CurrentTotal),
                        myCursor.getInt(myCursor.getColumnIndex("ExpenseId"))));
            }
            else
            {
                theListItems.add(new TwoLineItem(DatabaseLayer.Currency + String.format("%.2f", myCursor.getDouble(myCursor.getColumnIndex("Amount"))),
                        myCursor.getString(myCursor.getColumnIndex("Category")) + "    " + myCursor.getString(myCursor.getColumnIndex("Date")) + "    Balance: " + DatabaseLayer.Currency + String.format("%.2f", CurrentTotal),
                        myCursor.getInt(myCursor.getColumnIndex("ExpenseId"))));
            }
        }
        myCursor.close();

        lstTransactions.setAdapter(new TwoLineItemAdapter(this, theListItems));
        // getTotal receives only the account name, so this total ignores the category filter.
        lblTotal.setText(DatabaseLayer.Currency + String.format("%.2f", DatabaseLayer.getTotal(CurrentAccount)));

        // With no account chosen, new records could not be assigned to an account, so both add
        // buttons are disabled.
        if (CurrentAccount.equals(""))
        {
            btnNewExpense.setEnabled(false);
            btnAddFromTemplate.setEnabled(false);
        }
        else
        {
            btnNewExpense.setEnabled(true);
            btnAddFromTemplate.setEnabled(true);
        }
    }

    public void CreateTransactionRecord()
    {
        Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);

        myIntent.setClassName(this, NewTransactionActivity.class.getName());

        startActivity(myIntent);
    }

    /**
     * Relies on EditTransactionActivity.ExpenseId having been set by the list click listener.
     */
    public void EditTransaction()
    {
        Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);

        myIntent.setClassName(this, EditTransactionActivity.class.getName());

        startActivity(myIntent);
    }

    /**
     * Renames a stored category in the database and the matching entry of the activity's filter.
     * Its spinner lists the stored categories without "(None)".
     */
    class CategoryRenameDialog
    {
        /**
         * These fields hide the activity's spnCategory and myCategories of the same names, so the
         * activity's ones are reached through AccountsActivity.this.
         */
        private Spinner spnCategory;
        private EditText txtNewCategoryName;
        List<Category> myCategories = new ArrayList<Category>();

        public void showCategoryRenameDialog()
        {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_modify_categories, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(AccountsActivity.this)
                    .setTitle("Rename Category:")
                    .setView(dialogView)
                    .setPositiveButton("Rename", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // getSelectedItem returns null when the spinner has no categories.
                            if (spnCategory.getSelectedItem() == null)
                            {
                                // With no stored category there is nothing to rename.
                                dialog.dismiss();
                            }
                            else if (!txtNewCategoryName.getText().toString().equals("") && !txtNewCategoryName.getText().toString().equals("(None)"))
                            {
                                DatabaseLayer.renameCategory(((Category) spnCategory.getSelectedItem()).getLine1(), txtNewCategoryName.getText().toString());
                                // The filter's entry takes the new name too, so it keeps its rows.
                                int index = AccountsActivity.this.myCategories.indexOf(spnCategory.getSelectedItem());
                                if (index >= 0)
                                {
                                    AccountsActivity.this.myCategories.get(index).setLine1(txtNewCategoryName.getText().toString());
                                    ((CategoryAdapter) AccountsActivity.this.spnCategory.getAdapter()).notifyDataSetChanged();
                                }
                                // Reloads so the rows are read again with the filter's new name.
                                loadTransactionRecords();
                                dialog.dismiss();
                            }
                            else
                            {
                                Toast.makeText(AccountsActivity.this, R.string.blank_new_category_name_message, Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });

            AlertDialog dialog = builder.create();

            spnCategory = (Spinner) dialogView.findViewById(R.id.spnCategory);
            txtNewCategoryName = (EditText) dialogView.findViewById(R.id.txtNewCategoryName);

            getCategoriesInSpinner();

            dialog.show();
        }

        /**
         * Loads the categories as onCreate does, but removes "(None)" so it cannot be picked for
         * renaming. The contains check keeps remove from running when "(None)" is absent.
         */
        private void getCategoriesInSpinner()
        {
            Cursor myCursor = DatabaseLayer.getCategories();
            myCursor.moveToFirst();

            for (int i = 0; i < myCursor.getCount(); i++)
            {
                myCategories.add(new Category(myCursor.getString(myCursor.getColumnIndex("Category"))));
                myCursor.moveToNext();
            }
            myCursor.close();

            if (myCategories.contains(new Category("(None)")))
            {
                myCategories.remove(new Category("(None)"));
            }

            spnCategory.setAdapter(new CategoryAdapter(AccountsActivity.this, myCategories));
            // With an empty list nothing gets selected, and the Rename handler's null check covers
            // that case.
            spnCategory.setSelection(0);
        }
    }

    /**
     * Records a transfer from CurrentAccount to another account as two records: one in the current
     * account with the target as payee, and one in the target with the current account as payee,
     * given opposite values of the fifth argument.
     */
    class TransferDialog
    {
        private Spinner spnAccount, spnCategory;
        private TextView txtDate;
        private EditText txtAmount, txtMemo;
        private Button btnNewCategory;
        List<Category> myCategories = new ArrayList<Category>();

        //Shows a dialog for transferring an amount to another account
        public void showTransferDialog()
        {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_transfer, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(AccountsActivity.this)
                    .setTitle("Transfer to:")
                    .setView(dialogView)
                    .setPositiveButton("Transfer", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // An empty amount, or no other account, is refused here. The amount
                            // text is run through Common.evaluateExpression separately for each of
                            // the two records.
                            if (spnAccount.getSelectedItem() == null)
                            {
                                Toast.makeText(AccountsActivity.this, R.string.no_other_account, Toast.LENGTH_SHORT).show();
                            }
                            else if (!txtAmount.getText().toString().equals(""))
                            {
                                // Both records share the date, category, amount text and memo, and
                                // they differ only in account, payee and the flag.
                                DatabaseLayer.addExpense(AccountsActivity.CurrentAccount, ((TwoLineItem) spnAccount.getSelectedItem()).getLine1(), txtDate.getText().toString(), ((Category) spnCategory.getSelectedItem()).getLine1(), false, Common.evaluateExpression(txtAmount.getText().toString()), txtMemo.getText().toString());
                                DatabaseLayer.addExpense(((TwoLineItem) spnAccount.getSelectedItem()).getLine1(), AccountsActivity.CurrentAccount, txtDate.getText().toString(), ((Category) spnCategory.getSelectedItem()).getLine1(), true, Common.evaluateExpression(txtAmount.getText().toString()), txtMemo.getText().toString());

                                //Update account and transations list
                                getAccountList();
                                loadTransactionRecords();

                                dialog.dismiss();
                            }
                            else
                            {
                                Toast.makeText(AccountsActivity.this, R.string.no_amount_message, Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });

            AlertDialog dialog = builder.create();

            spnAccount = (Spinner) dialogView.findViewById(R.id.spnAccount);
            txtDate = (TextView) dialogView.findViewById(R.id.txtDate);
            txtAmount = (EditText) dialogView.findViewById(R.id.txtAmount);
            txtMemo = (EditText) dialogView.findViewById(R.id.txtMemo);
            spnCategory = (Spinner) dialogView.findViewById(R.id.spnCategory);

            // Lists every account except CurrentAccount, each with its balance.
            getAccountsInSpinner();

            // Today's date as yyyy-MM-dd. Calendar.MONTH counts from 0, so it is incremented:
            // month 0 becomes "01".
            Calendar theDate = Calendar.getInstance();
            txtDate.setText(String.format("%04d", theDate.get(Calendar.YEAR)) + "-"
                    + String.format("%02d", theDate.get(Calendar.MONTH) + 1) + "-"
                    + String.format("%02d", theDate.get(Calendar.DAY_OF_MONTH)));

            txtDate.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The picker starts at the date in the text, parsed by fixed positions:
                    // characters 0-4 hold the year, 5-7 the month and 8-10 the day, and the month
                    // drops by 1 to count from 0 again. Text ending in "-03-07" gives month 2 and
                    // day 7. Both writers of txtDate produce this zero-padded layout.
                    DatePickerDialog myDialog = new DatePickerDialog(AccountsActivity.this, new DatePickerDialog.OnDateSetListener()
                    {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                        {
                            txtDate.setText(String.format("%04d", year) + "-"
                                    + String.format("%02d", monthOfYear + 1) + "-"
                                    + String.format("%02d", dayOfMonth));
                        }
                    }, Integer.parseInt(txtDate.getText().toString().substring(0, 4)),
                            Integer.parseInt(txtDate.getText().toString().substring(5, 7)) - 1,
                            Integer.parseInt(txtDate.getText().toString().substring(8, 10)));

                    myDialog.show();
                }
            });

            getCategoriesInSpinner();

            txtAmount.setFilters(new InputFilter[]{Common.amountFilter});

            btnNewCategory = (Button) dialogView.findViewById(R.id.btnNewCategory);
            btnNewCategory.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    final EditText txtCategoryName = new EditText(AccountsActivity.this);
                    LinearLayout lnrMessageLayout = new LinearLayout(AccountsActivity.this);
                    lnrMessageLayout.setOrientation(LinearLayout.VERTICAL);
                    int padding = Common.getPixelsFromDPI(15, AccountsActivity.this);
                    lnrMessageLayout.setPadding(padding, padding, padding, padding);
                    lnrMessageLayout.addView(txtCategoryName);

                    new AlertDialog.Builder(AccountsActivity.this)
                            .setTitle("New Category")
                            .setView(lnrMessageLayout)
                            .setPositiveButton("Create", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Only the literal "(None)" is refused, and any other text,
                                    // even empty, is added. No DatabaseLayer call happens here, so
                                    // the new name exists only in this dialog's list.
                                    if (!txtCategoryName.getText().toString().equals("(None)"))
                                    {
                                        Category NewCategory = new Category(txtCategoryName.getText().toString());
                                        myCategories.add(NewCategory);
                                        ((CategoryAdapter) spnCategory.getAdapter()).notifyDataSetChanged();
                                        // indexOf returns the first equal entry, so a name that is
                                        // already listed selects the earlier entry.
                                        spnCategory.setSelection(myCategories.indexOf(NewCategory));
                                    }
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {

                                }
                            })
                            .create()
                            .show();
                }
            });

            dialog.show();
        }

        /**
         * Fills this dialog's own category list, adds "(None)" if the database lacks it, and
         * selects "(None)" as the default, as onCreate does.
         */
        private void getCategoriesInSpinner()
        {
            Cursor myCursor = DatabaseLayer.getCategories();
            myCursor.moveToFirst();

            int i;

            for (i = 0; i < myCursor.getCount(); i++)
            {
                myCategories.add(new Category(myCursor.getString(myCursor.getColumnIndex("Category"))));
                myCursor.moveToNext();
            }
            myCursor.close();

            if (!myCategories.contains(new Category("(None)")))
            {
                myCategories.add(new Category("(None)"));
            }

            spnCategory.setAdapter(new CategoryAdapter(AccountsActivity.this, myCategories));

            for (i = 0; i < myCategories.size(); i++)
            {
                if (myCategories.get(i).getLine1().equals("(None)"))
                {
                    break;
                }
            }

            spnCategory.setSelection(i);
        }

        private void getAccountsInSpinner()
        {
            Cursor myCursor = DatabaseLayer.getAccountList();
            myCursor.moveToFirst();

            List<TwoLineItem> theListItems = new ArrayList<TwoLineItem>();

            for (int i = 0; i < myCursor.getCount(); i++)
            {
                if (!myCursor.getString(myCursor.getColumnIndex("Account")).equals(CurrentAccount))
                {
                    theListItems.add(new TwoLineItem(myCursor.getString(myCursor.getColumnIndex("Account")),
                            "Balance: " + DatabaseLayer.Currency + String.format("%.2f", DatabaseLayer.getTotal(myCursor.getString(myCursor.getColumnIndex("Account"))))));
                }
                myCursor.moveToNext();
            }
            myCursor.close();

            spnAccount.setAdapter(new TwoLineItemAdapter(AccountsActivity.this, theListItems));

            // An empty spinner triggers this toast, and the Transfer button then refuses as well.
            if (spnAccount.getCount() == 0)
            {
                Toast.makeText(AccountsActivity.this, R.string.no_other_account, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a template from the new-transaction layout with the toolbar and date views hidden.
     * The layout's own Save and Cancel buttons close the dialog, because no dialog buttons are
     * set.
     */
    class NewTemplateDialog
    {
        private Spinner spnCategory;
        private Button btnNewCategory;
        private ToggleButton tglPayment;
        private EditText txtMemo, txtAmount, txtPayee;
        List<Category> myCategories = new ArrayList<Category>();

        public void showNewTemplateDialog()
        {
            View dialogView = getLayoutInflater().inflate(R.layout.activity_newtransaction, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(AccountsActivity.this)
                    .setTitle("New Template:")
                    .setView(dialogView);

            final AlertDialog dialog = builder.create();

            //Hide some views
            dialogView.findViewById(R.id.transactionsToolbar).setVisibility(View.GONE);
            txtPayee = (EditText) dialogView.findViewById(R.id.txtPayee);
            dialogView.findViewById(R.id.lblDate).setVisibility(View.GONE);
            dialogView.findViewById(R.id.txtDate).setVisibility(View.GONE);

            txtAmount = (EditText) dialogView.findViewById(R.id.txtAmount);
            tglPayment = (ToggleButton) dialogView.findViewById(R.id.tglPayment);
            txtMemo = (EditText) dialogView.findViewById(R.id.txtMemo);
            spnCategory = (Spinner) dialogView.findViewById(R.id.spnCategory);

            getCategoriesInSpinner();

            txtAmount.setFilters(new InputFilter[]{Common.amountFilter});

            btnNewCategory = (Button) dialogView.findViewById(R.id.btnNewCategory);
            btnNewCategory.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    final EditText txtCategoryName = new EditText(AccountsActivity.this);
                    LinearLayout lnrMessageLayout = new LinearLayout(AccountsActivity.this);
                    lnrMessageLayout.setOrientation(LinearLayout.VERTICAL);
                    int padding = Common.getPixelsFromDPI(15, AccountsActivity.this);
                    lnrMessageLayout.setPadding(padding, padding, padding, padding);
                    lnrMessageLayout.addView(txtCategoryName);

                    new AlertDialog.Builder(AccountsActivity.this)
                            .setTitle("New Category")
                            .setView(lnrMessageLayout)
                            .setPositiveButton("Create", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    if (!txtCategoryName.getText().toString().equals("(None)"))
                                    {
                                        Category NewCategory = new Category(txtCategoryName.getText().toString());
                                        myCategories.add(NewCategory);
                                        ((CategoryAdapter) spnCategory.getAdapter()).notifyDataSetChanged();
                                        spnCategory.setSelection(myCategories.indexOf(NewCategory));
                                    }
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {

                                }
                            })
                            .create()
                            .show();
                }
            });

            Button btnSave = (Button) dialogView.findViewById(R.id.btnSave);
            btnSave.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The payment flag is true when the toggle's current text contains "got", and
                    // the match is case sensitive. The amount is saved as raw text. addTemplate
                    // receives no account name.
                    DatabaseLayer.addTemplate(txtPayee.getText().toString(), ((Category) spnCategory.getSelectedItem()).getLine1(), tglPayment.getText().toString().contains("got"), txtAmount.getText().toString(), txtMemo.getText().toString());
                    dialog.dismiss();
                }
            });

            Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        private void getCategoriesInSpinner()
        {
            Cursor myCursor = DatabaseLayer.getCategories();
            myCursor.moveToFirst();

            int i;

            for (i = 0; i < myCursor.getCount(); i++)
            {
                myCategories.add(new Category(myCursor.getString(myCursor.getColumnIndex("Category"))));
                myCursor.moveToNext();
            }
            myCursor.close();

            if (!myCategories.contains(new Category("(None)")))
            {
                myCategories.add(new Category("(None)"));
            }

            spnCategory.setAdapter(new CategoryAdapter(AccountsActivity.this, myCategories));

            for (i = 0; i < myCategories.size(); i++)
            {
                if (myCategories.get(i).getLine1().equals("(None)"))
                {
                    break;
                }
            }

            spnCategory.setSelection(i);
        }
    }

    /**
     * Lists the stored templates. A tap adds a record based on the template to CurrentAccount,
     * dated today, and a long press offers to delete the template.
     */
    class TemplatesDialog
    {
        List<Template> templates = new ArrayList<Template>();
        ListView templateListView;

        public void showTemplatesDialog()
        {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_choose_template, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(AccountsActivity.this)
                    .setTitle("Add From Template:")
                    .setView(dialogView);
            final AlertDialog dialog = builder.create();

            templateListView = (ListView) dialogView.findViewById(R.id.templateListView);

            // Replaces the empty starting list. The adapter reads this field directly rather than
            // keeping its own copy.
            templates = DatabaseLayer.getAllTemplates();
            templateListView.setAdapter(new TemplateAdapter());

            templateListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Calendar theDate = Calendar.getInstance();
                    String date = String.format("%04d", theDate.get(Calendar.YEAR)) + "-"
                            + String.format("%02d", theDate.get(Calendar.MONTH) + 1) + "-"
                            + String.format("%02d", theDate.get(Calendar.DAY_OF_MONTH));

                    // The fifth argument receives the inverse of isPayment, and the amount is the
                    // template's stored text.
                    DatabaseLayer.addExpense(CurrentAccount, templates.get(position).getPayee(), date, templates.get(position).getCategory(), !templates.get(position).isPayment(), templates.get(position).getExpense(), templates.get(position).getMemo());

                    getAccountList();
                    loadTransactionRecords();
                    dialog.dismiss();
                }
            });
            templateListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
                {
                    new AlertDialog.Builder(AccountsActivity.this)
                            .setTitle("Delete")
                            .setMessage("Are you sure you want to delete this template?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Deletes by database id and then drops the row at position,
                                    // which shifts every later row down by one.
                                    DatabaseLayer.deleteTemplate(templates.get(position).getId());
                                    ((TemplateAdapter) templateListView.getAdapter()).removeItem(position);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            }).create().show();
                    return true;
                }
            });

            dialog.show();
        }

        /**
         * Reads the enclosing dialog's templates list directly, so removeItem changes that list
         * and notifyDataSetChanged redraws the rows.
         */
        class TemplateAdapter extends BaseAdapter
        {
            @Override
            public int getCount()
            {
                return templates.size();
            }

            @Override
            public Object getItem(int position)
            {
                return templates.get(position);
            }

            @Override
            public long getItemId(int position)
            {
                // The database id of each template doubles as the adapter's item id.
                return templates.get(position).getId();
            }

            public void removeItem(int position)
            {
                templates.remove(position);
                this.notifyDataSetChanged();
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                // A recycled row view is reused, and a new one is inflated only when none is
                // passed in.
                View view = convertView;

                if (view == null)
                {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.twolineitem, null);
                }

                // The stored amount text is shown as is, without two-decimal formatting, so "12.5"
                // with Currency "$" shows as "$12.5".
                String amount = templates.get(position).getExpense();

                String firstLine = DatabaseLayer.Currency + amount;

                // A payee is prefixed only when present, giving for example "Shop - $5".
                if (!templates.get(position).getPayee().equals(""))
                {
                    firstLine = templates.get(position).getPayee() + " - " + firstLine;
                }

                ((TextView) view.findViewById(R.id.lblTop)).setText(firstLine);
                ((TextView) view.findViewById(R.id.lblBottom)).setText(templates.get(position).getCategory());

                view.startAnimation(AnimationUtils.loadAnimation(AccountsActivity.this, android.R.anim.fade_in));

                return view;
            }
        }
    }
}
