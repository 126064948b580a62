/*
 * Builds an ad unit id by prefixing the given suffix.
 */
package solvira.b.k;

// 統一管理GoogleAd ID
public class AdUnitIdBuilder {
    private String adUnitPrefix = "ca-app-pub-";

    public String buildAdUnitId(String id)
    {
        return adUnitPrefix + id;
    }
}
