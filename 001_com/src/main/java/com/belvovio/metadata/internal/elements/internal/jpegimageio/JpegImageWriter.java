/*
 * Encodes a RenderedImage as JPEG into a Stream2 given through setOutput. write first builds a
 * JpegImage. When the metadata is a JpegMetadata holding an image, that image is reused and its
 * pixels are replaced; otherwise a new one is made from ARGB pixels. Its JFIF header then gets
 * density from the dpiX and dpiY properties. The encoder parameters get its ranges and any quality
 * from the encoderParameters property, and PageRenderer writes everything between JpegOutput's
 * begin and dispose.
 */
package com.belvovio.metadata.internal.elements.internal.jpegimageio;

import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JfifHeader;
import com.belvovio.metadata.internal.elements.internal.jpeg.JpegImage;
import com.belvovio.metadata.internal.elements.internal.jpeg.JpegOutput;
import com.belvovio.metadata.internal.elements.internal.support.Sample16Scaler;
import com.belvovio.metadata.internal.elements.internal.imaging.Rectangle2;
import com.belvovio.metadata.internal.elements.internal.encoding.EncoderParameters;
import com.belvovio.metadata.internal.elements.internal.pixels.RasterPixelConverter;
import com.belvovio.metadata.internal.elements.internal.colorspaces.GrayColorSpace;
import com.belvovio.metadata.internal.elements.system.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.elements.system.io.Stream2;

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
 * The Jpeg image writer.
 */

public class JpegImageWriter extends ImageWriter {
    /**
     * Target stream; it must be set before write, which otherwise throws
     * InvalidOperationException2.
     */
    private Stream2 output;
    /**
     * Key compared with the first element of each entry in the image's encoderParameters property.
     */
    private final String encoderParametersGuid = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";

    /**
     * Instantiates a new Jpeg image writer.
     *
     * @param originatingProvider the io service provider.
     */
    public JpegImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        // A null output clears it; any other non-Stream2 value throws at once.
        if (output instanceof Stream2) {
            this.output = (Stream2) output;
        } else if (output == null) {
            this.output = null;
        } else {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Carries no JpegImage, so an image written with this metadata takes the ARGB path in
        // buildJpegImage.
        return new JpegMetadata(null);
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

        // Built before begin runs, so a failed pixel conversion happens before any output is
        // started.
        JpegImage jpegImage = buildJpegImage(image);

        JpegOutput jpegOutput = new JpegOutput(output);

        try {
            jpegOutput.begin();

            // A missing parameter set is replaced by a fresh one; the ranges are copied only when
            // the image had its own parameters.
            EncoderParameters parameters = jpegImage.getEncoderParameters() == null
                    ? new EncoderParameters()
                    : jpegImage.getEncoderParameters();

            if (jpegImage.getEncoderParameters() != null) {
                parameters.setRangeMin(jpegImage.getRangeMin());
                parameters.setRangeMax(jpegImage.getRangeMax());
            }

            // Runs after the ranges are copied, so a quality from the image property replaces
            // whatever the reused header held, such as the 100 the readers set.
            copyEncoderParameters(image.getRenderedImage(), parameters);

            PageRenderer.render(jpegImage, jpegOutput.getBaseStream(), jpegImage.getJfifHeader(), jpegImage.getExifInfo(), parameters);
        } finally {
            jpegOutput.dispose();
        }
    }

    private JpegImage buildJpegImage(IIOImage image) {
        RenderedImage renderedImage = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();

        int width = renderedImage.getWidth();
        int height = renderedImage.getHeight();
        JpegImage jpegImage = null;
        int[] pixels = null;

        // repair the jpeg image info
        if (metadata != null && metadata instanceof JpegMetadata
                && ((JpegMetadata) metadata).getJpegImage() != null) {
            jpegImage = ((JpegMetadata) metadata).getJpegImage();
            pixels = convertPixels((BufferedImage) renderedImage, jpegImage);
            // The whole image area is overwritten with the new pixels, while the reused header,
            // ranges and encoder parameters are kept.
            jpegImage.setPixels(new Rectangle2(0, 0, width, height), pixels);
        }
        // render the image
        else {
            // Both paths cast to BufferedImage, so any other RenderedImage fails with
            // ClassCastException.
            pixels = RasterPixelConverter.getArgbPixels((BufferedImage) renderedImage);
            jpegImage = new JpegImage(width, height, pixels);
        }

        // update header
        jpegImage.setJfifHeader(updateResolution(jpegImage, renderedImage));

        return jpegImage;
    }

    private void copyEncoderParameters(RenderedImage renderedImage, EncoderParameters parameters) {
        Object encoderParams = renderedImage.getProperty("encoderParameters");
        // BufferedImage returns UndefinedProperty for an absent name, which skips the copy.
        if (!encoderParams.equals(BufferedImage.UndefinedProperty)) {
            // Each entry must be an Object[] whose second element is an Integer. For a key match
            // with value 85 the quality becomes 85, and a later match overrides an earlier one.
            Object[] arrParams = (Object[]) encoderParams;
            for (Object obj : arrParams) {
                Object[] param = (Object[]) obj;
                if (param[0].toString().equals(encoderParametersGuid)) {
                    parameters.setQuality((int) param[1]);
                }
            }
        }
    }

    private JfifHeader updateResolution(JpegImage jpegImage, RenderedImage image) {
        JfifHeader jfifHeader = jpegImage.getJfifHeader();

        if (jfifHeader == null) {
            jfifHeader = new JfifHeader();
        }

        Object dpiX = image.getProperty("dpiX");
        Object dpiY = image.getProperty("dpiY");

        if (dpiX != BufferedImage.UndefinedProperty) {
            // The Float that DpiApplier stores is truncated, not rounded, so 299.9 becomes 299; a
            // non-Float value throws ClassCastException.
            jfifHeader.setXDensity(((Float) dpiX).shortValue());
        }
        if (dpiY != BufferedImage.UndefinedProperty) {
            jfifHeader.setYDensity(((Float) dpiY).shortValue());
        }
        if (dpiX != BufferedImage.UndefinedProperty || dpiY != BufferedImage.UndefinedProperty) {
            // Units 1 is the value DpiApplier reads back as dots per inch without scaling, so the
            // densities keep their meaning on the next read.
            jfifHeader.setDensityUnits((byte) 1);
        }

        return jfifHeader;
    }

    private int[] convertPixels(BufferedImage destination, JpegImage jpegImage) {
        int width = destination.getWidth();
        int height = destination.getHeight();

        // Each pixel takes four consecutive raster bytes. Each byte is inverted as 255 minus its
        // value, and the results are packed C, M, Y, K from high to low; bytes 0x00, 0x40, 0xFF,
        // 0x10 give 0xFFBF00EF. p runs on across rows, so the raster must be a DataBufferByte with
        // no row padding.
        if (isCmykPixelFormat(jpegImage)) {
            int[] pixels = new int[width * height];
            byte[] data = ((DataBufferByte) destination.getRaster().getDataBuffer()).getData();

            for (int yi = 0, p = 0; yi < height; yi++) {
                for (int xi = 0; xi < width; xi++) {
                    int c = 0xFF - (data[p++] & 0xFF);
                    int m = 0xFF - (data[p++] & 0xFF);
                    int y = 0xFF - (data[p++] & 0xFF);
                    int k = 0xFF - (data[p++] & 0xFF);
                    pixels[width * yi + xi] = c << 24 | m << 16 | y << 8 | k;
                }
            }
            return pixels;
        } else if (isYcckPixelFormat(jpegImage)) {
            // Inverted YCCK bytes go through GrayColorSpace.convert into four output bytes, which
            // are packed as in the CMYK case.
            GrayColorSpace gcs = new GrayColorSpace();

            int[] pixels = new int[width * height];

            byte[] data = ((DataBufferByte) destination.getRaster().getDataBuffer()).getData();

            for (int yi = 0, p = 0; yi < height; yi++) {
                for (int xi = 0; xi < width; xi++) {
                    byte[] data2 = new byte[4];
                    data2[0] = (byte) (0xFF - (data[p++] & 0xFF));
                    data2[1] = (byte) (0xFF - (data[p++] & 0xFF));
                    data2[2] = (byte) (0xFF - (data[p++] & 0xFF));
                    data2[3] = (byte) (0xFF - (data[p++] & 0xFF));
                    byte[] toCmyk = new byte[4];
                    gcs.convert(data2, 0, toCmyk, 0);
                    int c = toCmyk[0] & 0xFF;
                    int m = toCmyk[1] & 0xFF;
                    int y = toCmyk[2] & 0xFF;
                    int k = toCmyk[3] & 0xFF;

                    pixels[width * yi + xi] = c << 24 | m << 16 | y << 8 | k;
                    // Switches the image to colour mode 2, so later checks and the encoder treat
                    // the packed values as CMYK; an image with no pixels keeps mode 3.
                    jpegImage.getEncoderParameters().setColorMode(2);
                }
            }
            return pixels;
        }
        // ARGB as integer array
        else {
            // Other modes, and either format with Sample16Scaler disabled, take the plain ARGB
            // conversion.
            return RasterPixelConverter.getArgbPixels((BufferedImage) destination);
        }
    }

    /**
     * Same test as DpiApplier.isCmykJpeg: mode 2 counts only while Sample16Scaler is enabled.
     */
    protected static boolean isCmykPixelFormat(JpegImage jpegImage) {
        return Sample16Scaler.isEnabled() && jpegImage.getEncoderParameters().getColorMode() == 2;
    }

    protected static boolean isYcckPixelFormat(JpegImage jpegImage) {
        return Sample16Scaler.isEnabled() && jpegImage.getEncoderParameters().getColorMode() == 3;
    }
}
