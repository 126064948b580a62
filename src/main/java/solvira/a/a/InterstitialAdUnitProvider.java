/*
 * Supplies an ad unit id by passing a fixed string through AdUnitIdBuilder; AdLoader uses it for
 * its banners.
 */
package solvira.a.a;

import solvira.b.k.AdUnitIdBuilder;

public class InterstitialAdUnitProvider extends AdUnitIdSource {
    @Override
    public String getAdUnitId() {
        String adUnitId = "PUBLISHER_ID/BANNER_AD_UNIT_ID";
        return new AdUnitIdBuilder().buildAdUnitId(adUnitId);
    }
}
