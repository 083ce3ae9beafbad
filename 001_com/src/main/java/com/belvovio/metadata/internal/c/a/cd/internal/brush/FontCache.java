/*
 * Holds 141 static slots, each filled on demand by passing the value of the same-numbered Holder
 * source to a CachedFont and handing the result back typed as TransformablePaint. Every getter
 * follows one pattern: test its own field, build the entry only while that field is null, store
 * it, then return the stored reference. The slots share no state with each other, so no call order
 * between getters is needed. Because every member is static and the constructor is private, each
 * slot is one shared instance for the whole loaded class, not per caller.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

// Each getter lazily creates its entry on first use and returns the cached instance afterwards.
public final class FontCache {
    /**
     * Every slot field starts null and, within this class, is written only by the getter with the
     * same number. The fields are non-final and package-visible, so package code that reads one
     * directly sees null until its getter has run. Setting one back to null makes the next getter
     * call build and store a fresh entry.
     */
    static CachedFont fontSlot1;
    static CachedFont fontSlot2;
    static CachedFont fontSlot3;
    static CachedFont fontSlot4;
    static CachedFont fontSlot5;
    static CachedFont fontSlot6;
    static CachedFont fontSlot7;
    static CachedFont fontSlot8;
    static CachedFont fontSlot9;
    static CachedFont fontSlot10;
    static CachedFont fontSlot11;
    static CachedFont fontSlot12;
    static CachedFont fontSlot13;
    static CachedFont fontSlot14;
    static CachedFont fontSlot15;
    static CachedFont fontSlot16;
    static CachedFont fontSlot17;
    static CachedFont fontSlot18;
    static CachedFont fontSlot19;
    static CachedFont fontSlot20;
    static CachedFont fontSlot21;
    static CachedFont fontSlot22;
    static CachedFont fontSlot23;
    static CachedFont fontSlot24;
    static CachedFont fontSlot25;
    static CachedFont fontSlot26;
    static CachedFont fontSlot27;
    static CachedFont fontSlot28;
    static CachedFont fontSlot29;
    static CachedFont fontSlot30;
    static CachedFont fontSlot31;
    static CachedFont fontSlot32;
    static CachedFont fontSlot33;
    static CachedFont fontSlot34;
    static CachedFont fontSlot35;
    static CachedFont fontSlot36;
    static CachedFont fontSlot37;
    static CachedFont fontSlot38;
    static CachedFont fontSlot39;
    static CachedFont fontSlot40;
    static CachedFont fontSlot41;
    static CachedFont fontSlot42;
    static CachedFont fontSlot43;
    static CachedFont fontSlot44;
    static CachedFont fontSlot45;
    static CachedFont fontSlot46;
    static CachedFont fontSlot47;
    static CachedFont fontSlot48;
    static CachedFont fontSlot49;
    static CachedFont fontSlot50;
    static CachedFont fontSlot51;
    static CachedFont fontSlot52;
    static CachedFont fontSlot53;
    static CachedFont fontSlot54;
    static CachedFont fontSlot55;
    static CachedFont fontSlot56;
    static CachedFont fontSlot57;
    static CachedFont fontSlot58;
    static CachedFont fontSlot59;
    static CachedFont fontSlot60;
    static CachedFont fontSlot61;
    static CachedFont fontSlot62;
    static CachedFont fontSlot63;
    static CachedFont fontSlot64;
    static CachedFont fontSlot65;
    static CachedFont fontSlot66;
    static CachedFont fontSlot67;
    static CachedFont fontSlot68;
    static CachedFont fontSlot69;
    static CachedFont fontSlot70;
    static CachedFont fontSlot71;
    static CachedFont fontSlot72;

    /**
     * The private constructor keeps the class from being instantiated. All of its state lives in
     * static fields.
     */
    private FontCache() {
    }

    /**
     * Slots 73 to 141 are declared after the constructor, but their position has no effect: like
     * the earlier slots, they default to null and are filled only by their getters.
     */
    static CachedFont fontSlot73;

    static CachedFont fontSlot74;

    static CachedFont fontSlot75;

    static CachedFont fontSlot76;

    static CachedFont fontSlot77;

    static CachedFont fontSlot78;

    static CachedFont fontSlot79;

    static CachedFont fontSlot80;

    static CachedFont fontSlot81;

    static CachedFont fontSlot82;

    static CachedFont fontSlot83;

    static CachedFont fontSlot84;

    static CachedFont fontSlot85;

    static CachedFont fontSlot86;

    static CachedFont fontSlot87;

    static CachedFont fontSlot88;

    static CachedFont fontSlot89;

    static CachedFont fontSlot90;

    static CachedFont fontSlot91;

    static CachedFont fontSlot92;

    static CachedFont fontSlot93;

    static CachedFont fontSlot94;

    static CachedFont fontSlot95;

    static CachedFont fontSlot96;

    static CachedFont fontSlot97;

    static CachedFont fontSlot98;

    static CachedFont fontSlot99;

    static CachedFont fontSlot100;

    static CachedFont fontSlot101;

    static CachedFont fontSlot102;

    static CachedFont fontSlot103;

    static CachedFont fontSlot104;

    static CachedFont fontSlot105;

    static CachedFont fontSlot106;

    static CachedFont fontSlot107;

    static CachedFont fontSlot108;

    static CachedFont fontSlot109;

    static CachedFont fontSlot110;

    static CachedFont fontSlot111;

    static CachedFont fontSlot112;

    static CachedFont fontSlot113;

    static CachedFont fontSlot114;

    static CachedFont fontSlot115;

    static CachedFont fontSlot116;

    static CachedFont fontSlot117;

    static CachedFont fontSlot118;

    static CachedFont fontSlot119;

    static CachedFont fontSlot120;

    static CachedFont fontSlot121;

    static CachedFont fontSlot122;

    static CachedFont fontSlot123;

    static CachedFont fontSlot124;

    static CachedFont fontSlot125;

    static CachedFont fontSlot126;

    static CachedFont fontSlot127;

    static CachedFont fontSlot128;

    static CachedFont fontSlot129;

    static CachedFont fontSlot130;

    static CachedFont fontSlot131;

    static CachedFont fontSlot132;

    static CachedFont fontSlot133;

    static CachedFont fontSlot134;

    static CachedFont fontSlot135;

    static CachedFont fontSlot136;

    static CachedFont fontSlot137;

    static CachedFont fontSlot138;

    static CachedFont fontSlot139;

    static CachedFont fontSlot140;

    static CachedFont fontSlot141;

    /**
     * The Holder source and its value() are evaluated only while the field is null. If value() or
     * the CachedFont constructor throws, the assignment never happens, the exception reaches the
     * caller and the field stays null, so a later call tries again. The stored CachedFont is
     * returned through the wider TransformablePaint type.
     */
    public static TransformablePaint getFontSlot1() {
        // The null test and the assignment are not guarded by any lock. Two threads making the
        // first call at the same time can each build an entry, and whichever assignment runs last
        // is the one kept in the field.
        if (fontSlot1 == null)
            fontSlot1 = new CachedFont(Holder.slotSource1().value());

        return fontSlot1;
    }

    /**
     * Slot N always pairs with Holder.slotSourceN(). Adding or renumbering a slot means keeping
     * the field, the getter and the Holder source on the same number, or a getter will wrap the
     * wrong value.
     */
    public static TransformablePaint getFontSlot2() {
        if (fontSlot2 == null)
            fontSlot2 = new CachedFont(Holder.slotSource2().value());

        return fontSlot2;
    }

    public static TransformablePaint getFontSlot3() {
        if (fontSlot3 == null)
            fontSlot3 = new CachedFont(Holder.slotSource3().value());

        return fontSlot3;
    }

    public static TransformablePaint getFontSlot4() {
        if (fontSlot4 == null)
            fontSlot4 = new CachedFont(Holder.slotSource4().value());

        return fontSlot4;
    }

    public static TransformablePaint getFontSlot5() {
        if (fontSlot5 == null)
            fontSlot5 = new CachedFont(Holder.slotSource5().value());

        return fontSlot5;
    }

    public static TransformablePaint getFontSlot6() {
        if (fontSlot6 == null)
            fontSlot6 = new CachedFont(Holder.slotSource6().value());

        return fontSlot6;
    }

    public static TransformablePaint getFontSlot7() {
        if (fontSlot7 == null)
            fontSlot7 = new CachedFont(Holder.slotSource7().value());

        return fontSlot7;
    }

    public static TransformablePaint getFontSlot8() {
        if (fontSlot8 == null)
            fontSlot8 = new CachedFont(Holder.slotSource8().value());

        return fontSlot8;
    }

    public static TransformablePaint getFontSlot9() {
        if (fontSlot9 == null)
            fontSlot9 = new CachedFont(Holder.slotSource9().value());

        return fontSlot9;
    }

    /**
     * Example: on the first call fontSlot10 is null, so Holder.slotSource10().value() is wrapped
     * in a new CachedFont, stored and returned. On the second call the null test fails, Holder is
     * not consulted, and the same object comes back, so the two results compare equal with ==.
     */
    public static TransformablePaint getFontSlot10() {
        if (fontSlot10 == null)
            fontSlot10 = new CachedFont(Holder.slotSource10().value());

        return fontSlot10;
    }

    public static TransformablePaint getFontSlot11() {
        if (fontSlot11 == null)
            fontSlot11 = new CachedFont(Holder.slotSource11().value());

        return fontSlot11;
    }

    public static TransformablePaint getFontSlot12() {
        if (fontSlot12 == null)
            fontSlot12 = new CachedFont(Holder.slotSource12().value());

        return fontSlot12;
    }

    public static TransformablePaint getFontSlot13() {
        if (fontSlot13 == null)
            fontSlot13 = new CachedFont(Holder.slotSource13().value());

        return fontSlot13;
    }

    public static TransformablePaint getFontSlot14() {
        if (fontSlot14 == null)
            fontSlot14 = new CachedFont(Holder.slotSource14().value());

        return fontSlot14;
    }

    public static TransformablePaint getFontSlot15() {
        if (fontSlot15 == null)
            fontSlot15 = new CachedFont(Holder.slotSource15().value());

        return fontSlot15;
    }

    public static TransformablePaint getFontSlot16() {
        if (fontSlot16 == null)
            fontSlot16 = new CachedFont(Holder.slotSource16().value());

        return fontSlot16;
    }

    public static TransformablePaint getFontSlot17() {
        if (fontSlot17 == null)
            fontSlot17 = new CachedFont(Holder.slotSource17().value());

        return fontSlot17;
    }

    public static TransformablePaint getFontSlot18() {
        if (fontSlot18 == null)
            fontSlot18 = new CachedFont(Holder.slotSource18().value());

        return fontSlot18;
    }

    public static TransformablePaint getFontSlot19() {
        if (fontSlot19 == null)
            fontSlot19 = new CachedFont(Holder.slotSource19().value());

        return fontSlot19;
    }

    public static TransformablePaint getFontSlot20() {
        if (fontSlot20 == null)
            fontSlot20 = new CachedFont(Holder.slotSource20().value());

        return fontSlot20;
    }

    public static TransformablePaint getFontSlot21() {
        if (fontSlot21 == null)
            fontSlot21 = new CachedFont(Holder.slotSource21().value());

        return fontSlot21;
    }

    public static TransformablePaint getFontSlot22() {
        if (fontSlot22 == null)
            fontSlot22 = new CachedFont(Holder.slotSource22().value());

        return fontSlot22;
    }

    public static TransformablePaint getFontSlot23() {
        if (fontSlot23 == null)
            fontSlot23 = new CachedFont(Holder.slotSource23().value());

        return fontSlot23;
    }

    public static TransformablePaint getFontSlot24() {
        if (fontSlot24 == null)
            fontSlot24 = new CachedFont(Holder.slotSource24().value());

        return fontSlot24;
    }

    public static TransformablePaint getFontSlot25() {
        if (fontSlot25 == null)
            fontSlot25 = new CachedFont(Holder.slotSource25().value());

        return fontSlot25;
    }

    public static TransformablePaint getFontSlot26() {
        if (fontSlot26 == null)
            fontSlot26 = new CachedFont(Holder.slotSource26().value());

        return fontSlot26;
    }

    public static TransformablePaint getFontSlot27() {
        if (fontSlot27 == null)
            fontSlot27 = new CachedFont(Holder.slotSource27().value());

        return fontSlot27;
    }

    public static TransformablePaint getFontSlot28() {
        if (fontSlot28 == null)
            fontSlot28 = new CachedFont(Holder.slotSource28().value());

        return fontSlot28;
    }

    public static TransformablePaint getFontSlot29() {
        if (fontSlot29 == null)
            fontSlot29 = new CachedFont(Holder.slotSource29().value());

        return fontSlot29;
    }

    public static TransformablePaint getFontSlot30() {
        if (fontSlot30 == null)
            fontSlot30 = new CachedFont(Holder.slotSource30().value());

        return fontSlot30;
    }

    public static TransformablePaint getFontSlot31() {
        if (fontSlot31 == null)
            fontSlot31 = new CachedFont(Holder.slotSource31().value());

        return fontSlot31;
    }

    public static TransformablePaint getFontSlot32() {
        if (fontSlot32 == null)
            fontSlot32 = new CachedFont(Holder.slotSource32().value());

        return fontSlot32;
    }

    public static TransformablePaint getFontSlot33() {
        if (fontSlot33 == null)
            fontSlot33 = new CachedFont(Holder.slotSource33().value());

        return fontSlot33;
    }

    public static TransformablePaint getFontSlot34() {
        if (fontSlot34 == null)
            fontSlot34 = new CachedFont(Holder.slotSource34().value());

        return fontSlot34;
    }

    public static TransformablePaint getFontSlot35() {
        if (fontSlot35 == null)
            fontSlot35 = new CachedFont(Holder.slotSource35().value());

        return fontSlot35;
    }

    public static TransformablePaint getFontSlot36() {
        if (fontSlot36 == null)
            fontSlot36 = new CachedFont(Holder.slotSource36().value());

        return fontSlot36;
    }

    public static TransformablePaint getFontSlot37() {
        if (fontSlot37 == null)
            fontSlot37 = new CachedFont(Holder.slotSource37().value());

        return fontSlot37;
    }

    public static TransformablePaint getFontSlot38() {
        if (fontSlot38 == null)
            fontSlot38 = new CachedFont(Holder.slotSource38().value());

        return fontSlot38;
    }

    public static TransformablePaint getFontSlot39() {
        if (fontSlot39 == null)
            fontSlot39 = new CachedFont(Holder.slotSource39().value());

        return fontSlot39;
    }

    public static TransformablePaint getFontSlot40() {
        if (fontSlot40 == null)
            fontSlot40 = new CachedFont(Holder.slotSource40().value());

        return fontSlot40;
    }

    public static TransformablePaint getFontSlot41() {
        if (fontSlot41 == null)
            fontSlot41 = new CachedFont(Holder.slotSource41().value());

        return fontSlot41;
    }

    public static TransformablePaint getFontSlot42() {
        if (fontSlot42 == null)
            fontSlot42 = new CachedFont(Holder.slotSource42().value());

        return fontSlot42;
    }

    public static TransformablePaint getFontSlot43() {
        if (fontSlot43 == null)
            fontSlot43 = new CachedFont(Holder.slotSource43().value());

        return fontSlot43;
    }

    public static TransformablePaint getFontSlot44() {
        if (fontSlot44 == null)
            fontSlot44 = new CachedFont(Holder.slotSource44().value());

        return fontSlot44;
    }

    public static TransformablePaint getFontSlot45() {
        if (fontSlot45 == null)
            fontSlot45 = new CachedFont(Holder.slotSource45().value());

        return fontSlot45;
    }

    public static TransformablePaint getFontSlot46() {
        if (fontSlot46 == null)
            fontSlot46 = new CachedFont(Holder.slotSource46().value());

        return fontSlot46;
    }

    public static TransformablePaint getFontSlot47() {
        if (fontSlot47 == null)
            fontSlot47 = new CachedFont(Holder.slotSource47().value());

        return fontSlot47;
    }

    /**
     * Callers only see TransformablePaint here. Package code that needs the CachedFont type can
     * read fontSlot48 directly, but only after this getter has filled it.
     */
    public static TransformablePaint getFontSlot48() {
        if (fontSlot48 == null)
            fontSlot48 = new CachedFont(Holder.slotSource48().value());

        return fontSlot48;
    }

    public static TransformablePaint getFontSlot49() {
        if (fontSlot49 == null)
            fontSlot49 = new CachedFont(Holder.slotSource49().value());

        return fontSlot49;
    }

    public static TransformablePaint getFontSlot50() {
        if (fontSlot50 == null)
            fontSlot50 = new CachedFont(Holder.slotSource50().value());

        return fontSlot50;
    }

    public static TransformablePaint getFontSlot51() {
        if (fontSlot51 == null)
            fontSlot51 = new CachedFont(Holder.slotSource51().value());

        return fontSlot51;
    }

    public static TransformablePaint getFontSlot52() {
        if (fontSlot52 == null)
            fontSlot52 = new CachedFont(Holder.slotSource52().value());

        return fontSlot52;
    }

    public static TransformablePaint getFontSlot53() {
        if (fontSlot53 == null)
            fontSlot53 = new CachedFont(Holder.slotSource53().value());

        return fontSlot53;
    }

    public static TransformablePaint getFontSlot54() {
        if (fontSlot54 == null)
            fontSlot54 = new CachedFont(Holder.slotSource54().value());

        return fontSlot54;
    }

    public static TransformablePaint getFontSlot55() {
        if (fontSlot55 == null)
            fontSlot55 = new CachedFont(Holder.slotSource55().value());

        return fontSlot55;
    }

    public static TransformablePaint getFontSlot56() {
        if (fontSlot56 == null)
            fontSlot56 = new CachedFont(Holder.slotSource56().value());

        return fontSlot56;
    }

    public static TransformablePaint getFontSlot57() {
        if (fontSlot57 == null)
            fontSlot57 = new CachedFont(Holder.slotSource57().value());

        return fontSlot57;
    }

    public static TransformablePaint getFontSlot58() {
        if (fontSlot58 == null)
            fontSlot58 = new CachedFont(Holder.slotSource58().value());

        return fontSlot58;
    }

    public static TransformablePaint getFontSlot59() {
        if (fontSlot59 == null)
            fontSlot59 = new CachedFont(Holder.slotSource59().value());

        return fontSlot59;
    }

    public static TransformablePaint getFontSlot60() {
        if (fontSlot60 == null)
            fontSlot60 = new CachedFont(Holder.slotSource60().value());

        return fontSlot60;
    }

    public static TransformablePaint getFontSlot61() {
        if (fontSlot61 == null)
            fontSlot61 = new CachedFont(Holder.slotSource61().value());

        return fontSlot61;
    }

    public static TransformablePaint getFontSlot62() {
        if (fontSlot62 == null)
            fontSlot62 = new CachedFont(Holder.slotSource62().value());

        return fontSlot62;
    }

    public static TransformablePaint getFontSlot63() {
        if (fontSlot63 == null)
            fontSlot63 = new CachedFont(Holder.slotSource63().value());

        return fontSlot63;
    }

    public static TransformablePaint getFontSlot64() {
        if (fontSlot64 == null)
            fontSlot64 = new CachedFont(Holder.slotSource64().value());

        return fontSlot64;
    }

    public static TransformablePaint getFontSlot65() {
        if (fontSlot65 == null)
            fontSlot65 = new CachedFont(Holder.slotSource65().value());

        return fontSlot65;
    }

    public static TransformablePaint getFontSlot66() {
        if (fontSlot66 == null)
            fontSlot66 = new CachedFont(Holder.slotSource66().value());

        return fontSlot66;
    }

    public static TransformablePaint getFontSlot67() {
        if (fontSlot67 == null)
            fontSlot67 = new CachedFont(Holder.slotSource67().value());

        return fontSlot67;
    }

    public static TransformablePaint getFontSlot68() {
        if (fontSlot68 == null)
            fontSlot68 = new CachedFont(Holder.slotSource68().value());

        return fontSlot68;
    }

    public static TransformablePaint getFontSlot69() {
        if (fontSlot69 == null)
            fontSlot69 = new CachedFont(Holder.slotSource69().value());

        return fontSlot69;
    }

    public static TransformablePaint getFontSlot70() {
        if (fontSlot70 == null)
            fontSlot70 = new CachedFont(Holder.slotSource70().value());

        return fontSlot70;
    }

    public static TransformablePaint getFontSlot71() {
        if (fontSlot71 == null)
            fontSlot71 = new CachedFont(Holder.slotSource71().value());

        return fontSlot71;
    }

    public static TransformablePaint getFontSlot72() {
        if (fontSlot72 == null)
            fontSlot72 = new CachedFont(Holder.slotSource72().value());

        return fontSlot72;
    }

    public static TransformablePaint getFontSlot73() {
        if (fontSlot73 == null)
            fontSlot73 = new CachedFont(Holder.slotSource73().value());

        return fontSlot73;
    }

    public static TransformablePaint getFontSlot74() {
        if (fontSlot74 == null)
            fontSlot74 = new CachedFont(Holder.slotSource74().value());

        return fontSlot74;
    }

    public static TransformablePaint getFontSlot75() {
        if (fontSlot75 == null)
            fontSlot75 = new CachedFont(Holder.slotSource75().value());

        return fontSlot75;
    }

    public static TransformablePaint getFontSlot76() {
        if (fontSlot76 == null)
            fontSlot76 = new CachedFont(Holder.slotSource76().value());

        return fontSlot76;
    }

    public static TransformablePaint getFontSlot77() {
        if (fontSlot77 == null)
            fontSlot77 = new CachedFont(Holder.slotSource77().value());

        return fontSlot77;
    }

    public static TransformablePaint getFontSlot78() {
        if (fontSlot78 == null)
            fontSlot78 = new CachedFont(Holder.slotSource78().value());

        return fontSlot78;
    }

    public static TransformablePaint getFontSlot79() {
        if (fontSlot79 == null)
            fontSlot79 = new CachedFont(Holder.slotSource79().value());

        return fontSlot79;
    }

    public static TransformablePaint getFontSlot80() {
        if (fontSlot80 == null)
            fontSlot80 = new CachedFont(Holder.slotSource80().value());

        return fontSlot80;
    }

    public static TransformablePaint getFontSlot81() {
        if (fontSlot81 == null)
            fontSlot81 = new CachedFont(Holder.slotSource81().value());

        return fontSlot81;
    }

    public static TransformablePaint getFontSlot82() {
        if (fontSlot82 == null)
            fontSlot82 = new CachedFont(Holder.slotSource82().value());

        return fontSlot82;
    }

    public static TransformablePaint getFontSlot83() {
        if (fontSlot83 == null)
            fontSlot83 = new CachedFont(Holder.slotSource83().value());

        return fontSlot83;
    }

    public static TransformablePaint getFontSlot84() {
        if (fontSlot84 == null)
            fontSlot84 = new CachedFont(Holder.slotSource84().value());

        return fontSlot84;
    }

    public static TransformablePaint getFontSlot85() {
        if (fontSlot85 == null)
            fontSlot85 = new CachedFont(Holder.slotSource85().value());

        return fontSlot85;
    }

    public static TransformablePaint getFontSlot86() {
        if (fontSlot86 == null)
            fontSlot86 = new CachedFont(Holder.slotSource86().value());

        return fontSlot86;
    }

    public static TransformablePaint getFontSlot87() {
        if (fontSlot87 == null)
            fontSlot87 = new CachedFont(Holder.slotSource87().value());

        return fontSlot87;
    }

    public static TransformablePaint getFontSlot88() {
        if (fontSlot88 == null)
            fontSlot88 = new CachedFont(Holder.slotSource88().value());

        return fontSlot88;
    }

    public static TransformablePaint getFontSlot89() {
        if (fontSlot89 == null)
            fontSlot89 = new CachedFont(Holder.slotSource89().value());

        return fontSlot89;
    }

    public static TransformablePaint getFontSlot90() {
        if (fontSlot90 == null)
            fontSlot90 = new CachedFont(Holder.slotSource90().value());

        return fontSlot90;
    }

    public static TransformablePaint getFontSlot91() {
        if (fontSlot91 == null)
            fontSlot91 = new CachedFont(Holder.slotSource91().value());

        return fontSlot91;
    }

    public static TransformablePaint getFontSlot92() {
        if (fontSlot92 == null)
            fontSlot92 = new CachedFont(Holder.slotSource92().value());

        return fontSlot92;
    }

    public static TransformablePaint getFontSlot93() {
        if (fontSlot93 == null)
            fontSlot93 = new CachedFont(Holder.slotSource93().value());

        return fontSlot93;
    }

    public static TransformablePaint getFontSlot94() {
        if (fontSlot94 == null)
            fontSlot94 = new CachedFont(Holder.slotSource94().value());

        return fontSlot94;
    }

    public static TransformablePaint getFontSlot95() {
        if (fontSlot95 == null)
            fontSlot95 = new CachedFont(Holder.slotSource95().value());

        return fontSlot95;
    }

    public static TransformablePaint getFontSlot96() {
        if (fontSlot96 == null)
            fontSlot96 = new CachedFont(Holder.slotSource96().value());

        return fontSlot96;
    }

    public static TransformablePaint getFontSlot97() {
        if (fontSlot97 == null)
            fontSlot97 = new CachedFont(Holder.slotSource97().value());

        return fontSlot97;
    }

    public static TransformablePaint getFontSlot98() {
        if (fontSlot98 == null)
            fontSlot98 = new CachedFont(Holder.slotSource98().value());

        return fontSlot98;
    }

    public static TransformablePaint getFontSlot99() {
        if (fontSlot99 == null)
            fontSlot99 = new CachedFont(Holder.slotSource99().value());

        return fontSlot99;
    }

    /**
     * The static field keeps a reference to the entry for as long as the class stays loaded, so
     * callers may hold on to the returned reference and expect later calls to yield that same
     * object.
     */
    public static TransformablePaint getFontSlot100() {
        if (fontSlot100 == null)
            fontSlot100 = new CachedFont(Holder.slotSource100().value());

        return fontSlot100;
    }

    public static TransformablePaint getFontSlot101() {
        if (fontSlot101 == null)
            fontSlot101 = new CachedFont(Holder.slotSource101().value());

        return fontSlot101;
    }

    public static TransformablePaint getFontSlot102() {
        if (fontSlot102 == null)
            fontSlot102 = new CachedFont(Holder.slotSource102().value());

        return fontSlot102;
    }

    public static TransformablePaint getFontSlot103() {
        if (fontSlot103 == null)
            fontSlot103 = new CachedFont(Holder.slotSource103().value());

        return fontSlot103;
    }

    public static TransformablePaint getFontSlot104() {
        if (fontSlot104 == null)
            fontSlot104 = new CachedFont(Holder.slotSource104().value());

        return fontSlot104;
    }

    public static TransformablePaint getFontSlot105() {
        if (fontSlot105 == null)
            fontSlot105 = new CachedFont(Holder.slotSource105().value());

        return fontSlot105;
    }

    public static TransformablePaint getFontSlot106() {
        if (fontSlot106 == null)
            fontSlot106 = new CachedFont(Holder.slotSource106().value());

        return fontSlot106;
    }

    public static TransformablePaint getFontSlot107() {
        if (fontSlot107 == null)
            fontSlot107 = new CachedFont(Holder.slotSource107().value());

        return fontSlot107;
    }

    public static TransformablePaint getFontSlot108() {
        if (fontSlot108 == null)
            fontSlot108 = new CachedFont(Holder.slotSource108().value());

        return fontSlot108;
    }

    public static TransformablePaint getFontSlot109() {
        if (fontSlot109 == null)
            fontSlot109 = new CachedFont(Holder.slotSource109().value());

        return fontSlot109;
    }

    public static TransformablePaint getFontSlot110() {
        if (fontSlot110 == null)
            fontSlot110 = new CachedFont(Holder.slotSource110().value());

        return fontSlot110;
    }

    public static TransformablePaint getFontSlot111() {
        if (fontSlot111 == null)
            fontSlot111 = new CachedFont(Holder.slotSource111().value());

        return fontSlot111;
    }

    public static TransformablePaint getFontSlot112() {
        if (fontSlot112 == null)
            fontSlot112 = new CachedFont(Holder.slotSource112().value());

        return fontSlot112;
    }

    public static TransformablePaint getFontSlot113() {
        if (fontSlot113 == null)
            fontSlot113 = new CachedFont(Holder.slotSource113().value());

        return fontSlot113;
    }

    public static TransformablePaint getFontSlot114() {
        if (fontSlot114 == null)
            fontSlot114 = new CachedFont(Holder.slotSource114().value());

        return fontSlot114;
    }

    public static TransformablePaint getFontSlot115() {
        if (fontSlot115 == null)
            fontSlot115 = new CachedFont(Holder.slotSource115().value());

        return fontSlot115;
    }

    public static TransformablePaint getFontSlot116() {
        if (fontSlot116 == null)
            fontSlot116 = new CachedFont(Holder.slotSource116().value());

        return fontSlot116;
    }

    public static TransformablePaint getFontSlot117() {
        if (fontSlot117 == null)
            fontSlot117 = new CachedFont(Holder.slotSource117().value());

        return fontSlot117;
    }

    public static TransformablePaint getFontSlot118() {
        if (fontSlot118 == null)
            fontSlot118 = new CachedFont(Holder.slotSource118().value());

        return fontSlot118;
    }

    public static TransformablePaint getFontSlot119() {
        if (fontSlot119 == null)
            fontSlot119 = new CachedFont(Holder.slotSource119().value());

        return fontSlot119;
    }

    public static TransformablePaint getFontSlot120() {
        if (fontSlot120 == null)
            fontSlot120 = new CachedFont(Holder.slotSource120().value());

        return fontSlot120;
    }

    public static TransformablePaint getFontSlot121() {
        if (fontSlot121 == null)
            fontSlot121 = new CachedFont(Holder.slotSource121().value());

        return fontSlot121;
    }

    public static TransformablePaint getFontSlot122() {
        if (fontSlot122 == null)
            fontSlot122 = new CachedFont(Holder.slotSource122().value());

        return fontSlot122;
    }

    public static TransformablePaint getFontSlot123() {
        if (fontSlot123 == null)
            fontSlot123 = new CachedFont(Holder.slotSource123().value());

        return fontSlot123;
    }

    public static TransformablePaint getFontSlot124() {
        if (fontSlot124 == null)
            fontSlot124 = new CachedFont(Holder.slotSource124().value());

        return fontSlot124;
    }

    public static TransformablePaint getFontSlot125() {
        if (fontSlot125 == null)
            fontSlot125 = new CachedFont(Holder.slotSource125().value());

        return fontSlot125;
    }

    public static TransformablePaint getFontSlot126() {
        if (fontSlot126 == null)
            fontSlot126 = new CachedFont(Holder.slotSource126().value());

        return fontSlot126;
    }

    public static TransformablePaint getFontSlot127() {
        if (fontSlot127 == null)
            fontSlot127 = new CachedFont(Holder.slotSource127().value());

        return fontSlot127;
    }

    /**
     * Calling one getter never reads or fills any other slot. Slots are therefore built in
     * whatever order callers request them, and a slot that is never requested never touches its
     * Holder source.
     */
    public static TransformablePaint getFontSlot128() {
        if (fontSlot128 == null)
            fontSlot128 = new CachedFont(Holder.slotSource128().value());

        return fontSlot128;
    }

    public static TransformablePaint getFontSlot129() {
        if (fontSlot129 == null)
            fontSlot129 = new CachedFont(Holder.slotSource129().value());

        return fontSlot129;
    }

    public static TransformablePaint getFontSlot130() {
        if (fontSlot130 == null)
            fontSlot130 = new CachedFont(Holder.slotSource130().value());

        return fontSlot130;
    }

    public static TransformablePaint getFontSlot131() {
        if (fontSlot131 == null)
            fontSlot131 = new CachedFont(Holder.slotSource131().value());

        return fontSlot131;
    }

    public static TransformablePaint getFontSlot132() {
        if (fontSlot132 == null)
            fontSlot132 = new CachedFont(Holder.slotSource132().value());

        return fontSlot132;
    }

    public static TransformablePaint getFontSlot133() {
        if (fontSlot133 == null)
            fontSlot133 = new CachedFont(Holder.slotSource133().value());

        return fontSlot133;
    }

    public static TransformablePaint getFontSlot134() {
        if (fontSlot134 == null)
            fontSlot134 = new CachedFont(Holder.slotSource134().value());

        return fontSlot134;
    }

    public static TransformablePaint getFontSlot135() {
        if (fontSlot135 == null)
            fontSlot135 = new CachedFont(Holder.slotSource135().value());

        return fontSlot135;
    }

    public static TransformablePaint getFontSlot136() {
        if (fontSlot136 == null)
            fontSlot136 = new CachedFont(Holder.slotSource136().value());

        return fontSlot136;
    }

    public static TransformablePaint getFontSlot137() {
        if (fontSlot137 == null)
            fontSlot137 = new CachedFont(Holder.slotSource137().value());

        return fontSlot137;
    }

    public static TransformablePaint getFontSlot138() {
        if (fontSlot138 == null)
            fontSlot138 = new CachedFont(Holder.slotSource138().value());

        return fontSlot138;
    }

    public static TransformablePaint getFontSlot139() {
        if (fontSlot139 == null)
            fontSlot139 = new CachedFont(Holder.slotSource139().value());

        return fontSlot139;
    }

    public static TransformablePaint getFontSlot140() {
        if (fontSlot140 == null)
            fontSlot140 = new CachedFont(Holder.slotSource140().value());

        return fontSlot140;
    }

    /**
     * Slot 141 is the highest slot this class defines. Another entry needs a new field, a new
     * getter and a matching Holder source, all following the same null-test pattern.
     */
    public static TransformablePaint getFontSlot141() {
        if (fontSlot141 == null)
            fontSlot141 = new CachedFont(Holder.slotSource141().value());

        return fontSlot141;
    }
}
