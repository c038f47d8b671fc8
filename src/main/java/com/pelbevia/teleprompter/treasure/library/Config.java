/*
 * Shared string constants: the server host, protocol and API path prefixes, storage key names for
 * settings and user data, a text marker and an agreement page address.
 */
package com.pelbevia.teleprompter.treasure.library;

public class Config {

    public static final String ServerDefault = "api.prompter.example";

    /**
     * The protocol includes its own "://", so it can be put directly in front of a host such as
     * ServerDefault.
     */
    public static final String ServerProtocol = "http://";
    public static final String ServerBase = "/api/v1/user";
    public static final String ServerBase2 = "/api/v1/floderOption";
    public static final String ServerBase3 = "/api/v1/client";
    public static final String ServerApiBase = "/api/v1";


    public static final String ServerIpKey = "ServerIpPort";

    public static final String saveUserInfo = "saveUserInfo";

    public static final String coreSpeedVal = "coreSpeedVal";
    public static final String coreFontSize = "coreFontSize";
    public static final String coreAlphaVal = "coreAlphaVal";

    public static final String NextLineStr = "===>NextLine<===";
    public static final String ProtocalHtml = "http://www.prompter.example/h5/agreement.html";

    public static final String shareContentInfo = "shareContentInfo";
}
