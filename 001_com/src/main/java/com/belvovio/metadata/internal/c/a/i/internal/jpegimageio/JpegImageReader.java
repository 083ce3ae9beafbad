/*
 * Implements an ImageIO reader for a single JPEG image using the library's own decoder. setInput
 * only stores the stream and clears cached state. The first query that needs the image calls
 * ensureParsed, which loads a JpegImage once and adjusts it according to its sampling code.
 * getImageTypes maps that code to a destination type. read decodes through a JpegPixelPainter into
 * the BufferedImage chosen from those types, then attaches resolution properties through
 * JpegResolutionHelper. The parsed image is also handed out inside MetafileRecord metadata.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegimageio;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.c.a.i.internal.common.Canvas2;
import com.belvovio.metadata.internal.c.a.i.internal.common.ImageDefaults;
import com.belvovio.metadata.internal.buffers.PixelFormat2;
import com.belvovio.metadata.internal.c.a.i.internal.imagetype.JpegImageTypes;
import com.belvovio.metadata.internal.jpeg4.JpegImage;
import com.belvovio.metadata.internal.c.a.i.internal.jpeg4.JpegLoadHandler;
import com.belvovio.metadata.internal.c.a.i.internal.jpegutil.JpegResolutionHelper;
import com.belvovio.metadata.internal.c.a.i.internal.loader.JpegLoader;
import com.belvovio.metadata.internal.c.a.i.internal.support.ImageIoSupport;
import com.belvovio.metadata.internal.c.a.i.internal.text.StringConcat;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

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

public class JpegImageReader extends ImageReader
{
    /**
     * Cached parse result: jpeg is meaningful only while loaded is true, and every setInput resets
     * all three fields together.
     */
    private Stream2 input = null;
    private JpegImage jpeg = null;
    private boolean loaded = false;
    
    public JpegImageReader(ImageReaderSpi originatingProvider)
    {
        super(originatingProvider);
    }
    
    /**
     * Setting a new input clears the parsed state, so the new input is read on the next query.
     */
    @Override
    public void setInput(Object input)
    {
        loaded = false;
        jpeg = null;
        this.input = null;
        if (input instanceof Stream2)
        {
            this.input = (Stream2) input;
        }
        else if (input instanceof ImageInputStream)
        {
            try
            {
                // A conversion failure ends in the same IllegalArgumentException as an unsupported
                // input type.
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
    }

    /**
     * The seek-forward and metadata flags are ignored; a non-null input goes through the
     * single-argument overload and its type checks.
     */
    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata)
    {
        // reset() passes null to clear the input.
        if (input != null)
        {
            setInput(input);
        }
        else
        {
            this.input = null;
            this.loaded = false;
            this.jpeg = null;
        }
    }
    
    /**
     * Parses the stream at most once per input. loaded is set only after every step succeeds, so a
     * failed parse leaves the state unloaded and the next call tries again.
     */
    private void ensureParsed() throws IOException
    {
        if (!loaded)
        {
            if (input == null) throw new IllegalArgumentException("input object was not set");
            
            Canvas2 aux = new Canvas2(input);
            jpeg = (JpegImage) new JpegLoader().load(aux, null);
            if (jpeg == null)
            {
                throw new IOException("Unable to read jpeg Image");
            }
            // The parsed info later becomes the encoder options when this image is written back
            // through MetafileRecord, so this quality carries over unless an encoderParameters
            // entry overrides it.
            jpeg.getInfo().setQuality(100);
            
            // For sampling 2, a missing preview or thumbnail is filled with a library default;
            // getImageTypes passes both to createCmyk.
            if (jpeg.getInfo().getSampling() == 2)
            {
                if (jpeg.getPreview() == null)
                {
                    jpeg.setPreview(ImageDefaults.getDefaultPreview());
                }
                if (jpeg.getThumbnail() == null)
                {
                    jpeg.setThumbnail(ImageDefaults.getDefaultThumbnail());
                }
            }

            // For sampling 3 the flag is set during parsing; read restores it to its default after
            // decoding.
            if (jpeg.getInfo().getSampling() == 3)
            {
                jpeg.setFlag(true);
            }
            
            loaded = true;
        }
    }
    
    @Override
    public int getNumImages(boolean allowSearch) throws IOException
    {
        ensureParsed();
        // Always reports one image per stream.
        return 1;
    }
    
    @Override
    public int getWidth(int imageIndex) throws IOException
    {
        // Only negative indexes are rejected; any positive index is answered with the single
        // image.
        checkImageIndex(imageIndex);
        ensureParsed();
        return jpeg.getWidth();
    }
    
    @Override
    public int getHeight(int imageIndex) throws IOException
    {
        checkImageIndex(imageIndex);
        ensureParsed();
        return jpeg.getHeight();
    }
    
    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException
    {
        checkImageIndex(imageIndex);
        ensureParsed();
        
        ArrayList<ImageTypeSpecifier> types = new ArrayList<ImageTypeSpecifier>(1);
        // Exactly one type is offered per sampling code. Code 0 gives 8-bit gray, and codes 1 and
        // 4 give 3-byte BGR. Codes 2 and 3 give CMYK or YCCK only when color conversion is
        // enabled, and BGR otherwise.
        switch (jpeg.getInfo().getSampling())
        {
            case 0:
            {
                types.add(JpegImageTypes.createGray(8));
                break;
            }
            case 1:
            {
                types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;
            }
            case 2:
            {
                if (JpegResolutionHelper.isCmyk(jpeg))
                {
                    types.add(JpegImageTypes.createCmyk(jpeg.getPreview(), jpeg.getThumbnail()));
                }
                else
                {
                    types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }
                break;
            }
            case 3:
            {
                if (JpegResolutionHelper.isYcck(jpeg))
                {
                    types.add(JpegImageTypes.createYcck());
                }
                else
                {
                    types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }
                break;
            }
            case 4:
            {
                types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;
            }
            default:
                // Unknown sampling codes fail here, and therefore also in read, which calls this
                // method.
                throw new RecordException(StringConcat.format("Jpeg Compression {0} is not supported", new Object[]{Integer.valueOf(jpeg.getInfo().getSampling())}));
        }
        
        return types.iterator();
    }
    
    @Override
    public IIOMetadata getStreamMetadata() throws IOException
    {
        // no metadata
        return null;
    }
    
    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException
    {
        checkImageIndex(imageIndex);
        ensureParsed();
        // Wraps the parsed image itself, so JpegImageWriter can reuse it and keep its non-pixel
        // data.
        return new MetafileRecord(jpeg);
    }
    
    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException
    {
        checkImageIndex(imageIndex);
        ensureParsed();
        
        // getDestination, inherited from ImageReader, takes the destination from param or creates
        // one from the offered type at full width and height.
        BufferedImage res = getDestination(param, getImageTypes(imageIndex), getWidth(imageIndex), getHeight(imageIndex));

        // CMYK and YCCK keep the image's own pixel format; everything else is decoded as 24-bit
        // RGB.
        if (JpegResolutionHelper.isCmyk(jpeg) || JpegResolutionHelper.isYcck(jpeg))
        {
            jpeg.finishProcessing(new JpegPixelPainter((JpegLoadHandler) jpeg.getDataLoader(), jpeg.getPixelFormat(), res));
        } else
        {
            jpeg.finishProcessing(new JpegPixelPainter((JpegLoadHandler) jpeg.getDataLoader(), PixelFormat2.rgb24Bpp(), res));
        }
        // Restores the flag that ensureParsed changes for sampling 3.
        jpeg.setFlag(jpeg.getDefaultFlag());
        
        // May return a new BufferedImage that shares the raster but carries dpi properties.
        return JpegResolutionHelper.applyResolution(res, jpeg);
    }
    
    private void checkImageIndex(int imageIndex)
    {
        if (imageIndex < 0) throw new IndexOutOfBoundsException("imageIndex < 0!");
    }
}
