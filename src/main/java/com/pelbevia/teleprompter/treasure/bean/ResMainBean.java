/*
 * Response envelope whose data holds a list of ReqFileData entries plus a separate size count.
 */
package com.pelbevia.teleprompter.treasure.bean;

import java.util.List;

/**
 * Description : 最原始的返回实体Bean
 */
public class ResMainBean extends ResBaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing ResMainBean.
     */
    public class Data {
        private int size;
        private List<ReqFileData> list;

        public int getSize() {
            return size;
        }

        public List<ReqFileData> getList() {
            return list;
        }
    }
}
