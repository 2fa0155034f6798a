/*
 * Checked exception carrying a BillingResult; constructors taking a response code and message
 * build that result first, and every constructor ends up using the result's message as the
 * exception message.
 */
package io.topstory.news.advertmember.sku;

public class BillingException extends Exception {
    BillingResult result;

    public BillingException(BillingResult r) {
        this(r, null);
    }

    public BillingException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public BillingException(BillingResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }

    public BillingException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    public BillingResult getResult() {
        return result;
    }
}
