/*
 * Writes a BufferedImage as JPEG through the internal codec, acting as a javax.imageio
 * ImageWriter. setOutput must first supply an OutputTarget. write then turns the IIOImage into a
 * JpegImage, reusing one carried in BlobFunction metadata or else building one from packed pixels.
 * It fills a JFIF header from the image's dpiX and dpiY properties and takes an optional quality
 * from the "encoderParameters" property. Everything then goes to Holder.writeJpeg. How pixels are
 * extracted depends on the reused JpegImage's color type.
 */
package com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.jpeg;

import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.PixelSource;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JfifHeader;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegImage;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegWriter;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.imageoptions.ImageWriteOptions;
import com.belvovio.metadata.internal.codecs.compat.ms.System.IO.OutputTarget;
import com.belvovio.metadata.internal.codecs.compat.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.Imaging.ImagingSupport;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.awt.colorspace.ColorSpaceConverter;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.ImageArrays;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

/**
 * JPEG codec implementation.
 *
 */
public class JpegImageWriter extends ImageWriter {
    private final String qualityParamId = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";

    /**
     * Null until setOutput receives an OutputTarget, and write refuses to run while it is null.
     */
    private OutputTarget outputStream;

    /**
     * Creates a <code>JpegImageWriter</code>.
     *
     * @param originatingProvider The <code>ImageWriterSpi</code> that is
     *                            invoking this constructor.
     */
    public JpegImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOutput(Object output) {
        // Only an OutputTarget or null is accepted. Any other type, including an
        // ImageOutputStream, throws IllegalArgumentException.
        if (output instanceof OutputTarget) {
            this.outputStream = (OutputTarget)output;
        } else if(output == null) {
            this.outputStream = null;
        } else {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        // JFIF metadata info is included into image metadata!
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // JFIF metadata info is included into image metadata!
        return new BlobFunction(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        // Metadata conversion is not supported, so both conversion methods return null.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        // Both checks run before any JpegWriter is created, so a failed check writes nothing.
        if(outputStream == null) {
            throw new InvalidOperationException2("output == null!");
        }
        if(image == null) {
            throw new IllegalArgumentException("image == null!");
        }
        JpegImage jpegImage = toJpegImage(image);
        JpegWriter rawWriter = new JpegWriter(this.outputStream);
        try {
            rawWriter.seekBegin();
            ImageWriteOptions writeOptions = null;
            // When the JpegImage has no options, fresh ImageWriteOptions are used. Otherwise its
            // own options are used and given its primary and secondary tables.
            if(jpegImage.getImageOptions() == null){
                writeOptions = new ImageWriteOptions();
            }
            else{
                writeOptions = jpegImage.getImageOptions();
                writeOptions.setPrimaryTable(jpegImage.getPrimaryTable());
                writeOptions.setSecondaryTable(jpegImage.getSecondaryTable());
            }
            // Quality is read last, so a value from the image's properties overrides the one
            // already in the options.
            readQualityParam(image.getRenderedImage(), writeOptions);
            Holder.writeJpeg(jpegImage, rawWriter.getTarget(), jpegImage.getJfif(), jpegImage.getExif(), writeOptions);
        }
        finally {
            // The raw writer is disposed even when encoding throws.
            rawWriter.dispose();
        }
    }

    /**
     * Creates {@code JpegImage} instance to store image and metadata
     * in the format used by the JPEG codec
     *
     * @param image   image with metadata
     * @return JPEG image object
     */
    private JpegImage toJpegImage(IIOImage image) {
        // The rendered image is cast to BufferedImage on both paths, so any other RenderedImage
        // fails with ClassCastException.
        RenderedImage renderedImage = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();
        int width = renderedImage.getWidth();
        int height = renderedImage.getHeight();
        JpegImage result = null;
        // When the metadata is a BlobFunction holding a JpegImage, that object is reused and only
        // its pixels over the full width by height area are replaced, so its other settings are
        // kept. Any other metadata, or none, gives a new JpegImage built from packed pixels.
        if (metadata != null && metadata instanceof BlobFunction
                && ((BlobFunction) metadata).getJpegImage() != null) {
            result = ((BlobFunction) metadata).getJpegImage();
            int[] pixels = extractPixels((BufferedImage) renderedImage, result);
            result.setPixels(new PixelSource(0, 0, width, height), pixels);

        } else {
            int[] pixels = ImageArrays.toIntArray((BufferedImage) renderedImage);
            result = new JpegImage(width, height, pixels);
        }
        // The JFIF header is set after either path, so density from the image's properties applies
        // to reused and new images alike.
        result.setJfif(createDensityHeader(result, renderedImage));
        return result;
    }

    private void readQualityParam(RenderedImage renderedImage, ImageWriteOptions options) {
        // For a BufferedImage, an absent property comes back as UndefinedProperty and the loop is
        // skipped. The expected value is an Object[] of two-element Object[] pairs, each holding
        // an identifier and an Integer quality. When several pairs match, the last one wins.
        Object properties = renderedImage.getProperty("encoderParameters");
        if (!properties.equals(BufferedImage.UndefinedProperty)) {
            Object[] list = (Object[]) properties;
            for (Object o : list) {
                Object[] arr = (Object[]) o;
                if (arr[0].toString().equals("1d5be4b5-fa4a-452d-9cdd-5db35105e7eb")) {
                    options.setQuality((Integer) arr[1]);
                }
            }
        }
    }

    private JfifHeader createDensityHeader(JpegImage result, RenderedImage renderedImage) {
        // A reused JFIF header keeps its other fields; only the density values and units are
        // overwritten below.
        JfifHeader jfif = result.getJfif();
        if (jfif == null) {
            jfif = new JfifHeader();
        }

        Object dpiX = renderedImage.getProperty("dpiX");
        Object dpiY = renderedImage.getProperty("dpiY");

        if (dpiX != BufferedImage.UndefinedProperty) {
            // dpi properties must be Float. The value is truncated toward zero into a short, so
            // 299.7f becomes 299.
            jfif.setXDensity(((Float) dpiX).shortValue());
        }

        if (dpiY != BufferedImage.UndefinedProperty) {
            jfif.setYDensity(((Float) dpiY).shortValue());
        }

        // Units are set to 1 when either value is present, and JpegImageReader reads unit 1
        // densities back unchanged. With neither property, the header keeps whatever units it
        // already had.
        if (dpiX != BufferedImage.UndefinedProperty || dpiY != BufferedImage.UndefinedProperty) {
            jfif.setDensityUnits((byte) 1);
        }
        return jfif;
    }

    private int[] extractPixels(BufferedImage bufferedImage, JpegImage image) {
        int width = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();

        // Types 2 and 3 require a byte-backed raster with four bytes per pixel in row order, or
        // the cast or indexing fails.
        if (isRgbColorType(image)) {
            int[] intArrayResult = new int[width * height];
            int a, r, g, b;

            byte[] arrayPixels = ((DataBufferByte) bufferedImage.getRaster().getDataBuffer()).getData();

            // four inverted bytes per pixel are packed into one int
            for (int p = 0, q = 0, intRow = 0; intRow < height; intRow++) {
                for (int intCol = 0; intCol < width; intCol++, q++) {
                    // Each byte is inverted and the four results are packed from high to low. For
                    // example, bytes 0, 255, 128 and 10 become 255, 0, 127 and 245, packed as
                    // 0xFF007FF5.
                    a = 255 - (int) (arrayPixels[p++] & 0xFF);
                    r = 255 - (int) (arrayPixels[p++] & 0xFF);
                    g = 255 - (int) (arrayPixels[p++] & 0xFF);
                    b = 255 - (int) (arrayPixels[p++] & 0xFF);

                    intArrayResult[q] = (a << 24) | (r << 16) | (g << 8) | b;
                }
            }

            return intArrayResult;
        } else if (isYccColorType(image)) {
            // This path inverts the bytes the same way, but each four-byte group goes through
            // ColorSpaceConverter, and its four output bytes are packed from high to low.
            ColorSpaceConverter converter = new ColorSpaceConverter();
            int[] intArrayResult = new int[width * height];

            byte[] arrayPixels = ((DataBufferByte) bufferedImage.getRaster().getDataBuffer()).getData();

            byte[] arrCMYK = new byte[4];
            byte[] arrARGB = new byte[4];

            for (int p = 0, q = 0, intRow = 0; intRow < height; intRow++) {
                for (int intCol = 0; intCol < width; intCol++, q++) {
                    arrCMYK[0] = (byte) (255 - (int) (arrayPixels[p++] & 0xFF));
                    arrCMYK[1] = (byte) (255 - (int) (arrayPixels[p++] & 0xFF));
                    arrCMYK[2] = (byte) (255 - (int) (arrayPixels[p++] & 0xFF));
                    arrCMYK[3] = (byte) (255 - (int) (arrayPixels[p++] & 0xFF));

                    converter.convert(arrCMYK, 0, arrARGB, 0);

                    intArrayResult[q] = ((int) (arrARGB[0] & 0xFF) << 24) |
                            ((int)  (arrARGB[1] & 0xFF) << 16) |
                            ((int)  (arrARGB[2] & 0xFF) << 8) |
                            ((int)  (arrARGB[3] & 0xFF));

                    // Set inside the loop, so once any pixel has been converted the options report
                    // type 2 instead of 3. With zero width or height, the type stays 3.
                    image.getImageOptions().setColorType(2);
                }
            }

            return intArrayResult;
        }

        // Any other color type, or ImagingSupport being unavailable, falls back to
        // ImageArrays.toIntArray.
        return ImageArrays.toIntArray(bufferedImage);
    }

    /**
     * Returns false, rather than throwing, when the image has no options.
     */
    protected static boolean isRgbColorType(JpegImage jpegImage) {
        return ImagingSupport.isSupported() && jpegImage.getImageOptions() != null
                && jpegImage.getImageOptions().getColorType() == 2;
    }

    protected static boolean isYccColorType(JpegImage jpegImage) {
        return ImagingSupport.isSupported() && jpegImage.getImageOptions() != null
                && jpegImage.getImageOptions().getColorType() == 3;
    }
}
