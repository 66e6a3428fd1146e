/* Stand-in for the share SDK (cn.sharesdk), which no registry serves: written from its callers.
 * WeChat's own SDK, which is served, reads the intent that WeChat sends. */
package cn.sharesdk.wechat.utils;

/**
 * The app's own data in a message, which the app sent out and WeChat hands back.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
