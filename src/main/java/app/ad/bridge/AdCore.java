/*
 * Wraps an AdRequester for one ad unit. loadAd starts it, setParameter adds request params,
 * getResponse reads its last response, and release clears the listener on its handler.
 */
package app.ad.bridge;

import android.content.Context;

import ads.loader.AdRequester;

import callbacks.AdListener2;

import model.AdResponse;

/**
 * Loads native ads for one unit.
 */
public class AdCore {
    public AdRequester requester;

    public AdCore(Context context, String adUnitId, AdListener2 listener) {
        requester = new AdRequester(context, adUnitId, listener);
    }

    public void loadAd() {
        requester.load();
    }

    /** Adds a param to the requests. */
    public void setParameter(String key, Object value) {
        requester.addParam(key, value);
    }

    public AdResponse getResponse() {
        return requester.response;
    }

    /** Drops the listener: later results are not delivered. */
    public void release() {
        // Only the listener is cleared; the requester and its response stay in place.
        requester.handler.setListener(null);
    }
}
