/*
 * Picks the PDF writer options for a PdfOptions object. Page bounds take priority and are copied
 * into a new writer options object; otherwise any existing writer options are returned as they
 * are, and otherwise a fresh default object is made.
 */
package com.belvovio.metadata.internal.streams2.internal.render;

import com.belvovio.metadata.internal.core.common.imaging.fileformats.pdf.PdfPageBounds;
import com.belvovio.metadata.internal.codec.imaging.engine.imageoptions.PdfOptions;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.pdfwriter.PdfWriterOptions;

public final class OptionsConverter {

    public static PdfWriterOptions resolvePdfOptions(PdfOptions pdfOptions) {
        // Bounds win even when writer options are also present, so those writer options are then
        // ignored.
        if (pdfOptions.getBounds() != null) {
            return copyPdfSettings(pdfOptions.getBounds());
        } else if (pdfOptions.getWriterOptions() == null) {
            return new PdfWriterOptions();
        } else {
            return pdfOptions.getWriterOptions();
        }
    }

    public static PdfWriterOptions copyPdfSettings(PdfPageBounds pagePos) {
        // Each of the six bounds values is written to a separate setting on a new object, and no
        // other setting is touched.
        PdfWriterOptions targetSettings = new PdfWriterOptions();
        targetSettings.setImageQuality(pagePos.getBottom());
        targetSettings.setImageWidth(pagePos.getLeft());
        targetSettings.setImageHeight(pagePos.getTop());
        targetSettings.setBitsPerComponent(pagePos.getRight());
        targetSettings.setEncryptionAlgorithm(pagePos.getWidth());
        targetSettings.setImageCompression(pagePos.getHeight());
        return targetSettings;
    }
}
