/*
 * Returns one fixed ad unit id string from getAdUnitId.
 */
package solvira.a.a;

public class AdUnitIdProvider {
    public String getAdUnitId() {
        return "PUBLISHER_ID/AD_UNIT_ID";
    }

}
