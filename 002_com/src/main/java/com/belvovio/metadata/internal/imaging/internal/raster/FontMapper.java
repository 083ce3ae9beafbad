/*
 * Saves a raster image to a stream with the default image encoder. For format ids 2, 3 and 4, the
 * image is first converted to 32bpp unless it already has pixel format 196865. The encoder
 * parameters carry a quality value looked up from the format id in a static table, and a
 * compression entry is added when requested. render records whether it worked on a converted copy,
 * so dispose releases only that copy and leaves the caller's image alone.
 */
package com.belvovio.metadata.internal.imaging.internal.raster;

import com.belvovio.metadata.internal.vendor.core.imaging.internal.codecs.ByteEncoder;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.codecs.CodecFactory;
import com.belvovio.metadata.internal.c.a.i.internal.hashtable.Hashtable2;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.drawing.BaseImage;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.encoding.Encoder;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.encoding.EncoderParameter;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.encoding.EncoderParameterList;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.encoding.EncoderValueType;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.encoding.ImageFormat;
import com.belvovio.metadata.internal.vendor.core.imaging.system.Disposable;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class FontMapper implements Disposable {
    private boolean disposed = false;
    /**
     * Maps a format id to the quality value passed to the encoder: 1→6, 2→5, 3→3, 4→4, 5→2. Only
     * ids 1 to 5 have entries.
     */
    private static final Hashtable2 fontIdMap = new Hashtable2();

    private int formatId;
    private BaseImage renderer;
    private EncoderParameterList renderOptions;
    private boolean converted;

    static {
        fontIdMap.add(Integer.valueOf(1), Integer.valueOf(6));
        fontIdMap.add(Integer.valueOf(2), Integer.valueOf(5));
        fontIdMap.add(Integer.valueOf(5), Integer.valueOf(2));
        fontIdMap.add(Integer.valueOf(3), Integer.valueOf(3));
        fontIdMap.add(Integer.valueOf(4), Integer.valueOf(4));
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }

        // converted is true only when render replaced the input with a new 32bpp image. That copy
        // belongs to this object, while the original image stays owned by the caller.
        if (converted && renderer != null) {
            renderer.dispose();
            renderer = null;
        }

        disposed = true;
    }

    public void render(RasterImage image, Stream2 stream, int formatId, boolean compression) {
        this.formatId = formatId;
        this.renderer = convertFontFormat(image, formatId);

        // The encoder always comes from the default image format. formatId affects only the pixel
        // conversion and the quality parameter.
        Encoder codec = CodecFactory.getEncoder(ImageFormat.getDefault());
        this.renderOptions = createRenderOptions(formatId, compression);
        this.renderer.save(stream, codec, renderOptions);
        this.converted = renderer != image;
    }

    private static RasterImage convertFontFormat(RasterImage image, int formatId) {
        switch (formatId) {
            case 2:
            case 3:
            case 4:
                // Ids 2, 3 and 4 get a 32bpp copy unless the pixel format already matches. Any
                // other id, such as 1 or 5, passes through unchanged.
                if (image.getPixelFormat() != 196865) {
                    image = new ByteEncoder().convertTo32bpp(image);
                }

                break;
            default:
                break;
        }

        return image;
    }

    private static EncoderParameterList createRenderOptions(int formatId, boolean compression) {
        EncoderParameter qualityParam = new EncoderParameter(EncoderValueType.QUALITY, mapFormatId(formatId));
        // With compression, the list has two slots: compression (value 18) first, then quality.
        // Example: formatId 2 with compression true gives [COMPRESSION 18, QUALITY 5]. Without
        // compression, quality fills slot 0 of a default-sized list.
        if (compression) {
            EncoderParameterList compressionParamList = new EncoderParameterList(2);
            compressionParamList.getParameters()[0] = new EncoderParameter(EncoderValueType.COMPRESSION, 18);
            compressionParamList.getParameters()[1] = qualityParam;
            return compressionParamList;
        }

        EncoderParameterList paramList = new EncoderParameterList();
        paramList.getParameters()[0] = qualityParam;
        return paramList;
    }

    private static int mapFormatId(int formatId) {
        // The table value is cast to Integer and unboxed to the int result.
        return (Integer) fontIdMap.getItem(Integer.valueOf(formatId));
    }
}
