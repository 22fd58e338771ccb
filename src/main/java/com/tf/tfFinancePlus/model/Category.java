package com.tf.tfFinancePlus.model;

/**
 * Holds only a name. equals is not overridden, so list searches such as contains and indexOf match
 * only the same instance.
 */
public class Category {

    private String CategoryName;

    public Category(String category) {
        CategoryName = category;
    }

    public String getLine1() {
        return CategoryName;
    }

    public void setLine1(String category) {
        CategoryName = category;
    }

}
