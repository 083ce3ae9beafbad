/*
 * ImageIO writer that turns an IIOImage into a JpegWriter and encodes it to a Stream2 through
 * Holder.write. If the image metadata is a JpegImageMetadata holding an image, that JpegWriter is
 * reused and gets pixels extracted according to its compression type. Otherwise a new JpegWriter
 * is built from ARGB pixels. Resolution comes from the dpiX and dpiY image properties, and quality
 * from an encoderParameters entry whose key matches a fixed identifier. setOutput must be given a
 * Stream2 before write.
 */
package com.belvovio.metadata.internal.psd.internal.jpeg;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.PsdNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.Rectangle2;
import com.belvovio.metadata.internal.c.a.psd.internal.color.PixelCodec;
import com.belvovio.metadata.internal.imaging.psd.internal.jpeg.JpegWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PsdStreamWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ResolutionInfo;
import com.belvovio.metadata.internal.common.imaging.psd.internal.formatoptions.JpegOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pixels.PixelConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.utils.PsdUtils;
import com.belvovio.metadata.internal.c.a.psd.system.io.Stream2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class PsdJpegImageWriter extends ImageWriter {

    /**
     * Compared with the string form of the first element of each encoderParameters entry.
     */
    private final String encoderParamGuid = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";
    private Stream2 output;

    public PsdJpegImageWriter(ImageWriterSpi origin) {
        super(origin);
    }

    /**
     * Only Stream2 is stored. A null output clears it, and any other type throws.
     */
    @Override
    public void setOutput(Object output) {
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
        // This metadata holds no image, so buildPsdImage given it builds a new JpegWriter.
        return new JpegImageMetadata(null);
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Returning null means metadata from other writers is not carried over.
        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (output == null) {
            throw new PsdNullException("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        JpegWriter psdImage = buildPsdImage(image);

        // dispose in the finally block also runs when opening or encoding throws.
        PsdStreamWriter writer = new PsdStreamWriter(output);

        try {
            writer.open();
            JpegOptions commaptibleOptions = null;

            // With no options a fresh JpegOptions is used; otherwise the image's own options
            // object is changed in place and gets its primary and secondary tables.
            if (psdImage.getJpegOptions() == null) {
                commaptibleOptions = new JpegOptions();
            } else {
                commaptibleOptions = psdImage.getJpegOptions();
                commaptibleOptions.setPrimaryTable(psdImage.getPrimaryTable());
                commaptibleOptions.setSecondaryTable(psdImage.getSecondaryTable());
            }

            // Quality from the image properties is applied after the tables, to the same options
            // object.
            copyEncoderParams(image.getRenderedImage(), commaptibleOptions);

            Holder.write(psdImage, writer.getStream(), psdImage.getResolutionInfo(), psdImage.getResolutionResource(), commaptibleOptions);
        } finally {
            writer.dispose();
        }
    }

    private JpegWriter buildPsdImage(IIOImage image) {
        RenderedImage srcImage = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();

        int width = srcImage.getWidth();
        int height = srcImage.getHeight();
        int[] pixels = null;

        JpegWriter psdImage = null;

        // Reuses the JpegWriter carried by metadata from the readers, keeping its options and
        // tables; the pixels replace the whole width by height area. Both branches cast to
        // BufferedImage, so the rendered image must be one.
        if (metadata != null && metadata instanceof JpegImageMetadata
                && ((JpegImageMetadata) metadata).getImage() != null) {
            psdImage = ((JpegImageMetadata) metadata).getImage();
            pixels = extractPixels((BufferedImage) srcImage, psdImage);
            psdImage.setPixels(new Rectangle2(0, 0, width, height), pixels);
        } else {
            pixels = PixelConverter.getArgbPixels((BufferedImage) srcImage);
            psdImage = new JpegWriter(width, height, pixels);
        }

        // Resolution is always set, starting from any info the JpegWriter already has.
        psdImage.setResolutionInfo(buildResolution(psdImage, srcImage));

        return psdImage;
    }

    private void copyEncoderParams(RenderedImage srcImage, JpegOptions options) {
        Object propertiesObject = srcImage.getProperty("encoderParameters");
        // Each entry must be an Object array with the key at index 0 and an Integer quality at
        // index 1; with several matching entries the last one wins.
        if (!propertiesObject.equals(BufferedImage.UndefinedProperty)) {
            Object[] properties = (Object[]) (Object[]) propertiesObject;
            for (Object o : properties) {
                Object[] encParam = (Object[]) (Object[]) o;
                if (encParam[0].toString().equals(encoderParamGuid)) {
                    options.setQuality((Integer) encParam[1]);
                }
            }
        }
    }

    /**
     * Updates the existing ResolutionInfo in place or creates one. Float properties are cut to
     * short, so 72.9 becomes 72. Unit 1 is set when either property exists, which DpiHelper reads
     * back as dots per inch.
     */
    private ResolutionInfo buildResolution(JpegWriter psdImage, RenderedImage srcImage) {
        ResolutionInfo resolutionInfo = psdImage.getResolutionInfo();
        if (resolutionInfo == null) {
            resolutionInfo = new ResolutionInfo();
        }
        Object xObj = srcImage.getProperty("dpiX");
        Object yObj = srcImage.getProperty("dpiY");
        // Checked by identity against UndefinedProperty; a defined value must be a Float.
        if (xObj != BufferedImage.UndefinedProperty) {
            resolutionInfo.setHorizontalResolution((short) (float) ((Float) xObj));
        }
        if (yObj != BufferedImage.UndefinedProperty) {
            resolutionInfo.setVerticalResolution((short) (float) ((Float) yObj));
        }
        if (xObj != BufferedImage.UndefinedProperty || yObj != BufferedImage.UndefinedProperty) {
            resolutionInfo.setUnit((byte) 1);
        }
        return resolutionInfo;
    }

    private int[] extractPixels(BufferedImage image, JpegWriter psdImage) {
        int width = image.getWidth();
        int height = image.getHeight();
        // The raster must be a DataBufferByte with four bytes per pixel and no row padding. Each
        // byte is inverted and the first lands in the top bits; e.g. bytes 0, 255, 10, 20 give
        // 255, 0, 245, 235, packed as 0xFF00F5EB.
        if (isCompressionTwo(psdImage)) {
            int[] pixels = new int[width * height];
            Raster raster = image.getRaster();
            byte[] dataArray = ((DataBufferByte) raster.getDataBuffer()).getData();
            int idx1 = 0;
            int idx2 = 0;

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int r = 255 - (dataArray[idx2++] & 0xff);
                    int g = 255 - (dataArray[idx2++] & 0xff);
                    int b = 255 - (dataArray[idx2++] & 0xff);
                    int c = 255 - (dataArray[idx2++] & 0xff);
                    pixels[idx1++] = r << 24 | g << 16 | b << 8 | c;
                }
            }
            return pixels;
        } else if (isCompressionThree(psdImage)) {
            PixelCodec pixelCodec = new PixelCodec();
            int[] pixels = new int[width * height];
            Raster raster = image.getRaster();
            byte[] dataArray = ((DataBufferByte) raster.getDataBuffer()).getData();
            int idx1 = 0;
            int idx2 = 0;
            byte[] source = new byte[4];
            byte[] destination = new byte[4];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    source[0] = (byte) (255 - (dataArray[idx2++] & 0xff));
                    source[1] = (byte) (255 - (dataArray[idx2++] & 0xff));
                    source[2] = (byte) (255 - (dataArray[idx2++] & 0xff));
                    source[3] = (byte) (255 - (dataArray[idx2++] & 0xff));
                    pixelCodec.convert(source, 0, destination, 0);
                    pixels[idx1++] = (destination[0] & 0xff) << 24 | (destination[1] & 0xff) << 16 | (destination[2] & 0xff) << 8 | (destination[3] & 0xff);
                    psdImage.getJpegOptions().setCompressionType(2);
                }
            }
            return pixels;
        } else {
            // Other cases, including color conversion off, use plain ARGB pixels.
            return PixelConverter.getArgbPixels(image);
        }
    }

    protected static boolean isCompressionTwo(JpegWriter psdImage) {
        // Unlike DpiHelper's checks, these return false when the options are null.
        return PsdUtils.isColorConversionEnabled() && psdImage.getJpegOptions() != null
                && psdImage.getJpegOptions().getCompressionType() == 2;
    }

    protected static boolean isCompressionThree(JpegWriter psdImage) {
        return PsdUtils.isColorConversionEnabled() && psdImage.getJpegOptions() != null
                && psdImage.getJpegOptions().getCompressionType() == 3;
    }
}
