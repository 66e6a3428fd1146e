/* Stand-in for the share SDK (cn.sharesdk), which no registry serves and which hands messages to
 * other apps: written from its callers, it reports each share to the listener. */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
