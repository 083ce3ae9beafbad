/*
 * Reads a single PNG image through the javax.imageio ImageReader contract. The input stream is
 * copied into memory and parsed lazily by ensureLoaded. On each load, ensureLoaded also decides
 * whether pixels must be widened to RGBA, and that needsConversion flag then steers both the
 * offered image types and the choice of pixel decoder. read builds the destination from the
 * offered types, decodes into it, and rewraps the result with dpi and pixel-size properties. Each
 * read clears the loaded flag, so later calls parse the input again.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.png;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.decoders.PixelDecoder;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.decoders.RgbDecoder;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.decoders.RgbImageDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.imagetypes.ImageTypeFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.pngread.PngReader;
import com.belvovio.metadata.internal.c.a.psd.internal.pngread.PngDecodeException;
import com.belvovio.metadata.internal.c.a.psd.internal.pngmeta.PngHeader;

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
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class PngImageReader extends javax.imageio.ImageReader {
    /**
     * Set by ensureLoaded and cleared by setInput and after each read; while it is false, the next
     * accessor re-parses the input.
     */
    private boolean initialized = false;
    private PngReader pngReader = null;
    private PngHeader pngInfo = null;
    /**
     * Whether the image is offered and decoded as 32-bit RGBA instead of its native layout;
     * determineConversion recomputes it on each load.
     */
    private boolean needsConversion = false;

    public PngImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * Stores the input and resets the loaded state, so the next call loads the new image.
     */
    public void setInput(Object input) {
        this.input = input;
        this.initialized = false;
    }

    /**
     * Every accessor that needs header data calls this first. The input must be an
     * ImageInputStream, otherwise the cast fails. The whole stream is buffered, so the reader
     * works on a memory copy while the original stream position is restored.
     */
    private void ensureLoaded() {
        if (!initialized) {
            checkInput();
            pngReader = new PngReader(copyToMemory((ImageInputStream) this.input), "pnginput");
            pngReader.prepare();
            pngReader.setReadMode(true);
            pngInfo = pngReader.getMetadata();
            // Must run after pngInfo is set, because determineConversion reads the header and
            // transparency chunks from it.
            needsConversion = determineConversion();
            initialized = true;
        }
    }

    /**
     * Chooses by PNG colour type (0 greyscale, 2 truecolour, 3 indexed, 4 greyscale with alpha, 6
     * truecolour with alpha). More than 32 bits per pixel always converts, e.g. 16-bit truecolour
     * with alpha at 64 bits. Greyscale stays native only at 1 bit per pixel, and indexed converts
     * only at bit depth 2. Greyscale with alpha always converts, and truecolour with alpha never
     * does at 32 bits or less. Truecolour and the non-converting greyscale and indexed cases fall
     * through, so a present transparency chunk forces conversion.
     */
    private boolean determineConversion() {
        if (pngReader.imageInfo.bitsPerPixel > 32)
            return true;

        switch (pngInfo.getHeaderChunk().getColorType()) {
            case 0:
                if (pngReader.imageInfo.bitsPerPixel != 1)
                    return true;

                break;

            case 3:
                if (pngInfo.getHeaderChunk().getBitDepth() == 2)
                    return true;

                break;

            case 4:
                return true;

            case 6:
                return false;
        }

        if (pngInfo.getTransparencyChunk() != null)
            return true;

        return false;
    }

    /**
     * Reports one image without loading anything; it only checks that an input was set.
     */
    public int getNumImages(boolean allowSearch) throws IOException {
        checkInput();
        return 1;
    }

    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureLoaded();
        return pngInfo.getHeaderChunk().getWidth();
    }

    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureLoaded();
        return pngInfo.getHeaderChunk().getHeight();
    }

    /**
     * Validates the bit depth for the colour type and lists the destination types; unknown colour
     * types throw. With needsConversion set, every colour type yields the same two RGBA types.
     */
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureLoaded();

        int bitDepth = pngInfo.getHeaderChunk().getBitDepth();
        int colourType = pngInfo.getHeaderChunk().getColorType();

        List<ImageTypeSpecifier> list = new ArrayList<ImageTypeSpecifier>(1);
        switch (colourType) {
            case 0:
                addGreyscaleTypes(list, bitDepth);
                break;

            case 3:
                addIndexedTypes(list, bitDepth);
                break;

            case 2:
                addTruecolourTypes(list, bitDepth);
                break;

            case 4:
                addGreyscaleAlphaTypes(list, bitDepth);
                break;

            case 6:
                addTruecolourAlphaTypes(list, bitDepth);
                break;

            default:
                throw new ArgumentException("PNG image type should be on of (0 - Greyscale, 2 - Truecolour, 3 - Indexed-colour, 4 - Greyscale with alpha, 6 - Truecolour with alpha) but got " + colourType);
        }

        return list.iterator();
    }

    private void addGreyscaleTypes(List<ImageTypeSpecifier> list, int bitDepth) {
        if (bitDepth != 1 && bitDepth != 2 && bitDepth != 4 && bitDepth != 8 && bitDepth != 16)
            throw new ArgumentException("BitDepth for Greyscale PNG image should be one of (1, 2, 4, 8, 16) but got " + bitDepth);

        // Example: if the reader reports 8 bits per pixel for 8-bit greyscale, determineConversion
        // set the flag and RGBA is offered; only 1-bit greyscale without transparency keeps a
        // greyscale type.
        if (needsConversion)
            addRgbaTypes(list);
        else {
            list.add(ImageTypeFactory.createGreyscale(bitDepth));
        }
    }

    private void addGreyscaleAlphaTypes(List<ImageTypeSpecifier> list, int bitDepth) {
        if (bitDepth != 8 && bitDepth != 16)
            throw new ArgumentException("BitDepth for Greyscale with alpha PNG image should be one of (8, 16) but got " + bitDepth);

        // determineConversion always sets the flag for colour type 4, so the properties written in
        // applyMetadata agree with this RGBA layout.
        addRgbaTypes(list);
    }

    private void addIndexedTypes(List<ImageTypeSpecifier> list, int bitDepth) {
        if (bitDepth != 1 && bitDepth != 2 && bitDepth != 4 && bitDepth != 8)
            throw new ArgumentException("BitDepth for Indexed-colour PNG image should be one of (1, 2, 4, 8) but got " + bitDepth);

        if (needsConversion)
            addRgbaTypes(list);
        else {
            // Builds an indexed type from the first three palette entries; the palette chunk is
            // dereferenced directly, so it must be present.
            list.add(ImageTypeFactory.createIndexed(bitDepth,
                    pngInfo.getPaletteChunk().getEntries()[0],
                    pngInfo.getPaletteChunk().getEntries()[1],
                    pngInfo.getPaletteChunk().getEntries()[2]));
        }
    }

    private void addTruecolourTypes(List<ImageTypeSpecifier> list, int bitDepth) {
        if (bitDepth != 8 && bitDepth != 16)
            throw new ArgumentException("BitDepth for Truecolour PNG image should be one of (8, 16) but got " + bitDepth);

        if (needsConversion)
            addRgbaTypes(list);
        else {
            // Order matters: getDestination uses the first type when the read param names none, so
            // 3-byte BGR is the default destination.
            list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
            list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB));
            list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_BGR));
        }
    }

    private void addTruecolourAlphaTypes(List<ImageTypeSpecifier> list, int bitDepth) {
        if (bitDepth != 8 && bitDepth != 16)
            throw new ArgumentException("BitDepth for Truecolour with alpha PNG image should be one of (8, 16) but got " + bitDepth);

        // Only RGBA destinations exist for colour type 6 whatever needsConversion says;
        // createDecoder picks the 16-bit or 8-bit RGBA decoder by bits per pixel.
        addRgbaTypes(list);
    }

    private void addRgbaTypes(List<ImageTypeSpecifier> list) {
        // 4-byte ABGR comes first and is therefore the default destination when the param sets no
        // type.
        list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
        list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB));
    }

    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    /**
     * Returns the parsed PngHeader itself as the image metadata, loading it first if needed.
     */
    public IIOMetadata getImageMetadata(int imageIndex) throws IIOException {
        checkImageIndex(imageIndex);
        ensureLoaded();
        return pngInfo;
    }

    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {

        checkImageIndex(imageIndex);
        BufferedImage img = readImage(param);
        // applyMetadata still reads pngReader and pngInfo after readImage cleared the loaded flag;
        // those fields keep the last load until the next ensureLoaded replaces them.
        return applyMetadata(img, imageIndex);
    }

    private BufferedImage readImage(ImageReadParam param) throws IOException {
        ensureLoaded();

        // calculate sizes
        int destWidth = pngReader.imageInfo.width;
        int destHeight = pngReader.imageInfo.height;

        // create buffer
        BufferedImage bufImg = getDestination(param, getImageTypes(0), destWidth, destHeight);

        // create decoder and decode pixels
        try {
            PixelDecoder pixelDecoder = createDecoder(
                    pngInfo.getHeaderChunk().getColorType(),
                    bufImg
            );
            pixelDecoder.decode();
        } catch (PngDecodeException ignored) {
        }

        // finalize read
        pngReader.finish();
        // Forces a fresh parse on the next call; copyToMemory reset the input stream, so the same
        // bytes are read again.
        initialized = false;

        return bufImg;
    }

    /**
     * Matches the decoder to the colour type and to the layout chosen in getImageTypes. More than
     * 32 bits per pixel selects the 16-bit RGB or RGBA decoders. needsConversion selects the
     * expanding RGB and indexed decoders. 1-bit greyscale without conversion uses the bit decoder.
     */
    private PixelDecoder createDecoder(int imageType, BufferedImage bufImg) {
        switch (imageType) {
            case 6:
                if (pngReader.imageInfo.bitsPerPixel > 32)
                    return new com.belvovio.metadata.internal.shaded.lib.psd.internal.decoders.Rgba16Decoder(pngReader, bufImg);

                return new com.belvovio.metadata.internal.shaded.lib.psd.internal.decoders.RgbaImageDecoder(pngReader, bufImg);

            case 2:
                if (pngReader.imageInfo.bitsPerPixel > 32)
                    return new com.belvovio.metadata.internal.shaded.lib.psd.internal.decoders.Rgb16Decoder(pngReader, bufImg);

                if (needsConversion)
                    return new RgbImageDecoder(pngReader, bufImg);

                return new RgbDecoder(pngReader, bufImg);

            case 0:
                if (pngReader.imageInfo.bitsPerPixel == 1 && !needsConversion)
                    return new com.belvovio.metadata.internal.shaded.lib.psd.internal.decoders.GreyscaleBitDecoder(pngReader, bufImg);

                return new com.belvovio.metadata.internal.shaded.lib.psd.internal.decoders.GreyscaleDecoder(pngReader, bufImg);

            case 4:
                return new com.belvovio.metadata.internal.shaded.lib.psd.internal.decoders.GreyscaleAlphaDecoder(pngReader, bufImg);

            case 3:
                if (needsConversion)
                    return new com.belvovio.metadata.internal.shaded.lib.psd.internal.decoders.IndexedExpandedDecoder(pngReader, bufImg);

                return new com.belvovio.metadata.internal.shaded.lib.psd.internal.decoders.IndexedDecoder(pngReader, bufImg);

            default:
                throw new ArgumentException("colorModel", "should be Gray(0), GrayAlpha(4), Palette(3), Rgb(2), Rgba(6)");
        }
    }

    /**
     * Rebuilds the image around the same colour model and raster with a property table; dpi is
     * stored as floats only when both axes are positive.
     */
    private BufferedImage applyMetadata(BufferedImage img, int imageIndex) throws IIOException {
        // create imageData properties
        Hashtable<String, Object> imageData = new Hashtable<String, Object>();
        int pixelSize = pngReader.imageInfo.bitsPerPixel; // single pixel size in Bits

        // apply dpi data
        double[] dpi = pngInfo.getDpi();
        if (dpi[0] > 0 && dpi[1] > 0) {
            imageData.put("dpiX", (float) dpi[0]);
            imageData.put("dpiY", (float) dpi[1]);
        }

        // apply bits per pixel data
        imageData.put("bitspPixel", pixelSize);

        // apply pixel format
        if (needsConversion) {
            // Converted images report a fixed pixel format code and 32 bits per pixel, replacing
            // the native value put just above.
            imageData.put("pixelFormat", 2498570);
            imageData.put("bitspPixel", 32); // apply 32 bpp, because png converted to this value
        }

        // create final image
        return new BufferedImage(img.getColorModel(), img.getRaster(), img.isAlphaPremultiplied(), imageData);
    }

    private void checkInput() {
        if (input == null)
            throw new ArgumentException3("No input source set!");
    }

    private void checkImageIndex(int imageIndex) {
        // There is only one image per PNG input, so any index other than 0 is rejected.
        if (imageIndex != 0) {
            throw new IndexOutOfBoundsException("imageIndex != 0!");
        }
    }

    /**
     * Buffers the remaining stream into memory in 1024-byte chunks. The mark before and the reset
     * after restore the stream's position, so later loads see the same data. A null stream or any
     * IOException yields null.
     */
    private static InputStream copyToMemory(final ImageInputStream rawStream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (rawStream == null) {
                return null;
            }

            rawStream.mark();
            byte[] buffer = new byte[1024];
            int len;

            while ((len = rawStream.read(buffer)) > -1)
                out.write(buffer, 0, len);

            out.flush();

            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(out.toByteArray());

            rawStream.reset();

            return byteArrayInputStream;
        } catch (IOException e) {
            return null;
        }
    }
}
