/*
 * Collects device facts and builds a persistent device identifier for the app in
 * PUBLIC_APPLICATION. getUniqueDeviceId reads a cached ID from shared preferences. Only when none
 * is stored, it joins the Android ID with either a timestamp (API 29+) or the IMEI, serial, MAC
 * address and a hardware-derived UUID, then SHA1-hashes the result and caches it. MAC lookup tries
 * three sources in turn. The other functions read Build fields or the running process list and log
 * what they find.
 */
package com.velvevo.pub.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.telephony.TelephonyManager

import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Enumeration
import java.util.Locale
import java.util.UUID

//SharedPreference的keyName
internal const val SP_DEVICE_ID = "sp_device_id"

/**
 * 使用SHA1算法对字符串进行hash值运算，不支持SHA1时使用java中的hashCode
 */
fun hashByString(str: String): String {
    // Falls back to the decimal String.hashCode when SHA1 is unavailable, so output is either 40
    // uppercase hex characters (20 digest bytes) or a possibly negative integer string.
    return try {
        val digest = MessageDigest.getInstance("SHA1")
        digest.reset()
        digest.update(str.toByteArray(charset("UTF-8")))
        val bytes = digest.digest()
        bytesToHexString(bytes)
    } catch (e: NoSuchAlgorithmException) {
        str.hashCode().toString()
    }
}

/**
 * 将byte数组转换为大写的十六进制字符串，每个byte占两个16进制字符
 */
private fun bytesToHexString(bytes: ByteArray): String {
    val stringBuilder = StringBuilder()
    for (aByte: Byte in bytes) {
        // Masking with 0xFF turns a signed byte into 0..255, e.g. -1 becomes 255 and prints as ff
        // rather than ffffffff; 10 prints as the single digit a, hence the padding below.
        val temp: String = Integer.toHexString(0xFF.and(aByte.toInt()))
        if (temp.length == 1) {
            stringBuilder.append('0')//46 --> 2e
        }
        stringBuilder.append(temp)
    }
    return stringBuilder.toString().toUpperCase(Locale.CHINA)//CA5E9371370B1FC91B3A44ACA9FA2E073F5E9FC0
}

/**
 * 判断当前运行环境是不是主进程
 */
fun isMainProcess(): Boolean {
    val pid = Process.myPid()
    LogUtil_d("isMainProcess", "当前进程ID为:$pid")
    var processName: String? = null
    val applicationManager = PUBLIC_APPLICATION.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager//遍历进程获取进程名称
    // Scans every running process and keeps the name of the one whose pid matches ours; the
    // labelled return acts as continue inside forEach.
    applicationManager.runningAppProcesses.forEach continuing@{
        try {
            if (it.pid != pid) return@continuing
            processName = it.processName
            LogUtil_d("isMainProcess", "当前进程名为:${processName!!}")
        } catch (ex: Exception) {
            if (PUBLIC_IS_LOG) {
                ex.printStackTrace()
            }
        }
    }
    // False when no entry matched; the main process is the one named like the package, compared
    // ignoring case.
    return processName != null && processName.equals(PUBLIC_APPLICATION.packageName, true)
}

/**
 * 判断手机是不是小米手机
 */
fun isXiaomi(): Boolean {
    val manufacturer = Build.MANUFACTURER
    LogUtil_d("isXiaomi", "手机厂商:$manufacturer")
    // Exact, case-sensitive comparison, so any other spelling of the manufacturer returns false.
    return "Xiaomi" == manufacturer//手机厂商
}

/**
 * 判断手机是不是华为手机
 */
fun isHuawei(): Boolean {
    val manufacturer = Build.MANUFACTURER
    LogUtil_d("isHuawei", "手机厂商:$manufacturer")
    return "HUAWEI" == manufacturer//手机厂商
}

/**
 * 判断手机是不是魅族手机
 */
fun isMeizu(): Boolean {
    val manufacturer = Build.MANUFACTURER
    LogUtil_d("isMeizu", "手机厂商:$manufacturer")
    return "Meizu" == manufacturer//手机厂商
}

/**
 * 获取手机厂商
 */
fun getManufacturer(): String {
    val manufacturer: String = Build.MANUFACTURER //手机厂商
    LogUtil_d("getManufacturer", "手机厂商:$manufacturer")
    return manufacturer
}

/**
 * 获取手机型号
 */
fun getModel(): String {
    val model: String = Build.MODEL //手机型号
    LogUtil_d("getModel", "手机型号:$model")
    return model
}

/**
 * 获取手机SDK版本
 */
fun getSDKVersion(): String {
    val sdkVersion: Int = Build.VERSION.SDK_INT //SDK版本
    LogUtil_d("getSDKVersion", "手机型号:$sdkVersion")
    // Maps API levels 14 to 29 to release names; any other level, e.g. 30, comes back as its
    // number, "30".
    return when (sdkVersion) {
        14 -> "Android 4.0"
        15 -> "Android 4.0.3"
        16 -> "Android 4.1"
        17 -> "Android 4.2"
        18 -> "Android 4.3"
        19 -> "Android 4.4"
        20 -> "Android 4.4W"
        21 -> "Android 5.0"
        22 -> "Android 5.1"
        23 -> "Android 6.0"
        24 -> "Android 7.0"
        25 -> "Android 7.1.1"
        26 -> "Android 8.0"
        27 -> "Android 8.1"
        28 -> "Android 9.0"
        29 -> "Android 10.0"
        else -> sdkVersion.toString()
    }
}

/**
 * 获取设备唯一ID，生成后缓存到SharedPreference
 */
@SuppressLint("HardwareIds", "MissingPermission")
fun getUniqueDeviceId(): String {
    // An empty cached value means no ID has been generated; once stored, the ID is returned
    // unchanged on every later call.
    var uniqueDeviceId: String = getSharedPreString(SP_DEVICE_ID, "")
    LogUtil_d("getUniqueDeviceId", "cacheUniqueDeviceId=$uniqueDeviceId")

    if (uniqueDeviceId.isEmpty()) {
        val sbString = StringBuilder()
        //Settings.Secure的androidID
        sbString.append(Settings.Secure.getString(PUBLIC_APPLICATION.contentResolver, Settings.Secure.ANDROID_ID).also {
            LogUtil_d("getUniqueDeviceId", "androidID=${it}")
        })

        // On API 29 and later the timestamp makes each fresh generation differ, so the ID stays
        // the same only while the cached preference survives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//Android10及以上不使用IMEI和Serial，改用当前时间
            sbString.append(System.currentTimeMillis().toString().also {
                LogUtil_d("getUniqueDeviceId", "current=${it}")
            })
        } else {
            val telephonyManager = PUBLIC_APPLICATION.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            sbString.append(telephonyManager.deviceId.also {//IMEI
                LogUtil_d("getUniqueDeviceId", "deviceId=${it}")
            })

            // Build.getSerial is called only from API 26 on; older versions read the Build.SERIAL
            // field instead.
            val serialId = if (Build.VERSION.SDK_INT >= 26) {//硬件序列号
                Build.getSerial()
            } else {
                Build.SERIAL
            }
            sbString.append(serialId.also {
                LogUtil_d("getUniqueDeviceId", "serialId=${it}")
            })

            sbString.append(getMacAddress().also {
                LogUtil_d("getUniqueDeviceId", "macAddress=${it}")
            })

            // Most significant bits come from the hashCode of a digit string built by appending
            // each Build field's length modulo 10, e.g. a 12-character BOARD adds 2; least
            // significant bits come from the serial's hashCode.
            UUID(
                ("3883756".plus(Build.BOARD.length % 10).plus(Build.BRAND.length % 10).plus(Build.DEVICE.length % 10).plus(Build.HARDWARE.length % 10).plus(
                    Build.ID.length % 10
                ).plus(Build.MODEL.length % 10).plus(Build.PRODUCT.length % 10).plus(serialId.length % 10)).hashCode().toLong(), serialId.hashCode().toLong()//由设备硬件信息和序列号组成的UUID
            ).toString().also {
                LogUtil_d("getUniqueDeviceId", "uuid=${it}")
                sbString.append(it)
            }
        }

        uniqueDeviceId = hashByString(sbString.toString()).also {
            LogUtil_d("getUniqueDeviceId", "uniqueDeviceId=${it}")
        }

        uniqueDeviceId.also {
            putSharedPreString(SP_DEVICE_ID, it)
        }
    }

    return uniqueDeviceId
}

/**
 * 获取手机MAC地址
 */
private fun getMacAddress(): String {
    // Each source is tried only if the previous one returned an empty string; the WifiInfo source
    // returns a fixed fallback string instead of empty when it fails.
    var macAddress: String = getMacAddressByNetworkInterface()
    if (macAddress.isEmpty()) {
        macAddress = getMacAddressByInetAddress()
    }
    if (macAddress.isEmpty()) {
        macAddress = getMacAddressByWifiInfo()
    }
    return macAddress
}

/**
 * 根据网络接口NetworkInterface获取MACAddress
 */
private fun getMacAddressByNetworkInterface(): String {
    try {
        val all: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
        while (all.hasMoreElements()) {
            val aNetworkInterface: NetworkInterface? = all.nextElement()
            // Only an interface named wlan0, matched ignoring case, is considered; the first with
            // a non-empty hardware address wins.
            if (aNetworkInterface != null && aNetworkInterface.name.equals("wlan0", ignoreCase = true)) {
                val macBytes: ByteArray? = aNetworkInterface.hardwareAddress
                if (macBytes != null && macBytes.isNotEmpty()) {
                    val res1 = StringBuilder()
                    for (b in macBytes) {
                        // Each byte prints as two lowercase hex digits plus a colon, e.g.
                        // 0x1a,0x2b give "1a:2b:", and the substring below drops the trailing
                        // colon; negative bytes format unsigned, so -1 prints as ff.
                        res1.append(String.format("%02x:", b))
                    }
                    return res1.substring(0, res1.length - 1)
                }
            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return ""
}

/**
 * 根据IP地址获取MAC地址
 */
private fun getMacAddressByInetAddress(): String {
    try {
        val inetAddress: InetAddress? = getInetAddress()
        if (inetAddress != null) {
            // Uses whichever interface carries the first enabled non-loopback IPv4 address, which
            // need not be wlan0.
            val network: NetworkInterface? = NetworkInterface.getByInetAddress(inetAddress)
            if (network != null) {
                val macBytes: ByteArray? = network.hardwareAddress
                if (macBytes != null && macBytes.isNotEmpty()) {
                    val res1 = StringBuilder()
                    for (b in macBytes) {
                        res1.append(String.format("%02x:", b))
                    }
                    return res1.substring(0, res1.length - 1)
                }
            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return ""
}

/**
 * 获取第一个已启用的非回环IPv4地址
 */
private fun getInetAddress(): InetAddress? {
    try {
        val enInterface: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
        while (enInterface.hasMoreElements()) {
            val networkInterface: NetworkInterface = enInterface.nextElement()
            if (!networkInterface.isUp) {
                continue
            }
            val enAddress: Enumeration<InetAddress> = networkInterface.inetAddresses
            while (enAddress.hasMoreElements()) {
                val inetAddress: InetAddress = enAddress.nextElement()
                if (!inetAddress.isLoopbackAddress) {
                    val ip: String = inetAddress.hostAddress
                    // IPv6 text forms contain colons, so an address string without one is taken as
                    // IPv4.
                    val isIPv4 = ip.indexOf(':') < 0
                    if (isIPv4) {
                        return inetAddress
                    }
                }
            }
        }
    } catch (ex: SocketException) {
        ex.printStackTrace()
    }
    return null
}

/**
 * 根据WifiInfo类获取MAC地址(wifi开启时才能获取)
 */
private fun getMacAddressByWifiInfo(): String {
    try {
        val wifiManager: WifiManager = PUBLIC_APPLICATION.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo: WifiInfo? = wifiManager.connectionInfo
        if (wifiInfo != null) {
            return wifiInfo.macAddress
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    // Reached when WifiInfo is null or the lookup throws.
    return "02:00:00:00:00:00"
}
