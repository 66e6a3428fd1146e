package com.ixtavan.live.network;

import android.content.Context;
import android.text.TextUtils;

import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.utils.DeployManager;
import com.ixtavan.live.AppConstants;
import com.ixtavan.live.data.model.AreaListModel;
import com.ixtavan.live.data.model.AvatarModel;
import com.ixtavan.live.data.model.ClassCalendarModel;
import com.ixtavan.live.data.model.CourseAddModel;
import com.ixtavan.live.data.model.CourseListModel;
import com.ixtavan.live.data.model.EmptyModel;
import com.ixtavan.live.data.model.FeedbackImageModel;
import com.ixtavan.live.data.model.JoinCodeLoginModel;
import com.ixtavan.live.data.model.LessonListModel;
import com.ixtavan.live.data.model.LoginModel;
import com.ixtavan.live.data.model.PartnerListModel;
import com.ixtavan.live.data.model.PlaybackCourseListModel;
import com.ixtavan.live.data.model.PlaybackListByCourseModel;
import com.ixtavan.live.data.model.PlaybackListByDateModel;
import com.ixtavan.live.data.model.PlaybackListModel;
import com.ixtavan.live.data.model.RegisterDetailModel;
import com.ixtavan.live.data.model.ShareResultModel;
import com.ixtavan.live.data.model.SignUpModel;
import com.ixtavan.live.data.model.SwitchLoginModel;
import com.ixtavan.live.data.model.TotalCourseListModel;
import com.ixtavan.live.data.model.TransportEnterInfoModel;
import com.ixtavan.live.data.model.UserCenterModel;
import com.ixtavan.live.data.model.playback.BJYPlaybackCheck;
import com.ixtavan.live.data.model.playback.BJYPlaybackCourseList;
import com.ixtavan.live.data.model.playback.BJYPlaybackCourseListModel;
import com.ixtavan.live.data.model.playback.BJYPlaybackRoomListModel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * The app's API calls. Each takes the sender tag first (NetworkManager.cancel(tag) drops its calls)
 * and the listener last; reads go as GET, writes as POST, with the parameters named as the server's
 * JSON (snake_case).
 */
public class WebServer {

    private static volatile WebServer sInstance;

    public static WebServer getInstance() {
        if (sInstance == null) {
            synchronized (WebServer.class) {
                if (sInstance == null) {
                    sInstance = new WebServer();
                }
            }
        }
        return sInstance;
    }

    /**
     * Set by the login screen's tabs: the mobile tab uses the orgapp/* endpoints where an orgapp
     * twin of a liveapp/* endpoint exists.
     */
    private boolean mUseOrgAppDomain;

    private WebServer() {
    }

    public NetworkManager getNetworkManager() {
        return NetworkManager.getInstance();
    }

    public void setUseOrgAppDomain(boolean useOrgAppDomain) {
        mUseOrgAppDomain = useOrgAppDomain;
    }

    /**
     * Pairs of name and value; a null value is left out.
     */
    private static Map<String, String> params(Object... namesAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                params.put((String) namesAndValues[i], String.valueOf(namesAndValues[i + 1]));
            }
        }
        return params;
    }

    private <T> void get(Object tag, String api, Class<T> clazz, NetworkManager.NetworkListener<T> listener,
                         Object... namesAndValues) {
        getNetworkManager().get(tag, api, params(namesAndValues), null, clazz, listener);
    }

    private <T> void post(Object tag, String api, Class<T> clazz, NetworkManager.NetworkListener<T> listener,
                          Object... namesAndValues) {
        getNetworkManager().post(tag, api, params(namesAndValues), null, clazz, listener);
    }

    // 登录 注册

    public void getAnonymousToken(Object tag, Context context, NetworkManager.NetworkListener<LoginModel> listener) {
        DeployManager deploy = DeployManager.getInstance();
        post(tag, mUseOrgAppDomain ? ApiConstants.ORGAPP_ANONYMOUS : ApiConstants.ANONYMOUS, LoginModel.class, listener,
                "uuid", deploy.getUuid(), "platform", deploy.getPlatform(), "os", deploy.getOs(),
                "app_type", deploy.getAppType(), "version", deploy.getVersionName(), "channel", deploy.getChannel());
    }

    public void joinCodeLogin(Object tag, String code, String userName, NetworkManager.NetworkListener<JoinCodeLoginModel> listener) {
        post(tag, ApiConstants.JOIN_CODE_LOGIN, JoinCodeLoginModel.class, listener, "code", code, "user_name", userName);
    }

    /**
     * type "1" register, "2" reset password; "" is the mobile login's code, sent by orgapp when
     * that domain is in use.
     */
    public void sendSMSVerifyCode(Object tag, String mobile, String type, NetworkManager.NetworkListener<String> listener) {
        if (mUseOrgAppDomain && TextUtils.isEmpty(type)) {
            post(tag, ApiConstants.ORGAPP_SMS_SEND, String.class, listener, "mobile", mobile);
        } else {
            post(tag, ApiConstants.GET_SMS_CODE, String.class, listener, "mobile", mobile, "type", type);
        }
    }

    public void verifySMSCode(Object tag, String code, String mobile, String type, NetworkManager.NetworkListener<String> listener) {
        post(tag, ApiConstants.VERIFY_SMS_CODE, String.class, listener, "code", code, "mobile", mobile, "type", type);
    }

    /**
     * The partners that the mobile may log in to, before login.
     */
    public void getPartnerList(Object tag, String mobile, String code, NetworkManager.NetworkListener<PartnerListModel> listener) {
        get(tag, ApiConstants.ORGAPP_PARTNER_LIST, PartnerListModel.class, listener, "mobile", mobile, "code", code);
    }

    /**
     * The partners of the logged-in account.
     */
    public void getPartnerList(Object tag, NetworkManager.NetworkListener<PartnerListModel> listener) {
        get(tag, ApiConstants.ORGAPP_ACCOUNT_PARTNER_LIST, PartnerListModel.class, listener);
    }

    public void mobileLogin(Object tag, String mobile, String code, String partnerId, NetworkManager.NetworkListener<LoginModel> listener) {
        post(tag, ApiConstants.ORGAPP_LOGIN, LoginModel.class, listener, "mobile", mobile, "code", code, "super_partner_id", partnerId);
    }

    public void switchLogin(Object tag, String partnerId, NetworkManager.NetworkListener<SwitchLoginModel> listener) {
        post(tag, ApiConstants.ORGAPP_LOGIN_SWITCH, SwitchLoginModel.class, listener, "super_partner_id", partnerId);
    }

    public void register(Object tag, String code, String mobile, String password, NetworkManager.NetworkListener<LoginModel> listener) {
        post(tag, ApiConstants.REGISTER, LoginModel.class, listener, "code", code, "mobile", mobile, "password", password);
    }

    public void register(Object tag, SignUpModel model, NetworkManager.NetworkListener<RegisterDetailModel> listener) {
        post(tag, ApiConstants.NEW_REGISTER, RegisterDetailModel.class, listener, "email", model.email, "mobile", model.phoneNumber,
                "password", model.password, "sms_code", model.smsCode, "company", model.companyName,
                "company_address", model.companyAddress, "company_detail_address", model.companyDetailAddress,
                "contact_name", model.contactName);
    }

    public void resetPwd(Object tag, String mobile, String password, String code, NetworkManager.NetworkListener<String> listener) {
        post(tag, ApiConstants.RESET_PASSWORD, String.class, listener, "mobile", mobile, "password", password, "code", code);
    }

    public void getAreaInfo(Object tag, NetworkManager.NetworkListener<AreaListModel> listener) {
        get(tag, ApiConstants.GET_AREA_INFO, AreaListModel.class, listener);
    }

    public void sendRegisterDetail(Object tag, String email, String job, String company, String capacity, String principal,
                                   String webSite, NetworkManager.NetworkListener<RegisterDetailModel> listener) {
        post(tag, ApiConstants.SET_DETAIL, RegisterDetailModel.class, listener, "email", email, "job", job, "company", company,
                "capacity", capacity, "principal", principal, "website", webSite);
    }

    public void sync(Object tag, NetworkManager.NetworkListener<LoginModel> listener) {
        get(tag, ApiConstants.SYNC, LoginModel.class, listener);
    }

    public void logout(Object tag, NetworkManager.NetworkListener<EmptyModel> listener) {
        post(tag, mUseOrgAppDomain ? ApiConstants.ORGAPP_LOGOUT : ApiConstants.LOGOUT, EmptyModel.class, listener);
    }

    // 用户中心 反馈 日志

    public void getUserCenterInfo(Object tag, Context context, NetworkManager.NetworkListener<UserCenterModel> listener) {
        get(tag, ApiConstants.USER_CENTER, UserCenterModel.class, listener);
    }

    public void uploadUserFeedback(Object tag, Context context, String content, String contact, String imgUrl,
                                   NetworkManager.NetworkListener<EmptyModel> listener) {
        DeployManager deploy = DeployManager.getInstance();
        post(tag, ApiConstants.USER_FEEDBACK, EmptyModel.class, listener, "content", content, "contact", contact,
                "img_url", imgUrl, "version", deploy.getVersionName(), "platform", deploy.getPlatform(), "os", deploy.getOs());
    }

    public void uploadFeedbackImage(Object tag, Context context, String path,
                                    NetworkManager.NetworkProgressListener<FeedbackImageModel> listener) {
        uploadImage(tag, ApiConstants.UPLOAD_FEEDBACK_IMAGE, path, FeedbackImageModel.class, listener);
    }

    public void uploadAvatar(Object tag, String path, NetworkManager.NetworkProgressListener<AvatarModel> listener) {
        uploadImage(tag, ApiConstants.UPLOAD_AVATAR, path, AvatarModel.class, listener);
    }

    private <T> void uploadImage(Object tag, String api, String path, Class<T> clazz, NetworkManager.NetworkProgressListener<T> listener) {
        getNetworkManager().uploadFile(tag, api, null, "file", new File(path), MediaType.parse("image/*"), clazz, listener);
    }

    public void modifyName(Object tag, String name, NetworkManager.NetworkListener<EmptyModel> listener) {
        post(tag, ApiConstants.MODIFY_NAME, EmptyModel.class, listener, "contact_name", name);
    }

    /**
     * Every file goes as a "file" part to the media-log server.
     */
    public void uploadMediaLog(Object tag, List<String> paths, NetworkManager.NetworkProgressListener<EmptyModel> listener) {
        getNetworkManager().uploadFiles(tag, ApiConstants.APP_DEBUG_MEDIA_LOG_SERVER, null, paths, EmptyModel.class, listener);
    }

    // 教室

    public void getRoomList(Object tag, String cursor, String query, int count, NetworkManager.NetworkListener<CourseListModel> listener) {
        get(tag, ApiConstants.ROOM_LIST, CourseListModel.class, listener, "next_cursor", cursor, "query", query, "count", count);
    }

    public void createRoom(Object tag, String title, AppConstants.CourseType type, int maxUsers, String startTime, String endTime,
                           int thirdPlay, NetworkManager.NetworkListener<CourseAddModel> listener) {
        post(tag, ApiConstants.ROOM_CREATE, CourseAddModel.class, listener, "title", title, "media_type", type.getType(),
                "max_users", maxUsers, "start_time", startTime, "end_time", endTime, "third_play", thirdPlay);
    }

    public void modifyRoom(Object tag, String roomId, String title, AppConstants.CourseType type, int maxUsers, String startTime,
                           String endTime, NetworkManager.NetworkListener<String> listener) {
        post(tag, ApiConstants.ROOM_MODIFY, String.class, listener, "room_id", roomId, "title", title, "media_type", type.getType(),
                "max_users", maxUsers, "start_time", startTime, "end_time", endTime);
    }

    public void deleteRoom(Object tag, String roomId, NetworkManager.NetworkListener<String> listener) {
        post(tag, ApiConstants.ROOM_DELETE, String.class, listener, "room_id", roomId);
    }

    public void getShareInfo(Object tag, String roomId, NetworkManager.NetworkListener<ShareResultModel> listener) {
        get(tag, ApiConstants.ROOM_SHARE, ShareResultModel.class, listener, "room_id", roomId);
    }

    public void getAnonymousShareInfo(Object tag, String roomId, NetworkManager.NetworkListener<ShareResultModel> listener) {
        get(tag, ApiConstants.ANONYMOUS_SHARE, ShareResultModel.class, listener, "room_id", roomId);
    }

    public void getEnterRoomInfo(Object tag, long roomId, String userNumber, int userRole, String userName,
                                 NetworkManager.NetworkListener<TransportEnterInfoModel> listener) {
        get(tag, ApiConstants.TRANSPORT_GET_ENTER_INFO, TransportEnterInfoModel.class, listener, "room_id", roomId,
                "user_number", userNumber, "user_role", userRole, "user_name", userName);
    }

    // 课表 课程

    /**
     * Dates as yyyy-MM-dd, both included.
     */
    public void getDailyClassCount(Object tag, String startDate, String endDate, NetworkManager.NetworkListener<ClassCalendarModel> listener) {
        get(tag, ApiConstants.ORGAPP_DAILY_CLASS_COUNT, ClassCalendarModel.class, listener, "start_date", startDate, "end_date", endDate);
    }

    public void getDayLessonListNew(Object tag, String date, NetworkManager.NetworkListener<LessonListModel> listener) {
        get(tag, ApiConstants.ORGAPP_DAY_CLASS_LIST, LessonListModel.class, listener, "date", date);
    }

    public void getCourseLessonList(Object tag, int courseId, int page, NetworkManager.NetworkListener<LessonListModel> listener) {
        get(tag, ApiConstants.COURSE_LESSON_LIST, LessonListModel.class, listener, "course_id", courseId, "page", page);
    }

    /**
     * status 2: current courses, 3: finished courses.
     */
    public void getTotalCourseList(Object tag, int page, int status, NetworkManager.NetworkListener<TotalCourseListModel> listener) {
        get(tag, ApiConstants.TOTAL_COURSE_LIST, TotalCourseListModel.class, listener, "page", page, "status", status);
    }

    // 回放

    public void getPlaybackVideoList(Object tag, int page, int pageSize, NetworkManager.NetworkListener<PlaybackCourseListModel> listener) {
        get(tag, ApiConstants.PLAYBACK_LIST, PlaybackCourseListModel.class, listener, "page", page, "page_size", pageSize);
    }

    public void getLongTermPlaybackVideoList(Object tag, String roomId, int page, int pageSize,
                                             NetworkManager.NetworkListener<PlaybackCourseListModel> listener) {
        get(tag, ApiConstants.PLAYBACK_LONG_TERM_LIST, PlaybackCourseListModel.class, listener, "room_id", roomId,
                "page", page, "page_size", pageSize);
    }

    public void updatePlaybackCourse(Object tag, String id, String name, NetworkManager.NetworkListener<EmptyModel> listener) {
        post(tag, ApiConstants.PLAYBACK_UPDATE, EmptyModel.class, listener, "id", id, "name", name);
    }

    public void deletePlaybackCourse(Object tag, String id, NetworkManager.NetworkListener<EmptyModel> listener) {
        post(tag, ApiConstants.PLAYBACK_DELETE, EmptyModel.class, listener, "id", id);
    }

    public void publishPlaybackCourse(Object tag, String id, NetworkManager.NetworkListener<EmptyModel> listener) {
        post(tag, ApiConstants.PLAYBACK_PUBLISH, EmptyModel.class, listener, "id", id);
    }

    public void cancelPublisPlaybackCourse(Object tag, String id, NetworkManager.NetworkListener<EmptyModel> listener) {
        post(tag, ApiConstants.PLAYBACK_CANCEL_PUBLISH, EmptyModel.class, listener, "id", id);
    }

    /**
     * The course playbacks in groups: groupBy "course" (one group a course) or "date" (one a day).
     */
    public void getCoursePlaybackList(Object tag, String groupBy, NetworkManager.NetworkListener<PlaybackListModel> listener) {
        get(tag, ApiConstants.COURSE_PLAYBACK_LIST, PlaybackListModel.class, listener, "group_by", groupBy);
    }

    public void getPlaybackListByCourse(Object tag, int courseId, NetworkManager.NetworkListener<PlaybackListByCourseModel> listener) {
        get(tag, ApiConstants.PLAYBACK_LIST_BY_COURSE, PlaybackListByCourseModel.class, listener, "course_id", courseId);
    }

    /**
     * The playbacks of one day (yyyy-MM-dd), one group a course.
     */
    public void getPlaybackListByDate(Object tag, String date, NetworkManager.NetworkListener<PlaybackListByDateModel> listener) {
        get(tag, ApiConstants.PLAYBACK_LIST_BY_DATE, PlaybackListByDateModel.class, listener, "date", date);
    }

    public void getRecentCourseList(Object tag, NetworkManager.NetworkListener<BJYPlaybackCourseList> listener) {
        get(tag, ApiConstants.ORGAPP_RECENT_LIST_COURSE, BJYPlaybackCourseList.class, listener);
    }

    public void getRecentRoomList(Object tag, NetworkManager.NetworkListener<BJYPlaybackCourseList> listener) {
        get(tag, ApiConstants.ORGAPP_RECENT_LIST_ROOM, BJYPlaybackCourseList.class, listener);
    }

    public void getCourseList(Object tag, int page, NetworkManager.NetworkListener<BJYPlaybackCourseListModel> listener) {
        get(tag, ApiConstants.ORGAPP_COURSE_LIST_COURSE, BJYPlaybackCourseListModel.class, listener, "page", page);
    }

    public void getLongRoomList(Object tag, int page, NetworkManager.NetworkListener<BJYPlaybackRoomListModel> listener) {
        get(tag, ApiConstants.ORGAPP_LONG_LIST_ROOM, BJYPlaybackRoomListModel.class, listener, "page", page);
    }

    public void getShortRoomList(Object tag, int page, NetworkManager.NetworkListener<BJYPlaybackCourseList> listener) {
        get(tag, ApiConstants.ORGAPP_SHORT_LIST_ROOM, BJYPlaybackCourseList.class, listener, "page", page);
    }

    public void getLongTermList(Object tag, int page, long roomId, NetworkManager.NetworkListener<BJYPlaybackCourseList> listener) {
        get(tag, ApiConstants.ORGAPP_LONG_TERM_LIST, BJYPlaybackCourseList.class, listener, "page", page, "room_id", roomId);
    }

    public void getLessonCourseList(Object tag, int page, long courseId, NetworkManager.NetworkListener<BJYPlaybackCourseList> listener) {
        get(tag, ApiConstants.ORGAPP_LESSON_LIST_COURSE, BJYPlaybackCourseList.class, listener, "page", page, "course_id", courseId);
    }

    public void checkVideoAviailable(Object tag, String roomId, String sessionId, String videoId,
                                     NetworkManager.NetworkListener<BJYPlaybackCheck> listener) {
        get(tag, ApiConstants.ORGAPP_CHECK_AVAILABLE, BJYPlaybackCheck.class, listener, "room_id", roomId,
                "session_id", sessionId, "video_id", videoId);
    }
}
