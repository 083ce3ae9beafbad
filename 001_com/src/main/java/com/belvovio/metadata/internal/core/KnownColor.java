/*
 * Declares a fixed table of 141 named color constants for the EnumBase registry, pairing each name
 * with a number. The static block registers the table once, when the class is initialized. The
 * private constructor keeps other code from creating instances, so the class serves only as the
 * key under which the names and values are stored.
 */
package com.belvovio.metadata.internal.core;

import com.belvovio.metadata.internal.core.office.slides.ms.System.EnumBase;

public final class KnownColor extends EnumBase
{
    static {
        // The anonymous Values subclass fills its table in an instance initializer, so every
        // addValue call runs while the object is built and before register receives it.
        // Integer.class is given as the underlying type, and every value here, from -1 to 139,
        // fits in an int even though each is passed as a long literal.
        EnumBase.register(new EnumBase.Values(KnownColor.class, Integer.class) {
            {
                // NotDefined takes -1, outside the run of real colors, so it cannot collide with
                // any named color; the named colors start at 0.
                addValue("NotDefined", -1L);
                // Named colors are listed in alphabetical order and numbered consecutively in that
                // order, one per entry with no gaps, so a color's number is its position in the
                // list: AliceBlue is 0, AntiqueWhite 1, Aqua 2.
                addValue("AliceBlue", 0L);
                addValue("AntiqueWhite", 1L);
                addValue("Aqua", 2L);
                addValue("Aquamarine", 3L);
                addValue("Azure", 4L);
                addValue("Beige", 5L);
                addValue("Bisque", 6L);
                // Black is 7 because it is the eighth name alphabetically, counting from AliceBlue
                // at 0.
                addValue("Black", 7L);
                addValue("BlanchedAlmond", 8L);
                addValue("Blue", 9L);
                addValue("BlueViolet", 10L);
                addValue("Brown", 11L);
                addValue("BurlyWood", 12L);
                addValue("CadetBlue", 13L);
                addValue("Chartreuse", 14L);
                addValue("Chocolate", 15L);
                addValue("Coral", 16L);
                addValue("CornflowerBlue", 17L);
                addValue("Cornsilk", 18L);
                addValue("Crimson", 19L);
                addValue("Cyan", 20L);
                addValue("DarkBlue", 21L);
                addValue("DarkCyan", 22L);
                addValue("DarkGoldenrod", 23L);
                // Numbers follow spelling, not shade: DarkGray is 24 while Gray is 50 and
                // LightGray is 67, so comparing values says nothing about how light a color is.
                addValue("DarkGray", 24L);
                addValue("DarkGreen", 25L);
                addValue("DarkKhaki", 26L);
                addValue("DarkMagenta", 27L);
                addValue("DarkOliveGreen", 28L);
                addValue("DarkOrange", 29L);
                addValue("DarkOrchid", 30L);
                addValue("DarkRed", 31L);
                addValue("DarkSalmon", 32L);
                addValue("DarkSeaGreen", 33L);
                addValue("DarkSlateBlue", 34L);
                addValue("DarkSlateGray", 35L);
                addValue("DarkTurquoise", 36L);
                addValue("DarkViolet", 37L);
                addValue("DeepPink", 38L);
                addValue("DeepSkyBlue", 39L);
                addValue("DimGray", 40L);
                addValue("DodgerBlue", 41L);
                addValue("Firebrick", 42L);
                addValue("FloralWhite", 43L);
                addValue("ForestGreen", 44L);
                addValue("Fuchsia", 45L);
                addValue("Gainsboro", 46L);
                addValue("GhostWhite", 47L);
                addValue("Gold", 48L);
                addValue("Goldenrod", 49L);
                addValue("Gray", 50L);
                addValue("Green", 51L);
                addValue("GreenYellow", 52L);
                addValue("Honeydew", 53L);
                addValue("HotPink", 54L);
                addValue("IndianRed", 55L);
                addValue("Indigo", 56L);
                addValue("Ivory", 57L);
                addValue("Khaki", 58L);
                addValue("Lavender", 59L);
                addValue("LavenderBlush", 60L);
                addValue("LawnGreen", 61L);
                addValue("LemonChiffon", 62L);
                addValue("LightBlue", 63L);
                addValue("LightCoral", 64L);
                addValue("LightCyan", 65L);
                addValue("LightGoldenrodYellow", 66L);
                addValue("LightGray", 67L);
                addValue("LightGreen", 68L);
                addValue("LightPink", 69L);
                addValue("LightSalmon", 70L);
                addValue("LightSeaGreen", 71L);
                addValue("LightSkyBlue", 72L);
                addValue("LightSlateGray", 73L);
                addValue("LightSteelBlue", 74L);
                addValue("LightYellow", 75L);
                addValue("Lime", 76L);
                addValue("LimeGreen", 77L);
                addValue("Linen", 78L);
                addValue("Magenta", 79L);
                addValue("Maroon", 80L);
                addValue("MediumAquamarine", 81L);
                addValue("MediumBlue", 82L);
                addValue("MediumOrchid", 83L);
                addValue("MediumPurple", 84L);
                addValue("MediumSeaGreen", 85L);
                addValue("MediumSlateBlue", 86L);
                addValue("MediumSpringGreen", 87L);
                addValue("MediumTurquoise", 88L);
                addValue("MediumVioletRed", 89L);
                addValue("MidnightBlue", 90L);
                addValue("MintCream", 91L);
                addValue("MistyRose", 92L);
                addValue("Moccasin", 93L);
                addValue("NavajoWhite", 94L);
                addValue("Navy", 95L);
                addValue("OldLace", 96L);
                addValue("Olive", 97L);
                addValue("OliveDrab", 98L);
                addValue("Orange", 99L);
                addValue("OrangeRed", 100L);
                addValue("Orchid", 101L);
                addValue("PaleGoldenrod", 102L);
                addValue("PaleGreen", 103L);
                addValue("PaleTurquoise", 104L);
                addValue("PaleVioletRed", 105L);
                addValue("PapayaWhip", 106L);
                addValue("PeachPuff", 107L);
                addValue("Peru", 108L);
                addValue("Pink", 109L);
                addValue("Plum", 110L);
                addValue("PowderBlue", 111L);
                addValue("Purple", 112L);
                addValue("Red", 113L);
                addValue("RosyBrown", 114L);
                addValue("RoyalBlue", 115L);
                addValue("SaddleBrown", 116L);
                addValue("Salmon", 117L);
                addValue("SandyBrown", 118L);
                addValue("SeaGreen", 119L);
                addValue("SeaShell", 120L);
                addValue("Sienna", 121L);
                addValue("Silver", 122L);
                addValue("SkyBlue", 123L);
                addValue("SlateBlue", 124L);
                addValue("SlateGray", 125L);
                addValue("Snow", 126L);
                addValue("SpringGreen", 127L);
                addValue("SteelBlue", 128L);
                addValue("Tan", 129L);
                addValue("Teal", 130L);
                addValue("Thistle", 131L);
                addValue("Tomato", 132L);
                addValue("Turquoise", 133L);
                addValue("Violet", 134L);
                addValue("Wheat", 135L);
                addValue("White", 136L);
                addValue("WhiteSmoke", 137L);
                // The sequence ends at 139, so with NotDefined the table holds 141 entries;
                // inserting a color in its alphabetical place while keeping the numbers
                // consecutive would change the number of every color after it.
                addValue("Yellow", 138L);
                addValue("YellowGreen", 139L);
            }
        });
    }

    /**
     * Private, so no code outside the class can create a KnownColor; registering the table in the
     * static block is all the class does.
     */
    private KnownColor() {
        super();
    }
}
