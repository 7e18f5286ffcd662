/*
 * Lists request body encodings (none, form, JSON or multipart form) that request selects between.
 */
package com.velvevo.pub

enum class NetworkRequestBodyType {
    NETWORK_REQUEST_BODY_NULL ,
    NETWORK_REQUEST_BODY_FORM ,
    NETWORK_REQUEST_BODY_JSON ,
    NETWORK_REQUEST_MULTIPART_BODY_FORM

}
