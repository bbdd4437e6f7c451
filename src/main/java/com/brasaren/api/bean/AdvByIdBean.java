package com.brasaren.api.bean;

/**
 * The ad server's answer for one ad.
 */
public class AdvByIdBean {
    private String code;
    private AdvInfoBean data;

    public String getCode() {
        return code;
    }

    /**
     * Null when the answer carries no data object.
     */
    public AdvInfoBean getData() {
        return data;
    }
}
