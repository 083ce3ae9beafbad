/*
 * Holds a CMYK color as four 8-bit components packed into one long, with cyan in bits 24–31 down
 * to black in bits 0–7, plus a flag that separates an empty color from a real one. fromParams
 * validates and packs the components, and the getters shift and mask them back out. Static helpers
 * convert between these values and RGB, either by integer arithmetic against 255 or through an ICC
 * transform built from a CMYK and an RGB profile stream. Clone and CloneTo copy both fields, which
 * getEmpty relies on to hand out independent instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.IccProfiles;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc.IccTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.BooleanUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.LongUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.IntUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.InputStream;

/**
 * Represents a color in CMYK (cyan, magenta, yellow and black) color space.
 */
@SerializableAttribute()
public class CmykColor extends ValueType<CmykColor> {

    /**
     * Shared empty instance; getEmpty returns clones of it, so callers never hold this object
     * itself.
     */
    private static final CmykColor emptyColor;
    /**
     * Bit offsets of each component inside value; the getters, packComponents and the ICC helpers
     * (which use the literals 24, 16, 8 and 0) must all agree on this layout.
     */
    private static final int cyanShift = 24;
    private static final int magentaShift = 16;
    private static final int yellowShift = 8;
    private static final int blackShift = 0;

    static {
        emptyColor = new CmykColor();
    }

    /**
     * False for colors from the public constructor and their clones; isEmpty, equals and hashCode
     * all read it.
     */
    private boolean hasValue;
    /**
     * Packed components in the low 32 bits, kept non-negative because packComponents masks with
     * 0xFFFFFFFFL.
     */
    private long value;

    /**
     * Initializes a new instance of the {@link CmykColor} class.
     */
    public CmykColor() {
        // An empty color has value 0, so its getters all return 0 and the ICC converters treat it
        // like a color whose components are all zero.
        this.hasValue = false;
        this.value = 0;
    }


    /**
     * Initializes a new instance of the {@link CmykColor} class with a value.
     */
    private CmykColor(long value) {
        this.value = value;
        this.hasValue = true;
    }

    /**
     * Gets the empty {@link CmykColor} value.
     */
    public static CmykColor getEmpty() {
        return emptyColor.Clone();
    }

    /**
     * Returns the cyan component value of this {@link CmykColor} structure.
     */
    public byte getC() {
        // Returns a signed byte: a component of 200 comes back as -56, which is why the converters
        // mask each getter with 0xff before doing arithmetic.
        return (byte) ((this.value >> cyanShift) & 0xff);
    }

    /**
     * Returns the magenta component value of this {@link CmykColor} structure.
     */
    public byte getM() {
        return (byte) ((this.value >> magentaShift) & 0xff);
    }

    /**
     * Returns the yellow component value of this {@link CmykColor} structure.
     */
    public byte getY() {
        return (byte) ((this.value >> yellowShift) & 0xff);
    }

    /**
     * Returns the black component value of this {@link CmykColor} structure.
     */
    public byte getK() {
        return (byte) ((this.value >> blackShift) & 0xff);
    }

    /**
     * Gets a value indicating whether this {@link CmykColor} structure is empty.
     */
    public boolean isEmpty() {
        return !this.hasValue;
    }

    /**
     * Checks each component against 0–255 and packs them; for example (255, 0, 0, 0) packs to
     * 0xFF000000, stored as 4278190080 rather than as a negative number.
     */
    @Deprecated
    public static CmykColor fromParams(int cyan, int magenta, int yellow, int black) {
        checkComponent(cyan, "cyan");
        checkComponent(magenta, "magenta");
        checkComponent(yellow, "yellow");
        checkComponent(black, "black");

        return new CmykColor(packComponents(cyan, magenta, yellow, black));
    }

    /**
     * Uses the same two fields that isSameAs compares, so colors that are equal also hash equal.
     */
    public int hashCode() {
        return LongUtils.getHashCode(this.value) ^ BooleanUtils.getHashCode(this.hasValue);
    }

    /**
     * Throws ArgumentOutOfRangeException for any component below 0 or above 255.
     */
    private static void checkComponent(int component, String paramName) {
        if (component < 0 || component > 255) {
            throw new ArgumentOutOfRangeException("name");
        }
    }

    /**
     * Shifts each component into its byte and ORs them as an int. That int is then widened to long
     * and masked with 0xFFFFFFFFL, so a cyan of 128 or more, which sets the int's sign bit, does
     * not sign-extend into a negative long.
     */
    private static long packComponents(int cyan, int magenta, int yellow, int black) {
        return (int) ((cyan << cyanShift) | (magenta << magentaShift) | (yellow << yellowShift) |
                (black << blackShift)) & 0xFFFFFFFFL;
    }

    /**
     * Array form of toCmyk(int): each element goes through the same arithmetic, producing an array
     * of the same length.
     */
    @Deprecated
    public static CmykColor[] toCmyk(int[] argbs) {
        CmykColor[] cmyk_colors = new CmykColor[argbs.length];

        for (int i = 0; i < argbs.length; i++) {
            int r = argbs[i] & 0xff;
            int g = (argbs[i] >> 8) & 0xff;
            int b = (argbs[i] >> 16) & 0xff;

            int k = IntUtils.min(IntUtils.min(255 - r, 255 - g), 255 - b);
            int c;
            int m;
            int y;
            // When k is 255 all three channel bytes are 0 and 255 - k would be a zero divisor, so
            // pure black is built directly.
            if (k < 255) {
                c = (255 * (255 - b - k) / (255 - k));
                m = (255 * (255 - g - k) / (255 - k));
                y = (255 * (255 - r - k) / (255 - k));
                cmyk_colors[i] = fromParams(c, m, y, k);
            } else {
                cmyk_colors[i] = fromParams(0, 0, 0, k);
            }
        }
        return cmyk_colors;
    }

    /**
     * Array form of toColor(CmykColor); a null element throws NullPointerException as soon as its
     * getters are called.
     */
    @Deprecated
    public static Color[] toColor(CmykColor[] colors) {
        Color[] colors_color = new Color[colors.length];

        for (int i = 0; i < colors.length; i++) {
            int r = (255 - (colors[i].getC() & 0xff)) * (255 - (colors[i].getK() & 0xff)) / 255;
            int g = (255 - (colors[i].getM() & 0xff)) * (255 - (colors[i].getK() & 0xff)) / 255;
            int b = (255 - (colors[i].getY() & 0xff)) * (255 - (colors[i].getK() & 0xff)) / 255;
            colors_color[i] = Color.fromArgb(r, g, b);
        }
        return colors_color;
    }

    @Deprecated
    public static int[] toArgb32(CmykColor[] colors) {

        int[] argb = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // Alpha is always opaque, and shifting 0xff left by 24 makes every packed result a
            // negative int, with the cyan-derived channel in bits 16–23.
            int a = 0xff;
            int r = (255 - (colors[i].getC() & 0xff)) * (255 - (colors[i].getK() & 0xff)) / 255;
            int g = (255 - (colors[i].getM() & 0xff)) * (255 - (colors[i].getK() & 0xff)) / 255;
            int b = (255 - (colors[i].getY() & 0xff)) * (255 - (colors[i].getK() & 0xff)) / 255;

            argb[i] = ((a << 24) | (r << 16) | (g << 8) | b);
        }
        return argb;
    }

    /**
     * Reads the lowest byte into r, bits 8–15 into g and bits 16–23 into b, then derives cyan from
     * b and yellow from r. Example: 0xFF804020 gives r=32, g=64, b=128, so k=min(223,191,127)=127,
     * c=255*0/128=0, m=255*64/128=127 and y=255*96/128=191. Because k never exceeds 255 minus any
     * channel, c, m and y stay within 0–255 and pass checkComponent.
     */
    @Deprecated
    public static CmykColor toCmyk(int argb) {
        int r = argb & 0xff;
        int g = (argb >> 8) & 0xff;
        int b = (argb >> 16) & 0xff;

        int k = IntUtils.min(IntUtils.min(255 - r, 255 - g), 255 - b);
        int c, m, y;
        if (k < 255) {
            c = (255 * (255 - b - k) / (255 - k));
            m = (255 * (255 - g - k) / (255 - k));
            y = (255 * (255 - r - k) / (255 - k));
            return fromParams(c, m, y, k);
        } else {
            return fromParams(0, 0, 0, k);
        }
    }

    /**
     * Reverses toCmyk with integer division: each channel is (255 - component)*(255 - k)/255. The
     * color (0, 127, 191, 127) gives r=255*128/255=128, g=128*128/255=64 and b=64*128/255=32,
     * recovering the input of the toCmyk example.
     */
    @Deprecated
    public static Color toColor(CmykColor cmyk) {
        int r = (255 - (cmyk.getC() & 0xff)) * (255 - (cmyk.getK() & 0xff)) / 255;
        int g = (255 - (cmyk.getM() & 0xff)) * (255 - (cmyk.getK() & 0xff)) / 255;
        int b = (255 - (cmyk.getY() & 0xff)) * (255 - (cmyk.getK() & 0xff)) / 255;
        return Color.fromArgb(r, g, b);
    }

    /**
     * Converts using the default CMYK and RGB profiles supplied by IccProfiles.
     */
    @Deprecated
    public static Color[] toColorIcc(CmykColor[] colors) {
        return CmykColor.toColorIccStreams(colors, IccProfiles.getCmykProfile().getStream(), IccProfiles.getRgbProfile().getStream());
    }

    @Deprecated
    public static Color toColorIcc(CmykColor cmyk) {
        // Passes a clone, so the conversion works on its own copy of the color.
        return CmykColor.toColorIccStream(cmyk.Clone(), IccProfiles.getCmykProfile().getStream(), IccProfiles.getRgbProfile().getStream());
    }

    @Deprecated
    public static Color[] toColorIcc(CmykColor[] cmyk, InputStream IccFileCmyk, InputStream IccFileRgb) {
        return CmykColor.toColorIccStreams(cmyk, Stream.fromJava(IccFileCmyk), Stream.fromJava(IccFileRgb));
    }

    /**
     * Builds one IccTransform for the whole array and reuses the rgb and cmykAsDouble buffers for
     * every element. Components are scaled to 0–1 in C, M, Y, K order, converted, multiplied back
     * by 255 and masked with 0xff, which keeps only the low eight bits of each result.
     */
    public static Color[] toColorIccStreams(CmykColor[] cmyk, Stream IccFileCmyk, Stream IccFileRgb) {
        IccTransform iccParams = new IccTransform(IccFileCmyk, IccFileRgb);
        double[] rgb = new double[3];
        double[] cmykAsDouble = new double[4];
        Color[] colorIcc = new Color[cmyk.length];
        for (int i = 0; i < cmyk.length; i++) {
            long cmykValue = cmyk[i].toValue();
            cmykAsDouble[0] = (double) ((cmykValue >> 24) & 0xff) / 255;
            cmykAsDouble[1] = (double) ((cmykValue >> 16) & 0xff) / 255;
            cmykAsDouble[2] = (double) ((cmykValue >> 8) & 0xff) / 255;
            cmykAsDouble[3] = (double) ((cmykValue >> 0) & 0xff) / 255;
            iccParams.convert(cmykAsDouble, rgb);
            int r = MathUtils.toInt((rgb[0] * 255)) & 0xff;
            int g = MathUtils.toInt((rgb[1] * 255)) & 0xff;
            int b = MathUtils.toInt((rgb[2] * 255)) & 0xff;
            colorIcc[i] = Color.fromArgb(r, g, b);
        }
        return colorIcc;
    }

    @Deprecated
    public static Color toColorIcc(CmykColor cmyk, InputStream IccFileCmyk, InputStream IccFileRgb) {
        return CmykColor.toColorIccStream(cmyk, Stream.fromJava(IccFileCmyk), Stream.fromJava(IccFileRgb));
    }

    /**
     * Single-color form of toColorIccStreams; it builds a new IccTransform on every call, so
     * converting many colors one by one repeats that setup each time.
     */
    public static Color toColorIccStream(CmykColor cmyk, Stream IccFileCmyk, Stream IccFileRgb) {
        IccTransform iccParams = new IccTransform(IccFileCmyk, IccFileRgb);
        double[] rgb = new double[3];
        double[] cmykAsDouble = new double[4];
        long cmykValue = cmyk.toValue();
        cmykAsDouble[0] = (double) ((cmykValue >> 24) & 0xff) / 255;
        cmykAsDouble[1] = (double) ((cmykValue >> 16) & 0xff) / 255;
        cmykAsDouble[2] = (double) ((cmykValue >> 8) & 0xff) / 255;
        cmykAsDouble[3] = (double) ((cmykValue >> 0) & 0xff) / 255;
        iccParams.convert(cmykAsDouble, rgb);
        int r = MathUtils.toInt((rgb[0] * 255)) & 0xff;
        int g = MathUtils.toInt((rgb[1] * 255)) & 0xff;
        int b = MathUtils.toInt((rgb[2] * 255)) & 0xff;
        return Color.fromArgb(r, g, b);
    }

    public long toValue() {
        return this.value;
    }

    @Override
    public void CloneTo(CmykColor obj) {
        obj.hasValue = hasValue;
        obj.value = value;
    }

    @Override
    public CmykColor Clone() {
        CmykColor res = new CmykColor();
        this.CloneTo(res);
        return res;
    }

    /**
     * Compares both fields, so an empty color and fromParams(0, 0, 0, 0), which share value 0, are
     * not equal.
     */
    private boolean isSameAs(CmykColor obj) {
        return ((obj.hasValue == this.hasValue) && (obj.value == this.value));
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CmykColor)) {
            return false;
        }
        return isSameAs((CmykColor) (obj));
    }

    /**
     * Delegates to equals on leftOperand, which must not be null; a null rightOperand yields
     * false.
     */
    public static boolean isEquals(CmykColor leftOperand, CmykColor rightOperand) {
        return leftOperand.equals(rightOperand);
    }
}
