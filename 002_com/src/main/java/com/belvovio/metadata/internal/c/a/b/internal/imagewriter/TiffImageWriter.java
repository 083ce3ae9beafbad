/*
 * Implements an Image I/O writer that encodes a BufferedImage through ImageEncoder into a
 * ByteArrayStream. setOutput must receive that stream before write; write then builds an
 * EncodeContext from the image and any TiffImageMetadata, fills it with converted bytes or raw
 * pixels, applies the encoder value and dpiX/dpiY taken from the image's properties, and passes
 * everything to ImageEncoder.encode. The encode context and the stream wrapper are disposed after
 * each write, whether it succeeds or throws.
 */
package com.belvovio.metadata.internal.c.a.b.internal.imagewriter;

import com.belvovio.metadata.internal.shaded.barcode.engine.internal.converters.ConverterFactory;
import com.belvovio.metadata.internal.shaded.barcode.engine.internal.converters.ImageConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.encoder.EncodeContext;
import com.belvovio.metadata.internal.imaging.engine.core.internal.encoder.ImageEncoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.InvalidStateException;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ColorInfo;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.JpegImage;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.JpegInputSource;
import com.belvovio.metadata.internal.imaging.engine.core.internal.options.FrameInfo;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixels.PixelReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.util.Disposer;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class TiffImageWriter extends ImageWriter {

    /**
     * Identifier compared with the first entry of each record in the image's encoderParameters
     * property.
     */
    private final String encoderParamsGuid = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";
    /**
     * Target set by setOutput; write throws InvalidStateException while it is null.
     */
    private ByteArrayStream output;

    public TiffImageWriter(ImageWriterSpi imageWriterSpi) {
        super(imageWriterSpi);
    }

    @Override
    public void setOutput(Object output) {
        // A null output clears it; any output other than a ByteArrayStream throws.
        if (output instanceof ByteArrayStream) {
            this.output = (ByteArrayStream) output;
        } else if (output == null) {
            this.output = null;
        } else {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam imageWriteParam) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageTypeSpecifier, ImageWriteParam imageWriteParam) {
        // Passing this TiffImageMetadata back in the IIOImage makes write use its FrameInfo
        // instead of deriving a photometric value from the image type.
        return new TiffImageMetadata(new FrameInfo());
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata iioMetadata, ImageWriteParam imageWriteParam) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata iioMetadata, ImageTypeSpecifier imageTypeSpecifier, ImageWriteParam imageWriteParam) {
        return null;
    }

    @Override
    public void write(IIOMetadata iioMetadata, IIOImage iioImage, ImageWriteParam imageWriteParam) throws IOException {
        if (output == null)
            throw new InvalidStateException("output == null!");

        if (iioImage == null)
            throw new IllegalArgumentException("image == null!");

        JpegImage image = null;
        JpegInputSource inputImage = null;

        try {
            image = buildImageData(iioImage);

            // The encoder value is read from the rendered image's properties and stored in the
            // FrameInfo before encoding reads it.
            readEncoderParameters(iioImage.getRenderedImage(), image.getFrameInfo());

            // The output is wrapped and initialized only after the image data is built, so nothing
            // touches the stream if building fails.
            inputImage = new JpegInputSource(output);
            inputImage.initialize();

            ImageEncoder.encode(image, inputImage.getStream(), image.getColorInfo(), image.getExif(), image.getXmp(), image.getFrameInfo(), image.getExtraData());

        } finally {
            // Both are null-checked because either step may have thrown before its variable was
            // assigned.
            if (inputImage != null)
                Disposer.dispose(inputImage);

            if (image != null)
                image.dispose();
        }
    }

    private JpegImage buildImageData(IIOImage image) {

        RenderedImage render = image.getRenderedImage();
        IIOMetadata meta = image.getMetadata();

        // Both casts require the rendered image to be a BufferedImage; any other RenderedImage
        // fails with ClassCastException.
        EncodeContext encodedImage = createEncodedImage((BufferedImage) render, meta);

        fillPixelData((BufferedImage) render, encodedImage);

        // Resolution is applied last, on top of whatever ColorInfo the context already carries.
        ColorInfo resolutionInfo = buildResolution(encodedImage, render);
        encodedImage.setColorInfo(resolutionInfo);
        return encodedImage;
    }

    private EncodeContext createEncodedImage(BufferedImage image, IIOMetadata metadata) {
        int width = image.getWidth();
        int height = image.getHeight();

        // Metadata of any other type, or none, leads to a fresh FrameInfo built from the image
        // type.
        if (metadata != null && metadata instanceof TiffImageMetadata) {
            FrameInfo tiff = ((TiffImageMetadata) metadata).getTiffMetadata();
            return new EncodeContext(tiff, width, height);
        } else {

            FrameInfo frameMeta = new FrameInfo();
            int photometricInterpretation = getPhotometric(image);
            frameMeta.setPhotometric(photometricInterpretation);

            return new EncodeContext(frameMeta, width, height);
        }
    }

    private int getPhotometric(BufferedImage image) {
        // The two grayscale types map to 0; every other type, including unlisted ones, maps to 1.
        switch (image.getType()) {
            case BufferedImage.TYPE_BYTE_INDEXED:
            case BufferedImage.TYPE_3BYTE_BGR:
            case BufferedImage.TYPE_4BYTE_ABGR:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_USHORT_565_RGB:
            case BufferedImage.TYPE_INT_BGR:
            case BufferedImage.TYPE_CUSTOM:
                return 1;
            case BufferedImage.TYPE_USHORT_GRAY:
            case BufferedImage.TYPE_BYTE_GRAY:
                return 0;
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_USHORT_555_RGB:
                return 1;
        }
        return 1;
    }

    private void fillPixelData(BufferedImage image, EncodeContext context) {

        int width = image.getWidth();
        int height = image.getHeight();

        // Converted bytes take precedence; when no converter exists for the image and FrameInfo,
        // or it returns null, int pixels for the full width and height are stored instead.
        byte[] bytes = encodeImage(image, context.getFrameInfo());
        if (bytes != null) {
            context.setPixelData(bytes);
        } else {
            int[] pixels = PixelReader.readPixels(image);
            context.setPixels(new IntRect(0, 0, width, height), pixels);
        }
    }

    private byte[] encodeImage(BufferedImage image, FrameInfo frameInfo) {

        byte[] bytes = null;
        ImageConverter converter = ConverterFactory.create(image, frameInfo);

        if (converter != null) {
            bytes = converter.convert(image);
        }

        return bytes;

    }

    private void readEncoderParameters(RenderedImage img, FrameInfo frameInfo) {
        // On a BufferedImage a missing property yields UndefinedProperty, which skips the block;
        // otherwise the value must be an Object[] of Object[] records, each holding an identifier
        // and then an Integer.
        Object metadata = img.getProperty("encoderParameters");

        if (!metadata.equals(BufferedImage.UndefinedProperty)) {
            Object[] data = (Object[]) metadata;

            for (Object obj : data) {
                Object[] items = (Object[]) obj;
                // Every matching record overwrites the encoder value, so the last match wins.
                if (items[0].toString().equals(encoderParamsGuid)) {
                    frameInfo.setEncoderValue((Integer) items[1]);
                }
            }
        }
    }

    private ColorInfo buildResolution(JpegImage image, RenderedImage rendImage) {

        // An existing ColorInfo is updated in place; otherwise a new one is created.
        ColorInfo resolutionInfo = image.getColorInfo();

        if (resolutionInfo == null)
            resolutionInfo = new ColorInfo();

        Object metaX = rendImage.getProperty("dpiX");
        Object metaY = rendImage.getProperty("dpiY");


        // dpiX and dpiY are the keys DpiHelper.applyResolution writes as Float; shortValue
        // truncates, so 299.72 is stored as 299.
        if (metaX != BufferedImage.UndefinedProperty) {
            Float dpiX = (Float) metaX;
            resolutionInfo.setXDensity(dpiX.shortValue());

        }

        if (metaY != BufferedImage.UndefinedProperty) {
            Float dpiY = (Float) metaY;
            resolutionInfo.setYDensity(dpiY.shortValue());
        }

        // The density unit is set to 1 whenever either axis was given, the unit DpiHelper reads
        // back as plain DPI.
        if (metaX != BufferedImage.UndefinedProperty || metaY != BufferedImage.UndefinedProperty) {
            resolutionInfo.setDensityUnit((byte) 1);
        }
        return resolutionInfo;
    }

}
