package com.book.snow.snowboardbook.services.billing;

/**
 * Billing helpers. Only the response code descriptions are used, by IabResult.
 */
public class IabHelper {

    /**
     * Play billing response codes 0 to 8, indexed by code.
     */
    private static final String[] RESPONSE_DESCRIPTIONS = {
            "0:OK",
            "1:User Canceled",
            "2:Service Unavailable",
            "3:Billing Unavailable",
            "4:Item Unavailable",
            "5:Developer Error",
            "6:Error",
            "7:Item Already Owned",
            "8:Item Not Owned"
    };

    /**
     * Readable description of a billing response code, e.g. 1 gives "1:User Canceled".
     */
    public static String getResponseDesc(int code) {
        if (code >= 0 && code < RESPONSE_DESCRIPTIONS.length) {
            return RESPONSE_DESCRIPTIONS[code];
        }
        return code + ":Unknown";
    }
}
