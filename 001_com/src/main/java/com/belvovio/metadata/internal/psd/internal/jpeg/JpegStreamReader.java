/*
 * ImageIO reader for a single image that parses its input lazily into a JpegWriter and renders the
 * pixels into a BufferedImage chosen by compression type. setInput only stores the stream and
 * clears earlier state. The first query calls ensureLoaded, which parses once, sets quality to 100
 * and adds defaults for types 2 and 3. read picks a destination, installs a JpegScanRenderer on
 * the parsed image, loads all its pixels into that destination and returns it with dpi properties
 * from DpiHelper.
 */
package com.belvovio.metadata.internal.psd.internal.jpeg;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.InvalidParameterException2;
import com.belvovio.metadata.internal.codec.psd.internal.buffers.ColorModel2;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.JpegTableDefaults;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.ManagedStream;
import com.belvovio.metadata.internal.psd.internal.imageio.DpiHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.images.ImageTypeSpecifiers;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ImageRenderer;
import com.belvovio.metadata.internal.imaging.psd.internal.jpeg.JpegWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.parsers.PsdImageParser;
import com.belvovio.metadata.internal.c.a.psd.internal.text.MessageFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.utils.PsdUtils;
import com.belvovio.metadata.internal.c.a.psd.system.io.Stream2;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class JpegStreamReader extends ImageReader {
    private Stream2 stream = null;
    private JpegWriter psdImage = null;
    /**
     * Guards the one-time parse; every setInput clears it, so new input is parsed again.
     */
    private boolean initialized = false;

    public JpegStreamReader(ImageReaderSpi origin) {
        super(origin);
    }

    @Override
    public void setInput(Object input) {
        initialized = false;
        psdImage = null;
        stream = null;
        if (input instanceof Stream2) {
            stream = (Stream2) input;
        } else if (input instanceof ImageInputStream) {
            try {
                // A conversion IOException is reported as the same IllegalArgumentException as an
                // unsupported type.
                stream = PsdUtils.toStream((ImageInputStream) input);
            } catch (IOException e) {
                stream = null;
            }
        }

        if (stream == null)
            throw new IllegalArgumentException("Incorrect input type!");
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // reset() passes null to clear the input.
        if (input != null) {
            // The seekForwardOnly and ignoreMetadata flags are ignored.
            setInput(input);
        } else {
            this.stream = null;
            this.initialized = false;
            this.psdImage = null;
        }
    }

    private void ensureLoaded() throws IOException {
        if (!initialized) {
            // Querying before setInput fails with IllegalArgumentException rather than
            // IOException.
            if (stream == null) {
                throw new IllegalArgumentException("input object was not set");
            }

            // Parsing starts at the stream's current position, with no seek here;
            // PsdJpegImageReader.createJpegDelegate rewinds before handing the stream over.
            ManagedStream jpegStream = new ManagedStream(stream);

            psdImage = (JpegWriter) new PsdImageParser().load(jpegStream, null);
            if (psdImage == null) {
                throw new IOException("Unable to read jpeg Image");
            }

            psdImage.getJpegOptions().setQuality(100); // setup quality to maximum

            // Type 2 images with no tables get the default primary and secondary tables, which
            // getImageTypes then passes to the dual specifier.
            if (psdImage.getJpegOptions().getCompressionType() == 2) {
                if (psdImage.getPrimaryTable() == null) {
                    psdImage.setPrimaryTable(JpegTableDefaults.createPrimaryTable());
                }

                if (psdImage.getSecondaryTable() == null) {
                    psdImage.setSecondaryTable(JpegTableDefaults.createSecondaryTable());
                }
            }

            if (psdImage.getJpegOptions().getCompressionType() == 3) {
                psdImage.setWriteHeader(true);
            }

            // Set only after a successful parse, so a failed parse is tried again on the next
            // call.
            initialized = true;
        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        ensureLoaded();
        // The count is always one.
        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        // Only negative indexes are rejected; an index such as 5 reads the same single image as 0.
        checkImageIndex(imageIndex);
        ensureLoaded();
        return psdImage.getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureLoaded();
        return psdImage.getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureLoaded();
        List<ImageTypeSpecifier> list = new ArrayList<ImageTypeSpecifier>(1);
        // Types 0, 1 and 4 have fixed specifiers. Types 2 and 3 use their special specifiers only
        // while color conversion is on, else 3-byte BGR. Any other type throws.
        switch (psdImage.getJpegOptions().getCompressionType()) {
            case 0:
                list.add(ImageTypeSpecifiers.createIndexedSpecifier(8));
                break;

            case 1:
                list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;

            case 2:
                if (DpiHelper.isCompressionTwo(psdImage)) {
                    list.add(ImageTypeSpecifiers.createDualSpecifier(psdImage.getPrimaryTable(), psdImage.getSecondaryTable()));
                } else {
                    list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }
                break;

            case 3:
                if (DpiHelper.isCompressionThree(psdImage)) {
                    list.add(ImageTypeSpecifiers.createCustomSpecifier());
                } else {
                    list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }
                break;

            case 4:
                list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;

            default:
                throw new InvalidParameterException2(MessageFormatter.format("Jpeg Compression {0} is not supported",
                        new Object[]{psdImage.getJpegOptions().getCompressionType()}));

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
        ensureLoaded();
        return new JpegImageMetadata(psdImage);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        ensureLoaded();

        // ImageReader.getDestination allocates an image of the given size from param or from the
        // listed types.
        BufferedImage destination = getDestination(param, getImageTypes(imageIndex), getWidth(imageIndex), getHeight(imageIndex));

        // With color conversion on and type 2 or 3, rendering uses the image's own color model;
        // otherwise it uses 24-bit RGB.
        if (DpiHelper.isCompressionTwo(psdImage) || DpiHelper.isCompressionThree(psdImage)) {
            // On a later read the wrapped renderer is the previous JpegScanRenderer, whose source
            // and settings carry over.
            psdImage.setRenderer(new JpegScanRenderer((ImageRenderer) psdImage.getRenderer(), psdImage.getColorModel(), destination));
        } else {
            psdImage.setRenderer(new JpegScanRenderer((ImageRenderer) psdImage.getRenderer(), ColorModel2.createRgb24Bpp(), destination));
        }

        // The full bounds are loaded whatever param asks, so source regions and subsampling are
        // not applied.
        psdImage.loadPixels(psdImage.getBounds());

        return DpiHelper.applyDpi(destination, psdImage);
    }

    private void checkImageIndex(int imageIndex) {
        if (imageIndex < 0)
            throw new IndexOutOfBoundsException("imageIndex < 0!");
    }
}
