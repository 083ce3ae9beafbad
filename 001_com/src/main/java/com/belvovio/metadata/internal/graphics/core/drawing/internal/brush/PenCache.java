/*
 * Hands out one shared Pen per numbered slot, building it on the first request and keeping it in a
 * static field for every later request. Each of the 141 getters runs the same steps: if its field
 * is still null, it calls the Holder preset with the same number, takes copy() of it, wraps that
 * in a new Pen, clears the pen's modifiable flag and stores the pen, then returns the stored pen.
 * The slots share no state, so calls may come in any order, and a slot that is never requested is
 * never built. The private constructor leaves the static getters as the only way in.
 */
package com.belvovio.metadata.internal.graphics.core.drawing.internal.brush;

/**
 * Lazily created, read-only pens built from the preset values of {@link Holder}.
 */
public final class PenCache {
    /**
     * Each penN field starts as null, the default for a static reference, and only getPenN writes
     * it. Null therefore means that slot has not yet been built successfully. Once a field is set,
     * no code here reassigns or clears it.
     */
    private static Pen pen1;
    private static Pen pen2;
    private static Pen pen3;
    private static Pen pen4;
    private static Pen pen5;
    private static Pen pen6;
    private static Pen pen7;
    private static Pen pen8;
    private static Pen pen9;
    private static Pen pen10;
    private static Pen pen11;
    private static Pen pen12;
    private static Pen pen13;
    private static Pen pen14;
    private static Pen pen15;
    private static Pen pen16;
    private static Pen pen17;
    private static Pen pen18;
    private static Pen pen19;
    private static Pen pen20;
    private static Pen pen21;
    private static Pen pen22;
    private static Pen pen23;
    private static Pen pen24;
    private static Pen pen25;
    private static Pen pen26;
    private static Pen pen27;
    private static Pen pen28;
    private static Pen pen29;
    private static Pen pen30;
    private static Pen pen31;
    private static Pen pen32;
    private static Pen pen33;
    private static Pen pen34;
    private static Pen pen35;
    private static Pen pen36;
    private static Pen pen37;
    private static Pen pen38;
    private static Pen pen39;
    private static Pen pen40;
    private static Pen pen41;
    private static Pen pen42;
    private static Pen pen43;
    private static Pen pen44;
    private static Pen pen45;
    private static Pen pen46;
    private static Pen pen47;
    private static Pen pen48;
    private static Pen pen49;
    private static Pen pen50;
    private static Pen pen51;
    private static Pen pen52;
    private static Pen pen53;
    private static Pen pen54;
    private static Pen pen55;
    private static Pen pen56;
    private static Pen pen57;
    private static Pen pen58;
    private static Pen pen59;
    private static Pen pen60;
    private static Pen pen61;
    private static Pen pen62;
    private static Pen pen63;
    private static Pen pen64;
    private static Pen pen65;
    private static Pen pen66;
    private static Pen pen67;
    private static Pen pen68;
    private static Pen pen69;
    private static Pen pen70;
    private static Pen pen71;
    private static Pen pen72;
    private static Pen pen73;
    private static Pen pen74;
    private static Pen pen75;
    private static Pen pen76;
    private static Pen pen77;
    private static Pen pen78;
    private static Pen pen79;
    private static Pen pen80;
    private static Pen pen81;
    private static Pen pen82;
    private static Pen pen83;
    private static Pen pen84;
    private static Pen pen85;
    private static Pen pen86;
    private static Pen pen87;
    private static Pen pen88;
    private static Pen pen89;
    private static Pen pen90;
    private static Pen pen91;
    private static Pen pen92;
    private static Pen pen93;
    private static Pen pen94;
    private static Pen pen95;
    private static Pen pen96;
    private static Pen pen97;
    private static Pen pen98;
    private static Pen pen99;
    private static Pen pen100;
    private static Pen pen101;
    private static Pen pen102;
    private static Pen pen103;
    private static Pen pen104;
    private static Pen pen105;
    private static Pen pen106;
    private static Pen pen107;
    private static Pen pen108;
    private static Pen pen109;
    private static Pen pen110;
    private static Pen pen111;
    private static Pen pen112;
    private static Pen pen113;
    private static Pen pen114;
    private static Pen pen115;
    private static Pen pen116;
    private static Pen pen117;
    private static Pen pen118;
    private static Pen pen119;
    private static Pen pen120;
    private static Pen pen121;
    private static Pen pen122;
    private static Pen pen123;
    private static Pen pen124;
    private static Pen pen125;
    private static Pen pen126;
    private static Pen pen127;
    private static Pen pen128;
    private static Pen pen129;
    private static Pen pen130;
    private static Pen pen131;
    private static Pen pen132;
    private static Pen pen133;
    private static Pen pen134;
    private static Pen pen135;
    private static Pen pen136;
    private static Pen pen137;
    private static Pen pen138;
    private static Pen pen139;
    private static Pen pen140;
    /**
     * This is the last of the 141 slots. The number of fields must match the number of getters,
     * because each getter reads and writes only the field that carries its own number.
     */
    private static Pen pen141;

    /**
     * The constructor is private and empty, so no instance can be made. All the cached state lives
     * in static fields, and the class has no instance member that an instance could use.
     */
    private PenCache() {
    }

    /**
     * On the first call, pen1 is null, so the block builds and stores a pen and that pen is
     * returned. Every later call finds pen1 set, skips the block and returns the very same object.
     * Once the first call has returned, getPen1() == getPen1() holds.
     */
    public static Pen getPen1() {
        // The null test is the only record of whether the slot is built, so the work inside runs
        // at most once per successful build.
        if (pen1 == null) {
            // The Pen is given the result of copy() on the preset, not the preset object itself.
            // If preset1() or copy() throws, the assignment never happens and pen1 stays null, so
            // the next call tries again.
            pen1 = new Pen(Holder.preset1().copy());
            // The flag is cleared right after construction and before the return below. Even the
            // caller whose call triggered the build receives the pen with modifiable already
            // false.
            pen1.modifiable = false;
        }
        // Both paths, a fresh build and a cache hit, end here and return the same field.
        return pen1;
    }

    /**
     * The slots are independent. Building pen2 reads only Holder.preset2() and neither reads nor
     * creates pen1 or pen3, so calling getPen2 first leaves every other field null.
     */
    public static Pen getPen2() {
        if (pen2 == null) {
            pen2 = new Pen(Holder.preset2().copy());
            pen2.modifiable = false;
        }
        return pen2;
    }

    /**
     * If getPen3 is the first getter called, its Holder.preset3() call is what triggers Holder's
     * class initialization. PenCache's own static setup only leaves its fields null and never
     * touches Holder.
     */
    public static Pen getPen3() {
        if (pen3 == null) {
            pen3 = new Pen(Holder.preset3().copy());
            pen3.modifiable = false;
        }
        return pen3;
    }

    public static Pen getPen4() {
        if (pen4 == null) {
            pen4 = new Pen(Holder.preset4().copy());
            pen4.modifiable = false;
        }
        return pen4;
    }

    /**
     * If Holder.preset5() returns null, calling copy() on it throws a NullPointerException. pen5
     * then stays null and the exception reaches the caller. Each later call repeats the attempt
     * instead of remembering the failure.
     */
    public static Pen getPen5() {
        if (pen5 == null) {
            pen5 = new Pen(Holder.preset5().copy());
            pen5.modifiable = false;
        }
        return pen5;
    }

    public static Pen getPen6() {
        if (pen6 == null) {
            pen6 = new Pen(Holder.preset6().copy());
            pen6.modifiable = false;
        }
        return pen6;
    }

    /**
     * Once pen7 is set, nothing here resets it. The pen, and whatever it refers to, stays
     * reachable for as long as the PenCache class stays loaded.
     */
    public static Pen getPen7() {
        if (pen7 == null) {
            pen7 = new Pen(Holder.preset7().copy());
            pen7.modifiable = false;
        }
        return pen7;
    }

    public static Pen getPen8() {
        if (pen8 == null) {
            pen8 = new Pen(Holder.preset8().copy());
            pen8.modifiable = false;
        }
        return pen8;
    }

    public static Pen getPen9() {
        if (pen9 == null) {
            pen9 = new Pen(Holder.preset9().copy());
            pen9.modifiable = false;
        }
        return pen9;
    }

    /**
     * Holder.preset10() is consulted only on the call that builds pen10, and the getter never
     * calls it again. Whatever preset10() would return on a later call therefore has no effect on
     * the pen handed out.
     */
    public static Pen getPen10() {
        if (pen10 == null) {
            pen10 = new Pen(Holder.preset10().copy());
            pen10.modifiable = false;
        }
        return pen10;
    }

    public static Pen getPen11() {
        if (pen11 == null) {
            pen11 = new Pen(Holder.preset11().copy());
            pen11.modifiable = false;
        }
        return pen11;
    }

    public static Pen getPen12() {
        if (pen12 == null) {
            pen12 = new Pen(Holder.preset12().copy());
            pen12.modifiable = false;
        }
        return pen12;
    }

    /**
     * Every caller of getPen13 shares one object, so a change any caller makes through that object
     * is seen by all later callers. Code that needs a pen of its own must build one rather than
     * alter this one.
     */
    public static Pen getPen13() {
        if (pen13 == null) {
            pen13 = new Pen(Holder.preset13().copy());
            pen13.modifiable = false;
        }
        return pen13;
    }

    public static Pen getPen14() {
        if (pen14 == null) {
            pen14 = new Pen(Holder.preset14().copy());
            pen14.modifiable = false;
        }
        return pen14;
    }

    public static Pen getPen15() {
        if (pen15 == null) {
            pen15 = new Pen(Holder.preset15().copy());
            pen15.modifiable = false;
        }
        return pen15;
    }

    public static Pen getPen16() {
        if (pen16 == null) {
            pen16 = new Pen(Holder.preset16().copy());
            pen16.modifiable = false;
        }
        return pen16;
    }

    /**
     * Worked trace with two calls. Call A finds pen17 null; it calls preset17(), then copy(), then
     * new Pen, clears modifiable, stores the result and returns pen X. Call B finds pen17 holding
     * X, skips all four steps and returns X again.
     */
    public static Pen getPen17() {
        if (pen17 == null) {
            pen17 = new Pen(Holder.preset17().copy());
            pen17.modifiable = false;
        }
        return pen17;
    }

    public static Pen getPen18() {
        if (pen18 == null) {
            pen18 = new Pen(Holder.preset18().copy());
            pen18.modifiable = false;
        }
        return pen18;
    }

    public static Pen getPen19() {
        if (pen19 == null) {
            pen19 = new Pen(Holder.preset19().copy());
            pen19.modifiable = false;
        }
        return pen19;
    }

    /**
     * The first successful call pays for the preset lookup, the copy and the Pen construction.
     * Every later call costs one null comparison and one field read.
     */
    public static Pen getPen20() {
        if (pen20 == null) {
            pen20 = new Pen(Holder.preset20().copy());
            pen20.modifiable = false;
        }
        return pen20;
    }

    public static Pen getPen21() {
        if (pen21 == null) {
            pen21 = new Pen(Holder.preset21().copy());
            pen21.modifiable = false;
        }
        return pen21;
    }

    public static Pen getPen22() {
        if (pen22 == null) {
            pen22 = new Pen(Holder.preset22().copy());
            pen22.modifiable = false;
        }
        return pen22;
    }

    public static Pen getPen23() {
        if (pen23 == null) {
            pen23 = new Pen(Holder.preset23().copy());
            pen23.modifiable = false;
        }
        return pen23;
    }

    public static Pen getPen24() {
        if (pen24 == null) {
            pen24 = new Pen(Holder.preset24().copy());
            pen24.modifiable = false;
        }
        return pen24;
    }

    /**
     * getPenN touches only field penN and only Holder.presetN(), and this pairing holds for all
     * 141 getters here. Adding a slot therefore needs a field, a getter and a preset method that
     * share one number.
     */
    public static Pen getPen25() {
        if (pen25 == null) {
            pen25 = new Pen(Holder.preset25().copy());
            pen25.modifiable = false;
        }
        return pen25;
    }

    public static Pen getPen26() {
        if (pen26 == null) {
            pen26 = new Pen(Holder.preset26().copy());
            pen26.modifiable = false;
        }
        return pen26;
    }

    public static Pen getPen27() {
        if (pen27 == null) {
            pen27 = new Pen(Holder.preset27().copy());
            pen27.modifiable = false;
        }
        return pen27;
    }

    public static Pen getPen28() {
        if (pen28 == null) {
            pen28 = new Pen(Holder.preset28().copy());
            pen28.modifiable = false;
        }
        return pen28;
    }

    public static Pen getPen29() {
        if (pen29 == null) {
            pen29 = new Pen(Holder.preset29().copy());
            pen29.modifiable = false;
        }
        return pen29;
    }

    /**
     * Two different getters never return the same object, because each builds its pen with its own
     * new expression. getPen30() and getPen31() yield distinct pens even if their presets hold
     * equal values.
     */
    public static Pen getPen30() {
        if (pen30 == null) {
            pen30 = new Pen(Holder.preset30().copy());
            pen30.modifiable = false;
        }
        return pen30;
    }

    public static Pen getPen31() {
        if (pen31 == null) {
            pen31 = new Pen(Holder.preset31().copy());
            pen31.modifiable = false;
        }
        return pen31;
    }

    public static Pen getPen32() {
        if (pen32 == null) {
            pen32 = new Pen(Holder.preset32().copy());
            pen32.modifiable = false;
        }
        return pen32;
    }

    public static Pen getPen33() {
        if (pen33 == null) {
            pen33 = new Pen(Holder.preset33().copy());
            pen33.modifiable = false;
        }
        return pen33;
    }

    public static Pen getPen34() {
        if (pen34 == null) {
            pen34 = new Pen(Holder.preset34().copy());
            pen34.modifiable = false;
        }
        return pen34;
    }

    /**
     * The getter takes no argument and reads no state except pen35 and, on a miss,
     * Holder.preset35(). Its result depends only on whether the slot was already built.
     */
    public static Pen getPen35() {
        if (pen35 == null) {
            pen35 = new Pen(Holder.preset35().copy());
            pen35.modifiable = false;
        }
        return pen35;
    }

    public static Pen getPen36() {
        if (pen36 == null) {
            pen36 = new Pen(Holder.preset36().copy());
            pen36.modifiable = false;
        }
        return pen36;
    }

    public static Pen getPen37() {
        if (pen37 == null) {
            pen37 = new Pen(Holder.preset37().copy());
            pen37.modifiable = false;
        }
        return pen37;
    }

    public static Pen getPen38() {
        if (pen38 == null) {
            pen38 = new Pen(Holder.preset38().copy());
            pen38.modifiable = false;
        }
        return pen38;
    }

    public static Pen getPen39() {
        if (pen39 == null) {
            pen39 = new Pen(Holder.preset39().copy());
            pen39.modifiable = false;
        }
        return pen39;
    }

    /**
     * Because the slot is filled lazily, a run that never calls getPen40 never calls
     * Holder.preset40() or constructs this pen. Any exception those calls could raise never
     * surfaces in such a run.
     */
    public static Pen getPen40() {
        if (pen40 == null) {
            pen40 = new Pen(Holder.preset40().copy());
            pen40.modifiable = false;
        }
        return pen40;
    }

    public static Pen getPen41() {
        if (pen41 == null) {
            pen41 = new Pen(Holder.preset41().copy());
            pen41.modifiable = false;
        }
        return pen41;
    }

    public static Pen getPen42() {
        if (pen42 == null) {
            pen42 = new Pen(Holder.preset42().copy());
            pen42.modifiable = false;
        }
        return pen42;
    }

    public static Pen getPen43() {
        if (pen43 == null) {
            pen43 = new Pen(Holder.preset43().copy());
            pen43.modifiable = false;
        }
        return pen43;
    }

    public static Pen getPen44() {
        if (pen44 == null) {
            pen44 = new Pen(Holder.preset44().copy());
            pen44.modifiable = false;
        }
        return pen44;
    }

    /**
     * If the Pen constructor throws, pen45 is not assigned and the flag step is not reached. No
     * half-built pen is left behind in the field.
     */
    public static Pen getPen45() {
        if (pen45 == null) {
            pen45 = new Pen(Holder.preset45().copy());
            pen45.modifiable = false;
        }
        return pen45;
    }

    public static Pen getPen46() {
        if (pen46 == null) {
            pen46 = new Pen(Holder.preset46().copy());
            pen46.modifiable = false;
        }
        return pen46;
    }

    public static Pen getPen47() {
        if (pen47 == null) {
            pen47 = new Pen(Holder.preset47().copy());
            pen47.modifiable = false;
        }
        return pen47;
    }

    public static Pen getPen48() {
        if (pen48 == null) {
            pen48 = new Pen(Holder.preset48().copy());
            pen48.modifiable = false;
        }
        return pen48;
    }

    public static Pen getPen49() {
        if (pen49 == null) {
            pen49 = new Pen(Holder.preset49().copy());
            pen49.modifiable = false;
        }
        return pen49;
    }

    /**
     * There is no lookup table or index. Reaching this pen means calling getPen50 by name, so the
     * slot is chosen at compile time and cannot be picked here from a number known only at run
     * time.
     */
    public static Pen getPen50() {
        if (pen50 == null) {
            pen50 = new Pen(Holder.preset50().copy());
            pen50.modifiable = false;
        }
        return pen50;
    }

    public static Pen getPen51() {
        if (pen51 == null) {
            pen51 = new Pen(Holder.preset51().copy());
            pen51.modifiable = false;
        }
        return pen51;
    }

    public static Pen getPen52() {
        if (pen52 == null) {
            pen52 = new Pen(Holder.preset52().copy());
            pen52.modifiable = false;
        }
        return pen52;
    }

    public static Pen getPen53() {
        if (pen53 == null) {
            pen53 = new Pen(Holder.preset53().copy());
            pen53.modifiable = false;
        }
        return pen53;
    }

    public static Pen getPen54() {
        if (pen54 == null) {
            pen54 = new Pen(Holder.preset54().copy());
            pen54.modifiable = false;
        }
        return pen54;
    }

    public static Pen getPen55() {
        if (pen55 == null) {
            pen55 = new Pen(Holder.preset55().copy());
            pen55.modifiable = false;
        }
        return pen55;
    }

    public static Pen getPen56() {
        if (pen56 == null) {
            pen56 = new Pen(Holder.preset56().copy());
            pen56.modifiable = false;
        }
        return pen56;
    }

    public static Pen getPen57() {
        if (pen57 == null) {
            pen57 = new Pen(Holder.preset57().copy());
            pen57.modifiable = false;
        }
        return pen57;
    }

    public static Pen getPen58() {
        if (pen58 == null) {
            pen58 = new Pen(Holder.preset58().copy());
            pen58.modifiable = false;
        }
        return pen58;
    }

    public static Pen getPen59() {
        if (pen59 == null) {
            pen59 = new Pen(Holder.preset59().copy());
            pen59.modifiable = false;
        }
        return pen59;
    }

    /**
     * Once pen60 is set, later calls never enter the if body. Editing the build steps for this
     * slot changes only pens built after the edit, never one that has already been handed out.
     */
    public static Pen getPen60() {
        if (pen60 == null) {
            pen60 = new Pen(Holder.preset60().copy());
            pen60.modifiable = false;
        }
        return pen60;
    }

    public static Pen getPen61() {
        if (pen61 == null) {
            pen61 = new Pen(Holder.preset61().copy());
            pen61.modifiable = false;
        }
        return pen61;
    }

    public static Pen getPen62() {
        if (pen62 == null) {
            pen62 = new Pen(Holder.preset62().copy());
            pen62.modifiable = false;
        }
        return pen62;
    }

    public static Pen getPen63() {
        if (pen63 == null) {
            pen63 = new Pen(Holder.preset63().copy());
            pen63.modifiable = false;
        }
        return pen63;
    }

    public static Pen getPen64() {
        if (pen64 == null) {
            pen64 = new Pen(Holder.preset64().copy());
            pen64.modifiable = false;
        }
        return pen64;
    }

    /**
     * Callers may keep the returned reference instead of calling again. Every later call returns
     * the same object, so a held reference and a fresh call always agree.
     */
    public static Pen getPen65() {
        if (pen65 == null) {
            pen65 = new Pen(Holder.preset65().copy());
            pen65.modifiable = false;
        }
        return pen65;
    }

    public static Pen getPen66() {
        if (pen66 == null) {
            pen66 = new Pen(Holder.preset66().copy());
            pen66.modifiable = false;
        }
        return pen66;
    }

    public static Pen getPen67() {
        if (pen67 == null) {
            pen67 = new Pen(Holder.preset67().copy());
            pen67.modifiable = false;
        }
        return pen67;
    }

    public static Pen getPen68() {
        if (pen68 == null) {
            pen68 = new Pen(Holder.preset68().copy());
            pen68.modifiable = false;
        }
        return pen68;
    }

    public static Pen getPen69() {
        if (pen69 == null) {
            pen69 = new Pen(Holder.preset69().copy());
            pen69.modifiable = false;
        }
        return pen69;
    }

    /**
     * The same three build steps are repeated in every getter. Any change to how pens are made,
     * such as a different flag value or a source other than copy(), has to be applied in all 141
     * bodies to keep the slots consistent.
     */
    public static Pen getPen70() {
        if (pen70 == null) {
            pen70 = new Pen(Holder.preset70().copy());
            pen70.modifiable = false;
        }
        return pen70;
    }

    public static Pen getPen71() {
        if (pen71 == null) {
            pen71 = new Pen(Holder.preset71().copy());
            pen71.modifiable = false;
        }
        return pen71;
    }

    public static Pen getPen72() {
        if (pen72 == null) {
            pen72 = new Pen(Holder.preset72().copy());
            pen72.modifiable = false;
        }
        return pen72;
    }

    public static Pen getPen73() {
        if (pen73 == null) {
            pen73 = new Pen(Holder.preset73().copy());
            pen73.modifiable = false;
        }
        return pen73;
    }

    public static Pen getPen74() {
        if (pen74 == null) {
            pen74 = new Pen(Holder.preset74().copy());
            pen74.modifiable = false;
        }
        return pen74;
    }

    /**
     * The order inside the block matters. copy() must run on the preset before construction, and
     * the flag can only be cleared after construction, because it lives on the Pen and no Pen
     * exists until new Pen returns.
     */
    public static Pen getPen75() {
        if (pen75 == null) {
            pen75 = new Pen(Holder.preset75().copy());
            pen75.modifiable = false;
        }
        return pen75;
    }

    public static Pen getPen76() {
        if (pen76 == null) {
            pen76 = new Pen(Holder.preset76().copy());
            pen76.modifiable = false;
        }
        return pen76;
    }

    public static Pen getPen77() {
        if (pen77 == null) {
            pen77 = new Pen(Holder.preset77().copy());
            pen77.modifiable = false;
        }
        return pen77;
    }

    public static Pen getPen78() {
        if (pen78 == null) {
            pen78 = new Pen(Holder.preset78().copy());
            pen78.modifiable = false;
        }
        return pen78;
    }

    public static Pen getPen79() {
        if (pen79 == null) {
            pen79 = new Pen(Holder.preset79().copy());
            pen79.modifiable = false;
        }
        return pen79;
    }

    /**
     * The return reads the static field itself rather than a local. On a miss that is the object
     * the block just stored; on a hit it is the object stored by an earlier call.
     */
    public static Pen getPen80() {
        if (pen80 == null) {
            pen80 = new Pen(Holder.preset80().copy());
            pen80.modifiable = false;
        }
        return pen80;
    }

    public static Pen getPen81() {
        if (pen81 == null) {
            pen81 = new Pen(Holder.preset81().copy());
            pen81.modifiable = false;
        }
        return pen81;
    }

    public static Pen getPen82() {
        if (pen82 == null) {
            pen82 = new Pen(Holder.preset82().copy());
            pen82.modifiable = false;
        }
        return pen82;
    }

    public static Pen getPen83() {
        if (pen83 == null) {
            pen83 = new Pen(Holder.preset83().copy());
            pen83.modifiable = false;
        }
        return pen83;
    }

    public static Pen getPen84() {
        if (pen84 == null) {
            pen84 = new Pen(Holder.preset84().copy());
            pen84.modifiable = false;
        }
        return pen84;
    }

    /**
     * There is no argument to check. This call can fail only through Holder.preset85(), copy() or
     * the Pen constructor, and any such failure leaves pen85 null for a retry.
     */
    public static Pen getPen85() {
        if (pen85 == null) {
            pen85 = new Pen(Holder.preset85().copy());
            pen85.modifiable = false;
        }
        return pen85;
    }

    public static Pen getPen86() {
        if (pen86 == null) {
            pen86 = new Pen(Holder.preset86().copy());
            pen86.modifiable = false;
        }
        return pen86;
    }

    public static Pen getPen87() {
        if (pen87 == null) {
            pen87 = new Pen(Holder.preset87().copy());
            pen87.modifiable = false;
        }
        return pen87;
    }

    public static Pen getPen88() {
        if (pen88 == null) {
            pen88 = new Pen(Holder.preset88().copy());
            pen88.modifiable = false;
        }
        return pen88;
    }

    public static Pen getPen89() {
        if (pen89 == null) {
            pen89 = new Pen(Holder.preset89().copy());
            pen89.modifiable = false;
        }
        return pen89;
    }

    /**
     * If Holder's class initialization throws the first time any getter reaches it, Java reports
     * NoClassDefFoundError on later attempts. From then on, this getter and every other getter
     * whose field is still null fails, while pens that were already built keep being returned.
     */
    public static Pen getPen90() {
        if (pen90 == null) {
            pen90 = new Pen(Holder.preset90().copy());
            pen90.modifiable = false;
        }
        return pen90;
    }

    public static Pen getPen91() {
        if (pen91 == null) {
            pen91 = new Pen(Holder.preset91().copy());
            pen91.modifiable = false;
        }
        return pen91;
    }

    public static Pen getPen92() {
        if (pen92 == null) {
            pen92 = new Pen(Holder.preset92().copy());
            pen92.modifiable = false;
        }
        return pen92;
    }

    public static Pen getPen93() {
        if (pen93 == null) {
            pen93 = new Pen(Holder.preset93().copy());
            pen93.modifiable = false;
        }
        return pen93;
    }

    public static Pen getPen94() {
        if (pen94 == null) {
            pen94 = new Pen(Holder.preset94().copy());
            pen94.modifiable = false;
        }
        return pen94;
    }

    public static Pen getPen95() {
        if (pen95 == null) {
            pen95 = new Pen(Holder.preset95().copy());
            pen95.modifiable = false;
        }
        return pen95;
    }

    public static Pen getPen96() {
        if (pen96 == null) {
            pen96 = new Pen(Holder.preset96().copy());
            pen96.modifiable = false;
        }
        return pen96;
    }

    public static Pen getPen97() {
        if (pen97 == null) {
            pen97 = new Pen(Holder.preset97().copy());
            pen97.modifiable = false;
        }
        return pen97;
    }

    public static Pen getPen98() {
        if (pen98 == null) {
            pen98 = new Pen(Holder.preset98().copy());
            pen98.modifiable = false;
        }
        return pen98;
    }

    public static Pen getPen99() {
        if (pen99 == null) {
            pen99 = new Pen(Holder.preset99().copy());
            pen99.modifiable = false;
        }
        return pen99;
    }

    /**
     * Slots 100 to 141 follow exactly the pattern of the lower numbers. The three-digit number is
     * only part of the field, getter and preset names, and this code gives it no range or grouping
     * meaning.
     */
    public static Pen getPen100() {
        if (pen100 == null) {
            pen100 = new Pen(Holder.preset100().copy());
            pen100.modifiable = false;
        }
        return pen100;
    }

    public static Pen getPen101() {
        if (pen101 == null) {
            pen101 = new Pen(Holder.preset101().copy());
            pen101.modifiable = false;
        }
        return pen101;
    }

    public static Pen getPen102() {
        if (pen102 == null) {
            pen102 = new Pen(Holder.preset102().copy());
            pen102.modifiable = false;
        }
        return pen102;
    }

    public static Pen getPen103() {
        if (pen103 == null) {
            pen103 = new Pen(Holder.preset103().copy());
            pen103.modifiable = false;
        }
        return pen103;
    }

    public static Pen getPen104() {
        if (pen104 == null) {
            pen104 = new Pen(Holder.preset104().copy());
            pen104.modifiable = false;
        }
        return pen104;
    }

    public static Pen getPen105() {
        if (pen105 == null) {
            pen105 = new Pen(Holder.preset105().copy());
            pen105.modifiable = false;
        }
        return pen105;
    }

    public static Pen getPen106() {
        if (pen106 == null) {
            pen106 = new Pen(Holder.preset106().copy());
            pen106.modifiable = false;
        }
        return pen106;
    }

    public static Pen getPen107() {
        if (pen107 == null) {
            pen107 = new Pen(Holder.preset107().copy());
            pen107.modifiable = false;
        }
        return pen107;
    }

    public static Pen getPen108() {
        if (pen108 == null) {
            pen108 = new Pen(Holder.preset108().copy());
            pen108.modifiable = false;
        }
        return pen108;
    }

    public static Pen getPen109() {
        if (pen109 == null) {
            pen109 = new Pen(Holder.preset109().copy());
            pen109.modifiable = false;
        }
        return pen109;
    }

    /**
     * Building one slot never fills another along the way. Populating all 141 pens therefore takes
     * 141 separate first calls, one per getter.
     */
    public static Pen getPen110() {
        if (pen110 == null) {
            pen110 = new Pen(Holder.preset110().copy());
            pen110.modifiable = false;
        }
        return pen110;
    }

    public static Pen getPen111() {
        if (pen111 == null) {
            pen111 = new Pen(Holder.preset111().copy());
            pen111.modifiable = false;
        }
        return pen111;
    }

    public static Pen getPen112() {
        if (pen112 == null) {
            pen112 = new Pen(Holder.preset112().copy());
            pen112.modifiable = false;
        }
        return pen112;
    }

    public static Pen getPen113() {
        if (pen113 == null) {
            pen113 = new Pen(Holder.preset113().copy());
            pen113.modifiable = false;
        }
        return pen113;
    }

    public static Pen getPen114() {
        if (pen114 == null) {
            pen114 = new Pen(Holder.preset114().copy());
            pen114.modifiable = false;
        }
        return pen114;
    }

    public static Pen getPen115() {
        if (pen115 == null) {
            pen115 = new Pen(Holder.preset115().copy());
            pen115.modifiable = false;
        }
        return pen115;
    }

    public static Pen getPen116() {
        if (pen116 == null) {
            pen116 = new Pen(Holder.preset116().copy());
            pen116.modifiable = false;
        }
        return pen116;
    }

    public static Pen getPen117() {
        if (pen117 == null) {
            pen117 = new Pen(Holder.preset117().copy());
            pen117.modifiable = false;
        }
        return pen117;
    }

    public static Pen getPen118() {
        if (pen118 == null) {
            pen118 = new Pen(Holder.preset118().copy());
            pen118.modifiable = false;
        }
        return pen118;
    }

    public static Pen getPen119() {
        if (pen119 == null) {
            pen119 = new Pen(Holder.preset119().copy());
            pen119.modifiable = false;
        }
        return pen119;
    }

    /**
     * The if body runs on the first call, and again on the next call after any failed attempt.
     * After a success it never runs again for pen120 while the class stays loaded.
     */
    public static Pen getPen120() {
        if (pen120 == null) {
            pen120 = new Pen(Holder.preset120().copy());
            pen120.modifiable = false;
        }
        return pen120;
    }

    public static Pen getPen121() {
        if (pen121 == null) {
            pen121 = new Pen(Holder.preset121().copy());
            pen121.modifiable = false;
        }
        return pen121;
    }

    public static Pen getPen122() {
        if (pen122 == null) {
            pen122 = new Pen(Holder.preset122().copy());
            pen122.modifiable = false;
        }
        return pen122;
    }

    public static Pen getPen123() {
        if (pen123 == null) {
            pen123 = new Pen(Holder.preset123().copy());
            pen123.modifiable = false;
        }
        return pen123;
    }

    public static Pen getPen124() {
        if (pen124 == null) {
            pen124 = new Pen(Holder.preset124().copy());
            pen124.modifiable = false;
        }
        return pen124;
    }

    public static Pen getPen125() {
        if (pen125 == null) {
            pen125 = new Pen(Holder.preset125().copy());
            pen125.modifiable = false;
        }
        return pen125;
    }

    public static Pen getPen126() {
        if (pen126 == null) {
            pen126 = new Pen(Holder.preset126().copy());
            pen126.modifiable = false;
        }
        return pen126;
    }

    public static Pen getPen127() {
        if (pen127 == null) {
            pen127 = new Pen(Holder.preset127().copy());
            pen127.modifiable = false;
        }
        return pen127;
    }

    public static Pen getPen128() {
        if (pen128 == null) {
            pen128 = new Pen(Holder.preset128().copy());
            pen128.modifiable = false;
        }
        return pen128;
    }

    public static Pen getPen129() {
        if (pen129 == null) {
            pen129 = new Pen(Holder.preset129().copy());
            pen129.modifiable = false;
        }
        return pen129;
    }

    /**
     * Exceptions from the build are not caught here, so they reach the caller of getPen130
     * unchanged. The caller can catch the exception and call again, since the slot stays empty
     * until a build succeeds.
     */
    public static Pen getPen130() {
        if (pen130 == null) {
            pen130 = new Pen(Holder.preset130().copy());
            pen130.modifiable = false;
        }
        return pen130;
    }

    public static Pen getPen131() {
        if (pen131 == null) {
            pen131 = new Pen(Holder.preset131().copy());
            pen131.modifiable = false;
        }
        return pen131;
    }

    public static Pen getPen132() {
        if (pen132 == null) {
            pen132 = new Pen(Holder.preset132().copy());
            pen132.modifiable = false;
        }
        return pen132;
    }

    public static Pen getPen133() {
        if (pen133 == null) {
            pen133 = new Pen(Holder.preset133().copy());
            pen133.modifiable = false;
        }
        return pen133;
    }

    public static Pen getPen134() {
        if (pen134 == null) {
            pen134 = new Pen(Holder.preset134().copy());
            pen134.modifiable = false;
        }
        return pen134;
    }

    public static Pen getPen135() {
        if (pen135 == null) {
            pen135 = new Pen(Holder.preset135().copy());
            pen135.modifiable = false;
        }
        return pen135;
    }

    /**
     * Every getter is public and static, so it can be called from any class that can see PenCache.
     * No getter requires another to run first, and none checks whether the others have run.
     */
    public static Pen getPen136() {
        if (pen136 == null) {
            pen136 = new Pen(Holder.preset136().copy());
            pen136.modifiable = false;
        }
        return pen136;
    }

    public static Pen getPen137() {
        if (pen137 == null) {
            pen137 = new Pen(Holder.preset137().copy());
            pen137.modifiable = false;
        }
        return pen137;
    }

    public static Pen getPen138() {
        if (pen138 == null) {
            pen138 = new Pen(Holder.preset138().copy());
            pen138.modifiable = false;
        }
        return pen138;
    }

    public static Pen getPen139() {
        if (pen139 == null) {
            pen139 = new Pen(Holder.preset139().copy());
            pen139.modifiable = false;
        }
        return pen139;
    }

    public static Pen getPen140() {
        if (pen140 == null) {
            pen140 = new Pen(Holder.preset140().copy());
            pen140.modifiable = false;
        }
        return pen140;
    }

    /**
     * This is the highest slot; no pen142 field or getPen142 getter exists. Supporting another
     * preset means adding the field, a getter of this same shape and a matching Holder.preset142
     * together.
     */
    public static Pen getPen141() {
        if (pen141 == null) {
            pen141 = new Pen(Holder.preset141().copy());
            pen141.modifiable = false;
        }
        return pen141;
    }
}
