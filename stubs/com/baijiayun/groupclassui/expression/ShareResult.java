/* Stand-in for the interactive class SDK's share request, handed to the app's share listener. */
package com.baijiayun.groupclassui.expression;

public class ShareResult {
    public int type;
    public String title;
    public String content;
    public String link;
    public String imgUrl;
}
