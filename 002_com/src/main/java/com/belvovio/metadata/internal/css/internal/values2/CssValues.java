package com.belvovio.metadata.internal.css.internal.values2;

import com.belvovio.metadata.internal.c.a.s.internal.values.CssAngle;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssColor;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssEmptyValue;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssIdentifier;

/**
 * Outer holder for shared CSS value constants. It has no state of its own and only nests
 * CssKeywords, so it exists just to give those constants a common qualifying name.
 */
public class CssValues {

	/**
	 * Every field here is public static final and is assigned once, in declaration order, when
	 * this class is first initialized. After that, each user of a field gets that same assigned
	 * instance. A field that read another field of this class during initialization would have to
	 * be declared after it. The CssAngle fields pass a float value and a short unit code to
	 * CssAngle.c, and their names spell out both numbers. For example, length50Unit2 is
	 * CssAngle.c(50.0f, (short) 2). A name must therefore change along with either argument. Some
	 * identifier fields share the same text: keywordMenu and systemMenu are both "menu", and
	 * keywordWindow and systemWindow are both "window". Some color fields share the same
	 * components too, such as aqua and cyan, fuchsia and magenta, the gray and grey spellings, and
	 * the Black and White runs near the end. In those cases, the text or components alone do not
	 * single out one field.
	 */
	public static class CssKeywords {

		/**
		 * Built with the constructor, unlike the other fields, which come from factory calls. This
		 * one instance is shared by every user of emptyValue.
		 */
		public static final CssEmptyValue emptyValue = new CssEmptyValue();

		/// <summary>
		/// Value 0 with unit type 1.
		/// </summary>
		public static final CssAngle length0Unit1 = CssAngle.c(0.0f, (short) 1);

		/// <summary>
		/// Value 1 with unit type 1.
		/// </summary>
		public static final CssAngle length1Unit1 = CssAngle.c(1.0f, (short) 1);

		/// <summary>
		/// Value 2 with unit type 1.
		/// </summary>
		public static final CssAngle length2Unit1 = CssAngle.c(2.0f, (short) 1);

		/// <summary>
		/// Value 8 with unit type 1.
		/// </summary>
		public static final CssAngle length8Unit1 = CssAngle.c(8.0f, (short) 1);

		/// <summary>
		/// Value 50 with unit type 1.
		/// </summary>
		public static final CssAngle length50Unit1 = CssAngle.c(50.0f, (short) 1);

		/// <summary>
		/// Value 80 with unit type 1.
		/// </summary>
		public static final CssAngle length80Unit1 = CssAngle.c(80.0f, (short) 1);

		/// <summary>
		/// Value 255 with unit type 1.
		/// </summary>
		public static final CssAngle length255Unit1 = CssAngle.c(255.0f, (short) 1);

		/// <summary>
		/// Value 100 with unit type 1.
		/// </summary>
		public static final CssAngle length100Unit1 = CssAngle.c(100.0f, (short) 1);

		/// <summary>
		/// Value 120 with unit type 1.
		/// </summary>
		public static final CssAngle length120Unit1 = CssAngle.c(120.0f, (short) 1);

		/// <summary>
		/// Value 180 with unit type 1.
		/// </summary>
		public static final CssAngle length180Unit1 = CssAngle.c(180.0f, (short) 1);

		/// <summary>
		/// Value 200 with unit type 1.
		/// </summary>
		public static final CssAngle length200Unit1 = CssAngle.c(200.0f, (short) 1);

		/// <summary>
		/// Value 300 with unit type 1.
		/// </summary>
		public static final CssAngle length300Unit1 = CssAngle.c(300.0f, (short) 1);

		/// <summary>
		/// Value 400 with unit type 1.
		/// </summary>
		public static final CssAngle length400Unit1 = CssAngle.c(400.0f, (short) 1);

		/// <summary>
		/// Value 500 with unit type 1.
		/// </summary>
		public static final CssAngle length500Unit1 = CssAngle.c(500.0f, (short) 1);

		/// <summary>
		/// Value 600 with unit type 1.
		/// </summary>
		public static final CssAngle length600Unit1 = CssAngle.c(600.0f, (short) 1);

		/// <summary>
		/// Value 700 with unit type 1.
		/// </summary>
		public static final CssAngle length700Unit1 = CssAngle.c(700.0f, (short) 1);

		/// <summary>
		/// Value 800 with unit type 1.
		/// </summary>
		public static final CssAngle length800Unit1 = CssAngle.c(800.0f, (short) 1);

		/// <summary>
		/// Value 900 with unit type 1.
		/// </summary>
		public static final CssAngle length900Unit1 = CssAngle.c(900.0f, (short) 1);

		/// <summary>
		/// Value 0 with unit type 2.
		/// </summary>
		public static final CssAngle length0Unit2 = CssAngle.c(0.0f, (short) 2);

		/// <summary>
		/// Value 50 with unit type 2.
		/// </summary>
		public static final CssAngle length50Unit2 = CssAngle.c(50.0f, (short) 2);

		/// <summary>
		/// Value 100 with unit type 2.
		/// </summary>
		public static final CssAngle length100Unit2 = CssAngle.c(100.0f, (short) 2);

		/// <summary>
		/// Value 0 with unit type 11.
		/// </summary>
		public static final CssAngle length0Unit11 = CssAngle.c(0.0f, (short) 11);

		/// <summary>
		/// Value 1 with unit type 28.
		/// </summary>
		public static final CssAngle length1Unit28 = CssAngle.c(1.0f, (short) 28);

		/// <summary>
		/// Value 1 with unit type 3.
		/// </summary>
		public static final CssAngle length1Unit3 = CssAngle.c(1.0f, (short) 3);

		/// <summary>
		/// Ident value ",".
		/// </summary>
		public static final CssIdentifier keywordComma = CssIdentifier.asy(",");

		/// <summary>
		/// Ident value "scroll".
		/// </summary>
		public static final CssIdentifier keywordScroll = CssIdentifier.asy("scroll");

		/// <summary>
		/// Ident value "fixed".
		/// </summary>
		public static final CssIdentifier keywordFixed = CssIdentifier.asy("fixed");

		/// <summary>
		/// Ident value "auto".
		/// </summary>
		public static final CssIdentifier keywordAuto = CssIdentifier.asy("auto");

		/// <summary>
		/// Ident value "none".
		/// </summary>
		public static final CssIdentifier keywordNone = CssIdentifier.asy("none");

		/// <summary>
		/// Ident value "normal".
		/// </summary>
		public static final CssIdentifier keywordNormal = CssIdentifier.asy("normal");

		/// <summary>
		/// Ident value "left-side".
		/// </summary>
		public static final CssIdentifier keywordLeftSide = CssIdentifier.asy("left-side");

		/// <summary>
		/// Ident value "far-left".
		/// </summary>
		public static final CssIdentifier keywordFarLeft = CssIdentifier.asy("far-left");

		/// <summary>
		/// Ident value "left".
		/// </summary>
		public static final CssIdentifier keywordLeft = CssIdentifier.asy("left");

		/// <summary>
		/// Ident value "center-left".
		/// </summary>
		public static final CssIdentifier keywordCenterLeft = CssIdentifier.asy("center-left");

		/// <summary>
		/// Ident value "center".
		/// </summary>
		public static final CssIdentifier keywordCenter = CssIdentifier.asy("center");

		/// <summary>
		/// Ident value "center-right".
		/// </summary>
		public static final CssIdentifier keywordCenterRight = CssIdentifier.asy("center-right");

		/// <summary>
		/// Ident value "right".
		/// </summary>
		public static final CssIdentifier keywordRight = CssIdentifier.asy("right");

		/// <summary>
		/// Ident value "far-right".
		/// </summary>
		public static final CssIdentifier keywordFarRight = CssIdentifier.asy("far-right");

		/// <summary>
		/// Ident value "right-side".
		/// </summary>
		public static final CssIdentifier keywordRightSide = CssIdentifier.asy("right-side");

		/// <summary>
		/// Ident value "behind".
		/// </summary>
		public static final CssIdentifier keywordBehind = CssIdentifier.asy("behind");

		/// <summary>
		/// Ident value "leftwards".
		/// </summary>
		public static final CssIdentifier keywordLeftwards = CssIdentifier.asy("leftwards");

		/// <summary>
		/// Ident value "rightwards".
		/// </summary>
		public static final CssIdentifier keywordRightwards = CssIdentifier.asy("rightwards");

		/// <summary>
		/// Ident value "cover".
		/// </summary>
		public static final CssIdentifier keywordCover = CssIdentifier.asy("cover");

		/// <summary>
		/// Ident value "contain".
		/// </summary>
		public static final CssIdentifier keywordContain = CssIdentifier.asy("contain");

		/// <summary>
		/// Ident value "baseline".
		/// </summary>
		public static final CssIdentifier keywordBaseline = CssIdentifier.asy("baseline");

		/// <summary>
		/// Ident value "sub".
		/// </summary>
		public static final CssIdentifier keywordSub = CssIdentifier.asy("sub");

		/// <summary>
		/// Ident value "super".
		/// </summary>
		public static final CssIdentifier keywordSuper = CssIdentifier.asy("super");

		/// <summary>
		/// Ident value "top".
		/// </summary>
		public static final CssIdentifier keywordTop = CssIdentifier.asy("top");

		/// <summary>
		/// Ident value "bottom".
		/// </summary>
		public static final CssIdentifier keywordBottom = CssIdentifier.asy("bottom");

		/// <summary>
		/// Ident value "stretch".
		/// </summary>
		public static final CssIdentifier keywordStretch = CssIdentifier.asy("stretch");

		/// <summary>
		/// Ident value "repeat".
		/// </summary>
		public static final CssIdentifier keywordRepeat = CssIdentifier.asy("repeat");

		/// <summary>
		/// Ident value "round".
		/// </summary>
		public static final CssIdentifier keywordRound = CssIdentifier.asy("round");

		/// <summary>
		/// Ident value "space".
		/// </summary>
		public static final CssIdentifier keywordSpace = CssIdentifier.asy("space");

		/// <summary>
		/// Ident value "fill".
		/// </summary>
		public static final CssIdentifier keywordFill = CssIdentifier.asy("fill");

		/// <summary>
		/// Ident value "thin".
		/// </summary>
		public static final CssIdentifier keywordThin = CssIdentifier.asy("thin");

		/// <summary>
		/// Ident value "medium".
		/// </summary>
		public static final CssIdentifier keywordMedium = CssIdentifier.asy("medium");

		/// <summary>
		/// Ident value "thick".
		/// </summary>
		public static final CssIdentifier keywordThick = CssIdentifier.asy("thick");

		/// <summary>
		/// Ident value "central".
		/// </summary>
		public static final CssIdentifier keywordCentral = CssIdentifier.asy("central");

		/// <summary>
		/// Ident value "middle".
		/// </summary>
		public static final CssIdentifier keywordMiddle = CssIdentifier.asy("middle");

		/// <summary>
		/// Ident value "after-edge".
		/// </summary>
		public static final CssIdentifier keywordAfterEdge = CssIdentifier.asy("after-edge");

		/// <summary>
		/// Ident value "text-after-edge".
		/// </summary>
		public static final CssIdentifier keywordTextAfterEdge = CssIdentifier.asy("text-after-edge");

		/// <summary>
		/// Ident value "ideographic".
		/// </summary>
		public static final CssIdentifier keywordIdeographic = CssIdentifier.asy("ideographic");

		/// <summary>
		/// Ident value "alphabetic".
		/// </summary>
		public static final CssIdentifier keywordAlphabetic = CssIdentifier.asy("alphabetic");

		/// <summary>
		/// Ident value "mathematical".
		/// </summary>
		public static final CssIdentifier keywordMathematical = CssIdentifier.asy("mathematical");

		/// <summary>
		/// Ident value "use-script".
		/// </summary>
		public static final CssIdentifier keywordUseScript = CssIdentifier.asy("use-script");

		/// <summary>
		/// Ident value "before-edge".
		/// </summary>
		public static final CssIdentifier keywordBeforeEdge = CssIdentifier.asy("before-edge");

		/// <summary>
		/// Ident value "text-before-edge".
		/// </summary>
		public static final CssIdentifier keywordTextBeforeEdge = CssIdentifier.asy("text-before-edge");

		/// <summary>
		/// Ident value "hanging".
		/// </summary>
		public static final CssIdentifier keywordHanging = CssIdentifier.asy("hanging");

		/// <summary>
		/// Ident value "caps-height".
		/// </summary>
		public static final CssIdentifier keywordCapsHeight = CssIdentifier.asy("caps-height");

		/// <summary>
		/// Ident value "initial".
		/// </summary>
		public static final CssIdentifier keywordInitial = CssIdentifier.asy("initial");

		/// <summary>
		/// Ident value "below".
		/// </summary>
		public static final CssIdentifier keywordBelow = CssIdentifier.asy("below");

		/// <summary>
		/// Ident value "level".
		/// </summary>
		public static final CssIdentifier keywordLevel = CssIdentifier.asy("level");

		/// <summary>
		/// Ident value "above".
		/// </summary>
		public static final CssIdentifier keywordAbove = CssIdentifier.asy("above");

		/// <summary>
		/// Ident value "higher".
		/// </summary>
		public static final CssIdentifier keywordHigher = CssIdentifier.asy("higher");

		/// <summary>
		/// Ident value "lower".
		/// </summary>
		public static final CssIdentifier keywordLower = CssIdentifier.asy("lower");

		/// <summary>
		/// Ident value "xx-small".
		/// </summary>
		public static final CssIdentifier keywordXxSmall = CssIdentifier.asy("xx-small");

		/// <summary>
		/// Ident value "x-small".
		/// </summary>
		public static final CssIdentifier keywordXSmall = CssIdentifier.asy("x-small");

		/// <summary>
		/// Ident value "small".
		/// </summary>
		public static final CssIdentifier keywordSmall = CssIdentifier.asy("small");

		/// <summary>
		/// Ident value "large".
		/// </summary>
		public static final CssIdentifier keywordLarge = CssIdentifier.asy("large");

		/// <summary>
		/// Ident value "x-large".
		/// </summary>
		public static final CssIdentifier keywordXLarge = CssIdentifier.asy("x-large");

		/// <summary>
		/// Ident value "xx-large".
		/// </summary>
		public static final CssIdentifier keywordXxLarge = CssIdentifier.asy("xx-large");

		/// <summary>
		/// Ident value "xxx-large".
		/// </summary>
		public static final CssIdentifier keywordXxxLarge = CssIdentifier.asy("xxx-large");

		/// <summary>
		/// Ident value "larger".
		/// </summary>
		public static final CssIdentifier keywordLarger = CssIdentifier.asy("larger");

		/// <summary>
		/// Ident value "smaller".
		/// </summary>
		public static final CssIdentifier keywordSmaller = CssIdentifier.asy("smaller");

		/// <summary>
		/// Ident value "x-low".
		/// </summary>
		public static final CssIdentifier keywordXLow = CssIdentifier.asy("x-low");

		/// <summary>
		/// Ident value "low".
		/// </summary>
		public static final CssIdentifier keywordLow = CssIdentifier.asy("low");

		/// <summary>
		/// Ident value "high".
		/// </summary>
		public static final CssIdentifier keywordHigh = CssIdentifier.asy("high");

		/// <summary>
		/// Ident value "x-high".
		/// </summary>
		public static final CssIdentifier keywordXHigh = CssIdentifier.asy("x-high");

		/// <summary>
		/// Ident value "x-soft".
		/// </summary>
		public static final CssIdentifier keywordXSoft = CssIdentifier.asy("x-soft");

		/// <summary>
		/// Ident value "soft".
		/// </summary>
		public static final CssIdentifier keywordSoft = CssIdentifier.asy("soft");

		/// <summary>
		/// Ident value "loud".
		/// </summary>
		public static final CssIdentifier keywordLoud = CssIdentifier.asy("loud");

		/// <summary>
		/// Ident value "x-loud".
		/// </summary>
		public static final CssIdentifier keywordXLoud = CssIdentifier.asy("x-loud");

		/// <summary>
		/// Ident value "x-slow".
		/// </summary>
		public static final CssIdentifier keywordXSlow = CssIdentifier.asy("x-slow");

		/// <summary>
		/// Ident value "slow".
		/// </summary>
		public static final CssIdentifier keywordSlow = CssIdentifier.asy("slow");

		/// <summary>
		/// Ident value "fast".
		/// </summary>
		public static final CssIdentifier keywordFast = CssIdentifier.asy("fast");

		/// <summary>
		/// Ident value "x-fast".
		/// </summary>
		public static final CssIdentifier keywordXFast = CssIdentifier.asy("x-fast");

		/// <summary>
		/// Ident value "faster".
		/// </summary>
		public static final CssIdentifier keywordFaster = CssIdentifier.asy("faster");

		/// <summary>
		/// Ident value "slower".
		/// </summary>
		public static final CssIdentifier keywordSlower = CssIdentifier.asy("slower");

		/// <summary>
		/// Ident value "x-weak".
		/// </summary>
		public static final CssIdentifier keywordXWeak = CssIdentifier.asy("x-weak");

		/// <summary>
		/// Ident value "weak".
		/// </summary>
		public static final CssIdentifier keywordWeak = CssIdentifier.asy("weak");

		/// <summary>
		/// Ident value "strong".
		/// </summary>
		public static final CssIdentifier keywordStrong = CssIdentifier.asy("strong");

		/// <summary>
		/// Ident value "x-strong".
		/// </summary>
		public static final CssIdentifier keywordXStrong = CssIdentifier.asy("x-strong");

		/// <summary>
		/// Ident value "here".
		/// </summary>
		public static final CssIdentifier keywordHere = CssIdentifier.asy("here");

		/// <summary>
		/// Ident value "bold".
		/// </summary>
		public static final CssIdentifier keywordBold = CssIdentifier.asy("bold");

		/// <summary>
		/// Ident value "current".
		/// </summary>
		public static final CssIdentifier keywordCurrent = CssIdentifier.asy("current");

		/// <summary>
		/// Ident value "root".
		/// </summary>
		public static final CssIdentifier keywordRoot = CssIdentifier.asy("root");

		/// <summary>
		/// Ident value "parent".
		/// </summary>
		public static final CssIdentifier keywordParent = CssIdentifier.asy("parent");

		/// <summary>
		/// Ident value "new".
		/// </summary>
		public static final CssIdentifier keywordNew = CssIdentifier.asy("new");

		/// <summary>
		/// Ident value "modal".
		/// </summary>
		public static final CssIdentifier keywordModal = CssIdentifier.asy("modal");

		/// <summary>
		/// Ident value "all".
		/// </summary>
		public static final CssIdentifier keywordAll = CssIdentifier.asy("all");

		/// <summary>
		/// Ident value "text-top".
		/// </summary>
		public static final CssIdentifier keywordTextTop = CssIdentifier.asy("text-top");

		/// <summary>
		/// Ident value "text-bottom".
		/// </summary>
		public static final CssIdentifier keywordTextBottom = CssIdentifier.asy("text-bottom");

		/// <summary>
		/// Ident value "mix".
		/// </summary>
		public static final CssIdentifier keywordMix = CssIdentifier.asy("mix");

		/// <summary>
		/// Ident value "last".
		/// </summary>
		public static final CssIdentifier keywordLast = CssIdentifier.asy("last");

		/// <summary>
		/// Ident value "stylistic".
		/// </summary>
		public static final CssIdentifier keywordStylistic = CssIdentifier.asy("stylistic");

		/// <summary>
		/// Ident value "historical-forms".
		/// </summary>
		public static final CssIdentifier keywordHistoricalForms = CssIdentifier.asy("historical-forms");

		/// <summary>
		/// Ident value "styleset".
		/// </summary>
		public static final CssIdentifier keywordStyleset = CssIdentifier.asy("styleset");

		/// <summary>
		/// Ident value "character-variant".
		/// </summary>
		public static final CssIdentifier keywordCharacterVariant = CssIdentifier.asy("character-variant");

		/// <summary>
		/// Ident value "swash".
		/// </summary>
		public static final CssIdentifier keywordSwash = CssIdentifier.asy("swash");

		/// <summary>
		/// Ident value "ornaments".
		/// </summary>
		public static final CssIdentifier keywordOrnaments = CssIdentifier.asy("ornaments");

		/// <summary>
		/// Ident value "annotation".
		/// </summary>
		public static final CssIdentifier keywordAnnotation = CssIdentifier.asy("annotation");

		/// <summary>
		/// Ident value "from-image".
		/// </summary>
		public static final CssIdentifier keywordFromImage = CssIdentifier.asy("from-image");

		/// <summary>
		/// Ident value "snap".
		/// </summary>
		public static final CssIdentifier keywordSnap = CssIdentifier.asy("snap");

		/// <summary>
		/// Ident value "repeat-x".
		/// </summary>
		public static final CssIdentifier keywordRepeatX = CssIdentifier.asy("repeat-x");

		/// <summary>
		/// Ident value "repeat-y".
		/// </summary>
		public static final CssIdentifier keywordRepeatY = CssIdentifier.asy("repeat-y");

		/// <summary>
		/// Ident value "no-repeat".
		/// </summary>
		public static final CssIdentifier keywordNoRepeat = CssIdentifier.asy("no-repeat");

		/// <summary>
		/// Ident value "hidden".
		/// </summary>
		public static final CssIdentifier keywordHidden = CssIdentifier.asy("hidden");

		/// <summary>
		/// Ident value "dotted".
		/// </summary>
		public static final CssIdentifier keywordDotted = CssIdentifier.asy("dotted");

		/// <summary>
		/// Ident value "dashed".
		/// </summary>
		public static final CssIdentifier keywordDashed = CssIdentifier.asy("dashed");

		/// <summary>
		/// Ident value "solid".
		/// </summary>
		public static final CssIdentifier keywordSolid = CssIdentifier.asy("solid");

		/// <summary>
		/// Ident value "double".
		/// </summary>
		public static final CssIdentifier keywordDouble = CssIdentifier.asy("double");

		/// <summary>
		/// Ident value "groove".
		/// </summary>
		public static final CssIdentifier keywordGroove = CssIdentifier.asy("groove");

		/// <summary>
		/// Ident value "ridge".
		/// </summary>
		public static final CssIdentifier keywordRidge = CssIdentifier.asy("ridge");

		/// <summary>
		/// Ident value "inset".
		/// </summary>
		public static final CssIdentifier keywordInset = CssIdentifier.asy("inset");

		/// <summary>
		/// Ident value "outset".
		/// </summary>
		public static final CssIdentifier keywordOutset = CssIdentifier.asy("outset");

		/// <summary>
		/// Ident value "collapse".
		/// </summary>
		public static final CssIdentifier keywordCollapse = CssIdentifier.asy("collapse");

		/// <summary>
		/// Ident value "separate".
		/// </summary>
		public static final CssIdentifier keywordSeparate = CssIdentifier.asy("separate");

		/// <summary>
		/// Ident value "static".
		/// </summary>
		public static final CssIdentifier keywordStatic = CssIdentifier.asy("static");

		/// <summary>
		/// Ident value "relative".
		/// </summary>
		public static final CssIdentifier keywordRelative = CssIdentifier.asy("relative");

		/// <summary>
		/// Ident value "absolute".
		/// </summary>
		public static final CssIdentifier keywordAbsolute = CssIdentifier.asy("absolute");

		/// <summary>
		/// Ident value "crosshair".
		/// </summary>
		public static final CssIdentifier keywordCrosshair = CssIdentifier.asy("crosshair");

		/// <summary>
		/// Ident value "default".
		/// </summary>
		public static final CssIdentifier keywordDefault = CssIdentifier.asy("default");

		/// <summary>
		/// Ident value "pointer".
		/// </summary>
		public static final CssIdentifier keywordPointer = CssIdentifier.asy("pointer");

		/// <summary>
		/// Ident value "move".
		/// </summary>
		public static final CssIdentifier keywordMove = CssIdentifier.asy("move");

		/// <summary>
		/// Ident value "e-resize".
		/// </summary>
		public static final CssIdentifier keywordEResize = CssIdentifier.asy("e-resize");

		/// <summary>
		/// Ident value "ne-resize".
		/// </summary>
		public static final CssIdentifier keywordNeResize = CssIdentifier.asy("ne-resize");

		/// <summary>
		/// Ident value "nw-resize".
		/// </summary>
		public static final CssIdentifier keywordNwResize = CssIdentifier.asy("nw-resize");

		/// <summary>
		/// Ident value "n-resize".
		/// </summary>
		public static final CssIdentifier keywordNResize = CssIdentifier.asy("n-resize");

		/// <summary>
		/// Ident value "se-resize".
		/// </summary>
		public static final CssIdentifier keywordSeResize = CssIdentifier.asy("se-resize");

		/// <summary>
		/// Ident value "sw-resize".
		/// </summary>
		public static final CssIdentifier keywordSwResize = CssIdentifier.asy("sw-resize");

		/// <summary>
		/// Ident value "s-resize".
		/// </summary>
		public static final CssIdentifier keywordSResize = CssIdentifier.asy("s-resize");

		/// <summary>
		/// Ident value "w-resize".
		/// </summary>
		public static final CssIdentifier keywordWResize = CssIdentifier.asy("w-resize");

		/// <summary>
		/// Ident value "text".
		/// </summary>
		public static final CssIdentifier keywordText = CssIdentifier.asy("text");

		/// <summary>
		/// Ident value "wait".
		/// </summary>
		public static final CssIdentifier keywordWait = CssIdentifier.asy("wait");

		/// <summary>
		/// Ident value "help".
		/// </summary>
		public static final CssIdentifier keywordHelp = CssIdentifier.asy("help");

		/// <summary>
		/// Ident value "progress".
		/// </summary>
		public static final CssIdentifier keywordProgress = CssIdentifier.asy("progress");

		/// <summary>
		/// Ident value "inline".
		/// </summary>
		public static final CssIdentifier keywordInline = CssIdentifier.asy("inline");

		/// <summary>
		/// Ident value "block".
		/// </summary>
		public static final CssIdentifier keywordBlock = CssIdentifier.asy("block");

		/// <summary>
		/// Ident value "list-item".
		/// </summary>
		public static final CssIdentifier keywordListItem = CssIdentifier.asy("list-item");

		/// <summary>
		/// Ident value "run-in".
		/// </summary>
		public static final CssIdentifier keywordRunIn = CssIdentifier.asy("run-in");

		/// <summary>
		/// Ident value "inline-block".
		/// </summary>
		public static final CssIdentifier keywordInlineBlock = CssIdentifier.asy("inline-block");

		/// <summary>
		/// Ident value "table".
		/// </summary>
		public static final CssIdentifier keywordTable = CssIdentifier.asy("table");

		/// <summary>
		/// Ident value "inline-table".
		/// </summary>
		public static final CssIdentifier keywordInlineTable = CssIdentifier.asy("inline-table");

		/// <summary>
		/// Ident value "table-row-group".
		/// </summary>
		public static final CssIdentifier keywordTableRowGroup = CssIdentifier.asy("table-row-group");

		/// <summary>
		/// Ident value "table-header-group".
		/// </summary>
		public static final CssIdentifier keywordTableHeaderGroup = CssIdentifier.asy("table-header-group");

		/// <summary>
		/// Ident value "table-footer-group".
		/// </summary>
		public static final CssIdentifier keywordTableFooterGroup = CssIdentifier.asy("table-footer-group");

		/// <summary>
		/// Ident value "table-row".
		/// </summary>
		public static final CssIdentifier keywordTableRow = CssIdentifier.asy("table-row");

		/// <summary>
		/// Ident value "table-column-group".
		/// </summary>
		public static final CssIdentifier keywordTableColumnGroup = CssIdentifier.asy("table-column-group");

		/// <summary>
		/// Ident value "table-column".
		/// </summary>
		public static final CssIdentifier keywordTableColumn = CssIdentifier.asy("table-column");

		/// <summary>
		/// Ident value "table-cell".
		/// </summary>
		public static final CssIdentifier keywordTableCell = CssIdentifier.asy("table-cell");

		/// <summary>
		/// Ident value "table-caption".
		/// </summary>
		public static final CssIdentifier keywordTableCaption = CssIdentifier.asy("table-caption");

		/// <summary>
		/// Ident value "both".
		/// </summary>
		public static final CssIdentifier keywordBoth = CssIdentifier.asy("both");

		/// <summary>
		/// Ident value "visible".
		/// </summary>
		public static final CssIdentifier keywordVisible = CssIdentifier.asy("visible");

		/// <summary>
		/// Ident value "ltr".
		/// </summary>
		public static final CssIdentifier keywordLtr = CssIdentifier.asy("ltr");

		/// <summary>
		/// Ident value "rtl".
		/// </summary>
		public static final CssIdentifier keywordRtl = CssIdentifier.asy("rtl");

		/// <summary>
		/// Ident value "loose".
		/// </summary>
		public static final CssIdentifier keywordLoose = CssIdentifier.asy("loose");

		/// <summary>
		/// Ident value "strict".
		/// </summary>
		public static final CssIdentifier keywordStrict = CssIdentifier.asy("strict");

		/// <summary>
		/// Ident value "keep-all".
		/// </summary>
		public static final CssIdentifier keywordKeepAll = CssIdentifier.asy("keep-all");

		/// <summary>
		/// Ident value "break-all".
		/// </summary>
		public static final CssIdentifier keywordBreakAll = CssIdentifier.asy("break-all");

		/// <summary>
		/// Ident value "show".
		/// </summary>
		public static final CssIdentifier keywordShow = CssIdentifier.asy("show");

		/// <summary>
		/// Ident value "hide".
		/// </summary>
		public static final CssIdentifier keywordHide = CssIdentifier.asy("hide");

		/// <summary>
		/// Ident value "invert".
		/// </summary>
		public static final CssIdentifier keywordInvert = CssIdentifier.asy("invert");

		/// <summary>
		/// Ident value "inside".
		/// </summary>
		public static final CssIdentifier keywordInside = CssIdentifier.asy("inside");

		/// <summary>
		/// Ident value "outside".
		/// </summary>
		public static final CssIdentifier keywordOutside = CssIdentifier.asy("outside");

		/// <summary>
		/// Ident value "disc".
		/// </summary>
		public static final CssIdentifier keywordDisc = CssIdentifier.asy("disc");

		/// <summary>
		/// Ident value "circle".
		/// </summary>
		public static final CssIdentifier keywordCircle = CssIdentifier.asy("circle");

		/// <summary>
		/// Ident value "square".
		/// </summary>
		public static final CssIdentifier keywordSquare = CssIdentifier.asy("square");

		/// <summary>
		/// Ident value "decimal".
		/// </summary>
		public static final CssIdentifier keywordDecimal = CssIdentifier.asy("decimal");

		/// <summary>
		/// Ident value "decimal-leading-zero".
		/// </summary>
		public static final CssIdentifier keywordDecimalLeadingZero = CssIdentifier.asy("decimal-leading-zero");

		/// <summary>
		/// Ident value "lower-roman".
		/// </summary>
		public static final CssIdentifier keywordLowerRoman = CssIdentifier.asy("lower-roman");

		/// <summary>
		/// Ident value "upper-roman".
		/// </summary>
		public static final CssIdentifier keywordUpperRoman = CssIdentifier.asy("upper-roman");

		/// <summary>
		/// Ident value "lower-greek".
		/// </summary>
		public static final CssIdentifier keywordLowerGreek = CssIdentifier.asy("lower-greek");

		/// <summary>
		/// Ident value "lower-latin".
		/// </summary>
		public static final CssIdentifier keywordLowerLatin = CssIdentifier.asy("lower-latin");

		/// <summary>
		/// Ident value "upper-latin".
		/// </summary>
		public static final CssIdentifier keywordUpperLatin = CssIdentifier.asy("upper-latin");

		/// <summary>
		/// Ident value "armenian".
		/// </summary>
		public static final CssIdentifier keywordArmenian = CssIdentifier.asy("armenian");

		/// <summary>
		/// Ident value "georgian".
		/// </summary>
		public static final CssIdentifier keywordGeorgian = CssIdentifier.asy("georgian");

		/// <summary>
		/// Ident value "lower-alpha".
		/// </summary>
		public static final CssIdentifier keywordLowerAlpha = CssIdentifier.asy("lower-alpha");

		/// <summary>
		/// Ident value "upper-alpha".
		/// </summary>
		public static final CssIdentifier keywordUpperAlpha = CssIdentifier.asy("upper-alpha");

		/// <summary>
		/// Ident value "silent".
		/// </summary>
		public static final CssIdentifier keywordSilent = CssIdentifier.asy("silent");

		/// <summary>
		/// Ident value "pre".
		/// </summary>
		public static final CssIdentifier keywordPre = CssIdentifier.asy("pre");

		/// <summary>
		/// Ident value "nowrap".
		/// </summary>
		public static final CssIdentifier keywordNowrap = CssIdentifier.asy("nowrap");

		/// <summary>
		/// Ident value "pre-wrap".
		/// </summary>
		public static final CssIdentifier keywordPreWrap = CssIdentifier.asy("pre-wrap");

		/// <summary>
		/// Ident value "pre-line".
		/// </summary>
		public static final CssIdentifier keywordPreLine = CssIdentifier.asy("pre-line");

		/// <summary>
		/// Ident value "justify".
		/// </summary>
		public static final CssIdentifier keywordJustify = CssIdentifier.asy("justify");

		/// <summary>
		/// Ident value "underline".
		/// </summary>
		public static final CssIdentifier keywordUnderline = CssIdentifier.asy("underline");

		/// <summary>
		/// Ident value "overline".
		/// </summary>
		public static final CssIdentifier keywordOverline = CssIdentifier.asy("overline");

		/// <summary>
		/// Ident value "line-through".
		/// </summary>
		public static final CssIdentifier keywordLineThrough = CssIdentifier.asy("line-through");

		/// <summary>
		/// Ident value "blink".
		/// </summary>
		public static final CssIdentifier keywordBlink = CssIdentifier.asy("blink");

		/// <summary>
		/// Ident value "wavy".
		/// </summary>
		public static final CssIdentifier keywordWavy = CssIdentifier.asy("wavy");

		/// <summary>
		/// Ident value "embed".
		/// </summary>
		public static final CssIdentifier keywordEmbed = CssIdentifier.asy("embed");

		/// <summary>
		/// Ident value "bidi-override".
		/// </summary>
		public static final CssIdentifier keywordBidiOverride = CssIdentifier.asy("bidi-override");

		/// <summary>
		/// Ident value "male".
		/// </summary>
		public static final CssIdentifier keywordMale = CssIdentifier.asy("male");

		/// <summary>
		/// Ident value "female".
		/// </summary>
		public static final CssIdentifier keywordFemale = CssIdentifier.asy("female");

		/// <summary>
		/// Ident value "child".
		/// </summary>
		public static final CssIdentifier keywordChild = CssIdentifier.asy("child");

		/// <summary>
		/// Ident value "always".
		/// </summary>
		public static final CssIdentifier keywordAlways = CssIdentifier.asy("always");

		/// <summary>
		/// Ident value "avoid".
		/// </summary>
		public static final CssIdentifier keywordAvoid = CssIdentifier.asy("avoid");

		/// <summary>
		/// Ident value "bolder".
		/// </summary>
		public static final CssIdentifier keywordBolder = CssIdentifier.asy("bolder");

		/// <summary>
		/// Ident value "lighter".
		/// </summary>
		public static final CssIdentifier keywordLighter = CssIdentifier.asy("lighter");

		/// <summary>
		/// Ident value "small-caps".
		/// </summary>
		public static final CssIdentifier keywordSmallCaps = CssIdentifier.asy("small-caps");

		/// <summary>
		/// Ident value "all-small-caps".
		/// </summary>
		public static final CssIdentifier keywordAllSmallCaps = CssIdentifier.asy("all-small-caps");

		/// <summary>
		/// Ident value "petite-caps".
		/// </summary>
		public static final CssIdentifier keywordPetiteCaps = CssIdentifier.asy("petite-caps");

		/// <summary>
		/// Ident value "all-petite-caps".
		/// </summary>
		public static final CssIdentifier keywordAllPetiteCaps = CssIdentifier.asy("all-petite-caps");

		/// <summary>
		/// Ident value "unicase".
		/// </summary>
		public static final CssIdentifier keywordUnicase = CssIdentifier.asy("unicase");

		/// <summary>
		/// Ident value "titling-caps".
		/// </summary>
		public static final CssIdentifier keywordTitlingCaps = CssIdentifier.asy("titling-caps");

		/// <summary>
		/// Ident value "jis78".
		/// </summary>
		public static final CssIdentifier keywordJis78 = CssIdentifier.asy("jis78");

		/// <summary>
		/// Ident value "jis83".
		/// </summary>
		public static final CssIdentifier keywordJis83 = CssIdentifier.asy("jis83");

		/// <summary>
		/// Ident value "jis90".
		/// </summary>
		public static final CssIdentifier keywordJis90 = CssIdentifier.asy("jis90");

		/// <summary>
		/// Ident value "jis04".
		/// </summary>
		public static final CssIdentifier keywordJis04 = CssIdentifier.asy("jis04");

		/// <summary>
		/// Ident value "simplified".
		/// </summary>
		public static final CssIdentifier keywordSimplified = CssIdentifier.asy("simplified");

		/// <summary>
		/// Ident value "traditional".
		/// </summary>
		public static final CssIdentifier keywordTraditional = CssIdentifier.asy("traditional");

		/// <summary>
		/// Ident value "full-width".
		/// </summary>
		public static final CssIdentifier keywordFullWidth = CssIdentifier.asy("full-width");

		/// <summary>
		/// Ident value "proportional-width".
		/// </summary>
		public static final CssIdentifier keywordProportionalWidth = CssIdentifier.asy("proportional-width");

		/// <summary>
		/// Ident value "ruby".
		/// </summary>
		public static final CssIdentifier keywordRuby = CssIdentifier.asy("ruby");

		/// <summary>
		/// Ident value "common-ligatures".
		/// </summary>
		public static final CssIdentifier keywordCommonLigatures = CssIdentifier.asy("common-ligatures");

		/// <summary>
		/// Ident value "no-common-ligatures".
		/// </summary>
		public static final CssIdentifier keywordNoCommonLigatures = CssIdentifier.asy("no-common-ligatures");

		/// <summary>
		/// Ident value "discretionary-ligatures".
		/// </summary>
		public static final CssIdentifier keywordDiscretionaryLigatures = CssIdentifier.asy("discretionary-ligatures");

		/// <summary>
		/// Ident value "no-discretionary-ligatures".
		/// </summary>
		public static final CssIdentifier keywordNoDiscretionaryLigatures = CssIdentifier.asy("no-discretionary-ligatures");

		/// <summary>
		/// Ident value "historical-ligatures".
		/// </summary>
		public static final CssIdentifier keywordHistoricalLigatures = CssIdentifier.asy("historical-ligatures");

		/// <summary>
		/// Ident value "no-historical-ligatures".
		/// </summary>
		public static final CssIdentifier keywordNoHistoricalLigatures = CssIdentifier.asy("no-historical-ligatures");

		/// <summary>
		/// Ident value "contextual".
		/// </summary>
		public static final CssIdentifier keywordContextual = CssIdentifier.asy("contextual");

		/// <summary>
		/// Ident value "no-contextual".
		/// </summary>
		public static final CssIdentifier keywordNoContextual = CssIdentifier.asy("no-contextual");

		/// <summary>
		/// Ident value "lining-nums".
		/// </summary>
		public static final CssIdentifier keywordLiningNums = CssIdentifier.asy("lining-nums");

		/// <summary>
		/// Ident value "oldstyle-nums".
		/// </summary>
		public static final CssIdentifier keywordOldstyleNums = CssIdentifier.asy("oldstyle-nums");

		/// <summary>
		/// Ident value "proportional-nums".
		/// </summary>
		public static final CssIdentifier keywordProportionalNums = CssIdentifier.asy("proportional-nums");

		/// <summary>
		/// Ident value "tabular-nums".
		/// </summary>
		public static final CssIdentifier keywordTabularNums = CssIdentifier.asy("tabular-nums");

		/// <summary>
		/// Ident value "diagonal-fractions".
		/// </summary>
		public static final CssIdentifier keywordDiagonalFractions = CssIdentifier.asy("diagonal-fractions");

		/// <summary>
		/// Ident value "stacked-fractions".
		/// </summary>
		public static final CssIdentifier keywordStackedFractions = CssIdentifier.asy("stacked-fractions");

		/// <summary>
		/// Ident value "ordinal".
		/// </summary>
		public static final CssIdentifier keywordOrdinal = CssIdentifier.asy("ordinal");

		/// <summary>
		/// Ident value "slashed-zero".
		/// </summary>
		public static final CssIdentifier keywordSlashedZero = CssIdentifier.asy("slashed-zero");

		/// <summary>
		/// Ident value "italic".
		/// </summary>
		public static final CssIdentifier keywordItalic = CssIdentifier.asy("italic");

		/// <summary>
		/// Ident value "oblique".
		/// </summary>
		public static final CssIdentifier keywordOblique = CssIdentifier.asy("oblique");

		/// <summary>
		/// Ident value "ultra-condensed".
		/// </summary>
		public static final CssIdentifier keywordUltraCondensed = CssIdentifier.asy("ultra-condensed");

		/// <summary>
		/// Ident value "extra-condensed".
		/// </summary>
		public static final CssIdentifier keywordExtraCondensed = CssIdentifier.asy("extra-condensed");

		/// <summary>
		/// Ident value "condensed".
		/// </summary>
		public static final CssIdentifier keywordCondensed = CssIdentifier.asy("condensed");

		/// <summary>
		/// Ident value "semi-condensed".
		/// </summary>
		public static final CssIdentifier keywordSemiCondensed = CssIdentifier.asy("semi-condensed");

		/// <summary>
		/// Ident value "semi-expanded".
		/// </summary>
		public static final CssIdentifier keywordSemiExpanded = CssIdentifier.asy("semi-expanded");

		/// <summary>
		/// Ident value "expanded".
		/// </summary>
		public static final CssIdentifier keywordExpanded = CssIdentifier.asy("expanded");

		/// <summary>
		/// Ident value "extra-expanded".
		/// </summary>
		public static final CssIdentifier keywordExtraExpanded = CssIdentifier.asy("extra-expanded");

		/// <summary>
		/// Ident value "ultra-expanded".
		/// </summary>
		public static final CssIdentifier keywordUltraExpanded = CssIdentifier.asy("ultra-expanded");

		/// <summary>
		/// Ident value "digits".
		/// </summary>
		public static final CssIdentifier keywordDigits = CssIdentifier.asy("digits");

		/// <summary>
		/// Ident value "continuous".
		/// </summary>
		public static final CssIdentifier keywordContinuous = CssIdentifier.asy("continuous");

		/// <summary>
		/// Ident value "capitalize".
		/// </summary>
		public static final CssIdentifier keywordCapitalize = CssIdentifier.asy("capitalize");

		/// <summary>
		/// Ident value "uppercase".
		/// </summary>
		public static final CssIdentifier keywordUppercase = CssIdentifier.asy("uppercase");

		/// <summary>
		/// Ident value "lowercase".
		/// </summary>
		public static final CssIdentifier keywordLowercase = CssIdentifier.asy("lowercase");

		/// <summary>
		/// Ident value "open-quote".
		/// </summary>
		public static final CssIdentifier keywordOpenQuote = CssIdentifier.asy("open-quote");

		/// <summary>
		/// Ident value "close-quote".
		/// </summary>
		public static final CssIdentifier keywordCloseQuote = CssIdentifier.asy("close-quote");

		/// <summary>
		/// Ident value "no-open-quote".
		/// </summary>
		public static final CssIdentifier keywordNoOpenQuote = CssIdentifier.asy("no-open-quote");

		/// <summary>
		/// Ident value "no-close-quote".
		/// </summary>
		public static final CssIdentifier keywordNoCloseQuote = CssIdentifier.asy("no-close-quote");

		/// <summary>
		/// Ident value "once".
		/// </summary>
		public static final CssIdentifier keywordOnce = CssIdentifier.asy("once");

		/// <summary>
		/// Ident value "spell-out".
		/// </summary>
		public static final CssIdentifier keywordSpellOut = CssIdentifier.asy("spell-out");

		/// <summary>
		/// Ident value "code".
		/// </summary>
		public static final CssIdentifier keywordCode = CssIdentifier.asy("code");

		/// <summary>
		/// Ident value "repeating".
		/// </summary>
		public static final CssIdentifier keywordRepeating = CssIdentifier.asy("repeating");

		/// <summary>
		/// Ident value "numeric".
		/// </summary>
		public static final CssIdentifier keywordNumeric = CssIdentifier.asy("numeric");

		/// <summary>
		/// Ident value "symbolic".
		/// </summary>
		public static final CssIdentifier keywordSymbolic = CssIdentifier.asy("symbolic");

		/// <summary>
		/// Ident value "additive".
		/// </summary>
		public static final CssIdentifier keywordAdditive = CssIdentifier.asy("additive");

		/// <summary>
		/// Ident value "non-repeating".
		/// </summary>
		public static final CssIdentifier keywordNonRepeating = CssIdentifier.asy("non-repeating");

		/// <summary>
		/// Ident value "horizontal-tb".
		/// </summary>
		public static final CssIdentifier keywordHorizontalTb = CssIdentifier.asy("horizontal-tb");

		/// <summary>
		/// Ident value "vertical-rl".
		/// </summary>
		public static final CssIdentifier keywordVerticalRl = CssIdentifier.asy("vertical-rl");

		/// <summary>
		/// Ident value "vertical-lr".
		/// </summary>
		public static final CssIdentifier keywordVerticalLr = CssIdentifier.asy("vertical-lr");

		/// <summary>
		/// Ident value "objects".
		/// </summary>
		public static final CssIdentifier keywordObjects = CssIdentifier.asy("objects");

		/// <summary>
		/// Ident value "spaces".
		/// </summary>
		public static final CssIdentifier keywordSpaces = CssIdentifier.asy("spaces");

		/// <summary>
		/// Ident value "ink".
		/// </summary>
		public static final CssIdentifier keywordInk = CssIdentifier.asy("ink");

		/// <summary>
		/// Ident value "edges".
		/// </summary>
		public static final CssIdentifier keywordEdges = CssIdentifier.asy("edges");

		/// <summary>
		/// Ident value "box-decoration".
		/// </summary>
		public static final CssIdentifier keywordBoxDecoration = CssIdentifier.asy("box-decoration");

		/// <summary>
		/// Ident value "filled".
		/// </summary>
		public static final CssIdentifier keywordFilled = CssIdentifier.asy("filled");

		/// <summary>
		/// Ident value "open".
		/// </summary>
		public static final CssIdentifier keywordOpen = CssIdentifier.asy("open");

		/// <summary>
		/// Ident value "dot".
		/// </summary>
		public static final CssIdentifier keywordDot = CssIdentifier.asy("dot");

		/// <summary>
		/// Ident value "double-circle".
		/// </summary>
		public static final CssIdentifier keywordDoubleCircle = CssIdentifier.asy("double-circle");

		/// <summary>
		/// Ident value "triangle".
		/// </summary>
		public static final CssIdentifier keywordTriangle = CssIdentifier.asy("triangle");

		/// <summary>
		/// Ident value "sesame".
		/// </summary>
		public static final CssIdentifier keywordSesame = CssIdentifier.asy("sesame");

		/// <summary>
		/// Ident value "over".
		/// </summary>
		public static final CssIdentifier keywordOver = CssIdentifier.asy("over");

		/// <summary>
		/// Ident value "under".
		/// </summary>
		public static final CssIdentifier keywordUnder = CssIdentifier.asy("under");

		/// <summary>
		/// Ident value "first".
		/// </summary>
		public static final CssIdentifier keywordFirst = CssIdentifier.asy("first");

		/// <summary>
		/// Ident value "allow-end".
		/// </summary>
		public static final CssIdentifier keywordAllowEnd = CssIdentifier.asy("allow-end");

		/// <summary>
		/// Ident value "force-end".
		/// </summary>
		public static final CssIdentifier keywordForceEnd = CssIdentifier.asy("force-end");

		/// <summary>
		/// Ident value "break-word".
		/// </summary>
		public static final CssIdentifier keywordBreakWord = CssIdentifier.asy("break-word");

		/// <summary>
		/// Ident value "preserve".
		/// </summary>
		public static final CssIdentifier keywordPreserve = CssIdentifier.asy("preserve");

		/// <summary>
		/// Ident value "preserve-breaks".
		/// </summary>
		public static final CssIdentifier keywordPreserveBreaks = CssIdentifier.asy("preserve-breaks");

		/// <summary>
		/// Ident value "mixed".
		/// </summary>
		public static final CssIdentifier keywordMixed = CssIdentifier.asy("mixed");

		/// <summary>
		/// Ident value "upright".
		/// </summary>
		public static final CssIdentifier keywordUpright = CssIdentifier.asy("upright");

		/// <summary>
		/// Ident value "sideways-right".
		/// </summary>
		public static final CssIdentifier keywordSidewaysRight = CssIdentifier.asy("sideways-right");

		/// <summary>
		/// Ident value "sideways-left".
		/// </summary>
		public static final CssIdentifier keywordSidewaysLeft = CssIdentifier.asy("sideways-left");

		/// <summary>
		/// Ident value "sideways".
		/// </summary>
		public static final CssIdentifier keywordSideways = CssIdentifier.asy("sideways");

		/// <summary>
		/// Ident value "use-glyph-orientation".
		/// </summary>
		public static final CssIdentifier keywordUseGlyphOrientation = CssIdentifier.asy("use-glyph-orientation");

		/// <summary>
		/// Ident value "start".
		/// </summary>
		public static final CssIdentifier keywordStart = CssIdentifier.asy("start");

		/// <summary>
		/// Ident value "end".
		/// </summary>
		public static final CssIdentifier keywordEnd = CssIdentifier.asy("end");

		/// <summary>
		/// Ident value "manual".
		/// </summary>
		public static final CssIdentifier keywordManual = CssIdentifier.asy("manual");

		/// <summary>
		/// Ident value "inter-word".
		/// </summary>
		public static final CssIdentifier keywordInterWord = CssIdentifier.asy("inter-word");

		/// <summary>
		/// Ident value "distribute".
		/// </summary>
		public static final CssIdentifier keywordDistribute = CssIdentifier.asy("distribute");

		/// <summary>
		/// Ident value "literal-punctuation".
		/// </summary>
		public static final CssIdentifier keywordLiteralPunctuation = CssIdentifier.asy("literal-punctuation");

		/// <summary>
		/// Ident value "no-punctuation".
		/// </summary>
		public static final CssIdentifier keywordNoPunctuation = CssIdentifier.asy("no-punctuation");

		/// <summary>
		/// Ident value "distribute-letter".
		/// </summary>
		public static final CssIdentifier keywordDistributeLetter = CssIdentifier.asy("distribute-letter");

		/// <summary>
		/// Ident value "distribute-space".
		/// </summary>
		public static final CssIdentifier keywordDistributeSpace = CssIdentifier.asy("distribute-space");

		/// <summary>
		/// Ident value "line-edge".
		/// </summary>
		public static final CssIdentifier keywordLineEdge = CssIdentifier.asy("line-edge");

		/// <summary>
		/// Ident value "before".
		/// </summary>
		public static final CssIdentifier keywordBefore = CssIdentifier.asy("before");

		/// <summary>
		/// Ident value "after".
		/// </summary>
		public static final CssIdentifier keywordAfter = CssIdentifier.asy("after");

		/// <summary>
		/// Ident value "inter-character".
		/// </summary>
		public static final CssIdentifier keywordInterCharacter = CssIdentifier.asy("inter-character");

		/// <summary>
		/// Ident value "meet".
		/// </summary>
		public static final CssIdentifier keywordMeet = CssIdentifier.asy("meet");

		/// <summary>
		/// Ident value "slice".
		/// </summary>
		public static final CssIdentifier keywordSlice = CssIdentifier.asy("slice");

		/// <summary>
		/// Ident value "landscape".
		/// </summary>
		public static final CssIdentifier keywordLandscape = CssIdentifier.asy("landscape");

		/// <summary>
		/// Ident value "portrait".
		/// </summary>
		public static final CssIdentifier keywordPortrait = CssIdentifier.asy("portrait");

		/// <summary>
		/// Ident value "a5".
		/// </summary>
		public static final CssIdentifier keywordA5 = CssIdentifier.asy("a5");

		/// <summary>
		/// Ident value "a4".
		/// </summary>
		public static final CssIdentifier keywordA4 = CssIdentifier.asy("a4");

		/// <summary>
		/// Ident value "a3".
		/// </summary>
		public static final CssIdentifier keywordA3 = CssIdentifier.asy("a3");

		/// <summary>
		/// Ident value "b5".
		/// </summary>
		public static final CssIdentifier keywordB5 = CssIdentifier.asy("b5");

		/// <summary>
		/// Ident value "b4".
		/// </summary>
		public static final CssIdentifier keywordB4 = CssIdentifier.asy("b4");

		/// <summary>
		/// Ident value "letter".
		/// </summary>
		public static final CssIdentifier keywordLetter = CssIdentifier.asy("letter");

		/// <summary>
		/// Ident value "legal".
		/// </summary>
		public static final CssIdentifier keywordLegal = CssIdentifier.asy("legal");

		/// <summary>
		/// Ident value "ledger".
		/// </summary>
		public static final CssIdentifier keywordLedger = CssIdentifier.asy("ledger");

		/// <summary>
		/// Ident value "page".
		/// </summary>
		public static final CssIdentifier keywordPage = CssIdentifier.asy("page");

		/// <summary>
		/// Ident value "recto".
		/// </summary>
		public static final CssIdentifier keywordRecto = CssIdentifier.asy("recto");

		/// <summary>
		/// Ident value "verso".
		/// </summary>
		public static final CssIdentifier keywordVerso = CssIdentifier.asy("verso");

		/// <summary>
		/// Ident value "column".
		/// </summary>
		public static final CssIdentifier keywordColumn = CssIdentifier.asy("column");

		/// <summary>
		/// Ident value "region".
		/// </summary>
		public static final CssIdentifier keywordRegion = CssIdentifier.asy("region");

		/// <summary>
		/// Ident value "avoid-page".
		/// </summary>
		public static final CssIdentifier keywordAvoidPage = CssIdentifier.asy("avoid-page");

		/// <summary>
		/// Ident value "avoid-column".
		/// </summary>
		public static final CssIdentifier keywordAvoidColumn = CssIdentifier.asy("avoid-column");

		/// <summary>
		/// Ident value "avoid-region".
		/// </summary>
		public static final CssIdentifier keywordAvoidRegion = CssIdentifier.asy("avoid-region");

		/// <summary>
		/// Ident value "balance".
		/// </summary>
		public static final CssIdentifier keywordBalance = CssIdentifier.asy("balance");

		/// <summary>
		/// Ident value "forward".
		/// </summary>
		public static final CssIdentifier keywordForward = CssIdentifier.asy("forward");

		/// <summary>
		/// Ident value "reverse".
		/// </summary>
		public static final CssIdentifier keywordReverse = CssIdentifier.asy("reverse");

		/// <summary>
		/// Ident value "slide".
		/// </summary>
		public static final CssIdentifier keywordSlide = CssIdentifier.asy("slide");

		/// <summary>
		/// Ident value "alternate".
		/// </summary>
		public static final CssIdentifier keywordAlternate = CssIdentifier.asy("alternate");

		/// <summary>
		/// Ident value "infinite".
		/// </summary>
		public static final CssIdentifier keywordInfinite = CssIdentifier.asy("infinite");

		/// <summary>
		/// Ident value "no-change".
		/// </summary>
		public static final CssIdentifier keywordNoChange = CssIdentifier.asy("no-change");

		/// <summary>
		/// Ident value "reset-size".
		/// </summary>
		public static final CssIdentifier keywordResetSize = CssIdentifier.asy("reset-size");

		/// <summary>
		/// Ident value "font-size".
		/// </summary>
		public static final CssIdentifier keywordFontSize = CssIdentifier.asy("font-size");

		/// <summary>
		/// Ident value "text-size".
		/// </summary>
		public static final CssIdentifier keywordTextSize = CssIdentifier.asy("text-size");

		/// <summary>
		/// Ident value "max-size".
		/// </summary>
		public static final CssIdentifier keywordMaxSize = CssIdentifier.asy("max-size");

		/// <summary>
		/// Ident value "exclude-ruby".
		/// </summary>
		public static final CssIdentifier keywordExcludeRuby = CssIdentifier.asy("exclude-ruby");

		/// <summary>
		/// Ident value "include-ruby".
		/// </summary>
		public static final CssIdentifier keywordIncludeRuby = CssIdentifier.asy("include-ruby");

		/// <summary>
		/// Ident value "consider-shifts".
		/// </summary>
		public static final CssIdentifier keywordConsiderShifts = CssIdentifier.asy("consider-shifts");

		/// <summary>
		/// Ident value "disregard-shifts".
		/// </summary>
		public static final CssIdentifier keywordDisregardShifts = CssIdentifier.asy("disregard-shifts");

		/// <summary>
		/// Ident value "inline-line-height".
		/// </summary>
		public static final CssIdentifier keywordInlineLineHeight = CssIdentifier.asy("inline-line-height");

		/// <summary>
		/// Ident value "block-line-height".
		/// </summary>
		public static final CssIdentifier keywordBlockLineHeight = CssIdentifier.asy("block-line-height");

		/// <summary>
		/// Ident value "max-height".
		/// </summary>
		public static final CssIdentifier keywordMaxHeight = CssIdentifier.asy("max-height");

		/// <summary>
		/// Ident value "grid-height".
		/// </summary>
		public static final CssIdentifier keywordGridHeight = CssIdentifier.asy("grid-height");

		/// <summary>
		/// Ident value "scale-down".
		/// </summary>
		public static final CssIdentifier keywordScaleDown = CssIdentifier.asy("scale-down");

		/// <summary>
		/// Ident value "window".
		/// </summary>
		public static final CssIdentifier keywordWindow = CssIdentifier.asy("window");

		/// <summary>
		/// Ident value "tab".
		/// </summary>
		public static final CssIdentifier keywordTab = CssIdentifier.asy("tab");

		/// <summary>
		/// Ident value "front".
		/// </summary>
		public static final CssIdentifier keywordFront = CssIdentifier.asy("front");

		/// <summary>
		/// Ident value "back".
		/// </summary>
		public static final CssIdentifier keywordBack = CssIdentifier.asy("back");

		/// <summary>
		/// Ident value "border-box".
		/// </summary>
		public static final CssIdentifier keywordBorderBox = CssIdentifier.asy("border-box");

		/// <summary>
		/// Ident value "padding-box".
		/// </summary>
		public static final CssIdentifier keywordPaddingBox = CssIdentifier.asy("padding-box");

		/// <summary>
		/// Ident value "content-box".
		/// </summary>
		public static final CssIdentifier keywordContentBox = CssIdentifier.asy("content-box");

		/// <summary>
		/// Ident value "caption".
		/// </summary>
		public static final CssIdentifier keywordCaption = CssIdentifier.asy("caption");

		/// <summary>
		/// Ident value "icon".
		/// </summary>
		public static final CssIdentifier keywordIcon = CssIdentifier.asy("icon");

		/// <summary>
		/// Ident value "menu".
		/// </summary>
		public static final CssIdentifier keywordMenu = CssIdentifier.asy("menu");

		/// <summary>
		/// Ident value "message-box".
		/// </summary>
		public static final CssIdentifier keywordMessageBox = CssIdentifier.asy("message-box");

		/// <summary>
		/// Ident value "small-caption".
		/// </summary>
		public static final CssIdentifier keywordSmallCaption = CssIdentifier.asy("small-caption");

		/// <summary>
		/// Ident value "status-bar".
		/// </summary>
		public static final CssIdentifier keywordStatusBar = CssIdentifier.asy("status-bar");

		/// <summary>
		/// Ident value "aliceblue".
		/// </summary>
		public static final CssIdentifier colorAliceBlue = CssIdentifier.asy("aliceblue");

		/// <summary>
		/// Ident value "antiquewhite".
		/// </summary>
		public static final CssIdentifier colorAntiqueWhite = CssIdentifier.asy("antiquewhite");

		/// <summary>
		/// Ident value "aqua".
		/// </summary>
		public static final CssIdentifier colorAqua = CssIdentifier.asy("aqua");

		/// <summary>
		/// Ident value "aquamarine".
		/// </summary>
		public static final CssIdentifier colorAquamarine = CssIdentifier.asy("aquamarine");

		/// <summary>
		/// Ident value "azure".
		/// </summary>
		public static final CssIdentifier colorAzure = CssIdentifier.asy("azure");

		/// <summary>
		/// Ident value "beige".
		/// </summary>
		public static final CssIdentifier colorBeige = CssIdentifier.asy("beige");

		/// <summary>
		/// Ident value "bisque".
		/// </summary>
		public static final CssIdentifier colorBisque = CssIdentifier.asy("bisque");

		/// <summary>
		/// Ident value "black".
		/// </summary>
		public static final CssIdentifier colorBlack = CssIdentifier.asy("black");

		/// <summary>
		/// Ident value "blanchedalmond".
		/// </summary>
		public static final CssIdentifier colorBlanchedAlmond = CssIdentifier.asy("blanchedalmond");

		/// <summary>
		/// Ident value "blue".
		/// </summary>
		public static final CssIdentifier colorBlue = CssIdentifier.asy("blue");

		/// <summary>
		/// Ident value "blueviolet".
		/// </summary>
		public static final CssIdentifier colorBlueViolet = CssIdentifier.asy("blueviolet");

		/// <summary>
		/// Ident value "brown".
		/// </summary>
		public static final CssIdentifier colorBrown = CssIdentifier.asy("brown");

		/// <summary>
		/// Ident value "burlywood".
		/// </summary>
		public static final CssIdentifier colorBurlyWood = CssIdentifier.asy("burlywood");

		/// <summary>
		/// Ident value "cadetblue".
		/// </summary>
		public static final CssIdentifier colorCadetBlue = CssIdentifier.asy("cadetblue");

		/// <summary>
		/// Ident value "chartreuse".
		/// </summary>
		public static final CssIdentifier colorChartreuse = CssIdentifier.asy("chartreuse");

		/// <summary>
		/// Ident value "chocolate".
		/// </summary>
		public static final CssIdentifier colorChocolate = CssIdentifier.asy("chocolate");

		/// <summary>
		/// Ident value "coral".
		/// </summary>
		public static final CssIdentifier colorCoral = CssIdentifier.asy("coral");

		/// <summary>
		/// Ident value "cornflowerblue".
		/// </summary>
		public static final CssIdentifier colorCornflowerBlue = CssIdentifier.asy("cornflowerblue");

		/// <summary>
		/// Ident value "cornsilk".
		/// </summary>
		public static final CssIdentifier colorCornsilk = CssIdentifier.asy("cornsilk");

		/// <summary>
		/// Ident value "crimson".
		/// </summary>
		public static final CssIdentifier colorCrimson = CssIdentifier.asy("crimson");

		/// <summary>
		/// Ident value "cyan".
		/// </summary>
		public static final CssIdentifier colorCyan = CssIdentifier.asy("cyan");

		/// <summary>
		/// Ident value "darkblue".
		/// </summary>
		public static final CssIdentifier colorDarkBlue = CssIdentifier.asy("darkblue");

		/// <summary>
		/// Ident value "darkcyan".
		/// </summary>
		public static final CssIdentifier colorDarkCyan = CssIdentifier.asy("darkcyan");

		/// <summary>
		/// Ident value "darkgoldenrod".
		/// </summary>
		public static final CssIdentifier colorDarkGoldenrod = CssIdentifier.asy("darkgoldenrod");

		/// <summary>
		/// Ident value "darkgray".
		/// </summary>
		public static final CssIdentifier colorDarkGray = CssIdentifier.asy("darkgray");

		/// <summary>
		/// Ident value "darkgreen".
		/// </summary>
		public static final CssIdentifier colorDarkGreen = CssIdentifier.asy("darkgreen");

		/// <summary>
		/// Ident value "darkgrey".
		/// </summary>
		public static final CssIdentifier colorDarkGrey = CssIdentifier.asy("darkgrey");

		/// <summary>
		/// Ident value "darkkhaki".
		/// </summary>
		public static final CssIdentifier colorDarkKhaki = CssIdentifier.asy("darkkhaki");

		/// <summary>
		/// Ident value "darkmagenta".
		/// </summary>
		public static final CssIdentifier colorDarkMagenta = CssIdentifier.asy("darkmagenta");

		/// <summary>
		/// Ident value "darkolivegreen".
		/// </summary>
		public static final CssIdentifier colorDarkOliveGreen = CssIdentifier.asy("darkolivegreen");

		/// <summary>
		/// Ident value "darkorange".
		/// </summary>
		public static final CssIdentifier colorDarkOrange = CssIdentifier.asy("darkorange");

		/// <summary>
		/// Ident value "darkorchid".
		/// </summary>
		public static final CssIdentifier colorDarkOrchid = CssIdentifier.asy("darkorchid");

		/// <summary>
		/// Ident value "darkred".
		/// </summary>
		public static final CssIdentifier colorDarkRed = CssIdentifier.asy("darkred");

		/// <summary>
		/// Ident value "darksalmon".
		/// </summary>
		public static final CssIdentifier colorDarkSalmon = CssIdentifier.asy("darksalmon");

		/// <summary>
		/// Ident value "darkseagreen".
		/// </summary>
		public static final CssIdentifier colorDarkSeaGreen = CssIdentifier.asy("darkseagreen");

		/// <summary>
		/// Ident value "darkslateblue".
		/// </summary>
		public static final CssIdentifier colorDarkSlateBlue = CssIdentifier.asy("darkslateblue");

		/// <summary>
		/// Ident value "darkslategray".
		/// </summary>
		public static final CssIdentifier colorDarkSlateGray = CssIdentifier.asy("darkslategray");

		/// <summary>
		/// Ident value "darkslategrey".
		/// </summary>
		public static final CssIdentifier colorDarkSlateGrey = CssIdentifier.asy("darkslategrey");

		/// <summary>
		/// Ident value "darkturquoise".
		/// </summary>
		public static final CssIdentifier colorDarkTurquoise = CssIdentifier.asy("darkturquoise");

		/// <summary>
		/// Ident value "darkviolet".
		/// </summary>
		public static final CssIdentifier colorDarkViolet = CssIdentifier.asy("darkviolet");

		/// <summary>
		/// Ident value "deeppink".
		/// </summary>
		public static final CssIdentifier colorDeepPink = CssIdentifier.asy("deeppink");

		/// <summary>
		/// Ident value "deepskyblue".
		/// </summary>
		public static final CssIdentifier colorDeepSkyBlue = CssIdentifier.asy("deepskyblue");

		/// <summary>
		/// Ident value "dimgray".
		/// </summary>
		public static final CssIdentifier colorDimGray = CssIdentifier.asy("dimgray");

		/// <summary>
		/// Ident value "dimgrey".
		/// </summary>
		public static final CssIdentifier colorDimGrey = CssIdentifier.asy("dimgrey");

		/// <summary>
		/// Ident value "dodgerblue".
		/// </summary>
		public static final CssIdentifier colorDodgerBlue = CssIdentifier.asy("dodgerblue");

		/// <summary>
		/// Ident value "firebrick".
		/// </summary>
		public static final CssIdentifier colorFireBrick = CssIdentifier.asy("firebrick");

		/// <summary>
		/// Ident value "floralwhite".
		/// </summary>
		public static final CssIdentifier colorFloralWhite = CssIdentifier.asy("floralwhite");

		/// <summary>
		/// Ident value "forestgreen".
		/// </summary>
		public static final CssIdentifier colorForestGreen = CssIdentifier.asy("forestgreen");

		/// <summary>
		/// Ident value "fuchsia".
		/// </summary>
		public static final CssIdentifier colorFuchsia = CssIdentifier.asy("fuchsia");

		/// <summary>
		/// Ident value "gainsboro".
		/// </summary>
		public static final CssIdentifier colorGainsboro = CssIdentifier.asy("gainsboro");

		/// <summary>
		/// Ident value "ghostwhite".
		/// </summary>
		public static final CssIdentifier colorGhostWhite = CssIdentifier.asy("ghostwhite");

		/// <summary>
		/// Ident value "gold".
		/// </summary>
		public static final CssIdentifier colorGold = CssIdentifier.asy("gold");

		/// <summary>
		/// Ident value "goldenrod".
		/// </summary>
		public static final CssIdentifier colorGoldenrod = CssIdentifier.asy("goldenrod");

		/// <summary>
		/// Ident value "gray".
		/// </summary>
		public static final CssIdentifier colorGray = CssIdentifier.asy("gray");

		/// <summary>
		/// Ident value "green".
		/// </summary>
		public static final CssIdentifier colorGreen = CssIdentifier.asy("green");

		/// <summary>
		/// Ident value "greenyellow".
		/// </summary>
		public static final CssIdentifier colorGreenYellow = CssIdentifier.asy("greenyellow");

		/// <summary>
		/// Ident value "grey".
		/// </summary>
		public static final CssIdentifier colorGrey = CssIdentifier.asy("grey");

		/// <summary>
		/// Ident value "honeydew".
		/// </summary>
		public static final CssIdentifier colorHoneydew = CssIdentifier.asy("honeydew");

		/// <summary>
		/// Ident value "hotpink".
		/// </summary>
		public static final CssIdentifier colorHotPink = CssIdentifier.asy("hotpink");

		/// <summary>
		/// Ident value "indianred".
		/// </summary>
		public static final CssIdentifier colorIndianRed = CssIdentifier.asy("indianred");

		/// <summary>
		/// Ident value "indigo".
		/// </summary>
		public static final CssIdentifier colorIndigo = CssIdentifier.asy("indigo");

		/// <summary>
		/// Ident value "ivory".
		/// </summary>
		public static final CssIdentifier colorIvory = CssIdentifier.asy("ivory");

		/// <summary>
		/// Ident value "khaki".
		/// </summary>
		public static final CssIdentifier colorKhaki = CssIdentifier.asy("khaki");

		/// <summary>
		/// Ident value "lavender".
		/// </summary>
		public static final CssIdentifier colorLavender = CssIdentifier.asy("lavender");

		/// <summary>
		/// Ident value "lavenderblush".
		/// </summary>
		public static final CssIdentifier colorLavenderBlush = CssIdentifier.asy("lavenderblush");

		/// <summary>
		/// Ident value "lawngreen".
		/// </summary>
		public static final CssIdentifier colorLawnGreen = CssIdentifier.asy("lawngreen");

		/// <summary>
		/// Ident value "lemonchiffon".
		/// </summary>
		public static final CssIdentifier colorLemonChiffon = CssIdentifier.asy("lemonchiffon");

		/// <summary>
		/// Ident value "lightblue".
		/// </summary>
		public static final CssIdentifier colorLightBlue = CssIdentifier.asy("lightblue");

		/// <summary>
		/// Ident value "lightcoral".
		/// </summary>
		public static final CssIdentifier colorLightCoral = CssIdentifier.asy("lightcoral");

		/// <summary>
		/// Ident value "lightcyan".
		/// </summary>
		public static final CssIdentifier colorLightCyan = CssIdentifier.asy("lightcyan");

		/// <summary>
		/// Ident value "lightgoldenrodyellow".
		/// </summary>
		public static final CssIdentifier colorLightGoldenrodYellow = CssIdentifier.asy("lightgoldenrodyellow");

		/// <summary>
		/// Ident value "lightgray".
		/// </summary>
		public static final CssIdentifier colorLightGray = CssIdentifier.asy("lightgray");

		/// <summary>
		/// Ident value "lightgreen".
		/// </summary>
		public static final CssIdentifier colorLightGreen = CssIdentifier.asy("lightgreen");

		/// <summary>
		/// Ident value "lightgrey".
		/// </summary>
		public static final CssIdentifier colorLightGrey = CssIdentifier.asy("lightgrey");

		/// <summary>
		/// Ident value "lightpink".
		/// </summary>
		public static final CssIdentifier colorLightPink = CssIdentifier.asy("lightpink");

		/// <summary>
		/// Ident value "lightsalmon".
		/// </summary>
		public static final CssIdentifier colorLightSalmon = CssIdentifier.asy("lightsalmon");

		/// <summary>
		/// Ident value "lightseagreen".
		/// </summary>
		public static final CssIdentifier colorLightSeaGreen = CssIdentifier.asy("lightseagreen");

		/// <summary>
		/// Ident value "lightskyblue".
		/// </summary>
		public static final CssIdentifier colorLightSkyBlue = CssIdentifier.asy("lightskyblue");

		/// <summary>
		/// Ident value "lightslategray".
		/// </summary>
		public static final CssIdentifier colorLightSlateGray = CssIdentifier.asy("lightslategray");

		/// <summary>
		/// Ident value "lightslategrey".
		/// </summary>
		public static final CssIdentifier colorLightSlateGrey = CssIdentifier.asy("lightslategrey");

		/// <summary>
		/// Ident value "lightsteelblue".
		/// </summary>
		public static final CssIdentifier colorLightSteelBlue = CssIdentifier.asy("lightsteelblue");

		/// <summary>
		/// Ident value "lightyellow".
		/// </summary>
		public static final CssIdentifier colorLightYellow = CssIdentifier.asy("lightyellow");

		/// <summary>
		/// Ident value "lime".
		/// </summary>
		public static final CssIdentifier colorLime = CssIdentifier.asy("lime");

		/// <summary>
		/// Ident value "limegreen".
		/// </summary>
		public static final CssIdentifier colorLimeGreen = CssIdentifier.asy("limegreen");

		/// <summary>
		/// Ident value "linen".
		/// </summary>
		public static final CssIdentifier colorLinen = CssIdentifier.asy("linen");

		/// <summary>
		/// Ident value "magenta".
		/// </summary>
		public static final CssIdentifier colorMagenta = CssIdentifier.asy("magenta");

		/// <summary>
		/// Ident value "maroon".
		/// </summary>
		public static final CssIdentifier colorMaroon = CssIdentifier.asy("maroon");

		/// <summary>
		/// Ident value "mediumaquamarine".
		/// </summary>
		public static final CssIdentifier colorMediumAquamarine = CssIdentifier.asy("mediumaquamarine");

		/// <summary>
		/// Ident value "mediumblue".
		/// </summary>
		public static final CssIdentifier colorMediumBlue = CssIdentifier.asy("mediumblue");

		/// <summary>
		/// Ident value "mediumorchid".
		/// </summary>
		public static final CssIdentifier colorMediumOrchid = CssIdentifier.asy("mediumorchid");

		/// <summary>
		/// Ident value "mediumpurple".
		/// </summary>
		public static final CssIdentifier colorMediumPurple = CssIdentifier.asy("mediumpurple");

		/// <summary>
		/// Ident value "mediumseagreen".
		/// </summary>
		public static final CssIdentifier colorMediumSeaGreen = CssIdentifier.asy("mediumseagreen");

		/// <summary>
		/// Ident value "mediumslateblue".
		/// </summary>
		public static final CssIdentifier colorMediumSlateBlue = CssIdentifier.asy("mediumslateblue");

		/// <summary>
		/// Ident value "mediumspringgreen".
		/// </summary>
		public static final CssIdentifier colorMediumSpringGreen = CssIdentifier.asy("mediumspringgreen");

		/// <summary>
		/// Ident value "mediumturquoise".
		/// </summary>
		public static final CssIdentifier colorMediumTurquoise = CssIdentifier.asy("mediumturquoise");

		/// <summary>
		/// Ident value "mediumvioletred".
		/// </summary>
		public static final CssIdentifier colorMediumVioletRed = CssIdentifier.asy("mediumvioletred");

		/// <summary>
		/// Ident value "midnightblue".
		/// </summary>
		public static final CssIdentifier colorMidnightBlue = CssIdentifier.asy("midnightblue");

		/// <summary>
		/// Ident value "mintcream".
		/// </summary>
		public static final CssIdentifier colorMintCream = CssIdentifier.asy("mintcream");

		/// <summary>
		/// Ident value "mistyrose".
		/// </summary>
		public static final CssIdentifier colorMistyRose = CssIdentifier.asy("mistyrose");

		/// <summary>
		/// Ident value "moccasin".
		/// </summary>
		public static final CssIdentifier colorMoccasin = CssIdentifier.asy("moccasin");

		/// <summary>
		/// Ident value "navajowhite".
		/// </summary>
		public static final CssIdentifier colorNavajoWhite = CssIdentifier.asy("navajowhite");

		/// <summary>
		/// Ident value "navy".
		/// </summary>
		public static final CssIdentifier colorNavy = CssIdentifier.asy("navy");

		/// <summary>
		/// Ident value "oldlace".
		/// </summary>
		public static final CssIdentifier colorOldLace = CssIdentifier.asy("oldlace");

		/// <summary>
		/// Ident value "olive".
		/// </summary>
		public static final CssIdentifier colorOlive = CssIdentifier.asy("olive");

		/// <summary>
		/// Ident value "olivedrab".
		/// </summary>
		public static final CssIdentifier colorOliveDrab = CssIdentifier.asy("olivedrab");

		/// <summary>
		/// Ident value "orange".
		/// </summary>
		public static final CssIdentifier colorOrange = CssIdentifier.asy("orange");

		/// <summary>
		/// Ident value "orangered".
		/// </summary>
		public static final CssIdentifier colorOrangeRed = CssIdentifier.asy("orangered");

		/// <summary>
		/// Ident value "orchid".
		/// </summary>
		public static final CssIdentifier colorOrchid = CssIdentifier.asy("orchid");

		/// <summary>
		/// Ident value "palegoldenrod".
		/// </summary>
		public static final CssIdentifier colorPaleGoldenrod = CssIdentifier.asy("palegoldenrod");

		/// <summary>
		/// Ident value "palegreen".
		/// </summary>
		public static final CssIdentifier colorPaleGreen = CssIdentifier.asy("palegreen");

		/// <summary>
		/// Ident value "paleturquoise".
		/// </summary>
		public static final CssIdentifier colorPaleTurquoise = CssIdentifier.asy("paleturquoise");

		/// <summary>
		/// Ident value "palevioletred".
		/// </summary>
		public static final CssIdentifier colorPaleVioletRed = CssIdentifier.asy("palevioletred");

		/// <summary>
		/// Ident value "papayawhip".
		/// </summary>
		public static final CssIdentifier colorPapayaWhip = CssIdentifier.asy("papayawhip");

		/// <summary>
		/// Ident value "peachpuff".
		/// </summary>
		public static final CssIdentifier colorPeachPuff = CssIdentifier.asy("peachpuff");

		/// <summary>
		/// Ident value "peru".
		/// </summary>
		public static final CssIdentifier colorPeru = CssIdentifier.asy("peru");

		/// <summary>
		/// Ident value "pink".
		/// </summary>
		public static final CssIdentifier colorPink = CssIdentifier.asy("pink");

		/// <summary>
		/// Ident value "plum".
		/// </summary>
		public static final CssIdentifier colorPlum = CssIdentifier.asy("plum");

		/// <summary>
		/// Ident value "powderblue".
		/// </summary>
		public static final CssIdentifier colorPowderBlue = CssIdentifier.asy("powderblue");

		/// <summary>
		/// Ident value "purple".
		/// </summary>
		public static final CssIdentifier colorPurple = CssIdentifier.asy("purple");

		/// <summary>
		/// Ident value "red".
		/// </summary>
		public static final CssIdentifier colorRed = CssIdentifier.asy("red");

		/// <summary>
		/// Ident value "rosybrown".
		/// </summary>
		public static final CssIdentifier colorRosyBrown = CssIdentifier.asy("rosybrown");

		/// <summary>
		/// Ident value "royalblue".
		/// </summary>
		public static final CssIdentifier colorRoyalBlue = CssIdentifier.asy("royalblue");

		/// <summary>
		/// Ident value "saddlebrown".
		/// </summary>
		public static final CssIdentifier colorSaddleBrown = CssIdentifier.asy("saddlebrown");

		/// <summary>
		/// Ident value "salmon".
		/// </summary>
		public static final CssIdentifier colorSalmon = CssIdentifier.asy("salmon");

		/// <summary>
		/// Ident value "sandybrown".
		/// </summary>
		public static final CssIdentifier colorSandyBrown = CssIdentifier.asy("sandybrown");

		/// <summary>
		/// Ident value "seagreen".
		/// </summary>
		public static final CssIdentifier colorSeaGreen = CssIdentifier.asy("seagreen");

		/// <summary>
		/// Ident value "seashell".
		/// </summary>
		public static final CssIdentifier colorSeaShell = CssIdentifier.asy("seashell");

		/// <summary>
		/// Ident value "sienna".
		/// </summary>
		public static final CssIdentifier colorSienna = CssIdentifier.asy("sienna");

		/// <summary>
		/// Ident value "silver".
		/// </summary>
		public static final CssIdentifier colorSilver = CssIdentifier.asy("silver");

		/// <summary>
		/// Ident value "skyblue".
		/// </summary>
		public static final CssIdentifier colorSkyBlue = CssIdentifier.asy("skyblue");

		/// <summary>
		/// Ident value "slateblue".
		/// </summary>
		public static final CssIdentifier colorSlateBlue = CssIdentifier.asy("slateblue");

		/// <summary>
		/// Ident value "slategray".
		/// </summary>
		public static final CssIdentifier colorSlateGray = CssIdentifier.asy("slategray");

		/// <summary>
		/// Ident value "slategrey".
		/// </summary>
		public static final CssIdentifier colorSlateGrey = CssIdentifier.asy("slategrey");

		/// <summary>
		/// Ident value "snow".
		/// </summary>
		public static final CssIdentifier colorSnow = CssIdentifier.asy("snow");

		/// <summary>
		/// Ident value "springgreen".
		/// </summary>
		public static final CssIdentifier colorSpringGreen = CssIdentifier.asy("springgreen");

		/// <summary>
		/// Ident value "steelblue".
		/// </summary>
		public static final CssIdentifier colorSteelBlue = CssIdentifier.asy("steelblue");

		/// <summary>
		/// Ident value "tan".
		/// </summary>
		public static final CssIdentifier colorTan = CssIdentifier.asy("tan");

		/// <summary>
		/// Ident value "teal".
		/// </summary>
		public static final CssIdentifier colorTeal = CssIdentifier.asy("teal");

		/// <summary>
		/// Ident value "thistle".
		/// </summary>
		public static final CssIdentifier colorThistle = CssIdentifier.asy("thistle");

		/// <summary>
		/// Ident value "tomato".
		/// </summary>
		public static final CssIdentifier colorTomato = CssIdentifier.asy("tomato");

		/// <summary>
		/// Ident value "turquoise".
		/// </summary>
		public static final CssIdentifier colorTurquoise = CssIdentifier.asy("turquoise");

		/// <summary>
		/// Ident value "violet".
		/// </summary>
		public static final CssIdentifier colorViolet = CssIdentifier.asy("violet");

		/// <summary>
		/// Ident value "wheat".
		/// </summary>
		public static final CssIdentifier colorWheat = CssIdentifier.asy("wheat");

		/// <summary>
		/// Ident value "white".
		/// </summary>
		public static final CssIdentifier colorWhite = CssIdentifier.asy("white");

		/// <summary>
		/// Ident value "whitesmoke".
		/// </summary>
		public static final CssIdentifier colorWhiteSmoke = CssIdentifier.asy("whitesmoke");

		/// <summary>
		/// Ident value "yellow".
		/// </summary>
		public static final CssIdentifier colorYellow = CssIdentifier.asy("yellow");

		/// <summary>
		/// Ident value "yellowgreen".
		/// </summary>
		public static final CssIdentifier colorYellowGreen = CssIdentifier.asy("yellowgreen");

		/// <summary>
		/// Ident value "activeborder".
		/// </summary>
		public static final CssIdentifier systemActiveBorder = CssIdentifier.asy("activeborder");

		/// <summary>
		/// Ident value "activecaption".
		/// </summary>
		public static final CssIdentifier systemActiveCaption = CssIdentifier.asy("activecaption");

		/// <summary>
		/// Ident value "appworkspace".
		/// </summary>
		public static final CssIdentifier systemAppWorkspace = CssIdentifier.asy("appworkspace");

		/// <summary>
		/// Ident value "background".
		/// </summary>
		public static final CssIdentifier systemBackground = CssIdentifier.asy("background");

		/// <summary>
		/// Ident value "buttonface".
		/// </summary>
		public static final CssIdentifier systemButtonFace = CssIdentifier.asy("buttonface");

		/// <summary>
		/// Ident value "buttonhighlight".
		/// </summary>
		public static final CssIdentifier systemButtonHighlight = CssIdentifier.asy("buttonhighlight");

		/// <summary>
		/// Ident value "buttonshadow".
		/// </summary>
		public static final CssIdentifier systemButtonShadow = CssIdentifier.asy("buttonshadow");

		/// <summary>
		/// Ident value "buttontext".
		/// </summary>
		public static final CssIdentifier systemButtonText = CssIdentifier.asy("buttontext");

		/// <summary>
		/// Ident value "captiontext".
		/// </summary>
		public static final CssIdentifier systemCaptionText = CssIdentifier.asy("captiontext");

		/// <summary>
		/// Ident value "graytext".
		/// </summary>
		public static final CssIdentifier systemGrayText = CssIdentifier.asy("graytext");

		/// <summary>
		/// Ident value "highlight".
		/// </summary>
		public static final CssIdentifier systemHighlight = CssIdentifier.asy("highlight");

		/// <summary>
		/// Ident value "highlighttext".
		/// </summary>
		public static final CssIdentifier systemHighlightText = CssIdentifier.asy("highlighttext");

		/// <summary>
		/// Ident value "inactiveborder".
		/// </summary>
		public static final CssIdentifier systemInactiveBorder = CssIdentifier.asy("inactiveborder");

		/// <summary>
		/// Ident value "inactivecaption".
		/// </summary>
		public static final CssIdentifier systemInactiveCaption = CssIdentifier.asy("inactivecaption");

		/// <summary>
		/// Ident value "inactivecaptiontext".
		/// </summary>
		public static final CssIdentifier systemInactiveCaptionText = CssIdentifier.asy("inactivecaptiontext");

		/// <summary>
		/// Ident value "infobackground".
		/// </summary>
		public static final CssIdentifier systemInfoBackground = CssIdentifier.asy("infobackground");

		/// <summary>
		/// Ident value "infotext".
		/// </summary>
		public static final CssIdentifier systemInfoText = CssIdentifier.asy("infotext");

		/// <summary>
		/// Ident value "menu".
		/// </summary>
		public static final CssIdentifier systemMenu = CssIdentifier.asy("menu");

		/// <summary>
		/// Ident value "menutext".
		/// </summary>
		public static final CssIdentifier systemMenuText = CssIdentifier.asy("menutext");

		/// <summary>
		/// Ident value "scrollbar".
		/// </summary>
		public static final CssIdentifier systemScrollbar = CssIdentifier.asy("scrollbar");

		/// <summary>
		/// Ident value "threeddarkshadow".
		/// </summary>
		public static final CssIdentifier systemThreeDDarkShadow = CssIdentifier.asy("threeddarkshadow");

		/// <summary>
		/// Ident value "threedface".
		/// </summary>
		public static final CssIdentifier systemThreeDFace = CssIdentifier.asy("threedface");

		/// <summary>
		/// Ident value "threedhighlight".
		/// </summary>
		public static final CssIdentifier systemThreeDHighlight = CssIdentifier.asy("threedhighlight");

		/// <summary>
		/// Ident value "threedlightshadow".
		/// </summary>
		public static final CssIdentifier systemThreeDLightShadow = CssIdentifier.asy("threedlightshadow");

		/// <summary>
		/// Ident value "threedshadow".
		/// </summary>
		public static final CssIdentifier systemThreeDShadow = CssIdentifier.asy("threedshadow");

		/// <summary>
		/// Ident value "window".
		/// </summary>
		public static final CssIdentifier systemWindow = CssIdentifier.asy("window");

		/// <summary>
		/// Ident value "windowframe".
		/// </summary>
		public static final CssIdentifier systemWindowFrame = CssIdentifier.asy("windowframe");

		/// <summary>
		/// Ident value "windowtext".
		/// </summary>
		public static final CssIdentifier systemWindowText = CssIdentifier.asy("windowtext");

		/// <summary>
		/// Ident value "transparent".
		/// </summary>
		public static final CssIdentifier keywordTransparent = CssIdentifier.asy("transparent");

		/// <summary>
		/// Common RGB color value: #F0F8FF (aliceblue).
		/// </summary>
		public static final CssColor colorRgbAliceBlue = CssColor.x(240f, 248f, 255f);

		/// <summary>
		/// Common RGB color value: #FAEBD7 (antiquewhite).
		/// </summary>
		public static final CssColor colorRgbAntiqueWhite = CssColor.x(250f, 235f, 215f);

		/// <summary>
		/// Common RGB color value: #00FFFF (aqua).
		/// </summary>
		public static final CssColor colorRgbAqua = CssColor.x(0f, 255f, 255f);

		/// <summary>
		/// Common RGB color value: #7FFFD4 (aquamarine).
		/// </summary>
		public static final CssColor colorRgbAquamarine = CssColor.x(127f, 255f, 212f);

		/// <summary>
		/// Common RGB color value: #F0FFFF (azure).
		/// </summary>
		public static final CssColor colorRgbAzure = CssColor.x(240f, 255f, 255f);

		/// <summary>
		/// Common RGB color value: #F5F5DC (beige).
		/// </summary>
		public static final CssColor colorRgbBeige = CssColor.x(245f, 245f, 220f);

		/// <summary>
		/// Common RGB color value: #FFE4C4 (bisque).
		/// </summary>
		public static final CssColor colorRgbBisque = CssColor.x(255f, 228f, 196f);

		/// <summary>
		/// Common RGB color value: #000000 (black).
		/// </summary>
		public static final CssColor colorRgbBlack = CssColor.x(0f, 0f, 0f);

		/// <summary>
		/// Common RGB color value: #FFEBCD (blanchedalmond).
		/// </summary>
		public static final CssColor colorRgbBlanchedAlmond = CssColor.x(255f, 235f, 205f);

		/// <summary>
		/// Common RGB color value: #0000FF (blue).
		/// </summary>
		public static final CssColor colorRgbBlue = CssColor.x(0f, 0f, 255f);

		/// <summary>
		/// Common RGB color value: #8A2BE2 (blueviolet).
		/// </summary>
		public static final CssColor colorRgbBlueViolet = CssColor.x(138f, 43f, 226f);

		/// <summary>
		/// Common RGB color value: #A52A2A (brown).
		/// </summary>
		public static final CssColor colorRgbBrown = CssColor.x(165f, 42f, 42f);

		/// <summary>
		/// Common RGB color value: #DEB887 (burlywood).
		/// </summary>
		public static final CssColor colorRgbBurlyWood = CssColor.x(222f, 184f, 135f);

		/// <summary>
		/// Common RGB color value: #5F9EA0 (cadetblue).
		/// </summary>
		public static final CssColor colorRgbCadetBlue = CssColor.x(95f, 158f, 160f);

		/// <summary>
		/// Common RGB color value: #7FFF00 (chartreuse).
		/// </summary>
		public static final CssColor colorRgbChartreuse = CssColor.x(127f, 255f, 0f);

		/// <summary>
		/// Common RGB color value: #D2691E (chocolate).
		/// </summary>
		public static final CssColor colorRgbChocolate = CssColor.x(210f, 105f, 30f);

		/// <summary>
		/// Common RGB color value: #FF7F50 (coral).
		/// </summary>
		public static final CssColor colorRgbCoral = CssColor.x(255f, 127f, 80f);

		/// <summary>
		/// Common RGB color value: #6495ED (cornflowerblue).
		/// </summary>
		public static final CssColor colorRgbCornflowerBlue = CssColor.x(100f, 149f, 237f);

		/// <summary>
		/// Common RGB color value: #FFF8DC (cornsilk).
		/// </summary>
		public static final CssColor colorRgbCornsilk = CssColor.x(255f, 248f, 220f);

		/// <summary>
		/// Common RGB color value: #DC143C (crimson).
		/// </summary>
		public static final CssColor colorRgbCrimson = CssColor.x(220f, 20f, 60f);

		/// <summary>
		/// Common RGB color value: #00FFFF (cyan).
		/// </summary>
		public static final CssColor colorRgbCyan = CssColor.x(0f, 255f, 255f);

		/// <summary>
		/// Common RGB color value: #00008B (darkblue).
		/// </summary>
		public static final CssColor colorRgbDarkBlue = CssColor.x(0f, 0f, 139f);

		/// <summary>
		/// Common RGB color value: #008B8B (darkcyan).
		/// </summary>
		public static final CssColor colorRgbDarkCyan = CssColor.x(0f, 139f, 139f);

		/// <summary>
		/// Common RGB color value: #B8860B (darkgoldenrod).
		/// </summary>
		public static final CssColor colorRgbDarkGoldenrod = CssColor.x(184f, 134f, 11f);

		/// <summary>
		/// Common RGB color value: #A9A9A9 (darkgray).
		/// </summary>
		public static final CssColor colorRgbDarkGray = CssColor.x(169f, 169f, 169f);

		/// <summary>
		/// Common RGB color value: #006400 (darkgreen).
		/// </summary>
		public static final CssColor colorRgbDarkGreen = CssColor.x(0f, 100f, 0f);

		/// <summary>
		/// Common RGB color value: #A9A9A9 (darkgrey).
		/// </summary>
		public static final CssColor colorRgbDarkGrey = CssColor.x(169f, 169f, 169f);

		/// <summary>
		/// Common RGB color value: #BDB76B (darkkhaki).
		/// </summary>
		public static final CssColor colorRgbDarkKhaki = CssColor.x(189f, 183f, 107f);

		/// <summary>
		/// Common RGB color value: #8B008B (darkmagenta).
		/// </summary>
		public static final CssColor colorRgbDarkMagenta = CssColor.x(139f, 0f, 139f);

		/// <summary>
		/// Common RGB color value: #556B2F (darkolivegreen).
		/// </summary>
		public static final CssColor colorRgbDarkOliveGreen = CssColor.x(85f, 107f, 47f);

		/// <summary>
		/// Common RGB color value: #FF8C00 (darkorange).
		/// </summary>
		public static final CssColor colorRgbDarkOrange = CssColor.x(255f, 140f, 0f);

		/// <summary>
		/// Common RGB color value: #9932CC (darkorchid).
		/// </summary>
		public static final CssColor colorRgbDarkOrchid = CssColor.x(153f, 50f, 204f);

		/// <summary>
		/// Common RGB color value: #8B0000 (darkred).
		/// </summary>
		public static final CssColor colorRgbDarkRed = CssColor.x(139f, 0f, 0f);

		/// <summary>
		/// Common RGB color value: #E9967A (darksalmon).
		/// </summary>
		public static final CssColor colorRgbDarkSalmon = CssColor.x(233f, 150f, 122f);

		/// <summary>
		/// Common RGB color value: #8FBC8F (darkseagreen).
		/// </summary>
		public static final CssColor colorRgbDarkSeaGreen = CssColor.x(143f, 188f, 143f);

		/// <summary>
		/// Common RGB color value: #483D8B (darkslateblue).
		/// </summary>
		public static final CssColor colorRgbDarkSlateBlue = CssColor.x(72f, 61f, 139f);

		/// <summary>
		/// Common RGB color value: #2F4F4F (darkslategray).
		/// </summary>
		public static final CssColor colorRgbDarkSlateGray = CssColor.x(47f, 79f, 79f);

		/// <summary>
		/// Common RGB color value: #2F4F4F (darkslategrey).
		/// </summary>
		public static final CssColor colorRgbDarkSlateGrey = CssColor.x(47f, 79f, 79f);

		/// <summary>
		/// Common RGB color value: #00CED1 (darkturquoise).
		/// </summary>
		public static final CssColor colorRgbDarkTurquoise = CssColor.x(0f, 206f, 209f);

		/// <summary>
		/// Common RGB color value: #9400D3 (darkviolet).
		/// </summary>
		public static final CssColor colorRgbDarkViolet = CssColor.x(148f, 0f, 211f);

		/// <summary>
		/// Common RGB color value: #FF1493 (deeppink).
		/// </summary>
		public static final CssColor colorRgbDeepPink = CssColor.x(255f, 20f, 147f);

		/// <summary>
		/// Common RGB color value: #00BFFF (deepskyblue).
		/// </summary>
		public static final CssColor colorRgbDeepSkyBlue = CssColor.x(0f, 191f, 255f);

		/// <summary>
		/// Common RGB color value: #696969 (dimgray).
		/// </summary>
		public static final CssColor colorRgbDimGray = CssColor.x(105f, 105f, 105f);

		/// <summary>
		/// Common RGB color value: #696969 (dimgrey).
		/// </summary>
		public static final CssColor colorRgbDimGrey = CssColor.x(105f, 105f, 105f);

		/// <summary>
		/// Common RGB color value: #1E90FF (dodgerblue).
		/// </summary>
		public static final CssColor colorRgbDodgerBlue = CssColor.x(30f, 144f, 255f);

		/// <summary>
		/// Common RGB color value: #B22222 (firebrick).
		/// </summary>
		public static final CssColor colorRgbFireBrick = CssColor.x(178f, 34f, 34f);

		/// <summary>
		/// Common RGB color value: #FFFAF0 (floralwhite).
		/// </summary>
		public static final CssColor colorRgbFloralWhite = CssColor.x(255f, 250f, 240f);

		/// <summary>
		/// Common RGB color value: #228B22 (forestgreen).
		/// </summary>
		public static final CssColor colorRgbForestGreen = CssColor.x(34f, 139f, 34f);

		/// <summary>
		/// Common RGB color value: #FF00FF (fuchsia).
		/// </summary>
		public static final CssColor colorRgbFuchsia = CssColor.x(255f, 0f, 255f);

		/// <summary>
		/// Common RGB color value: #DCDCDC (gainsboro).
		/// </summary>
		public static final CssColor colorRgbGainsboro = CssColor.x(220f, 220f, 220f);

		/// <summary>
		/// Common RGB color value: #F8F8FF (ghostwhite).
		/// </summary>
		public static final CssColor colorRgbGhostWhite = CssColor.x(248f, 248f, 255f);

		/// <summary>
		/// Common RGB color value: #FFD700 (gold).
		/// </summary>
		public static final CssColor colorRgbGold = CssColor.x(255f, 215f, 0f);

		/// <summary>
		/// Common RGB color value: #DAA520 (goldenrod).
		/// </summary>
		public static final CssColor colorRgbGoldenrod = CssColor.x(218f, 165f, 32f);

		/// <summary>
		/// Common RGB color value: #808080 (gray).
		/// </summary>
		public static final CssColor colorRgbGray = CssColor.x(128f, 128f, 128f);

		/// <summary>
		/// Common RGB color value: #008000 (green).
		/// </summary>
		public static final CssColor colorRgbGreen = CssColor.x(0f, 128f, 0f);

		/// <summary>
		/// Common RGB color value: #ADFF2F (greenyellow).
		/// </summary>
		public static final CssColor colorRgbGreenYellow = CssColor.x(173f, 255f, 47f);

		/// <summary>
		/// Common RGB color value: #808080 (grey).
		/// </summary>
		public static final CssColor colorRgbGrey = CssColor.x(128f, 128f, 128f);

		/// <summary>
		/// Common RGB color value: #F0FFF0 (honeydew).
		/// </summary>
		public static final CssColor colorRgbHoneydew = CssColor.x(240f, 255f, 240f);

		/// <summary>
		/// Common RGB color value: #FF69B4 (hotpink).
		/// </summary>
		public static final CssColor colorRgbHotPink = CssColor.x(255f, 105f, 180f);

		/// <summary>
		/// Common RGB color value: #CD5C5C (indianred).
		/// </summary>
		public static final CssColor colorRgbIndianRed = CssColor.x(205f, 92f, 92f);

		/// <summary>
		/// Common RGB color value: #4B0082 (indigo).
		/// </summary>
		public static final CssColor colorRgbIndigo = CssColor.x(75f, 0f, 130f);

		/// <summary>
		/// Common RGB color value: #FFFFF0 (ivory).
		/// </summary>
		public static final CssColor colorRgbIvory = CssColor.x(255f, 255f, 240f);

		/// <summary>
		/// Common RGB color value: #F0E68C (khaki).
		/// </summary>
		public static final CssColor colorRgbKhaki = CssColor.x(240f, 230f, 140f);

		/// <summary>
		/// Common RGB color value: #E6E6FA (lavender).
		/// </summary>
		public static final CssColor colorRgbLavender = CssColor.x(230f, 230f, 250f);

		/// <summary>
		/// Common RGB color value: #FFF0F5 (lavenderblush).
		/// </summary>
		public static final CssColor colorRgbLavenderBlush = CssColor.x(255f, 240f, 245f);

		/// <summary>
		/// Common RGB color value: #7CFC00 (lawngreen).
		/// </summary>
		public static final CssColor colorRgbLawnGreen = CssColor.x(124f, 252f, 0f);

		/// <summary>
		/// Common RGB color value: #FFFACD (lemonchiffon).
		/// </summary>
		public static final CssColor colorRgbLemonChiffon = CssColor.x(255f, 250f, 205f);

		/// <summary>
		/// Common RGB color value: #ADD8E6 (lightblue).
		/// </summary>
		public static final CssColor colorRgbLightBlue = CssColor.x(173f, 216f, 230f);

		/// <summary>
		/// Common RGB color value: #F08080 (lightcoral).
		/// </summary>
		public static final CssColor colorRgbLightCoral = CssColor.x(240f, 128f, 128f);

		/// <summary>
		/// Common RGB color value: #E0FFFF (lightcyan).
		/// </summary>
		public static final CssColor colorRgbLightCyan = CssColor.x(224f, 255f, 255f);

		/// <summary>
		/// Common RGB color value: #FAFAD2 (lightgoldenrodyellow).
		/// </summary>
		public static final CssColor colorRgbLightGoldenrodYellow = CssColor.x(250f, 250f, 210f);

		/// <summary>
		/// Common RGB color value: #D3D3D3 (lightgray).
		/// </summary>
		public static final CssColor colorRgbLightGray = CssColor.x(211f, 211f, 211f);

		/// <summary>
		/// Common RGB color value: #90EE90 (lightgreen).
		/// </summary>
		public static final CssColor colorRgbLightGreen = CssColor.x(144f, 238f, 144f);

		/// <summary>
		/// Common RGB color value: #D3D3D3 (lightgrey).
		/// </summary>
		public static final CssColor colorRgbLightGrey = CssColor.x(211f, 211f, 211f);

		/// <summary>
		/// Common RGB color value: #FFB6C1 (lightpink).
		/// </summary>
		public static final CssColor colorRgbLightPink = CssColor.x(255f, 182f, 193f);

		/// <summary>
		/// Common RGB color value: #FFA07A (lightsalmon).
		/// </summary>
		public static final CssColor colorRgbLightSalmon = CssColor.x(255f, 160f, 122f);

		/// <summary>
		/// Common RGB color value: #20B2AA (lightseagreen).
		/// </summary>
		public static final CssColor colorRgbLightSeaGreen = CssColor.x(32f, 178f, 170f);

		/// <summary>
		/// Common RGB color value: #87CEFA (lightskyblue).
		/// </summary>
		public static final CssColor colorRgbLightSkyBlue = CssColor.x(135f, 206f, 250f);

		/// <summary>
		/// Common RGB color value: #778899 (lightslategray).
		/// </summary>
		public static final CssColor colorRgbLightSlateGray = CssColor.x(119f, 136f, 153f);

		/// <summary>
		/// Common RGB color value: #778899 (lightslategrey).
		/// </summary>
		public static final CssColor colorRgbLightSlateGrey = CssColor.x(119f, 136f, 153f);

		/// <summary>
		/// Common RGB color value: #B0C4DE (lightsteelblue).
		/// </summary>
		public static final CssColor colorRgbLightSteelBlue = CssColor.x(176f, 196f, 222f);

		/// <summary>
		/// Common RGB color value: #FFFFE0 (lightyellow).
		/// </summary>
		public static final CssColor colorRgbLightYellow = CssColor.x(255f, 255f, 224f);

		/// <summary>
		/// Common RGB color value: #00FF00 (lime).
		/// </summary>
		public static final CssColor colorRgbLime = CssColor.x(0f, 255f, 0f);

		/// <summary>
		/// Common RGB color value: #32CD32 (limegreen).
		/// </summary>
		public static final CssColor colorRgbLimeGreen = CssColor.x(50f, 205f, 50f);

		/// <summary>
		/// Common RGB color value: #FAF0E6 (linen).
		/// </summary>
		public static final CssColor colorRgbLinen = CssColor.x(250f, 240f, 230f);

		/// <summary>
		/// Common RGB color value: #FF00FF (magenta).
		/// </summary>
		public static final CssColor colorRgbMagenta = CssColor.x(255f, 0f, 255f);

		/// <summary>
		/// Common RGB color value: #800000 (maroon).
		/// </summary>
		public static final CssColor colorRgbMaroon = CssColor.x(128f, 0f, 0f);

		/// <summary>
		/// Common RGB color value: #66CDAA (mediumaquamarine).
		/// </summary>
		public static final CssColor colorRgbMediumAquamarine = CssColor.x(102f, 205f, 170f);

		/// <summary>
		/// Common RGB color value: #0000CD (mediumblue).
		/// </summary>
		public static final CssColor colorRgbMediumBlue = CssColor.x(0f, 0f, 205f);

		/// <summary>
		/// Common RGB color value: #BA55D3 (mediumorchid).
		/// </summary>
		public static final CssColor colorRgbMediumOrchid = CssColor.x(186f, 85f, 211f);

		/// <summary>
		/// Common RGB color value: #9370DB (mediumpurple).
		/// </summary>
		public static final CssColor colorRgbMediumPurple = CssColor.x(147f, 112f, 219f);

		/// <summary>
		/// Common RGB color value: #3CB371 (mediumseagreen).
		/// </summary>
		public static final CssColor colorRgbMediumSeaGreen = CssColor.x(60f, 179f, 113f);

		/// <summary>
		/// Common RGB color value: #7B68EE (mediumslateblue).
		/// </summary>
		public static final CssColor colorRgbMediumSlateBlue = CssColor.x(123f, 104f, 238f);

		/// <summary>
		/// Common RGB color value: #00FA9A (mediumspringgreen).
		/// </summary>
		public static final CssColor colorRgbMediumSpringGreen = CssColor.x(0f, 250f, 154f);

		/// <summary>
		/// Common RGB color value: #48D1CC (mediumturquoise).
		/// </summary>
		public static final CssColor colorRgbMediumTurquoise = CssColor.x(72f, 209f, 204f);

		/// <summary>
		/// Common RGB color value: #C71585 (mediumvioletred).
		/// </summary>
		public static final CssColor colorRgbMediumVioletRed = CssColor.x(199f, 21f, 133f);

		/// <summary>
		/// Common RGB color value: #191970 (midnightblue).
		/// </summary>
		public static final CssColor colorRgbMidnightBlue = CssColor.x(25f, 25f, 112f);

		/// <summary>
		/// Common RGB color value: #F5FFFA (mintcream).
		/// </summary>
		public static final CssColor colorRgbMintCream = CssColor.x(245f, 255f, 250f);

		/// <summary>
		/// Common RGB color value: #FFE4E1 (mistyrose).
		/// </summary>
		public static final CssColor colorRgbMistyRose = CssColor.x(255f, 228f, 225f);

		/// <summary>
		/// Common RGB color value: #FFE4B5 (moccasin).
		/// </summary>
		public static final CssColor colorRgbMoccasin = CssColor.x(255f, 228f, 181f);

		/// <summary>
		/// Common RGB color value: #FFDEAD (navajowhite).
		/// </summary>
		public static final CssColor colorRgbNavajoWhite = CssColor.x(255f, 222f, 173f);

		/// <summary>
		/// Common RGB color value: #000080 (navy).
		/// </summary>
		public static final CssColor colorRgbNavy = CssColor.x(0f, 0f, 128f);

		/// <summary>
		/// Common RGB color value: #FDF5E6 (oldlace).
		/// </summary>
		public static final CssColor colorRgbOldLace = CssColor.x(253f, 245f, 230f);

		/// <summary>
		/// Common RGB color value: #808000 (olive).
		/// </summary>
		public static final CssColor colorRgbOlive = CssColor.x(128f, 128f, 0f);

		/// <summary>
		/// Common RGB color value: #6B8E23 (olivedrab).
		/// </summary>
		public static final CssColor colorRgbOliveDrab = CssColor.x(107f, 142f, 35f);

		/// <summary>
		/// Common RGB color value: #FFA500 (orange).
		/// </summary>
		public static final CssColor colorRgbOrange = CssColor.x(255f, 165f, 0f);

		/// <summary>
		/// Common RGB color value: #FF4500 (orangered).
		/// </summary>
		public static final CssColor colorRgbOrangeRed = CssColor.x(255f, 69f, 0f);

		/// <summary>
		/// Common RGB color value: #DA70D6 (orchid).
		/// </summary>
		public static final CssColor colorRgbOrchid = CssColor.x(218f, 112f, 214f);

		/// <summary>
		/// Common RGB color value: #EEE8AA (palegoldenrod).
		/// </summary>
		public static final CssColor colorRgbPaleGoldenrod = CssColor.x(238f, 232f, 170f);

		/// <summary>
		/// Common RGB color value: #98FB98 (palegreen).
		/// </summary>
		public static final CssColor colorRgbPaleGreen = CssColor.x(152f, 251f, 152f);

		/// <summary>
		/// Common RGB color value: #AFEEEE (paleturquoise).
		/// </summary>
		public static final CssColor colorRgbPaleTurquoise = CssColor.x(175f, 238f, 238f);

		/// <summary>
		/// Common RGB color value: #DB7093 (palevioletred).
		/// </summary>
		public static final CssColor colorRgbPaleVioletRed = CssColor.x(219f, 112f, 147f);

		/// <summary>
		/// Common RGB color value: #FFEFD5 (papayawhip).
		/// </summary>
		public static final CssColor colorRgbPapayaWhip = CssColor.x(255f, 239f, 213f);

		/// <summary>
		/// Common RGB color value: #FFDAB9 (peachpuff).
		/// </summary>
		public static final CssColor colorRgbPeachPuff = CssColor.x(255f, 218f, 185f);

		/// <summary>
		/// Common RGB color value: #CD853F (peru).
		/// </summary>
		public static final CssColor colorRgbPeru = CssColor.x(205f, 133f, 63f);

		/// <summary>
		/// Common RGB color value: #FFC0CB (pink).
		/// </summary>
		public static final CssColor colorRgbPink = CssColor.x(255f, 192f, 203f);

		/// <summary>
		/// Common RGB color value: #DDA0DD (plum).
		/// </summary>
		public static final CssColor colorRgbPlum = CssColor.x(221f, 160f, 221f);

		/// <summary>
		/// Common RGB color value: #B0E0E6 (powderblue).
		/// </summary>
		public static final CssColor colorRgbPowderBlue = CssColor.x(176f, 224f, 230f);

		/// <summary>
		/// Common RGB color value: #800080 (purple).
		/// </summary>
		public static final CssColor colorRgbPurple = CssColor.x(128f, 0f, 128f);

		/// <summary>
		/// Common RGB color value: #FF0000 (red).
		/// </summary>
		public static final CssColor colorRgbRed = CssColor.x(255f, 0f, 0f);

		/// <summary>
		/// Common RGB color value: #BC8F8F (rosybrown).
		/// </summary>
		public static final CssColor colorRgbRosyBrown = CssColor.x(188f, 143f, 143f);

		/// <summary>
		/// Common RGB color value: #4169E1 (royalblue).
		/// </summary>
		public static final CssColor colorRgbRoyalBlue = CssColor.x(65f, 105f, 225f);

		/// <summary>
		/// Common RGB color value: #8B4513 (saddlebrown).
		/// </summary>
		public static final CssColor colorRgbSaddleBrown = CssColor.x(139f, 69f, 19f);

		/// <summary>
		/// Common RGB color value: #FA8072 (salmon).
		/// </summary>
		public static final CssColor colorRgbSalmon = CssColor.x(250f, 128f, 114f);

		/// <summary>
		/// Common RGB color value: #F4A460 (sandybrown).
		/// </summary>
		public static final CssColor colorRgbSandyBrown = CssColor.x(244f, 164f, 96f);

		/// <summary>
		/// Common RGB color value: #2E8B57 (seagreen).
		/// </summary>
		public static final CssColor colorRgbSeaGreen = CssColor.x(46f, 139f, 87f);

		/// <summary>
		/// Common RGB color value: #FFF5EE (seashell).
		/// </summary>
		public static final CssColor colorRgbSeaShell = CssColor.x(255f, 245f, 238f);

		/// <summary>
		/// Common RGB color value: #A0522D (sienna).
		/// </summary>
		public static final CssColor colorRgbSienna = CssColor.x(160f, 82f, 45f);

		/// <summary>
		/// Common RGB color value: #C0C0C0 (silver).
		/// </summary>
		public static final CssColor colorRgbSilver = CssColor.x(192f, 192f, 192f);

		/// <summary>
		/// Common RGB color value: #87CEEB (skyblue).
		/// </summary>
		public static final CssColor colorRgbSkyBlue = CssColor.x(135f, 206f, 235f);

		/// <summary>
		/// Common RGB color value: #6A5ACD (slateblue).
		/// </summary>
		public static final CssColor colorRgbSlateBlue = CssColor.x(106f, 90f, 205f);

		/// <summary>
		/// Common RGB color value: #708090 (slategray).
		/// </summary>
		public static final CssColor colorRgbSlateGray = CssColor.x(112f, 128f, 144f);

		/// <summary>
		/// Common RGB color value: #708090 (slategrey).
		/// </summary>
		public static final CssColor colorRgbSlateGrey = CssColor.x(112f, 128f, 144f);

		/// <summary>
		/// Common RGB color value: #FFFAFA (snow).
		/// </summary>
		public static final CssColor colorRgbSnow = CssColor.x(255f, 250f, 250f);

		/// <summary>
		/// Common RGB color value: #00FF7F (springgreen).
		/// </summary>
		public static final CssColor colorRgbSpringGreen = CssColor.x(0f, 255f, 127f);

		/// <summary>
		/// Common RGB color value: #4682B4 (steelblue).
		/// </summary>
		public static final CssColor colorRgbSteelBlue = CssColor.x(70f, 130f, 180f);

		/// <summary>
		/// Common RGB color value: #D2B48C (tan).
		/// </summary>
		public static final CssColor colorRgbTan = CssColor.x(210f, 180f, 140f);

		/// <summary>
		/// Common RGB color value: #008080 (teal).
		/// </summary>
		public static final CssColor colorRgbTeal = CssColor.x(0f, 128f, 128f);

		/// <summary>
		/// Common RGB color value: #D8BFD8 (thistle).
		/// </summary>
		public static final CssColor colorRgbThistle = CssColor.x(216f, 191f, 216f);

		/// <summary>
		/// Common RGB color value: #FF6347 (tomato).
		/// </summary>
		public static final CssColor colorRgbTomato = CssColor.x(255f, 99f, 71f);

		/**
		 * Components 64, 224, 208, which is #40E0D0 in hex. No other RGB field in this class has
		 * these components.
		 */
		public static final CssColor colorRgbAquaMint = CssColor.x(64f, 224f, 208f);

		/// <summary>
		/// Common RGB color value: #EE82EE (violet).
		/// </summary>
		public static final CssColor colorRgbViolet = CssColor.x(238f, 130f, 238f);

		/**
		 * Components 245, 222, 179, which is #F5DEB3 in hex. Go by these numbers rather than the
		 * field name when matching it to a color.
		 */
		public static final CssColor colorRgbBlueGreyA = CssColor.x(245f, 222f, 179f);

		/// <summary>
		/// Common RGB color value: #FFFFFF (white).
		/// </summary>
		public static final CssColor colorRgbWhite = CssColor.x(255f, 255f, 255f);

		/// <summary>
		/// Common RGB color value: #F5F5F5 (whitesmoke).
		/// </summary>
		public static final CssColor colorRgbWhiteSmoke = CssColor.x(245f, 245f, 245f);

		/// <summary>
		/// Common RGB color value: #FFFF00 (yellow).
		/// </summary>
		public static final CssColor colorRgbYellow = CssColor.x(255f, 255f, 0f);

		/// <summary>
		/// Common RGB color value: #9ACD32 (yellowgreen).
		/// </summary>
		public static final CssColor colorRgbYellowGreen = CssColor.x(154f, 205f, 50f);

		/**
		 * Grey with all three components at 180, which is #B4B4B4 in hex. No other field in this
		 * run has this value.
		 */
		public static final CssColor colorRgbGrey180 = CssColor.x(180f, 180f, 180f);

		/**
		 * Components 153, 180, 209, which is #99B4D1 in hex.
		 */
		public static final CssColor colorRgbSteelTint = CssColor.x(153f, 180f, 209f);

		/**
		 * Grey with all three components at 171, which is #ABABAB in hex.
		 */
		public static final CssColor colorRgbGrey171 = CssColor.x(171f, 171f, 171f);

		/**
		 * Components 0, 0, 0 (#000000), the same as colorRgbBlack and the other Black fields in
		 * this run. Each is a separate field with its own CssColor.x call, so editing one leaves
		 * the others unchanged.
		 */
		public static final CssColor colorRgbBlackAlt = CssColor.x(0f, 0f, 0f);

		/**
		 * Grey with all three components at 240 (#F0F0F0). colorRgbGrey240Two and
		 * colorRgbGrey240Three hold the same components as separate fields.
		 */
		public static final CssColor colorRgbGrey240 = CssColor.x(240f, 240f, 240f);

		/**
		 * Components 255, 255, 255 (#FFFFFF), the same as colorRgbWhite and the other White fields
		 * in this run. Each field is initialized by its own call and changes independently.
		 */
		public static final CssColor colorRgbWhiteAlt = CssColor.x(255f, 255f, 255f);

		/**
		 * Grey with all three components at 160 (#A0A0A0). colorRgbGrey160Two repeats these
		 * components in a separate field.
		 */
		public static final CssColor colorRgbGrey160 = CssColor.x(160f, 160f, 160f);

		/**
		 * Components 0, 0, 0 (#000000), equal to colorRgbBlack and the other Black fields, but
		 * assigned independently of them.
		 */
		public static final CssColor colorRgbBlackTwo = CssColor.x(0f, 0f, 0f);

		/**
		 * Components 0, 0, 0 (#000000), equal to colorRgbBlack and the other Black fields, but
		 * assigned independently of them.
		 */
		public static final CssColor colorRgbBlackThree = CssColor.x(0f, 0f, 0f);

		/**
		 * Grey with all three components at 109, which is #6D6D6D in hex.
		 */
		public static final CssColor colorRgbGrey109 = CssColor.x(109f, 109f, 109f);

		/**
		 * Components 51, 153, 255, which is #3399FF in hex.
		 */
		public static final CssColor colorRgbBlueTint = CssColor.x(51f, 153f, 255f);

		/**
		 * Components 255, 255, 255 (#FFFFFF), equal to colorRgbWhite and the other White fields,
		 * but assigned by its own call.
		 */
		public static final CssColor colorRgbWhiteThree = CssColor.x(255f, 255f, 255f);

		/**
		 * Components 244, 247, 252, which is #F4F7FC in hex.
		 */
		public static final CssColor colorRgbIceWhite = CssColor.x(244f, 247f, 252f);

		/**
		 * Components 191, 205, 219, which is #BFCDDB in hex.
		 */
		public static final CssColor colorRgbSlateMist = CssColor.x(191f, 205f, 219f);

		/**
		 * Components 67, 78, 84, which is #434E54 in hex.
		 */
		public static final CssColor colorRgbSlateDark = CssColor.x(67f, 78f, 84f);

		/**
		 * Components 255, 255, 225, which is #FFFFE1 in hex. It differs from colorRgbLightYellow
		 * (255, 255, 224) only in the last component, by one.
		 */
		public static final CssColor colorRgbCreamYellow = CssColor.x(255f, 255f, 225f);

		/**
		 * Components 0, 0, 0 (#000000), equal to colorRgbBlack and the other Black fields, but
		 * assigned independently of them.
		 */
		public static final CssColor colorRgbBlackFour = CssColor.x(0f, 0f, 0f);

		/**
		 * Grey with all three components at 240 (#F0F0F0), the same as colorRgbGrey240 and
		 * colorRgbGrey240Three, but held in its own field.
		 */
		public static final CssColor colorRgbGrey240Two = CssColor.x(240f, 240f, 240f);

		/**
		 * Components 0, 0, 0 (#000000), equal to colorRgbBlack and the other Black fields, but
		 * assigned independently of them.
		 */
		public static final CssColor colorRgbBlackFive = CssColor.x(0f, 0f, 0f);

		/**
		 * Grey with all three components at 200, which is #C8C8C8 in hex.
		 */
		public static final CssColor colorRgbGrey200 = CssColor.x(200f, 200f, 200f);

		/**
		 * Grey with all three components at 105 (#696969), the same components as colorRgbDimGray
		 * and colorRgbDimGrey, but held in its own field.
		 */
		public static final CssColor colorRgbGrey105 = CssColor.x(105f, 105f, 105f);

		/**
		 * Grey with all three components at 240 (#F0F0F0), the same as colorRgbGrey240 and
		 * colorRgbGrey240Two, but held in its own field.
		 */
		public static final CssColor colorRgbGrey240Three = CssColor.x(240f, 240f, 240f);

		/**
		 * Grey with all three components at 227, which is #E3E3E3 in hex.
		 */
		public static final CssColor colorRgbGrey227 = CssColor.x(227f, 227f, 227f);

		/**
		 * Components 255, 255, 255 (#FFFFFF), equal to colorRgbWhite and the other White fields,
		 * but assigned by its own call.
		 */
		public static final CssColor colorRgbWhiteFour = CssColor.x(255f, 255f, 255f);

		/**
		 * Grey with all three components at 160 (#A0A0A0), the same as colorRgbGrey160, but held
		 * in its own field.
		 */
		public static final CssColor colorRgbGrey160Two = CssColor.x(160f, 160f, 160f);

		/**
		 * Components 255, 255, 255 (#FFFFFF), equal to colorRgbWhite and the other White fields,
		 * but assigned by its own call.
		 */
		public static final CssColor colorRgbWhiteFive = CssColor.x(255f, 255f, 255f);

		/**
		 * Grey with all three components at 100, which is #646464 in hex.
		 */
		public static final CssColor colorRgbGrey100 = CssColor.x(100f, 100f, 100f);

		/**
		 * Components 0, 0, 0 (#000000), equal to colorRgbBlack and the other Black fields, but
		 * assigned independently of them.
		 */
		public static final CssColor colorRgbBlackSix = CssColor.x(0f, 0f, 0f);

		// Four-component color; the first component is 0.
		public static final CssColor colorArgbWhite = CssColor.ag(0f, 255f, 255f, 255f);

		/// <summary>
		/// Ident value "currentcolor".
		/// </summary>
		public static final CssIdentifier keywordCurrentColor = CssIdentifier.asy("currentcolor");
	}
}
