/* Stand-in for the download SDK's service access: the shared download manager. */
package com.baijiayun.download;

import android.content.Context;

public class DownloadService {

    public static DownloadManager getDownloadManager(Context context) {
        return DownloadManager.getInstance(context);
    }
}
