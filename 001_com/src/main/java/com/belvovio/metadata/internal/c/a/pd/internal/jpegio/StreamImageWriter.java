/*
 * Adapts the ImageIO writer interface to the library's own Stream type and JPEG encoder. Output
 * must be set to a Stream before write; write wraps the rendered image in a JpegImage, copying
 * EXIF from JpegMetadata and DPI properties into a JFIF segment. It then takes save options from
 * the image's frame info, or defaults, applies a quality override found in the rendered image's
 * properties and passes everything to ImageEncoder. The static format checks are shared with
 * ImageEncoder to pick its pixel pipeline. The metadata methods return null, except that default
 * image metadata is an empty JpegMetadata.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.jpegio;

import com.belvovio.metadata.internal.c.a.pd.internal.colorconversion.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.JfifSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.JpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.OutputSink;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff2.JpegSaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.TiffRasterCopier;
import com.belvovio.metadata.internal.imaging.codec2.DpiReader;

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

public class StreamImageWriter extends ImageWriter {
    /**
     * Key compared with the first element of each encoder parameter entry to find the quality
     * setting.
     */
    private final String qualityParamKey = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";

    /**
     * Null until setOutput receives a Stream; write refuses to run while it is null.
     */
    private Stream outputStream;

    public StreamImageWriter(ImageWriterSpi originatingSpi) {
        super(originatingSpi);
    }

    @Override
    public void setOutput(Object output) {
        if (output instanceof Stream) {
            this.outputStream = (Stream)output;
        }
        else if (output == null) {
            this.outputStream = null;
        }
        else {
            // Any output other than a Stream or null is rejected, so ImageIO streams cannot be
            // used as targets.
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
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
        if (this.outputStream == null) {
            throw new InvalidOperationException2("output == null!");
        }
        else if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // The context is built before the sink is prepared, so failures here happen before any
        // output setup.
        JpegImage jpeg = buildWriteContext(image);
        OutputSink os = new OutputSink(this.outputStream);

        try {
            // The sink is disposed in the finally block even when encoding throws.
            os.prepare();
            JpegSaveOptions saveOptions = null;
            // With frame info present, its options are reused and refreshed with the image's
            // primary and secondary profile streams.
            if (jpeg.getFrameInfo() == null)
                saveOptions = new JpegSaveOptions();
            else {
                saveOptions = jpeg.getFrameInfo();
                saveOptions.setSecondaryProfile(jpeg.getSecondaryStream());
                saveOptions.setPrimaryProfile(jpeg.getPrimaryStream());
            }

            applyQuality(image.getRenderedImage(), saveOptions);

            // The JFIF segment from buildResolution is never null, so ImageEncoder always writes
            // one.
            ImageEncoder.encode(jpeg, os.getBaseStream(), jpeg.getJfif(), jpeg.getExifData(), saveOptions);
        }
        finally {
            os.dispose();
        }
    }

    private JpegImage buildWriteContext(IIOImage image) {
        RenderedImage ri = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();

        int width = ri.getWidth();
        int height = ri.getHeight();

        // Populate JpegImage from image
        JpegImage jpeg = new JpegImage(width, height, ri);
        // EXIF data is copied only when the metadata is a JpegMetadata that holds an image.
        if (metadata instanceof JpegMetadata && ((JpegMetadata) metadata).getImage() != null)
            jpeg.setExifData(((JpegMetadata)metadata).getImage().getFrameInfo().getExifData());

        jpeg.setJfif(buildResolution(jpeg, ri));

        return jpeg;
    }

    private void applyQuality(RenderedImage ri, JpegSaveOptions saveOptions) {
        // The property is expected to be an array of entries, each itself an array of key and
        // value.
        Object encoderParameters = ri.getProperty("encoderParameters");
        if (!encoderParameters.equals(BufferedImage.UndefinedProperty)) {
            Object[] encoderParams = (Object[])encoderParameters;
            for (Object o : encoderParams) {
                Object[] param = (Object[])o;
                // Quality above 100 is clamped, so 120 becomes 100; lower values pass through, and
                // a later matching entry overwrites an earlier one.
                if (param[0].toString().equals(qualityParamKey)) {
                    int quality = (int)param[1];
                    saveOptions.setQuality(quality > 100 ? 100 : quality);
                }
            }
        }
    }

    private JfifSegment buildResolution(JpegImage jpeg, RenderedImage ri) {
        JfifSegment jfif = jpeg.getJfif();
        if (jfif == null)
            jfif = new JfifSegment();

        // Each DPI property is cast to float, so a set value must be a Float.
        Object dpiX = ri.getProperty("dpiX");
        Object dpiY = ri.getProperty("dpiY");

        if (dpiX != BufferedImage.UndefinedProperty)
            jfif.setXDensity(Integer.valueOf(Math.round((float)dpiX)).shortValue());
        if (dpiY != BufferedImage.UndefinedProperty)
            jfif.setYDensity(Integer.valueOf(Math.round((float)dpiY)).shortValue());

        // Density units are set to 1 when either DPI is present; otherwise the segment's existing
        // units stay.
        if (dpiX != BufferedImage.UndefinedProperty || dpiY != BufferedImage.UndefinedProperty)
            jfif.setDensityUnits((byte) 1);

        return jfif;
    }

    /**
     * Reads four bytes per pixel from a byte-backed raster. The ARGB path inverts each byte and
     * packs them in read order, so bytes 0, 255, 0, 0 give 0xFF00FFFF. The CMYK path inverts,
     * converts through LineLinker and sets the frame's color type to 2. Any other image goes to
     * TiffRasterCopier.
     */
    private int[] toArgbPixels(BufferedImage img, JpegImage jpeg) {
        int width = img.getWidth();
        int height = img.getHeight();

        if (isArgbFormat(jpeg)) {
            int[] pixels = new int[width * height];
            byte[] data = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();

            int i = 0, j = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int a = (255 - (data[i++] & 0xFF));
                    int b = (255 - (data[i++] & 0xFF));
                    int g = (255 - (data[i++] & 0xFF));
                    int r = (255 - (data[i++] & 0xFF));
                    pixels[j++] = a << 24 | b << 16 | g << 8 | r;
                }
            }

            return pixels;
        }

        if (isCmykFormat(jpeg)) {
            LineLinker linker = new LineLinker();

            int[] pixels = new int[width * height];
            byte[] data = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();

            int i = 0, j = 0;
            byte[] cmyk = new byte[4];
            byte[] rgb = new byte[4];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    cmyk[0] = (byte) (255 - (data[i++] & 0xFF));
                    cmyk[1] = (byte) (255 - (data[i++] & 0xFF));
                    cmyk[2] = (byte) (255 - (data[i++] & 0xFF));
                    cmyk[3] = (byte) (255 - (data[i++] & 0xFF));
                    linker.convert(cmyk, 0, rgb, 0);
                    int a = (rgb[0] & 0xFF);
                    int r = (rgb[1] & 0xFF);
                    int g = (rgb[2] & 0xFF);
                    int b = (rgb[3] & 0xFF);
                    pixels[j++] = a << 24 | r << 16 | g << 8 | b;

                    jpeg.getFrameInfo().setColorType(2);
                }
            }

            return pixels;
        }

        return TiffRasterCopier.getPixels(img);
    }

    protected static boolean isArgbFormat(JpegImage jpeg) {
        // Both checks require DpiReader to be enabled; this one is true for frame color type 2,
        // the next for color type 3.
        return DpiReader.isEnabled() && jpeg.getFrameInfo().getColorType() == 2;
    }

    protected static boolean isCmykFormat(JpegImage jpeg) {
        return DpiReader.isEnabled() && jpeg.getFrameInfo().getColorType() == 3;
    }
}
