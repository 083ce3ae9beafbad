/*
 * Reads multi-page TIFF files through the javax.imageio ImageReader contract. setInput wraps the
 * input as a Stream2 and drops all per-input state. ensureOpened then parses the whole document
 * once, and each accessor indexes into its frames. read copies a frame's pixels into a destination
 * built from the cached image type, using a separate byte-unpacking path for CMYK, and rewraps the
 * result with resolution properties.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiff3;

import com.belvovio.metadata.internal.c.a.psd.internal.tiff.TiffFrame;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff.TiffImage;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff.TiffStripSource;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff2.TiffOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.psd.internal.imageio.ImageConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffread.TiffReader;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.ImageRows;
import com.belvovio.metadata.internal.c.a.psd.system.io.Stream2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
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
    private Stream2 stream = null;
    private boolean initialized = false;
    private TiffImage tiffDocument = null;
    private int pageCount = 0;
    /**
     * When true, read returns the destination image with resolution properties but copies no
     * pixels into it.
     */
    private boolean skipPixels = false;
    /**
     * Per-page image type lists, cleared on each new input so types from an earlier file are never
     * reused.
     */
    private Map<Integer, List<ImageTypeSpecifier>> typeCache = new HashMap<Integer, List<ImageTypeSpecifier>>();

    public TiffImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * A null input goes to the base class; any other input is handled by setInput(Object), which
     * ignores the two flags.
     */
    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        if (input == null) {
            super.setInput(null, seekForwardOnly, ignoreMetadata);
            return;
        }
        setInput(input);
    }

    /**
     * Accepts a Stream2 directly or converts an ImageInputStream. A failed conversion, or any
     * other input type, ends with IllegalArgumentException after the old state has already been
     * cleared.
     */
    public void setInput(Object input) {
        this.stream = null;
        this.initialized = false;
        this.tiffDocument = null;
        this.pageCount = 0;
        this.typeCache.clear();
        if (input instanceof Stream2) {
            this.stream = (Stream2)input;
        } else if (input instanceof ImageInputStream) {
            try {
                this.stream = ImageConverter.toStream((ImageInputStream) input);
            } catch (IOException e) {
                this.stream = null;
            }
        }

        if (this.stream == null)
            throw new IllegalArgumentException("Incorrect input type!");
    }

    public int getNumImages(boolean allowSearch) throws IOException {
        ensureOpened();
        return tiffDocument.getFrames().length;
    }

    /**
     * Parses the document on first use after setInput; a null parse result becomes an IOException
     * and leaves initialized false, so the next call tries again.
     */
    private void ensureOpened() throws IOException {
        if (!initialized) {
            if (stream == null)
                throw new IllegalArgumentException("input object was not set");

            tiffDocument = TiffReader.read(stream);
            if (tiffDocument == null)
                throw new IOException("Unable to read tiff Image");

            pageCount = tiffDocument.getFrames().length;
            initialized = true;
        }
    }

    public int getWidth(int imageIndex) throws IOException {
        ensureOpened();
        checkIndex(imageIndex, false);

        return tiffDocument.getFrames()[imageIndex].getWidth();
    }

    /**
     * Negative indexes always throw; indexes past the last page throw only when canBeOutOfRange is
     * false. With 3 pages, index 3 throws for getWidth but passes for read.
     */
    private void checkIndex(int imageIndex, boolean canBeOutOfRange) {
        if (imageIndex < 0 || (imageIndex > pageCount - 1 && !canBeOutOfRange))
            throw new IndexOutOfBoundsException("imageIndex < 0");
    }

    public int getHeight(int imageIndex) throws IOException {
        ensureOpened();
        checkIndex(imageIndex, false);

        return tiffDocument.getFrames()[imageIndex].getHeight();
    }

    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        ensureOpened();
        checkIndex(imageIndex, false);

        List<ImageTypeSpecifier> list;
        Integer index = imageIndex;

        // The cached list is shared across calls; each call returns a fresh iterator over it.
        if (typeCache.containsKey(index))
            list = typeCache.get(index);
        else {
            list = new ArrayList<ImageTypeSpecifier>(1);
            ensureOpened();
            TiffOptions options = tiffDocument.getFrames()[imageIndex].getOptions();

            TiffImageTypeConverter ti = new TiffImageTypeConverter(options);
            list.add(ti.getImageType());
            typeCache.put(index, list);
        }

        return list.iterator();
    }

    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        ensureOpened();
        checkIndex(imageIndex, false);
        // Creates a new metadata object on each call, holding the whole document plus the page
        // index.
        return new TiffPageMetadata(tiffDocument, imageIndex);
    }

    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        ensureOpened();
        checkIndex(imageIndex, true);

        // read tolerates an index past the last page and returns null instead of throwing.
        if (imageIndex >= pageCount)
            return null;

        TiffFrame frame = tiffDocument.getFrames()[imageIndex];
        int width = getWidth(imageIndex);
        int height = getHeight(imageIndex);

        BufferedImage bufferedImage = getDestination(param, getImageTypes(imageIndex), width, height);

        if (!skipPixels) {
            // PhotometricInterpretation 5 in the TIFF standard marks separated, usually CMYK,
            // data. The reader's colour mode is switched for this read and restored to 5 in
            // finally, even if decoding fails.
            if (needsCmykConversion(frame)) {
                try {
                    ((TiffStripSource) frame.getDataSource()).getReader().setColorMode(-1);
                    int[] pixels = frame.getPixels(new Rectangle(0, 0, width, height));
                    // Assumes a byte-backed raster holding four bytes per pixel, that is at least
                    // width*height*4 bytes.
                    byte[] bytes = ((DataBufferByte)bufferedImage.getRaster().getDataBuffer()).getData();
                    // unpack each int value into four bytes, high byte first
                    for (int i = 0, b = 0; i < height; i++)
                        for (int j = 0; j < width; j++, b += 4) {
                            int value = pixels[i * width + j];
                            // Example: the value 0x11223344 becomes the bytes 0x11, 0x22, 0x33,
                            // 0x44 at offset b.
                            bytes[b] = (byte) ((value >> 24) & 0xFF);
                            bytes[b + 1] = (byte) ((value >> 16) & 0xFF);
                            bytes[b + 2] = (byte) ((value >> 8) & 0xFF);
                            bytes[b + 3] = (byte) ((value >> 0) & 0xFF);
                        }
                } finally {
                    ((TiffStripSource) frame.getDataSource()).getReader().setColorMode(5);
                }
            }
            else
                ImageRows.copyPixels(frame.getPixels(new Rectangle(0, 0, width, height)), bufferedImage);
        }

        return applyResolution(bufferedImage, frame);
    }

    private boolean needsCmykConversion(TiffFrame frame) {
        return ImageConverter.isCmykEnabled() && ((frame.getOptions()).getPhotometricInterpretation() == 5);
    }

    /**
     * A missing axis resolution borrows the other, e.g. X 0 and Y 300 gives 300 for both; dpi is
     * stored only if both end non-zero.
     */
    private BufferedImage applyResolution(BufferedImage image, TiffFrame frame) {
        float dpiX = getDpiX(frame.getOptions());
        float dpiY = getDpiY(frame.getOptions());
        if (dpiX == 0 && dpiY != 0)
            dpiX = dpiY;

        if (dpiY == 0 && dpiX != 0)
            dpiY = dpiX;

        Hashtable<String, Object> table = new Hashtable<String, Object>();

        if (dpiX * dpiY != 0) {
            table.put("dpiX", dpiX);
            table.put("dpiY", dpiY);
        }

        // Matches the CMYK path in read by tagging the image with a fixed pixel format code.
        if (needsCmykConversion(frame))
            table.put("pixelFormat", 8207);

        // Existing image properties are copied last, so they override any dpi or pixel format keys
        // of the same name.
        if (image.getPropertyNames() != null)
            for (String propertyName: image.getPropertyNames())
                table.put(propertyName, image.getProperty(propertyName));

        // Without any property, the original image is returned unchanged rather than rewrapped.
        if (table.isEmpty())
            return image;

        return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), table);
    }

    /**
     * An absent resolution or a zero denominator gives 0, which applyResolution treats as unknown.
     */
    private float getDpiX(TiffOptions options) {
        if (options.getXResolution() != null && options.getXResolution().getDenominator() != 0)
            return options.getXResolution().floatValue();

        return 0;
    }

    private float getDpiY(TiffOptions options) {
        if (options.getYResolution() != null && options.getYResolution().getDenominator() != 0)
            return options.getYResolution().floatValue();

        return 0;
    }
}
