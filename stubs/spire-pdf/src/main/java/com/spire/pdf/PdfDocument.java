/*
 * Stand-in for Spire.PDF (not served), which 001_pl uses to show a PDF report as page images: the
 * pages are rendered by PDFBox.
 */
package com.spire.pdf;

import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PdfDocument {

    private PDDocument document;

    public void loadFromBytes(byte[] bytes) {
        try {
            document = PDDocument.load(bytes);
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a PDF", e);
        }
    }

    public PdfPageCollection getPages() {
        return new PdfPageCollection(document.getNumberOfPages());
    }

    /** The page at 96 dpi. */
    public BufferedImage saveAsImage(int pageIndex) {
        try {
            return new PDFRenderer(document).renderImageWithDPI(pageIndex, 96);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void close() {
        try {
            if (document != null) {
                document.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    /** The pages of a document. */
    public static class PdfPageCollection {

        /**
         * Only the count, taken when getPages ran, while Spire's collection also hands out the
         * pages themselves.
         */
        private final int count;

        PdfPageCollection(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }
}
