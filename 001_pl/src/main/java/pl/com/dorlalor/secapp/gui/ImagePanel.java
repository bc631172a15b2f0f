/*
 * Turns a Base64-encoded PDF report into one tall image and paints it. parseReportAsImage decodes
 * the PDF and renders each page. It trims the white margins where pages meet: bottom of the first
 * page, top of the last, and both edges of middle pages. The pages are then stacked into a single
 * image. That image is finally cropped to its non-white bounds plus a margin that shrinks to fit.
 * The crop methods share the grid fields, so cropReport must find all four edges before widening
 * them. The panel's size is set to the final image, and paintComponent draws it at the origin.
 */
package pl.com.dorlalor.secapp.gui;

import com.talronor.security.eclo.ws.wersigncrypt.ws.ReportData;
import com.spire.pdf.PdfDocument;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ImagePanel extends JPanel {

	private static final Logger log = LoggerFactory.getLogger(ImagePanel.class);
	private ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");
	/**
	 * Holds the stacked pages, later replaced by the cropped sub-image that paintComponent draws.
	 */
	private BufferedImage allConcatenadedReportPagesImage = null;
	private List<BufferedImage> reportPages = null;
	private int totalHeight = 0;
	private int width = 0;
	/**
	 * Set when the decoded PDF yields no pages or stacking fails. It stays false when the report
	 * data is null or empty.
	 */
	public boolean emptyPdf = false;
	/**
	 * The image size before the final crop, used as the outer limits when widening the content
	 * bounds.
	 */
	private int resolutionX = 0;
	private int resolutionY = 0;
	enum GridType {TOP_Y, BOTTOM_Y, LEFT_X, RIGHT_X}
	private int gridTopY = 0;
	private int gridBottomY = 0;
	private int gridLeftX = 0;
	private int grindRightX = 0;
	/**
	 * The margin added around the found content, reduced by halving until it fits inside the
	 * image.
	 */
	private int widerFrameValue = 25;

	public ImagePanel(ReportData report) {
		parseReportAsImage(report);
	}
	/**
	 * Pages are rendered in order, and totalHeight sums the trimmed heights so the stacked canvas
	 * fits them exactly.
	 */
	private void parseAllPagesToImageList(PdfDocument pdfDocument) {
		reportPages = new ArrayList<>();
		IntStream.range(0, pdfDocument.getPages().getCount())
				.forEachOrdered(i -> {
					BufferedImage img = pdfDocument.saveAsImage(i);
					try {
						// If no non-white row is found, the exception is logged and the page is
						// kept untrimmed.
						img = cropSinglePageVertically(img, getProperCropTypeBasedOnPageNumber(i, pdfDocument.getPages().getCount()));
					} catch (Exception e) {
						log.error(e.getMessage());
					}
					reportPages.add(img);
					totalHeight += img.getHeight();
					// The canvas width is taken from the first page; a later page with another
					// width is only logged.
					if (width == 0){
						width = img.getWidth();
					} else if (width != img.getWidth()) {
						log.error("Previous page has other width than current.");
					}
		});
	}
	/**
	 * With several pages, each is drawn below the previous one at a running y offset. For example,
	 * heights 700 and 650 give y = 0 and y = 700 on a 1350-pixel canvas. A single page is used as
	 * is.
	 */
	private boolean concatenateImagesToSingleOne() {
		if(reportPages.size() != 1) {
			Graphics2D concatenatedGraphics = null;
			try {
				allConcatenadedReportPagesImage = new BufferedImage(width, totalHeight, BufferedImage.TYPE_INT_RGB);
				concatenatedGraphics = allConcatenadedReportPagesImage.createGraphics();
				AtomicReference<Graphics2D> atomicGraphics = new AtomicReference<>(concatenatedGraphics);
				AtomicInteger currentHeight = new AtomicInteger(0);
				reportPages.forEach(img -> {
					atomicGraphics.get().drawImage(img, 0, currentHeight.get(), null);
					currentHeight.addAndGet(img.getHeight());
				});
			} catch (Exception e) {
				log.error(e.getMessage());
				return false;
			} finally {
				if (concatenatedGraphics != null) {
					concatenatedGraphics.dispose();
				}
			}
		} else {
			allConcatenadedReportPagesImage = reportPages.get(0);
		}
		return true;
	}
	public void parseReportAsImage(ReportData report) {
		// READ
		PdfDocument pdfReport = new PdfDocument();
		String pdfReportB64 = report.getData();
		if (pdfReportB64 != null && pdfReportB64.length() > 0) {
			pdfReport.loadFromBytes(Base64.decodeBase64(pdfReportB64.getBytes(StandardCharsets.UTF_8)));
			// PARSE
			parseAllPagesToImageList(pdfReport);
			// isEmpty is checked first so concatenateImagesToSingleOne never sees an empty list,
			// where reportPages.get(0) would not be reached anyway but a zero-height canvas would
			// be created.
			if (reportPages.isEmpty() || !concatenateImagesToSingleOne()) {
				emptyPdf = true;
				return;
			}

			// SET SIZE
			resolutionX = allConcatenadedReportPagesImage.getWidth();
			resolutionY = allConcatenadedReportPagesImage.getHeight();
			pdfReport.close();
			try {
				cropReport();
				setSize(allConcatenadedReportPagesImage.getWidth(), allConcatenadedReportPagesImage.getHeight());
				setMinimumSize(getSize());
				setPreferredSize(getSize());
			} catch (Exception e) {
				log.error(e.getMessage());
			}
		}
	}
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(allConcatenadedReportPagesImage, 0, 0, this);
	}
	private void saveImage(BufferedImage image, String filename) {
		log.debug(filename + ": " + image.getWidth() + ", " + getHeight());
		try {
			File file = new File("C:/icons/" + filename + ".png");
			log.debug("Create file: " + file.createNewFile());
			ImageIO.write(image, "png", file);
		} catch (IOException ioException) {
			log.error(ioException.toString());
		}
	}
	/**
	 * Finds the first and last non-white row and column, widens them by the margin, then cuts out
	 * that rectangle; an exception from the row search propagates to parseReportAsImage, where it
	 * is logged.
	 */
	private void cropReport() throws Exception {
		findTopHeightValue();
		findBottomHeightValue();
		findLeftWidthValue();
		findRightWidthValue();
		getWiderSubFrame();
		allConcatenadedReportPagesImage = allConcatenadedReportPagesImage.getSubimage(gridLeftX, gridTopY, grindRightX - gridLeftX, gridBottomY - gridTopY);
	}
	enum VerticalCropType {
		TOP, BOTTOM, BOTH, NONE
	}
	/**
	 * For a three-page report, page 0 gives BOTTOM, page 1 gives BOTH and page 2 gives TOP. A
	 * single page gives NONE, since it has no neighbour to join.
	 */
	private VerticalCropType getProperCropTypeBasedOnPageNumber(int pageNumber, int pageCount) {
		if(pageNumber == 0) {
			if(pageCount == 1){
				return VerticalCropType.NONE;
			} else {
				return VerticalCropType.BOTTOM;
			}
		} else if(pageNumber == pageCount - 1) {
			return VerticalCropType.TOP;
		} else {
			return VerticalCropType.BOTH;
		}
	}
	private BufferedImage cropSinglePageVertically(BufferedImage image, VerticalCropType verticalCropType) throws Exception {
		int gridTopY, gridBottomY;
		switch (verticalCropType) {
			case TOP:
				gridTopY = findTopHeightValue(image);
				image = image.getSubimage(0, gridTopY, image.getWidth(), image.getHeight() - gridTopY);
				break;
			case BOTTOM:
				gridBottomY = findBottomHeightValue(image);
				image = image.getSubimage(0, 0, image.getWidth(), gridBottomY);
				break;
			case BOTH:
				gridTopY = findTopHeightValue(image);
				gridBottomY = findBottomHeightValue(image);
				image = image.getSubimage(0, gridTopY, image.getWidth(), gridBottomY - gridTopY);
				break;
			case NONE:
				break;
		}
		return image;
	}
	private void getWiderSubFrame() {
		getProperWiderFrameValue();
		gridTopY -= widerFrameValue;
		gridBottomY += widerFrameValue;
		gridLeftX -= widerFrameValue;
		grindRightX += widerFrameValue;
	}
	/**
	 * Halves the margin until all four widened edges lie within the image. For example, if
	 * gridTopY is 10, then 25 fails, 12 fails and 6 fits. It ends at 0 at worst, because the found
	 * edges already lie inside the image.
	 */
	private void getProperWiderFrameValue() {
		try {
			if(!isGridWideningPossible(GridType.TOP_Y) || !isGridWideningPossible(GridType.BOTTOM_Y) ||
					!isGridWideningPossible(GridType.LEFT_X) || !isGridWideningPossible(GridType.RIGHT_X)) {
				widerFrameValue /= 2;
				getProperWiderFrameValue();
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			widerFrameValue = 0;
		}
	}
	private boolean isGridWideningPossible(GridType gridType) throws Exception {
		switch (gridType){
			case TOP_Y:
				return gridTopY - widerFrameValue >= 0;
			case BOTTOM_Y:
				return gridBottomY + widerFrameValue <= resolutionY;
			case LEFT_X:
				return gridLeftX - widerFrameValue >= 0;
			case RIGHT_X:
				return grindRightX + widerFrameValue <= resolutionX;
		}
		throw new Exception("Wrong GridType enum.");
	}
	private void findTopHeightValue() throws Exception {
		gridTopY = findTopHeightValue(allConcatenadedReportPagesImage);
	}
	/**
	 * Scans rows top-down from row 1 and returns the first row holding any pixel that is not pure
	 * opaque white; column 0 and row 0 are skipped.
	 */
	private int findTopHeightValue(BufferedImage image) throws Exception {
		for (int h = 1; h < image.getHeight(); h++) {
			for (int w = 1; w < image.getWidth(); w++) {
				int color = image.getRGB(w, h);
				if (color != Color.WHITE.getRGB()) {
					return h;
				}
			}
		}
		throw new Exception("Could not find top height value of image.");
	}
	private void findBottomHeightValue() throws Exception {
		gridBottomY = findBottomHeightValue(allConcatenadedReportPagesImage);
	}
	private int findBottomHeightValue(BufferedImage image) throws Exception {
		for (int h = image.getHeight() - 1; h > 0; h--) {
			for (int w = image.getWidth() - 1; w > 0; w--) {
				int color = image.getRGB(w, h);
				if (color != Color.WHITE.getRGB()) {
					return h;
				}
			}
		}
		throw new Exception("Could not find top height value of image.");
	}
	/**
	 * Scans columns left to right, so the first column with a non-white pixel gives the left edge;
	 * if none is found, gridLeftX keeps its previous value.
	 */
	private void findLeftWidthValue() {
		for (int w = 1; w < allConcatenadedReportPagesImage.getWidth(); w++) {
			for (int h = 1; h < allConcatenadedReportPagesImage.getHeight(); h++) {
				int color = allConcatenadedReportPagesImage.getRGB(w, h);
				if (color != Color.WHITE.getRGB()) {
					gridLeftX = w;
					return;
				}
			}
		}
	}
	private void findRightWidthValue() {
		for (int w = allConcatenadedReportPagesImage.getWidth() - 1; w > 0; w--) {
			for (int h = allConcatenadedReportPagesImage.getHeight() - 1; h > 0; h--) {
				if (allConcatenadedReportPagesImage.getRGB(w, h) != Color.WHITE.getRGB()) {
					grindRightX = w;
					return;
				}
			}
		}
	}
}
