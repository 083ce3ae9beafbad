/*
 * Holds PNG export settings: color type, bit depth, compression level, filter type and the
 * progressive flag, plus the palette and XMP data kept by the base class. The setters store values
 * without cross-checking, apart from the 0 to 9 range on compression level. Call validateBitDepth
 * once color type and bit depth are both set, to confirm they fit together. createClone builds a
 * copy through the copy constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.XmpPacketWrapper;

/**
 * The Image options for exporting into png format
 **/
public class PngOptions extends ImageOptionsBase {
    /**
     * The default color type 2 with the default bit depth 8 is a pair that validateBitDepth
     * accepts; compression starts at 6 and filter type at 0.
     */
    private int colorType = 2;
    private boolean progressive;
    private int filterType;
    private int compressionLevel = 6;
    private byte bitDepth = 8;

    public PngOptions() {

    }

    public PngOptions(PngOptions options) {
        super(options);
        this.compressionLevel = options.compressionLevel;
        this.colorType = options.colorType;
        this.filterType = options.filterType;
        this.progressive = options.progressive;
        // The palette is carried over through the base class accessor pair rather than by a direct
        // field copy.
        setPalette(options.getPalette());
        this.bitDepth = options.bitDepth;
        this.xmpData = options.xmpData;
    }

    @Override
    public XmpPacketWrapper getXmpData() {
        return this.xmpData;
    }

    @Override
    protected Object createClone() {
        return new PngOptions(this);
    }

    @Override
    public void setXmpData(XmpPacketWrapper value) {
        this.xmpData = value;
    }

    public int getColorType() {
        return this.colorType;
    }

    public void setColorType(int value) {
        this.colorType = value;
    }

    public boolean getProgressive() {
        return this.progressive;
    }

    public void setProgressive(boolean value) {
        this.progressive = value;
    }

    public int getFilterType() {
        return this.filterType;
    }

    public void setFilterType(int value) {
        this.filterType = value;
    }

    public int getCompressionLevel() {
        return this.compressionLevel;
    }

    public void setCompressionLevel(int value) {
        // Both bounds are inclusive: 0 and 9 are stored, while 10 or -1 throw and leave the old
        // level in place.
        if (value > 9 || value < 0) {
            throw new ArgumentOutOfRangeException("value", "Compresion must be in 0-9 range.");
        }
        this.compressionLevel = value;
    }

    public byte getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(byte value) {
        this.bitDepth = value;
    }

    /**
     * Checks the current bit depth against the current color type and returns normally when they
     * match; it changes no state. Example: color type 3 with bit depth 4 returns, while color type
     * 2 with bit depth 16 throws FrameworkException.
     */
    public void validateBitDepth() {
        switch (this.colorType) {
            case 0:
                if (this.bitDepth != 1 && this.bitDepth != 2 && this.bitDepth != 4 && this.bitDepth != 8) {
                    throw new FrameworkException("Bit depth of 1, 2, 4 or 8 bits are supported for grayscale images.");
                }
                return;
            case 2:
                if (this.bitDepth != 8) {
                    throw new FrameworkException("Bit depth of 8 bits are supported for RGB images.");
                }
                return;
            case 3:
                if (this.bitDepth != 1 && this.bitDepth != 2 && this.bitDepth != 4 && this.bitDepth != 8) {
                    throw new FrameworkException("Bit depth of 1, 2, 4 or 8 bits are supported for palette images.");
                }
                return;
            case 4:
                if (this.bitDepth != 8) {
                    throw new FrameworkException("Bit depth of 8 bits are supported for grayscale images with alpha channel.");
                }
                return;
            case 6:
                if (this.bitDepth != 8) {
                    throw new FrameworkException("Bit depth of 8 bits are supported for RGBA images.");
                }
                return;
            // Color types with no case here, such as 1 or 5, throw ArgumentOutOfRangeException
            // whatever the bit depth.
            default:
                throw new ArgumentOutOfRangeException();
        }
    }
}
