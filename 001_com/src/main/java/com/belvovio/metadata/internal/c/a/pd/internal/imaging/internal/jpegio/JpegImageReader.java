/*
 * Exposes the JPEG decoder through the javax.imageio ImageReader API as a single image. Input
 * arrives through setInput, which resets all cached state. The first call that needs image details
 * triggers a one-time parse into a JpegImage, which later calls reuse. getImageTypes maps the
 * parsed color type to exactly one destination type. read allocates a BufferedImage from that
 * type, lets the JpegImage fill it through a RasterReadAdapter, and returns the finished image.
 * Metadata is offered per image, and stream metadata is absent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegio;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.IccProfiles;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.CodecSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormodel.ImageTypeSpecifiers;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders3.JpegParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ImageDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegsupport.JpegPixelHelper;
import com.belvovio.metadata.internal.imaging.pixels3.PixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class JpegImageReader extends ImageReader {

    /**
     * Source bytes. This is null until a usable input is set and is cleared whenever the input
     * changes.
     */
    private DataStream inputSource = null;
    /**
     * Parsed image, meaningful only while headerParsed is true.
     */
    private JpegImage jpegImage = null;
    /**
     * Guards ensureParsed so the header is parsed at most once per input.
     */
    private boolean headerParsed = false;

    public JpegImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        // All three fields are cleared first, so a rejected input leaves no earlier image cached.
        this.headerParsed = false;
        this.jpegImage = null;
        this.inputSource = null;
        if (input instanceof DataStream) {
            this.inputSource = (DataStream) input;
        } else if (input instanceof ImageInputStream) {

            try {
                // An ImageInputStream is wrapped into a DataStream. If wrapping fails, the source
                // stays null and the check below rejects it.
                this.inputSource = CodecSupport.wrapInput((ImageInputStream) input);
            } catch (IOException e) {
                this.inputSource = null;
            }
        }
        // Any other type, including null, ends here with IllegalArgumentException.
        if (this.inputSource == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // reset() passes null to clear the input.
        if (input != null) {
            // Both flags are ignored; only the input object is used.
            setInput(input);
        } else {
            this.inputSource = null;
            this.headerParsed = false;
            this.jpegImage = null;
        }
    }

    /**
     * Parses the header once and caches the image; later calls do nothing until a new input is
     * set.
     */
    private void ensureParsed() throws IOException {
        if (!headerParsed) {
            if (this.inputSource == null) {
                throw new IllegalArgumentException("input object was not set");
            }

            OffsetStream stream = new OffsetStream(this.inputSource);
            JpegParser jpegParser = new JpegParser();
            jpegImage = (JpegImage) jpegParser.decode(stream, null);
            // A null decode result is reported as IOException, and headerParsed stays false, so
            // the next call parses again.
            if (jpegImage == null) {
                throw new IOException("Unable to read jpeg Image");
            }

            // Quality on the parsed image data is fixed at 100.
            jpegImage.getImageData().setQuality(100);
            // For color type 2, a missing JfifThumbnail or ExifThumbnail is filled with a profile
            // from IccProfiles. getImageTypes later passes both to createColorRangeSpecifier.
            if (jpegImage.getImageData().getColorType() == 2) {
                if (jpegImage.getJfifThumbnail() == null) {
                    jpegImage.setJfifThumbnail(IccProfiles.loadSwopProfile());
                }
                if (jpegImage.getExifThumbnail() == null) {
                    jpegImage.setExifThumbnail(IccProfiles.loadSrgbProfile());
                }
            }
            if (jpegImage.getImageData().getColorType() == 3)
            {
                jpegImage.setExifPending(true);
            }

            // Set only after each step above has succeeded.
            this.headerParsed = true;
        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        ensureParsed();
        // Always reports one image, but parses first so that unreadable input fails here.
        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureParsed();
        return jpegImage.getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureParsed();
        return jpegImage.getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureParsed();
        // Exactly one specifier is added for each supported color type. read passes this iterator
        // to getDestination.
        ArrayList<ImageTypeSpecifier> imageTypes = new ArrayList(1);
        switch (jpegImage.getImageData().getColorType()) {
            case 0:
                imageTypes.add(ImageTypeSpecifiers.createGrayIndexed(8));
                break;

            case 1:
                imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;
            case 2:
                if (JpegPixelHelper.isCmykInverted(jpegImage)) {
                    imageTypes.add(ImageTypeSpecifiers.createColorRangeSpecifier(jpegImage.getJfifThumbnail(), jpegImage.getExifThumbnail()));
                } else {
                    imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }
                break;
            case 3:
                if (JpegPixelHelper.isYcckInverted(jpegImage)) {
                    imageTypes.add(ImageTypeSpecifiers.createGraySpecifier());
                } else {
                    imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }
                break;
            case 4:
                imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;
            // Color types outside 0 to 4 fail here, and because read calls getImageTypes before
            // decoding, they also stop read before any pixels are read.
            default: {
                throw new ArgumentException(StringHelper.format("Jpeg Compression {0} is not supported", new Object[]{jpegImage.getImageData().getColorType()}));
            }
        }
        return imageTypes.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        // No stream-level metadata is provided.
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureParsed();
        // A new RasterMetadata is built over the cached image on each call.
        return new RasterMetadata(jpegImage);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        ensureParsed();
        // getDestination uses the param's destination image or type when given. Otherwise it uses
        // the single type from getImageTypes, sized to the image.
        BufferedImage result = getDestination(param, getImageTypes(imageIndex), getWidth(imageIndex), getHeight(imageIndex));
        // The inverted cases pass the image's own color type to the adapter. Every other case asks
        // for 24-bit BGR, matching the TYPE_3BYTE_BGR destinations chosen in getImageTypes.
        if (JpegPixelHelper.isCmykInverted(jpegImage) ||
                JpegPixelHelper.isYcckInverted(jpegImage)) {
            jpegImage.commitBitmap(new RasterReadAdapter((ImageDataReader) jpegImage.getDataReader(), jpegImage.getColorType(), result));
        } else {
            jpegImage.commitBitmap(new RasterReadAdapter((ImageDataReader) jpegImage.getDataReader(), PixelFormat2.bgr24Bpp(), result));
        }

        // Records the image's source as committed once the bitmap has been filled.
        jpegImage.setCommitted(jpegImage.getSource());

        // Final adjustments are left to JpegPixelHelper.finishImage, and its result is what the
        // caller receives.
        return JpegPixelHelper.finishImage(result, jpegImage);
    }


    /**
     * Only negative indices are rejected, so any non-negative index refers to the single image.
     */
    private void checkImageIndex(int imageIndex) {
        if (imageIndex < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
    }

    /**
     * Copies packed int pixels into the destination. In the two inverted cases each int becomes
     * four bytes, highest byte first, each stored as 255 minus its value. Otherwise
     * PixelConverter.setPixels does the copy.
     */
    private void fillPixelData(BufferedImage result, int[] pixels) {
        int pos = 0;
        int width = result.getWidth();
        int height = result.getHeight();
        if (JpegPixelHelper.isCmykInverted(jpegImage)) {
            // Requires a byte-backed raster with at least four bytes per pixel, and pixels must
            // hold width times height values.
            DataBufferByte destBuffer = (DataBufferByte) result.getRaster().getDataBuffer();
            byte[] imageData = destBuffer.getData();
            pos = 0;
            int offSet = 0;
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    int colorValue = pixels[pos++];
                    // Example: 0xFF008040 is stored as 0x00, 0xFF, 0x7F, 0xBF.
                    imageData[offSet++] = (byte) (0xFF - ((colorValue >> 24) & 0xFF));
                    imageData[offSet++] = (byte) (0xFF - ((colorValue >> 16) & 0xFF));
                    imageData[offSet++] = (byte) (0xFF - ((colorValue >> 8) & 0xFF));
                    imageData[offSet++] = (byte) (0xFF - ((colorValue >> 0) & 0xFF));
                }
            }
        } else if (JpegPixelHelper.isYcckInverted(jpegImage)) {
            DataBufferByte destBuffer = (DataBufferByte) result.getRaster().getDataBuffer();
            byte[] imageData = destBuffer.getData();
            pos = 0;
            int offSet = 0;
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    int colorValue = pixels[pos++];
                    imageData[offSet++] = (byte) (0xFF - ((colorValue >> 24) & 0xFF));
                    imageData[offSet++] = (byte) (0xFF - ((colorValue >> 16) & 0xFF));
                    imageData[offSet++] = (byte) (0xFF - ((colorValue >> 8) & 0xFF));
                    imageData[offSet++] = (byte) (0xFF - ((colorValue >> 0) & 0xFF));
                }
            }
        } else {
            PixelConverter.setPixels(pixels, result);
        }
    }
}
