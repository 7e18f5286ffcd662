// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer): how pages are fitted to the view.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH
}
