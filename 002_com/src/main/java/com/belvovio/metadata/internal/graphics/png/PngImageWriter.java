package com.belvovio.metadata.internal.graphics.png;

import com.belvovio.metadata.internal.shaded.imaging.engine.internal.conversion.ImageConverter;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.encoder.PngEncoder;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.Imaging.ImageInputFactory;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Palette;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Resolution;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pngformat.PngHeader;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.streams.StreamContainer;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.writers.DelegatingPngWriter;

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

/**
 * The PNG writer class.
 */
public class PngImageWriter extends ImageWriter {
    /**
     * The image output.
     */
    private StreamContainer imageOutput = null;
    /**
     * Pixel format value for detailed source image
     */
    private int pixelFormat;
    /**
     * Bit depth value for detailed source image
     */
    private int bitDepth;

    /**
     * Creates a PngImageWriter.
     */
    public PngImageWriter(ImageWriterSpi spi) {
        super(spi);
    }

    /**
     * Sets the outputs value of this Object to the specified output. This method simply checks if the parameter is
     * a StreamContainer and if so it sets the corresponding field to this value.
     *
     * @param object the StreamContainer to use for future writing.
     */
    public void setOutput(Object object) {
        // Null is accepted and leaves the earlier output in place. Any other non-StreamContainer
        // object is rejected.
        if (object instanceof StreamContainer) {
            this.imageOutput = (StreamContainer) object;
        } else if (object != null) {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    /**
     * Does nothing.
     */
    public void dispose() {
    }

    /**
     * Always returns null.
     *
     * @param param an ImageWriteParam; ignored.
     * @return null.
     */
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    /**
     * Always returns null.
     *
     * @param imageType a type of image that this writer potentially will be asked to write.
     * @param param     an ImageWriteParam; ignored.
     * @return null.
     */
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    /**
     * Always returns null.
     *
     * @param inData a value; ignored.
     * @param param  an ImageWriteParam; ignored.
     * @return null.
     */
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    /**
     * Always returns null.
     *
     * @param inData a value; ignored.
     * @param type   a value; ignored.
     * @param param  an ImageWriteParam; ignored.
     * @return null.
     */
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier type, ImageWriteParam param) {
        return null;
    }

    /**
     * Throws an InvalidOperationException if there is no current output and
     * an IllegalArgumentException if the given image is null.
     */
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (imageOutput == null) {
            throw new InvalidOperationException("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // Only BufferedImage is supported. Any other RenderedImage ends in a ClassCastException.
        BufferedImage bufferedImage = (BufferedImage) image.getRenderedImage();
        // The "bitspPixel" and "pixelFormat" properties, when present, override values taken from
        // the color model. They must be Integer, or the cast fails. The fields are reset on every
        // write, and later steps read them.
        bitDepth = bufferedImage.getProperty("bitspPixel").equals(BufferedImage.UndefinedProperty)
                ? bufferedImage.getColorModel().getPixelSize() : (int) bufferedImage.getProperty("bitspPixel");
        pixelFormat = bufferedImage.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty)
                ? 139273 : (int) bufferedImage.getProperty("pixelFormat");

        // 48- and 64-bit images skip the local encoder and go to the delegating writer.
        if (bitDepth == 48 || bitDepth == 64) {
            writeWithDelegate(streamMetadata, image, param);
            return;
        }

        BufferedImage imageToEncode = prepareImage(bufferedImage);
        encodeImage(imageToEncode, image.getMetadata());
    }

    /**
     * Encodes input image and writes in into the output.
     *
     * @param bufferedImage Input image.
     * @param iioMetadata   Image metadata
     */
    private void encodeImage(BufferedImage bufferedImage, IIOMetadata iioMetadata) {
        PngEncoder encoder = null;
        try {
            encoder = new PngEncoder(bufferedImage.getWidth(), bufferedImage.getHeight());
            PngHeader encoderOptions = createOptions(bufferedImage, iioMetadata);
            encoder.setColorType(encoderOptions.getColorType());
            encoder.setHasAlpha(bufferedImage.getColorModel().hasAlpha());

            // Only these exact buffer types get the in-place byte-reordering sources. Other
            // layouts go to the conversion branch below.
            if (bufferedImage.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
                encoder.setPixelSource(new BgraPixelSource(bufferedImage, encoderOptions));
            } else if (bufferedImage.getType() == BufferedImage.TYPE_3BYTE_BGR) {
                encoder.setPixelSource(new RgbPixelSource(bufferedImage, encoderOptions));
            } else if ((bufferedImage.getColorModel() instanceof IndexColorModel) && bitDepth >= 8) {
                // try to use indexed colour space
                encoder.setPixelSource(new IndexedPixelSource(bufferedImage, encoderOptions));
            } else {
                // store converted pixels
                encoder.setPixels(encoder.getBounds(), ImageConverter.toPixels(bufferedImage));
            }

            // The encoder is disposed in finally, even when saving throws.
            PngEncoder.save(imageOutput, encoder, encoderOptions);
        } finally {
            if (encoder != null) {
                encoder.dispose();
            }
        }
    }

    /**
     * Creates the PNG header based on the provided image and metadata.
     *
     * @param image image.
     * @param meta  metadata.
     * @return header of the PNG file.
     */
    private PngHeader createOptions(BufferedImage image, IIOMetadata meta) {
        PngHeader options = new PngHeader();
        // Indexed color models map to PNG color type 3 and carry their palette. The rest map to 2
        // (RGB) or 6 (RGBA), depending on alpha. The bit depth comes from the first component's
        // size.
        options.setEncodingMode(1);

        if (image.getColorModel() instanceof IndexColorModel) {
            options.setColorType(3);
            options.setBitDepth((byte) image.getColorModel().getPixelSize());

            IndexColorModel model =
                    (IndexColorModel) image.getColorModel();
            int[] palette = new int[model.getMapSize()];
            model.getRGBs(palette);
            options.setPalette(new Palette(palette));
        } else {
            if (!image.getColorModel().hasAlpha()) {
                options.setColorType(2);
                options.setBitDepth((byte) image.getColorModel().getComponentSize(0));
            } else {
                options.setColorType(6);
                options.setBitDepth((byte) image.getColorModel().getComponentSize(0));
            }
        }

        Resolution res = new Resolution();
        Object pHYsX = image.getProperty("dpiX");
        Object pHYsY = image.getProperty("dpiY");

        // These are reference comparisons against the sentinel object. A present dpi property must
        // be a Number.
        if (pHYsX != BufferedImage.UndefinedProperty) {
            res.setDpiX(((Number) pHYsX).doubleValue());
        }

        if (pHYsY != BufferedImage.UndefinedProperty) {
            res.setDpiY(((Number) pHYsY).doubleValue());
        }

        // The resolution is written only when at least one axis is non-zero.
        if (res.getDpiX() != 0 || res.getDpiY() != 0) {
            options.setResolution(res);
        }

        return options;
    }

    /**
     * Prepares input image to be encoded into PNG format.
     *
     * @param bufferedImage Image to convert.
     * @return Converted image.
     */
    private BufferedImage prepareImage(BufferedImage bufferedImage) {
        return needsConversion(bufferedImage)
                ? ImageInputFactory.convertImage(bufferedImage)
                : bufferedImage;
    }

    private boolean needsConversion(BufferedImage bufferedImage) {
        // The 139273 check also covers images with no "pixelFormat" property, because that value
        // is the default set in write.
        return bitDepth == 16
                || (bitDepth == 32 && bufferedImage.getColorModel().getNumColorComponents() == 3
                && pixelFormat == 139273)
                || pixelFormat == 8207;
    }

    /**
     * Writes image with delegating PNG writer.
     *
     * @param streamMetadata    stream metadata.
     * @param image             image to write.
     * @param imageWriteParam   image write parameter.
     * @throws IOException Throws IOException.
     */
    private void writeWithDelegate(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam imageWriteParam) throws IOException {
        // The stream is flushed but never closed, so imageOutput stays open for the caller.
        ImageOutputStream output = new MemoryCacheImageOutputStream(imageOutput.getOutputStream());
        DelegatingPngWriter writer = new DelegatingPngWriter(originatingProvider);
        writer.setOutputStream(output);
        writer.writeImage(streamMetadata, image, imageWriteParam);
        output.flush();
    }
}
