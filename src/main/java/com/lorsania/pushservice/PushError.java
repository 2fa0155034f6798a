/*
 * Result text passed to PushCallback; ResponseError returns null when nothing failed, SimpleError
 * returns its fixed text.
 */
package com.lorsania.pushservice;

public interface PushError {

    String getMessage();

}
