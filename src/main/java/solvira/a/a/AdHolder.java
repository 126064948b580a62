/*
 * Holds one shared InterstitialAdHelper in a static field, which is null until assigned.
 */
package solvira.a.a;

public class AdHolder {
    public static InterstitialAdHelper instance = null;

}
