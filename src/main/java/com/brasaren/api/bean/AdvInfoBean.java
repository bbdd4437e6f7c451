/*
 * Carries one ad under the server's own field names, with getters and no setters. Unlike AdvInfo
 * it uses the plain name _id and has no planId, so a plan id has to be supplied separately when an
 * AdvInfo is built from it.
 */
package com.brasaren.api.bean;

/**
 * One ad as the ad server sends it.
 */
public class AdvInfoBean {
    /**
     * Named _id to match the server key directly, where AdvInfo needs an annotation.
     */
    private String _id;
    private String bigIcon;
    private String icon;
    private String introduction;
    private String name;
    private String url;
    private String productId;
    private int advType;
    private int sort;
    private String md5;
    private String packageName;
    private String videosUrl;
    private int closeTime;
    private int frequency;

    public String get_id() {
        return _id;
    }

    public String getBigIcon() {
        return bigIcon;
    }

    public String getIcon() {
        return icon;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getProductId() {
        return productId;
    }

    public int getAdvType() {
        return advType;
    }

    public int getSort() {
        return sort;
    }

    public String getMd5() {
        return md5;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVideosUrl() {
        return videosUrl;
    }

    public int getCloseTime() {
        return closeTime;
    }

    public int getFrequency() {
        return frequency;
    }
}
