/*
 * Registers the known color names with EnumBase, pairing each name with a fixed integer id and
 * using Integer as the underlying type. Registration runs once, in the static initializer that
 * executes when the class is initialized. Entries are written in alphabetical order by name. The
 * ids fall in bands: 1–26, then 27, then 28–167, then 168–174.
 */
package com.aspose.tasks.private_.font2;

import com.aspose.tasks.private_.convert.EnumBase;

/**
 * The class declares no members of its own; its names and ids live entirely in the definition
 * registered below.
 */
public final class KnownColors extends EnumBase {
    //
    // Summary:
    //     Represents a known color such as Black, Blue, or Grey.
    static {
        // The anonymous Definition subclass calls add from its instance initializer, so every
        // entry is added while the object is being built, before register receives it. The ids are
        // written as long literals, and the Integer.class argument sets the underlying type.
        EnumBase.register(new EnumBase.Definition(KnownColors.class, Integer.class) {
            {
                // Ids 1–26 run alphabetically from ActiveBorder to WindowText and are interleaved
                // with the other names in this list. ColorFormatter's system-color switch lists
                // exactly these 26 values, so changing one of them changes which CSS name that
                // color gets.
                add("ActiveBorder", 1L);
                add("ActiveCaption", 2L);
                add("ActiveCaptionText", 3L);
                // Ids 28–167 go alphabetically from AliceBlue to YellowGreen, one per name with no
                // gaps. Inserting a name here in order would therefore mean renumbering every
                // later entry, or taking an id outside the band.
                add("AliceBlue", 28L);
                add("AntiqueWhite", 29L);
                add("AppWorkspace", 4L);
                add("Aqua", 30L);
                add("Aquamarine", 31L);
                add("Azure", 32L);
                add("Beige", 33L);
                add("Bisque", 34L);
                add("Black", 35L);
                add("BlanchedAlmond", 36L);
                add("Blue", 37L);
                add("BlueViolet", 38L);
                add("Brown", 39L);
                add("BurlyWood", 40L);
                // ButtonFace, ButtonHighlight and ButtonShadow take 168–170 instead of places in
                // the alphabetical 28–167 sequence. With GradientActiveCaption,
                // GradientInactiveCaption, MenuBar and MenuHighlight they form a separate band,
                // 168–174, that ColorFormatter's switch does not list.
                add("ButtonFace", 168L);
                add("ButtonHighlight", 169L);
                add("ButtonShadow", 170L);
                add("CadetBlue", 41L);
                add("Chartreuse", 42L);
                add("Chocolate", 43L);
                add("Control", 5L);
                add("ControlDark", 6L);
                add("ControlDarkDark", 7L);
                add("ControlLight", 8L);
                add("ControlLightLight", 9L);
                add("ControlText", 10L);
                add("Coral", 44L);
                add("CornflowerBlue", 45L);
                add("Cornsilk", 46L);
                add("Crimson", 47L);
                add("Cyan", 48L);
                add("DarkBlue", 49L);
                add("DarkCyan", 50L);
                add("DarkGoldenrod", 51L);
                add("DarkGray", 52L);
                add("DarkGreen", 53L);
                add("DarkKhaki", 54L);
                add("DarkMagenta", 55L);
                add("DarkOliveGreen", 56L);
                add("DarkOrange", 57L);
                add("DarkOrchid", 58L);
                add("DarkRed", 59L);
                add("DarkSalmon", 60L);
                add("DarkSeaGreen", 61L);
                add("DarkSlateBlue", 62L);
                add("DarkSlateGray", 63L);
                add("DarkTurquoise", 64L);
                add("DarkViolet", 65L);
                add("DeepPink", 66L);
                add("DeepSkyBlue", 67L);
                add("Desktop", 11L);
                add("DimGray", 68L);
                add("DodgerBlue", 69L);
                add("Firebrick", 70L);
                add("FloralWhite", 71L);
                add("ForestGreen", 72L);
                add("Fuchsia", 73L);
                add("Gainsboro", 74L);
                add("GhostWhite", 75L);
                add("Gold", 76L);
                add("Goldenrod", 77L);
                add("GradientActiveCaption", 171L);
                add("GradientInactiveCaption", 172L);
                add("Gray", 78L);
                add("GrayText", 12L);
                add("Green", 79L);
                add("GreenYellow", 80L);
                add("Highlight", 13L);
                add("HighlightText", 14L);
                add("Honeydew", 81L);
                add("HotPink", 82L);
                add("HotTrack", 15L);
                add("InactiveBorder", 16L);
                add("InactiveCaption", 17L);
                add("InactiveCaptionText", 18L);
                add("IndianRed", 83L);
                add("Indigo", 84L);
                add("Info", 19L);
                add("InfoText", 20L);
                add("Ivory", 85L);
                add("Khaki", 86L);
                add("Lavender", 87L);
                add("LavenderBlush", 88L);
                add("LawnGreen", 89L);
                add("LemonChiffon", 90L);
                add("LightBlue", 91L);
                add("LightCoral", 92L);
                add("LightCyan", 93L);
                add("LightGoldenrodYellow", 94L);
                // Names use the Gray spelling throughout; ColorFormatter swaps in LightGrey only
                // for this entry.
                add("LightGray", 95L);
                add("LightGreen", 96L);
                add("LightPink", 97L);
                add("LightSalmon", 98L);
                add("LightSeaGreen", 99L);
                add("LightSkyBlue", 100L);
                add("LightSlateGray", 101L);
                add("LightSteelBlue", 102L);
                add("LightYellow", 103L);
                add("Lime", 104L);
                add("LimeGreen", 105L);
                add("Linen", 106L);
                add("Magenta", 107L);
                add("Maroon", 108L);
                add("MediumAquamarine", 109L);
                add("MediumBlue", 110L);
                add("MediumOrchid", 111L);
                add("MediumPurple", 112L);
                add("MediumSeaGreen", 113L);
                add("MediumSlateBlue", 114L);
                add("MediumSpringGreen", 115L);
                add("MediumTurquoise", 116L);
                add("MediumVioletRed", 117L);
                add("Menu", 21L);
                // MenuBar and MenuHighlight sit at 173 and 174, while Menu and MenuText next to
                // them keep 21 and 22.
                add("MenuBar", 173L);
                add("MenuHighlight", 174L);
                add("MenuText", 22L);
                add("MidnightBlue", 118L);
                add("MintCream", 119L);
                add("MistyRose", 120L);
                add("Moccasin", 121L);
                add("NavajoWhite", 122L);
                add("Navy", 123L);
                add("OldLace", 124L);
                add("Olive", 125L);
                add("OliveDrab", 126L);
                add("Orange", 127L);
                add("OrangeRed", 128L);
                add("Orchid", 129L);
                add("PaleGoldenrod", 130L);
                add("PaleGreen", 131L);
                add("PaleTurquoise", 132L);
                add("PaleVioletRed", 133L);
                add("PapayaWhip", 134L);
                add("PeachPuff", 135L);
                add("Peru", 136L);
                add("Pink", 137L);
                add("Plum", 138L);
                add("PowderBlue", 139L);
                add("Purple", 140L);
                add("Red", 141L);
                add("RosyBrown", 142L);
                add("RoyalBlue", 143L);
                add("SaddleBrown", 144L);
                add("Salmon", 145L);
                add("SandyBrown", 146L);
                add("ScrollBar", 23L);
                add("SeaGreen", 147L);
                add("SeaShell", 148L);
                add("Sienna", 149L);
                add("Silver", 150L);
                add("SkyBlue", 151L);
                add("SlateBlue", 152L);
                add("SlateGray", 153L);
                add("Snow", 154L);
                add("SpringGreen", 155L);
                add("SteelBlue", 156L);
                add("Tan", 157L);
                add("Teal", 158L);
                add("Thistle", 159L);
                add("Tomato", 160L);
                // Transparent alone holds 27, between the end of the 1–26 band and AliceBlue at
                // 28.
                add("Transparent", 27L);
                add("Turquoise", 161L);
                add("Violet", 162L);
                add("Wheat", 163L);
                add("White", 164L);
                add("WhiteSmoke", 165L);
                // Window, WindowFrame and WindowText close the 1–26 band at 24, 25 and 26.
                add("Window", 24L);
                add("WindowFrame", 25L);
                add("WindowText", 26L);
                add("Yellow", 166L);
                // YellowGreen at 167 ends the 28–167 band; the highest id in the whole list is
                // MenuHighlight at 174.
                add("YellowGreen", 167L);
            }
        });
    }
}
