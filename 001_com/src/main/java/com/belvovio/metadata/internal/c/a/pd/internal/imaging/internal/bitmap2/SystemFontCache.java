/*
 * Lazily builds one solid-colour brush per colour taken from Color2 and hands each out as a
 * TransformablePaint. Each getter checks its own static field. Only while that field is still null
 * does it convert the matching Color2 colour with toNative() and wrap it in a new SolidBrush;
 * later calls return the stored object. The fields share no state, so the getters can be called in
 * any order. Getter N reads Color2 colour N+17, except at getters 68, 69 and from 134 on, where
 * comments note the mapping.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

public final class SystemFontCache {
    /**
     * Each field stays null until its getter first runs. They are listed in text order, so
     * cachedFont10 sits before cachedFont2. Being package-private, they can be read directly
     * within the package, but a read that bypasses the getter can see null.
     */
    static SolidBrush cachedFont1;
    static SolidBrush cachedFont10;
    static SolidBrush cachedFont100;
    static SolidBrush cachedFont101;
    static SolidBrush cachedFont102;
    static SolidBrush cachedFont103;
    static SolidBrush cachedFont104;
    static SolidBrush cachedFont105;
    static SolidBrush cachedFont106;
    static SolidBrush cachedFont107;
    static SolidBrush cachedFont108;
    static SolidBrush cachedFont109;
    static SolidBrush cachedFont11;
    static SolidBrush cachedFont110;
    static SolidBrush cachedFont111;
    static SolidBrush cachedFont112;
    static SolidBrush cachedFont113;
    static SolidBrush cachedFont114;
    static SolidBrush cachedFont115;
    static SolidBrush cachedFont116;
    static SolidBrush cachedFont117;
    static SolidBrush cachedFont118;
    static SolidBrush cachedFont119;
    static SolidBrush cachedFont12;
    static SolidBrush cachedFont120;
    static SolidBrush cachedFont121;
    static SolidBrush cachedFont122;
    static SolidBrush cachedFont123;
    static SolidBrush cachedFont124;
    static SolidBrush cachedFont125;
    static SolidBrush cachedFont126;
    static SolidBrush cachedFont127;
    static SolidBrush cachedFont128;
    static SolidBrush cachedFont129;
    static SolidBrush cachedFont13;
    static SolidBrush cachedFont130;
    static SolidBrush cachedFont131;
    static SolidBrush cachedFont132;
    static SolidBrush cachedFont133;
    static SolidBrush cachedFont134;
    static SolidBrush cachedFont135;
    static SolidBrush cachedFont136;
    static SolidBrush cachedFont137;
    static SolidBrush cachedFont138;
    static SolidBrush cachedFont139;
    static SolidBrush cachedFont14;
    static SolidBrush cachedFont140;
    static SolidBrush cachedFont141;
    static SolidBrush cachedFont15;
    static SolidBrush cachedFont16;
    static SolidBrush cachedFont17;
    static SolidBrush cachedFont18;
    static SolidBrush cachedFont19;
    static SolidBrush cachedFont2;
    static SolidBrush cachedFont20;
    static SolidBrush cachedFont21;
    static SolidBrush cachedFont22;
    static SolidBrush cachedFont23;
    static SolidBrush cachedFont24;
    static SolidBrush cachedFont25;
    static SolidBrush cachedFont26;
    static SolidBrush cachedFont27;
    static SolidBrush cachedFont28;
    static SolidBrush cachedFont29;
    static SolidBrush cachedFont3;
    static SolidBrush cachedFont30;
    static SolidBrush cachedFont31;
    static SolidBrush cachedFont32;
    static SolidBrush cachedFont33;
    static SolidBrush cachedFont34;
    static SolidBrush cachedFont35;
    static SolidBrush cachedFont36;
    static SolidBrush cachedFont37;
    static SolidBrush cachedFont38;
    static SolidBrush cachedFont39;
    static SolidBrush cachedFont4;
    static SolidBrush cachedFont40;
    static SolidBrush cachedFont41;
    static SolidBrush cachedFont42;
    static SolidBrush cachedFont43;
    static SolidBrush cachedFont44;
    static SolidBrush cachedFont45;
    static SolidBrush cachedFont46;
    static SolidBrush cachedFont47;
    static SolidBrush cachedFont48;
    static SolidBrush cachedFont49;
    static SolidBrush cachedFont5;
    static SolidBrush cachedFont50;
    static SolidBrush cachedFont51;
    static SolidBrush cachedFont52;
    static SolidBrush cachedFont53;
    static SolidBrush cachedFont54;
    static SolidBrush cachedFont55;
    static SolidBrush cachedFont56;
    static SolidBrush cachedFont57;
    static SolidBrush cachedFont58;
    static SolidBrush cachedFont59;
    static SolidBrush cachedFont6;
    static SolidBrush cachedFont60;
    static SolidBrush cachedFont61;
    static SolidBrush cachedFont62;
    static SolidBrush cachedFont63;
    static SolidBrush cachedFont64;
    static SolidBrush cachedFont65;
    static SolidBrush cachedFont66;
    static SolidBrush cachedFont67;
    static SolidBrush cachedFont68;
    static SolidBrush cachedFont69;
    static SolidBrush cachedFont7;
    static SolidBrush cachedFont70;
    static SolidBrush cachedFont71;
    static SolidBrush cachedFont72;
    static SolidBrush cachedFont73;
    static SolidBrush cachedFont74;
    static SolidBrush cachedFont75;
    static SolidBrush cachedFont76;
    static SolidBrush cachedFont77;
    static SolidBrush cachedFont78;
    static SolidBrush cachedFont79;
    static SolidBrush cachedFont8;
    static SolidBrush cachedFont80;
    static SolidBrush cachedFont81;
    static SolidBrush cachedFont82;
    static SolidBrush cachedFont83;
    static SolidBrush cachedFont84;
    static SolidBrush cachedFont85;
    static SolidBrush cachedFont86;
    static SolidBrush cachedFont87;
    static SolidBrush cachedFont88;
    static SolidBrush cachedFont89;
    static SolidBrush cachedFont9;
    static SolidBrush cachedFont90;
    static SolidBrush cachedFont91;
    static SolidBrush cachedFont92;
    static SolidBrush cachedFont93;
    static SolidBrush cachedFont94;
    static SolidBrush cachedFont95;
    static SolidBrush cachedFont96;
    static SolidBrush cachedFont97;
    static SolidBrush cachedFont98;
    static SolidBrush cachedFont99;

    /**
     * The constructor is private, so the class can't be created from outside and is used only
     * through its static getters.
     */
    private SystemFontCache() {
    }

    /**
     * Index 1 pairs with colour 18. The same offset of 17 holds for every getter from 1 through
     * 67.
     */
    public static TransformablePaint getCachedFont1() {
        // A null field means this colour has not been requested yet. Nothing in this class clears
        // the field again, so the brush stays cached while the class is loaded.
        if (cachedFont1 == null) {
            // The Color2 value is converted to its native form before SolidBrush wraps it. The
            // conversion runs only on calls that find the field null.
            cachedFont1 = new SolidBrush(Color2.getColor18().toNative());
        }
        // Every caller after the first shares this one stored object, not a fresh copy.
        return cachedFont1;
    }

    /**
     * 2 + 17 gives colour 19, built on the first call and reused after that.
     */
    public static TransformablePaint getCachedFont2() {
        if (cachedFont2 == null) {
            cachedFont2 = new SolidBrush(Color2.getColor19().toNative());
        }
        return cachedFont2;
    }

    /**
     * 3 + 17 gives colour 20.
     */
    public static TransformablePaint getCachedFont3() {
        if (cachedFont3 == null) {
            cachedFont3 = new SolidBrush(Color2.getColor20().toNative());
        }
        return cachedFont3;
    }

    /**
     * 4 + 17 gives colour 21.
     */
    public static TransformablePaint getCachedFont4() {
        if (cachedFont4 == null) {
            cachedFont4 = new SolidBrush(Color2.getColor21().toNative());
        }
        return cachedFont4;
    }

    /**
     * 5 + 17 gives colour 22.
     */
    public static TransformablePaint getCachedFont5() {
        if (cachedFont5 == null) {
            cachedFont5 = new SolidBrush(Color2.getColor22().toNative());
        }
        return cachedFont5;
    }

    /**
     * 6 + 17 gives colour 23.
     */
    public static TransformablePaint getCachedFont6() {
        if (cachedFont6 == null) {
            cachedFont6 = new SolidBrush(Color2.getColor23().toNative());
        }
        return cachedFont6;
    }

    /**
     * 7 + 17 gives colour 24.
     */
    public static TransformablePaint getCachedFont7() {
        if (cachedFont7 == null) {
            cachedFont7 = new SolidBrush(Color2.getColor24().toNative());
        }
        return cachedFont7;
    }

    /**
     * 8 + 17 gives colour 25.
     */
    public static TransformablePaint getCachedFont8() {
        if (cachedFont8 == null) {
            cachedFont8 = new SolidBrush(Color2.getColor25().toNative());
        }
        return cachedFont8;
    }

    /**
     * 9 + 17 gives colour 26.
     */
    public static TransformablePaint getCachedFont9() {
        if (cachedFont9 == null) {
            cachedFont9 = new SolidBrush(Color2.getColor26().toNative());
        }
        return cachedFont9;
    }

    /**
     * 10 + 17 gives colour 27, stored in the field declared just after cachedFont1.
     */
    public static TransformablePaint getCachedFont10() {
        if (cachedFont10 == null) {
            cachedFont10 = new SolidBrush(Color2.getColor27().toNative());
        }
        return cachedFont10;
    }

    /**
     * 11 + 17 gives colour 28.
     */
    public static TransformablePaint getCachedFont11() {
        if (cachedFont11 == null) {
            cachedFont11 = new SolidBrush(Color2.getColor28().toNative());
        }
        return cachedFont11;
    }

    /**
     * 12 + 17 gives colour 29.
     */
    public static TransformablePaint getCachedFont12() {
        if (cachedFont12 == null) {
            cachedFont12 = new SolidBrush(Color2.getColor29().toNative());
        }
        return cachedFont12;
    }

    /**
     * 13 + 17 gives colour 30.
     */
    public static TransformablePaint getCachedFont13() {
        if (cachedFont13 == null) {
            cachedFont13 = new SolidBrush(Color2.getColor30().toNative());
        }
        return cachedFont13;
    }

    /**
     * 14 + 17 gives colour 31.
     */
    public static TransformablePaint getCachedFont14() {
        if (cachedFont14 == null) {
            cachedFont14 = new SolidBrush(Color2.getColor31().toNative());
        }
        return cachedFont14;
    }

    /**
     * 15 + 17 gives colour 32.
     */
    public static TransformablePaint getCachedFont15() {
        if (cachedFont15 == null) {
            cachedFont15 = new SolidBrush(Color2.getColor32().toNative());
        }
        return cachedFont15;
    }

    /**
     * 16 + 17 gives colour 33.
     */
    public static TransformablePaint getCachedFont16() {
        if (cachedFont16 == null) {
            cachedFont16 = new SolidBrush(Color2.getColor33().toNative());
        }
        return cachedFont16;
    }

    /**
     * 17 + 17 gives colour 34; colour 17 itself is read only by getter 134.
     */
    public static TransformablePaint getCachedFont17() {
        if (cachedFont17 == null) {
            cachedFont17 = new SolidBrush(Color2.getColor34().toNative());
        }
        return cachedFont17;
    }

    /**
     * 18 + 17 gives colour 35.
     */
    public static TransformablePaint getCachedFont18() {
        if (cachedFont18 == null) {
            cachedFont18 = new SolidBrush(Color2.getColor35().toNative());
        }
        return cachedFont18;
    }

    /**
     * 19 + 17 gives colour 36.
     */
    public static TransformablePaint getCachedFont19() {
        if (cachedFont19 == null) {
            cachedFont19 = new SolidBrush(Color2.getColor36().toNative());
        }
        return cachedFont19;
    }

    /**
     * 20 + 17 gives colour 37.
     */
    public static TransformablePaint getCachedFont20() {
        if (cachedFont20 == null) {
            cachedFont20 = new SolidBrush(Color2.getColor37().toNative());
        }
        return cachedFont20;
    }

    /**
     * 21 + 17 gives colour 38.
     */
    public static TransformablePaint getCachedFont21() {
        if (cachedFont21 == null) {
            cachedFont21 = new SolidBrush(Color2.getColor38().toNative());
        }
        return cachedFont21;
    }

    /**
     * 22 + 17 gives colour 39.
     */
    public static TransformablePaint getCachedFont22() {
        if (cachedFont22 == null) {
            cachedFont22 = new SolidBrush(Color2.getColor39().toNative());
        }
        return cachedFont22;
    }

    /**
     * 23 + 17 gives colour 40.
     */
    public static TransformablePaint getCachedFont23() {
        if (cachedFont23 == null) {
            cachedFont23 = new SolidBrush(Color2.getColor40().toNative());
        }
        return cachedFont23;
    }

    /**
     * 24 + 17 gives colour 41.
     */
    public static TransformablePaint getCachedFont24() {
        if (cachedFont24 == null) {
            cachedFont24 = new SolidBrush(Color2.getColor41().toNative());
        }
        return cachedFont24;
    }

    /**
     * 25 + 17 gives colour 42.
     */
    public static TransformablePaint getCachedFont25() {
        if (cachedFont25 == null) {
            cachedFont25 = new SolidBrush(Color2.getColor42().toNative());
        }
        return cachedFont25;
    }

    /**
     * 26 + 17 gives colour 43.
     */
    public static TransformablePaint getCachedFont26() {
        if (cachedFont26 == null) {
            cachedFont26 = new SolidBrush(Color2.getColor43().toNative());
        }
        return cachedFont26;
    }

    /**
     * 27 + 17 gives colour 44.
     */
    public static TransformablePaint getCachedFont27() {
        if (cachedFont27 == null) {
            cachedFont27 = new SolidBrush(Color2.getColor44().toNative());
        }
        return cachedFont27;
    }

    /**
     * 28 + 17 gives colour 45.
     */
    public static TransformablePaint getCachedFont28() {
        if (cachedFont28 == null) {
            cachedFont28 = new SolidBrush(Color2.getColor45().toNative());
        }
        return cachedFont28;
    }

    /**
     * 29 + 17 gives colour 46.
     */
    public static TransformablePaint getCachedFont29() {
        if (cachedFont29 == null) {
            cachedFont29 = new SolidBrush(Color2.getColor46().toNative());
        }
        return cachedFont29;
    }

    /**
     * 30 + 17 gives colour 47.
     */
    public static TransformablePaint getCachedFont30() {
        if (cachedFont30 == null) {
            cachedFont30 = new SolidBrush(Color2.getColor47().toNative());
        }
        return cachedFont30;
    }

    /**
     * 31 + 17 gives colour 48.
     */
    public static TransformablePaint getCachedFont31() {
        if (cachedFont31 == null) {
            cachedFont31 = new SolidBrush(Color2.getColor48().toNative());
        }
        return cachedFont31;
    }

    /**
     * 32 + 17 gives colour 49.
     */
    public static TransformablePaint getCachedFont32() {
        if (cachedFont32 == null) {
            cachedFont32 = new SolidBrush(Color2.getColor49().toNative());
        }
        return cachedFont32;
    }

    /**
     * 33 + 17 gives colour 50.
     */
    public static TransformablePaint getCachedFont33() {
        if (cachedFont33 == null) {
            cachedFont33 = new SolidBrush(Color2.getColor50().toNative());
        }
        return cachedFont33;
    }

    /**
     * 34 + 17 gives colour 51.
     */
    public static TransformablePaint getCachedFont34() {
        if (cachedFont34 == null) {
            cachedFont34 = new SolidBrush(Color2.getColor51().toNative());
        }
        return cachedFont34;
    }

    /**
     * 35 + 17 gives colour 52.
     */
    public static TransformablePaint getCachedFont35() {
        if (cachedFont35 == null) {
            cachedFont35 = new SolidBrush(Color2.getColor52().toNative());
        }
        return cachedFont35;
    }

    /**
     * 36 + 17 gives colour 53.
     */
    public static TransformablePaint getCachedFont36() {
        if (cachedFont36 == null) {
            cachedFont36 = new SolidBrush(Color2.getColor53().toNative());
        }
        return cachedFont36;
    }

    /**
     * 37 + 17 gives colour 54.
     */
    public static TransformablePaint getCachedFont37() {
        if (cachedFont37 == null) {
            cachedFont37 = new SolidBrush(Color2.getColor54().toNative());
        }
        return cachedFont37;
    }

    /**
     * 38 + 17 gives colour 55.
     */
    public static TransformablePaint getCachedFont38() {
        if (cachedFont38 == null) {
            cachedFont38 = new SolidBrush(Color2.getColor55().toNative());
        }
        return cachedFont38;
    }

    /**
     * 39 + 17 gives colour 56.
     */
    public static TransformablePaint getCachedFont39() {
        if (cachedFont39 == null) {
            cachedFont39 = new SolidBrush(Color2.getColor56().toNative());
        }
        return cachedFont39;
    }

    /**
     * 40 + 17 gives colour 57.
     */
    public static TransformablePaint getCachedFont40() {
        if (cachedFont40 == null) {
            cachedFont40 = new SolidBrush(Color2.getColor57().toNative());
        }
        return cachedFont40;
    }

    /**
     * 41 + 17 gives colour 58.
     */
    public static TransformablePaint getCachedFont41() {
        if (cachedFont41 == null) {
            cachedFont41 = new SolidBrush(Color2.getColor58().toNative());
        }
        return cachedFont41;
    }

    /**
     * 42 + 17 gives colour 59.
     */
    public static TransformablePaint getCachedFont42() {
        if (cachedFont42 == null) {
            cachedFont42 = new SolidBrush(Color2.getColor59().toNative());
        }
        return cachedFont42;
    }

    /**
     * 43 + 17 gives colour 60.
     */
    public static TransformablePaint getCachedFont43() {
        if (cachedFont43 == null) {
            cachedFont43 = new SolidBrush(Color2.getColor60().toNative());
        }
        return cachedFont43;
    }

    /**
     * 44 + 17 gives colour 61.
     */
    public static TransformablePaint getCachedFont44() {
        if (cachedFont44 == null) {
            cachedFont44 = new SolidBrush(Color2.getColor61().toNative());
        }
        return cachedFont44;
    }

    /**
     * 45 + 17 gives colour 62.
     */
    public static TransformablePaint getCachedFont45() {
        if (cachedFont45 == null) {
            cachedFont45 = new SolidBrush(Color2.getColor62().toNative());
        }
        return cachedFont45;
    }

    /**
     * 46 + 17 gives colour 63.
     */
    public static TransformablePaint getCachedFont46() {
        if (cachedFont46 == null) {
            cachedFont46 = new SolidBrush(Color2.getColor63().toNative());
        }
        return cachedFont46;
    }

    /**
     * 47 + 17 gives colour 64.
     */
    public static TransformablePaint getCachedFont47() {
        if (cachedFont47 == null) {
            cachedFont47 = new SolidBrush(Color2.getColor64().toNative());
        }
        return cachedFont47;
    }

    /**
     * 48 + 17 gives colour 65.
     */
    public static TransformablePaint getCachedFont48() {
        if (cachedFont48 == null) {
            cachedFont48 = new SolidBrush(Color2.getColor65().toNative());
        }
        return cachedFont48;
    }

    /**
     * 49 + 17 gives colour 66.
     */
    public static TransformablePaint getCachedFont49() {
        if (cachedFont49 == null) {
            cachedFont49 = new SolidBrush(Color2.getColor66().toNative());
        }
        return cachedFont49;
    }

    /**
     * 50 + 17 gives colour 67.
     */
    public static TransformablePaint getCachedFont50() {
        if (cachedFont50 == null) {
            cachedFont50 = new SolidBrush(Color2.getColor67().toNative());
        }
        return cachedFont50;
    }

    /**
     * 51 + 17 gives colour 68.
     */
    public static TransformablePaint getCachedFont51() {
        if (cachedFont51 == null) {
            cachedFont51 = new SolidBrush(Color2.getColor68().toNative());
        }
        return cachedFont51;
    }

    /**
     * 52 + 17 gives colour 69.
     */
    public static TransformablePaint getCachedFont52() {
        if (cachedFont52 == null) {
            cachedFont52 = new SolidBrush(Color2.getColor69().toNative());
        }
        return cachedFont52;
    }

    /**
     * 53 + 17 gives colour 70.
     */
    public static TransformablePaint getCachedFont53() {
        if (cachedFont53 == null) {
            cachedFont53 = new SolidBrush(Color2.getColor70().toNative());
        }
        return cachedFont53;
    }

    /**
     * 54 + 17 gives colour 71.
     */
    public static TransformablePaint getCachedFont54() {
        if (cachedFont54 == null) {
            cachedFont54 = new SolidBrush(Color2.getColor71().toNative());
        }
        return cachedFont54;
    }

    /**
     * 55 + 17 gives colour 72.
     */
    public static TransformablePaint getCachedFont55() {
        if (cachedFont55 == null) {
            cachedFont55 = new SolidBrush(Color2.getColor72().toNative());
        }
        return cachedFont55;
    }

    /**
     * 56 + 17 gives colour 73.
     */
    public static TransformablePaint getCachedFont56() {
        if (cachedFont56 == null) {
            cachedFont56 = new SolidBrush(Color2.getColor73().toNative());
        }
        return cachedFont56;
    }

    /**
     * 57 + 17 gives colour 74.
     */
    public static TransformablePaint getCachedFont57() {
        if (cachedFont57 == null) {
            cachedFont57 = new SolidBrush(Color2.getColor74().toNative());
        }
        return cachedFont57;
    }

    /**
     * 58 + 17 gives colour 75.
     */
    public static TransformablePaint getCachedFont58() {
        if (cachedFont58 == null) {
            cachedFont58 = new SolidBrush(Color2.getColor75().toNative());
        }
        return cachedFont58;
    }

    /**
     * 59 + 17 gives colour 76.
     */
    public static TransformablePaint getCachedFont59() {
        if (cachedFont59 == null) {
            cachedFont59 = new SolidBrush(Color2.getColor76().toNative());
        }
        return cachedFont59;
    }

    /**
     * 60 + 17 gives colour 77.
     */
    public static TransformablePaint getCachedFont60() {
        if (cachedFont60 == null) {
            cachedFont60 = new SolidBrush(Color2.getColor77().toNative());
        }
        return cachedFont60;
    }

    /**
     * 61 + 17 gives colour 78.
     */
    public static TransformablePaint getCachedFont61() {
        if (cachedFont61 == null) {
            cachedFont61 = new SolidBrush(Color2.getColor78().toNative());
        }
        return cachedFont61;
    }

    /**
     * 62 + 17 gives colour 79.
     */
    public static TransformablePaint getCachedFont62() {
        if (cachedFont62 == null) {
            cachedFont62 = new SolidBrush(Color2.getColor79().toNative());
        }
        return cachedFont62;
    }

    /**
     * 63 + 17 gives colour 80.
     */
    public static TransformablePaint getCachedFont63() {
        if (cachedFont63 == null) {
            cachedFont63 = new SolidBrush(Color2.getColor80().toNative());
        }
        return cachedFont63;
    }

    /**
     * 64 + 17 gives colour 81.
     */
    public static TransformablePaint getCachedFont64() {
        if (cachedFont64 == null) {
            cachedFont64 = new SolidBrush(Color2.getColor81().toNative());
        }
        return cachedFont64;
    }

    /**
     * 65 + 17 gives colour 82.
     */
    public static TransformablePaint getCachedFont65() {
        if (cachedFont65 == null) {
            cachedFont65 = new SolidBrush(Color2.getColor82().toNative());
        }
        return cachedFont65;
    }

    /**
     * 66 + 17 gives colour 83.
     */
    public static TransformablePaint getCachedFont66() {
        if (cachedFont66 == null) {
            cachedFont66 = new SolidBrush(Color2.getColor83().toNative());
        }
        return cachedFont66;
    }

    /**
     * 67 + 17 gives colour 84, the last getter before the mapping departs from the offset.
     */
    public static TransformablePaint getCachedFont67() {
        if (cachedFont67 == null) {
            cachedFont67 = new SolidBrush(Color2.getColor84().toNative());
        }
        return cachedFont67;
    }

    /**
     * This getter departs from the N+17 pattern: index 68 reads colour 86, not 85. Colour 85 goes
     * to getter 69 instead.
     */
    public static TransformablePaint getCachedFont68() {
        if (cachedFont68 == null) {
            cachedFont68 = new SolidBrush(Color2.getColor86().toNative());
        }
        return cachedFont68;
    }

    /**
     * Index 69 reads colour 85, mirroring getter 68. Together they use colours 85 and 86 once
     * each, just in swapped order.
     */
    public static TransformablePaint getCachedFont69() {
        if (cachedFont69 == null) {
            cachedFont69 = new SolidBrush(Color2.getColor85().toNative());
        }
        return cachedFont69;
    }

    /**
     * The offset of 17 resumes here: 70 + 17 = 87.
     */
    public static TransformablePaint getCachedFont70() {
        if (cachedFont70 == null) {
            cachedFont70 = new SolidBrush(Color2.getColor87().toNative());
        }
        return cachedFont70;
    }

    /**
     * 71 + 17 gives colour 88.
     */
    public static TransformablePaint getCachedFont71() {
        if (cachedFont71 == null) {
            cachedFont71 = new SolidBrush(Color2.getColor88().toNative());
        }
        return cachedFont71;
    }

    /**
     * 72 + 17 gives colour 89.
     */
    public static TransformablePaint getCachedFont72() {
        if (cachedFont72 == null) {
            cachedFont72 = new SolidBrush(Color2.getColor89().toNative());
        }
        return cachedFont72;
    }

    /**
     * 73 + 17 gives colour 90.
     */
    public static TransformablePaint getCachedFont73() {
        if (cachedFont73 == null) {
            cachedFont73 = new SolidBrush(Color2.getColor90().toNative());
        }
        return cachedFont73;
    }

    /**
     * 74 + 17 gives colour 91.
     */
    public static TransformablePaint getCachedFont74() {
        if (cachedFont74 == null) {
            cachedFont74 = new SolidBrush(Color2.getColor91().toNative());
        }
        return cachedFont74;
    }

    /**
     * 75 + 17 gives colour 92.
     */
    public static TransformablePaint getCachedFont75() {
        if (cachedFont75 == null) {
            cachedFont75 = new SolidBrush(Color2.getColor92().toNative());
        }
        return cachedFont75;
    }

    /**
     * 76 + 17 gives colour 93.
     */
    public static TransformablePaint getCachedFont76() {
        if (cachedFont76 == null) {
            cachedFont76 = new SolidBrush(Color2.getColor93().toNative());
        }
        return cachedFont76;
    }

    /**
     * 77 + 17 gives colour 94.
     */
    public static TransformablePaint getCachedFont77() {
        if (cachedFont77 == null) {
            cachedFont77 = new SolidBrush(Color2.getColor94().toNative());
        }
        return cachedFont77;
    }

    /**
     * 78 + 17 gives colour 95.
     */
    public static TransformablePaint getCachedFont78() {
        if (cachedFont78 == null) {
            cachedFont78 = new SolidBrush(Color2.getColor95().toNative());
        }
        return cachedFont78;
    }

    /**
     * 79 + 17 gives colour 96.
     */
    public static TransformablePaint getCachedFont79() {
        if (cachedFont79 == null) {
            cachedFont79 = new SolidBrush(Color2.getColor96().toNative());
        }
        return cachedFont79;
    }

    /**
     * 80 + 17 gives colour 97.
     */
    public static TransformablePaint getCachedFont80() {
        if (cachedFont80 == null) {
            cachedFont80 = new SolidBrush(Color2.getColor97().toNative());
        }
        return cachedFont80;
    }

    /**
     * 81 + 17 gives colour 98.
     */
    public static TransformablePaint getCachedFont81() {
        if (cachedFont81 == null) {
            cachedFont81 = new SolidBrush(Color2.getColor98().toNative());
        }
        return cachedFont81;
    }

    /**
     * 82 + 17 gives colour 99.
     */
    public static TransformablePaint getCachedFont82() {
        if (cachedFont82 == null) {
            cachedFont82 = new SolidBrush(Color2.getColor99().toNative());
        }
        return cachedFont82;
    }

    /**
     * 83 + 17 gives colour 100.
     */
    public static TransformablePaint getCachedFont83() {
        if (cachedFont83 == null) {
            cachedFont83 = new SolidBrush(Color2.getColor100().toNative());
        }
        return cachedFont83;
    }

    /**
     * 84 + 17 gives colour 101.
     */
    public static TransformablePaint getCachedFont84() {
        if (cachedFont84 == null) {
            cachedFont84 = new SolidBrush(Color2.getColor101().toNative());
        }
        return cachedFont84;
    }

    /**
     * 85 + 17 gives colour 102.
     */
    public static TransformablePaint getCachedFont85() {
        if (cachedFont85 == null) {
            cachedFont85 = new SolidBrush(Color2.getColor102().toNative());
        }
        return cachedFont85;
    }

    /**
     * 86 + 17 gives colour 103.
     */
    public static TransformablePaint getCachedFont86() {
        if (cachedFont86 == null) {
            cachedFont86 = new SolidBrush(Color2.getColor103().toNative());
        }
        return cachedFont86;
    }

    /**
     * 87 + 17 gives colour 104.
     */
    public static TransformablePaint getCachedFont87() {
        if (cachedFont87 == null) {
            cachedFont87 = new SolidBrush(Color2.getColor104().toNative());
        }
        return cachedFont87;
    }

    /**
     * 88 + 17 gives colour 105.
     */
    public static TransformablePaint getCachedFont88() {
        if (cachedFont88 == null) {
            cachedFont88 = new SolidBrush(Color2.getColor105().toNative());
        }
        return cachedFont88;
    }

    /**
     * 89 + 17 gives colour 106.
     */
    public static TransformablePaint getCachedFont89() {
        if (cachedFont89 == null) {
            cachedFont89 = new SolidBrush(Color2.getColor106().toNative());
        }
        return cachedFont89;
    }

    /**
     * 90 + 17 gives colour 107.
     */
    public static TransformablePaint getCachedFont90() {
        if (cachedFont90 == null) {
            cachedFont90 = new SolidBrush(Color2.getColor107().toNative());
        }
        return cachedFont90;
    }

    /**
     * 91 + 17 gives colour 108.
     */
    public static TransformablePaint getCachedFont91() {
        if (cachedFont91 == null) {
            cachedFont91 = new SolidBrush(Color2.getColor108().toNative());
        }
        return cachedFont91;
    }

    /**
     * 92 + 17 gives colour 109.
     */
    public static TransformablePaint getCachedFont92() {
        if (cachedFont92 == null) {
            cachedFont92 = new SolidBrush(Color2.getColor109().toNative());
        }
        return cachedFont92;
    }

    /**
     * 93 + 17 gives colour 110.
     */
    public static TransformablePaint getCachedFont93() {
        if (cachedFont93 == null) {
            cachedFont93 = new SolidBrush(Color2.getColor110().toNative());
        }
        return cachedFont93;
    }

    /**
     * 94 + 17 gives colour 111.
     */
    public static TransformablePaint getCachedFont94() {
        if (cachedFont94 == null) {
            cachedFont94 = new SolidBrush(Color2.getColor111().toNative());
        }
        return cachedFont94;
    }

    /**
     * 95 + 17 gives colour 112.
     */
    public static TransformablePaint getCachedFont95() {
        if (cachedFont95 == null) {
            cachedFont95 = new SolidBrush(Color2.getColor112().toNative());
        }
        return cachedFont95;
    }

    /**
     * 96 + 17 gives colour 113.
     */
    public static TransformablePaint getCachedFont96() {
        if (cachedFont96 == null) {
            cachedFont96 = new SolidBrush(Color2.getColor113().toNative());
        }
        return cachedFont96;
    }

    /**
     * 97 + 17 gives colour 114.
     */
    public static TransformablePaint getCachedFont97() {
        if (cachedFont97 == null) {
            cachedFont97 = new SolidBrush(Color2.getColor114().toNative());
        }
        return cachedFont97;
    }

    /**
     * 98 + 17 gives colour 115.
     */
    public static TransformablePaint getCachedFont98() {
        if (cachedFont98 == null) {
            cachedFont98 = new SolidBrush(Color2.getColor115().toNative());
        }
        return cachedFont98;
    }

    /**
     * 99 + 17 gives colour 116.
     */
    public static TransformablePaint getCachedFont99() {
        if (cachedFont99 == null) {
            cachedFont99 = new SolidBrush(Color2.getColor116().toNative());
        }
        return cachedFont99;
    }

    /**
     * 100 + 17 gives colour 117.
     */
    public static TransformablePaint getCachedFont100() {
        if (cachedFont100 == null) {
            cachedFont100 = new SolidBrush(Color2.getColor117().toNative());
        }
        return cachedFont100;
    }

    /**
     * 101 + 17 gives colour 118.
     */
    public static TransformablePaint getCachedFont101() {
        if (cachedFont101 == null) {
            cachedFont101 = new SolidBrush(Color2.getColor118().toNative());
        }
        return cachedFont101;
    }

    /**
     * 102 + 17 gives colour 119.
     */
    public static TransformablePaint getCachedFont102() {
        if (cachedFont102 == null) {
            cachedFont102 = new SolidBrush(Color2.getColor119().toNative());
        }
        return cachedFont102;
    }

    /**
     * 103 + 17 gives colour 120.
     */
    public static TransformablePaint getCachedFont103() {
        if (cachedFont103 == null) {
            cachedFont103 = new SolidBrush(Color2.getColor120().toNative());
        }
        return cachedFont103;
    }

    /**
     * 104 + 17 gives colour 121.
     */
    public static TransformablePaint getCachedFont104() {
        if (cachedFont104 == null) {
            cachedFont104 = new SolidBrush(Color2.getColor121().toNative());
        }
        return cachedFont104;
    }

    /**
     * 105 + 17 gives colour 122.
     */
    public static TransformablePaint getCachedFont105() {
        if (cachedFont105 == null) {
            cachedFont105 = new SolidBrush(Color2.getColor122().toNative());
        }
        return cachedFont105;
    }

    /**
     * 106 + 17 gives colour 123.
     */
    public static TransformablePaint getCachedFont106() {
        if (cachedFont106 == null) {
            cachedFont106 = new SolidBrush(Color2.getColor123().toNative());
        }
        return cachedFont106;
    }

    /**
     * 107 + 17 gives colour 124.
     */
    public static TransformablePaint getCachedFont107() {
        if (cachedFont107 == null) {
            cachedFont107 = new SolidBrush(Color2.getColor124().toNative());
        }
        return cachedFont107;
    }

    /**
     * 108 + 17 gives colour 125.
     */
    public static TransformablePaint getCachedFont108() {
        if (cachedFont108 == null) {
            cachedFont108 = new SolidBrush(Color2.getColor125().toNative());
        }
        return cachedFont108;
    }

    /**
     * 109 + 17 gives colour 126.
     */
    public static TransformablePaint getCachedFont109() {
        if (cachedFont109 == null) {
            cachedFont109 = new SolidBrush(Color2.getColor126().toNative());
        }
        return cachedFont109;
    }

    /**
     * 110 + 17 gives colour 127.
     */
    public static TransformablePaint getCachedFont110() {
        if (cachedFont110 == null) {
            cachedFont110 = new SolidBrush(Color2.getColor127().toNative());
        }
        return cachedFont110;
    }

    /**
     * 111 + 17 gives colour 128.
     */
    public static TransformablePaint getCachedFont111() {
        if (cachedFont111 == null) {
            cachedFont111 = new SolidBrush(Color2.getColor128().toNative());
        }
        return cachedFont111;
    }

    /**
     * 112 + 17 gives colour 129.
     */
    public static TransformablePaint getCachedFont112() {
        if (cachedFont112 == null) {
            cachedFont112 = new SolidBrush(Color2.getColor129().toNative());
        }
        return cachedFont112;
    }

    /**
     * 113 + 17 gives colour 130.
     */
    public static TransformablePaint getCachedFont113() {
        if (cachedFont113 == null) {
            cachedFont113 = new SolidBrush(Color2.getColor130().toNative());
        }
        return cachedFont113;
    }

    /**
     * 114 + 17 gives colour 131.
     */
    public static TransformablePaint getCachedFont114() {
        if (cachedFont114 == null) {
            cachedFont114 = new SolidBrush(Color2.getColor131().toNative());
        }
        return cachedFont114;
    }

    /**
     * 115 + 17 gives colour 132.
     */
    public static TransformablePaint getCachedFont115() {
        if (cachedFont115 == null) {
            cachedFont115 = new SolidBrush(Color2.getColor132().toNative());
        }
        return cachedFont115;
    }

    /**
     * 116 + 17 gives colour 133.
     */
    public static TransformablePaint getCachedFont116() {
        if (cachedFont116 == null) {
            cachedFont116 = new SolidBrush(Color2.getColor133().toNative());
        }
        return cachedFont116;
    }

    /**
     * 117 + 17 gives colour 134.
     */
    public static TransformablePaint getCachedFont117() {
        if (cachedFont117 == null) {
            cachedFont117 = new SolidBrush(Color2.getColor134().toNative());
        }
        return cachedFont117;
    }

    /**
     * 118 + 17 gives colour 135.
     */
    public static TransformablePaint getCachedFont118() {
        if (cachedFont118 == null) {
            cachedFont118 = new SolidBrush(Color2.getColor135().toNative());
        }
        return cachedFont118;
    }

    /**
     * 119 + 17 gives colour 136.
     */
    public static TransformablePaint getCachedFont119() {
        if (cachedFont119 == null) {
            cachedFont119 = new SolidBrush(Color2.getColor136().toNative());
        }
        return cachedFont119;
    }

    /**
     * 120 + 17 gives colour 137.
     */
    public static TransformablePaint getCachedFont120() {
        if (cachedFont120 == null) {
            cachedFont120 = new SolidBrush(Color2.getColor137().toNative());
        }
        return cachedFont120;
    }

    /**
     * 121 + 17 gives colour 138.
     */
    public static TransformablePaint getCachedFont121() {
        if (cachedFont121 == null) {
            cachedFont121 = new SolidBrush(Color2.getColor138().toNative());
        }
        return cachedFont121;
    }

    /**
     * 122 + 17 gives colour 139.
     */
    public static TransformablePaint getCachedFont122() {
        if (cachedFont122 == null) {
            cachedFont122 = new SolidBrush(Color2.getColor139().toNative());
        }
        return cachedFont122;
    }

    /**
     * 123 + 17 gives colour 140.
     */
    public static TransformablePaint getCachedFont123() {
        if (cachedFont123 == null) {
            cachedFont123 = new SolidBrush(Color2.getColor140().toNative());
        }
        return cachedFont123;
    }

    /**
     * 124 + 17 gives colour 141.
     */
    public static TransformablePaint getCachedFont124() {
        if (cachedFont124 == null) {
            cachedFont124 = new SolidBrush(Color2.getColor141().toNative());
        }
        return cachedFont124;
    }

    /**
     * 125 + 17 gives colour 142.
     */
    public static TransformablePaint getCachedFont125() {
        if (cachedFont125 == null) {
            cachedFont125 = new SolidBrush(Color2.getColor142().toNative());
        }
        return cachedFont125;
    }

    /**
     * 126 + 17 gives colour 143.
     */
    public static TransformablePaint getCachedFont126() {
        if (cachedFont126 == null) {
            cachedFont126 = new SolidBrush(Color2.getColor143().toNative());
        }
        return cachedFont126;
    }

    /**
     * 127 + 17 gives colour 144.
     */
    public static TransformablePaint getCachedFont127() {
        if (cachedFont127 == null) {
            cachedFont127 = new SolidBrush(Color2.getColor144().toNative());
        }
        return cachedFont127;
    }

    /**
     * 128 + 17 gives colour 145.
     */
    public static TransformablePaint getCachedFont128() {
        if (cachedFont128 == null) {
            cachedFont128 = new SolidBrush(Color2.getColor145().toNative());
        }
        return cachedFont128;
    }

    /**
     * 129 + 17 gives colour 146.
     */
    public static TransformablePaint getCachedFont129() {
        if (cachedFont129 == null) {
            cachedFont129 = new SolidBrush(Color2.getColor146().toNative());
        }
        return cachedFont129;
    }

    /**
     * 130 + 17 gives colour 147.
     */
    public static TransformablePaint getCachedFont130() {
        if (cachedFont130 == null) {
            cachedFont130 = new SolidBrush(Color2.getColor147().toNative());
        }
        return cachedFont130;
    }

    /**
     * 131 + 17 gives colour 148.
     */
    public static TransformablePaint getCachedFont131() {
        if (cachedFont131 == null) {
            cachedFont131 = new SolidBrush(Color2.getColor148().toNative());
        }
        return cachedFont131;
    }

    /**
     * 132 + 17 gives colour 149.
     */
    public static TransformablePaint getCachedFont132() {
        if (cachedFont132 == null) {
            cachedFont132 = new SolidBrush(Color2.getColor149().toNative());
        }
        return cachedFont132;
    }

    /**
     * This is the last getter on the offset of 17: 133 + 17 = 150.
     */
    public static TransformablePaint getCachedFont133() {
        if (cachedFont133 == null) {
            cachedFont133 = new SolidBrush(Color2.getColor150().toNative());
        }
        return cachedFont133;
    }

    /**
     * Index 134 reads colour 17. It is the only getter that reaches below colour 18, the lowest
     * any other getter uses.
     */
    public static TransformablePaint getCachedFont134() {
        if (cachedFont134 == null) {
            cachedFont134 = new SolidBrush(Color2.getColor17().toNative());
        }
        return cachedFont134;
    }

    /**
     * With colour 17 already used by getter 134, the offset drops to 16 from here on: 135 + 16 =
     * 151.
     */
    public static TransformablePaint getCachedFont135() {
        if (cachedFont135 == null) {
            cachedFont135 = new SolidBrush(Color2.getColor151().toNative());
        }
        return cachedFont135;
    }

    /**
     * 136 + 16 gives colour 152.
     */
    public static TransformablePaint getCachedFont136() {
        if (cachedFont136 == null) {
            cachedFont136 = new SolidBrush(Color2.getColor152().toNative());
        }
        return cachedFont136;
    }

    /**
     * 137 + 16 gives colour 153.
     */
    public static TransformablePaint getCachedFont137() {
        if (cachedFont137 == null) {
            cachedFont137 = new SolidBrush(Color2.getColor153().toNative());
        }
        return cachedFont137;
    }

    /**
     * 138 + 16 gives colour 154.
     */
    public static TransformablePaint getCachedFont138() {
        if (cachedFont138 == null) {
            cachedFont138 = new SolidBrush(Color2.getColor154().toNative());
        }
        return cachedFont138;
    }

    /**
     * 139 + 16 gives colour 155.
     */
    public static TransformablePaint getCachedFont139() {
        if (cachedFont139 == null) {
            cachedFont139 = new SolidBrush(Color2.getColor155().toNative());
        }
        return cachedFont139;
    }

    /**
     * 140 + 16 gives colour 156.
     */
    public static TransformablePaint getCachedFont140() {
        if (cachedFont140 == null) {
            cachedFont140 = new SolidBrush(Color2.getColor156().toNative());
        }
        return cachedFont140;
    }

    /**
     * This is the final getter: 141 + 16 = 157, the highest colour this class reads.
     */
    public static TransformablePaint getCachedFont141() {
        if (cachedFont141 == null) {
            cachedFont141 = new SolidBrush(Color2.getColor157().toNative());
        }
        return cachedFont141;
    }
}
