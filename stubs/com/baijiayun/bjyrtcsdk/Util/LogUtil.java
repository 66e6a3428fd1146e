/* Stand-in for the real-time SDK's log utilities: the listener of LiveSDK.getWebRTCZipLog. */
package com.baijiayun.bjyrtcsdk.Util;

import com.baijiayun.bjyrtcsdk.Common.Errors;

public class LogUtil {

    public interface ZipFileListener {
        /** Bare names of the archives written in the bjyLogZip folder. */
        void onZipFileReady(String[] fileNames);

        void onHandleLogError(Errors error, Exception e);
    }
}
