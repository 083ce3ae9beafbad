/*
 * Keeps an image as a list of frames and answers size, resolution, palette and pixel-format
 * questions from whichever frame is current. Frames enter through the constructor or addFrame, and
 * every getter reads getCurrentFrame, so selectFrame changes what later queries return. Saving
 * goes through a codec chosen from a CodecInfo or from a format, and the abstract encode writes
 * the bytes. When the encoder parameters carry save flag 18, the stream, target and codec are kept
 * in fields instead of the codec being disposed. Subclasses supply encode, deepClone and the
 * pixel-format code, while open and createFrom build RasterImage instances.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.render2;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.IO.InvalidOperationException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.Runtime.InteropServices.ExternalException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.DeepCloneable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Descriptor;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.CodecInfo;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.ColorPalette;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.DecodeResult;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.EncoderParameter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.EncoderParameters;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.FormatFlags;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.FrameList;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.ImageData;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.ImageDefaults;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.ParameterKind;
import com.belvovio.metadata.internal.imaging.psd.internal.rendering.GraphicsHelper;
import com.belvovio.metadata.internal.c.a.psd.internal.imageio.ImageCodec;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.rasters.ColorImageFactory;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.io.Stream2;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

public abstract class ImageBase implements DeepCloneable, Disposable
{
    /**
     * Holds every frame, and its current entry is the one all size, resolution and format getters
     * read. It is emptied on dispose and whenever a frame is added with notChecked false.
     */
    private final FrameList frameList = new FrameList();

    /**
     * Bit set of state markers; setResolution ORs in 0x1000 after it stores new resolutions.
     */
    protected int stateFlags = 0;

    /**
     * Recomputed by each save(Stream2, CodecInfo, EncoderParameters) call from its parameters;
     * when true, the codec is not disposed and the streams are kept in the saved fields.
     */
    protected boolean keepOpen = false;

    /**
     * Set only when a save leaves its codec open.
     */
    private ImageCodec savedCodec = null;

    @Override
    public void dispose()
    {
        frameList.clear();
    }

    protected ImageBase()
    {
    }

    /**
     * Wraps an AWT image as the single frame, with its resolution read from the image's dpiX and
     * dpiY properties. Passing false makes addFrame clear the list before adding.
     */
    protected ImageBase(Image image, ImageDefaults format)
    {
        addFrame(new ImageData(image,
                null,
                format,
                readDpi(image, "dpiX"),
                readDpi(image, "dpiY"),
                DecodeResult.page()), false);
    }

    /**
     * Only a Float property counts; a missing, undefined or differently typed value, such as a
     * Double 300.0, falls back to GraphicsHelper.getDefaultDpi().
     */
    private float readDpi(Image image, String name)
    {
        Object property = image.getProperty(name, null);
        if (property != null && !Image.UndefinedProperty.equals(property)
                && property instanceof Float)
            return (float)property;
        else
            return GraphicsHelper.getDefaultDpi();
    }

    /**
     * With notChecked false the list is emptied first, so the new frame is the only one; with true
     * it is appended after the existing frames.
     */
    protected void addFrame(ImageData frameData, boolean notChecked)
    {
        if (!notChecked)
            getFrameList().clear();
        getFrameList().add(frameData);
    }

    public FrameList getFrameList()
    {
        return frameList;
    }

    protected ImageData getCurrentFrame()
    {
        return getFrameList().getCurrent();
    }

    @Override
    public abstract Object deepClone();

    /**
     * Tries the RasterImage stream constructor first. If that throws anything, the stream is
     * rewound to 0, because the failed attempt may have consumed bytes, and ImageIO decodes it for
     * RasterImage.fromImage. Only an IOException from this fallback becomes
     * InvalidOperationException.
     */
    public static ImageBase open(Stream2 stream)
    {
        ImageBase image;
        try
        {
            image = new RasterImage(stream);
        }
        catch (Throwable t)
        {
            // not supported format
            try
            {
                // reset stream position
                stream.setPosition(0);

                image = RasterImage.fromImage(
                        ImageIO.read(stream.toInputStream()));
            }
            catch (IOException ex)
            {
                throw new InvalidOperationException(ex.getMessage(), ex);
            }
        }
        return image;
    }

    // second byte of the value, or 0 when it is empty
    public static int getHighByte(int value)
    {
        // Example: 0x1A08 masks to 0x1A00, which is positive, so the result is 0x1A (26); 0x00FF
        // masks to 0 and gives 0.
        return ((value & 0xFF00) > 0) ? ((value >> 8) & 255) : 0;
    }
    /**
     * Tests bit 16 (0x10000) of a packed format value.
     */
    public static boolean hasAlphaFlag(int value)
    {
        return (value & 0x10000) != 0;
    }
    /**
     * Tests bit 18 (0x40000); createPaletteMapping checks the same bit, written as 262144, through
     * FormatFlags.
     */
    public static boolean hasIndexedFlag(int value)
    {
        return (value & 0x40000) != 0;
    }

    /**
     * Writes unit code 2 into the first slot of the caller's array as a second result, so the
     * array needs at least one element. The rectangle starts at the origin and has the current
     * frame's pixel size.
     */
    public RectangleF getBounds(int[] pageUnit)
    {
        pageUnit[0] = 2;
        return new RectangleF(0.0f, 0.0f, getWidth7(), getHeight6());
    }

    public int getFrameCount(DecodeResult guid)
    {
        // Throws unless the guid matches a dimension the current format supports. The count is the
        // whole frame list, not a count per dimension.
        checkFormat(guid);
        return getFrameList().size();
    }

    /**
     * Subclasses write the image here; they receive both the wrapping output stream and the raw
     * target, plus a codec whose keep-open setting is already applied.
     */
    protected abstract void encode(ImageOutputStream stream, Stream2 stream2, ImageCodec codec, EncoderParameters encParams);

    public void save(Stream2 stream, CodecInfo imgCodecInfo, EncoderParameters encParams)
    {
        // A null codec info is rejected before keepOpen or any other state changes.
        if (imgCodecInfo == null) throw new ArgumentNullException("encoder", "Value cannot be null.");

        // Because this is recomputed on every call, a later save without flag 18 sets keepOpen
        // back to false.
        keepOpen = hasParameter(encParams);

        ImageCodec imageCodec = ImageCodec.create(imgCodecInfo.getId());
        imageCodec.setKeepOpen(keepOpen);
        try
        {
            PsdOutputStream outputStream = new PsdOutputStream(stream);
            encode(outputStream, stream, imageCodec, encParams);
            // The wrapper and then the raw stream are flushed after encoding, so buffered bytes
            // reach the target before the call returns.
            outputStream.flush();
            stream.flush();

            if (keepOpen)
            {
                // Kept only in keep-open mode, so the stream, target and codec stay reachable
                // after this call ends.
                savedStream = outputStream;
                savedOutput = stream;
                savedCodec = imageCodec;
            }
        }
        catch (IOException ex)
        {
            throw new InvalidOperationException(ex.getMessage(), ex);
        }
        finally
        {
            // Runs on both success and IOException; the codec survives only when keepOpen was
            // requested.
            if (!keepOpen)
                imageCodec.dispose();
        }
    }

    private ImageOutputStream savedStream = null;
    private Stream2 savedOutput = null;

    public void save(Stream2 stream, ImageDefaults format)
    {
        save(stream, format, true);
    }

    private void save(Stream2 stream, ImageDefaults format, boolean expectException)
    {
        if (!getFormat().getGuid().equals(ImageDefaults.multiFrame().getGuid())
                && ImageDefaults.multiFrame().getGuid().equals(format.getGuid()))
        {
            // this target format is only kept for images that already have it
            format = ImageDefaults.saveFallback();
        }

        // The lookup result is compared by id with the format's own codec info below.
        CodecInfo imageCodecInfo = ImageCodec.findCodec(ImageCodec.getCodecInfo(format));

        // The save proceeds when exceptions are not expected, when no codec was found, or when the
        // found codec has the expected id. Only a mismatch with expectException true throws, and
        // the public overload always passes true. A null lookup result still reaches save, which
        // throws ArgumentNullException for the encoder.
        if (!expectException || imageCodecInfo == null || imageCodecInfo.getId().equals(ImageCodec.getCodecInfo(format).getId()))
        {
            save(stream, imageCodecInfo, null);
        }
        else
        {
            throw new ArgumentNullException("codec not found ("
                    + format.getGuid().toString()
                    + ") codec=" + imageCodecInfo.getName()
                    + ":" + imageCodecInfo.getDescription());
        }
    }

    public void setResolution(float dpiX, float dpiY)
    {
        // Zero, negative and NaN values are rejected; only the current frame receives the new
        // values.
        if (dpiX <= 0.0f || dpiY <= 0.0f
                || Float.valueOf(dpiX).isNaN()
                || Float.valueOf(dpiY).isNaN())
        {
            throw new InvalidValueException("Parameter is not valid");
        }
        getCurrentFrame().setDpiX(dpiX);
        getCurrentFrame().setDpiY(dpiY);
        stateFlags |= 0x1000;
    }


    private boolean hasParameter(EncoderParameters encParams)
    {
        return hasParameter(encParams, 18);
    }

    /**
     * Returns true if any parameter is a SAVE_FLAG with the given value, and false for a null
     * parameters object or array. The loop never stops early, so a null entry after a match still
     * throws ArgumentNullException.
     */
    private boolean hasParameter(EncoderParameters encParams, int value)
    {
        boolean rle = false;
        if (encParams != null && encParams.getParameters() != null)
        {
            for (EncoderParameter param : encParams.getParameters())
            {
                if (param == null)
                    throw new ArgumentNullException("param can't be null");
                if (param.getKind().equals(ParameterKind.SAVE_FLAG)
                        && param.getValue() == value)
                {
                    rle = true;
                }
            }
        }
        return rle;
    }

    /**
     * Stores the pixel format, its high byte as bits per pixel, and the reported resolution, with
     * the default dpi substituted, in the frame's property map.
     */
    protected void fillData(EncoderParameters encParams, ImageData frame)
    {
        int format = getPixelFormat();
        frame.put("pixelFormat", Integer.valueOf(format));
        frame.put("bitspPixel", Integer.valueOf(getHighByte(format)));
        frame.put("dpiX", Float.valueOf(getHorizontalResolution()));
        frame.put("dpiY", Float.valueOf(getVerticalResolution()));

        if (encParams != null)
        {
            EncoderParameter[] params = encParams.getParameters();
            Object[] p = new Object[params.length];
            int i = 0;
            for (EncoderParameter pp : params)
            {
                // Each encoder parameter is flattened to kind guid, value, value type and count,
                // in the original order; with null encParams no encoderParameters entry is
                // written.
                Object[] pi = new Object[]{
                        pp.getKind().getGuid(),
                        pp.getValue(),
                        pp.getValueType(),
                        pp.getValueCount()
                };
                p[i++] = pi;
            }
            frame.put("encoderParameters", p);
        }
    }

    public int selectFrame(DecodeResult guid, int frameIndex)
    {
        // check guid
        checkFormat(guid);

        // Valid indexes run from 0 to size-1: with 3 frames, index 2 selects the last one and 3
        // throws ExternalException.
        if ((frameIndex >= 0) && (frameIndex < getFrameList().size()))
        {
            getFrameList().select(frameIndex);
            return 0;
        }
        else
        {
            throw new ExternalException("A generic error occurred in GDI+.");
        }
    }

    public int getHeight6()
    {
        // Uses no image observer; AWT's getHeight returns -1 while the size is not yet known.
        return getCurrentFrame().getImage().getHeight(null);
    }

    public float getHorizontalResolution()
    {
        // Values of 1 dpi or less, including 0 and negatives, count as unset: a stored 1.0 reports
        // the default, and 1.5 reports 1.5.
        if (getCurrentFrame().getDpiX() <= 1.0f)
        {
            return GraphicsHelper.getDefaultDpi();
        }
        else
        {
            return getCurrentFrame().getDpiX();
        }
    }

    public ColorPalette getPalette()
    {
        // Non-buffered images throw. An indexed color model yields its color map; otherwise code
        // 198659 gets a fixed 256-entry palette and any other code an empty one.
        if (!(getCurrentFrame().getImage() instanceof BufferedImage))
            throw new UnsupportedFeatureException("Only raster formats are supported");

        ColorModel colorModel = ((BufferedImage)getCurrentFrame().getImage()).getColorModel();

        if (colorModel instanceof IndexColorModel)
        {
            return createPaletteMapping((IndexColorModel)colorModel);
        }
        else if (getPixelFormat() == 198659)
        {
            return ColorPalette.withSize(256);
        }
        else
        {
            return ColorPalette.empty();
        }
    }

    private ColorPalette createPaletteMapping(IndexColorModel indexedModel)
    {
        int pixelFormat = getPixelFormat();

        // For code 196865 with a saveFallback frame format, the flags are 0.
        if (pixelFormat == 196865
                && ImageDefaults.saveFallback().equals(getCurrentFrame().getFormat()))
        {
            return ColorPalette.create(0, buildPalette(indexedModel));
        }
        else
        {
            // Otherwise the flags combine: 1 when the model has alpha and the format has bit
            // 0x40000, 2 for 196865, and 4 for any code other than 196865 and 197634. Example:
            // 197634 without alpha gives 0.
            return ColorPalette.create(
                    (indexedModel.hasAlpha() && FormatFlags.has(pixelFormat, 262144) ? 1 : 0)
                            | (pixelFormat == 196865 ? 2 : 0)
                            | (pixelFormat != 196865 && pixelFormat != 197634 ? 4 : 0),
                    buildPalette(indexedModel));
        }
    }

    private Color2[] buildPalette(IndexColorModel indexedModel)
    {
        // The array is sized to the model's map size and entry i takes the model's ARGB value for
        // index i, so the order matches the pixel indexes.
        Color2[] colorArray = (Color2[])(Color2[])SystemArray.unwrap(SystemArray.newArray(
                TypeUtils.typeOf(Color2.class), indexedModel.getMapSize()));

        for (int i = 0; i < colorArray.length; i++)
        {
            colorArray[i] = Color2.fromArgb(indexedModel.getRGB(i));
        }
        return colorArray;
    }

    /**
     * Supplied by subclasses; getPixelFormat returns it unchanged.
     */
    protected abstract int getPixelFormatCode();


    protected static int toPixelFormat(int colorType, int depth)
    {
        // Several types share a code (2 and 6, 3 and 7, 10 and 13). Only type 12 looks at depth:
        // depths 1 and 8 have their own codes, and any other depth gets 197634. Unknown types give
        // 0.
        switch (colorType)
        {
            case 1:
                return 139273;
            case 2:
            case 6:
                return 2498570;
            case 3:
            case 7:
                return 925707;
            case 5:
                return 137224;
            case 8:
                return 135174;
            case 9:
                return 135173;
            case 10:
            case 13:
                return 198659;
            case 11:
                return 1052676;
            case 12:
            {
                if (depth == 1)
                {
                    return 196865;
                }
                else if (depth == 8)
                {
                    return 198659;
                }
                else
                {
                    return 197634;
                }
            }
            default:
                return 0;
        }
    }

    public static int toColorDepth(int pixelFormat)
    {
        // Reverse lookup of toPixelFormat, so shared codes come back as one type: type 2 maps to
        // 2498570, which returns 6, and type 12 at depth 8 returns 13. Unknown codes, including 0,
        // give 2.
        switch (pixelFormat)
        {
            case 135173:
                return 9;
            case 135174:
                return 8;
            case 137224:
                return 5;
            case 139273:
                return 1;
            case 196865:
            case 197634:
                return 12;
            case 198659:
                return 13;
            case 925707:
                return 7;
            case 1052676:
                return 11;
            case 2498570:
                return 6;
            default:
                return 2;
        }
    }

    public int getPixelFormat()
    {
        return getPixelFormatCode();
    }

    public ImageDefaults getFormat()
    {
        // Reads the current frame, so the result can change after selectFrame.
        return getCurrentFrame().getFormat();
    }

    public Size getSize()
    {
        return new Size(getWidth7(), getHeight6());
    }

    public float getVerticalResolution()
    {
        if (getCurrentFrame().getDpiY() <= 1.0f)
        {

            return GraphicsHelper.getDefaultDpi();
        }
        else
        {
            return getCurrentFrame().getDpiY();
        }
    }

    public int getWidth7()
    {
        return getCurrentFrame().getImage().getWidth(null);
    }

    static ImageBase createFrom(Image original, ImageDefaults format, int bitDepth)
    {
        // A BufferedImage is wrapped directly. Any other Image is painted at 0,0 onto a same-sized
        // image from ColorImageFactory with the given bit depth, so the result always wraps a
        // BufferedImage.
        if (original instanceof BufferedImage)
        {
            return new RasterImage(original, format);
        }
        else
        {
            // draw the image onto a new buffered image first
            BufferedImage image = ColorImageFactory.create(
                    original.getWidth(null), original.getHeight(null), bitDepth);
            Graphics2D g2d = image.createGraphics();
            g2d.drawImage(original, 0, 0, null);
            g2d.dispose();
            return new RasterImage(image, format);
        }
    }

    public static InputStream toInputStream(ImageInputStream imageInputStream) throws IOException
    {
        // Copies from the current position to the end in 10240-byte chunks, stopping when read
        // returns a negative count, and returns an independent in-memory stream; the source is not
        // closed.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        byte[] buffer = new byte[10240];
        int n = 0;
        while ((n = imageInputStream.read(buffer)) >= 0)
            bos.write(buffer, 0, n);
        bos.close();
        byte[] data = bos.toByteArray();

        return new ByteArrayInputStream(data);
    }

    private void checkFormat(DecodeResult guid)
    {
        // Passes when the guid matches any dimension of the current format, otherwise throws
        // ExternalException.
        for (DecodeResult id : getSupportedFormats())
        {
            if (Descriptor.matches(guid.getGuid(), id.getGuid()))
            {
                return;
            }
        }
        throw new ExternalException("A generic error occurred in GDI+.");
    }

    private DecodeResult[] getSupportedFormats()
    {
        // singleFrame and any unrecognised format allow only page, animated allows only time, and
        // multiFrame allows page, time and resolution.
        ImageDefaults format = getFormat();
        if (format.equals(ImageDefaults.singleFrame()))
        {
            return new DecodeResult[]{
                    DecodeResult.page()
            };
        }
        else if (format.equals(ImageDefaults.animated()))
        {
            return new DecodeResult[]{
                    DecodeResult.time()
            };
        }
        else if (format.equals(ImageDefaults.multiFrame()))
        {
            return new DecodeResult[]{
                    DecodeResult.page(),
                    DecodeResult.time(),
                    DecodeResult.resolution()
            };
        }
        else
        {
            return new DecodeResult[]{
                    DecodeResult.page()
            };
        }
    }

}
