/*
 * Holds a fixed set of CSS keyword identifiers as shared constants, each built once from its
 * lowercase hyphenated text through CssIdent.ofString. Callers read the fields directly, and
 * nothing here changes after class initialization. The constants are keywords only, not colour
 * values, despite where they sit.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIdent;

/**
 * The outer class only scopes the nested holder, and loading it does not by itself initialize that
 * holder.
 */
public final class CssValues
{
    /// <summary>
    /// A collection of CSS keyword identifiers.
    /// </summary>
    public static final class Colors
    {
        /**
         * Each keyword text is written exactly as it appears in CSS source, in lowercase with
         * hyphens, so the field name is a camel-cased form of that text.
         */
        public static final CssIdent keywordParent = CssIdent.ofString("parent");
        public static final CssIdent keywordNew = CssIdent.ofString("new");
        public static final CssIdent keywordModal = CssIdent.ofString("modal");
        public static final CssIdent keywordAll = CssIdent.ofString("all");
        public static final CssIdent keywordTextTop = CssIdent.ofString("text-top");
        public static final CssIdent keywordTextBottom = CssIdent.ofString("text-bottom");
        /**
         * These two sit apart from the feature keywords that follow and are unrelated to them.
         */
        public static final CssIdent keywordMix = CssIdent.ofString("mix");
        public static final CssIdent keywordLast = CssIdent.ofString("last");
        /**
         * This run covers the function names that CSS uses for font-variant-alternates, ending
         * with annotation.
         */
        public static final CssIdent keywordStylistic = CssIdent.ofString("stylistic");
        public static final CssIdent keywordHistoricalForms = CssIdent.ofString("historical-forms");
        public static final CssIdent keywordStyleset = CssIdent.ofString("styleset");
        public static final CssIdent keywordCharacterVariant = CssIdent.ofString("character-variant");
        public static final CssIdent keywordSwash = CssIdent.ofString("swash");
        public static final CssIdent keywordOrnaments = CssIdent.ofString("ornaments");
        public static final CssIdent keywordAnnotation = CssIdent.ofString("annotation");
        /**
         * In CSS, from-image and snap are image keywords, not background or border values.
         */
        public static final CssIdent keywordFromImage = CssIdent.ofString("from-image");
        public static final CssIdent keywordSnap = CssIdent.ofString("snap");
        /**
         * Axis-limited and disabled tiling, which CSS uses for background-repeat. The plain repeat
         * value has no constant here.
         */
        public static final CssIdent keywordRepeatX = CssIdent.ofString("repeat-x");
        public static final CssIdent keywordRepeatY = CssIdent.ofString("repeat-y");
        public static final CssIdent keywordNoRepeat = CssIdent.ofString("no-repeat");
        /**
         * This run, from hidden through outset, matches the CSS border-style keywords. Hidden is
         * also a CSS visibility value, so one constant serves both.
         */
        public static final CssIdent keywordHidden = CssIdent.ofString("hidden");
        public static final CssIdent keywordDotted = CssIdent.ofString("dotted");
        public static final CssIdent keywordDashed = CssIdent.ofString("dashed");
        public static final CssIdent keywordSolid = CssIdent.ofString("solid");
        public static final CssIdent keywordDouble = CssIdent.ofString("double");
        public static final CssIdent keywordGroove = CssIdent.ofString("groove");
        public static final CssIdent keywordRidge = CssIdent.ofString("ridge");
        public static final CssIdent keywordInset = CssIdent.ofString("inset");
        public static final CssIdent keywordOutset = CssIdent.ofString("outset");
        /**
         * Collapse and separate pair as the two CSS border-collapse modes. Collapse also appears
         * as a visibility value in CSS.
         */
        public static final CssIdent keywordCollapse = CssIdent.ofString("collapse");
        public static final CssIdent keywordSeparate = CssIdent.ofString("separate");
        /**
         * The position schemes. CSS also defines fixed and sticky, which have no constant here.
         */
        public static final CssIdent keywordStatic = CssIdent.ofString("static");
        public static final CssIdent keywordRelative = CssIdent.ofString("relative");
        public static final CssIdent keywordAbsolute = CssIdent.ofString("absolute");
        /**
         * This run, from crosshair through progress, holds CSS cursor names, including the eight
         * compass-direction resize cursors from e-resize through w-resize.
         */
        public static final CssIdent keywordCrosshair = CssIdent.ofString("crosshair");
        public static final CssIdent keywordDefault = CssIdent.ofString("default");
        public static final CssIdent keywordPointer = CssIdent.ofString("pointer");
        public static final CssIdent keywordMove = CssIdent.ofString("move");
        public static final CssIdent keywordEResize = CssIdent.ofString("e-resize");
        public static final CssIdent keywordNeResize = CssIdent.ofString("ne-resize");
        public static final CssIdent keywordNwResize = CssIdent.ofString("nw-resize");
        public static final CssIdent keywordNResize = CssIdent.ofString("n-resize");
        public static final CssIdent keywordSeResize = CssIdent.ofString("se-resize");
        public static final CssIdent keywordSwResize = CssIdent.ofString("sw-resize");
        public static final CssIdent keywordSResize = CssIdent.ofString("s-resize");
        public static final CssIdent keywordWResize = CssIdent.ofString("w-resize");
        public static final CssIdent keywordText = CssIdent.ofString("text");
        public static final CssIdent keywordWait = CssIdent.ofString("wait");
        public static final CssIdent keywordHelp = CssIdent.ofString("help");
        public static final CssIdent keywordProgress = CssIdent.ofString("progress");
        /**
         * This run, from inline through table-caption, holds CSS display values, including the
         * table-part display roles.
         */
        public static final CssIdent keywordInline = CssIdent.ofString("inline");
        public static final CssIdent keywordBlock = CssIdent.ofString("block");
        public static final CssIdent keywordListItem = CssIdent.ofString("list-item");
        public static final CssIdent keywordRunIn = CssIdent.ofString("run-in");
        public static final CssIdent keywordInlineBlock = CssIdent.ofString("inline-block");
        public static final CssIdent keywordTable = CssIdent.ofString("table");
        public static final CssIdent keywordInlineTable = CssIdent.ofString("inline-table");
        public static final CssIdent keywordTableRowGroup = CssIdent.ofString("table-row-group");
        public static final CssIdent keywordTableHeaderGroup = CssIdent.ofString("table-header-group");
        public static final CssIdent keywordTableFooterGroup = CssIdent.ofString("table-footer-group");
        public static final CssIdent keywordTableRow = CssIdent.ofString("table-row");
        public static final CssIdent keywordTableColumnGroup = CssIdent.ofString("table-column-group");
        public static final CssIdent keywordTableColumn = CssIdent.ofString("table-column");
        public static final CssIdent keywordTableCell = CssIdent.ofString("table-cell");
        public static final CssIdent keywordTableCaption = CssIdent.ofString("table-caption");
        /**
         * In CSS, both is a clear value that names the left and right sides together.
         */
        public static final CssIdent keywordBoth = CssIdent.ofString("both");
        public static final CssIdent keywordVisible = CssIdent.ofString("visible");
        /**
         * The two text directions that CSS uses for the direction property.
         */
        public static final CssIdent keywordLtr = CssIdent.ofString("ltr");
        public static final CssIdent keywordRtl = CssIdent.ofString("rtl");
        /**
         * Line-breaking strictness and word-break modes follow, from loose through break-all.
         */
        public static final CssIdent keywordLoose = CssIdent.ofString("loose");
        public static final CssIdent keywordStrict = CssIdent.ofString("strict");
        public static final CssIdent keywordKeepAll = CssIdent.ofString("keep-all");
        public static final CssIdent keywordBreakAll = CssIdent.ofString("break-all");
        /**
         * Show and hide are the CSS empty-cells values for table cells without content.
         */
        public static final CssIdent keywordShow = CssIdent.ofString("show");
        public static final CssIdent keywordHide = CssIdent.ofString("hide");
        /**
         * In CSS, invert is a value for outline-color.
         */
        public static final CssIdent keywordInvert = CssIdent.ofString("invert");
        /**
         * The CSS list-style-position values, which place the marker inside or outside the content
         * box.
         */
        public static final CssIdent keywordInside = CssIdent.ofString("inside");
        public static final CssIdent keywordOutside = CssIdent.ofString("outside");
        /**
         * This run, from disc through upper-alpha, holds CSS list-style-type markers. Lower-alpha
         * and upper-alpha are CSS aliases of lower-latin and upper-latin, yet each has its own
         * constant.
         */
        public static final CssIdent keywordDisc = CssIdent.ofString("disc");
        public static final CssIdent keywordCircle = CssIdent.ofString("circle");
        public static final CssIdent keywordSquare = CssIdent.ofString("square");
        public static final CssIdent keywordDecimal = CssIdent.ofString("decimal");
        public static final CssIdent keywordDecimalLeadingZero = CssIdent.ofString("decimal-leading-zero");
        public static final CssIdent keywordLowerRoman = CssIdent.ofString("lower-roman");
        public static final CssIdent keywordUpperRoman = CssIdent.ofString("upper-roman");
        public static final CssIdent keywordLowerGreek = CssIdent.ofString("lower-greek");
        public static final CssIdent keywordLowerLatin = CssIdent.ofString("lower-latin");
        public static final CssIdent keywordUpperLatin = CssIdent.ofString("upper-latin");
        public static final CssIdent keywordArmenian = CssIdent.ofString("armenian");
        public static final CssIdent keywordGeorgian = CssIdent.ofString("georgian");
        public static final CssIdent keywordLowerAlpha = CssIdent.ofString("lower-alpha");
        public static final CssIdent keywordUpperAlpha = CssIdent.ofString("upper-alpha");
        /**
         * Silent stands alone among these keywords and is unrelated to the list markers before it.
         */
        public static final CssIdent keywordSilent = CssIdent.ofString("silent");
        /**
         * This run, from pre through pre-line, holds CSS white-space modes that control whether
         * runs of whitespace collapse and lines wrap.
         */
        public static final CssIdent keywordPre = CssIdent.ofString("pre");
        public static final CssIdent keywordNowrap = CssIdent.ofString("nowrap");
        public static final CssIdent keywordPreWrap = CssIdent.ofString("pre-wrap");
        public static final CssIdent keywordPreLine = CssIdent.ofString("pre-line");
        /**
         * In CSS, justify is a text-align value.
         */
        public static final CssIdent keywordJustify = CssIdent.ofString("justify");
        /**
         * The CSS text-decoration lines. Line-through and blink have no constant in this set.
         */
        public static final CssIdent keywordUnderline = CssIdent.ofString("underline");
        public static final CssIdent keywordOverline = CssIdent.ofString("overline");
    }
}
