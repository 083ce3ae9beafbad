/*
 * Resolves colour names to Color2 values from a fixed table that is built once, when the class
 * loads. The static block passes each name and colour pair, together with both maps, to
 * DictionaryUtil.populate, which fills the name-to-colour map that lookups read and the
 * colour-to-name map beside it. getNamedColor first rewrites the two names aqua and fuchsia to
 * cyan and magenta, then looks the name up with Color2.EMPTY as the default. No code in this class
 * writes to either map after loading, so callers need no setup call before a lookup.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.DictionaryUtil;
import com.belvovio.metadata.internal.xml.MathUtil;

/**
 * Has only static members and keeps no per-instance state, so every call reads the same two shared
 * maps. Java runs static initializers in textual order, so the two map fields below are created
 * before the static block hands them to populate. If that block were moved above the field
 * declarations, populate would receive null maps.
 */
public class NamedColors {
    /**
     * This is the name-to-colour map that getNamedColor consults. It is made by
     * DictionaryFactory.create and not constructed here, so that factory fixes how keys compare,
     * such as whether case matters. The table stores mixed-case names like "DarkBlue", so a caller
     * passing "darkblue" reaches that entry only if the factory's map ignores case. The field is
     * final but the map is not, so any code that gains access to it could still change the table
     * for every caller.
     */
    private static final GlyphEntryList<String, Color2> colorsByName = DictionaryFactory.create();
    /**
     * This is the colour-to-name map, filled by the same populate call from the same pairs with
     * name and colour swapped. Its keys are Color2 values, so two names whose colours compare
     * equal would meet on one key, and populate then decides which name is kept.
     */
    private static final GlyphEntryList<Color2, String> colorNames = new Dictionary2<>();

    static {
        // Runs once when the class loads. Adding or removing a name here changes both maps
        // together. A name listed twice, or a null colour, reaches populate, which decides whether
        // that fails or overwrites.
        DictionaryUtil.populate(ManagedArray.fromArray(new KeyValuePair2[]{
                        new KeyValuePair2("AliceBlue", Color2.ALICE_BLUE),
                        new KeyValuePair2("AntiqueWhite", Color2.ANTIQUE_WHITE),
                        new KeyValuePair2("Aquamarine", Color2.AQUAMARINE),
                        new KeyValuePair2("Azure", Color2.AZURE),
                        new KeyValuePair2("Beige", Color2.BEIGE),
                        new KeyValuePair2("Bisque", Color2.BISQUE),
                        new KeyValuePair2("Black", Color2.BLACK),
                        new KeyValuePair2("BlanchedAlmond", Color2.BLANCHED_ALMOND),
                        new KeyValuePair2("Blue", Color2.BLUE),
                        new KeyValuePair2("BlueViolet", Color2.BLUE_VIOLET),
                        new KeyValuePair2("Brown", Color2.BROWN),
                        new KeyValuePair2("BurlyWood", Color2.BURLY_WOOD),
                        new KeyValuePair2("CadetBlue", Color2.CADET_BLUE),
                        new KeyValuePair2("Chartreuse", Color2.CHARTREUSE),
                        new KeyValuePair2("Chocolate", Color2.CHOCOLATE),
                        new KeyValuePair2("Coral", Color2.CORAL),
                        new KeyValuePair2("CornflowerBlue", Color2.CORNFLOWER_BLUE),
                        new KeyValuePair2("Cornsilk", Color2.CORNSILK),
                        new KeyValuePair2("Crimson", Color2.CRIMSON),
                        new KeyValuePair2("Cyan", Color2.CYAN),
                        new KeyValuePair2("DeepPink", Color2.DEEP_PINK),
                        new KeyValuePair2("DeepSkyBlue", Color2.DEEP_SKY_BLUE),
                        new KeyValuePair2("DimGray", Color2.DIM_GRAY),
                        new KeyValuePair2("DarkBlue", Color2.DARK_BLUE),
                        new KeyValuePair2("DarkCyan", Color2.DARK_CYAN),
                        new KeyValuePair2("DarkGoldenrod", Color2.DARK_GOLDENROD),
                        new KeyValuePair2("DarkGray", Color2.DARK_GRAY),
                        new KeyValuePair2("DarkGreen", Color2.DARK_GREEN),
                        new KeyValuePair2("DarkKhaki", Color2.DARK_KHAKI),
                        new KeyValuePair2("DarkMagenta", Color2.DARK_MAGENTA),
                        new KeyValuePair2("DarkOliveGreen", Color2.DARK_OLIVE_GREEN),
                        new KeyValuePair2("DarkOrange", Color2.DARK_ORANGE),
                        new KeyValuePair2("DarkOrchid", Color2.DARK_ORCHID),
                        new KeyValuePair2("DarkRed", Color2.DARK_RED),
                        new KeyValuePair2("DarkSalmon", Color2.DARK_SALMON),
                        new KeyValuePair2("DarkSeaGreen", Color2.DARK_SEA_GREEN),
                        new KeyValuePair2("DarkSlateBlue", Color2.DARK_SLATE_BLUE),
                        new KeyValuePair2("DarkSlateGray", Color2.DARK_SLATE_GRAY),
                        new KeyValuePair2("DarkTurquoise", Color2.DARK_TURQUOISE),
                        new KeyValuePair2("DarkViolet", Color2.DARK_VIOLET),
                        new KeyValuePair2("DodgerBlue", Color2.DODGER_BLUE),
                        new KeyValuePair2("Firebrick", Color2.FIREBRICK),
                        new KeyValuePair2("FloralWhite", Color2.FLORAL_WHITE),
                        new KeyValuePair2("ForestGreen", Color2.FOREST_GREEN),
                        new KeyValuePair2("Gainsboro", Color2.GAINSBORO),
                        new KeyValuePair2("GhostWhite", Color2.GHOST_WHITE),
                        new KeyValuePair2("Gold", Color2.GOLD),
                        new KeyValuePair2("Goldenrod", Color2.GOLDENROD),
                        new KeyValuePair2("Gray", Color2.GRAY),
                        new KeyValuePair2("Green", Color2.GREEN),
                        new KeyValuePair2("GreenYellow", Color2.GREEN_YELLOW),
                        new KeyValuePair2("Honeydew", Color2.HONEYDEW),
                        new KeyValuePair2("HotPink", Color2.HOT_PINK),
                        new KeyValuePair2("IndianRed", Color2.INDIAN_RED),
                        new KeyValuePair2("Indigo", Color2.INDIGO),
                        new KeyValuePair2("Ivory", Color2.IVORY),
                        new KeyValuePair2("Khaki", Color2.KHAKI),
                        new KeyValuePair2("Lavender", Color2.LAVENDER),
                        new KeyValuePair2("LavenderBlush", Color2.LAVENDER_BLUSH),
                        new KeyValuePair2("LawnGreen", Color2.LAWN_GREEN),
                        new KeyValuePair2("LemonChiffon", Color2.LEMON_CHIFFON),
                        new KeyValuePair2("Lime", Color2.LIME),
                        new KeyValuePair2("LimeGreen", Color2.LIME_GREEN),
                        new KeyValuePair2("Linen", Color2.LINEN),
                        new KeyValuePair2("LightBlue", Color2.LIGHT_BLUE),
                        new KeyValuePair2("LightCoral", Color2.LIGHT_CORAL),
                        new KeyValuePair2("LightCyan", Color2.LIGHT_CYAN),
                        new KeyValuePair2("LightGoldenrodYellow", Color2.LIGHT_GOLDENROD_YELLOW),
                        new KeyValuePair2("LightGray", Color2.LIGHT_GRAY),
                        new KeyValuePair2("LightGreen", Color2.LIGHT_GREEN),
                        new KeyValuePair2("LightPink", Color2.LIGHT_PINK),
                        new KeyValuePair2("LightSalmon", Color2.LIGHT_SALMON),
                        new KeyValuePair2("LightSeaGreen", Color2.LIGHT_SEA_GREEN),
                        new KeyValuePair2("LightSkyBlue", Color2.LIGHT_SKY_BLUE),
                        new KeyValuePair2("LightSlateGray", Color2.LIGHT_SLATE_GRAY),
                        new KeyValuePair2("LightSteelBlue", Color2.LIGHT_STEEL_BLUE),
                        new KeyValuePair2("LightYellow", Color2.LIGHT_YELLOW),
                        new KeyValuePair2("Magenta", Color2.MAGENTA),
                        new KeyValuePair2("Maroon", Color2.MAROON),
                        new KeyValuePair2("MediumAquamarine", Color2.MEDIUM_AQUAMARINE),
                        new KeyValuePair2("MediumBlue", Color2.MEDIUM_BLUE),
                        new KeyValuePair2("MediumOrchid", Color2.MEDIUM_ORCHID),
                        new KeyValuePair2("MediumPurple", Color2.MEDIUM_PURPLE),
                        new KeyValuePair2("MediumSeaGreen", Color2.MEDIUM_SEA_GREEN),
                        new KeyValuePair2("MediumSlateBlue", Color2.MEDIUM_SLATE_BLUE),
                        new KeyValuePair2("MediumSpringGreen", Color2.MEDIUM_SPRING_GREEN),
                        new KeyValuePair2("MediumTurquoise", Color2.MEDIUM_TURQUOISE),
                        new KeyValuePair2("MediumVioletRed", Color2.MEDIUM_VIOLET_RED),
                        new KeyValuePair2("MidnightBlue", Color2.MIDNIGHT_BLUE),
                        new KeyValuePair2("MintCream", Color2.MINT_CREAM),
                        new KeyValuePair2("MistyRose", Color2.MISTY_ROSE),
                        new KeyValuePair2("Moccasin", Color2.MOCCASIN),
                        new KeyValuePair2("NavajoWhite", Color2.NAVAJO_WHITE),
                        new KeyValuePair2("Navy", Color2.NAVY),
                        new KeyValuePair2("OldLace", Color2.OLD_LACE),
                        new KeyValuePair2("Olive", Color2.OLIVE),
                        new KeyValuePair2("OliveDrab", Color2.OLIVE_DRAB),
                        new KeyValuePair2("Orange", Color2.ORANGE),
                        new KeyValuePair2("OrangeRed", Color2.ORANGE_RED),
                        new KeyValuePair2("Orchid", Color2.ORCHID),
                        new KeyValuePair2("PaleGoldenrod", Color2.PALE_GOLDENROD),
                        new KeyValuePair2("PaleGreen", Color2.PALE_GREEN),
                        new KeyValuePair2("PaleTurquoise", Color2.PALE_TURQUOISE),
                        new KeyValuePair2("PaleVioletRed", Color2.PALE_VIOLET_RED),
                        new KeyValuePair2("PapayaWhip", Color2.PAPAYA_WHIP),
                        new KeyValuePair2("PeachPuff", Color2.PEACH_PUFF),
                        new KeyValuePair2("Peru", Color2.PERU),
                        new KeyValuePair2("Pink", Color2.PINK),
                        new KeyValuePair2("Plum", Color2.PLUM),
                        new KeyValuePair2("PowderBlue", Color2.POWDER_BLUE),
                        new KeyValuePair2("Purple", Color2.PURPLE),
                        new KeyValuePair2("Red", Color2.RED),
                        new KeyValuePair2("RosyBrown", Color2.ROSY_BROWN),
                        new KeyValuePair2("RoyalBlue", Color2.ROYAL_BLUE),
                        new KeyValuePair2("SaddleBrown", Color2.SADDLE_BROWN),
                        new KeyValuePair2("Salmon", Color2.SALMON),
                        new KeyValuePair2("SandyBrown", Color2.SANDY_BROWN),
                        new KeyValuePair2("SeaGreen", Color2.SEA_GREEN),
                        new KeyValuePair2("SeaShell", Color2.SEA_SHELL),
                        new KeyValuePair2("Sienna", Color2.SIENNA),
                        new KeyValuePair2("Silver", Color2.SILVER),
                        new KeyValuePair2("SkyBlue", Color2.SKY_BLUE),
                        new KeyValuePair2("SlateBlue", Color2.SLATE_BLUE),
                        new KeyValuePair2("SlateGray", Color2.SLATE_GRAY),
                        new KeyValuePair2("Snow", Color2.SNOW),
                        new KeyValuePair2("SpringGreen", Color2.SPRING_GREEN),
                        new KeyValuePair2("SteelBlue", Color2.STEEL_BLUE),
                        new KeyValuePair2("Tan", Color2.TAN),
                        new KeyValuePair2("Teal", Color2.TEAL),
                        new KeyValuePair2("Thistle", Color2.THISTLE),
                        new KeyValuePair2("Tomato", Color2.TOMATO),
                        new KeyValuePair2("Turquoise", Color2.TURQUOISE),
                        new KeyValuePair2("Violet", Color2.VIOLET),
                        new KeyValuePair2("Wheat", Color2.WHEAT),
                        new KeyValuePair2("White", Color2.WHITE),
                        new KeyValuePair2("WhiteSmoke", Color2.WHITE_SMOKE),
                        new KeyValuePair2("Yellow", Color2.YELLOW),
                        new KeyValuePair2("YellowGreen", Color2.YELLOW_GREEN)
                }), colorsByName, colorNames);
    }

    /**
     * Returns the colour paired with a name in the static table. For example, "Red" gives the
     * Color2.RED listed beside it, and "aqua" is first rewritten to "cyan" and then looked up
     * under that name. The rewrite happens only when MathUtil.stringEquals reports a match, so how
     * that method compares strings decides whether "Aqua" is also rewritten. The parameter itself
     * is reassigned, so the lookup below sees the substitute and not the caller's original text.
     */
    public static Color2 getNamedColor(String name) {
        // "aqua" and "fuchsia" are not in the table; look them up
        // under their synonyms "cyan" and "magenta".
        if (MathUtil.stringEquals(name, "aqua"))
            name = "cyan";
        else if (MathUtil.stringEquals(name, "fuchsia"))
            name = "magenta";

        // Color2.EMPTY is the default passed to getOrDefault, so a caller looking up an unlisted
        // name such as "NoSuchColour" has to compare the result with Color2.EMPTY to detect the
        // miss. Pen's width-and-scaling constructor stores that same value in both of its colours,
        // so an empty result here cannot be told apart from such a pen's colours.
        return DictionaryUtil.getOrDefault(colorsByName, name, Color2.EMPTY);
    }
}
