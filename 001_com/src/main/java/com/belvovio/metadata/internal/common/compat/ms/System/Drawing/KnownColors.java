/*
 * Registers the `KnownColors` names and their numeric values with `EnumBase`, once, when the class
 * is initialized. An anonymous `Descriptor` subclass, created for `KnownColors` with
 * `Integer.class`, adds every constant in its instance initializer before the descriptor is passed
 * to `register`. The class declares no members of its own, so all lookups go through whatever
 * `EnumBase` does with the registered descriptor.
 */
package com.belvovio.metadata.internal.common.compat.ms.System.Drawing;

import com.belvovio.metadata.internal.common.compat.ms.System.EnumBase;

public final class KnownColors extends EnumBase {
    static {
        // Registration happens in the static initializer, so the constants exist only once this
        // class has been loaded and initialized.
        EnumBase.register(new EnumBase.Descriptor(KnownColors.class, Integer.class) {
            {
                // Entries are listed by name, not by value. Values 1 to 26 go to system-style
                // names such as `ActiveBorder` and `WindowText`, 27 to `Transparent`, 28 to 167 to
                // the named colors in alphabetical order, and 168 to 174 to a further set of
                // system-style names. The full range 1 to 174 is covered with no gaps and no
                // shared values.
                this.addConstant("ActiveBorder", 1L);
                this.addConstant("ActiveCaption", 2L);
                this.addConstant("ActiveCaptionText", 3L);
                // `AliceBlue` begins the alphabetical named-color run at 28. Each following named
                // color takes the next value, which is why the numbers jump back and forth as
                // system names are interleaved by spelling.
                this.addConstant("AliceBlue", 28L);
                this.addConstant("AntiqueWhite", 29L);
                this.addConstant("AppWorkspace", 4L);
                this.addConstant("Aqua", 30L);
                this.addConstant("Aquamarine", 31L);
                this.addConstant("Azure", 32L);
                this.addConstant("Beige", 33L);
                this.addConstant("Bisque", 34L);
                this.addConstant("Black", 35L);
                this.addConstant("BlanchedAlmond", 36L);
                this.addConstant("Blue", 37L);
                this.addConstant("BlueViolet", 38L);
                this.addConstant("Brown", 39L);
                this.addConstant("BurlyWood", 40L);
                // `ButtonFace`, `ButtonHighlight` and `ButtonShadow` take 168 to 170, after the
                // named colors, and do not sit next to the other system names at 1 to 26.
                this.addConstant("ButtonFace", 168L);
                this.addConstant("ButtonHighlight", 169L);
                this.addConstant("ButtonShadow", 170L);
                this.addConstant("CadetBlue", 41L);
                this.addConstant("Chartreuse", 42L);
                this.addConstant("Chocolate", 43L);
                // `Control` through `ControlText` take 5 to 10, consecutive in both name order and
                // value.
                this.addConstant("Control", 5L);
                this.addConstant("ControlDark", 6L);
                this.addConstant("ControlDarkDark", 7L);
                this.addConstant("ControlLight", 8L);
                this.addConstant("ControlLightLight", 9L);
                this.addConstant("ControlText", 10L);
                this.addConstant("Coral", 44L);
                this.addConstant("CornflowerBlue", 45L);
                this.addConstant("Cornsilk", 46L);
                this.addConstant("Crimson", 47L);
                // `Cyan` (48) and `Aqua` (30) are separate entries with separate values, as are
                // `Magenta` (107) and `Fuchsia` (73), so each name keeps its own value.
                this.addConstant("Cyan", 48L);
                this.addConstant("DarkBlue", 49L);
                this.addConstant("DarkCyan", 50L);
                this.addConstant("DarkGoldenrod", 51L);
                this.addConstant("DarkGray", 52L);
                this.addConstant("DarkGreen", 53L);
                this.addConstant("DarkKhaki", 54L);
                this.addConstant("DarkMagenta", 55L);
                this.addConstant("DarkOliveGreen", 56L);
                this.addConstant("DarkOrange", 57L);
                this.addConstant("DarkOrchid", 58L);
                this.addConstant("DarkRed", 59L);
                this.addConstant("DarkSalmon", 60L);
                this.addConstant("DarkSeaGreen", 61L);
                this.addConstant("DarkSlateBlue", 62L);
                this.addConstant("DarkSlateGray", 63L);
                this.addConstant("DarkTurquoise", 64L);
                this.addConstant("DarkViolet", 65L);
                this.addConstant("DeepPink", 66L);
                this.addConstant("DeepSkyBlue", 67L);
                this.addConstant("Desktop", 11L);
                this.addConstant("DimGray", 68L);
                this.addConstant("DodgerBlue", 69L);
                this.addConstant("Firebrick", 70L);
                this.addConstant("FloralWhite", 71L);
                this.addConstant("ForestGreen", 72L);
                this.addConstant("Fuchsia", 73L);
                this.addConstant("Gainsboro", 74L);
                this.addConstant("GhostWhite", 75L);
                this.addConstant("Gold", 76L);
                this.addConstant("Goldenrod", 77L);
                // The two gradient caption names take 171 and 172, in the late system block.
                this.addConstant("GradientActiveCaption", 171L);
                this.addConstant("GradientInactiveCaption", 172L);
                this.addConstant("Gray", 78L);
                // `GrayText` keeps system value 12 even though it sorts between the named colors
                // `Gray` (78) and `Green` (79).
                this.addConstant("GrayText", 12L);
                this.addConstant("Green", 79L);
                this.addConstant("GreenYellow", 80L);
                this.addConstant("Highlight", 13L);
                this.addConstant("HighlightText", 14L);
                this.addConstant("Honeydew", 81L);
                this.addConstant("HotPink", 82L);
                this.addConstant("HotTrack", 15L);
                this.addConstant("InactiveBorder", 16L);
                this.addConstant("InactiveCaption", 17L);
                this.addConstant("InactiveCaptionText", 18L);
                this.addConstant("IndianRed", 83L);
                this.addConstant("Indigo", 84L);
                this.addConstant("Info", 19L);
                this.addConstant("InfoText", 20L);
                this.addConstant("Ivory", 85L);
                this.addConstant("Khaki", 86L);
                this.addConstant("Lavender", 87L);
                this.addConstant("LavenderBlush", 88L);
                this.addConstant("LawnGreen", 89L);
                this.addConstant("LemonChiffon", 90L);
                this.addConstant("LightBlue", 91L);
                this.addConstant("LightCoral", 92L);
                this.addConstant("LightCyan", 93L);
                this.addConstant("LightGoldenrodYellow", 94L);
                this.addConstant("LightGray", 95L);
                this.addConstant("LightGreen", 96L);
                this.addConstant("LightPink", 97L);
                this.addConstant("LightSalmon", 98L);
                this.addConstant("LightSeaGreen", 99L);
                this.addConstant("LightSkyBlue", 100L);
                this.addConstant("LightSlateGray", 101L);
                this.addConstant("LightSteelBlue", 102L);
                this.addConstant("LightYellow", 103L);
                this.addConstant("Lime", 104L);
                this.addConstant("LimeGreen", 105L);
                this.addConstant("Linen", 106L);
                this.addConstant("Magenta", 107L);
                this.addConstant("Maroon", 108L);
                this.addConstant("MediumAquamarine", 109L);
                this.addConstant("MediumBlue", 110L);
                this.addConstant("MediumOrchid", 111L);
                this.addConstant("MediumPurple", 112L);
                this.addConstant("MediumSeaGreen", 113L);
                this.addConstant("MediumSlateBlue", 114L);
                this.addConstant("MediumSpringGreen", 115L);
                this.addConstant("MediumTurquoise", 116L);
                this.addConstant("MediumVioletRed", 117L);
                this.addConstant("Menu", 21L);
                // `MenuBar` and `MenuHighlight` take 173 and 174, the highest values. `Menu` (21)
                // and `MenuText` (22) stay in the early block.
                this.addConstant("MenuBar", 173L);
                this.addConstant("MenuHighlight", 174L);
                this.addConstant("MenuText", 22L);
                this.addConstant("MidnightBlue", 118L);
                this.addConstant("MintCream", 119L);
                this.addConstant("MistyRose", 120L);
                this.addConstant("Moccasin", 121L);
                this.addConstant("NavajoWhite", 122L);
                this.addConstant("Navy", 123L);
                this.addConstant("OldLace", 124L);
                this.addConstant("Olive", 125L);
                this.addConstant("OliveDrab", 126L);
                this.addConstant("Orange", 127L);
                this.addConstant("OrangeRed", 128L);
                this.addConstant("Orchid", 129L);
                this.addConstant("PaleGoldenrod", 130L);
                this.addConstant("PaleGreen", 131L);
                this.addConstant("PaleTurquoise", 132L);
                this.addConstant("PaleVioletRed", 133L);
                this.addConstant("PapayaWhip", 134L);
                this.addConstant("PeachPuff", 135L);
                this.addConstant("Peru", 136L);
                this.addConstant("Pink", 137L);
                this.addConstant("Plum", 138L);
                this.addConstant("PowderBlue", 139L);
                this.addConstant("Purple", 140L);
                this.addConstant("Red", 141L);
                this.addConstant("RosyBrown", 142L);
                this.addConstant("RoyalBlue", 143L);
                this.addConstant("SaddleBrown", 144L);
                this.addConstant("Salmon", 145L);
                this.addConstant("SandyBrown", 146L);
                this.addConstant("ScrollBar", 23L);
                this.addConstant("SeaGreen", 147L);
                this.addConstant("SeaShell", 148L);
                this.addConstant("Sienna", 149L);
                this.addConstant("Silver", 150L);
                this.addConstant("SkyBlue", 151L);
                this.addConstant("SlateBlue", 152L);
                this.addConstant("SlateGray", 153L);
                this.addConstant("Snow", 154L);
                this.addConstant("SpringGreen", 155L);
                this.addConstant("SteelBlue", 156L);
                this.addConstant("Tan", 157L);
                this.addConstant("Teal", 158L);
                this.addConstant("Thistle", 159L);
                this.addConstant("Tomato", 160L);
                // `Transparent` alone takes 27, between the early system names and `AliceBlue` at
                // 28.
                this.addConstant("Transparent", 27L);
                this.addConstant("Turquoise", 161L);
                this.addConstant("Violet", 162L);
                this.addConstant("Wheat", 163L);
                this.addConstant("White", 164L);
                this.addConstant("WhiteSmoke", 165L);
                // `Window`, `WindowFrame` and `WindowText` take 24 to 26, the top of the early
                // system block.
                this.addConstant("Window", 24L);
                this.addConstant("WindowFrame", 25L);
                this.addConstant("WindowText", 26L);
                this.addConstant("Yellow", 166L);
                // `YellowGreen` closes the named colors at 167. Values are written as `long`
                // literals, and every one fits within the `Integer` range given to the descriptor.
                this.addConstant("YellowGreen", 167L);
            }
        });
    }
}
