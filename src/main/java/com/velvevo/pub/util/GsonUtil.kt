/*
 * Thin wrappers over Gson for JSON parsing and serialisation; each call builds a fresh Gson with
 * default settings.
 */
package com.velvevo.pub.util

import com.google.gson.Gson

import java.lang.reflect.Type

/**
 * 将字符串解析为一般数据类
 * */
inline fun <T> generateEntity(str: String, type: Type): T {
    val gson = Gson()
    return gson.fromJson(str, type)
}

/**
 * 将字符串解析为一般列表
 * */
inline fun <T> generateList(str: String, type: Type): List<T> {
    val gson = Gson()
    // type must describe the whole list, such as a TypeToken of a List of the element class, not
    // the element's Class.
    return gson.fromJson<List<T>>(str, type)
}

/**
 * 将字符串解析为指定类型的对象
 * */
fun <T> generateAny(str: String, clazz: Class<T>): T {
    val gson = Gson()
    return gson.fromJson(str, clazz)
}

/**
 * 将对象转为JSON字符串
 * */
fun mapToString(any: Any): String {
    val gson = Gson()
    return gson.toJson(any)
}
