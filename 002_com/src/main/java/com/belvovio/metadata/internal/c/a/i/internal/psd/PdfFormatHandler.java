/*
 * Registers the pdf extension with a default PdfOptions on construction and creates a new
 * PdfExporter for each createSaver call. accepts looks only at the settings type, so any image,
 * including null, is accepted when the settings are PdfOptions.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.shaded.lib.imaging.imageoptions.PdfOptions;
import com.belvovio.metadata.internal.imaging.pixels.ImageFormats;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.ImageHandler;
import com.belvovio.metadata.internal.streams2.LoadSettings;
import com.belvovio.metadata.internal.streams2.SaverFactory;

// The format handler for PDF files.
public class PdfFormatHandler implements SaverFactory {
    public PdfFormatHandler() {
        ImageFormats.register("pdf", new PdfOptions(), 0L);
    }

    @Override
    public long getSupportedFormat() {
        return 5208L;
    }

    @Override
    public boolean accepts(Bitmap image, LoadSettings settings) {
        return settings instanceof PdfOptions;
    }

    @Override
    public ImageHandler createSaver() {
        return new PdfExporter();
    }
}
