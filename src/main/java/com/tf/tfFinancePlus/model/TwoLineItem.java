package com.tf.tfFinancePlus.model;

/**
 * A list row with two lines of text. The value carries a transaction row's ExpenseId.
 */
public class TwoLineItem {

    private String Line1;
    private String Line2;
    private int Value;

    public TwoLineItem(String line1, String line2) {
        Line1 = line1;
        Line2 = line2;
    }

    public TwoLineItem(String line1, String line2, int value) {
        this(line1, line2);
        Value = value;
    }

    public String getLine1() {
        return Line1;
    }

    public String getLine2() {
        return Line2;
    }

    public int getValue() {
        return Value;
    }

}
