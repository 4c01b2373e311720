/*
 * Holds one store response code; only OK (0) is success, and ERROR (6) is the code this package
 * uses for missing or failed answers.
 */
package com.cyrivik.wolfwidget.billing;

/**
 * Result of a billing operation: the store's response code (0 is OK).
 */
public class BillingResult {

    public static final int OK = 0;
    public static final int ERROR = 6;

    private static final String[] descriptions = {"OK", "User canceled", "Service unavailable",
            "Billing unavailable", "Item unavailable", "Developer error", "Error",
            "Item already owned", "Item not owned"};

    private int response;

    public BillingResult(int response) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // Codes 0 to 8 index the table; for example 7 gives "Item already owned (response: 7)",
        // and 9 or -1 gives "Unknown error".
        String description = response >= 0 && response < descriptions.length ? descriptions[response] : "Unknown error";
        return description + " (response: " + response + ")";
    }
}
