/*
 * Holds fixed strings, short codes and shared length objects for CSS handling, grouped into final
 * holder classes that are never instantiated. The outer class carries only the media type. The
 * nested holders split the values by kind: small short codes, the two pseudo-element names, a long
 * list of lowercase keyword strings, and a set of ready-made CssLength objects plus one shared
 * EmptyValue. The short and String fields are compile-time constants, so their values are copied
 * into reading classes at compile time. The CssLength and EmptyValue fields are ordinary static
 * objects, built the first time Colors is used.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.EmptyValue;

// CSS constants: the mime type, the short codes, the pseudo-element names, the keyword strings
// and the common length values.
public final class CssValues{ 
    /**
     * The value is built from a literal, so javac copies it into every class that reads it.
     * Changing it here takes effect in those classes only after they are recompiled too, not
     * merely when this class is rebuilt.
     */
    public static final String cssMimeType = "text/css";

    /**
     * A private constructor plus the final modifier means the class can neither be instantiated
     * nor extended. It serves only as a namespace for the media type and the nested holders.
     */
    private CssValues() {
    }

    /**
     * Eight short constants: 0 through 6 are contiguous, then the next value is 11, so nothing
     * here is named 7 to 10. The class gives no meaning to the numbers, and code that switches on
     * them sees only these raw values.
     */
    public static final class ShortCodes{
        /**
         * The cast is not required. An int constant expression that fits in a short, such as 0,
         * can be assigned to a short field directly, so the cast only makes the intended width
         * explicit.
         */
        public static final short shortZero = (short)0;
        public static final short shortOne = (short)1;
        public static final short shortTwo = (short)2;
        public static final short shortThree = (short)3;
        public static final short shortFour = (short)4;
        public static final short shortFive = (short)5;
        public static final short shortSix = (short)6;
        /**
         * The jump from 6 to 11 is deliberate in the sense that no constant fills the gap. Code
         * that loops from shortZero upward or indexes an array with these codes must allow for the
         * missing 7 to 10.
         */
        public static final short shortEleven = (short)11;

        /**
         * The semicolon after the empty body is an empty member declaration, which Java accepts
         * and ignores. The private constructor is what blocks instantiation.
         */
        private ShortCodes() {
        };
    }

    /**
     * The names are stored without a leading colon. A caller matching selector text such as
     * ::before has to strip the colons before comparing with these values.
     */
    public static final class PseudoElements{
        /**
         * The same text appears as CssKeywords.keywordBefore. Equal string literals are interned
         * to one object, so the two fields even compare equal with ==. Text read at run time is
         * not interned, though, so comparisons against parsed input still need equals.
         */
        public static final String beforeKeyword = "before";
        public static final String afterKeyword = "after";

        private PseudoElements() {
        };
    }

    /**
     * Every value in this holder is lowercase with no surrounding spaces. String.equals is
     * case-sensitive, so input must be lowercased or compared with equalsIgnoreCase to match. For
     * example, "Auto".equals(keywordAuto) is false while "auto".equals(keywordAuto) is true.
     */
    public static final class CssKeywords{
        public static final String keywordInherit = "inherit";
        /**
         * The value lacks the exclamation mark. Matching a declaration ending in "!important"
         * therefore requires removing the "!" and any whitespace after it before comparing.
         */
        public static final String keywordImportant = "important";
        /**
         * This and keywordAny below are single punctuation characters rather than identifiers. A
         * tokenizer that splits input on word characters only would never produce them as tokens
         * to compare.
         */
        public static final String keywordComma = ",";
        /**
         * The value is the spelled-out word, not the digit 0. A numeric zero in input text will
         * not equal it.
         */
        public static final String keywordZero = "zero";
        public static final String keywordAny = "*";
        /**
         * These two values are independent strings. keywordFixed is reused wherever "fixed" is
         * needed, for instance alongside the positioning words further down, because no second
         * constant holds that text.
         */
        public static final String keywordScroll = "scroll";
        public static final String keywordFixed = "fixed";
        public static final String keywordAuto = "auto";
        public static final String keywordNone = "none";
        public static final String keywordNormal = "normal";
        /**
         * The nine horizontal position words run in source order from the far left edge to the far
         * right edge, followed by behind and the two relative steps. The class itself attaches no
         * numeric position to any of them, so a caller needing an angle or rank must supply its
         * own mapping.
         */
        public static final String keywordLeftSide = "left-side";
        public static final String keywordFarLeft = "far-left";
        public static final String keywordLeft = "left";
        public static final String keywordCenterLeft = "center-left";
        public static final String keywordCenter = "center";
        public static final String keywordCenterRight = "center-right";
        public static final String keywordRight = "right";
        public static final String keywordFarRight = "far-right";
        public static final String keywordRightSide = "right-side";
        public static final String keywordBehind = "behind";
        public static final String keywordLeftwards = "leftwards";
        public static final String keywordRightwards = "rightwards";
        public static final String keywordCover = "cover";
        public static final String keywordContain = "contain";
        /**
         * Vertical alignment words. The related text-top and text-bottom appear much later in the
         * list, and middle sits among the baseline words, so all of these have to be collected
         * from several places when building a complete set.
         */
        public static final String keywordBaseline = "baseline";
        public static final String keywordSub = "sub";
        public static final String keywordSuper = "super";
        public static final String keywordTop = "top";
        public static final String keywordBottom = "bottom";
        /**
         * keywordRepeat here is the bare word. The axis-specific repeat-x and repeat-y and the
         * negated no-repeat are separate constants further down, so an equality test against
         * keywordRepeat does not match them.
         */
        public static final String keywordStretch = "stretch";
        public static final String keywordRepeat = "repeat";
        public static final String keywordRound = "round";
        public static final String keywordSpace = "space";
        public static final String keywordFill = "fill";
        /**
         * Width words. The middle step "medium" is also the middle word of the size, pitch and
         * volume scales below, and there is only this one constant holding that text, so every
         * scale reuses keywordMedium.
         */
        public static final String keywordThin = "thin";
        public static final String keywordMedium = "medium";
        public static final String keywordThick = "thick";
        /**
         * Baseline and edge words. Several come in plain and text-prefixed pairs, such as
         * after-edge and text-after-edge, and each member of a pair is a distinct string that must
         * be matched on its own.
         */
        public static final String keywordCentral = "central";
        public static final String keywordMiddle = "middle";
        public static final String keywordAfterEdge = "after-edge";
        public static final String keywordTextAfterEdge = "text-after-edge";
        public static final String keywordIdeographic = "ideographic";
        public static final String keywordAlphabetic = "alphabetic";
        public static final String keywordMathematical = "mathematical";
        public static final String keywordUseScript = "use-script";
        public static final String keywordBeforeEdge = "before-edge";
        public static final String keywordTextBeforeEdge = "text-before-edge";
        public static final String keywordHanging = "hanging";
        public static final String keywordCapsHeight = "caps-height";
        /**
         * The value "initial" is independent of keywordInherit. Code treating both as global
         * values has to test each one separately.
         */
        public static final String keywordInitial = "initial";
        /**
         * A five-step vertical scale: below, level and above as absolute points, then higher and
         * lower as relative steps. Again no numeric value is attached here.
         */
        public static final String keywordBelow = "below";
        public static final String keywordLevel = "level";
        public static final String keywordAbove = "above";
        public static final String keywordHigher = "higher";
        public static final String keywordLower = "lower";
        /**
         * Absolute size words from xx-small to xxx-large. There is no "medium" in this run,
         * because that step is keywordMedium above, and the relative larger and smaller follow.
         * For example, a complete absolute scale is xx-small, x-small, small, keywordMedium,
         * large, x-large, xx-large, xxx-large.
         */
        public static final String keywordXxSmall = "xx-small";
        public static final String keywordXSmall = "x-small";
        public static final String keywordSmall = "small";
        public static final String keywordLarge = "large";
        public static final String keywordXLarge = "x-large";
        public static final String keywordXxLarge = "xx-large";
        public static final String keywordXxxLarge = "xxx-large";
        public static final String keywordLarger = "larger";
        public static final String keywordSmaller = "smaller";
        /**
         * Pitch, volume, rate and strength scales each list four words around a missing middle.
         * The middle word is keywordMedium for these scales, shared with the other scales, so
         * there is no separate middle constant per scale.
         */
        public static final String keywordXLow = "x-low";
        public static final String keywordLow = "low";
        public static final String keywordHigh = "high";
        public static final String keywordXHigh = "x-high";
        public static final String keywordXSoft = "x-soft";
        public static final String keywordSoft = "soft";
        public static final String keywordLoud = "loud";
        public static final String keywordXLoud = "x-loud";
        public static final String keywordXSlow = "x-slow";
        public static final String keywordSlow = "slow";
        public static final String keywordFast = "fast";
        public static final String keywordXFast = "x-fast";
        /**
         * faster and slower are relative steps stored next to the rate words. Only spelling ties
         * them to that scale.
         */
        public static final String keywordFaster = "faster";
        public static final String keywordSlower = "slower";
        public static final String keywordXWeak = "x-weak";
        public static final String keywordWeak = "weak";
        public static final String keywordStrong = "strong";
        public static final String keywordXStrong = "x-strong";
        /**
         * A loose group of single words. keywordBold pairs with bolder and lighter further down,
         * and keywordAll is the bare word, distinct from the all-small-caps and all-petite-caps
         * strings later.
         */
        public static final String keywordHere = "here";
        public static final String keywordBold = "bold";
        public static final String keywordCurrent = "current";
        public static final String keywordRoot = "root";
        public static final String keywordParent = "parent";
        public static final String keywordNew = "new";
        public static final String keywordModal = "modal";
        public static final String keywordAll = "all";
        public static final String keywordTextTop = "text-top";
        public static final String keywordTextBottom = "text-bottom";
        public static final String keywordMix = "mix";
        public static final String keywordLast = "last";
        /**
         * Feature-group names, each a plain word or hyphenated phrase without parentheses or
         * arguments. Input written with a parenthesised argument has to be cut down to the name
         * before it equals one of these.
         */
        public static final String keywordStylistic = "stylistic";
        public static final String keywordHistoricalForms = "historical-forms";
        public static final String keywordStyleset = "styleset";
        public static final String keywordCharacterVariant = "character-variant";
        public static final String keywordSwash = "swash";
        public static final String keywordOrnaments = "ornaments";
        public static final String keywordAnnotation = "annotation";
        public static final String keywordFromImage = "from-image";
        public static final String keywordSnap = "snap";
        /**
         * The three repeat variants are hyphenated, and none of them equals keywordRepeat, so axis
         * handling must test them individually.
         */
        public static final String keywordRepeatX = "repeat-x";
        public static final String keywordRepeatY = "repeat-y";
        public static final String keywordNoRepeat = "no-repeat";
        /**
         * Line-style words. The styles "none" and "hidden" are different constants, and "double"
         * here is unrelated to keywordDoubleCircle further down apart from sharing a prefix.
         */
        public static final String keywordHidden = "hidden";
        public static final String keywordDotted = "dotted";
        public static final String keywordDashed = "dashed";
        public static final String keywordSolid = "solid";
        public static final String keywordDouble = "double";
        public static final String keywordGroove = "groove";
        public static final String keywordRidge = "ridge";
        public static final String keywordInset = "inset";
        public static final String keywordOutset = "outset";
        /**
         * Two mutually exclusive words stored as independent strings. Nothing here prevents a
         * caller from accepting both.
         */
        public static final String keywordCollapse = "collapse";
        public static final String keywordSeparate = "separate";
        /**
         * Positioning words. The fourth common value, "fixed", is keywordFixed above rather than a
         * separate constant in this run.
         */
        public static final String keywordStatic = "static";
        public static final String keywordRelative = "relative";
        public static final String keywordAbsolute = "absolute";
        /**
         * Pointer shape words. The eight resize directions are compass prefixes joined to -resize,
         * so the text of each differs only in the prefix. Exact equality is needed to tell, for
         * example, ne-resize from n-resize.
         */
        public static final String keywordCrosshair = "crosshair";
        public static final String keywordDefault = "default";
        public static final String keywordPointer = "pointer";
        public static final String keywordMove = "move";
        public static final String keywordEResize = "e-resize";
        public static final String keywordNeResize = "ne-resize";
        public static final String keywordNwResize = "nw-resize";
        public static final String keywordNResize = "n-resize";
        public static final String keywordSeResize = "se-resize";
        public static final String keywordSwResize = "sw-resize";
        public static final String keywordSResize = "s-resize";
        public static final String keywordWResize = "w-resize";
        public static final String keywordText = "text";
        public static final String keywordWait = "wait";
        public static final String keywordHelp = "help";
        public static final String keywordProgress = "progress";
        /**
         * Display-type words. The table-related ones share the table- prefix, so a prefix test
         * such as startsWith("table") matches table, inline-table is excluded, and all eight
         * table-* parts are included. That grouping is a property of the spelling only.
         */
        public static final String keywordInline = "inline";
        public static final String keywordBlock = "block";
        public static final String keywordRunIn = "run-in";
        public static final String keywordListItem = "list-item";
        public static final String keywordInlineBlock = "inline-block";
        public static final String keywordTable = "table";
        public static final String keywordInlineTable = "inline-table";
        public static final String keywordTableRowGroup = "table-row-group";
        public static final String keywordTableHeaderGroup = "table-header-group";
        public static final String keywordTableFooterGroup = "table-footer-group";
        public static final String keywordTableRow = "table-row";
        public static final String keywordTableColumnGroup = "table-column-group";
        public static final String keywordTableColumn = "table-column";
        public static final String keywordTableCell = "table-cell";
        public static final String keywordTableCaption = "table-caption";
        /**
         * Single words with no shared theme. keywordBoth and keywordVisible sit beside the
         * direction words ltr and rtl only by placement in the source.
         */
        public static final String keywordBoth = "both";
        public static final String keywordVisible = "visible";
        public static final String keywordLtr = "ltr";
        public static final String keywordRtl = "rtl";
        public static final String keywordLoose = "loose";
        public static final String keywordStrict = "strict";
        public static final String keywordKeepAll = "keep-all";
        public static final String keywordBreakAll = "break-all";
        public static final String keywordShow = "show";
        public static final String keywordHide = "hide";
        public static final String keywordInvert = "invert";
        public static final String keywordInside = "inside";
        public static final String keywordOutside = "outside";
        /**
         * List marker words. Both lower-alpha and lower-latin, and both upper-alpha and
         * upper-latin, are present as separate strings. Any equivalence between them has to be
         * decided by the caller, because the strings differ.
         */
        public static final String keywordDisc = "disc";
        public static final String keywordCircle = "circle";
        public static final String keywordSquare = "square";
        public static final String keywordDecimal = "decimal";
        public static final String keywordDecimalLeadingZero = "decimal-leading-zero";
        public static final String keywordLowerRoman = "lower-roman";
        public static final String keywordUpperRoman = "upper-roman";
        public static final String keywordLowerGreek = "lower-greek";
        public static final String keywordLowerLatin = "lower-latin";
        public static final String keywordUpperLatin = "upper-latin";
        public static final String keywordArmenian = "armenian";
        public static final String keywordGeorgian = "georgian";
        public static final String keywordLowerAlpha = "lower-alpha";
        public static final String keywordUpperAlpha = "upper-alpha";
        public static final String keywordSilent = "silent";
        /**
         * White-space words. The default "normal" is keywordNormal above, shared with the many
         * other scales that use that word.
         */
        public static final String keywordPre = "pre";
        public static final String keywordNowrap = "nowrap";
        public static final String keywordPreWrap = "pre-wrap";
        public static final String keywordPreLine = "pre-line";
        public static final String keywordJustify = "justify";
        /**
         * Line decoration words as separate constants. A value combining several of them, such as
         * "underline overline", is not equal to either constant and has to be split on whitespace
         * before matching.
         */
        public static final String keywordUnderline = "underline";
        public static final String keywordOverline = "overline";
        public static final String keywordLineThrough = "line-through";
        public static final String keywordBlink = "blink";
        public static final String keywordWavy = "wavy";
        public static final String keywordEmbed = "embed";
        public static final String keywordBidiOverride = "bidi-override";
        public static final String keywordMale = "male";
        public static final String keywordFemale = "female";
        public static final String keywordChild = "child";
        public static final String keywordAlways = "always";
        public static final String keywordAvoid = "avoid";
        public static final String keywordBolder = "bolder";
        public static final String keywordLighter = "lighter";
        public static final String keywordSmallCaps = "small-caps";
        public static final String keywordAllSmallCaps = "all-small-caps";
        public static final String keywordPetiteCaps = "petite-caps";
        public static final String keywordAllPetiteCaps = "all-petite-caps";
        public static final String keywordUnicase = "unicase";
        public static final String keywordTitlingCaps = "titling-caps";
        /**
         * The JIS variants differ only in their trailing digits. Matching is by whole string, so
         * "jis90" does not match keywordJis04 or any other.
         */
        public static final String keywordJis78 = "jis78";
        public static final String keywordJis83 = "jis83";
        public static final String keywordJis90 = "jis90";
        public static final String keywordJis04 = "jis04";
        public static final String keywordSimplified = "simplified";
        public static final String keywordTraditional = "traditional";
        public static final String keywordFullWidth = "full-width";
        public static final String keywordProportionalWidth = "proportional-width";
        public static final String keywordRuby = "ruby";
        /**
         * Each ligature and contextual word has a no- counterpart stored as a separate constant.
         * Stripping "no-" from one of the negative forms yields exactly the text of its positive
         * partner, for example no-contextual becomes contextual.
         */
        public static final String keywordCommonLigatures = "common-ligatures";
        public static final String keywordNoCommonLigatures = "no-common-ligatures";
        public static final String keywordDiscretionaryLigatures = "discretionary-ligatures";
        public static final String keywordNoDiscretionaryLigatures = "no-discretionary-ligatures";
        public static final String keywordHistoricalLigatures = "historical-ligatures";
        public static final String keywordNoHistoricalLigatures = "no-historical-ligatures";
        public static final String keywordContextual = "contextual";
        public static final String keywordNoContextual = "no-contextual";
        /**
         * Numeric figure and fraction words. The pairs lining/oldstyle and proportional/tabular
         * are separate strings, so the class does not enforce that only one of a pair is chosen.
         */
        public static final String keywordLiningNums = "lining-nums";
        public static final String keywordOldstyleNums = "oldstyle-nums";
        public static final String keywordProportionalNums = "proportional-nums";
        public static final String keywordTabularNums = "tabular-nums";
        public static final String keywordDiagonalFractions = "diagonal-fractions";
        public static final String keywordStackedFractions = "stacked-fractions";
        public static final String keywordOrdinal = "ordinal";
        public static final String keywordSlashedZero = "slashed-zero";
        public static final String keywordItalic = "italic";
        public static final String keywordOblique = "oblique";
        /**
         * A stretch scale running from ultra-condensed to ultra-expanded in source order. It has
         * eight words here, and the middle step "normal" comes from keywordNormal, giving nine
         * steps in all.
         */
        public static final String keywordUltraCondensed = "ultra-condensed";
        public static final String keywordExtraCondensed = "extra-condensed";
        public static final String keywordCondensed = "condensed";
        public static final String keywordSemiCondensed = "semi-condensed";
        public static final String keywordSemiExpanded = "semi-expanded";
        public static final String keywordExpanded = "expanded";
        public static final String keywordExtraExpanded = "extra-expanded";
        public static final String keywordUltraExpanded = "ultra-expanded";
        public static final String keywordDigits = "digits";
        public static final String keywordContinuous = "continuous";
        public static final String keywordCapitalize = "capitalize";
        public static final String keywordUppercase = "uppercase";
        public static final String keywordLowercase = "lowercase";
        /**
         * Quote control words. The positive and no- forms are distinct constants, just like the
         * ligature pairs.
         */
        public static final String keywordOpenQuote = "open-quote";
        public static final String keywordCloseQuote = "close-quote";
        public static final String keywordNoOpenQuote = "no-open-quote";
        public static final String keywordNoCloseQuote = "no-close-quote";
        public static final String keywordOnce = "once";
        public static final String keywordSpellOut = "spell-out";
        public static final String keywordCode = "code";
        /**
         * Counter system words. Both repeating and non-repeating are present, and "non-repeating"
         * does not contain "repeating" at the start, so a startsWith test on keywordRepeating
         * would not catch it.
         */
        public static final String keywordRepeating = "repeating";
        public static final String keywordNumeric = "numeric";
        public static final String keywordSymbolic = "symbolic";
        public static final String keywordAdditive = "additive";
        public static final String keywordNonRepeating = "non-repeating";
        /**
         * Writing mode words. Each combines an axis and a direction in one hyphenated string, so
         * they are compared whole rather than split.
         */
        public static final String keywordHorizontalTb = "horizontal-tb";
        public static final String keywordVerticalRl = "vertical-rl";
        public static final String keywordVerticalLr = "vertical-lr";
        /**
         * Stored as one lowercase word. Source text often writes it in mixed case, which only
         * matches after lowercasing, as required for every constant in this holder.
         */
        public static final String keywordCurrentColor = "currentcolor";
        public static final String keywordObjects = "objects";
        public static final String keywordSpaces = "spaces";
        public static final String keywordInk = "ink";
        public static final String keywordEdges = "edges";
        public static final String keywordBoxDecoration = "box-decoration";
        /**
         * Mark shape words. "open" and "filled" describe fill, while dot, circle-like and triangle
         * words name shapes; all are independent constants. keywordCircle is further up with the
         * list markers, not in this run.
         */
        public static final String keywordFilled = "filled";
        public static final String keywordOpen = "open";
        public static final String keywordDot = "dot";
        public static final String keywordDoubleCircle = "double-circle";
        public static final String keywordTriangle = "triangle";
        public static final String keywordSesame = "sesame";
        public static final String keywordOver = "over";
        public static final String keywordUnder = "under";
        public static final String keywordFirst = "first";
        public static final String keywordAllowEnd = "allow-end";
        public static final String keywordForceEnd = "force-end";
        public static final String keywordBreakWord = "break-word";
        public static final String keywordPreserve = "preserve";
        public static final String keywordPreserveBreaks = "preserve-breaks";
        public static final String keywordMixed = "mixed";
        public static final String keywordUpright = "upright";
        public static final String keywordSidewaysRight = "sideways-right";
        public static final String keywordSidewaysLeft = "sideways-left";
        public static final String keywordSideways = "sideways";
        public static final String keywordUseGlyphOrientation = "use-glyph-orientation";
        /**
         * "start" and "end" are independent of allow-end and force-end above. Those longer strings
         * contain "end" but are not equal to it.
         */
        public static final String keywordStart = "start";
        public static final String keywordEnd = "end";
        public static final String keywordManual = "manual";
        public static final String keywordInterWord = "inter-word";
        public static final String keywordDistribute = "distribute";
        public static final String keywordLiteralPunctuation = "literal-punctuation";
        public static final String keywordNoPunctuation = "no-punctuation";
        public static final String keywordDistributeLetter = "distribute-letter";
        public static final String keywordDistributeSpace = "distribute-space";
        public static final String keywordLineEdge = "line-edge";
        /**
         * Same text as PseudoElements.beforeKeyword, and keywordAfter below matches afterKeyword.
         * Either field can be used for comparison, since the strings are equal.
         */
        public static final String keywordBefore = "before";
        public static final String keywordAfter = "after";
        public static final String keywordInterCharacter = "inter-character";
        public static final String keywordMeet = "meet";
        public static final String keywordSlice = "slice";
        public static final String keywordLandscape = "landscape";
        public static final String keywordPortrait = "portrait";
        /**
         * Page size words are lowercase, so input written as A4 must be lowercased first. Note
         * that "letter" here is unrelated to distribute-letter above apart from spelling.
         */
        public static final String keywordA5 = "a5";
        public static final String keywordA4 = "a4";
        public static final String keywordA3 = "a3";
        public static final String keywordB5 = "b5";
        public static final String keywordB4 = "b4";
        public static final String keywordLetter = "letter";
        public static final String keywordLegal = "legal";
        public static final String keywordLedger = "ledger";
        public static final String keywordPage = "page";
        public static final String keywordRecto = "recto";
        public static final String keywordVerso = "verso";
        public static final String keywordColumn = "column";
        public static final String keywordRegion = "region";
        /**
         * Break-avoid words. Each joins avoid- to one context word, and the plain keywordAvoid
         * above is a separate, shorter string.
         */
        public static final String keywordAvoidPage = "avoid-page";
        public static final String keywordAvoidColumn = "avoid-column";
        public static final String keywordAvoidRegion = "avoid-region";
        public static final String keywordBalance = "balance";
        /**
         * Playback direction and count words. "infinite" is a word, not a number, so numeric
         * parsing of an iteration count must try this constant separately.
         */
        public static final String keywordForward = "forward";
        public static final String keywordReverse = "reverse";
        public static final String keywordSlide = "slide";
        public static final String keywordAlternate = "alternate";
        public static final String keywordInfinite = "infinite";
        public static final String keywordNoChange = "no-change";
        public static final String keywordResetSize = "reset-size";
        public static final String keywordFontSize = "font-size";
        public static final String keywordTextSize = "text-size";
        public static final String keywordMaxSize = "max-size";
        public static final String keywordExcludeRuby = "exclude-ruby";
        public static final String keywordIncludeRuby = "include-ruby";
        public static final String keywordConsiderShifts = "consider-shifts";
        public static final String keywordDisregardShifts = "disregard-shifts";
        public static final String keywordInlineLineHeight = "inline-line-height";
        public static final String keywordBlockLineHeight = "block-line-height";
        public static final String keywordMaxHeight = "max-height";
        public static final String keywordGridHeight = "grid-height";
        public static final String keywordScaleDown = "scale-down";
        /**
         * The same text "window" is also held by keywordSystemWindow below. A lookup from input
         * text back to one of these names cannot tell the two apart, so any map keyed by these
         * strings would hold only one entry for that text.
         */
        public static final String keywordWindowTarget = "window";
        public static final String keywordTab = "tab";
        public static final String keywordFront = "front";
        public static final String keywordBack = "back";
        /**
         * Box reference words, each ending in -box. This shared suffix is the only thing that
         * groups them.
         */
        public static final String keywordBorderBox = "border-box";
        public static final String keywordPaddingBox = "padding-box";
        public static final String keywordContentBox = "content-box";
        /**
         * Font preset words. keywordMenuFont has the same text "menu" as keywordSystemMenu below,
         * so as with "window", string matching alone cannot say which was meant.
         */
        public static final String keywordCaption = "caption";
        public static final String keywordIcon = "icon";
        public static final String keywordMenuFont = "menu";
        public static final String keywordMessageBox = "message-box";
        public static final String keywordSmallCaption = "small-caption";
        public static final String keywordStatusBar = "status-bar";
        /**
         * Named colour words in alphabetical order through keywordYellowGreen. Each is a single
         * lowercase word with no spaces or hyphens, unlike most other keywords. The class maps
         * none of them to a colour value.
         */
        public static final String keywordAliceBlue = "aliceblue";
        public static final String keywordAntiqueWhite = "antiquewhite";
        public static final String keywordAqua = "aqua";
        public static final String keywordAquamarine = "aquamarine";
        public static final String keywordAzure = "azure";
        public static final String keywordBeige = "beige";
        public static final String keywordBisque = "bisque";
        public static final String keywordBlack = "black";
        public static final String keywordBlanchedAlmond = "blanchedalmond";
        public static final String keywordBlue = "blue";
        public static final String keywordBlueViolet = "blueviolet";
        public static final String keywordBrown = "brown";
        public static final String keywordBurlyWood = "burlywood";
        public static final String keywordCadetBlue = "cadetblue";
        public static final String keywordChartreuse = "chartreuse";
        public static final String keywordChocolate = "chocolate";
        public static final String keywordCoral = "coral";
        public static final String keywordCornflowerBlue = "cornflowerblue";
        public static final String keywordCornsilk = "cornsilk";
        public static final String keywordCrimson = "crimson";
        public static final String keywordCyan = "cyan";
        public static final String keywordDarkBlue = "darkblue";
        public static final String keywordDarkCyan = "darkcyan";
        public static final String keywordDarkGoldenrod = "darkgoldenrod";
        /**
         * Both spellings, gray and grey, are separate constants here and in each of the later
         * gray/grey pairs. A caller wanting them treated alike must check both.
         */
        public static final String keywordDarkGray = "darkgray";
        public static final String keywordDarkGreen = "darkgreen";
        public static final String keywordDarkGrey = "darkgrey";
        public static final String keywordDarkKhaki = "darkkhaki";
        public static final String keywordDarkMagenta = "darkmagenta";
        public static final String keywordDarkOliveGreen = "darkolivegreen";
        public static final String keywordDarkOrange = "darkorange";
        public static final String keywordDarkOrchid = "darkorchid";
        public static final String keywordDarkRed = "darkred";
        public static final String keywordDarkSalmon = "darksalmon";
        public static final String keywordDarkSeaGreen = "darkseagreen";
        public static final String keywordDarkSlateBlue = "darkslateblue";
        public static final String keywordDarkSlateGray = "darkslategray";
        public static final String keywordDarkSlateGrey = "darkslategrey";
        public static final String keywordDarkTurquoise = "darkturquoise";
        public static final String keywordDarkViolet = "darkviolet";
        public static final String keywordDeepPink = "deeppink";
        public static final String keywordDeepSkyBlue = "deepskyblue";
        public static final String keywordDimGray = "dimgray";
        public static final String keywordDimGrey = "dimgrey";
        public static final String keywordDodgerBlue = "dodgerblue";
        public static final String keywordFirebrick = "firebrick";
        public static final String keywordFloralWhite = "floralwhite";
        public static final String keywordForestGreen = "forestgreen";
        public static final String keywordFuchsia = "fuchsia";
        public static final String keywordGainsboro = "gainsboro";
        public static final String keywordGhostWhite = "ghostwhite";
        public static final String keywordGold = "gold";
        public static final String keywordGoldenrod = "goldenrod";
        public static final String keywordGray = "gray";
        public static final String keywordGreen = "green";
        public static final String keywordGreenYellow = "greenyellow";
        public static final String keywordGrey = "grey";
        public static final String keywordHoneydew = "honeydew";
        public static final String keywordHotPink = "hotpink";
        public static final String keywordIndianRed = "indianred";
        public static final String keywordIndigo = "indigo";
        public static final String keywordIvory = "ivory";
        public static final String keywordKhaki = "khaki";
        public static final String keywordLavender = "lavender";
        public static final String keywordLavenderBlush = "lavenderblush";
        public static final String keywordLawnGreen = "lawngreen";
        public static final String keywordLemonChiffon = "lemonchiffon";
        public static final String keywordLightBlue = "lightblue";
        public static final String keywordLightCoral = "lightcoral";
        public static final String keywordLightCyan = "lightcyan";
        public static final String keywordLightGoldenrodYellow = "lightgoldenrodyellow";
        public static final String keywordLightGray = "lightgray";
        public static final String keywordLightGreen = "lightgreen";
        public static final String keywordLightGrey = "lightgrey";
        public static final String keywordLightPink = "lightpink";
        public static final String keywordLightSalmon = "lightsalmon";
        public static final String keywordLightSeaGreen = "lightseagreen";
        public static final String keywordLightSkyBlue = "lightskyblue";
        public static final String keywordLightSlateGray = "lightslategray";
        public static final String keywordLightSlateGrey = "lightslategrey";
        public static final String keywordLightSteelBlue = "lightsteelblue";
        public static final String keywordLightYellow = "lightyellow";
        public static final String keywordLime = "lime";
        public static final String keywordLimeGreen = "limegreen";
        public static final String keywordLinen = "linen";
        public static final String keywordMagenta = "magenta";
        public static final String keywordMaroon = "maroon";
        public static final String keywordMediumAquamarine = "mediumaquamarine";
        public static final String keywordMediumBlue = "mediumblue";
        public static final String keywordMediumOrchid = "mediumorchid";
        public static final String keywordMediumPurple = "mediumpurple";
        public static final String keywordMediumSeaGreen = "mediumseagreen";
        public static final String keywordMediumSlateBlue = "mediumslateblue";
        public static final String keywordMediumSpringGreen = "mediumspringgreen";
        public static final String keywordMediumTurquoise = "mediumturquoise";
        public static final String keywordMediumVioletRed = "mediumvioletred";
        public static final String keywordMidnightBlue = "midnightblue";
        public static final String keywordMintCream = "mintcream";
        public static final String keywordMistyRose = "mistyrose";
        public static final String keywordMoccasin = "moccasin";
        public static final String keywordNavajoWhite = "navajowhite";
        public static final String keywordNavy = "navy";
        public static final String keywordOldLace = "oldlace";
        public static final String keywordOlive = "olive";
        public static final String keywordOliveDrab = "olivedrab";
        public static final String keywordOrange = "orange";
        public static final String keywordOrangeRed = "orangered";
        public static final String keywordOrchid = "orchid";
        public static final String keywordPaleGoldenrod = "palegoldenrod";
        public static final String keywordPaleGreen = "palegreen";
        public static final String keywordPaleTurquoise = "paleturquoise";
        public static final String keywordPaleVioletRed = "palevioletred";
        public static final String keywordPapayaWhip = "papayawhip";
        public static final String keywordPeachPuff = "peachpuff";
        public static final String keywordPeru = "peru";
        public static final String keywordPink = "pink";
        public static final String keywordPlum = "plum";
        public static final String keywordPowderBlue = "powderblue";
        public static final String keywordPurple = "purple";
        public static final String keywordRed = "red";
        public static final String keywordRosyBrown = "rosybrown";
        public static final String keywordRoyalBlue = "royalblue";
        public static final String keywordSaddleBrown = "saddlebrown";
        public static final String keywordSalmon = "salmon";
        public static final String keywordSandyBrown = "sandybrown";
        public static final String keywordSeaGreen = "seagreen";
        public static final String keywordSeashell = "seashell";
        public static final String keywordSienna = "sienna";
        public static final String keywordSilver = "silver";
        public static final String keywordSkyBlue = "skyblue";
        public static final String keywordSlateBlue = "slateblue";
        public static final String keywordSlateGray = "slategray";
        public static final String keywordSlateGrey = "slategrey";
        public static final String keywordSnow = "snow";
        public static final String keywordSpringGreen = "springgreen";
        public static final String keywordSteelBlue = "steelblue";
        public static final String keywordTan = "tan";
        public static final String keywordTeal = "teal";
        public static final String keywordThistle = "thistle";
        public static final String keywordTomato = "tomato";
        public static final String keywordTurquoise = "turquoise";
        public static final String keywordViolet = "violet";
        public static final String keywordWheat = "wheat";
        public static final String keywordWhite = "white";
        public static final String keywordWhiteSmoke = "whitesmoke";
        public static final String keywordYellow = "yellow";
        public static final String keywordYellowGreen = "yellowgreen";
        /**
         * System colour words start here. Several share text with other constants: "menu" matches
         * keywordMenuFont and "window" matches keywordWindowTarget. "background" and "highlight"
         * are only defined here.
         */
        public static final String keywordSystemActiveBorder = "activeborder";
        public static final String keywordSystemActiveCaption = "activecaption";
        public static final String keywordSystemAppWorkspace = "appworkspace";
        public static final String keywordSystemBackground = "background";
        public static final String keywordSystemButtonFace = "buttonface";
        public static final String keywordSystemButtonHighlight = "buttonhighlight";
        public static final String keywordSystemButtonShadow = "buttonshadow";
        public static final String keywordSystemButtonText = "buttontext";
        public static final String keywordSystemCaptionText = "captiontext";
        public static final String keywordSystemGrayText = "graytext";
        public static final String keywordSystemHighlight = "highlight";
        public static final String keywordSystemHighlightText = "highlighttext";
        public static final String keywordSystemInactiveBorder = "inactiveborder";
        public static final String keywordSystemInactiveCaption = "inactivecaption";
        public static final String keywordSystemInactiveCaptionText = "inactivecaptiontext";
        public static final String keywordSystemInfoBackground = "infobackground";
        public static final String keywordSystemInfoText = "infotext";
        public static final String keywordSystemMenu = "menu";
        public static final String keywordSystemMenuText = "menutext";
        public static final String keywordSystemScrollbar = "scrollbar";
        public static final String keywordSystemThreeDDarkShadow = "threeddarkshadow";
        public static final String keywordSystemThreeDFace = "threedface";
        public static final String keywordSystemThreeDHighlight = "threedhighlight";
        public static final String keywordSystemThreeDLightShadow = "threedlightshadow";
        public static final String keywordSystemThreeDShadow = "threedshadow";
        public static final String keywordSystemWindow = "window";
        public static final String keywordSystemWindowFrame = "windowframe";
        public static final String keywordSystemWindowText = "windowtext";
        /**
         * The last keyword. It is listed after the system colours but is a plain word independent
         * of them.
         */
        public static final String keywordTransparent = "transparent";

        private CssKeywords() {
        };
    }

    // Shared empty value and common lengths, all with unit code 1.
    public static final class Colors{
        /**
         * One EmptyValue object is created when Colors is initialised, and every read of this
         * field returns that same object. The final modifier fixes only the reference, not the
         * object's contents.
         */
        public static final EmptyValue defaultInstance = new EmptyValue();
        /**
         * Unlike the constants above, these fields are not compile-time constants. Reading any of
         * them triggers initialisation of Colors, which runs the CssLength.of calls in source
         * order. The unit argument is the literal 1, the same number as ShortCodes.shortOne, but
         * it is not read through that constant.
         */
        public static final CssLength scalarZero = CssLength.of( (float) 0.0, (short) 1);
        /**
         * The double literal is narrowed to float by the cast. For small whole numbers like 1, 2,
         * 8, 50, 80 and 255 the float value is exact, so nothing is lost in the conversion.
         */
        public static final CssLength scalarOne = CssLength.of( (float) 1.0, (short) 1);
        public static final CssLength scalarTwo = CssLength.of( (float) 2.0, (short) 1);
        public static final CssLength scalarEight = CssLength.of( (float) 8.0, (short) 1);
        public static final CssLength scalarFifty = CssLength.of( (float) 50.0, (short) 1);
        public static final CssLength scalarEighty = CssLength.of( (float) 80.0, (short) 1);
        /**
         * The largest of the shared lengths, with the same unit code as the rest. Callers share
         * this instance just like the smaller values above.
         */
        public static final CssLength scalarMax = CssLength.of( (float) 255.0, (short) 1);

    }


}
