package com.belvovio.metadata.internal.c.a.s;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.POIDocument;
import org.apache.poi.ooxml.POIXMLDocument;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;

import javax.imageio.ImageIO;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the presentation engine's Presentation, which stands nowhere in
 * the tree: it hands on to Apache POI (HSLF for PPT, XSLF for the OOXML formats), with the members
 * that legacy/PptFormat and its helpers and legacy/SlidesPreviewHandler call; POI draws the slides.
 */
public final class Presentation {
    private final SlideShow<?, ?> slideShow;
    private final DocumentProperties documentProperties;

    /**
     * Loads the presentation; a wrong or missing password throws POI's
     * EncryptedDocumentException, unreadable content an IOException.
     */
    public Presentation(InputStream input, String password) throws IOException {
        slideShow = SlideShowFactory.create(input, password);
        documentProperties = slideShow instanceof POIDocument
                ? new DocumentProperties((POIDocument) slideShow) : new DocumentProperties((POIXMLDocument) slideShow);
    }

    /**
     * Loads the presentation with the options' password; a wrong or missing password throws
     * {@link InvalidPasswordException}, unreadable content an IllegalArgumentException.
     */
    public Presentation(InputStream input, LoadOptions options) {
        try {
            slideShow = SlideShowFactory.create(input, options.getPassword());
        } catch (EncryptedDocumentException e) {
            throw new InvalidPasswordException(e.getMessage());
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        documentProperties = slideShow instanceof POIDocument
                ? new DocumentProperties((POIDocument) slideShow) : new DocumentProperties((POIXMLDocument) slideShow);
    }

    /** The slides. */
    public java.util.List<? extends Slide<?, ?>> getSlides() {
        return slideShow.getSlides();
    }

    /** The slide size: a rectangle at the origin, of the slides' size in points. */
    public java.awt.Rectangle getSlideSize() {
        return new java.awt.Rectangle(slideShow.getPageSize());
    }

    /**
     * Writes the slides of the numbers (counted from 1) as images, drawn by POI at the options'
     * resolution; each is written as a PNG, whatever the format asked for.
     */
    public void saveSlideImages(OutputStream output, int[] slides, int format, ImageSaveOptions options) {
        Dimension size = slideShow.getPageSize();
        double scaleX = options.getDpiX() / 72.0;
        double scaleY = options.getDpiY() / 72.0;
        try {
            for (int number : slides) {
                BufferedImage image = new BufferedImage((int) Math.round(size.width * scaleX), (int) Math.round(size.height * scaleY), BufferedImage.TYPE_INT_ARGB);
                Graphics2D graphics = image.createGraphics();
                graphics.scale(scaleX, scaleY);
                slideShow.getSlides().get(number - 1).draw(graphics);
                graphics.dispose();
                ImageIO.write(image, "png", output);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The document properties. */
    public DocumentProperties getDocumentProperties() {
        return documentProperties;
    }

    /** The POI slide show that does the work. */
    public SlideShow<?, ?> getSlideShow() {
        return slideShow;
    }

    public void save(OutputStream output) {
        documentProperties.commit();
        try {
            slideShow.write(output);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void dispose() {
        try {
            slideShow.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
