/*
 * ImageIO reader that parses its input into a JpegWriter as soon as setInput is called and
 * forwards most queries to a delegate reader. The delegate is a JpegStreamReader over the same
 * stream. For compression types 1 and 4 without a primary table, a reader loaded by reflection is
 * tried first and kept only if its own check on the compression type passes. Reading through that
 * reflective delegate adds dpi properties via DpiHelper, and a failed read switches to the stream
 * reader for good and retries once.
 */
package com.belvovio.metadata.internal.psd.internal.imageio;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.IO.PsdIOException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.InvalidParameterException2;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.ManagedStream;
import com.belvovio.metadata.internal.imaging.psd.internal.jpeg.JpegWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg.JpegImageMetadata;
import com.belvovio.metadata.internal.psd.internal.jpeg.JpegStreamReader;
import com.belvovio.metadata.internal.c.a.psd.internal.parsers.PsdImageParser;
import com.belvovio.metadata.internal.c.a.psd.internal.text.MessageFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.utils.PsdUtils;
import com.belvovio.metadata.internal.c.a.psd.system.io.Stream2;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public class PsdJpegImageReader extends ImageReader {
    /**
     * Shared with every delegate created here, so each creation seeks it back to 0.
     */
    private Stream2 stream;
    private JpegWriter psdImage;
    private ImageReader delegate;

    public PsdJpegImageReader(ImageReaderSpi origin) {
        super(origin);
    }

    @Override
    public void setInput(Object input) {
        // A Stream2 is used as is and an ImageInputStream is converted; a conversion IOException
        // is reported as the same IllegalArgumentException as an unsupported type.
        stream = null;
        if (input instanceof Stream2) {
            stream = (Stream2) input;
        } else if (input instanceof ImageInputStream) {
            try {
                stream = PsdUtils.toStream((ImageInputStream) input);
            } catch (IOException e) {
                stream = null;
            }
        }

        if (stream == null)
            throw new IllegalArgumentException("Incorrect input type!");

        // Parsing happens here rather than lazily, so a parse failure surfaces from setInput.
        loadPsd();
    }

    private void loadPsd() {
        // Rewinds so the parser starts at the first byte wherever the input was positioned.
        stream.seek(0, 0);

        ManagedStream jpegStream = new ManagedStream(stream);

        psdImage = (JpegWriter) new PsdImageParser().load(jpegStream, null);
        if (psdImage == null) {
            throw new PsdIOException("Unable to read jpeg Image");
        }

        psdImage.getJpegOptions().setQuality(100);
        delegate = chooseDelegate(psdImage);
    }

    private ImageReader chooseDelegate(JpegWriter psdImage) {
        // A primary table always selects the stream reader. Otherwise types 0, 2 and 3 use it, 1
        // and 4 try the reflective reader, and any other type throws InvalidParameterException2.
        if (psdImage.getPrimaryTable() != null) {
            return createJpegDelegate();
        }

        switch (psdImage.getJpegOptions().getCompressionType()) {
            case 0:
                return createJpegDelegate();
            case 1:
                return createNativeDelegate();
            case 2:
            case 3:
                return createJpegDelegate();
            case 4:
                return createNativeDelegate();

        }

        throw new InvalidParameterException2(MessageFormatter.format("Jpeg Compression {0} is not supported",
                new Object[]{psdImage.getJpegOptions().getCompressionType()}));
    }

    // Creates the alternative reader through reflection; any failure falls back to the stream reader.
    private ImageReader createNativeDelegate() {
        ImageReader delegate;

        try {
            delegate = createReflectiveDelegate();
        } catch (IOException ex) {
            delegate = createJpegDelegate();
        } catch (NoClassDefFoundError ex) {
            delegate = createJpegDelegate();
        } catch (ClassNotFoundException ex) {
            delegate = createJpegDelegate();
        } catch (InstantiationException ex) {
            delegate = createJpegDelegate();
        } catch (IllegalAccessException ex) {
            delegate = createJpegDelegate();
        } catch (NoSuchMethodException ex) {
            delegate = createJpegDelegate();
        } catch (InvocationTargetException ex) {
            delegate = createJpegDelegate();

        }

        return delegate;
    }

    private ImageReader createReflectiveDelegate() throws ClassNotFoundException, InstantiationException,
            IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
        Class clazz = Class.forName("com.belvovio.metadata.internal.c.a.psd.internal.dV.a");
        // The reflective reader is built with this reader's originatingProvider.
        ImageReader delegate = (ImageReader) clazz.getConstructor(ImageReaderSpi.class).newInstance(originatingProvider);

        stream.seek(0, 0);
        // The reflective reader gets its own memory-cached ImageInputStream over the rewound
        // Stream2.
        delegate.setInput(new MemoryCacheImageInputStream(stream.toInputStream()));

        // The results are discarded; making these calls here means a parse IOException happens
        // inside createNativeDelegate's try and selects the fallback.
        delegate.getWidth(0);
        delegate.getImageMetadata(0);

        Method isTheSameColorTypeMethod = clazz.getMethod("isTheSameColorType", int.class);
        // The compression type is passed to isTheSameColorType; a false result replaces the
        // reflective reader with the stream reader.
        Boolean isTheSameColorType = (Boolean) isTheSameColorTypeMethod.invoke(delegate, psdImage.getJpegOptions().getCompressionType());

        return !isTheSameColorType
                ? createJpegDelegate()
                : delegate;
    }

    private JpegStreamReader createJpegDelegate() {
        JpegStreamReader jpegReader = new JpegStreamReader(originatingProvider);
        // The Stream2 is shared, not wrapped in a new one, so this seek also moves the position
        // seen by any earlier delegate.
        stream.seek(0, 0);
        jpegReader.setInput(stream);

        return jpegReader;

    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // Each forwarding method needs setInput to have run first, since delegate is null until
        // then.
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
        // The stream reader's own metadata is used, always for image 0 whatever index is passed;
        // otherwise metadata is built from the JpegWriter parsed in setInput.
        if (delegate instanceof JpegStreamReader) {
            return delegate.getImageMetadata(0);
        }
        return new JpegImageMetadata(psdImage);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        try {
            // param is not passed on, so the delegate reads with default parameters.
            BufferedImage destination = delegate.read(imageIndex);
            // JpegStreamReader.read already applies dpi itself, so it is added only for the
            // reflective delegate.
            if (!(delegate instanceof JpegStreamReader))
                destination = DpiHelper.applyDpi(destination, psdImage);

            return destination;
        } catch (Exception ex) {
            // fall back to the stream reader unless it is already the current one
            if (!(delegate instanceof JpegStreamReader)) {
                // The replacement stays the delegate for all later calls, and an exception from
                // this retry propagates unwrapped.
                delegate = createJpegDelegate();
                return delegate.read(imageIndex);
            }
            // Failures of the stream reader are wrapped, so even an IOException arrives as the
            // cause of a new IOException.
            throw new IOException(ex);
        }
    }

}
