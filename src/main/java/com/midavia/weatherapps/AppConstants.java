/*
 * Holds app-wide static settings: eight API key strings, an ad unit id, fixed arrays of category
 * ids and search keyword phrases, a changeable selected key, and an alias map that the static
 * initializer fills once when the class loads. The class is abstract with no instance members, so
 * everything is read through its static fields.
 */
package com.midavia.weatherapps;

import java.util.HashMap;
import java.util.Map;

public abstract class AppConstants {
    public static String apiKeyOne = "YOUR_API_KEY_1";
    public static String apiKeyTwo = "YOUR_API_KEY_2";
    public static String apiKeyThree = "YOUR_API_KEY_3";
    public static String apiKeyFour = "YOUR_API_KEY_4";
    public static String apiKeyFive = "YOUR_API_KEY_5";
    public static String apiKeySix = "YOUR_API_KEY_6";
    public static String apiKeySeven = "YOUR_API_KEY_7";
    public static String apiKeyEight = "YOUR_API_KEY_8";
    public static String adUnitId = "YOUR_AD_UNIT_ID";
    /**
     * Final fixes only the array reference; the ids are strings kept in the order listed, and
     * single elements could still be overwritten.
     */
    public static final String[] categoryIds = new String[] {
            "100", "101", "102", "103", "45", "47", "56", "57", "61", "63", "66", "67", "68",
            "69", "72", "75", "80", "83", "85", "86", "90", "91", "92", "93", "94", "95", "96",
            "97", "98", "99"
    };
    public static final String[] searchKeywords = new String[] {
            "lil bub",
            "internet cats",
            "animals",
            "animal charity",
            "pet store",
            "pet food",
            "pets",
            "pet charity",
            "kitten videos",
            "cat games",
            "cat food",
            "dry cat food",
            "cat pictures",
            "baby kittens",
            "vets",
            "animal shelter",
            "cats",
            "kittens",
            "pet insurance",
            "cat charity",
            "animal shelter"
    };
    public static String selectedKey = "";
    /**
     * Raw map, so keys and values are unchecked Objects and lookups need casts.
     */
    public static Map lookupAliases = new HashMap();


    static {
        lookupAliases.put("lil_bub", "bub-original");
    }

}
