/*
 * Reads a single PNG image through the ImageIO reader interface. Parsing waits for the first query
 * that needs the header. That query copies the rest of the ImageInputStream into memory, prepares
 * a PngDecoder on the copy and decides once whether pixels must go into a 32-bit default
 * destination. That decision drives both the destination types offered by getImageTypes and the
 * row decoder picked in read, so the two have to stay in step. After read the decoder is ended and
 * the parsed flag cleared, so the next query parses the input again from the rewound stream.
 */
package com.belvovio.metadata.internal.pngreader;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.imaging.awtcolor.ImageTypeFactory;
import com.belvovio.metadata.internal.rowdecode.ColorKeyRgbRowDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.rowdecode.GrayAlphaRowDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.rowdecode.GrayscaleRowDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.rowdecode.IndexedAlphaRowDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.rowdecode.IndexedRowDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.rowdecode.PackedGrayRowDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.rowdecode.Rgb16RowDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.rowdecode.Rgba16RowDecoder;
import com.belvovio.metadata.internal.rowdecode.RgbaRowDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.rowdecode.RgbRowDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.rowdecode.RowDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.pngdecode.PngDecodeException;
import com.belvovio.metadata.internal.c.a.i.internal.pngdecode.PngDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.pngmeta.PngDecodeInfo;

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
     * True while pngDecoder and pngInfo describe the current input; cleared by setInput and at the
     * end of every read.
     */
    private boolean parsed = false;

    private PngDecoder pngDecoder = null;

    private PngDecodeInfo pngInfo = null;

    /**
     * Computed once per parse by isDefaultTypesNeeded and read by the type-list helpers,
     * createRowDecoder and attachMetadata, so changing the rule changes the destination layout,
     * the decoder and the reported pixel format together.
     */
    private boolean useDefaultTypes = false;

    public PngImageReader(ImageReaderSpi spi) {
        super(spi);
    }

    @Override
    public void setInput(Object input){
        // Stores the input and marks it unparsed; parsing is deferred to ensureParsed.
        this.input = input;
        this.parsed = false;
    }

    /**
     * Does nothing once parsed; otherwise requires an input, casts it to ImageInputStream and
     * builds the decoder on an in-memory copy. useDefaultTypes is set before parsed turns true
     * because every later caller reads it.
     */
    private void ensureParsed() {
        if (!this.parsed) {
            requireInput();

            pngDecoder = new PngDecoder(bufferStream((ImageInputStream) this.input), "pnginput");
            pngDecoder.prepare();
            pngDecoder.setCloseStream(true);

            pngInfo = pngDecoder.getMetadata();

            useDefaultTypes = isDefaultTypesNeeded();
            parsed = true;
        }
    }

    // true when the image has to be decoded into a 32-bit ARGB destination
    private boolean isDefaultTypesNeeded() {
        // Any image over 32 bits per pixel, such as 16-bit truecolour at 48, goes to the default
        // types first; then the colour type decides, and cases that break out fall back to the
        // transparency check. Example: 8-bit truecolour with a transparency chunk returns true,
        // without one false.
        if (pngDecoder.imageInfo.bitsPerPixel > 32) {
            return true;
        }

        switch (pngInfo.getImageHeader().getColorType()) {
            case 3: {
                // Indexed images at 2 bits always use the default types; at 1, 4 or 8 bits they
                // keep the indexed type unless a transparency chunk is present.
                if (pngInfo.getImageHeader().getBitDepth() == 2) {
                    return true;
                }
                break;
            }
            case 0: {
                // Only 1-bit greyscale without a transparency chunk keeps its own grayscale type;
                // every other greyscale depth goes to the defaults.
                if (pngDecoder.imageInfo.bitsPerPixel != 1) {
                    return true;
                }
                break;
            }
            case 4: {
                return true;
            }
            // 8-bit truecolour with alpha returns here without looking at transparency; the 16-bit
            // form was already caught by the bits-per-pixel check.
            case 6: {
                return false;
            }
            default: {
                break;
            }
        }

        if (pngInfo.getTransparency() != null) {
            return true;
        }
        return false;
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        requireInput();
        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);

        ensureParsed();

        return pngInfo.getImageHeader().getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);

        ensureParsed();

        return pngInfo.getImageHeader().getHeight();
    }

    /**
     * Validates the header's colour type and bit depth and returns the matching types. The first
     * entry matters because ImageReader.getDestination uses it when the read param names no
     * destination type. An unknown colour type or a depth outside the allowed set throws
     * ArgumentException2.
     */
    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);

        ensureParsed();

        int bitDepth = pngInfo.getImageHeader().getBitDepth();
        int colorType = pngInfo.getImageHeader().getColorType();

        List list = new ArrayList(1);
        switch (colorType) {
            case 0: {
                addGrayscaleTypes(list, bitDepth);
                break;
            }
            case 2: {
                addTruecolorTypes(list, bitDepth);
                break;
            }
            case 3: {
                addIndexedTypes(list, bitDepth);
                break;
            }
            case 4: {
                addGrayAlphaTypes(list, bitDepth);
                break;
            }
            case 6: {
                addTruecolorAlphaTypes(list, bitDepth);
                break;
            }
            default: {
                throw new ArgumentException2("PNG image type should be on of (0 - Greyscale, 2 - Truecolour, 3 - Indexed-colour, 4 - Greyscale with alpha, 6 - Truecolour with alpha) but got " + colorType);
            }
        }

        return list.iterator();
    }

    private void addGrayscaleTypes(List<ImageTypeSpecifier> typeSpecifiers, int bitDepth) {
        if (bitDepth != 1 && bitDepth != 2 && bitDepth != 4 && bitDepth != 8 && bitDepth != 16) {
            throw new ArgumentException2("BitDepth for Greyscale PNG image should be one of (1, 2, 4, 8, 16) but got " + bitDepth);
        }

        if (useDefaultTypes) {
            addDefaultTypes(typeSpecifiers);
        } else {
            typeSpecifiers.add(ImageTypeFactory.createGrayscale(bitDepth));
        }
    }

    private void addGrayAlphaTypes(List<ImageTypeSpecifier> typeSpecifiers, int bitDepth) {
        if (bitDepth != 8 && bitDepth != 16) {
            throw new ArgumentException2("BitDepth for Greyscale with alpha PNG image should be one of (8, 16) but got " + bitDepth);
        }

        addDefaultTypes(typeSpecifiers);
    }

    private void addIndexedTypes(List<ImageTypeSpecifier> typeSpecifiers, int bitDepth) {
        if (bitDepth != 1 && bitDepth != 2 && bitDepth != 4 && bitDepth != 8) {
            throw new ArgumentException2("BitDepth for Indexed-colour PNG image should be one of (1, 2, 4, 8) but got " + bitDepth);
        }

        if (useDefaultTypes) {
            addDefaultTypes(typeSpecifiers);
        } else {
            typeSpecifiers.add(ImageTypeFactory.createIndexed(bitDepth, pngInfo.getPalette().getComponents()[0], pngInfo.getPalette().getComponents()[1], pngInfo.getPalette().getComponents()[2]));
        }
    }

    private void addTruecolorTypes(List<ImageTypeSpecifier> typeSpecifiers, int bitDepth) {
        if (bitDepth != 8 && bitDepth != 16) {
            throw new ArgumentException2("BitDepth for Truecolour PNG image should be one of (8, 16) but got " + bitDepth);
        }

        if (useDefaultTypes) {
            addDefaultTypes(typeSpecifiers);
        } else {
            // Without default types, truecolour offers 3-byte BGR first, then int RGB and int BGR.
            typeSpecifiers.add(ImageTypeSpecifier.createFromBufferedImageType(5));
            typeSpecifiers.add(ImageTypeSpecifier.createFromBufferedImageType(1));
            typeSpecifiers.add(ImageTypeSpecifier.createFromBufferedImageType(4));
        }
    }

    private void addTruecolorAlphaTypes(List<ImageTypeSpecifier> typeSpecifiers, int bitDepth) {
        if (bitDepth != 8 && bitDepth != 16) {
            throw new ArgumentException2("BitDepth for Truecolour with alpha PNG image should be one of (8, 16) but got " + bitDepth);
        }

        addDefaultTypes(typeSpecifiers);
    }

    private void addDefaultTypes(List<ImageTypeSpecifier> typeSpecifiers) {
        // TYPE_4BYTE_ABGR comes first, so default reads get a byte raster laid out A, B, G, R per
        // pixel, the layout ColorKeyRgbRowDecoder and RgbaRowDecoder write into directly;
        // TYPE_INT_ARGB follows.
        typeSpecifiers.add(ImageTypeSpecifier.createFromBufferedImageType(6));
        typeSpecifiers.add(ImageTypeSpecifier.createFromBufferedImageType(2));
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IIOException {
        checkImageIndex(imageIndex);

        ensureParsed();

        return pngInfo;
    }

    /**
     * attachMetadata runs after decoding and still reads pngDecoder and pngInfo, which stay
     * assigned even though decodeToDestination ends the decoder and clears parsed.
     */
    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);

        BufferedImage decoded = decodeToDestination(param);

        return attachMetadata(decoded, imageIndex);
    }

    private BufferedImage decodeToDestination(ImageReadParam param) throws IOException {
        ensureParsed();

        int width = pngDecoder.imageInfo.width;
        int height = pngDecoder.imageInfo.height;

        // getImageTypes runs after parsing so it sees the current useDefaultTypes; getDestination
        // allocates a width by height image of the chosen type unless the param supplies one.
        BufferedImage destination = getDestination(param, getImageTypes(0), width, height);

        // A PngDecodeException stops decoding and is swallowed. Rows decoded before it keep their
        // pixels, the rest keep whatever the destination held, and the image is still returned.
        try {
            RowDecoder rowDecoder = createRowDecoder(pngInfo.getImageHeader().getColorType(), destination);
            rowDecoder.decodeAllRows();
        } catch (PngDecodeException ex) {
            //ignore
        }

        // Ending the decoder and clearing parsed makes any later call rebuild the decoder from the
        // input stream, which bufferStream left rewound to its mark.
        pngDecoder.end();
        parsed = false;

        return destination;
    }

    /**
     * Picks by colour type, then by bits per pixel and useDefaultTypes. Examples: 16-bit
     * truecolour has 48 bits per pixel and gets Rgb16RowDecoder. 8-bit truecolour gets
     * ColorKeyRgbRowDecoder with a transparency chunk and RgbRowDecoder without one. 1-bit
     * greyscale without transparency gets PackedGrayRowDecoder.
     */
    private RowDecoder createRowDecoder(int colorModel, BufferedImage image) {
        switch (colorModel) {
            case 2: {
                if (pngDecoder.imageInfo.bitsPerPixel > 32) {
                    return new Rgb16RowDecoder(pngDecoder, image);
                }

                if (useDefaultTypes) {
                    return new ColorKeyRgbRowDecoder(pngDecoder, image);
                }

                return new RgbRowDecoder(pngDecoder, image);
            }
            case 6: {
                if (pngDecoder.imageInfo.bitsPerPixel > 32) {
                    return new Rgba16RowDecoder(pngDecoder, image);
                }

                return new RgbaRowDecoder(pngDecoder, image);
            }

            case 3: {
                if (useDefaultTypes) {
                    return new IndexedAlphaRowDecoder(pngDecoder, image);
                }

                return new IndexedRowDecoder(pngDecoder, image);
            }

            case 0: {
                if (pngDecoder.imageInfo.bitsPerPixel == 1 && !useDefaultTypes) {
                    return new PackedGrayRowDecoder(pngDecoder, image);
                }

                return new GrayscaleRowDecoder(pngDecoder, image);
            }

            case 4: {
                return new GrayAlphaRowDecoder(pngDecoder, image);
            }

            default: {
                throw new ArgumentException2("colorModel", "should be Gray(0), GrayAlpha(4), Palette(3), Rgb(2), Rgba(6)");
            }
        }
    }

    /**
     * Wraps the same colour model and raster in a new image carrying a property table, whose
     * bitspPixel, pixelFormat, dpiX and dpiY entries PngImageWriter reads back; resolution is
     * stored as floats only when both axes are positive.
     */
    private BufferedImage attachMetadata(BufferedImage image, int imageIndex) throws IIOException {
        Hashtable hashtable = new Hashtable();
        int bitDepth = pngDecoder.imageInfo.bitsPerPixel;

        double[] dpi = pngInfo.getDpi();
        if (dpi[0] > 0.0 && dpi[1] > 0.0) {
            hashtable.put("dpiX", (float) dpi[0]);
            hashtable.put("dpiY", (float) dpi[1]);
        }

        hashtable.put("bitspPixel", bitDepth);

        // With default types the raster holds 32-bit pixels, so bitspPixel is overwritten to 32
        // and pixelFormat is set. PngImageWriter therefore skips the conversion it applies to
        // 32-bit three-colour images whose pixelFormat is missing.
        if (useDefaultTypes) {
            hashtable.put("pixelFormat", 2498570);
            hashtable.put("bitspPixel", 32);
        }

        return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), hashtable);
    }

    private void requireInput() {
        if (this.input == null) {
            throw new ArgumentException3("No input source set!");
        }
    }

    private void checkImageIndex(int imageIndex) {
        if (imageIndex != 0) {
            throw new IndexOutOfBoundsException("imageIndex != 0!");
        }
    }

    // copies the remaining stream into memory and rewinds the source stream
    private static InputStream bufferStream(ImageInputStream str) {
        // Reads in 1024-byte chunks until read returns -1, between a mark and a reset that return
        // the source to its starting position; a null stream or an IOException yields null instead
        // of a stream.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            if (str == null)
                return null;

            str.mark();
            byte[] buf = new byte[1024];
            int nread;
            while ((nread = str.read(buf)) > -1) {
                out.write(buf, 0, nread);
            }
            out.flush();

            ByteArrayInputStream in =
                    new ByteArrayInputStream(out.toByteArray());

            str.reset();

            return in;
        } catch (IOException e) {
            return null;
        }
    }
}
