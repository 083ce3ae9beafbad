/*
 * Reads TIFF files through the javax.imageio ImageReader API. setInput takes a SeekableStream or
 * an ImageInputStream, which is converted through ColorMath.readAsByteStream, and clears all
 * cached state. The first query then decodes the whole input once into a MultiFrameTiffImage,
 * whose frames answer width, height, type, metadata and read calls. read gets a destination from
 * ImageReader.getDestination and fills it by one of three pixel paths chosen by photometric
 * interpretation and color model. It then returns the image with DPI and other properties
 * attached.
 */
package com.belvovio.metadata.internal.c.a.s.internal.tiffwriter;

import com.belvovio.metadata.internal.c.a.s.internal.loaders.TiffLoader;
import com.belvovio.metadata.internal.c.a.s.internal.util.StreamUtils;
import com.belvovio.metadata.internal.c.a.s.internal.awt.Rgb16ColorModel;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.MultiFrameTiffImage;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffFrame;
import com.belvovio.metadata.internal.c.a.s.internal.tiff.TiffFrameSource;
import com.belvovio.metadata.internal.tiff5.ImageFileDirectory;
import com.belvovio.metadata.internal.imageio.codec.ColorMath;
import com.belvovio.metadata.internal.c.a.s.internal.raster.RasterUtils;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.TiffInputSource;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Rectangle2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class TiffImageReader extends ImageReader {
    private SeekableStream source = null;
    /**
     * Set by ensureDecoded and cleared by setInput, so each new input is decoded again.
     */
    private boolean initialized = false;
    private MultiFrameTiffImage decoded = null;
    /**
     * The frame count is saved at decode time for checkIndex and read.
     */
    private int imageCount = 0;
    private boolean skipPixels = false;
    /**
     * Wraps source during decoding. It is closed when new input is set and in dispose.
     */
    private TiffInputSource decoderSource;
    /**
     * Image type lists per frame index, built on first request and cleared by setInput.
     */
    private final Map<Integer, List<ImageTypeSpecifier>> typeCache = new HashMap<>();

    public TiffImageReader(ImageReaderSpi spi) {
        super(spi);
    }


    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // Non-null input goes to the one-argument setInput, which checks the type and resets
        // state.
        if (input == null) {
            super.setInput(null, seekForwardOnly, ignoreMetadata);
            return;
        }
        setInput(input);
    }

    @Override
    public void setInput(Object input) {
        // The previous decoder source is closed before any state for the new input is set.
        if(decoderSource != null) {
            StreamUtils.closeQuietly(decoderSource);
            decoderSource = null;
        }
        source = null;
        initialized = false;
        decoded = null;
        imageCount = 0;
        typeCache.clear();

        // Any other type, or an IOException during conversion, leaves source null and ends in the
        // exception below.
        if(input instanceof SeekableStream)
            source = (SeekableStream)input;
        else if(input instanceof ImageInputStream)
            try {
                source = ColorMath.readAsByteStream((ImageInputStream)input);
            } catch (IOException ex) {
                source = null;
            }

        if(source == null)
            throw new IllegalArgumentException("Incorrect input type!");
    }


    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // allowSearch makes no difference, because the whole file is decoded up front.
        ensureDecoded();
        return decoded.getFrames().length;
    }

    /**
     * Every public query calls this first, so decoding is lazy and happens at most once per
     * input.
     */
    private void ensureDecoded() throws IOException {
        if(!initialized) {
            if(source == null)
                throw new IllegalArgumentException("input object was not set");

            // Kept in a field so that setInput and dispose can close it later.
            decoderSource = new TiffInputSource(source);
            RasterImage image = new TiffLoader().load(decoderSource, null);
            image.attachSource(decoderSource);
            decoded = (MultiFrameTiffImage)image;

            imageCount = decoded.getFrames().length;
            initialized = true;
        }
    }



    @Override
    public void dispose() {
        if(decoderSource != null) {
            StreamUtils.closeQuietly(decoderSource);
        }
        if(source != null) {
            source.dispose();
            source = null;
        }
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        ensureDecoded();
        checkIndex(imageIndex, false);

        return decoded.getFrames()[imageIndex].getWidth();
    }

    /**
     * allowEnd lets indices at or above imageCount pass, so read can return null past the end. For
     * example, with 3 frames, index 3 throws when allowEnd is false and passes when it is true. It
     * needs ensureDecoded to have set imageCount first.
     */
    private void checkIndex(int index, boolean allowEnd) {
        if(index < 0 || (index > imageCount - 1 && !allowEnd))
            throw new IndexOutOfBoundsException("imageIndex < 0");
    }


    @Override
    public int getHeight(int imageIndex) throws IOException {
        ensureDecoded();
        checkIndex(imageIndex, false);

        return decoded.getFrames()[imageIndex].getHeight();
    }


    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        ensureDecoded();
        checkIndex(imageIndex,  false);

        List<ImageTypeSpecifier> list;
        if(typeCache.containsKey(imageIndex))
            list = typeCache.get(imageIndex);
        else {
            list = new ArrayList<>(1);
            ImageFileDirectory dir = decoded.getFrames()[imageIndex].getOptions();
            // Each list holds one specifier, built by ImageTypeBuilder from the frame's
            // ImageFileDirectory.
            list.add(new ImageTypeBuilder(dir).build());
            typeCache.put(imageIndex, list);
        }

        return list.iterator();
    }


    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        // No stream-level metadata is offered.
        return null;
    }


    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        ensureDecoded();
        checkIndex(imageIndex, false);

        // Each call creates a new object that shares the reader's decoded image, and that object's
        // reset disposes the image.
        return new TiffMetadata(decoded, imageIndex);
    }


    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        ensureDecoded();
        checkIndex(imageIndex,  true);

        // A past-the-end index passed checkIndex because allowEnd is true, and gets null here.
        if(imageIndex >= imageCount)
            return null;

        TiffFrame frame = decoded.getFrames()[imageIndex];
        int width = getWidth(imageIndex);
        int height = getHeight(imageIndex);

        // getDestination uses the param's destination or type when one is set, and otherwise uses
        // the first type in the list.
        BufferedImage destination = getDestination(param, getImageTypes(imageIndex), width, height);

        if (!skipPixels) {
            // Raw decoding fills bytes; an Rgb16ColorModel destination takes 64-bit pixels;
            // anything else is copied from ARGB ints.
            if (needsRawDecode(frame)) {
                fillByteRaster(frame, width, height, destination);
            } else {
                // 48 bit rgb support
                if (destination.getColorModel() instanceof Rgb16ColorModel) {
                    fillRaster(frame, width, height, destination);
                } else {
                    RasterUtils.copyTo(frame.readArgbPixels(new Rectangle2(0, 0, width, height)), destination);
                }
            }
        }
        return withResolution(destination, frame);
    }

    /**
     * The header's photometric interpretation is set to -1 while the ARGB ints are read, and set
     * back to 5 in finally, even if the read throws. 5 is the value needsRawDecode checked on the
     * frame's options. The destination has to have a byte buffer with four bytes per pixel.
     */
    private void fillByteRaster(TiffFrame frame, int width, int height, BufferedImage image) {
        try {
            ((TiffFrameSource) frame.getFrameContext().getSource()).getHeader().setPhotometricInterpretation(-1);
            int[] argb = frame.readArgbPixels(new Rectangle2(0, 0, width, height));
            byte[] rgb = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

            int pos = 0, i = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int argbValue = argb[i++];
                    // Bytes are written from the high byte down, so 0x11223344 becomes 11, 22, 33,
                    // 44.
                    rgb[pos++] = (byte) ((argbValue >> 24) & 0xff);
                    rgb[pos++] = (byte) ((argbValue >> 16) & 0xff);
                    rgb[pos++] = (byte) ((argbValue >> 8) & 0xff);
                    rgb[pos++] = (byte) ((argbValue >> 0) & 0xff);
                }
            }
        } finally {
            ((TiffFrameSource)frame.getFrameContext().getSource()).getHeader()
                    .setPhotometricInterpretation(5);
        }
    }

    /**
     * The buffer's data type picks the packer; any type other than ushort, short or byte throws.
     */
    private void fillRaster(TiffFrame frame, int width, int height, BufferedImage image) {
        long[] argb = frame.readInt64Pixels(new Rectangle2(0, 0, width, height));
        DataBuffer data = image.getRaster().getDataBuffer();

        if(data.getDataType() == DataBuffer.TYPE_USHORT)
            packShorts(argb, ((DataBufferUShort)data).getData());
        else if(data.getDataType() == DataBuffer.TYPE_SHORT)
            packShorts(argb, ((DataBufferShort)data).getData());
        else if(data.getDataType() == DataBuffer.TYPE_BYTE)
            packBytes(argb, ((DataBufferByte)data).getData());
        else
            throw new IllegalArgumentException("Unsupported image datatype: " + data.getDataType());
    }

    /**
     * Each long holds three 16-bit channels at bits 32–47, 16–31 and 0–15, and each is written as
     * one short, three per pixel. Bits 48–63 are dropped.
     */
    private void packShorts(long[] argb, short[] rgb) {
        for(int i = 0; i < argb.length; i++) {
            long val = argb[i];

            short r = (short) (((val >> 32) & 0xFFFFL));
            short g = (short) (((val >> 16) & 0xFFFFL));
            short b = (short) (((val >> 0) & 0xFFFFL));

            rgb[i*3] = r;
            rgb[i*3+1] = g;
            rgb[i*3+2] = b;
        }
    }

    /**
     * Each of the same three 16-bit channels is split into two bytes, high byte first, six per
     * pixel. For example, red 0x1234 becomes 0x12 then 0x34.
     */
    private void packBytes(long[] argb, byte[] rgb) {
        for (int i = 0; i < argb.length; i++) {
            long val = argb[i];

            byte ra = (byte) (((val >> 40) & 0xFFL));
            byte rb = (byte) (((val >> 32) & 0xFFL));
            byte ga = (byte) (((val >> 24) & 0xFFL));
            byte gb = (byte) (((val >> 16) & 0xFFL));
            byte ba = (byte) (((val >> 8) & 0xFFL));
            byte bb = (byte) (((val >> 0) & 0xFFL));

            rgb[i*6] = ra;
            rgb[i*6+1] = rb;
            rgb[i*6+2] = ga;
            rgb[i*6+3] = gb;
            rgb[i*6+4] = ba;
            rgb[i*6+5] = bb;
        }
    }

    /**
     * Both checks must pass: ColorMath allows the format, and the frame's photometric
     * interpretation is 5.
     */
    private boolean needsRawDecode(TiffFrame frame) {
        return ColorMath.isAllowedFormat()
                && frame.getOptions().getPhotometricInterpretation() == 5;
    }


    /**
     * Добавление разрешения в полученном изображении.
     */
    private BufferedImage withResolution(BufferedImage image, TiffFrame frame) {
        float dpiX = getDpiX(frame.getOptions());
        float dpiY = getDpiY(frame.getOptions());

        // A missing axis copies the other one, so 0 and 300 become 300 and 300.
        if(dpiX == 0 && dpiY != 0)
            dpiX = dpiY;
        if(dpiY == 0 && dpiX != 0)
            dpiY = dpiX;

        Hashtable<String, Object> metadata = new Hashtable<>();
        // If both are 0, no DPI entries are added.
        if (dpiX * dpiY != 0) {
            metadata.put("dpiX", dpiX);
            metadata.put("dpiY", dpiY);
        }

        if (needsRawDecode(frame)) {
            // Raw-decoded frames also get a pixelFormat property of 8207.
            metadata.put("pixelFormat", 8207);
        }

        // The image's existing properties are copied last and replace any entry with the same key.
        if(image.getPropertyNames() != null)
            for(String prop : image.getPropertyNames())
                metadata.put(prop, image.getProperty(prop));

        // A BufferedImage's properties are fixed when it is built, so a new one is made around the
        // same color model and raster.
        return metadata.isEmpty() ? image : new BufferedImage(
                image.getColorModel(),
                image.getRaster(),
                image.isAlphaPremultiplied(),
                metadata);
    }

    /**
     * Получение разрешения от tiff options.
     */
    private float getDpiX(ImageFileDirectory options) {
        // A null value or a zero denominator gives 0, which withResolution treats as a missing
        // value.
        if(options.getXResolution() == null || options.getXResolution().getDenominator() == 0)
            return 0;

        return options.getXResolution().toFloat();
    }

    /**
     * Same rule as getDpiX, for the Y resolution.
     */
    private float getDpiY(ImageFileDirectory options) {
        if(options.getYResolution() == null || options.getYResolution().getDenominator() == 0)
            return 0;

        return options.getYResolution().toFloat();
    }
}
