/*
 * Lists HTTP methods, each constant returning its own verb string from methodName, so callers get
 * the name without branching over the constants.
 */
package com.velvevo.pub

enum class NetworkRequestMethod{
    NETWORK_REQUEST_GET{
        override fun methodName():String{
            return "GET"
        }
    },
    NETWORK_REQUEST_HEAD{
        override fun methodName():String{
            return "HEAD"
        }
    },
    NETWORK_REQUEST_POST{
        override fun methodName():String{
            return "POST"
        }
    },
    NETWORK_REQUEST_DELETE {
        override fun methodName():String{
            return "DELETE"
        }
    },
    NETWORK_REQUEST_PUT{
        override fun methodName():String{
            return "PUT"
        }
    },
    NETWORK_REQUEST_PATCH{
        override fun methodName():String{
            return "PATCH"
        }
    };
    /**
     * Each constant must override this; adding a constant without an override will not compile.
     */
    abstract fun methodName():String
}
