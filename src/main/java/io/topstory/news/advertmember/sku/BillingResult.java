/*
 * Carries the outcome of one billing call to the listener interfaces in this package. Success is
 * decided only by comparing the code with BillingHelper.BILLING_RESPONSE_RESULT_OK.
 */
package io.topstory.news.advertmember.sku;

/**
 * 一次计费操作的结果：response为0表示成功，其他为计费服务或BillingHelper给出的错误码。
 */
public class BillingResult {
    int response;
    String message;

    public BillingResult(int response, String message) {
        this.response = response;
        // A null, empty or whitespace-only message falls back to the code's description alone; any
        // other text keeps the description in brackets after it.
        if (message == null || message.trim().length() == 0) {
            this.message = BillingHelper.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
        }
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == BillingHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + getMessage();
    }
}
