/*
 * Holds each placement's last loaded offer array in memory for this process, behind synchronized
 * static methods so that the pool threads and other callers can share it.
 */
package com.obrivio.impl.offer;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * The offers loaded in this process, per placement id.
 */
public final class OfferCache {

    private static final Map<String, JSONArray> OFFERS = new HashMap<String, JSONArray>();

    private OfferCache() {
    }

    public static synchronized void put(String placementId, JSONArray offers) {
        OFFERS.put(placementId, offers);
    }

    public static synchronized void clear() {
        OFFERS.clear();
    }
}
