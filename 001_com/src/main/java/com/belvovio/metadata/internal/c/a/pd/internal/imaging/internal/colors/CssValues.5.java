/*
 * Holds fixed CSS keyword identifiers as shared constants, each built once by CssIdent.ofString
 * from a lowercase, possibly hyphenated string. The nested Colors class groups the keywords in
 * blank-line-separated runs: text spacing and justification words, fit and orientation words,
 * paper sizes, page and break words, box keywords, system font words, and finally named colors.
 * There is no state beyond these final fields and no methods, so callers only read the fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIdent;

/**
 * Declared final so it cannot be subclassed; its only member is the nested Colors holder.
 */
public final class CssValues {

    /**
     * As a static nested class, Colors is initialized on its own the first time one of its fields
     * is read, not when CssValues is loaded. Its initializers then run top to bottom, so ofString
     * runs once per field in declaration order. If any ofString call throws, initialization of
     * Colors fails with ExceptionInInitializerError and later reads of any field fail with
     * NoClassDefFoundError.
     */
    public static final class Colors {
        
        /**
         * Every field name is its string uppercased with hyphens turned into underscores, so
         * "inter-word" becomes INTER_WORD; new entries should keep that mapping so a keyword can
         * be found from its field name.
         */
        public static final CssIdent END = CssIdent.ofString("end");
        public static final CssIdent MANUAL = CssIdent.ofString("manual");
        public static final CssIdent INTER_WORD = CssIdent.ofString("inter-word");
        public static final CssIdent DISTRIBUTE = CssIdent.ofString("distribute");
        public static final CssIdent LITERAL_PUNCTUATION = CssIdent.ofString("literal-punctuation");
        public static final CssIdent NO_PUNCTUATION = CssIdent.ofString("no-punctuation");
        public static final CssIdent DISTRIBUTE_LETTER = CssIdent.ofString("distribute-letter");
        public static final CssIdent DISTRIBUTE_SPACE = CssIdent.ofString("distribute-space");
        public static final CssIdent LINE_EDGE = CssIdent.ofString("line-edge");
        public static final CssIdent BEFORE = CssIdent.ofString("before");
        public static final CssIdent AFTER = CssIdent.ofString("after");
        public static final CssIdent INTER_CHARACTER = CssIdent.ofString("inter-character");
        
        
        /**
         * A two-word group, meet and slice, with no other keywords in its run.
         */
        public static final CssIdent MEET = CssIdent.ofString("meet");
        public static final CssIdent SLICE = CssIdent.ofString("slice");
        
        
        /**
         * Orientation words, kept as their own run so they sit apart from the paper sizes that
         * follow.
         */
        public static final CssIdent LANDSCAPE = CssIdent.ofString("landscape");
        public static final CssIdent PORTRAIT = CssIdent.ofString("portrait");
               
        
        /**
         * Paper-size names; the digit stays in the field name, so "a5" maps to A5 and "b4" to B4,
         * while word sizes such as LETTER keep the whole word.
         */
        public static final CssIdent A5 = CssIdent.ofString("a5");
        public static final CssIdent A4 = CssIdent.ofString("a4");
        public static final CssIdent A3 = CssIdent.ofString("a3");
        public static final CssIdent B5 = CssIdent.ofString("b5");
        public static final CssIdent B4 = CssIdent.ofString("b4");
        public static final CssIdent LETTER = CssIdent.ofString("letter");
        public static final CssIdent LEGAL = CssIdent.ofString("legal");
        public static final CssIdent LEDGER = CssIdent.ofString("ledger");
                
        
        /**
         * PAGE stands alone, apart from AVOID_PAGE further down, which carries its own string
         * "avoid-page" rather than being built from this constant.
         */
        public static final CssIdent PAGE = CssIdent.ofString("page");
        
        
        /**
         * Left-hand and right-hand page words, kept in a run of two.
         */
        public static final CssIdent RECTO = CssIdent.ofString("recto");
        public static final CssIdent VERSO = CssIdent.ofString("verso");
        
        
        public static final CssIdent COLUMN = CssIdent.ofString("column");
        public static final CssIdent REGION = CssIdent.ofString("region");
        
        
        /**
         * Each avoid keyword is a separate hyphenated string; nothing here combines the "avoid"
         * prefix with COLUMN or REGION at run time.
         */
        public static final CssIdent AVOID_PAGE = CssIdent.ofString("avoid-page");
        public static final CssIdent AVOID_COLUMN = CssIdent.ofString("avoid-column");
        public static final CssIdent AVOID_REGION = CssIdent.ofString("avoid-region");
        
        
        public static final CssIdent BALANCE = CssIdent.ofString("balance");
        
        
        /**
         * Direction words; REVERSE and FORWARD form a pair here, while ALTERNATE sits with the
         * slide group below.
         */
        public static final CssIdent FORWARD = CssIdent.ofString("forward");
        public static final CssIdent REVERSE = CssIdent.ofString("reverse");
        
        
        public static final CssIdent SLIDE = CssIdent.ofString("slide");
        public static final CssIdent ALTERNATE = CssIdent.ofString("alternate");
        public static final CssIdent INFINITE = CssIdent.ofString("infinite");
        
        
        public static final CssIdent NO_CHANGE = CssIdent.ofString("no-change");
        public static final CssIdent RESET_SIZE = CssIdent.ofString("reset-size");
        
                
        /**
         * Size-source words; FONT_SIZE here is a keyword value, distinct from any property of the
         * same name.
         */
        public static final CssIdent FONT_SIZE = CssIdent.ofString("font-size");
        public static final CssIdent TEXT_SIZE = CssIdent.ofString("text-size");
        public static final CssIdent MAX_SIZE = CssIdent.ofString("max-size");
        
        
        public static final CssIdent EXCLUDE_RUBY = CssIdent.ofString("exclude-ruby");
        public static final CssIdent INCLUDE_RUBY = CssIdent.ofString("include-ruby");
        
        
        public static final CssIdent CONSIDER_SHIFTS = CssIdent.ofString("consider-shifts");
        public static final CssIdent DISREGARD_SHIFTS = CssIdent.ofString("disregard-shifts");
        
        
        /**
         * Height-source words; MAX_HEIGHT, like FONT_SIZE above, is a keyword value and not a
         * property.
         */
        public static final CssIdent INLINE_LINE_HEIGHT = CssIdent.ofString("inline-line-height");
        public static final CssIdent BLOCK_LINE_HEIGHT = CssIdent.ofString("block-line-height");
        public static final CssIdent MAX_HEIGHT = CssIdent.ofString("max-height");
        public static final CssIdent GRID_HEIGHT = CssIdent.ofString("grid-height");
        
        
        public static final CssIdent SCALE_DOWN = CssIdent.ofString("scale-down");
        
        
        public static final CssIdent WINDOW = CssIdent.ofString("window");
        public static final CssIdent TAB = CssIdent.ofString("tab");
        
        
        public static final CssIdent FRONT = CssIdent.ofString("front");
        public static final CssIdent BACK = CssIdent.ofString("back");
        
        
        /**
         * Box keywords, listed from the outer border box inward to the content box.
         */
        public static final CssIdent BORDER_BOX = CssIdent.ofString("border-box");
        public static final CssIdent PADDING_BOX = CssIdent.ofString("padding-box");
        public static final CssIdent CONTENT_BOX = CssIdent.ofString("content-box");
        
        
        /**
         * System font keywords; the two-word ones keep their hyphen, as in "message-box" and
         * "status-bar".
         */
        public static final CssIdent CAPTION = CssIdent.ofString("caption");
        public static final CssIdent ICON = CssIdent.ofString("icon");
        public static final CssIdent MENU = CssIdent.ofString("menu");
        public static final CssIdent MESSAGE_BOX = CssIdent.ofString("message-box");
        public static final CssIdent SMALL_CAPTION = CssIdent.ofString("small-caption");
        public static final CssIdent STATUS_BAR = CssIdent.ofString("status-bar");

        
        /**
         * From here on the run holds named colors in alphabetical order, written as single
         * lowercase words with no hyphens, so the field name is just the uppercased string.
         */
        public static final CssIdent ALICEBLUE = CssIdent.ofString("aliceblue");
        public static final CssIdent ANTIQUEWHITE = CssIdent.ofString("antiquewhite");
        public static final CssIdent AQUA = CssIdent.ofString("aqua");
        public static final CssIdent AQUAMARINE = CssIdent.ofString("aquamarine");
        public static final CssIdent AZURE = CssIdent.ofString("azure");
        public static final CssIdent BEIGE = CssIdent.ofString("beige");
        public static final CssIdent BISQUE = CssIdent.ofString("bisque");
        public static final CssIdent BLACK = CssIdent.ofString("black");
        public static final CssIdent BLANCHEDALMOND = CssIdent.ofString("blanchedalmond");
        public static final CssIdent BLUE = CssIdent.ofString("blue");
        public static final CssIdent BLUEVIOLET = CssIdent.ofString("blueviolet");
        public static final CssIdent BROWN = CssIdent.ofString("brown");
        public static final CssIdent BURLYWOOD = CssIdent.ofString("burlywood");
        public static final CssIdent CADETBLUE = CssIdent.ofString("cadetblue");
        public static final CssIdent CHARTREUSE = CssIdent.ofString("chartreuse");
        public static final CssIdent CHOCOLATE = CssIdent.ofString("chocolate");
        public static final CssIdent CORAL = CssIdent.ofString("coral");
        public static final CssIdent CORNFLOWERBLUE = CssIdent.ofString("cornflowerblue");
        public static final CssIdent CORNSILK = CssIdent.ofString("cornsilk");
        public static final CssIdent CRIMSON = CssIdent.ofString("crimson");
        public static final CssIdent CYAN = CssIdent.ofString("cyan");
        public static final CssIdent DARKBLUE = CssIdent.ofString("darkblue");
        public static final CssIdent DARKCYAN = CssIdent.ofString("darkcyan");
        public static final CssIdent DARKGOLDENROD = CssIdent.ofString("darkgoldenrod");
        /**
         * DARKGRAY and DARKGREY are separate fields with different strings, one for each spelling,
         * so code matching by string must accept both.
         */
        public static final CssIdent DARKGRAY = CssIdent.ofString("darkgray");
        public static final CssIdent DARKGREEN = CssIdent.ofString("darkgreen");
        public static final CssIdent DARKGREY = CssIdent.ofString("darkgrey");
        public static final CssIdent DARKKHAKI = CssIdent.ofString("darkkhaki");
        public static final CssIdent DARKMAGENTA = CssIdent.ofString("darkmagenta");
        public static final CssIdent DARKOLIVEGREEN = CssIdent.ofString("darkolivegreen");
        public static final CssIdent DARKORANGE = CssIdent.ofString("darkorange");
        public static final CssIdent DARKORCHID = CssIdent.ofString("darkorchid");
        public static final CssIdent DARKRED = CssIdent.ofString("darkred");
        public static final CssIdent DARKSALMON = CssIdent.ofString("darksalmon");
        /**
         * The color list ends at darkseagreen; any color that sorts later needs a new field here,
         * keeping the alphabetical order.
         */
        public static final CssIdent DARKSEAGREEN = CssIdent.ofString("darkseagreen");
    }
}
