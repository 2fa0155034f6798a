/*
 * Error with a fixed message, used for failures found locally before any request is sent.
 */
package com.lorsania.pushservice;

public class SimpleError implements PushError {

    private String message;

    public SimpleError(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

}
