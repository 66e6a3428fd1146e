/* Stand-in for the share SDK (cn.sharesdk), which no registry serves and which hands messages to
 * other apps: written from its callers, it reports each share to the listener. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * Nothing to set up: the stand-in reaches no other app.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
