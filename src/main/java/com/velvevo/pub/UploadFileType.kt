/*
 * Maps upload kinds to a MIME type string: IMAGE gives a wildcard image type, and JPG gives a
 * specific one.
 */
package com.velvevo.pub

/**
 * 文件类型,直接支持上传图片
 */
enum class UploadFileType{
    IMAGE {
        override fun fileTypeName(): String {
            return "image/*"
        }
    },
    JPG{
        override fun fileTypeName():String{
            return "image/jpg"
        }
    };
    abstract fun fileTypeName():String
}
