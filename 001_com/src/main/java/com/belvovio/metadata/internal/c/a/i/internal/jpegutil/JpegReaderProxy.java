/*
 * Implements an ImageIO reader that picks between two decoders for one JPEG. setInput parses the
 * stream at once with the library's loader. chooseDelegate then selects either a reader class
 * loaded by reflection, for sampling codes 1 and 4 without a preview, or a JpegImageReader for
 * everything else. Size, type and stream-metadata queries are forwarded to that delegate. Every
 * delegate is handed the same Stream2, so the input is rewound before each parse. If a reflected
 * reader fails while reading, the proxy switches to JpegImageReader for good and retries.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegutil;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.IO.IOException2;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.c.a.i.internal.common.Canvas2;
import com.belvovio.metadata.internal.jpeg4.JpegImage;
import com.belvovio.metadata.internal.c.a.i.internal.jpegimageio.JpegImageReader;
import com.belvovio.metadata.internal.c.a.i.internal.jpegimageio.MetafileRecord;
import com.belvovio.metadata.internal.c.a.i.internal.loader.JpegLoader;
import com.belvovio.metadata.internal.c.a.i.internal.support.ImageIoSupport;
import com.belvovio.metadata.internal.c.a.i.internal.text.StringConcat;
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

public class JpegReaderProxy extends ImageReader
{
    private Stream2 input;
    private JpegImage jpeg;
    private ImageReader delegate;
    
    public JpegReaderProxy(ImageReaderSpi originatingProvider)
    {
        super(originatingProvider);
    }
    
    @Override
    public void setInput(Object input)
    {
        // Unlike JpegImageReader, parsing happens immediately here, and a null input is rejected
        // by the type check below.
        this.input = null;
        if (input instanceof Stream2)
        {
            this.input = (Stream2) input;
        }
        else if (input instanceof ImageInputStream)
        {
            try
            {
                this.input = ImageIoSupport.toStream((ImageInputStream) input);
            }
            catch (IOException e)
            {
                this.input = null;
            }
        }
        if (this.input == null)
        {
            throw new IllegalArgumentException("Incorrect input type!");
        }
        
        loadJpeg();
    }
    
    private void loadJpeg()
    {
        // Rewinds first, since an earlier parse on the same object may already have consumed the
        // stream.
        input.seek(0, 0);
        Canvas2 aux = new Canvas2(input);
        jpeg = (JpegImage) new JpegLoader().load(aux, null);
        if (jpeg == null)
        {
            throw new IOException2("Unable to read jpeg Image");
        }
        // Quality is forced to 100, as in JpegImageReader.
        jpeg.getInfo().setQuality(100);
        delegate = chooseDelegate(jpeg);
    }
    
    private ImageReader chooseDelegate(JpegImage jpeg)
    {
        // Any preview forces the fallback reader regardless of sampling.
        if (jpeg.getPreview() != null)
        {
            return createFallbackReader();
        }
        
        // only compression types 1 and 4 may use the reflected reader
        switch (jpeg.getInfo().getSampling())
        {
            case 0: return createFallbackReader();
            
            case 1:
            case 4:  return createNativeDelegate();
            
            case 2: return createFallbackReader();
            case 3: return createFallbackReader();
            
            default:
                // Unknown sampling codes abort setInput.
                throw new RecordException(StringConcat.format("Jpeg Compression {0} is not supported", new Object[]{Integer.valueOf(jpeg.getInfo().getSampling())}));
        }
    }

    /**
     * Every reflection or I/O failure while building the reflected reader falls back to
     * JpegImageReader instead of propagating.
     */
    private ImageReader createNativeDelegate()
    {
        try
        {
            return createReflectedReader();
        }
        catch (IOException e)
        {
            return createFallbackReader();
        }
        catch (NoClassDefFoundError e)
        {
            return createFallbackReader();
        }
        catch (ClassNotFoundException e)
        {
            return createFallbackReader();
        }
        catch (InstantiationException e)
        {
            return createFallbackReader();
        }
        catch (IllegalAccessException e)
        {
            return createFallbackReader();
        }
        catch (NoSuchMethodException e)
        {
            return createFallbackReader();
        }
        catch (InvocationTargetException e)
        {
            return createFallbackReader();
        }
    }
    
    private ImageReader createReflectedReader() 
        throws ClassNotFoundException, InstantiationException, IllegalAccessException,
        InvocationTargetException, NoSuchMethodException, IOException
    {
        Class readerClass = Class.forName("com.belvovio.metadata.internal.c.a.i.internal.nP.a");
        ImageReader reader = (ImageReader) readerClass.getConstructor(ImageReaderSpi.class).newInstance(originatingProvider);
        input.seek(0, 0);
        reader.setInput(new MemoryCacheImageInputStream(input.toInputStream()));
        // Reading the width and metadata makes the reflected reader parse now, so its failures are
        // caught by createNativeDelegate instead of appearing later.
        reader.getWidth(0);
        reader.getImageMetadata(0);
        // The reflected reader is kept only if its isTheSameColorType agrees with the parsed
        // sampling code.
        if (!(Boolean) readerClass.getMethod("isTheSameColorType", int.class).invoke(reader, jpeg.getInfo().getSampling()))
        {
            //should fall back
            return createFallbackReader();
        }
        return reader;
    }
    
    private JpegImageReader createFallbackReader()
    {
        JpegImageReader reader = new JpegImageReader(originatingProvider);
        // Rewound because the proxy's own parse and any reflected attempt have advanced the shared
        // stream.
        input.seek(0, 0);
        reader.setInput(input);
        return reader;
    }
    
    @Override
    public int getNumImages(boolean allowSearch) throws IOException
    {
        return delegate.getNumImages(allowSearch);
    }
    
    @Override
    public int getWidth(int imageIndex) throws IOException
    {
        return delegate.getWidth(imageIndex);
    }
    
    @Override
    public int getHeight(int imageIndex) throws IOException
    {
        return delegate.getHeight(imageIndex);
    }
    
    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException
    {
        return delegate.getImageTypes(imageIndex);
    }
    
    @Override
    public IIOMetadata getStreamMetadata() throws IOException
    {
        return delegate.getStreamMetadata();
    }
    
    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException
    {
        // The index is not passed on, so the fallback is always asked for image 0. The reflected
        // path returns a record around the proxy's own parse, which the writer can reuse.
        if (delegate instanceof JpegImageReader)
        {
            return (IIOMetadata)delegate.getImageMetadata(0);
        }
        return new MetafileRecord(jpeg);
    }
    
    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException
    {
        try
        {
            // param is not forwarded, so the delegate reads with its default parameters. Only the
            // reflected result needs dpi properties added, because JpegImageReader adds them
            // itself.
            BufferedImage res = delegate.read(imageIndex);
            if (!(delegate instanceof JpegImageReader))
            {
                res = JpegResolutionHelper.applyResolution(res, jpeg);
            }
            return res;
        }
        catch (Exception e)
        {
            // The switch to the fallback lasts for all later calls; an error from the fallback
            // itself is wrapped in an IOException.
            if (!(delegate instanceof JpegImageReader))
            {
                //try to use standard reader
                delegate = createFallbackReader();
                return delegate.read(imageIndex);
            }
            throw new IOException(e);
        }
    }
}
