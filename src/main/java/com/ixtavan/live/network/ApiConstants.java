/*
 * Holds the relative endpoint paths the app calls, grouped into liveapp paths and orgapp paths
 * (the latter marked as the enterprise side), plus two debug log upload servers. LiveApiSignature
 * reads the last two slash-separated segments of a path as model and method when signing a
 * request, so those segments, not the prefix, decide the signature.
 */
package com.ixtavan.live.network;

public class ApiConstants {

    /**
     * Signed as model "course" and method "getDailyLessonCount", the last two segments of this
     * path.
     */
    public static final String CALENDAR_DATA = "liveapp/course/getDailyLessonCount";
    public static final String DAY_LESSON_LIST = "liveapp/course/getDayLessonList";
    public static final String COURSE_LESSON_LIST = "liveapp/course/getCourseLessonList"; // 获取课节列表（当前课程的列表）
    public static final String TOTAL_COURSE_LIST = "liveapp/course/getTotalCourseList"; //获取所有课程列表
    /**
     * These three course_playback paths start with a slash, unlike most others; the signature only
     * uses the final two segments, so the leading slash does not change it.
     */
    public static final String COURSE_PLAYBACK_LIST = "/liveapp/course_playback/getCoursePlaybackList"; // 获取指定课程回放信息
    public static final String PLAYBACK_LIST_BY_COURSE = "/liveapp/course_playback/getPlaybackListByCourseId"; // 获取指定课的回放列表
    public static final String PLAYBACK_LIST_BY_DATE = "/liveapp/course_playback/getPlaybackListByDate"; // 获取某天的课程回放列表


    /**
     * The two login paths differ in their model segment (user versus course_user), so they sign
     * differently even though both are commented as user login.
     */
    public static final String LOGIN_COMPANY = "liveapp/user/login"; // 用户登录
    public static final String LOGIN = "liveapp/course_user/login"; // 用户登录
    /**
     * Code login exists under both klass and course_user; the model segment decides which one is
     * signed.
     */
    public static final String CODE_LOGIN = "liveapp/klass/codeLogin";
    public static final String JOIN_CODE_LOGIN = "liveapp/course_user/codeLogin"; //口令登录
    public static final String LOGOUT = "liveapp/course_user/logout";//退出登录
    public static final String PLAYBACK_LIST = "liveapp/playback/list"; // 获取回放列表
    public static final String PLAYBACK_DELETE = "liveapp/playback/delete"; // 删除回放列表
    public static final String PLAYBACK_PUBLISH = "liveapp/playback/publish"; // 回放发布成功
    public static final String PLAYBACK_CANCEL_PUBLISH = "liveapp/playback/cancelPublish"; // 取消回放对外发布
    public static final String PLAYBACK_UPDATE = "liveapp/playback/update"; // 更新回放ｉｎｆｏ

    public static final String USER_INFO = "liveapp/course_user/userInfo"; // 获取用户信息

    public static final String GET_AREA_INFO = "liveapp/user/getAreaInfo"; // 获取国家区号
    public static final String ROOM_LIST = "liveapp/room/list"; // 获取教室
    public static final String ROOM_CREATE = "liveapp/room/create"; // 创建教室
    public static final String ROOM_MODIFY = "liveapp/room/update"; // 修改教室
    public static final String ROOM_DELETE = "liveapp/room/delete"; // 删除教室
    public static final String ROOM_SHARE = "liveapp/room/share"; // 分享教室

    public static final String UPLOAD_FEEDBACK_IMAGE = "liveapp/storage/upload";
    public static final String MODIFY_NAME = "liveapp/user/modifyContacts"; // 修改联系人
    public static final String UPLOAD_AVATAR = "liveapp/user/uploadAvatar";

    // 根据直播课堂 8位码 获取进入教室地址
    public static final String TRANSPORT_GET_ENTER_INFO = "liveapp/room_elevator/getEnterInfo";

    public static final String PLAYBACK_LONG_TERM_LIST = "liveapp/playback/getSessionList"; // 获取长期课回放列表

    /**
     * Guest login; ANONYMOUS_SHARE below sits under the klass model, not user.
     */
    public static final String ANONYMOUS = "liveapp/user/anonymous"; // 游客登录
    public static final String ANONYMOUS_SHARE = "liveapp/klass/share";

    /**
     * REGISTER and NEW_REGISTER are separate endpoints; per its comment, the newer one takes the
     * SMS code during registration.
     */
    public static final String REGISTER = "liveapp/user/register";
    public static final String NEW_REGISTER = "liveapp/user/newRegister"; //register new user pass smscode
    public static final String VERIFY_SMS_CODE = "liveapp/user/checkSmsCode"; //check SMS`s code available
    public static final String GET_SMS_CODE = "liveapp/user/getSmsCode"; // Get SMS code Form server
    public static final String RESET_PASSWORD = "liveapp/user/resetPwd"; //reset user`s password
    public static final String SET_DETAIL = "liveapp/user/setUserInfo"; //set user`s userInfo
    public static final String SYNC = "liveapp/user/getUserInfo"; //get user`s userInfo
    public static final String USER_FEEDBACK = "liveapp/user/feedback"; //feedback
    public static final String USER_CENTER = "liveapp/user/userCenter";  //user center

    // 企业端接口
    public static final String ORGAPP_LOGIN = "orgapp/auth/login"; // 登录
    /**
     * Enterprise paths use the orgapp prefix, which the signer ignores, so ORGAPP_LOGIN_SWITCH
     * signs as model "auth" and method "switch".
     */
    public static final String ORGAPP_LOGIN_SWITCH = "orgapp/auth/switch"; // 切换授权账号登录
    public static final String ORGAPP_LOGOUT = "orgapp/auth/logout"; // 退出
    public static final String ORGAPP_SMS_SEND = "orgapp/sms/send"; // 发送短信
    public static final String ORGAPP_ANONYMOUS = "orgapp/auth/anonymous"; // 游客登录
    public static final String ORGAPP_ACCOUNT_GET_USERINFO = "orgapp/account/getUserInfo"; // 获取用户信息
    /**
     * Both partner list endpoints use the method name getPartnerList but differ in model (account
     * versus auth), which gives them distinct signatures.
     */
    public static final String ORGAPP_ACCOUNT_PARTNER_LIST = "orgapp/account/getPartnerList"; // 获取合作方列表
    public static final String ORGAPP_PARTNER_LIST = "orgapp/auth/getPartnerList"; // 获取合作方列表

    public static final String ORGAPP_DAILY_CLASS_COUNT = "orgapp/schedule/getDailyClassCount"; // 通过日期获取获取某月的每天上课数量
    public static final String ORGAPP_DAY_CLASS_LIST = "orgapp/schedule/getDayClassList"; // 通过日期获取获取某天上课列表
    /**
     * Names ending in _ROOM point at class_playback, and those ending in _COURSE, below, point at
     * course_playback.
     */
    public static final String ORGAPP_SHORT_LIST_ROOM = "orgapp/class_playback/getShortTermList"; // 获取短期课(非循环课)列表
    public static final String ORGAPP_LONG_TERM_LIST = "orgapp/class_playback/getLongTermList"; // 获取长期课(循环课)列表
    public static final String ORGAPP_RECENT_LIST_ROOM = "orgapp/class_playback/getRecentList"; // 获取近期课列表

    public static final String ORGAPP_RECENT_LIST_COURSE = "orgapp/course_playback/getRecentList"; // 获取全部课程(已发布)的回放列表
    public static final String ORGAPP_COURSE_LIST_COURSE = "orgapp/course_playback/getCourseList";  //获取课程列表
    public static final String ORGAPP_LESSON_LIST_COURSE = "orgapp/course_playback/getLessonList";  //获取课节列表
    public static final String ORGAPP_CHECK_AVAILABLE = "orgapp/playback/checkAvailable"; // 检测回放是否可用
    public static final String ORGAPP_LONG_TERM_TOTAL = "orgapp/class_playback/getLongTermTotal";


    // 其他
    static final String APP_DEBUG_MEDIA_LOG_SERVER = "http://log-upload.example/upload.php";
    /**
     * The two log upload servers are full URLs rather than relative paths, and they have package
     * access only, so only code in this package can read them.
     */
    static final String APP_DEBUG_MEDIA_LOG_SERVER_TEST = "http://test-log-upload.example/upload.php";

    public static final String ORGAPP_LONG_LIST_ROOM = "orgapp/class_playback/getLongTermRoomList"; // 获取循环课的教室列表
}
