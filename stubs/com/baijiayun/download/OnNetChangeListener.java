/* Stand-in for the download SDK's connectivity listener (see DownloadManager.registerNetReceiver). */
package com.baijiayun.download;

public interface OnNetChangeListener {
    void onWifi();

    void onMobile();

    void onDisConnect();

    void onNoAvailable();
}
