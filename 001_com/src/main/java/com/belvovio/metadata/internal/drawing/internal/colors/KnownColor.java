/*
 * Defines the known color names as an enumeration built on EnumBase, with no instance state of its
 * own. All of its behaviour comes from one static initializer, which runs when the class is first
 * loaded. It builds an anonymous EnumBase.EnumMemberDef for KnownColor with Integer as the
 * underlying type, fills it through addMember calls, and passes the result to register. Members
 * are listed alphabetically by name, while their numbers fall into three blocks: interface element
 * colors from 1 to 27, named colors from 28 to 167, and further interface element colors from 168
 * to 174.
 */
package com.belvovio.metadata.internal.drawing.internal.colors;

import com.belvovio.metadata.internal.compat.base.net.system.EnumBase;

/**
 * The class is final and has no fields or methods, so each member exists only as a name and number
 * in the registered definition; adding a color means adding an addMember line in the initializer
 * below.
 */
public final class KnownColor
    extends EnumBase {
    static {
        // Registers each known color name with its numeric value.
        register(new EnumBase.EnumMemberDef(KnownColor.class, Integer.class) {
            {
                // Values 1 through 26 belong to interface element colors such as ActiveBorder,
                // Control, Highlight, Menu and Window, which are scattered through the
                // alphabetical list, so the order of these lines says nothing about the order of
                // the values. Each value is written as a long literal although the underlying type
                // is Integer, so any new value has to stay within the int range.
                addMember("ActiveBorder", 1L);
                addMember("ActiveCaption", 2L);
                addMember("ActiveCaptionText", 3L);
                // AliceBlue opens the named colors at 28, and from here to YellowGreen at 167 the
                // named colors take consecutive numbers in the alphabetical order of their names;
                // for example, Red is paired with 141 and White with 164. Every number from 1 to
                // 174 is already used, so a new entry placed in alphabetical order still needs a
                // number outside that range.
                addMember("AliceBlue", 28L);
                addMember("AntiqueWhite", 29L);
                addMember("AppWorkspace", 4L);
                addMember("Aqua", 30L);
                addMember("Aquamarine", 31L);
                addMember("Azure", 32L);
                addMember("Beige", 33L);
                addMember("Bisque", 34L);
                addMember("Black", 35L);
                addMember("BlanchedAlmond", 36L);
                addMember("Blue", 37L);
                addMember("BlueViolet", 38L);
                addMember("Brown", 39L);
                addMember("BurlyWood", 40L);
                // ButtonFace jumps to 168 instead of sitting with the other interface element
                // colors below 28. It belongs to the 168 to 174 block along with ButtonHighlight,
                // ButtonShadow, GradientActiveCaption, GradientInactiveCaption, MenuBar and
                // MenuHighlight, and that block continues after YellowGreen at 167.
                addMember("ButtonFace", 168L);
                addMember("ButtonHighlight", 169L);
                addMember("ButtonShadow", 170L);
                addMember("CadetBlue", 41L);
                addMember("Chartreuse", 42L);
                addMember("Chocolate", 43L);
                addMember("Control", 5L);
                addMember("ControlDark", 6L);
                addMember("ControlDarkDark", 7L);
                addMember("ControlLight", 8L);
                addMember("ControlLightLight", 9L);
                addMember("ControlText", 10L);
                addMember("Coral", 44L);
                addMember("CornflowerBlue", 45L);
                addMember("Cornsilk", 46L);
                addMember("Crimson", 47L);
                addMember("Cyan", 48L);
                addMember("DarkBlue", 49L);
                addMember("DarkCyan", 50L);
                addMember("DarkGoldenrod", 51L);
                addMember("DarkGray", 52L);
                addMember("DarkGreen", 53L);
                addMember("DarkKhaki", 54L);
                addMember("DarkMagenta", 55L);
                addMember("DarkOliveGreen", 56L);
                addMember("DarkOrange", 57L);
                addMember("DarkOrchid", 58L);
                addMember("DarkRed", 59L);
                addMember("DarkSalmon", 60L);
                addMember("DarkSeaGreen", 61L);
                addMember("DarkSlateBlue", 62L);
                addMember("DarkSlateGray", 63L);
                addMember("DarkTurquoise", 64L);
                addMember("DarkViolet", 65L);
                addMember("DeepPink", 66L);
                addMember("DeepSkyBlue", 67L);
                addMember("Desktop", 11L);
                addMember("DimGray", 68L);
                addMember("DodgerBlue", 69L);
                addMember("Firebrick", 70L);
                addMember("FloralWhite", 71L);
                addMember("ForestGreen", 72L);
                addMember("Fuchsia", 73L);
                addMember("Gainsboro", 74L);
                addMember("GhostWhite", 75L);
                addMember("Gold", 76L);
                addMember("Goldenrod", 77L);
                // GradientActiveCaption and GradientInactiveCaption take 171 and 172, so although
                // their names place them among the named colors, their numbers belong to the high
                // interface block rather than the 28 to 167 run around them.
                addMember("GradientActiveCaption", 171L);
                addMember("GradientInactiveCaption", 172L);
                addMember("Gray", 78L);
                addMember("GrayText", 12L);
                addMember("Green", 79L);
                addMember("GreenYellow", 80L);
                addMember("Highlight", 13L);
                addMember("HighlightText", 14L);
                addMember("Honeydew", 81L);
                addMember("HotPink", 82L);
                addMember("HotTrack", 15L);
                addMember("InactiveBorder", 16L);
                addMember("InactiveCaption", 17L);
                addMember("InactiveCaptionText", 18L);
                addMember("IndianRed", 83L);
                addMember("Indigo", 84L);
                addMember("Info", 19L);
                addMember("InfoText", 20L);
                addMember("Ivory", 85L);
                addMember("Khaki", 86L);
                addMember("Lavender", 87L);
                addMember("LavenderBlush", 88L);
                addMember("LawnGreen", 89L);
                addMember("LemonChiffon", 90L);
                addMember("LightBlue", 91L);
                addMember("LightCoral", 92L);
                addMember("LightCyan", 93L);
                addMember("LightGoldenrodYellow", 94L);
                addMember("LightGray", 95L);
                addMember("LightGreen", 96L);
                addMember("LightPink", 97L);
                addMember("LightSalmon", 98L);
                addMember("LightSeaGreen", 99L);
                addMember("LightSkyBlue", 100L);
                addMember("LightSlateGray", 101L);
                addMember("LightSteelBlue", 102L);
                addMember("LightYellow", 103L);
                addMember("Lime", 104L);
                addMember("LimeGreen", 105L);
                addMember("Linen", 106L);
                addMember("Magenta", 107L);
                addMember("Maroon", 108L);
                addMember("MediumAquamarine", 109L);
                addMember("MediumBlue", 110L);
                addMember("MediumOrchid", 111L);
                addMember("MediumPurple", 112L);
                addMember("MediumSeaGreen", 113L);
                addMember("MediumSlateBlue", 114L);
                addMember("MediumSpringGreen", 115L);
                addMember("MediumTurquoise", 116L);
                addMember("MediumVioletRed", 117L);
                addMember("Menu", 21L);
                // MenuBar and MenuHighlight take 173 and 174, the highest values in the list,
                // while their neighbours Menu and MenuText keep 21 and 22 from the first block.
                addMember("MenuBar", 173L);
                addMember("MenuHighlight", 174L);
                addMember("MenuText", 22L);
                addMember("MidnightBlue", 118L);
                addMember("MintCream", 119L);
                addMember("MistyRose", 120L);
                addMember("Moccasin", 121L);
                addMember("NavajoWhite", 122L);
                addMember("Navy", 123L);
                addMember("OldLace", 124L);
                addMember("Olive", 125L);
                addMember("OliveDrab", 126L);
                addMember("Orange", 127L);
                addMember("OrangeRed", 128L);
                addMember("Orchid", 129L);
                addMember("PaleGoldenrod", 130L);
                addMember("PaleGreen", 131L);
                addMember("PaleTurquoise", 132L);
                addMember("PaleVioletRed", 133L);
                addMember("PapayaWhip", 134L);
                addMember("PeachPuff", 135L);
                addMember("Peru", 136L);
                addMember("Pink", 137L);
                addMember("Plum", 138L);
                addMember("PowderBlue", 139L);
                addMember("Purple", 140L);
                addMember("Red", 141L);
                addMember("RosyBrown", 142L);
                addMember("RoyalBlue", 143L);
                addMember("SaddleBrown", 144L);
                addMember("Salmon", 145L);
                addMember("SandyBrown", 146L);
                addMember("ScrollBar", 23L);
                addMember("SeaGreen", 147L);
                addMember("SeaShell", 148L);
                addMember("Sienna", 149L);
                addMember("Silver", 150L);
                addMember("SkyBlue", 151L);
                addMember("SlateBlue", 152L);
                addMember("SlateGray", 153L);
                addMember("Snow", 154L);
                addMember("SpringGreen", 155L);
                addMember("SteelBlue", 156L);
                addMember("Tan", 157L);
                addMember("Teal", 158L);
                addMember("Thistle", 159L);
                addMember("Tomato", 160L);
                // Transparent takes 27, the last value below the named colors, so it closes the
                // first block even though its line appears near the end of the alphabetical list.
                addMember("Transparent", 27L);
                addMember("Turquoise", 161L);
                addMember("Violet", 162L);
                addMember("Wheat", 163L);
                addMember("White", 164L);
                addMember("WhiteSmoke", 165L);
                addMember("Window", 24L);
                addMember("WindowFrame", 25L);
                addMember("WindowText", 26L);
                addMember("Yellow", 166L);
                // YellowGreen at 167 is the last of the consecutive named colors; because 168 to
                // 174 are taken by the later interface colors, the lowest unused value after this
                // list is 175.
                addMember("YellowGreen", 167L);
            }
        });
    }

}
