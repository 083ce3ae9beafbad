/*
 * Saves frames as TGA only through exportFrame: canExport returns false and writeImage throws
 * NotSupportedException2. Each frame is either already a TgaImage or is wrapped in a new one
 * carrying the frame's tgaHeader. It is then checked by validateHeader and saved to the stream.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.core.graphics.imaging.AlphaImage;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.core.graphics.imaging.LoadSettings;
import com.belvovio.metadata.internal.core.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.fileformats.tga.TgaImage;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class TgaSaver extends ImageExporterBase {

    // Properties

    @Override
    protected String getFormatName() {
        return "Tga";
    }

    // Methods

    public final void writeTga(TgaImage tgaImage, Stream2 stream) {
        // Validation runs before save, so a rejected image reaches the stream through no write
        // from this method.
        validateHeader(tgaImage);
        tgaImage.save(stream);
    }

    @Override
    protected boolean canExport(Bitmap image, LoadSettings settings) {
        return false;
    }

    @Override
    protected boolean isSinglePassExport() {
        return true;
    }

    @Override
    protected void writeImage(Bitmap image, Stream2 stream, LoadSettings settings, Rectangle2 sourceRect) {
        throw new NotSupportedException2();
    }

    @Override
    protected void exportFrame(ExportState state, AlphaImage page, Stream2 stream, LoadSettings settings, Rectangle2 sourceState) {
        if (ObjectConverter.isInstanceOf(page, TgaImage.class)) {
            writeTga((TgaImage) page, stream);
        } else {
            // A non-TGA frame is converted by the TgaImage constructor, and its header comes from
            // the page's tgaHeader field.
            TgaImage tgaImage = new TgaImage(page);
            tgaImage.setHeader(page.tgaHeader);
            writeTga(tgaImage, stream);
        }
    }

    /**
     * Checks, in order, the image, its header and its metadata, reported as the footer. The image
     * specification, raster and raster image data are required only when getImageType() is
     * non-zero. A null image throws ArgumentNullException; every other failure throws
     * FormatException with its own message.
     */
    private static void validateHeader(TgaImage image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (image.getHeader() == null) {
            throw new FormatException("Header is null.");
        }
        if (image.getImageType() != 0) {
            if (image.getHeader().getImageSpecification() == null) {
                throw new FormatException("ImageSpecification is null.");
            }
            if (image.getRaster() == null) {
                throw new FormatException("ImageOrColorMapData null.");
            }
            if (image.getRaster().getImageData() == null) {
                throw new FormatException("ImageData is null.");
            }
        }
        if (image.getMetadata() == null) {
            throw new FormatException("Footer is null.");
        }
    }
}
