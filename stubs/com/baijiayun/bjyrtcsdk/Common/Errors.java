/* Stand-in for the real-time SDK's error kinds, as LiveSDK.getWebRTCZipLog reports them. */
package com.baijiayun.bjyrtcsdk.Common;

public enum Errors {
    NoLogFile, ZipFailed
}
