/*
 * Holds a fixed, process-wide table of named colors and lets callers test whether two colors
 * match. Each instance stores three signed channel bytes and an optional name. The static
 * initializer builds 140 entries, one per call, into a single shared list that getNamedColors
 * hands out, taking every name from StringDecoder.decode. compareByValue decides a match either by
 * equal channels or by equal non-empty names after lowercasing, and compareTo forwards to it.
 * Results are 0 for a match, -1 for a non-null mismatch and 1 for a null argument.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.system.collections.generic.List2;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;

/**
 * Implements the raw Comparable type with no type argument, so compareTo receives an Object and
 * must cast it; the three channels are final and only the name can change after construction.
 */
class NamedColor implements Comparable {
    /**
     * One list shared by the whole class, filled once by the static block below in the written
     * order; getNamedColors returns this same object, so anything a caller does to it is seen by
     * every other caller.
     */
    private static final List2<NamedColor> namedColors = new List2<NamedColor>();
    /**
     * Java bytes are signed, so channel values from 128 to 255 are stored as negatives; a caller
     * wanting the 0 to 255 range masks with 0xFF, for example -16 & 0xFF gives 240 and 127 & 0xFF
     * stays 127.
     */
    private final byte red;
    private final byte blue;
    private final byte green;
    /**
     * The only mutable field; because compareByValue may match on names, changing it through
     * setName changes which colors count as equal to this one.
     */
    private String name;

    // Predefined named colors given as name, red, green, blue.
    static {
        // The static block runs once, when the class is first initialized and before any
        // constructor or static method of it runs; if any StringDecoder.decode call throws here,
        // the JVM reports an ExceptionInInitializerError and later uses of the class fail with
        // NoClassDefFoundError.
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -16, (byte) -8, (byte) -1));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -6, (byte) -21, (byte) -41));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 0, (byte) -1, (byte) -1));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 127, (byte) -1, (byte) -44));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -16, (byte) -1, (byte) -1));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -11, (byte) -11, (byte) -36));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -28, (byte) -60));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 0, (byte) 0));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -21, (byte) -51));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 0, (byte) -1));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -118, (byte) 43, (byte) -30));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -91, (byte) 42, (byte) 42));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -34, (byte) -72, (byte) -121));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 95, (byte) -98, (byte) -96));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 127, (byte) -1, (byte) 0));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -46, (byte) 105, (byte) 30));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) 127, (byte) 80));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 100, (byte) -107, (byte) -19));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -8, (byte) -36));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -36, (byte) 20, (byte) 60));
        // Same three channel values as an earlier entry, so compareByValue returns 0 between the
        // two whatever their names are.
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 0, (byte) -1, (byte) -1));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 0, (byte) -117));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 0, (byte) -117, (byte) -117));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -72, (byte) -122, (byte) 11));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -87, (byte) -87, (byte) -87));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 100, (byte) 0));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -67, (byte) -73, (byte) 107));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -117, (byte) 0, (byte) -117));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 85, (byte) 107, (byte) 47));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -116, (byte) 0));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -103, (byte) 50, (byte) -52));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -117, (byte) 0, (byte) 0));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -23, (byte) -106, (byte) 122));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -113, (byte) -68, (byte) -117));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 72, (byte) 61, (byte) -117));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 47, (byte) 79, (byte) 79));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 0, (byte) -50, (byte) -47));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -108, (byte) 0, (byte) -45));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) 20, (byte) -109));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 0, (byte) -65, (byte) -1));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 105, (byte) 105, (byte) 105));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 30, (byte) -112, (byte) -1));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -78, (byte) 34, (byte) 34));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -6, (byte) -16));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 34, (byte) -117, (byte) 34));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) 0, (byte) -1));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -36, (byte) -36, (byte) -36));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -8, (byte) -8, (byte) -1));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -41, (byte) 0));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -38, (byte) -91, (byte) 32));
        // -128 is the smallest byte value; masked with 0xFF it reads as 128, so all three channels
        // here sit at the midpoint of the unsigned range.
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -128, (byte) -128, (byte) -128));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 0, (byte) -128, (byte) 0));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -83, (byte) -1, (byte) 47));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -16, (byte) -1, (byte) -16));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) 105, (byte) -76));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -51, (byte) 92, (byte) 92));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 75, (byte) 0, (byte) -126));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -1, (byte) -16));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -16, (byte) -26, (byte) -116));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -26, (byte) -26, (byte) -6));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -16, (byte) -11));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 124, (byte) -4, (byte) 0));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -6, (byte) -51));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -83, (byte) -40, (byte) -26));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -16, (byte) -128, (byte) -128));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -32, (byte) -1, (byte) -1));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -6, (byte) -6, (byte) -46));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -45, (byte) -45, (byte) -45));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -112, (byte) -18, (byte) -112));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -74, (byte) -63));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -96, (byte) 122));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 32, (byte) -78, (byte) -86));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -121, (byte) -50, (byte) -6));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 119, (byte) -120, (byte) -103));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -80, (byte) -60, (byte) -34));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -1, (byte) -32));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 0, (byte) -1, (byte) 0));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 50, (byte) -51, (byte) 50));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -6, (byte) -16, (byte) -26));
        // Another entry whose channels repeat an earlier one, so a channel-based match cannot tell
        // the two apart; only their names differ, if at all.
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) 0, (byte) -1));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -128, (byte) 0, (byte) 0));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 102, (byte) -51, (byte) -86));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 0, (byte) -51));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -70, (byte) 85, (byte) -45));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -109, (byte) 112, (byte) -37));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 60, (byte) -77, (byte) 113));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 123, (byte) 104, (byte) -18));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 0, (byte) -6, (byte) -102));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 72, (byte) -47, (byte) -52));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -57, (byte) 21, (byte) -123));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 25, (byte) 25, (byte) 112));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -11, (byte) -1, (byte) -6));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -28, (byte) -31));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -28, (byte) -75));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -34, (byte) -83));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 0, (byte) -128));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -3, (byte) -11, (byte) -26));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -128, (byte) -128, (byte) 0));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 107, (byte) -114, (byte) 35));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -91, (byte) 0));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) 69, (byte) 0));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -38, (byte) 112, (byte) -42));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -18, (byte) -24, (byte) -86));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -104, (byte) -5, (byte) -104));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -81, (byte) -18, (byte) -18));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -37, (byte) 112, (byte) -109));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -17, (byte) -43));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -38, (byte) -71));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -51, (byte) -123, (byte) 63));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -64, (byte) -53));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -35, (byte) -96, (byte) -35));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -80, (byte) -32, (byte) -26));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -128, (byte) 0, (byte) -128));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) 0, (byte) 0));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -68, (byte) -113, (byte) -113));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 65, (byte) 105, (byte) -31));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -117, (byte) 69, (byte) 19));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -6, (byte) -128, (byte) 114));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -12, (byte) -92, (byte) 96));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 46, (byte) -117, (byte) 87));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -11, (byte) -18));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -96, (byte) 82, (byte) 45));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -64, (byte) -64, (byte) -64));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -121, (byte) -50, (byte) -21));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 106, (byte) 90, (byte) -51));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 112, (byte) -128, (byte) -112));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -6, (byte) -6));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 0, (byte) -1, (byte) 127));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 70, (byte) -126, (byte) -76));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -46, (byte) -76, (byte) -116));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 0, (byte) -128, (byte) -128));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -40, (byte) -65, (byte) -40));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) 99, (byte) 71));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 64, (byte) -32, (byte) -48));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -18, (byte) -126, (byte) -18));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -11, (byte) -34, (byte) -77));
        // All three channels are -1, whose bits are 0xFF, so each reads as 255, the top of the
        // unsigned range.
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -1, (byte) -1));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -11, (byte) -11, (byte) -11));
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -1, (byte) -1, (byte) 0));
        // Adding, removing or reordering entries in this block changes the shared list that every
        // caller of getNamedColors sees, including any code that depends on an entry's position.
        namedColors.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) -102, (byte) -51, (byte) 50));
    }

    /**
     * Parameters come as red, green, blue while the fields are declared red, blue, green;
     * assignment is by field name, so declaration order has no effect, but callers must pass green
     * before blue.
     */
    public NamedColor(String name, byte red, byte green, byte blue) {
        this.setName(name);
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Leaves the name at Java's default of null, so getName returns null until setName is called,
     * and compareByValue can then match this color only through its channels unless a name is set
     * later.
     */
    public NamedColor(byte red, byte green, byte blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Returns the static list itself rather than building a new one, so repeated calls give the
     * same object with the entries in the order the static block added them.
     */
    public static List2<NamedColor> getNamedColors() {
        return namedColors;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * No check is made on the value; null or any string is stored as given, and for an entry
     * already in the shared list the change alters later name matches for every caller.
     */
    public final void setName(String value) {
        this.name = value;
    }

    /**
     * Returns the stored signed byte unchanged; compareByValue compares these raw bytes, which is
     * enough for equality because two bytes are equal exactly when their unsigned readings are.
     */
    public final byte getRed() {
        return red;
    }

    public final byte getBlue() {
        return blue;
    }

    public final byte getGreen() {
        return green;
    }

    // Returns 0 when the RGB values match or both names are set and equal ignoring case, 1 for null, else -1.
    public final int compareByValue(NamedColor other) {
        // Operator precedence groups this as other == null ? 1 : (channelsEqual ||
        // (bothNamesNonEmpty && lowercasedNamesEqual)) ? 0 : -1, because && binds tighter than ||
        // and the conditional operator binds loosest. Worked case: this has channels (0, 0, -1)
        // and other has (0, 0, -1) with different names, so the channel test alone gives 0. With
        // channels (0, 0, -1) against (0, -1, 0) the channel test fails, so the result depends on
        // the names; if either name is null or empty, the result is -1. Both tests give the same
        // answer when this and other are swapped, so a.compareByValue(b) equals
        // b.compareByValue(a) for any non-null pair, and comparing a color with itself gives 0.
        return other == null ? 1 :
                getRed() == other.getRed() && getBlue() == other.getBlue() && getGreen() == other.getGreen() ||
                        !StringHelper.isNullOrEmpty(getName()) && !StringHelper.isNullOrEmpty(other.getName()) &&
                                StringHelper.equalsOrdinal(StringHelper.toLower(getName()), StringHelper.toLower(other.getName())) ? 0 : -1;
    }

    /**
     * Forwards to compareByValue, so sorting or ordered collections receive only 0, -1 or 1, with
     * 1 reserved for a null argument.
     */
    @Override
    public int compareTo(Object obj) {
        // A null argument passes the cast and yields 1; any non-null object that is not a
        // NamedColor makes the cast throw ClassCastException before any comparison runs.
        return compareByValue((NamedColor) obj);
    }
}
