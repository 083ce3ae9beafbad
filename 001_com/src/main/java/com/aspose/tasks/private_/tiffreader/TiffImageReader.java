/*
 * Adapts a TIFF decoder to the javax.imageio ImageReader contract. setInput accepts a ColorProfile
 * or an ImageInputStream and resets all per-input state. ensureLoaded then decodes the document
 * lazily on the first query, after which frame count, sizes, metadata and pixels all come from the
 * cached TiffDocument frames. read chooses one of three pixel copy paths from the photometric
 * value and the color model, then wraps the result with DPI and pixel-format properties.
 */
package com.aspose.tasks.private_.tiffreader;

import com.aspose.tasks.private_.imaging.codec.LoadedImage;
import com.aspose.tasks.private_.imaging.codec.ImageStream;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.io.ColorProfile;
import com.aspose.tasks.private_.imagecodec.ImageConverter;
import com.aspose.tasks.private_.prj.TiffImageFactory;
import com.aspose.tasks.private_.tiff.color.TiffDocument;
import com.aspose.tasks.private_.tiff.TiffFrame;
import com.aspose.tasks.private_.tiff.color.TiffFrameSource;
import com.aspose.tasks.private_.disposal.StreamCloser;
import com.aspose.tasks.private_.tiff.TiffImageOptions;
import com.aspose.tasks.private_.imaging.PixelConverter;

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

    /**
     * Current input in the decoder's stream type. It is null until setInput succeeds and again
     * after dispose.
     */
    private ColorProfile stream = null;
    /**
     * Set by ensureLoaded and cleared by setInput, so the next query decodes the new input.
     */
    private boolean loaded = false;
    private TiffDocument tiffDocument = null;
    /**
     * Frame count cached at load, which checkImageIndex compares against.
     */
    private int imageCount = 0;
    /**
     * When true, read returns a correctly sized image without copying any pixels.
     */
    private boolean skipPixels = false;
    private ImageStream inputStream;
    /**
     * Per-frame lists of image type specifiers, filled on the first getImageTypes call for a frame
     * and cleared on each new input.
     */
    private final Map<Integer, List<ImageTypeSpecifier>> imageTypesCache;

    public TiffImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
        imageTypesCache = new HashMap<>();
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // A null input goes to ImageReader to clear it and leaves this reader's own fields
        // untouched. For non-null input the two flags are ignored.
        if (input == null) {
            super.setInput(null, seekForwardOnly, ignoreMetadata);
            return;
        }
        setInput(input);
    }

    @Override
    public void setInput(Object input) {
        // Closes the stream opened for the previous input before the rest of the state is reset.
        if (inputStream != null) {
            StreamCloser.closeQuietly(inputStream);
            inputStream = null;
        }
        stream = null;
        loaded = false;
        tiffDocument = null;
        imageCount = 0;
        imageTypesCache.clear();
        if (input instanceof ColorProfile) {
            this.stream = (ColorProfile) input;
        } else if (input instanceof ImageInputStream) {
            // An IOException during conversion is swallowed and ends in the
            // IllegalArgumentException below.
            try {
                stream = ImageConverter.toColorProfile((ImageInputStream) input);
            } catch (IOException ioException) {
                stream = null;
            }
        }
        // Any other input type, or a failed conversion, throws after the old state has already
        // been cleared.
        if (stream == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        ensureLoaded();
        return tiffDocument.getFrames().length;
    }

    private void ensureLoaded() throws IOException {
        if (loaded) {
            return;
        }
        if (stream == null) {
            throw new IllegalArgumentException("input object was not set");
        }
        // Wraps the input in a new ImageStream, lets the TIFF factory create the image, then loads
        // it from the same stream. The cast to TiffDocument throws if the factory returns another
        // type.
        inputStream = new ImageStream(stream);
        LoadedImage image = new TiffImageFactory().load(inputStream, null);
        image.load(inputStream);
        tiffDocument = (TiffDocument) image;
        imageCount = tiffDocument.getFrames().length;
        // loaded is set last, so a failure while decoding leaves the flag false and the next query
        // decodes again.
        loaded = true;
    }

    @Override
    public void dispose() {
        // Closes the wrapping stream, then the underlying input, and drops the input reference.
        if (inputStream != null) {
            StreamCloser.closeQuietly(inputStream);
        }
        if (stream != null) {
            stream.close();
            stream = null;
        }
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        ensureLoaded();
        checkImageIndex(imageIndex, false);
        return tiffDocument.getFrames()[imageIndex].getWidth();
    }

    private void checkImageIndex(int imageIndex, boolean allowInvalid) {
        // Negative indices always throw. Indices past the last frame throw unless allowInvalid is
        // true.
        if (imageIndex < 0 || (!allowInvalid && imageIndex > imageCount - 1)) {
            throw new IndexOutOfBoundsException("imageIndex < 0");
        }
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        ensureLoaded();
        checkImageIndex(imageIndex, false);
        return tiffDocument.getFrames()[imageIndex].getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        ensureLoaded();
        checkImageIndex(imageIndex, false);
        final Integer key = Integer.valueOf(imageIndex);
        List<ImageTypeSpecifier> types;
        // Each frame's specifier list is built once from its TiffImageOptions and reused on later
        // calls.
        if (imageTypesCache.containsKey(key)) {
            types = imageTypesCache.get(key);
        } else {
            types = new ArrayList<ImageTypeSpecifier>(1);
            TiffImageOptions options = tiffDocument.getFrames()[imageIndex].getOptions();
            types.add(new MetafileRecord(options).toSpecifier());
            imageTypesCache.put(key, types);
        }
        return types.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        ensureLoaded();
        checkImageIndex(imageIndex, false);
        // A new metadata object is created on each call for the requested frame.
        return new TiffMetadata(tiffDocument, imageIndex);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam readParam) throws IOException {
        ensureLoaded();
        // allowInvalid lets an index past the end through, so read returns null for it instead of
        // throwing.
        checkImageIndex(imageIndex, true);
        if (imageIndex >= imageCount) {
            return null;
        }
        final TiffFrame frame = tiffDocument.getFrames()[imageIndex];
        final int w = getWidth(imageIndex);
        final int h = getHeight(imageIndex);
        // getDestination is ImageReader's helper: it applies readParam to the types from
        // getImageTypes and allocates a w by h image.
        final BufferedImage image = getDestination(readParam, getImageTypes(imageIndex), w, h);
        if (!skipPixels) {
            // Photometric 5 with ImageConverter available writes ARGB bytes directly, and an
            // IndexedColorModel destination gets raw packed samples. Everything else goes through
            // PixelConverter from ARGB.
            if (usesPixelFormat(frame)) {
                copyArgbPixels(frame, w, h, image);
            } else if (image.getColorModel() instanceof com.aspose.tasks.private_.colormodel.IndexedColorModel) {
                copyRawPixels(frame, w, h, image);
            } else {
                PixelConverter.fillFromArgb(frame.readArgbPixels(new Rectangle2(0, 0, w, h)), image);
            }
        }
        // The returned image may be a new BufferedImage built on the same raster.
        return applyResolution(image, frame);
    }

    private void copyArgbPixels(TiffFrame frame, int w, int h, BufferedImage image) {
        try {
            ((TiffFrameSource) frame.getSource().getFrameSource()).getImageOptions().setPhotometric(-1);
            final int[] argbPixels = frame.readArgbPixels(new Rectangle2(0, 0, w, h));
            int pos = 0;
            int pos2 = 0;
            // Expects a byte raster with four bytes per pixel, and each ARGB int is written as A,
            // R, G, B. For example, 0x80FF0000 becomes 0x80, 0xFF, 0x00, 0x00.
            byte[] dataByte = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    final int color = argbPixels[pos++];
                    dataByte[pos2++] = (byte) ((color >> 24) & 0xff);
                    dataByte[pos2++] = (byte) ((color >> 16) & 0xff);
                    dataByte[pos2++] = (byte) ((color >> 8) & 0xff);
                    dataByte[pos2++] = (byte) ((color >> 0) & 0xff);
                }
            }
        } finally {
            ((TiffFrameSource) frame.getSource().getFrameSource()).getImageOptions().setPhotometric(5);
        }
    }

    private void copyRawPixels(TiffFrame frame, int w, int h, BufferedImage image) {
        // Each long holds one pixel's three 16-bit samples, and the destination buffer type
        // decides how they are unpacked.
        final long[] pixels = frame.readRawPixels(new Rectangle2(0, 0, w, h));
        final DataBuffer dataBuffer = image.getRaster().getDataBuffer();

        // Signed and unsigned short buffers share the same unpacking, and any type other than
        // short or byte throws.
        if (dataBuffer.getDataType() == DataBuffer.TYPE_USHORT) {
            short[] unpacked = ((DataBufferUShort) dataBuffer).getData();
            unpackToShorts(pixels, unpacked);
        } else if (dataBuffer.getDataType() == DataBuffer.TYPE_SHORT) {
            short[] unpacked = ((DataBufferShort) dataBuffer).getData();
            unpackToShorts(pixels, unpacked);
        } else if (dataBuffer.getDataType() == DataBuffer.TYPE_BYTE) {
            byte[] unpacked = ((DataBufferByte) dataBuffer).getData();
            unpackToBytes(pixels, unpacked);
        } else {
            throw new IllegalArgumentException("Unsupported image datatype: " + dataBuffer.getDataType());
        }
    }

    private void unpackToShorts(final long[] pixels, short[] unpacked) {
        for (int n = 0; n < pixels.length; n++) {
            final long pixel = pixels[n];
            // Red sits in bits 32-47, green in bits 16-31 and blue in bits 0-15, written as three
            // shorts per pixel.
            short red = (short) ((pixel >> 32) & 0xffffL);
            short gre = (short) ((pixel >> 16) & 0xffffL);
            short blu = (short) ((pixel >> 0) & 0xffffL);
            unpacked[3 * n + 0] = red;
            unpacked[3 * n + 1] = gre;
            unpacked[3 * n + 2] = blu;
        }
    }

    private void unpackToBytes(final long[] pixels, byte[] unpacked) {
        for (int n = 0; n < pixels.length; n++) {
            final long pixel = pixels[n];
            // Each 16-bit sample is split into its high and low byte, high first, giving six bytes
            // per pixel. For example, red 0x1234 yields 0x12, then 0x34.
            byte red0 = (byte) ((pixel >> 40) & 0xffL);
            byte red1 = (byte) ((pixel >> 32) & 0xffL);
            byte gre0 = (byte) ((pixel >> 24) & 0xffL);
            byte gre1 = (byte) ((pixel >> 16) & 0xffL);
            byte blu0 = (byte) ((pixel >> 8) & 0xffL);
            byte blu1 = (byte) ((pixel >> 0) & 0xffL);
            unpacked[n * 6 + 0] = red0;
            unpacked[n * 6 + 1] = red1;
            unpacked[n * 6 + 2] = gre0;
            unpacked[n * 6 + 3] = gre1;
            unpacked[n * 6 + 4] = blu0;
            unpacked[n * 6 + 5] = blu1;
        }
    }

    private boolean usesPixelFormat(TiffFrame frame) {
        // True only when ImageConverter is available and the frame's photometric value is 5. Both
        // read and applyResolution rely on it.
        return ImageConverter.isAvailable() && frame.getOptions().getPhotometric() == 5;
    }

    private BufferedImage applyResolution(final BufferedImage image, final TiffFrame frame) {
        float dpiX = getDpiX(frame.getOptions());
        float dpiY = getDpiY(frame.getOptions());
        // If only one axis has a resolution, it is copied to the other, so X 0 and Y 300 become
        // 300 and 300.
        if (dpiX == 0 && dpiY != 0) {
            dpiX = dpiY;
        }
        if (dpiY == 0 && dpiX != 0) {
            dpiY = dpiX;
        }

        Hashtable<String, Object> properties = new Hashtable<>();
        // DPI properties are added only when both values are nonzero after that copy.
        if (dpiX * dpiY != 0) {
            properties.put("dpiX", dpiX);
            properties.put("dpiY", dpiY);
        }

        if (usesPixelFormat(frame)) {
            properties.put("pixelFormat", 0x200F);
        }

        // Existing image properties are copied last, so they replace any dpiX, dpiY or pixelFormat
        // entries of the same name.
        if (image.getPropertyNames() != null) {
            for (String name : image.getPropertyNames()) {
                properties.put(name, image.getProperty(name));
            }
        }

        // With no properties the original image is returned. Otherwise a new BufferedImage is
        // built on the same color model and raster.
        if (properties.isEmpty()) {
            return image;
        } else {
            return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), properties);
        }
    }

    private float getDpiX(TiffImageOptions options) {
        // A null resolution or a zero denominator yields 0, which applyResolution treats as
        // missing.
        if (options.getXResolution() != null && options.getXResolution().getDenominator() != 0) {
            return options.getXResolution().toFloat();
        } else {
            return 0;
        }
    }

    private float getDpiY(TiffImageOptions options) {
        if (options.getYResolution() != null && options.getYResolution().getDenominator() != 0) {
            return options.getYResolution().toFloat();
        } else {
            return 0;
        }
    }

}
