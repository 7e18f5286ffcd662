/*
 * Binds a presenter to a view that must implement BaseView, derives the host Activity from it and
 * registers itself on a lifecycle owner. attachView must run before mvpView is read. When the
 * owner is destroyed, onDestroy unregisters the observer and cancels network requests tagged with
 * this presenter. detachView does the same cancel and drops the view.
 */
package com.velvevo.pub

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER

@Deprecated("版本2.2.7以后，不推荐使用", replaceWith = ReplaceWith("BasePresenter2"))
abstract class BasePresenter<T> : DefaultLifecycleObserver {

    /**
     * The JvmName moves the property getter off getActivity(), which would otherwise clash on the
     * JVM with the explicit getActivity() below.
     */
    @get:JvmName("getActivity_2")
    var activity: Activity? = null
        protected set
    fun getAcitvity(): Activity? {
        return activity
    }
    fun getActivity(): Activity? = activity

    private var mView: T? = null
    private lateinit var mLifecycleOwner: LifecycleOwner

    /**
     *
     * @param view T
     * @param paramsActivity Activity?
     *
     *
     * 调用:Fragment:presenter.attachView(this)
     * Activity:presenter.attachView(this)
     * 其它时候存在不是Fragment也不是Activity(paramsActivity不为null),则调用：
     *
     * (this as PV).presenter.attachView(this, paramsActivity) 其中 PV : BasePresenter
     *
     */
    open fun attachView(view: T, paramsActivity: Activity? = null) {
        if (view !is BaseView) {
            throw IllegalArgumentException("泛型的父类必须为BaseView！！！")
        }
        mView = view
        if (mView is Activity) {
            activity = mView as Activity
        } else if (mView is Fragment) {
            // Requires the fragment to be attached, because a null activity fails this cast.
            activity = (mView as Fragment).getActivity() as Activity
        } else if (null != paramsActivity) {
            activity = paramsActivity
        }
        if (mView is LifecycleOwner) {
            mLifecycleOwner = mView as LifecycleOwner
        }else if (paramsActivity is LifecycleOwner){
            mLifecycleOwner = paramsActivity
        }
        // If neither the view nor paramsActivity is a LifecycleOwner, nothing is registered and
        // onDestroy is never called.
        if (this::mLifecycleOwner.isInitialized) {
            mLifecycleOwner.getLifecycle().addObserver(this)
        }
    }

    fun detachView() {
        releaseResource()
        if (null != mView) {
            mView = null
        }
    }


    private fun isViewAttached(): Boolean {
        return null != this.mView
    }

    @Suppress("UNCHECKED_CAST")
    val mvpView: T get() {
        if (!isViewAttached()) {
            throw IllegalArgumentException("请先调用attachView方法！！！")
        }
        return this.mView as T
    }

    open fun releaseResource() {
        PUBLIC_NETWORK_MANAGER.cancelTag(this)
    }


    override fun onDestroy(owner: LifecycleOwner) {
        LogUtil_d(javaClass.simpleName, javaClass.simpleName + "-onDestroy")
        // mLifecycleOwner is initialized here, since the observer is only added after it has been
        // set.
        mLifecycleOwner.getLifecycle().removeObserver(this)
        releaseResource()
    }

}
