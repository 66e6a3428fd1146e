/* Stand-in for the playback SDK's settings: the custom domain the app sets. */
package com.baijiayun;

public class BJYPlayerSDK {
    public static String CUSTOM_DOMAIN;
}
