/*
 * Holds CSS named-color keywords as ready-made CssIdent constants, so code that works with CSS
 * color values can use a field instead of building an ident from text each time. Each field is
 * made once by passing its lowercase keyword text to CssIdent.ofString during static
 * initialization of the nested Colors class. The fields are independent of each other. There is no
 * shared mutable state and no call order to keep, beyond the JVM running these initializers top to
 * bottom the first time any Colors field is read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIdent;

/**
 * The outer holder is final, so it cannot be subclassed; here it only groups the Colors constants
 * under one name.
 */
public final class CssValues {

    /**
     * Static nested class, so it is initialized on its own, on first use of one of its fields, not
     * when CssValues is loaded. CssIdent values are not compile-time constants, so reading any
     * field here runs all the ofString calls below in textual order.
     */
    public static final class Colors {
        /**
         * Field names use camelCase, while the text handed to ofString is the keyword in all
         * lowercase, the spelling CSS uses for these names; a new entry should follow the same
         * pattern.
         */
        public static final CssIdent darkSlateBlue = CssIdent.ofString("darkslateblue");
        /**
         * This and the next line are two separate constants for the gray and grey spellings of one
         * CSS color. Both spellings are valid keywords, so each gets its own ident with its own
         * text, and code matching on colors should treat them as the same color.
         */
        public static final CssIdent darkSlateGray = CssIdent.ofString("darkslategray");
        public static final CssIdent darkSlateGrey = CssIdent.ofString("darkslategrey");
        public static final CssIdent darkTurquoise = CssIdent.ofString("darkturquoise");
        public static final CssIdent darkViolet    = CssIdent.ofString("darkviolet");
        public static final CssIdent deepPink      = CssIdent.ofString("deeppink");
        public static final CssIdent deepSkyBlue   = CssIdent.ofString("deepskyblue");
        /**
         * Another gray/grey pair, again declared as two fields with different ofString text.
         */
        public static final CssIdent dimGray       = CssIdent.ofString("dimgray");
        public static final CssIdent dimGrey       = CssIdent.ofString("dimgrey");
        public static final CssIdent dodgerBlue    = CssIdent.ofString("dodgerblue");
        public static final CssIdent fireBrick     = CssIdent.ofString("firebrick");
        public static final CssIdent floralWhite   = CssIdent.ofString("floralwhite");
        public static final CssIdent forestGreen   = CssIdent.ofString("forestgreen");
        /**
         * Fuchsia and magenta, further down, name the same color in CSS but are kept as distinct
         * idents with different text; any equivalence between them has to be handled by whatever
         * maps keywords to color values.
         */
        public static final CssIdent fuchsia       = CssIdent.ofString("fuchsia");
        public static final CssIdent gainsboro     = CssIdent.ofString("gainsboro");
        public static final CssIdent ghostWhite    = CssIdent.ofString("ghostwhite");
        public static final CssIdent gold          = CssIdent.ofString("gold");
        public static final CssIdent goldenrod     = CssIdent.ofString("goldenrod");
        public static final CssIdent gray          = CssIdent.ofString("gray");
        public static final CssIdent green         = CssIdent.ofString("green");
        public static final CssIdent greenYellow   = CssIdent.ofString("greenyellow");
        /**
         * Pairs with gray above; its text differs by one letter, so it is a different ident, and
         * whether two idents with equal text compare equal depends on CssIdent, not on this class.
         */
        public static final CssIdent grey          = CssIdent.ofString("grey");
        public static final CssIdent honeydew      = CssIdent.ofString("honeydew");
        public static final CssIdent hotPink       = CssIdent.ofString("hotpink");
        public static final CssIdent indianRed     = CssIdent.ofString("indianred");
        public static final CssIdent indigo        = CssIdent.ofString("indigo");
        public static final CssIdent ivory         = CssIdent.ofString("ivory");
        public static final CssIdent khaki         = CssIdent.ofString("khaki");
        public static final CssIdent lavender      = CssIdent.ofString("lavender");
        public static final CssIdent lavenderBlush = CssIdent.ofString("lavenderblush");
        public static final CssIdent lawnGreen     = CssIdent.ofString("lawngreen");
        public static final CssIdent lemonChiffon  = CssIdent.ofString("lemonchiffon");
        public static final CssIdent lightBlue     = CssIdent.ofString("lightblue");
        public static final CssIdent lightCoral    = CssIdent.ofString("lightcoral");
        public static final CssIdent lightCyan     = CssIdent.ofString("lightcyan");
        /**
         * At twenty letters this is the longest keyword in the group; it is declared like the
         * rest, with the ofString text matching the field name lowercased.
         */
        public static final CssIdent lightGoldenrodYellow = CssIdent.ofString("lightgoldenrodyellow");

        /**
         * Same gray/grey pattern as above: lightGray and lightGrey are separate fields naming one
         * color, as are lightSlateGray and lightSlateGrey.
         */
        public static final CssIdent lightGray      = CssIdent.ofString("lightgray");
        public static final CssIdent lightGreen     = CssIdent.ofString("lightgreen");
        public static final CssIdent lightGrey      = CssIdent.ofString("lightgrey");
        public static final CssIdent lightPink      = CssIdent.ofString("lightpink");
        public static final CssIdent lightSalmon    = CssIdent.ofString("lightsalmon");
        public static final CssIdent lightSeaGreen  = CssIdent.ofString("lightseagreen");
        public static final CssIdent lightSkyBlue   = CssIdent.ofString("lightskyblue");
        public static final CssIdent lightSlateGray = CssIdent.ofString("lightslategray");
        public static final CssIdent lightSlateGrey = CssIdent.ofString("lightslategrey");
        public static final CssIdent lightSteelBlue = CssIdent.ofString("lightsteelblue");
        public static final CssIdent lightYellow    = CssIdent.ofString("lightyellow");
        /**
         * Lime and limeGreen are different CSS colors despite the shared prefix, so their
         * constants must not be merged.
         */
        public static final CssIdent lime           = CssIdent.ofString("lime");
        public static final CssIdent limeGreen      = CssIdent.ofString("limegreen");
        public static final CssIdent linen          = CssIdent.ofString("linen");
        public static final CssIdent magenta        = CssIdent.ofString("magenta");
        public static final CssIdent maroon         = CssIdent.ofString("maroon");

        /**
         * Entries stay in alphabetical order by keyword, which makes lookup by eye and the
         * placement of additions predictable; nothing in the code depends on that order.
         */
        public static final CssIdent mediumAquamarine  = CssIdent.ofString("mediumaquamarine");
        public static final CssIdent mediumBlue        = CssIdent.ofString("mediumblue");
        public static final CssIdent mediumOrchid      = CssIdent.ofString("mediumorchid");
        public static final CssIdent mediumPurple      = CssIdent.ofString("mediumpurple");
        public static final CssIdent mediumSeaGreen    = CssIdent.ofString("mediumseagreen");
        public static final CssIdent mediumSlateBlue   = CssIdent.ofString("mediumslateblue");
        public static final CssIdent mediumSpringGreen = CssIdent.ofString("mediumspringgreen");
        public static final CssIdent mediumTurquoise   = CssIdent.ofString("mediumturquoise");
        public static final CssIdent mediumVioletRed   = CssIdent.ofString("mediumvioletred");
        public static final CssIdent midnightBlue      = CssIdent.ofString("midnightblue");
        public static final CssIdent mintCream         = CssIdent.ofString("mintcream");
        public static final CssIdent mistyRose         = CssIdent.ofString("mistyrose");
        public static final CssIdent moccasin          = CssIdent.ofString("moccasin");
        public static final CssIdent navajoWhite       = CssIdent.ofString("navajowhite");
        public static final CssIdent navy              = CssIdent.ofString("navy");
        public static final CssIdent oldLace           = CssIdent.ofString("oldlace");
        public static final CssIdent olive             = CssIdent.ofString("olive");
        public static final CssIdent oliveDrab         = CssIdent.ofString("olivedrab");
        public static final CssIdent orange            = CssIdent.ofString("orange");
        public static final CssIdent orangeRed         = CssIdent.ofString("orangered");
        public static final CssIdent orchid            = CssIdent.ofString("orchid");

        public static final CssIdent paleGoldenrod   = CssIdent.ofString("palegoldenrod");
        public static final CssIdent paleGreen       = CssIdent.ofString("palegreen");
        public static final CssIdent paleTurquoise   = CssIdent.ofString("paleturquoise");
        public static final CssIdent paleVioletRed   = CssIdent.ofString("palevioletred");
        public static final CssIdent papayaWhip      = CssIdent.ofString("papayawhip");
        public static final CssIdent peachPuff       = CssIdent.ofString("peachpuff");
        public static final CssIdent peru            = CssIdent.ofString("peru");
        public static final CssIdent pink            = CssIdent.ofString("pink");
        public static final CssIdent plum            = CssIdent.ofString("plum");
        public static final CssIdent powderBlue      = CssIdent.ofString("powderblue");
        public static final CssIdent purple          = CssIdent.ofString("purple");
        /**
         * Each field is public, static and final, so callers share one instance per field and no
         * code can reassign it after class initialization.
         */
        public static final CssIdent red             = CssIdent.ofString("red");
        public static final CssIdent rosyBrown       = CssIdent.ofString("rosybrown");
        public static final CssIdent royalBlue       = CssIdent.ofString("royalblue");
        public static final CssIdent saddleBrown     = CssIdent.ofString("saddlebrown");
        public static final CssIdent salmon          = CssIdent.ofString("salmon");
        public static final CssIdent sandyBrown      = CssIdent.ofString("sandybrown");
        public static final CssIdent seaGreen        = CssIdent.ofString("seagreen");
        public static final CssIdent seaShell        = CssIdent.ofString("seashell");
        public static final CssIdent sienna          = CssIdent.ofString("sienna");
        public static final CssIdent silver          = CssIdent.ofString("silver");
        public static final CssIdent skyBlue         = CssIdent.ofString("skyblue");
        public static final CssIdent slateBlue       = CssIdent.ofString("slateblue");
        /**
         * slateGray and slateGrey are again one color under two accepted spellings, each with its
         * own constant.
         */
        public static final CssIdent slateGray       = CssIdent.ofString("slategray");
        public static final CssIdent slateGrey       = CssIdent.ofString("slategrey");
        /**
         * Last constant of this group; a keyword that sorts after it belongs here, initialized the
         * same way with its lowercase text.
         */
        public static final CssIdent snow            = CssIdent.ofString("snow");

    }
}
