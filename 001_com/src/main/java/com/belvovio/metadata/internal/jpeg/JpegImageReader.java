/*
 * Exposes a JPEG decoder through the javax.imageio ImageReader API. Input is set as a Stream or an
 * ImageInputStream. The first call that needs image data runs ensureDecoded, which parses the
 * input once into a Canvas2 and caches it until the input changes. read installs a
 * TransformedImageSink as the canvas transformer, aimed at a destination BufferedImage chosen from
 * getImageTypes. It then runs the canvas processing over its bounds and converts the result with
 * JpegColorHelper.
 */
package com.belvovio.metadata.internal.jpeg;

import com.belvovio.metadata.internal.shaded.imaging.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.pixels2.RasterPixels;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.BlockConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.DefaultProfiles;
import com.belvovio.metadata.internal.jpeg2.JpegParser;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.imagetypes.ImageTypeSpecifiers;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.jpegsupport.JpegColorHelper;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.raster.Canvas2;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.TileEncoder;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.system.io.Stream;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.imageio.ByteMath;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class JpegImageReader extends ImageReader {
    /**
     * Source set by setInput; it is null before any input and after a reset.
     */
    private Stream stream = null;
    /**
     * Parsed canvas, meaningful only while decoded is true.
     */
    private Canvas2 jpegImage = null;
    /**
     * Lets ensureDecoded parse once per input; every setInput path clears it.
     */
    private boolean decoded = false;

    public JpegImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * Only Stream and ImageInputStream are accepted; a failed conversion or any other type ends in
     * IllegalArgumentException. Setting input discards an earlier decode.
     */
    @Override
    public void setInput(Object input) {
        this.decoded = false;
        this.jpegImage = null;
        this.stream = null;
        if (input instanceof Stream) {
            this.stream = (Stream) input;
        } else if (input instanceof ImageInputStream) {
            try {
                this.stream =  ByteMath.toStream((ImageInputStream) input);
            } catch (IOException e) {
                this.stream = null;
            }
        }

        if (this.stream == null)
            throw new IllegalArgumentException("Incorrect input type!");
    }

    /**
     * seekForwardOnly and ignoreMetadata are not used. A non-null input goes through the
     * one-argument setInput, so it passes the same type checks.
     */
    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // reset() passes null to clear the input.
        if (input != null) {
            setInput(input);
        } else {
            this.stream = null;
            this.decoded = false;
            this.jpegImage = null;
        }
    }

    /**
     * Parses the stream into a Canvas2 on first use, and later calls return at once until new
     * input clears decoded. It throws IllegalArgumentException when no input is set and
     * IOException when the parser returns null. decoded is set only at the end, so a failed parse
     * runs again on the next call.
     */
    private void ensureDecoded() throws IOException {
        if(!this.decoded) {
            if (this.stream == null)
                throw new IllegalArgumentException("input object was not set");

            BlockConverter buff = new BlockConverter(this.stream);
            this.jpegImage = (Canvas2)new JpegParser().parseJpeg(buff, null);
            if (jpegImage == null)
                throw new IOException("Unable to read jpeg Image");

            // Quality on the parsed options is fixed at 100, whatever the parse produced.
            this.jpegImage.getJpegOptions().setQuality(100);

            // 2 is CMYK: make sure both color profiles are present
            if (this.jpegImage.getJpegOptions().getColorType() == 2) {
                // Default profiles fill only missing slots, so a profile already on the canvas is
                // kept.
                if (this.jpegImage.getCmykProfile() == null)
                    this.jpegImage.setCmykProfile(DefaultProfiles.cmykProfile());

                if (this.jpegImage.getRgbProfile() == null)
                    this.jpegImage.setRgbProfile(DefaultProfiles.rgbProfile());
            }
            // 3 is YCCK
            if (this.jpegImage.getJpegOptions().getColorType() == 3) {
                this.jpegImage.setYcckMode(true);
            }
            this.decoded = true;
        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // Decodes first so that a bad stream fails here; the count returned is always 1.
        ensureDecoded();
        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();

        return jpegImage.getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();

        return jpegImage.getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();

        // Exactly one type is offered, chosen by the parsed color type. For CMYK (2) and YCCK (3),
        // the JpegColorHelper check picks either a dedicated specifier or a 3-byte BGR image. Any
        // color type without a case throws ArgumentException.
        ArrayList<ImageTypeSpecifier> list = new ArrayList<ImageTypeSpecifier>(1);
        switch (jpegImage.getJpegOptions().getColorType()) {
            case 0:
                list.add(ImageTypeSpecifiers.ofType(8));
                break;
            case 1:
                list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;
            case 2:
                // Both profiles are present here, because ensureDecoded filled them in for color
                // type 2.
                if (JpegColorHelper.isCmyk(this.jpegImage))
                    list.add(ImageTypeSpecifiers.forCmyk(this.jpegImage.getCmykProfile(), this.jpegImage.getRgbProfile()));
                else
                    list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;
            case 3:
                if (JpegColorHelper.isYcck(jpegImage)) {
                    list.add(ImageTypeSpecifiers.forYcck());
                } else {
                    list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }
                break;
            case 4:
                list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;
            default:
                throw new ArgumentException(StringHelper.format("Jpeg Compression {0} is not supported",
                        new Object[]{jpegImage.getJpegOptions().getColorType()}));
        }

        return list.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();

        // Needs the decoded canvas, so this call parses the input if no earlier call has.
        return new JpegMetadata(jpegImage);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();
        // ImageReader.getDestination uses the image or type from param when one is given;
        // otherwise it uses the single offered type at the canvas width and height.
        BufferedImage image = getDestination(param, getImageTypes(imageIndex), getWidth(imageIndex), getHeight(imageIndex));

        // CMYK and YCCK canvases keep their own brush, and all others use Brush.getDefault(). In
        // both branches the current transformer must be a TileEncoder, because the new sink takes
        // its context and codec from it.
        if (JpegColorHelper.isCmyk(this.jpegImage) || JpegColorHelper.isYcck(jpegImage)) {
            jpegImage.setTransformer(
                    new TransformedImageSink(
                            (TileEncoder) jpegImage.getTransformer(),
                            jpegImage.getBrush(),
                            image
                    )
            );
        }
        else {
            jpegImage.setTransformer(
                    new TransformedImageSink(
                            (TileEncoder) jpegImage.getTransformer(),
                            Brush.getDefault(),
                            image
                    )
            );
        }

        // Processing the whole bounds drives the pipeline, which ends in the sink installed just
        // above and so fills image.
        jpegImage.process(jpegImage.getBounds());

        return JpegColorHelper.toBufferedImage(image, jpegImage);
    }

    /**
     * Only negative indexes are rejected; any other index reads the same single decoded image.
     */
    private void checkImageIndex(int imageIndex) {
        if (imageIndex < 0)
            throw new IndexOutOfBoundsException("imageIndex < 0!");
    }

    /**
     * Writes packed int pixels into bitmap. For CMYK and YCCK canvases, each int is split into
     * four bytes from the top down and each byte is inverted as 255 minus its value, so 0x00FF10F0
     * becomes 0xFF,0x00,0xEF,0x0F. Those branches expect a DataBufferByte with four bytes per
     * pixel and w*h entries in rgb. Other canvases go through RasterPixels.setPixels.
     */
    private void writePixels(BufferedImage bitmap, int[] rgb) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();

        if (JpegColorHelper.isCmyk(this.jpegImage)) {
            byte[] data = ((DataBufferByte)bitmap.getRaster().getDataBuffer()).getData();

            int p = 0, d = 0;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int pixel = rgb[p++];

                    data[d++] = (byte) (255 - ((pixel >> 24) & 0xFF));
                    data[d++] = (byte) (255 - ((pixel >> 16) & 0xFF));
                    data[d++] = (byte) (255 - ((pixel >> 8) & 0xFF));
                    data[d++] = (byte) (255 - ((pixel >> 0) & 0xFF));
                }
            }
        } else if (JpegColorHelper.isYcck(this.jpegImage)) {
            byte[] data = ((DataBufferByte)bitmap.getRaster().getDataBuffer()).getData();

            int p = 0, d = 0;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int pixel = rgb[p++];

                    data[d++] = (byte) (255 - ((pixel >> 24) & 0xFF));
                    data[d++] = (byte) (255 - ((pixel >> 16) & 0xFF));
                    data[d++] = (byte) (255 - ((pixel >> 8) & 0xFF));
                    data[d++] = (byte) (255 - ((pixel >> 0) & 0xFF));
                }
            }

        } else {
            RasterPixels.setPixels(rgb, bitmap);
        }
    }
}
