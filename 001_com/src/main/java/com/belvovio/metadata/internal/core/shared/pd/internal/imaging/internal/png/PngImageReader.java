/*
 * Decodes one PNG image through the javax.imageio ImageReader contract. setInput stores the source
 * and clears the initialized flag. The first query then calls readHeader, which copies the whole
 * ImageInputStream into memory, reads the leading chunks through PngChunkReader and decides once
 * whether pixels must go to a default ARGB type. getImageTypes picks destination specifiers from
 * the colour type and bit depth, and read fills the destination through a RasterConverter chosen
 * for the same colour type. The result is then wrapped with a property table holding DPI and bits
 * per pixel. After a read the chunk reader is ended and initialized is reset, so the next query
 * reads the header again from the restored stream position.
 */
package com.belvovio.metadata.internal.core.shared.pd.internal.imaging.internal.png;

import com.belvovio.metadata.internal.core.shared.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.shared.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormodel.ImageTypeSpecifiers;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5.BgrColorKeyConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5.BgrConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5.DirectCopyConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5.GrayAlphaConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5.GrayTransparencyConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5.IndexedGrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5.IndexedPaletteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5.RasterConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5.Rgba16PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5.ReverseBytesConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5.RgbColorKeyConverter;
import com.belvovio.metadata.internal.core.shared.pd.internal.imaging.internal.codec.PngChunkReader;
import com.belvovio.metadata.internal.core.shared.pd.internal.imaging.internal.codec.PngDecodeException;
import com.belvovio.metadata.internal.core.shared.pd.internal.imaging.internal.chunks.PngMetadata;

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

/**
 * An ImageReader for PNG images.
 * Only one image per file is supported (so imageIndex accepts only 0).
 *
 */
public class PngImageReader extends ImageReader {
    /**
     * PNG colour type codes as stored in the header chunk; the switch statements in
     * checkNeedsConversion, getImageTypes and createPixelReader all dispatch on them.
     */
    static final int colorTypeGrayscale = 0;
    static final int colorTypeTruecolor = 2;
    static final int colorTypeIndexed = 3;
    static final int colorTypeGrayscaleAlpha = 4;
    static final int colorTypeTruecolorAlpha = 6;

    /**
     * True once readHeader has loaded reader, metadata and needsConversion for the current input;
     * setInput and readImage clear it, so the next query reloads all three.
     */
    private boolean initialized = false;
    private PngChunkReader reader = null;
    private PngMetadata metadata = null;
    /**
     * Cached result of checkNeedsConversion. It sends getImageTypes to the default ARGB types,
     * sends createPixelReader to converting readers, and makes withPngProperties report 32 bits
     * per pixel.
     */
    private boolean needsConversion = false;

    public PngImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        this.input = input;
        // A new source makes the cached header stale, so the next query must read it again.
        this.initialized = false;
    }

    /**
     * Reads the PNG header if not already done, and assigns basic fields
     */
    private void readHeader() {
        if (!initialized) {
            // Throws InvalidOperationException when no input is set, before the cast below; an
            // input of any other type fails that cast with ClassCastException.
            checkInput();

            // The whole stream is buffered into memory; bufferInput yields null on an I/O error,
            // and that null is handed to PngChunkReader as is.
            reader = new PngChunkReader(bufferInput((ImageInputStream) input), "pnginput");
            reader.readFirstChunks();
            reader.setShouldCloseStream(true);
            metadata = reader.getMetadata();
            // Must run after metadata is assigned, since checkNeedsConversion reads the header and
            // transparency chunks from it.
            needsConversion = checkNeedsConversion();

            initialized = true;
        }
    }

    /**
     * Determines whether the decoded pixels have to be converted to a default
     * image type, for all color type and bit depth possibilities.
     */
    private boolean checkNeedsConversion() {
        boolean needsConversion;

        // Any header reporting more than 32 bits per pixel converts, whatever its colour type.
        if (reader.header.bitsPerPixel > 32) {
            needsConversion = true;
        } else {
            switch (metadata.getHeaderChunk().getColorType()) {
                case colorTypeGrayscale:
                    // Gray keeps its native type only at 1 bit per pixel; every other gray depth
                    // converts.
                    needsConversion = (reader.header.bitsPerPixel != 1); // 1-bit greyscale OK
                    break;

                case colorTypeIndexed:
                    // Of the indexed depths 1, 2, 4 and 8, only depth 2 converts here; the
                    // transparency check below can still force conversion for the others.
                    needsConversion = (metadata.getHeaderChunk().getBitDepth() == 2); // only 2-bit indexed images
                    break;

                case colorTypeGrayscaleAlpha:
                    needsConversion = true;
                    break;

                case colorTypeTruecolor:
                    needsConversion = false;
                    break;

                case colorTypeTruecolorAlpha:
                    // Returns early, so for truecolour with alpha a transparency chunk never turns
                    // conversion on.
                    return false; // the transparency chunk is not checked here

                default:
                    needsConversion = false;
            }

            // For the remaining colour types a transparency chunk forces conversion, e.g. 8-bit
            // truecolour with one present ends up in an ARGB destination.
            if (metadata.getTransparencyChunk() != null) {
                needsConversion = true; // a transparency chunk must be converted
            }
        }

        return needsConversion;
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // Only checks that input is set; the count is 1 without touching the stream.
        checkInput();
        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);

        // The header is loaded lazily on the first query and reused until the next read or
        // setInput.
        readHeader();

        return metadata.getHeaderChunk().getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);

        readHeader();

        return metadata.getHeaderChunk().getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);

        readHeader();

        int bitDepth = metadata.getHeaderChunk().getBitDepth();
        int colorType = metadata.getHeaderChunk().getColorType();
        // The add methods below append one to three specifiers; ImageReader.getDestination takes
        // the first one unless the read param names another type.
        List<ImageTypeSpecifier> l = new ArrayList<ImageTypeSpecifier>(1);

        switch (colorType) {
            case colorTypeGrayscale:
                addGrayscaleTypes(l, bitDepth);
                break;

            case colorTypeTruecolor:
                addTruecolorTypes(l, bitDepth);
                break;

            case colorTypeIndexed:
                addIndexedTypes(l, bitDepth);
                break;

            case colorTypeGrayscaleAlpha:
                addGrayAlphaTypes(l, bitDepth);
                break;

            case colorTypeTruecolorAlpha:
                addTruecolorAlphaTypes(l, bitDepth);
                break;

            default:
                // Reached for any colour type outside the five PNG codes; readImage calls this
                // method first, so such images fail before any pixel is decoded.
                throw new ArgumentOutOfRangeException(
                        "PNG image type should be on of " +
                                "(" + colorTypeGrayscale + " - Greyscale, " +
                                colorTypeTruecolor + " - Truecolour, " +
                                colorTypeIndexed + " - Indexed-colour, " +
                                colorTypeGrayscaleAlpha + " - Greyscale with alpha, " +
                                colorTypeTruecolorAlpha + " - Truecolour with alpha) but got " + colorType);
        }

        return l.iterator();
    }

    private void addGrayscaleTypes(List<ImageTypeSpecifier> specifiers, int bitDepth) {
        // Bit depth is validated before conversion is considered, so an invalid depth throws even
        // when default types would be used.
        switch (bitDepth) {
            case 1:
            case 2:
            case 4:
            case 8:
            case 16:
                break;
            default:
                throw new ArgumentOutOfRangeException("BitDepth for Greyscale PNG image should be one of (1, 2, 4, 8, 16) but got " + bitDepth);
        }

        if (needsConversion) {
            addDefaultTypes(specifiers);
        } else {
            // Without conversion the single native gray specifier for this bit depth is offered.
            specifiers.add(ImageTypeSpecifiers.createGrayIndexed(bitDepth));
        }
    }

    private void addGrayAlphaTypes(List<ImageTypeSpecifier> list, int bitDepth) {
        switch (bitDepth) {
            case 8:
            case 16:
                break;
            default:
                throw new ArgumentOutOfRangeException("BitDepth for Greyscale with alpha PNG image should be one of (8, 16) but got " + bitDepth);
        }

        // Gray with alpha always gets the default types, matching checkNeedsConversion, which
        // always returns true for it.
        addDefaultTypes(list);
    }

    private void addIndexedTypes(List<ImageTypeSpecifier> specifiers, int bitDepth) {
        switch (bitDepth) {
            case 1:
            case 2:
            case 4:
            case 8:
                break;
            default:
                throw new ArgumentOutOfRangeException("BitDepth for Indexed-colour PNG image should be one of (1, 2, 4, 8) but got " + bitDepth);
        }

        if (needsConversion) {
            addDefaultTypes(specifiers);
        } else {
            // The first three palette colour arrays become the three channel arrays of the indexed
            // specifier, so a palette chunk must be present in the metadata.
            specifiers.add(ImageTypeSpecifiers.createIndexedSpecifier(
                    bitDepth,
                    metadata.getPalette().getColorArrays()[0],
                    metadata.getPalette().getColorArrays()[1],
                    metadata.getPalette().getColorArrays()[2]));
        }
    }

    private void addTruecolorTypes(List<ImageTypeSpecifier> specifiers, int bitDepth) {
        switch (bitDepth) {
            case 8:
            case 16:
                break;
            default:
                throw new ArgumentOutOfRangeException("BitDepth for Truecolour PNG image should be one of (8, 16) but got " + bitDepth);
        }

        if (needsConversion) {
            addDefaultTypes(specifiers);
        } else {
            // Three 8-bit RGB layouts are offered; TYPE_3BYTE_BGR is first and therefore the
            // default destination.
            specifiers.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
            specifiers.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB));
            specifiers.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_BGR));
        }
    }

    private void addTruecolorAlphaTypes(List<ImageTypeSpecifier> list, int bitDepth) {
        switch (bitDepth) {
            case 8:
            case 16:
                break;
            default:
                throw new ArgumentOutOfRangeException("BitDepth for Truecolour with alpha PNG image should be one of (8, 16) but got " + bitDepth);
        }

        // Always default types; needsConversion is not consulted, since checkNeedsConversion
        // returns false for this colour type.
        addDefaultTypes(list);
    }

    private void addDefaultTypes(List<ImageTypeSpecifier> list) {
        // TYPE_4BYTE_ABGR is added first, so it is the default destination for every converted
        // image; TYPE_INT_ARGB is the alternative.
        list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
        list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB));
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        // No stream metadata supported
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IIOException {
        checkImageIndex(imageIndex);

        readHeader();

        // Returns the PngMetadata read with the leading chunks; PngImageWriter reuses its chunk
        // collection when this object comes back inside an IIOImage.
        return metadata;
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);

        // readImage decodes into a destination, and withPngProperties rewraps that same raster
        // with the properties.
        return withPngProperties(readImage(param), imageIndex);
    }

    private BufferedImage readImage(ImageReadParam param) throws IOException {
        readHeader();

        // The header width and height size the destination created below.
        int scanlineStride = reader.header.width;
        int srcHeight = reader.header.height;

        // getImageTypes calls readHeader again, but initialized is already true, so the stream is
        // not re-read.
        BufferedImage image = getDestination(param, getImageTypes(0), scanlineStride, srcHeight);

        try {
            // The local name shadows the field, so the chunk reader is reached as this.reader
            // below; the converter pulls decoded rows from it and writes them into image.
            RasterConverter reader = createPixelReader(metadata.getHeaderChunk().getColorType(), image);
            reader.convert();
        } catch (PngDecodeException ignored) {
            // decoding errors are ignored; the image is returned as far as it was filled
        }

        // Ends the chunk reader and clears initialized, so a later call rebuilds the header state
        // from the input.
        this.reader.end();
        initialized = false;

        return image;
    }

    /*
     * Convenience method
     */
    private RasterConverter createPixelReader(int colorModel, BufferedImage image) {
        switch (colorModel) {
            case colorTypeGrayscale:
                // Only 1-bit gray without conversion is copied directly; other gray goes through the
                // transparency converter, matching checkNeedsConversion.
                if (reader.header.bitsPerPixel == 1 && !needsConversion)
                {
                    return new IndexedGrayConverter(reader, image);
                } else {
                    return new GrayTransparencyConverter(reader, image);
                }

            case colorTypeTruecolor:
                // Over 32 bits per pixel always uses the RGB colour-key converter; needsConversion
                // is then true anyway.
                if (reader.header.bitsPerPixel > 32) {
                    return new RgbColorKeyConverter(reader, image);
                }

                // 8-bit truecolour with a transparency chunk goes through the colour-key converter
                // into the ARGB default, otherwise BgrConverter fills the 3-byte BGR default.
                if (needsConversion) {
                    return new BgrColorKeyConverter(reader, image);
                }
                return new BgrConverter(reader, image);

            case colorTypeIndexed:
                // Converted indexed images (2-bit, or with a transparency chunk) are expanded
                // through the palette; the others are copied into the indexed destination.
                if (needsConversion) {
                    return new IndexedPaletteConverter(reader, image);
                }
                return new DirectCopyConverter(reader, image);

            case colorTypeGrayscaleAlpha:
                return new GrayAlphaConverter(reader, image);

            case colorTypeTruecolorAlpha:
                // 16-bit RGBA takes Rgba16PixelReader; 8-bit RGBA goes into the TYPE_4BYTE_ABGR
                // default through ReverseBytesConverter.
                if (reader.header.bitsPerPixel > 32) {
                    return new Rgba16PixelReader(reader, image);
                }
                return new ReverseBytesConverter(reader, image);
        }

        // getImageTypes rejects the same colour types first, so readImage does not reach this
        // throw.
        throw new ArgumentOutOfRangeException("colorModel", "should be Gray(0), GrayAlpha(4), Palette(3), Rgb(2), Rgba(6)");
    }

    private BufferedImage withPngProperties(BufferedImage source, int imageIndex) throws IIOException {
        // BufferedImage takes properties only through its constructor, so a new image sharing the
        // source's colour model and raster is built to carry them.
        Hashtable<String, Object> properties = new Hashtable<String, Object>();

        // Bits per pixel come from the PNG header, not from the destination type.
        int bpp = reader.header.bitsPerPixel;

        double[] dpiInfo = metadata.getDpi();

        // DPI is recorded only when both axes are positive; index 0 feeds dpiX and index 1 feeds
        // dpiY.
        if (dpiInfo[0] > 0 && dpiInfo[1] > 0) {
            properties.put("dpiX", (float) dpiInfo[0]);
            properties.put("dpiY", (float) dpiInfo[1]);
        }

        properties.put("bitspPixel", bpp);

        if (needsConversion) {
            // Converted images report 32 bits per pixel, matching the 4-byte ARGB destinations,
            // plus a pixelFormat value; PngImageWriter reads both properties back.
            properties.put("pixelFormat", 2498570);
            properties.put("bitspPixel", 32);
        }

        return new BufferedImage(source.getColorModel(), source.getRaster(), source.isAlphaPremultiplied(), properties);
    }

    private void checkInput() {
        if (input == null) {
            throw new InvalidOperationException("No input source set!");
        }
    }

    private void checkImageIndex(int imageIndex) {
        // Only index 0 exists, since one image per file is supported.
        if (imageIndex != 0) {
            throw new IndexOutOfBoundsException("imageIndex != 0!");
        }
    }

    private static InputStream bufferInput(ImageInputStream stream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A null stream yields null, which readHeader passes on to PngChunkReader.
            if (stream == null)
                return null;

            // Mark before and reset after reading to the end, so the ImageInputStream returns to
            // this position and a later readHeader can buffer it again.
            stream.mark();
            int cnt;
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream; the loop copies 1024-byte chunks until then.
            while ((cnt = stream.read(buffer)) > -1)
                out.write(buffer, 0, cnt);

            out.flush();
            InputStream returnStream = new ByteArrayInputStream(out.toByteArray());
            stream.reset();
            return returnStream;
        } catch (IOException ex) {
            // Any IOException is turned into a null result rather than thrown.
            return null;
        }
    }
}
