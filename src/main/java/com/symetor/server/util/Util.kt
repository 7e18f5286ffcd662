/*
 * Top-level helpers for the server app's Android screens: list popups that report the picked row
 * through a callback, quantity steppers bound to a ProductBean, money, number and date text
 * formatting, camera and gallery launchers with image upload path building, input caps and small
 * view utilities. Each popup builder keeps its selectedPosition inside the anonymous window
 * object. A row click updates that position, redraws the adapter, dismisses the window and only
 * then calls the callback. openCamera gets its output Uri from getCamearUri, which relies on
 * hasSDcard, and returns it so the caller can read the photo when the CAMERA_REQUEST_CODE result
 * arrives. upLoadOssImage reads its credentials and path prefixes from shared preferences on every
 * call.
 */
package com.symetor.server.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velvevo.application.base.view.popup.VelveVoPopupWindow
import com.velvevo.application.base.view.popup.PopupWindowClick
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.LineLinearLayoutDecoration
import com.velvevo.ccb.server.ProductBean
import com.velvevo.oss.ImgUploadCallback
import com.velvevo.oss.upLoadOssUtil
import com.velvevo.pub.util.PUBLIC_APPLICATION
import com.velvevo.pub.util.PermissionCallback
import com.velvevo.pub.util.checkPermission
import com.velvevo.pub.util.createMsgDialog
import com.velvevo.pub.util.getCurrentDate
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.gotoLoginActivity
import com.velvevo.pub.util.hashByString
import com.velvevo.pub.util.isXiaomi
import com.velvevo.pub.util.retScreenWidthPx
import com.velvevo.pub.util.showToast
import com.velvevo.server.FlipperBrandBean
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.symetor.server.R
import com.symetor.server.activity.customer.CAMERA_REQUEST_CODE
import com.symetor.server.activity.customer.IMAGE_REQUEST_CODE
import com.symetor.server.activity.gotoWebviewActivity
import com.symetor.server.view.MyEditText

import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

/**
 * Base directory for locally stored images; deleteFile appends "<hash>.png" to it. A top-level
 * val, so it is computed once when this file's properties are first initialised.
 */
val XHM_IMAGE_PATH = Environment.getExternalStorageDirectory().absolutePath+"/DCIM/xhmServer/"

/**
 * Rows come from Sort(type).linkedHashMap in insertion order; each key must hold a comma, because
 * a click splits it into a Pair that is handed to click together with the row's display text.
 */
fun initSortPopupWindow(context: Context, @LayoutRes layoutRes:Int, type:Int, click:PopupWindowClick, dismissListener:PopupWindow.OnDismissListener?,
                        width: Int = WindowManager.LayoutParams.MATCH_PARENT, height: Int = WindowManager.LayoutParams.WRAP_CONTENT,
                        isSelected: Boolean = true, selectPosition:Int = 0): VelveVoPopupWindow {
    return object :VelveVoPopupWindow(context,layoutRes,height,width,dismissListener){
        /**
         * Held in the popup object, so the mark survives every notifyDataSetChanged while this
         * window lives; -1 marks no row.
         */
        var selectedPosition = selectPosition
        override fun initView(view: View) {
            val list = Sort(type).linkedHashMap.toList()
            val recycler = view.findViewById<RecyclerView>(R.id.recycler)
            // With isSelected false every row starts unmarked and selectPosition is ignored.
            if (!isSelected){
              selectedPosition = -1
            }
            val adapter = object : CommonAdapter<Pair<String, String>>(context, R.layout.popup_window_recycler_item_text_image,
                    null, list){
                override fun convert(holder: ViewHolder?, t: Pair<String, String>?, position: Int) {
                    holder?.setText(R.id.item_name, t?.second)
                    val view = holder?.getView<ImageView>(R.id.item_img)
                    // Only the selected row shows the check image; INVISIBLE rather than GONE
                    // keeps the image's space, so row text does not shift when the mark moves.
                    if (selectedPosition == position) {
                        view?.visibility = View.VISIBLE
                    }else{
                        view?.visibility = View.INVISIBLE
                    }
                    holder?.setItemOnClickListener(View.OnClickListener {
                        // Tapping the row that is already selected does nothing and leaves the
                        // window open.
                        if (selectedPosition != position){
                            selectedPosition = position
                            notifyDataSetChanged()
                            // A key "a,b" gives Pair("a", "b"); anything after a second comma is
                            // dropped.
                            val k = list[position].first.split(",")
                            val m  = Pair(k[0], k[1])
                            // The window is dismissed before click runs, so the callback sees it
                            // closed.
                            popupWindow.dismiss()
                            click.click(m, list[position].second)
                        }
                    })
                }
            }
            recycler.layoutManager = LinearLayoutManager(context)
            recycler.addItemDecoration(LineLinearLayoutDecoration())
            recycler.adapter = adapter
        }
    }
}
/**
 * Same single-choice pattern as initSortPopupWindow, but the rows are passed in as brand entries
 * and each row also shows an unread marker. Keys built by flipper end in a comma, e.g. "12,",
 * which splits into ["12", ""] and yields Pair("12", "").
 */
fun initTabSortPopupWindow(context: Context, @LayoutRes layoutRes:Int, type:Int, click:PopupWindowClick, dismissListener:PopupWindow.OnDismissListener?,
                           width: Int = WindowManager.LayoutParams.MATCH_PARENT, height: Int = WindowManager.LayoutParams.WRAP_CONTENT,
                           isSelected: Boolean = true, selectPosition:Int = 0, list:List<Pair<String, FlipperBrandBean>> = ArrayList()): VelveVoPopupWindow {
    // Declared outside the popup object and assigned only inside initView, so it stays null until
    // the window has built its view.
    var adapter: CommonAdapter<Pair<String, FlipperBrandBean>> ? =null
    return object :VelveVoPopupWindow(context,layoutRes,height,width,dismissListener){
        var selectedPosition = selectPosition
        override fun initView(view: View) {
            val recycler = view.findViewById<RecyclerView>(R.id.recycler)
            if (!isSelected){
                selectedPosition = -1
            }

            adapter = object : CommonAdapter<Pair<String, FlipperBrandBean>>(context, R.layout.popup_window_recycler_tab_item,
                    null, list){
                override fun convert(holder: ViewHolder?, t: Pair<String, FlipperBrandBean>?, position: Int) {
                    // Entries in list must not be null.
                    val bean = t!!.second
                    holder?.setText(R.id.item_name, bean.brandName)
                    if (selectedPosition == position) {
                        holder?.setTextColorRes(R.id.item_name,R.color.red)
                    }else{
                        holder?.setTextColorRes(R.id.item_name,R.color.tv_text_3)
                    }
                    // The marker is hidden only when hasUnRead is exactly "0"; any other value,
                    // null included, shows it.
                    if (bean.hasUnRead != "0"){
                        holder?.setVisible(R.id.msg_status,true)

                    }else{
                        holder?.setVisible(R.id.msg_status,false)
                    }
                    holder?.setItemOnClickListener(View.OnClickListener {
                        if (selectedPosition != position){
                            selectedPosition = position
                            notifyDataSetChanged()
                            val k = list[position].first.split(",")
                            val m  = Pair(k[0], k[1])
                            popupWindow.dismiss()
                            click.click(m, list[position].second.brandName)
                        }else{
                            popupWindow.dismiss()
                        }
                    })
                }
            }
            recycler.layoutManager = LinearLayoutManager(context)
            recycler.addItemDecoration(LineLinearLayoutDecoration())
            recycler.adapter = adapter
        }
    }
}



/**
 * Wires one product row: tapping tv_num opens an input dialog, while the sub and add buttons step
 * the count by one. Each handler reads the current number back from the TextView, so the TextView
 * is the source of truth, and every change is mirrored into productBean.orderRealQty as a string.
 */
fun initOrderDsNumButton(activity: Activity,holder: ViewHolder?, productBean: ProductBean, position: Int) {
    val tvNum = holder?.getView<TextView>(R.id.tv_num)
    tvNum?.setOnClickListener {
        val num = tvNum.text.toString()
        createInputDialog(activity, num, null, object : InputClickListener{
            override fun onClick(msg: String, dialog: Dialog) {
                dialog.dismiss()
                tvNum.text = msg
                productBean.orderRealQty = msg
            }
        })
    }
    holder?.setOnClickListener(R.id.tv_sub_click,View.OnClickListener {
        val num = tvNum?.text.toString()
        // At 0 the subtract tap is ignored, so stepping never goes below zero.
        if ((num.toInt() - 1) < 0) {
            return@OnClickListener
        }
        tvNum?.text = (num.toInt()-1).toString()
        productBean.orderRealQty = (num.toInt()-1).toString()
    })
    holder?.setOnClickListener(R.id.tv_add_click,View.OnClickListener {
        val num = tvNum?.text.toString()

        // The upper bound 999999999 is below Int.MAX_VALUE, so the +1 cannot overflow. At the
        // bound a message dialog is shown instead of stepping.
        if ((num.toInt() + 1) > 999999999 ) {
            createMsgDialog(activity, "温馨提示", "订货数量最多为999999999！", false)
            return@OnClickListener
        }

        tvNum?.text = (num.toInt()+1).toString()
        productBean.orderRealQty = (num.toInt()+1).toString()
    })
}

/**
 * Shows the strings in a three-column grid and hands the picked string and its index to click. The
 * selected cell gets red text on a stroked background; all other cells get the plain style.
 */
fun initGridPopupWindow(context: Context, @LayoutRes layoutRes:Int, list:ArrayList<String>,
                        click:PopupWindowGridClick, dismissListener:PopupWindow.OnDismissListener?,
                        width: Int = WindowManager.LayoutParams.MATCH_PARENT, height: Int = WindowManager.LayoutParams.WRAP_CONTENT,
                        isSelected: Boolean = true, selectPosition:Int = 0): VelveVoPopupWindow {
    return object :VelveVoPopupWindow(context,layoutRes,height,width,dismissListener){
        var selectedPosition = selectPosition
        override fun initView(view: View) {
            val recycler = view.findViewById<RecyclerView>(R.id.recycler)
            if (!isSelected){
                selectedPosition = -1
            }
            val adapter = object : CommonAdapter<String>(context, R.layout.popup_window_recycler_grid_item_text,
                    null, list){
                override fun convert(holder: ViewHolder?, t: String?, position: Int) {
                    holder!!.setText(R.id.item_name, t)
                    if (selectedPosition == position) {
                        holder.setTextColorRes(R.id.item_name,R.color.colorRed)
                        holder.setBackgroundRes(R.id.item_name,R.drawable.shape_corner15_stroke_red_solid_gray)
                    }else{
                        holder.setTextColorRes(R.id.item_name,R.color.color_4a4a4a)
                        holder.setBackgroundRes(R.id.item_name,R.drawable.shape_corner15_solid_gray)
                    }
                    // Reselecting the current cell does nothing and leaves the grid open.
                    holder.setItemOnClickListener(View.OnClickListener {
                        if (selectedPosition != position){
                            selectedPosition = position
                            notifyDataSetChanged()
                            popupWindow.dismiss()
                            click.click(t!!,position)
                        }
                    })
                }
            }
            recycler.layoutManager = GridLayoutManager(context,3)
            recycler.addItemDecoration(LineLinearLayoutDecoration(0f,0f,false,R.color.white))
            recycler.adapter =   adapter
        }

    }
}

/**
 * Fills the positive or negative balance string resource through String.format. A negative input
 * loses its leading "-" first, e.g. "-12.5" passes "12.5" to the negative template.
 */
fun formatMoney(context: Context,money:String):String{
    var format: String
    if (money.startsWith("-")) {
        format = context.getText(R.string.msg_balance_negative).toString()
        format = String.format(format, money.removeRange(0, 1))
    }else{
        format = context.getText(R.string.msg_balance).toString()
        format = String.format(format,money)
    }
    return format
}

/**
 * Builds "￥" plus the amount, or "-￥" plus the amount without its sign, and shrinks the currency
 * prefix and the fraction to 0.6 size. For "12.50" the value is "￥12.50": span 0..1 covers "￥" and
 * span 3..6 covers ".50", so "12" stays at full size.
 */
fun formatMoneyFontSize(money: String): SpannableString {
    val type = !money.startsWith("-")
    var str = StringBuilder()
    if (type) {
        str.append("￥")
    } else {
        str.append("-￥")
    }
    str.append(if (type) money else money.removeRange(0, 1))
    val value = str.toString()
    var index = -1
    // The test is on the raw money, but the index is taken in value, the string with the prefix,
    // which is where the span must start.
    if (money.contains(".")){
        index = value.indexOf(".")
    }
    val spannable = SpannableString(value)
    // The prefix is one character for positive amounts and two ("-￥") for negative ones.
    if (type){
        spannable.setSpan(RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }else{
        spannable.setSpan(RelativeSizeSpan(0.6f), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    if (index!=-1){
        spannable.setSpan(RelativeSizeSpan(0.6f), index, value.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return spannable
}
/**
 * Same sign handling as formatMoneyFontSize, but the symbol and the digits go into two separate
 * TextViews.
 */
fun formatMoney(symbol: TextView, value: TextView, money:String ){
    if (money.startsWith("-")) {
        symbol.text = "-￥"
        value.text = money.removeRange(0, 1)
    }else{
        symbol.text = "￥"
        value.text = money
    }
}

/**
 * Expects a string with a decimal point and at least two fractional digits. Extra digits are cut
 * off, not rounded: "12.3456" gives "12.34", "5.0000" gives "5", and both "" and "0.0000" give
 * "0".
 */
fun formatPoint(point:String):String{
    if (!point.isEmpty()&&point!="0.0000"){
        val int = point.indexOf(".")
        val intStr = point.substring(0,int)
        val dotStr = point.substring(int+1,point.length)
        if (dotStr=="0000"){
            return intStr
        }
        return intStr+"."+dotStr.substring(0,2)
    }else{
        return "0"
    }
}
/**
 * Parses as Float first, then truncates toward zero: "0.0" shows 0 and "7.9" shows 7. An empty
 * string shows 0, and text that cannot be parsed is shown as it was given.
 */
fun formatDcDistQty(num: String, textView: TextView?) {
    try {
        // 先转为Float，因为值可能是0.0
        val value = if (TextUtils.isEmpty(num)) 0 else num.toFloat().toInt()
        textView?.text = value.toString()
    } catch (e: Exception) {
        textView?.text = num
    }
}
/**
 * Same parsing as formatDcDistQty, but values of 10 or less, an empty string included, get the
 * warning colour. Only NumberFormatException falls back to the raw text.
 */
fun changeDcDistQtyTextColor(num: String, textView: TextView?) {
    try {
        // 先转为Float，因为值可能是0.0
        val value = if (TextUtils.isEmpty(num)) 0 else (num.toFloat()).toInt()
        textView?.text = value.toString()
        if (value <= 10) {
            textView?.setTextColor(textView.context.resources.getColor(R.color.yellow_warn))
        } else {
            textView?.setTextColor(textView.context.resources.getColor(R.color.tv_text_9))
        }
    } catch (e: NumberFormatException) {
        textView?.text = num
    }
}
/**
 * Wraps every occurrence of replace in a font tag and renders the result with Html.fromHtml, so
 * str itself is also read as HTML. An empty str leaves the TextView unchanged.
 */
fun changeTextColor(textView: TextView, str: String, replace:String, color:String="#F37800"){
    if(!TextUtils.isEmpty(str)){
        if (!TextUtils.isEmpty(replace)){
            textView.text = Html.fromHtml(str.replace(replace,"<font color='$color'>" + replace  + "</font>"));
        }else{
            textView.text = str
        }
    }
}

/**
 * Returns one URL per inner list, in the same order: the second entry when the inner list has more
 * than one, otherwise the first.
 */
fun filterUrlList(imageUrls: List<List<String>>): ArrayList<String> {
    val urls = ArrayList<String>()

    imageUrls.forEach {
        val size = it.size
        when {
            1 < size -> urls.add(it[1])
            else -> urls.add(it[0])
        }
    }
    return urls
}
/**
 * Both branches take the first entry, so this returns each inner list's first URL.
 */
fun filterMinUrlList(imageUrls: List<List<String>>): ArrayList<String> {
    val urls = ArrayList<String>()
    imageUrls.forEach {
        val size = it.size
        when {
            1 < size -> urls.add(it[0])
            else -> urls.add(it[0])
        }
    }
    return urls
}
/**
 * Right-aligns the text in every case and toggles focus and cursor together, so a read-only field
 * can neither gain focus nor show a cursor.
 */
fun initFilterEditText(editText: EditText,isEdit:Boolean = false){
    editText.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
    if (!isEdit){
        editText.isFocusable = false
        editText.isFocusableInTouchMode = false
        editText.isCursorVisible = false
    }else{

        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.isCursorVisible = true
    }
}

/**
 * Only content is coloured; title keeps the TextView's colour. color must be a form
 * Color.parseColor accepts, such as "#RRGGBB".
 */
fun setSpannableStr(textView: TextView,title:String,content:String,color:String = "#666666"){
    val builder = SpannableString(title + content)
    builder.setSpan(ForegroundColorSpan(Color.parseColor(color)), title.length, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    textView.setText(builder)
}

/**
 * With a null activity nothing happens; otherwise the login screen is opened and a toast is shown.
 */
fun goLoginActivity(activity: Activity? = null) {
    activity?.run {
        gotoLoginActivity(activity)
        showToast("登录码已失效，请重新登录！")
    }
}

/**
 * Names the photo file after the current time in the external storage root. Below API 24 it
 * returns a file Uri; from API 24 on it inserts a MediaStore row whose DATA is that path and
 * returns the content Uri for the row.
 */
fun getCamearUri(activity: Activity): Uri {
    var tempUri: Uri? = null
    val currentapiVersion = Build.VERSION.SDK_INT
    if (hasSDcard()) {
        val timeStamp = SimpleDateFormat("yyyy_MM_dd_hh_mm_ss").format(Date())
        val tempFile = File(Environment.getExternalStorageDirectory(), "$timeStamp.jpg")
        if (currentapiVersion < 24) {
            // 从文件中创建uri
            tempUri = Uri.fromFile(tempFile)
        } else {
            // 7.0及以上通过ContentResolver创建uri
            val contentValues = ContentValues(1)
            contentValues.put(MediaStore.Images.Media.DATA, tempFile.absolutePath)
            // 检查是否有存储权限
            val flag = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // requestPermissions is asynchronous, so the insert below still runs right away
            // whatever the user later answers.
            if (flag != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，申请权限
                ActivityCompat.requestPermissions(activity, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
                showToast("请开启存储权限")
            }
            tempUri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        }
    }
    return tempUri!!
}

/**
 * Picks the remote object path from ossPathFlag. "ossUploadPath" gives the store prefix plus
 * yyyyMMdd, then "/<storeId>_<yyyy_MM_dd_HH_mm_ss>.jpg". Every other flag, the default ""
 * included, gives the customer prefix plus yyyyMMdd, then "/<32 hex chars>.jpg".
 */
fun upLoadOssImage(imageUri: Uri, activity: Activity, ossPathFlag: String = "",callback: ImgUploadCallback){
    val accessKeyId = getSharedPreString("accessKeyId", "")
    val accessKeySecret = getSharedPreString("accessKeySecret", "")
    val endpoint = getSharedPreString("endpoint", "")
    val bucketName = getSharedPreString("bucketName", "")
    val ossImgUrl = getSharedPreString("ossImgUrl", "")
    val uploadOssPath = getSharedPreString("ossUploadPath", "")
    val customerUploadPath = getSharedPreString("ossCustomerUploadPath", "")
    val storeId = getSharedPreString("sp_store_id", "")

    val sdf1 = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
    val sdfDate = SimpleDateFormat("yyyyMMdd")
    val timeStamp = sdf1.format(Date())
    val uid = UUID.randomUUID().toString()
    // A UUID string is laid out 8-4-4-4-12; these substrings skip the hyphens at indexes 8, 13, 18
    // and 23, leaving 32 hex characters.
    val uuidHex = uid.substring(0, 8) + uid.substring(9, 13) + uid.substring(14, 18) + uid.substring(19, 23) + uid.substring(24)
    val uploadPath = "${customerUploadPath}${sdfDate.format(Date())}/${uuidHex}.jpg"
    var path = if (ossPathFlag == "ossUploadPath"){
        "${uploadOssPath}${sdfDate.format(Date())}/${storeId}_$timeStamp.jpg"
    }else if(ossPathFlag == "ossCustomerUploadPath"){
        "${uploadPath}"
    }else{
        uploadPath
    }
    upLoadOssUtil(imageUri, activity, accessKeyId,  accessKeySecret, endpoint, bucketName, ossImgUrl, path,callback)

}

/**
 * True only when external storage is in the MEDIA_MOUNTED state; a read-only mount counts as
 * absent.
 */
fun hasSDcard(): Boolean {
    val status = Environment.getExternalStorageState()
    return status == Environment.MEDIA_MOUNTED
}
/**
 * The camera app writes the photo to the Uri passed in EXTRA_OUTPUT. The caller must keep the
 * returned Uri to find that file when the CAMERA_REQUEST_CODE result comes back.
 */
fun openCamera(activity: Activity):Uri{
    val intent = Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
    val u = getCamearUri(activity)
    intent.putExtra(MediaStore.EXTRA_OUTPUT, u)
    activity.startActivityForResult(intent, CAMERA_REQUEST_CODE)
    activity.overridePendingTransition(R.anim.pub_activity_right_in,R.anim.pub_activity_left_out)
    return u
}
/**
 * Opens the system image picker; the chosen image's Uri arrives in the result intent's data under
 * IMAGE_REQUEST_CODE.
 */
fun openPhoto(activity: Activity) {

    val intent = Intent(Intent.ACTION_PICK, null)
    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
    activity.startActivityForResult(intent, IMAGE_REQUEST_CODE)
    activity.overridePendingTransition(R.anim.pub_activity_right_in,R.anim.pub_activity_left_out)
}

/**
 * Compresses to JPEG at quality 100 and compares whole kilobytes (integer division) with maxSize;
 * the default 50*1024 KB is 50 MB. At exactly maxSize neither test passes, so no toast is shown
 * but false is returned.
 */
fun checkBitmapSize(image:Bitmap, maxSize: Int = 50*1024):Boolean{
    val baos =  ByteArrayOutputStream()
    image.compress(Bitmap.CompressFormat.JPEG, 100, baos)
    if(baos.toByteArray().size/1024>maxSize){
        showToast("图片太大，请重新上传！")
    }
    return baos.toByteArray().size/1024<maxSize
}

/**
 * Gives the view the height that keeps its heght:width ratio at full screen width, using integer
 * division: a 1080 px screen with 9 and 16 gives 607.
 */
fun setHeight(activity: Activity,heght:Int,width:Int,view: View?){
    val scrrenWidth = retScreenWidthPx()
    val h = (scrrenWidth * heght) / width
    val layoutparam = view?.layoutParams
    layoutparam?.height = h
    view?.layoutParams = layoutparam
}

/**
 * Caps the number typed into the wrapped EditText at content. After an over-limit value is
 * replaced, afterTextChanged runs again, but the new text equals the limit, so the watcher stops
 * there.
 */
fun editLengthListener(editText: MyEditText?, content: String = "999999") {
    val listener = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun afterTextChanged(editable:Editable) {
            val inputStr = editText!!.editText.text.toString()
            val value = inputStr.trim()
            // Empty or blank input is allowed through without a check.
            if (value.isEmpty()){
                return
            }
            // Compared as Long values: with the default "999999", typing "1000000" is replaced by
            // "999999" and the cursor is moved to the end.
            if (value.toLong() > content.toLong()){
                editText.editText.setText(content)
                editText.editText.setSelection(content.length)
                showToast("营业面积不能大于${content}平米！")
            }
        }
    }
    editText!!.editText.addTextChangedListener(listener)

}

/**
 * Same cap as the MyEditText overload, applied to a plain EditText.
 */
fun editLengthListener(editText: EditText?, content: String = "999999") {
    val listener = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun afterTextChanged(editable:Editable) {
            val inputStr = editText!!.text.toString()
            val value = inputStr.trim()
            if (value.isEmpty()){
                return
            }
            if (value.toLong() > content.toLong()){
                editText.setText(content)
                editText.setSelection(content.length)
                showToast("营业面积不能大于${content}平米！")
            }
        }
    }
    editText!!.addTextChangedListener(listener)

}
/**
 * Uses the application context, so no Activity is needed; the clip is given a null label.
 */
fun clipboardUtil(text: String){
    val cm = PUBLIC_APPLICATION.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val mClipData = ClipData.newPlainText(null, text)
    // 将ClipData内容放到系统剪贴板里
    cm.setPrimaryClip(mClipData)
}
/**
 * Hides the upload overlay group and resets the bar. The group's parent must be a ConstraintLayout
 * for the cast, and updatePreLayout passes the group's visibility on to its member views.
 */
fun uploadSuccess(pb: ProgressBar,group: Group) {
    group.visibility = View.INVISIBLE
    group.updatePreLayout(group.parent as ConstraintLayout)
    pb.progress = 0
}
fun uploadProgress(pb: ProgressBar, progress: Int) {
    pb.progress = progress
}
/**
 * Expects "date time" joined by one space. If the string contains today's date as getCurrentDate
 * formats it, the time part is returned, otherwise the date part; an empty string gives "".
 */
fun String.changeDate():String{
    return if (this.isEmpty()){
        ""
    }else{
        if ( this.contains(getCurrentDate())){
            this.split(" ")[1]
        }else{
            this.split(" ")[0]
        }
    }
}
/**
 * PNG is lossless, so the quality argument of 100 has no effect. When needRecycle is true the
 * bitmap is recycled once compressed and must not be drawn or used again by the caller.
 */
fun Bitmap.toByteArray(needRecycle: Boolean):ByteArray{
    val output =  ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.PNG, 100, output)
    if (needRecycle){
        recycle()
    }
    val result = output.toByteArray()
    try {
        output.close()
    }catch (e:Exception){
        e.printStackTrace()
    }
    return result
}
/**
 * Appends the query pairs directly, so url must already end in "?" or "&". An empty url,
 * supplierId or userId gives "", while an empty id is still written into the result.
 */
fun joinUrl(url:String, id:String,supplierId:String,userId:String):String{
    if (url.isEmpty()||userId.isEmpty()||supplierId.isEmpty()){
        return ""
    }
    return "${url}id=${id}&supplierId=${supplierId}&userId=${userId}"
}

/**
 * The trailing comma in each key lets initTabSortPopupWindow split it into two parts. Brands that
 * share a brandId collapse into one entry holding the last brand, at the position where that id
 * first appeared.
 */
fun flipper(brandList: ArrayList<FlipperBrandBean> ):LinkedHashMap<String, FlipperBrandBean>{
    val linkedHashMap = linkedMapOf<String, FlipperBrandBean>()
    brandList.indices.forEach {
        linkedHashMap["${brandList[it].brandId},"] = brandList[it]
    }
    return linkedHashMap
}

/**
 * Gives callers a popup whose content they set up themselves: init receives the inflated root
 * view, and by default the window wraps its content in both directions.
 */
fun initMenuPopupWindow(context: Context,
                        @LayoutRes layoutRes:Int,
                        width: Int = WindowManager.LayoutParams.WRAP_CONTENT,
                        height: Int = WindowManager.LayoutParams.WRAP_CONTENT,
                        dismissListener:PopupWindow.OnDismissListener? = null,
                        init:(View) -> Unit = {}): VelveVoPopupWindow {
    return object :VelveVoPopupWindow(context, layoutRes,height,width,dismissListener){
        override fun initView(view: View) {
            init.invoke(view)
        }
    }
}
// 用户中心页面数据初始化
fun userInfoDataItem(key:String,value:Any,hidden:Boolean,index:Int,label:String?,href:String?):JSONObject{
    // Optional keys are left out rather than written empty: hidden only when true, index only when
    // 0 or more, label and href only when not empty.
    val json =  JSONObject()
    json["key"] = key
    json["value"] = value
    if(hidden){
        json["hidden"] = true
    }
    if(index>=0){
        json["index"] = index
    }
    if(!TextUtils.isEmpty(label))
    json["label"] = label
    if(!TextUtils.isEmpty(href))
    json["href"] = href
    return json
}
/**
 * Two entries, real_name and mobile_phone, neither with any optional key.
 */
fun userInfoData(name: String,mobile: String):JSONArray{
    val json =  JSONArray()
    json.add(userInfoDataItem("real_name",name,false,-1,null,null))
    json.add(userInfoDataItem("mobile_phone",mobile,false,-1,null,null))
   return json
}

/**
 * Runs only below API 29; on newer versions the call does nothing.
 */
fun updatePicture(context: Context, filePath: String, fileName: String) {
    if (Build.VERSION.SDK_INT<29){
        // 保存图片到相册
        if (fileName.contains(".png")&&!isXiaomi()){
            // Inserted into the gallery only for names containing ".png" and only when isXiaomi()
            // is false; the scan broadcast below is sent in every case on these versions.
            MediaStore.Images.Media.insertImage(context.contentResolver, filePath, fileName, null)
        }
        // 发送广播通知图库更新
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + File(filePath).absolutePath)))
    }
}
// 根据url删除文件
fun deleteFile(imgUrl:String){
    // Rebuilds the local file name from the URL's hash plus ".png" under XHM_IMAGE_PATH; if no
    // such file exists nothing happens.
    val imgFileName = hashByString(imgUrl)
    val path = "$imgFileName.png"

    val filePath = XHM_IMAGE_PATH + path
    val file = File(filePath)
    if (file.exists()){
        file.delete()
    }
}
/**
 * Finds the MediaStore row whose DATA column equals absolutePath and builds its content Uri from
 * the row's _ID. Returns null when no row matches or the query returns no cursor.
 */
@SuppressLint("Range")
fun getImageContentUri(absolutePath: String): Uri? {
    var uri: Uri? = null
    val cursor = PUBLIC_APPLICATION.contentResolver.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(
            MediaStore.Images.Media._ID
        ), MediaStore.Images.Media.DATA + "=? ",
        arrayOf(absolutePath), null
    )
    if (cursor != null && cursor.moveToFirst()) {
        val id: Int = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
        val baseUri = Uri.parse("content://media/external/images/media")
        uri = Uri.withAppendedPath(baseUri, "" + id)
    }
    cursor?.close()
    return uri
}

/**
 * Asks for the call permission first; once it is granted a confirmation dialog appears, and only
 * confirming it places the call with ACTION_CALL, which dials at once without opening the dialer.
 */
fun callPhone(activity: Activity, phone: String) {

    checkPermission(activity, arrayOf(Manifest.permission.CALL_PHONE), object : PermissionCallback() {
        @SuppressLint("MissingPermission")
        override fun onGranted() {
            super.onGranted()
            createMsgDialog(activity, "联系用户", "呼叫用户电话($phone)", false, null, View.OnClickListener {
                val intentPhone = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
                activity.startActivity(intentPhone)
            })
        }

        override fun onDenied(result: Int) {
            super.onDenied(result)
            showToast("未授予拨打电话权限")
        }
    })

}

/**
 * The start picker is passed the end field's current text, and the end picker is passed maxDate
 * plus the start field's current text, so each dialog sees the other field's value at the moment
 * it opens. Each callback runs after its field's text has been updated.
 */
fun addDateListener(activity: Activity, isShowDay:Boolean=true, dateFormat: String, maxDate:String,begDate: TextView, endDate: TextView, begDateCallback:()->Unit, endDateCallback:()->Unit) {
    begDate.setOnClickListener {
        createDatePickerDialog(activity, "开始日期", true, endDate.text.toString(),
                false, "", begDate.text.toString(), isShowDay, dateFormat,object : InputClickListener {
            override fun onClick(msg: String, dialog: Dialog) {
                begDate.text = msg
                begDateCallback()
            }
        })
    }
    endDate.setOnClickListener {
        createDatePickerDialog(activity, "结束日期", true, maxDate,
                true, begDate.text.toString(), endDate.text.toString(), isShowDay,dateFormat, object : InputClickListener {
            override fun onClick(msg: String, dialog: Dialog) {
                endDate.text = msg
                endDateCallback()
            }
        })
    }

}


/**
 * Makes the first 《…》 span in content, brackets included, a link that opens a web page in the
 * app's web view, drawn in startColor with no underline. Text without both brackets is left
 * unchanged, and any exception inside is swallowed, so the TextView keeps what it had.
 */
fun setSpannableString(activity: Context,  textView: TextView?, content: String,
                       startDefault: Int = -1,startLenghtDefault:Int = -1,endDefault:Int = -1,endLengthDefault:Int = -1,startColor: Int = activity.resources.getColor(R.color.red),
                       endColor: Int = activity.resources.getColor(R.color.red)) {
    if (content.contains("《")&&content.contains("》")) {

        try {
            // A transparent highlight hides the default tap highlight on the link.
            textView!!.highlightColor = activity.resources.getColor(android.R.color.transparent)
            val spanStr = SpannableStringBuilder()
            spanStr.append(content);
            val key1Index = content.indexOf("《")
            val key2Index = content.indexOf("》")
            // For "ab《X》" the brackets sit at 2 and 4, so disLength is 3 and the span covers 2..5,
            // that is "《X》".
            val disLength = key2Index - key1Index + 1
            spanStr.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    gotoWebviewActivity(activity, "http://mall.shop.example/privacy/privacy.html")
                }

                override fun updateDrawState(ds: TextPaint) {

                    super.updateDrawState(ds)
                    ds.color = startColor
                    ds.isUnderlineText = false
                    ds.clearShadowLayer()
                }

            }, key1Index,key1Index +disLength, 0)
            textView.movementMethod = LinkMovementMethod.getInstance()

            textView.setText(spanStr, TextView.BufferType.SPANNABLE)
        } catch (e: Exception) {

        }

    }
}


// 去掉开头的非字母、非数字字符
fun trimLeading(str:String):String{
    // Skips leading characters that are neither letters nor digits, one per pass: "--#a1" gives
    // "a1", and a string with only symbols gives "". endPos never changes, so nothing is trimmed
    // from the end.
    val length = str.length
    var startPos = 0
    var endPos = length
    var changed: Boolean = false
    do {
        changed = false
        if (startPos < endPos && (!Character.isLetter(str[startPos])&&!Character.isDigit(str[startPos]))) {
            ++startPos
            changed = true
        }

    } while (changed)


    return str.substring(startPos, str.length)

}

/**
 * Maps true to GONE and false to VISIBLE, for "hide when" conditions.
 */
fun gone(flag: Boolean): Int {
    return if (flag) View.GONE else View.VISIBLE
}

/**
 * The opposite of gone: true maps to VISIBLE and false to GONE.
 */
fun visible(flag: Boolean): Int {
    return if (flag) View.VISIBLE else View.GONE
}
