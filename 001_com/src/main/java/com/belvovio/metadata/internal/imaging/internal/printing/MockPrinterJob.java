package com.belvovio.metadata.internal.imaging.internal.printing;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform3.SafeAffineTransformOp;

import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

/**
 * Mock PrinterJob implementation.
 * User capabilities are similar to original printing services,
 * but the output is made to a named folder instead of sending to the printer.
 * Set required options and a desired printer name before the printing process.
 */
public class MockPrinterJob extends PrinterJob {

    /*
     * Default mock printer configuration.
     */
    private static final String DEFAULT_OUTPUT_FOLDER = "src/test/resources/com/aspose/ms/core/System/Drawing/Printing/Mock/";
    //
    // Fields to store job parameters.
    //
    private PrintService printService;
    private int copies;
    private String jobName;
    private Pageable pageable;
    private PageFormat pageFormat;


    /**
     * Starts with an empty Book so getPageable never returns null before a document is set.
     */
    public MockPrinterJob() {
        pageable = new Book();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPrintable(Printable printable) {
        // Wraps the printable so every page index maps to the same Printable; the page count is
        // reported as unknown.
        setPageable(new SinglePrintablePageable(defaultPage(new PageFormat()), printable));
    }

    /**
     * Set print service whose output options are used when printing.
     *
     * @param printService - new desired print service
     */
    @Override
    public void setPrintService(PrintService printService) {
        this.printService = printService;
    }

    @SuppressWarnings("unused")
    private Printable getPrintable() {
        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPrintable(Printable printable, PageFormat pageFormat) {
        // Order matters: setPrintable(printable) replaces the pageable first, then the supplied
        // format is stored for print() to use.
        setPrintable(printable);
        this.pageFormat = pageFormat;
    }


    private Pageable getPageable() {
        return pageable;
    }

    /*
     * (non-Javadoc)
     * @see java.awt.print.PrinterJob#setPageable(java.awt.print.Pageable)
     */

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPageable(Pageable document) throws NullPointerException {
        // Null is rejected so the current pageable stays valid for print().
        if (document != null) {
            this.pageable = document;
            this.pageFormat = null;
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean printDialog() throws HeadlessException {
        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PageFormat pageDialog(PageFormat page) throws HeadlessException {
        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PageFormat defaultPage(PageFormat page) {
        return page;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PageFormat validatePage(PageFormat page) {
        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void print() throws PrinterException {
        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException();
    }

    /**
     * Print document pages as PNG images to files in the output folder,
     * scaled to the requested media size.
     *
     * @param attributes the set of request attributes
     */
    @Override
    public synchronized void print(PrintRequestAttributeSet attributes) {
        // Preconditions: a page format comes from setPrintable(printable, format) or else from the
        // pageable's first page, and attributes must hold both a Chromaticity and a MediaSizeName
        // under Media. Otherwise this method throws before the loop begins.
        int pageNumber = 0;
        PageFormat pageFormat = this.pageFormat != null ? this.pageFormat : this.getPageable().getPageFormat(0);

        // check desired orientation
        OrientationRequested orientationRequested = (OrientationRequested) attributes.get(OrientationRequested.class);
        // check desired Chromaticity
        Chromaticity chromaticity = (Chromaticity) attributes.get(Chromaticity.class);
        // create new mock file

        File mediaFile = new File(this.getOutputFolder() + this.getFilePrefix() + "_" + pageNumber + this.getFileExtension());
        // The canvas is sized in paper points truncated to int; for example, A4 paper of 595.27 x
        // 841.89 points gives a 595 x 841 image.
        BufferedImage image = createImage((int) pageFormat.getPaper().getWidth(), (int) pageFormat.getPaper().getHeight(), chromaticity.equals(Chromaticity.COLOR));
        Graphics2D g2d = image.createGraphics();

        // Only index 0 is fetched; the same Printable is then asked for pages 0, 1, 2, and so on
        // until it stops returning PAGE_EXISTS.
        Printable painter = this.getPageable().getPrintable(0);
        try {
            // A page is written only after the painter reports it exists, so the file for the
            // final, non-existent index is never created.
            while (painter.print(g2d, pageFormat, pageNumber) == Printable.PAGE_EXISTS) {
                ImageIO.write(scaleImage(image, MediaSize.getMediaSizeForName((MediaSizeName) attributes.get(Media.class))), "PNG",
                        mediaFile
                );

                // create one more page - new mock file and image
                pageNumber++;
                // Names follow folder + prefix + "_" + n + extension. With all defaults the first
                // page is image__0.png in the default folder.
                mediaFile = new File(this.getOutputFolder() + this.getFilePrefix() + "_" + pageNumber + this.getFileExtension());
                image = createImage((int) pageFormat.getPaper().getWidth(), (int) pageFormat.getPaper().getHeight(), chromaticity.equals(Chromaticity.COLOR));
                g2d = image.createGraphics();
            }
        } catch (Exception ex) {
            // Errors are logged, not thrown. Files already written remain, and the caller sees a
            // normal return.
            ex.printStackTrace();
        }
    }

    /*
     * Resize image to desired media size scale.
     */
    private BufferedImage scaleImage(BufferedImage source, MediaSize mediaSize) {
        // The target size is the media size in tenths of a millimetre. For A4 (210 mm) and a
        // 595-pixel source, x scales by 2100 / 595 ≈ 3.53, giving a 2100-pixel-wide result.
        AffineTransform tx = new AffineTransform();

        // Scale new mock image to the media size in tenths of a millimetre
        tx.scale(
                ((mediaSize.getX(MediaSize.MM) * 10) * 1.0f / source.getWidth()),
                ((mediaSize.getY(MediaSize.MM) * 10) * 1.0f / source.getHeight()));
        // 2 - interpolation type
        SafeAffineTransformOp op = new SafeAffineTransformOp(tx, 2);
        // A null destination lets the op create the output image at the scaled size.
        return op.filter(source, null);
    }

    /*
     * Returns path to the output folder. If service options are not set, default folder is used.
     */
    private String getOutputFolder() {
        // The service's folder is used only when the service is a MockPrintService with a non-null
        // folder; any other service gets the default.
        if (this.printService instanceof MockPrintService) {
            MockPrintService mPrintService = (MockPrintService) this.printService;
            if (mPrintService.getOutputFolder() != null)
                return mPrintService.getOutputFolder();
        }
        return DEFAULT_OUTPUT_FOLDER;
    }

    /*
     * Returns outputted images name prefix. If service options are not set, default prefix is used.
     */
    private String getFilePrefix() {
        if (this.printService instanceof MockPrintService) {
            MockPrintService mPrintService = (MockPrintService) this.printService;
            if (mPrintService.getFilePrefix() != null)
                return mPrintService.getFilePrefix();
        }
        return "image_";
    }

    /*
     * Returns outputted images file extension. If service options are not set, default extension is used.
     */
    public String getFileExtension() {
        if (this.printService instanceof MockPrintService) {
            MockPrintService mPrintService = (MockPrintService) this.printService;
            if (mPrintService.getFileExtension() != null)
                return mPrintService.getFileExtension();
        }
        return ".png";
    }

    @Override
    public void setCopies(int copies) {
        this.copies = copies;
    }

    @Override
    public int getCopies() {
        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException();
    }

    @Override
    public String getUserName() {
        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException();
    }

    @Override
    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    @Override
    public String getJobName() {
        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException();
    }

    @Override
    public void cancel() {
        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException();
    }

    @Override
    public boolean isCancelled() {
        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException();
    }

    /*
     * Create blank image with specified size and color mode parameters - True for RGB, false for Grayscale mode.
     */
    private BufferedImage createImage(int width, int height, boolean color) {
        // Colour requests get 8-bit-per-channel RGB; anything else gets 16-bit greyscale.
        return new BufferedImage(width, height, color ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_USHORT_GRAY);
    }

    private class SinglePrintablePageable implements Pageable {

        private PageFormat pageFormat;
        private Printable printable;

        SinglePrintablePageable(PageFormat pageFormat, Printable printable) {
            this.pageFormat = pageFormat;
            this.printable = printable;
        }

        @Override
        public int getNumberOfPages() {
            // An unknown page count leaves the job to probe pages until the printable stops
            // returning PAGE_EXISTS.
            return Pageable.UNKNOWN_NUMBER_OF_PAGES;
        }

        @Override
        public PageFormat getPageFormat(int pageIndex) {
            return pageFormat;
        }

        @Override
        public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
            // The page index is ignored, and the same printable is returned for every page.
            return printable;
        }
    }
}
