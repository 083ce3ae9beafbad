/*
 * Encodes a java.awt image as JPEG through the javax.imageio writer interface. setOutput must
 * first supply a DataStream. write then turns the IIOImage into a JpegImage, reusing the one held
 * in RasterMetadata when present, and builds a decode context from it. It applies a matching
 * encoder parameter from the image properties, fills JFIF resolution from dpi properties, and
 * passes everything to JpegEncodeHelper inside a BigEndianWriter that is always disposed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegio;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JfifHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.BigEndianWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec.DecodeContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color.CmykTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.CodecSupport;
import com.belvovio.metadata.internal.imaging.pixels3.PixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.RenderedImage;
import java.io.IOException;

/**
 * Represents jpeg image writer.
 */
public class RasterImageWriter extends javax.imageio.ImageWriter {
    /**
     * Identifier compared with the first element of each entry in the "encoderParameters"
     * property; only matching entries set the encoder parameter.
     */
    private final String encoderParamGuid = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";
    /**
     * Target stream; null until setOutput supplies a DataStream, and write refuses to run while it
     * is null.
     */
    private DataStream output;

    /**
     * Creates image writer.
     */
    public RasterImageWriter(javax.imageio.spi.ImageWriterSpi originator) {
        super(originator);
    }

    /**
     * Specify output stream.
     *
     * @param output output stream.
     */
    @Override
    public void setOutput(Object output) {
        // Only a DataStream is kept; null clears it and any other value is rejected.
        if (output instanceof DataStream) {
            this.output = (DataStream) output;
        } else {
            if (output == null) {
                this.output = null;
            } else {
                throw new IllegalArgumentException("Illegal output type!");
            }
        }
    }

    @Override
    public javax.imageio.metadata.IIOMetadata getDefaultStreamMetadata(javax.imageio.ImageWriteParam param) {
        return null;
    }

    @Override
    public javax.imageio.metadata.IIOMetadata getDefaultImageMetadata(javax.imageio.ImageTypeSpecifier imageType, javax.imageio.ImageWriteParam param) {
        // The returned metadata holds no image, so toRasterImage treats it like absent metadata
        // and builds a fresh JpegImage.
        return new RasterMetadata(null);
    }

    @Override
    public javax.imageio.metadata.IIOMetadata convertStreamMetadata(javax.imageio.metadata.IIOMetadata inData, javax.imageio.ImageWriteParam param) {
        return null;
    }

    @Override
    public javax.imageio.metadata.IIOMetadata convertImageMetadata(javax.imageio.metadata.IIOMetadata inData, javax.imageio.ImageTypeSpecifier imageType, javax.imageio.ImageWriteParam param) {
        return null;
    }

    /**
     * Writes image into jpeg format.
     *
     * @param streamMetadata metadata.
     * @param image          image data.
     * @param param          parameter.
     * @throws IOException The exception is thrown when write error.
     */
    @Override
    public void write(javax.imageio.metadata.IIOMetadata streamMetadata, javax.imageio.IIOImage image, javax.imageio.ImageWriteParam param) throws IOException {
        // Both checks run before any conversion, so nothing is written to the stream on bad input.
        if (output == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        JpegImage rasterImage = toRasterImage(image);
        BigEndianWriter writer = new BigEndianWriter(output);
        try {
            writer.start();
            DecodeContext context = null;
            // A JpegImage without decode data gets a fresh context; otherwise its own context is
            // reused and given the image's JFIF and Exif thumbnails so they are written back.
            if (rasterImage.getImageData() == null) {
                context = new DecodeContext();
            } else {
                context = rasterImage.getImageData();
                context.setJfifThumbnail(rasterImage.getJfifThumbnail());
                context.setExifThumbnail(rasterImage.getExifThumbnail());
            }

            // Runs after the context is chosen so the parameter lands on the context that the
            // encoder receives.
            applyEncoderParameters(image.getRenderedImage(), context);
            JpegEncodeHelper.writeJpegImage(rasterImage, writer.getStream(), rasterImage.getJfifData(), rasterImage.getExifData(), context);
        } finally {
            // Disposed in finally so the writer is released even when encoding throws.
            writer.dispose();
        }
    }

    /**
     * The rendered image is cast to BufferedImage on both paths, so other RenderedImage types fail
     * with ClassCastException.
     */
    private JpegImage toRasterImage(javax.imageio.IIOImage image) {
        RenderedImage renderedImage = image.getRenderedImage();
        javax.imageio.metadata.IIOMetadata metadata = image.getMetadata();
        int width = renderedImage.getWidth();
        int height = renderedImage.getHeight();
        int[] pixels = null;

        JpegImage rasterImage;
        // When the metadata carries a JpegImage, its headers and decode data are kept and only its
        // pixels are replaced over the full width by height rectangle.
        if (metadata != null && metadata instanceof RasterMetadata
                && ((RasterMetadata) metadata).getImage() != null) {
            // use additional header information
            RasterMetadata rasterMetadata = (RasterMetadata) metadata;
            rasterImage = rasterMetadata.getImage();
            pixels = extractPixels((BufferedImage) renderedImage, rasterImage);
            rasterImage.setPixels(new Rectangle2(0, 0, width, height), pixels);

        } else {
            // create new raster image without additional information
            pixels = PixelConverter.getPixels((BufferedImage) renderedImage);
            rasterImage = new JpegImage(width, height, pixels);
        }

        // Resolution is applied last so it overrides any density already in the reused header.
        rasterImage.setJfifData(buildResolution(rasterImage, renderedImage));
        return rasterImage;
    }

    private void applyEncoderParameters(RenderedImage image, DecodeContext context) {
        Object encoderParametersObj = image.getProperty("encoderParameters");
        if (encoderParametersObj.equals(BufferedImage.UndefinedProperty))
            return;

        // Each entry is read as an Object array holding an identifier at index 0 and an Integer at
        // index 1; if several match, the last one wins.
        for (Object obj : (Object[]) encoderParametersObj) {
            Object[] parameter = (Object[]) obj;
            if (parameter[0].toString().equals(encoderParamGuid)) {
                context.setEncoderParameter((Integer) parameter[1]);
            }
        }
    }

    /**
     * Starts from the image's existing JFIF header or a new one, so densities without a matching
     * property keep their previous values.
     */
    private JfifHeader buildResolution(JpegImage rasterImage, RenderedImage renderedImage) {
        JfifHeader header = rasterImage.getJfifData();
        if (header == null) {
            header = new JfifHeader();
        }

        Object horizontalResolutionObj = renderedImage.getProperty("dpiX");
        Object verticalResolutionObj = renderedImage.getProperty("dpiY");

        if (horizontalResolutionObj != BufferedImage.UndefinedProperty) {
            // shortValue truncates the Float dpi, e.g. 72.9 becomes 72.
            header.setXDensity(((Float) horizontalResolutionObj).shortValue());
        }

        if (verticalResolutionObj != BufferedImage.UndefinedProperty) {
            header.setYDensity(((Float) verticalResolutionObj).shortValue());
        }

        // Units become 1 when either dpi property is present, even if only one density changed.
        if (horizontalResolutionObj != BufferedImage.UndefinedProperty || verticalResolutionObj != BufferedImage.UndefinedProperty) {
            header.setUnits((byte) 1);
        }

        return header;
    }

    /**
     * Chooses the conversion from the image's color mode. Mode 2 and mode 3 read the raster as a
     * byte buffer with four bytes per pixel; any other mode goes through PixelConverter.
     */
    private int[] extractPixels(BufferedImage image, JpegImage img) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels;

        if (isCmykFormat(img)) {
            pixels = new int[width * height];
            byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
            int pos = 0;
            int posData = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Each byte is inverted before packing, e.g. stored bytes 0x00, 0xFF, 0x80,
                    // 0x10 give 0xFF007FEF.
                    int c = 255 - (data[posData++] & 0xff);
                    int m = 255 - (data[posData++] & 0xff);
                    int Y = 255 - (data[posData++] & 0xff);
                    int K = 255 - (data[posData++] & 0xff);
                    pixels[pos++] = (c << 24) | (m << 16) | (Y << 8) | K;
                }
            }
        } else if (isCmykTransformFormat(img)) {
            CmykTransform cmykTransform = new CmykTransform();
            pixels = new int[width * height];
            byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
            int pos = 0;
            int posData = 0;

            byte[] input = new byte[4];
            byte[] output = new byte[4];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Same inversion as the mode 2 path, but each four-byte group is passed
                    // through CmykTransform before being packed into one int.
                    input[0] = (byte)(255 - (data[posData++] & 0xff));
                    input[1] = (byte)(255 - (data[posData++] & 0xff));
                    input[2] = (byte)(255 - (data[posData++] & 0xff));
                    input[3] = (byte)(255 - (data[posData++] & 0xff));
                    cmykTransform.transform(input, 0, output, 0);
                    pixels[pos++] = ((output[0] & 0xff) << 24) | ((output[1] & 0xff) << 16) | ((output[2] & 0xff) << 8) | (output[3] & 0xff);
                    // Once this loop has run over at least one pixel, the image data reports color
                    // mode 2.
                    img.getImageData().setColorMode(2);
                }
            }
        } else {
            pixels = PixelConverter.getPixels(image);
        }

        return pixels;
    }

    protected static boolean isCmykFormat(JpegImage img) {
        // Both format checks return false whenever CodecSupport is unavailable, so extractPixels
        // then falls back to PixelConverter.
        return CodecSupport.isAvailable() && img.getImageData().getColorMode() == 2;
    }

    protected static boolean isCmykTransformFormat(JpegImage img) {
        return CodecSupport.isAvailable() && img.getImageData().getColorMode() == 3;
    }
}
