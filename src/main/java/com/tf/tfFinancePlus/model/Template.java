/*
 * Holds one Templates row as DatabaseLayer.getAllTemplates reads it: the payment flag is true when
 * the stored Payment column is nonzero, which addTemplate writes for a template not saved as a
 * deposit. The amount stays the text that was typed, not a number.
 */
package com.tf.tfFinancePlus.model;

/**
 * A stored template. The expense is the amount text as it was entered.
 */
public class Template {

    private int Id;
    private String Payee;
    private String Category;
    private boolean Payment;
    /**
     * Unevaluated amount text, such as "10+2"; the list shows it like that and a sum only comes up
     * when the template is used.
     */
    private String Expense;
    private String Memo;

    public Template(int id, String payee, String category, boolean payment, String expense, String memo) {
        Id = id;
        Payee = payee;
        Category = category;
        Payment = payment;
        Expense = expense;
        Memo = memo;
    }

    public int getId() {
        return Id;
    }

    public String getPayee() {
        return Payee;
    }

    public String getCategory() {
        return Category;
    }

    public boolean isPayment() {
        return Payment;
    }

    public String getExpense() {
        return Expense;
    }

    public String getMemo() {
        return Memo;
    }

}
