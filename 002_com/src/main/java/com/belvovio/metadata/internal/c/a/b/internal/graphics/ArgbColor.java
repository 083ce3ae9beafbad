/*
 * Represents a color packed as alpha, red, green and blue bytes in a long, plus flag bits, a color
 * index into TableReader and a cached name. The fromArgb family validates components and builds
 * unnamed colors with flags 2, while createNamed and createSystem add the name and index and set
 * flags 5 or 13. Color values for known colors stay lazily resolved: getArgbValue fills argb from
 * TableReader on first read, and every component getter and the name and hash code go through it.
 * Copies, equality and the registered factory all work on the four raw fields.
 */
package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.array.PortedClass;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.conversion.ObjectBase;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.conversion.ObjectFactory;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.exceptions.ArgumentException;

import java.awt.Color;

@PortedClass
public class ArgbColor extends ObjectBase {
    /**
     * Packed color value, or 0 for a known color whose value has not been read from TableReader
     * yet.
     */
    private long argb;
    /**
     * Bit set: 2 for an explicit ARGB value, 1 or 4 for a name, 8 for a system color; 0 means an
     * empty color.
     */
    short flags;
    short colorIndex;
    String name;

    /**
     * Each signed byte is masked to 0..255 because java.awt.Color rejects components outside that
     * range.
     */
    public Color toAwtColor() {
        return new Color(getRed() & 255, getGreen() & 255, getBlue() & 255, getAlpha() & 255);
    }

    static ArgbColor createNamed(int alpha, int red, int green, int blue, String name, int colorIndex) {
        // Starts from a validated ARGB color, then overwrites its flags, so the result reports
        // both hasName and isKnownColor.
        ArgbColor argbColor = fromArgb(alpha, red, green, blue).copy();
        argbColor.flags = (short)5;
        argbColor.name = TableReader.getNameForIndex(colorIndex);
        argbColor.colorIndex = (short)colorIndex;
        return argbColor;
    }

    static ArgbColor createSystem(int alpha, int red, int green, int blue, String name, int colorIndex) {
        ArgbColor argbColor = createNamed(alpha, red, green, blue, name, colorIndex).copy();
        // Keeps the named bits 5 and adds 8, giving flags 13.
        argbColor.flags = (short)(argbColor.flags | 8);
        return argbColor;
    }

    /**
     * Resolves the name once and caches it: a table name when a name bit is set, otherwise the
     * ARGB int formatted with the '{0:x}' pattern.
     */
    public String getName() {
        if (this.name == null) {
            if (hasName()) {
                this.name = TableReader.getKnownName(this.colorIndex);
            } else {
                this.name = StringUtils.format("{0:x}", new Object[]{Integer.valueOf(getArgb())});
            }
        }
        return this.name;
    }

    public boolean isKnownColor() {
        return (this.flags & 1) != 0;
    }

    public boolean hasName() {
        return (this.flags & 5) != 0;
    }

    public static ArgbColor defaultInstance = new ArgbColor();

    long getArgbValue() {
        // A zero value on a known color means "not yet resolved"; the table value is masked to its
        // low 32 bits and then cached.
        if (this.argb == 0 && isKnownColor()) {
            this.argb = TableReader.getColor(this.colorIndex).getArgb() & 4294967295L;
        }
        return this.argb;
    }

    void setArgbValue(long value) {
        this.argb = value;
    }

    public static ArgbColor fromRgb(int red, int green, int blue) {
        return fromArgb(255, red, green, blue);
    }

    public static ArgbColor fromArgb(int alpha, int red, int green, int blue) {
        checkArgb(alpha, red, green, blue);
        ArgbColor color = new ArgbColor();
        color.flags = (short)2;
        // For alpha of 128 or more the int sum is negative and widens with its sign into the long,
        // e.g. fromArgb(255, 0, 128, 0) gives 0xFF008000 as a negative int. The component getters
        // mask each byte, so they still return 255, 0, 128 and 0.
        color.setArgbValue(((alpha << 24) + (red << 16) + (green << 8) + blue));
        return color;
    }

    public int getArgb() {
        // Keeps only the low 32 bits of the stored value.
        return (int)getArgbValue();
    }

    /**
     * Only the RGB bytes carry over, so the result is a plain unnamed color with flags 2.
     */
    public static ArgbColor withAlpha(int alpha, ArgbColor color) {
        return fromArgb(alpha, color.getRed() & 255, color.getGreen() & 255, color.getBlue() & 255);
    }

    public static ArgbColor fromArgbInt(int argb) {
        // Unsigned shifts plus masks split the int into four 0..255 parts, e.g. 0x80FF0000 gives
        // alpha 128, red 255, green 0, blue 0.
        return fromArgb((argb >>> 24) & 0xff, (argb >>> 16) & 0xff, (argb >>> 8) & 0xff, argb & 0xff);
    }

    public boolean isEmpty() {
        return this.flags == 0;
    }

    /**
     * The result is a signed byte, so alpha 200 comes back as -56. Callers mask with 255 to get
     * the range 0..255.
     */
    public byte getAlpha() {
        return (byte)((getArgbValue() >> 24) & 255);
    }

    public byte getRed() {
        return (byte)((getArgbValue() >> 16) & 255);
    }

    public byte getGreen() {
        return (byte)((getArgbValue() >> 8) & 255);
    }

    public byte getBlue() {
        return (byte)(getArgbValue() & 255);
    }

    public int hashCode() {
        // Mixes the value, the flags and the color index. The name hash is added only for named
        // colors, which matches equals comparing names.
        int hash = (int)(getArgbValue() ^ (getArgbValue() >> 32) ^ this.flags ^ (this.colorIndex >> 16));
        if (hasName()) {
            hash ^= getName().hashCode();
        }
        return hash;
    }

    public String toString() {
        // Empty is checked first, so a color with flags 0 never shows its components.
        if (isEmpty()) {
            return "Color [Empty]";
        }
        if (hasName()) {
            return "Color [" + getName() + "]";
        }
        return StringUtils.format("Color [A={0}, R={1}, G={2}, B={3}]", new Object[]{Integer.valueOf(getAlpha() & 255), Integer.valueOf(getRed() & 255), Integer.valueOf(getGreen() & 255), Integer.valueOf(getBlue() & 255)});
    }

    /**
     * Each component must lie in 0..255 inclusive. The checks run in the order red, green, blue,
     * and only the first bad one is reported.
     */
    private static void checkRgb(int red, int green, int blue) {
        if (red > 255 || red < 0) {
            throw invalidComponentException(red, "red");
        }
        if (green > 255 || green < 0) {
            throw invalidComponentException(green, "green");
        }
        if (blue > 255 || blue < 0) {
            throw invalidComponentException(blue, "blue");
        }
    }

    private static ArgumentException invalidComponentException(int value, String component) {
        return new ArgumentException(StringUtils.format("'{0}' is not a valid value for '{1}'. '{1}' should be greater or equal to 0 and less than or equal to 255.", new Object[]{Integer.valueOf(value), component}));
    }

    private static void checkArgb(int alpha, int red, int green, int blue) {
        // Alpha is checked before the RGB components, so a bad alpha is reported even when the
        // others are also out of range.
        if (alpha > 255 || alpha < 0) {
            throw invalidComponentException(alpha, "alpha");
        }
        checkRgb(red, green, blue);
    }

    /**
     * Returns the TableReader entry at a fixed index; getPresetColor2 and getPresetColor3 do the
     * same with their own indices.
     */
    public static ArgbColor getPresetColor1() {
        return TableReader.getColor(35);
    }

    public static ArgbColor getPresetColor2() {
        return TableReader.getColor(95);
    }

    public static ArgbColor getPresetColor3() {
        return TableReader.getColor(164);
    }

    public void copyTo(ArgbColor value) {
        // Copies the raw fields, so an unresolved known color stays unresolved in the copy and a
        // cached name is shared.
        value.argb = this.argb;
        value.flags = this.flags;
        value.colorIndex = this.colorIndex;
        value.name = this.name;
    }

    public ArgbColor copy() {
        ArgbColor value = new ArgbColor();
        copyTo(value);
        return value;
    }

    public Object clone() {
        return copy();
    }

    private boolean valueEquals(ArgbColor value) {
        // Compares stored fields rather than resolved values, and compares names with
        // ObjectUtils.areEqual.
        return (value.argb == this.argb && value.flags == this.flags && value.colorIndex == this.colorIndex) && ObjectUtils.areEqual(value.name, this.name);
    }

    public boolean equals(Object value) {
        // With assertions enabled a null argument fails here; otherwise the next check returns
        // false.
        assert value != null;
        if (ObjectUtils.referenceEquals(null, value)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, value)) {
            return true;
        }
        if (!(value instanceof ArgbColor)) {
            return false;
        }
        return valueEquals((ArgbColor)value);
    }

    public static Color toColor(ArgbColor arg) {
        if (arg == null) {
            return null;
        }
        return arg.toAwtColor();
    }

    @Override
    public Object Clone() {
        return copy();
    }
    static {
        // Lets ObjectConverter create instances of this class. A new instance has flags 0, so it
        // is empty.
        ObjectConverter.registerFactory(ArgbColor.class, new ObjectFactory() {
            public ArgbColor create() {
                return new ArgbColor();
            }

            @Override
            public Object createInstance() {
                return create();
            }
        });
    }

}
