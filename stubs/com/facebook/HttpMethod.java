// Stand-in for the Facebook SDK (see AccessToken): the method of a Graph API request.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
