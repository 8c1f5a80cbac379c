package com.ny.data;

/**
 * A JSON POST to the data hub with the user's headers, sent through HttpRequester. Set path and
 * body, then baseUrl, then build() and enqueue().
 */
public final class HttpRequest {

    public String baseUrl;
    public String path;
    public String body;
    public HttpRequester requester;

    public HttpRequest path(String path) {
        this.path = path;
        return this;
    }

    public HttpRequest body(String body) {
        this.body = body;
        return this;
    }

    public HttpRequest build() {
        requester = new HttpRequester().withJsonBody(body);
        requester.requestUrl = baseUrl + path;
        requester.headers = AppState.getHeaders();
        requester.buildRequest();
        return this;
    }

    public void enqueue(RequestCallback callback) {
        requester.execute(callback);
    }
}
