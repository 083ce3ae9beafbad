/*
 * Writes one BufferedImage as PNG to a Stream2 output through the ImageIO writer interface. write
 * first reads the bitspPixel and pixelFormat properties that PngImageReader attaches, falling back
 * to the colour model's pixel size and a fixed default format, and keeps them in fields for
 * needsConversion. Images at 48 or 64 bits per pixel are handed to PngFrameWriter. The rest are
 * converted if needed and encoded with PngWriter, whose header, palette and resolution come from
 * buildEncodeParams. Every metadata hook returns null.
 */
package com.belvovio.metadata.internal.pngwriter;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.i.internal.streams.StreamOutputAdapter;
import com.belvovio.metadata.internal.c.a.i.internal.colormath.ColorMath;
import com.belvovio.metadata.internal.c.a.i.internal.imagetypes.Dimensions;
import com.belvovio.metadata.internal.c.a.i.internal.imagetypes.IntColorPalette;
import com.belvovio.metadata.internal.c.a.i.internal.pngframe.PngFrameWriter;
import com.belvovio.metadata.internal.c.a.i.internal.awtimage.ImageRowPalette;
import com.belvovio.metadata.internal.c.a.i.internal.options.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.pngencode.PngWriter;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class PngImageWriter extends ImageWriter {
    private Stream2 outputStream = null;
    private int pixelFormat;
    private int bitsPerPixel;

    public PngImageWriter(ImageWriterSpi spi) {
        super(spi);
    }

    /**
     * Only a Stream2 is accepted; null is ignored and leaves any earlier output in place.
     */
    @Override
    public void setOutput(Object output) {
        if (output instanceof Stream2) {
            outputStream = (Stream2) output;
        } else if (output != null) {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (outputStream == null) {
            throw new ArgumentException3("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        BufferedImage renderedImage = (BufferedImage) image.getRenderedImage();

        // getProperty returns UndefinedProperty for a missing entry, so an image without these
        // properties uses its colour model's pixel size and the fixed default format.
        bitsPerPixel = (renderedImage.getProperty("bitspPixel").equals(BufferedImage.UndefinedProperty)) ? renderedImage.getColorModel().getPixelSize() : (int) renderedImage.getProperty("bitspPixel");
        pixelFormat = (renderedImage.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty)) ? 139273 : (int) renderedImage.getProperty("pixelFormat");

        // 16 bits per channel images go through the frame writer
        if (bitsPerPixel == 48 || bitsPerPixel == 64) {
            writeDelegated(streamMetadata, image, param);
        } else {
            BufferedImage imageToEncode = prepareImage(renderedImage);
            encodeImage(imageToEncode, image.getMetadata());
        }
    }

    private void encodeImage(BufferedImage image, IIOMetadata meta) {
        PngWriter writer = new PngWriter(image.getWidth(), image.getHeight());
        ImageOptions exportOptions = buildEncodeParams(image, meta);
        writer.assignHeader(exportOptions.getHeader());
        writer.setHasAlpha(image.getColorModel().hasAlpha());

        // 4-byte ABGR images, the layout PngImageReader decodes into for default types, are fed
        // through PixelSourceAdapter; other types have their pixels extracted by ImageRowPalette.
        if (image.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
            writer.setPixelSource(new PixelSourceAdapter(image, exportOptions));
        } else {
            writer.setPixels(writer.getBounds(), ImageRowPalette.getPixels(image));
        }

        PngWriter.writeImage(outputStream, writer, exportOptions);
    }

    private ImageOptions buildEncodeParams(BufferedImage image, IIOMetadata meta) {
        ImageOptions imageOptions = new ImageOptions();
        imageOptions.setCompressionLevel(1);

        // Indexed colour models become colour type 3 with the colour map as palette and the pixel
        // size as depth; otherwise alpha chooses between type 2 and type 6, with the first
        // component's size as depth. Example: TYPE_3BYTE_BGR gives type 2 at depth 8,
        // TYPE_4BYTE_ABGR gives type 6 at depth 8.
        if (image.getColorModel() instanceof IndexColorModel) {
            imageOptions.setColorType(3);
            imageOptions.setBitDepth((byte) image.getColorModel().getPixelSize());

            IndexColorModel icm = (IndexColorModel) image.getColorModel();
            int[] rgbs = new int[icm.getMapSize()];
            icm.getRGBs(rgbs);
            imageOptions.setPalette(new IntColorPalette(rgbs));
        } else if (!image.getColorModel().hasAlpha()) {
            imageOptions.setColorType(2);
            imageOptions.setBitDepth((byte) image.getColorModel().getComponentSize(0));
        } else {
            imageOptions.setColorType(6);
            imageOptions.setBitDepth(((byte) image.getColorModel().getComponentSize(0)));
        }

        Dimensions d = new Dimensions();
        Object dpiX = image.getProperty("dpiX");
        Object dpiY = image.getProperty("dpiY");
        // dpiX and dpiY must be Numbers when present, as attachMetadata stores them as floats;
        // resolution is set only when at least one axis is non-zero.
        if (dpiX != BufferedImage.UndefinedProperty) {
            d.setX(((Number) dpiX).doubleValue());
        }

        if (dpiY != BufferedImage.UndefinedProperty) {
            d.setY(((Number) dpiY).doubleValue());
        }

        if (d.getX() != 0.0 || d.getY() != 0.0) {
            imageOptions.setResolution(d);
        }

        return imageOptions;
    }

    private BufferedImage prepareImage(BufferedImage image) {
        return needsConversion(image) ?
                ColorMath.convert(image) : image;
    }

    private boolean needsConversion(BufferedImage image) {
        // && binds tighter than ||, so conversion happens for 16 bits per pixel, for 32-bit
        // three-colour images whose pixelFormat was missing, or for pixelFormat 8207. Example: a
        // TYPE_INT_ARGB image without properties is 32 bits with three colour components and is
        // converted; a TYPE_4BYTE_ABGR image from PngImageReader with default types carries
        // another pixelFormat and is not.
        return bitsPerPixel == 16 ||

                bitsPerPixel == 32 &&
                        image.getColorModel().getNumColorComponents() == 3 &&
                        pixelFormat == 139273 ||

                pixelFormat == 8207;
    }

    private void writeDelegated(IIOMetadata metadata, IIOImage image, ImageWriteParam param) throws IOException {
        // The Stream2 is wrapped for the frame writer, and the wrapper is flushed once the frame
        // writer finishes.
        StreamOutputAdapter outputAdapter = new StreamOutputAdapter(outputStream);
        PngFrameWriter writer = new PngFrameWriter(originatingProvider);
        writer.setOutput(outputAdapter);
        writer.write(metadata, image, param);
        outputAdapter.flush();
    }
}
