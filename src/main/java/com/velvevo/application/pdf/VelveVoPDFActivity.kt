/*
 * Shows a PDF file full screen. onCreate reads the file path from the launching intent under
 * BUNDLE_AQPDFA_FILE. doTimeTask then loads that file into the PDFView, and loadComplete hides the
 * loading view once the document has loaded. path must be set in onCreate before doTimeTask runs,
 * and onDestroy recycles the PDFView.
 */
package com.velvevo.application.pdf

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.velvevo.pub.VelveVoActivity
import com.velvevo.pub.util.finishAndAnimation
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.util.FitPolicy
import java.io.File

const val BUNDLE_AQPDFA_FILE = "pdf_file"

/**
 * PDF预览页面
 * 根据传递过来的pdf文件路径打开
 */
class VelveVoPDFActivity : VelveVoActivity(), OnLoadCompleteListener{
    private lateinit var path : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeFullscreen()
        setContentView(R.layout.pdf_activity_pdf)
        path = intent.getStringExtra(BUNDLE_AQPDFA_FILE)
    }

    override fun doTimeTask() {
        val pdfView : PDFView = findViewById(R.id.pdfView)
        // Opens at the first page with annotations drawn, scales each page to the view width, and
        // calls loadComplete on this activity when loading finishes.
        pdfView.fromFile(File(path))
            .defaultPage(0)
            .enableAnnotationRendering(true)
            .onLoad(this)
            .pageFitPolicy(FitPolicy.WIDTH)
            .load()
    }

    override fun loadComplete(nbPages: Int) {
        findViewById<View>(R.id.loading_view).visibility = View.GONE
    }

    override fun receive(
        type: String,
        list: List<String>?,
        str: String,
        index: Int,
        any: Any?
    ) { }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<PDFView>(R.id.pdfView).recycle()
    }

    override fun clickBack() {
        // Finishes with RESULT_OK and no data intent, then runs the animated finish.
        setResult(Activity.RESULT_OK,null)
        finishAndAnimation(this)
    }
}
