/*
 * Writes a BufferedImage as PNG to a ByteStream through the javax.imageio ImageWriter contract.
 * write derives bitDepth and pixelFormat from the bitspPixel and pixelFormat image properties,
 * falling back to the colour model's pixel size and a default constant. It rejects 48- and 64-bit
 * input and converts the image when needsConversion says so. writePng then builds a PngImageInfo
 * from the colour model and dpi properties and hands pixels to PngImage.save, either as a
 * PngPixelSource for TYPE_4BYTE_ABGR images or as a pixel array. The metadata methods all return
 * null, so no IIOMetadata is produced or converted.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pngwriter;

import com.belvovio.metadata.internal.imaging.core.engine.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.core.engine.system.io.ByteStream;
import com.belvovio.metadata.internal.imaging.core.engine.internal.graphics.PaletteData;
import com.belvovio.metadata.internal.imaging.core.engine.internal.graphics.PixelDensity;
import com.belvovio.metadata.internal.c.a.e.internal.png.PngImage;
import com.belvovio.metadata.internal.imaging.core.engine.internal.imagehelpers.BufferedImageHelper;
import com.belvovio.metadata.internal.imageio.BufferedImageConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixels.IFrameSource;
import com.belvovio.metadata.internal.tiff.options.PngImageInfo;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

/**
 * PNG image writer.
 */
public class PngImageWriter extends ImageWriter {
    private ByteStream outputStream = null;

    /**
     * Set on every write call and read by needsConversion, so they describe only the image
     * currently being written.
     */
    private int pixelFormat;
    private int bitDepth;

    public PngImageWriter(final ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * Only a ByteStream is accepted; other types throw, and null leaves any previously set stream
     * in place.
     */
    @Override
    public void setOutput(final Object output) {
        if (output instanceof ByteStream) {
            outputStream = (ByteStream) output;
        } else if (output != null) {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(final ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(final ImageTypeSpecifier imageType,
                                               final ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertStreamMetadata(final IIOMetadata inData,
                                             final ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(final IIOMetadata inData,
                                            final ImageTypeSpecifier imageType,
                                            final ImageWriteParam param) {
        return null;
    }

    @Override
    public void write(final IIOMetadata streamMetadata,
                      final IIOImage image,
                      final ImageWriteParam param) throws IOException {
        if (outputStream == null) {
            throw new InvalidOperationException("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // A RenderedImage that is not a BufferedImage makes this cast throw ClassCastException.
        BufferedImage rimage = (BufferedImage) image.getRenderedImage();
        Object bitspPixel = rimage.getProperty("bitspPixel");
        // getProperty returns UndefinedProperty for a missing key. A plain TYPE_INT_RGB image
        // therefore gets getPixelSize, 24, while an image converted by PngImageReader reports 32.
        bitDepth = (Integer)(bitspPixel.equals(BufferedImage.UndefinedProperty) ?
                rimage.getColorModel().getPixelSize() :
                bitspPixel);
        Object pixelFmt = rimage.getProperty("pixelFormat");
        pixelFormat = (Integer) (pixelFmt.equals(BufferedImage.UndefinedProperty)
                ? 0x00022009
                : pixelFmt);

        // 48- and 64-bit images are refused with InvalidOperationException before any conversion
        // or output.
        if (bitDepth == 48 || bitDepth == 64) {
            // does not support 16bitDepth PNG storing, so delegate to other implementation
            throw new InvalidOperationException(
                    "does not support 16bitDepth PNG storing, so delegate to other implementation");
        }

        BufferedImage working = convertForWriting(rimage);
        writePng(working, image.getMetadata());
    }

    /**
     * Header and alpha flag are applied to the PngImage before pixels are attached, and
     * PngImage.save writes everything in one call.
     */
    private void writePng(BufferedImage image, IIOMetadata metadata) {
        PngImage pngImage = new PngImage(image.getWidth(), image.getHeight());
        PngImageInfo info = buildImageInfo(image, metadata);
        pngImage.applyHeader(info.getHeader());
        pngImage.setHasAlpha(image.getColorModel().hasAlpha());

        if (image.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
            IFrameSource source = new PngPixelSource(image, info);
            pngImage.setFrameSource(source);
        } else {
            pngImage.setPixels(pngImage.getBounds(), BufferedImageHelper.getPixels(image));
        }

        PngImage.save(outputStream, pngImage, info);
    }

    /**
     * An IndexColorModel gives colour type 3 with its palette, a colour model without alpha gives
     * type 2, and any other gives type 6. In the last two cases the bit depth is taken from the
     * first component size, so TYPE_4BYTE_ABGR becomes type 6 at depth 8.
     */
    private PngImageInfo buildImageInfo(BufferedImage image, IIOMetadata metadata) {
        PngImageInfo info = new PngImageInfo();
        info.setFilterType(1);

        if (image.getColorModel() instanceof IndexColorModel) {
            info.setColorType(3);
            info.setBitDepth((byte)(image.getColorModel().getPixelSize()));

            IndexColorModel colModel = (IndexColorModel) image.getColorModel();
            int[] rgbs = new int[colModel.getMapSize()];
            colModel.getRGBs(rgbs);
            info.setPalette(new PaletteData(rgbs));

        } else if (!image.getColorModel().hasAlpha()) {
            info.setColorType(2);
            info.setBitDepth((byte)(image.getColorModel().getComponentSize(0)));
        } else {
            info.setColorType(6);
            info.setBitDepth((byte)(image.getColorModel().getComponentSize(0)));
        }

        PixelDensity density = new PixelDensity();
        Object dpiX = image.getProperty("dpiX");
        Object dpiY = image.getProperty("dpiY");
        // UndefinedProperty is a single shared object, so a reference comparison detects a missing
        // key.
        if (dpiX != BufferedImage.UndefinedProperty) {
            density.setHorizontal(((Number)dpiX).doubleValue());
        }
        if (dpiY != BufferedImage.UndefinedProperty) {
            density.setVertical(((Number)dpiY).doubleValue());
        }
        // Density is written when either axis is non-zero, so a reader-produced image with no dpi
        // properties gets none.
        if (density.getHorizontal() != 0 || density.getVertical() != 0) {
            info.setDensity(density);
        }

        return info;
    }

    private BufferedImage convertForWriting(BufferedImage image) {
        if (needsConversion(image)) {
            return BufferedImageConverter.convert(image);
        }
        return image;
    }

    /**
     * Example: a TYPE_INT_ARGB image without properties has pixel size 32, three colour components
     * and the default pixel format, so it is converted, while a TYPE_INT_RGB image at 24 bits is
     * written as it is.
     */
    private boolean needsConversion(BufferedImage image) {
        return bitDepth == 16
                || (bitDepth == 32
                && image.getColorModel().getNumColorComponents() == 3
                && pixelFormat == 0x00022009)
                || pixelFormat == 0x0000200F;
    }
}
