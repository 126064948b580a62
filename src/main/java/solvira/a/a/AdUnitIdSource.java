/*
 * Abstract supplier of an ad unit id, read once by BannerAdLoader's constructor.
 */
package solvira.a.a;

public abstract class AdUnitIdSource {
    public abstract String getAdUnitId();
}
