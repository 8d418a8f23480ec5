// Stand-in for the Facebook SDK (see AccessToken): the answer to a Graph API request.
package com.facebook;

public final class GraphResponse {
    private final GraphRequest request;
    private final String error;

    GraphResponse(GraphRequest request, String error) {
        this.request = request;
        this.error = error;
    }

    public GraphRequest getRequest() {
        return request;
    }

    /** Why the request failed, or null. */
    public String getError() {
        return error;
    }
}
