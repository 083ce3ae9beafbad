/*
 * Static helpers for saving an image and for bundling an image, a codec number and encoder
 * parameters into an EncoderInfo. A fixed table maps the codec number to a compression value.
 * Parameters are built only when premultiplied output is requested; otherwise the info holds null
 * parameters. saveImage passes the work to ImageWriter and logs any failure instead of rethrowing
 * it.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.vendor.render.core.ImageFormat;
import com.belvovio.metadata.internal.vendor.render.core.common.logging.Log;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.Equality;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.drawing.Bitmap;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.drawing.Image;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.drawing.imaging.Encoder;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.drawing.imaging.EncoderParameter;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.drawing.imaging.EncoderParameters;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.drawing.imaging.ImageCodecInfo;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.io.Stream;

import java.util.HashMap;

class CodecSelector
{
    /**
     * Maps codec number to compression value: 1 to 6, 2 to 5, 3 to 3, 4 to 4, 5 to 2. Keys are
     * boxed Integers, so lookups pass an int.
     */
    private static HashMap codecIds = new HashMap();
    
    static
    {
        codecIds.put(1, 6);
        codecIds.put(2, 5);
        codecIds.put(5, 2);
        codecIds.put(3, 3);
        codecIds.put(4, 4);
    }
    
    // Prevent inheritance and instantiation.
    private CodecSelector()
    { }
    
    public static void saveImage(Image image, Stream stream, int quality)
    {
        assert image != null;
        assert stream != null;
        // These asserts run only when assertions are enabled. Otherwise bad input reaches
        // ImageWriter, and any exception it throws is logged and swallowed, so the caller sees no
        // error.
        assert quality >= 0 && quality <= 100;
        try
        {
            ImageWriter.save(image, stream, quality);
        }
        catch (Exception ex)
        {
            Log.error(ex);
        }
    }
    
    public static EncoderInfo createEncoderInfo(Image image, Stream stream, int codec, boolean isPremultiplied)
    {
        assert image != null;
        assert stream != null;
    
        Image imageToSave = image;
    
        // Determine if a conversion is necessary.
        if (requiresConversion(codec))
        {
            // This check applies only to codecs 2, 3 and 4, and only when the pixel format differs
            // from 196865. The image must then be a Bitmap or the cast throws ClassCastException.
            // identity returns its argument unchanged.
            if (image.getPixelFormat() != 196865)
            {
                imageToSave = identity((Bitmap)image);
            }
        }
    
        // Create parameters 
        EncoderParameters parameters = buildParameters(codec, isPremultiplied);
    
        // Select encoder
        ImageCodecInfo ije = findCodec(ImageFormat.getDefault());
    
        // Create encoder info to hold the encoder & parameters.
        EncoderInfo info = new EncoderInfo();
    
        // findCodec has already run by this point, so if no encoder matches the default format an
        // IllegalArgumentException is thrown and no info is built.
        info.setImage(imageToSave);
        info.setCodec(codec);
        info.setParameters(parameters);
    
        return info;
    }
    
    private static Bitmap identity(Bitmap obj)
    {
        return obj;
    }
    
    private static EncoderParameters buildParameters(int codec, boolean isPremultiplied)
    {
        // Create an output parameter for the Compression
        EncoderParameter ije = new EncoderParameter(Encoder.COMPRESSION, getCodecId(codec));
    
        // getCodecId has already run on every call, so an unknown codec throws even when no
        // parameters would be returned.
        if (isPremultiplied)
        {
            // Two slots: pixel format first, then compression.
            EncoderParameters parameters = new EncoderParameters(2);
            parameters.getParams()[0] = new EncoderParameter(Encoder.PIXEL_FORMAT, (long)18);
            parameters.getParams()[1] = ije;
            return parameters;
        }
    
        // Without premultiplication the info carries null parameters.
        return null;
    }
    
    private static int getCodecId(int codec)
    {
        // A missing key yields null, and unboxing it throws NullPointerException; codec 6, for
        // example, has no entry.
        return (Integer)codecIds.get(codec);
    }
    
    private static ImageCodecInfo findCodec(ImageFormat format)
    {
        ImageCodecInfo[] encoders = ImageCodecInfo.getImageEncoders();
        // Linear scan; the first encoder whose format id equals the format's id is returned.
        for (int i = 0; i < encoders.length; i++)
        {
            if (Equality.areEqual(encoders[i].getFormatId(), format.getId()))
            {
                return encoders[i];
            }
        }
    
        throw new IllegalArgumentException("Cannot find a codec for " + format + ".");
    }
    
    private static boolean requiresConversion(int codec)
    {
        // Only codecs 2, 3 and 4 may need the pixel-format conversion above.
        switch (codec)
        {
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }
    
}
