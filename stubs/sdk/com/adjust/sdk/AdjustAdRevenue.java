// Stand-in for the Adjust SDK's AdjustAdRevenue: one ad's revenue from a mediation source, with its
// ad unit and network.
package com.adjust.sdk;

public class AdjustAdRevenue {
    private final String source;
    private Double revenue;
    private String currency;
    private String adRevenueUnit;
    private String adRevenueNetwork;

    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setAdRevenueUnit(String adRevenueUnit) {
        this.adRevenueUnit = adRevenueUnit;
    }

    public void setAdRevenueNetwork(String adRevenueNetwork) {
        this.adRevenueNetwork = adRevenueNetwork;
    }

    @Override
    public String toString() {
        return "ad revenue " + source + " " + revenue + " " + currency + " unit " + adRevenueUnit + " network " + adRevenueNetwork;
    }
}
