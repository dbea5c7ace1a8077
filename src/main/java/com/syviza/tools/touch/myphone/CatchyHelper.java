package com.syviza.tools.touch.myphone;

/**
 * Constants shared by the screens, and the two flags that tell a screen where it was opened from.
 * The billing key, merchant id and ad ids are placeholders: no real key is shipped.
 */
public class CatchyHelper {

    /**
     * The path is relative to the app's assets.
     */
    public static final String roboto_font_path = "fonts/Roboto-Regular.ttf";

    public static final String In_App_Public_Key = "PLACEHOLDER_PLAY_CONSOLE_PUBLIC_KEY";
    public static final String MERCHANT_ID = "PLACEHOLDER_MERCHANT_ID";
    /**
     * Must match the in-app product id set up in the Play Console.
     */
    public static final String REMOVE_ADS_PRODUCT_ID = "remove_ads";

    public static final String ad_mob_pub_id = "pub-0000000000000000";
    public static final String ad_mob_banner_ad_id = "ca-app-pub-0000000000000000/0000000001";
    public static final String ad_mob_interstitial_ad_id = "ca-app-pub-0000000000000000/0000000002";
    public static final String ad_mob_native_ad_id = "ca-app-pub-0000000000000000/0000000003";

    // True when the help cards were opened by the splash, false when opened from the start screen.
    public static boolean is_come_from_splash = false;
    // True when PIN set-up was opened from the start screen, false when opened from home.
    public static boolean is_come_from_start = false;
}
