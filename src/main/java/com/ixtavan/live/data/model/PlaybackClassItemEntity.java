/*
 * Describes one playback item: its ids, room and lesson, length and creation time as strings,
 * title, player token and URLs.
 */
package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

public class PlaybackClassItemEntity {
    /**
     * Boxed types such as Long and Integer stay null when their keys are missing instead of
     * reading as 0.
     */
    @SerializedName("id")
    public Long id;
    @SerializedName("room_id")
    public String roomId;
    @SerializedName("vid")
    public Long vid;
    @SerializedName("length")
    public String length;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("title")
    public String title;
    @SerializedName("course_id")
    public Integer courseId;
    @SerializedName("player_token")
    public String playerToken;
    @SerializedName("lesson_id")
    public String lessonId;
    @SerializedName("play_url")
    public String playUrl;
    @SerializedName("session_id")
    public String sessionId;
    @SerializedName("preface_url")
    public String prefaceUrl;
}
