/*
 * Holds PNG encoding settings: color type, bit depth, compression level, filter and interlacing.
 * The defaults are color type 2, 8-bit depth, compression 6, filter 0 and no interlacing. Only the
 * compression setter checks its input; color type and bit depth are stored as given and are
 * checked as a pair by validate.
 */
package com.belvovio.metadata.internal.common.imaging.psd.internal.formatoptions;

import com.belvovio.metadata.internal.common.imaging.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.imaging.psd.internal.errors.ImageOptionsException;
import com.belvovio.metadata.internal.common.imaging.psd.internal.options.ImageOptionsBase;
import com.belvovio.metadata.internal.common.imaging.psd.internal.runtime.ByteRounder;

public class PngOptions2 extends ImageOptionsBase {
    private byte bitDepth;
    private int colorType = 2;
    private int compressionLevel;
    private int filter;
    private boolean interlaced;

    public int getColorType() {
        return this.colorType;
    }

    public void setColorType(int i) {
        this.colorType = i;
    }

    public boolean isInterlaced() {
        return this.interlaced;
    }

    public void setInterlaced(boolean interlaced) {
        this.interlaced = interlaced;
    }

    public int getFilter() {
        return this.filter;
    }

    public int getCompressionLevel() {
        return this.compressionLevel;
    }

    public PngOptions2() {
        this.compressionLevel = 6;
        this.bitDepth = (byte) 8;
    }

    /**
     * Accepts 0 through 9 inclusive; anything else throws and leaves the current level unchanged.
     */
    public void setCompressionLevel(int i) {
        if (i > 9 || i < 0) {
            throw new ArgumentException2("value", "Compresion must be in 0-9 range.");
        }
        this.compressionLevel = i;
    }

    public byte getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(byte b) {
        this.bitDepth = b;
    }

    /**
     * Checks the bit depth allowed for the current color type. Types 0 and 3 accept 1, 2, 4 or 8,
     * types 2, 4 and 6 accept only 8, and any other type throws ArgumentException2. For example,
     * type 3 with depth 16 fails, while type 2 with depth 8 returns without error.
     */
    public void validate() {
        switch (getColorType()) {
            case 0:
                // The grayscale case converts the byte through ByteRounder.toInt before each
                // comparison, while the other cases compare the byte directly.
                if (ByteRounder.toInt(Byte.valueOf(this.bitDepth), 6) != 1 && ByteRounder.toInt(Byte.valueOf(this.bitDepth), 6) != 2 && ByteRounder.toInt(Byte.valueOf(this.bitDepth), 6) != 4 && ByteRounder.toInt(Byte.valueOf(this.bitDepth), 6) != 8) {
                    throw new ImageOptionsException("Bit depth of 1, 2, 4 or 8 bits are supported for grayscale images.");
                }
                return;
            case 2:
                if (this.bitDepth != 8) {
                    throw new ImageOptionsException("Bit depth of 8 bits are supported for RGB images.");
                }
                return;
            case 3:
                if (this.bitDepth != 1 && this.bitDepth != 2 && this.bitDepth != 4 && this.bitDepth != 8) {
                    throw new ImageOptionsException("Bit depth of 1, 2, 4 or 8 bits are supported for palette images.");
                }
                return;
            case 4:
                if (this.bitDepth != 8) {
                    throw new ImageOptionsException("Bit depth of 8 bits are supported for grayscale images with alpha channel.");
                }
                return;
            case 6:
                if (this.bitDepth != 8) {
                    throw new ImageOptionsException("Bit depth of 8 bits are supported for RGBA images.");
                }
                return;
            default:
                throw new ArgumentException2();
        }
    }
}
