package com.ixtavan.live.data.model;

import java.util.List;

/**
 * 用户中心 model: sections of entries, each entry a title, its text and the link it opens.
 */
public class UserCenterModel {
    public List<List<UserCenterItemModel>> sections;

    public static class UserCenterItemModel {
        public String title;
        public String detail;
        public String actionURL;
    }
}
