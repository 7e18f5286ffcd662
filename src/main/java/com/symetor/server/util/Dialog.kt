/*
 * Builds and shows the app's Android dialogs: confirmations, notices, text and number entry, a
 * wheel picker, a date picker and share sheets. Most functions inflate a layout, wrap it in an
 * AppCompat AlertDialog, style the window with setCustomDialogAttributes,
 * setBottomDialogAttributes or the local setDialogAttributes, attach caller-supplied listeners to
 * the buttons and then call show(). Entry dialogs clean up the text as it is typed with
 * TextWatchers or key listeners. They pass the result to an InputClickListener together with the
 * dialog, and several of them leave dismissal to that callback. No state is kept between calls,
 * since every call inflates fresh views and captures its own locals in the listeners.
 */
package com.symetor.server.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.velvevo.application.base.view.VelveVoEditText
import com.velvevo.application.base.view.wheel.WheelView
import com.velvevo.application.base.view.wheel.adapter.ArrayWheelAdapter
import com.velvevo.application.base.view.wheel.listener.OnWheelChangedListener
import com.velvevo.application.base.view.wheel.listener.OnWheelClickedListener
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.PUBLIC_IMAGE_ERROR
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.parseCalender
import com.velvevo.pub.util.parseDate
import com.velvevo.pub.util.parseDateToString
import com.velvevo.pub.util.setBottomDialogAttributes
import com.velvevo.pub.util.setCustomDialogAttributes
import com.velvevo.pub.util.hideKeyboard
import com.velvevo.pub.util.showToast
import com.symetor.server.R

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar

// 年月日期格式
const val DATE_FORMAT_THREE = "yyyy.MM"

/**
 * 编辑框
 */
fun createQtyEditDialog(context: Context,
                        title: String = "编辑",
                        qty: String,
                        taxPrice: String,
                        taxRate: String,
                        realPrice: String,
                        confirm: InputBatchClickListener? = null) {

    // Shows a quantity and price editor filled from the given strings. The rebate rate and real
    // price are display-only, and the real price is recomputed from the typed price and taxRate
    // once the price text needs no more cleanup. Save passes the trimmed quantity, the trimmed
    // price and the displayed real price to confirm.
    val lfr = LayoutInflater.from(context)
    val view = lfr.inflate(R.layout.dialog_qty_edit, null) //引入弹窗布局
    val dialog = AlertDialog.Builder(context).setView(view).create()
    dialog.setCustomDialogAttributes()
    dialog.window!!.setWindowAnimations(R.style.PubDialogStyle_Scale_Alpha)

    val dialogTitle: TextView = view.findViewById(R.id.dialog_title)
    val dialogQty: EditText = view.findViewById(R.id.dialog_qty)
    val dialogTaxPrice: EditText = view.findViewById(R.id.dialog_tax_price)
    val dialogRebateRate: TextView = view.findViewById(R.id.dialog_rebate_rate)
    val dialogRealPrice: TextView = view.findViewById(R.id.dialog_real_price)

    val cancel: TextView = view.findViewById(R.id.dialog_cancel)
    val save: TextView = view.findViewById(R.id.dialog_save)

    dialogTitle.text = title
    dialogQty.setText(qty)
    dialogTaxPrice.setText(taxPrice)
    dialogRebateRate.text = taxRate
    dialogRealPrice.text = realPrice

    // 数量限制规则
    dialogQty.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        // Calling setText inside afterTextChanged runs this watcher again on the rewritten text,
        // so every rewrite is followed by a fresh pass. An empty field returns at once, so
        // clearing the quantity is allowed and leaves it empty.
        override fun afterTextChanged(editable: Editable?) {
            //要去掉所有的空格
            val trim = dialogQty.text.trim().toString()
            var des = ""
                if (trim.isEmpty()) {
                    return
                } else {
                    des = trim
                }
            // A leading dot gets a zero, so ".5" becomes "0.5". A leading zero on a whole number
            // of two or more characters is dropped, so "05" becomes "5". "0", "0.5" and "012.3"
            // are left as they are, because they are too short or contain a dot.
            if (des.startsWith(".")) {
                des = "0$des"
                dialogQty.setText(des)
                dialogQty.setSelection(des.length)
            } else if (des.startsWith("0")
                && !des.contains(".")
                && des.length >= 2
            ) {
                des = des.substring(1, des.length)
                dialogQty.setText(des)
                dialogQty.setSelection(des.length)
            }

            //最大输入9999999
            val num = java.lang.Double.valueOf(des)
            // The value is parsed as a Double, so "12345678" (greater than 9999999) is replaced by
            // "9999999" with a toast. The nested watcher pass then sees exactly 9999999, which is
            // not above the limit, so it stops there.
            if (num > 9999999) {
                showToast("最大值不能超过9999999")
                dialogQty.setText("9999999")
                dialogQty.setSelection(dialogQty.text.length)
            }
        }
    })

    // 售价限制规则
    dialogTaxPrice.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        // Each branch that rewrites the price returns at once, and the rewrite reruns this
        // watcher. The real price is therefore computed only on a pass where the text needed no
        // cleanup, and always from the final text.
        override fun afterTextChanged(editable: Editable?) {
            //要去掉所有的空格
            val str = dialogTaxPrice.text.trim().toString()
            if (str.isEmpty()) {
                return
            }

            //输入限制为小数点后两位数
            if (str.contains(".")) {
                val dotIndex = str.indexOf(".")
                val decimalPart = str.substring(dotIndex)
                // decimalPart includes the dot, so a length over 3 means more than two decimals.
                // For example, "12.345" becomes "12.34".
                if (decimalPart.length > 3) {
                    val truncated = str.substring(0, str.indexOf(".") + 3)
                    dialogTaxPrice.setText(truncated)
                    dialogTaxPrice.setSelection(truncated.length)
                    return
                }
            }

            // Same leading-zero rules as the quantity: ".5" becomes "0.5" and "07" becomes "7",
            // while a lone "0" or anything with a dot is left alone.
            if (str.startsWith(".")) {
                val withLeadingZero = "0$str"
                dialogTaxPrice.setText(withLeadingZero)
                dialogTaxPrice.setSelection(withLeadingZero.length)
                return
            } else if (str.startsWith("0")
                && str.length >= 2
                && !str.contains(".")
            ) {
                val withoutLeadingZero = str.substring(1, str.length)
                dialogTaxPrice.setText(withoutLeadingZero)
                dialogTaxPrice.setSelection(withoutLeadingZero.length)
                return
            }

            //最大输入999999
            val num = java.lang.Double.valueOf(str)
            // Values of 1000000 or more are reset to "999999". The toast names 999999.99 because
            // anything below 1000000 passes, including "999999.99" after the two-decimal cut
            // above.
            if (num >= 1000000) {
                dialogTaxPrice.setText("999999")
                dialogTaxPrice.setSelection(dialogTaxPrice.text.length)
                showToast("售价最大值不能超过999999.99")
                return
            }

            // Real price = price × (1 − taxRate / 100), rounded half-up to two places. For
            // example, price "100" with taxRate "13" gives 100 × 0.87 = 87.00. The rate comes from
            // the taxRate argument, not from the read-only rebate TextView.
            val b = (BigDecimal(str).multiply(BigDecimal("1").subtract(BigDecimal(taxRate).divide(BigDecimal("100"))))).setScale(2, RoundingMode.HALF_UP).toString()
            dialogRealPrice.text = b
        }
    })

    cancel.setOnClickListener{
        dialogQty.hideKeyboard()
        dialogTaxPrice.hideKeyboard()
        dialogRebateRate.hideKeyboard()
        dialog.dismiss()
    }

    // The dialog is dismissed before confirm runs. The real price handed over is whatever the
    // price watcher last wrote, or the initial realPrice if the price was never edited.
    save.setOnClickListener{
        dialogQty.hideKeyboard()
        dialogTaxPrice.hideKeyboard()
        dialogRebateRate.hideKeyboard()
        dialog.dismiss()
        confirm?.onClick(dialogQty.text.toString().trim(),dialogTaxPrice.text.toString().trim(),dialogRealPrice.text.toString())
    }

    // Focusing the quantity and selecting all of it lets the first keystroke replace the prefilled
    // value. SOFT_INPUT_STATE_VISIBLE asks for the keyboard to open when the window appears.
    dialogQty.isFocusable = true
    dialogQty.isFocusableInTouchMode = true
    dialogQty.requestFocus()
    dialogQty.selectAll()
    dialog.window!!.setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
    ) //弹出输入法键盘

    dialog.show()
}


/**
 * 根据传过来的名字得到对应样式的双按钮样式弹框
 * @param context
 * @param isShowCancel 是否显示取消按钮，默认显示
 * @param click1Content 按钮1的提示文本信息
 */
fun createMsgDialog1(context: Context, title: String, content: String, isShowCancel: Boolean = true, click1Content: String = "", click2Content: String = "", cancel: View.OnClickListener? = null, confirm: View.OnClickListener? = null) {
    // Two-button message dialog. click1 is the cancel side; when isShowCancel is false it is
    // hidden and gets no listener. An empty click1Content or click2Content keeps the label from
    // the layout. Both listeners receive null as their view.
    val lfr = LayoutInflater.from(context)
    val view = lfr.inflate(R.layout.dialog_title_content, null) //引入弹窗布局
    val dialog =
        AlertDialog.Builder(context).setView(view).create()
    dialog.setCustomDialogAttributes()
    dialog.window?.setWindowAnimations(R.style.PubDialogStyle_Scale_Alpha)
    //标题
    view.findViewById<TextView>(R.id.dialog_title).text = title
    //内容
    view.findViewById<TextView>(R.id.dialog_content).text = content
    val click1 = view.findViewById<TextView>(R.id.click1)
    if (click1Content.isNotEmpty()) {
        click1.text = click1Content
    }
    if (!isShowCancel) {
        click1.visibility = View.GONE
    } else {
        // The caller's listener runs before the dialog is dismissed, so it can still read the
        // dialog's state if needed.
        click1.setOnClickListener {
            cancel?.onClick(null)
            dialog.dismiss()
        }
    }


    //确定
    val click2 = view.findViewById<TextView>(R.id.click2)
    if (click2Content.isNotEmpty()) {
        click2.text = click2Content
    }
    click2.setOnClickListener {
        confirm?.onClick(null)
        dialog.dismiss()
    }

    dialog.show()
}

/**
 * 单按钮提示弹框
 *
 */
fun createHint1Dialog(context: Context, title: String, content: String, gravity: Int = Gravity.CENTER) {

    // Single-button notice. The gravity argument applies only to the content text, and the confirm
    // button just dismisses without any callback.
    val lfr = LayoutInflater.from(context)
    val view = lfr.inflate(R.layout.dialog_hint_1, null) //引入弹窗布局
    val dialog =
        AlertDialog.Builder(context).setView(view).create()
    dialog.setCustomDialogAttributes()
    dialog.window?.setWindowAnimations(R.style.PubDialogStyle_Scale_Alpha)

    view.findViewById<TextView>(R.id.dialog_tv_title).text = title //标题

    val tvContent = view.findViewById<TextView>(R.id.dialog_tv_content) //内容
    tvContent.text = content
    tvContent.gravity = gravity

    val tvConfirm = view.findViewById<TextView>(R.id.dialog_tv_confirm) //确定
    tvConfirm.setOnClickListener {
        dialog.dismiss()
    }

    dialog.show()
}


/**
 * 列表筛选用  底部选择器
 * @param data  选择器数据
 * @param click 回调
 */
fun createWheelDialog(activity: Activity, data: Array<String>, click: OnWheelClickedListener, index: Int = 0) {

    // mIndex is shared by the confirm button, the item-click listener and the change listener. It
    // holds the last position seen, so confirm reports it without asking the wheel.
    var mIndex = 0
    val lfr = LayoutInflater.from(activity)
    val view = lfr.inflate(R.layout.dialog_filter_select, null) //引入弹窗布局
    val dialog =
        AlertDialog.Builder(activity).setView(view).create()
    dialog.setBottomDialogAttributes()

    //取消
    val cancel = view.findViewById<TextView>(R.id.cancel)
    cancel.setOnClickListener { dialog.dismiss() }

    //确定
    val confirm = view.findViewById<TextView>(R.id.confirm)
    // Confirm dismisses first and then reports mIndex with a null wheel, which is how a callback
    // can tell a confirm from a direct item tap.
    confirm.setOnClickListener {
        dialog.dismiss()
        click.onItemClicked(null, mIndex)
    }

    //滚轮选项
    val wheel = view.findViewById<WheelView>(R.id.wheel)
    wheel.viewAdapter = ArrayWheelAdapter(activity, data)
    wheel.currentItem = index
    // Reading the position back after setting it means a confirm without any scrolling reports the
    // starting item instead of 0.
    mIndex = wheel.currentItem
    // Five rows are visible, and with cycling off, scrolling stops at the first and last entries
    // instead of wrapping round.
    wheel.visibleItems = 5
    wheel.isCyclic = false

    wheel.addClickingListener(object : OnWheelClickedListener {
        // Tapping an item chooses it at once: the dialog closes and the callback gets the real
        // wheel and the tapped index, skipping the confirm button.
        override fun onItemClicked(wheel: WheelView?, itemIndex: Int) {
            dialog.dismiss()
            mIndex = itemIndex
            click.onItemClicked(wheel, itemIndex)
        }
    })

    wheel.addChangingListener(object : OnWheelChangedListener {
        override fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int) {
            mIndex = newValue
        }
    })
    dialog.show()
}


/**
 * 日期选择器/年月选择器
 *
 * @param title 标题
 * @param isMax 日期最大限制:true-是，false-否
 * @param maxDate 最大日期，格式同dateFormat
 * @param isMin 日期的最小限制:true-是，false-否
 * @param minDate 最小日期，格式同dateFormat
 * @param date 客户端的当前选择日期，用于初始化日期视图
 * @param dateFormat 日期格式,默认为：yyyy.MM.dd
 * @param clickListener 日期选择回调结果
 */
fun createDatePickerDialog(
    activity: Activity,
    title: String, isMax: Boolean = false,
    maxDate: String = "", isMin: Boolean = false,
    minDate: String = "",
    date: String,
    isShowDay: Boolean = true,
    dateFormat: String = "yyyy.MM.dd",
    clickListener: InputClickListener
) {

    // The year-month layout is chosen when isShowDay is false, and the day column is hidden
    // further down. maxDate, minDate and date are all parsed with the same dateFormat that later
    // formats the result.
    val view = if (!isShowDay) {
        LayoutInflater.from(activity).inflate(R.layout.dialog_year_and_month_picker, null)
    } else {
        LayoutInflater.from(activity).inflate(R.layout.dialog_datepicker, null)
    }

    //日期选择器
    val datePicker = view.findViewById<DatePicker>(R.id.datePicker)

    //日期选择按钮
    val tv_confirm = view.findViewById<TextView>(R.id.dialog_confirm)
    val builder = AlertDialog.Builder(activity).setView(view).setTitle(title)
    val dialog = builder.create()
    // Unlike the other dialogs, this one uses the builder's own title and no custom window
    // attributes, and a tap outside it closes it.
    dialog.setCanceledOnTouchOutside(true)//设置点击空白处弹框消失
    dialog.window!!.setWindowAnimations(R.style.PubDialogStyle_Scale_Alpha)
    //最大日期
    if (isMax && maxDate.isNotEmpty()) {
        val max_date = parseDate(maxDate, dateFormat)
        datePicker.setMaxDate(max_date.time)
    }
    //最小日期
    if (isMin && minDate.isNotEmpty()) {
        val min_date = parseDate(minDate, dateFormat)
        datePicker.setMinDate(min_date.time)
    }

    val calendar = parseCalender(date, dateFormat)
    //用指定的年月日初始化
    datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null)

    tv_confirm.setOnClickListener {
        dialog.dismiss()
        // Confirm rebuilds the picked day at 00:00:00.000 in the default time zone and formats it
        // with dateFormat. With DATE_FORMAT_THREE only year and month appear in the string. The
        // callback gets that string and the already dismissed dialog.
        val mCalendar = Calendar.getInstance()
        mCalendar.set(datePicker.year, datePicker.month, datePicker.dayOfMonth, 0, 0, 0)
        mCalendar.set(Calendar.MILLISECOND, 0)
        val dateStr = parseDateToString(mCalendar.time, dateFormat)
        clickListener.onClick(dateStr, dialog)
    }

    //如果是年月选择器，需要隐藏日期
    if (!isShowDay) {
        try {
            // On API 21 and above, the platform's "day" view id is looked up by name and that
            // child of the picker is hidden. getIdentifier returns 0 when the name is not found,
            // and then nothing is hidden.
            if (Build.VERSION.SDK_INT >= 21) {
                // android系统源码中对DatePicker的mDaySpinner属性名称：android系统如果是5.0及其以上系统
                val daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android")
                if (daySpinnerId != 0) {
                    val daySpinner = datePicker.findViewById<View>(daySpinnerId)
                    daySpinner?.visibility = View.GONE
                }
            } else {
                // On older versions, the DatePicker's declared fields are scanned for the day
                // spinner by its field name, and that view is hidden through reflection. The outer
                // catch absorbs any failure, so the dialog still shows, with the day column
                // visible.
                val systemFields = datePicker.javaClass.declaredFields
                for (field in systemFields) {
                    if (field.name == "mDaySpinner" || field.name == "mDayPicker") {
                        field.isAccessible = true
                        // If reading the field fails, obj stays a plain Any, the cast below
                        // throws, and the outer catch ends the loop.
                        var obj: Any? = Any()
                        try {
                            obj = field[datePicker]
                        } catch (e: IllegalAccessException) {
                            e.printStackTrace()
                        } catch (e: IllegalArgumentException) {
                            e.printStackTrace()
                        }
                        (obj as View).visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    dialog.show()
}

/**
 * 订单备注
 *
 * @param title 标题
 * @param input 备注文本
 * @param isPassword 是否使用密码输入框
 */
fun createOrderDesDialog(
    activity: Activity, title: String = "温馨提示", input: String, cancel: View.OnClickListener? = null, confirm: InputClickListener? = null, isInputTpreNum: Boolean = false, isPassword: Boolean = false
) {

    // Single-line text entry. isInputTpreNum picks the second container, where isPassword then
    // chooses between two inputs; otherwise the first container's input is used. The chosen field
    // is filled with input and the cursor is placed at its end.
    val lfr = LayoutInflater.from(activity)
    val view = lfr.inflate(R.layout.dialog_order_descripsion, null) //引入弹窗布局
    val dialog =
        AlertDialog.Builder(activity).setView(view).create()

    dialog.setCustomDialogAttributes()

    dialog.window!!.setWindowAnimations(R.style.PubDialogStyle_Scale_Alpha)

    //输入框
    val dialog_input: EditText
    val dialog_rl = view.findViewById<RelativeLayout>(R.id.dialog_rl)
    val dialog_rl1 = view.findViewById<RelativeLayout>(R.id.dialog_rl1)
    //大标题
    val dialog_title = view.findViewById<TextView>(R.id.dialog_title)
    // Only the chosen container, and in the second case the chosen input, is made visible here;
    // the rest keep their visibility from the layout.
    if (isInputTpreNum) {
        dialog_rl1.visibility = View.VISIBLE
        dialog_input = if (isPassword) {
            view.findViewById(R.id.dialog_input2)
        } else {
            view.findViewById(R.id.dialog_input1)
        }
        dialog_input.visibility = View.VISIBLE

    } else {
        dialog_rl.visibility = View.VISIBLE
        dialog_input = view.findViewById(R.id.dialog_input)
    }

    dialog_title.text = title

    dialog_input.setText(input)
    dialog_input.setSelection(input.length)


    //enter键默认确定
    dialog_input.setOnKeyListener { _, keyCode, event ->
        when (keyCode) {
            // Enter on key-down hides the keyboard and passes the text and dialog to confirm
            // without dismissing, so the callback decides whether to close. The down event is
            // consumed with true, while the up event and all other keys return false and keep
            // normal handling.
            KeyEvent.KEYCODE_ENTER -> {
                if (event == null) throw NullPointerException()
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        LogUtil_d("EditTextUtil", "OnKeyListener")
                        dialog_input.hideKeyboard()
                        confirm?.onClick(dialog_input.text.toString(), dialog)
                        true
                    }
                    else -> false
                }
            }
            else -> false
        }
    }

    //取消
    val dialog_cancel = view.findViewById<TextView>(R.id.dialog_cancel)
    //确定
    val dialog_confirm = view.findViewById<TextView>(R.id.dialog_confirm)

    // Cancel calls its listener with null before hiding the keyboard and dismissing.
    dialog_cancel.setOnClickListener {
        cancel?.onClick(null)
        dialog_input.hideKeyboard()
        dialog.dismiss()
    }
    // Unlike Enter, the confirm button always dismisses, after the callback has run.
    dialog_confirm.setOnClickListener {
        dialog_input.hideKeyboard()
        confirm?.onClick(dialog_input.text.toString(), dialog)
        dialog.dismiss()
    }

    dialog.window!!.setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
    ) //弹出输入法键盘
    dialog.show()

}


/**
 * 订单可滚动备注弹框
 *
 */
fun createOrderOptionDialog(
    activity: Activity, title: String = "温馨提示", input: String, cancel: View.OnClickListener? = null, confirm: InputClickListener? = null
) {
    // Read-only notice whose body text can scroll, with an optional cancel button.
    val lfr = LayoutInflater.from(activity)
    val view = lfr.inflate(R.layout.dialog_order_option_descripsion, null) //引入弹窗布局
    val optionDialog = AlertDialog.Builder(activity).setView(view).create()

    optionDialog.setCustomDialogAttributes()

    optionDialog.window!!.setWindowAnimations(R.style.PubDialogStyle_Scale_Alpha)

    val dialog_tv = view.findViewById<TextView>(R.id.dialog_tv)
    // maxHeight is in pixels and caps the TextView at 900 px. ScrollingMovementMethod lets longer
    // text scroll inside the view instead of stretching the dialog.
    dialog_tv.maxHeight = 900
    dialog_tv.movementMethod = ScrollingMovementMethod.getInstance()
    dialog_tv.text = input

    //取消
    val dialog_cancel = view.findViewById<TextView>(R.id.dialog_cancel)
    val dialog_confirm_iv_fenge = view.findViewById<ImageView>(R.id.dialog_confirm_iv_fenge)
    //确定
    val dialog_confirm = view.findViewById<TextView>(R.id.dialog_confirm)

    dialog_cancel.setOnClickListener {
        cancel?.onClick(null)
        optionDialog.dismiss()
    }

    // Without a cancel listener, the cancel button and its divider are both hidden, leaving only
    // the confirm button.
    if (cancel == null) {
        dialog_cancel.visibility = View.GONE
        dialog_confirm_iv_fenge.visibility = View.GONE
    }


    // The confirm button only dismisses the dialog.
    dialog_confirm.setOnClickListener {


        optionDialog.dismiss()
    }

    optionDialog.window!!.setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
    ) //弹出输入法键盘
    optionDialog.show()
}


/**
 * @description 移除item条目弹框
 */
fun createCommitDialog(activity: Activity, firstItem: String, secondItem: String, threeItem: String, firstOnClick: View.OnClickListener? = null, secondOnClick: View.OnClickListener? = null, threeOnClick: View.OnClickListener? = null) {
    // Sheet with up to three action rows plus a close icon. A row whose label is empty is hidden.
    // setDialogAttributes places it at the bottom at 80% of the screen width.
    val lfr = LayoutInflater.from(activity)
    val view: View = lfr.inflate(R.layout.dialog_commit_item, null) //引入弹窗布局
    val dialog = AlertDialog.Builder(activity).setView(view).create()

    dialog.setDialogAttributes()
    dialog.window!!.setWindowAnimations(R.style.PubDialogStyle_Scale_Alpha)

    var dialog_first = view.findViewById<TextView>(R.id.dialog_first)
    val dialog_second = view.findViewById<TextView>(R.id.dialog_second)
    val dialog_three = view.findViewById<TextView>(R.id.dialog_three)
    val dialog_cancel = view.findViewById<ImageView>(R.id.dialog_cancel)

    if (firstItem.isEmpty()) {
        dialog_first.visibility = View.GONE
    }
    if (secondItem.isEmpty()) {
        dialog_second.visibility = View.GONE
    }
    if (threeItem.isEmpty()) {
        dialog_three.visibility = View.GONE
    }
    dialog_first.text = firstItem
    dialog_second.text = secondItem
    dialog_three.text = threeItem

    dialog_first.setOnClickListener {
        firstOnClick?.onClick(it)
        dialog.dismiss()
    }

    dialog_second.setOnClickListener {
        secondOnClick?.onClick(it)
        dialog.dismiss()
    }

    // The third row dismisses before running its callback, the reverse of the first two rows.
    dialog_three.setOnClickListener {
        dialog.dismiss()
        threeOnClick?.onClick(it)
    }

    dialog_cancel.setOnClickListener {
        dialog.dismiss()
    }
    dialog.show()
}

/**
 * 固定输入框布局，输入框自定义
 */
fun createInputDialog(activity: Activity, input: String, cancel: View.OnClickListener? = null, confirm: InputClickListener? = null) {

    // Number entry with minus and plus buttons. The field is filled with input, focused and fully
    // selected, and the keyboard is requested.
    val lfr = LayoutInflater.from(activity)
    val view = lfr.inflate(R.layout.dialog_input_button, null) //引入弹窗布局
    val dialog = AlertDialog.Builder(activity).setView(view).create()

    dialog.setCustomDialogAttributes()

    dialog.window!!.setWindowAnimations(R.style.PubDialogStyle_Scale_Alpha)

    //输入框
    val dialog_input = view.findViewById<EditText>(R.id.dialog_input)
    dialog_input.setText(input)

    //enter键默认确定
    dialog_input.setOnKeyListener { _, keyCode, event ->
        when (keyCode) {
            KeyEvent.KEYCODE_ENTER -> {
                if (event == null) throw NullPointerException()
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        LogUtil_d("EditTextUtil", "OnKeyListener")
                        dialog_input.hideKeyboard()
                        confirm?.onClick(dialog_input.text.toString(), dialog)
                        true
                    }
                    else -> false
                }
            }
            else -> false
        }
    }

    //- 号按钮
    val dialog_sub = view.findViewById<TextView>(R.id.dialog_sub)
    // Minus works only on a non-empty field, parses it as an Int and stops at 0, so "0" stays "0".
    // The cursor is moved to the end after each step.
    dialog_sub.setOnClickListener {

        if (dialog_input.text.isNotEmpty()) {

            var num = dialog_input.text.toString().toInt() - 1
            if (num < 0) {
                num = 0
            }
            dialog_input.setText(num.toString())
            dialog_input.setSelection(num.toString().length)
        }
    }

    //+号按钮
    val dialog_add = view.findViewById<TextView>(R.id.dialog_add)
    // Plus counts an empty field as 0, so it becomes "1". At the cap, "999999999" + 1 = 1000000000
    // exceeds 999999999, so a toast shows and the value stays 999999999.
    dialog_add.setOnClickListener {

        var num = 0
        if (dialog_input.text.isNotEmpty()) {
            num = dialog_input.text.toString().toInt()
        }
        num += 1
        if (num > 999999999) {
            showToast("输入的数量最多为999999999！")
            num = 999999999
        }
        dialog_input.setText(num.toString())
        dialog_input.setSelection(num.toString().length)
    }

    //取消
    val dialog_cancel = view.findViewById<TextView>(R.id.dialog_cancel)
    //确定
    val dialog_confirm = view.findViewById<TextView>(R.id.dialog_confirm)

    dialog_cancel.setOnClickListener {
        cancel?.onClick(null)
        dialog_input.hideKeyboard()
        dialog.dismiss()
    }
    // Confirm does not dismiss. It sends "0" for an empty field, along with the dialog, so the
    // callback can validate the value and close the dialog itself.
    dialog_confirm.setOnClickListener {
        dialog_input.hideKeyboard()
        var showValue = dialog_input.text.toString()
        if (showValue.isEmpty()) {
            showValue = "0"
        }
        confirm?.onClick(showValue, dialog)
    }
    dialog_input.isFocusable = true
    dialog_input.isFocusableInTouchMode = true
    dialog_input.requestFocus()
    dialog_input.selectAll()
    dialog.window!!.setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
    ) //弹出输入法键盘
    dialog.show()

}

/**
 * 封装提示框
 * title为空的时候，不修改布局中的标题
 */
fun createHintDialog(activity: Activity, title: String? = null, content: String, dismissListener: DialogInterface.OnDismissListener? = null) {

    val lfr = LayoutInflater.from(activity)
    val view: View = lfr.inflate(R.layout.dialog_hint, null) //引入弹窗布局
    val dialog = AlertDialog.Builder(activity).setView(view).create()
    dialog.setCustomDialogAttributes()
    dialog.window!!.setWindowAnimations(R.style.PubDialogStyle_Scale_Alpha)

    val tip_title_tv = view.findViewById<TextView>(R.id.dialog_title)
    // A null or empty title keeps the title text set in the layout.
    if (title != null && title.isNotEmpty()) {
        tip_title_tv.text = title
    }
    val tip_content_tv = view.findViewById<TextView>(R.id.dialog_content)
    tip_content_tv.text = content

    //关闭按钮
    val tip_close_iv = view.findViewById<ImageView>(R.id.dialog_cancel)
    tip_close_iv.setOnClickListener {
        dialog.dismiss()
    }

    // The dismiss listener fires for every way the dialog closes, including the close icon, not
    // only for one button.
    dialog.setOnDismissListener(dismissListener)
    dialog.show()

}

/**
 * Styles a dialog's window as a bottom-aligned panel with no title, no decor padding and a
 * transparent background. Its width is 80% of the display width (a 1080 px display gives 864 px)
 * and its height wraps the content. It returns the window and throws NullPointerException when the
 * dialog has none. requestFeature has to run before the window's content is installed, so call it
 * before show(), as createCommitDialog does.
 */
fun Dialog.setDialogAttributes(): Window {
    val window: Window = this.window ?: throw NullPointerException()
    window.requestFeature(Window.FEATURE_NO_TITLE)
    window.decorView.setPadding(0, 0, 0, 0)
    val size = Point()
    window.windowManager.defaultDisplay.getSize(size)
    val params = window.attributes
    params.width = (size.x * 0.8).toInt() //修改这里面的参数达到设置对话框显示大小的目的

    params.height = WindowManager.LayoutParams.WRAP_CONTENT
    window.attributes = params

    window.setBackgroundDrawableResource(android.R.color.transparent)
    window.setGravity(Gravity.BOTTOM)
    return window
}

fun createCartDialog(activity: Activity, firstItem: String, secondItem: String, firstOnClick: View.OnClickListener? = null, secondOnClick: View.OnClickListener? = null) {
    // Two fixed options, always visible. Each runs its callback and then dismisses.
    val lfr = LayoutInflater.from(activity)
    val view = lfr.inflate(R.layout.dialog_cart_item, null) //引入弹窗布局
    val dialog = AlertDialog.Builder(activity).setView(view).create()

    dialog.setCustomDialogAttributes()
    dialog.window!!.setWindowAnimations(R.style.PubDialogStyle_Scale_Alpha)

    val dialog_first: TextView = view.findViewById(R.id.dialog_first)
    val dialog_second = view.findViewById<TextView>(R.id.dialog_second)

    dialog_first.text = firstItem
    dialog_second.text = secondItem

    dialog_first.setOnClickListener {
        firstOnClick?.onClick(it)
        dialog.dismiss()
    }

    dialog_second.setOnClickListener {
        secondOnClick?.onClick(it)
        dialog.dismiss()
    }

    dialog.show()
}


/**
 * 显示输入付款密码的对话框
 */
fun showInputPwdDialog(activity: Activity, confirm: InputClickListener? = null) {
    // 自定义的对话框背景
    val view = LayoutInflater.from(activity).inflate(R.layout.dialog_input_pwd, null)
    // Password entry. The text lives in the editText inside VelveVoEditText and is centred. The
    // Enter key and the confirm button apply the same check, and the close icon only hides the
    // keyboard and dismisses.
    val dialog = AlertDialog.Builder(activity).setView(view).create()
    dialog.setCustomDialogAttributes()
    dialog.window!!.setWindowAnimations(R.style.PubDialogStyle_Scale_Alpha)
    val dialog_input = view.findViewById<VelveVoEditText>(R.id.dialog_input)
    val dialog_cancle = view.findViewById<ImageView>(R.id.dialog_cancle)
    dialog_input.editText.gravity = Gravity.CENTER
    dialog_cancle.setOnClickListener {
        dialog_input.editText.hideKeyboard()
        dialog.dismiss()
    }

    //enter键默认确定
    dialog_input.editText.setOnKeyListener { _, keyCode, event ->
        when (keyCode) {
            KeyEvent.KEYCODE_ENTER -> {
                if (event == null) throw NullPointerException()
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        LogUtil_d("EditTextUtil", "OnKeyListener")
                        dialog_input.editText.hideKeyboard()
                        val trim = dialog_input.editText.text.trim().toString()
                        // The trimmed text is checked for emptiness, but the untrimmed text is
                        // what confirm receives. Neither path dismisses, so closing is left to the
                        // callback through the dialog it is given.
                        if (trim.isEmpty()) {
                            showToast("密码不能为空!")
                        } else {
                            confirm?.onClick(dialog_input.editText.text.toString(), dialog)
                        }

                        true
                    }
                    else -> false
                }
            }
            else -> false
        }
    }

    val dialog_confirm = view.findViewById<Button>(R.id.dialog_confirm)
    dialog_confirm.setOnClickListener {
        dialog_input.editText.hideKeyboard()
        val trim = dialog_input.editText.text.trim().toString()
        if (trim.isEmpty()) {
            showToast("密码不能为空!")
        } else {
            confirm?.onClick(dialog_input.editText.text.toString(), dialog)
        }
    }
    dialog.window!!.setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
    ) //弹出输入法键盘
    dialog.show()
}

/**
 * 支付明细自定义输入费率
 */
@SuppressLint("SetTextI18n", "InflateParams")
fun createInputFeeRatioDialog(activity: Activity, title: String, value: String, maxValue: Int, callback: InputClickListener? = null) {
    // Entry for a percentage between 0 and maxValue. The range label is built from maxValue, the
    // field is filled with value, and decimals are limited to two while typing.
    val lfr = LayoutInflater.from(activity)
    val view = lfr.inflate(R.layout.dialog_input_fee_ratio, null) //引入弹窗布局
    val dialog =
        AlertDialog.Builder(activity).setView(view).create()

    dialog.setCustomDialogAttributes()
    dialog.window!!.setWindowAnimations(R.style.PubDialogStyle_Scale_Alpha)

    val dialog_title = view.findViewById<TextView>(R.id.dialog_title)
    dialog_title.text = title
    val dialog_tv_scope = view.findViewById<TextView>(R.id.dialog_tv_scope)
    dialog_tv_scope.text = "范围0%~$maxValue%"
    val dialog_et_ratio = view.findViewById<EditText>(R.id.dialog_et_ratio)
    val dialog_cancel_iv = view.findViewById<ImageView>(R.id.dialog_cancel)

    dialog_et_ratio.setText(value)
    //这里 limit to 2 decimal places
    dialog_et_ratio.addTextChangedListener(object : TextWatcher {
        // The Editable is edited in place, which reruns this watcher. A lone "." becomes "0.".
        // Decimals are counted as lastIndex minus the dot index, so "1.234" gives 4 − 1 = 3 > 2,
        // and its last character is deleted, leaving "1.23".
        override fun afterTextChanged(s: Editable?) {
            if (s != null) {
                if (s.startsWith(".") && s.length == 1) {
                    s.insert(0, "0")
                }
                if (s.contains(".")) {
                    val mIndex = s.indexOf(".")
                    val len = s.lastIndex - mIndex
                    if (len > 2) {
                        s.delete(s.lastIndex, s.lastIndex + 1)
                    }
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    })

    dialog_cancel_iv.setOnClickListener {

        dialog_et_ratio.hideKeyboard()
        dialog.dismiss()
    }

    val dialog_confirm = view.findViewById<Button>(R.id.dialog_confirm)
    // An empty value is rejected with a toast, and so is a value above maxValue compared as a
    // Float: with maxValue 5, "5.01" is refused and "5" is accepted. On success the keyboard is
    // hidden and the dialog dismissed, and then the untrimmed text is passed on.
    dialog_confirm.setOnClickListener {
        if (dialog_et_ratio.text.trim().toString().isEmpty()) {
            showToast("比例值不能为空!")
            return@setOnClickListener
        } else if (dialog_et_ratio.text.trim().toString().toFloat() > maxValue) {
            showToast("比例最大值为$maxValue!")
            return@setOnClickListener
        }
        dialog_et_ratio.hideKeyboard()
        dialog.dismiss()
        callback?.onClick(dialog_et_ratio.text.toString(), dialog)
    }

    dialog.window!!.setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
    ) //弹出输入法键盘

    dialog.show()
}


/**
 * 分享弹框样式1  分享标题与分享链接
 * isShareFriend 是否显示 share_friend 分享入口，默认不显示
 */
fun createShareUrlDialog(context: Context, path: String, title: String = "分享标题", description: String = "分享链接", isShareFriend: Boolean = false) {
    // Bottom share sheet for a link. Both entries pass path, title and description to shareWXUrl,
    // with the flag true for the share_wechat entry and false for the share_friend entry. Each
    // dismisses after the call, and the close icon only dismisses.
    val lfr = LayoutInflater.from(context)
    val view = lfr.inflate(R.layout.dialog_share_image_one, null) //引入弹窗布局
    val dialog =
        AlertDialog.Builder(context).setView(view).create()


    // 1. 获取窗口
    dialog.setBottomDialogAttributes()

    val close_iv = view.findViewById<ImageView>(R.id.dialog_close)
    close_iv.setOnClickListener {
        dialog.dismiss()
    }

    // This is the same share_friend view as shareFriend below. One lookup controls visibility and
    // the other sets the click, so a hidden entry is never tapped.
    val shareFriendEntry = view.findViewById<ConstraintLayout>(R.id.share_friend)

    if (isShareFriend) {
        shareFriendEntry.visibility = View.VISIBLE
    } else {
        shareFriendEntry.visibility = View.GONE
    }


    val shareWechat = view.findViewById<ConstraintLayout>(R.id.share_wechat)
    shareWechat.setOnClickListener {
        shareWXUrl(path, title, description, true)
        dialog.dismiss()
    }

    val shareFriend = view.findViewById<ConstraintLayout>(R.id.share_friend)
    shareFriend.setOnClickListener {
        shareWXUrl(path, title, description, false)
        dialog.dismiss()
    }

    dialog.show()
}

/**
 * 分享图片弹框  一张图片
 *
 * mainUrl = 本地url地址
 * path 传递的图片str串
 * isShareFriend 是否显示 share_friend 分享入口，默认不显示
 */
fun createShareImageDialog(context: Context, mainUrl: String, path: String, isShareFriend: Boolean = false) {
    // Bottom share sheet for one image. isShareFriend toggles the share_friend entry, while the
    // two image buttons dialog_share_to_wechat and dialog_share_to_friend call shareWXBitmap with
    // path and true or false.
    val lfr = LayoutInflater.from(context)
    val view = lfr.inflate(R.layout.dialog_share_image_one, null) //引入弹窗布局
    val dialog =
        AlertDialog.Builder(context).setView(view).create()


    // 1. 获取窗口
    dialog.setBottomDialogAttributes()

    val close_iv = view.findViewById<ImageView>(R.id.dialog_close)
    close_iv.setOnClickListener {
        dialog.dismiss()
    }
    val shareFriendEntry = view.findViewById<ConstraintLayout>(R.id.share_friend)

    if (isShareFriend) {
        shareFriendEntry.visibility = View.VISIBLE
    } else {
        shareFriendEntry.visibility = View.GONE
    }


    val share_to_wechat = view.findViewById<ImageView>(R.id.dialog_share_to_wechat)
    share_to_wechat.setOnClickListener {
        // If shareWXBitmap throws, the file at mainUrl is removed with deleteFile and the
        // exception goes no further. The dialog is dismissed in both cases.
        try {
            shareWXBitmap(path, true)
        } catch (e: Exception) {
            deleteFile(mainUrl)
        }
        dialog.dismiss()
    }

    val share_to_friend = view.findViewById<ImageView>(R.id.dialog_share_to_friend)
    share_to_friend.setOnClickListener {
        try {
            shareWXBitmap(path, false)
        } catch (e: Exception) {
            deleteFile(mainUrl)
        }
        dialog.dismiss()
    }


    dialog.show()
}

/**
 * 分享图片弹框
 * 只分享一张图  带文案信息  分享微信
 *
 * mainUrl = 本地url地址
 * path 传递的图片str串
 */
fun createShareOneBitmapDialog(context: Context, mainUrl: String, path: String) {
    // Like createShareImageDialog, but it shows mainUrl as a preview through PUBLIC_IMAGE_LOADER
    // and has no share_friend toggle. The same delete-on-failure handling applies to both share
    // buttons.
    val lfr = LayoutInflater.from(context)
    val view = lfr.inflate(R.layout.dialog_share_image_text_one, null) //引入弹窗布局
    val dialog =
        AlertDialog.Builder(context).setView(view).create()


    // 1. 获取窗口
    dialog.setBottomDialogAttributes()

    val close_iv = view.findViewById<ImageView>(R.id.dialog_close)
    close_iv.setOnClickListener {
        dialog.dismiss()
    }
    val share_img = view.findViewById<ImageView>(R.id.dialog_share_img)
    PUBLIC_IMAGE_LOADER.showImage(context, share_img, mainUrl, -1, PUBLIC_IMAGE_ERROR)

    val share_to_wechat = view.findViewById<ImageView>(R.id.dialog_share_to_wechat)
    share_to_wechat.setOnClickListener {
        try {
            shareWXBitmap(path, true)
        } catch (e: Exception) {
            deleteFile(mainUrl)
        }
        dialog.dismiss()
    }

    val share_to_friend = view.findViewById<ImageView>(R.id.dialog_share_to_friend)
    share_to_friend.setOnClickListener {
        try {
            shareWXBitmap(path, false)
        } catch (e: Exception) {
            deleteFile(mainUrl)
        }
        dialog.dismiss()
    }


    dialog.show()
}

/**
 * 分享大图片弹框  提示
 *
 */
fun createShareMoreBitmapDialog(context: Context) {
    // Notice sheet whose open button calls openWX and then dismisses; the close icon only
    // dismisses.
    val lfr = LayoutInflater.from(context)
    val view = lfr.inflate(R.layout.dialog_share_image_more, null) //引入弹窗布局
    val dialog =
        AlertDialog.Builder(context).setView(view).create()


    // 1. 获取窗口
    dialog.setBottomDialogAttributes()

    val close_iv = view.findViewById<ImageView>(R.id.dialog_close)
    close_iv.setOnClickListener {
        dialog.dismiss()
    }


    val dialog_open = view.findViewById<TextView>(R.id.dialog_open)
    dialog_open.setOnClickListener {
        openWX()
        dialog.dismiss()
    }


    dialog.show()
}

/**
 * 分享视频提示
 *
 */
fun createShareVideoDialog(context: Context) {
    // Same structure as createShareMoreBitmapDialog, built on the dialog_share_video layout.
    val lfr = LayoutInflater.from(context)
    val view = lfr.inflate(R.layout.dialog_share_video, null) //引入弹窗布局
    val dialog =
        AlertDialog.Builder(context).setView(view).create()


    // 1. 获取窗口
    dialog.setBottomDialogAttributes()

    val close_iv = view.findViewById<ImageView>(R.id.dialog_close)
    close_iv.setOnClickListener {
        dialog.dismiss()
    }


    val dialog_open = view.findViewById<TextView>(R.id.dialog_open)
    dialog_open.setOnClickListener {
        openWX()
        dialog.dismiss()
    }


    dialog.show()
}

/**
 *  隐私协议/服务协议
 */
fun createSecretDialog(context: Context, cancel: View.OnClickListener? = null, confirm: View.OnClickListener? = null): Dialog {

    // Agreement dialog that is shown and then returned, so the caller can hold or dismiss it
    // later. The body text comes from a string resource and is passed with its TextView to
    // setSpannableString. Both buttons call their listener with null before dismissing.
    val lfr = LayoutInflater.from(context)
    val view = lfr.inflate(R.layout.dialog_secret, null) //引入弹窗布局
    val dialog =
        AlertDialog.Builder(context).setView(view).create()


    // 1. 获取窗口
    dialog.setCustomDialogAttributes()
    dialog.window?.setWindowAnimations(R.style.PubDialogStyle_Scale_Alpha)


    val dialog_content = view.findViewById<TextView>(R.id.dialog_content)
    var secret_content = context.getString(R.string.dialog_secret_content)
    setSpannableString(context,dialog_content, secret_content)

    val reject = view.findViewById<TextView>(R.id.secret_reject)
    reject.setOnClickListener {
        cancel?.onClick(null)
        dialog.dismiss()
    }

    val agree = view.findViewById<TextView>(R.id.secret_agree)
    agree.setOnClickListener {
        confirm?.onClick(null)
        dialog.dismiss()
    }

    dialog.show()

    return dialog
}

/**
 *  改进版隐私协议
 */
fun createSecretAnotherDialog(context: Context, cancel: View.OnClickListener? = null, confirm: View.OnClickListener? = null): Dialog {

    // Same flow as createSecretDialog, but the body text is left as the layout defines it, and
    // nothing is passed to setSpannableString.
    val lfr = LayoutInflater.from(context)
    val view = lfr.inflate(R.layout.dialog_secret_another, null) //引入弹窗布局
    val dialog =
        AlertDialog.Builder(context).setView(view).create()


    // 1. 获取窗口
    dialog.setCustomDialogAttributes()
    dialog.window?.setWindowAnimations(R.style.PubDialogStyle_Scale_Alpha)

    val reject = view.findViewById<TextView>(R.id.secret_reject)
    reject.setOnClickListener {
        cancel?.onClick(null)
        dialog.dismiss()
    }

    val agree = view.findViewById<TextView>(R.id.secret_agree)
    agree.setOnClickListener {
        confirm?.onClick(null)
        dialog.dismiss()
    }

    dialog.show()

    return dialog
}
