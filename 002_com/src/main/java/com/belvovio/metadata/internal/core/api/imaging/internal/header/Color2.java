/*
 * Holds one colour as four separate bytes (alpha, red, green, blue) and converts it to and from
 * the library Color type and a four-byte packed form. The byte-array constructor and toBytes both
 * pass through Color's packed ARGB integer, so each undoes the other. Equality compares the four
 * components, and hashCode hashes the packed value, so equal colours hash alike. copy and
 * deepClone return a new instance with the same components.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.header;

import com.belvovio.metadata.internal.core.api.imaging.Color;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.ByteConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.DeepCloneable;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.IntFormatter;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;

public class Color2 implements DeepCloneable {

    private byte alpha = 0;
    private byte blue;
    private byte green = 0;
    private byte red = 0;

    @SuppressWarnings("unused")
    public Color2() {
    }

    @SuppressWarnings("unused")
    public Color2(byte a, byte r, byte g, byte b) {
        alpha = a;
        red = r;
        green = g;
        blue = b;
    }

    @SuppressWarnings("unused")
    public Color2(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (bytes.length != 4) {
            throw new ArgumentException2("bytes", StringHelper.concat(new String[]{"bytes.length must be equal ", IntFormatter.format(4), "!"}));
        }

        // The four bytes are read as one 32-bit integer and Color.fromArgb splits it into
        // components, so the byte order follows ByteConverter.
        Color color = Color.fromArgb(ByteConverter.toInt32Unchecked(bytes, 0));
        alpha = color.getA();
        red = color.getR();
        green = color.getG();
        blue = color.getB();
    }

    @SuppressWarnings("unused")
    public Color2(Color color) {
        alpha = color.getA();
        red = color.getR();
        green = color.getG();
        blue = color.getB();
    }

    public static boolean areEqual(Color2 fl, Color2 fr) {
        // Two null references count as equal and exactly one null gives false; otherwise the
        // component comparison decides.
        if (AnnotationTypeMatcher.referenceEquals(fl, (Color2)null)) {
            return AnnotationTypeMatcher.referenceEquals(fr, (Color2)null);
        }

        if (AnnotationTypeMatcher.referenceEquals(fr, (Color2)null)) {
            return AnnotationTypeMatcher.referenceEquals(fl, (Color2)null);
        }

        return fl.sameAs(fr);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof Color2)) {
            return sameAs((Color2)obj);
        }
        return false;
    }

    @SuppressWarnings("unused")
    public final boolean sameAs(Color2 color) {
        if (alpha == color.alpha && red == color.red && green == color.green && blue == color.blue) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return IntFormatter.getHashCode(getArgb());
    }

    @SuppressWarnings("unused")
    public final Color2 copy() {
        return new Color2(alpha, red, green, blue);
    }

    @SuppressWarnings("unused")
    public final byte[] toBytes() {
        return ByteConverter.getBytesInt32(getArgb());
    }

    @SuppressWarnings("unused")
    public final Color toColor() {
        // Masking with 0xff turns the signed bytes into 0 to 255 before they reach Color; a stored
        // red of (byte) -1 becomes 255, not -1.
        return Color.fromArgb(alpha & 0xff, red & 0xff, green & 0xff, blue & 0xff);
    }

    /**
     * hashCode and toBytes both build on this packed value.
     */
    public final int getArgb() {
        return toColor().toArgb();
    }

    @Override
    public Object deepClone()
    {
        return copy();
    }
}
