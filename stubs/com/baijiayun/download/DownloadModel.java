/* Stand-in for the download SDK's file description: one file (video or signal) of a playback download. */
package com.baijiayun.download;

import com.baijiayun.constant.VideoDefinition;

import java.io.Serializable;

public class DownloadModel implements Serializable {
    public long roomId;
    public long sessionId;
    public long videoId;
    public String videoToken;
    public String extraInfo;
    public VideoDefinition definition;
    public String targetFolder;
    public String targetName;

    DownloadModel(long roomId, long sessionId, long videoId, String videoToken, String extraInfo, String targetFolder, String targetName) {
        this.roomId = roomId;
        this.sessionId = sessionId;
        this.videoId = videoId;
        this.videoToken = videoToken;
        this.extraInfo = extraInfo;
        this.targetFolder = targetFolder;
        this.targetName = targetName;
    }

    /** The target folder ends with a separator, as the app sets it. */
    public String getFilePath() {
        return targetFolder + targetName;
    }
}
