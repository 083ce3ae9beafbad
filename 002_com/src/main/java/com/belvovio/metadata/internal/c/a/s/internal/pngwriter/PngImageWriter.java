/*
 * Implements an ImageIO ImageWriter that writes a BufferedImage as PNG to a SeekableStream, which
 * setOutput must supply before write is called. write reads the image's bits-per-pixel and
 * pixel-format properties into fields that later helpers consult. 48- and 64-bit images go to
 * PngEncoder through a memory-cached stream; all others may be converted, are described by an
 * ImageHeader from createMetadata, and are sent to GifFrameWriter with a pixel source chosen by
 * image type. The metadata query and conversion methods all return null.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pngwriter;

import com.belvovio.metadata.internal.core.api.system.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.core.api.system.internal.encoders.PngEncoder;
import com.belvovio.metadata.internal.core.api.system.internal.pngheader.ImageHeader;
import com.belvovio.metadata.internal.core.api.system.internal.rasters.RasterConverter;
import com.belvovio.metadata.internal.core.api.system.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.imaging.core.shared.internal.png.GifFrameWriter;
import com.belvovio.metadata.internal.core.api.system.internal.rawdata.ColorTable;
import com.belvovio.metadata.internal.core.api.system.internal.rawdata.PixelDensity;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class PngImageWriter extends ImageWriter {
    /**
     * Stays null until setOutput receives a SeekableStream; write refuses to run while it is null.
     */
    private SeekableStream output = null;
    /**
     * pixelFormat and bitsPerPixel are per-call values written by write and read by
     * needsConversion and writeImage, so each write overwrites what the previous one left.
     */
    private int pixelFormat;
    private int bitsPerPixel;

    public PngImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        // Only a SeekableStream is accepted; null is ignored rather than clearing the field, so an
        // earlier stream stays in place, and any other type throws.
        if (output instanceof SeekableStream) {
            this.output = (SeekableStream) output;
        } else if (output != null) {
            throw new IllegalArgumentException("Illegal output type!"); //$NON-NLS-1$
        }
    }

    @Override
    public void dispose() {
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
        if (output == null) {
            throw new InvalidOperationException2("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        BufferedImage bufferedImage = (BufferedImage) image.getRenderedImage();

        // Uses the "bitspPixel" property when the image defines one, otherwise the color model's
        // pixel size; the pixel format falls back to a fixed code the same way.
        bitsPerPixel = (Integer) (bufferedImage.getProperty("bitspPixel").equals(BufferedImage.UndefinedProperty) ? bufferedImage.getColorModel().getPixelSize() : bufferedImage.getProperty("bitspPixel"));//$NON-NLS-1$ //$NON-NLS-2$
        // 139273 is the pixel format code assumed when the image carries none
        pixelFormat = (Integer) (bufferedImage.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty) ? 139273 : bufferedImage.getProperty("pixelFormat"));//$NON-NLS-1$ //$NON-NLS-2$

        // Only 48- and 64-bit images take the encoder path; for example a 24- or 32-bit image goes
        // through toRgbImage and writeImage.
        if ((bitsPerPixel != 48) && (bitsPerPixel != 64)) {
            this.writeImage(toRgbImage(bufferedImage), image.getMetadata());
        } else {
            writeEncoded(streamMetadata, image, param);
        }
    }

    private void writeImage(BufferedImage image, IIOMetadata formatSpecificMetadata) {
        GifFrameWriter writer = null;
        try {
            writer = new GifFrameWriter(image.getWidth(), image.getHeight());
            ImageHeader formatData = createMetadata(image, formatSpecificMetadata);
            writer.applyFrameInfo(formatData.getDataSource());
            writer.setHasTransparency(image.getColorModel().hasAlpha());
            // The byte reordering in AlphaPixelSource and RgbPixelSource matches exactly these two
            // image types; indexed images also need bitsPerPixel of at least 8, and everything
            // else is handed over as a raster in the writer's default format.
            if (image.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
                writer.setFrameInfo(new AlphaPixelSource(image, formatData));
            } else if (image.getType() == BufferedImage.TYPE_3BYTE_BGR) {
                writer.setFrameInfo(new RgbPixelSource(image, formatData));
            } else if ((image.getColorModel() instanceof IndexColorModel) && (bitsPerPixel >= 8)) {
                writer.setFrameInfo(new IndexedPixelSource(image, formatData));
            } else {
                writer.setRaster(writer.getDefaultFormat(), RasterConverter.toRaster(image));
            }
            GifFrameWriter.writeFrame(output, writer, formatData);
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }

    private ImageHeader createMetadata(BufferedImage image, IIOMetadata formatSpecificMetadata) {
        ImageHeader metadata = new ImageHeader();
        metadata.setInterlaceType(1);
        if (image.getColorModel() instanceof IndexColorModel) {
            // 3, 2 and 6 are the PNG color types for palette, truecolor and truecolor with alpha;
            // a palette takes its depth from the whole pixel size, the others from the first
            // component's size.
            metadata.setColorType(3);
            metadata.setBitDepth((byte) image.getColorModel().getPixelSize());
            IndexColorModel colorModel = (IndexColorModel) image.getColorModel();
            int[] colors = new int[colorModel.getMapSize()];
            colorModel.getRGBs(colors);
            metadata.setPalette(new ColorTable(colors));
        } else if (!image.getColorModel().hasAlpha()) {
            metadata.setColorType(2);
            metadata.setBitDepth((byte) image.getColorModel().getComponentSize(0));
        } else {
            metadata.setColorType(6);
            metadata.setBitDepth((byte) image.getColorModel().getComponentSize(0));
        }
        PixelDensity density = new PixelDensity();
        Object dpiX = image.getProperty("dpiX");
        Object dpiY = image.getProperty("dpiY");
        // The DPI properties are optional and accepted as any Number; the density is attached only
        // when at least one axis is nonzero.
        if (dpiX != BufferedImage.UndefinedProperty) {
            density.setXDensity(((Number) dpiX).doubleValue());
        }
        if (dpiY != BufferedImage.UndefinedProperty) {
            density.setYDensity(((Number) dpiY).doubleValue());
        }
        if ((density.getXDensity() != 0) || (density.getYDensity() != 0)) {
            metadata.setPixelDensity(density);
        }
        return metadata;
    }

    private BufferedImage toRgbImage(BufferedImage bufferedImage) {
        if (needsConversion(bufferedImage)) {
            return com.belvovio.metadata.internal.core.api.system.internal.conversion.ImageConverter.toPremultipliedArgbImage(bufferedImage);
        }
        return bufferedImage;
    }

    private boolean needsConversion(BufferedImage bufferedImage) {
        // && binds tighter than ||, so this is true for 16 bits, for 32 bits with three color
        // components and the default format code 139273, or for format 8207 at any depth; for
        // example a 32-bit RGB image with no pixelFormat property is converted.
        return (bitsPerPixel == 16) ||
                (bitsPerPixel == 32) &&
                        (bufferedImage.getColorModel().getNumColorComponents() == 3) &&
                        (pixelFormat == 139273) || (pixelFormat == 8207);
    }

    private void writeEncoded(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        // The encoder needs an ImageOutputStream, so the output is wrapped in a memory cache, and
        // flush pushes the cached bytes on to the underlying stream before returning.
        ImageOutputStream imageOutput = new MemoryCacheImageOutputStream(output.toOutputStream());
        PngEncoder writer = new PngEncoder(originatingProvider);
        writer.setStream(imageOutput);
        writer.writeEncoded(streamMetadata, image, param);
        imageOutput.flush();
    }
}
