/*
 * Holds a single public static string constant, API_KEY, for shared use.
 */
package com.renvenia.zepbusiness.androidapp;

public class PlayerConfig {
    public static final String API_KEY = "YOUR_API_KEY";
}
