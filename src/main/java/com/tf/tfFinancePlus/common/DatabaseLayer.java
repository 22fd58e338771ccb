package com.tf.tfFinancePlus.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.tf.tfFinancePlus.model.Template;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite store in its own data folder: accounts, their transactions (Expenses),
 * templates and settings. A payment is stored as a negative amount, a deposit as a positive one.
 */
public class DatabaseLayer {

    /**
     * Shown before every amount. getCurrency loads it and setCurrency stores it.
     */
    public static String Currency = "$";

    /**
     * The accounts pane's share of the display in two-pane mode, in percent. Loaded by initialize.
     */
    public static int LeftPaneWidth = 40;

    private static SQLiteDatabase db;

    /**
     * Opens the database, or creates it with its tables, and loads LeftPaneWidth. A connection
     * opened by an earlier call is closed first.
     */
    public static void initialize() {
        if (db != null) {
            db.close();
        }
        File folder = new File(Environment.getDataDirectory(), "data/com.tf.tfFinancePlus/databases");
        folder.mkdirs();
        db = SQLiteDatabase.openOrCreateDatabase(new File(folder, "finance.db"), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS Accounts (Account TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Expenses (ExpenseId INTEGER PRIMARY KEY AUTOINCREMENT, Account TEXT, Payee TEXT, Date TEXT, Category TEXT, Amount REAL, Memo TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Templates (TemplateId INTEGER PRIMARY KEY AUTOINCREMENT, Payee TEXT, Category TEXT, Payment INTEGER, Expense TEXT, Memo TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Settings (Name TEXT PRIMARY KEY, Value TEXT)");
        LeftPaneWidth = getLeftPaneWidth();
    }

    /**
     * The first column of the query's one row, as SQLite's text of it.
     */
    private static String valueOf(String query, String... arguments) {
        return DatabaseUtils.stringForQuery(db, query, arguments);
    }

    private static String getSetting(String name, String defaultValue) {
        return valueOf("SELECT IFNULL((SELECT Value FROM Settings WHERE Name = ?), ?)", name, defaultValue);
    }

    private static void setSetting(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("Name", name);
        values.put("Value", value);
        db.replace("Settings", null, values);
    }

    public static String getCurrency() {
        Currency = getSetting("Currency", "$");
        return Currency;
    }

    public static void setCurrency(String currency) {
        setSetting("Currency", currency);
        Currency = currency;
    }

    public static boolean getTwoPaneMode() {
        return Boolean.parseBoolean(getSetting("TwoPaneMode", "false"));
    }

    public static void setTwoPaneMode(boolean twoPaneMode) {
        setSetting("TwoPaneMode", String.valueOf(twoPaneMode));
    }

    public static int getLeftPaneWidth() {
        return Integer.parseInt(getSetting("LeftPaneWidth", "40"));
    }

    public static void setLeftPaneWidth(int width) {
        setSetting("LeftPaneWidth", String.valueOf(width));
        LeftPaneWidth = width;
    }

    public static Cursor getAccountList() {
        return db.rawQuery("SELECT Account FROM Accounts", null);
    }

    public static boolean accountExists(String account) {
        return DatabaseUtils.queryNumEntries(db, "Accounts", "Account = ?", new String[]{account}) > 0;
    }

    public static void createAccount(String account) {
        ContentValues values = new ContentValues();
        values.put("Account", account);
        db.insert("Accounts", null, values);
    }

    /**
     * Renames the account; its transactions move with it.
     */
    public static void renameAccount(String oldAccount, String newAccount) {
        ContentValues values = new ContentValues();
        values.put("Account", newAccount);
        db.update("Accounts", values, "Account = ?", new String[]{oldAccount});
        db.update("Expenses", values, "Account = ?", new String[]{oldAccount});
    }

    /**
     * Removes the account and its transactions.
     */
    public static void removeAccount(String account) {
        db.delete("Accounts", "Account = ?", new String[]{account});
        db.delete("Expenses", "Account = ?", new String[]{account});
    }

    public static double getTotal(String account) {
        return Double.parseDouble(valueOf("SELECT TOTAL(Amount) FROM Expenses WHERE Account = ?", account));
    }

    public static double getGrandTotal() {
        return Double.parseDouble(valueOf("SELECT TOTAL(Amount) FROM Expenses"));
    }

    /**
     * The amount text is evaluated as Common.evaluateExpression does; anything but a deposit is
     * stored negated, as a payment.
     */
    private static ContentValues expenseValues(String account, String payee, String date, String category, boolean deposit, String amount, String memo) {
        double value = Double.parseDouble(Common.evaluateExpression(amount));
        ContentValues values = new ContentValues();
        values.put("Account", account);
        values.put("Payee", payee);
        values.put("Date", date);
        values.put("Category", category);
        values.put("Amount", deposit ? value : -value);
        values.put("Memo", memo);
        return values;
    }

    public static void addExpense(String account, String payee, String date, String category, boolean deposit, String amount, String memo) {
        db.insert("Expenses", null, expenseValues(account, payee, date, category, deposit, amount, memo));
    }

    public static void updateExpense(String expenseId, String account, String payee, String date, String category, boolean deposit, String amount, String memo) {
        db.update("Expenses", expenseValues(account, payee, date, category, deposit, amount, memo), "ExpenseId = ?", new String[]{expenseId});
    }

    public static void deleteExpense(String expenseId) {
        db.delete("Expenses", "ExpenseId = ?", new String[]{expenseId});
    }

    /**
     * Amount comes as SQLite's full text of the number, so a payment's starts with "-".
     */
    public static Cursor getEditDetails(int expenseId) {
        return db.rawQuery("SELECT Payee, Date, Category, Memo, CAST(Amount AS TEXT) AS Amount FROM Expenses WHERE ExpenseId = ?", new String[]{String.valueOf(expenseId)});
    }

    public static String getMemo(int expenseId) {
        return valueOf("SELECT IFNULL((SELECT Memo FROM Expenses WHERE ExpenseId = ?), '')", String.valueOf(expenseId));
    }

    /**
     * The account's transactions, newest first; "(None)" lists all of them, any other category
     * only its own.
     */
    public static Cursor loadDetails(String account, String category) {
        return db.rawQuery("SELECT ExpenseId, Payee, Date, Category, Amount FROM Expenses WHERE Account = ? AND (? = '(None)' OR Category = ?) ORDER BY Date DESC, ExpenseId DESC",
                new String[]{account, category, category});
    }

    public static Cursor getCategories() {
        return db.rawQuery("SELECT Category FROM Expenses UNION SELECT Category FROM Templates", null);
    }

    public static void renameCategory(String oldCategory, String newCategory) {
        ContentValues values = new ContentValues();
        values.put("Category", newCategory);
        db.update("Expenses", values, "Category = ?", new String[]{oldCategory});
        db.update("Templates", values, "Category = ?", new String[]{oldCategory});
    }

    /**
     * The amount is kept as typed; a template saved as a deposit is not a payment.
     */
    public static void addTemplate(String payee, String category, boolean deposit, String amount, String memo) {
        ContentValues values = new ContentValues();
        values.put("Payee", payee);
        values.put("Category", category);
        values.put("Payment", !deposit);
        values.put("Expense", amount);
        values.put("Memo", memo);
        db.insert("Templates", null, values);
    }

    public static List<Template> getAllTemplates() {
        List<Template> templates = new ArrayList<Template>();
        Cursor myCursor = db.rawQuery("SELECT TemplateId, Payee, Category, Payment, Expense, Memo FROM Templates", null);
        while (myCursor.moveToNext()) {
            templates.add(new Template(myCursor.getInt(0), myCursor.getString(1), myCursor.getString(2),
                    myCursor.getInt(3) != 0, myCursor.getString(4), myCursor.getString(5)));
        }
        myCursor.close();
        return templates;
    }

    public static void deleteTemplate(int id) {
        db.delete("Templates", "TemplateId = ?", new String[]{String.valueOf(id)});
    }
}
