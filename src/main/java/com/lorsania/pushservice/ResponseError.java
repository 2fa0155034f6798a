/*
 * Turns a response message into error text: the failure entry's string if present, else Unknow
 * error! when g() is false, else null meaning no error.
 */
package com.lorsania.pushservice;

public class ResponseError implements PushError {

    private org.b.a.e response;

    public ResponseError(org.b.a.e response) {
        this.response = response;
    }

    @Override
    public String getMessage() {
        Object failure = response.get("failure");
        return failure != null? failure.toString() : (!response.g() ? "Unknow error!" : null);
    }

}
