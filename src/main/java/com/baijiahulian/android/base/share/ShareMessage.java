package com.baijiahulian.android.base.share;

/**
 * What a share sends. The mini-program fields are used when shareMiniProgram is set.
 */
public class ShareMessage {
    public String title;
    public String content;
    public String titleUrl;
    public String site;
    public String siteUrl;
    public String imageUrl;
    public String imagePath;
    public String miniProgramId;
    public String miniProgramPath;
    public boolean shareMiniProgram;
}
