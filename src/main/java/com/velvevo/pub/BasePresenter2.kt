/*
 * Presenter base that accepts any host and keeps only its Activity and lifecycle owner, with no
 * view reference and no BaseView check. When a LifecycleOwner is found it registers as an
 * observer, and it cancels network requests tagged with itself on destroy or on detachView.
 */
package com.velvevo.pub

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER

abstract class BasePresenter2 : DefaultLifecycleObserver {
    @get:JvmName("getActivity_2")
    protected lateinit var activity: Activity
    /**
     * Returns null until attachView has set activity, for instance when a fragment was passed
     * before it had an activity.
     */
    fun getAcitvity(): Activity? =  if (::activity.isInitialized) activity else null
    fun getActivity(): Activity? = getAcitvity()


    private lateinit var mLifecycleOwner: LifecycleOwner

    /**
     *
     * @param any Any
     * @param paramsActivity Activity?
     *
     *
     * 调用:Fragment:presenter.attachView(this)
     * Activity:presenter.attachView(this)
     * 其它时候存在不是Fragment也不是Activity(paramsActivity不为null),则调用：
     *
     * (this as PV).presenter.attachView(this, paramsActivity) 其中 PV : BasePresenter2
     *
     */
    open fun attachView(any: Any, paramsActivity: Activity? = null) {

        if (any is Activity) {
            activity = any
        } else if (any is Fragment) {
            // A fragment without an activity leaves activity unset rather than failing.
            any.activity?.let {
                activity = it
            }
        } else if (null != paramsActivity) {
            activity = paramsActivity
        }
        if (any is LifecycleOwner) {
            mLifecycleOwner = any
        }else if (paramsActivity is LifecycleOwner){
            mLifecycleOwner = paramsActivity
        }
        if (this::mLifecycleOwner.isInitialized) {
            mLifecycleOwner.getLifecycle().addObserver(this)
        }
    }

    /**
     * Cancels tagged requests but leaves the lifecycle observer registered until onDestroy.
     */
    fun detachView() {
        releaseResource()
    }


    open fun releaseResource() {
        PUBLIC_NETWORK_MANAGER.cancelTag(this)
    }


    override fun onDestroy(owner: LifecycleOwner) {
        LogUtil_d(javaClass.simpleName, javaClass.simpleName + "-onDestroy")
        mLifecycleOwner.getLifecycle().removeObserver(this)
        releaseResource()
    }

}
