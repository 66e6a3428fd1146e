/*
 * Describes one professional-course playback: video and room ids, session, name, length and size,
 * definition, player token and sharing details.
 */
package com.ixtavan.live.data.model;

import com.baijiayun.constant.VideoDefinition;
import com.google.gson.annotations.SerializedName;

//专业课回放课程
public class PlaybackCourse {
    @SerializedName("id")
    public String id;
    @SerializedName("video_id")
    public String videoId;
    @SerializedName("room_id")
    public String roomId;
    @SerializedName("session_id")
    public String sessionId;
    @SerializedName("name")
    public String name;
    @SerializedName("length")
    public long length;
    @SerializedName("total_size")
    public long totalSize;
    /**
     * Gson maps the JSON value onto the VideoDefinition enum constants.
     */
    @SerializedName("definition")
    public VideoDefinition definition;
    @SerializedName("is_success")
    public boolean isSuccess;
    @SerializedName("player_token")
    public String playerToken;
    @SerializedName("preface_url")
    public String prefaceUrl;
    @SerializedName("tips")
    public String tips;
    /**
     * Declared boolean here, whereas Course maps the same key is_long_term to an int.
     */
    @SerializedName("is_long_term")
    public boolean isLongTerm;
    @SerializedName("sub_class_count")
    public int subClassCount;
    @SerializedName("publish_status")
    public int publishStatus;
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("create_time")
    public String createTime;
}
