/*
 * Wraps the share payloads for each role together with the room id, and returns the set that
 * matches the viewer's user type.
 */
package com.ixtavan.live.data.model;

import com.ixtavan.live.AppConstants;
import com.google.gson.annotations.SerializedName;

public class ShareResultModel {

    public ShareResult share_content;
    @SerializedName("room_id")
    public String roomId;

    /**
     * Student, Teacher and Assistant read share_student, share_teacher and share_admin from
     * share_content, which must already be set. Any other type gets an empty ShareModel.
     */
    public ShareModel getShareResult(AppConstants.UserType userType) {
        if (userType == AppConstants.UserType.Student) {
            return share_content.share_student;
        } else if (userType == AppConstants.UserType.Teacher) {
            return share_content.share_teacher;
        } else if (userType == AppConstants.UserType.Assistant) {
            return share_content.share_admin;
        } else {
            return new ShareModel();
        }
    }

    public static class ShareResult{
        public ShareModel share_student;
        public ShareModel share_teacher;
        public ShareModel share_admin;
    }
}
