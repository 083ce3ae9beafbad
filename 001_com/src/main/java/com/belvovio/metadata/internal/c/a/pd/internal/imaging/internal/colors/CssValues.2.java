/*
 * Holds prebuilt CSS lengths and identifiers as static final fields of the nested Colors class, so
 * other code can reuse one instance instead of building the same value at each use. Lengths come
 * from CssLength.of with a float magnitude and a short unit code, and identifiers come from
 * CssIdent.ofString with their keyword text. The fields are created once, in declaration order,
 * when Colors is first initialized; loading the outer CssValues alone does not start that. The
 * file has no methods, and no field here is ever reassigned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIdent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;

// Constant tables of predefined CSS length and identifier values.
public final class CssValues {

    /**
     * As a static nested class, Colors needs no CssValues instance, and touching any one of its
     * fields initializes all of them together.
     */
    public static final class Colors {
        /**
         * The eleven fields named px share unit code 1 and differ only in magnitude; for example,
         * px300 is built as of(300f, 1), so any check on unit must compare against that code.
         */
        public final static CssLength px100 = CssLength.of(100f,(short)1);
        public final static CssLength px120 = CssLength.of(120f,(short)1);
        public final static CssLength px180 = CssLength.of(180f,(short)1);
        public final static CssLength px200 = CssLength.of(200f,(short)1);
        public final static CssLength px300 = CssLength.of(300f,(short)1);
        public final static CssLength px400 = CssLength.of(400f,(short)1);
        public final static CssLength px500 = CssLength.of(500f,(short)1);
        public final static CssLength px600 = CssLength.of(600f,(short)1);
        public final static CssLength px700 = CssLength.of(700f,(short)1);
        public final static CssLength px800 = CssLength.of(800f,(short)1);
        public final static CssLength px900 = CssLength.of(900f,(short)1);

        /**
         * These three share unit code 2, with magnitudes 0, 50 and 100.
         */
        public final static CssLength percent0 = CssLength.of(0f,(short)2);
        public final static CssLength percent50 = CssLength.of(50f,(short)2);
        public final static CssLength percent100 = CssLength.of(100f,(short)2);

        /**
         * Each of these unit codes, 11, 30 and 3, appears nowhere else in the file, and each name
         * records the magnitude and code, so change the name whenever either argument changes.
         */
        public final static CssLength zeroUnit11 = CssLength.of(0f,(short)11);
        public final static CssLength oneUnit30 = CssLength.of(1f,(short)30);
        public final static CssLength oneUnit3 = CssLength.of(1f,(short)3);

        /**
         * The text is passed exactly as written, punctuation and hyphens included; nothing in this
         * file changes its case or trims it.
         */
        public final static CssIdent comma = CssIdent.ofString(",");
        public final static CssIdent scroll = CssIdent.ofString("scroll");
        public final static CssIdent fixed = CssIdent.ofString("fixed");

        /**
         * These general keywords are not tied to one property group in this file.
         */
        public final static CssIdent auto = CssIdent.ofString("auto");
        public final static CssIdent none = CssIdent.ofString("none");
        public final static CssIdent normal = CssIdent.ofString("normal");

        /**
         * Nine horizontal positions, declared from left-side through to right-side; only the text
         * order follows that sequence, and no code here depends on it.
         */
        public final static CssIdent leftSide = CssIdent.ofString("left-side");
        public final static CssIdent farLeft = CssIdent.ofString("far-left");
        public final static CssIdent left = CssIdent.ofString("left");
        public final static CssIdent centerLeft = CssIdent.ofString("center-left");
        public final static CssIdent center = CssIdent.ofString("center");
        public final static CssIdent centerRight = CssIdent.ofString("center-right");
        public final static CssIdent right = CssIdent.ofString("right");
        public final static CssIdent farRight = CssIdent.ofString("far-right");
        public final static CssIdent rightSide = CssIdent.ofString("right-side");

        public final static CssIdent behind = CssIdent.ofString("behind");
        public final static CssIdent leftwards = CssIdent.ofString("leftwards");
        public final static CssIdent rightwards = CssIdent.ofString("rightwards");

        /**
         * Two sizing keywords, declared as a pair.
         */
        public final static CssIdent cover = CssIdent.ofString("cover");
        public final static CssIdent contain = CssIdent.ofString("contain");

        /**
         * The constants from here to bottom form one vertical alignment group.
         */
        public final static CssIdent baseline = CssIdent.ofString("baseline");
        public final static CssIdent sub = CssIdent.ofString("sub");
        /**
         * The field is named sup because super is a reserved word in Java and cannot be a field
         * name, but its text is still super.
         */
        public final static CssIdent sup = CssIdent.ofString("super");
        public final static CssIdent top = CssIdent.ofString("top");
        public final static CssIdent bottom = CssIdent.ofString("bottom");

        /**
         * Five fill and tiling keywords follow.
         */
        public final static CssIdent stretch = CssIdent.ofString("stretch");
        public final static CssIdent repeat = CssIdent.ofString("repeat");
        public final static CssIdent round = CssIdent.ofString("round");
        public final static CssIdent space = CssIdent.ofString("space");
        public final static CssIdent fill = CssIdent.ofString("fill");

        /**
         * This medium is the only one in the file, so the size scale further down, which has no
         * medium of its own, shares it.
         */
        public final static CssIdent thin = CssIdent.ofString("thin");
        public final static CssIdent medium = CssIdent.ofString("medium");
        public final static CssIdent thick = CssIdent.ofString("thick");

        /**
         * Baseline and edge keywords, twelve in total, run through caps-height.
         */
        public final static CssIdent central = CssIdent.ofString("central");
        public final static CssIdent middle = CssIdent.ofString("middle");
        public final static CssIdent afterEdge = CssIdent.ofString("after-edge");
        public final static CssIdent textAfterEdge = CssIdent.ofString("text-after-edge");
        public final static CssIdent ideographic = CssIdent.ofString("ideographic");
        public final static CssIdent alphabetic = CssIdent.ofString("alphabetic");
        public final static CssIdent mathematical = CssIdent.ofString("mathematical");
        public final static CssIdent useScript = CssIdent.ofString("use-script");
        public final static CssIdent beforeEdge = CssIdent.ofString("before-edge");
        public final static CssIdent textBeforeEdge = CssIdent.ofString("text-before-edge");
        public final static CssIdent hanging = CssIdent.ofString("hanging");
        public final static CssIdent capsHeight = CssIdent.ofString("caps-height");

        /**
         * A single constant stands on its own here.
         */
        public final static CssIdent initial = CssIdent.ofString("initial");

        /**
         * Five relative elevation keywords follow.
         */
        public final static CssIdent below = CssIdent.ofString("below");
        public final static CssIdent level = CssIdent.ofString("level");
        public final static CssIdent above = CssIdent.ofString("above");
        public final static CssIdent higher = CssIdent.ofString("higher");
        public final static CssIdent lower = CssIdent.ofString("lower");

        /**
         * Seven absolute sizes run from xx-small to xxx-large, and the two relative steps larger
         * and smaller come after them.
         */
        public final static CssIdent xxSmall = CssIdent.ofString("xx-small");
        public final static CssIdent xSmall = CssIdent.ofString("x-small");
        public final static CssIdent small = CssIdent.ofString("small");
        public final static CssIdent large = CssIdent.ofString("large");
        public final static CssIdent xLarge = CssIdent.ofString("x-large");
        public final static CssIdent xxLarge = CssIdent.ofString("xx-large");
        public final static CssIdent xxxLarge = CssIdent.ofString("xxx-large");
        public final static CssIdent larger = CssIdent.ofString("larger");
        public final static CssIdent smaller = CssIdent.ofString("smaller");

        /**
         * Each of these scales has four steps, with the x- forms at both ends.
         */
        public final static CssIdent xLow = CssIdent.ofString("x-low");
        public final static CssIdent low = CssIdent.ofString("low");
        public final static CssIdent high = CssIdent.ofString("high");
        public final static CssIdent xHigh = CssIdent.ofString("x-high");

        /**
         * This is the second four-step scale, running from x-soft to x-loud.
         */
        public final static CssIdent xSoft = CssIdent.ofString("x-soft");
        public final static CssIdent soft = CssIdent.ofString("soft");
        public final static CssIdent loud = CssIdent.ofString("loud");
        public final static CssIdent xLoud = CssIdent.ofString("x-loud");

        /**
         * Four speed steps, followed by the relative pair faster and slower.
         */
        public final static CssIdent xSlow = CssIdent.ofString("x-slow");
        public final static CssIdent slow = CssIdent.ofString("slow");
        public final static CssIdent fast = CssIdent.ofString("fast");
        public final static CssIdent xFast = CssIdent.ofString("x-fast");

        public final static CssIdent faster = CssIdent.ofString("faster");
        public final static CssIdent slower = CssIdent.ofString("slower");

        /**
         * This is the last four-step scale, running from x-weak to x-strong.
         */
        public final static CssIdent xWeak = CssIdent.ofString("x-weak");
        public final static CssIdent weak = CssIdent.ofString("weak");
        public final static CssIdent strong = CssIdent.ofString("strong");
        public final static CssIdent xStrong = CssIdent.ofString("x-strong");

        /**
         * Three single keywords end the table: here, bold, and the pair current and root.
         */
        public final static CssIdent here = CssIdent.ofString("here");

        public final static CssIdent bold = CssIdent.ofString("bold");

        public final static CssIdent current = CssIdent.ofString("current");
        public final static CssIdent root = CssIdent.ofString("root");



    }

}
