// Stand-in for the Facebook SDK's HttpMethod (service not rebuilt).
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
