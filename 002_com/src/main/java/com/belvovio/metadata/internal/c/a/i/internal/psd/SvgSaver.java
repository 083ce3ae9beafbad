/*
 * Writes SVG output in two ways: writeImage renders an SvgImage directly, and renderFrame, reached
 * through BaseSaver.writePage, serialises a PageNode to SVG text. beginExport must run first so
 * that renderFrame knows the source image. When the options ask for compression, both paths write
 * to a temporary file, rewind it and copy it into the real output as an entry named image.svg.
 * They then flush, dispose and delete the temp file, ignoring any cleanup error.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.core.graphics.imaging.LoadSettings;
import com.belvovio.metadata.internal.core.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.fileformats.svg.DefaultSvgHandler;
import com.belvovio.metadata.internal.fileformats.svg.SvgImage;
import com.belvovio.metadata.internal.core.graphics.imaging.imageoptions.VectorOptions;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.files.TempFile;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.files.TempPath;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.CompressionDetector;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.pages.PageNode;
import com.belvovio.metadata.internal.drawing.render.PageStreamWriter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.settings.CompressibleOptions;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.streams.StreamUtils;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.svg.SvgWriter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.text.Encoding;
import com.belvovio.metadata.internal.streams2.system.io.FileStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class SvgSaver extends BaseSaver {

    // Fields
    private Bitmap currentImage;

    // Properties

    @Override
    protected String getFormatName() {
        return "Svg";
    }

    @Override
    protected boolean canExport(Bitmap image, LoadSettings settings) {
        // Only SvgImage instances take the writeImage path.
        return (image instanceof SvgImage);
    }

    @Override
    protected boolean isSinglePassExport() {
        return true;
    }

    // Methods

    @Override
    protected void writeImage(Bitmap image, Stream2 outputStream, LoadSettings settings, Rectangle2 sourceState) {
        Stream2 outStream = outputStream;
        String tempFile = StringHelper.empty;
        int needCompress = 0;
        // The cast requires settings to implement CompressibleOptions; otherwise a
        // ClassCastException is thrown before anything is written.
        if (((CompressibleOptions) settings).getCompress()) {
            tempFile = TempPath.combine(TempPath.getTempDirectory(), TempPath.getUniqueFileName());
            needCompress = 1;
            // Rendering is redirected to a uniquely named file in the temp directory; outputStream
            // receives only the packed entry later.
            outStream = new FileStream(tempFile, 2);
        }
        try {
            SvgImage.render(outStream, ObjectConverter.castTo(image, SvgImage.class),
                    ObjectConverter.castTo(settings, VectorOptions.class), sourceState);
            if (needCompress != 0) {
                // The temp file is rewound so that writeEntry reads the SVG from its first byte.
                outStream.setPosition(0L);
                StreamUtils.writeEntry(outStream, outputStream, "image.svg");
            }
        } finally {
            try {
                // This differs from outputStream only when a temp file was opened, so the caller's
                // stream is never disposed here.
                if (outStream != outputStream) {
                    StreamUtils.flush(outStream);
                    outStream.dispose();
                    TempFile.delete(tempFile);
                }
            } catch (Throwable err) {
                // cleanup failures are ignored
            }
        }
    }

    @Override
    protected void beginExport(Bitmap image, Stream2 outputStream, LoadSettings settings, ExportState state, Rectangle2 sourceState, boolean exit) {
        // Kept for renderFrame, which checks it with CompressionDetector to choose how the bytes
        // are written.
        currentImage = image;
    }

    @Override
    protected void renderFrame(ExportState state, PageNode renderer, Stream2 outputStream, LoadSettings settings, Rectangle2 sourceState) {
        Stream2 outStream = outputStream;
        String tempFile = StringHelper.empty;
        int needCompress = 0;
        // Same temp-file redirection as writeImage; the cast again requires CompressibleOptions.
        if (((CompressibleOptions) settings).getCompress()) {
            tempFile = TempPath.combine(TempPath.getTempDirectory(), TempPath.getUniqueFileName());
            needCompress = 1;
            outStream = new FileStream(tempFile, 2);
        }
        try {
            VectorOptions options = (VectorOptions) settings;
            // The caller's resource resolver wins; otherwise an adapter around SvgResourceHandler
            // is used, which leaves image references as their URIs.
            String svgContent = SvgWriter.toSvg(renderer, false,
                    options.getResourceResolver() != null ? options.getResourceResolver() : DefaultSvgHandler.createAdapter(new SvgResourceHandler()),
                    options.getTextAsShapes());
            // Both writing paths below take these UTF-8 bytes.
            byte[] svgData = Encoding.getUtf8().getBytes(svgContent);
            // For an uncompressed source, the bytes go straight out. Otherwise PageStreamWriter
            // receives the source image and its save options along with the bytes.
            if (!CompressionDetector.isCompressed(currentImage)) {
                outStream.write(svgData, 0, svgData.length);
            } else {
                PageStreamWriter.writeImage(currentImage, svgData, outStream, settings.getSaveOptions());
            }
            // Packing happens only after either writing path has finished filling the temp file.
            if (needCompress != 0) {
                outStream.setPosition(0L);
                StreamUtils.writeEntry(outStream, outputStream, "image.svg");
            }
        } finally {
            try {
                if (outStream != outputStream) {
                    StreamUtils.flush(outStream);
                    outStream.dispose();
                    TempFile.delete(tempFile);
                }
            } catch (Throwable err) {
                // cleanup failures are ignored
            }
        }
    }


    /**
     * Resource callback that embeds nothing: it flags the resource as handled through processed[0]
     * and returns the given uri unchanged, ignoring imageData and maxSize.
     */
    private static class SvgResourceHandler extends DefaultSvgHandler {

        // Constructors

        public SvgResourceHandler() {
        }

        // Methods

        @Override
        public String onImageResourceReady(byte[] imageData, int maxSize, String uri, boolean[] processed) {
            // processed must have at least one element, or this line throws
            // ArrayIndexOutOfBoundsException.
            processed[0] = true;
            return uri;
        }
    }
}
