package com.ixtavan.live.data.model.playback

import com.baijiayun.download.DownloadModel

/**
 * 播放检查结果
 */
class BJYPlaybackCheck {
    // 回放是否可用
    var available = 0

    // 视频文件信息
    var videoDownloadInfo: DownloadModel? = null

    // 信令文件信息
    var signalDownloadInfo: DownloadModel? = null
}
