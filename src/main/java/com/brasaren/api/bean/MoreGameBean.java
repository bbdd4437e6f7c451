/*
 * Holds the more-games response: a code and a list of entries, each with the game's ids, images,
 * text, package name and an installed flag.
 */
package com.brasaren.api.bean;

import java.util.List;

/**
 * The more-games list as the server sends it.
 */
public class MoreGameBean {
    public String code;
    public List<DataBean> data;

    public static class DataBean {
        public String _id;
        public String name;
        public String productId;
        public String url;
        public String icon;
        public String bigIcon;
        public String introduction;
        public String packageName;
        public String code;
        public boolean installed;
    }
}
