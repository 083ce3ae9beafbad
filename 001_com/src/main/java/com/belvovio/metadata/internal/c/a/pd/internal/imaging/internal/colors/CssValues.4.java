/*
 * Builds a fixed set of CSS keyword identifiers once and keeps them in shared static fields, so
 * other code can use a keyword such as line-through through a field instead of spelling the string
 * again. Every field passes the lowercase, hyphenated keyword to CssIdent.ofString. The nested
 * holder class makes all of these calls in source order the first time any of its fields is read,
 * and that access alone does not initialize the outer class. Every field is final, so nothing here
 * changes after that first initialization.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIdent;

// CSS keyword constants.
public final class CssValues
{
	// Identifier constants for text decoration, font variant and related CSS keywords.
	public static final class Colors 
	{
		/**
		 * The field name is the keyword in camelCase, with each hyphen dropped and the next letter
		 * capitalised, so line-through becomes lineThrough; keep this pattern when adding a
		 * keyword so the spelling can be found from the name. The trailing NON-NLS marker tells
		 * the Eclipse externalization check that the literal is a CSS token and not translatable
		 * text.
		 */
		public static final CssIdent lineThrough = CssIdent.ofString("line-through"); //$NON-NLS-1$
		/**
		 * Together with lineThrough, this is one of the text-decoration-line keywords.
		 */
		public static final CssIdent blink = CssIdent.ofString("blink"); //$NON-NLS-1$
		/**
		 * A text-decoration-style keyword, kept next to the decoration line keywords above.
		 */
		public static final CssIdent wavy = CssIdent.ofString("wavy"); //$NON-NLS-1$

		// unicode-bidi

		public static final CssIdent embed = CssIdent.ofString("embed"); //$NON-NLS-1$
		/**
		 * The companion unicode-bidi keyword to embed above; both are plain constants, and any
		 * meaning comes from the code that reads them.
		 */
		public static final CssIdent bidiOverride = CssIdent.ofString("bidi-override"); //$NON-NLS-1$

		/**
		 * Generic voice-family keywords from the aural properties: male, female and child.
		 */
		public static final CssIdent male = CssIdent.ofString("male"); //$NON-NLS-1$
		public static final CssIdent female = CssIdent.ofString("female"); //$NON-NLS-1$
		public static final CssIdent child = CssIdent.ofString("child"); //$NON-NLS-1$
		/**
		 * Page-break keywords. Each constant exists once and is reused by any property that
		 * accepts the same spelling, so always is not tied to one property.
		 */
		public static final CssIdent always = CssIdent.ofString("always"); //$NON-NLS-1$
		public static final CssIdent avoid = CssIdent.ofString("avoid"); //$NON-NLS-1$
		/**
		 * Relative font-weight keywords, which are resolved against the inherited weight and not
		 * given as a fixed number.
		 */
		public static final CssIdent bolder = CssIdent.ofString("bolder"); //$NON-NLS-1$
		public static final CssIdent lighter = CssIdent.ofString("lighter"); //$NON-NLS-1$

		// Variant

		public static final CssIdent smallCaps = CssIdent.ofString("small-caps"); //$NON-NLS-1$
		/**
		 * Caps variants follow the same rule: the CSS hyphens become camelCase, so all-small-caps
		 * becomes allSmallCaps.
		 */
		public static final CssIdent allSmallCaps = CssIdent.ofString("all-small-caps"); //$NON-NLS-1$
		public static final CssIdent petiteCaps = CssIdent.ofString("petite-caps"); //$NON-NLS-1$
		public static final CssIdent allPetiteCaps = CssIdent.ofString("all-petite-caps"); //$NON-NLS-1$
		public static final CssIdent unicase = CssIdent.ofString("unicase"); //$NON-NLS-1$
		public static final CssIdent titlingCaps = CssIdent.ofString("titling-caps"); //$NON-NLS-1$

		// Variant (East Asian)

		public static final CssIdent jis78 = CssIdent.ofString("jis78"); //$NON-NLS-1$
		/**
		 * The digits belong to the keyword itself, so they stay in the field name unchanged, for
		 * example jis04.
		 */
		public static final CssIdent jis83 = CssIdent.ofString("jis83"); //$NON-NLS-1$
		public static final CssIdent jis90 = CssIdent.ofString("jis90"); //$NON-NLS-1$
		public static final CssIdent jis04 = CssIdent.ofString("jis04"); //$NON-NLS-1$
		public static final CssIdent simplified = CssIdent.ofString("simplified"); //$NON-NLS-1$
		public static final CssIdent traditional = CssIdent.ofString("traditional"); //$NON-NLS-1$
		public static final CssIdent fullWidth = CssIdent.ofString("full-width"); //$NON-NLS-1$
		public static final CssIdent proportionalWidth = CssIdent.ofString("proportional-width"); //$NON-NLS-1$
		public static final CssIdent ruby = CssIdent.ofString("ruby"); //$NON-NLS-1$

		// Variant (Ligatures)

		public static final CssIdent commonLigatures = CssIdent.ofString("common-ligatures"); //$NON-NLS-1$
		/**
		 * Each ligature keyword has a negated partner with a no- prefix, which becomes a leading
		 * no in the field name.
		 */
		public static final CssIdent noCommonLigatures = CssIdent.ofString("no-common-ligatures"); //$NON-NLS-1$
		public static final CssIdent discretionaryLigatures = CssIdent.ofString("discretionary-ligatures"); //$NON-NLS-1$
		public static final CssIdent noDiscretionaryLigatures = CssIdent.ofString("no-discretionary-ligatures"); //$NON-NLS-1$
		public static final CssIdent historicalLigatures = CssIdent.ofString("historical-ligatures"); //$NON-NLS-1$
		public static final CssIdent noHistoricalLigatures = CssIdent.ofString("no-historical-ligatures"); //$NON-NLS-1$
		public static final CssIdent contextual = CssIdent.ofString("contextual"); //$NON-NLS-1$
		public static final CssIdent noContextual = CssIdent.ofString("no-contextual"); //$NON-NLS-1$

		// Variant (Numeric)

		public static final CssIdent liningNums = CssIdent.ofString("lining-nums"); //$NON-NLS-1$
		/**
		 * Numeric variant keywords, in the order figure style, figure width, fractions, then
		 * ordinal and slashed zero.
		 */
		public static final CssIdent oldstyleNums = CssIdent.ofString("oldstyle-nums"); //$NON-NLS-1$
		public static final CssIdent proportionalNums = CssIdent.ofString("proportional-nums"); //$NON-NLS-1$
		public static final CssIdent tabularNums = CssIdent.ofString("tabular-nums"); //$NON-NLS-1$
		public static final CssIdent diagonalFractions = CssIdent.ofString("diagonal-fractions"); //$NON-NLS-1$
		public static final CssIdent stackedFractions = CssIdent.ofString("stacked-fractions"); //$NON-NLS-1$
		public static final CssIdent ordinal = CssIdent.ofString("ordinal"); //$NON-NLS-1$
		public static final CssIdent slashedZero = CssIdent.ofString("slashed-zero"); //$NON-NLS-1$

		// font-style

		public static final CssIdent italic = CssIdent.ofString("italic"); //$NON-NLS-1$
		/**
		 * Together with italic, these are the non-normal font-style keywords; normal itself is not
		 * defined here.
		 */
		public static final CssIdent oblique = CssIdent.ofString("oblique"); //$NON-NLS-1$

		// font-stretch

		public static final CssIdent ultraCondensed = CssIdent.ofString("ultra-condensed"); //$NON-NLS-1$
		/**
		 * The font-stretch keywords run from narrowest to widest. The order is only how they are
		 * written here, because the constants carry no numeric rank.
		 */
		public static final CssIdent extraCondensed = CssIdent.ofString("extra-condensed"); //$NON-NLS-1$
		public static final CssIdent condensed = CssIdent.ofString("condensed"); //$NON-NLS-1$
		public static final CssIdent semiCondensed = CssIdent.ofString("semi-condensed"); //$NON-NLS-1$
		public static final CssIdent semiExpanded = CssIdent.ofString("semi-expanded"); //$NON-NLS-1$
		public static final CssIdent expanded = CssIdent.ofString("expanded"); //$NON-NLS-1$
		public static final CssIdent extraExpanded = CssIdent.ofString("extra-expanded"); //$NON-NLS-1$
		public static final CssIdent ultraExpanded = CssIdent.ofString("ultra-expanded"); //$NON-NLS-1$

		// speak-punctuation

		public static final CssIdent digits = CssIdent.ofString("digits"); //$NON-NLS-1$
		/**
		 * A numeral-speaking keyword grouped with digits under the heading above.
		 */
		public static final CssIdent continuous = CssIdent.ofString("continuous"); //$NON-NLS-1$

		// text-transform

		public static final CssIdent capitalize = CssIdent.ofString("capitalize"); //$NON-NLS-1$
		/**
		 * The case-transform keywords; capitalize changes only the first letter of each word.
		 */
		public static final CssIdent uppercase = CssIdent.ofString("uppercase"); //$NON-NLS-1$
		public static final CssIdent lowercase = CssIdent.ofString("lowercase"); //$NON-NLS-1$

		// quotes

		public static final CssIdent openQuote = CssIdent.ofString("open-quote"); //$NON-NLS-1$
		/**
		 * Quote keywords for generated content. The no- forms are spelled the same way as their
		 * plain partners with a prefix.
		 */
		public static final CssIdent closeQuote = CssIdent.ofString("close-quote"); //$NON-NLS-1$
		public static final CssIdent noOpenQuote = CssIdent.ofString("no-open-quote"); //$NON-NLS-1$
		public static final CssIdent noCloseQuote = CssIdent.ofString("no-close-quote"); //$NON-NLS-1$

		/**
		 * Aural keywords not covered by the headings around them. Once and code are stored like
		 * any other keyword.
		 */
		public static final CssIdent once = CssIdent.ofString("once"); //$NON-NLS-1$
		public static final CssIdent spellOut = CssIdent.ofString("spell-out"); //$NON-NLS-1$
		public static final CssIdent code = CssIdent.ofString("code"); //$NON-NLS-1$
		public static final CssIdent repeating = CssIdent.ofString("repeating"); //$NON-NLS-1$

		// used in @counter-style

		public static final CssIdent numeric = CssIdent.ofString("numeric"); //$NON-NLS-1$
		/**
		 * Algorithm keywords for counter styles, placed next to numeric above.
		 */
		public static final CssIdent symbolic = CssIdent.ofString("symbolic"); //$NON-NLS-1$
		public static final CssIdent additive = CssIdent.ofString("additive"); //$NON-NLS-1$
		public static final CssIdent nonRepeating = CssIdent.ofString("non-repeating"); //$NON-NLS-1$

		// writing-mode

		public static final CssIdent horizontalTb = CssIdent.ofString("horizontal-tb"); //$NON-NLS-1$
		/**
		 * The vertical writing-mode keywords: the last two letters give the direction in which
		 * lines advance.
		 */
		public static final CssIdent verticalRl = CssIdent.ofString("vertical-rl"); //$NON-NLS-1$
		public static final CssIdent verticalLr = CssIdent.ofString("vertical-lr"); //$NON-NLS-1$

		/**
		 * text-decoration-skip keywords, which choose what decoration lines skip over, such as
		 * objects, spaces or ink.
		 */
		public static final CssIdent objects = CssIdent.ofString("objects"); //$NON-NLS-1$
		public static final CssIdent spaces = CssIdent.ofString("spaces"); //$NON-NLS-1$
		public static final CssIdent ink = CssIdent.ofString("ink"); //$NON-NLS-1$
		public static final CssIdent edges = CssIdent.ofString("edges"); //$NON-NLS-1$
		public static final CssIdent boxDecoration = CssIdent.ofString("box-decoration"); //$NON-NLS-1$

		// text-emphasis-style

		public static final CssIdent filled = CssIdent.ofString("filled"); //$NON-NLS-1$
		/**
		 * The emphasis-mark shape keywords follow the fill keywords filled and open.
		 */
		public static final CssIdent open = CssIdent.ofString("open"); //$NON-NLS-1$
		public static final CssIdent dot = CssIdent.ofString("dot"); //$NON-NLS-1$
		public static final CssIdent doubleCircle = CssIdent.ofString("double-circle"); //$NON-NLS-1$
		public static final CssIdent triangle = CssIdent.ofString("triangle"); //$NON-NLS-1$
		public static final CssIdent sesame = CssIdent.ofString("sesame"); //$NON-NLS-1$

		// text-emphasis-position

		public static final CssIdent over = CssIdent.ofString("over"); //$NON-NLS-1$
		/**
		 * The two sides, over and under, that an emphasis mark can take.
		 */
		public static final CssIdent under = CssIdent.ofString("under"); //$NON-NLS-1$

		/**
		 * A hanging-punctuation keyword with no heading of its own.
		 */
		public static final CssIdent first = CssIdent.ofString("first"); //$NON-NLS-1$

		// hyphens

		public static final CssIdent allowEnd = CssIdent.ofString("allow-end"); //$NON-NLS-1$
		/**
		 * Partner of allowEnd; the two control hanging at the line end.
		 */
		public static final CssIdent forceEnd = CssIdent.ofString("force-end"); //$NON-NLS-1$

		// overflow-wrap

		public static final CssIdent breakWord = CssIdent.ofString("break-word"); //$NON-NLS-1$

		/**
		 * White-space collapsing keywords, kept just after overflow-wrap.
		 */
		public static final CssIdent preserve = CssIdent.ofString("preserve"); //$NON-NLS-1$
		public static final CssIdent preserveBreaks = CssIdent.ofString("preserve-breaks"); //$NON-NLS-1$

		// text-orientation

		public static final CssIdent mixed = CssIdent.ofString("mixed"); //$NON-NLS-1$
		/**
		 * Orientation keywords for text in vertical layout. The sideways forms and
		 * use-glyph-orientation follow.
		 */
		public static final CssIdent upright = CssIdent.ofString("upright"); //$NON-NLS-1$
		public static final CssIdent sidewaysRight = CssIdent.ofString("sideways-right"); //$NON-NLS-1$
		public static final CssIdent sidewaysLeft = CssIdent.ofString("sideways-left"); //$NON-NLS-1$
		public static final CssIdent sideways = CssIdent.ofString("sideways"); //$NON-NLS-1$
		public static final CssIdent useGlyphOrientation = CssIdent.ofString("use-glyph-orientation"); //$NON-NLS-1$

		/**
		 * A general logical keyword used by several properties, defined once here to be shared.
		 */
		public static final CssIdent start = CssIdent.ofString("start"); //$NON-NLS-1$

	}
}
