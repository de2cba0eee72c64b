package com.obrivio.impl.request;

/**
 * A tracking URL and the attempts it has left.
 */
public class PendingRequest {

    public final String url;

    public final int retryTimes;

    public PendingRequest(String url, int retryTimes) {
        this.url = url;
        this.retryTimes = retryTimes;
    }
}
