/*
 * Fragment base that requires a VelveVoActivity host, keeps receivers registered between attach
 * and detach, and turns visibility hints into load hooks.
 */
package com.velvevo.pub

import android.content.Context
import androidx.fragment.app.Fragment
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.Receiver
import com.velvevo.pub.util.registerReceivers
import com.velvevo.pub.util.removeReceivers

abstract class VelveVoFragment : Fragment(), Receiver {
    @get:JvmName("getActivity_2")
    lateinit var activity: VelveVoActivity
        protected set
    val velveVoActivity get() = activity
    val mActivity get() = activity
    /**
     * Cleared after the first visible hint, and setting it back to true makes the next visible
     * hint call lazyLoad again.
     */
    var isFirstVisible = true

    override fun receive(type: String, o: Any?) {
        super.receive(type, o)
    }

    override fun receive(type: String, list: List<String>?, str: String, index: Int, any: Any?) {}

    /**
     * The cast throws unless the host is an VelveVoActivity. Receivers registered here are removed
     * in onDetach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as VelveVoActivity
        registerReceivers(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil_d("VelveVoFragment", "isVisibleToUser:$isVisibleToUser")
        // Hidden hints do nothing. Each visible hint calls change first, then lazyLoad on the
        // first one and anyLoad on each later one; for example, visible, hidden, visible gives
        // change plus lazyLoad, then change plus anyLoad.
        if (isVisibleToUser) {
            change()
            if (isFirstVisible) {
                lazyLoad()
                isFirstVisible = false
            } else {
                anyLoad()
            }
        }
    }

    /**
     * 在此方法中加载数据
     * 只加载一次,用于执行数据加载操作，例如从服务器读取数据。
     */
    open fun lazyLoad() {


    }

    /**
     * 除去第一次加载时其余每次被切换后执行的方法
     */
    open fun anyLoad() {

    }

    /**
     * 每次变为可见时执行的方法
     */
    open fun change() {

    }

    /**
     * Undoes the receiver registration made in onAttach.
     */
    override fun onDetach() {
        super.onDetach()
        removeReceivers(this)
    }


}
