// Stand-in for android-pdfview: PDFView opens a PDF from the app's assets, counts its pages (PdfRenderer, or the
// "/Type /Page" objects in the bytes where PdfRenderer can't run), goes to the default page and reports it to the
// page listener. Pages are 1-based. Nothing is rendered.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private int pageCount;
    private int currentPage;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public int getPageCount() {
        return pageCount;
    }

    /** 1-based; 0 before load */
    public int getCurrentPage() {
        return currentPage;
    }

    public class Configurator {
        private final String assetName;
        private int defaultPage = 1;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        /**
         * This runs at once on the calling thread, so the listener is called before load()
         * returns, and nothing is drawn. The library decodes the document in the background and
         * renders its pages, so there the page listener fires only after loading ends.
         */
        public void load() {
            byte[] bytes;
            try {
                bytes = readAsset(assetName);
            } catch (IOException e) {
                throw new RuntimeException("PDF asset not found: " + assetName, e);
            }
            pageCount = countPages(bytes);
            currentPage = Math.max(1, Math.min(defaultPage, pageCount));
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(currentPage, pageCount);
            }
        }
    }

    private byte[] readAsset(String name) throws IOException {
        try (InputStream in = getContext().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private int countPages(byte[] bytes) {
        // PdfRenderer needs a seekable file, so the asset is copied to the cache first
        File file = new File(getContext().getCacheDir(), "pdfview.pdf");
        try {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                return renderer.getPageCount();
            }
        } catch (IOException | RuntimeException | LinkageError e) {
            // 没有可用的 PdfRenderer（如 Robolectric）：数页对象
            Matcher matcher = PAGE_OBJECT.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
            int count = 0;
            while (matcher.find()) {
                count++;
            }
            return count;
        } finally {
            file.delete();
        }
    }
}
