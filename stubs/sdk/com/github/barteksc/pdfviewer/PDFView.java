// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer): renders nothing; load() counts the
// page objects in the file (at least 1, as page objects may sit in compressed object streams) and
// reports that count to the load-complete listener.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Nothing was rendered, so there is nothing to free. */
    public void recycle() { }

    public class Configurator {
        private final File file;
        private OnLoadCompleteListener onLoad;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) { return this; }

        public Configurator enableAnnotationRendering(boolean annotationRendering) { return this; }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoad = listener;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) { return this; }

        /** An unreadable file loads nothing, so the listener is not called. */
        public void load() {
            String text;
            try {
                text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            } catch (IOException e) {
                return;
            }
            int pages = 0;
            for (Matcher m = PAGE.matcher(text); m.find(); ) pages++;
            if (onLoad != null) onLoad.loadComplete(Math.max(pages, 1));
        }
    }
}
