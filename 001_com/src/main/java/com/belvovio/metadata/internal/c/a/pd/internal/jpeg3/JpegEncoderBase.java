/*
 * Base stage of a pixel pipeline that packs int pixels into the byte layout of one JPEG color
 * model and passes them to the next PixelWriter. createEncoder picks the subclass from the save
 * options' color type. encode sizes a byte buffer from the area and color model, then calls the
 * subclass's packPixels, while encodeBytes forwards already packed bytes unchanged. Subclasses
 * must set next and colorType before encode is called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.jpeg3;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorSpaceConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PixelWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff2.JpegSaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.encoders.CmykPixelEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.encoders.GrayscalePixelEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.encoders.RgbPixelEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.encoders.YCbCrPixelEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.encoders.YcckPixelEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;

public abstract class JpegEncoderBase implements PixelLoader, PixelWriter {
    /**
     * Receives every packed buffer; encode and encodeBytes fail with a null pointer if it is
     * unset.
     */
    protected PixelWriter next;
    protected ColorModel2 colorType;

    /**
     * Fills bytes, already sized to width * height * bytesPerPixel of colorType, from the int
     * pixels.
     */
    protected abstract void packPixels(int[] pixels, byte[] bytes);
    
    public static JpegEncoderBase createEncoder(PixelWriter writer, JpegSaveOptions saveOptions) {
        JpegEncoderBase jee = null;
        // The codes match toColorType in JpegImage: 0 grayscale, 1 YCbCr, 2 CMYK, 3 YCCK, 4 RGB;
        // any other value throws.
        switch (saveOptions.getColorType()) {
            case 0: {
                jee = new GrayscalePixelEncoder(writer);
                break;
            }
            case 1: {
                jee = new YCbCrPixelEncoder(writer);
                break;
            }
            case 2: {
                jee = new CmykPixelEncoder(writer);
                break;
            }
            case 3: {
                // Missing profiles are replaced by defaults stored back into saveOptions, so the
                // caller's options change. Supplied streams are sought back to position 0 before
                // being handed to the YCCK encoder.
                if (saveOptions.getSourceStream() == null) {
                    saveOptions.setSourceStream(ColorSpaceConstants.getDefaultSourceProfile());
                } else {
                    saveOptions.getSourceStream().getStream().seek(0L, 0);
                }
                if (saveOptions.getOutputStream() == null) {
                    saveOptions.setOutputStream(ColorSpaceConstants.getDefaultOutputProfile());
                } else {
                    saveOptions.getOutputStream().getStream().seek(0L, 0);
                }
                jee = new YcckPixelEncoder(writer, saveOptions.getSourceStream().getStream(), saveOptions.getOutputStream().getStream());
                break;
            }
            case 4: {
                jee = new RgbPixelEncoder(writer);
                break;
            }
            default: {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2();
            }
        }
        return jee;
    }


    @Override
    public void encode(ImageRectangle area, int[] rgbPixels, ImageRegion verticalLine, ImageRegion horizontalLine) {
        // Example: a 16 x 8 area with 3 bytes per pixel needs 384 bytes.
        byte[] bytePixels = new byte[area.getWidth() * area.getHeight() * this.colorType.getBytesPerPixel()];
        this.packPixels(rgbPixels, bytePixels);
        this.next.encodeBytes(area.copy(), bytePixels, verticalLine.copy(), horizontalLine.copy());
    }

    @Override
    public void encodeBytes(ImageRectangle area, byte[] bytePixels, ImageRegion verticalLine, ImageRegion horizontalLine) {
        this.next.encodeBytes(area.copy(), bytePixels, verticalLine.copy(), horizontalLine.copy());
    }

    @Override
    public void encodeWithOptions(ImageRectangle area, byte[] bytePixels, ImageRegion verticalLine, ImageRegion horizontalLine, ColorInfo imgInfo) {
        // Only the two encode forms above are supported for this stage.
        throw new NotSupportedException3();
    }
}
