// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api): where a chat session was started
// from (page uri, page title, custom data); with no chat service nothing reads them.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    /** Product the session is about; the app leaves it null. */
    public Object productDetail;

    public ConsultSource(String sourceUri, String sourceTitle, String custom) { }
}
