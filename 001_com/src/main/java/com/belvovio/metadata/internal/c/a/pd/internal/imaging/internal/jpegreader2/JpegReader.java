/*
 * An Image I/O reader that parses a JPEG once with JpegParser, then forwards size, type and pixel
 * requests to a chosen delegate reader. setInput wraps the input as a DataStream and parses the
 * header at once, so every other method needs a successful setInput first. The delegate is either
 * the pure-Java JpegImageReader or a reader class loaded by name. The loaded reader is tried only
 * for compression types 1 and 4 when there is no JFIF thumbnail. Failures while creating the
 * loaded reader, or while reading pixels with it, switch to the pure-Java reader. The shared
 * DataStream is rewound before each parse and each delegate setup because all of them read from
 * it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegreader2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.CodecSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcodec.JpegImageReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcodec.RasterMetadata;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parsers.JpegParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.datastreams.DataStream;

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

public class JpegReader extends ImageReader
{
    /**
     * Shared source for the parser and every delegate; each of them moves its position.
     */
    private DataStream delegate;
    /**
     * Parsed JPEG structure from readHeader, used to choose the delegate, build metadata and apply
     * resolution.
     */
    private JpegImage stream;
    private ImageReader nativeDelegate;

    public JpegReader(ImageReaderSpi originatingProvider)
    {
        super(originatingProvider);
    }

    @Override public void setInput(Object input)
    {
        // Any input other than a DataStream, or an ImageInputStream that converts without
        // IOException, ends in IllegalArgumentException; a failed conversion is treated like a
        // wrong type.
        delegate = null;
        if (input instanceof DataStream)
        {
            delegate = (DataStream)input;
        }
        else if (input instanceof ImageInputStream)
        {
            try
            {
                delegate = CodecSupport.toDataStream((ImageInputStream)input);
            }
            catch (IOException ignored)
            {
                delegate = null;
            }
        }

        if (delegate == null)
        {
            throw new IllegalArgumentException("Incorrect input type!");
        }

        readHeader();
    }

    private void readHeader()
    {
        delegate.seek(0L, 0);
        final OffsetStream input = new OffsetStream(delegate);
        stream = (JpegImage)new JpegParser().decode(input, null);
        if (stream == null)
        {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException("Unable to read jpeg Image");
        }
        stream.getImageData().setQuality(100);
        nativeDelegate = selectDelegate(stream);
    }

    private ImageReader selectDelegate(final JpegImage stream)
    {
        // A JFIF thumbnail forces the pure-Java reader, whatever the compression type.
        if (stream.getJfifThumbnail() != null)
        {
            return createPureJavaDelegate();
        }

        // Only compression types 1 and 4 are tried with the dynamically loaded reader
        switch (stream.getImageData().getCompressionType())
        {
            case 0:
            case 2:
            case 3:
                return createPureJavaDelegate();

            case 1:
            case 4:
                return tryNativeDelegate();

            default:
                // A compression type outside 0 to 4 makes setInput itself throw, rather than leave
                // the reader without a delegate.
                throw new ArgumentException(StringHelper.format("Jpeg Compression {0} is not supported", new Object[]{Integer.valueOf(stream.getImageData().getCompressionType())}));
        }
    }

    private ImageReader tryNativeDelegate()
    {
        // Load, construction, reflection and header-read failures of the loaded reader all lead to
        // the pure-Java fallback; other runtime exceptions are not caught here.
        try
        {
            return createNativeDelegate();

        }
        catch (IOException ignored)
        {
            //ignore
        }
        catch (NoClassDefFoundError ignored)
        {
            //ignore
        } catch (ClassNotFoundException e)
        {
            //ignore
        } catch (InstantiationException e)
        {
            //ignore
        } catch (IllegalAccessException e)
        {
            //ignore
        } catch (NoSuchMethodException e)
        {
            //ignore
        } catch (InvocationTargetException e)
        {
            //ignore
        }
            return createPureJavaDelegate();
    }

    private ImageReader createNativeDelegate() throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException
    {
        // A missing class surfaces as ClassNotFoundException or NoClassDefFoundError, and
        // tryNativeDelegate handles both.
        final Class<?> readerClass = Class.forName("com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p679.z1");
        ImageReader result = (ImageReader)readerClass.getConstructor(ImageReaderSpi.class).newInstance(originatingProvider);
        delegate.seek(0L, 0);
        result.setInput(new MemoryCacheImageInputStream(delegate.toInputStream()));
        // Asking for the width and metadata of image 0 makes the loaded reader parse its header
        // now, so bad input fails during delegate selection rather than on a later call.
        result.getWidth(0);
        result.getImageMetadata(0);
        // The reflective isTheSameColorType call receives the parsed compression type; a false
        // answer rejects the loaded reader even though it has read the header.
        if (!(Boolean)readerClass.getMethod("isTheSameColorType", Integer.TYPE).invoke(result, stream.getImageData().getCompressionType()))
        {
            return createPureJavaDelegate();
        }
        return result;
    }

    private JpegImageReader createPureJavaDelegate()
    {
        final JpegImageReader result = new JpegImageReader(originatingProvider);
        delegate.seek(0L, 0);
        // The pure-Java reader takes the DataStream directly rather than an ImageInputStream.
        result.setInput(delegate);
        return result;
    }

    @Override public int getNumImages(final boolean allowSearch) throws IOException
    {
        return nativeDelegate.getNumImages(allowSearch);
    }

    @Override public int getWidth(final int imageIndex) throws IOException
    {
        return nativeDelegate.getWidth(imageIndex);
    }

    @Override public int getHeight(final int imageIndex) throws IOException
    {
        return nativeDelegate.getHeight(imageIndex);
    }

    @Override public Iterator<ImageTypeSpecifier> getImageTypes(final int imageIndex) throws IOException
    {
        return nativeDelegate.getImageTypes(imageIndex);
    }

    @Override public IIOMetadata getStreamMetadata() throws IOException
    {
        return nativeDelegate.getStreamMetadata();
    }

    @Override public IIOMetadata getImageMetadata(final int imageIndex) throws IOException
    {
        // imageIndex is not used: the pure-Java reader is always asked for image 0, and for the
        // loaded reader RasterMetadata is built from the parsed stream.
        if (nativeDelegate instanceof JpegImageReader)
        {
            return nativeDelegate.getImageMetadata(0);
        }
        return new RasterMetadata(stream);
    }

    @Override public BufferedImage read(final int imageIndex, final ImageReadParam param) throws IOException
    {
        try
        {
            BufferedImage image = nativeDelegate.read(imageIndex);
            // Only the loaded reader's output gets resolution and pixel-format properties; the
            // pure-Java reader's image is returned as it is.
            if (!(nativeDelegate instanceof JpegImageReader))
            {
                image = JpegDpiApplier.applyResolution(image, stream);
            }
            return image;
        }
        catch (Exception e)
        {
            // A failure with the loaded reader switches this instance to the pure-Java reader for
            // all later calls and retries once; param is not passed to either delegate.
            if (!(nativeDelegate instanceof JpegImageReader))
            {
                nativeDelegate = createPureJavaDelegate();
                return nativeDelegate.read(imageIndex);
            }
            else
            {
                // Failures from the pure-Java reader are rethrown wrapped in IOException.
                throw new IOException(e);
            }
        }
    }
}
