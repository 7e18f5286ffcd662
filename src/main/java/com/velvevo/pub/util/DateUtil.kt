package com.velvevo.pub.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

const val DEFAULT_DATE_FORMAT = "yyyy-MM-dd"
const val DATE_FORMAT_ONE = "yyyy.MM.dd"
const val DATE_FORMAT_TWO = "yyyy-MM-dd HH:mm:ss"

fun parseDateString(dateString: String, newFormat: String): String {
    val dateFormat = SimpleDateFormat(newFormat, Locale.CHINA)
    return try {
        // The input is a shown "yyyy.MM.dd" date, re-formatted with newFormat. Lenient parsing
        // rolls over out-of-range fields, so month 13 becomes January of the next year.
        val parse = SimpleDateFormat(DATE_FORMAT_ONE, Locale.CHINA).parse(dateString)
        dateFormat.format(parse)
    } catch (e: ParseException) {
        e.printStackTrace()
        // An unparseable input is returned unchanged.
        dateString
    }
}

/**
 * 日期格式化为字符串，日期为空时使用当前日期
 *
 * @param date   日期
 * @param format 时间格式
 * @return String
 */
fun parseDateToString(date: Date? = null, format: String = DEFAULT_DATE_FORMAT): String {
    val mDate = date ?: Date()
    val dateFormat = SimpleDateFormat(format, Locale.CHINA)
    return dateFormat.format(mDate)
}

/**
 * 时间字符解析为日期对象
 *
 * @param dateString    时间字符串
 * @param dateFormatStr 时间格式
 * @return Date
 */
fun parseDate(dateString: String, dateFormatStr: String = DEFAULT_DATE_FORMAT): Date {
    val dateFormat = SimpleDateFormat(dateFormatStr, Locale.CHINA)
    return try {
        dateFormat.parse(dateString)
    } catch (e: ParseException) {
        e.printStackTrace()
        // A parse failure yields the current time instead of throwing.
        Date()
    }
}

/**
 * 时间字符解析为日历对象
 *
 * @param dateString    时间字符串
 * @param dateFormatStr 时间格式
 * @return Calendar
 */
fun parseCalender(dateString: String, dateFormatStr: String = DEFAULT_DATE_FORMAT): Calendar {
    val dateFormat = SimpleDateFormat(dateFormatStr, Locale.CHINA)
    val calendar: Calendar = Calendar.getInstance()
    try {
        // On a parse failure the calendar keeps the current time.
        calendar.time = dateFormat.parse(dateString)
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return calendar
}

/**
 * 获取当前日期
 *
 * @param format 时间格式
 * @return String
 */
fun getCurrentDate(format: String = DEFAULT_DATE_FORMAT): String {
    val dateFormat = SimpleDateFormat(format, Locale.CHINA)
    return dateFormat.format(Date())
}

/**
 * 获取月份的第一天
 *
 * @param step   相对当前月份偏移的月数
 * @param format 时间格式
 * @return 月份的第一天
 */
fun getFirstDayInMonth(
    step: Int,
    format: String = DEFAULT_DATE_FORMAT
): String {
    val calendar = getCalendar()
    // Adding months first clamps the day, so the 31st moved into a 30-day month lands on the 30th.
    // The minimum is then read from the target month.
    calendar.add(Calendar.MONTH, step)
    calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMinimum(Calendar.DAY_OF_MONTH)
    return parseDateToString(calendar.time, format)
}

/**
 * 获取月份的最后一天
 *
 * @param step   相对当前月份偏移的月数
 * @param format 时间格式
 * @return 月份的最后一天
 */
fun getLastDayInMonth(
    step: Int,
    format: String = DEFAULT_DATE_FORMAT
): String {
    val calendar = getCalendar()
    calendar.add(Calendar.MONTH, step)
    // getActualMaximum is read after the month shift, so February gives 28 or 29.
    calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    return parseDateToString(calendar.time, format)
}

fun getCalendar(): Calendar {
    return Calendar.getInstance()
}

fun getYesterday(format: String = DEFAULT_DATE_FORMAT): String {
    val c = getCalendar()
    c.add(Calendar.DATE, -1)
    return parseDateToString(c.time, format)
}

fun getDayBeforeYesterday(format: String = DEFAULT_DATE_FORMAT): String {
    val c = getCalendar()
    c.add(Calendar.DATE, -2)
    return parseDateToString(c.time, format)
}

/**
 * 获取指定时间一周前的次日，未指定时使用当前时间；
 * 传入的日历对象会被修改
 *
 * @param format 时间格式
 * @param time   日历对象
 * @return 格式化后的日期
 */
fun getLastWeek(format: String = DEFAULT_DATE_FORMAT, time: Calendar? = null): String {
    val calendar = getCalendar()
    val timeInfo = time ?: calendar
    // This mutates the caller's calendar when one is passed. Minus one week plus one day is six
    // days back, so a Wednesday gives the previous Thursday.
    timeInfo.add(Calendar.WEEK_OF_YEAR, -1)
    timeInfo.add(Calendar.DAY_OF_WEEK, 1)
    return parseDateToString(timeInfo.time, format)
}

/**
 * 获取一个月前的次日
 */
fun getLastMonth(format: String = DEFAULT_DATE_FORMAT): String {
    val calendar = getCalendar()
    calendar.add(Calendar.MONTH, -1)
    // The day is added after clamping, so the 31st, with a 30-day previous month, gives the 1st of
    // the current month.
    calendar.add(Calendar.DAY_OF_MONTH, 1)
    return parseDateToString(calendar.time, format)
}

/**
 * 获取三个月前的次日
 */
fun getLastThreeMonths(format: String = DEFAULT_DATE_FORMAT): String {
    val calendar = getCalendar()
    calendar.add(Calendar.MONTH, -3)
    calendar.add(Calendar.DAY_OF_MONTH, 1)
    return parseDateToString(calendar.time, format)
}

/**
 * 当前日期偏移 num 个月后的次日
 */
fun getLastMonths(format: String = DEFAULT_DATE_FORMAT, num: Int): String {
    val calendar = getCalendar()
    // A negative num moves back, and a positive num moves forward.
    calendar.add(Calendar.MONTH, num)
    calendar.add(Calendar.DAY_OF_MONTH, 1)
    return parseDateToString(calendar.time, format)
}
