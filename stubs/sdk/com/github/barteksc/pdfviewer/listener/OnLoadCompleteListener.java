// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer): called once a document has loaded.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
