package com.app.vs.software.manageanybusiness.stub;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in (a Robolectric shadow) for android.graphics.pdf.PdfRenderer and its Page, whose native
 * pdfium the host lacks. It reads the page count and each page's size in points from the PDF file
 * with iText; render fills the bitmap white and draws none of the page's content. Only the members
 * the invoice and order slip previews call. Registered in src/test/resources/robolectric.properties.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    private Rectangle[] pageSizes;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // the stream is left open: closing it would close the descriptor, which its owner closes
        PdfReader reader = new PdfReader(new FileInputStream(input.getFileDescriptor()));
        pageSizes = new Rectangle[reader.getNumberOfPages()];
        for (int i = 0; i < pageSizes.length; i++)
            pageSizes[i] = reader.getPageSizeWithRotation(i + 1);
        reader.close();
    }

    @Implementation
    protected int getPageCount() {
        return pageSizes.length;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        PdfRenderer.Page page = Shadow.newInstanceOf(PdfRenderer.Page.class);
        ShadowPage shadowPage = Shadow.extract(page);
        shadowPage.width = (int) pageSizes[index].getWidth();
        shadowPage.height = (int) pageSizes[index].getHeight();
        return page;
    }

    @Implementation
    protected void close() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {

        private int width, height;

        @Implementation
        protected int getWidth() {
            return width;
        }

        @Implementation
        protected int getHeight() {
            return height;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            destination.eraseColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
        }
    }
}
