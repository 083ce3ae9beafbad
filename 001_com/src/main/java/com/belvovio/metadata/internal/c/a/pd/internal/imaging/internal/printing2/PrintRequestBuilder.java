/*
 * Builds a javax.print request attribute set from a PrintSettings object and its page setup, for
 * the print service those settings name. The constructor caches the service's supported attribute
 * categories once. Each apply step checks that cache before adding an attribute, so categories the
 * service does not list are simply left out. configure runs the colour, media size, printable
 * area, copies, sides and destination steps in turn; orientation, resolution and media tray are
 * separate calls a caller makes itself. getAttributes then returns the same mutable set that every
 * step wrote to.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.printing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.media.MediaSizeMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.media.MediaTrayMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.printer.PageSetup2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.printer.PrinterResolution2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.printer.PrintSettings;

import java.io.File;
import java.net.URI;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.PrinterResolution;
import javax.print.attribute.standard.Sides;

public class PrintRequestBuilder {
    private PrintSettings settings;
    private PageSetup2 pageSetup;
    private PrintService printService;
    private PrintRequestAttributeSet attributes;
    private Class[] supportedCategories;

    /**
     * settings must carry a page setup and a non-null print service, because the service is
     * queried here for its categories; the attribute set starts empty.
     */
    public PrintRequestBuilder(PrintSettings settings) {
        this.settings = settings;
        this.pageSetup = settings.getPageSetup();
        this.printService = this.settings.getPrintService();
        this.supportedCategories = this.printService.getSupportedAttributeCategories();
        this.attributes = new HashPrintRequestAttributeSet();
    }

    public PrintRequestBuilder configure() {
        applyColor();
        applyMediaSize();
        applyPrintableArea();
        applyCopies();
        applySides();
        applyDestination();
        // A HashPrintRequestAttributeSet keeps one value per category, so each add replaces the
        // previous quality and HIGH is what remains.
        attributes.add(PrintQuality.NORMAL);
        attributes.add(PrintQuality.DRAFT);
        attributes.add(PrintQuality.HIGH);
        return this;
    }

    private void applyDestination() {
        if (this.settings.isPrintToFile()) {
            URI uri = new File(this.settings.getDestinationFile()).toURI();
            attributes.add(new Destination(uri));
        }
    }

    /**
     * MediaTray and the MediaSizeName added by applyMediaSize share the Media category, so
     * whichever of the two is added last is the one kept. A tray code with no mapped MediaTray
     * adds nothing.
     */
    void applyMediaTray() {
        if (!supportsCategory(Media.class)) {
            return;
        }

        MediaTray mediaTray = MediaTrayMap.getTrayByCode(pageSetup.getMediaTray().getCode());
        if (mediaTray == null) {
            return;
        }

        attributes.add(mediaTray);
    }

    private void applyMediaSize() {
        if (!supportsCategory(Media.class)) {
            return;
        }

        MediaSizeName sizeName = MediaSizeMap.getMediaSize(pageSetup.getMediaSize().getName()).getMediaSizeName();
        attributes.add(sizeName);
    }

    private void applyColor() {
        if (!supportsCategory(Chromaticity.class)) {
            return;
        }

        if (pageSetup.isColor()) {
            attributes.add(Chromaticity.COLOR);
        } else {
            attributes.add(Chromaticity.MONOCHROME);
        }
    }

    /**
     * Uses the page setup passed in rather than the one cached from the settings.
     */
    public void applyOrientation(PageSetup2 data) {
        if (!supportsCategory(OrientationRequested.class)) {
            return;
        }

        if (data.isLandscape()) {
            attributes.add(OrientationRequested.LANDSCAPE);
        } else {
            attributes.add(OrientationRequested.PORTRAIT);
        }
    }

    private void applyCopies() {
        if (!supportsCategory(Copies.class)) {
            return;
        }

        // Requested copies are capped at the stored maximum: with a maximum of 99, a request for 3
        // gives 3 and a request for 120 gives 99.
        int maxCopies = settings.getMaxCopies();
        int copies = settings.getCopies();
        if (maxCopies > copies) {
            maxCopies = copies;
        }

        attributes.add(new Copies(maxCopies));
    }

    public void applyResolution(PageSetup2 pageSetup) {
        // Skip setting resolution if printer does not support it
        if (!supportsCategory(PrinterResolution.class)) {
            return;
        }

        PrinterResolution2 resolution = pageSetup.getResolution();
        attributes.add(new PrinterResolution(resolution.getX(), resolution.getY(), PrinterResolution.DPI));
    }

    private void applySides() {
        if (!supportsCategory(Sides.class)) {
            return;
        }

        // Any duplex value other than -1 requests DUPLEX, while -1 means one-sided.
        if (settings.getDuplex() != -1) {
            attributes.add(Sides.DUPLEX);
        } else {
            attributes.add(Sides.ONE_SIDED);
        }
    }

    /**
     * Linear search over the categories cached at construction, matched by class equality, so a
     * subclass of a listed category does not match.
     */
    private boolean supportsCategory(Class category) {
        for (Class category1 : supportedCategories) {
            if (category.equals(category1)) {
                return true;
            }
        }

        return false;
    }

    private void applyPrintableArea() {
        if (!supportsCategory(MediaPrintableArea.class)) {
            return;
        }

        // The printable area is anchored at the origin, and its width and height are divided by
        // 100 and given in inches, so a stored 800 becomes 8 inches.
        attributes.add(new MediaPrintableArea(
                0,
                0,
                pageSetup.getPrintableArea().getWidth() / 100,
                pageSetup.getPrintableArea().getHeight() / 100,
                MediaPrintableArea.INCH
        ));
    }

    public PrintRequestAttributeSet getAttributes() {
        return attributes;
    }
}
