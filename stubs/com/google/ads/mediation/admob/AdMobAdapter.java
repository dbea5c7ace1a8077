// Stand-in for the AdMob mediation adapter (no ad network here): only names the network that a
// request's extras bundle is for.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
