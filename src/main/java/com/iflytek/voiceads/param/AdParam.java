/*
 * Holds a unit id and a mutable parameter map for one ad request. AdSdkLoader merges that map,
 * together with the unit id, into the request body.
 */
package com.iflytek.voiceads.param;

import java.util.HashMap;

/**
 * The values of one ad request: the unit id and the key/value params sent with it.
 */
public class AdParam {
    public String adUnitId;
    /**
     * Setting a key that already exists replaces its value, and null keys and null values are
     * allowed.
     */
    public HashMap<String, Object> params = new HashMap<>();

    public AdParam(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets a param. */
    public void setParameter(String key, Object value) {
        params.put(key, value);
    }

    /** True only when the param is Boolean.TRUE. */
    public boolean getBooleanParameter(String key) {
        // Only a Boolean true counts as true, so the string "true" or the number 1 gives false.
        return Boolean.TRUE.equals(params.get(key));
    }

    /** The param's value, or null. */
    public Object getParameter(String key) {
        return params.get(key);
    }
}
