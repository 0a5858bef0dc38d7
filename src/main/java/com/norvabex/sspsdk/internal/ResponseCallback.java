package com.norvabex.sspsdk.internal;

/**
 * Receives the outcome of an HTTP request.
 */
public interface ResponseCallback {
    /** A successful response with its body. */
    void onSuccess(String body, HttpResponse response);

    /** An error status, or an I/O error (then response is null). */
    void onFailure(HttpResponse response);
}
