package com.sobot.chat.api.apiUtils;

/** Stand-in for the Sobot SDK's service address setting: it keeps the host it is given. */
public class SobotBaseUrl {

    public static String api_host;

    public static void setApi_Host(String host) {
        api_host = host;
    }
}
