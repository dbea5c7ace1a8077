// Stand-in for the Google consent SDK (no consent server here): the ad consent a user gave.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
