/*
 * Adapts a parsed JPEG to the ImageIO ImageReader contract by handing every query to a delegate
 * reader. setInput accepts a Stream2 or an ImageInputStream, rewinds it, parses the header with
 * JpegParser and then picks the delegate from the parsed range and colour mode. The adapter and
 * its delegate share one stream, so each hand-over rewinds it to byte 0 first. The query methods
 * call delegate directly, so they need a successful setInput first; otherwise they throw
 * NullPointerException.
 */
package com.belvovio.metadata.internal.elements.internal.jpegadapter;

import com.belvovio.metadata.internal.elements.internal.jpeg.JpegImage;
import com.belvovio.metadata.internal.elements.internal.support.Sample16Scaler;
import com.belvovio.metadata.internal.elements.internal.text.StringFormatter;
import com.belvovio.metadata.internal.elements.internal.jpegimageio.JpegImageReader;
import com.belvovio.metadata.internal.elements.internal.jpegimageio.JpegMetadata;
import com.belvovio.metadata.internal.elements.internal.imaging.SubStream;
import com.belvovio.metadata.internal.common.graphics.elements.internal.parsing.JpegParser;
import com.belvovio.metadata.internal.elements.system.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.elements.system.exceptions.JpegFormatException;
import com.belvovio.metadata.internal.elements.system.io.Stream2;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * The Jpeg image reader adapter.
 */
public class JpegImageReaderAdapter extends ImageReader {
    /**
     * Chosen by createDelegate during setInput; stays null until an input has been accepted and
     * parsed.
     */
    private ImageReader delegate;
    private Stream2 inputStream;
    /**
     * Header parsed by loadJpeg; it drives the delegate choice and supplies the resolution used by
     * DpiApplier.
     */
    private JpegImage jpegImage;

    /**
     * Initializes a new instance of the {@link JpegImageReaderAdapter} class.
     */
    public JpegImageReaderAdapter(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        // Only Stream2 and ImageInputStream are accepted. A failed conversion or any other input
        // type leaves inputStream null and throws.
        inputStream = null;
        if (input instanceof Stream2) {
            this.inputStream = (Stream2) input;
        } else if (input instanceof ImageInputStream) {
            try {
                inputStream = Sample16Scaler.toStream((ImageInputStream) input);
            } catch (IOException e) {
                inputStream = null;
            }
        }
        if (this.inputStream == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }

        // Parsing happens here, so a bad file fails inside setInput rather than at the first
        // query.
        loadJpeg();
    }

    private void loadJpeg() {
        // Rewinds so the parser sees the file from its first byte, whatever position the caller
        // left the stream at.
        inputStream.seek(0L, 0);
        SubStream substream = new SubStream(inputStream);
        jpegImage = (JpegImage) new JpegParser().parse(substream, null);

        // A null parse result becomes JpegFormatException, which leaves delegate unset.
        if (jpegImage == null) {
            throw new JpegFormatException("Unable to read jpeg Image");
        }

        jpegImage.getEncoderParameters().setQuality(100);

        delegate = createDelegate(jpegImage);
    }

    private ImageReader createDelegate(JpegImage image) {
        // A present minimum range sends the image to JpegImageReader before the colour mode is
        // looked at.
        if (image.getRangeMin() != null) {
            return createJpegReader();
        }

        // Modes 0, 2 and 3 use createJpegReader, and modes 1 and 4 use createFallbackReader; any
        // other value, for example 5, throws ArgumentException2 with the message "Jpeg Compression
        // 5 is not supported".
        switch (image.getEncoderParameters().getColorMode()) {
            case 0:
            case 2:
            case 3:
                return createJpegReader();
            case 1:
            case 4:
                return createFallbackReader();
        }

        throw new ArgumentException2(
                StringFormatter.format("Jpeg Compression {0} is not supported",
                        new Object[]{image.getEncoderParameters().getColorMode()}));
    }

    private ImageReader createFallbackReader() {
        JpegImageReader reader = createJpegReader();
        return reader;
    }

    private JpegImageReader createJpegReader() {
        JpegImageReader jpegImageReader = new JpegImageReader(this.originatingProvider);
        // loadJpeg's parse has moved the shared stream forward, and JpegImageReader parses from
        // the current position, so this rewind keeps the delegate from starting mid-file.
        inputStream.seek(0L, 0);
        jpegImageReader.setInput(inputStream);
        return jpegImageReader;
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        return delegate.getNumImages(allowSearch);
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        return delegate.getWidth(imageIndex);
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        return delegate.getHeight(imageIndex);
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        return delegate.getImageTypes(imageIndex);
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return delegate.getStreamMetadata();
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        if (delegate instanceof JpegImageReader) {
            // Asks for index 0, the single image JpegImageReader reports.
            return delegate.getImageMetadata(0);
        } else {
            return new JpegMetadata(jpegImage);
        }
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        try {
            BufferedImage image = delegate.read(imageIndex);
            if (!(delegate instanceof JpegImageReader)) {
                return DpiApplier.applyResolution(image, jpegImage);
            }

            return image;
        } catch (Exception e) {
            if (!(delegate instanceof JpegImageReader)) {
                delegate = createJpegReader();
                return delegate.read(imageIndex);
            } else {
                // Any failure from a JpegImageReader delegate, checked or unchecked, is rethrown
                // as an IOException with the original as its cause.
                throw new IOException(e);
            }
        }
    }
}
