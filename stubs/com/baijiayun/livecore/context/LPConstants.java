/* Stand-in for the live-class SDK's constants: user roles, room types, resolutions, login ends. */
package com.baijiayun.livecore.context;

public class LPConstants {

    public enum LPUserType {
        Student(0), Teacher(1), Assistant(2), Visitor(3);

        private final int type;

        LPUserType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /** The role with this code, or null for an unknown one. */
        public static LPUserType from(int type) {
            for (LPUserType value : values()) {
                if (value.type == type) {
                    return value;
                }
            }
            return null;
        }
    }

    public enum LPRoomType {
        NewSmallGroup(4);

        private final int type;

        LPRoomType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPResolutionType {
        LOW
    }

    /** Where else the same account has entered the room. */
    public enum LPEndType {
        Android, PC_Client, iOS, PC_H5, PC_HTML, PC_MAC_Client
    }
}
