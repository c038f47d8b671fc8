/*
 * Holds text fields for sharing, read-only through getters. Unlike the other response beans, it
 * does not extend ResBaseBean, so it carries no code or message.
 */
package com.pelbevia.teleprompter.treasure.bean;

/**
 * Description : 分享信息数据的返回实体Bean
 */
public class ResShareBean {
    private String shareTitle;
    private String shareContentext;
    private String shareLog;
    private String shareUrl;
    private String saveImg;

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContentext() {
        return shareContentext;
    }

    public String getShareLog() {
        return shareLog;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSaveImg() {
        return saveImg;
    }
}
