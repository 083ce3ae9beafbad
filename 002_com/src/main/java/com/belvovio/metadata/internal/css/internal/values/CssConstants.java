/*
 * Builds a fixed table of shared CSS values once: an unset marker, dimension values keyed by
 * number and unit code, identifier objects for keyword text (property keywords, named colors and
 * system color names), and color objects with fixed components. Every value is a public static
 * final field of the nested CssKeywordValues class, which the JVM initializes on first active use
 * by running the field initializers top to bottom. The file declares no methods, and no field
 * reads another, so callers just reference fields. Whether equal arguments give equal or identical
 * objects is decided by the imported model factories, not here.
 */
package com.belvovio.metadata.internal.css.internal.values;

import com.belvovio.metadata.internal.markup.css.engine.internal.model.Colors;
import com.belvovio.metadata.internal.markup.css.engine.internal.model.CssIdentifierFactory;
import com.belvovio.metadata.internal.markup.css.engine.internal.model.CssUnset;
import com.belvovio.metadata.internal.markup.css.engine.internal.model.DimensionValue;

/**
 * Holds nothing but the nested class. Using CssConstants alone therefore does not initialize
 * CssKeywordValues: Java runs a nested class's static initializers only when that class is first
 * actively used, for example when one of its fields is read. These fields hold objects, not
 * compile-time constants, so each read goes through the nested class and triggers that
 * initialization.
 */
public final class CssConstants {


    /**
     * Each field is assigned exactly once, in declaration order, while this class initializes. The
     * final modifier fixes only the reference; whether the referenced object can change depends on
     * its own class. If any factory call here throws, the JVM raises ExceptionInInitializerError,
     * and every later use of the class fails with NoClassDefFoundError. So one bad argument added
     * to this table breaks access to every field, not only the new one.
     */
    public static final class CssKeywordValues {

        /**
         * This is the only entry built with a constructor instead of a static factory, so exactly
         * one CssUnset instance is created during initialization, and every reader of this field
         * shares it.
         */
        public static final CssUnset Unset = new CssUnset();
        // second argument is the unit code of the dimension
        public static final DimensionValue Length0Unit1 = DimensionValue.create(0f, (short) 1);
        /**
         * Names follow the pattern Length, the number, Unit, the unit code. For example,
         * Length1Unit1 passes 1f with code 1, and Length50Unit2 further down passes 50f with code
         * 2. Keeping this pattern when adding entries lets a reader see both arguments from the
         * name alone.
         */
        public static final DimensionValue Length1Unit1 = DimensionValue.create(1f, (short) 1);
        /**
         * The short cast on the second argument matters. Java narrows int constants implicitly in
         * assignments but not in method invocations, so a bare 2 would either select a create
         * overload that takes an int, if one exists, or fail to compile.
         */
        public static final DimensionValue Length2Unit1 = DimensionValue.create(2f, (short) 1);
        /**
         * The values are float literals. Every whole number used in this table, up to 900, fits
         * exactly in a float's 24-bit significand, so 8f is exactly 8.0 with no rounding.
         */
        public static final DimensionValue Length8Unit1 = DimensionValue.create(8f, (short) 1);
        public static final DimensionValue Length50Unit1 = DimensionValue.create(50f, (short) 1);
        public static final DimensionValue Length80Unit1 = DimensionValue.create(80f, (short) 1);
        /**
         * Declaration order is not numeric order here: 255 sits between 80 and 100. Since no
         * initializer reads another field, position only decides when each create call runs during
         * initialization. Moving this line would change nothing a caller can see through the field
         * names.
         */
        public static final DimensionValue Length255Unit1 = DimensionValue.create(255f, (short) 1);
        public static final DimensionValue Length100Unit1 = DimensionValue.create(100f, (short) 1);
        public static final DimensionValue Length120Unit1 = DimensionValue.create(120f, (short) 1);
        public static final DimensionValue Length180Unit1 = DimensionValue.create(180f, (short) 1);
        public static final DimensionValue Length200Unit1 = DimensionValue.create(200f, (short) 1);
        public static final DimensionValue Length300Unit1 = DimensionValue.create(300f, (short) 1);
        /**
         * With 0, 1, 2, 8, 50, 80, 120, 180 and 255 above, plus 100 through 900 in steps of 100,
         * this completes the unit-code-1 entries. Any other value with that code, such as 150, has
         * no field here and must be created by the caller.
         */
        public static final DimensionValue Length400Unit1 = DimensionValue.create(400f, (short) 1);
        public static final DimensionValue Length500Unit1 = DimensionValue.create(500f, (short) 1);
        public static final DimensionValue Length600Unit1 = DimensionValue.create(600f, (short) 1);
        public static final DimensionValue Length700Unit1 = DimensionValue.create(700f, (short) 1);
        public static final DimensionValue Length800Unit1 = DimensionValue.create(800f, (short) 1);
        public static final DimensionValue Length900Unit1 = DimensionValue.create(900f, (short) 1);
        /**
         * Code 2 entries cover only 0, 50 and 100. A value such as 25 with code 2 has no shared
         * field and has to be created where it is needed.
         */
        public static final DimensionValue Length0Unit2 = DimensionValue.create(0f, (short) 2);
        public static final DimensionValue Length50Unit2 = DimensionValue.create(50f, (short) 2);
        public static final DimensionValue Length100Unit2 = DimensionValue.create(100f, (short) 2);
        /**
         * Length0Unit1, Length0Unit2 and this entry all pass 0f. They differ only in the unit code
         * given to create, so nothing in this table makes them interchangeable; whether
         * DimensionValue treats them as equal is up to that class.
         */
        public static final DimensionValue Length0Unit11 = DimensionValue.create(0f, (short) 11);
        /**
         * This entry and the next both pass 1f and differ only in unit code, 30 versus 3. Since
         * the names differ by a single digit, check the code when choosing between them.
         */
        public static final DimensionValue Length1Unit30 = DimensionValue.create(1f, (short) 30);
        public static final DimensionValue Length1Unit3 = DimensionValue.create(1f, (short) 3);
        /**
         * The only keyword entry whose text is punctuation rather than letters, digits and
         * hyphens. Its initialization therefore relies on CssIdentifierFactory.create accepting a
         * bare comma, and the field name spells the character out instead of echoing the text.
         */
        public static final CssIdentifierFactory KwComma = CssIdentifierFactory.create(",");
        /**
         * Keyword fields are named Kw followed by the text in camel case with the hyphens dropped.
         * For example, "scroll" becomes KwScroll, and "left-side" further down becomes KwLeftSide.
         * Each text is passed to create once at initialization, and every later reader shares that
         * one field value.
         */
        public static final CssIdentifierFactory KwScroll = CssIdentifierFactory.create("scroll");
        public static final CssIdentifierFactory KwFixed = CssIdentifierFactory.create("fixed");
        /**
         * Every text string in this table is lowercase, as "auto" shows. Nothing here supplies an
         * uppercase or mixed-case form, so any case handling of input text has to happen before it
         * is matched against these fields.
         */
        public static final CssIdentifierFactory KwAuto = CssIdentifierFactory.create("auto");
        public static final CssIdentifierFactory KwNone = CssIdentifierFactory.create("none");
        public static final CssIdentifierFactory KwNormal = CssIdentifierFactory.create("normal");
        /**
         * The run from "left-side" through "right-side" is listed from the leftmost position to
         * the rightmost, with "behind", "leftwards" and "rightwards" after it. Field order means
         * nothing to the code, but keeping related texts together makes a missing member easy to
         * spot.
         */
        public static final CssIdentifierFactory KwLeftSide = CssIdentifierFactory.create("left-side");
        public static final CssIdentifierFactory KwFarLeft = CssIdentifierFactory.create("far-left");
        public static final CssIdentifierFactory KwLeft = CssIdentifierFactory.create("left");
        /**
         * Texts with several hyphen-separated parts capitalize each part in the name.
         * "center-left" becomes KwCenterLeft, and "far-right" two lines down becomes KwFarRight.
         */
        public static final CssIdentifierFactory KwCenterLeft = CssIdentifierFactory.create("center-left");
        public static final CssIdentifierFactory KwCenter = CssIdentifierFactory.create("center");
        public static final CssIdentifierFactory KwCenterRight = CssIdentifierFactory.create("center-right");
        public static final CssIdentifierFactory KwRight = CssIdentifierFactory.create("right");
        public static final CssIdentifierFactory KwFarRight = CssIdentifierFactory.create("far-right");
        public static final CssIdentifierFactory KwRightSide = CssIdentifierFactory.create("right-side");
        public static final CssIdentifierFactory KwBehind = CssIdentifierFactory.create("behind");
        public static final CssIdentifierFactory KwLeftwards = CssIdentifierFactory.create("leftwards");
        public static final CssIdentifierFactory KwRightwards = CssIdentifierFactory.create("rightwards");
        /**
         * "cover" and "contain" each get a single entry. create receives nothing but the text, so
         * one field serves every place that text is needed, whichever property is being read.
         */
        public static final CssIdentifierFactory KwCover = CssIdentifierFactory.create("cover");
        public static final CssIdentifierFactory KwContain = CssIdentifierFactory.create("contain");
        /**
         * This starts a run of vertical-position texts ("baseline", "sub", "super", "top",
         * "bottom"). "text-top" and "text-bottom" appear much later as separate entries with their
         * own text, so KwTop does not stand in for them.
         */
        public static final CssIdentifierFactory KwBaseline = CssIdentifierFactory.create("baseline");
        public static final CssIdentifierFactory KwSub = CssIdentifierFactory.create("sub");
        public static final CssIdentifierFactory KwSuper = CssIdentifierFactory.create("super");
        public static final CssIdentifierFactory KwTop = CssIdentifierFactory.create("top");
        public static final CssIdentifierFactory KwBottom = CssIdentifierFactory.create("bottom");
        public static final CssIdentifierFactory KwStretch = CssIdentifierFactory.create("stretch");
        /**
         * "repeat" here is distinct from "repeat-x", "repeat-y" and "no-repeat" further down. Each
         * text has its own field, and none is built from another.
         */
        public static final CssIdentifierFactory KwRepeat = CssIdentifierFactory.create("repeat");
        public static final CssIdentifierFactory KwRound = CssIdentifierFactory.create("round");
        public static final CssIdentifierFactory KwSpace = CssIdentifierFactory.create("space");
        public static final CssIdentifierFactory KwFill = CssIdentifierFactory.create("fill");
        /**
         * "thin", "medium" and "thick" each appear once in the whole table. Because create takes
         * only the text, KwMedium is the one field for "medium" wherever that word is accepted,
         * not just for border widths.
         */
        public static final CssIdentifierFactory KwThin = CssIdentifierFactory.create("thin");
        public static final CssIdentifierFactory KwMedium = CssIdentifierFactory.create("medium");
        public static final CssIdentifierFactory KwThick = CssIdentifierFactory.create("thick");
        /**
         * Alignment texts run from here to "caps-height". Names follow the text literally:
         * "text-after-edge" becomes KwTextAfterEdge and "use-script" becomes KwUseScript.
         */
        public static final CssIdentifierFactory KwCentral = CssIdentifierFactory.create("central");
        public static final CssIdentifierFactory KwMiddle = CssIdentifierFactory.create("middle");
        public static final CssIdentifierFactory KwAfterEdge = CssIdentifierFactory.create("after-edge");
        public static final CssIdentifierFactory KwTextAfterEdge = CssIdentifierFactory.create("text-after-edge");
        public static final CssIdentifierFactory KwIdeographic = CssIdentifierFactory.create("ideographic");
        public static final CssIdentifierFactory KwAlphabetic = CssIdentifierFactory.create("alphabetic");
        public static final CssIdentifierFactory KwMathematical = CssIdentifierFactory.create("mathematical");
        public static final CssIdentifierFactory KwUseScript = CssIdentifierFactory.create("use-script");
        public static final CssIdentifierFactory KwBeforeEdge = CssIdentifierFactory.create("before-edge");
        public static final CssIdentifierFactory KwTextBeforeEdge = CssIdentifierFactory.create("text-before-edge");
        public static final CssIdentifierFactory KwHanging = CssIdentifierFactory.create("hanging");
        /**
         * The name mirrors the text exactly as written, "caps-height" becoming KwCapsHeight. Look
         * up fields by their text, not by other spellings of the same idea.
         */
        public static final CssIdentifierFactory KwCapsHeight = CssIdentifierFactory.create("caps-height");
        /**
         * "initial" is held as an ordinary identifier made by CssIdentifierFactory. It is a
         * different type from the Unset field at the top, which is a CssUnset built with its own
         * constructor.
         */
        public static final CssIdentifierFactory KwInitial = CssIdentifierFactory.create("initial");
        /**
         * "below", "level", "above", "higher" and "lower" are separate single-word entries. Note
         * that "lower" is distinct from "lowercase" and the "lower-..." list styles further down.
         */
        public static final CssIdentifierFactory KwBelow = CssIdentifierFactory.create("below");
        public static final CssIdentifierFactory KwLevel = CssIdentifierFactory.create("level");
        public static final CssIdentifierFactory KwAbove = CssIdentifierFactory.create("above");
        public static final CssIdentifierFactory KwHigher = CssIdentifierFactory.create("higher");
        public static final CssIdentifierFactory KwLower = CssIdentifierFactory.create("lower");
        /**
         * Font-size texts are listed from smallest to largest. Only the first letter of each
         * hyphen-separated part is capitalized in the name, so "xx-small" gives KwXxSmall and
         * "xxx-large" gives KwXxxLarge.
         */
        public static final CssIdentifierFactory KwXxSmall = CssIdentifierFactory.create("xx-small");
        public static final CssIdentifierFactory KwXSmall = CssIdentifierFactory.create("x-small");
        public static final CssIdentifierFactory KwSmall = CssIdentifierFactory.create("small");
        public static final CssIdentifierFactory KwLarge = CssIdentifierFactory.create("large");
        public static final CssIdentifierFactory KwXLarge = CssIdentifierFactory.create("x-large");
        public static final CssIdentifierFactory KwXxLarge = CssIdentifierFactory.create("xx-large");
        public static final CssIdentifierFactory KwXxxLarge = CssIdentifierFactory.create("xxx-large");
        /**
         * "larger" and "smaller" have their own entries. They are not derived from "large" or
         * "small", and none of these fields refers to another.
         */
        public static final CssIdentifierFactory KwLarger = CssIdentifierFactory.create("larger");
        public static final CssIdentifierFactory KwSmaller = CssIdentifierFactory.create("smaller");
        /**
         * A leading "x-" part becomes a capital X in the name: "x-low" gives KwXLow and "x-high"
         * gives KwXHigh. The same rule holds for the loudness, speed and strength runs that
         * follow.
         */
        public static final CssIdentifierFactory KwXLow = CssIdentifierFactory.create("x-low");
        public static final CssIdentifierFactory KwLow = CssIdentifierFactory.create("low");
        public static final CssIdentifierFactory KwHigh = CssIdentifierFactory.create("high");
        public static final CssIdentifierFactory KwXHigh = CssIdentifierFactory.create("x-high");
        /**
         * Loudness texts run from softest to loudest: "x-soft", "soft", "loud", "x-loud". Each is
         * its own create call.
         */
        public static final CssIdentifierFactory KwXSoft = CssIdentifierFactory.create("x-soft");
        public static final CssIdentifierFactory KwSoft = CssIdentifierFactory.create("soft");
        public static final CssIdentifierFactory KwLoud = CssIdentifierFactory.create("loud");
        public static final CssIdentifierFactory KwXLoud = CssIdentifierFactory.create("x-loud");
        /**
         * Speed texts run from "x-slow" to "x-fast", followed by the relative "faster" and
         * "slower". "slow" and "slower" differ in text, so they produce separate fields.
         */
        public static final CssIdentifierFactory KwXSlow = CssIdentifierFactory.create("x-slow");
        public static final CssIdentifierFactory KwSlow = CssIdentifierFactory.create("slow");
        public static final CssIdentifierFactory KwFast = CssIdentifierFactory.create("fast");
        public static final CssIdentifierFactory KwXFast = CssIdentifierFactory.create("x-fast");
        public static final CssIdentifierFactory KwFaster = CssIdentifierFactory.create("faster");
        public static final CssIdentifierFactory KwSlower = CssIdentifierFactory.create("slower");
        /**
         * Strength texts run from "x-weak" to "x-strong". Together with the runs above, they
         * follow one naming rule: a single capital X replaces the "x-" prefix.
         */
        public static final CssIdentifierFactory KwXWeak = CssIdentifierFactory.create("x-weak");
        public static final CssIdentifierFactory KwWeak = CssIdentifierFactory.create("weak");
        public static final CssIdentifierFactory KwStrong = CssIdentifierFactory.create("strong");
        public static final CssIdentifierFactory KwXStrong = CssIdentifierFactory.create("x-strong");
        public static final CssIdentifierFactory KwHere = CssIdentifierFactory.create("here");
        /**
         * "bold" is separate from "bolder" further down. Adding a weight keyword means adding its
         * exact text, since no entry is computed from another.
         */
        public static final CssIdentifierFactory KwBold = CssIdentifierFactory.create("bold");
        /**
         * "current", "root", "parent", "new" and "modal" are plain one-word entries. Like every
         * keyword field, each depends only on the text passed to create.
         */
        public static final CssIdentifierFactory KwCurrent = CssIdentifierFactory.create("current");
        public static final CssIdentifierFactory KwRoot = CssIdentifierFactory.create("root");
        public static final CssIdentifierFactory KwParent = CssIdentifierFactory.create("parent");
        public static final CssIdentifierFactory KwNew = CssIdentifierFactory.create("new");
        public static final CssIdentifierFactory KwModal = CssIdentifierFactory.create("modal");
        /**
         * "all" is a separate text from "all-small-caps" and "all-petite-caps" further down.
         * Matching the short text never yields the longer entries.
         */
        public static final CssIdentifierFactory KwAll = CssIdentifierFactory.create("all");
        /**
         * The names capitalize each part of the text, so "text-top" gives KwTextTop. These texts
         * differ from "top" and "bottom" above and so get their own entries.
         */
        public static final CssIdentifierFactory KwTextTop = CssIdentifierFactory.create("text-top");
        public static final CssIdentifierFactory KwTextBottom = CssIdentifierFactory.create("text-bottom");
        public static final CssIdentifierFactory KwMix = CssIdentifierFactory.create("mix");
        public static final CssIdentifierFactory KwLast = CssIdentifierFactory.create("last");
        /**
         * Font-alternate texts run from "stylistic" to "annotation". Multi-part texts such as
         * "historical-forms" and "character-variant" become KwHistoricalForms and
         * KwCharacterVariant.
         */
        public static final CssIdentifierFactory KwStylistic = CssIdentifierFactory.create("stylistic");
        public static final CssIdentifierFactory KwHistoricalForms = CssIdentifierFactory.create("historical-forms");
        public static final CssIdentifierFactory KwStyleset = CssIdentifierFactory.create("styleset");
        public static final CssIdentifierFactory KwCharacterVariant = CssIdentifierFactory.create("character-variant");
        public static final CssIdentifierFactory KwSwash = CssIdentifierFactory.create("swash");
        public static final CssIdentifierFactory KwOrnaments = CssIdentifierFactory.create("ornaments");
        public static final CssIdentifierFactory KwAnnotation = CssIdentifierFactory.create("annotation");
        /**
         * "from-image" and "snap" are independent entries. As everywhere in this table, the name
         * is derived from the text, here giving KwFromImage.
         */
        public static final CssIdentifierFactory KwFromImage = CssIdentifierFactory.create("from-image");
        public static final CssIdentifierFactory KwSnap = CssIdentifierFactory.create("snap");
        /**
         * The single-letter part after the hyphen is capitalized: "repeat-x" gives KwRepeatX.
         * Plain "repeat" stays a separate entry near the top.
         */
        public static final CssIdentifierFactory KwRepeatX = CssIdentifierFactory.create("repeat-x");
        public static final CssIdentifierFactory KwRepeatY = CssIdentifierFactory.create("repeat-y");
        public static final CssIdentifierFactory KwNoRepeat = CssIdentifierFactory.create("no-repeat");
        /**
         * Border-style texts run from "hidden" to "outset". "double" here is the only entry with
         * that text, while "double-circle" further down is a different text with its own field.
         */
        public static final CssIdentifierFactory KwHidden = CssIdentifierFactory.create("hidden");
        public static final CssIdentifierFactory KwDotted = CssIdentifierFactory.create("dotted");
        public static final CssIdentifierFactory KwDashed = CssIdentifierFactory.create("dashed");
        public static final CssIdentifierFactory KwSolid = CssIdentifierFactory.create("solid");
        public static final CssIdentifierFactory KwDouble = CssIdentifierFactory.create("double");
        public static final CssIdentifierFactory KwGroove = CssIdentifierFactory.create("groove");
        public static final CssIdentifierFactory KwRidge = CssIdentifierFactory.create("ridge");
        public static final CssIdentifierFactory KwInset = CssIdentifierFactory.create("inset");
        public static final CssIdentifierFactory KwOutset = CssIdentifierFactory.create("outset");
        /**
         * "collapse" and "separate" are a two-value pair, each created once. Neither refers to the
         * other or to "hidden" above.
         */
        public static final CssIdentifierFactory KwCollapse = CssIdentifierFactory.create("collapse");
        public static final CssIdentifierFactory KwSeparate = CssIdentifierFactory.create("separate");
        /**
         * Positioning texts start here. "fixed" was already created near the top as KwFixed, and
         * there is no second entry with that text, so positioning code shares the same field as
         * any other user of "fixed".
         */
        public static final CssIdentifierFactory KwStatic = CssIdentifierFactory.create("static");
        public static final CssIdentifierFactory KwRelative = CssIdentifierFactory.create("relative");
        public static final CssIdentifierFactory KwAbsolute = CssIdentifierFactory.create("absolute");
        /**
         * Cursor texts run from "crosshair" to "progress". Resize names keep the direction letters
         * as one part: "e-resize" gives KwEResize and "nw-resize" gives KwNwResize.
         */
        public static final CssIdentifierFactory KwCrosshair = CssIdentifierFactory.create("crosshair");
        public static final CssIdentifierFactory KwDefault = CssIdentifierFactory.create("default");
        public static final CssIdentifierFactory KwPointer = CssIdentifierFactory.create("pointer");
        public static final CssIdentifierFactory KwMove = CssIdentifierFactory.create("move");
        public static final CssIdentifierFactory KwEResize = CssIdentifierFactory.create("e-resize");
        public static final CssIdentifierFactory KwNeResize = CssIdentifierFactory.create("ne-resize");
        public static final CssIdentifierFactory KwNwResize = CssIdentifierFactory.create("nw-resize");
        public static final CssIdentifierFactory KwNResize = CssIdentifierFactory.create("n-resize");
        public static final CssIdentifierFactory KwSeResize = CssIdentifierFactory.create("se-resize");
        public static final CssIdentifierFactory KwSwResize = CssIdentifierFactory.create("sw-resize");
        public static final CssIdentifierFactory KwSResize = CssIdentifierFactory.create("s-resize");
        public static final CssIdentifierFactory KwWResize = CssIdentifierFactory.create("w-resize");
        /**
         * "text" sits among the cursor texts, but create receives only the string, so this one
         * field serves any property that accepts "text". It is separate from "text-top",
         * "text-size" and the other compound texts.
         */
        public static final CssIdentifierFactory KwText = CssIdentifierFactory.create("text");
        public static final CssIdentifierFactory KwWait = CssIdentifierFactory.create("wait");
        public static final CssIdentifierFactory KwHelp = CssIdentifierFactory.create("help");
        public static final CssIdentifierFactory KwProgress = CssIdentifierFactory.create("progress");
        /**
         * Display texts run from "inline" to "table-caption". Long compound texts keep every part
         * capitalized, so "table-header-group" gives KwTableHeaderGroup.
         */
        public static final CssIdentifierFactory KwInline = CssIdentifierFactory.create("inline");
        public static final CssIdentifierFactory KwBlock = CssIdentifierFactory.create("block");
        public static final CssIdentifierFactory KwListItem = CssIdentifierFactory.create("list-item");
        public static final CssIdentifierFactory KwRunIn = CssIdentifierFactory.create("run-in");
        public static final CssIdentifierFactory KwInlineBlock = CssIdentifierFactory.create("inline-block");
        public static final CssIdentifierFactory KwTable = CssIdentifierFactory.create("table");
        public static final CssIdentifierFactory KwInlineTable = CssIdentifierFactory.create("inline-table");
        public static final CssIdentifierFactory KwTableRowGroup = CssIdentifierFactory.create("table-row-group");
        public static final CssIdentifierFactory KwTableHeaderGroup = CssIdentifierFactory.create("table-header-group");
        public static final CssIdentifierFactory KwTableFooterGroup = CssIdentifierFactory.create("table-footer-group");
        public static final CssIdentifierFactory KwTableRow = CssIdentifierFactory.create("table-row");
        public static final CssIdentifierFactory KwTableColumnGroup = CssIdentifierFactory.create("table-column-group");
        public static final CssIdentifierFactory KwTableColumn = CssIdentifierFactory.create("table-column");
        public static final CssIdentifierFactory KwTableCell = CssIdentifierFactory.create("table-cell");
        public static final CssIdentifierFactory KwTableCaption = CssIdentifierFactory.create("table-caption");
        /**
         * "both" and "visible" are single entries. "hidden", declared earlier among the border
         * styles, is the only field with that text and is shared rather than repeated here.
         */
        public static final CssIdentifierFactory KwBoth = CssIdentifierFactory.create("both");
        public static final CssIdentifierFactory KwVisible = CssIdentifierFactory.create("visible");
        /**
         * Short texts are capitalized as a single word, not as letters: "ltr" gives KwLtr and
         * "rtl" gives KwRtl.
         */
        public static final CssIdentifierFactory KwLtr = CssIdentifierFactory.create("ltr");
        public static final CssIdentifierFactory KwRtl = CssIdentifierFactory.create("rtl");
        /**
         * Line-breaking texts follow: "loose", "strict", "keep-all" and "break-all". "break-word"
         * further down is a different text with its own field.
         */
        public static final CssIdentifierFactory KwLoose = CssIdentifierFactory.create("loose");
        public static final CssIdentifierFactory KwStrict = CssIdentifierFactory.create("strict");
        public static final CssIdentifierFactory KwKeepAll = CssIdentifierFactory.create("keep-all");
        public static final CssIdentifierFactory KwBreakAll = CssIdentifierFactory.create("break-all");
        /**
         * "show" and "hide" are a plain pair of entries. "hide" is separate from "hidden" above,
         * so the two texts never share a field.
         */
        public static final CssIdentifierFactory KwShow = CssIdentifierFactory.create("show");
        public static final CssIdentifierFactory KwHide = CssIdentifierFactory.create("hide");
        public static final CssIdentifierFactory KwInvert = CssIdentifierFactory.create("invert");
        /**
         * "inside" and "outside" each have one entry, independent of "inset" and "outset" among
         * the border styles.
         */
        public static final CssIdentifierFactory KwInside = CssIdentifierFactory.create("inside");
        public static final CssIdentifierFactory KwOutside = CssIdentifierFactory.create("outside");
        /**
         * List-marker texts run from "disc" to "upper-alpha". "decimal-leading-zero" shows the
         * naming rule for three parts, giving KwDecimalLeadingZero.
         */
        public static final CssIdentifierFactory KwDisc = CssIdentifierFactory.create("disc");
        public static final CssIdentifierFactory KwCircle = CssIdentifierFactory.create("circle");
        public static final CssIdentifierFactory KwSquare = CssIdentifierFactory.create("square");
        public static final CssIdentifierFactory KwDecimal = CssIdentifierFactory.create("decimal");
        public static final CssIdentifierFactory KwDecimalLeadingZero = CssIdentifierFactory.create("decimal-leading-zero");
        public static final CssIdentifierFactory KwLowerRoman = CssIdentifierFactory.create("lower-roman");
        public static final CssIdentifierFactory KwUpperRoman = CssIdentifierFactory.create("upper-roman");
        public static final CssIdentifierFactory KwLowerGreek = CssIdentifierFactory.create("lower-greek");
        public static final CssIdentifierFactory KwLowerLatin = CssIdentifierFactory.create("lower-latin");
        public static final CssIdentifierFactory KwUpperLatin = CssIdentifierFactory.create("upper-latin");
        public static final CssIdentifierFactory KwArmenian = CssIdentifierFactory.create("armenian");
        public static final CssIdentifierFactory KwGeorgian = CssIdentifierFactory.create("georgian");
        public static final CssIdentifierFactory KwLowerAlpha = CssIdentifierFactory.create("lower-alpha");
        public static final CssIdentifierFactory KwUpperAlpha = CssIdentifierFactory.create("upper-alpha");
        /**
         * "silent" stands alone here. It is not part of the loudness run above, since field order
         * has no meaning to the code.
         */
        public static final CssIdentifierFactory KwSilent = CssIdentifierFactory.create("silent");
        /**
         * White-space texts start here. "nowrap" is a single word, so its field is KwNowrap with a
         * lowercase w, while "pre-wrap" gives KwPreWrap.
         */
        public static final CssIdentifierFactory KwPre = CssIdentifierFactory.create("pre");
        public static final CssIdentifierFactory KwNowrap = CssIdentifierFactory.create("nowrap");
        public static final CssIdentifierFactory KwPreWrap = CssIdentifierFactory.create("pre-wrap");
        public static final CssIdentifierFactory KwPreLine = CssIdentifierFactory.create("pre-line");
        /**
         * "justify" is the only entry with that text. The justification texts further down, such
         * as "inter-word", are separate strings with their own fields.
         */
        public static final CssIdentifierFactory KwJustify = CssIdentifierFactory.create("justify");
        /**
         * Text-decoration line texts run from "underline" to "blink", followed by the style
         * "wavy". Each is its own create call.
         */
        public static final CssIdentifierFactory KwUnderline = CssIdentifierFactory.create("underline");
        public static final CssIdentifierFactory KwOverline = CssIdentifierFactory.create("overline");
        public static final CssIdentifierFactory KwLineThrough = CssIdentifierFactory.create("line-through");
        public static final CssIdentifierFactory KwBlink = CssIdentifierFactory.create("blink");
        public static final CssIdentifierFactory KwWavy = CssIdentifierFactory.create("wavy");
        /**
         * "embed" and "bidi-override" have separate entries. The second name follows the
         * multi-part rule, giving KwBidiOverride.
         */
        public static final CssIdentifierFactory KwEmbed = CssIdentifierFactory.create("embed");
        public static final CssIdentifierFactory KwBidiOverride = CssIdentifierFactory.create("bidi-override");
        /**
         * "male", "female" and "child" are plain one-word entries, each initialized once and
         * shared by every reader.
         */
        public static final CssIdentifierFactory KwMale = CssIdentifierFactory.create("male");
        public static final CssIdentifierFactory KwFemale = CssIdentifierFactory.create("female");
        public static final CssIdentifierFactory KwChild = CssIdentifierFactory.create("child");
        /**
         * "always" and "avoid" appear once each. "avoid-page", "avoid-column" and "avoid-region"
         * further down are distinct texts.
         */
        public static final CssIdentifierFactory KwAlways = CssIdentifierFactory.create("always");
        public static final CssIdentifierFactory KwAvoid = CssIdentifierFactory.create("avoid");
        /**
         * "bolder" and "lighter" are relative weight texts. They are independent of "bold" and
         * "light..." color names such as "lightblue".
         */
        public static final CssIdentifierFactory KwBolder = CssIdentifierFactory.create("bolder");
        public static final CssIdentifierFactory KwLighter = CssIdentifierFactory.create("lighter");
        /**
         * Caps-variant texts run from "small-caps" to "titling-caps". "all-small-caps" gives
         * KwAllSmallCaps, and the shorter "small-caps" has its own field.
         */
        public static final CssIdentifierFactory KwSmallCaps = CssIdentifierFactory.create("small-caps");
        public static final CssIdentifierFactory KwAllSmallCaps = CssIdentifierFactory.create("all-small-caps");
        public static final CssIdentifierFactory KwPetiteCaps = CssIdentifierFactory.create("petite-caps");
        public static final CssIdentifierFactory KwAllPetiteCaps = CssIdentifierFactory.create("all-petite-caps");
        public static final CssIdentifierFactory KwUnicase = CssIdentifierFactory.create("unicase");
        public static final CssIdentifierFactory KwTitlingCaps = CssIdentifierFactory.create("titling-caps");
        /**
         * Digits in the text stay in the name unchanged: "jis78" gives KwJis78. These four entries
         * differ only in their digits.
         */
        public static final CssIdentifierFactory KwJis78 = CssIdentifierFactory.create("jis78");
        public static final CssIdentifierFactory KwJis83 = CssIdentifierFactory.create("jis83");
        public static final CssIdentifierFactory KwJis90 = CssIdentifierFactory.create("jis90");
        public static final CssIdentifierFactory KwJis04 = CssIdentifierFactory.create("jis04");
        /**
         * "simplified", "traditional", "full-width", "proportional-width" and "ruby" are separate
         * East Asian variant texts. "ruby" is the only entry with that text.
         */
        public static final CssIdentifierFactory KwSimplified = CssIdentifierFactory.create("simplified");
        public static final CssIdentifierFactory KwTraditional = CssIdentifierFactory.create("traditional");
        public static final CssIdentifierFactory KwFullWidth = CssIdentifierFactory.create("full-width");
        public static final CssIdentifierFactory KwProportionalWidth = CssIdentifierFactory.create("proportional-width");
        public static final CssIdentifierFactory KwRuby = CssIdentifierFactory.create("ruby");
        /**
         * Each ligature text and its "no-" counterpart are separate entries. For example,
         * "no-common-ligatures" gives KwNoCommonLigatures, and neither field is derived from the
         * other.
         */
        public static final CssIdentifierFactory KwCommonLigatures = CssIdentifierFactory.create("common-ligatures");
        public static final CssIdentifierFactory KwNoCommonLigatures = CssIdentifierFactory.create("no-common-ligatures");
        public static final CssIdentifierFactory KwDiscretionaryLigatures = CssIdentifierFactory.create("discretionary-ligatures");
        public static final CssIdentifierFactory KwNoDiscretionaryLigatures = CssIdentifierFactory.create("no-discretionary-ligatures");
        public static final CssIdentifierFactory KwHistoricalLigatures = CssIdentifierFactory.create("historical-ligatures");
        public static final CssIdentifierFactory KwNoHistoricalLigatures = CssIdentifierFactory.create("no-historical-ligatures");
        /**
         * "contextual" and "no-contextual" follow the same pairing rule as the ligature texts
         * above.
         */
        public static final CssIdentifierFactory KwContextual = CssIdentifierFactory.create("contextual");
        public static final CssIdentifierFactory KwNoContextual = CssIdentifierFactory.create("no-contextual");
        /**
         * Numeric-variant texts run from "lining-nums" to "slashed-zero". Names capitalize each
         * part, so "oldstyle-nums" gives KwOldstyleNums.
         */
        public static final CssIdentifierFactory KwLiningNums = CssIdentifierFactory.create("lining-nums");
        public static final CssIdentifierFactory KwOldstyleNums = CssIdentifierFactory.create("oldstyle-nums");
        public static final CssIdentifierFactory KwProportionalNums = CssIdentifierFactory.create("proportional-nums");
        public static final CssIdentifierFactory KwTabularNums = CssIdentifierFactory.create("tabular-nums");
        public static final CssIdentifierFactory KwDiagonalFractions = CssIdentifierFactory.create("diagonal-fractions");
        public static final CssIdentifierFactory KwStackedFractions = CssIdentifierFactory.create("stacked-fractions");
        public static final CssIdentifierFactory KwOrdinal = CssIdentifierFactory.create("ordinal");
        public static final CssIdentifierFactory KwSlashedZero = CssIdentifierFactory.create("slashed-zero");
        /**
         * "italic" and "oblique" are the only style texts here. The normal style reuses KwNormal
         * near the top, since that text appears once.
         */
        public static final CssIdentifierFactory KwItalic = CssIdentifierFactory.create("italic");
        public static final CssIdentifierFactory KwOblique = CssIdentifierFactory.create("oblique");
        /**
         * Width texts run from narrowest to widest, eight entries in all. The middle width has no
         * separate entry, because "normal" is already KwNormal near the top.
         */
        public static final CssIdentifierFactory KwUltraCondensed = CssIdentifierFactory.create("ultra-condensed");
        public static final CssIdentifierFactory KwExtraCondensed = CssIdentifierFactory.create("extra-condensed");
        public static final CssIdentifierFactory KwCondensed = CssIdentifierFactory.create("condensed");
        public static final CssIdentifierFactory KwSemiCondensed = CssIdentifierFactory.create("semi-condensed");
        public static final CssIdentifierFactory KwSemiExpanded = CssIdentifierFactory.create("semi-expanded");
        public static final CssIdentifierFactory KwExpanded = CssIdentifierFactory.create("expanded");
        public static final CssIdentifierFactory KwExtraExpanded = CssIdentifierFactory.create("extra-expanded");
        public static final CssIdentifierFactory KwUltraExpanded = CssIdentifierFactory.create("ultra-expanded");
        /**
         * "digits" and "continuous" are plain entries. "digits" is unrelated to the "jis" texts,
         * despite those containing numbers.
         */
        public static final CssIdentifierFactory KwDigits = CssIdentifierFactory.create("digits");
        public static final CssIdentifierFactory KwContinuous = CssIdentifierFactory.create("continuous");
        /**
         * Case-transform texts follow: "capitalize", "uppercase", "lowercase". "lowercase" is a
         * different text from "lower", so the two are separate fields.
         */
        public static final CssIdentifierFactory KwCapitalize = CssIdentifierFactory.create("capitalize");
        public static final CssIdentifierFactory KwUppercase = CssIdentifierFactory.create("uppercase");
        public static final CssIdentifierFactory KwLowercase = CssIdentifierFactory.create("lowercase");
        /**
         * Quote texts come in open/close pairs, with "no-" forms as separate entries. For example,
         * "no-close-quote" gives KwNoCloseQuote.
         */
        public static final CssIdentifierFactory KwOpenQuote = CssIdentifierFactory.create("open-quote");
        public static final CssIdentifierFactory KwCloseQuote = CssIdentifierFactory.create("close-quote");
        public static final CssIdentifierFactory KwNoOpenQuote = CssIdentifierFactory.create("no-open-quote");
        public static final CssIdentifierFactory KwNoCloseQuote = CssIdentifierFactory.create("no-close-quote");
        /**
         * "once" is a single entry with no counterpart text in this table.
         */
        public static final CssIdentifierFactory KwOnce = CssIdentifierFactory.create("once");
        /**
         * "spell-out" and "code" are plain entries. "code" is the only field with that text.
         */
        public static final CssIdentifierFactory KwSpellOut = CssIdentifierFactory.create("spell-out");
        public static final CssIdentifierFactory KwCode = CssIdentifierFactory.create("code");
        /**
         * Counter-system texts run from "repeating" to "non-repeating". "non-repeating" is its own
         * text and not derived from "repeating".
         */
        public static final CssIdentifierFactory KwRepeating = CssIdentifierFactory.create("repeating");
        public static final CssIdentifierFactory KwNumeric = CssIdentifierFactory.create("numeric");
        public static final CssIdentifierFactory KwSymbolic = CssIdentifierFactory.create("symbolic");
        public static final CssIdentifierFactory KwAdditive = CssIdentifierFactory.create("additive");
        public static final CssIdentifierFactory KwNonRepeating = CssIdentifierFactory.create("non-repeating");
        /**
         * Writing-mode texts keep their short suffixes as one part each: "horizontal-tb" gives
         * KwHorizontalTb and "vertical-rl" gives KwVerticalRl.
         */
        public static final CssIdentifierFactory KwHorizontalTb = CssIdentifierFactory.create("horizontal-tb");
        public static final CssIdentifierFactory KwVerticalRl = CssIdentifierFactory.create("vertical-rl");
        public static final CssIdentifierFactory KwVerticalLr = CssIdentifierFactory.create("vertical-lr");
        /**
         * "objects", "spaces", "ink", "edges" and "box-decoration" are separate entries. "spaces"
         * is a different text from "space" near the top.
         */
        public static final CssIdentifierFactory KwObjects = CssIdentifierFactory.create("objects");
        public static final CssIdentifierFactory KwSpaces = CssIdentifierFactory.create("spaces");
        public static final CssIdentifierFactory KwInk = CssIdentifierFactory.create("ink");
        public static final CssIdentifierFactory KwEdges = CssIdentifierFactory.create("edges");
        public static final CssIdentifierFactory KwBoxDecoration = CssIdentifierFactory.create("box-decoration");
        /**
         * Mark-shape texts run from "filled" to "sesame". "double-circle" is distinct from
         * "double" and "circle", each of which has its own field elsewhere.
         */
        public static final CssIdentifierFactory KwFilled = CssIdentifierFactory.create("filled");
        public static final CssIdentifierFactory KwOpen = CssIdentifierFactory.create("open");
        public static final CssIdentifierFactory KwDot = CssIdentifierFactory.create("dot");
        public static final CssIdentifierFactory KwDoubleCircle = CssIdentifierFactory.create("double-circle");
        public static final CssIdentifierFactory KwTriangle = CssIdentifierFactory.create("triangle");
        public static final CssIdentifierFactory KwSesame = CssIdentifierFactory.create("sesame");
        /**
         * "over" and "under" are single entries. They differ from "overline" and "underline" among
         * the decoration texts.
         */
        public static final CssIdentifierFactory KwOver = CssIdentifierFactory.create("over");
        public static final CssIdentifierFactory KwUnder = CssIdentifierFactory.create("under");
        /**
         * "first" complements "last", declared earlier. Each text has one field, and the two are
         * independent.
         */
        public static final CssIdentifierFactory KwFirst = CssIdentifierFactory.create("first");
        /**
         * "allow-end" and "force-end" are separate texts from "end" further down. Matching "end"
         * never yields these fields.
         */
        public static final CssIdentifierFactory KwAllowEnd = CssIdentifierFactory.create("allow-end");
        public static final CssIdentifierFactory KwForceEnd = CssIdentifierFactory.create("force-end");
        public static final CssIdentifierFactory KwBreakWord = CssIdentifierFactory.create("break-word");
        /**
         * "preserve" and "preserve-breaks" are separate entries, and the longer text is not built
         * from the shorter one.
         */
        public static final CssIdentifierFactory KwPreserve = CssIdentifierFactory.create("preserve");
        public static final CssIdentifierFactory KwPreserveBreaks = CssIdentifierFactory.create("preserve-breaks");
        /**
         * Orientation texts run from "mixed" to "use-glyph-orientation". "sideways" has its own
         * field, apart from "sideways-right" and "sideways-left".
         */
        public static final CssIdentifierFactory KwMixed = CssIdentifierFactory.create("mixed");
        public static final CssIdentifierFactory KwUpright = CssIdentifierFactory.create("upright");
        public static final CssIdentifierFactory KwSidewaysRight = CssIdentifierFactory.create("sideways-right");
        public static final CssIdentifierFactory KwSidewaysLeft = CssIdentifierFactory.create("sideways-left");
        public static final CssIdentifierFactory KwSideways = CssIdentifierFactory.create("sideways");
        public static final CssIdentifierFactory KwUseGlyphOrientation = CssIdentifierFactory.create("use-glyph-orientation");
        /**
         * "start" and "end" appear once each in the table, so every use of these texts shares
         * these two fields.
         */
        public static final CssIdentifierFactory KwStart = CssIdentifierFactory.create("start");
        public static final CssIdentifierFactory KwEnd = CssIdentifierFactory.create("end");
        /**
         * "manual" is a plain single entry.
         */
        public static final CssIdentifierFactory KwManual = CssIdentifierFactory.create("manual");
        /**
         * Justification texts run from "inter-word" to "line-edge". Multi-part names follow the
         * usual rule, so "distribute-letter" gives KwDistributeLetter.
         */
        public static final CssIdentifierFactory KwInterWord = CssIdentifierFactory.create("inter-word");
        public static final CssIdentifierFactory KwDistribute = CssIdentifierFactory.create("distribute");
        public static final CssIdentifierFactory KwLiteralPunctuation = CssIdentifierFactory.create("literal-punctuation");
        public static final CssIdentifierFactory KwNoPunctuation = CssIdentifierFactory.create("no-punctuation");
        public static final CssIdentifierFactory KwDistributeLetter = CssIdentifierFactory.create("distribute-letter");
        public static final CssIdentifierFactory KwDistributeSpace = CssIdentifierFactory.create("distribute-space");
        public static final CssIdentifierFactory KwLineEdge = CssIdentifierFactory.create("line-edge");
        /**
         * "before" and "after" are distinct from "before-edge" and "after-edge" among the
         * alignment texts above.
         */
        public static final CssIdentifierFactory KwBefore = CssIdentifierFactory.create("before");
        public static final CssIdentifierFactory KwAfter = CssIdentifierFactory.create("after");
        /**
         * "inter-character" is separate from "inter-word" above, and each has its own create call.
         */
        public static final CssIdentifierFactory KwInterCharacter = CssIdentifierFactory.create("inter-character");
        /**
         * "meet" and "slice" are a simple pair of entries.
         */
        public static final CssIdentifierFactory KwMeet = CssIdentifierFactory.create("meet");
        public static final CssIdentifierFactory KwSlice = CssIdentifierFactory.create("slice");
        /**
         * Orientation texts precede page-size names. Sizes with letters and digits are written as
         * a capital letter plus the digit, so "a4" gives KwA4 and "b5" gives KwB5.
         */
        public static final CssIdentifierFactory KwLandscape = CssIdentifierFactory.create("landscape");
        public static final CssIdentifierFactory KwPortrait = CssIdentifierFactory.create("portrait");
        public static final CssIdentifierFactory KwA5 = CssIdentifierFactory.create("a5");
        public static final CssIdentifierFactory KwA4 = CssIdentifierFactory.create("a4");
        public static final CssIdentifierFactory KwA3 = CssIdentifierFactory.create("a3");
        public static final CssIdentifierFactory KwB5 = CssIdentifierFactory.create("b5");
        public static final CssIdentifierFactory KwB4 = CssIdentifierFactory.create("b4");
        /**
         * "letter", "legal" and "ledger" are word-named sizes and follow the plain one-word naming
         * rule.
         */
        public static final CssIdentifierFactory KwLetter = CssIdentifierFactory.create("letter");
        public static final CssIdentifierFactory KwLegal = CssIdentifierFactory.create("legal");
        public static final CssIdentifierFactory KwLedger = CssIdentifierFactory.create("ledger");
        /**
         * Break-target texts run from "page" to "avoid-region". "avoid-page" gives KwAvoidPage and
         * is separate from both "avoid" and "page".
         */
        public static final CssIdentifierFactory KwPage = CssIdentifierFactory.create("page");
        public static final CssIdentifierFactory KwRecto = CssIdentifierFactory.create("recto");
        public static final CssIdentifierFactory KwVerso = CssIdentifierFactory.create("verso");
        public static final CssIdentifierFactory KwColumn = CssIdentifierFactory.create("column");
        public static final CssIdentifierFactory KwRegion = CssIdentifierFactory.create("region");
        public static final CssIdentifierFactory KwAvoidPage = CssIdentifierFactory.create("avoid-page");
        public static final CssIdentifierFactory KwAvoidColumn = CssIdentifierFactory.create("avoid-column");
        public static final CssIdentifierFactory KwAvoidRegion = CssIdentifierFactory.create("avoid-region");
        /**
         * "balance" is a single entry, independent of the break texts before it.
         */
        public static final CssIdentifierFactory KwBalance = CssIdentifierFactory.create("balance");
        /**
         * Direction and iteration texts follow: "forward", "reverse", "slide", "alternate",
         * "infinite". Each is one create call.
         */
        public static final CssIdentifierFactory KwForward = CssIdentifierFactory.create("forward");
        public static final CssIdentifierFactory KwReverse = CssIdentifierFactory.create("reverse");
        public static final CssIdentifierFactory KwSlide = CssIdentifierFactory.create("slide");
        public static final CssIdentifierFactory KwAlternate = CssIdentifierFactory.create("alternate");
        public static final CssIdentifierFactory KwInfinite = CssIdentifierFactory.create("infinite");
        /**
         * "no-change" and "reset-size" are separate texts. The second is not related to
         * "font-size" or "text-size" below, despite sharing the "size" part.
         */
        public static final CssIdentifierFactory KwNoChange = CssIdentifierFactory.create("no-change");
        public static final CssIdentifierFactory KwResetSize = CssIdentifierFactory.create("reset-size");
        /**
         * This text matches a property name, but here it is held as an identifier value like every
         * other entry; create sees only the string "font-size".
         */
        public static final CssIdentifierFactory KwFontSize = CssIdentifierFactory.create("font-size");
        public static final CssIdentifierFactory KwTextSize = CssIdentifierFactory.create("text-size");
        public static final CssIdentifierFactory KwMaxSize = CssIdentifierFactory.create("max-size");
        /**
         * Ruby and shift texts come in include/exclude or consider/disregard pairs, each with its
         * own field.
         */
        public static final CssIdentifierFactory KwExcludeRuby = CssIdentifierFactory.create("exclude-ruby");
        public static final CssIdentifierFactory KwIncludeRuby = CssIdentifierFactory.create("include-ruby");
        public static final CssIdentifierFactory KwConsiderShifts = CssIdentifierFactory.create("consider-shifts");
        public static final CssIdentifierFactory KwDisregardShifts = CssIdentifierFactory.create("disregard-shifts");
        /**
         * Line-height texts run from "inline-line-height" to "grid-height". "max-height" is
         * distinct from "max-size" above.
         */
        public static final CssIdentifierFactory KwInlineLineHeight = CssIdentifierFactory.create("inline-line-height");
        public static final CssIdentifierFactory KwBlockLineHeight = CssIdentifierFactory.create("block-line-height");
        public static final CssIdentifierFactory KwMaxHeight = CssIdentifierFactory.create("max-height");
        public static final CssIdentifierFactory KwGridHeight = CssIdentifierFactory.create("grid-height");
        /**
         * "scale-down" is the only entry with that text.
         */
        public static final CssIdentifierFactory KwScaleDown = CssIdentifierFactory.create("scale-down");
        /**
         * "window" is passed to create here and again for KwSysWindow further down. These are the
         * only two fields with that text, apart from "menu", so either field may be read where the
         * text "window" is meant.
         */
        public static final CssIdentifierFactory KwWindow = CssIdentifierFactory.create("window");
        /**
         * "tab", "front" and "back" are plain single entries.
         */
        public static final CssIdentifierFactory KwTab = CssIdentifierFactory.create("tab");
        public static final CssIdentifierFactory KwFront = CssIdentifierFactory.create("front");
        public static final CssIdentifierFactory KwBack = CssIdentifierFactory.create("back");
        /**
         * Box texts: "border-box" gives KwBorderBox, and likewise for the padding and content
         * forms. Each is one create call.
         */
        public static final CssIdentifierFactory KwBorderBox = CssIdentifierFactory.create("border-box");
        public static final CssIdentifierFactory KwPaddingBox = CssIdentifierFactory.create("padding-box");
        public static final CssIdentifierFactory KwContentBox = CssIdentifierFactory.create("content-box");
        /**
         * System-font texts run from "caption" to "status-bar". "caption" is separate from
         * "table-caption" and "small-caption".
         */
        public static final CssIdentifierFactory KwCaption = CssIdentifierFactory.create("caption");
        public static final CssIdentifierFactory KwIcon = CssIdentifierFactory.create("icon");
        /**
         * "menu" is created here and again for KwSysMenu further down, with identical text.
         * Whether the two fields refer to the same object depends on CssIdentifierFactory.create.
         */
        public static final CssIdentifierFactory KwMenu = CssIdentifierFactory.create("menu");
        public static final CssIdentifierFactory KwMessageBox = CssIdentifierFactory.create("message-box");
        public static final CssIdentifierFactory KwSmallCaption = CssIdentifierFactory.create("small-caption");
        public static final CssIdentifierFactory KwStatusBar = CssIdentifierFactory.create("status-bar");
        /**
         * Named-color texts run from here to "yellowgreen", in alphabetical order. These names
         * capitalize only the first letter, because the text has no hyphens: "aliceblue" gives
         * KwAliceblue. The Color fields further down capitalize each word instead, as in
         * ColorAliceBlue.
         */
        public static final CssIdentifierFactory KwAliceblue = CssIdentifierFactory.create("aliceblue");
        public static final CssIdentifierFactory KwAntiquewhite = CssIdentifierFactory.create("antiquewhite");
        public static final CssIdentifierFactory KwAqua = CssIdentifierFactory.create("aqua");
        public static final CssIdentifierFactory KwAquamarine = CssIdentifierFactory.create("aquamarine");
        public static final CssIdentifierFactory KwAzure = CssIdentifierFactory.create("azure");
        public static final CssIdentifierFactory KwBeige = CssIdentifierFactory.create("beige");
        public static final CssIdentifierFactory KwBisque = CssIdentifierFactory.create("bisque");
        /**
         * "black" is the color text. The matching component object is a separate field,
         * ColorBlack, and the keyword field holds no link to it.
         */
        public static final CssIdentifierFactory KwBlack = CssIdentifierFactory.create("black");
        public static final CssIdentifierFactory KwBlanchedalmond = CssIdentifierFactory.create("blanchedalmond");
        public static final CssIdentifierFactory KwBlue = CssIdentifierFactory.create("blue");
        public static final CssIdentifierFactory KwBlueviolet = CssIdentifierFactory.create("blueviolet");
        public static final CssIdentifierFactory KwBrown = CssIdentifierFactory.create("brown");
        public static final CssIdentifierFactory KwBurlywood = CssIdentifierFactory.create("burlywood");
        public static final CssIdentifierFactory KwCadetblue = CssIdentifierFactory.create("cadetblue");
        public static final CssIdentifierFactory KwChartreuse = CssIdentifierFactory.create("chartreuse");
        public static final CssIdentifierFactory KwChocolate = CssIdentifierFactory.create("chocolate");
        public static final CssIdentifierFactory KwCoral = CssIdentifierFactory.create("coral");
        public static final CssIdentifierFactory KwCornflowerblue = CssIdentifierFactory.create("cornflowerblue");
        public static final CssIdentifierFactory KwCornsilk = CssIdentifierFactory.create("cornsilk");
        public static final CssIdentifierFactory KwCrimson = CssIdentifierFactory.create("crimson");
        /**
         * "cyan" and "aqua" are separate texts with separate fields, even though their Color
         * entries below pass the same components.
         */
        public static final CssIdentifierFactory KwCyan = CssIdentifierFactory.create("cyan");
        public static final CssIdentifierFactory KwDarkblue = CssIdentifierFactory.create("darkblue");
        public static final CssIdentifierFactory KwDarkcyan = CssIdentifierFactory.create("darkcyan");
        public static final CssIdentifierFactory KwDarkgoldenrod = CssIdentifierFactory.create("darkgoldenrod");
        /**
         * Both spellings, "darkgray" and "darkgrey", have their own entries. Code that accepts
         * either must handle both fields.
         */
        public static final CssIdentifierFactory KwDarkgray = CssIdentifierFactory.create("darkgray");
        public static final CssIdentifierFactory KwDarkgreen = CssIdentifierFactory.create("darkgreen");
        public static final CssIdentifierFactory KwDarkgrey = CssIdentifierFactory.create("darkgrey");
        public static final CssIdentifierFactory KwDarkkhaki = CssIdentifierFactory.create("darkkhaki");
        public static final CssIdentifierFactory KwDarkmagenta = CssIdentifierFactory.create("darkmagenta");
        public static final CssIdentifierFactory KwDarkolivegreen = CssIdentifierFactory.create("darkolivegreen");
        public static final CssIdentifierFactory KwDarkorange = CssIdentifierFactory.create("darkorange");
        public static final CssIdentifierFactory KwDarkorchid = CssIdentifierFactory.create("darkorchid");
        public static final CssIdentifierFactory KwDarkred = CssIdentifierFactory.create("darkred");
        public static final CssIdentifierFactory KwDarksalmon = CssIdentifierFactory.create("darksalmon");
        public static final CssIdentifierFactory KwDarkseagreen = CssIdentifierFactory.create("darkseagreen");
        public static final CssIdentifierFactory KwDarkslateblue = CssIdentifierFactory.create("darkslateblue");
        /**
         * Both "darkslategray" and "darkslategrey" are present, following the same two-spelling
         * rule as the other gray names.
         */
        public static final CssIdentifierFactory KwDarkslategray = CssIdentifierFactory.create("darkslategray");
        public static final CssIdentifierFactory KwDarkslategrey = CssIdentifierFactory.create("darkslategrey");
        public static final CssIdentifierFactory KwDarkturquoise = CssIdentifierFactory.create("darkturquoise");
        public static final CssIdentifierFactory KwDarkviolet = CssIdentifierFactory.create("darkviolet");
        public static final CssIdentifierFactory KwDeeppink = CssIdentifierFactory.create("deeppink");
        public static final CssIdentifierFactory KwDeepskyblue = CssIdentifierFactory.create("deepskyblue");
        public static final CssIdentifierFactory KwDimgray = CssIdentifierFactory.create("dimgray");
        public static final CssIdentifierFactory KwDimgrey = CssIdentifierFactory.create("dimgrey");
        public static final CssIdentifierFactory KwDodgerblue = CssIdentifierFactory.create("dodgerblue");
        public static final CssIdentifierFactory KwFirebrick = CssIdentifierFactory.create("firebrick");
        public static final CssIdentifierFactory KwFloralwhite = CssIdentifierFactory.create("floralwhite");
        public static final CssIdentifierFactory KwForestgreen = CssIdentifierFactory.create("forestgreen");
        public static final CssIdentifierFactory KwFuchsia = CssIdentifierFactory.create("fuchsia");
        public static final CssIdentifierFactory KwGainsboro = CssIdentifierFactory.create("gainsboro");
        public static final CssIdentifierFactory KwGhostwhite = CssIdentifierFactory.create("ghostwhite");
        public static final CssIdentifierFactory KwGold = CssIdentifierFactory.create("gold");
        public static final CssIdentifierFactory KwGoldenrod = CssIdentifierFactory.create("goldenrod");
        /**
         * "gray" and "grey" (three lines down) are separate texts with separate fields, and the
         * same holds for every gray/grey name in this list.
         */
        public static final CssIdentifierFactory KwGray = CssIdentifierFactory.create("gray");
        public static final CssIdentifierFactory KwGreen = CssIdentifierFactory.create("green");
        public static final CssIdentifierFactory KwGreenyellow = CssIdentifierFactory.create("greenyellow");
        public static final CssIdentifierFactory KwGrey = CssIdentifierFactory.create("grey");
        public static final CssIdentifierFactory KwHoneydew = CssIdentifierFactory.create("honeydew");
        public static final CssIdentifierFactory KwHotpink = CssIdentifierFactory.create("hotpink");
        public static final CssIdentifierFactory KwIndianred = CssIdentifierFactory.create("indianred");
        public static final CssIdentifierFactory KwIndigo = CssIdentifierFactory.create("indigo");
        public static final CssIdentifierFactory KwIvory = CssIdentifierFactory.create("ivory");
        public static final CssIdentifierFactory KwKhaki = CssIdentifierFactory.create("khaki");
        public static final CssIdentifierFactory KwLavender = CssIdentifierFactory.create("lavender");
        public static final CssIdentifierFactory KwLavenderblush = CssIdentifierFactory.create("lavenderblush");
        public static final CssIdentifierFactory KwLawngreen = CssIdentifierFactory.create("lawngreen");
        public static final CssIdentifierFactory KwLemonchiffon = CssIdentifierFactory.create("lemonchiffon");
        public static final CssIdentifierFactory KwLightblue = CssIdentifierFactory.create("lightblue");
        public static final CssIdentifierFactory KwLightcoral = CssIdentifierFactory.create("lightcoral");
        public static final CssIdentifierFactory KwLightcyan = CssIdentifierFactory.create("lightcyan");
        public static final CssIdentifierFactory KwLightgoldenrodyellow = CssIdentifierFactory.create("lightgoldenrodyellow");
        /**
         * "lightgray" and "lightgrey" both appear, each with its own field, as with the other gray
         * names.
         */
        public static final CssIdentifierFactory KwLightgray = CssIdentifierFactory.create("lightgray");
        public static final CssIdentifierFactory KwLightgreen = CssIdentifierFactory.create("lightgreen");
        public static final CssIdentifierFactory KwLightgrey = CssIdentifierFactory.create("lightgrey");
        public static final CssIdentifierFactory KwLightpink = CssIdentifierFactory.create("lightpink");
        public static final CssIdentifierFactory KwLightsalmon = CssIdentifierFactory.create("lightsalmon");
        public static final CssIdentifierFactory KwLightseagreen = CssIdentifierFactory.create("lightseagreen");
        public static final CssIdentifierFactory KwLightskyblue = CssIdentifierFactory.create("lightskyblue");
        public static final CssIdentifierFactory KwLightslategray = CssIdentifierFactory.create("lightslategray");
        public static final CssIdentifierFactory KwLightslategrey = CssIdentifierFactory.create("lightslategrey");
        public static final CssIdentifierFactory KwLightsteelblue = CssIdentifierFactory.create("lightsteelblue");
        public static final CssIdentifierFactory KwLightyellow = CssIdentifierFactory.create("lightyellow");
        /**
         * "lime" is a separate text from "green" above. Their Color entries differ too: lime
         * passes 0, 255, 0, and green passes 0, 128, 0.
         */
        public static final CssIdentifierFactory KwLime = CssIdentifierFactory.create("lime");
        public static final CssIdentifierFactory KwLimegreen = CssIdentifierFactory.create("limegreen");
        public static final CssIdentifierFactory KwLinen = CssIdentifierFactory.create("linen");
        public static final CssIdentifierFactory KwMagenta = CssIdentifierFactory.create("magenta");
        public static final CssIdentifierFactory KwMaroon = CssIdentifierFactory.create("maroon");
        public static final CssIdentifierFactory KwMediumaquamarine = CssIdentifierFactory.create("mediumaquamarine");
        public static final CssIdentifierFactory KwMediumblue = CssIdentifierFactory.create("mediumblue");
        public static final CssIdentifierFactory KwMediumorchid = CssIdentifierFactory.create("mediumorchid");
        public static final CssIdentifierFactory KwMediumpurple = CssIdentifierFactory.create("mediumpurple");
        public static final CssIdentifierFactory KwMediumseagreen = CssIdentifierFactory.create("mediumseagreen");
        public static final CssIdentifierFactory KwMediumslateblue = CssIdentifierFactory.create("mediumslateblue");
        public static final CssIdentifierFactory KwMediumspringgreen = CssIdentifierFactory.create("mediumspringgreen");
        public static final CssIdentifierFactory KwMediumturquoise = CssIdentifierFactory.create("mediumturquoise");
        public static final CssIdentifierFactory KwMediumvioletred = CssIdentifierFactory.create("mediumvioletred");
        public static final CssIdentifierFactory KwMidnightblue = CssIdentifierFactory.create("midnightblue");
        public static final CssIdentifierFactory KwMintcream = CssIdentifierFactory.create("mintcream");
        public static final CssIdentifierFactory KwMistyrose = CssIdentifierFactory.create("mistyrose");
        public static final CssIdentifierFactory KwMoccasin = CssIdentifierFactory.create("moccasin");
        public static final CssIdentifierFactory KwNavajowhite = CssIdentifierFactory.create("navajowhite");
        public static final CssIdentifierFactory KwNavy = CssIdentifierFactory.create("navy");
        public static final CssIdentifierFactory KwOldlace = CssIdentifierFactory.create("oldlace");
        public static final CssIdentifierFactory KwOlive = CssIdentifierFactory.create("olive");
        public static final CssIdentifierFactory KwOlivedrab = CssIdentifierFactory.create("olivedrab");
        public static final CssIdentifierFactory KwOrange = CssIdentifierFactory.create("orange");
        public static final CssIdentifierFactory KwOrangered = CssIdentifierFactory.create("orangered");
        public static final CssIdentifierFactory KwOrchid = CssIdentifierFactory.create("orchid");
        public static final CssIdentifierFactory KwPalegoldenrod = CssIdentifierFactory.create("palegoldenrod");
        public static final CssIdentifierFactory KwPalegreen = CssIdentifierFactory.create("palegreen");
        public static final CssIdentifierFactory KwPaleturquoise = CssIdentifierFactory.create("paleturquoise");
        public static final CssIdentifierFactory KwPalevioletred = CssIdentifierFactory.create("palevioletred");
        public static final CssIdentifierFactory KwPapayawhip = CssIdentifierFactory.create("papayawhip");
        public static final CssIdentifierFactory KwPeachpuff = CssIdentifierFactory.create("peachpuff");
        public static final CssIdentifierFactory KwPeru = CssIdentifierFactory.create("peru");
        public static final CssIdentifierFactory KwPink = CssIdentifierFactory.create("pink");
        public static final CssIdentifierFactory KwPlum = CssIdentifierFactory.create("plum");
        public static final CssIdentifierFactory KwPowderblue = CssIdentifierFactory.create("powderblue");
        public static final CssIdentifierFactory KwPurple = CssIdentifierFactory.create("purple");
        public static final CssIdentifierFactory KwRed = CssIdentifierFactory.create("red");
        public static final CssIdentifierFactory KwRosybrown = CssIdentifierFactory.create("rosybrown");
        public static final CssIdentifierFactory KwRoyalblue = CssIdentifierFactory.create("royalblue");
        public static final CssIdentifierFactory KwSaddlebrown = CssIdentifierFactory.create("saddlebrown");
        public static final CssIdentifierFactory KwSalmon = CssIdentifierFactory.create("salmon");
        public static final CssIdentifierFactory KwSandybrown = CssIdentifierFactory.create("sandybrown");
        public static final CssIdentifierFactory KwSeagreen = CssIdentifierFactory.create("seagreen");
        public static final CssIdentifierFactory KwSeashell = CssIdentifierFactory.create("seashell");
        public static final CssIdentifierFactory KwSienna = CssIdentifierFactory.create("sienna");
        /**
         * "silver" and "gray" are distinct texts; their Color entries below pass 192 and 128 for
         * each component.
         */
        public static final CssIdentifierFactory KwSilver = CssIdentifierFactory.create("silver");
        public static final CssIdentifierFactory KwSkyblue = CssIdentifierFactory.create("skyblue");
        public static final CssIdentifierFactory KwSlateblue = CssIdentifierFactory.create("slateblue");
        public static final CssIdentifierFactory KwSlategray = CssIdentifierFactory.create("slategray");
        public static final CssIdentifierFactory KwSlategrey = CssIdentifierFactory.create("slategrey");
        public static final CssIdentifierFactory KwSnow = CssIdentifierFactory.create("snow");
        public static final CssIdentifierFactory KwSpringgreen = CssIdentifierFactory.create("springgreen");
        public static final CssIdentifierFactory KwSteelblue = CssIdentifierFactory.create("steelblue");
        public static final CssIdentifierFactory KwTan = CssIdentifierFactory.create("tan");
        public static final CssIdentifierFactory KwTeal = CssIdentifierFactory.create("teal");
        public static final CssIdentifierFactory KwThistle = CssIdentifierFactory.create("thistle");
        public static final CssIdentifierFactory KwTomato = CssIdentifierFactory.create("tomato");
        public static final CssIdentifierFactory KwTurquoise = CssIdentifierFactory.create("turquoise");
        public static final CssIdentifierFactory KwViolet = CssIdentifierFactory.create("violet");
        public static final CssIdentifierFactory KwWheat = CssIdentifierFactory.create("wheat");
        public static final CssIdentifierFactory KwWhite = CssIdentifierFactory.create("white");
        public static final CssIdentifierFactory KwWhitesmoke = CssIdentifierFactory.create("whitesmoke");
        public static final CssIdentifierFactory KwYellow = CssIdentifierFactory.create("yellow");
        public static final CssIdentifierFactory KwYellowgreen = CssIdentifierFactory.create("yellowgreen");
        /**
         * Sys appears only in the field name. The text itself has no prefix, so KwSysActiveborder
         * holds "activeborder". These entries run down to KwSysWindowtext.
         */
        public static final CssIdentifierFactory KwSysActiveborder = CssIdentifierFactory.create("activeborder");
        public static final CssIdentifierFactory KwSysActivecaption = CssIdentifierFactory.create("activecaption");
        public static final CssIdentifierFactory KwSysAppworkspace = CssIdentifierFactory.create("appworkspace");
        /**
         * The text here is "background", used as a system-color name. It is the only entry with
         * that text.
         */
        public static final CssIdentifierFactory KwSysBackground = CssIdentifierFactory.create("background");
        public static final CssIdentifierFactory KwSysButtonface = CssIdentifierFactory.create("buttonface");
        public static final CssIdentifierFactory KwSysButtonhighlight = CssIdentifierFactory.create("buttonhighlight");
        public static final CssIdentifierFactory KwSysButtonshadow = CssIdentifierFactory.create("buttonshadow");
        public static final CssIdentifierFactory KwSysButtontext = CssIdentifierFactory.create("buttontext");
        public static final CssIdentifierFactory KwSysCaptiontext = CssIdentifierFactory.create("captiontext");
        public static final CssIdentifierFactory KwSysGraytext = CssIdentifierFactory.create("graytext");
        /**
         * "highlight" and "highlighttext" are separate texts with separate fields.
         */
        public static final CssIdentifierFactory KwSysHighlight = CssIdentifierFactory.create("highlight");
        public static final CssIdentifierFactory KwSysHighlighttext = CssIdentifierFactory.create("highlighttext");
        public static final CssIdentifierFactory KwSysInactiveborder = CssIdentifierFactory.create("inactiveborder");
        public static final CssIdentifierFactory KwSysInactivecaption = CssIdentifierFactory.create("inactivecaption");
        public static final CssIdentifierFactory KwSysInactivecaptiontext = CssIdentifierFactory.create("inactivecaptiontext");
        public static final CssIdentifierFactory KwSysInfobackground = CssIdentifierFactory.create("infobackground");
        public static final CssIdentifierFactory KwSysInfotext = CssIdentifierFactory.create("infotext");
        /**
         * Same text as KwMenu above. Which field a caller uses is only a matter of naming, since
         * create receives identical input.
         */
        public static final CssIdentifierFactory KwSysMenu = CssIdentifierFactory.create("menu");
        public static final CssIdentifierFactory KwSysMenutext = CssIdentifierFactory.create("menutext");
        public static final CssIdentifierFactory KwSysScrollbar = CssIdentifierFactory.create("scrollbar");
        public static final CssIdentifierFactory KwSysThreeddarkshadow = CssIdentifierFactory.create("threeddarkshadow");
        public static final CssIdentifierFactory KwSysThreedface = CssIdentifierFactory.create("threedface");
        public static final CssIdentifierFactory KwSysThreedhighlight = CssIdentifierFactory.create("threedhighlight");
        public static final CssIdentifierFactory KwSysThreedlightshadow = CssIdentifierFactory.create("threedlightshadow");
        public static final CssIdentifierFactory KwSysThreedshadow = CssIdentifierFactory.create("threedshadow");
        /**
         * Same text as KwWindow above. Together with "menu", this is one of the only two texts
         * that appear in two fields.
         */
        public static final CssIdentifierFactory KwSysWindow = CssIdentifierFactory.create("window");
        public static final CssIdentifierFactory KwSysWindowframe = CssIdentifierFactory.create("windowframe");
        public static final CssIdentifierFactory KwSysWindowtext = CssIdentifierFactory.create("windowtext");
        /**
         * "transparent" is a keyword field, separate from the color objects. Whatever color it
         * stands for is decided outside this table.
         */
        public static final CssIdentifierFactory KwTransparent = CssIdentifierFactory.create("transparent");
        /**
         * Color entries follow the same order as the keyword list above, so this one lines up with
         * KwAliceblue and ColorYellowGreen lines up with KwYellowgreen. Each passes three float
         * components between 0 and 255, in the order shown: 240, 248, 255 here.
         */
        public static final Colors ColorAliceBlue = Colors.fromRgb((240f), (248f), (255f));
        public static final Colors ColorAntiqueWhite = Colors.fromRgb((250f), (235f), (215f));
        /**
         * ColorAqua and ColorCyan, eighteen lines down, pass the same three values: 0, 255, 255.
         * They are still separate fields, and whether they compare equal is decided by Colors.
         */
        public static final Colors ColorAqua = Colors.fromRgb((0f), (255f), (255f));
        public static final Colors ColorAquamarine = Colors.fromRgb((127f), (255f), (212f));
        public static final Colors ColorAzure = Colors.fromRgb((240f), (255f), (255f));
        public static final Colors ColorBeige = Colors.fromRgb((245f), (245f), (220f));
        public static final Colors ColorBisque = Colors.fromRgb((255f), (228f), (196f));
        /**
         * All three components are 0. The unnamed ColorRgb0_0_0 entries near the end pass the same
         * values, but each is its own fromRgb call.
         */
        public static final Colors ColorBlack = Colors.fromRgb((0f), (0f), (0f));
        public static final Colors ColorBlanchedAlmond = Colors.fromRgb((255f), (235f), (205f));
        public static final Colors ColorBlue = Colors.fromRgb((0f), (0f), (255f));
        public static final Colors ColorBlueViolet = Colors.fromRgb((138f), (43f), (226f));
        public static final Colors ColorBrown = Colors.fromRgb((165f), (42f), (42f));
        public static final Colors ColorBurlyWood = Colors.fromRgb((222f), (184f), (135f));
        public static final Colors ColorCadetBlue = Colors.fromRgb((95f), (158f), (160f));
        public static final Colors ColorChartreuse = Colors.fromRgb((127f), (255f), (0f));
        public static final Colors ColorChocolate = Colors.fromRgb((210f), (105f), (30f));
        public static final Colors ColorCoral = Colors.fromRgb((255f), (127f), (80f));
        public static final Colors ColorCornflowerBlue = Colors.fromRgb((100f), (149f), (237f));
        public static final Colors ColorCornsilk = Colors.fromRgb((255f), (248f), (220f));
        public static final Colors ColorCrimson = Colors.fromRgb((220f), (20f), (60f));
        public static final Colors ColorCyan = Colors.fromRgb((0f), (255f), (255f));
        public static final Colors ColorDarkBlue = Colors.fromRgb((0f), (0f), (139f));
        public static final Colors ColorDarkCyan = Colors.fromRgb((0f), (139f), (139f));
        public static final Colors ColorDarkGoldenrod = Colors.fromRgb((184f), (134f), (11f));
        /**
         * ColorDarkGray and ColorDarkGrey pass the same 169, 169, 169, one field for each
         * spelling.
         */
        public static final Colors ColorDarkGray = Colors.fromRgb((169f), (169f), (169f));
        public static final Colors ColorDarkGreen = Colors.fromRgb((0f), (100f), (0f));
        public static final Colors ColorDarkGrey = Colors.fromRgb((169f), (169f), (169f));
        public static final Colors ColorDarkKhaki = Colors.fromRgb((189f), (183f), (107f));
        public static final Colors ColorDarkMagenta = Colors.fromRgb((139f), (0f), (139f));
        public static final Colors ColorDarkOliveGreen = Colors.fromRgb((85f), (107f), (47f));
        public static final Colors ColorDarkOrange = Colors.fromRgb((255f), (140f), (0f));
        public static final Colors ColorDarkOrchid = Colors.fromRgb((153f), (50f), (204f));
        public static final Colors ColorDarkRed = Colors.fromRgb((139f), (0f), (0f));
        public static final Colors ColorDarkSalmon = Colors.fromRgb((233f), (150f), (122f));
        public static final Colors ColorDarkSeaGreen = Colors.fromRgb((143f), (188f), (143f));
        public static final Colors ColorDarkSlateBlue = Colors.fromRgb((72f), (61f), (139f));
        /**
         * The two dark slate spellings both pass 47, 79, 79.
         */
        public static final Colors ColorDarkSlateGray = Colors.fromRgb((47f), (79f), (79f));
        public static final Colors ColorDarkSlateGrey = Colors.fromRgb((47f), (79f), (79f));
        public static final Colors ColorDarkTurquoise = Colors.fromRgb((0f), (206f), (209f));
        public static final Colors ColorDarkViolet = Colors.fromRgb((148f), (0f), (211f));
        public static final Colors ColorDeepPink = Colors.fromRgb((255f), (20f), (147f));
        public static final Colors ColorDeepSkyBlue = Colors.fromRgb((0f), (191f), (255f));
        /**
         * ColorDimGray and ColorDimGrey both pass 105 for every component. ColorRgb105_105_105
         * near the end is a third, separate call with the same arguments.
         */
        public static final Colors ColorDimGray = Colors.fromRgb((105f), (105f), (105f));
        public static final Colors ColorDimGrey = Colors.fromRgb((105f), (105f), (105f));
        public static final Colors ColorDodgerBlue = Colors.fromRgb((30f), (144f), (255f));
        public static final Colors ColorFirebrick = Colors.fromRgb((178f), (34f), (34f));
        public static final Colors ColorFloralWhite = Colors.fromRgb((255f), (250f), (240f));
        public static final Colors ColorForestGreen = Colors.fromRgb((34f), (139f), (34f));
        /**
         * ColorFuchsia passes 255, 0, 255, the same as ColorMagenta further down.
         */
        public static final Colors ColorFuchsia = Colors.fromRgb((255f), (0f), (255f));
        public static final Colors ColorGainsboro = Colors.fromRgb((220f), (220f), (220f));
        public static final Colors ColorGhostWhite = Colors.fromRgb((248f), (248f), (255f));
        public static final Colors ColorGold = Colors.fromRgb((255f), (215f), (0f));
        public static final Colors ColorGoldenrod = Colors.fromRgb((218f), (165f), (32f));
        /**
         * ColorGray and ColorGrey both pass 128, 128, 128. Gray is not halfway to 255 exactly,
         * since 255 / 2 = 127.5.
         */
        public static final Colors ColorGray = Colors.fromRgb((128f), (128f), (128f));
        /**
         * ColorGreen passes 0, 128, 0, not 255 for the middle component; the full value 255
         * belongs to ColorLime.
         */
        public static final Colors ColorGreen = Colors.fromRgb((0f), (128f), (0f));
        public static final Colors ColorGreenYellow = Colors.fromRgb((173f), (255f), (47f));
        public static final Colors ColorGrey = Colors.fromRgb((128f), (128f), (128f));
        public static final Colors ColorHoneydew = Colors.fromRgb((240f), (255f), (240f));
        public static final Colors ColorHotPink = Colors.fromRgb((255f), (105f), (180f));
        public static final Colors ColorIndianRed = Colors.fromRgb((205f), (92f), (92f));
        public static final Colors ColorIndigo = Colors.fromRgb((75f), (0f), (130f));
        public static final Colors ColorIvory = Colors.fromRgb((255f), (255f), (240f));
        public static final Colors ColorKhaki = Colors.fromRgb((240f), (230f), (140f));
        public static final Colors ColorLavender = Colors.fromRgb((230f), (230f), (250f));
        public static final Colors ColorLavenderBlush = Colors.fromRgb((255f), (240f), (245f));
        public static final Colors ColorLawnGreen = Colors.fromRgb((124f), (252f), (0f));
        public static final Colors ColorLemonChiffon = Colors.fromRgb((255f), (250f), (205f));
        public static final Colors ColorLightBlue = Colors.fromRgb((173f), (216f), (230f));
        public static final Colors ColorLightCoral = Colors.fromRgb((240f), (128f), (128f));
        public static final Colors ColorLightCyan = Colors.fromRgb((224f), (255f), (255f));
        public static final Colors ColorLightGoldenrodYellow = Colors.fromRgb((250f), (250f), (210f));
        /**
         * ColorLightGray and ColorLightGrey both pass 211 for every component.
         */
        public static final Colors ColorLightGray = Colors.fromRgb((211f), (211f), (211f));
        public static final Colors ColorLightGreen = Colors.fromRgb((144f), (238f), (144f));
        public static final Colors ColorLightGrey = Colors.fromRgb((211f), (211f), (211f));
        public static final Colors ColorLightPink = Colors.fromRgb((255f), (182f), (193f));
        public static final Colors ColorLightSalmon = Colors.fromRgb((255f), (160f), (122f));
        public static final Colors ColorLightSeaGreen = Colors.fromRgb((32f), (178f), (170f));
        public static final Colors ColorLightSkyBlue = Colors.fromRgb((135f), (206f), (250f));
        public static final Colors ColorLightSlateGray = Colors.fromRgb((119f), (136f), (153f));
        public static final Colors ColorLightSlateGrey = Colors.fromRgb((119f), (136f), (153f));
        public static final Colors ColorLightSteelBlue = Colors.fromRgb((176f), (196f), (222f));
        public static final Colors ColorLightYellow = Colors.fromRgb((255f), (255f), (224f));
        /**
         * ColorLime is the entry with the middle component at its top value, 255, while the other
         * two are 0.
         */
        public static final Colors ColorLime = Colors.fromRgb((0f), (255f), (0f));
        public static final Colors ColorLimeGreen = Colors.fromRgb((50f), (205f), (50f));
        public static final Colors ColorLinen = Colors.fromRgb((250f), (240f), (230f));
        /**
         * Same arguments as ColorFuchsia above: 255, 0, 255.
         */
        public static final Colors ColorMagenta = Colors.fromRgb((255f), (0f), (255f));
        public static final Colors ColorMaroon = Colors.fromRgb((128f), (0f), (0f));
        public static final Colors ColorMediumAquamarine = Colors.fromRgb((102f), (205f), (170f));
        public static final Colors ColorMediumBlue = Colors.fromRgb((0f), (0f), (205f));
        public static final Colors ColorMediumOrchid = Colors.fromRgb((186f), (85f), (211f));
        public static final Colors ColorMediumPurple = Colors.fromRgb((147f), (112f), (219f));
        public static final Colors ColorMediumSeaGreen = Colors.fromRgb((60f), (179f), (113f));
        public static final Colors ColorMediumSlateBlue = Colors.fromRgb((123f), (104f), (238f));
        public static final Colors ColorMediumSpringGreen = Colors.fromRgb((0f), (250f), (154f));
        public static final Colors ColorMediumTurquoise = Colors.fromRgb((72f), (209f), (204f));
        public static final Colors ColorMediumVioletRed = Colors.fromRgb((199f), (21f), (133f));
        public static final Colors ColorMidnightBlue = Colors.fromRgb((25f), (25f), (112f));
        public static final Colors ColorMintCream = Colors.fromRgb((245f), (255f), (250f));
        public static final Colors ColorMistyRose = Colors.fromRgb((255f), (228f), (225f));
        public static final Colors ColorMoccasin = Colors.fromRgb((255f), (228f), (181f));
        public static final Colors ColorNavajoWhite = Colors.fromRgb((255f), (222f), (173f));
        public static final Colors ColorNavy = Colors.fromRgb((0f), (0f), (128f));
        public static final Colors ColorOldLace = Colors.fromRgb((253f), (245f), (230f));
        public static final Colors ColorOlive = Colors.fromRgb((128f), (128f), (0f));
        public static final Colors ColorOliveDrab = Colors.fromRgb((107f), (142f), (35f));
        public static final Colors ColorOrange = Colors.fromRgb((255f), (165f), (0f));
        public static final Colors ColorOrangeRed = Colors.fromRgb((255f), (69f), (0f));
        public static final Colors ColorOrchid = Colors.fromRgb((218f), (112f), (214f));
        public static final Colors ColorPaleGoldenrod = Colors.fromRgb((238f), (232f), (170f));
        public static final Colors ColorPaleGreen = Colors.fromRgb((152f), (251f), (152f));
        public static final Colors ColorPaleTurquoise = Colors.fromRgb((175f), (238f), (238f));
        public static final Colors ColorPaleVioletRed = Colors.fromRgb((219f), (112f), (147f));
        public static final Colors ColorPapayaWhip = Colors.fromRgb((255f), (239f), (213f));
        public static final Colors ColorPeachPuff = Colors.fromRgb((255f), (218f), (185f));
        public static final Colors ColorPeru = Colors.fromRgb((205f), (133f), (63f));
        public static final Colors ColorPink = Colors.fromRgb((255f), (192f), (203f));
        public static final Colors ColorPlum = Colors.fromRgb((221f), (160f), (221f));
        public static final Colors ColorPowderBlue = Colors.fromRgb((176f), (224f), (230f));
        public static final Colors ColorPurple = Colors.fromRgb((128f), (0f), (128f));
        public static final Colors ColorRed = Colors.fromRgb((255f), (0f), (0f));
        public static final Colors ColorRosyBrown = Colors.fromRgb((188f), (143f), (143f));
        public static final Colors ColorRoyalBlue = Colors.fromRgb((65f), (105f), (225f));
        public static final Colors ColorSaddleBrown = Colors.fromRgb((139f), (69f), (19f));
        public static final Colors ColorSalmon = Colors.fromRgb((250f), (128f), (114f));
        public static final Colors ColorSandyBrown = Colors.fromRgb((244f), (164f), (96f));
        public static final Colors ColorSeaGreen = Colors.fromRgb((46f), (139f), (87f));
        public static final Colors ColorSeashell = Colors.fromRgb((255f), (245f), (238f));
        public static final Colors ColorSienna = Colors.fromRgb((160f), (82f), (45f));
        public static final Colors ColorSilver = Colors.fromRgb((192f), (192f), (192f));
        public static final Colors ColorSkyBlue = Colors.fromRgb((135f), (206f), (235f));
        public static final Colors ColorSlateBlue = Colors.fromRgb((106f), (90f), (205f));
        public static final Colors ColorSlateGray = Colors.fromRgb((112f), (128f), (144f));
        public static final Colors ColorSlateGrey = Colors.fromRgb((112f), (128f), (144f));
        public static final Colors ColorSnow = Colors.fromRgb((255f), (250f), (250f));
        public static final Colors ColorSpringGreen = Colors.fromRgb((0f), (255f), (127f));
        public static final Colors ColorSteelBlue = Colors.fromRgb((70f), (130f), (180f));
        public static final Colors ColorTan = Colors.fromRgb((210f), (180f), (140f));
        public static final Colors ColorTeal = Colors.fromRgb((0f), (128f), (128f));
        public static final Colors ColorThistle = Colors.fromRgb((216f), (191f), (216f));
        public static final Colors ColorTomato = Colors.fromRgb((255f), (99f), (71f));
        public static final Colors ColorTurquoise = Colors.fromRgb((64f), (224f), (208f));
        public static final Colors ColorViolet = Colors.fromRgb((238f), (130f), (238f));
        public static final Colors ColorWheat = Colors.fromRgb((245f), (222f), (179f));
        /**
         * All three components are 255. Several ColorRgb255_255_255 entries near the end repeat
         * these arguments in separate calls.
         */
        public static final Colors ColorWhite = Colors.fromRgb((255f), (255f), (255f));
        public static final Colors ColorWhiteSmoke = Colors.fromRgb((245f), (245f), (245f));
        public static final Colors ColorYellow = Colors.fromRgb((255f), (255f), (0f));
        public static final Colors ColorYellowGreen = Colors.fromRgb((154f), (205f), (50f));
        /**
         * From here on, the field names spell out the three arguments, for example
         * ColorRgb180_180_180 passes 180, 180, 180. The names carry no color names, so go by the
         * numbers in each call.
         */
        public static final Colors ColorRgb180_180_180 = Colors.fromRgb((180f), (180f), (180f));
        public static final Colors ColorRgb153_180_209 = Colors.fromRgb((153f), (180f), (209f));
        public static final Colors ColorRgb171_171_171 = Colors.fromRgb((171f), (171f), (171f));
        /**
         * When the same three arguments appear more than once, a trailing number keeps the names
         * unique. ColorRgb0_0_0_1 through ColorRgb0_0_0_6 all pass 0, 0, 0, and the suffix counts
         * occurrences rather than encoding a value.
         */
        public static final Colors ColorRgb0_0_0_1 = Colors.fromRgb((0f), (0f), (0f));
        /**
         * Suffix 1 of three: ColorRgb240_240_240_2 and _3 further down pass the same 240, 240,
         * 240.
         */
        public static final Colors ColorRgb240_240_240_1 = Colors.fromRgb((240f), (240f), (240f));
        public static final Colors ColorRgb255_255_255_1 = Colors.fromRgb((255f), (255f), (255f));
        /**
         * ColorRgb160_160_160_1 and _2 both pass 160, 160, 160 in separate calls.
         */
        public static final Colors ColorRgb160_160_160_1 = Colors.fromRgb((160f), (160f), (160f));
        public static final Colors ColorRgb0_0_0_2 = Colors.fromRgb((0f), (0f), (0f));
        public static final Colors ColorRgb0_0_0_3 = Colors.fromRgb((0f), (0f), (0f));
        public static final Colors ColorRgb109_109_109 = Colors.fromRgb((109f), (109f), (109f));
        /**
         * Unlike the gray entries around it, the three components differ here: 51, 153, 255.
         */
        public static final Colors ColorRgb51_153_255 = Colors.fromRgb((51f), (153f), (255f));
        /**
         * Second of four entries passing 255, 255, 255; the others are _1, _3 and _4.
         */
        public static final Colors ColorRgb255_255_255_2 = Colors.fromRgb((255f), (255f), (255f));
        public static final Colors ColorRgb244_247_252 = Colors.fromRgb((244f), (247f), (252f));
        public static final Colors ColorRgb191_205_219 = Colors.fromRgb((191f), (205f), (219f));
        public static final Colors ColorRgb67_78_84 = Colors.fromRgb((67f), (78f), (84f));
        /**
         * Read the last component carefully: it is 225 here, not 255. So this entry differs from
         * the ColorRgb255_255_255 fields, and the name records the difference.
         */
        public static final Colors ColorRgb255_255_225 = Colors.fromRgb((255f), (255f), (225f));
        /**
         * Fourth of the six zero entries. Its suffix, 4, is a counter, not a component.
         */
        public static final Colors ColorRgb0_0_0_4 = Colors.fromRgb((0f), (0f), (0f));
        public static final Colors ColorRgb240_240_240_2 = Colors.fromRgb((240f), (240f), (240f));
        public static final Colors ColorRgb0_0_0_5 = Colors.fromRgb((0f), (0f), (0f));
        public static final Colors ColorRgb200_200_200 = Colors.fromRgb((200f), (200f), (200f));
        /**
         * Passes 105 for every component, the same arguments as ColorDimGray above, but it is
         * declared and built separately.
         */
        public static final Colors ColorRgb105_105_105 = Colors.fromRgb((105f), (105f), (105f));
        public static final Colors ColorRgb240_240_240_3 = Colors.fromRgb((240f), (240f), (240f));
        public static final Colors ColorRgb227_227_227 = Colors.fromRgb((227f), (227f), (227f));
        public static final Colors ColorRgb255_255_255_3 = Colors.fromRgb((255f), (255f), (255f));
        /**
         * Second entry passing 160, 160, 160; it follows ColorRgb160_160_160_1 above.
         */
        public static final Colors ColorRgb160_160_160_2 = Colors.fromRgb((160f), (160f), (160f));
        public static final Colors ColorRgb255_255_255_4 = Colors.fromRgb((255f), (255f), (255f));
        public static final Colors ColorRgb100_100_100 = Colors.fromRgb((100f), (100f), (100f));
        /**
         * Sixth and last of the entries passing 0, 0, 0.
         */
        public static final Colors ColorRgb0_0_0_6 = Colors.fromRgb((0f), (0f), (0f));
        /**
         * The only entry built with fromComponents and the only one taking four arguments. The
         * name lists them in call order, 0 followed by 255 three times, so read the arguments from
         * the call rather than assuming the three-argument fromRgb layout.
         */
        public static final Colors ColorArgb0_255_255_255 = Colors.fromComponents((0f), (255f), (255f), (255f));
        /**
         * Declared last, after the colors, and so initialized last. No other field reads it, so
         * its position changes nothing observable. Its name capitalizes "Color" even though the
         * text "currentcolor" is one word, unlike KwAliceblue above, so search by text when
         * looking for it.
         */
        public static final CssIdentifierFactory KwCurrentColor = CssIdentifierFactory.create("currentcolor");
    }

}
