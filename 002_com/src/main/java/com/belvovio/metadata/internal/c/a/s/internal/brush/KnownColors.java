/*
 * Builds a process-wide table of 175 color entries indexed by known-color number and offers
 * lookups by number, by name number and by color value. The static initializer fills slots 1–26
 * and 168–174 with interface colors, either from fixed defaults when GraphicsUtils reports a
 * headless environment or from the AWT SystemColor values of the running desktop, and then copies
 * 141 fixed named colors into slots 27–167. getKnownColors exposes the array itself, getByIndex
 * returns a slot or synthesizes a placeholder for numbers outside 1–174, and nameOf maps the same
 * numbering to names through a switch. toKnownColor scans the table for an entry whose packed
 * value equals that of the given color.
 */
package com.belvovio.metadata.internal.c.a.s.internal.brush;

import com.belvovio.metadata.internal.c.a.s.internal.graphics.GraphicsUtils;
import com.belvovio.metadata.internal.c.a.s.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

import java.awt.Color;
import java.awt.SystemColor;

/**
 * Holds only static state and static methods; the table is filled once, when the class is first
 * initialized, and is not refreshed afterwards by anything here.
 */
public final class KnownColors {

    /**
     * Backing table with 175 slots, so valid known-color numbers are 1–174; the static block below
     * fills every slot from 1 to 174, while slot 0 is not assigned by this class. The array is
     * created through SystemArray with runtime type info and then cast, and the same instance is
     * handed out by getKnownColors.
     */
    static ColorValue[] systemColors = (ColorValue[]) SystemArray.toArray(SystemArray.createArray(TypeConverter.getTypeInfo(ColorValue.class), 175));

    static {
        // Chooses between fixed defaults and desktop-derived values, so the contents of slots 1–26
        // and 168–174 depend on the environment at class-initialization time, while slots 27–167
        // are the same in both branches.
        if (GraphicsUtils.isHeadless()) {
            // Fixed default values are written into the existing array entries.
            ColorValue.create(255, 212, 208, 200, "ActiveBorder", 1).register(systemColors[1]);
            // Argument order is alpha, red, green, blue, name, number, the same order
            // fromSystemColor passes, so ActiveCaption here is opaque (alpha 255) with red 10,
            // green 36, blue 106.
            ColorValue.create(255, 10, 36, 106, "ActiveCaption", 2).register(systemColors[2]);
            ColorValue.create(255, 255, 255, 255, "ActiveCaptionText", 3).register(systemColors[3]);
            ColorValue.create(255, 128, 128, 128, "AppWorkspace", 4).register(systemColors[4]);
            ColorValue.create(255, 212, 208, 200, "Control", 5).register(systemColors[5]);
            ColorValue.create(255, 128, 128, 128, "ControlDark", 6).register(systemColors[6]);
            ColorValue.create(255, 64, 64, 64, "ControlDarkDark", 7).register(systemColors[7]);
            ColorValue.create(255, 212, 208, 200, "ControlLight", 8).register(systemColors[8]);
            ColorValue.create(255, 255, 255, 255, "ControlLightLight", 9).register(systemColors[9]);
            ColorValue.create(255, 0, 0, 0, "ControlText", 10).register(systemColors[10]);
            ColorValue.create(255, 58, 110, 165, "Desktop", 11).register(systemColors[11]);
            ColorValue.create(255, 128, 128, 128, "GrayText", 12).register(systemColors[12]);
            ColorValue.create(255, 10, 36, 106, "Highlight", 13).register(systemColors[13]);
            ColorValue.create(255, 255, 255, 255, "HighlightText", 14).register(systemColors[14]);
            ColorValue.create(255, 0, 0, 128, "HotTrack", 15).register(systemColors[15]);
            ColorValue.create(255, 212, 208, 200, "InactiveBorder", 16).register(systemColors[16]);
            ColorValue.create(255, 128, 128, 128, "InactiveCaption", 17).register(systemColors[17]);
            ColorValue.create(255, 212, 208, 200, "InactiveCaptionText", 18).register(systemColors[18]);
            ColorValue.create(255, 255, 255, 225, "Info", 19).register(systemColors[19]);
            ColorValue.create(255, 0, 0, 0, "InfoText", 20).register(systemColors[20]);
            ColorValue.create(255, 212, 208, 200, "Menu", 21).register(systemColors[21]);
            ColorValue.create(255, 0, 0, 0, "MenuText", 22).register(systemColors[22]);
            ColorValue.create(255, 212, 208, 200, "ScrollBar", 23).register(systemColors[23]);
            ColorValue.create(255, 255, 255, 255, "Window", 24).register(systemColors[24]);
            ColorValue.create(255, 0, 0, 0, "WindowFrame", 25).register(systemColors[25]);
            ColorValue.create(255, 0, 0, 0, "WindowText", 26).register(systemColors[26]);
            // The second group of interface colors sits at 168–174, after the named range, so the
            // named copy at the end of the static block must stop at 167 to leave these slots
            // intact.
            ColorValue.create(255, 192, 192, 192, "ButtonFace", 168).register(systemColors[168]);
            ColorValue.create(255, 255, 255, 255, "ButtonHighlight", 169).register(systemColors[169]);
            ColorValue.create(255, 128, 128, 128, "ButtonShadow", 170).register(systemColors[170]);
            ColorValue.create(255, 16, 132, 208, "GradientActiveCaption", 171).register(systemColors[171]);
            ColorValue.create(255, 181, 181, 181, "GradientInactiveCaption", 172).register(systemColors[172]);
            ColorValue.create(255, 192, 192, 192, "MenuBar", 173).register(systemColors[173]);
            ColorValue.create(255, 0, 0, 0, "MenuHighlight", 174).register(systemColors[174]);
        } else {

            // Non-headless path replaces each slot with a new value built by fromSystemColor from
            // the matching AWT SystemColor constant, read once at this point.
            systemColors[1] = fromSystemColor(SystemColor.activeCaptionBorder, "ActiveBorder", 1);
            systemColors[2] = fromSystemColor(SystemColor.activeCaption, "ActiveCaption", 2);
            systemColors[3] = fromSystemColor(SystemColor.activeCaptionText, "ActiveCaptionText", 3);
            // AppWorkspace and Desktop are both read from SystemColor.desktop, so in this branch
            // slots 4 and 11 hold equal channel values and toKnownColor resolves that value to
            // slot 4 first.
            systemColors[4] = fromSystemColor(SystemColor.desktop, "AppWorkspace", 4);
            systemColors[5] = fromSystemColor(SystemColor.control, "Control", 5);
            systemColors[6] = fromSystemColor(SystemColor.controlShadow, "ControlDark", 6);
            systemColors[7] = fromSystemColor(SystemColor.controlDkShadow, "ControlDarkDark", 7);
            systemColors[8] = fromSystemColor(SystemColor.controlHighlight, "ControlLight", 8);
            systemColors[9] = fromSystemColor(SystemColor.controlLtHighlight, "ControlLightLight", 9);
            systemColors[10] = fromSystemColor(SystemColor.controlText, "ControlText", 10);
            systemColors[11] = fromSystemColor(SystemColor.desktop, "Desktop", 11);
            systemColors[12] = fromSystemColor(SystemColor.textInactiveText, "GrayText", 12);
            systemColors[13] = fromSystemColor(SystemColor.textHighlight, "Highlight", 13);
            systemColors[14] = fromSystemColor(SystemColor.textHighlightText, "HighlightText", 14);
            // HotTrack takes its channels from SystemColor.textText rather than from a dedicated
            // constant.
            systemColors[15] = fromSystemColor(SystemColor.textText, "HotTrack", 15);
            systemColors[16] = fromSystemColor(SystemColor.inactiveCaptionBorder, "InactiveBorder", 16);
            systemColors[17] = fromSystemColor(SystemColor.inactiveCaption, "InactiveCaption", 17);
            systemColors[18] = fromSystemColor(SystemColor.inactiveCaptionText, "InactiveCaptionText", 18);
            systemColors[19] = fromSystemColor(SystemColor.info, "Info", 19);
            systemColors[20] = fromSystemColor(SystemColor.infoText, "InfoText", 20);
            systemColors[21] = fromSystemColor(SystemColor.menu, "Menu", 21);
            systemColors[22] = fromSystemColor(SystemColor.menuText, "MenuText", 22);
            systemColors[23] = fromSystemColor(SystemColor.scrollbar, "ScrollBar", 23);
            systemColors[24] = fromSystemColor(SystemColor.window, "Window", 24);
            systemColors[25] = fromSystemColor(SystemColor.windowBorder, "WindowFrame", 25);
            systemColors[26] = fromSystemColor(SystemColor.windowText, "WindowText", 26);
            // Slots 168–174 reuse the same SystemColor sources as earlier slots (control,
            // controlHighlight, controlShadow, activeCaption, inactiveCaption, menu), so each of
            // them duplicates the channels of a lower-numbered entry in this branch.
            systemColors[168] = fromSystemColor(SystemColor.control, "ButtonFace", 168);
            systemColors[169] = fromSystemColor(SystemColor.controlHighlight, "ButtonHighlight", 169);
            systemColors[170] = fromSystemColor(SystemColor.controlShadow, "ButtonShadow", 170);
            systemColors[171] = fromSystemColor(SystemColor.activeCaption, "GradientActiveCaption", 171);
            systemColors[172] = fromSystemColor(SystemColor.inactiveCaption, "GradientInactiveCaption", 172);
            systemColors[173] = fromSystemColor(SystemColor.menu, "MenuBar", 173);
            // MenuHighlight, MenuBar and Menu all come from SystemColor.menu, so all three slots
            // carry identical channels here.
            systemColors[174] = fromSystemColor(SystemColor.menu, "MenuHighlight", 174);
        }

        // The array order is the index order: element k lands in slot 27 + k, so each entry's
        // trailing number must equal its position plus 27, e.g. element 0 (Transparent) goes to 27
        // and element 140 (YellowGreen) to 167. Transparent is the only entry here with alpha 0.
        // Adding or removing an element shifts every later slot, and a 142nd element would land in
        // slot 168 and overwrite ButtonFace because this copy runs after the interface colors were
        // written.
        ColorValue[] namedColors = {
                ColorValue.createNamed(0, 255, 255, 255, "Transparent", 27),
                ColorValue.createNamed(255, 240, 248, 255, "AliceBlue", 28),
                ColorValue.createNamed(255, 250, 235, 215, "AntiqueWhite", 29),
                ColorValue.createNamed(255, 0, 255, 255, "Aqua", 30),
                ColorValue.createNamed(255, 127, 255, 212, "Aquamarine", 31),
                ColorValue.createNamed(255, 240, 255, 255, "Azure", 32),
                ColorValue.createNamed(255, 245, 245, 220, "Beige", 33),
                ColorValue.createNamed(255, 255, 228, 196, "Bisque", 34),
                ColorValue.createNamed(255, 0, 0, 0, "Black", 35),
                ColorValue.createNamed(255, 255, 235, 205, "BlanchedAlmond", 36),
                ColorValue.createNamed(255, 0, 0, 255, "Blue", 37),
                ColorValue.createNamed(255, 138, 43, 226, "BlueViolet", 38),
                ColorValue.createNamed(255, 165, 42, 42, "Brown", 39),
                ColorValue.createNamed(255, 222, 184, 135, "BurlyWood", 40),
                ColorValue.createNamed(255, 95, 158, 160, "CadetBlue", 41),
                ColorValue.createNamed(255, 127, 255, 0, "Chartreuse", 42),
                ColorValue.createNamed(255, 210, 105, 30, "Chocolate", 43),
                ColorValue.createNamed(255, 255, 127, 80, "Coral", 44),
                ColorValue.createNamed(255, 100, 149, 237, "CornflowerBlue", 45),
                ColorValue.createNamed(255, 255, 248, 220, "Cornsilk", 46),
                ColorValue.createNamed(255, 220, 20, 60, "Crimson", 47),
                ColorValue.createNamed(255, 0, 255, 255, "Cyan", 48),
                ColorValue.createNamed(255, 0, 0, 139, "DarkBlue", 49),
                ColorValue.createNamed(255, 0, 139, 139, "DarkCyan", 50),
                ColorValue.createNamed(255, 184, 134, 11, "DarkGoldenrod", 51),
                ColorValue.createNamed(255, 169, 169, 169, "DarkGray", 52),
                ColorValue.createNamed(255, 0, 100, 0, "DarkGreen", 53),
                ColorValue.createNamed(255, 189, 183, 107, "DarkKhaki", 54),
                ColorValue.createNamed(255, 139, 0, 139, "DarkMagenta", 55),
                ColorValue.createNamed(255, 85, 107, 47, "DarkOliveGreen", 56),
                ColorValue.createNamed(255, 255, 140, 0, "DarkOrange", 57),
                ColorValue.createNamed(255, 153, 50, 204, "DarkOrchid", 58),
                ColorValue.createNamed(255, 139, 0, 0, "DarkRed", 59),
                ColorValue.createNamed(255, 233, 150, 122, "DarkSalmon", 60),
                ColorValue.createNamed(255, 143, 188, 139, "DarkSeaGreen", 61),
                ColorValue.createNamed(255, 72, 61, 139, "DarkSlateBlue", 62),
                ColorValue.createNamed(255, 47, 79, 79, "DarkSlateGray", 63),
                ColorValue.createNamed(255, 0, 206, 209, "DarkTurquoise", 64),
                ColorValue.createNamed(255, 148, 0, 211, "DarkViolet", 65),
                ColorValue.createNamed(255, 255, 20, 147, "DeepPink", 66),
                ColorValue.createNamed(255, 0, 191, 255, "DeepSkyBlue", 67),
                ColorValue.createNamed(255, 105, 105, 105, "DimGray", 68),
                ColorValue.createNamed(255, 30, 144, 255, "DodgerBlue", 69),
                ColorValue.createNamed(255, 178, 34, 34, "Firebrick", 70),
                ColorValue.createNamed(255, 255, 250, 240, "FloralWhite", 71),
                ColorValue.createNamed(255, 34, 139, 34, "ForestGreen", 72),
                ColorValue.createNamed(255, 255, 0, 255, "Fuchsia", 73),
                ColorValue.createNamed(255, 220, 220, 220, "Gainsboro", 74),
                ColorValue.createNamed(255, 248, 248, 255, "GhostWhite", 75),
                ColorValue.createNamed(255, 255, 215, 0, "Gold", 76),
                ColorValue.createNamed(255, 218, 165, 32, "Goldenrod", 77),
                ColorValue.createNamed(255, 128, 128, 128, "Gray", 78),
                ColorValue.createNamed(255, 0, 128, 0, "Green", 79),
                ColorValue.createNamed(255, 173, 255, 47, "GreenYellow", 80),
                ColorValue.createNamed(255, 240, 255, 240, "Honeydew", 81),
                ColorValue.createNamed(255, 255, 105, 180, "HotPink", 82),
                ColorValue.createNamed(255, 205, 92, 92, "IndianRed", 83),
                ColorValue.createNamed(255, 75, 0, 130, "Indigo", 84),
                ColorValue.createNamed(255, 255, 255, 240, "Ivory", 85),
                ColorValue.createNamed(255, 240, 230, 140, "Khaki", 86),
                ColorValue.createNamed(255, 230, 230, 250, "Lavender", 87),
                ColorValue.createNamed(255, 255, 240, 245, "LavenderBlush", 88),
                ColorValue.createNamed(255, 124, 252, 0, "LawnGreen", 89),
                ColorValue.createNamed(255, 255, 250, 205, "LemonChiffon", 90),
                ColorValue.createNamed(255, 173, 216, 230, "LightBlue", 91),
                ColorValue.createNamed(255, 240, 128, 128, "LightCoral", 92),
                ColorValue.createNamed(255, 224, 255, 255, "LightCyan", 93),
                ColorValue.createNamed(255, 250, 250, 210, "LightGoldenrodYellow", 94),
                ColorValue.createNamed(255, 211, 211, 211, "LightGray", 95),
                ColorValue.createNamed(255, 144, 238, 144, "LightGreen", 96),
                ColorValue.createNamed(255, 255, 182, 193, "LightPink", 97),
                ColorValue.createNamed(255, 255, 160, 122, "LightSalmon", 98),
                ColorValue.createNamed(255, 32, 178, 170, "LightSeaGreen", 99),
                ColorValue.createNamed(255, 135, 206, 250, "LightSkyBlue", 100),
                ColorValue.createNamed(255, 119, 136, 153, "LightSlateGray", 101),
                ColorValue.createNamed(255, 176, 196, 222, "LightSteelBlue", 102),
                ColorValue.createNamed(255, 255, 255, 224, "LightYellow", 103),
                ColorValue.createNamed(255, 0, 255, 0, "Lime", 104),
                ColorValue.createNamed(255, 50, 205, 50, "LimeGreen", 105),
                ColorValue.createNamed(255, 250, 240, 230, "Linen", 106),
                ColorValue.createNamed(255, 255, 0, 255, "Magenta", 107),
                ColorValue.createNamed(255, 128, 0, 0, "Maroon", 108),
                ColorValue.createNamed(255, 102, 205, 170, "MediumAquamarine", 109),
                ColorValue.createNamed(255, 0, 0, 205, "MediumBlue", 110),
                ColorValue.createNamed(255, 186, 85, 211, "MediumOrchid", 111),
                ColorValue.createNamed(255, 147, 112, 219, "MediumPurple", 112),
                ColorValue.createNamed(255, 60, 179, 113, "MediumSeaGreen", 113),
                ColorValue.createNamed(255, 123, 104, 238, "MediumSlateBlue", 114),
                ColorValue.createNamed(255, 0, 250, 154, "MediumSpringGreen", 115),
                ColorValue.createNamed(255, 72, 209, 204, "MediumTurquoise", 116),
                ColorValue.createNamed(255, 199, 21, 133, "MediumVioletRed", 117),
                ColorValue.createNamed(255, 25, 25, 112, "MidnightBlue", 118),
                ColorValue.createNamed(255, 245, 255, 250, "MintCream", 119),
                ColorValue.createNamed(255, 255, 228, 225, "MistyRose", 120),
                ColorValue.createNamed(255, 255, 228, 181, "Moccasin", 121),
                ColorValue.createNamed(255, 255, 222, 173, "NavajoWhite", 122),
                ColorValue.createNamed(255, 0, 0, 128, "Navy", 123),
                ColorValue.createNamed(255, 253, 245, 230, "OldLace", 124),
                ColorValue.createNamed(255, 128, 128, 0, "Olive", 125),
                ColorValue.createNamed(255, 107, 142, 35, "OliveDrab", 126),
                ColorValue.createNamed(255, 255, 165, 0, "Orange", 127),
                ColorValue.createNamed(255, 255, 69, 0, "OrangeRed", 128),
                ColorValue.createNamed(255, 218, 112, 214, "Orchid", 129),
                ColorValue.createNamed(255, 238, 232, 170, "PaleGoldenrod", 130),
                ColorValue.createNamed(255, 152, 251, 152, "PaleGreen", 131),
                ColorValue.createNamed(255, 175, 238, 238, "PaleTurquoise", 132),
                ColorValue.createNamed(255, 219, 112, 147, "PaleVioletRed", 133),
                ColorValue.createNamed(255, 255, 239, 213, "PapayaWhip", 134),
                ColorValue.createNamed(255, 255, 218, 185, "PeachPuff", 135),
                ColorValue.createNamed(255, 205, 133, 63, "Peru", 136),
                ColorValue.createNamed(255, 255, 192, 203, "Pink", 137),
                ColorValue.createNamed(255, 221, 160, 221, "Plum", 138),
                ColorValue.createNamed(255, 176, 224, 230, "PowderBlue", 139),
                ColorValue.createNamed(255, 128, 0, 128, "Purple", 140),
                ColorValue.createNamed(255, 255, 0, 0, "Red", 141),
                ColorValue.createNamed(255, 188, 143, 143, "RosyBrown", 142),
                ColorValue.createNamed(255, 65, 105, 225, "RoyalBlue", 143),
                ColorValue.createNamed(255, 139, 69, 19, "SaddleBrown", 144),
                ColorValue.createNamed(255, 250, 128, 114, "Salmon", 145),
                ColorValue.createNamed(255, 244, 164, 96, "SandyBrown", 146),
                ColorValue.createNamed(255, 46, 139, 87, "SeaGreen", 147),
                ColorValue.createNamed(255, 255, 245, 238, "SeaShell", 148),
                ColorValue.createNamed(255, 160, 82, 45, "Sienna", 149),
                ColorValue.createNamed(255, 192, 192, 192, "Silver", 150),
                ColorValue.createNamed(255, 135, 206, 235, "SkyBlue", 151),
                ColorValue.createNamed(255, 106, 90, 205, "SlateBlue", 152),
                ColorValue.createNamed(255, 112, 128, 144, "SlateGray", 153),
                ColorValue.createNamed(255, 255, 250, 250, "Snow", 154),
                ColorValue.createNamed(255, 0, 255, 127, "SpringGreen", 155),
                ColorValue.createNamed(255, 70, 130, 180, "SteelBlue", 156),
                ColorValue.createNamed(255, 210, 180, 140, "Tan", 157),
                ColorValue.createNamed(255, 0, 128, 128, "Teal", 158),
                ColorValue.createNamed(255, 216, 191, 216, "Thistle", 159),
                ColorValue.createNamed(255, 255, 99, 71, "Tomato", 160),
                ColorValue.createNamed(255, 64, 224, 208, "Turquoise", 161),
                ColorValue.createNamed(255, 238, 130, 238, "Violet", 162),
                ColorValue.createNamed(255, 245, 222, 179, "Wheat", 163),
                ColorValue.createNamed(255, 255, 255, 255, "White", 164),
                ColorValue.createNamed(255, 245, 245, 245, "WhiteSmoke", 165),
                ColorValue.createNamed(255, 255, 255, 0, "Yellow", 166),
                ColorValue.createNamed(255, 154, 205, 50, "YellowGreen", 167),
        };
        // Named colors occupy indices 27..167.
        SystemArray.copyObjects(namedColors, 0, systemColors, 27, namedColors.length);
    }

    /**
     * Copies the four channels of an AWT Color into a new ColorValue with the given name and
     * known-color number; alpha comes from getAlpha, so a translucent desktop color keeps its
     * translucency.
     */
    private static ColorValue fromSystemColor(Color color, String name, int knownColor) {
        return ColorValue.create(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue(), name, knownColor);
    }

    /**
     * Returns the live table, not a copy, so any write into the returned array changes what
     * getByIndex and toKnownColor see for every caller.
     */
    public static ColorValue[] getKnownColors() {
        return systemColors;
    }

    /**
     * Numbers 1–174 return the shared table entry directly. Every other number, including 0,
     * negatives and 175 or more, goes to the else branch and yields a newly built value with all
     * four channels 0.
     */
    public static ColorValue getByIndex(int index) {
        // The upper bound follows the table length, 175, so 174 is the highest number served from
        // the table; 0 is excluded even though the array has a slot for it.
        if (index > 0 && index < getKnownColors().length) {
            return getKnownColors()[index];
        } else {
            // Starts from an ARGB value of 0,0,0,0 and then fills in the identifying fields, so
            // the placeholder carries a number and a name but no color.
            ColorValue result = ColorValue.fromArgb(0, 0, 0, 0).copy();
            // The name comes from EnumHelper looking up this number in ClutBase, not from nameOf,
            // so it can differ from what nameOf would return for the same number.
            result.name = EnumHelper.getName(ClutBase.class, index);
            // ORs the bit value 4 into the flags, leaving any bits already set by fromArgb or copy
            // in place.
            result.flags |= 4;
            // The cast keeps only the low 16 bits, so a number such as 70000 is stored as 4464
            // (70000 − 65536), while the name above was looked up with the full int.
            result.knownColorIndex = (short) index;
            return result;
        }
    }

    /**
     * Maps a known-color number to its name with the same numbering the static block uses: 1–26
     * interface colors, 27–167 named colors, 168–174 the later interface colors.
     */
    public static String nameOf(short color) {
        switch (color) {
            case 1:
                return "ActiveBorder";
            case 2:
                return "ActiveCaption";
            case 3:
                return "ActiveCaptionText";
            case 4:
                return "AppWorkspace";
            case 5:
                return "Control";
            case 6:
                return "ControlDark";
            case 7:
                return "ControlDarkDark";
            case 8:
                return "ControlLight";
            case 9:
                return "ControlLightLight";
            case 10:
                return "ControlText";
            case 11:
                return "Desktop";
            case 12:
                return "GrayText";
            case 13:
                return "Highlight";
            case 14:
                return "HighlightText";
            case 15:
                return "HotTrack";
            case 16:
                return "InactiveBorder";
            case 17:
                return "InactiveCaption";
            case 18:
                return "InactiveCaptionText";
            case 19:
                return "Info";
            case 20:
                return "InfoText";
            case 21:
                return "Menu";
            case 22:
                return "MenuText";
            case 23:
                return "ScrollBar";
            case 24:
                return "Window";
            case 25:
                return "WindowFrame";
            case 26:
                return "WindowText";
            // The named-color range starts here, matching the offset of 27 used when namedColors
            // is copied into the table.
            case 27:
                return "Transparent";
            case 28:
                return "AliceBlue";
            case 29:
                return "AntiqueWhite";
            case 30:
                return "Aqua";
            case 31:
                return "Aquamarine";
            case 32:
                return "Azure";
            case 33:
                return "Beige";
            case 34:
                return "Bisque";
            case 35:
                return "Black";
            case 36:
                return "BlanchedAlmond";
            case 37:
                return "Blue";
            case 38:
                return "BlueViolet";
            case 39:
                return "Brown";
            case 40:
                return "BurlyWood";
            case 41:
                return "CadetBlue";
            case 42:
                return "Chartreuse";
            case 43:
                return "Chocolate";
            case 44:
                return "Coral";
            case 45:
                return "CornflowerBlue";
            case 46:
                return "Cornsilk";
            case 47:
                return "Crimson";
            case 48:
                return "Cyan";
            case 49:
                return "DarkBlue";
            case 50:
                return "DarkCyan";
            case 51:
                return "DarkGoldenrod";
            case 52:
                return "DarkGray";
            case 53:
                return "DarkGreen";
            case 54:
                return "DarkKhaki";
            case 55:
                return "DarkMagenta";
            case 56:
                return "DarkOliveGreen";
            case 57:
                return "DarkOrange";
            case 58:
                return "DarkOrchid";
            case 59:
                return "DarkRed";
            case 60:
                return "DarkSalmon";
            case 61:
                return "DarkSeaGreen";
            case 62:
                return "DarkSlateBlue";
            case 63:
                return "DarkSlateGray";
            case 64:
                return "DarkTurquoise";
            case 65:
                return "DarkViolet";
            case 66:
                return "DeepPink";
            case 67:
                return "DeepSkyBlue";
            case 68:
                return "DimGray";
            case 69:
                return "DodgerBlue";
            case 70:
                return "Firebrick";
            case 71:
                return "FloralWhite";
            case 72:
                return "ForestGreen";
            case 73:
                return "Fuchsia";
            case 74:
                return "Gainsboro";
            case 75:
                return "GhostWhite";
            case 76:
                return "Gold";
            case 77:
                return "Goldenrod";
            case 78:
                return "Gray";
            case 79:
                return "Green";
            case 80:
                return "GreenYellow";
            case 81:
                return "Honeydew";
            case 82:
                return "HotPink";
            case 83:
                return "IndianRed";
            case 84:
                return "Indigo";
            case 85:
                return "Ivory";
            case 86:
                return "Khaki";
            case 87:
                return "Lavender";
            case 88:
                return "LavenderBlush";
            case 89:
                return "LawnGreen";
            case 90:
                return "LemonChiffon";
            case 91:
                return "LightBlue";
            case 92:
                return "LightCoral";
            case 93:
                return "LightCyan";
            case 94:
                return "LightGoldenrodYellow";
            case 95:
                return "LightGray";
            case 96:
                return "LightGreen";
            case 97:
                return "LightPink";
            case 98:
                return "LightSalmon";
            case 99:
                return "LightSeaGreen";
            case 100:
                return "LightSkyBlue";
            case 101:
                return "LightSlateGray";
            case 102:
                return "LightSteelBlue";
            case 103:
                return "LightYellow";
            case 104:
                return "Lime";
            case 105:
                return "LimeGreen";
            case 106:
                return "Linen";
            case 107:
                return "Magenta";
            case 108:
                return "Maroon";
            case 109:
                return "MediumAquamarine";
            case 110:
                return "MediumBlue";
            case 111:
                return "MediumOrchid";
            case 112:
                return "MediumPurple";
            case 113:
                return "MediumSeaGreen";
            case 114:
                return "MediumSlateBlue";
            case 115:
                return "MediumSpringGreen";
            case 116:
                return "MediumTurquoise";
            case 117:
                return "MediumVioletRed";
            case 118:
                return "MidnightBlue";
            case 119:
                return "MintCream";
            case 120:
                return "MistyRose";
            case 121:
                return "Moccasin";
            case 122:
                return "NavajoWhite";
            case 123:
                return "Navy";
            case 124:
                return "OldLace";
            case 125:
                return "Olive";
            case 126:
                return "OliveDrab";
            case 127:
                return "Orange";
            case 128:
                return "OrangeRed";
            case 129:
                return "Orchid";
            case 130:
                return "PaleGoldenrod";
            case 131:
                return "PaleGreen";
            case 132:
                return "PaleTurquoise";
            case 133:
                return "PaleVioletRed";
            case 134:
                return "PapayaWhip";
            case 135:
                return "PeachPuff";
            case 136:
                return "Peru";
            case 137:
                return "Pink";
            case 138:
                return "Plum";
            case 139:
                return "PowderBlue";
            case 140:
                return "Purple";
            case 141:
                return "Red";
            case 142:
                return "RosyBrown";
            case 143:
                return "RoyalBlue";
            case 144:
                return "SaddleBrown";
            case 145:
                return "Salmon";
            case 146:
                return "SandyBrown";
            case 147:
                return "SeaGreen";
            case 148:
                return "SeaShell";
            case 149:
                return "Sienna";
            case 150:
                return "Silver";
            case 151:
                return "SkyBlue";
            case 152:
                return "SlateBlue";
            case 153:
                return "SlateGray";
            case 154:
                return "Snow";
            case 155:
                return "SpringGreen";
            case 156:
                return "SteelBlue";
            case 157:
                return "Tan";
            case 158:
                return "Teal";
            case 159:
                return "Thistle";
            case 160:
                return "Tomato";
            case 161:
                return "Turquoise";
            case 162:
                return "Violet";
            case 163:
                return "Wheat";
            case 164:
                return "White";
            case 165:
                return "WhiteSmoke";
            case 166:
                return "Yellow";
            case 167:
                return "YellowGreen";
            // Numbers 168–174 are the interface colors stored after the named range, matching the
            // slots written in both branches of the static block.
            case 168:
                return "ButtonFace";
            case 169:
                return "ButtonHighlight";
            case 170:
                return "ButtonShadow";
            case 171:
                return "GradientActiveCaption";
            case 172:
                return "GradientInactiveCaption";
            case 173:
                return "MenuBar";
            case 174:
                return "MenuHighlight";
            // Zero, negative numbers and numbers above 174 all fall through to this case and
            // return "".
            default:
                return "";
        }
    }

    /**
     * Narrows the int to short before the switch, so values outside the short range wrap: 65537
     * becomes 1 and returns "ActiveBorder", and 65536 becomes 0 and falls to the default.
     */
    public static String nameOfIndex(int color) {
        return nameOf((short) color);
    }


    /**
     * Finds the table entry whose packed value equals that of the given color and returns it; the
     * scan runs in index order, so when several entries share a value the lowest number wins, e.g.
     * opaque 0,255,255 matches Aqua (30) before Cyan (48), and opaque 255,0,255 matches Fuchsia
     * (73) before Magenta (107).
     */
    public static ColorValue toKnownColor(ColorValue color) {
        // The packed value is held as a long and then reduced to its low 32 bits for each
        // comparison, so only those 32 bits of the given color take part in the match.
        long value = color.toValue();
        // The loop starts at slot 0, but getByIndex(0) never returns slot 0 itself; it builds the
        // placeholder, so a hit on slot 0 is accepted only if that placeholder passes the
        // isUnknown check.
        for (int i = 0; i < getKnownColors().length; i++) {
            // In the headless branch ControlText (10), WindowFrame (25) and WindowText (26) are
            // opaque black like Black (35), so an opaque black color stops at slot 10 first if
            // that entry is not rejected by isUnknown.
            if ((int) (value & 0xffffffffL) == getKnownColors()[i].toValue()) {
                // For numbers 1–174 this returns the shared table entry itself, so the caller
                // receives the same object that getKnownColors exposes.
                ColorValue uColor = getByIndex(i);
                // Entries that report themselves as unknown are skipped and the scan continues to
                // later slots, so a rejected match can still be followed by an accepted one with
                // the same value.
                if (!uColor.isUnknown()) {
                    return uColor;
                }
            }
        }

        // When no slot matches, or every match is rejected, the result is a copy of
        // ColorValue.EMPTY rather than null, so callers can use the result without a null check.
        return ColorValue.EMPTY.copy();
    }
}
