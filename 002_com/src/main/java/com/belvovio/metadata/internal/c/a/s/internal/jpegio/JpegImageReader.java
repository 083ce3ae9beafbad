/*
 * Exposes a parsed JPEG document as a single image through the ImageIO ImageReader interface.
 * setInput wraps the source as a SeekableStream with a segment reader. Every query method calls
 * ensureParsed, which loads the document once and caches it until the input changes. getImageTypes
 * maps the document's color type to one destination type, and read renders the pixels into a
 * destination built from that type, then attaches dpi and pixel format properties through
 * ImageResolutionHelper.
 */
package com.belvovio.metadata.internal.c.a.s.internal.jpegio;

import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg.JpegImageLoader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegWriter;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorModel2;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorProfiles;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg5.JpegRenderer;
import com.belvovio.metadata.internal.c.a.s.internal.rasterimage.ImageTypeSpecifiers;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.internal.utils.StreamUtils;
import com.belvovio.metadata.internal.imageio.codec.ColorMath;

import java.awt.image.BufferedImage;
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

    private SeekableStream input = null;
    private TiffStreamWriter segmentReader = null;
    private JpegWriter imageDocument = null;
    /**
     * Set only after a successful load; setInput clears it so that the next query parses the new
     * input.
     */
    private boolean parsed = false;

    public JpegImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        this.parsed = false;
        this.imageDocument = null;
        this.input = null;
        if (input instanceof SeekableStream)
            this.input = (SeekableStream)input;
        else if (input instanceof ImageInputStream) {
            try {
                // An ImageInputStream is converted here; if the conversion fails, the input stays
                // null and the call ends in IllegalArgumentException, the same as for an
                // unsupported type.
                this.input = ColorMath.toSeekableStream((ImageInputStream)input);
            } catch (IOException e) {
                this.input = null;
            }
        }
        if (this.input == null)
            throw new IllegalArgumentException("Incorrect input type!");        
        // ensureParsed hands this segment reader to the loader, not the raw stream.
        this.segmentReader = new TiffStreamWriter(this.input);
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // reset() passes null to clear the input.
        if (input != null) {
            setInput(input);
        } else {
            this.input = null;
            this.parsed = false;
            this.imageDocument = null;
        }
    }

    @Override
    public void dispose() {
        // Releases the segment reader and the cached document; the input stream itself is not
        // disposed here.
        if (segmentReader != null) {
            StreamUtils.dispose(segmentReader);
            segmentReader = null;
        }
        if (imageDocument != null) {
            imageDocument.dispose();
            imageDocument = null;
        }
    }

    /**
     * Throws IllegalArgumentException when no input was set and IOException when the loader yields
     * no document. In both cases parsed stays false, so a later call tries again.
     */
    private void ensureParsed() throws IOException {
        if (!parsed) {
            if (input == null)
                throw new IllegalArgumentException("input object was not set");
            JpegImageLoader jpegLoader = new JpegImageLoader();
            imageDocument = (JpegWriter)jpegLoader.loadImage(segmentReader, null);
            if (imageDocument == null)
                throw new IOException("Unable to read jpeg Image");
            imageDocument.getRawData().setQuality(100);
            if (imageDocument.getRawData().getColorType() == 2) {
                // Color type 2 documents get default thumbnail and ICC profiles when they lack
                // them, because getImageTypes reads the data of both profiles to build the CMYK
                // specifier.
                if (imageDocument.getThumbnailProfile() == null)
                    imageDocument.setThumbnailProfile(ColorProfiles.getDefaultThumbnailProfile());
                if (imageDocument.getIccProfile() == null)
                    imageDocument.setIccProfile(ColorProfiles.getDefaultIccProfile());
            }
            if (imageDocument.getRawData().getColorType() == 3)
                imageDocument.setComplete(true);
            parsed = true;
        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        ensureParsed();
        // Multiple images are not supported
        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        // Only negative indexes are rejected; any positive index addresses the same single image.
        checkImageIndex(imageIndex);
        ensureParsed();
        return imageDocument.getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureParsed();
        return imageDocument.getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureParsed();
        ArrayList<ImageTypeSpecifier> list = new ArrayList<ImageTypeSpecifier>(1);
        // Each color type gives one specifier: 0 gives 8-bit indexed gray, and 1 and 4 give 3-byte
        // BGR. 2 and 3 give the CMYK or YCCK specifiers only when ColorMath supports CMYK, and BGR
        // otherwise; any other value throws ArgumentException.
        switch (imageDocument.getRawData().getColorType()) {
        case 0:
            list.add(ImageTypeSpecifiers.createIndexedGraySpecifier(8));
            break;
        case 1:
            list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
            break;
        case 2:
            if (ImageResolutionHelper.isCmyk(imageDocument.getRawData().getColorType()))
                list.add(ImageTypeSpecifiers.createRangeSpecifier(imageDocument.getThumbnailProfile().getData(),
                                                                    imageDocument.getIccProfile().getData()));
            else
                list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
            break;
        case 3:
            if (ImageResolutionHelper.isYcck(imageDocument.getRawData().getColorType()))
                list.add(ImageTypeSpecifiers.createDefaultComponentSpecifier());
            else
                list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
            break;
        case 4:
            list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
            break;
        default:
            throw new ArgumentException(StringHelper.format("Jpeg Compression {0} is not supported", imageDocument.getRawData().getColorType()));
        }

        return list.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        //Stream metadata is not supported
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureParsed();
        // Wraps the document's raw color settings, so a writer given this metadata can reuse them.
        return new JpegMetadata(imageDocument.getRawData());
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        ensureParsed();
        // getDestination uses the param's destination or type when one is given; otherwise it
        // creates an image of the single type listed by getImageTypes, at the document's size.
        BufferedImage bufImg = getDestination(param, getImageTypes(imageIndex), getWidth(imageIndex), getHeight(imageIndex));
        ColorModel2 parserColorModel = imageDocument.getPixelType();
        // The document's own pixel type is kept only for CMYK and YCCK data; other color types
        // render with the default model, matching the BGR or gray destinations chosen by
        // getImageTypes.
        if (!(ImageResolutionHelper.isCmyk(imageDocument.getRawData().getColorType()) || ImageResolutionHelper.isYcck(imageDocument.getRawData().getColorType())))
            parserColorModel = ColorModel2.getDefault();
        ((JpegRenderer)imageDocument.getDataSource().getRenderer()).render(parserColorModel, imageDocument, bufImg);
        imageDocument.setFrameData(imageDocument.getFrameData());
        // The result may be a new BufferedImage that shares bufImg's raster, rather than bufImg
        // itself.
        return ImageResolutionHelper.applyResolution(bufImg, imageDocument);
    }

    private void checkImageIndex(int imageIndex) {
        if (imageIndex < 0)
            throw new IndexOutOfBoundsException("imageIndex < 0!");
    }
}
