/*
 * Holds one ad's display data, download data and ids. Gson fills it straight from the ad list,
 * reading the JSON key _id into advId. Elsewhere the nested Builder sets the fields one by one,
 * and the private constructor leaves those two as the only ways to make one. The path getters
 * derive local file locations from the ad's fields, so an image is found under the name it was
 * cached with as long as advId and the image string stay the same.
 */
package com.brasaren.api.bean;

import com.brasaren.api.HRApplication;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.util.MD5Util;
import com.google.gson.annotations.SerializedName;

import java.io.File;

/**
 * One ad. The ad list is read into it directly; a single ad is built from its AdvInfoBean.
 */
public class AdvInfo {
    /**
     * Only this field needs a mapping; the other fields are read under their own names.
     */
    @SerializedName("_id")
    private String advId;
    private String planId;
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

    private AdvInfo() {
    }

    public String getAdvId() {
        return advId;
    }

    public String getPlanId() {
        return planId;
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

    /** The file its APK is downloaded to. */
    public String getApkName() {
        // Built from packageName alone: com.example.game gives com.example.game.apk, and a null
        // packageName gives null.apk.
        return packageName + ".apk";
    }

    /** Where the ad list puts its icon. */
    public File getIconPath() {
        // The file name is the MD5 of advId followed by icon, inside the hrAdvIcon cache
        // directory, so a changed icon string points to a new file.
        return new File(FileUtil.getCacheDir(HRApplication.Application, "hrAdvIcon"), MD5Util.getStrMD5(advId + icon));
    }

    /** Where the ad list puts its big image. */
    public File getBigIconPath() {
        // Uses the same directory as the icon; the name differs because bigIcon takes icon's place
        // in the hashed string.
        return new File(FileUtil.getCacheDir(HRApplication.Application, "hrAdvIcon"), MD5Util.getStrMD5(advId + bigIcon));
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance, and build returns it without copying.
         * Setters called after build therefore change the object already returned, and two builds
         * return the same object.
         */
        private final AdvInfo info = new AdvInfo();

        public Builder advId(String advId) {
            info.advId = advId;
            return this;
        }

        public Builder planId(String planId) {
            info.planId = planId;
            return this;
        }

        public Builder bigIcon(String bigIcon) {
            info.bigIcon = bigIcon;
            return this;
        }

        public Builder icon(String icon) {
            info.icon = icon;
            return this;
        }

        public Builder introduction(String introduction) {
            info.introduction = introduction;
            return this;
        }

        public Builder name(String name) {
            info.name = name;
            return this;
        }

        public Builder url(String url) {
            info.url = url;
            return this;
        }

        public Builder productId(String productId) {
            info.productId = productId;
            return this;
        }

        public Builder advType(int advType) {
            info.advType = advType;
            return this;
        }

        public Builder sort(int sort) {
            info.sort = sort;
            return this;
        }

        public Builder md5(String md5) {
            info.md5 = md5;
            return this;
        }

        public Builder packageName(String packageName) {
            info.packageName = packageName;
            return this;
        }

        public Builder videosUrl(String videosUrl) {
            info.videosUrl = videosUrl;
            return this;
        }

        public Builder closeTime(int closeTime) {
            info.closeTime = closeTime;
            return this;
        }

        public Builder frequency(int frequency) {
            info.frequency = frequency;
            return this;
        }

        public AdvInfo build() {
            return info;
        }
    }
}
