package com.tf.tfFinancePlus.model;

/**
 * Holds only a name. Categories are equal by name, so list searches such as contains and indexOf
 * match any entry with that name.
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

    @Override
    public boolean equals(Object other) {
        return other instanceof Category && ((Category) other).CategoryName.equals(CategoryName);
    }

    @Override
    public int hashCode() {
        return CategoryName.hashCode();
    }

}
