/*
 * Hands out one shared Pen per numbered color slot, building each pen on first request from the
 * matching Color slot and reusing it afterwards. Slot N pairs the static field cachedSlotN with
 * the getter getCachedSlotN. On a miss, that getter turns Color.getSlotN() into a brush, wraps it
 * in a new Pen, clears the pen's modifiable flag, stores it and returns it. Slots are independent,
 * so asking for one never builds another. The class needs no call order, keeps no state beyond its
 * 141 fields, and has no method that empties a slot once it is filled.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

/**
 * Lazily creates and caches read-only pens, one per predefined color.
 */
public final class LazyChainCache {
    /**
     * Each cachedSlotN field starts null by Java's default for static references and stays null
     * until getCachedSlotN completes a build. This class never assigns it again after that,
     * because the getter only writes when the field is null.
     */
    private static Pen cachedSlot1;
    /**
     * The field number, the getter number and the Color method number must agree: cachedSlot2 is
     * written only by getCachedSlot2, which reads Color.getSlot2, so a mismatch would give that
     * slot another color's brush.
     */
    private static Pen cachedSlot2;
    private static Pen cachedSlot3;
    private static Pen cachedSlot4;
    private static Pen cachedSlot5;
    private static Pen cachedSlot6;
    private static Pen cachedSlot7;
    private static Pen cachedSlot8;
    private static Pen cachedSlot9;
    private static Pen cachedSlot10;
    private static Pen cachedSlot11;
    private static Pen cachedSlot12;
    private static Pen cachedSlot13;
    private static Pen cachedSlot14;
    private static Pen cachedSlot15;
    private static Pen cachedSlot16;
    private static Pen cachedSlot17;
    private static Pen cachedSlot18;
    private static Pen cachedSlot19;
    private static Pen cachedSlot20;
    private static Pen cachedSlot21;
    private static Pen cachedSlot22;
    private static Pen cachedSlot23;
    private static Pen cachedSlot24;
    private static Pen cachedSlot25;
    private static Pen cachedSlot26;
    private static Pen cachedSlot27;
    private static Pen cachedSlot28;
    private static Pen cachedSlot29;
    private static Pen cachedSlot30;
    private static Pen cachedSlot31;
    private static Pen cachedSlot32;
    private static Pen cachedSlot33;
    private static Pen cachedSlot34;
    private static Pen cachedSlot35;
    private static Pen cachedSlot36;
    private static Pen cachedSlot37;
    private static Pen cachedSlot38;
    private static Pen cachedSlot39;
    private static Pen cachedSlot40;
    private static Pen cachedSlot41;
    private static Pen cachedSlot42;
    private static Pen cachedSlot43;
    private static Pen cachedSlot44;
    private static Pen cachedSlot45;
    private static Pen cachedSlot46;
    private static Pen cachedSlot47;
    private static Pen cachedSlot48;
    private static Pen cachedSlot49;
    private static Pen cachedSlot50;
    private static Pen cachedSlot51;
    private static Pen cachedSlot52;
    private static Pen cachedSlot53;
    private static Pen cachedSlot54;
    private static Pen cachedSlot55;
    private static Pen cachedSlot56;
    private static Pen cachedSlot57;
    private static Pen cachedSlot58;
    private static Pen cachedSlot59;
    private static Pen cachedSlot60;
    private static Pen cachedSlot61;
    private static Pen cachedSlot62;
    private static Pen cachedSlot63;
    private static Pen cachedSlot64;
    private static Pen cachedSlot65;
    private static Pen cachedSlot66;
    private static Pen cachedSlot67;
    private static Pen cachedSlot68;
    private static Pen cachedSlot69;
    private static Pen cachedSlot70;
    private static Pen cachedSlot71;
    private static Pen cachedSlot72;
    private static Pen cachedSlot73;
    private static Pen cachedSlot74;
    private static Pen cachedSlot75;
    private static Pen cachedSlot76;
    private static Pen cachedSlot77;
    private static Pen cachedSlot78;
    private static Pen cachedSlot79;
    private static Pen cachedSlot80;
    private static Pen cachedSlot81;
    private static Pen cachedSlot82;
    private static Pen cachedSlot83;
    private static Pen cachedSlot84;
    private static Pen cachedSlot85;
    private static Pen cachedSlot86;
    private static Pen cachedSlot87;
    private static Pen cachedSlot88;
    private static Pen cachedSlot89;
    private static Pen cachedSlot90;
    private static Pen cachedSlot91;
    private static Pen cachedSlot92;
    private static Pen cachedSlot93;
    private static Pen cachedSlot94;
    private static Pen cachedSlot95;
    private static Pen cachedSlot96;
    private static Pen cachedSlot97;
    private static Pen cachedSlot98;
    private static Pen cachedSlot99;
    private static Pen cachedSlot100;
    private static Pen cachedSlot101;
    private static Pen cachedSlot102;
    private static Pen cachedSlot103;
    private static Pen cachedSlot104;
    private static Pen cachedSlot105;
    private static Pen cachedSlot106;
    private static Pen cachedSlot107;
    private static Pen cachedSlot108;
    private static Pen cachedSlot109;
    private static Pen cachedSlot110;
    private static Pen cachedSlot111;
    private static Pen cachedSlot112;
    private static Pen cachedSlot113;
    private static Pen cachedSlot114;
    private static Pen cachedSlot115;
    private static Pen cachedSlot116;
    private static Pen cachedSlot117;
    private static Pen cachedSlot118;
    private static Pen cachedSlot119;
    private static Pen cachedSlot120;
    private static Pen cachedSlot121;
    private static Pen cachedSlot122;
    private static Pen cachedSlot123;
    private static Pen cachedSlot124;
    private static Pen cachedSlot125;
    private static Pen cachedSlot126;
    private static Pen cachedSlot127;
    private static Pen cachedSlot128;
    private static Pen cachedSlot129;
    private static Pen cachedSlot130;
    private static Pen cachedSlot131;
    private static Pen cachedSlot132;
    private static Pen cachedSlot133;
    private static Pen cachedSlot134;
    private static Pen cachedSlot135;
    private static Pen cachedSlot136;
    private static Pen cachedSlot137;
    private static Pen cachedSlot138;
    private static Pen cachedSlot139;
    private static Pen cachedSlot140;
    /**
     * cachedSlot141 is the last slot. A 142nd slot would need a field here, a getCachedSlot142
     * getter below and a Color.getSlot142 for that getter to call.
     */
    private static Pen cachedSlot141;

    /**
     * The empty private constructor blocks instances from outside the class, so with the class
     * final and every member static, callers reach the pens only through the static getters.
     */
    private LazyChainCache() {
    }

    /**
     * Trace for slot 1: on the first call cachedSlot1 is null, so a Pen is built from
     * Color.getSlot1().toBrush(), flagged unmodifiable, stored and returned. On the second call
     * the field is non-null, so the same object comes back with no new work.
     */
    public static Pen getCachedSlot1() {
        // The null test is the only cache check, and the field is never reset to null here, so at
        // most one build of slot 1 ever succeeds.
        if (cachedSlot1 == null) {
            // Color.getSlot1() is read only on this first path, so later calls never consult Color
            // again, and this pen keeps the brush from its first call even if that method later
            // returns something else.
            cachedSlot1 = new Pen(Color.getSlot1().toBrush());
            // The flag is cleared before the method returns, so even the first caller gets the pen
            // already marked unmodifiable, exactly as every later caller does.
            cachedSlot1.modifiable = false;
        }
        // Every call returns one shared reference, so two results of getCachedSlot1 compare equal
        // with ==, and any state a caller can still change on the pen is seen by all other
        // callers.
        return cachedSlot1;
    }

    public static Pen getCachedSlot2() {
        if (cachedSlot2 == null) {
            // If Color.getSlot2(), toBrush() or the Pen constructor throws, the exception leaves
            // the method before this assignment, so cachedSlot2 stays null and the next call runs
            // the whole build again.
            cachedSlot2 = new Pen(Color.getSlot2().toBrush());
            cachedSlot2.modifiable = false;
        }
        return cachedSlot2;
    }

    public static Pen getCachedSlot3() {
        if (cachedSlot3 == null) {
            cachedSlot3 = new Pen(Color.getSlot3().toBrush());
            // The pen is stored in cachedSlot3 before this flag is cleared, which is fine because
            // the field and the local result are the same object; the flag change shows through
            // the field.
            cachedSlot3.modifiable = false;
        }
        // The returned value is never null: either the test found a stored pen, or the branch just
        // assigned the result of new, which cannot be null.
        return cachedSlot3;
    }

    /**
     * Slot 4 is built only when this getter runs; calling getCachedSlot3 or getCachedSlot5 leaves
     * cachedSlot4 untouched and still null.
     */
    public static Pen getCachedSlot4() {
        if (cachedSlot4 == null) {
            cachedSlot4 = new Pen(Color.getSlot4().toBrush());
            cachedSlot4.modifiable = false;
        }
        return cachedSlot4;
    }

    public static Pen getCachedSlot5() {
        if (cachedSlot5 == null) {
            // The Pen receives the brush made by toBrush(), not the Color itself, so what the pen
            // draws with is whatever that conversion yields for slot 5.
            cachedSlot5 = new Pen(Color.getSlot5().toBrush());
            cachedSlot5.modifiable = false;
        }
        return cachedSlot5;
    }

    public static Pen getCachedSlot6() {
        if (cachedSlot6 == null) {
            // The build for slot 6 runs once per successful creation, so the cost of
            // Color.getSlot6(), toBrush() and the constructor is paid on the first call and not
            // repeated.
            cachedSlot6 = new Pen(Color.getSlot6().toBrush());
            cachedSlot6.modifiable = false;
        }
        return cachedSlot6;
    }

    /**
     * For slot 7, the call sequence getCachedSlot7, getCachedSlot7 builds one pen and returns it
     * twice; the second call skips the body entirely.
     */
    public static Pen getCachedSlot7() {
        if (cachedSlot7 == null) {
            cachedSlot7 = new Pen(Color.getSlot7().toBrush());
            cachedSlot7.modifiable = false;
        }
        return cachedSlot7;
    }

    public static Pen getCachedSlot8() {
        if (cachedSlot8 == null) {
            // cachedSlot8 is static, so the pen it holds stays reachable for as long as this class
            // is loaded; no method here lets it go.
            cachedSlot8 = new Pen(Color.getSlot8().toBrush());
            cachedSlot8.modifiable = false;
        }
        return cachedSlot8;
    }

    public static Pen getCachedSlot9() {
        if (cachedSlot9 == null) {
            // Only Color.getSlot9 feeds this pen. Pointing this line at another Color method would
            // silently change what slot 9 draws with while every name still says 9.
            cachedSlot9 = new Pen(Color.getSlot9().toBrush());
            cachedSlot9.modifiable = false;
        }
        return cachedSlot9;
    }

    /**
     * Slot 10 follows the same shape as each other getter: null check, build from
     * Color.getSlot10().toBrush(), clear modifiable, store, return the stored reference.
     */
    public static Pen getCachedSlot10() {
        if (cachedSlot10 == null) {
            cachedSlot10 = new Pen(Color.getSlot10().toBrush());
            cachedSlot10.modifiable = false;
        }
        return cachedSlot10;
    }

    public static Pen getCachedSlot11() {
        if (cachedSlot11 == null) {
            // The assignment stores the pen in cachedSlot11 before the flag line, so if the flag
            // line were removed, the cached pen would keep whatever modifiable value the
            // constructor left on it.
            cachedSlot11 = new Pen(Color.getSlot11().toBrush());
            cachedSlot11.modifiable = false;
        }
        return cachedSlot11;
    }

    public static Pen getCachedSlot12() {
        if (cachedSlot12 == null) {
            cachedSlot12 = new Pen(Color.getSlot12().toBrush());
            cachedSlot12.modifiable = false;
        }
        // Every call after the first returns the cachedSlot12 reference straight away, so the
        // getter amounts to one null comparison and one field read.
        return cachedSlot12;
    }

    public static Pen getCachedSlot13() {
        if (cachedSlot13 == null) {
            // A failure anywhere in this expression for slot 13 leaves cachedSlot13 null rather
            // than half-built, because the field is written only after the constructor returns.
            cachedSlot13 = new Pen(Color.getSlot13().toBrush());
            cachedSlot13.modifiable = false;
        }
        return cachedSlot13;
    }

    public static Pen getCachedSlot14() {
        if (cachedSlot14 == null) {
            cachedSlot14 = new Pen(Color.getSlot14().toBrush());
            cachedSlot14.modifiable = false;
        }
        // Callers receive the same cachedSlot14 object each time, so holding on to the result and
        // calling the getter again are equivalent.
        return cachedSlot14;
    }

    public static Pen getCachedSlot15() {
        if (cachedSlot15 == null) {
            // Color.getSlot15() is called exactly once per successful build, so any side effect of
            // that call happens once for slot 15 and is not repeated on later reads.
            cachedSlot15 = new Pen(Color.getSlot15().toBrush());
            cachedSlot15.modifiable = false;
        }
        return cachedSlot15;
    }

    public static Pen getCachedSlot16() {
        if (cachedSlot16 == null) {
            cachedSlot16 = new Pen(Color.getSlot16().toBrush());
            cachedSlot16.modifiable = false;
        }
        return cachedSlot16;
    }

    public static Pen getCachedSlot17() {
        if (cachedSlot17 == null) {
            // Slot 17 is created from its own Color method only; nothing here shares a brush
            // between slots, so each slot's pen carries a separately obtained brush.
            cachedSlot17 = new Pen(Color.getSlot17().toBrush());
            cachedSlot17.modifiable = false;
        }
        return cachedSlot17;
    }

    public static Pen getCachedSlot18() {
        if (cachedSlot18 == null) {
            cachedSlot18 = new Pen(Color.getSlot18().toBrush());
            // The modifiable flag of the slot 18 pen is set here and nowhere else in this class,
            // and only on the call that creates the pen.
            cachedSlot18.modifiable = false;
        }
        return cachedSlot18;
    }

    public static Pen getCachedSlot19() {
        if (cachedSlot19 == null) {
            cachedSlot19 = new Pen(Color.getSlot19().toBrush());
            cachedSlot19.modifiable = false;
        }
        return cachedSlot19;
    }

    /**
     * Slot 20 costs nothing until first asked for; a program that never calls getCachedSlot20
     * never calls Color.getSlot20 through this class.
     */
    public static Pen getCachedSlot20() {
        if (cachedSlot20 == null) {
            cachedSlot20 = new Pen(Color.getSlot20().toBrush());
            cachedSlot20.modifiable = false;
        }
        return cachedSlot20;
    }

    public static Pen getCachedSlot21() {
        if (cachedSlot21 == null) {
            // Trace for slot 21: the first call builds a Pen from Color.getSlot21().toBrush() and
            // stores it in cachedSlot21. The third call returns that same pen without touching
            // Color.
            cachedSlot21 = new Pen(Color.getSlot21().toBrush());
            cachedSlot21.modifiable = false;
        }
        return cachedSlot21;
    }

    public static Pen getCachedSlot22() {
        if (cachedSlot22 == null) {
            cachedSlot22 = new Pen(Color.getSlot22().toBrush());
            cachedSlot22.modifiable = false;
        }
        return cachedSlot22;
    }

    public static Pen getCachedSlot23() {
        if (cachedSlot23 == null) {
            cachedSlot23 = new Pen(Color.getSlot23().toBrush());
            cachedSlot23.modifiable = false;
        }
        // The value returned for slot 23 is the stored field itself, not a copy made here, so
        // every caller works with the one cached object.
        return cachedSlot23;
    }

    public static Pen getCachedSlot24() {
        if (cachedSlot24 == null) {
            // The order must stay as written: build the pen, assign it to cachedSlot24, then clear
            // the flag. Calling toBrush() on a result that is not a Color brush source would fail
            // at this line instead.
            cachedSlot24 = new Pen(Color.getSlot24().toBrush());
            cachedSlot24.modifiable = false;
        }
        return cachedSlot24;
    }

    public static Pen getCachedSlot25() {
        if (cachedSlot25 == null) {
            cachedSlot25 = new Pen(Color.getSlot25().toBrush());
            cachedSlot25.modifiable = false;
        }
        return cachedSlot25;
    }

    public static Pen getCachedSlot26() {
        if (cachedSlot26 == null) {
            // If the build throws for slot 26, no partial pen is stored, so a retry later starts
            // from a clean null field.
            cachedSlot26 = new Pen(Color.getSlot26().toBrush());
            cachedSlot26.modifiable = false;
        }
        return cachedSlot26;
    }

    public static Pen getCachedSlot27() {
        if (cachedSlot27 == null) {
            cachedSlot27 = new Pen(Color.getSlot27().toBrush());
            cachedSlot27.modifiable = false;
        }
        // For slot 27, the return line is reached on both paths, with the freshly built pen on the
        // first call and the cached one afterwards.
        return cachedSlot27;
    }

    public static Pen getCachedSlot28() {
        if (cachedSlot28 == null) {
            cachedSlot28 = new Pen(Color.getSlot28().toBrush());
            cachedSlot28.modifiable = false;
        }
        return cachedSlot28;
    }

    public static Pen getCachedSlot29() {
        if (cachedSlot29 == null) {
            cachedSlot29 = new Pen(Color.getSlot29().toBrush());
            cachedSlot29.modifiable = false;
        }
        return cachedSlot29;
    }

    public static Pen getCachedSlot30() {
        if (cachedSlot30 == null) {
            // Slot 30 reads Color.getSlot30 here; any change to which color slot 30 should show
            // belongs in Color, since this line only forwards that value.
            cachedSlot30 = new Pen(Color.getSlot30().toBrush());
            cachedSlot30.modifiable = false;
        }
        return cachedSlot30;
    }

    public static Pen getCachedSlot31() {
        if (cachedSlot31 == null) {
            cachedSlot31 = new Pen(Color.getSlot31().toBrush());
            cachedSlot31.modifiable = false;
        }
        return cachedSlot31;
    }

    /**
     * Slot 32 is independent of its neighbours: filling cachedSlot32 does not fill cachedSlot31 or
     * cachedSlot33, and emptying one is impossible through this class.
     */
    public static Pen getCachedSlot32() {
        if (cachedSlot32 == null) {
            cachedSlot32 = new Pen(Color.getSlot32().toBrush());
            cachedSlot32.modifiable = false;
        }
        return cachedSlot32;
    }

    public static Pen getCachedSlot33() {
        if (cachedSlot33 == null) {
            cachedSlot33 = new Pen(Color.getSlot33().toBrush());
            cachedSlot33.modifiable = false;
        }
        return cachedSlot33;
    }

    public static Pen getCachedSlot34() {
        if (cachedSlot34 == null) {
            // The brush for slot 34 comes from Color.getSlot34().toBrush() evaluated once, then
            // handed to the Pen constructor as its only argument.
            cachedSlot34 = new Pen(Color.getSlot34().toBrush());
            cachedSlot34.modifiable = false;
        }
        return cachedSlot34;
    }

    public static Pen getCachedSlot35() {
        if (cachedSlot35 == null) {
            cachedSlot35 = new Pen(Color.getSlot35().toBrush());
            cachedSlot35.modifiable = false;
        }
        return cachedSlot35;
    }

    public static Pen getCachedSlot36() {
        if (cachedSlot36 == null) {
            cachedSlot36 = new Pen(Color.getSlot36().toBrush());
            cachedSlot36.modifiable = false;
        }
        return cachedSlot36;
    }

    /**
     * Slot 37 getter: a non-null cachedSlot37 short-circuits to the return, and a null one runs
     * the three-step build before returning.
     */
    public static Pen getCachedSlot37() {
        if (cachedSlot37 == null) {
            cachedSlot37 = new Pen(Color.getSlot37().toBrush());
            cachedSlot37.modifiable = false;
        }
        return cachedSlot37;
    }

    public static Pen getCachedSlot38() {
        if (cachedSlot38 == null) {
            cachedSlot38 = new Pen(Color.getSlot38().toBrush());
            cachedSlot38.modifiable = false;
        }
        return cachedSlot38;
    }

    public static Pen getCachedSlot39() {
        if (cachedSlot39 == null) {
            cachedSlot39 = new Pen(Color.getSlot39().toBrush());
            // Clearing the flag for slot 39 comes after the pen is stored, so the field never
            // exposes a different object than the one flagged here.
            cachedSlot39.modifiable = false;
        }
        return cachedSlot39;
    }

    public static Pen getCachedSlot40() {
        if (cachedSlot40 == null) {
            cachedSlot40 = new Pen(Color.getSlot40().toBrush());
            cachedSlot40.modifiable = false;
        }
        return cachedSlot40;
    }

    public static Pen getCachedSlot41() {
        if (cachedSlot41 == null) {
            cachedSlot41 = new Pen(Color.getSlot41().toBrush());
            cachedSlot41.modifiable = false;
        }
        return cachedSlot41;
    }

    public static Pen getCachedSlot42() {
        if (cachedSlot42 == null) {
            // The assignment is the point after which slot 42 counts as cached; an exception in
            // the constructor before it leaves slot 42 unbuilt.
            cachedSlot42 = new Pen(Color.getSlot42().toBrush());
            cachedSlot42.modifiable = false;
        }
        return cachedSlot42;
    }

    public static Pen getCachedSlot43() {
        if (cachedSlot43 == null) {
            cachedSlot43 = new Pen(Color.getSlot43().toBrush());
            cachedSlot43.modifiable = false;
        }
        return cachedSlot43;
    }

    public static Pen getCachedSlot44() {
        if (cachedSlot44 == null) {
            cachedSlot44 = new Pen(Color.getSlot44().toBrush());
            cachedSlot44.modifiable = false;
        }
        // The slot 44 result can be shared freely among callers because this getter hands out the
        // same instance each time.
        return cachedSlot44;
    }

    public static Pen getCachedSlot45() {
        if (cachedSlot45 == null) {
            cachedSlot45 = new Pen(Color.getSlot45().toBrush());
            cachedSlot45.modifiable = false;
        }
        return cachedSlot45;
    }

    public static Pen getCachedSlot46() {
        if (cachedSlot46 == null) {
            cachedSlot46 = new Pen(Color.getSlot46().toBrush());
            cachedSlot46.modifiable = false;
        }
        return cachedSlot46;
    }

    public static Pen getCachedSlot47() {
        if (cachedSlot47 == null) {
            // Slot 47 pairs cachedSlot47 with Color.getSlot47. Copying a getter to add a slot
            // means changing all three numbers in the copy, including this one.
            cachedSlot47 = new Pen(Color.getSlot47().toBrush());
            cachedSlot47.modifiable = false;
        }
        return cachedSlot47;
    }

    public static Pen getCachedSlot48() {
        if (cachedSlot48 == null) {
            cachedSlot48 = new Pen(Color.getSlot48().toBrush());
            cachedSlot48.modifiable = false;
        }
        return cachedSlot48;
    }

    public static Pen getCachedSlot49() {
        if (cachedSlot49 == null) {
            cachedSlot49 = new Pen(Color.getSlot49().toBrush());
            cachedSlot49.modifiable = false;
        }
        return cachedSlot49;
    }

    /**
     * Slot 50 follows the lazy pattern: its pen does not exist until this method first runs and is
     * reused on every call after that.
     */
    public static Pen getCachedSlot50() {
        if (cachedSlot50 == null) {
            cachedSlot50 = new Pen(Color.getSlot50().toBrush());
            cachedSlot50.modifiable = false;
        }
        return cachedSlot50;
    }

    public static Pen getCachedSlot51() {
        if (cachedSlot51 == null) {
            cachedSlot51 = new Pen(Color.getSlot51().toBrush());
            cachedSlot51.modifiable = false;
        }
        return cachedSlot51;
    }

    public static Pen getCachedSlot52() {
        if (cachedSlot52 == null) {
            cachedSlot52 = new Pen(Color.getSlot52().toBrush());
            cachedSlot52.modifiable = false;
        }
        return cachedSlot52;
    }

    public static Pen getCachedSlot53() {
        if (cachedSlot53 == null) {
            // The Color method for slot 53 is consulted only while cachedSlot53 is null, so
            // Color's later state has no effect on this slot's pen.
            cachedSlot53 = new Pen(Color.getSlot53().toBrush());
            cachedSlot53.modifiable = false;
        }
        return cachedSlot53;
    }

    public static Pen getCachedSlot54() {
        if (cachedSlot54 == null) {
            cachedSlot54 = new Pen(Color.getSlot54().toBrush());
            cachedSlot54.modifiable = false;
        }
        return cachedSlot54;
    }

    public static Pen getCachedSlot55() {
        if (cachedSlot55 == null) {
            cachedSlot55 = new Pen(Color.getSlot55().toBrush());
            cachedSlot55.modifiable = false;
        }
        // Returning cachedSlot55 rather than a local variable means the first call and later calls
        // share one code path for the result.
        return cachedSlot55;
    }

    public static Pen getCachedSlot56() {
        if (cachedSlot56 == null) {
            cachedSlot56 = new Pen(Color.getSlot56().toBrush());
            cachedSlot56.modifiable = false;
        }
        return cachedSlot56;
    }

    public static Pen getCachedSlot57() {
        if (cachedSlot57 == null) {
            cachedSlot57 = new Pen(Color.getSlot57().toBrush());
            cachedSlot57.modifiable = false;
        }
        return cachedSlot57;
    }

    public static Pen getCachedSlot58() {
        if (cachedSlot58 == null) {
            // Slot 58 builds its brush and pen in one expression, so there is no stored
            // intermediate brush that other code could pick up.
            cachedSlot58 = new Pen(Color.getSlot58().toBrush());
            cachedSlot58.modifiable = false;
        }
        return cachedSlot58;
    }

    public static Pen getCachedSlot59() {
        if (cachedSlot59 == null) {
            cachedSlot59 = new Pen(Color.getSlot59().toBrush());
            cachedSlot59.modifiable = false;
        }
        return cachedSlot59;
    }

    public static Pen getCachedSlot60() {
        if (cachedSlot60 == null) {
            cachedSlot60 = new Pen(Color.getSlot60().toBrush());
            cachedSlot60.modifiable = false;
        }
        return cachedSlot60;
    }

    /**
     * First call for slot 61 does the Color lookup, the brush conversion, the Pen construction and
     * the flag change; each later call only checks and returns.
     */
    public static Pen getCachedSlot61() {
        if (cachedSlot61 == null) {
            cachedSlot61 = new Pen(Color.getSlot61().toBrush());
            cachedSlot61.modifiable = false;
        }
        return cachedSlot61;
    }

    public static Pen getCachedSlot62() {
        if (cachedSlot62 == null) {
            cachedSlot62 = new Pen(Color.getSlot62().toBrush());
            cachedSlot62.modifiable = false;
        }
        return cachedSlot62;
    }

    public static Pen getCachedSlot63() {
        if (cachedSlot63 == null) {
            cachedSlot63 = new Pen(Color.getSlot63().toBrush());
            cachedSlot63.modifiable = false;
        }
        return cachedSlot63;
    }

    public static Pen getCachedSlot64() {
        if (cachedSlot64 == null) {
            cachedSlot64 = new Pen(Color.getSlot64().toBrush());
            // Every pen handed out for slot 64 has gone through this flag line, because the field
            // is filled only on the path that also runs it.
            cachedSlot64.modifiable = false;
        }
        return cachedSlot64;
    }

    public static Pen getCachedSlot65() {
        if (cachedSlot65 == null) {
            cachedSlot65 = new Pen(Color.getSlot65().toBrush());
            cachedSlot65.modifiable = false;
        }
        return cachedSlot65;
    }

    public static Pen getCachedSlot66() {
        if (cachedSlot66 == null) {
            cachedSlot66 = new Pen(Color.getSlot66().toBrush());
            cachedSlot66.modifiable = false;
        }
        return cachedSlot66;
    }

    /**
     * Slot 67 keeps its pen for the life of the class; callers cannot force a rebuild, since no
     * method here sets cachedSlot67 back to null.
     */
    public static Pen getCachedSlot67() {
        if (cachedSlot67 == null) {
            cachedSlot67 = new Pen(Color.getSlot67().toBrush());
            cachedSlot67.modifiable = false;
        }
        return cachedSlot67;
    }

    public static Pen getCachedSlot68() {
        if (cachedSlot68 == null) {
            cachedSlot68 = new Pen(Color.getSlot68().toBrush());
            cachedSlot68.modifiable = false;
        }
        return cachedSlot68;
    }

    public static Pen getCachedSlot69() {
        if (cachedSlot69 == null) {
            cachedSlot69 = new Pen(Color.getSlot69().toBrush());
            cachedSlot69.modifiable = false;
        }
        // The reference returned for slot 69 is identical across calls, which makes it usable as a
        // key in identity-based comparisons.
        return cachedSlot69;
    }

    public static Pen getCachedSlot70() {
        if (cachedSlot70 == null) {
            cachedSlot70 = new Pen(Color.getSlot70().toBrush());
            cachedSlot70.modifiable = false;
        }
        return cachedSlot70;
    }

    public static Pen getCachedSlot71() {
        if (cachedSlot71 == null) {
            cachedSlot71 = new Pen(Color.getSlot71().toBrush());
            cachedSlot71.modifiable = false;
        }
        return cachedSlot71;
    }

    public static Pen getCachedSlot72() {
        if (cachedSlot72 == null) {
            // Slot 72 converts its color to a brush before construction, so the Pen constructor is
            // given a brush object as its only argument.
            cachedSlot72 = new Pen(Color.getSlot72().toBrush());
            cachedSlot72.modifiable = false;
        }
        return cachedSlot72;
    }

    public static Pen getCachedSlot73() {
        if (cachedSlot73 == null) {
            cachedSlot73 = new Pen(Color.getSlot73().toBrush());
            cachedSlot73.modifiable = false;
        }
        return cachedSlot73;
    }

    public static Pen getCachedSlot74() {
        if (cachedSlot74 == null) {
            cachedSlot74 = new Pen(Color.getSlot74().toBrush());
            cachedSlot74.modifiable = false;
        }
        return cachedSlot74;
    }

    /**
     * getCachedSlot75 does its work only on the first successful call; the number of Pen objects
     * built for slot 75 is one after any number of successful calls.
     */
    public static Pen getCachedSlot75() {
        if (cachedSlot75 == null) {
            cachedSlot75 = new Pen(Color.getSlot75().toBrush());
            cachedSlot75.modifiable = false;
        }
        return cachedSlot75;
    }

    public static Pen getCachedSlot76() {
        if (cachedSlot76 == null) {
            cachedSlot76 = new Pen(Color.getSlot76().toBrush());
            cachedSlot76.modifiable = false;
        }
        return cachedSlot76;
    }

    public static Pen getCachedSlot77() {
        if (cachedSlot77 == null) {
            cachedSlot77 = new Pen(Color.getSlot77().toBrush());
            cachedSlot77.modifiable = false;
        }
        return cachedSlot77;
    }

    public static Pen getCachedSlot78() {
        if (cachedSlot78 == null) {
            // A thrown exception while building slot 78 propagates to the caller unchanged, since
            // nothing here catches it, and cachedSlot78 remains null.
            cachedSlot78 = new Pen(Color.getSlot78().toBrush());
            cachedSlot78.modifiable = false;
        }
        return cachedSlot78;
    }

    public static Pen getCachedSlot79() {
        if (cachedSlot79 == null) {
            cachedSlot79 = new Pen(Color.getSlot79().toBrush());
            cachedSlot79.modifiable = false;
        }
        return cachedSlot79;
    }

    public static Pen getCachedSlot80() {
        if (cachedSlot80 == null) {
            cachedSlot80 = new Pen(Color.getSlot80().toBrush());
            cachedSlot80.modifiable = false;
        }
        return cachedSlot80;
    }

    /**
     * Slot 81 is reached only through this getter, because the field is private; outside code
     * cannot read or replace cachedSlot81 directly.
     */
    public static Pen getCachedSlot81() {
        if (cachedSlot81 == null) {
            cachedSlot81 = new Pen(Color.getSlot81().toBrush());
            cachedSlot81.modifiable = false;
        }
        return cachedSlot81;
    }

    public static Pen getCachedSlot82() {
        if (cachedSlot82 == null) {
            cachedSlot82 = new Pen(Color.getSlot82().toBrush());
            cachedSlot82.modifiable = false;
        }
        return cachedSlot82;
    }

    public static Pen getCachedSlot83() {
        if (cachedSlot83 == null) {
            cachedSlot83 = new Pen(Color.getSlot83().toBrush());
            cachedSlot83.modifiable = false;
        }
        // For slot 83, the same stored pen comes back whether this is the second call or the
        // hundredth.
        return cachedSlot83;
    }

    public static Pen getCachedSlot84() {
        if (cachedSlot84 == null) {
            cachedSlot84 = new Pen(Color.getSlot84().toBrush());
            cachedSlot84.modifiable = false;
        }
        return cachedSlot84;
    }

    public static Pen getCachedSlot85() {
        if (cachedSlot85 == null) {
            cachedSlot85 = new Pen(Color.getSlot85().toBrush());
            cachedSlot85.modifiable = false;
        }
        return cachedSlot85;
    }

    public static Pen getCachedSlot86() {
        if (cachedSlot86 == null) {
            // Slot 86 draws on Color.getSlot86 alone; its pen's brush is unrelated to the brushes
            // of slots 85 and 87 as far as this class goes.
            cachedSlot86 = new Pen(Color.getSlot86().toBrush());
            cachedSlot86.modifiable = false;
        }
        return cachedSlot86;
    }

    public static Pen getCachedSlot87() {
        if (cachedSlot87 == null) {
            cachedSlot87 = new Pen(Color.getSlot87().toBrush());
            cachedSlot87.modifiable = false;
        }
        return cachedSlot87;
    }

    public static Pen getCachedSlot88() {
        if (cachedSlot88 == null) {
            cachedSlot88 = new Pen(Color.getSlot88().toBrush());
            cachedSlot88.modifiable = false;
        }
        return cachedSlot88;
    }

    /**
     * Trace for slot 89: call one sees null and builds; call two sees the stored pen and returns
     * it; no third build ever happens after a success.
     */
    public static Pen getCachedSlot89() {
        if (cachedSlot89 == null) {
            cachedSlot89 = new Pen(Color.getSlot89().toBrush());
            cachedSlot89.modifiable = false;
        }
        return cachedSlot89;
    }

    public static Pen getCachedSlot90() {
        if (cachedSlot90 == null) {
            cachedSlot90 = new Pen(Color.getSlot90().toBrush());
            cachedSlot90.modifiable = false;
        }
        return cachedSlot90;
    }

    public static Pen getCachedSlot91() {
        if (cachedSlot91 == null) {
            cachedSlot91 = new Pen(Color.getSlot91().toBrush());
            cachedSlot91.modifiable = false;
        }
        return cachedSlot91;
    }

    public static Pen getCachedSlot92() {
        if (cachedSlot92 == null) {
            // The field write for slot 92 happens only inside the null branch, so a stored pen is
            // never overwritten by a second one.
            cachedSlot92 = new Pen(Color.getSlot92().toBrush());
            cachedSlot92.modifiable = false;
        }
        return cachedSlot92;
    }

    public static Pen getCachedSlot93() {
        if (cachedSlot93 == null) {
            cachedSlot93 = new Pen(Color.getSlot93().toBrush());
            cachedSlot93.modifiable = false;
        }
        return cachedSlot93;
    }

    public static Pen getCachedSlot94() {
        if (cachedSlot94 == null) {
            cachedSlot94 = new Pen(Color.getSlot94().toBrush());
            cachedSlot94.modifiable = false;
        }
        return cachedSlot94;
    }

    /**
     * getCachedSlot95 can be called any number of times and in any order relative to the other
     * getters without changing their results.
     */
    public static Pen getCachedSlot95() {
        if (cachedSlot95 == null) {
            cachedSlot95 = new Pen(Color.getSlot95().toBrush());
            cachedSlot95.modifiable = false;
        }
        return cachedSlot95;
    }

    public static Pen getCachedSlot96() {
        if (cachedSlot96 == null) {
            cachedSlot96 = new Pen(Color.getSlot96().toBrush());
            cachedSlot96.modifiable = false;
        }
        return cachedSlot96;
    }

    public static Pen getCachedSlot97() {
        if (cachedSlot97 == null) {
            cachedSlot97 = new Pen(Color.getSlot97().toBrush());
            cachedSlot97.modifiable = false;
        }
        return cachedSlot97;
    }

    public static Pen getCachedSlot98() {
        if (cachedSlot98 == null) {
            // The brush passed in for slot 98 is whatever toBrush() returns for Color.getSlot98();
            // this class does not inspect or alter it.
            cachedSlot98 = new Pen(Color.getSlot98().toBrush());
            cachedSlot98.modifiable = false;
        }
        return cachedSlot98;
    }

    public static Pen getCachedSlot99() {
        if (cachedSlot99 == null) {
            cachedSlot99 = new Pen(Color.getSlot99().toBrush());
            cachedSlot99.modifiable = false;
        }
        return cachedSlot99;
    }

    public static Pen getCachedSlot100() {
        if (cachedSlot100 == null) {
            cachedSlot100 = new Pen(Color.getSlot100().toBrush());
            cachedSlot100.modifiable = false;
        }
        return cachedSlot100;
    }

    /**
     * Slot 101 starts empty and becomes filled on first use; after that, the null branch is dead
     * for the rest of the class lifetime.
     */
    public static Pen getCachedSlot101() {
        if (cachedSlot101 == null) {
            cachedSlot101 = new Pen(Color.getSlot101().toBrush());
            cachedSlot101.modifiable = false;
        }
        return cachedSlot101;
    }

    public static Pen getCachedSlot102() {
        if (cachedSlot102 == null) {
            cachedSlot102 = new Pen(Color.getSlot102().toBrush());
            cachedSlot102.modifiable = false;
        }
        return cachedSlot102;
    }

    public static Pen getCachedSlot103() {
        if (cachedSlot103 == null) {
            cachedSlot103 = new Pen(Color.getSlot103().toBrush());
            cachedSlot103.modifiable = false;
        }
        return cachedSlot103;
    }

    public static Pen getCachedSlot104() {
        if (cachedSlot104 == null) {
            // If the Pen constructor for slot 104 fails, Color.getSlot104() and toBrush() will run
            // again on the next attempt, since their results are not kept separately.
            cachedSlot104 = new Pen(Color.getSlot104().toBrush());
            cachedSlot104.modifiable = false;
        }
        return cachedSlot104;
    }

    public static Pen getCachedSlot105() {
        if (cachedSlot105 == null) {
            cachedSlot105 = new Pen(Color.getSlot105().toBrush());
            cachedSlot105.modifiable = false;
        }
        return cachedSlot105;
    }

    public static Pen getCachedSlot106() {
        if (cachedSlot106 == null) {
            cachedSlot106 = new Pen(Color.getSlot106().toBrush());
            cachedSlot106.modifiable = false;
        }
        return cachedSlot106;
    }

    /**
     * Slot 107 yields a pen with modifiable already false on every call, because the flag is set
     * before the first return.
     */
    public static Pen getCachedSlot107() {
        if (cachedSlot107 == null) {
            cachedSlot107 = new Pen(Color.getSlot107().toBrush());
            cachedSlot107.modifiable = false;
        }
        return cachedSlot107;
    }

    public static Pen getCachedSlot108() {
        if (cachedSlot108 == null) {
            cachedSlot108 = new Pen(Color.getSlot108().toBrush());
            cachedSlot108.modifiable = false;
        }
        return cachedSlot108;
    }

    public static Pen getCachedSlot109() {
        if (cachedSlot109 == null) {
            cachedSlot109 = new Pen(Color.getSlot109().toBrush());
            cachedSlot109.modifiable = false;
        }
        return cachedSlot109;
    }

    public static Pen getCachedSlot110() {
        if (cachedSlot110 == null) {
            // Slot 110 stores its new pen here and flags it on the next line; both steps use
            // cachedSlot110, so they act on the same object.
            cachedSlot110 = new Pen(Color.getSlot110().toBrush());
            cachedSlot110.modifiable = false;
        }
        return cachedSlot110;
    }

    public static Pen getCachedSlot111() {
        if (cachedSlot111 == null) {
            cachedSlot111 = new Pen(Color.getSlot111().toBrush());
            cachedSlot111.modifiable = false;
        }
        return cachedSlot111;
    }

    public static Pen getCachedSlot112() {
        if (cachedSlot112 == null) {
            cachedSlot112 = new Pen(Color.getSlot112().toBrush());
            cachedSlot112.modifiable = false;
        }
        return cachedSlot112;
    }

    /**
     * For slot 113, the method body never reads any other cachedSlot field, so its result depends
     * only on cachedSlot113 and Color.getSlot113.
     */
    public static Pen getCachedSlot113() {
        if (cachedSlot113 == null) {
            cachedSlot113 = new Pen(Color.getSlot113().toBrush());
            cachedSlot113.modifiable = false;
        }
        return cachedSlot113;
    }

    public static Pen getCachedSlot114() {
        if (cachedSlot114 == null) {
            cachedSlot114 = new Pen(Color.getSlot114().toBrush());
            cachedSlot114.modifiable = false;
        }
        return cachedSlot114;
    }

    public static Pen getCachedSlot115() {
        if (cachedSlot115 == null) {
            cachedSlot115 = new Pen(Color.getSlot115().toBrush());
            cachedSlot115.modifiable = false;
        }
        return cachedSlot115;
    }

    public static Pen getCachedSlot116() {
        if (cachedSlot116 == null) {
            // Slot 116 forwards Color.getSlot116() through toBrush(); swapping in a different
            // color requires changing Color or this line, not the field.
            cachedSlot116 = new Pen(Color.getSlot116().toBrush());
            cachedSlot116.modifiable = false;
        }
        return cachedSlot116;
    }

    public static Pen getCachedSlot117() {
        if (cachedSlot117 == null) {
            cachedSlot117 = new Pen(Color.getSlot117().toBrush());
            cachedSlot117.modifiable = false;
        }
        return cachedSlot117;
    }

    public static Pen getCachedSlot118() {
        if (cachedSlot118 == null) {
            cachedSlot118 = new Pen(Color.getSlot118().toBrush());
            cachedSlot118.modifiable = false;
        }
        return cachedSlot118;
    }

    /**
     * Calling getCachedSlot119 twice returns two references to one object, never two separate pens
     * with equal brushes.
     */
    public static Pen getCachedSlot119() {
        if (cachedSlot119 == null) {
            cachedSlot119 = new Pen(Color.getSlot119().toBrush());
            cachedSlot119.modifiable = false;
        }
        return cachedSlot119;
    }

    public static Pen getCachedSlot120() {
        if (cachedSlot120 == null) {
            cachedSlot120 = new Pen(Color.getSlot120().toBrush());
            cachedSlot120.modifiable = false;
        }
        return cachedSlot120;
    }

    public static Pen getCachedSlot121() {
        if (cachedSlot121 == null) {
            cachedSlot121 = new Pen(Color.getSlot121().toBrush());
            cachedSlot121.modifiable = false;
        }
        return cachedSlot121;
    }

    public static Pen getCachedSlot122() {
        if (cachedSlot122 == null) {
            // The only write to cachedSlot122 is this line, and it runs only when the field is
            // null, so slot 122 is filled at most once.
            cachedSlot122 = new Pen(Color.getSlot122().toBrush());
            cachedSlot122.modifiable = false;
        }
        return cachedSlot122;
    }

    public static Pen getCachedSlot123() {
        if (cachedSlot123 == null) {
            cachedSlot123 = new Pen(Color.getSlot123().toBrush());
            cachedSlot123.modifiable = false;
        }
        return cachedSlot123;
    }

    public static Pen getCachedSlot124() {
        if (cachedSlot124 == null) {
            cachedSlot124 = new Pen(Color.getSlot124().toBrush());
            cachedSlot124.modifiable = false;
        }
        return cachedSlot124;
    }

    /**
     * Slot 125's getter is static, so it needs no instance, which matches the private constructor
     * keeping instances out.
     */
    public static Pen getCachedSlot125() {
        if (cachedSlot125 == null) {
            cachedSlot125 = new Pen(Color.getSlot125().toBrush());
            cachedSlot125.modifiable = false;
        }
        return cachedSlot125;
    }

    public static Pen getCachedSlot126() {
        if (cachedSlot126 == null) {
            cachedSlot126 = new Pen(Color.getSlot126().toBrush());
            cachedSlot126.modifiable = false;
        }
        return cachedSlot126;
    }

    public static Pen getCachedSlot127() {
        if (cachedSlot127 == null) {
            cachedSlot127 = new Pen(Color.getSlot127().toBrush());
            cachedSlot127.modifiable = false;
        }
        return cachedSlot127;
    }

    public static Pen getCachedSlot128() {
        if (cachedSlot128 == null) {
            // An exception from Color.getSlot128() stops the build before any Pen exists, so
            // nothing is stored for slot 128 and the caller sees the exception.
            cachedSlot128 = new Pen(Color.getSlot128().toBrush());
            cachedSlot128.modifiable = false;
        }
        return cachedSlot128;
    }

    public static Pen getCachedSlot129() {
        if (cachedSlot129 == null) {
            cachedSlot129 = new Pen(Color.getSlot129().toBrush());
            cachedSlot129.modifiable = false;
        }
        return cachedSlot129;
    }

    public static Pen getCachedSlot130() {
        if (cachedSlot130 == null) {
            cachedSlot130 = new Pen(Color.getSlot130().toBrush());
            cachedSlot130.modifiable = false;
        }
        return cachedSlot130;
    }

    /**
     * Slot 131 behaves like every slot here: lazily built, stored in its own field, flagged
     * unmodifiable, then shared.
     */
    public static Pen getCachedSlot131() {
        if (cachedSlot131 == null) {
            cachedSlot131 = new Pen(Color.getSlot131().toBrush());
            cachedSlot131.modifiable = false;
        }
        return cachedSlot131;
    }

    public static Pen getCachedSlot132() {
        if (cachedSlot132 == null) {
            cachedSlot132 = new Pen(Color.getSlot132().toBrush());
            cachedSlot132.modifiable = false;
        }
        return cachedSlot132;
    }

    public static Pen getCachedSlot133() {
        if (cachedSlot133 == null) {
            cachedSlot133 = new Pen(Color.getSlot133().toBrush());
            cachedSlot133.modifiable = false;
        }
        return cachedSlot133;
    }

    public static Pen getCachedSlot134() {
        if (cachedSlot134 == null) {
            // Slot 134 gets its brush on first use only; if Color.getSlot134 depends on state set
            // up elsewhere, that state must exist before the first call here.
            cachedSlot134 = new Pen(Color.getSlot134().toBrush());
            cachedSlot134.modifiable = false;
        }
        return cachedSlot134;
    }

    public static Pen getCachedSlot135() {
        if (cachedSlot135 == null) {
            cachedSlot135 = new Pen(Color.getSlot135().toBrush());
            cachedSlot135.modifiable = false;
        }
        return cachedSlot135;
    }

    public static Pen getCachedSlot136() {
        if (cachedSlot136 == null) {
            cachedSlot136 = new Pen(Color.getSlot136().toBrush());
            cachedSlot136.modifiable = false;
        }
        return cachedSlot136;
    }

    /**
     * For slot 137, the first caller pays for construction and every later caller reads the cached
     * pen.
     */
    public static Pen getCachedSlot137() {
        if (cachedSlot137 == null) {
            cachedSlot137 = new Pen(Color.getSlot137().toBrush());
            cachedSlot137.modifiable = false;
        }
        return cachedSlot137;
    }

    public static Pen getCachedSlot138() {
        if (cachedSlot138 == null) {
            cachedSlot138 = new Pen(Color.getSlot138().toBrush());
            cachedSlot138.modifiable = false;
        }
        return cachedSlot138;
    }

    public static Pen getCachedSlot139() {
        if (cachedSlot139 == null) {
            cachedSlot139 = new Pen(Color.getSlot139().toBrush());
            cachedSlot139.modifiable = false;
        }
        // cachedSlot139 is returned as stored, so whatever state later code puts on this pen is
        // seen by all callers of getCachedSlot139.
        return cachedSlot139;
    }

    public static Pen getCachedSlot140() {
        if (cachedSlot140 == null) {
            cachedSlot140 = new Pen(Color.getSlot140().toBrush());
            cachedSlot140.modifiable = false;
        }
        return cachedSlot140;
    }

    /**
     * getCachedSlot141 serves the last slot. Trace: the first call finds cachedSlot141 null and
     * builds from Color.getSlot141(); later calls return that pen.
     */
    public static Pen getCachedSlot141() {
        // Removing this check would build a fresh pen for slot 141 on every call and break the
        // same-instance result that callers can rely on now.
        if (cachedSlot141 == null) {
            // The Color method number here must stay 141 to match the field and getter; an
            // off-by-one would give slot 141 slot 140's brush.
            cachedSlot141 = new Pen(Color.getSlot141().toBrush());
            // Slot 141's flag is cleared before the stored pen is first returned, keeping the same
            // rule as all the earlier slots.
            cachedSlot141.modifiable = false;
        }
        // The last getter returns a non-null shared pen just as the others do, since this line is
        // reached only after the field holds a built Pen.
        return cachedSlot141;
    }
}
