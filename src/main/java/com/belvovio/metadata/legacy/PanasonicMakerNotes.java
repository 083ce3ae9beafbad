/*
 * Exposes Panasonic maker-note values read from the TIFF tags handed to the constructor. Each
 * getter looks up one fixed tag id. Numeric values come through getFirstValue with a target type,
 * and text values come through getAsciiValue.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 Defines Panasonic makernotes.
*/
@Deprecated
public class PanasonicMakerNotes extends MakerNotesBase {
    /*internal*/ PanasonicMakerNotes(TiffTag[] tags) {
        // The tag array goes straight to the base class, and every getter here reads from it.
        super(tags);
    }

    public final Integer getImageQuality() {
        // Tag id 1 is read as its first Integer value; the getters for ids 7, 26, 28, 31 and 32
        // below follow the same pattern.
        return getFirstValue(Integer.class, 1);
    }

    public final String getFirmwareVersion() {
        // Tag id 2 is read as ASCII text; the getters for ids 81 to 84 below are read the same
        // way.
        return getAsciiValue(c.castToUInt16(2, 9));
    }

    public final Integer getWhiteBalance() {
        // Read as a Short and converted to Integer through Numbers.toIntegerFromShort.
        return Numbers.toIntegerFromShort(getFirstValue(Short.class, 3));
    }

    public final Integer getFocusMode() {
        return getFirstValue(Integer.class, 7);
    }

    public final Integer getAFMode() {
        // Read as a Byte and converted to Integer through Numbers.toIntegerFromByte.
        return Numbers.toIntegerFromByte(getFirstValue(Byte.class, 15));
    }

    public final Integer getImageStabilization() {
        return getFirstValue(Integer.class, 26);
    }

    public final Integer getMacroMode() {
        return getFirstValue(Integer.class, 28);
    }

    public final Integer getShootingMode() {
        return getFirstValue(Integer.class, 31);
    }

    public final Integer getAudio() {
        return getFirstValue(Integer.class, 32);
    }

    public final String getLensType() {
        return getAsciiValue(c.castToUInt16(81, 9));
    }

    public final String getLensSerialNumber() {
        return getAsciiValue(c.castToUInt16(82, 9));
    }

    public final String getAccessoryType() {
        return getAsciiValue(c.castToUInt16(83, 9));
    }

    public final String getAccessorySerialNumber() {
        return getAsciiValue(c.castToUInt16(84, 9));
    }
}
