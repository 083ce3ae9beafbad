/*
 * Hands out one shared brush per predefined color of Color2, building each one on first request
 * and reusing it afterwards. Each getWrapperN method checks its static field wrapperN. Only when
 * that field is null does it ask Color2.getColorN() for the color, convert it with toBrushColor()
 * and store a new ColorSource built from the result. The field, the getter and the Color2 accessor
 * carry the same number in every slot, from 1 to 141, so adding a color means adding all three in
 * step. The slots share no state, and no call order is required: any getter may be called first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

/**
 * Lazily created brushes, one for each predefined color of {@link Color2}.
 */
public final class Brushes {
    /**
     * The private constructor prevents instances, so the brushes exist once per loaded class
     * rather than once per object.
     */
    private Brushes() {
    }

    /**
     * Holds the brush for the first color and stays null until getWrapper1 first runs. The field
     * is package-visible and not final, so code in this package can replace it or set it back to
     * null. After a reset to null, the next getWrapper1 call builds a fresh brush.
     */
    static ColorSource wrapper1;

    /**
     * Trace: the first call finds wrapper1 null, fetches Color2.getColor1(), converts it with
     * toBrushColor(), wraps it in a new ColorSource and stores it. A second call skips the branch
     * and returns that same object. The declared return type is the wider AbstractPaint, so
     * callers see only that type although the stored object is a ColorSource.
     */
    public static AbstractPaint getWrapper1() {
        // The null check is the only marker of "not yet built"; nothing else records whether this
        // brush exists.
        if (Brushes.wrapper1 == null) {
            // The field is assigned only after the constructor returns. If getColor1(),
            // toBrushColor() or the ColorSource constructor throws, wrapper1 stays null and the
            // next call tries again.
            Brushes.wrapper1 = new ColorSource(Color2.getColor1().toBrushColor());
        }
        // Returns the cached reference itself, so every caller holds the same ColorSource object.
        return Brushes.wrapper1;
    }

    /**
     * Follows the same slot scheme as wrapper1, keyed to Color2.getColor2(), and stays null until
     * the first getWrapper2 call.
     */
    static ColorSource wrapper2;

    /**
     * Builds the second brush on demand and reuses it afterwards. This getter touches no other
     * slot, so brushes nobody asks for are never built.
     */
    public static AbstractPaint getWrapper2() {
        if (Brushes.wrapper2 == null) {
            Brushes.wrapper2 = new ColorSource(Color2.getColor2().toBrushColor());
        }
        return Brushes.wrapper2;
    }

    /**
     * Slot three pairs only with Color2.getColor3(). Renumbering a field without its getter and
     * accessor would hand out the wrong color.
     */
    static ColorSource wrapper3;

    /**
     * Example: calling getWrapper3 twice builds one ColorSource, and both calls return the
     * identical object, so comparing the two results with == gives true.
     */
    public static AbstractPaint getWrapper3() {
        if (Brushes.wrapper3 == null) {
            Brushes.wrapper3 = new ColorSource(Color2.getColor3().toBrushColor());
        }
        return Brushes.wrapper3;
    }

    static ColorSource wrapper4;

    /**
     * Fills wrapper4 from Color2.getColor4() on first use; every later call costs one null check
     * and one field read.
     */
    public static AbstractPaint getWrapper4() {
        if (Brushes.wrapper4 == null) {
            Brushes.wrapper4 = new ColorSource(Color2.getColor4().toBrushColor());
        }
        return Brushes.wrapper4;
    }

    static ColorSource wrapper5;

    /**
     * If Color2.getColor5() returned null, the chained toBrushColor() call would throw a
     * NullPointerException before wrapper5 is assigned, and the slot would stay empty for the next
     * attempt.
     */
    public static AbstractPaint getWrapper5() {
        if (Brushes.wrapper5 == null) {
            Brushes.wrapper5 = new ColorSource(Color2.getColor5().toBrushColor());
        }
        return Brushes.wrapper5;
    }

    static ColorSource wrapper6;

    /**
     * Returns the shared sixth brush; Color2 is consulted only while wrapper6 is null.
     */
    public static AbstractPaint getWrapper6() {
        if (Brushes.wrapper6 == null) {
            Brushes.wrapper6 = new ColorSource(Color2.getColor6().toBrushColor());
        }
        return Brushes.wrapper6;
    }

    /**
     * Slot for the seventh color. Package code that clears this field forces getWrapper7 to
     * rebuild it from Color2.getColor7().
     */
    static ColorSource wrapper7;

    /**
     * Trace: on the first call wrapper7 is null, so Color2.getColor7().toBrushColor() is wrapped
     * and stored. Every later call returns that stored wrapper.
     */
    public static AbstractPaint getWrapper7() {
        if (Brushes.wrapper7 == null) {
            Brushes.wrapper7 = new ColorSource(Color2.getColor7().toBrushColor());
        }
        return Brushes.wrapper7;
    }

    static ColorSource wrapper8;

    /**
     * Only the conversion result of Color2.getColor8() is passed on; the color object itself is
     * not kept by this class.
     */
    public static AbstractPaint getWrapper8() {
        if (Brushes.wrapper8 == null) {
            Brushes.wrapper8 = new ColorSource(Color2.getColor8().toBrushColor());
        }
        return Brushes.wrapper8;
    }

    static ColorSource wrapper9;

    /**
     * Slot nine is independent of its neighbors: building it does not build wrapper8 or wrapper10.
     */
    public static AbstractPaint getWrapper9() {
        if (Brushes.wrapper9 == null) {
            Brushes.wrapper9 = new ColorSource(Color2.getColor9().toBrushColor());
        }
        return Brushes.wrapper9;
    }

    static ColorSource wrapper10;

    /**
     * A failure while building the tenth brush leaves wrapper10 null, so the failing calls repeat
     * on each request until one succeeds.
     */
    public static AbstractPaint getWrapper10() {
        if (Brushes.wrapper10 == null) {
            Brushes.wrapper10 = new ColorSource(Color2.getColor10().toBrushColor());
        }
        return Brushes.wrapper10;
    }

    /**
     * Stays null until requested; the field's static type is ColorSource, while its getter exposes
     * it as AbstractPaint.
     */
    static ColorSource wrapper11;

    /**
     * Callers that need ColorSource-specific members must cast the AbstractPaint result, because
     * the getter widens the type.
     */
    public static AbstractPaint getWrapper11() {
        if (Brushes.wrapper11 == null) {
            Brushes.wrapper11 = new ColorSource(Color2.getColor11().toBrushColor());
        }
        return Brushes.wrapper11;
    }

    static ColorSource wrapper12;

    /**
     * Same lazy pattern for the twelfth color: check wrapper12, build from Color2.getColor12() if
     * empty, return the cached value.
     */
    public static AbstractPaint getWrapper12() {
        if (Brushes.wrapper12 == null) {
            Brushes.wrapper12 = new ColorSource(Color2.getColor12().toBrushColor());
        }
        return Brushes.wrapper12;
    }

    static ColorSource wrapper13;

    /**
     * Example: if wrapper13 was already set by package code, this getter returns that object
     * unchanged and never calls Color2.getColor13().
     */
    public static AbstractPaint getWrapper13() {
        if (Brushes.wrapper13 == null) {
            Brushes.wrapper13 = new ColorSource(Color2.getColor13().toBrushColor());
        }
        return Brushes.wrapper13;
    }

    static ColorSource wrapper14;

    /**
     * Builds from Color2.getColor14(); once built, the brush is kept for the life of the class and
     * never rebuilt unless the field is cleared.
     */
    public static AbstractPaint getWrapper14() {
        if (Brushes.wrapper14 == null) {
            Brushes.wrapper14 = new ColorSource(Color2.getColor14().toBrushColor());
        }
        return Brushes.wrapper14;
    }

    static ColorSource wrapper15;

    /**
     * Any change made to the returned object through one reference is visible to every other
     * caller of getWrapper15, since all receive the same instance.
     */
    public static AbstractPaint getWrapper15() {
        if (Brushes.wrapper15 == null) {
            Brushes.wrapper15 = new ColorSource(Color2.getColor15().toBrushColor());
        }
        return Brushes.wrapper15;
    }

    static ColorSource wrapper16;

    /**
     * Slot sixteen: the getter number, field number and Color2 accessor number all match, which is
     * the only link between a getter and its color.
     */
    public static AbstractPaint getWrapper16() {
        if (Brushes.wrapper16 == null) {
            Brushes.wrapper16 = new ColorSource(Color2.getColor16().toBrushColor());
        }
        return Brushes.wrapper16;
    }

    static ColorSource wrapper17;

    /**
     * The first call creates exactly one ColorSource for the seventeenth color; later calls create
     * none.
     */
    public static AbstractPaint getWrapper17() {
        if (Brushes.wrapper17 == null) {
            Brushes.wrapper17 = new ColorSource(Color2.getColor17().toBrushColor());
        }
        return Brushes.wrapper17;
    }

    static ColorSource wrapper18;

    /**
     * Keyed to Color2.getColor18(). The check reads wrapper18 fresh on each call, so a reset to
     * null by package code is noticed on the next call.
     */
    public static AbstractPaint getWrapper18() {
        if (Brushes.wrapper18 == null) {
            Brushes.wrapper18 = new ColorSource(Color2.getColor18().toBrushColor());
        }
        return Brushes.wrapper18;
    }

    static ColorSource wrapper19;

    /**
     * Builds the nineteenth brush lazily, so a color that is never requested costs no conversion
     * and no allocation.
     */
    public static AbstractPaint getWrapper19() {
        if (Brushes.wrapper19 == null) {
            Brushes.wrapper19 = new ColorSource(Color2.getColor19().toBrushColor());
        }
        return Brushes.wrapper19;
    }

    static ColorSource wrapper20;

    /**
     * An exception from Color2.getColor20() propagates to the caller unchanged, and wrapper20
     * remains null.
     */
    public static AbstractPaint getWrapper20() {
        if (Brushes.wrapper20 == null) {
            Brushes.wrapper20 = new ColorSource(Color2.getColor20().toBrushColor());
        }
        return Brushes.wrapper20;
    }

    static ColorSource wrapper21;

    /**
     * Slot twenty-one keeps its ColorSource reachable through the static field for as long as the
     * class stays loaded.
     */
    public static AbstractPaint getWrapper21() {
        if (Brushes.wrapper21 == null) {
            Brushes.wrapper21 = new ColorSource(Color2.getColor21().toBrushColor());
        }
        return Brushes.wrapper21;
    }

    static ColorSource wrapper22;

    /**
     * Trace: wrapper22 null, so the code calls getColor22(), then toBrushColor(), then new
     * ColorSource, and stores the result; wrapper22 is then non-null and later calls return it
     * directly.
     */
    public static AbstractPaint getWrapper22() {
        if (Brushes.wrapper22 == null) {
            Brushes.wrapper22 = new ColorSource(Color2.getColor22().toBrushColor());
        }
        return Brushes.wrapper22;
    }

    static ColorSource wrapper23;

    public static AbstractPaint getWrapper23() {
        if (Brushes.wrapper23 == null) {
            Brushes.wrapper23 = new ColorSource(Color2.getColor23().toBrushColor());
        }
        return Brushes.wrapper23;
    }

    static ColorSource wrapper24;

    /**
     * Uses Color2.getColor24() only inside the null branch, so the accessor runs at most once per
     * successful build of this slot.
     */
    public static AbstractPaint getWrapper24() {
        if (Brushes.wrapper24 == null) {
            Brushes.wrapper24 = new ColorSource(Color2.getColor24().toBrushColor());
        }
        return Brushes.wrapper24;
    }

    static ColorSource wrapper25;

    public static AbstractPaint getWrapper25() {
        if (Brushes.wrapper25 == null) {
            Brushes.wrapper25 = new ColorSource(Color2.getColor25().toBrushColor());
        }
        return Brushes.wrapper25;
    }

    static ColorSource wrapper26;

    /**
     * The twenty-sixth slot follows the same contract: the brush is built lazily, cached in a
     * static field and returned as AbstractPaint.
     */
    public static AbstractPaint getWrapper26() {
        if (Brushes.wrapper26 == null) {
            Brushes.wrapper26 = new ColorSource(Color2.getColor26().toBrushColor());
        }
        return Brushes.wrapper26;
    }

    static ColorSource wrapper27;

    public static AbstractPaint getWrapper27() {
        if (Brushes.wrapper27 == null) {
            Brushes.wrapper27 = new ColorSource(Color2.getColor27().toBrushColor());
        }
        return Brushes.wrapper27;
    }

    static ColorSource wrapper28;

    /**
     * Clearing wrapper28 and calling this again yields a different ColorSource object, so holders
     * of the old one keep the old instance.
     */
    public static AbstractPaint getWrapper28() {
        if (Brushes.wrapper28 == null) {
            Brushes.wrapper28 = new ColorSource(Color2.getColor28().toBrushColor());
        }
        return Brushes.wrapper28;
    }

    static ColorSource wrapper29;

    public static AbstractPaint getWrapper29() {
        if (Brushes.wrapper29 == null) {
            Brushes.wrapper29 = new ColorSource(Color2.getColor29().toBrushColor());
        }
        return Brushes.wrapper29;
    }

    static ColorSource wrapper30;

    /**
     * A failed build of the thirtieth brush leaves no partial state; the field is written in one
     * assignment after construction succeeds.
     */
    public static AbstractPaint getWrapper30() {
        if (Brushes.wrapper30 == null) {
            Brushes.wrapper30 = new ColorSource(Color2.getColor30().toBrushColor());
        }
        return Brushes.wrapper30;
    }

    static ColorSource wrapper31;

    public static AbstractPaint getWrapper31() {
        if (Brushes.wrapper31 == null) {
            Brushes.wrapper31 = new ColorSource(Color2.getColor31().toBrushColor());
        }
        return Brushes.wrapper31;
    }

    static ColorSource wrapper32;

    /**
     * Maps slot thirty-two to Color2.getColor32(). Swapping the accessor number here would
     * silently return another color's brush.
     */
    public static AbstractPaint getWrapper32() {
        if (Brushes.wrapper32 == null) {
            Brushes.wrapper32 = new ColorSource(Color2.getColor32().toBrushColor());
        }
        return Brushes.wrapper32;
    }

    static ColorSource wrapper33;

    public static AbstractPaint getWrapper33() {
        if (Brushes.wrapper33 == null) {
            Brushes.wrapper33 = new ColorSource(Color2.getColor33().toBrushColor());
        }
        return Brushes.wrapper33;
    }

    static ColorSource wrapper34;

    /**
     * Example: getWrapper34() then getWrapper35() builds two separate objects, one per slot; the
     * slots never share a ColorSource.
     */
    public static AbstractPaint getWrapper34() {
        if (Brushes.wrapper34 == null) {
            Brushes.wrapper34 = new ColorSource(Color2.getColor34().toBrushColor());
        }
        return Brushes.wrapper34;
    }

    static ColorSource wrapper35;

    public static AbstractPaint getWrapper35() {
        if (Brushes.wrapper35 == null) {
            Brushes.wrapper35 = new ColorSource(Color2.getColor35().toBrushColor());
        }
        return Brushes.wrapper35;
    }

    static ColorSource wrapper36;

    /**
     * Returns the thirty-sixth brush, creating it from the converted Color2 color only on the
     * first call that finds the field empty.
     */
    public static AbstractPaint getWrapper36() {
        if (Brushes.wrapper36 == null) {
            Brushes.wrapper36 = new ColorSource(Color2.getColor36().toBrushColor());
        }
        return Brushes.wrapper36;
    }

    static ColorSource wrapper37;

    public static AbstractPaint getWrapper37() {
        if (Brushes.wrapper37 == null) {
            Brushes.wrapper37 = new ColorSource(Color2.getColor37().toBrushColor());
        }
        return Brushes.wrapper37;
    }

    static ColorSource wrapper38;

    /**
     * The cost of the first call includes the Color2 lookup and the conversion; every later call
     * skips both.
     */
    public static AbstractPaint getWrapper38() {
        if (Brushes.wrapper38 == null) {
            Brushes.wrapper38 = new ColorSource(Color2.getColor38().toBrushColor());
        }
        return Brushes.wrapper38;
    }

    static ColorSource wrapper39;

    public static AbstractPaint getWrapper39() {
        if (Brushes.wrapper39 == null) {
            Brushes.wrapper39 = new ColorSource(Color2.getColor39().toBrushColor());
        }
        return Brushes.wrapper39;
    }

    static ColorSource wrapper40;

    /**
     * Slot forty: the getter returns whatever wrapper40 holds once it is non-null, whether this
     * getter built it or package code assigned it.
     */
    public static AbstractPaint getWrapper40() {
        if (Brushes.wrapper40 == null) {
            Brushes.wrapper40 = new ColorSource(Color2.getColor40().toBrushColor());
        }
        return Brushes.wrapper40;
    }

    static ColorSource wrapper41;

    public static AbstractPaint getWrapper41() {
        if (Brushes.wrapper41 == null) {
            Brushes.wrapper41 = new ColorSource(Color2.getColor41().toBrushColor());
        }
        return Brushes.wrapper41;
    }

    static ColorSource wrapper42;

    /**
     * Lazily built from Color2.getColor42().toBrushColor(); the conversion result goes straight
     * into the ColorSource constructor without being stored separately.
     */
    public static AbstractPaint getWrapper42() {
        if (Brushes.wrapper42 == null) {
            Brushes.wrapper42 = new ColorSource(Color2.getColor42().toBrushColor());
        }
        return Brushes.wrapper42;
    }

    static ColorSource wrapper43;

    public static AbstractPaint getWrapper43() {
        if (Brushes.wrapper43 == null) {
            Brushes.wrapper43 = new ColorSource(Color2.getColor43().toBrushColor());
        }
        return Brushes.wrapper43;
    }

    static ColorSource wrapper44;

    /**
     * An exception in the ColorSource constructor leaves wrapper44 null, so the conversion runs
     * again on the next request.
     */
    public static AbstractPaint getWrapper44() {
        if (Brushes.wrapper44 == null) {
            Brushes.wrapper44 = new ColorSource(Color2.getColor44().toBrushColor());
        }
        return Brushes.wrapper44;
    }

    static ColorSource wrapper45;

    public static AbstractPaint getWrapper45() {
        if (Brushes.wrapper45 == null) {
            Brushes.wrapper45 = new ColorSource(Color2.getColor45().toBrushColor());
        }
        return Brushes.wrapper45;
    }

    static ColorSource wrapper46;

    /**
     * Returns the same object on each call after the first, so identity checks against an earlier
     * result of getWrapper46 hold.
     */
    public static AbstractPaint getWrapper46() {
        if (Brushes.wrapper46 == null) {
            Brushes.wrapper46 = new ColorSource(Color2.getColor46().toBrushColor());
        }
        return Brushes.wrapper46;
    }

    static ColorSource wrapper47;

    public static AbstractPaint getWrapper47() {
        if (Brushes.wrapper47 == null) {
            Brushes.wrapper47 = new ColorSource(Color2.getColor47().toBrushColor());
        }
        return Brushes.wrapper47;
    }

    static ColorSource wrapper48;

    /**
     * Slot forty-eight depends only on Color2.getColor48(); no other getter reads or writes
     * wrapper48.
     */
    public static AbstractPaint getWrapper48() {
        if (Brushes.wrapper48 == null) {
            Brushes.wrapper48 = new ColorSource(Color2.getColor48().toBrushColor());
        }
        return Brushes.wrapper48;
    }

    static ColorSource wrapper49;

    public static AbstractPaint getWrapper49() {
        if (Brushes.wrapper49 == null) {
            Brushes.wrapper49 = new ColorSource(Color2.getColor49().toBrushColor());
        }
        return Brushes.wrapper49;
    }

    static ColorSource wrapper50;

    /**
     * Trace for slot fifty: the first call builds and stores the brush; calls two and onward
     * return it at the cost of one comparison.
     */
    public static AbstractPaint getWrapper50() {
        if (Brushes.wrapper50 == null) {
            Brushes.wrapper50 = new ColorSource(Color2.getColor50().toBrushColor());
        }
        return Brushes.wrapper50;
    }

    static ColorSource wrapper51;

    public static AbstractPaint getWrapper51() {
        if (Brushes.wrapper51 == null) {
            Brushes.wrapper51 = new ColorSource(Color2.getColor51().toBrushColor());
        }
        return Brushes.wrapper51;
    }

    static ColorSource wrapper52;

    /**
     * Fills the fifty-second slot on demand from its matching Color2 accessor and then serves the
     * cached brush.
     */
    public static AbstractPaint getWrapper52() {
        if (Brushes.wrapper52 == null) {
            Brushes.wrapper52 = new ColorSource(Color2.getColor52().toBrushColor());
        }
        return Brushes.wrapper52;
    }

    static ColorSource wrapper53;

    public static AbstractPaint getWrapper53() {
        if (Brushes.wrapper53 == null) {
            Brushes.wrapper53 = new ColorSource(Color2.getColor53().toBrushColor());
        }
        return Brushes.wrapper53;
    }

    static ColorSource wrapper54;

    /**
     * A null from toBrushColor() is passed straight to the ColorSource constructor; this getter
     * does not check it.
     */
    public static AbstractPaint getWrapper54() {
        if (Brushes.wrapper54 == null) {
            Brushes.wrapper54 = new ColorSource(Color2.getColor54().toBrushColor());
        }
        return Brushes.wrapper54;
    }

    static ColorSource wrapper55;

    public static AbstractPaint getWrapper55() {
        if (Brushes.wrapper55 == null) {
            Brushes.wrapper55 = new ColorSource(Color2.getColor55().toBrushColor());
        }
        return Brushes.wrapper55;
    }

    static ColorSource wrapper56;

    /**
     * Slot fifty-six is built on first use and kept; package code may overwrite wrapper56, and the
     * getter then returns the new value.
     */
    public static AbstractPaint getWrapper56() {
        if (Brushes.wrapper56 == null) {
            Brushes.wrapper56 = new ColorSource(Color2.getColor56().toBrushColor());
        }
        return Brushes.wrapper56;
    }

    static ColorSource wrapper57;

    public static AbstractPaint getWrapper57() {
        if (Brushes.wrapper57 == null) {
            Brushes.wrapper57 = new ColorSource(Color2.getColor57().toBrushColor());
        }
        return Brushes.wrapper57;
    }

    static ColorSource wrapper58;

    /**
     * Each getter, this one included, builds at most one object per time its field is found null.
     */
    public static AbstractPaint getWrapper58() {
        if (Brushes.wrapper58 == null) {
            Brushes.wrapper58 = new ColorSource(Color2.getColor58().toBrushColor());
        }
        return Brushes.wrapper58;
    }

    static ColorSource wrapper59;

    public static AbstractPaint getWrapper59() {
        if (Brushes.wrapper59 == null) {
            Brushes.wrapper59 = new ColorSource(Color2.getColor59().toBrushColor());
        }
        return Brushes.wrapper59;
    }

    static ColorSource wrapper60;

    /**
     * Returns the sixtieth brush as AbstractPaint; the null branch runs once unless the field is
     * cleared again.
     */
    public static AbstractPaint getWrapper60() {
        if (Brushes.wrapper60 == null) {
            Brushes.wrapper60 = new ColorSource(Color2.getColor60().toBrushColor());
        }
        return Brushes.wrapper60;
    }

    static ColorSource wrapper61;

    public static AbstractPaint getWrapper61() {
        if (Brushes.wrapper61 == null) {
            Brushes.wrapper61 = new ColorSource(Color2.getColor61().toBrushColor());
        }
        return Brushes.wrapper61;
    }

    static ColorSource wrapper62;

    /**
     * Slot sixty-two: requesting it does not force any lower- or higher-numbered slot to be built.
     */
    public static AbstractPaint getWrapper62() {
        if (Brushes.wrapper62 == null) {
            Brushes.wrapper62 = new ColorSource(Color2.getColor62().toBrushColor());
        }
        return Brushes.wrapper62;
    }

    static ColorSource wrapper63;

    public static AbstractPaint getWrapper63() {
        if (Brushes.wrapper63 == null) {
            Brushes.wrapper63 = new ColorSource(Color2.getColor63().toBrushColor());
        }
        return Brushes.wrapper63;
    }

    static ColorSource wrapper64;

    /**
     * Example: after package code sets wrapper64 to null, the next call repeats the full build
     * from Color2.getColor64() and stores a new object.
     */
    public static AbstractPaint getWrapper64() {
        if (Brushes.wrapper64 == null) {
            Brushes.wrapper64 = new ColorSource(Color2.getColor64().toBrushColor());
        }
        return Brushes.wrapper64;
    }

    static ColorSource wrapper65;

    public static AbstractPaint getWrapper65() {
        if (Brushes.wrapper65 == null) {
            Brushes.wrapper65 = new ColorSource(Color2.getColor65().toBrushColor());
        }
        return Brushes.wrapper65;
    }

    static ColorSource wrapper66;

    /**
     * An exception thrown while building slot sixty-six reaches the caller and leaves the slot
     * empty for a retry.
     */
    public static AbstractPaint getWrapper66() {
        if (Brushes.wrapper66 == null) {
            Brushes.wrapper66 = new ColorSource(Color2.getColor66().toBrushColor());
        }
        return Brushes.wrapper66;
    }

    static ColorSource wrapper67;

    public static AbstractPaint getWrapper67() {
        if (Brushes.wrapper67 == null) {
            Brushes.wrapper67 = new ColorSource(Color2.getColor67().toBrushColor());
        }
        return Brushes.wrapper67;
    }

    static ColorSource wrapper68;

    /**
     * Keyed to Color2.getColor68(); the number in the field, the getter and the accessor must stay
     * equal for the right color to be returned.
     */
    public static AbstractPaint getWrapper68() {
        if (Brushes.wrapper68 == null) {
            Brushes.wrapper68 = new ColorSource(Color2.getColor68().toBrushColor());
        }
        return Brushes.wrapper68;
    }

    static ColorSource wrapper69;

    public static AbstractPaint getWrapper69() {
        if (Brushes.wrapper69 == null) {
            Brushes.wrapper69 = new ColorSource(Color2.getColor69().toBrushColor());
        }
        return Brushes.wrapper69;
    }

    static ColorSource wrapper70;

    /**
     * Builds the seventieth brush on the first call and returns that cached object from then on.
     */
    public static AbstractPaint getWrapper70() {
        if (Brushes.wrapper70 == null) {
            Brushes.wrapper70 = new ColorSource(Color2.getColor70().toBrushColor());
        }
        return Brushes.wrapper70;
    }

    static ColorSource wrapper71;

    public static AbstractPaint getWrapper71() {
        if (Brushes.wrapper71 == null) {
            Brushes.wrapper71 = new ColorSource(Color2.getColor71().toBrushColor());
        }
        return Brushes.wrapper71;
    }

    static ColorSource wrapper72;

    /**
     * Callers get the shared instance for slot seventy-two, so each holder of the result refers to
     * one object.
     */
    public static AbstractPaint getWrapper72() {
        if (Brushes.wrapper72 == null) {
            Brushes.wrapper72 = new ColorSource(Color2.getColor72().toBrushColor());
        }
        return Brushes.wrapper72;
    }

    static ColorSource wrapper73;

    public static AbstractPaint getWrapper73() {
        if (Brushes.wrapper73 == null) {
            Brushes.wrapper73 = new ColorSource(Color2.getColor73().toBrushColor());
        }
        return Brushes.wrapper73;
    }

    static ColorSource wrapper74;

    /**
     * The branch for slot seventy-four runs only while wrapper74 is null; a non-null value is
     * returned as is.
     */
    public static AbstractPaint getWrapper74() {
        if (Brushes.wrapper74 == null) {
            Brushes.wrapper74 = new ColorSource(Color2.getColor74().toBrushColor());
        }
        return Brushes.wrapper74;
    }

    static ColorSource wrapper75;

    public static AbstractPaint getWrapper75() {
        if (Brushes.wrapper75 == null) {
            Brushes.wrapper75 = new ColorSource(Color2.getColor75().toBrushColor());
        }
        return Brushes.wrapper75;
    }

    static ColorSource wrapper76;

    /**
     * Lazily creates the brush for Color2.getColor76(); until then the slot costs only an empty
     * static field.
     */
    public static AbstractPaint getWrapper76() {
        if (Brushes.wrapper76 == null) {
            Brushes.wrapper76 = new ColorSource(Color2.getColor76().toBrushColor());
        }
        return Brushes.wrapper76;
    }

    static ColorSource wrapper77;

    public static AbstractPaint getWrapper77() {
        if (Brushes.wrapper77 == null) {
            Brushes.wrapper77 = new ColorSource(Color2.getColor77().toBrushColor());
        }
        return Brushes.wrapper77;
    }

    static ColorSource wrapper78;

    /**
     * Trace: first call, wrapper78 null, so the code builds and stores; second call, wrapper78
     * set, so it returns the stored brush.
     */
    public static AbstractPaint getWrapper78() {
        if (Brushes.wrapper78 == null) {
            Brushes.wrapper78 = new ColorSource(Color2.getColor78().toBrushColor());
        }
        return Brushes.wrapper78;
    }

    static ColorSource wrapper79;

    public static AbstractPaint getWrapper79() {
        if (Brushes.wrapper79 == null) {
            Brushes.wrapper79 = new ColorSource(Color2.getColor79().toBrushColor());
        }
        return Brushes.wrapper79;
    }

    static ColorSource wrapper80;

    /**
     * Slot eighty keeps no history: once cleared and rebuilt, only the newest ColorSource is held
     * in the field.
     */
    public static AbstractPaint getWrapper80() {
        if (Brushes.wrapper80 == null) {
            Brushes.wrapper80 = new ColorSource(Color2.getColor80().toBrushColor());
        }
        return Brushes.wrapper80;
    }

    static ColorSource wrapper81;

    public static AbstractPaint getWrapper81() {
        if (Brushes.wrapper81 == null) {
            Brushes.wrapper81 = new ColorSource(Color2.getColor81().toBrushColor());
        }
        return Brushes.wrapper81;
    }

    static ColorSource wrapper82;

    /**
     * If the conversion of Color2.getColor82() throws, nothing is stored and the exception reaches
     * the caller.
     */
    public static AbstractPaint getWrapper82() {
        if (Brushes.wrapper82 == null) {
            Brushes.wrapper82 = new ColorSource(Color2.getColor82().toBrushColor());
        }
        return Brushes.wrapper82;
    }

    static ColorSource wrapper83;

    public static AbstractPaint getWrapper83() {
        if (Brushes.wrapper83 == null) {
            Brushes.wrapper83 = new ColorSource(Color2.getColor83().toBrushColor());
        }
        return Brushes.wrapper83;
    }

    static ColorSource wrapper84;

    /**
     * Returns slot eighty-four's brush typed as AbstractPaint; the concrete ColorSource type stays
     * visible only inside the package through the field.
     */
    public static AbstractPaint getWrapper84() {
        if (Brushes.wrapper84 == null) {
            Brushes.wrapper84 = new ColorSource(Color2.getColor84().toBrushColor());
        }
        return Brushes.wrapper84;
    }

    static ColorSource wrapper85;

    public static AbstractPaint getWrapper85() {
        if (Brushes.wrapper85 == null) {
            Brushes.wrapper85 = new ColorSource(Color2.getColor85().toBrushColor());
        }
        return Brushes.wrapper85;
    }

    static ColorSource wrapper86;

    /**
     * Built on first request from the eighty-sixth Color2 color and reused for every later
     * request.
     */
    public static AbstractPaint getWrapper86() {
        if (Brushes.wrapper86 == null) {
            Brushes.wrapper86 = new ColorSource(Color2.getColor86().toBrushColor());
        }
        return Brushes.wrapper86;
    }

    static ColorSource wrapper87;

    public static AbstractPaint getWrapper87() {
        if (Brushes.wrapper87 == null) {
            Brushes.wrapper87 = new ColorSource(Color2.getColor87().toBrushColor());
        }
        return Brushes.wrapper87;
    }

    static ColorSource wrapper88;

    /**
     * Slot eighty-eight reads and writes only wrapper88, so it cannot disturb any other slot's
     * cached brush.
     */
    public static AbstractPaint getWrapper88() {
        if (Brushes.wrapper88 == null) {
            Brushes.wrapper88 = new ColorSource(Color2.getColor88().toBrushColor());
        }
        return Brushes.wrapper88;
    }

    static ColorSource wrapper89;

    public static AbstractPaint getWrapper89() {
        if (Brushes.wrapper89 == null) {
            Brushes.wrapper89 = new ColorSource(Color2.getColor89().toBrushColor());
        }
        return Brushes.wrapper89;
    }

    static ColorSource wrapper90;

    /**
     * Example: in a run that calls only getWrapper90, exactly one of the 141 slots is filled and
     * the other 140 fields stay null.
     */
    public static AbstractPaint getWrapper90() {
        if (Brushes.wrapper90 == null) {
            Brushes.wrapper90 = new ColorSource(Color2.getColor90().toBrushColor());
        }
        return Brushes.wrapper90;
    }

    static ColorSource wrapper91;

    public static AbstractPaint getWrapper91() {
        if (Brushes.wrapper91 == null) {
            Brushes.wrapper91 = new ColorSource(Color2.getColor91().toBrushColor());
        }
        return Brushes.wrapper91;
    }

    static ColorSource wrapper92;

    /**
     * Uses Color2.getColor92() solely inside the null branch; a populated field skips the accessor
     * entirely.
     */
    public static AbstractPaint getWrapper92() {
        if (Brushes.wrapper92 == null) {
            Brushes.wrapper92 = new ColorSource(Color2.getColor92().toBrushColor());
        }
        return Brushes.wrapper92;
    }

    static ColorSource wrapper93;

    public static AbstractPaint getWrapper93() {
        if (Brushes.wrapper93 == null) {
            Brushes.wrapper93 = new ColorSource(Color2.getColor93().toBrushColor());
        }
        return Brushes.wrapper93;
    }

    static ColorSource wrapper94;

    /**
     * A failed first build of slot ninety-four is retried on the next call because the field is
     * still null.
     */
    public static AbstractPaint getWrapper94() {
        if (Brushes.wrapper94 == null) {
            Brushes.wrapper94 = new ColorSource(Color2.getColor94().toBrushColor());
        }
        return Brushes.wrapper94;
    }

    static ColorSource wrapper95;

    public static AbstractPaint getWrapper95() {
        if (Brushes.wrapper95 == null) {
            Brushes.wrapper95 = new ColorSource(Color2.getColor95().toBrushColor());
        }
        return Brushes.wrapper95;
    }

    static ColorSource wrapper96;

    /**
     * Returns the cached ninety-sixth brush, or builds and caches it when the field is empty.
     */
    public static AbstractPaint getWrapper96() {
        if (Brushes.wrapper96 == null) {
            Brushes.wrapper96 = new ColorSource(Color2.getColor96().toBrushColor());
        }
        return Brushes.wrapper96;
    }

    static ColorSource wrapper97;

    public static AbstractPaint getWrapper97() {
        if (Brushes.wrapper97 == null) {
            Brushes.wrapper97 = new ColorSource(Color2.getColor97().toBrushColor());
        }
        return Brushes.wrapper97;
    }

    static ColorSource wrapper98;

    /**
     * Slot ninety-eight follows the shared pattern; renaming it requires changing the field, the
     * getter and the Color2 accessor together.
     */
    public static AbstractPaint getWrapper98() {
        if (Brushes.wrapper98 == null) {
            Brushes.wrapper98 = new ColorSource(Color2.getColor98().toBrushColor());
        }
        return Brushes.wrapper98;
    }

    static ColorSource wrapper99;

    public static AbstractPaint getWrapper99() {
        if (Brushes.wrapper99 == null) {
            Brushes.wrapper99 = new ColorSource(Color2.getColor99().toBrushColor());
        }
        return Brushes.wrapper99;
    }

    static ColorSource wrapper100;

    /**
     * Trace for slot one hundred: wrapper100 null, so getColor100() is converted and wrapped, the
     * result is stored, and the same wrapper is returned on later calls.
     */
    public static AbstractPaint getWrapper100() {
        if (Brushes.wrapper100 == null) {
            Brushes.wrapper100 = new ColorSource(Color2.getColor100().toBrushColor());
        }
        return Brushes.wrapper100;
    }

    static ColorSource wrapper101;

    public static AbstractPaint getWrapper101() {
        if (Brushes.wrapper101 == null) {
            Brushes.wrapper101 = new ColorSource(Color2.getColor101().toBrushColor());
        }
        return Brushes.wrapper101;
    }

    static ColorSource wrapper102;

    /**
     * Package code that assigns wrapper102 directly bypasses the Color2 lookup, and this getter
     * then returns that assigned object.
     */
    public static AbstractPaint getWrapper102() {
        if (Brushes.wrapper102 == null) {
            Brushes.wrapper102 = new ColorSource(Color2.getColor102().toBrushColor());
        }
        return Brushes.wrapper102;
    }

    static ColorSource wrapper103;

    public static AbstractPaint getWrapper103() {
        if (Brushes.wrapper103 == null) {
            Brushes.wrapper103 = new ColorSource(Color2.getColor103().toBrushColor());
        }
        return Brushes.wrapper103;
    }

    static ColorSource wrapper104;

    /**
     * Builds the hundred-and-fourth brush at most once per time its field is found null.
     */
    public static AbstractPaint getWrapper104() {
        if (Brushes.wrapper104 == null) {
            Brushes.wrapper104 = new ColorSource(Color2.getColor104().toBrushColor());
        }
        return Brushes.wrapper104;
    }

    static ColorSource wrapper105;

    public static AbstractPaint getWrapper105() {
        if (Brushes.wrapper105 == null) {
            Brushes.wrapper105 = new ColorSource(Color2.getColor105().toBrushColor());
        }
        return Brushes.wrapper105;
    }

    static ColorSource wrapper106;

    /**
     * Slot one hundred six is independent; requesting it allocates one ColorSource and leaves all
     * other fields as they were.
     */
    public static AbstractPaint getWrapper106() {
        if (Brushes.wrapper106 == null) {
            Brushes.wrapper106 = new ColorSource(Color2.getColor106().toBrushColor());
        }
        return Brushes.wrapper106;
    }

    static ColorSource wrapper107;

    public static AbstractPaint getWrapper107() {
        if (Brushes.wrapper107 == null) {
            Brushes.wrapper107 = new ColorSource(Color2.getColor107().toBrushColor());
        }
        return Brushes.wrapper107;
    }

    static ColorSource wrapper108;

    /**
     * The returned AbstractPaint is the stored ColorSource itself, so every caller shares that
     * instance.
     */
    public static AbstractPaint getWrapper108() {
        if (Brushes.wrapper108 == null) {
            Brushes.wrapper108 = new ColorSource(Color2.getColor108().toBrushColor());
        }
        return Brushes.wrapper108;
    }

    static ColorSource wrapper109;

    public static AbstractPaint getWrapper109() {
        if (Brushes.wrapper109 == null) {
            Brushes.wrapper109 = new ColorSource(Color2.getColor109().toBrushColor());
        }
        return Brushes.wrapper109;
    }

    static ColorSource wrapper110;

    /**
     * An exception from Color2.getColor110() or the conversion leaves wrapper110 null and
     * propagates to the caller.
     */
    public static AbstractPaint getWrapper110() {
        if (Brushes.wrapper110 == null) {
            Brushes.wrapper110 = new ColorSource(Color2.getColor110().toBrushColor());
        }
        return Brushes.wrapper110;
    }

    static ColorSource wrapper111;

    public static AbstractPaint getWrapper111() {
        if (Brushes.wrapper111 == null) {
            Brushes.wrapper111 = new ColorSource(Color2.getColor111().toBrushColor());
        }
        return Brushes.wrapper111;
    }

    static ColorSource wrapper112;

    /**
     * Lazily filled from the hundred-and-twelfth Color2 color; after that, each call is one null
     * check and one return.
     */
    public static AbstractPaint getWrapper112() {
        if (Brushes.wrapper112 == null) {
            Brushes.wrapper112 = new ColorSource(Color2.getColor112().toBrushColor());
        }
        return Brushes.wrapper112;
    }

    static ColorSource wrapper113;

    public static AbstractPaint getWrapper113() {
        if (Brushes.wrapper113 == null) {
            Brushes.wrapper113 = new ColorSource(Color2.getColor113().toBrushColor());
        }
        return Brushes.wrapper113;
    }

    static ColorSource wrapper114;

    /**
     * Slot one hundred fourteen must keep its field, getter and accessor numbers equal, or it will
     * serve another color's brush.
     */
    public static AbstractPaint getWrapper114() {
        if (Brushes.wrapper114 == null) {
            Brushes.wrapper114 = new ColorSource(Color2.getColor114().toBrushColor());
        }
        return Brushes.wrapper114;
    }

    static ColorSource wrapper115;

    public static AbstractPaint getWrapper115() {
        if (Brushes.wrapper115 == null) {
            Brushes.wrapper115 = new ColorSource(Color2.getColor115().toBrushColor());
        }
        return Brushes.wrapper115;
    }

    static ColorSource wrapper116;

    /**
     * Example: two calls return the same object, and a third call after wrapper116 is set to null
     * returns a newly built one.
     */
    public static AbstractPaint getWrapper116() {
        if (Brushes.wrapper116 == null) {
            Brushes.wrapper116 = new ColorSource(Color2.getColor116().toBrushColor());
        }
        return Brushes.wrapper116;
    }

    static ColorSource wrapper117;

    public static AbstractPaint getWrapper117() {
        if (Brushes.wrapper117 == null) {
            Brushes.wrapper117 = new ColorSource(Color2.getColor117().toBrushColor());
        }
        return Brushes.wrapper117;
    }

    static ColorSource wrapper118;

    /**
     * Builds the brush for Color2.getColor118() only on demand and caches it in its own static
     * field.
     */
    public static AbstractPaint getWrapper118() {
        if (Brushes.wrapper118 == null) {
            Brushes.wrapper118 = new ColorSource(Color2.getColor118().toBrushColor());
        }
        return Brushes.wrapper118;
    }

    static ColorSource wrapper119;

    public static AbstractPaint getWrapper119() {
        if (Brushes.wrapper119 == null) {
            Brushes.wrapper119 = new ColorSource(Color2.getColor119().toBrushColor());
        }
        return Brushes.wrapper119;
    }

    static ColorSource wrapper120;

    /**
     * Slot one hundred twenty's getter widens the cached ColorSource to AbstractPaint for callers.
     */
    public static AbstractPaint getWrapper120() {
        if (Brushes.wrapper120 == null) {
            Brushes.wrapper120 = new ColorSource(Color2.getColor120().toBrushColor());
        }
        return Brushes.wrapper120;
    }

    static ColorSource wrapper121;

    public static AbstractPaint getWrapper121() {
        if (Brushes.wrapper121 == null) {
            Brushes.wrapper121 = new ColorSource(Color2.getColor121().toBrushColor());
        }
        return Brushes.wrapper121;
    }

    static ColorSource wrapper122;

    /**
     * A failed construction leaves wrapper122 empty, so this getter keeps retrying until a build
     * succeeds.
     */
    public static AbstractPaint getWrapper122() {
        if (Brushes.wrapper122 == null) {
            Brushes.wrapper122 = new ColorSource(Color2.getColor122().toBrushColor());
        }
        return Brushes.wrapper122;
    }

    static ColorSource wrapper123;

    public static AbstractPaint getWrapper123() {
        if (Brushes.wrapper123 == null) {
            Brushes.wrapper123 = new ColorSource(Color2.getColor123().toBrushColor());
        }
        return Brushes.wrapper123;
    }

    static ColorSource wrapper124;

    /**
     * Returns the shared instance for slot one hundred twenty-four, built once from its matching
     * Color2 accessor.
     */
    public static AbstractPaint getWrapper124() {
        if (Brushes.wrapper124 == null) {
            Brushes.wrapper124 = new ColorSource(Color2.getColor124().toBrushColor());
        }
        return Brushes.wrapper124;
    }

    static ColorSource wrapper125;

    public static AbstractPaint getWrapper125() {
        if (Brushes.wrapper125 == null) {
            Brushes.wrapper125 = new ColorSource(Color2.getColor125().toBrushColor());
        }
        return Brushes.wrapper125;
    }

    static ColorSource wrapper126;

    /**
     * Requesting slot one hundred twenty-six never touches any other slot, so the slots can be
     * used in any order.
     */
    public static AbstractPaint getWrapper126() {
        if (Brushes.wrapper126 == null) {
            Brushes.wrapper126 = new ColorSource(Color2.getColor126().toBrushColor());
        }
        return Brushes.wrapper126;
    }

    static ColorSource wrapper127;

    public static AbstractPaint getWrapper127() {
        if (Brushes.wrapper127 == null) {
            Brushes.wrapper127 = new ColorSource(Color2.getColor127().toBrushColor());
        }
        return Brushes.wrapper127;
    }

    static ColorSource wrapper128;

    /**
     * Trace for slot one hundred twenty-eight: empty field, so it builds from getColor128() and
     * stores; filled field, so it returns directly.
     */
    public static AbstractPaint getWrapper128() {
        if (Brushes.wrapper128 == null) {
            Brushes.wrapper128 = new ColorSource(Color2.getColor128().toBrushColor());
        }
        return Brushes.wrapper128;
    }

    static ColorSource wrapper129;

    public static AbstractPaint getWrapper129() {
        if (Brushes.wrapper129 == null) {
            Brushes.wrapper129 = new ColorSource(Color2.getColor129().toBrushColor());
        }
        return Brushes.wrapper129;
    }

    static ColorSource wrapper130;

    /**
     * Lazily creates the hundred-and-thirtieth brush; the conversion runs only in the null branch.
     */
    public static AbstractPaint getWrapper130() {
        if (Brushes.wrapper130 == null) {
            Brushes.wrapper130 = new ColorSource(Color2.getColor130().toBrushColor());
        }
        return Brushes.wrapper130;
    }

    static ColorSource wrapper131;

    public static AbstractPaint getWrapper131() {
        if (Brushes.wrapper131 == null) {
            Brushes.wrapper131 = new ColorSource(Color2.getColor131().toBrushColor());
        }
        return Brushes.wrapper131;
    }

    static ColorSource wrapper132;

    /**
     * Any exception while building slot one hundred thirty-two propagates, and the field stays
     * null for the next call.
     */
    public static AbstractPaint getWrapper132() {
        if (Brushes.wrapper132 == null) {
            Brushes.wrapper132 = new ColorSource(Color2.getColor132().toBrushColor());
        }
        return Brushes.wrapper132;
    }

    static ColorSource wrapper133;

    public static AbstractPaint getWrapper133() {
        if (Brushes.wrapper133 == null) {
            Brushes.wrapper133 = new ColorSource(Color2.getColor133().toBrushColor());
        }
        return Brushes.wrapper133;
    }

    static ColorSource wrapper134;

    /**
     * The cached brush for slot one hundred thirty-four is reused until package code clears or
     * replaces wrapper134.
     */
    public static AbstractPaint getWrapper134() {
        if (Brushes.wrapper134 == null) {
            Brushes.wrapper134 = new ColorSource(Color2.getColor134().toBrushColor());
        }
        return Brushes.wrapper134;
    }

    static ColorSource wrapper135;

    public static AbstractPaint getWrapper135() {
        if (Brushes.wrapper135 == null) {
            Brushes.wrapper135 = new ColorSource(Color2.getColor135().toBrushColor());
        }
        return Brushes.wrapper135;
    }

    static ColorSource wrapper136;

    /**
     * Keyed to Color2.getColor136(); the matching numbers in the field, getter and accessor are
     * the only link to the color.
     */
    public static AbstractPaint getWrapper136() {
        if (Brushes.wrapper136 == null) {
            Brushes.wrapper136 = new ColorSource(Color2.getColor136().toBrushColor());
        }
        return Brushes.wrapper136;
    }

    static ColorSource wrapper137;

    public static AbstractPaint getWrapper137() {
        if (Brushes.wrapper137 == null) {
            Brushes.wrapper137 = new ColorSource(Color2.getColor137().toBrushColor());
        }
        return Brushes.wrapper137;
    }

    static ColorSource wrapper138;

    /**
     * Builds slot one hundred thirty-eight once and returns the same object on later calls, so
     * callers share it.
     */
    public static AbstractPaint getWrapper138() {
        if (Brushes.wrapper138 == null) {
            Brushes.wrapper138 = new ColorSource(Color2.getColor138().toBrushColor());
        }
        return Brushes.wrapper138;
    }

    static ColorSource wrapper139;

    public static AbstractPaint getWrapper139() {
        if (Brushes.wrapper139 == null) {
            Brushes.wrapper139 = new ColorSource(Color2.getColor139().toBrushColor());
        }
        return Brushes.wrapper139;
    }

    static ColorSource wrapper140;

    /**
     * Returns the hundred-and-fortieth brush, creating it from the converted Color2 color when the
     * field is null.
     */
    public static AbstractPaint getWrapper140() {
        if (Brushes.wrapper140 == null) {
            Brushes.wrapper140 = new ColorSource(Color2.getColor140().toBrushColor());
        }
        return Brushes.wrapper140;
    }

    /**
     * Last slot, for the hundred-and-forty-first color; like every slot, it stays null until its
     * getter first runs or package code assigns it.
     */
    static ColorSource wrapper141;

    /**
     * Trace: the first call finds wrapper141 null and builds it from Color2.getColor141(); later
     * calls return the cached ColorSource as AbstractPaint.
     */
    public static AbstractPaint getWrapper141() {
        // The null test alone decides whether the conversion and allocation run for this final
        // slot.
        if (Brushes.wrapper141 == null) {
            Brushes.wrapper141 = new ColorSource(Color2.getColor141().toBrushColor());
        }
        // Returns the single cached instance, so every caller of getWrapper141 shares the same
        // brush object.
        return Brushes.wrapper141;
    }
}
