/*
 * Encodes BufferedImages as PNG into a DataStream set through setOutput. write records the
 * "bitspPixel" and "pixelFormat" properties in fields. 48- and 64-bit images go to
 * PngCompatImageWriter through an ImageOutputStream adapter. Other images are converted when
 * needed, given a PngImageHeader built from their colour model and dpi properties, and written
 * with PngImage.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngwriter2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.DataStreamImageOutputStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.CodecSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Resolution;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ArrayPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngformat.PngImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png3.PngImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngcompat.PngCompatImageWriter;
import com.belvovio.metadata.internal.imaging.pixels3.PixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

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
 * Image writer for PNG format.
 */
public class PngImageWriter extends ImageWriter {
    /**
     * Set only by setOutput; write throws while it is null.
     */
    private DataStream output = null;
    /**
     * Both are overwritten by each write call and read by needsConversion during that call.
     */
    private int pixelFormat;
    private int bitsPerPixel;

    public PngImageWriter(ImageWriterSpi writerSpi) {
        super(writerSpi);
    }

    @Override
    public void setOutput(Object o) {
        // A null argument leaves any earlier output in place; any other object that is not a
        // DataStream is rejected.
        if ((o instanceof DataStream)) {
            output = (DataStream)o;
        } else if (o != null) {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        // This writer offers no default or converted metadata; all four metadata methods return
        // null.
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
        if (output == null) {
            throw new InvalidOperationException("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        BufferedImage bufferedImage = (BufferedImage)image.getRenderedImage();

        Object bitsPropertyVal = bufferedImage.getProperty("bitspPixel");
        // Absent properties fall back to the colour model's pixel size and to format 139273.
        bitsPropertyVal = bitsPropertyVal.equals(BufferedImage.UndefinedProperty) ? bufferedImage.getColorModel().getPixelSize() : bitsPropertyVal;
        bitsPerPixel = (Integer)bitsPropertyVal;

        Object formatPropertyVal = bufferedImage.getProperty("pixelFormat");
        formatPropertyVal = formatPropertyVal.equals(BufferedImage.UndefinedProperty) ? 139273 : formatPropertyVal;
        pixelFormat = (Integer)formatPropertyVal;

        // 48 and 64 bits are three and four 16-bit samples per pixel; only these take the
        // ImageIO-based path.
        if (bitsPerPixel == 48 || bitsPerPixel == 64) {
            writeWithPngWriter(streamMetadata, image, param);
        } else {
            bufferedImage = convertForPng(bufferedImage);
            writeImage(bufferedImage, image.getMetadata());
        }
    }

    /**
     * TYPE_4BYTE_ABGR images supply their pixels through BufferedImagePixelSource, which reorders
     * the bytes to RGBA. All other images are converted by PixelConverter.getPixels and stored
     * with the image's stride.
     */
    private void writeImage(BufferedImage bufferedImage, IIOMetadata metadata) {
        PngImage image = new PngImage(bufferedImage.getWidth(), bufferedImage.getHeight());
        PngImageHeader imageHeader = createImageHeader(bufferedImage, metadata);
        image.setHeader(imageHeader.getPixelInfo());
        image.setHasAlpha(bufferedImage.getColorModel().hasAlpha());
        if (bufferedImage.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
            image.setPixelSource(new BufferedImagePixelSource(bufferedImage, imageHeader));
        } else {
            image.setPixels(image.getStride(), PixelConverter.getPixels(bufferedImage));
        }

        PngImage.writeImage(output, image, imageHeader);
    }

    /**
     * An indexed colour model gives colour type 3, a bit depth equal to its pixel size and a
     * palette of all its map entries; e.g. a 16-entry 4-bit model gives depth 4 and 16 palette
     * colours. Other models give type 2, or 6 when they have alpha, with the first component's
     * size as depth, e.g. 8 for an 8-bit RGBA image.
     */
    private PngImageHeader createImageHeader(BufferedImage image, IIOMetadata metadata) {
        int[] palette;
        PngImageHeader imageHeader = new PngImageHeader();
        imageHeader.setCompressionMethod(1);
        if (image.getColorModel() instanceof IndexColorModel) {
            // indexed colour
            imageHeader.setColorType(3);
            imageHeader.setBitDepth((byte) image.getColorModel().getPixelSize());
            IndexColorModel paletteModel = (IndexColorModel) image.getColorModel();
            palette = new int[paletteModel.getMapSize()];
            paletteModel.getRGBs(palette);
            imageHeader.setPalette(new ArrayPalette(palette));
        } else {
            if (!image.getColorModel().hasAlpha()) {
                // true colour
                imageHeader.setColorType(2);
                imageHeader.setBitDepth((byte) image.getColorModel().getComponentSize(0));
            } else {
                // true colour with alpha
                imageHeader.setColorType(6);
                imageHeader.setBitDepth((byte) image.getColorModel().getComponentSize(0));
            }
        }

        Resolution physicalDimension = new Resolution();
        // Each dpi property may be any Number and is applied only when present.
        Object dpiXObj = image.getProperty("dpiX");
        Object dpiYObj = image.getProperty("dpiY");

        if (dpiXObj != BufferedImage.UndefinedProperty) {
            physicalDimension.setDpiX(((Number) dpiXObj).doubleValue());
        }

        if (dpiYObj != BufferedImage.UndefinedProperty) {
            physicalDimension.setDpiY(((Number) dpiYObj).doubleValue());
        }

        // Physical dimensions are attached only if at least one dpi value is non-zero.
        if (physicalDimension.getDpiX() != 0 || physicalDimension.getDpiY() != 0) {
            imageHeader.setPhysicalDimensions(physicalDimension);
        }

        return imageHeader;
    }

    private BufferedImage convertForPng(BufferedImage bufferedImage) {
        return needsConversion(bufferedImage) ? CodecSupport.convertForPngWriting(bufferedImage) : bufferedImage;
    }

    /**
     * Relies on the fields set in write and repeats the test of PngCompatImageWriter.prepareImage.
     * For example, a TYPE_INT_ARGB image without properties has pixel size 32, three colour
     * components and the default format 139273, so it is converted.
     */
    private boolean needsConversion(BufferedImage image) {
        return (bitsPerPixel == 16 ||
                (bitsPerPixel == 32 && image.getColorModel().getNumColorComponents() == 3 && pixelFormat == 139273) ||
                pixelFormat == 8207);
    }

    /**
     * Wraps the DataStream so a PngCompatImageWriter created with this writer's provider can write
     * to it. Metadata and param are passed through unchanged, and the adapter is flushed after the
     * write.
     */
    private void writeWithPngWriter(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        DataStreamImageOutputStream imageOutputStream = new DataStreamImageOutputStream(this.output);
        PngCompatImageWriter pngWriter = new PngCompatImageWriter(getOriginatingProvider());
        pngWriter.setOutput(imageOutputStream);
        pngWriter.write(streamMetadata, image, param);
        imageOutputStream.flush();
    }
}
