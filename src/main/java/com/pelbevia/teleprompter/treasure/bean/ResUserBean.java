/*
 * Login response envelope: Data carries token and tokenHead alongside the UserInfo profile, and
 * both are non-static inner classes, so each level needs its enclosing instance. BaseLocalActivity
 * rebuilds Data from cached JSON and copies the Data-level token and tokenHead onto UserInfo when
 * they are non-empty. It then pushes floderNum, shareMax, shareNum and isFirstCreate into
 * MainApplication.
 */
package com.pelbevia.teleprompter.treasure.bean;

/**
 * Description : 用户信息数据的返回实体Bean
 */
public class ResUserBean extends ResBaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        /**
         * Copied onto UserInfo.token by BaseLocalActivity when non-empty.
         */
        private String token;
        private String tokenHead;
        private UserInfo userInfo;

        public String getTokenHead() {
            return tokenHead;
        }

        public String getToken() {
            return token;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        /**
         * Only token and tokenHead have setters; every other field is read-only through its
         * getter.
         */
        public class UserInfo {
            private String id;//	用户ID
            private String username;//	微信用户名
            private String mobile;//	手机号
            private String password;//	密码
            private int userStatus;//	用户状态(0-默认；1-生效)
            private String investCode;//	推荐码
            private String avatal;//	微信图像路径
            private String openid;	//微信OpenId
            private String chen;//	微信辰
            /**
             * Passed to MainApplication.setFreeTxtNum by BaseLocalActivity.
             */
            private int floderNum;//	可用文本数
            private String lastLoginDate;//		最新登录时间
            private String registerChannel;//		注册渠道
            private String sysType;//		系统类型
            private String token;
            private String tokenHead;
            /**
             * shareNum and shareMax feed MainApplication's current and maximum share counts.
             */
            private int shareNum;
            private int shareMax;
            /**
             * An int flag despite the is-prefixed getter; BaseLocalActivity treats 0 as first
             * creation.
             */
            private int isFirstCreate;//是否第一次

            public String getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getMobile() {
                return mobile;
            }

            public String getPassword() {
                return password;
            }

            public int getUserStatus() {
                return userStatus;
            }

            public String getInvestCode() {
                return investCode;
            }

            public String getAvatal() {
                return avatal;
            }

            public String getOpenid() {
                return openid;
            }

            public String getChen() {
                return chen;
            }

            public int getFloderNum() {
                return floderNum;
            }

            public String getLastLoginDate() {
                return lastLoginDate;
            }

            public String getRegisterChannel() {
                return registerChannel;
            }

            public String getSysType() {
                return sysType;
            }

            public String getTokenHead() {
                return tokenHead;
            }

            public void setTokenHead(String tokenHead) {
                this.tokenHead = tokenHead;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public int getShareNum() {
                return shareNum;
            }

            public int getShareMax() {
                return shareMax;
            }

            /**
             * Returns the raw int rather than a boolean, so callers compare it with 0 as
             * BaseLocalActivity does.
             */
            public int isFirstCreate() {
                return isFirstCreate;
            }
        }
    }
}
