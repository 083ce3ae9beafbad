/*
 * Writes an image as JPEG through JpegWriter, frame by frame. canExport always returns false, so
 * writeImage is never reached from exportToStream, and isSinglePassExport returns true, so only
 * one page of a multi-page image is written. With no beginExport override, exportFrame receives
 * the settings without a type check.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.shaded.lib.imaging.fileformats.jpeg.JpegWriter;
import com.belvovio.metadata.internal.shaded.lib.imaging.imageoptions.JpegOptions;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shaded.lib.imaging.system.io.Stream2;
import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.LoadSettings;
import com.belvovio.metadata.internal.streams2.Rectangle2;

public class JpegExporter extends ImageExporterBase {
    @Override
    protected String getFormatName() {
        return "Jpeg";
    }

    @Override
    protected boolean canExport(Bitmap image, LoadSettings loadSettings) {
        return false;
    }

    @Override
    protected boolean isSinglePassExport() {
        return true;
    }

    @Override
    protected void writeImage(
            Bitmap image,
            Stream2 stream,
            LoadSettings loadSettings,
            Rectangle2 exportBounds) {
        throw new NotSupportedException();
    }

    @Override
    protected void exportFrame(
            ImageExporter.ExportState exportState,
            AlphaImage frame,
            Stream2 stream,
            LoadSettings loadSettings,
            Rectangle2 exportBounds) {
        // The cast throws ClassCastException for settings that are not JpegOptions;
        // JpegFormatHandler.accepts takes only JpegOptions settings.
        JpegOptions jpegOptions = (JpegOptions) loadSettings;
        JpegWriter.save(
                frame,
                stream,
                jpegOptions.getCompressionType(),
                jpegOptions.getQuality(),
                jpegOptions.getPalette(),
                null,
                jpegOptions,
                exportBounds);
    }
}
