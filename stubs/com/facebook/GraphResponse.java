// Stand-in for the Facebook SDK's GraphResponse (service not rebuilt): every response carries an error and no data.
package com.facebook;

/**
 * Only getRequest and toString exist; the SDK's response also offers getError and getJSONObject.
 */
public class GraphResponse {
    private final GraphRequest request;
    private final String errorMessage;

    GraphResponse(GraphRequest request, String errorMessage) {
        this.request = request;
        this.errorMessage = errorMessage;
    }

    public GraphRequest getRequest() {
        return request;
    }

    @Override
    public String toString() {
        return "{Response:  responseCode: 0, graphObject: null, error: " + errorMessage + "}";
    }
}
