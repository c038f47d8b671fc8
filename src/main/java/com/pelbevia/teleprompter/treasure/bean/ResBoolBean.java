/*
 * Response envelope whose payload is a single boolean, read through isData.
 */
package com.pelbevia.teleprompter.treasure.bean;

/**
 * Description : boolean数据的返回实体Bean
 */
public class ResBoolBean extends ResBaseBean {

    private boolean data;

    public boolean isData() {
        return data;
    }
}
