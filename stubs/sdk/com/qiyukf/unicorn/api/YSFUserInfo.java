// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api): the user handed to the chat service.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    /** JSON array of the user's shown fields. */
    public String data;
}
