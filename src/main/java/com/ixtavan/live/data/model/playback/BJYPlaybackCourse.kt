/*
 * Holds one recorded lesson as Gson parses it from snake_case JSON keys, plus local flags, and
 * formats its upload date and length for display.
 */
package com.ixtavan.live.data.model.playback

import com.google.gson.annotations.SerializedName

/**
 * 录播课对象
 */
class BJYPlaybackCourse {
    @SerializedName("course_id")
    var courseId: Int = 0

    @SerializedName("room_id")
    var roomId: Long = 0

    /**
     * 课程id
     */
    @SerializedName("lesson_id")
    var lessonId: Int = 0

    @SerializedName("play_url")
    var playUrl: String? = null

    /**
     * 播放的token
     */
    @SerializedName("player_token")
    var playerToken: String? = null

    @SerializedName("session_id")
    var sessionId: Long = 0

    /**
     * 课程片头
     */
    @SerializedName("preface_url")
    var prefaceUrl: String? = null

    @SerializedName("publish_status")
    var publishStatus: Int = 0

    @SerializedName("publish_time")
    var publishTime: String? = null

    /**
     * These two have no SerializedName, so Gson matches JSON keys spelled exactly as the Kotlin
     * names.
     */
    var isChecked: Boolean = false
    var isLastPosition: Boolean = false

    @SerializedName("verify_code")
    var verifyCode: String? = null

    /**
     * 录播唯一ID
     */
    @SerializedName("video_unique")
    var videoUnique: Int = 0

    /**
     * 播放次数
     */
    @SerializedName("play_times")
    var playTimes: Int? = 0

    /**
     * 课程长度
     */
    var length: Int = 0

    /**
     * 是否展示操作文字
     */
    var showOpts: Boolean = false

    /**
     * Gson fills this from either a title key or a name key.
     */
    @SerializedName(value = "title", alternate = ["name"])
    var title: String? = null

    var id: Int = 0

    /**
     * 回放签名
     */
    @SerializedName("playback_sign")
    var playbackSign: Int? = 0

    /**
     * 状态值
     */
    var status: Int = 0

    var vid: Int = 0

    /**
     * 获取上课日期
     */
    @SerializedName("upload_date")
    var uploadDate: String? = null
        get() {
            // With a space, only the part before it is kept and dashes become slashes, so a-b c
            // gives a/b; the stored value is left unchanged.
            return if (field != null && field!!.contains(" ")) {
                field!!.split(" ")[0].let {
                    if (it.contains("-")) it.replace(
                        "-",
                        "/"
                    ) else it
                }
            } else {
                // Without a space, dashes are rewritten in the backing field itself, and a null
                // value reads as an empty string.
                if (field != null && field!!.contains("-")) {
                    field = field?.replace("-", "/")
                }
                field ?: ""
            }
        }

    /**
     * 拼接时长
     */
    val duration: String
        get() {
            // length is in seconds: 3725 gives 01, 02 and 05, so 01:02:05, while 125 gives hours
            // 00 and so only 02:05.
            val hh = "%02d".format(length / 3600)
            val mm = "%02d".format((length / 60) % 60)
            val ss = "%02d".format(length % 60)
            return if (hh == "00") {
                "$mm:$ss"
            } else {
                "$hh:$mm:$ss"
            }
        }

    /**
     * 课程大小
     */
    @SerializedName("total_size")
    var totalSize: Double = 0.0
}
