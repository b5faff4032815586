// Stand-in for the Adjust SDK's AdjustEvent: an event token with its partner parameters and revenue.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    private final String token;
    private final Map<String, String> partnerParameters = new LinkedHashMap<>();
    private Double revenue;
    private String currency;

    /**
     * The token is kept as given, with no check, whereas the Adjust SDK's AdjustEvent checks the
     * token and logs an error for a missing or malformed one.
     */
    public AdjustEvent(String token) {
        this.token = token;
    }

    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "event " + token + " partner parameters " + partnerParameters
                + (revenue != null ? " revenue " + revenue + " " + currency : "");
    }
}
