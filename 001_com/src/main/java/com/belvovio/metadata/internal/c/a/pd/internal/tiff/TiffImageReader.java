/*
 * Decodes TIFF images through the standard ImageIO reader interface, accepting a Stream, a
 * StreamImageInput or an ImageInputStream as input. setInput only stores the stream and clears
 * earlier state; the document is parsed by TiffReader on the first call that needs it, and every
 * later query reads the cached TiffImage frames. getImageTypes asks TiffImageTypeSpecifier for one
 * destination type per frame and caches it. read builds the destination image from that type,
 * fills it from the frame pixels by one of two paths, and attaches resolution properties. A reader
 * from forMetadata runs the same steps but leaves the pixels unfilled.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.TiffFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.TiffImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.TiffSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff2.TiffOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.png2.TiffReader;
import com.belvovio.metadata.internal.c.a.pd.internal.rasters.TiffRasterCopier;
import com.belvovio.metadata.internal.imaging.codec2.DpiReader;
import com.belvovio.metadata.internal.imaging.codec2.StreamImageInput;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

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
    /**
     * Set only by setInput and parsed at most once per input, guarded by loaded.
     */
    private Stream inputStream = null;
    private boolean loaded = false;
    private TiffImage tiffImage = null;
    private int imageCount = 0;
    /**
     * When true, read still returns a correctly typed and sized image with properties, but it
     * never asks the frame for pixels.
     */
    private boolean metadataOnly = false;

    /**
     * One-element specifier list per frame index, so a frame's options are converted at most once
     * per input.
     */
    private Map<Integer, List<ImageTypeSpecifier>> typeCache = new HashMap<Integer, List<ImageTypeSpecifier>>();

    public TiffImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }
    
    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // A null input is passed straight to the base class; a non-null input goes to the
        // one-argument overload, which does not keep the seekForwardOnly or ignoreMetadata flags.
        if (input == null) {
            super.setInput(null, seekForwardOnly, ignoreMetadata);
            return;
        }
        setInput(input);
    }

    @Override
    public void setInput(Object input) {
        // All parsed state is dropped here so that the next query parses the new input instead of
        // returning frames of the old one.
        inputStream = null;
        loaded = false;
        tiffImage = null;
        imageCount = 0;
        typeCache.clear();
        // Only three input kinds are accepted. Any other type, or a failed DpiReader.open, leaves
        // inputStream null and throws below.
        if (input instanceof Stream) {
            inputStream = (Stream) input;
        } else if (input instanceof StreamImageInput) {
            Stream streamToClose = ((StreamImageInput) input).getStream();
            // The wrapped stream is rewound to its start before it is kept for parsing.
            streamToClose.setPosition(0L);
            inputStream = streamToClose;
        } else if (input instanceof ImageInputStream) {
            try {
                // A failed open is swallowed and leaves inputStream null, so the caller sees the
                // IllegalArgumentException below rather than an IOException.
                inputStream = DpiReader.open((ImageInputStream) input);
            } catch (IOException e) {
                inputStream = null;
            }
        }

        if (inputStream == null)
            throw new IllegalArgumentException("Incorrect input type!");
    }

    /**
     * The provider is null here, so getOriginatingProvider returns null for this reader.
     */
    public static TiffImageReader forMetadata() {
        TiffImageReader reader = new TiffImageReader(null);
        reader.metadataOnly = true;

        return reader;
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        ensureLoaded();
        return tiffImage.getFrames().length;
    }

    /**
     * loaded is set only after a successful parse, so when TiffReader returns null the next call
     * tries again and throws again.
     */
    private void ensureLoaded() throws IOException {
        if (!loaded) {
            if (inputStream == null) {
                throw new IllegalArgumentException("input object was not set");
            }

            tiffImage = TiffReader.readDocument(inputStream);
            if (tiffImage == null) {
                throw new IOException("Unable to read tiff Image");
            }
            // imageCount is cached here because checkIndex reads it instead of the frame array.
            imageCount = tiffImage.getFrames().length;
            loaded = true;
        }
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        ensureLoaded();
        checkIndex(imageIndex, false);

        return tiffImage.getFrames()[imageIndex].getWidth();
    }

    /**
     * With allowEnd true only negative indexes are rejected; for example, with three frames
     * getWidth(3) throws, while read(3, ...) gets past this check and returns null.
     */
    private void checkIndex(int imageIndex, boolean allowEnd) {
        if (imageIndex < 0 || (imageIndex > (imageCount - 1) && !allowEnd)) {
            throw new IndexOutOfBoundsException("imageIndex < 0");
        }
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        ensureLoaded();
        checkIndex(imageIndex, false);

        return tiffImage.getFrames()[imageIndex].getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        ensureLoaded();
        checkIndex(imageIndex, false);

        List<ImageTypeSpecifier> l;
        Integer index = imageIndex;
        // The cache is keyed by the boxed frame index and cleared by setInput, so each input and
        // frame gets its own entry.
        if (typeCache.containsKey(index)) {
            l = typeCache.get(index);
        } else {
            l = new ArrayList<ImageTypeSpecifier>(1);
            ensureLoaded();
            TiffOptions2 options2 = tiffImage.getFrames()[imageIndex].getOptions();
            ImageTypeSpecifier itsType = new TiffImageTypeSpecifier(options2).toImageTypeSpecifier();

            l.add(itsType);
            typeCache.put(index, l);
        }

        return l.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        ensureLoaded();
        checkIndex(imageIndex, false);

        return new TiffMetadata(tiffImage, imageIndex);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        ensureLoaded();
        // read accepts indexes past the end and answers them with null instead of an exception.
        checkIndex(imageIndex, true);

        if (imageIndex >= imageCount)
            return null;

        TiffFrame tiffFrame = tiffImage.getFrames()[imageIndex];

        int width = getWidth(imageIndex);
        int height = getHeight(imageIndex);

        Iterator<ImageTypeSpecifier> imageTypeList = getImageTypes(imageIndex);
        // The base class helper builds the destination from param, or from the first type offered
        // when param gives none.
        BufferedImage image = getDestination(param, imageTypeList, width, height);

        // In metadata mode the image keeps whatever values the new raster starts with.
        if (!metadataOnly) {
            if (isCmyk(tiffFrame)) {
                // The CMYK path sets the chosen photometric value on the frame surface options
                // before getPixels: 5 by default, or -1 when hasInvertedFill sees a predictor of
                // 1. The finally block writes the same value again, even if reading the pixels
                // fails.
                int prevPhotometric = 5;
                try {
                    prevPhotometric = hasInvertedFill(tiffFrame) ? -1 : prevPhotometric;
                    ((TiffSurface) tiffFrame.getSurface()).getOptions().setPhotometricInterpretation(prevPhotometric);
                    int[] pixels = tiffFrame.getPixels(new ImageRectangle(0, 0, width, height));

                    // The destination raster must be byte-backed with four bytes per pixel; each
                    // int is written high byte first, so 0x11223344 becomes the bytes 0x11, 0x22,
                    // 0x33, 0x44.
                    byte[] targetData = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
                    int srcOffset = 0;
                    int targetOffset = 0;
                    for (int y = 0; y < height; y++)
                        for (int x = 0; x < width; x++) {
                            int argb = pixels[srcOffset++];
                            targetData[targetOffset++] = (byte) ((argb >> 24) & 0xFF);
                            targetData[targetOffset++] = (byte) ((argb >> 16) & 0xFF);
                            targetData[targetOffset++] = (byte) ((argb >> 8) & 0xFF);
                            targetData[targetOffset++] = (byte) ((argb >> 0) & 0xFF);
                        }
                } finally {
                    ((TiffSurface) tiffFrame.getSurface()).getOptions().setPhotometricInterpretation(prevPhotometric);
                }
            } else
                TiffRasterCopier.copy(tiffFrame.getPixels(new ImageRectangle(0, 0, width, height)), image);
        }

        // The properties are attached to the image whether or not pixels were copied.
        return withDpiProperties(image, tiffFrame);
    }

    private boolean hasInvertedFill(TiffFrame tiffFrame) {
        return ((TiffSurface) tiffFrame.getSurface()).getOptions().getPredictor() == 1;
    }

    private boolean isCmyk(TiffFrame tiffFrame) {
        // All three tests must hold; a photometric value of 5 with three samples, or with
        // DpiReader disabled, goes down the TiffRasterCopier path.
        return DpiReader.isEnabled() && tiffFrame.getOptions().getPhotometricInterpretation() == 5 && tiffFrame.getOptions().getBitsPerSample().length == 4;
    }

    private BufferedImage withDpiProperties(BufferedImage image, TiffFrame tiffFrame) {
        float dpiX = getHorizontalDpi(tiffFrame.getOptions());
        float dpiY = getVerticalDpi(tiffFrame.getOptions());

        // A missing axis takes the other axis's value, so an X value of 0 and a Y value of 300
        // give 300 for both.
        if (dpiX == 0 && dpiY != 0)
            dpiX = dpiY;
        if (dpiY == 0 && dpiX != 0)
            dpiY = dpiX;

        Hashtable properties = new Hashtable();
        // The product is zero only when both axes are still zero, and then no dpi keys are added.
        if (dpiX * dpiY != 0) {
            properties.put("dpiX", dpiX);
            properties.put("dpiY", dpiY);
        }
        if (isCmyk(tiffFrame))
            properties.put("pixelFormat", 8207);

        // BufferedImage returns null rather than an empty array when it has no properties. Any
        // existing key replaces a value of the same name set above.
        if (image.getPropertyNames() != null) {
            for (String key : image.getPropertyNames()) {
                properties.put(key, image.getProperty(key));
            }
        }

        if (properties.isEmpty())
            return image;

        // The new image shares the color model and raster of the old one, so no pixel data is
        // copied.
        return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), properties);
    }

    /**
     * A missing rational, or one with a zero denominator, gives 0, which withDpiProperties treats
     * as no value.
     */
    private float getHorizontalDpi(TiffOptions2 options) {
        if (options.getXResolution() != null) {
            if (options.getXResolution().getDenominator() != 0) {
                return options.getXResolution().toFloat();
            }
        }

        return 0;
    }

    private float getVerticalDpi(TiffOptions2 options) {
        if (options.getYResolution() != null) {
            if (options.getYResolution().getDenominator() != 0) {
                return options.getYResolution().toFloat();
            }
        }

        return 0;
    }
}
