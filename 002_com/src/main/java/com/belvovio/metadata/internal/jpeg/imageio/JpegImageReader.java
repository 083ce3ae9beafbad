/*
 * Exposes a JPEG through the ImageIO ImageReader API. The stream is parsed once with
 * JpegDataLoader, and every query is then forwarded to a delegate reader. setInput turns the input
 * into a Stream2, and load parses it into jpegData. chooseReader then picks either a reader
 * created by reflection or DefaultJpegReader, based on the ICC profile and compression type. The
 * loader and each delegate read the shared imageStream from its start, so every step that builds
 * one rewinds it first. If a non-default delegate throws during read, this reader switches for
 * good to DefaultJpegReader and retries.
 */
package com.belvovio.metadata.internal.jpeg.imageio;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.IO.ImageLoadException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.decoder.DefaultJpegReader;
import com.belvovio.metadata.internal.c.a.i.internal.decoder.JpegMetadata;
import com.belvovio.metadata.internal.c.a.i.internal.imageio.ColorMath;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.loader.JpegDataLoader;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.BoundedStream;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public class JpegImageReader extends ImageReader {
    /**
     * Target of all forwarded calls; it is set only by setInput, so every getter and read needs
     * setInput to have run first.
     */
    private ImageReader delegate;
    /**
     * Parsed header data, used to choose the delegate, to build metadata and to supply resolution
     * for images from a non-default delegate.
     */
    private ImageOptions jpegData;
    /**
     * Shared by the loader and every delegate, each of which seeks to 0 before using it.
     */
    private Stream2 imageStream;

    public JpegImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        // Cleared first, so an unsupported type or a failed conversion ends in
        // IllegalArgumentException and never keeps the previous input.
        imageStream = null;
        if (input instanceof Stream2) {
            imageStream = (Stream2) input;
        } else if (input instanceof ImageInputStream) {
            try {
                imageStream = ColorMath.toStream((ImageInputStream) input);
            } catch (IOException e) {
                imageStream = null;
            }
        }
        if (imageStream == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
        // Parsing happens here, so a corrupt or unsupported JPEG fails at setInput rather than at
        // the first query.
        load();
    }

    private void load() {

        // rewind to the beginning of the stream
        imageStream.seek(0, 0);
        BoundedStream boundedStream = new BoundedStream(imageStream);
        jpegData = (ImageOptions)new JpegDataLoader().load(boundedStream, null);
        // A null result from the loader becomes an ImageLoadException.
        if (jpegData == null)
            throw new ImageLoadException("Unable to read jpeg Image");
        jpegData.getJpegOptions().setQuality(100);
        // try to use native jpeg reader
        delegate = chooseReader(jpegData);

    }

    /**
     * An ICC profile always selects DefaultJpegReader, before the compression type is looked at.
     * Types 1 and 4 try the reflective reader, and 0, 2 and 3 use the default one. Any other value
     * throws ArgumentException; for example, 5 gives "Jpeg Compression 5 is not supported".
     */
    private ImageReader chooseReader(ImageOptions data) {

        //check jpegdata.icc profile
        if (data.getIccProfile() != null) {
            return createDefaultReader();
        }

        // check jpegdata.compression type
        switch (data.getJpegOptions().getCompressionType()) {
            case 1:
                return tryNativeReader();
                
            case 0:
            case 2:
            case 3:
                return createDefaultReader();
                
            case 4:
                return tryNativeReader();
                
            default:
                throw new ArgumentException
                        (StringHelper.format("Jpeg Compression {0} is not supported",
                                new Object[]{Integer.valueOf(data.getJpegOptions().getCompressionType())}));
        }
    }

    /**
     * Class-loading, reflection and IO failures all fall back to DefaultJpegReader; other runtime
     * exceptions propagate to the caller.
     */
    private ImageReader tryNativeReader() {
        try {
            return createNativeReader();
        } catch (IOException e) {
            return createDefaultReader();
        } catch (NoClassDefFoundError e) {
            return createDefaultReader();
        } catch (ClassNotFoundException e) {
            return createDefaultReader();
        } catch (InstantiationException e) {
            return createDefaultReader();
        } catch (IllegalAccessException e) {
            return createDefaultReader();
        } catch (NoSuchMethodException e) {
            return createDefaultReader();
        } catch (InvocationTargetException e) {
            return createDefaultReader();
        }
    }

    @SuppressWarnings("unchecked")
    
    private ImageReader createNativeReader()
            throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException, IOException {
        // Loading by name turns a missing class into a caught ClassNotFoundException or
        // NoClassDefFoundError instead of a link failure.
        final Class nativeClass = Class.forName("com.belvovio.metadata.internal.c.a.i.internal.nP.a");
        final ImageReader imageReader = (ImageReader) nativeClass.
                getConstructor(ImageReaderSpi.class).newInstance(originatingProvider);
        // Rewind is needed because the loader has already consumed the stream.
        imageStream.seek(0, 0);
        imageReader.setInput(new MemoryCacheImageInputStream(imageStream.toInputStream()));

        // try to get test info from native
        imageReader.getWidth(0);
        // These probe calls make read errors surface now as IOException, which tryNativeReader
        // catches to fall back, instead of later.
        imageReader.getImageMetadata(0);

        // fall back when the native reader reports a different color type
        if (!(Boolean) nativeClass.getMethod("isTheSameColorType", int.class)
                .invoke(imageReader, jpegData.getJpegOptions().getCompressionType())) {
            // If isTheSameColorType returns false for the parsed compression type, the probed
            // reader is dropped.
            return createDefaultReader();
        }
        return imageReader;
    }



    /**
     * Rewinds the shared stream and hands it over directly, with no MemoryCacheImageInputStream
     * wrapper.
     */
    private DefaultJpegReader createDefaultReader() {
        final DefaultJpegReader stdReader = new DefaultJpegReader(originatingProvider);
        imageStream.seek(0, 0);
        stdReader.setInput(imageStream);
        return stdReader;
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
        // Only the default reader supplies its own metadata; for any other delegate, metadata is
        // built from the loader's parse.
        return delegate instanceof DefaultJpegReader
                ? delegate.getImageMetadata(0)
                : new JpegMetadata(jpegData);
    }

    @Override
    public BufferedImage read(final int imageIndex, final ImageReadParam param) throws IOException {
        try {
            BufferedImage result = delegate.read(imageIndex);
            // native reader do not provide proper dpi, so set them
            if (!(delegate instanceof DefaultJpegReader)) {
                // The delegate's image gets dpi and pixel-format properties taken from the parsed
                // header.
                result = JpegMetadataUtil.applyResolution(result, jpegData);
            }
            return result;
        } catch (Exception ex) {
            // A failing non-default delegate is replaced by DefaultJpegReader, and the read is
            // retried once. The retried image gets no applyResolution, and errors from the retry
            // propagate as they are thrown. Failures from the default reader are wrapped in
            // IOException.
            if (!(delegate instanceof DefaultJpegReader)) {
                delegate = createDefaultReader();
                return delegate.read(imageIndex);
            }
            throw new IOException(ex);
        }
    }
}
