/*
 * Sends POST requests through the shared network manager for training categories, banners,
 * subcategory contents and courseware details, and hands results to the attached TrainView. Each
 * reply is parsed from JSON with Gson type tokens. Each success callback calls super.successAny
 * before reading the result. Playback records are posted without a callback. PDF downloads are
 * saved under a hashed file name in app-specific storage on Android 10 and later, or in the shared
 * download path otherwise. When that file already exists, it is reused without any network call.
 */
package com.velvevo.erp.ccb

import android.os.Build
import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.BasePresenter
import com.velvevo.pub.NetworkProgressListener
import com.velvevo.pub.util.PUBLIC_APPLICATION
import com.velvevo.pub.util.PUBLIC_DOWNLOAD_PATH
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.generateEntity
import com.velvevo.pub.util.generateList
import com.velvevo.pub.util.hashByString
import com.google.gson.reflect.TypeToken
import java.io.File
import org.json.JSONObject

//培训列表(父分类)
const val TRAIN_PARENT_LIST = "http://appapi.example/tcPlay/playList/"

//培训非首页列表（子分类）
const val TRAIN_MORE_LIST = "http://appapi.example/tcPlay/getChild/"

//培训广告位
const val TRAIN_BANNAR_LIST = "http://appapi.example/tcPlay/getBanner/"

//培训内容
const val TRAIN_CONTENT = "http://appapi.example/tcPlay/playCourse/"

//培训上传
const val TRAIN_RECORD_LOG = "http://appapi.example/tcPlay/recordLog/"

class TrainPresenter : BasePresenter<TrainView>() {

    //培训列表数据(父分类)
    fun trainList(url: String, page: Int = 1, pageSize: Int = Int.MAX_VALUE) {
        // page defaults to 1 and pageSize to Int.MAX_VALUE, so a call with only a url asks for
        // every category in one page; both values go out as strings.
        val map = HashMap<String, String>()
        map["pageSize"] = pageSize.toString()
        map["pageIndex"] = page.toString()
        PUBLIC_NETWORK_MANAGER.post(this,
            url,
            map,
            object : NetworkCallbackImpl(true, activity) {
                override fun successAny(result: JSONObject) {
                    super.successAny(result)
                    // optJSONArray yields null when "list" is absent or not an array. Both null
                    // and an empty array reach the view as null rather than as an empty list.
                    val array = result.optJSONArray("list")
                    if (array != null && array.length() > 0) {
                        val type = object : TypeToken<List<TrainBean>>() {}.type
                        mvpView.trainListSuccess(
                            generateList(
                                array.toString(),
                                type
                            )
                        )
                    } else {
                        mvpView.trainListSuccess(null)
                    }
                }
            })
    }

    //培训首页广告位
    fun trainAdList(url: String) {
        val map = HashMap<String, String>()
        // The banner request carries an empty parameter map.
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(true, activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val array = result.optJSONArray("banner")
                if (array != null && array.length() > 0) {
                    val type = object : TypeToken<List<Ads>>() {}.type
                    mvpView.trainAdListSuccess(
                        generateList(
                            array.toString(),
                            type
                        )
                    )
                } else {
                    mvpView.trainAdListSuccess(null)
                }
            }
        })
    }

    //培训非首页列表(子分类+课件)
    fun trainMoreList(url: String, id: String) {
        val map = HashMap<String, String>()
        map["courseCategoryId"] = id
        PUBLIC_NETWORK_MANAGER.post(this,
            url,
            map,
            object : NetworkCallbackImpl(true, activity) {
                override fun successAny(result: JSONObject) {
                    super.successAny(result)
                    // Subcategories and coursewares arrive in two separate arrays. They are merged
                    // into one CourseBean list, with all subcategories placed before all
                    // coursewares.
                    val array = result.optJSONArray("childCategoryList")
                    val courseArray = result.optJSONArray("childCoursewareList")
                    val list = ArrayList<CourseBean>()
                    if (array != null && array.length() > 0) {
                        val type = object : TypeToken<List<SecCategoryBean>>() {}.type
                        generateList<SecCategoryBean>(
                            array.toString(),
                            type
                        ).forEach {
                            // Each subcategory is wrapped as a CourseBean built from its imgUrl,
                            // id and name, with the literal values "0" and "-1" in the two
                            // remaining positions.
                            list.add(
                                CourseBean(
                                    it.imgUrl,
                                    it.id,
                                    it.name,
                                    "0",
                                    "-1"
                                )
                            )
                        }
                    }
                    if (courseArray != null && courseArray.length() > 0) {
                        val type = object : TypeToken<List<CourseBean>>() {}.type
                        generateList<CourseBean>(
                            courseArray.toString(),
                            type
                        ).let {
                            // The courseware list is added only when the parsed result is neither
                            // null nor empty.
                            if (!it.isNullOrEmpty()) {
                                list.addAll(it)
                            }
                        }
                    }
                    // Unlike trainList, this method always passes a list. The list is empty when
                    // both arrays are missing or empty.
                    mvpView.trainMoreListSuccess(list)
                }
            })
    }

    //培训课件详情
    fun trainCoursewareDetail(url: String, parentId: String, coursewareId: String) {
        val map = HashMap<String, String>()
        map["parentId"] = parentId
        map["coursewareId"] = coursewareId
        PUBLIC_NETWORK_MANAGER.post(this,
            url,
            map,
            object : NetworkCallbackImpl(true, activity) {
                override fun successAny(result: JSONObject) {
                    super.successAny(result)
                    // The whole result object is parsed as one CoursewareBean, not a nested field.
                    val type = object : TypeToken<CoursewareBean>() {}.type
                    mvpView.trainCoursewareDetailSuccess(generateEntity(result.toString(), type))
                }
            })
    }

    //培训课件详情上传记录
    fun uploadRecordLog(
        url: String,
        courseWareId: String,
        beginTime: String,
        endTime: String
    ) {
        val map = HashMap<String, String>()
        map["coursewareId"] = courseWareId
        map["beginTime"] = beginTime
        map["endTime"] = endTime
        // The request passes a null tag and no callback, so nothing here handles the reply or
        // informs the view.
        PUBLIC_NETWORK_MANAGER.post(null, url, map)
    }

    //培训下载pdf
    fun trainDownloadPdf(
        url: String, coursewareName: String, coursewareId: String, makeDate: String, size: String,
        progress: NetworkProgressListener
    ) {
        // The file name hashes the url together with the name, id, make date and size. A change in
        // any of these produces a new file name, and the PDF is downloaded again.
        val path = hashByString(url + coursewareName + coursewareId + makeDate + size) + ".pdf"
        val coursePath = when {
            // From Android 10 (API 29), the file goes into the app-specific external files
            // directory; earlier versions use PUBLIC_DOWNLOAD_PATH.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> PUBLIC_APPLICATION.getExternalFilesDir(
                null
            ).absolutePath + "/" + path
            else -> "$PUBLIC_DOWNLOAD_PATH$path"
        }
        // When the file is already on disk, the view gets the path at once. The caller's progress
        // listener is not called at all in that case.
        if (File(coursePath).exists()) {
            mvpView.trainDownloadPdfSuccess(coursePath)
        } else PUBLIC_NETWORK_MANAGER.downloadFile(this,
            url,
            object : NetworkProgressListener {
                override fun onProgress(currentProgress: Int) {
                    progress.onProgress(currentProgress)
                }

                // The view receives the path before the caller's listener is told of success.
                override fun onSuccess() {
                    mvpView.trainDownloadPdfSuccess(coursePath)
                    progress.onSuccess()
                }

                // Failure is only forwarded to the caller's listener; the view is not notified.
                override fun onFail() {
                    progress.onFail()
                }
            },
            coursePath)
    }

    fun cancelDownloading(url: String) {
        // The cancel tag hashes only the url, unlike the download file name, which also hashes the
        // other courseware fields.
        PUBLIC_NETWORK_MANAGER.cancelSingleTag(this, hashByString(url))
    }
}
