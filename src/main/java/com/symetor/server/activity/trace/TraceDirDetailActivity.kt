/*
 * Shows a parcel's logistics details by passing the TraceDirBean and parcel index from the
 * launching intent to the TraceDirDetailFragment held in R.id.content. The values are set on the
 * fragment only when that container holds a TraceDirDetailFragment. Otherwise nothing receives
 * them. The index defaults to 1 when the extra is absent.
 */
package com.symetor.server.activity.trace

import android.os.Bundle
import com.velvevo.ccb.server.TraceDirBean
import com.symetor.server.R
import com.symetor.server.base.BaseActivity

class TraceDirDetailActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_trace_dir_detail)

        toolbarStyle(0, "物流详情", "", "", true)


        initView()
    }

    private fun initView() {
        val traceBean = intent.getParcelableExtra<TraceDirBean>(BUNDLE_TDA_TRACE_BEAN)
        val traceIndex = intent.getIntExtra(BUNDLE_TAD_TRACE_INDEX, 1)

        if (supportFragmentManager.findFragmentById(R.id.content) is TraceDirDetailFragment) {
            (supportFragmentManager.findFragmentById(R.id.content) as TraceDirDetailFragment).traceBean = traceBean
            (supportFragmentManager.findFragmentById(R.id.content) as TraceDirDetailFragment).index =traceIndex
        }
    }
}
