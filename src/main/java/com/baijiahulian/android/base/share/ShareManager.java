package com.baijiahulian.android.base.share;

/**
 * Handed to SimpleBaseApplication.initShare by UserAccount.getShareManager.
 */
public class ShareManager {
}
