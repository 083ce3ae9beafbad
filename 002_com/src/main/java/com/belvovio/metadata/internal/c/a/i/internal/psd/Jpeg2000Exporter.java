/*
 * Writes an image as JPEG 2000 through Jpeg2000Writer, one frame at a time. canExport always
 * returns false, so exportToStream never takes the writeImage path, and isSinglePassExport returns
 * true, so at most one page of a multi-page image is written. beginExport checks the settings
 * before anything is written, and exportFrame turns them into codec options for the writer.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.shaded.lib.imaging.coreexceptions.imageformats.CodecException;
import com.belvovio.metadata.internal.shaded.lib.imaging.fileformats.jpeg2000.Jpeg2000Writer;
import com.belvovio.metadata.internal.shaded.lib.imaging.imageoptions.Jpeg2000Options;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.jpeg2000.wavelet.ImageCodecOptions;
import com.belvovio.metadata.internal.shaded.lib.imaging.system.io.Stream2;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.LoadSettings;
import com.belvovio.metadata.internal.streams2.Rectangle2;

public class Jpeg2000Exporter extends ImageExporterBase {
    @Override
    protected String getFormatName() {
        return "Jpeg2000";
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
    protected void exportFrame(ImageExporter.ExportState exportState, AlphaImage frame, Stream2 stream, LoadSettings loadSettings, Rectangle2 exportBounds) {
        // When run through exportToStream, this cast holds because beginExport has already
        // rejected settings that are not Jpeg2000Options.
        Jpeg2000Writer.save(
                frame,
                stream,
                new ImageCodecOptions((Jpeg2000Options) loadSettings),
                exportBounds.copy());
    }

    @Override
    protected void beginExport(Bitmap image, Stream2 stream, LoadSettings loadSettings, ImageExporter.ExportState exportState, Rectangle2 exportBounds, boolean singlePageOutput) {
        Jpeg2000Options jpeg2000Options = ObjectConverter.castTo(loadSettings, Jpeg2000Options.class);
        if (jpeg2000Options == null) {
            throw new ArgumentException("Expected Jpeg2000Options.", "optionsBase");
        }

        // A codec value of 2 is refused here, before any output reaches the stream.
        if (jpeg2000Options.getCodec() == 2) {
            throw new CodecException("Jpt stream codec not supported at the moment.");
        }
    }
}
