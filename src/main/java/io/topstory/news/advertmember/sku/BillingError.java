/*
 * Checked exception with an optional message and no extra state.
 */
package io.topstory.news.advertmember.sku;

public class BillingError extends Exception {
    public BillingError() {
        super();
    }

    public BillingError(String exception_message) {
        super(exception_message);
    }
}
