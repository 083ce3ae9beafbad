/*
 * Packs alpha, red, green and blue bytes into one long (0xAARRGGBB), and tags each instance with
 * flag bits that record how it was made. isKnown reads bit 0x01 and isPredefined reads bit 0x08.
 * hasName is true for 0x01 or 0x04, fromArgb sets 0x02, and flags of 0 mean isEmpty. The factories
 * fromArgb, fromRgb, fromInt and withAlpha validate components, while createKnown,
 * createKnownFlagged and parse attach a KnownColors index or name on a copy. Reads go through
 * getValue, which fills a missing value of a known color from KnownColors by index and caches it.
 * equals compares the stored fields as they are, whereas identical compares the looked-up value,
 * flag-derived properties and names.
 */
package com.belvovio.metadata.internal.drawing.geometry;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.s.exceptions.ParseException;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SerializableType;
import com.belvovio.metadata.internal.c.a.s.internal.values.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.internal.values.InstanceFactory;
import com.belvovio.metadata.internal.c.a.s.internal.values.ValueType;

import java.awt.Color;

/**
 * Struct used to represent a color.
 */
@SerializableType
public class ArgbColor extends ValueType {
    static {
        // Registers a factory with ByteConverter that builds an instance through the no-argument
        // constructor. Such an instance has argb 0 and flags 0, so it reports isEmpty until its
        // fields are filled. createObject just forwards to createInstance.
        ByteConverter.register(ArgbColor.class, new InstanceFactory() {

            public ArgbColor createInstance() {
                return new ArgbColor();
            }

            @Override
            public Object createObject() {
                return createInstance();
            }
        });
    }

    /**
     * Converts the current ArgbColor instance to its equivalent java.awt.Color
     * @return Corresponding java.awt.Color
     */
    public Color toSystemColor() {
        // The getters return signed bytes, so each is masked with 0xFF before reaching
        // java.awt.Color, whose constructor takes red, green, blue, then alpha. For example, a red
        // of 200 is held as -56 and masks back to 200.
        return new Color(getR() & 0xFF, getG() & 0xFF, getB() & 0xFF, getA() & 0xFF);
    }

    /**
     * Values stored by fromArgb and fromSystemColor come from a sign-extended int, so an alpha of
     * 128 or more gives a negative long. A value cached by getValue is instead masked to the
     * unsigned range 0 to 0xFFFFFFFF.
     */
    private long argb;
    /**
     * Bit set read by isKnown (0x01), isPredefined (0x08) and hasName (0x01 or 0x04); fromArgb
     * sets 0x02, and 0 means isEmpty.
     */
    short flags;
    /**
     * Index handed to KnownColors for the lazy value in getValue and the lazy name in getName;
     * createKnown assigns it and copyTo carries it over.
     */
    short colorIndex;
    /**
     * Cached display name: null until getName fills it, unless createKnown or parse has already
     * set it.
     */
    String name;

    /**
     * Builds the value through fromArgb, so the same 0..255 checks apply. It then replaces flags
     * 0x02 with 0x05, making the result both known and named, and stores the name KnownColors
     * gives for idx.
     */
    static ArgbColor createKnown(int a, int r, int g, int b, String c, int idx) {
        ArgbColor clr = ArgbColor.fromArgb(a, r, g, b).copy();
        clr.flags = 0x05;
        clr.name = KnownColors.knownName(idx);
        clr.colorIndex = (short) idx;
        return clr;
    }

    /**
     * Same as createKnown plus bit 0x08, so isPredefined becomes true and identical tells it apart
     * from an otherwise equal unflagged known color.
     */
    static ArgbColor createKnownFlagged(int a, int r, int g, int b, String c, int idx) {
        ArgbColor clr = ArgbColor.createKnown(a, r, g, b, c, idx).copy();
        clr.flags |= 0x08;
        return clr;
    }

    /**
     * Gets the name of the current color.
     *
     * @return String representing the name of the color
     */
    public String getName() {
        // The name is computed on the first call and cached, so a later setValue does not refresh
        // it. Named colors ask KnownColors by colorIndex; every other color falls back to its
        // toArgb value passed through the hex format pattern.
        if (name == null) {
            if (hasName()) {
                name = KnownColors.knownNameOf(colorIndex);
            } else {
                name = IntegerConverter.format("{0:x}", toArgb());
            }
        }

        return name;
    }

    /**
     * Determines if this colour is a known colour.
     *
     * @return True if this colour is a known colour.
     */
    public boolean isKnown() {
        return (flags & 0x01) != 0;
    }

    /**
     * Gets a value specifying if this colour is flagged as predefined.
     *
     * @return True if this colour is flagged as predefined.
     */
    public boolean isPredefined() {
        return (flags & 0x08) != 0;
    }

    /**
     * Gets a value indicating whether this instance has name.
     *
     * @return True if this instance has name; otherwise false.
     */
    public boolean hasName() {
        return (flags & 0x05) != 0;
    }

    /**
     * Gets the full argb value, looking it up for known colours that have none yet.
     *
     * @return an argb
     */
    long getValue() {
        // An argb of 0 on a known color is treated as not yet resolved, so the value is fetched
        // from KnownColors by colorIndex, masked to 32 unsigned bits and cached. If the fetched
        // value is itself 0, argb stays 0 and the lookup repeats on every call.
        if (argb == 0 && isKnown()) {
            argb = KnownColors.fromIndex(colorIndex).toArgb() & 0xFFFFFFFFL;
        }
        return argb;
    }

    /**
     * Sets the value.
     *
     * @param argb an argb
     */
    void setValue(long argb) {
        // Does not touch flags or the cached name.
        this.argb = argb;
    }

    /**
     * Creates a new ArgbColor with the specified RGB values.
     *
     * @param r Red component value. (range 0 to 255)
     * @param g Green component value. (range 0 to 255)
     * @param b Blue component value. (range 0 to 255)
     * @return Converted ArgbColor.
     */
    public static ArgbColor fromRgb(int r, int g, int b) {
        // Alpha is fixed at 255, so the result is fully opaque and, through fromArgb, its stored
        // long is negative.
        return ArgbColor.fromArgb(255, r, g, b);
    }

    /**
     * Creates a new ArgbColor with the specified ARGB values.
     *
     * @param a Alpha component value. (Range 0 to 255)
     * @param r Red component value. (Range 0 to 255)
     * @param g Green component value. (Range 0 to 255)
     * @param b Blue component value. (Range - 0 to 255)
     * @return Converted ArgbColor.
     */
    public static ArgbColor fromArgb(int a, int r, int g, int b) {
        // Checks alpha, then red, green and blue, throwing for the first value outside 0..255
        // before any instance is built.
        ArgbColor.validateArgb(a, r, g, b);

        ArgbColor color = new ArgbColor();
        color.flags = 0x02;
        // The shifts run in int arithmetic, and since every component is 0..255 the four terms
        // never overlap, so the sum equals a bitwise OR. Example: 255, 255, 0, 0 gives int
        // 0xFFFF0000 (-65536), which widens to the long -65536.
        color.setValue(((a << 24) + (r << 16) + (g << 8) + b));
        return color;
    }

    /**
     * Returns the ARGB value of an instance of ArgbColor.
     *
     * @return Signed int representation of the ARGB value.
     */
    public int toArgb() {
        // Drops the upper 32 bits, so the sign-extended and the masked forms of one color give the
        // same int; both forms of 0xFFFF0000 yield -65536.
        return (int) getValue();
    }

    /**
     * Creates a color from the given alpha and the RGB components of another color.
     *
     * @param a Alpha channel
     * @param c Color
     * @return Converted ArgbColor.
     */
    public static ArgbColor withAlpha(int a, ArgbColor c) {
        // Only the red, green and blue of c are kept; its flags, index and name are dropped, so
        // the result is a plain 0x02 color even when c is known.
        return ArgbColor.fromArgb(a, c.getR() & 0xFF, c.getG() & 0xFF, c.getB() & 0xFF);
    }

    /**
     * Creates an instance of ArgbColor from signed integer.
     *
     * @param argb Signed integer argb value.
     * @return Converted ArgbColor.
     */
    public static ArgbColor fromInt(int argb) {
        // Unsigned shifts plus masks split the int into its four bytes, so every int passes
        // validation. Example: 0x80FF0000 gives alpha 128, red 255, green 0, blue 0.
        return ArgbColor.fromArgb(argb >>> 24 & 0xFF, argb >>> 16 & 0xFF, argb >>> 8 & 0xFF, argb & 0xFF);
    }

    public static ArgbColor parse(String colorName) {
        try {
            // A name that EnumHelper parses as a KnownColor (third argument true) is turned into
            // its index and answered by KnownColors.
            return KnownColors.fromIndex((int) EnumHelper.parse(KnownColor.class, colorName, true));
        } catch (ParseException pe) {
            // A name that fails to parse becomes transparent black (all components 0) with flags
            // 0x02 | 0x04. hasName is then true and getName returns the given string, while
            // isKnown stays false.
            ArgbColor clr = ArgbColor.fromArgb(0, 0, 0, 0).copy();
            clr.name = colorName;
            clr.flags |= 0x04;
            return clr;
        }
    }

    /**
     * Tests whether two colors are identical, including their names and flags.
     *
     * @param lhs The first color to test
     * @param rhs The second color to test
     * @return true if both colors are identical; otherwise, false.
     */
    public static boolean identical(ArgbColor lhs, ArgbColor rhs) {
        // Compared through getValue, so an unresolved known color is looked up before this check.
        if (lhs.getValue() != rhs.getValue()) {
            return false;
        }

        // hasName is true for either bit 0x01 or 0x04, so a known color and a parsed name can pass
        // this test against each other.
        if (lhs.hasName() != rhs.hasName()) {
            return false;
        }

        if (lhs.isPredefined() != rhs.isPredefined()) {
            return false;
        }

        if (lhs.isEmpty() != rhs.isEmpty()) {
            return false;
        }

        // Names are compared only when both sides are named, which the earlier test guarantees;
        // unnamed colors with equal values and flags count as identical without building their hex
        // names.
        if (lhs.hasName() && !IntegerConverter.stringsEqual(lhs.getName(), rhs.getName())) {
            return false;
        }

        return true;
    }

    /**
     * Plain negation of areEqual, so it follows the field-by-field equals and fails on a null lhs.
     */
    public static boolean isNotEqual(ArgbColor lhs, ArgbColor rhs) {
        return !ArgbColor.areEqual(lhs, rhs);
    }

    /**
     * Gets the hue-saturation-lightness (HSL) lightness value for this instance.
     *
     * @return The lightness of this ArgbColor.
     */
    public float getBrightness() {
        // The channel minimum and maximum pass through byte and are masked back, so both stay in
        // 0..255.
        byte minval = (byte) Math.min(getR() & 0xFF, Math.min(getG() & 0xFF, getB() & 0xFF));
        byte maxval = (byte) Math.max(getR() & 0xFF, Math.max(getG() & 0xFF, getB() & 0xFF));

        // HSL lightness is (max + min) / 2 / 255, folded into one division by 510. Example: red
        // 255, green 128, blue 0 gives (255 + 0) / 510 = 0.5; white gives 1.0 and black 0.0.
        return (float) (((maxval & 0xFF) + (minval & 0xFF)) / 510f);
    }

    /**
     * Indicates if the ArgbColor instance was properly initialized.
     *
     * @return Returns true if it was initialized. False otherwise.
     */
    public boolean isEmpty() {
        // Only flags are checked, so fromArgb(0, 0, 0, 0) with flags 0x02 is not empty. A new
        // ArgbColor, or a fromSystemColor result whose getRGB is 0, is empty.
        return this.flags == 0;
    }

    /**
     * Gets the alpha component of this ArgbColor instance.
     *
     * @return Represents the alpha component of this ArgbColor instance.
     */
    public byte getA() {
        // Shift and mask pick the top byte of the packed value, and the cast to byte turns 128 and
        // above negative, so callers mask with 0xFF as toSystemColor does.
        return (byte) ((getValue() >> 24) & 0xFF);
    }

    /**
     * Gets the red component of this ArgbColor instance.
     *
     * @return Represents the red component of this ArgbColor instance.
     */
    public byte getR() {
        // Second byte of the packed value, signed like getA.
        return (byte) ((getValue() >> 16) & 0xFF);
    }

    /**
     * Gets the green component of this ArgbColor instance.
     *
     * @return Represents the green component of this ArgbColor instance.
     */
    public byte getG() {
        // Third byte of the packed value, signed like getA.
        return (byte) ((getValue() >> 8) & 0xFF);
    }

    /**
     * Gets the blue component of this ArgbColor instance.
     *
     * @return Represents the blue component of this ArgbColor instance.
     */
    public byte getB() {
        // Lowest byte of the packed value, signed like getA.
        return (byte) (getValue() & 0xFF);
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of the value into the low ones and mixes in flags and colorIndex
        // >> 16; named colors also add their name's hash. Because colorIndex is a short, the last
        // term is 0 for any non-negative index.
        int h = (int) (getValue() ^ (getValue() >> 32) ^ flags ^ (colorIndex >> 16));
        if (hasName()) {
            h ^= getName().hashCode();
        }

        return h;
    }

    @Override
    public String toString() {
        // Empty is tested first, so a color with flags 0 never shows a name or components.
        if (isEmpty()) {
            return "Color [Empty]";
        }

        if (hasName()) {
            return "Color [" + getName() + "]";
        }

        // Components are masked to 0..255 and boxed as int; the placeholders {0} to {3} take
        // alpha, red, green and blue in that order.
        return IntegerConverter.format("Color [A={0}, R={1}, G={2}, B={3}]", (int) (getA() & 0xFF), (int) (getR() & 0xFF), (int) (getG() & 0xFF), (int) (getB() & 0xFF));
    }

    /**
     * Each channel must lie in 0..255; red is tested first, so with several bad values the
     * exception names red.
     */
    private static void validateRgb(int r, int g, int b) {
        if (r > 255 || r < 0) {
            throw ArgbColor.rangeException(r, "red");
        }

        if (g > 255 || g < 0) {
            throw ArgbColor.rangeException(g, "green");
        }

        if (b > 255 || b < 0) {
            throw ArgbColor.rangeException(b, "blue");
        }
    }

    /**
     * Builds the exception without throwing it; callers throw it, and the message carries the bad
     * value plus the channel name in both {1} slots.
     */
    private static ArgumentOutOfRangeException2 rangeException(int value, String name) {
        return new ArgumentOutOfRangeException2(IntegerConverter.format("'{0}' is not a valid value for '{1}'. '{1}' should be greater or equal to 0 and less than or equal to 255.", value, name));
    }

    /**
     * Alpha is validated before the other channels, so fromArgb(300, 300, 0, 0) reports alpha.
     */
    private static void validateArgb(int a, int r, int g, int b) {
        if (a > 255 || a < 0) {
            throw ArgbColor.rangeException(a, "alpha");
        }

        ArgbColor.validateRgb(r, g, b);
    }

    /**
     * Each predefinedColor method returns KnownColors.fromIndex for its number, from 27 to 167,
     * and does no caching or copying of its own.
     */
    public static ArgbColor predefinedColor27() {
        return KnownColors.fromIndex(27);
    }

    public static ArgbColor predefinedColor28() {
        return KnownColors.fromIndex(28);
    }

    public static ArgbColor predefinedColor29() {
        return KnownColors.fromIndex(29);
    }

    public static ArgbColor predefinedColor30() {
        return KnownColors.fromIndex(30);
    }

    public static ArgbColor predefinedColor31() {
        return KnownColors.fromIndex(31);
    }

    public static ArgbColor predefinedColor32() {
        return KnownColors.fromIndex(32);
    }

    public static ArgbColor predefinedColor33() {
        return KnownColors.fromIndex(33);
    }

    public static ArgbColor predefinedColor34() {
        return KnownColors.fromIndex(34);
    }

    public static ArgbColor predefinedColor35() {
        return KnownColors.fromIndex(35);
    }

    public static ArgbColor predefinedColor36() {
        return KnownColors.fromIndex(36);
    }

    public static ArgbColor predefinedColor37() {
        return KnownColors.fromIndex(37);
    }

    public static ArgbColor predefinedColor38() {
        return KnownColors.fromIndex(38);
    }

    public static ArgbColor predefinedColor39() {
        return KnownColors.fromIndex(39);
    }

    public static ArgbColor predefinedColor40() {
        return KnownColors.fromIndex(40);
    }

    public static ArgbColor predefinedColor41() {
        return KnownColors.fromIndex(41);
    }

    public static ArgbColor predefinedColor42() {
        return KnownColors.fromIndex(42);
    }

    public static ArgbColor predefinedColor43() {
        return KnownColors.fromIndex(43);
    }

    public static ArgbColor predefinedColor44() {
        return KnownColors.fromIndex(44);
    }

    public static ArgbColor predefinedColor45() {
        return KnownColors.fromIndex(45);
    }

    public static ArgbColor predefinedColor46() {
        return KnownColors.fromIndex(46);
    }

    public static ArgbColor predefinedColor47() {
        return KnownColors.fromIndex(47);
    }

    public static ArgbColor predefinedColor48() {
        return KnownColors.fromIndex(48);
    }

    public static ArgbColor predefinedColor49() {
        return KnownColors.fromIndex(49);
    }

    public static ArgbColor predefinedColor50() {
        return KnownColors.fromIndex(50);
    }

    public static ArgbColor predefinedColor51() {
        return KnownColors.fromIndex(51);
    }

    public static ArgbColor predefinedColor52() {
        return KnownColors.fromIndex(52);
    }

    public static ArgbColor predefinedColor53() {
        return KnownColors.fromIndex(53);
    }

    public static ArgbColor predefinedColor54() {
        return KnownColors.fromIndex(54);
    }

    public static ArgbColor predefinedColor55() {
        return KnownColors.fromIndex(55);
    }

    public static ArgbColor predefinedColor56() {
        return KnownColors.fromIndex(56);
    }

    public static ArgbColor predefinedColor57() {
        return KnownColors.fromIndex(57);
    }

    public static ArgbColor predefinedColor58() {
        return KnownColors.fromIndex(58);
    }

    public static ArgbColor predefinedColor59() {
        return KnownColors.fromIndex(59);
    }

    public static ArgbColor predefinedColor60() {
        return KnownColors.fromIndex(60);
    }

    public static ArgbColor predefinedColor61() {
        return KnownColors.fromIndex(61);
    }

    public static ArgbColor predefinedColor62() {
        return KnownColors.fromIndex(62);
    }

    public static ArgbColor predefinedColor63() {
        return KnownColors.fromIndex(63);
    }

    public static ArgbColor predefinedColor64() {
        return KnownColors.fromIndex(64);
    }

    public static ArgbColor predefinedColor65() {
        return KnownColors.fromIndex(65);
    }

    public static ArgbColor predefinedColor66() {
        return KnownColors.fromIndex(66);
    }

    public static ArgbColor predefinedColor67() {
        return KnownColors.fromIndex(67);
    }

    public static ArgbColor predefinedColor68() {
        return KnownColors.fromIndex(68);
    }

    public static ArgbColor predefinedColor69() {
        return KnownColors.fromIndex(69);
    }

    public static ArgbColor predefinedColor70() {
        return KnownColors.fromIndex(70);
    }

    public static ArgbColor predefinedColor71() {
        return KnownColors.fromIndex(71);
    }

    public static ArgbColor predefinedColor72() {
        return KnownColors.fromIndex(72);
    }

    public static ArgbColor predefinedColor73() {
        return KnownColors.fromIndex(73);
    }

    public static ArgbColor predefinedColor74() {
        return KnownColors.fromIndex(74);
    }

    public static ArgbColor predefinedColor75() {
        return KnownColors.fromIndex(75);
    }

    public static ArgbColor predefinedColor76() {
        return KnownColors.fromIndex(76);
    }

    public static ArgbColor predefinedColor77() {
        return KnownColors.fromIndex(77);
    }

    public static ArgbColor predefinedColor78() {
        return KnownColors.fromIndex(78);
    }

    public static ArgbColor predefinedColor79() {
        return KnownColors.fromIndex(79);
    }

    public static ArgbColor predefinedColor80() {
        return KnownColors.fromIndex(80);
    }

    public static ArgbColor predefinedColor81() {
        return KnownColors.fromIndex(81);
    }

    public static ArgbColor predefinedColor82() {
        return KnownColors.fromIndex(82);
    }

    public static ArgbColor predefinedColor83() {
        return KnownColors.fromIndex(83);
    }

    public static ArgbColor predefinedColor84() {
        return KnownColors.fromIndex(84);
    }

    public static ArgbColor predefinedColor85() {
        return KnownColors.fromIndex(85);
    }

    public static ArgbColor predefinedColor86() {
        return KnownColors.fromIndex(86);
    }

    public static ArgbColor predefinedColor87() {
        return KnownColors.fromIndex(87);
    }

    public static ArgbColor predefinedColor88() {
        return KnownColors.fromIndex(88);
    }

    public static ArgbColor predefinedColor89() {
        return KnownColors.fromIndex(89);
    }

    public static ArgbColor predefinedColor90() {
        return KnownColors.fromIndex(90);
    }

    public static ArgbColor predefinedColor91() {
        return KnownColors.fromIndex(91);
    }

    public static ArgbColor predefinedColor92() {
        return KnownColors.fromIndex(92);
    }

    public static ArgbColor predefinedColor93() {
        return KnownColors.fromIndex(93);
    }

    public static ArgbColor predefinedColor94() {
        return KnownColors.fromIndex(94);
    }

    /**
     * Declared ahead of predefinedColor95; order has no effect, since each still maps to its own
     * index.
     */
    public static ArgbColor predefinedColor96() {
        return KnownColors.fromIndex(96);
    }

    public static ArgbColor predefinedColor95() {
        return KnownColors.fromIndex(95);
    }

    public static ArgbColor predefinedColor97() {
        return KnownColors.fromIndex(97);
    }

    public static ArgbColor predefinedColor98() {
        return KnownColors.fromIndex(98);
    }

    public static ArgbColor predefinedColor99() {
        return KnownColors.fromIndex(99);
    }

    public static ArgbColor predefinedColor100() {
        return KnownColors.fromIndex(100);
    }

    public static ArgbColor predefinedColor101() {
        return KnownColors.fromIndex(101);
    }

    public static ArgbColor predefinedColor102() {
        return KnownColors.fromIndex(102);
    }

    public static ArgbColor predefinedColor103() {
        return KnownColors.fromIndex(103);
    }

    public static ArgbColor predefinedColor104() {
        return KnownColors.fromIndex(104);
    }

    public static ArgbColor predefinedColor105() {
        return KnownColors.fromIndex(105);
    }

    public static ArgbColor predefinedColor106() {
        return KnownColors.fromIndex(106);
    }

    public static ArgbColor predefinedColor107() {
        return KnownColors.fromIndex(107);
    }

    public static ArgbColor predefinedColor108() {
        return KnownColors.fromIndex(108);
    }

    public static ArgbColor predefinedColor109() {
        return KnownColors.fromIndex(109);
    }

    public static ArgbColor predefinedColor110() {
        return KnownColors.fromIndex(110);
    }

    public static ArgbColor predefinedColor111() {
        return KnownColors.fromIndex(111);
    }

    public static ArgbColor predefinedColor112() {
        return KnownColors.fromIndex(112);
    }

    public static ArgbColor predefinedColor113() {
        return KnownColors.fromIndex(113);
    }

    public static ArgbColor predefinedColor114() {
        return KnownColors.fromIndex(114);
    }

    public static ArgbColor predefinedColor115() {
        return KnownColors.fromIndex(115);
    }

    public static ArgbColor predefinedColor116() {
        return KnownColors.fromIndex(116);
    }

    public static ArgbColor predefinedColor117() {
        return KnownColors.fromIndex(117);
    }

    public static ArgbColor predefinedColor118() {
        return KnownColors.fromIndex(118);
    }

    public static ArgbColor predefinedColor119() {
        return KnownColors.fromIndex(119);
    }

    public static ArgbColor predefinedColor120() {
        return KnownColors.fromIndex(120);
    }

    public static ArgbColor predefinedColor121() {
        return KnownColors.fromIndex(121);
    }

    public static ArgbColor predefinedColor122() {
        return KnownColors.fromIndex(122);
    }

    public static ArgbColor predefinedColor123() {
        return KnownColors.fromIndex(123);
    }

    public static ArgbColor predefinedColor124() {
        return KnownColors.fromIndex(124);
    }

    public static ArgbColor predefinedColor125() {
        return KnownColors.fromIndex(125);
    }

    public static ArgbColor predefinedColor126() {
        return KnownColors.fromIndex(126);
    }

    public static ArgbColor predefinedColor127() {
        return KnownColors.fromIndex(127);
    }

    public static ArgbColor predefinedColor128() {
        return KnownColors.fromIndex(128);
    }

    public static ArgbColor predefinedColor129() {
        return KnownColors.fromIndex(129);
    }

    public static ArgbColor predefinedColor130() {
        return KnownColors.fromIndex(130);
    }

    public static ArgbColor predefinedColor131() {
        return KnownColors.fromIndex(131);
    }

    public static ArgbColor predefinedColor132() {
        return KnownColors.fromIndex(132);
    }

    public static ArgbColor predefinedColor133() {
        return KnownColors.fromIndex(133);
    }

    public static ArgbColor predefinedColor134() {
        return KnownColors.fromIndex(134);
    }

    public static ArgbColor predefinedColor135() {
        return KnownColors.fromIndex(135);
    }

    public static ArgbColor predefinedColor136() {
        return KnownColors.fromIndex(136);
    }

    public static ArgbColor predefinedColor137() {
        return KnownColors.fromIndex(137);
    }

    public static ArgbColor predefinedColor138() {
        return KnownColors.fromIndex(138);
    }

    public static ArgbColor predefinedColor139() {
        return KnownColors.fromIndex(139);
    }

    public static ArgbColor predefinedColor140() {
        return KnownColors.fromIndex(140);
    }

    public static ArgbColor predefinedColor141() {
        return KnownColors.fromIndex(141);
    }

    public static ArgbColor predefinedColor142() {
        return KnownColors.fromIndex(142);
    }

    public static ArgbColor predefinedColor143() {
        return KnownColors.fromIndex(143);
    }

    public static ArgbColor predefinedColor144() {
        return KnownColors.fromIndex(144);
    }

    public static ArgbColor predefinedColor145() {
        return KnownColors.fromIndex(145);
    }

    public static ArgbColor predefinedColor146() {
        return KnownColors.fromIndex(146);
    }

    public static ArgbColor predefinedColor147() {
        return KnownColors.fromIndex(147);
    }

    public static ArgbColor predefinedColor148() {
        return KnownColors.fromIndex(148);
    }

    public static ArgbColor predefinedColor149() {
        return KnownColors.fromIndex(149);
    }

    public static ArgbColor predefinedColor150() {
        return KnownColors.fromIndex(150);
    }

    public static ArgbColor predefinedColor151() {
        return KnownColors.fromIndex(151);
    }

    public static ArgbColor predefinedColor152() {
        return KnownColors.fromIndex(152);
    }

    public static ArgbColor predefinedColor153() {
        return KnownColors.fromIndex(153);
    }

    public static ArgbColor predefinedColor154() {
        return KnownColors.fromIndex(154);
    }

    public static ArgbColor predefinedColor155() {
        return KnownColors.fromIndex(155);
    }

    public static ArgbColor predefinedColor156() {
        return KnownColors.fromIndex(156);
    }

    public static ArgbColor predefinedColor157() {
        return KnownColors.fromIndex(157);
    }

    public static ArgbColor predefinedColor158() {
        return KnownColors.fromIndex(158);
    }

    public static ArgbColor predefinedColor159() {
        return KnownColors.fromIndex(159);
    }

    public static ArgbColor predefinedColor160() {
        return KnownColors.fromIndex(160);
    }

    public static ArgbColor predefinedColor161() {
        return KnownColors.fromIndex(161);
    }

    public static ArgbColor predefinedColor162() {
        return KnownColors.fromIndex(162);
    }

    public static ArgbColor predefinedColor163() {
        return KnownColors.fromIndex(163);
    }

    public static ArgbColor predefinedColor164() {
        return KnownColors.fromIndex(164);
    }

    public static ArgbColor predefinedColor165() {
        return KnownColors.fromIndex(165);
    }

    public static ArgbColor predefinedColor166() {
        return KnownColors.fromIndex(166);
    }

    public static ArgbColor predefinedColor167() {
        return KnownColors.fromIndex(167);
    }

    /**
     * Overwrites every field of the target, including the cached argb and name, so the copy keeps
     * any lookups the source has already done.
     */
    public void copyTo(ArgbColor clone) {
        clone.argb = this.argb;
        clone.flags = this.flags;
        clone.colorIndex = this.colorIndex;
        clone.name = this.name;
    }

    /**
     * createKnown, createKnownFlagged and parse edit the flags and name of a copy made here, so
     * those edits never reach the instance they started from.
     */
    public ArgbColor copy() {
        ArgbColor clone = new ArgbColor();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        // Both clone and Clone return copy, so neither goes through Object.clone.
        return this.copy();
    }

    private boolean valuesEqual(ArgbColor other) {
        // Compares the four stored fields directly, bypassing the lookups in getValue and getName.
        return other.argb == this.argb && other.flags == this.flags
                && other.colorIndex == this.colorIndex
                && ObjectHelper.stringEquals(other.name, this.name);
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here with AssertionError; with them
        // disabled, the next check returns false.
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        // instanceof also admits subclasses of ArgbColor.
        if (!(obj instanceof ArgbColor)) {
            return false;
        }
        return valuesEqual((ArgbColor) obj);
    }

    public static boolean areEqual(ArgbColor lhs, ArgbColor rhs) {

        // Delegates to lhs.equals, so a null lhs throws NullPointerException and a null rhs meets
        // the assert in equals.
        return lhs.equals(rhs);
    }

    public static java.awt.Color toNullableSystemColor(ArgbColor source) {

        // Null in gives null out; otherwise this is the same conversion as toSystemColor.
        return source == null ? null : source.toSystemColor();
    }

    public static ArgbColor fromSystemColor(java.awt.Color clr) {

        // A null color maps to a new instance with flags 0, which reports isEmpty.
        if (clr == null) {
            return new ArgbColor();
        }
        ArgbColor ac = new ArgbColor();
        // getRGB uses the same 0xAARRGGBB int layout, and widening it to long sign-extends just as
        // in fromArgb.
        ac.setValue(clr.getRGB());
        ac.flags = stateOf(clr);
        return ac;
    }

    private static short stateOf(java.awt.Color clr) {
        // Only an all-zero getRGB (transparent black) yields flags 0 and so an empty color. Every
        // other color gets 0x02, as fromArgb would give, without going through the range checks.
        return (short) (((clr.getRGB() == 0 ? 0 : 2)));
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * Shared instance with every field at its default, so isEmpty is true and toString returns
     * Color [Empty].
     */
    public static ArgbColor empty = new ArgbColor();
}
