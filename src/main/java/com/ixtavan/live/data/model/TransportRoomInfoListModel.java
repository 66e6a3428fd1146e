/*
 * Extends the live-core room response with a list of per-class entries read from room_info_list.
 * Gson fills each entry by matching JSON keys to the annotated names, or to the field names where
 * there is no annotation.
 */
package com.ixtavan.live.data.model;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransportRoomInfoListModel extends LPResRoomModel {


    /**
     * 班课信息，每个班课一个itemModel
     */
    @SerializedName("room_info_list")
    public List<TransportRoomInfoItemModel> roomInfoList;

    public static class TransportRoomInfoItemModel{
        @SerializedName("teacher_online_history")
        public boolean teacherOnlineHistory;
        public boolean started;
        /**
         * The annotation must match the server key exactly as spelled, chanrging_count, or this
         * count stays 0 after parsing.
         */
        @SerializedName("chanrging_count")
        public int chargingCount;
        /**
         * 我们课堂的 id
         */
        @SerializedName("class_id")
        public String roomId;
        public int ninja;
        public String teacher;
        /**
         * 最大人数
         */
        @SerializedName("max_user_count")
        public int maxUserCount;
        @SerializedName("course_number")
        public String courseNumber;
        /**
         * 班级名称，课堂名称
         */
        @SerializedName("class_name")
        public String className;
        /**
         * 咱们的课堂的上课时间
         */
        @SerializedName("class_start_time")
        public String classStartTime;
        /**
         * 报名人数
         */
        public int enrollment;
        /**
         * 用户数量
         */
        @SerializedName("user_count")
        public int userCount;
    }
}
