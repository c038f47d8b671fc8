package cn.sharesdk.sina.weibo;

/** Plain stand-in for ShareSDK's SinaWeibo platform: its name. */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
