/* Stand-in for the share SDK (cn.sharesdk), which no registry serves: written from its callers.
 * WeChat's own SDK, which is served, reads the intent that WeChat sends. */
package cn.sharesdk.wechat.utils;

/**
 * A message that WeChat hands to the app.
 */
public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
