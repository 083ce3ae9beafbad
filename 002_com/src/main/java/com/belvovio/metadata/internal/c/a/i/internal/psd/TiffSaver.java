/*
 * Writes a multi-page TIFF in three steps. beginExport validates the options, wraps the output in
 * an OffsetStream and writes the file header through a TiffWriter. exportFrame then appends each
 * frame through TiffImage.writeFrame, and finishExport closes the OffsetStream. The two fields
 * carry the writer and stream between these calls, so beginExport must come first; writeImage
 * throws NotSupportedException.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.core.graphics.imaging.AlphaImage;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.core.graphics.imaging.LoadSettings;
import com.belvovio.metadata.internal.core.graphics.imaging.OffsetStream;
import com.belvovio.metadata.internal.core.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.graphics.imaging.exif.ExifData;
import com.belvovio.metadata.internal.fileformats.tiff.TiffImage;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.tiff.filemanagement.TiffWriter;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.tiff.filemanagement.TiffWriterFactory;
import com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.lang.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.core.graphics.imaging.xmp.XmpMetadata;

public class TiffSaver extends ImageExporterBase {

    // Fields
    private OffsetStream streamWriter;
    /**
     * Created in beginExport on top of streamWriter and used by every exportFrame call.
     */
    private TiffWriter tiffContainer;

    // Properties

    @Override
    protected String getFormatName() {
        return "Tiff";
    }

    // Methods

    @Override
    protected boolean canExport(Bitmap image, LoadSettings settings) {
        return false;
    }

    @Override
    protected boolean isSinglePassExport() {
        return false;
    }

    @Override
    protected void writeImage(Bitmap image, Stream2 stream, LoadSettings settings, Rectangle2 sourceRect) {
        throw new NotSupportedException();
    }

    @Override
    protected void exportFrame(ExportState state, AlphaImage rasterImage, Stream2 stream, LoadSettings settings, Rectangle2 sourceRect) {
        ExifData exif = null;
        XmpMetadata xmpData = null;
        // EXIF and XMP data are passed on only when the frame is itself a TiffImage; other frames
        // get null for both.
        if (ObjectConverter.isInstanceOf(rasterImage, TiffImage.class)) {
            exif = ((TiffImage) rasterImage).getExif();
            xmpData = rasterImage.getXmpData();
        }
        // Marks the final frame by index; for example, with 3 pages to export, index 2 is the
        // last.
        boolean lastFrame = state.getPageIndex() == state.getPagesToExport() - 1;
        TiffImage.writeFrame(rasterImage, tiffContainer, lastFrame, (ImageOptions) settings, exif, xmpData, sourceRect);
    }

    @Override
    protected void beginExport(Bitmap image, Stream2 stream, LoadSettings settings, ExportState state, Rectangle2 sourceRect, boolean lightMode) {
        ImageOptions tiffOptions = ObjectConverter.castTo(settings, ImageOptions.class);
        if (tiffOptions == null) {
            // Raised when castTo yields null, before the header or any other byte is written.
            throw new ArgumentException("Expected TiffOptions.", "optionsBase");
        }
        tiffOptions.copyParametersTo(image.getColorPalette());
        streamWriter = new OffsetStream(stream);
        // EXIF is allowed only when the options are a subclass of ImageOptions; an instance of
        // exactly ImageOptions turns it off.
        boolean allowExif = AnnotationTypeMatcher.getTypeOf(tiffOptions) != ObjectConverter.getTypeInfo(ImageOptions.class);
        tiffContainer = TiffWriterFactory.create(streamWriter, tiffOptions.getByteOrder(), allowExif);
        tiffContainer.writeFileHeader();
    }

    @Override
    protected void finishExport(boolean lightMode, ExportState state) {
        // Closing the OffsetStream is the only end step; the TiffWriter gets no final call here.
        streamWriter.close();
    }
}
