/*
 * Implements an ImageIO writer that encodes one image as JPEG to a Stream2. write turns the
 * IIOImage into a JpegImage, either by reusing the parsed image carried in a MetafileRecord and
 * replacing its pixels, or by building a fresh one from ARGB pixels. It then refreshes the JFIF
 * density from dpi properties and builds encoder options from the image info. A quality override
 * from the encoderParameters property is applied before everything goes to FrameEncoder inside a
 * JpegStream. CMYK and YCCK sources are unpacked from a byte raster when color conversion is
 * enabled.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegimageio;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.i.internal.color.YcckConverter;
import com.belvovio.metadata.internal.c.a.i.internal.common.Region;
import com.belvovio.metadata.internal.c.a.i.internal.jpeg4.JfifHeader;
import com.belvovio.metadata.internal.jpeg4.JpegImage;
import com.belvovio.metadata.internal.c.a.i.internal.jpeg4.JpegStream;
import com.belvovio.metadata.internal.c.a.i.internal.options.JpegOptions;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArgbPixels;
import com.belvovio.metadata.internal.c.a.i.internal.support.ImageIoSupport;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class JpegImageWriter extends ImageWriter
{
    /**
     * Key that marks the quality entry in the encoderParameters property; entries are matched by
     * their string form.
     */
    private final String encoderGuid = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";
    private Stream2 output;

    public JpegImageWriter(ImageWriterSpi originatingProvider)
    {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output)
    {
        // Only a Stream2 or null is accepted; any other output object is rejected.
        if (output instanceof Stream2)
        {
            this.output = (Stream2) output;
        }
        else if (output == null)
        {
            this.output = null;
        }
        else
        {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param)
    {
        // no metadata
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param)
    {
        // A record with no image, so toJpegImage takes the fresh-image path for it.
        return new MetafileRecord(null);
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param)
    {
        // no metadata
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param)
    {
        // metadata isn't supported
        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException
    {
        if (output == null)
        {
            throw new InvalidOperationException("output == null!");
        }
        if (image == null)
        {
            throw new IllegalArgumentException("image == null!");
        }
        
        JpegImage jpeg = toJpegImage(image);
        JpegStream stream = new JpegStream(output);
        
        try
        {
            // The stream is started before encoding and disposed in finally, even when encoding
            // throws.
            stream.start();

            JpegOptions options;
            // When the image has info, its preview and thumbnail are set on the options so the
            // encoder sees them; otherwise default options are used.
            if (jpeg.getInfo() == null)
            {
                options = new JpegOptions();
            }
            else
            {
                options = jpeg.getInfo();
                options.setPreview(jpeg.getPreview());
                options.setThumbnail(jpeg.getThumbnail());
            }

            // Quality from encoderParameters is applied last and overrides the value taken from
            // info.
            applyEncoderParams(image.getRenderedImage(), options);
            
            FrameEncoder.encode(jpeg, stream.getWriter(), jpeg.getJfif(), jpeg.getExif(), options);
        }
        finally
        {
            stream.dispose();
        }
    }


    private JpegImage toJpegImage(IIOImage image)
    {
        RenderedImage source = image.getRenderedImage();
        IIOMetadata meta = image.getMetadata();
        int width = source.getWidth();
        int height = source.getHeight();
        JpegImage jpeg = null;
        // A MetafileRecord holding a parsed image, such as one from JpegImageReader, keeps
        // everything except the pixels. Both branches cast the source, so it must be a
        // BufferedImage.
        if (meta != null && meta instanceof MetafileRecord
                && ((MetafileRecord) meta).getJpegImage() != null)
        {
            //take source data, modify it and write. Everything else stays the same
            jpeg = ((MetafileRecord) meta).getJpegImage();
            int[] pixels = this.convertPixels((BufferedImage) source, jpeg);
            jpeg.setArgbPixels(new Region(0, 0, width, height), pixels);
        }
        else
        {
            //create a new jpeg
            int[] pixels = ArgbPixels.fromImage((BufferedImage) source);
            jpeg = new JpegImage(width, height, pixels);
        }
        
        // Density from the dpiX and dpiY properties is applied on both paths.
        jpeg.setJfif( buildJfifHeader(jpeg, source) );
        return jpeg;
    }

    private void applyEncoderParams(RenderedImage image, JpegOptions options)
    {
        // Expected shape: an Object[] whose entries are Object[] pairs of a key and an Integer
        // quality. When several entries match, the last one wins.
        Object params = image.getProperty("encoderParameters");
        if (!params.equals(BufferedImage.UndefinedProperty))
        {
            Object[] arr = (Object[]) params;
            for (Object obj : arr)
            {
                Object[] keyVals=(Object[])obj;
                if (keyVals[0].toString().equals(encoderGuid))
                {
                    options.setQuality((Integer)keyVals[1]);
                }
            }
        }
    }

    /**
     * Keeps an existing header so its other fields survive. dpi values are Floats truncated to
     * short, so 96.7 becomes 96. Density units become 1 if either value is present, even when only
     * one density is set.
     */
    private JfifHeader buildJfifHeader(JpegImage jpeg, RenderedImage source) {
        JfifHeader header = jpeg.getJfif();
        if (header == null)
        {
            header = new JfifHeader();
        }
        Object dpiObjX = source.getProperty("dpiX");
        Object dpiObjY = source.getProperty("dpiY");
        if (dpiObjX != BufferedImage.UndefinedProperty)
        {
            header.setXDensity(((Float)dpiObjX).shortValue());
        }
        if (dpiObjY != BufferedImage.UndefinedProperty)
        {
            header.setYDensity(((Float)dpiObjY).shortValue());
        }
        if (dpiObjX != BufferedImage.UndefinedProperty || dpiObjY != BufferedImage.UndefinedProperty)
        {
            header.setDensityUnits((byte)1);
        }
        return header;
    }

    private int[] convertPixels(BufferedImage source, JpegImage jpeg)
    {
        int width = source.getWidth();
        int height = source.getHeight();
        // Both colour branches read the raster as bytes, four per pixel in C, M, Y, K order, so
        // the source must be backed by a DataBufferByte.
        if (isCmyk(jpeg))
        {
            //set cmyk values into argb pixel format
            int[] pixels = new int[width * height];
            
            int r, g, b, k; // inverted byte values
            int pixIndex = 0, byteIndex = 0;
            byte[] bsrc = ((DataBufferByte) source.getRaster().getDataBuffer()).getData();
            
            for (int i = 0; i < height; i++)
            {
                for (int j = 0; j < width; j++)
                {
                    // Each channel is inverted and packed with C in the top byte; bytes 0, 255,
                    // 128, 10 give 0xFF007FF5.
                    r = 255 - (bsrc[byteIndex++] & 255); //c
                    g = 255 - (bsrc[byteIndex++] & 255); //m
                    b = 255 - (bsrc[byteIndex++] & 255); //y
                    k = 255 - (bsrc[byteIndex++] & 255); //k
                    
                    pixels[pixIndex++] = ((r << 24) | (g << 16) | (b << 8) | k);
                }
            }
            return pixels;
        }
        else if (isYcck(jpeg))
        {
            //convert Ycck -> cmyk converter. Decode/encode
            YcckConverter ycck2cmy = new YcckConverter();
            int[] pixels = new int[width * height];
            
            int pixIndex = 0, byteIndex = 0;
            byte[] bsrc = ((DataBufferByte) source.getRaster().getDataBuffer()).getData();
            
            byte[] srcCmyk = new byte[4];
            byte[] dstArgb = new byte[4];
            
            for (int i = 0; i < height; i++)
            {
                for (int j = 0; j < width; j++)
                {
                    // Channels are inverted as in the CMYK branch, then run through YcckConverter;
                    // its four output bytes are packed with the first byte highest.
                    srcCmyk[0] = (byte) (255-( bsrc[byteIndex++] & 255));
                    srcCmyk[1] = (byte) (255 -(bsrc[byteIndex++] & 255));
                    srcCmyk[2] = (byte) (255 -(bsrc[byteIndex++] & 255));
                    srcCmyk[3] = (byte) (255 -(bsrc[byteIndex++] & 255));
                    
                    ycck2cmy.convert(srcCmyk, 0, dstArgb, 0);
                    
                    pixels[pixIndex++] = ( (dstArgb[0] & 255) << 24) | ( (dstArgb[1] & 255) << 16) | ((dstArgb[2] & 255) << 8) | (dstArgb[3] & 255);
                    // Marks the info as sampling 2; it is set on every pixel, which has the same
                    // effect as setting it once.
                    jpeg.getInfo().setSampling(2);
                }
            }

            return pixels;
        }
        else
        {
            //convert to argb pixel format
            return ArgbPixels.fromImage(source);
        }
    }
    
    /**
     * Both tests are false whenever color conversion is disabled, so convertPixels then uses
     * ArgbPixels for every source. They match the tests in JpegResolutionHelper.
     */
    protected static boolean isCmyk(JpegImage jpeg)
    {
        return ImageIoSupport.isColorConversionEnabled() && jpeg.getInfo().getSampling() == 2;
    }

    protected static boolean isYcck(JpegImage jpeg)
    {
        return ImageIoSupport.isColorConversionEnabled() && jpeg.getInfo().getSampling() == 3;
    }

}
