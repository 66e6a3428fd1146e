/* Stand-in for the share SDK (cn.sharesdk), which no registry serves and which hands messages to
 * other apps: written from its callers, it reports each share to the listener. */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
