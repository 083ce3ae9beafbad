/*
 * Holds a logical font description and converts it into a Font2 for drawing. The description
 * covers size, angles, weight, style flags, character set, precision and quality codes, pitch and
 * family, and face name. toFont copies the fields into a NativeFont through toNativeFont, hands
 * that to FontConverter and caches the resulting Font2 in the record. Setting the face name
 * discards the cached font, so the next toFont call converts again. Equality and hashing cover
 * every descriptive field but not the cached font, and toString shows the byte codes by their enum
 * names.
 */
package com.belvovio.metadata.internal.emf.pen;

import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Font2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.enums.CharSet;
import com.belvovio.metadata.internal.imaging.engine.core.internal.enums.ClipPrecision;
import com.belvovio.metadata.internal.imaging.engine.core.internal.enums.OutPrecision;
import com.belvovio.metadata.internal.imaging.engine.core.internal.enums.Quality;
import com.belvovio.metadata.internal.imaging.engine.core.internal.model.PitchAndFamily;
import com.belvovio.metadata.internal.imaging.engine.core.internal.text.fonts.NativeFont;
import com.belvovio.metadata.internal.imaging.engine.core.internal.typography.FontConverter;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.EnumHelper;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectExt;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.StringExtensions;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.TagEntry;

public class LogFontRecord extends EmfObject {

    private int height;
    private int width;
    private int escapement;
    private int orientation;
    private int weight;
    private byte italic;
    private byte underline;
    private byte strikeOut;
    private byte charSet;
    private byte outPrecision;
    private byte clipPrecision;
    private byte quality;
    private PitchAndFamily pitchAndFamily;
    private String faceName;
    /**
     * Holds the cached result of toFont; it is null until the first conversion and again after
     * setFaceName.
     */
    private Font2 font;

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getEscapement() {
        return escapement;
    }

    public final void setEscapement(int value) {
        escapement = value;
    }

    public final int getOrientation() {
        return orientation;
    }

    public final void setOrientation(int value) {
        orientation = value;
    }

    public final int getWeight() {
        return weight;
    }

    public final void setWeight(int value) {
        weight = value;
    }

    public final byte getItalic() {
        return italic;
    }

    public final void setItalic(byte value) {
        italic = value;
    }

    public final byte getUnderline() {
        return underline;
    }

    public final void setUnderline(byte value) {
        underline = value;
    }

    public final byte getStrikeOut() {
        return strikeOut;
    }

    public final void setStrikeOut(byte value) {
        strikeOut = value;
    }

    public final byte getCharSet() {
        return charSet;
    }

    public final void setCharSet(byte value) {
        charSet = value;
    }

    public final byte getOutPrecision() {
        return outPrecision;
    }

    public final void setOutPrecision(byte value) {
        outPrecision = value;
    }

    public final byte getClipPrecision() {
        return clipPrecision;
    }

    public final void setClipPrecision(byte value) {
        clipPrecision = value;
    }

    public final byte getQuality() {
        return quality;
    }

    public final void setQuality(byte value) {
        quality = value;
    }

    public final PitchAndFamily getPitchAndFamily() {
        return pitchAndFamily;
    }

    public final void setPitchAndFamily(PitchAndFamily value) {
        pitchAndFamily = value;
    }

    public final String getFaceName() {
        return faceName;
    }

    public final void setFaceName(String value) {
        faceName = value;
        // Dropping the cache here makes the next toFont call build a Font2 for the new face name
        // instead of returning the one built for the old name.
        font = null;
    }

    @Override
    public String toString() {
        return StringExtensions.format(
                "Height: {0}, Width: {1}, Escapement: {2}, Orientation: {3}, Weight: {4}, Italic: {5}, Underline: {6}, StrikeOut: {7}, CharSet: {8}, OutPrecision: {9}, ClipPrecision: {10}, Quality: {11}, PitchAndFamily: {12}, Facename: {13}",
                getHeight(), getWidth(), getEscapement(), getOrientation(), getWeight(), getItalic(),
                getUnderline(), getStrikeOut(), EnumHelper.getName(CharSet.class, getCharSet()),
                EnumHelper.getName(OutPrecision.class, getOutPrecision()),
                EnumHelper.getName(ClipPrecision.class, getClipPrecision()),
                EnumHelper.getName(Quality.class, getQuality()), getPitchAndFamily(), getFaceName());
    }

    protected final boolean equalsFields(LogFontRecord other) {
        // The cached font is left out of the comparison, so a record that has already converted
        // equals one that has not.
        return height == other.height && width == other.width && escapement == other.escapement
                && orientation == other.orientation && weight == other.weight && italic == other.italic
                && underline == other.underline && strikeOut == other.strikeOut && charSet == other.charSet
                && outPrecision == other.outPrecision && clipPrecision == other.clipPrecision
                && quality == other.quality && ObjectExt.areEqual(pitchAndFamily, other.pitchAndFamily)
                && StringExtensions.stringEquals(faceName, other.faceName);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectExt.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectExt.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectExt.getType(obj) != ObjectExt.getType(this)) {
            return false;
        }
        return equalsFields((LogFontRecord) obj);
    }

    @Override
    public int hashCode() {
        // The four code bytes are masked with 0xff, so a charSet of (byte) -1 enters the hash as
        // 255. The italic, underline and strike-out bytes go through TagEntry.hash, and a null
        // pitchAndFamily or face name contributes 0.
        return (((((((((((((height * 397) ^ width) * 397 ^ escapement) * 397 ^ orientation) * 397
                ^ weight) * 397 ^ TagEntry.hash(italic)) * 397 ^ TagEntry.hash(underline)) * 397
                ^ TagEntry.hash(strikeOut)) * 397 ^ charSet & 0xff) * 397 ^ outPrecision & 0xff) * 397
                ^ clipPrecision & 0xff) * 397 ^ quality & 0xff) * 397
                ^ (pitchAndFamily != null ? pitchAndFamily.hashCode() : 0)) * 397
                ^ (faceName != null ? faceName.hashCode() : 0);
    }

    public final Font2 toFont() {
        // toNativeFont runs on every call, but its result is converted only when no Font2 is
        // cached. Once a font is cached, the same Font2 is returned until setFaceName clears it.
        NativeFont nativeFont = toNativeFont(getFaceName(), this);

        if (font == null) {
            font = FontConverter.toFont(nativeFont);
        }

        return font;
    }

    /**
     * Copies the fields one to one into a fresh NativeFont. The face name comes in as a separate
     * argument, and toFont passes the record's own face name.
     */
    private static NativeFont toNativeFont(String faceName, LogFontRecord other) {
        NativeFont nativeFont = new NativeFont();
        nativeFont.height = other.getHeight();
        nativeFont.width = other.getWidth();
        nativeFont.escapement = other.getEscapement();
        nativeFont.orientation = other.getOrientation();
        nativeFont.weight = other.getWeight();
        nativeFont.italic = other.getItalic();
        nativeFont.underline = other.getUnderline();
        nativeFont.strikeOut = other.getStrikeOut();
        nativeFont.charSet = other.getCharSet();
        nativeFont.outPrecision = other.getOutPrecision();
        nativeFont.clipPrecision = other.getClipPrecision();
        nativeFont.quality = other.getQuality();
        // getValue is called on pitchAndFamily without a null check, so pitchAndFamily must be set
        // before toFont is called.
        nativeFont.pitchAndFamily = other.getPitchAndFamily().getValue();
        nativeFont.faceName = faceName;
        return nativeFont;
    }
}
