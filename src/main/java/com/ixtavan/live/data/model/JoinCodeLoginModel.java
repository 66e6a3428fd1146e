/*
 * Holds the response of a join-code login: user identity, the lesson list, the role, the room
 * being entered and a ts value. Room groups that room's timing, status, domain and entry settings.
 * Its enterParams is a Params carrying the values used to log the user into the room.
 */
package com.ixtavan.live.data.model;

import com.ixtavan.live.AppConstants;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JoinCodeLoginModel {

    public String pwd;
    public String type;
    public String userName;
    @SerializedName("lesson_list")
    public List<LessonDetailEntity> lessonList;
    @SerializedName("user_role")
    public AppConstants.UserType userType;
    @SerializedName("room")
    public Room room;
    public long ts;

    public class Room {
        public String title;
        @SerializedName("end_time_ts")
        public long endTime;
        @SerializedName("post_enter_time")
        public long postEnterTime;
        @SerializedName("start_time_ts")
        public long startTime;
        @SerializedName("status")
        public int status;
        @SerializedName("class_type")
        public int classType;
        /**
         * Boxed Long: it is null when the key is absent, so check it before unboxing.
         */
        @SerializedName("room_id")
        public Long roomId;
        @SerializedName("private_domain")
        public String customDomain;
        @SerializedName("enter_type")
        public String enterType;
        @SerializedName("pre_enter_time")
        public long preEnterTime;                   // 房间提前多久进入
        @SerializedName("question_url")
        public String questionUrl;                  //问题提交入口
        @SerializedName("has_question")
        public int hasQuestion;                     //是否有问题提交入口
        @SerializedName("enter_params")
        public Params enterParams;                   //用户登录使用的参数
        @SerializedName("hide_bjy_support_message")
        public int hideSupportMessage;  // 是否隐藏支持信息
        @SerializedName("disable_app_tripple_ui")
        public int disableAppTrippleUi;             // 是否禁用三分屏布局
    }

    /**
     * Static, so it can be built without a JoinCodeLoginModel. It shares its simple name with the
     * package-level Params, which is why the copy constructor below spells out the full class
     * name.
     */
    public static class Params {
        @SerializedName("user_name")
        public String userName;
        @SerializedName("room_id")
        public String roomId;
        @SerializedName("user_number")
        public String userNumber;
        @SerializedName("user_role")
        public AppConstants.UserType userRole;
        @SerializedName("user_avatar")
        public String userAvatar;
        public String sign;
        @SerializedName("code")
        public String code;

        /**
         * Builds entry parameters directly; code is not among the arguments and stays null.
         */
        public Params(String userName, String roomId, String userNumber, AppConstants.UserType userRole, String userAvatar, String sign) {
            this.userName = userName;
            this.roomId = roomId;
            this.userNumber = userNumber;
            this.userRole = userRole;
            this.userAvatar = userAvatar;
            this.sign = sign;
        }

        /**
         * Copies every field from the Parcelable Params and converts roomId from Long to String,
         * so a room id of 12345 becomes "12345".
         */
        public Params(com.ixtavan.live.data.model.Params params) {
            this.userName = params.userName;
            this.roomId = String.valueOf(params.roomId);
            this.userNumber = params.userNumber;
            this.userRole = params.userRole;
            this.userAvatar = params.userAvatar;
            this.sign = params.sign;
            this.code = params.code;
        }
    }
}
