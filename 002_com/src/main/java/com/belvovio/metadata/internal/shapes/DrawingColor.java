/*
 * Represents a drawing color in one of three forms: an empty color (the base class), a packed
 * 32-bit ARGB value, or a known color whose index selects an entry in two parallel static tables
 * of names and ARGB values. Static factories hand out shared named instances from an array indexed
 * by KnownColor value. That array is filled at class load for the empty color, six basic colors
 * and the system colors, and on first request for the rest. Loading also overwrites the
 * system-color slots of the value table with AWT SystemColor values, and named colors read that
 * table on every call. Component getters, lightness and AWT conversion all derive from toArgb,
 * which both subclasses override.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.drawing.shapes.system.graphics.enums.KnownColor;
import java.awt.Color;
import java.awt.SystemColor;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A color that is either empty, a plain ARGB value or a named known color.
 */
public class DrawingColor implements Cloneable {
    /**
     * Names of the known colors. A name's position here is also its index in argbValues and
     * instances, and fromName uses the position it finds directly as a known-color index, so the
     * order must match KnownColor numbering. Binary search in fromName also requires the array to
     * stay sorted under case-insensitive comparison. A name inserted out of order makes lookups of
     * it and its neighbours miss and fall back to the empty color.
     */
    private static final String[] colorNames = new String[]{
        "ActiveBorder",
        "ActiveCaption",
        "ActiveCaptionText",
        "AliceBlue",
        "AntiqueWhite",
        "AppWorkspace",
        "Aqua",
        "Aquamarine",
        "Azure",
        "Beige",
        "Bisque",
        "Black",
        "BlanchedAlmond",
        "Blue",
        "BlueViolet",
        "Brown",
        "BurlyWood",
        "CadetBlue",
        "Chartreuse",
        "Chocolate",
        "Control",
        "ControlDark",
        "ControlDarkDark",
        "ControlLight",
        "ControlLightLight",
        "ControlText",
        "Coral",
        "CornflowerBlue",
        "Cornsilk",
        "Crimson",
        "Cyan",
        "DarkBlue",
        "DarkCyan",
        "DarkGoldenrod",
        "DarkGray",
        "DarkGreen",
        "DarkKhaki",
        "DarkMagenta",
        "DarkOliveGreen",
        "DarkOrange",
        "DarkOrchid",
        "DarkRed",
        "DarkSalmon",
        "DarkSeaGreen",
        "DarkSlateBlue",
        "DarkSlateGray",
        "DarkTurquoise",
        "DarkViolet",
        "DeepPink",
        "DeepSkyBlue",
        "Desktop",
        "DimGray",
        "DodgerBlue",
        "Firebrick",
        "FloralWhite",
        "ForestGreen",
        "Fuchsia",
        "Gainsboro",
        "GhostWhite",
        "Gold",
        "Goldenrod",
        "Gray",
        "GrayText",
        "Green",
        "GreenYellow",
        "Highlight",
        "HighlightText",
        "Honeydew",
        "HotPink",
        "HotTrack",
        "InactiveBorder",
        "InactiveCaption",
        "InactiveCaptionText",
        "IndianRed",
        "Indigo",
        "Info",
        "InfoText",
        "Ivory",
        "Khaki",
        "Lavender",
        "LavenderBlush",
        "LawnGreen",
        "LemonChiffon",
        "LightBlue",
        "LightCoral",
        "LightCyan",
        "LightGoldenrodYellow",
        "LightGray",
        "LightGreen",
        "LightPink",
        "LightSalmon",
        "LightSeaGreen",
        "LightSkyBlue",
        "LightSlateGray",
        "LightSteelBlue",
        "LightYellow",
        "Lime",
        "LimeGreen",
        "Linen",
        "Magenta",
        "Maroon",
        "MediumAquamarine",
        "MediumBlue",
        "MediumOrchid",
        "MediumPurple",
        "MediumSeaGreen",
        "MediumSlateBlue",
        "MediumSpringGreen",
        "MediumTurquoise",
        "MediumVioletRed",
        "Menu",
        "MenuText",
        "MidnightBlue",
        "MintCream",
        "MistyRose",
        "Moccasin",
        "NavajoWhite",
        "Navy",
        "None",
        "OldLace",
        "Olive",
        "OliveDrab",
        "Orange",
        "OrangeRed",
        "Orchid",
        "PaleGoldenrod",
        "PaleGreen",
        "PaleTurquoise",
        "PaleVioletRed",
        "PapayaWhip",
        "PeachPuff",
        "Peru",
        "Pink",
        "Plum",
        "PowderBlue",
        "Purple",
        "Red",
        "RosyBrown",
        "RoyalBlue",
        "SaddleBrown",
        "Salmon",
        "SandyBrown",
        "ScrollBar",
        "SeaGreen",
        "SeaShell",
        "Sienna",
        "Silver",
        "SkyBlue",
        "SlateBlue",
        "SlateGray",
        "Snow",
        "SpringGreen",
        "SteelBlue",
        "Tan",
        "Teal",
        "Thistle",
        "Tomato",
        "Transparent",
        "Turquoise",
        "Violet",
        "Wheat",
        "White",
        "WhiteSmoke",
        "Window",
        "WindowFrame",
        "WindowText",
        "Yellow",
        "YellowGreen",
    };

    /**
     * Packed ARGB values parallel to colorNames, with alpha in the top byte. For example, -1 is
     * 0xFFFFFFFF, so White has all four components at 255, and -16777216 is 0xFF000000, opaque
     * with zero RGB for Black. The final modifier only fixes the reference: the static block below
     * rewrites the system-color slots, and NamedColor reads this array on every toArgb call.
     */
    private static final int[] argbValues = new int[]{
        -2830136, // ActiveBorder
        -16112534, // ActiveCaption
        -1, // ActiveCaptionText
        -984833, // AliceBlue
        -332841, // AntiqueWhite
        -8355712, // AppWorkspace
        -16711681, // Aqua
        -8388652, // Aquamarine
        -983041, // Azure
        -657956, // Beige
        -6972, // Bisque
        -16777216, // Black
        -5171, // BlanchedAlmond
        -16776961, // Blue
        -7722014, // BlueViolet
        -5952982, // Brown
        -2180985, // BurlyWood
        -10510688, // CadetBlue
        -8388864, // Chartreuse
        -2987746, // Chocolate
        -2830136, // Control
        -8355712, // ControlDark
        -12566464, // ControlDarkDark
        -2830136, // ControlLight
        -1, // ControlLightLight
        -16777216, // ControlText
        -32944, // Coral
        -10185235, // CornflowerBlue
        -1828, // Cornsilk
        -2354116, // Crimson
        -16711681, // Cyan
        -16777077, // DarkBlue
        -16741493, // DarkCyan
        -4684277, // DarkGoldenrod
        -5658199, // DarkGray
        -16751616, // DarkGreen
        -4343957, // DarkKhaki
        -7667573, // DarkMagenta
        -11179217, // DarkOliveGreen
        -29696, // DarkOrange
        -6737204, // DarkOrchid
        -7667712, // DarkRed
        -1468806, // DarkSalmon
        -7357301, // DarkSeaGreen
        -12042869, // DarkSlateBlue
        -13676721, // DarkSlateGray
        -16724271, // DarkTurquoise
        -7077677, // DarkViolet
        -60269, // DeepPink
        -16728065, // DeepSkyBlue
        -12947803, // Desktop
        -9868951, // DimGray
        -14774017, // DodgerBlue
        -5103070, // Firebrick
        -1296, // FloralWhite
        -14513374, // ForestGreen
        -65281, // Fuchsia
        -2302756, // Gainsboro
        -460545, // GhostWhite
        -10496, // Gold
        -2448096, // Goldenrod
        -8355712, // Gray
        -8355712, // GrayText
        -16744448, // Green
        -5374161, // GreenYellow
        -16112534, // Highlight
        -1, // HighlightText
        -983056, // Honeydew
        -38476, // HotPink
        -16776961, // HotTrack
        -2830136, // InactiveBorder
        -8355712, // InactiveCaption
        -2830136, // InactiveCaptionText
        -3318692, // IndianRed
        -11861886, // Indigo
        -31, // Info
        -16777216, // InfoText
        -16, // Ivory
        -989556, // Khaki
        -1644806, // Lavender
        -3851, // LavenderBlush
        -8586240, // LawnGreen
        -1331, // LemonChiffon
        -5383962, // LightBlue
        -1015680, // LightCoral
        -2031617, // LightCyan
        -329006, // LightGoldenrodYellow
        -2894893, // LightGray
        -7278960, // LightGreen
        -18751, // LightPink
        -24454, // LightSalmon
        -14634326, // LightSeaGreen
        -7876870, // LightSkyBlue
        -8943463, // LightSlateGray
        -5192482, // LightSteelBlue
        -32, // LightYellow
        -16711936, // Lime
        -13447886, // LimeGreen
        -331546, // Linen
        -65281, // Magenta
        -8388608, // Maroon
        -10039894, // MediumAquamarine
        -16777011, // MediumBlue
        -4565549, // MediumOrchid
        -7114533, // MediumPurple
        -12799119, // MediumSeaGreen
        -8689426, // MediumSlateBlue
        -16713062, // MediumSpringGreen
        -12004916, // MediumTurquoise
        -3730043, // MediumVioletRed
        -2830136, // Menu
        -16777216, // MenuText
        -15132304, // MidnightBlue
        -655366, // MintCream
        -6943, // MistyRose
        -6987, // Moccasin
        -8531, // NavajoWhite
        -16777088, // Navy
        0, // None
        -133658, // OldLace
        -8355840, // Olive
        -9728477, // OliveDrab
        -23296, // Orange
        -47872, // OrangeRed
        -2461482, // Orchid
        -1120086, // PaleGoldenrod
        -6751336, // PaleGreen
        -5247250, // PaleTurquoise
        -2396013, // PaleVioletRed
        -4139, // PapayaWhip
        -9543, // PeachPuff
        -3308225, // Peru
        -16181, // Pink
        -2252579, // Plum
        -5185306, // PowderBlue
        -8388480, // Purple
        -65536, // Red
        -4419697, // RosyBrown
        -12490271, // RoyalBlue
        -7650029, // SaddleBrown
        -360334, // Salmon
        -744352, // SandyBrown
        -2830136, // ScrollBar
        -13726889, // SeaGreen
        -2578, // SeaShell
        -6270419, // Sienna
        -4144960, // Silver
        -7876885, // SkyBlue
        -9807155, // SlateBlue
        -9404272, // SlateGray
        -1286, // Snow
        -16711809, // SpringGreen
        -12156236, // SteelBlue
        -2968436, // Tan
        -16744320, // Teal
        -2572328, // Thistle
        -40121, // Tomato
        16777215, // Transparent
        -12525360, // Turquoise
        -1146130, // Violet
        -663885, // Wheat
        -1, // White
        -657931, // WhiteSmoke
        -1, // Window
        -16777216, // WindowFrame
        -16777216, // WindowText
        -256, // Yellow
        -6632142 // YellowGreen
    };

    /**
     * NameComparer has no fields, so this one instance serves every lookup in fromName.
     */
    private static final NameComparer nameComparator = new NameComparer();

    /**
     * Holds one shared instance per known color, indexed like colorNames. It is sized from
     * colorNames, so colorNames must be initialized first, which the declaration order ensures.
     * Slots stay null until the static block or a lazy getter fills them, and nothing replaces a
     * filled slot afterwards.
     */
    private static final DrawingColor[] instances = new DrawingColor[colorNames.length];

    static {
        // The None slot holds a plain DrawingColor rather than a NamedColor. So getEmpty,
        // fromName("None") and fromKnownColor(None) all return an object whose isEmpty is true and
        // whose toArgb is 0, and the None table entry is never read.
        instances[KnownColor.None.getValue()] = new DrawingColor();
        // These six are filled eagerly because getBlack, getWhite, getRed, getGreen, getBlue and
        // getYellow return their slot without a null check.
        instances[KnownColor.Black.getValue()]  = new NamedColor(KnownColor.Black.getValue());
        instances[KnownColor.White.getValue()]  = new NamedColor(KnownColor.White.getValue());
        instances[KnownColor.Red.getValue()]    = new NamedColor(KnownColor.Red.getValue());
        instances[KnownColor.Green.getValue()]  = new NamedColor(KnownColor.Green.getValue());
        instances[KnownColor.Blue.getValue()]   = new NamedColor(KnownColor.Blue.getValue());
        instances[KnownColor.Yellow.getValue()] = new NamedColor(KnownColor.Yellow.getValue());

        // System colors are taken from AWT when the class is loaded, replacing the table defaults.
        int pos = KnownColor.ScrollBar.getValue();
        // The order of the two steps does not affect the instance, since NamedColor keeps only the
        // index and reads argbValues on each call. Color.getRGB returns alpha in the top byte,
        // matching the table layout.
        argbValues[pos] = SystemColor.scrollbar.getRGB();
        instances[pos] = new NamedColor(pos);

        pos = KnownColor.Desktop.getValue();
        argbValues[pos] = SystemColor.desktop.getRGB();
        instances[pos] = new NamedColor(pos);

        pos = KnownColor.ActiveCaption.getValue();
        argbValues[pos] = SystemColor.activeCaption.getRGB();
        instances[pos] = new NamedColor(pos);

        pos = KnownColor.InactiveCaption.getValue();
        argbValues[pos] = SystemColor.inactiveCaption.getRGB();
        instances[pos] = new NamedColor(pos);

        pos = KnownColor.Menu.getValue();
        argbValues[pos] = SystemColor.menu.getRGB();
        instances[pos] = new NamedColor(pos);

        pos = KnownColor.Window.getValue();
        argbValues[pos] = SystemColor.window.getRGB();
        instances[pos] = new NamedColor(pos);

        pos = KnownColor.MenuText.getValue();
        argbValues[pos] = SystemColor.menuText.getRGB();
        instances[pos] = new NamedColor(pos);

        pos = KnownColor.WindowText.getValue();
        argbValues[pos] = SystemColor.windowText.getRGB();
        instances[pos] = new NamedColor(pos);

        pos = KnownColor.ActiveCaptionText.getValue();
        argbValues[pos] = SystemColor.activeCaptionText.getRGB();
        instances[pos] = new NamedColor(pos);

        pos = KnownColor.Control.getValue();
        argbValues[pos] = SystemColor.control.getRGB();
        instances[pos] = new NamedColor(pos);

        pos = KnownColor.ControlText.getValue();
        argbValues[pos] = SystemColor.controlText.getRGB();
        instances[pos] = new NamedColor(pos);

        pos = KnownColor.InactiveCaptionText.getValue();
        argbValues[pos] = SystemColor.inactiveCaptionText.getRGB();
        instances[pos] = new NamedColor(pos);

        pos = KnownColor.Info.getValue();
        argbValues[pos] = SystemColor.info.getRGB();
        instances[pos] = new NamedColor(pos);

        pos = KnownColor.InfoText.getValue();
        argbValues[pos] = SystemColor.infoText.getRGB();
        instances[pos] = new NamedColor(pos);
    }

    /**
     * Returns a new empty color rather than the shared getEmpty instance. It still equals that
     * instance, because equality between empty colors only checks isEmpty. Subclasses override
     * this to keep their value or index.
     */
    public DrawingColor copy() {
        return new DrawingColor();
    }

    @Override
    public boolean equals(Object obj) {
        // Any DrawingColor reporting isEmpty counts as equal, so separate empty objects, such as
        // copies, match each other. Plain and named colors never match here because their isEmpty
        // is false.
        if (obj == null) return false;
        if (obj == this) return true;
        if (obj instanceof DrawingColor) {
            return ((DrawingColor) obj).isEmpty();
        }
        return false;
    }

    /**
     * Every empty color hashes to the same constant, consistent with equals treating all empty
     * colors alike.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "Empty color";
    }

    /**
     * The component is shifted down and masked, then narrowed to a signed byte, so values above
     * 127 come back negative. getLightness and toAwtColor mask with 0xFF again to recover 0 to
     * 255. For Red, -65536 is 0xFFFF0000, so getA and getR return -1 while getG and getB return 0.
     */
    public final byte getA() {
        return (byte) ((toArgb() >> 24) & 0xFF);
    }

    public final byte getR() {
        return (byte) ((toArgb() >> 16) & 0xFF);
    }

    public final byte getG() {
        return (byte) ((toArgb() >> 8) & 0xFF);
    }

    public final byte getB() {
        return (byte) (toArgb() & 0xFF);
    }

    /**
     * Computes HSL lightness: the mean of the largest and smallest channel divided by 255, done as
     * one division by 510, giving 0 to 1. Red (255, 0, 0) gives (0 + 255) / 510 = 0.5, White gives
     * 1.0, and Black and the empty color give 0.
     */
    public float getLightness() {
        int minValue = Math.min(getR() & 0xFF, Math.min(getG() & 0xFF, getB() & 0xFF));
        int maxValue = Math.max(getR() & 0xFF, Math.max(getG() & 0xFF, getB() & 0xFF));
        return (float) (minValue + maxValue) / 510.0F;
    }

    /**
     * ArgbColor overrides this to false and NamedColor inherits that, so only base instances are
     * empty.
     */
    public boolean isEmpty() {
        return true;
    }

    /**
     * Only NamedColor supplies a name; empty and plain ARGB colors return null here, so callers
     * must check before using it.
     */
    public String getName() {
        return null;
    }

    /**
     * The empty color packs to zero, which toAwtColor turns into fully transparent black.
     */
    public int toArgb() {
        return 0x00000000;
    }

    /**
     * AWT's int constructor takes red, green, blue and then alpha, unlike the ARGB packing order
     * used elsewhere here.
     */
    public Color toAwtColor() {
        return new Color(getR() & 0xFF, getG() & 0xFF, getB() & 0xFF, getA() & 0xFF);
    }

    /**
     * Wraps any int unchanged with no range checks, since every 32-bit pattern is a packed ARGB
     * value. The result never carries a name, even when it compares equal to a named color.
     */
    public static DrawingColor fromArgbValue(int argb) {
        return new ArgbColor(argb);
    }

    /**
     * Fills in full opacity, so fromRgb(255, 0, 0) compares equal to getRed.
     */
    public static DrawingColor fromRgb(int r, int g, int b) {
        return fromArgb(255, r, g, b);
    }

    /**
     * Components are validated before packing, so each shifted field stays within its own byte and
     * the additions never carry into a neighbour. An alpha of 128 or more lands in the sign bit
     * and gives a negative int, the expected packed form. For example, fromArgb(255, 255, 0, 0)
     * gives -16777216 + 16711680 = -65536, the Red table entry.
     */
    public static DrawingColor fromArgb(int alpha, int r, int g, int b) {
        validateArgb(alpha, r, g, b);
        return new ArgbColor((alpha << 24) + (r << 16) + (g << 8) + b);
    }

    /**
     * Keeps the base color's red, green and blue and replaces only alpha, which is validated. The
     * masks turn the signed byte components back into 0 to 255. A null baseColor throws
     * NullPointerException, and an empty base yields black with the given alpha. The result is
     * always a plain ARGB color, so a named base loses its name.
     */
    public static DrawingColor withAlpha(int alpha, DrawingColor baseColor) {
        return fromArgb(alpha, baseColor.getR() & 0xFF & 0xFF, baseColor.getG() & 0xFF & 0xFF, baseColor.getB() & 0xFF & 0xFF);
    }

    /**
     * Returns the cached instance for the color's index, creating and storing a NamedColor on the
     * first request, so later calls get the same object. For None, this returns the empty instance
     * filled in at load.
     */
    public static DrawingColor fromKnownColor(KnownColor color) {
        if (instances[color.getValue()] != null) {
            return instances[color.getValue()];
        }
        NamedColor newColor = new NamedColor(color.getValue());
        instances[color.getValue()] = newColor;
        return newColor;
    }

    /**
     * Matching ignores case, so "red", "RED" and "Red" all find the same entry. An unknown name
     * returns the shared empty color instead of throwing, while a null name makes
     * compareToIgnoreCase throw NullPointerException.
     */
    public static DrawingColor fromName(String name) {
        // binarySearch returns a negative insertion point when nothing matches; a match's position
        // is reused directly as the cache index.
        int index = Arrays.binarySearch(colorNames, 0, colorNames.length, name, nameComparator);
        if (index < 0) {
            return instances[KnownColor.None.getValue()];
        }
        // This shares the cache with fromKnownColor and the lazy getters, so fromName("Aqua") and
        // getAqua return the same object whichever runs first.
        if (instances[index] != null) {
            return instances[index];
        }
        NamedColor newColor = new NamedColor(index);
        instances[index] = newColor;
        return newColor;
    }

    /**
     * The instance placed in the None slot at class load, shared by every caller.
     */
    public static DrawingColor getEmpty() {
        return instances[KnownColor.None.getValue()];
    }

    /**
     * The remaining named getters follow this pattern: create the NamedColor on the first call,
     * store it, and return the stored object afterwards.
     */
    public static DrawingColor getAqua() {
        if (instances[KnownColor.Aqua.getValue()] != null) {
            return instances[KnownColor.Aqua.getValue()];
        }
        NamedColor newColor = new NamedColor(KnownColor.Aqua.getValue());
        instances[KnownColor.Aqua.getValue()] = newColor;
        return newColor;
    }

    /**
     * The slot was filled at class load, so it is read directly.
     */
    public static DrawingColor getBlack() {
        return instances[KnownColor.Black.getValue()];
    }

    public static DrawingColor getBlue() {
        return instances[KnownColor.Blue.getValue()];
    }

    public static DrawingColor getCyan() {
        if (instances[KnownColor.Cyan.getValue()] != null) {
            return instances[KnownColor.Cyan.getValue()];
        }
        NamedColor newColor = new NamedColor(KnownColor.Cyan.getValue());
        instances[KnownColor.Cyan.getValue()] = newColor;
        return newColor;
    }

    public static DrawingColor getDarkGray() {
        if (instances[KnownColor.DarkGray.getValue()] != null) {
            return instances[KnownColor.DarkGray.getValue()];
        }
        NamedColor newColor = new NamedColor(KnownColor.DarkGray.getValue());
        instances[KnownColor.DarkGray.getValue()] = newColor;
        return newColor;
    }

    public static DrawingColor getFuchsia() {
        if (instances[KnownColor.Fuchsia.getValue()] != null) {
            return instances[KnownColor.Fuchsia.getValue()];
        }
        NamedColor newColor = new NamedColor(KnownColor.Fuchsia.getValue());
        instances[KnownColor.Fuchsia.getValue()] = newColor;
        return newColor;
    }

    public static DrawingColor getGray() {
        if (instances[KnownColor.Gray.getValue()] != null) {
            return instances[KnownColor.Gray.getValue()];
        }
        NamedColor newColor = new NamedColor(KnownColor.Gray.getValue());
        instances[KnownColor.Gray.getValue()] = newColor;
        return newColor;
    }

    public static DrawingColor getGreen() {
        return instances[KnownColor.Green.getValue()];
    }

    public static DrawingColor getLightGray() {
        if (instances[KnownColor.LightGray.getValue()] != null) {
            return instances[KnownColor.LightGray.getValue()];
        }
        NamedColor newColor = new NamedColor(KnownColor.LightGray.getValue());
        instances[KnownColor.LightGray.getValue()] = newColor;
        return newColor;
    }

    public static DrawingColor getLime() {
        if (instances[KnownColor.Lime.getValue()] != null) {
            return instances[KnownColor.Lime.getValue()];
        }
        NamedColor newColor = new NamedColor(KnownColor.Lime.getValue());
        instances[KnownColor.Lime.getValue()] = newColor;
        return newColor;
    }

    public static DrawingColor getMagenta() {
        if (instances[KnownColor.Magenta.getValue()] != null) {
            return instances[KnownColor.Magenta.getValue()];
        }
        NamedColor newColor = new NamedColor(KnownColor.Magenta.getValue());
        instances[KnownColor.Magenta.getValue()] = newColor;
        return newColor;
    }

    public static DrawingColor getMaroon() {
        if (instances[KnownColor.Maroon.getValue()] != null) {
            return instances[KnownColor.Maroon.getValue()];
        }
        NamedColor newColor = new NamedColor(KnownColor.Maroon.getValue());
        instances[KnownColor.Maroon.getValue()] = newColor;
        return newColor;
    }

    public static DrawingColor getNavy() {
        if (instances[KnownColor.Navy.getValue()] != null) {
            return instances[KnownColor.Navy.getValue()];
        }
        NamedColor newColor = new NamedColor(KnownColor.Navy.getValue());
        instances[KnownColor.Navy.getValue()] = newColor;
        return newColor;
    }

    public static DrawingColor getOlive() {
        if (instances[KnownColor.Olive.getValue()] != null) {
            return instances[KnownColor.Olive.getValue()];
        }
        NamedColor newColor = new NamedColor(KnownColor.Olive.getValue());
        instances[KnownColor.Olive.getValue()] = newColor;
        return newColor;
    }

    public static DrawingColor getPurple() {
        if (instances[KnownColor.Purple.getValue()] != null) {
            return instances[KnownColor.Purple.getValue()];
        }
        NamedColor newColor = new NamedColor(KnownColor.Purple.getValue());
        instances[KnownColor.Purple.getValue()] = newColor;
        return newColor;
    }

    public static DrawingColor getRed() {
        return instances[KnownColor.Red.getValue()];
    }

    public static DrawingColor getSilver() {
        if (instances[KnownColor.Silver.getValue()] != null) {
            return instances[KnownColor.Silver.getValue()];
        }
        NamedColor newColor = new NamedColor(KnownColor.Silver.getValue());
        instances[KnownColor.Silver.getValue()] = newColor;
        return newColor;
    }

    public static DrawingColor getTeal() {
        if (instances[KnownColor.Teal.getValue()] != null) {
            return instances[KnownColor.Teal.getValue()];
        }
        NamedColor newColor = new NamedColor(KnownColor.Teal.getValue());
        instances[KnownColor.Teal.getValue()] = newColor;
        return newColor;
    }

    /**
     * The Transparent entry is 16777215, below 2^24, so its alpha byte is zero. It is still a
     * named, non-empty color and does not equal getEmpty in either direction.
     */
    public static DrawingColor getTransparent() {
        if (instances[KnownColor.Transparent.getValue()] != null) {
            return instances[KnownColor.Transparent.getValue()];
        }
        NamedColor newColor = new NamedColor(KnownColor.Transparent.getValue());
        instances[KnownColor.Transparent.getValue()] = newColor;
        return newColor;
    }

    public static DrawingColor getWhite() {
        return instances[KnownColor.White.getValue()];
    }

    public static DrawingColor getYellow() {
        return instances[KnownColor.Yellow.getValue()];
    }

    /**
     * Alpha is checked first, then red, green and blue, and the first component outside 0 to 255
     * aborts. fromArgb(300, 300, 0, 0) therefore reports only alpha.
     */
    private static void validateArgb(int alpha, int r, int g, int b) {
        if (alpha > 255 || alpha < 0) {
            throw newRangeException(alpha, "alpha");
        }
        validateRgb(r, g, b);
    }

    private static void validateRgb(int r, int g, int b) {
        if (r > 255 || r < 0) {
            throw newRangeException(r, "red");
        }
        if (g > 255 || g < 0) {
            throw newRangeException(g, "green");
        }
        if (b > 255 || b < 0) {
            throw newRangeException(b, "blue");
        }
    }

    /**
     * Builds the exception without throwing it, so callers write throw newRangeException(...) and
     * each branch ends in a throw statement. The positional format uses the parameter name twice.
     * For example, 256 and "red" give "256 is not a valid value for 'red'. 'red' should be greater
     * or equal to 0...".
     */
    private static IllegalArgumentException newRangeException(int value, String paramName) {
        String message = String.format("%1$d is not a valid value for '%2$s'. '%2$s' should be greater or equal to 0 and less than or equal to 255.", value, paramName);
        return new IllegalArgumentException(message);
    }

    /**
     * A non-empty color whose value is the packed int in argb. It is also the base for NamedColor,
     * which reuses that field for a table index.
     */
    private static class ArgbColor extends DrawingColor {
        /**
         * Holds packed ARGB for plain colors but a table index for NamedColor, so other code
         * should read colors through toArgb rather than this field.
         */
        final int argb;

        ArgbColor(int argb) {
            this.argb = argb;
        }

        /**
         * The copy keeps the packed value and equals the original, but it is a separate object.
         */
        @Override
        public DrawingColor copy() {
            return new ArgbColor(this.argb);
        }

        /**
         * The hash uses the packed color value from toArgb, so it agrees with equals for both
         * plain and named colors.
         */
        @Override
        public int hashCode() {
            return toArgb();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) return false;
            if (obj == this) return true;
            // Matches any ArgbColor, named ones included, by packed value, so fromArgb(255, 255,
            // 0, 0) equals getRed. An empty color never matches because it is not an ArgbColor,
            // which agrees with the base equals rejecting non-empty colors.
            if (obj instanceof ArgbColor) {
                return ((ArgbColor) obj).toArgb() == toArgb();
            }
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public int toArgb() {
            return argb;
        }

        @Override
        public String toString() {
            // Integer.toHexString prints the unsigned form without padding, so -65536 prints as
            // "ffff0000", and a value with a zero alpha byte prints fewer than eight digits.
            return "Argb color: " + Integer.toHexString(argb);
        }
    }

    // Known color; the inherited field holds the index into the name and value tables.
    private static class NamedColor extends ArgbColor {
        /**
         * The index goes into argb unchanged. It must be a valid position in colorNames and
         * argbValues, or getName and toArgb throw ArrayIndexOutOfBoundsException.
         */
        NamedColor(int index) {
            super(index);
        }

        /**
         * The copy is rebuilt from the index, so it keeps the name; it is a new object, not the
         * cached instance.
         */
        @Override
        public DrawingColor copy() {
            return new NamedColor(this.argb);
        }

        @Override
        public String getName() {
            return colorNames[argb];
        }

        /**
         * Reads the shared table on each call, so system colors report the AWT values written at
         * load. Because hashCode and equals go through this method, named colors compare by these
         * values rather than by index.
         */
        @Override
        public int toArgb() {
            return argbValues[argb];
        }

        /**
         * Same unpadded hex as ArgbColor, prefixed by the name, e.g. "Red: ffff0000".
         */
        @Override
        public String toString() {
            return colorNames[argb] +  ": " + Integer.toHexString(argbValues[argb]);
        }
    }

    /**
     * A raw Comparator whose compare casts both arguments to String, used only by the binary
     * search over colorNames. Its case-insensitive order must agree with the order of that array.
     */
    private static class NameComparer implements Comparator {
        public int compareNames(String first, String second) {
            return first.compareToIgnoreCase(second);
        }

        @Override
        public int compare(Object first, Object second) {
            return compareNames((String) first, (String) second);
        }
    }
}
