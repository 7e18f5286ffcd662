/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the launching intent, and lets
 * the user save the visible image to local storage. onCreate fills the lateinit URL list and
 * current URL, so it must run before doTimeTask, which builds the pager with ImagePagerAdapter.
 * The page-change listener keeps currentUrl and the indicator in step with the page shown. The
 * save button reads currentUrl to pick both the download URL and a hashed file name.
 */
package com.symetor.server.activity

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.velvevo.pub.DownloadFileType
import com.velvevo.pub.NetworkProgressListener
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.hashByString
import com.velvevo.pub.util.showToast
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.XHM_IMAGE_PATH
import com.symetor.server.util.updatePicture
import java.io.File

class ImageActivity : BaseActivity() {

    private lateinit var urlList: List<String>
    private var currentItem = 0
    private lateinit var currentUrl: String

    @SuppressLint("ObsoleteSdkInt")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.window.statusBarColor = this.resources.getColor(R.color.black)
        }
        setContentView(R.layout.activity_image)
        findViewById<ImageView>(R.id.back).setOnClickListener {
            clickBack()
        }
        // The !! throws if the caller left out the list extra, and an empty list fails at
        // urlList[currentItem] below.
        urlList = intent.getStringArrayListExtra(BUNDLE_IA_IMAGE_URL_LIST)!!
        currentItem = intent.getIntExtra(BUNDLE_IA_IMAGE_CURRENT_ITEM, 0)
        currentUrl = urlList[currentItem]
    }

    override fun doTimeTask() {
        findViewById<TextView>(R.id.indicator).text = "1/" + urlList.size
        findViewById<ViewPager>(R.id.viewPager).overScrollMode = View.OVER_SCROLL_NEVER
        findViewById<ViewPager>(R.id.viewPager).adapter = ImagePagerAdapter(this, urlList)
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Pager positions run far past the list size, so the modulo maps each one back
                    // to a list index.
                    val item = position % urlList.size
                    findViewById<TextView>(R.id.indicator).text = "${item + 1}/${urlList.size}"
                    currentUrl = urlList[item]
                }
            })
        // Start near the middle of the virtual page range so the user can swipe endlessly both ways
        findViewById<ViewPager>(R.id.viewPager).currentItem = currentItem + (Int.MAX_VALUE / 2 / urlList.size) * urlList.size
        findViewById<TextView>(R.id.save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var url = currentUrl
                // Cutting off the query string means neither the download URL nor the hashed file
                // name depends on query parameters.
                if (url.contains("?"))
                    url = currentUrl.substring(0, currentUrl.indexOf("?"))
                val name = hashByString(url) + ".png"
                val path = XHM_IMAGE_PATH + name
                // A file that already has this hashed name counts as saved, so no download starts.
                if (File(path).exists()) {
                    showToast("图片已存在")
                } else {
                    showToast("图片下载中")
                    PUBLIC_NETWORK_MANAGER.downloadFile(
                        this@ImageActivity,
                        url,
                        object : NetworkProgressListener {
                            override fun onSuccess() {
                                // Runs only after the download to path succeeds, and hands the
                                // saved file to updatePicture.
                                updatePicture(this@ImageActivity, path, name)
                                showToast("图片保存成功")
                            }

                            override fun onFail() {
                                showToast("图片保存失败")
                            }

                            override fun onProgress(currentProgress: Int) {
                            }
                        }, path, DownloadFileType.DOWNLOAD_FILE_IMAGE
                    )
                }
            }
        })
    }
}
