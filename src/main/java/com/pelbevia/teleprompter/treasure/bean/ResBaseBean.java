/*
 * Common response envelope holding an error code and a hint message, exposed read-only through
 * getters.
 */
package com.pelbevia.teleprompter.treasure.bean;

/**
 * Description : 基础返回实体Bean
 */
public class ResBaseBean {

    /**
     * 错误码
     */
    private int code;
    /**
     * 提示信息
     */
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
