/*
 * Decodes one JPEG through the ImageIO ImageReader API. setInput only stores the stream and clears
 * cached state, and ensureLoaded parses the header on the first query. The query methods report
 * one image of the parsed size and one colour model chosen by colour mode. read sizes a
 * destination from those answers and swaps in a PixelRenderHandler that draws into it. It then
 * triggers decoding and returns the destination with dpi and pixel-format properties from
 * DpiApplier.
 */
package com.belvovio.metadata.internal.elements.internal.jpegimageio;

import com.belvovio.metadata.internal.elements.internal.jpeg.JpegImage;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JpegImageSource;
import com.belvovio.metadata.internal.elements.internal.text.StringFormatter;
import com.belvovio.metadata.internal.elements.internal.jpegadapter.DpiApplier;
import com.belvovio.metadata.internal.elements.internal.imaging.DefaultRanges;
import com.belvovio.metadata.internal.core.support.PixelFormat2;
import com.belvovio.metadata.internal.elements.internal.imaging.SubStream;
import com.belvovio.metadata.internal.common.graphics.elements.internal.parsing.JpegParser;
import com.belvovio.metadata.internal.elements.internal.imagetypes.ImageTypeSpecifiers;
import com.belvovio.metadata.internal.elements.internal.support.Sample16Scaler;
import com.belvovio.metadata.internal.elements.system.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.elements.system.io.Stream2;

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

/**
 * The Jpeg image reader.
 */
public class JpegImageReader extends ImageReader {

    private Stream2 inputStream = null;
    private JpegImage jpegImage = null;
    /**
     * True once ensureLoaded has parsed jpegImage for the current input; every setInput call
     * clears it, so a new stream is parsed afresh.
     */
    private boolean headerRead = false;

    /**
     * Instantiates a new Jpeg image reader.
     *
     * @param originatingProvider the io service provider.
     */
    public JpegImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        // Cached state is cleared before validation, so a rejected input leaves no earlier image
        // reachable; later queries then fail in ensureLoaded with "input object was not set".
        headerRead = false;
        jpegImage = null;
        inputStream = null;
        if (input instanceof Stream2) {
            this.inputStream = (Stream2) input;
        } else if (input instanceof ImageInputStream) {
            try {
                // An ImageInputStream is converted with Sample16Scaler.toStream; if that throws
                // IOException, the input counts as invalid.
                inputStream = Sample16Scaler.toStream((ImageInputStream) input);
            } catch (IOException e) {
                inputStream = null;
            }
        }
        if (this.inputStream == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // reset() passes null to clear the input.
        if (input != null) {
            setInput(input);
        } else {
            this.inputStream = null;
            this.headerRead = false;
            this.jpegImage = null;
        }
    }

    /**
     * Parses the header once per input, reading from the stream's current position.
     * JpegImageReaderAdapter rewinds the stream before handing it over.
     */
    private void ensureLoaded() throws IOException {
        if (headerRead) {
            return;
        }

        if (inputStream == null) {
            throw new IllegalArgumentException("input object was not set");
        }

        SubStream substream = new SubStream(inputStream);
        jpegImage = (JpegImage) new JpegParser().parse(substream, null);

        // A null parse result becomes IOException and headerRead stays false, so the next call
        // tries to parse again.
        if (jpegImage == null) {
            throw new IOException("Unable to read jpeg Image");
        }

        jpegImage.getEncoderParameters().setQuality(100);

        // CMYK images without ranges get the default ones
        if (jpegImage.getEncoderParameters().getColorMode() == 2) {
            // Minimum and maximum are filled independently, so a header carrying only one of them
            // keeps it and gets the default for the other.
            if (jpegImage.getRangeMin() == null) {
                jpegImage.setRangeMin(DefaultRanges.minRange());
            }
            if (jpegImage.getRangeMax() == null) {
                jpegImage.setRangeMax(DefaultRanges.maxRange());
            }
        }

        // Colour mode 3, the value isYcckJpeg tests, gets the Adobe transform flag set before any
        // pixel decoding.
        if (jpegImage.getEncoderParameters().getColorMode() == 3) {
            jpegImage.setAdobeTransform(true);
        }

        headerRead = true;
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        ensureLoaded();
        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        // checkImageIndex rejects only negative values, so index 1 or higher still answers with
        // the single image's width.
        checkImageIndex(imageIndex);
        ensureLoaded();
        return jpegImage.getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureLoaded();
        return jpegImage.getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureLoaded();
        ArrayList list = new ArrayList(1);

        // Exactly one type is offered. Mode 0 gives an 8-bit indexed gray model, and modes 1 and 4
        // give TYPE_3BYTE_BGR. Mode 2 gives a range type built from the ranges ensureLoaded filled
        // in, and mode 3 gives a gray colour type. Modes 2 and 3 fall back to TYPE_3BYTE_BGR when
        // Sample16Scaler is disabled.
        switch (jpegImage.getEncoderParameters().getColorMode()) {
            case 0:
                list.add(ImageTypeSpecifiers.createIndexedGrayModel(8));
                break;

            case 1:
                list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;

            case 2:
                if (DpiApplier.isCmykJpeg(jpegImage)) {
                    list.add(ImageTypeSpecifiers.createRangeType(jpegImage.getRangeMin(), jpegImage.getRangeMax()));
                } else {
                    list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }

                break;

            case 4:
                list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;

            case 3:
                if (DpiApplier.isYcckJpeg(jpegImage)) {
                    list.add(ImageTypeSpecifiers.createGrayColorType());
                } else {
                    list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }

                break;

            default:
                throw new ArgumentException2(StringFormatter.format("Jpeg Compression {0} is not supported",
                        new Object[]{jpegImage.getEncoderParameters().getColorMode()}));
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
        // Wraps the cached jpegImage itself, which lets JpegImageWriter reuse its colour mode and
        // ranges when this metadata is passed back for writing.
        return new JpegMetadata(jpegImage);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        ensureLoaded();
        // With a single offered type and no param overrides, getDestination creates that type at
        // the header's size; a 640 by 480 image in mode 1 gives a 640 by 480 TYPE_3BYTE_BGR image.
        BufferedImage destination = getDestination(param, getImageTypes(imageIndex), getWidth(imageIndex), getHeight(imageIndex));

        // When the CMYK or YCCK check holds, decoding keeps the image's own colour space; every
        // other case renders to 24-bit RGB. The handler reuses the current source's codec and scan
        // header. The scan-length re-assignment that follows then starts decoding, so it has to
        // come after setPixelSource for this handler to receive the pixels.
        if (DpiApplier.isCmykJpeg(jpegImage) || DpiApplier.isYcckJpeg(jpegImage)) {
            jpegImage.setPixelSource(new PixelRenderHandler((JpegImageSource) jpegImage.getPixelSource(),
                    jpegImage.getColorSpace(), destination));
        }

        else {
            jpegImage.setPixelSource(new PixelRenderHandler((JpegImageSource) jpegImage.getPixelSource(),
                    PixelFormat2.createRgb24(), destination));
        }

        // Force render
        jpegImage.setScanLength(jpegImage.getScanLength());

        // Returns a new BufferedImage over the same raster carrying dpiX, dpiY and, for CMYK or
        // YCCK, pixelFormat; with EXIF unit 3 and an X resolution of 100, dpiX becomes 254.
        return DpiApplier.applyResolution(destination, jpegImage);
    }

    private void checkImageIndex(int i) {
        if (i < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
    }
}
