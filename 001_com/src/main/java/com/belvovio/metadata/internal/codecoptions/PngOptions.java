/*
 * Holds PNG encoding settings on top of LayoutOptions: color type, interlacing, filter mode,
 * compression level and bit depth. The constructor starts at color type 2 with bit depth 8, filter
 * mode 0 and compression level 6, a pairing that validate accepts. Only the compression level is
 * range-checked when set. Color type and bit depth are stored as given, and whether they fit
 * together is checked only when validate is called.
 */
package com.belvovio.metadata.internal.codecoptions;

import com.belvovio.metadata.internal.core.shared.imaging.internal.buffers.LayoutOptions;
import com.belvovio.metadata.internal.core.shared.imaging.internal.Exceptions.ArgumentException2;

public class PngOptions extends LayoutOptions
{
    private int colorType;
    private boolean interlaced;
    private int filterMode;
    private int compressionLevel;
    private byte bitDepth;

    public PngOptions()
    {
        colorType = 2;
        filterMode = 0;
        compressionLevel = 6;
        bitDepth = 8;
    }

    public int getColorType()
    {
        return colorType;
    }

    public void setColorType(int value)
    {
        colorType = value;
    }

    public boolean getInterlaced()
    {
        return interlaced;
    }

    public void setInterlaced(boolean value)
    {
        interlaced = value;
    }

    public int getFilterMode()
    {
        return filterMode;
    }

    public int getCompressionLevel()
    {
        return compressionLevel;
    }

    public void setCompressionLevel(int value)
    {
        // Accepts 0..9 inclusive; anything else throws and leaves the current level in place.
        if (value > 9 || value < 0) throw new ArgumentException2("value", "Compresion must be in 0-9 range.");
        compressionLevel = value;
    }
	
	public byte getBitDepth()
    {
        return bitDepth;
    }

    public void setBitDepth(byte value)
    {
        bitDepth = value;
    }

    /**
     * Checks the stored bit depth against the color type and throws ImageFormatException when they
     * do not fit. For example, type 2 with depth 16 fails, while type 3 with depth 4 passes. Any
     * color type other than 0, 2, 3, 4 or 6 throws ArgumentException2 with no message.
     */
    public void validate()
    {
        switch (getColorType())
        {
            // Grayscale and palette share the allowed depths 1, 2, 4 and 8; every other known type
            // accepts only 8.
            case 0: // grayscale
                if (bitDepth != 1 &&
                    bitDepth != 2 &&
                    bitDepth != 4 &&
                    bitDepth != 8) throw new com.belvovio.metadata.internal.core.shared.imaging.internal.errors.ImageFormatException("Bit depth of 1, 2, 4 or 8 bits are supported for grayscale images.");
                break;

            case 4: // grayscale with alpha
                if (bitDepth != 8) throw new com.belvovio.metadata.internal.core.shared.imaging.internal.errors.ImageFormatException("Bit depth of 8 bits are supported for grayscale images with alpha channel.");
                break;

            case 3: // palette
                if (bitDepth != 1 &&
                    bitDepth != 2 &&
                    bitDepth != 4 &&
                    bitDepth != 8) throw new com.belvovio.metadata.internal.core.shared.imaging.internal.errors.ImageFormatException("Bit depth of 1, 2, 4 or 8 bits are supported for palette images.");
                break;

            case 2: // RGB
                if (bitDepth != 8) throw new com.belvovio.metadata.internal.core.shared.imaging.internal.errors.ImageFormatException("Bit depth of 8 bits are supported for RGB images.");
                break;

            case 6: // RGBA
                if (bitDepth != 8) throw new com.belvovio.metadata.internal.core.shared.imaging.internal.errors.ImageFormatException("Bit depth of 8 bits are supported for RGBA images.");
                break;

            default:
                throw new ArgumentException2();
        }
    }
}
