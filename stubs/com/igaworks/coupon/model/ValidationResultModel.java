/*
 * An immutable value built by IgawCoupon.checkCoupon, in which every getter returns a constructor
 * argument.
 */
package com.igaworks.coupon.model;

/** Stand-in for IGAWorks' coupon check result: whether the code was valid, a message and the item. */
public class ValidationResultModel {
    private final boolean result;
    private final String message;
    private final String itemKey;
    private final String itemName;
    private final int quantity;

    public ValidationResultModel(boolean result, String message, String itemKey, String itemName, int quantity) {
        this.result = result;
        this.message = message;
        this.itemKey = itemKey;
        this.itemName = itemName;
        this.quantity = quantity;
    }

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getItemKey() {
        return itemKey;
    }

    public String getItemName() {
        return itemName;
    }

    public int getQuantity() {
        return quantity;
    }
}
