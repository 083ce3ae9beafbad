/*
 * Reads one PNG image through the javax.imageio ImageReader contract, taking an ImageInputStream
 * as input. decodeHeader runs lazily from getWidth, getHeight, getImageTypes, getImageMetadata and
 * read. It buffers the whole stream in memory, parses the header with PngDecoder, and decides once
 * whether pixels must be widened to 32-bit ARGB. read fills a destination chosen from
 * getImageTypes using a PixelRowDecoder picked by colour type and that same flag. It then rebuilds
 * the image with a property table carrying dpi, bits per pixel and pixel format, which
 * PngImageWriter reads back. Each read clears headerRead, so the next access decodes the input
 * again from its marked position.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pngreader;

import com.belvovio.metadata.internal.imaging.core.engine.internal.pngdecoders.GrayscaleAlphaDecoder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pngdecoders.GrayscaleBitDecoder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pngdecoders.GrayscaleDecoder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pngdecoders.IndexedDecoder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pngdecoders.IndexedPaletteDecoder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pngdecoders.PixelRowDecoder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pngdecoders.Rgb16Decoder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pngdecoders.RgbDecoder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pngdecoders.RgbCompositeDecoder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pngdecoders.Rgba16Decoder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pngdecoders.RgbaDecoder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pngio.PngDecoder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pngio.PngDecodeException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pngmetadata.PngMetadata;
import com.belvovio.metadata.internal.imaging.core.engine.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.core.engine.system.exceptions.ArgumentOutOfRangeException;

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
 * PNG image reader.
 */
public class PngImageReader extends ImageReader {
    /**
     * Guards decodeHeader; setInput clears it and so does every read, so decoder and pngImage are
     * rebuilt on the next access.
     */
    private boolean headerRead = false;
    private PngDecoder decoder = null;
    private PngMetadata pngImage = null;
    /**
     * Set by computeConversion on each header decode and read by getImageTypes, createPixelDecoder
     * and applyMetadata, so the offered destination types, the chosen row decoder and the reported
     * properties always agree.
     */
    private boolean convertTo32bit = false;


    public PngImageReader(final ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }


    @Override
    public void setInput(final Object input) {
        // New input clears headerRead, so its header is read again.
        this.input = input;
        this.headerRead = false;
    }


    /**
     * pngImage must be assigned before computeConversion runs because that method reads it, and
     * setLenient is applied only after readHeader, so it affects later pixel decoding but not
     * header parsing.
     */
    private void decodeHeader() {
        if (!headerRead) {
            checkInput();
            decoder = new PngDecoder(readAllBytes((ImageInputStream) input), "pnginput");
            decoder.readHeader();
            decoder.setLenient(true);
            pngImage = decoder.getMetadata();
            convertTo32bit = computeConversion();
            headerRead = true;
        }
    }

    /**
     * Any header with bitsPerPixel above 32 (for example 16-bit truecolour at 48) converts before
     * the colour type is examined. Otherwise greyscale converts unless bitsPerPixel is 1, indexed
     * converts at bit depth 2, greyscale with alpha always converts, and truecolour with alpha
     * never does. Other cases, such as 8-bit truecolour or indexed at depth 1, 4 or 8, convert
     * only when the image has transparency.
     */
    private boolean computeConversion() {
        // if more than 32bpp convert to RGBA
        if (decoder.header.bitsPerPixel > 32)
            return true;

        switch (pngImage.getHeader().getColorType()) {
            // Type 0 - Greyscale
            case 0:
                if (decoder.header.bitsPerPixel != 1)
                    return true;
                break;
            // Type 3 - Indexed-colour
            case 3:
                if (pngImage.getHeader().getBitDepth() == 2)
                    return true;
                break;
            // Type 4 - Greyscale with alpha
            case 4:
                return true;
            // Type 6 - Truecolour with alpha
            case 6:
                return false;
            default:
                break;
        }

        if (pngImage.getTransparency() != null)
            return true;
        return false;
    }


    /**
     * The reader exposes exactly one image per input, but still requires an input to be set.
     */
    @Override
    public int getNumImages(final boolean allowSearch) throws IOException {
        checkInput();
        return 1;
    }


    @Override
    public int getWidth(final int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        decodeHeader();

        return pngImage.getHeader().getWidth();
    }


    @Override
    public int getHeight(final int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        decodeHeader();

        return pngImage.getHeader().getHeight();
    }


    /**
     * An unknown colour type, or a bit depth the colour type does not allow, throws
     * ArgumentOutOfRangeException. Order in the list matters because ImageReader.getDestination
     * falls back to the first specifier when the param names no destination.
     */
    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(final int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        decodeHeader();

        int bitDepth = pngImage.getHeader().getBitDepth();
        int colorModel = pngImage.getHeader().getColorType();
        List<ImageTypeSpecifier> defaultTypes = new ArrayList<ImageTypeSpecifier>(1);

        switch (colorModel) {
            case 0:
                addGrayscaleTypes(defaultTypes, bitDepth);
                break;

            case 3:
                addIndexedTypes(defaultTypes, bitDepth);
                break;

            case 2:
                addRgbTypes(defaultTypes, bitDepth);
                break;

            case 6:
                addRgbaTypes(defaultTypes, bitDepth);
                break;

            case 4:
                addGrayAlphaTypes(defaultTypes, bitDepth);
                break;

            default:
                throw new ArgumentOutOfRangeException("PNG image type should be on of (0 - Greyscale, 2 - Truecolour, 3 - Indexed-colour, 4 - Greyscale with alpha, 6 - Truecolour with alpha) but got "
                        + colorModel);
        }


        return defaultTypes.iterator();
    }

    /**
     * Given computeConversion, conversion stays off only when bitsPerPixel is 1 and there is no
     * transparency, so every other greyscale image gets the ARGB types.
     */
    private void addGrayscaleTypes(List<ImageTypeSpecifier> defaultTypes, int bitDepth) {
        if (bitDepth == 1 || bitDepth == 2 || bitDepth == 4 || bitDepth == 8 || bitDepth == 16) {
            if (convertTo32bit)
                addDefaultTypes(defaultTypes);
            else
                defaultTypes.add(com.belvovio.metadata.internal.imaging.core.engine.internal.imagetypes.ImageTypeFactory.createGrayscale(bitDepth));
        } else {
            throw new ArgumentOutOfRangeException("BitDepth for Greyscale PNG image should be one of (1, 2, 4, 8, 16) but got " + bitDepth);
        }
    }

    /**
     * Greyscale with alpha always converts in computeConversion, so only the ARGB types are
     * offered.
     */
    private void addGrayAlphaTypes(List<ImageTypeSpecifier> defaultTypes, int bitDepth) {
        if (bitDepth == 8 || bitDepth == 16)
            addDefaultTypes(defaultTypes);
        else
            throw new ArgumentOutOfRangeException("BitDepth for Greyscale with alpha PNG image should be one of (8, 16) but got " + bitDepth);
    }

    /**
     * Conversion here comes from bit depth 2, a header above 32 bits per pixel, or transparency;
     * otherwise an indexed type is built from the first three palette component arrays.
     */
    private void addIndexedTypes(List<ImageTypeSpecifier> defaultTypes, int bitDepth) {
        if (bitDepth == 1 || bitDepth == 2 || bitDepth == 4 || bitDepth == 8) {
            if (convertTo32bit)
                addDefaultTypes(defaultTypes);
            else
                defaultTypes.add(com.belvovio.metadata.internal.imaging.core.engine.internal.imagetypes.ImageTypeFactory.createIndexed(bitDepth,
                        pngImage.getPalette().getComponents()[0],
                        pngImage.getPalette().getComponents()[1],
                        pngImage.getPalette().getComponents()[2]));
        } else {
            throw new ArgumentOutOfRangeException("BitDepth for Indexed-colour PNG image should be one of (1, 2, 4, 8) but got " + bitDepth);
        }
    }

    /**
     * TYPE_3BYTE_BGR is added first, so it becomes the default destination for unconverted
     * truecolour.
     */
    private void addRgbTypes(List<ImageTypeSpecifier> defaultTypes, int bitDepth) {
        if (bitDepth == 8 || bitDepth == 16) {
            if (convertTo32bit)
                addDefaultTypes(defaultTypes);
            else {
                defaultTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                defaultTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB));
                defaultTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_BGR));
            }
        } else {
            throw new ArgumentOutOfRangeException("BitDepth for Truecolour PNG image should be one of (8, 16) but got " + bitDepth);
        }
    }

    /**
     * Truecolour with alpha is given the ARGB types whether or not conversion is on, since it
     * already carries alpha.
     */
    private void addRgbaTypes(List<ImageTypeSpecifier> defaultTypes, int bitDepth) {
        if (bitDepth == 8 || bitDepth == 16)
            addDefaultTypes(defaultTypes);
        else
            throw new ArgumentOutOfRangeException("BitDepth for Truecolour with alpha PNG image should be one of (8, 16) but got " + bitDepth);
    }

    /**
     * TYPE_4BYTE_ABGR comes first and becomes the default destination; PngImageWriter sends images
     * of exactly that type through PngPixelSource.
     */
    private void addDefaultTypes(List<ImageTypeSpecifier> defaultTypes) {
        defaultTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
        defaultTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB));
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    /**
     * Returns the PngMetadata parsed from the header, decoding it first if needed.
     */
    @Override
    public IIOMetadata getImageMetadata(final int imageIndex) throws IIOException {
        checkImageIndex(imageIndex);
        decodeHeader();

        return pngImage;
    }


    /**
     * Pixel decoding happens before applyMetadata, which wraps the filled raster with the reader's
     * properties.
     */
    @Override
    public BufferedImage read(final int imageIndex, final ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);

        // getDestination supplies a default destination when param == null
        return applyMetadata(decodeToDestination(param), imageIndex);
    }

    /**
     * Width and height come from the decoder header, and the destination comes from
     * ImageReader.getDestination, honouring any destination or type set in param.
     */
    private BufferedImage decodeToDestination(ImageReadParam param) throws IOException {
        decodeHeader();
        int width = decoder.header.width;
        int height = decoder.header.height;
        BufferedImage destination = getDestination(
                param, getImageTypes(/* imageIndex */ 0), width, height);

        // A PngDecodeException stops decoding but still leaves whatever rows were written in the
        // destination.
        try {
            PixelRowDecoder pixelRowDecoder = createPixelDecoder(
                    pngImage.getHeader().getColorType(), destination);
            pixelRowDecoder.decode();
        } catch (PngDecodeException ignored) {
            // decoding errors are ignored, the partly filled image is returned
        }
        decoder.end();
        // Clearing the flag after end() makes the next call re-read the input, which readAllBytes
        // left reset to its mark. decoder and pngImage stay assigned, so applyMetadata can still
        // read them.
        headerRead = false;

        return destination;
    }

    /**
     * The row decoder must produce pixels matching the destination type chosen from getImageTypes.
     * For example, 16-bit truecolour has 48 bits per pixel and takes Rgb16Decoder before the
     * conversion flag is checked, while 8-bit truecolour with transparency takes
     * RgbCompositeDecoder.
     */
    private PixelRowDecoder createPixelDecoder(int colorType, BufferedImage destination) {
        switch (colorType) {
            case 0:
                if (decoder.header.bitsPerPixel == 1 && !convertTo32bit) {
                    return new GrayscaleBitDecoder(decoder, destination);
                }
                return new GrayscaleDecoder(decoder, destination);

            case 3:
                if (convertTo32bit) {
                    return new IndexedPaletteDecoder(decoder, destination);
                }
                return new IndexedDecoder(decoder, destination);

            case 2:
                if (decoder.header.bitsPerPixel > 32) {
                    return new Rgb16Decoder(decoder, destination);
                }
                if (convertTo32bit) {
                    return new RgbCompositeDecoder(decoder, destination);
                }
                return new RgbDecoder(decoder, destination);

            case 6:
                if (decoder.header.bitsPerPixel > 32) {
                    return new Rgba16Decoder(decoder, destination);
                }
                return new RgbaDecoder(decoder, destination);

            case 4:
                return new GrayscaleAlphaDecoder(decoder, destination);
            default:
                throw new ArgumentOutOfRangeException("colorModel", "should be Gray(0), GrayAlpha(4), Palette(3), Rgb(2), Rgba(6)");

        }
    }

    /**
     * BufferedImage properties can only be supplied through its constructor, so a new image is
     * built that shares the destination's colour model and raster and adds the property table.
     */
    private BufferedImage applyMetadata(BufferedImage destination, int imageIndex) throws IIOException {
        Hashtable<String, Object> properties = new Hashtable<String, Object>();
        int samplePerPixel = decoder.header.bitsPerPixel;
        double[] dpi = pngImage.getDpi();
        // DPI is recorded only when both axes are positive, so PngImageWriter writes no density
        // for files without resolution data.
        if (dpi[0] > 0 && dpi[1] > 0) {
            properties.put("dpiX", (float)dpi[0]);
            properties.put("dpiY", (float)dpi[1]);
        }
        properties.put("bitspPixel", samplePerPixel);
        // A converted image reports 32 bits per pixel and this pixel-format constant instead of
        // the source's bit count, and PngImageWriter reads both keys back.
        if (convertTo32bit) {
            properties.put("pixelFormat", 0x0026200A);
            properties.put("bitspPixel", 32);
        }
        return new BufferedImage(destination.getColorModel(),
                destination.getRaster(),
                destination.isAlphaPremultiplied(),
                properties);
    }

    /**
     * Throws InvalidOperationException when no input has been set.
     */
    private void checkInput() {
        if (this.input == null) {
            throw new InvalidOperationException("No input source set!");
        }
    }

    /**
     * Only index 0 is accepted, matching the single image reported by getNumImages.
     */
    private void checkImageIndex(int imageIndex) {
        if (imageIndex != 0) {
            throw new IndexOutOfBoundsException("imageIndex != 0!");
        }
    }

    /**
     * Copies everything from the current position to the end of the stream into memory in
     * 1024-byte chunks. It marks first and resets afterwards so the stream returns to its starting
     * position and can be read again on the next decode. A null stream or any IOException yields
     * null.
     */
    private static InputStream readAllBytes(ImageInputStream inputStream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (inputStream == null) return null;
            inputStream.mark();
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, which ends the copy.
            while ((read = inputStream.read(buffer)) > -1) {
                out.write(buffer, 0, read);
            }

            out.flush();
            ByteArrayInputStream result = new ByteArrayInputStream(out.toByteArray());
            inputStream.reset();
            return result;
        } catch (IOException e) {
            return null;
        }
    }
}
