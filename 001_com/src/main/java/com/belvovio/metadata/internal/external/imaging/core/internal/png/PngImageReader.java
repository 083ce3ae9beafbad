/*
 * Implements a javax.imageio reader for a single PNG image. On first query it copies the input
 * stream into memory, opens a PngInputReader on that copy, and caches the header metadata and
 * whether decoded pixels must be widened to ARGB. getImageTypes offers destination types from the
 * colour type and that flag. read builds the destination through getDestination, fills it with a
 * row converter chosen by the same rules, then rewraps the raster with dpi and bit-depth
 * properties. setInput and each completed decode clear initialized, so the next call parses the
 * input again from its marked position.
 */
package com.belvovio.metadata.internal.external.imaging.core.internal.png;

import com.belvovio.metadata.internal.external.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.external.imaging.core.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.external.imaging.core.internal.MultiByteEncoding.GreyAlphaConverter;
import com.belvovio.metadata.internal.external.imaging.core.internal.MultiByteEncoding.GreyscaleConverter;
import com.belvovio.metadata.internal.external.imaging.core.internal.MultiByteEncoding.GreyscaleLowBitConverter;
import com.belvovio.metadata.internal.external.imaging.core.internal.MultiByteEncoding.IndexedAlphaConverter;
import com.belvovio.metadata.internal.external.imaging.core.internal.MultiByteEncoding.IndexedConverter;
import com.belvovio.metadata.internal.external.imaging.core.internal.MultiByteEncoding.PixelConverter;
import com.belvovio.metadata.internal.external.imaging.core.internal.MultiByteEncoding.Rgb16Converter;
import com.belvovio.metadata.internal.external.imaging.core.internal.MultiByteEncoding.RgbConverter;
import com.belvovio.metadata.internal.external.imaging.core.internal.MultiByteEncoding.RgbKeyedConverter;
import com.belvovio.metadata.internal.external.imaging.core.internal.MultiByteEncoding.Rgba16Converter;
import com.belvovio.metadata.internal.external.imaging.core.internal.MultiByteEncoding.RgbaConverter;
import com.belvovio.metadata.internal.external.imaging.core.internal.PngCore.PngDecodeException;
import com.belvovio.metadata.internal.external.imaging.core.internal.PngCore.PngInputReader;
import com.belvovio.metadata.internal.external.imaging.core.internal.PngChunks.PngMetadata;
import com.belvovio.metadata.internal.external.imaging.core.internal.imagetypes.ImageTypeSpecifiers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOException;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class PngImageReader extends ImageReader {

    /**
     * PNG header colour type codes as defined by the PNG standard; types 1 and 5 do not exist.
     */
    static final int COLOR_TYPE_GREYSCALE = 0;
    static final int COLOR_TYPE_RGB = 2;
    static final int COLOR_TYPE_PALETTE = 3;
    static final int COLOR_TYPE_GREYSCALE_ALPHA = 4;
    static final int COLOR_TYPE_RGB_ALPHA = 6;

    /**
     * Set once by ensureInitialized and cleared by setInput, so a new input is parsed again.
     */
    private boolean initialized = false;

    /**
     * Filled by ensureInitialized and still set after decodeImage closes the reader, because
     * applyMetadata reads both fields after the decode.
     */
    private PngInputReader pngReader = null;
    private PngMetadata metadata = null;

    /**
     * Cached result of needsColorConversion. getImageTypes, createRowConverter and applyMetadata
     * all read it, so the destination type and the converter that fills it always agree.
     */
    private boolean needsConversion = false;

    public PngImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        // Stores the input without calling the superclass. The cast to ImageInputStream is
        // deferred to ensureInitialized.
        this.input = input;
        this.initialized = false;
    }

    private void ensureInitialized() {
        if (initialized) {
            return;
        }
        checkInputSet();

        // Any input that is not an ImageInputStream fails here with a ClassCastException.
        ImageInputStream imgInStream = (ImageInputStream) input;

        // The whole remaining stream is buffered in memory; bufferStream resets the
        // ImageInputStream afterwards, so a later reparse starts from the same place.
        pngReader = new PngInputReader(bufferStream(imgInStream), "pnginput");

        pngReader.open();
        pngReader.setReadAllRows(true);
        metadata = pngReader.getMetadata();

        // Must run after pngReader and metadata are set, since the check reads both.
        needsConversion = needsColorConversion();

        initialized = true;
    }

    // Whether the decoded image has to be expanded to 32 bpp ARGB
    private boolean needsColorConversion() {
        // Anything above 32 bpp converts, e.g. 16-bit RGB (48 bpp) or 16-bit RGBA (64 bpp).
        // Otherwise greyscale stays native only at 1 bpp, palette converts at depth 2, grey+alpha
        // always converts and 8-bit RGBA never does. For the remaining cases (RGB, or greyscale
        // and palette that passed their checks), a transparency chunk forces conversion; e.g.
        // 8-bit RGB with transparency returns true.
        if (pngReader.imageInfo.bitsPerPixel > 32) {
            return true;
        } else {
            switch (metadata.getHeader().getColorType()) {
                case PngImageReader.COLOR_TYPE_GREYSCALE:
                    if (pngReader.imageInfo.bitsPerPixel != 1) {
                        return true;
                    }
                    break;

                case PngImageReader.COLOR_TYPE_PALETTE:
                    if (metadata.getHeader().getBitDepth() == 2) {
                        return true;
                    }
                    break;

                case PngImageReader.COLOR_TYPE_GREYSCALE_ALPHA:
                    return true;

                case PngImageReader.COLOR_TYPE_RGB_ALPHA:
                    return false;
            }
            if (metadata.getTransparency() != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        checkInputSet();
        // Always reports exactly one image; only the input is checked, nothing is parsed.
        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureInitialized();

        return metadata.getHeader().getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureInitialized();

        return metadata.getHeader().getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureInitialized();

        int bitDepth = metadata.getHeader().getBitDepth();
        int colorType = metadata.getHeader().getColorType();

        // List order matters: ImageReader.getDestination uses the first specifier when the param
        // names no destination or type.
        List<ImageTypeSpecifier> specs = new ArrayList<ImageTypeSpecifier>(1);

        switch (colorType) {
            case COLOR_TYPE_GREYSCALE:
                collectGreyscaleTypes(specs, bitDepth);
                break;
            case COLOR_TYPE_RGB:
                collectRgbTypes(specs, bitDepth);
                break;
            case COLOR_TYPE_PALETTE:
                collectIndexedTypes(specs, bitDepth);
                break;
            case COLOR_TYPE_GREYSCALE_ALPHA:
                collectGreyAlphaTypes(specs, bitDepth);
                break;
            case COLOR_TYPE_RGB_ALPHA:
                collectRgbaTypes(specs, bitDepth);
                break;
            default:
                // Any value other than the five PNG colour types is rejected before a converter is
                // picked.
                throw new ArgumentOutOfRangeException(
                    "PNG image type should be on of"
                        + " (0 - Greyscale, 2 - Truecolour, 3 - Indexed-colour, 4 - Greyscale with alpha, 6 - Truecolour with alpha)"
                        + " but got " + colorType);
        }

        return specs.iterator();
    }

    private void collectGreyscaleTypes(List<ImageTypeSpecifier> specs, int bitDepth) {
        // Allowed depths per colour type follow the PNG standard; each collector checks its own
        // set.
        if (!(bitDepth == 1 || bitDepth == 2 || bitDepth == 4 || bitDepth == 8 || bitDepth == 16)) {
            throw new ArgumentOutOfRangeException(
                "BitDepth for Greyscale PNG image should be one of (1, 2, 4, 8, 16) but got " + bitDepth);
        }

        if (needsConversion) {
            addAlphaTypes(specs);
        } else {
            // Reached only for 1 bpp greyscale without transparency, so in practice bitDepth is 1
            // here.
            specs.add(ImageTypeSpecifiers.createGreyscale(bitDepth));
        }
    }

    private void collectGreyAlphaTypes(List<ImageTypeSpecifier> specs, int bitDepth) {
        if (!(bitDepth == 8 || bitDepth == 16)) {
            throw new ArgumentOutOfRangeException(
                "BitDepth for Greyscale with alpha PNG image should be one of (8, 16) but got " + bitDepth);
        }

        addAlphaTypes(specs);
    }

    private void collectIndexedTypes(List<ImageTypeSpecifier> specs, int bitDepth) {
        if (!(bitDepth == 1 || bitDepth == 2 || bitDepth == 4 || bitDepth == 8)) {
            throw new ArgumentOutOfRangeException(
                "BitDepth for Indexed-colour PNG image should be one of (1, 2, 4, 8) but got " + bitDepth);
        }

        if (needsConversion) {
            addAlphaTypes(specs);
        } else {
            // Reached for palette depths 1, 4 or 8 with no transparency; the first three palette
            // channel arrays build the indexed colour model.
            specs.add(ImageTypeSpecifiers.createIndexed(bitDepth, metadata.getPalette().getChannels()[0],
                metadata.getPalette().getChannels()[1], metadata.getPalette().getChannels()[2]));
        }
    }

    private void collectRgbTypes(List<ImageTypeSpecifier> specs, int bitDepth) {
        if (!(bitDepth == 8 || bitDepth == 16)) {
            throw new ArgumentOutOfRangeException(
                "BitDepth for Truecolour PNG image should be one of (8, 16) but got " + bitDepth);
        }

        if (needsConversion) {
            addAlphaTypes(specs);
        } else {
            // TYPE_3BYTE_BGR comes first, so it is the default destination for unconverted 8-bit
            // RGB.
            specs.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
            specs.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB));
            specs.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_BGR));
        }
    }

    private void collectRgbaTypes(List<ImageTypeSpecifier> specs, int bitDepth) {
        if (!(bitDepth == 8 || bitDepth == 16)) {
            throw new ArgumentOutOfRangeException(
                "BitDepth for Truecolour with alpha PNG image should be one of (8, 16) but got " + bitDepth);
        }

        addAlphaTypes(specs);
    }

    private void addAlphaTypes(List<ImageTypeSpecifier> specs) {
        // TYPE_4BYTE_ABGR is listed first and so becomes the default destination for every
        // converted image.
        specs.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
        specs.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB));
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IIOException {
        checkImageIndex(imageIndex);
        ensureInitialized();

        // Returns the reader's PngMetadata; PngImageWriter recognises this type and reuses its
        // chunks when the image is written back.
        return metadata;
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);

        // The param only influences which destination getDestination creates.
        BufferedImage image = decodeImage(param);

        return applyMetadata(image, imageIndex);
    }

    /**
     * The reader is closed after each decode, so a later call parses the same input again.
     */
    private BufferedImage decodeImage(ImageReadParam param) throws IOException {
        ensureInitialized();
        final int width = pngReader.imageInfo.width;
        final int height = pngReader.imageInfo.height;

        // getImageTypes re-enters ensureInitialized, which returns at once because initialized is
        // still true here.
        BufferedImage image = getDestination(param, getImageTypes(0), width, height);

        try {
            createRowConverter(metadata.getHeader().getColorType(), image).convert();
        } catch (PngDecodeException ex) {
            // no action needed
        }
        // Closing and clearing initialized makes the next query reparse; the buffered copy is
        // discarded and rebuilt from the reset ImageInputStream.
        pngReader.close();
        initialized = false;
        return image;
    }

    /**
     * The branches mirror needsColorConversion. For example, 8-bit RGB with a transparency chunk
     * gets RgbKeyedConverter, a 2-bit palette gets IndexedAlphaConverter, and 16-bit RGB gets
     * Rgb16Converter whatever the flag.
     */
    private PixelConverter createRowConverter(int colorModel, BufferedImage image) {
        switch (colorModel) {
            case COLOR_TYPE_RGB_ALPHA:
                if (pngReader.imageInfo.bitsPerPixel > 32) {
                    return new Rgba16Converter(pngReader, image);
                } else {
                    return new RgbaConverter(pngReader, image);
                }
            case COLOR_TYPE_RGB:
                if (pngReader.imageInfo.bitsPerPixel > 32) {
                    return new Rgb16Converter(pngReader, image);
                } else if (needsConversion) {
                    return new RgbKeyedConverter(pngReader, image);
                } else {
                    return new RgbConverter(pngReader, image);
                }
            case COLOR_TYPE_GREYSCALE:
                if (pngReader.imageInfo.bitsPerPixel == 1 && !needsConversion) {
                    return new GreyscaleLowBitConverter(pngReader, image);
                } else {
                    return new GreyscaleConverter(pngReader, image);
                }
            case COLOR_TYPE_GREYSCALE_ALPHA:
                return new GreyAlphaConverter(pngReader, image);
            case COLOR_TYPE_PALETTE:
                if (needsConversion) {
                    return new IndexedAlphaConverter(pngReader, image);
                } else {
                    return new IndexedConverter(pngReader, image);
                }
            default:
                throw new ArgumentOutOfRangeException("colorModel", "should be Gray(0), GrayAlpha(4), Palette(3), Rgb(2), Rgba(6)");
        }
    }

    private BufferedImage applyMetadata(BufferedImage baseImage, int imageIndex) throws IIOException {
        // BufferedImage properties can only be given at construction, so a new image is built
        // around the decoded raster and colour model.
        Hashtable<String, Object> properties = new Hashtable<String, Object>();
        final int bitDepth = pngReader.imageInfo.bitsPerPixel;

        final double[] dpi = metadata.getDpi();
        // Dpi is stored only when both axes are positive; otherwise neither property is set.
        if (dpi[0] > 0 && dpi[1] > 0) {
            properties.put("dpiX", (float) dpi[0]);
            properties.put("dpiY", (float) dpi[1]);
        }

        // adding property to track bits per pixel
        properties.put("bitspPixel", bitDepth);
        if (needsConversion) {
            properties.put("pixelFormat", 2498570);
            properties.put("bitspPixel", 32);
        }

        return new BufferedImage(baseImage.getColorModel(), baseImage.getRaster(), baseImage.isAlphaPremultiplied(),
            properties);
    }

    private void checkInputSet() {
        if (input == null) {
            throw new InvalidOperationException("No input source set!");
        }
    }

    private void checkImageIndex(int imageIndex) {
        // Only image index 0 exists; every other index throws.
        if (imageIndex != 0) {
            throw new IndexOutOfBoundsException("imageIndex != 0!");
        }
    }

    /**
     * Copies everything from the current position to end of stream in 1024-byte blocks into a byte
     * array. mark and reset restore the stream's position, so the same ImageInputStream can be
     * buffered again on a later parse. A null stream or a read error yields null.
     */
    private static InputStream bufferStream(ImageInputStream iis) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (iis == null) {
                return null;
            }
            iis.mark();
            byte[] data = new byte[1024];
            int readed;
            while ((readed = iis.read(data)) > -1) {
                baos.write(data, 0, readed);
            }
            baos.flush();
            ByteArrayInputStream result = new ByteArrayInputStream(baos.toByteArray());
            iis.reset();
            return result;
        } catch (IOException e) {
            return null;
        }
    }
}
