/*
 * Implements a javax.imageio reader for JPEG that reads the header itself and then hands the work
 * to one of two inner readers. setInput must come first: it wraps the input as a SeekableStream,
 * loads the header and picks the delegate, either a JpegFallbackReader or a subclass of the JDK
 * reader loaded by reflection. Each reader rewinds the shared input stream to offset 0 before it
 * reads. Most queries go straight to the delegate, while read adds color conversion on the native
 * path and switches to the fallback reader if that path fails.
 */
package com.belvovio.metadata.internal.c.a.s.ms.core.System.Drawing.imagecodecs.jpeg;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ImageLoadException;
import com.belvovio.metadata.internal.c.a.s.internal.codec.BlobFunction;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg.LayoutOptions;
import com.belvovio.metadata.internal.c.a.s.internal.streams.MetafileRecord;
import com.belvovio.metadata.internal.c.a.s.internal.utils.LayoutBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerConverter;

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

public class JpegImageReaderSelector extends ImageReader {
    private SeekableStream input;
    /**
     * Wraps input for the header loader; dispose releases it.
     */
    private MetafileRecord imageInput = null;
    private BlobFunction header;
    /**
     * Chosen in loadHeader; read may later replace it with a fallback reader.
     */
    private ImageReader delegate;

    public JpegImageReaderSelector(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object objInput) {
        // Cleared first so that an unsupported type, or a failed conversion below, reaches the
        // IllegalArgumentException instead of keeping an older stream.
        input = null;
        if (objInput instanceof SeekableStream)
            input = (SeekableStream) objInput;
        else if (objInput instanceof ImageInputStream) {
            try {
                input = com.belvovio.metadata.internal.c.a.s.internal.imageio.ImageInputStreamConverter.toStream((ImageInputStream) objInput);
            }
            catch (IOException exception) {
                input = null;
            }
        }

        if (input == null)
            throw new IllegalArgumentException("Incorrect input type!");

        // Must exist before loadHeader, because the header loader reads through this wrapper.
        this.imageInput = new MetafileRecord(input);

        // Read JPEG header
        loadHeader();
    }


    @Override
    public void dispose() {
        if (imageInput != null)
            LayoutBase.disposeObject(imageInput);
        if (header != null)
            header.dispose();
        // Only the delegate reference is cleared here.
        if (delegate != null) {
            delegate.dispose();
            delegate = null;
        }
    }

    // ==============internal implementation==========================

    private void loadHeader() {
        // The stream may sit anywhere after setInput's conversion, so the header is always read
        // from offset 0.
        input.seek(0, 0);
        header = (BlobFunction) new com.belvovio.metadata.internal.c.a.s.internal.loader.JpegHeaderLoader().load(imageInput, null);

        if (header == null)
            throw new ImageLoadException("Unable to read jpeg Image");

        // Sets quality 100 on the codec info; on the native path getImageMetadata returns this
        // same codec info.
        header.getCodecInfo().setQuality(100);

        delegate = chooseReader(header);
    }

    private ImageReader chooseReader(BlobFunction header) {
        // A header with a thumbnail always takes the fallback path, whatever its compression code.
        if (header.getThumbnail() != null) {
            return createFallbackReader();
        }
        // For example, code 1 or 4 tries the native reader, 0, 2 or 3 takes the fallback, and any
        // other code, such as 5, throws.
        switch (header.getCodecInfo().getCompression()) {
            case 0:
            case 2:
            case 3:
                return createFallbackReader();
            case 1:
            case 4:
                return createNativeReader();
        }
        throw new ArgumentOutOfRangeException(IntegerConverter.format("Jpeg Compression {0} is not supported", header.getCodecInfo().getCompression()));
    }

    /**
     * Each failure in loading, building or probing the JDK-based reader falls back. This includes
     * linkage errors raised when the JDK class cannot be reached.
     */
    private ImageReader createNativeReader() {
        try {
            return tryOracleReader();
        }
        catch (IOException exception) {
            return createFallbackReader();
        }
        catch (NoClassDefFoundError error) {
            return createFallbackReader();
        }
        catch (ClassNotFoundException exception) {
            return createFallbackReader();
        }
        catch (InstantiationException exception) {
            return createFallbackReader();
        }
        catch (IllegalAccessException exception) {
            return createFallbackReader();
        }
        catch (NoSuchMethodException exception) {
            return createFallbackReader();
        }
        catch (InvocationTargetException exception) {
            return createFallbackReader();
        }
        catch (IllegalAccessError error) {
            return createFallbackReader();
        }
    }

    private ImageReader tryOracleReader() throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
        // Loaded by name, so this class still links when that reader cannot be loaded.
        Class<?> javaReaderClass = Class.forName(
                "com.belvovio.metadata.internal.c.a.s.ms.core.System.Drawing.imagecodecs.jpeg.oracle.a");
        ImageReader javaReader = (ImageReader) javaReaderClass
                .getConstructor(ImageReaderSpi.class).newInstance(this.originatingProvider);
        // The header load has moved the stream, so it is rewound before the stream is copied into
        // a memory cache.
        input.seek(0, 0);
        javaReader.setInput(new MemoryCacheImageInputStream(input.toInputStream()));
        // Forces the reader to parse now, so a broken stream fails here as an IOException and
        // selects the fallback before any read call.
        javaReader.getWidth(0);
        javaReader.getImageMetadata(0);
        // The subclass compares its decoded color type with the header's compression code; a false
        // result also selects the fallback.
        final boolean theSameColorType = (boolean) javaReaderClass
                .getMethod("isTheSameColorType", int.class)
                .invoke(javaReader, header.getCodecInfo().getCompression());
        return theSameColorType ? javaReader : createFallbackReader();
    }

    private com.belvovio.metadata.internal.c.a.s.internal.jpeg.JpegFallbackReader createFallbackReader() {
        com.belvovio.metadata.internal.c.a.s.internal.jpeg.JpegFallbackReader fallbackReader = new com.belvovio.metadata.internal.c.a.s.internal.jpeg.JpegFallbackReader(
                this.originatingProvider);
        // The fallback reader takes the SeekableStream itself, rewound to its start.
        input.seek(0, 0);
        fallbackReader.setInput(input);
        return fallbackReader;
    }

    // ===================delegate methods===========================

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
        // The fallback is always asked for image 0, whatever the index. The native path returns
        // LayoutOptions built from the parsed header, not the JDK reader's own metadata.
        if (delegate instanceof com.belvovio.metadata.internal.c.a.s.internal.jpeg.JpegFallbackReader)
            return delegate.getImageMetadata(0);
        else
            return new LayoutOptions(header.getCodecInfo());
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        try {
            // param is not passed on; the delegate reads with its default parameters.
            BufferedImage bufferedImage = delegate.read(imageIndex);
            // Native output is converted using the header; fallback output is returned as is.
            if (!(delegate instanceof com.belvovio.metadata.internal.c.a.s.internal.jpeg.JpegFallbackReader))
                return com.belvovio.metadata.internal.c.a.s.internal.jpeg.JpegColorConverter.convert(bufferedImage, header);
            return bufferedImage;
        }
        catch (Exception exception) {
            // An exception on the native path replaces the delegate with a fallback for good and
            // retries once. A failure in the fallback is wrapped in IOException.
            if (!(delegate instanceof com.belvovio.metadata.internal.c.a.s.internal.jpeg.JpegFallbackReader)) {
                delegate = createFallbackReader();
                return delegate.read(imageIndex);
            }
            else
                throw new IOException(exception);
        }
    }
}
