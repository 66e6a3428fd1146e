/* Stand-in for the share SDK (cn.sharesdk), which no registry serves and which hands messages to
 * other apps: written from its callers, it reports each share to the listener. */
package cn.sharesdk.system.text;

public class ShortMessage {
    public static final String NAME = "ShortMessage";
}
