/*
 * Keeps one lazily built StrokePen per predefined Color2 entry, so callers reuse one pen per color
 * instead of building a new one on each request. Each getSharedN checks its own static field. On
 * first use it builds the pen from Color2.knownColorM().getValue(), sets the pen's modifiable
 * field to false and stores it. It then returns the stored object on that call and on every later
 * one. The fields are the only state, and each is written by its own getter and nowhere else, so
 * the getters can be called in any order and each works alone. Getter N uses knownColor N+17,
 * except getShared68, getShared69 and getShared134; after getShared134 the offset is 16.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

// Lazily created shared pens for the predefined colors; each is marked unmodifiable once created.
public final class SharedInstances {
    /**
     * One cache slot per getter: sharedN is read and written only by getSharedN. It starts as null
     * and holds the built pen from that getter's first call on. No code here ever sets a slot back
     * to null.
     */
    private static StrokePen shared1;
    private static StrokePen shared2;
    private static StrokePen shared3;
    private static StrokePen shared4;
    private static StrokePen shared5;
    private static StrokePen shared6;
    private static StrokePen shared7;
    private static StrokePen shared8;
    private static StrokePen shared9;
    private static StrokePen shared10;
    private static StrokePen shared11;
    private static StrokePen shared12;
    private static StrokePen shared13;
    private static StrokePen shared14;
    private static StrokePen shared15;
    private static StrokePen shared16;
    private static StrokePen shared17;
    private static StrokePen shared18;
    private static StrokePen shared19;
    private static StrokePen shared20;
    private static StrokePen shared21;
    private static StrokePen shared22;
    private static StrokePen shared23;
    private static StrokePen shared24;
    private static StrokePen shared25;
    private static StrokePen shared26;
    private static StrokePen shared27;
    private static StrokePen shared28;
    private static StrokePen shared29;
    private static StrokePen shared30;
    private static StrokePen shared31;
    private static StrokePen shared32;
    private static StrokePen shared33;
    private static StrokePen shared34;
    private static StrokePen shared35;
    private static StrokePen shared36;
    private static StrokePen shared37;
    private static StrokePen shared38;
    private static StrokePen shared39;
    private static StrokePen shared40;
    private static StrokePen shared41;
    private static StrokePen shared42;
    private static StrokePen shared43;
    private static StrokePen shared44;
    private static StrokePen shared45;
    private static StrokePen shared46;
    private static StrokePen shared47;
    private static StrokePen shared48;
    private static StrokePen shared49;
    private static StrokePen shared50;
    private static StrokePen shared51;
    private static StrokePen shared52;
    private static StrokePen shared53;
    private static StrokePen shared54;
    private static StrokePen shared55;
    private static StrokePen shared56;
    private static StrokePen shared57;
    private static StrokePen shared58;
    private static StrokePen shared59;
    private static StrokePen shared60;
    private static StrokePen shared61;
    private static StrokePen shared62;
    private static StrokePen shared63;
    private static StrokePen shared64;
    private static StrokePen shared65;
    private static StrokePen shared66;
    private static StrokePen shared67;
    private static StrokePen shared68;
    private static StrokePen shared69;
    private static StrokePen shared70;
    private static StrokePen shared71;
    private static StrokePen shared72;
    private static StrokePen shared73;
    private static StrokePen shared74;
    private static StrokePen shared75;
    private static StrokePen shared76;
    private static StrokePen shared77;
    private static StrokePen shared78;
    private static StrokePen shared79;
    private static StrokePen shared80;
    private static StrokePen shared81;
    private static StrokePen shared82;
    private static StrokePen shared83;
    private static StrokePen shared84;
    private static StrokePen shared85;
    private static StrokePen shared86;
    private static StrokePen shared87;
    private static StrokePen shared88;
    private static StrokePen shared89;
    private static StrokePen shared90;
    private static StrokePen shared91;
    private static StrokePen shared92;
    private static StrokePen shared93;
    private static StrokePen shared94;
    private static StrokePen shared95;
    private static StrokePen shared96;
    private static StrokePen shared97;
    private static StrokePen shared98;
    private static StrokePen shared99;
    private static StrokePen shared100;
    private static StrokePen shared101;
    private static StrokePen shared102;
    private static StrokePen shared103;
    private static StrokePen shared104;
    private static StrokePen shared105;
    private static StrokePen shared106;
    private static StrokePen shared107;
    private static StrokePen shared108;
    private static StrokePen shared109;
    private static StrokePen shared110;
    private static StrokePen shared111;
    private static StrokePen shared112;
    private static StrokePen shared113;
    private static StrokePen shared114;
    private static StrokePen shared115;
    private static StrokePen shared116;
    private static StrokePen shared117;
    private static StrokePen shared118;
    private static StrokePen shared119;
    private static StrokePen shared120;
    private static StrokePen shared121;
    private static StrokePen shared122;
    private static StrokePen shared123;
    private static StrokePen shared124;
    private static StrokePen shared125;
    private static StrokePen shared126;
    private static StrokePen shared127;
    private static StrokePen shared128;
    private static StrokePen shared129;
    private static StrokePen shared130;
    private static StrokePen shared131;
    private static StrokePen shared132;
    private static StrokePen shared133;
    private static StrokePen shared134;
    private static StrokePen shared135;
    private static StrokePen shared136;
    private static StrokePen shared137;
    private static StrokePen shared138;
    private static StrokePen shared139;
    private static StrokePen shared140;
    /**
     * Last slot. The slot count, 141, matches the getter count and the span knownColor17 through
     * knownColor157, which the getters use once each.
     */
    private static StrokePen shared141;

    /**
     * The constructor is private and the class is final, so no instance or subclass can be made
     * and the static fields are the whole state.
     */
    private SharedInstances() {
    }

    /**
     * Template for every getter below: test the slot, build on first call, mark, store, return.
     * Worked case: the first getShared1 call finds shared1 null, builds a pen from knownColor18's
     * value and keeps it. A second call skips the block and returns that same object.
     */
    public static StrokePen getShared1() {
        // Null is the only "not yet built" marker. The block runs on the first call and is skipped
        // afterwards, because the slot is never cleared.
        if (shared1 == null) {
            // Color2 is consulted only here, on the first call. Later calls return the stored pen
            // without calling knownColor18 or getValue again.
            shared1 = new StrokePen(Color2.knownColor18().getValue());
            // The flag is set on the stored object before the method returns, so even the first
            // caller gets a pen already marked as not modifiable. Dropping this step would hand
            // out a shared pen with the flag left at whatever the constructor gave it.
            shared1.modifiable = false;
        }

        // Every call returns the same reference held in shared1, so all callers share one pen;
        // that sharing is why the flag above is set.
        return shared1;
    }

    /**
     * shared2 takes knownColor19, the same offset of 17 as getShared1 (2 + 17 = 19). The offset
     * holds for each getter up to getShared67.
     */
    public static StrokePen getShared2() {
        if (shared2 == null) {
            shared2 = new StrokePen(Color2.knownColor19().getValue());
            shared2.modifiable = false;
        }

        return shared2;
    }

    public static StrokePen getShared3() {
        if (shared3 == null) {
            shared3 = new StrokePen(Color2.knownColor20().getValue());
            shared3.modifiable = false;
        }

        return shared3;
    }

    public static StrokePen getShared4() {
        if (shared4 == null) {
            shared4 = new StrokePen(Color2.knownColor21().getValue());
            shared4.modifiable = false;
        }

        return shared4;
    }

    public static StrokePen getShared5() {
        if (shared5 == null) {
            shared5 = new StrokePen(Color2.knownColor22().getValue());
            shared5.modifiable = false;
        }

        return shared5;
    }

    public static StrokePen getShared6() {
        if (shared6 == null) {
            shared6 = new StrokePen(Color2.knownColor23().getValue());
            shared6.modifiable = false;
        }

        return shared6;
    }

    public static StrokePen getShared7() {
        if (shared7 == null) {
            shared7 = new StrokePen(Color2.knownColor24().getValue());
            shared7.modifiable = false;
        }

        return shared7;
    }

    public static StrokePen getShared8() {
        if (shared8 == null) {
            shared8 = new StrokePen(Color2.knownColor25().getValue());
            shared8.modifiable = false;
        }

        return shared8;
    }

    public static StrokePen getShared9() {
        if (shared9 == null) {
            shared9 = new StrokePen(Color2.knownColor26().getValue());
            shared9.modifiable = false;
        }

        return shared9;
    }

    /**
     * getShared10 continues the offset run: 10 + 17 = 27, so it wraps knownColor27. Like every
     * getter, it stops building once its slot is filled, since the slot is never reset.
     */
    public static StrokePen getShared10() {
        if (shared10 == null) {
            shared10 = new StrokePen(Color2.knownColor27().getValue());
            shared10.modifiable = false;
        }

        return shared10;
    }

    public static StrokePen getShared11() {
        if (shared11 == null) {
            shared11 = new StrokePen(Color2.knownColor28().getValue());
            shared11.modifiable = false;
        }

        return shared11;
    }

    public static StrokePen getShared12() {
        if (shared12 == null) {
            shared12 = new StrokePen(Color2.knownColor29().getValue());
            shared12.modifiable = false;
        }

        return shared12;
    }

    public static StrokePen getShared13() {
        if (shared13 == null) {
            shared13 = new StrokePen(Color2.knownColor30().getValue());
            shared13.modifiable = false;
        }

        return shared13;
    }

    public static StrokePen getShared14() {
        if (shared14 == null) {
            shared14 = new StrokePen(Color2.knownColor31().getValue());
            shared14.modifiable = false;
        }

        return shared14;
    }

    public static StrokePen getShared15() {
        if (shared15 == null) {
            shared15 = new StrokePen(Color2.knownColor32().getValue());
            shared15.modifiable = false;
        }

        return shared15;
    }

    public static StrokePen getShared16() {
        if (shared16 == null) {
            shared16 = new StrokePen(Color2.knownColor33().getValue());
            shared16.modifiable = false;
        }

        return shared16;
    }

    public static StrokePen getShared17() {
        if (shared17 == null) {
            shared17 = new StrokePen(Color2.knownColor34().getValue());
            shared17.modifiable = false;
        }

        return shared17;
    }

    public static StrokePen getShared18() {
        if (shared18 == null) {
            shared18 = new StrokePen(Color2.knownColor35().getValue());
            shared18.modifiable = false;
        }

        return shared18;
    }

    public static StrokePen getShared19() {
        if (shared19 == null) {
            shared19 = new StrokePen(Color2.knownColor36().getValue());
            shared19.modifiable = false;
        }

        return shared19;
    }

    /**
     * getShared20: 20 + 17 = 37, so knownColor37. The getters share no state with one another, so
     * calling this one before getShared19, or without it, leaves its result unchanged.
     */
    public static StrokePen getShared20() {
        if (shared20 == null) {
            shared20 = new StrokePen(Color2.knownColor37().getValue());
            shared20.modifiable = false;
        }

        return shared20;
    }

    public static StrokePen getShared21() {
        if (shared21 == null) {
            shared21 = new StrokePen(Color2.knownColor38().getValue());
            shared21.modifiable = false;
        }

        return shared21;
    }

    public static StrokePen getShared22() {
        if (shared22 == null) {
            shared22 = new StrokePen(Color2.knownColor39().getValue());
            shared22.modifiable = false;
        }

        return shared22;
    }

    public static StrokePen getShared23() {
        if (shared23 == null) {
            shared23 = new StrokePen(Color2.knownColor40().getValue());
            shared23.modifiable = false;
        }

        return shared23;
    }

    public static StrokePen getShared24() {
        if (shared24 == null) {
            shared24 = new StrokePen(Color2.knownColor41().getValue());
            shared24.modifiable = false;
        }

        return shared24;
    }

    public static StrokePen getShared25() {
        if (shared25 == null) {
            shared25 = new StrokePen(Color2.knownColor42().getValue());
            shared25.modifiable = false;
        }

        return shared25;
    }

    public static StrokePen getShared26() {
        if (shared26 == null) {
            shared26 = new StrokePen(Color2.knownColor43().getValue());
            shared26.modifiable = false;
        }

        return shared26;
    }

    public static StrokePen getShared27() {
        if (shared27 == null) {
            shared27 = new StrokePen(Color2.knownColor44().getValue());
            shared27.modifiable = false;
        }

        return shared27;
    }

    public static StrokePen getShared28() {
        if (shared28 == null) {
            shared28 = new StrokePen(Color2.knownColor45().getValue());
            shared28.modifiable = false;
        }

        return shared28;
    }

    public static StrokePen getShared29() {
        if (shared29 == null) {
            shared29 = new StrokePen(Color2.knownColor46().getValue());
            shared29.modifiable = false;
        }

        return shared29;
    }

    /**
     * getShared30 maps to knownColor47 (30 + 17). When adding or reordering getters, check this
     * sum against the Color2 call, because the method number alone does not fix which color a
     * getter uses.
     */
    public static StrokePen getShared30() {
        if (shared30 == null) {
            shared30 = new StrokePen(Color2.knownColor47().getValue());
            shared30.modifiable = false;
        }

        return shared30;
    }

    public static StrokePen getShared31() {
        if (shared31 == null) {
            shared31 = new StrokePen(Color2.knownColor48().getValue());
            shared31.modifiable = false;
        }

        return shared31;
    }

    public static StrokePen getShared32() {
        if (shared32 == null) {
            shared32 = new StrokePen(Color2.knownColor49().getValue());
            shared32.modifiable = false;
        }

        return shared32;
    }

    public static StrokePen getShared33() {
        if (shared33 == null) {
            shared33 = new StrokePen(Color2.knownColor50().getValue());
            shared33.modifiable = false;
        }

        return shared33;
    }

    public static StrokePen getShared34() {
        if (shared34 == null) {
            shared34 = new StrokePen(Color2.knownColor51().getValue());
            shared34.modifiable = false;
        }

        return shared34;
    }

    public static StrokePen getShared35() {
        if (shared35 == null) {
            shared35 = new StrokePen(Color2.knownColor52().getValue());
            shared35.modifiable = false;
        }

        return shared35;
    }

    public static StrokePen getShared36() {
        if (shared36 == null) {
            shared36 = new StrokePen(Color2.knownColor53().getValue());
            shared36.modifiable = false;
        }

        return shared36;
    }

    public static StrokePen getShared37() {
        if (shared37 == null) {
            shared37 = new StrokePen(Color2.knownColor54().getValue());
            shared37.modifiable = false;
        }

        return shared37;
    }

    public static StrokePen getShared38() {
        if (shared38 == null) {
            shared38 = new StrokePen(Color2.knownColor55().getValue());
            shared38.modifiable = false;
        }

        return shared38;
    }

    public static StrokePen getShared39() {
        if (shared39 == null) {
            shared39 = new StrokePen(Color2.knownColor56().getValue());
            shared39.modifiable = false;
        }

        return shared39;
    }

    /**
     * getShared40: 40 + 17 = 57, so knownColor57. Its slot shared40 is the only field this method
     * touches.
     */
    public static StrokePen getShared40() {
        if (shared40 == null) {
            shared40 = new StrokePen(Color2.knownColor57().getValue());
            shared40.modifiable = false;
        }

        return shared40;
    }

    public static StrokePen getShared41() {
        if (shared41 == null) {
            shared41 = new StrokePen(Color2.knownColor58().getValue());
            shared41.modifiable = false;
        }

        return shared41;
    }

    public static StrokePen getShared42() {
        if (shared42 == null) {
            shared42 = new StrokePen(Color2.knownColor59().getValue());
            shared42.modifiable = false;
        }

        return shared42;
    }

    public static StrokePen getShared43() {
        if (shared43 == null) {
            shared43 = new StrokePen(Color2.knownColor60().getValue());
            shared43.modifiable = false;
        }

        return shared43;
    }

    public static StrokePen getShared44() {
        if (shared44 == null) {
            shared44 = new StrokePen(Color2.knownColor61().getValue());
            shared44.modifiable = false;
        }

        return shared44;
    }

    public static StrokePen getShared45() {
        if (shared45 == null) {
            shared45 = new StrokePen(Color2.knownColor62().getValue());
            shared45.modifiable = false;
        }

        return shared45;
    }

    public static StrokePen getShared46() {
        if (shared46 == null) {
            shared46 = new StrokePen(Color2.knownColor63().getValue());
            shared46.modifiable = false;
        }

        return shared46;
    }

    public static StrokePen getShared47() {
        if (shared47 == null) {
            shared47 = new StrokePen(Color2.knownColor64().getValue());
            shared47.modifiable = false;
        }

        return shared47;
    }

    public static StrokePen getShared48() {
        if (shared48 == null) {
            shared48 = new StrokePen(Color2.knownColor65().getValue());
            shared48.modifiable = false;
        }

        return shared48;
    }

    public static StrokePen getShared49() {
        if (shared49 == null) {
            shared49 = new StrokePen(Color2.knownColor66().getValue());
            shared49.modifiable = false;
        }

        return shared49;
    }

    /**
     * getShared50 pairs with knownColor67 (50 + 17). It follows the same check, build, mark and
     * return steps as getShared1.
     */
    public static StrokePen getShared50() {
        if (shared50 == null) {
            shared50 = new StrokePen(Color2.knownColor67().getValue());
            shared50.modifiable = false;
        }

        return shared50;
    }

    public static StrokePen getShared51() {
        if (shared51 == null) {
            shared51 = new StrokePen(Color2.knownColor68().getValue());
            shared51.modifiable = false;
        }

        return shared51;
    }

    public static StrokePen getShared52() {
        if (shared52 == null) {
            shared52 = new StrokePen(Color2.knownColor69().getValue());
            shared52.modifiable = false;
        }

        return shared52;
    }

    public static StrokePen getShared53() {
        if (shared53 == null) {
            shared53 = new StrokePen(Color2.knownColor70().getValue());
            shared53.modifiable = false;
        }

        return shared53;
    }

    public static StrokePen getShared54() {
        if (shared54 == null) {
            shared54 = new StrokePen(Color2.knownColor71().getValue());
            shared54.modifiable = false;
        }

        return shared54;
    }

    public static StrokePen getShared55() {
        if (shared55 == null) {
            shared55 = new StrokePen(Color2.knownColor72().getValue());
            shared55.modifiable = false;
        }

        return shared55;
    }

    public static StrokePen getShared56() {
        if (shared56 == null) {
            shared56 = new StrokePen(Color2.knownColor73().getValue());
            shared56.modifiable = false;
        }

        return shared56;
    }

    public static StrokePen getShared57() {
        if (shared57 == null) {
            shared57 = new StrokePen(Color2.knownColor74().getValue());
            shared57.modifiable = false;
        }

        return shared57;
    }

    public static StrokePen getShared58() {
        if (shared58 == null) {
            shared58 = new StrokePen(Color2.knownColor75().getValue());
            shared58.modifiable = false;
        }

        return shared58;
    }

    public static StrokePen getShared59() {
        if (shared59 == null) {
            shared59 = new StrokePen(Color2.knownColor76().getValue());
            shared59.modifiable = false;
        }

        return shared59;
    }

    /**
     * getShared60 pairs with knownColor77 (60 + 17).
     */
    public static StrokePen getShared60() {
        if (shared60 == null) {
            shared60 = new StrokePen(Color2.knownColor77().getValue());
            shared60.modifiable = false;
        }

        return shared60;
    }

    public static StrokePen getShared61() {
        if (shared61 == null) {
            shared61 = new StrokePen(Color2.knownColor78().getValue());
            shared61.modifiable = false;
        }

        return shared61;
    }

    public static StrokePen getShared62() {
        if (shared62 == null) {
            shared62 = new StrokePen(Color2.knownColor79().getValue());
            shared62.modifiable = false;
        }

        return shared62;
    }

    public static StrokePen getShared63() {
        if (shared63 == null) {
            shared63 = new StrokePen(Color2.knownColor80().getValue());
            shared63.modifiable = false;
        }

        return shared63;
    }

    public static StrokePen getShared64() {
        if (shared64 == null) {
            shared64 = new StrokePen(Color2.knownColor81().getValue());
            shared64.modifiable = false;
        }

        return shared64;
    }

    public static StrokePen getShared65() {
        if (shared65 == null) {
            shared65 = new StrokePen(Color2.knownColor82().getValue());
            shared65.modifiable = false;
        }

        return shared65;
    }

    public static StrokePen getShared66() {
        if (shared66 == null) {
            shared66 = new StrokePen(Color2.knownColor83().getValue());
            shared66.modifiable = false;
        }

        return shared66;
    }

    /**
     * getShared67 is the last getter of the first unbroken run: 67 + 17 = 84, so knownColor84. The
     * next two getters depart from the rule.
     */
    public static StrokePen getShared67() {
        if (shared67 == null) {
            shared67 = new StrokePen(Color2.knownColor84().getValue());
            shared67.modifiable = false;
        }

        return shared67;
    }

    /**
     * The sum would give knownColor85, but getShared68 uses knownColor86; with getShared69 below,
     * the two colors are taken in swapped order. Regenerating these getters from the offset rule
     * would change which pen this method returns.
     */
    public static StrokePen getShared68() {
        if (shared68 == null) {
            shared68 = new StrokePen(Color2.knownColor86().getValue());
            shared68.modifiable = false;
        }

        return shared68;
    }

    /**
     * getShared69 uses knownColor85, the value getShared68 skipped, instead of 69 + 17 = 86.
     * Between them, the pair covers 85 and 86 once each.
     */
    public static StrokePen getShared69() {
        if (shared69 == null) {
            shared69 = new StrokePen(Color2.knownColor85().getValue());
            shared69.modifiable = false;
        }

        return shared69;
    }

    /**
     * The offset of 17 resumes: 70 + 17 = 87, so knownColor87. It holds from here through
     * getShared133.
     */
    public static StrokePen getShared70() {
        if (shared70 == null) {
            shared70 = new StrokePen(Color2.knownColor87().getValue());
            shared70.modifiable = false;
        }

        return shared70;
    }

    public static StrokePen getShared71() {
        if (shared71 == null) {
            shared71 = new StrokePen(Color2.knownColor88().getValue());
            shared71.modifiable = false;
        }

        return shared71;
    }

    public static StrokePen getShared72() {
        if (shared72 == null) {
            shared72 = new StrokePen(Color2.knownColor89().getValue());
            shared72.modifiable = false;
        }

        return shared72;
    }

    public static StrokePen getShared73() {
        if (shared73 == null) {
            shared73 = new StrokePen(Color2.knownColor90().getValue());
            shared73.modifiable = false;
        }

        return shared73;
    }

    public static StrokePen getShared74() {
        if (shared74 == null) {
            shared74 = new StrokePen(Color2.knownColor91().getValue());
            shared74.modifiable = false;
        }

        return shared74;
    }

    public static StrokePen getShared75() {
        if (shared75 == null) {
            shared75 = new StrokePen(Color2.knownColor92().getValue());
            shared75.modifiable = false;
        }

        return shared75;
    }

    public static StrokePen getShared76() {
        if (shared76 == null) {
            shared76 = new StrokePen(Color2.knownColor93().getValue());
            shared76.modifiable = false;
        }

        return shared76;
    }

    public static StrokePen getShared77() {
        if (shared77 == null) {
            shared77 = new StrokePen(Color2.knownColor94().getValue());
            shared77.modifiable = false;
        }

        return shared77;
    }

    public static StrokePen getShared78() {
        if (shared78 == null) {
            shared78 = new StrokePen(Color2.knownColor95().getValue());
            shared78.modifiable = false;
        }

        return shared78;
    }

    public static StrokePen getShared79() {
        if (shared79 == null) {
            shared79 = new StrokePen(Color2.knownColor96().getValue());
            shared79.modifiable = false;
        }

        return shared79;
    }

    /**
     * getShared80: 80 + 17 = 97, so knownColor97.
     */
    public static StrokePen getShared80() {
        if (shared80 == null) {
            shared80 = new StrokePen(Color2.knownColor97().getValue());
            shared80.modifiable = false;
        }

        return shared80;
    }

    public static StrokePen getShared81() {
        if (shared81 == null) {
            shared81 = new StrokePen(Color2.knownColor98().getValue());
            shared81.modifiable = false;
        }

        return shared81;
    }

    public static StrokePen getShared82() {
        if (shared82 == null) {
            shared82 = new StrokePen(Color2.knownColor99().getValue());
            shared82.modifiable = false;
        }

        return shared82;
    }

    public static StrokePen getShared83() {
        if (shared83 == null) {
            shared83 = new StrokePen(Color2.knownColor100().getValue());
            shared83.modifiable = false;
        }

        return shared83;
    }

    public static StrokePen getShared84() {
        if (shared84 == null) {
            shared84 = new StrokePen(Color2.knownColor101().getValue());
            shared84.modifiable = false;
        }

        return shared84;
    }

    public static StrokePen getShared85() {
        if (shared85 == null) {
            shared85 = new StrokePen(Color2.knownColor102().getValue());
            shared85.modifiable = false;
        }

        return shared85;
    }

    public static StrokePen getShared86() {
        if (shared86 == null) {
            shared86 = new StrokePen(Color2.knownColor103().getValue());
            shared86.modifiable = false;
        }

        return shared86;
    }

    public static StrokePen getShared87() {
        if (shared87 == null) {
            shared87 = new StrokePen(Color2.knownColor104().getValue());
            shared87.modifiable = false;
        }

        return shared87;
    }

    public static StrokePen getShared88() {
        if (shared88 == null) {
            shared88 = new StrokePen(Color2.knownColor105().getValue());
            shared88.modifiable = false;
        }

        return shared88;
    }

    public static StrokePen getShared89() {
        if (shared89 == null) {
            shared89 = new StrokePen(Color2.knownColor106().getValue());
            shared89.modifiable = false;
        }

        return shared89;
    }

    /**
     * getShared90 wraps knownColor107 (90 + 17).
     */
    public static StrokePen getShared90() {
        if (shared90 == null) {
            shared90 = new StrokePen(Color2.knownColor107().getValue());
            shared90.modifiable = false;
        }

        return shared90;
    }

    public static StrokePen getShared91() {
        if (shared91 == null) {
            shared91 = new StrokePen(Color2.knownColor108().getValue());
            shared91.modifiable = false;
        }

        return shared91;
    }

    public static StrokePen getShared92() {
        if (shared92 == null) {
            shared92 = new StrokePen(Color2.knownColor109().getValue());
            shared92.modifiable = false;
        }

        return shared92;
    }

    public static StrokePen getShared93() {
        if (shared93 == null) {
            shared93 = new StrokePen(Color2.knownColor110().getValue());
            shared93.modifiable = false;
        }

        return shared93;
    }

    public static StrokePen getShared94() {
        if (shared94 == null) {
            shared94 = new StrokePen(Color2.knownColor111().getValue());
            shared94.modifiable = false;
        }

        return shared94;
    }

    public static StrokePen getShared95() {
        if (shared95 == null) {
            shared95 = new StrokePen(Color2.knownColor112().getValue());
            shared95.modifiable = false;
        }

        return shared95;
    }

    public static StrokePen getShared96() {
        if (shared96 == null) {
            shared96 = new StrokePen(Color2.knownColor113().getValue());
            shared96.modifiable = false;
        }

        return shared96;
    }

    public static StrokePen getShared97() {
        if (shared97 == null) {
            shared97 = new StrokePen(Color2.knownColor114().getValue());
            shared97.modifiable = false;
        }

        return shared97;
    }

    public static StrokePen getShared98() {
        if (shared98 == null) {
            shared98 = new StrokePen(Color2.knownColor115().getValue());
            shared98.modifiable = false;
        }

        return shared98;
    }

    public static StrokePen getShared99() {
        if (shared99 == null) {
            shared99 = new StrokePen(Color2.knownColor116().getValue());
            shared99.modifiable = false;
        }

        return shared99;
    }

    /**
     * getShared100: 100 + 17 = 117, so knownColor117; three-digit numbers change nothing about the
     * pattern.
     */
    public static StrokePen getShared100() {
        if (shared100 == null) {
            shared100 = new StrokePen(Color2.knownColor117().getValue());
            shared100.modifiable = false;
        }

        return shared100;
    }

    public static StrokePen getShared101() {
        if (shared101 == null) {
            shared101 = new StrokePen(Color2.knownColor118().getValue());
            shared101.modifiable = false;
        }

        return shared101;
    }

    public static StrokePen getShared102() {
        if (shared102 == null) {
            shared102 = new StrokePen(Color2.knownColor119().getValue());
            shared102.modifiable = false;
        }

        return shared102;
    }

    public static StrokePen getShared103() {
        if (shared103 == null) {
            shared103 = new StrokePen(Color2.knownColor120().getValue());
            shared103.modifiable = false;
        }

        return shared103;
    }

    public static StrokePen getShared104() {
        if (shared104 == null) {
            shared104 = new StrokePen(Color2.knownColor121().getValue());
            shared104.modifiable = false;
        }

        return shared104;
    }

    public static StrokePen getShared105() {
        if (shared105 == null) {
            shared105 = new StrokePen(Color2.knownColor122().getValue());
            shared105.modifiable = false;
        }

        return shared105;
    }

    public static StrokePen getShared106() {
        if (shared106 == null) {
            shared106 = new StrokePen(Color2.knownColor123().getValue());
            shared106.modifiable = false;
        }

        return shared106;
    }

    public static StrokePen getShared107() {
        if (shared107 == null) {
            shared107 = new StrokePen(Color2.knownColor124().getValue());
            shared107.modifiable = false;
        }

        return shared107;
    }

    public static StrokePen getShared108() {
        if (shared108 == null) {
            shared108 = new StrokePen(Color2.knownColor125().getValue());
            shared108.modifiable = false;
        }

        return shared108;
    }

    public static StrokePen getShared109() {
        if (shared109 == null) {
            shared109 = new StrokePen(Color2.knownColor126().getValue());
            shared109.modifiable = false;
        }

        return shared109;
    }

    /**
     * getShared110 wraps knownColor127 (110 + 17).
     */
    public static StrokePen getShared110() {
        if (shared110 == null) {
            shared110 = new StrokePen(Color2.knownColor127().getValue());
            shared110.modifiable = false;
        }

        return shared110;
    }

    public static StrokePen getShared111() {
        if (shared111 == null) {
            shared111 = new StrokePen(Color2.knownColor128().getValue());
            shared111.modifiable = false;
        }

        return shared111;
    }

    public static StrokePen getShared112() {
        if (shared112 == null) {
            shared112 = new StrokePen(Color2.knownColor129().getValue());
            shared112.modifiable = false;
        }

        return shared112;
    }

    public static StrokePen getShared113() {
        if (shared113 == null) {
            shared113 = new StrokePen(Color2.knownColor130().getValue());
            shared113.modifiable = false;
        }

        return shared113;
    }

    public static StrokePen getShared114() {
        if (shared114 == null) {
            shared114 = new StrokePen(Color2.knownColor131().getValue());
            shared114.modifiable = false;
        }

        return shared114;
    }

    public static StrokePen getShared115() {
        if (shared115 == null) {
            shared115 = new StrokePen(Color2.knownColor132().getValue());
            shared115.modifiable = false;
        }

        return shared115;
    }

    public static StrokePen getShared116() {
        if (shared116 == null) {
            shared116 = new StrokePen(Color2.knownColor133().getValue());
            shared116.modifiable = false;
        }

        return shared116;
    }

    public static StrokePen getShared117() {
        if (shared117 == null) {
            shared117 = new StrokePen(Color2.knownColor134().getValue());
            shared117.modifiable = false;
        }

        return shared117;
    }

    public static StrokePen getShared118() {
        if (shared118 == null) {
            shared118 = new StrokePen(Color2.knownColor135().getValue());
            shared118.modifiable = false;
        }

        return shared118;
    }

    public static StrokePen getShared119() {
        if (shared119 == null) {
            shared119 = new StrokePen(Color2.knownColor136().getValue());
            shared119.modifiable = false;
        }

        return shared119;
    }

    /**
     * getShared120 wraps knownColor137 (120 + 17).
     */
    public static StrokePen getShared120() {
        if (shared120 == null) {
            shared120 = new StrokePen(Color2.knownColor137().getValue());
            shared120.modifiable = false;
        }

        return shared120;
    }

    public static StrokePen getShared121() {
        if (shared121 == null) {
            shared121 = new StrokePen(Color2.knownColor138().getValue());
            shared121.modifiable = false;
        }

        return shared121;
    }

    public static StrokePen getShared122() {
        if (shared122 == null) {
            shared122 = new StrokePen(Color2.knownColor139().getValue());
            shared122.modifiable = false;
        }

        return shared122;
    }

    public static StrokePen getShared123() {
        if (shared123 == null) {
            shared123 = new StrokePen(Color2.knownColor140().getValue());
            shared123.modifiable = false;
        }

        return shared123;
    }

    public static StrokePen getShared124() {
        if (shared124 == null) {
            shared124 = new StrokePen(Color2.knownColor141().getValue());
            shared124.modifiable = false;
        }

        return shared124;
    }

    public static StrokePen getShared125() {
        if (shared125 == null) {
            shared125 = new StrokePen(Color2.knownColor142().getValue());
            shared125.modifiable = false;
        }

        return shared125;
    }

    public static StrokePen getShared126() {
        if (shared126 == null) {
            shared126 = new StrokePen(Color2.knownColor143().getValue());
            shared126.modifiable = false;
        }

        return shared126;
    }

    public static StrokePen getShared127() {
        if (shared127 == null) {
            shared127 = new StrokePen(Color2.knownColor144().getValue());
            shared127.modifiable = false;
        }

        return shared127;
    }

    public static StrokePen getShared128() {
        if (shared128 == null) {
            shared128 = new StrokePen(Color2.knownColor145().getValue());
            shared128.modifiable = false;
        }

        return shared128;
    }

    public static StrokePen getShared129() {
        if (shared129 == null) {
            shared129 = new StrokePen(Color2.knownColor146().getValue());
            shared129.modifiable = false;
        }

        return shared129;
    }

    /**
     * getShared130 wraps knownColor147 (130 + 17).
     */
    public static StrokePen getShared130() {
        if (shared130 == null) {
            shared130 = new StrokePen(Color2.knownColor147().getValue());
            shared130.modifiable = false;
        }

        return shared130;
    }

    public static StrokePen getShared131() {
        if (shared131 == null) {
            shared131 = new StrokePen(Color2.knownColor148().getValue());
            shared131.modifiable = false;
        }

        return shared131;
    }

    public static StrokePen getShared132() {
        if (shared132 == null) {
            shared132 = new StrokePen(Color2.knownColor149().getValue());
            shared132.modifiable = false;
        }

        return shared132;
    }

    /**
     * getShared133 closes the second run: 133 + 17 = 150, so knownColor150.
     */
    public static StrokePen getShared133() {
        if (shared133 == null) {
            shared133 = new StrokePen(Color2.knownColor150().getValue());
            shared133.modifiable = false;
        }

        return shared133;
    }

    /**
     * getShared134 breaks the rule. It uses knownColor17, the lowest index any getter here uses,
     * rather than 134 + 17 = 151. That leaves knownColor151 for the next getter and drops the
     * offset to 16 for the remaining ones.
     */
    public static StrokePen getShared134() {
        if (shared134 == null) {
            shared134 = new StrokePen(Color2.knownColor17().getValue());
            shared134.modifiable = false;
        }

        return shared134;
    }

    /**
     * From here the offset is 16: 135 + 16 = 151, so knownColor151, because knownColor17 went to
     * getShared134.
     */
    public static StrokePen getShared135() {
        if (shared135 == null) {
            shared135 = new StrokePen(Color2.knownColor151().getValue());
            shared135.modifiable = false;
        }

        return shared135;
    }

    /**
     * getShared136: 136 + 16 = 152, so knownColor152. Its slot is still private to this getter.
     */
    public static StrokePen getShared136() {
        if (shared136 == null) {
            shared136 = new StrokePen(Color2.knownColor152().getValue());
            shared136.modifiable = false;
        }

        return shared136;
    }

    public static StrokePen getShared137() {
        if (shared137 == null) {
            shared137 = new StrokePen(Color2.knownColor153().getValue());
            shared137.modifiable = false;
        }

        return shared137;
    }

    public static StrokePen getShared138() {
        if (shared138 == null) {
            shared138 = new StrokePen(Color2.knownColor154().getValue());
            shared138.modifiable = false;
        }

        return shared138;
    }

    public static StrokePen getShared139() {
        if (shared139 == null) {
            shared139 = new StrokePen(Color2.knownColor155().getValue());
            shared139.modifiable = false;
        }

        return shared139;
    }

    public static StrokePen getShared140() {
        if (shared140 == null) {
            shared140 = new StrokePen(Color2.knownColor156().getValue());
            shared140.modifiable = false;
        }

        return shared140;
    }

    /**
     * Last getter: 141 + 16 = 157, so knownColor157, the highest index used. knownColor17 through
     * knownColor157 each back exactly one getter, 141 in all, matching the 141 fields.
     */
    public static StrokePen getShared141() {
        if (shared141 == null) {
            shared141 = new StrokePen(Color2.knownColor157().getValue());
            shared141.modifiable = false;
        }

        // As with each getter, later calls return this same stored pen without building a new one
        // or touching Color2 again.
        return shared141;
    }
}
