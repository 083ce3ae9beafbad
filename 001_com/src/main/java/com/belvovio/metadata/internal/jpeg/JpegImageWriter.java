/*
 * Exposes a JPEG encoder through the javax.imageio ImageWriter API, writing to a Stream set with
 * setOutput. write turns the IIOImage into a Canvas2. When JpegMetadata carries a canvas, that
 * canvas is reused and refilled with pixels from the rendered image; otherwise a new canvas is
 * built from packed pixels. It then sets JFIF density from the dpiX and dpiY properties, picks
 * encoder options, applies any quality found in the image's encoderParameters property, and passes
 * everything to JpegSaver.save.
 */
package com.belvovio.metadata.internal.jpeg;

import com.belvovio.metadata.internal.shaded.imaging.engine.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.pixels2.RasterPixels;
import com.belvovio.metadata.internal.colorspace.YcckColorSpace;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.common.Rectangle2;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.encoding.EncoderOptions;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.ByteSource;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.raster.Canvas2;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.raster.JfifData;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.system.io.Stream;
import com.belvovio.metadata.internal.c.a.cd.internal.imageio.ByteMath;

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

public class JpegImageWriter extends ImageWriter {

    /**
     * Key compared with the first element of each encoderParameters pair to find the quality
     * value.
     */
    private final String qualityParamId = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";
    private Stream output;

    public JpegImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        // A null output clears it; any other non-Stream output is rejected.
        if (output instanceof Stream) {
            this.output = (Stream) output;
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
    public void write(IIOMetadata streamMetadata, IIOImage imageToWrite, ImageWriteParam param) throws IOException {
        // Both checks run before any conversion, so nothing is touched on a null output or image.
        if (output == null)
            throw new InvalidOperationException("output == null!");

        if (imageToWrite == null)
            throw new IllegalArgumentException("image == null!");

        Canvas2 jpegImage = toJpegImage(imageToWrite);

        // encoder is disposed in the finally block even when conversion of options or saving
        // throws.
        ByteSource encoder = new ByteSource(this.output);
        try {
            encoder.rewind();

            EncoderOptions options = null;
            // A canvas without options gets default EncoderOptions. Otherwise the canvas's own
            // options are reused and are given its CMYK and RGB profiles.
            if (jpegImage.getJpegOptions() == null) {
                options = new EncoderOptions();
            } else {
                options = jpegImage.getJpegOptions();
                options.setCmykProfile(jpegImage.getCmykProfile());
                options.setRgbProfile(jpegImage.getRgbProfile());
            }

            // Runs after the options are chosen, so a quality from the image properties replaces
            // the one already in the options.
            readEncoderQuality(imageToWrite.getRenderedImage(), options);

            JpegSaver.save(jpegImage, encoder.getStream(), jpegImage.getJfif(), jpegImage.getExif(), options);
        } finally {
            encoder.dispose();
        }
    }

    private Canvas2 toJpegImage(IIOImage image) {
        RenderedImage raster = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();
        int w = raster.getWidth();
        int h = raster.getHeight();

        Canvas2 jpegImage = null;
        // Without JpegMetadata or its canvas a new canvas is built from plain packed pixels; the
        // rendered image must be a BufferedImage in both branches.
        if (metadata == null || !(metadata instanceof JpegMetadata)
                || ((JpegMetadata) metadata).getImage() == null) {
            int[] pixels = RasterPixels.getPixels((BufferedImage) raster);
            jpegImage = new Canvas2(w, h, pixels);
        } else {
            jpegImage = ((JpegMetadata) metadata).getImage();

            // Reads pixels in the layout the reused canvas expects (CMYK, YCCK or packed ints),
            // then writes them over the whole w by h area.
            int[] allP =  this.extractPixels((BufferedImage) raster, jpegImage);

            jpegImage.setPixels(new Rectangle2(0, 0, w, h), allP);
        }

        // Rebuilt on every write from the raster's dpi properties, on top of any JFIF data the
        // canvas already had.
        jpegImage.setJfif(buildResolution(jpegImage, raster));

        return jpegImage;
    }

    /**
     * When defined, encoderParameters must be an Object[] of pairs, each holding a key whose
     * toString is compared with qualityParamId and an Integer value. Each matching pair sets the
     * quality, so with several matches the last one wins.
     */
    private void readEncoderQuality(RenderedImage img, EncoderOptions saveParameters) {
        Object obj = img.getProperty("encoderParameters");
        if (!obj.equals(java.awt.image.BufferedImage.UndefinedProperty)) {
            Object[] params = (Object[]) obj;
            for (Object param : params) {
                Object[] pair = (Object[])param;
                if (pair[0].toString().equals(this.qualityParamId))
                    saveParameters.setQuality((Integer) pair[1]);
            }
        }
    }

    /**
     * Reuses the canvas JFIF data or starts a new one. Each density is set from its Float dpi
     * property only when that property is defined, and the float is truncated, so 72.9 gives 72.
     * Density units become 1 once either dpi is present; otherwise they are left unchanged.
     */
    private JfifData buildResolution(Canvas2 jpegImage,
                                     RenderedImage raster){
        JfifData resolution = jpegImage.getJfif();
        if (resolution == null)
            resolution = new JfifData();

        Object repdpix = raster.getProperty("dpiX");
        Object repdpiy = raster.getProperty("dpiY");

        if (repdpix != BufferedImage.UndefinedProperty)
            resolution.setXDensity(((Float) repdpix).shortValue());

        if (repdpiy != BufferedImage.UndefinedProperty)
            resolution.setYDensity(((Float) repdpiy).shortValue());

        if (repdpix != BufferedImage.UndefinedProperty || repdpiy != BufferedImage.UndefinedProperty)
            resolution.setDensityUnits((byte) 1);

        return resolution;
    }





    /**
     * Converts the rendered image's bytes into packed ints for the reused canvas. For CMYK, the
     * four bytes of each pixel are inverted and packed as C, M, Y, K from the top byte, so
     * 0x00,0x40,0xFF,0x10 give 0xFFBF00EF. For YCCK, the four inverted bytes go through
     * YcckColorSpace.ycckToCmyk, the result is packed the same way, and the canvas color type is
     * set to 2. Both byte branches expect a DataBufferByte with four bytes per pixel. Other
     * canvases use RasterPixels.getPixels.
     */
    private int[] extractPixels(BufferedImage raster,
                                Canvas2 jpegImage) {
        int w = raster.getWidth();
        int h = raster.getHeight();

        int[] allP = null;

        if (isCmykJpeg(jpegImage)) {
            allP = new int[w * h];
            byte[] data = ((DataBufferByte)raster.getRaster().getDataBuffer()).getData();

            int p = 0, d = 0;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = 255 - (data[d++] & 0xFF);
                    int m = 255 - (data[d++] & 0xFF);
                    int yy = 255 - (data[d++] & 0xFF);
                    int k = 255 - (data[d++] & 0xFF);

                    allP[p++] = c << 24 | m << 16 | yy << 8 | k;
                }
            }
        } else if (isYcckJpeg(jpegImage)) {
            YcckColorSpace man = new YcckColorSpace();

            allP = new int[w * h];
            byte[] data = ((DataBufferByte)raster.getRaster().getDataBuffer()).getData();

            int p = 0, d = 0;
            // Scratch buffers shared by every pixel, so the loop allocates nothing per pixel.
            byte[] ycbcr = new byte[4];
            byte[] cmyk = new byte[4];

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    ycbcr[0] = (byte)(255 - (data[d++] & 0xFF));
                    ycbcr[1] = (byte)(255 - (data[d++] & 0xFF));
                    ycbcr[2] = (byte)(255 - (data[d++] & 0xFF));
                    ycbcr[3] = (byte)(255 - (data[d++] & 0xFF));

                    man.ycckToCmyk(ycbcr, 0, cmyk, 0);

                    allP[p++] = (cmyk[0] & 0xFF) << 24 |
                            (cmyk[1] & 0xFF) << 16 |
                            (cmyk[2] & 0xFF) << 8 |
                            (cmyk[3] & 0xFF);

                    // the pixels are now CMYK (2)
                    jpegImage.getJpegOptions().setColorType(2);
                }
            }

        } else {
            allP = RasterPixels.getPixels(raster);
        }

        return allP;
    }

    /**
     * Both checks need ByteMath.isCmykEnabled() and non-null options. With that flag off, every
     * canvas takes the packed-pixel path in extractPixels.
     */
    protected static boolean isCmykJpeg(Canvas2 jpegImage) {
        return ByteMath.isCmykEnabled() && jpegImage.getJpegOptions() != null &&
                (jpegImage.getJpegOptions().getColorType() == 2);
    }

    protected static boolean isYcckJpeg(Canvas2 jpegImage) {
        return ByteMath.isCmykEnabled() && jpegImage.getJpegOptions() != null &&
                (jpegImage.getJpegOptions().getColorType() == 3);
    }
}
