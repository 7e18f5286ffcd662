package com.symetor.server.base

/**
 * 服务器地址。Constant.kt builds every endpoint as HEAD + path, so HEAD is a compile-time constant
 * ending in "/".
 */
object Net {
    const val HEAD = "https://appapi.example/"
}
