/*
 * Converts a seal position given in percent of a PDF page into absolute corner coordinates in page
 * points. The constructor loads the PDF once with PDFBox to read the page's media box. The width
 * and height percentages are relative to a default 160 by 68 point seal, not to the page.
 */
package com.solritec.dropnsign.agent.sign;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

public class SealAbsoluteArea {

    public static final int SEAL_DEFAULT_WIDTH = 160;
    public static final int SEAL_DEFAULT_HEIGHT = 68;

    protected float x1, x2, y1, y2;

    protected double getPageHeight(PDDocument doc, int pageNumber) {
        // Page numbers here start at 1, while PDFBox indexes pages from 0, so page 1 reads index
        // 0.
        PDPage page = doc.getPage(pageNumber - 1);
        double height = page.getMediaBox().getHeight();
        return height;
    }

    protected double getPageWidth(PDDocument doc, int pageNumber) {
        PDPage page = doc.getPage(pageNumber - 1);
        double width = page.getMediaBox().getWidth();
        return width;
    }

    protected float getX(PDDocument doc, int pageNumber, float percentX) {
        return (float) (getPageWidth(doc, pageNumber) * percentX / 100d);
    }

    protected float getY(PDDocument doc, int pageNumber, float percentY) {
        return (float) (getPageHeight(doc, pageNumber) * percentY / 100d);
    }

    protected float getWidthSeal(PDDocument doc, int pageNumber, float percentWidth) {
        // For example, 50 percent on a 600-point-wide page gives w = 80 points, then 80 / 600 *
        // 100, about 13.33 percent of the page, which getX later turns back into 80 points.
        float w = percentWidth * SEAL_DEFAULT_WIDTH / 100f;
        return (w / (float) getPageWidth(doc, pageNumber)) * 100f;
    }

    protected float getHeightSeal(PDDocument doc, int pageNumber, float percentHeight) {
        float h = percentHeight * SEAL_DEFAULT_HEIGHT / 100f;
        return (h / (float) getPageHeight(doc, pageNumber)) * 100f;
    }

    public SealAbsoluteArea(File fileSource, float x, float y, float w, float h, int pageNumber) throws IOException {
        try (FileInputStream isDoc = new FileInputStream(fileSource);
                PDDocument doc = PDDocument.load(isDoc)) {
            x1 = getX(doc, pageNumber, x);
            y1 = getY(doc, pageNumber, y);
            // The seal width is added as a page percentage before converting, so x2 - x1 equals
            // the scaled default seal width in points.
            x2 = getX(doc, pageNumber, x + getWidthSeal(doc, pageNumber, w));
            y2 = getY(doc, pageNumber, y + getHeightSeal(doc, pageNumber, h));
        }
    }

    public float getX1() {
        return x1;
    }

    public float getY1() {
        return y1;
    }

    public float getX2() {
        return x2;
    }

    public float getY2() {
        return y2;
    }

}
