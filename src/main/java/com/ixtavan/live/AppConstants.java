package com.ixtavan.live;

/**
 * App-wide state of the logged-in account and the codes the server uses for roles and media.
 */
public class AppConstants {

    public static String mobile;                    // 当前账号手机号
    public static boolean showPlaybackTab;          // 是否显示回放tab
    public static boolean lastShowPlaybackTab;      // 上次登录时的回放tab状态
    public static boolean hasCheckedUpgrade;        // 本次启动是否已检查更新

    public static final int CODE_TOKEN_INVALID = 1002;  // 登录已失效: the server no longer accepts the token

    /**
     * 用户角色, with the codes of the live SDK's user types.
     */
    public enum UserType {
        Student(0), Teacher(1), Assistant(2), Visitor(3);

        private int type;

        UserType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * An unknown code gives null.
         */
        public static UserType from(int type) {
            for (UserType userType : values()) {
                if (userType.type == type) {
                    return userType;
                }
            }
            return null;
        }
    }

    /**
     * 直播课类型; getType() is the server's media_type.
     */
    public enum CourseType {
        Video(1), Audio(2);

        private int type;

        CourseType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
