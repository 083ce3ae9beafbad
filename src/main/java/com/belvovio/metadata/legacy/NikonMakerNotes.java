package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import org.apache.commons.lang3.ArrayUtils;

/// <summary>
/// Provides access to Nikon Makernote data.
/// </summary>
@Deprecated
public final class NikonMakerNotes extends MakerNotesBase {
    /**
     * Wraps the given TIFF tags.
     */
    public NikonMakerNotes(TiffTag[] items) {
        super(items);
    }

    /// <summary>
    /// Gets the Makernote version.
    /// </summary>
    public final byte[] getMakerNoteVersion() {
        // Values of tag 1, unboxed into a primitive byte array.
        return ArrayUtils.toPrimitive(getArrayValue(Byte.class, 1));
    }

    /// <summary>
    /// Gets the ISO speed.
    /// </summary>
    public final byte[] getIso() {
        // Values of tag 2, returned the same way as the Makernote version.
        return ArrayUtils.toPrimitive(getArrayValue(Byte.class, 2));
    }

    /// <summary>
    /// Gets the Nikon color mode.
    /// </summary>
    public final String getColorMode() {
        // The getters for tags 3 to 9 differ only in the first argument. Each value is turned into
        // a name by getValueName.
        return getAsciiValue(c.castToUInt16(3, 9));
    }

    /// <summary>
    /// Gets the Nikon image quality.
    /// </summary>
    public final String getQuality() {
        return getAsciiValue(c.castToUInt16(4, 9));
    }

    /// <summary>
    /// Gets the Nikon white balance setting.
    /// </summary>
    public final String getWhiteBalance() {
        return getAsciiValue(c.castToUInt16(5, 9));
    }

    /// <summary>
    /// Gets the Nikon sharpness setting.
    /// </summary>
    public final String getSharpness() {
        return getAsciiValue(c.castToUInt16(6, 9));
    }

    /// <summary>
    /// Gets the Nikon focus mode.
    /// </summary>
    public final String getFocusMode() {
        return getAsciiValue(c.castToUInt16(7, 9));
    }

    /// <summary>
    /// Gets the Nikon flash setting.
    /// </summary>
    public final String getFlashSetting() {
        return getAsciiValue(c.castToUInt16(8, 9));
    }

    /// <summary>
    /// Gets Nikon flash type.
    /// </summary>
    public final String getFlashType() {
        return getAsciiValue(c.castToUInt16(9, 9));
    }
}
