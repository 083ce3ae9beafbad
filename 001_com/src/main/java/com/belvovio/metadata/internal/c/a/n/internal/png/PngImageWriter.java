/*
 * Writes a BufferedImage to a DataStream as PNG through the ImageIO writer interface. write reads
 * the bit count, pixel format and resolution from image properties. Images of 48 or 64 bits per
 * pixel are passed to the first PNG writer ImageIO provides. All others are converted when needed
 * and encoded through PngImage, using options built from their color model. setOutput must supply
 * a DataStream before write is called.
 */
package com.belvovio.metadata.internal.c.a.n.internal.png;

import com.belvovio.metadata.internal.core.lib.imaging.internal.awtutils.ImageConversions;
import com.belvovio.metadata.internal.core.lib.imaging.internal.imagebase.ColorPalette;
import com.belvovio.metadata.internal.core.lib.imaging.internal.imagebase.ResolutionSetting;
import com.belvovio.metadata.internal.core.lib.imaging.internal.interop.BufferedImageConverter;
import com.belvovio.metadata.internal.core.lib.imaging.internal.io.DataStream;
import com.belvovio.metadata.internal.core.lib.imaging.internal.options.PngOptions;
import com.belvovio.metadata.internal.png.internal.codec.PngImage;
import com.belvovio.metadata.internal.core.lib.imaging.system.exceptions.InvalidOperationException;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * PNG implementation of ImageWriter.
 */
public class PngImageWriter extends ImageWriter {
    /**
     * Set only through setOutput. It stays null until a DataStream is given, and write throws
     * while it is null.
     */
    private DataStream output = null;

    /**
     * These four fields are set by each write call and read by buildImageInfo and needsConversion
     * during that same call.
     */
    private int pixelFormat;
    private int bitsPerPixel;
    private float dpiX;
    private float dpiY;

    public PngImageWriter(ImageWriterSpi spi) {
        super(spi);
    }

    @Override
    public void setOutput(Object output) {
        if (output instanceof DataStream) {
            this.output = (DataStream) output;
        } else if (output != null) {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    /**
     * Not used.
     */
    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    /**
     * Not used.
     */
    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    /**
     * Not used.
     */
    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    /**
     * Not used.
     */
    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (this.output == null) {
            throw new InvalidOperationException("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        BufferedImage img = (BufferedImage) image.getRenderedImage();

        // Image properties take precedence. Without a bit-count property the color model's pixel
        // size is used, and without a pixel-format property the value 139273 is used.
        bitsPerPixel = (Integer) (img.getProperty("bitspPixel").equals(BufferedImage.UndefinedProperty) ? Integer.valueOf(img.getColorModel().getPixelSize()) : img.getProperty("bitspPixel"));
        pixelFormat = (Integer) (img.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty) ? Integer.valueOf(139273) : img.getProperty("pixelFormat"));

        Object dpiXProp = img.getProperty("dpiX");
        // The resolution fields change only when the property is defined; otherwise they keep
        // their current value, which is zero on a new writer.
        if (dpiXProp != BufferedImage.UndefinedProperty) dpiX = (Float) dpiXProp;

        Object dpiYProp = img.getProperty("dpiY");
        if (dpiYProp != BufferedImage.UndefinedProperty) dpiY = (Float) dpiYProp;

        // Only 48 and 64 bits per pixel take the ImageIO path; an image of 16 bits per pixel
        // instead goes through conversion and PngImage.
        if (bitsPerPixel != 48 && bitsPerPixel != 64) {
            encodePng(convertIfNeeded(img), image.getMetadata());
        } else {
            writeWithPngWriter(streamMetadata, image, param);
        }
    }

    /**
     * Encodes and writes image to the output.
     */
    private void encodePng(BufferedImage img, IIOMetadata metadata) {
        PngImage pngImage = new PngImage(img.getWidth(), img.getHeight());

        // The options are built first because the pixel data committed to the PngImage is taken
        // from them.
        PngOptions imageInfo = buildImageInfo(img, metadata);

        pngImage.commitPixels(imageInfo.getPixelData());
        pngImage.setKeyColorFlag(img.getColorModel().hasAlpha());
        pngImage.onCacheResized(pngImage.getBounds(), BufferedImageConverter.convert(img));

        PngImage.save(output, pngImage, imageInfo);
    }

    /**
     * Builds PNG options for given image.
     */
    private PngOptions buildImageInfo(BufferedImage img, IIOMetadata metadata) {
        PngOptions imageInfo = new PngOptions();
        // An indexed color model gives color type 3, with its pixel size as the bit depth and its
        // whole color map as an ARGB palette. Otherwise the type is 6 with alpha or 2 without, and
        // the bit depth comes from the first component.
        if (img.getColorModel() instanceof IndexColorModel) {
            imageInfo.setColorType(3);
            imageInfo.setBitDepth((byte) img.getColorModel().getPixelSize());
            IndexColorModel indexColorModel = (IndexColorModel) img.getColorModel();
            int[] argb = new int[indexColorModel.getMapSize()];
            indexColorModel.getRGBs(argb);
            imageInfo.setPalette(new ColorPalette(argb));
        } else {
            if (!img.getColorModel().hasAlpha()) {
                imageInfo.setColorType(2);
                imageInfo.setBitDepth((byte) img.getColorModel().getComponentSize(0));
            } else {
                imageInfo.setColorType(6);
                imageInfo.setBitDepth((byte) img.getColorModel().getComponentSize(0));
            }
        }
        ResolutionSetting dpi = new ResolutionSetting();
        dpi.setHorizontalResolution(dpiX);
        dpi.setVerticalResolution(dpiY);
        // Resolution is set when either axis is non-zero, so dpiX 96 with dpiY 0 still stores both
        // values.
        if (dpi.getHorizontalResolution() != 0.0 || dpi.getVerticalResolution() != 0.0) {
            imageInfo.setResolutionSettings(dpi);
        }
        return imageInfo;
    }

    /**
     * Converts image if needed.
     */
    private BufferedImage convertIfNeeded(BufferedImage img) {
        if (needsConversion(img)) {
            img = ImageConversions.toCompatibleImage(img);
        }
        return img;
    }

    /**
     * Checks if conversion is needed.
     */
    private boolean needsConversion(BufferedImage img) {
        // Conversion is needed at 16 bits per pixel, at 32 bits with three color components and
        // the default pixel format 139273, or for pixel format 8207. For example, a 32-bit image
        // with three color components and no pixel-format property is converted.
        return bitsPerPixel == 16 ||
                (bitsPerPixel == 32 && img.getColorModel().getNumColorComponents() == 3 &&
                        pixelFormat == 139273) ||
                pixelFormat == 8207;
    }

    /**
     * Used with 16 bit per channel images (48 and 64 bits per pixel).
     */
    private void writeWithPngWriter(IIOMetadata metadata, IIOImage image, ImageWriteParam param) throws IOException {
        // The memory cache holds the PNG writer's bytes, and the flush below is what passes them
        // on to the DataStream.
        ImageOutputStream imageOutputStream = new MemoryCacheImageOutputStream(this.output.toOutputStream());
        // The first registered PNG writer is used; if none is registered, next() throws
        // NoSuchElementException.
        javax.imageio.ImageWriter pngWriter = (javax.imageio.ImageWriter) ImageIO.getImageWritersByFormatName("PNG").next();
        pngWriter.setOutput(imageOutputStream);
        pngWriter.write(metadata, image, param);
        imageOutputStream.flush();
    }
}
