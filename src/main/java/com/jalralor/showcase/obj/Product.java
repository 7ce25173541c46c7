/*
 * Holds three strings, name, counts and key, set in the constructor; there are no setters, though
 * same-package code can change the package-private fields.
 */
package com.jalralor.showcase.obj;

public class Product {
    String name, counts, key;

    public Product(String name, String counts, String key) {
        this.name = name;
        this.counts = counts;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public String getCounts() {
        return counts;
    }

    public String getKey() {
        return key;
    }
}
