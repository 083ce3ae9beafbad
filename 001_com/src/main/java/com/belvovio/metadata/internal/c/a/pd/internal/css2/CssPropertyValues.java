/*
 * Stores CSS property values in one dictionary keyed by integer property id. Each id has a getter
 * and setter pair, and three group setters write one value to four ids at once. Every setter goes
 * through setValue, which replaces an existing entry or adds a new one; every getter goes through
 * getValue, which yields null for an id with no entry. iterator(), size() and toString() all read
 * the same dictionary, so they reflect exactly the ids that have been written. None of the methods
 * here removes an entry, so nothing in this class makes size() shrink.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontFaceList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

/**
 * The pairs this type exposes as a FontFaceList come from the backing dictionary. A caller walking
 * an instance sees the integer property id as each key and the stored CSSValue as each value, one
 * pair per id that has been written.
 */
public class CssPropertyValues implements FontFaceList<KeyValuePair2<java.lang.Integer, CSSValue>> {
    /**
     * Every member reads or writes this one map. It is final and created with the instance, so it
     * is never null, and a fresh instance starts with no entries. Keys are boxed property ids, and
     * setValue keeps at most one entry per id by updating instead of re-adding.
     */
    private final Dictionary2<java.lang.Integer, CSSValue> values = new Dictionary2<java.lang.Integer, CSSValue>();

    /**
     * Delegates straight to the backing dictionary, so the pairs seen and their order are whatever
     * Dictionary2 yields. Nothing here sorts by id. A caller that takes an enumerator here should
     * dispose it when it is Disposable, as toString() does.
     */
    @Override
    public IEnumerator2<KeyValuePair2<java.lang.Integer, CSSValue>> iterator() {
        return this.values.iterator();
    }

    /**
     * Counts distinct ids that have an entry, not setter calls. Calling setProperty5 twice gives
     * 1. Calling setPropertyGroup25 on an empty instance gives 4, because ids 25, 28, 35 and 18
     * are all new.
     */
    public int size() {
        return this.values.size();
    }

    /**
     * Builds a space-separated list of id="value" items in dictionary iteration order. With
     * entries 3 -> a and 40 -> b, where the values' text is a and b, the loop produces 3="a"
     * 40="b" plus one trailing space, and the final step cuts that space off.
     */
    @Override
    public String toString() {
        // The builder starts empty, and the length check after the loop depends on that to detect
        // an instance with no entries.
        TextBuilder textBuilder = new TextBuilder();
        // Obtained through this class's own iterator(), so it walks the same dictionary that
        // setValue fills.
        IEnumerator2<KeyValuePair2<java.lang.Integer, CSSValue>> iterator = iterator();
        // The try/finally disposes the enumerator even if formatting an entry throws partway
        // through the loop.
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<java.lang.Integer, CSSValue> nextItem = iterator.next();
                // Every entry, the last one included, is followed by exactly one space, which is
                // why exactly one character is trimmed at the end. The {0} and {1} placeholders
                // take the key and then the value.
                textBuilder.appendFormat("{0}=\"{1}\" ", new Object[]{nextItem.getKey(), nextItem.getValue()});
            }
        } finally {
            // Disposal is conditional because the enumerator is only disposed when it turns out to
            // be Disposable. Because the check sits in finally, it runs on normal exit and on an
            // exception alike.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // With no entries the loop appends nothing and the length is 0. Trimming one character
        // would then ask for a range ending at -1, so this early return handles the empty case
        // first.
        if (textBuilder.getLength() == 0) {
            return StringHelper.Empty;
        }
        // drop the trailing separator space
        return textBuilder.toString(0, textBuilder.getLength() - 1);
    }

    /**
     * Shared upsert behind every setter. containsKey decides between set_Item for an existing id
     * and addItem for a new one, so addItem only ever receives an id with no entry and each id
     * keeps a single entry. Example: setValue(7, a) on an empty map adds an entry and size is 1;
     * setValue(7, b) then replaces a with b and size stays 1. The id is not range-checked, so any
     * int becomes a key.
     */
    private void setValue(int id, CSSValue value) {
        // The int id is autoboxed for containsKey, and Integer compares by numeric value, so the
        // same number always finds the same entry.
        if (this.values.containsKey(id)) {
            this.values.set_Item(id, value);
        } else {
            // Integer.valueOf is the same boxing the other calls get implicitly, so the stored key
            // is an Integer equal to id.
            this.values.addItem(Integer.valueOf(id), value);
        }
    }

    /**
     * Guarded lookup. containsKey runs first, so get_Item is only called for an id that has an
     * entry, and an absent id returns null without reaching get_Item. Every getProperty method
     * returns through here, so null is what any getter gives for an id that was never written.
     */
    private CSSValue getValue(int id) {
        if (this.values.containsKey(id)) {
            return this.values.get_Item(id);
        }
        // Callers must handle null. The first getter call on a fresh instance lands here, because
        // the dictionary starts with no entries.
        return null;
    }

    /**
     * Each getProperty N is a single getValue(N) lookup with no fallback to any other id, so
     * getProperty1 on a fresh instance returns null.
     */
    public CSSValue getProperty1() {
        return getValue(1);
    }

    /**
     * Each setProperty N touches only id N. setProperty1(a) followed by setProperty1(b) leaves one
     * entry, 1 -> b, and size() counts it once.
     */
    public void setProperty1(CSSValue value) {
        setValue(1, value);
    }

    public CSSValue getProperty2() {
        return getValue(2);
    }

    /**
     * Writing id 2 leaves id 1 and every other id unchanged, since setValue only looks up and
     * stores the id it is given.
     */
    public void setProperty2(CSSValue value) {
        setValue(2, value);
    }

    public CSSValue getProperty3() {
        return getValue(3);
    }

    public void setProperty3(CSSValue value) {
        setValue(3, value);
    }

    public CSSValue getProperty4() {
        return getValue(4);
    }

    public void setProperty4(CSSValue value) {
        setValue(4, value);
    }

    public CSSValue getProperty5() {
        return getValue(5);
    }

    public void setProperty5(CSSValue value) {
        setValue(5, value);
    }

    public CSSValue getProperty6() {
        return getValue(6);
    }

    public void setProperty6(CSSValue value) {
        setValue(6, value);
    }

    public CSSValue getProperty7() {
        return getValue(7);
    }

    public void setProperty7(CSSValue value) {
        setValue(7, value);
    }

    public CSSValue getProperty8() {
        return getValue(8);
    }

    public void setProperty8(CSSValue value) {
        setValue(8, value);
    }

    public CSSValue getProperty9() {
        return getValue(9);
    }

    public void setProperty9(CSSValue value) {
        setValue(9, value);
    }

    /**
     * Although it is declared between the accessors for ids 9 and 10, this pair reads and writes
     * id 237. Declaration order has no effect on storage, and toString() lists ids in dictionary
     * order, not in this file's order.
     */
    public CSSValue getProperty237() {
        return getValue(237);
    }

    public void setProperty237(CSSValue value) {
        setValue(237, value);
    }

    public CSSValue getProperty10() {
        return getValue(10);
    }

    /**
     * setProperty10(v) on a fresh instance makes getProperty10 return v and size() return 1. A
     * second call with another value changes what the getter returns but not the size.
     */
    public void setProperty10(CSSValue value) {
        setValue(10, value);
    }

    public CSSValue getProperty12() {
        return getValue(12);
    }

    public void setProperty12(CSSValue value) {
        setValue(12, value);
    }

    public CSSValue getProperty13() {
        return getValue(13);
    }

    public void setProperty13(CSSValue value) {
        setValue(13, value);
    }

    public CSSValue getProperty14() {
        return getValue(14);
    }

    public void setProperty14(CSSValue value) {
        setValue(14, value);
    }

    public CSSValue getProperty15() {
        return getValue(15);
    }

    public void setProperty15(CSSValue value) {
        setValue(15, value);
    }

    public CSSValue getProperty16() {
        return getValue(16);
    }

    public void setProperty16(CSSValue value) {
        setValue(16, value);
    }

    public CSSValue getProperty17() {
        return getValue(17);
    }

    public void setProperty17(CSSValue value) {
        setValue(17, value);
    }

    /**
     * Id 18 is also written by setPropertyGroup25, so this returns that group's value unless
     * setProperty18 ran after the group call.
     */
    public CSSValue getProperty18() {
        return getValue(18);
    }

    /**
     * Calling this after setPropertyGroup25(g) changes only id 18. Ids 25, 28 and 35 still return
     * g, and size() is unchanged because id 18 already had an entry.
     */
    public void setProperty18(CSSValue value) {
        setValue(18, value);
    }

    /**
     * Id 19 is also written by setPropertyGroup26, as the last of its four writes. Whichever of
     * setProperty19 and the group setter ran last decides what this returns.
     */
    public CSSValue getProperty19() {
        return getValue(19);
    }

    public void setProperty19(CSSValue value) {
        setValue(19, value);
    }

    /**
     * Returns the value passed to setPropertyGroup27 when that group call was the latest write to
     * id 20.
     */
    public CSSValue getProperty20() {
        return getValue(20);
    }

    /**
     * Writes id 20 alone. A later setPropertyGroup27 call overwrites it together with ids 27, 30
     * and 37.
     */
    public void setProperty20(CSSValue value) {
        setValue(20, value);
    }

    public CSSValue getProperty21() {
        return getValue(21);
    }

    public void setProperty21(CSSValue value) {
        setValue(21, value);
    }

    public CSSValue getProperty22() {
        return getValue(22);
    }

    public void setProperty22(CSSValue value) {
        setValue(22, value);
    }

    public CSSValue getProperty23() {
        return getValue(23);
    }

    public void setProperty23(CSSValue value) {
        setValue(23, value);
    }

    public CSSValue getProperty24() {
        return getValue(24);
    }

    public void setProperty24(CSSValue value) {
        setValue(24, value);
    }

    /**
     * Id 25 is the first id written by setPropertyGroup25, so this getter can return a value that
     * was set for four ids at once.
     */
    public CSSValue getProperty25() {
        return getValue(25);
    }

    /**
     * After setPropertyGroup25(g), calling this with x makes ids 25 and 28 disagree: 25 returns x,
     * while 28, 35 and 18 still return g.
     */
    public void setProperty25(CSSValue value) {
        setValue(25, value);
    }

    /**
     * Id 26 is the first id written by setPropertyGroup26; either that group setter or
     * setProperty26 can be the latest writer here.
     */
    public CSSValue getProperty26() {
        return getValue(26);
    }

    public void setProperty26(CSSValue value) {
        setValue(26, value);
    }

    // Sets the same value on properties 27, 30, 37 and 20.
    public void setPropertyGroup27(CSSValue value) {
        // The four writes run in this order, each through setValue, so each id is added or
        // replaced on its own. The same argument goes to all four calls, and on an empty instance
        // size() goes from 0 to 4.
        setValue(27, value);
        setValue(30, value);
        setValue(37, value);
        // Id 20 is written last here, so after this call getProperty20 returns this value whatever
        // setProperty20 stored before.
        setValue(20, value);
    }

    // Sets the same value on properties 25, 28, 35 and 18.
    public void setPropertyGroup25(CSSValue value) {
        // None of 25, 28, 35 and 18 appears among the ids of the other two group setters, so the
        // three groups never overwrite each other.
        setValue(25, value);
        setValue(28, value);
        setValue(35, value);
        // The four writes are separate calls with nothing to undo them. If one throws, the ids
        // written before it keep the new value and the rest keep their old ones.
        setValue(18, value);
    }

    // Sets the same value on properties 26, 29, 36 and 19.
    public void setPropertyGroup26(CSSValue value) {
        // Calling setPropertyGroup25, setPropertyGroup26 and setPropertyGroup27 once each on an
        // empty instance yields 12 distinct ids, because the three groups share no id.
        setValue(26, value);
        setValue(29, value);
        setValue(36, value);
        // Calling this setter a second time replaces all four entries in place, and size() does
        // not grow, because each id already exists.
        setValue(19, value);
    }

    /**
     * Id 27 is also the first id written by setPropertyGroup27.
     */
    public CSSValue getProperty27() {
        return getValue(27);
    }

    /**
     * Changing id 27 alone ends the equality the group setter set up with ids 30, 37 and 20; those
     * three keep the group value.
     */
    public void setProperty27(CSSValue value) {
        setValue(27, value);
    }

    /**
     * Id 28 is also written by setPropertyGroup25, as its second write.
     */
    public CSSValue getProperty28() {
        return getValue(28);
    }

    public void setProperty28(CSSValue value) {
        setValue(28, value);
    }

    /**
     * Id 29 is also written by setPropertyGroup26, as its second write.
     */
    public CSSValue getProperty29() {
        return getValue(29);
    }

    public void setProperty29(CSSValue value) {
        setValue(29, value);
    }

    /**
     * Ids 227 to 230 are declared right after 29 but are separate keys; writing one of them never
     * changes another.
     */
    public CSSValue getProperty227() {
        return getValue(227);
    }

    public void setProperty227(CSSValue value) {
        setValue(227, value);
    }

    public CSSValue getProperty228() {
        return getValue(228);
    }

    public void setProperty228(CSSValue value) {
        setValue(228, value);
    }

    public CSSValue getProperty229() {
        return getValue(229);
    }

    public void setProperty229(CSSValue value) {
        setValue(229, value);
    }

    public CSSValue getProperty230() {
        return getValue(230);
    }

    public void setProperty230(CSSValue value) {
        setValue(230, value);
    }

    /**
     * Id 30 is also written by setPropertyGroup27, so this may return the value shared with ids
     * 27, 37 and 20.
     */
    public CSSValue getProperty30() {
        return getValue(30);
    }

    public void setProperty30(CSSValue value) {
        setValue(30, value);
    }

    public CSSValue getProperty31() {
        return getValue(31);
    }

    public void setProperty31(CSSValue value) {
        setValue(31, value);
    }

    public CSSValue getProperty32() {
        return getValue(32);
    }

    public void setProperty32(CSSValue value) {
        setValue(32, value);
    }

    public CSSValue getProperty33() {
        return getValue(33);
    }

    public void setProperty33(CSSValue value) {
        setValue(33, value);
    }

    public CSSValue getProperty34() {
        return getValue(34);
    }

    public void setProperty34(CSSValue value) {
        setValue(34, value);
    }

    /**
     * Id 35 is also written by setPropertyGroup25, between ids 28 and 18.
     */
    public CSSValue getProperty35() {
        return getValue(35);
    }

    public void setProperty35(CSSValue value) {
        setValue(35, value);
    }

    /**
     * Id 36 is also written by setPropertyGroup26, between ids 29 and 19.
     */
    public CSSValue getProperty36() {
        return getValue(36);
    }

    public void setProperty36(CSSValue value) {
        setValue(36, value);
    }

    /**
     * Id 37 is also written by setPropertyGroup27, between ids 30 and 20.
     */
    public CSSValue getProperty37() {
        return getValue(37);
    }

    /**
     * Overwriting 37 alone after a group call leaves 27, 30 and 20 holding the group's value.
     */
    public void setProperty37(CSSValue value) {
        setValue(37, value);
    }

    public CSSValue getProperty38() {
        return getValue(38);
    }

    public void setProperty38(CSSValue value) {
        setValue(38, value);
    }

    /**
     * Declared between 38 and 39 but keyed only by 236. It is not written by any group setter, so
     * only setProperty236 changes it.
     */
    public CSSValue getProperty236() {
        return getValue(236);
    }

    public void setProperty236(CSSValue value) {
        setValue(236, value);
    }

    public CSSValue getProperty39() {
        return getValue(39);
    }

    public void setProperty39(CSSValue value) {
        setValue(39, value);
    }

    public CSSValue getProperty40() {
        return getValue(40);
    }

    public void setProperty40(CSSValue value) {
        setValue(40, value);
    }

    public CSSValue getProperty41() {
        return getValue(41);
    }

    public void setProperty41(CSSValue value) {
        setValue(41, value);
    }

    public CSSValue getProperty42() {
        return getValue(42);
    }

    public void setProperty42(CSSValue value) {
        setValue(42, value);
    }

    public CSSValue getProperty43() {
        return getValue(43);
    }

    public void setProperty43(CSSValue value) {
        setValue(43, value);
    }

    public CSSValue getProperty44() {
        return getValue(44);
    }

    public void setProperty44(CSSValue value) {
        setValue(44, value);
    }

    public CSSValue getProperty45() {
        return getValue(45);
    }

    public void setProperty45(CSSValue value) {
        setValue(45, value);
    }

    public CSSValue getProperty46() {
        return getValue(46);
    }

    public void setProperty46(CSSValue value) {
        setValue(46, value);
    }

    public CSSValue getProperty47() {
        return getValue(47);
    }

    public void setProperty47(CSSValue value) {
        setValue(47, value);
    }

    public CSSValue getProperty48() {
        return getValue(48);
    }

    public void setProperty48(CSSValue value) {
        setValue(48, value);
    }

    public CSSValue getProperty49() {
        return getValue(49);
    }

    public void setProperty49(CSSValue value) {
        setValue(49, value);
    }

    /**
     * Example: after setProperty50(v) on a fresh instance this returns v, size() is 1, and
     * toString() gives 50="…" with v's text between the quotes and no trailing space.
     */
    public CSSValue getProperty50() {
        return getValue(50);
    }

    public void setProperty50(CSSValue value) {
        setValue(50, value);
    }

    public CSSValue getProperty51() {
        return getValue(51);
    }

    public void setProperty51(CSSValue value) {
        setValue(51, value);
    }

    public CSSValue getProperty52() {
        return getValue(52);
    }

    public void setProperty52(CSSValue value) {
        setValue(52, value);
    }

    public CSSValue getProperty53() {
        return getValue(53);
    }

    public void setProperty53(CSSValue value) {
        setValue(53, value);
    }

    public CSSValue getProperty54() {
        return getValue(54);
    }

    public void setProperty54(CSSValue value) {
        setValue(54, value);
    }

    public CSSValue getProperty55() {
        return getValue(55);
    }

    public void setProperty55(CSSValue value) {
        setValue(55, value);
    }

    public CSSValue getProperty56() {
        return getValue(56);
    }

    public void setProperty56(CSSValue value) {
        setValue(56, value);
    }

    public CSSValue getProperty57() {
        return getValue(57);
    }

    public void setProperty57(CSSValue value) {
        setValue(57, value);
    }

    public CSSValue getProperty58() {
        return getValue(58);
    }

    public void setProperty58(CSSValue value) {
        setValue(58, value);
    }

    public CSSValue getProperty59() {
        return getValue(59);
    }

    public void setProperty59(CSSValue value) {
        setValue(59, value);
    }

    /**
     * Ids 223, 240, 241, 225, 226, 222, 239 and 252 are declared here out of numeric order; each
     * pair still maps to its own single key.
     */
    public CSSValue getProperty223() {
        return getValue(223);
    }

    public void setProperty223(CSSValue value) {
        setValue(223, value);
    }

    public CSSValue getProperty240() {
        return getValue(240);
    }

    public void setProperty240(CSSValue value) {
        setValue(240, value);
    }

    public CSSValue getProperty241() {
        return getValue(241);
    }

    public void setProperty241(CSSValue value) {
        setValue(241, value);
    }

    public CSSValue getProperty225() {
        return getValue(225);
    }

    public void setProperty225(CSSValue value) {
        setValue(225, value);
    }

    public CSSValue getProperty226() {
        return getValue(226);
    }

    public void setProperty226(CSSValue value) {
        setValue(226, value);
    }

    public CSSValue getProperty222() {
        return getValue(222);
    }

    public void setProperty222(CSSValue value) {
        setValue(222, value);
    }

    public CSSValue getProperty239() {
        return getValue(239);
    }

    public void setProperty239(CSSValue value) {
        setValue(239, value);
    }

    public CSSValue getProperty252() {
        return getValue(252);
    }

    public void setProperty252(CSSValue value) {
        setValue(252, value);
    }

    /**
     * Returns null until setProperty60 has run, because no group setter writes id 60.
     */
    public CSSValue getProperty60() {
        return getValue(60);
    }

    public void setProperty60(CSSValue value) {
        setValue(60, value);
    }

    public CSSValue getProperty61() {
        return getValue(61);
    }

    public void setProperty61(CSSValue value) {
        setValue(61, value);
    }

    public CSSValue getProperty62() {
        return getValue(62);
    }

    public void setProperty62(CSSValue value) {
        setValue(62, value);
    }

    public CSSValue getProperty63() {
        return getValue(63);
    }

    public void setProperty63(CSSValue value) {
        setValue(63, value);
    }

    public CSSValue getProperty64() {
        return getValue(64);
    }

    public void setProperty64(CSSValue value) {
        setValue(64, value);
    }

    public CSSValue getProperty65() {
        return getValue(65);
    }

    public void setProperty65(CSSValue value) {
        setValue(65, value);
    }

    public CSSValue getProperty66() {
        return getValue(66);
    }

    public void setProperty66(CSSValue value) {
        setValue(66, value);
    }

    public CSSValue getProperty67() {
        return getValue(67);
    }

    public void setProperty67(CSSValue value) {
        setValue(67, value);
    }

    public CSSValue getProperty68() {
        return getValue(68);
    }

    public void setProperty68(CSSValue value) {
        setValue(68, value);
    }

    public CSSValue getProperty69() {
        return getValue(69);
    }

    public void setProperty69(CSSValue value) {
        setValue(69, value);
    }

    public CSSValue getProperty70() {
        return getValue(70);
    }

    /**
     * If setProperty70 is called with the same value it already holds, set_Item still runs. The
     * entry count and the value stay the same.
     */
    public void setProperty70(CSSValue value) {
        setValue(70, value);
    }

    public CSSValue getProperty71() {
        return getValue(71);
    }

    public void setProperty71(CSSValue value) {
        setValue(71, value);
    }

    public CSSValue getProperty72() {
        return getValue(72);
    }

    public void setProperty72(CSSValue value) {
        setValue(72, value);
    }

    public CSSValue getProperty73() {
        return getValue(73);
    }

    public void setProperty73(CSSValue value) {
        setValue(73, value);
    }

    public CSSValue getProperty74() {
        return getValue(74);
    }

    public void setProperty74(CSSValue value) {
        setValue(74, value);
    }

    public CSSValue getProperty75() {
        return getValue(75);
    }

    public void setProperty75(CSSValue value) {
        setValue(75, value);
    }

    public CSSValue getProperty76() {
        return getValue(76);
    }

    public void setProperty76(CSSValue value) {
        setValue(76, value);
    }

    public CSSValue getProperty77() {
        return getValue(77);
    }

    public void setProperty77(CSSValue value) {
        setValue(77, value);
    }

    public CSSValue getProperty78() {
        return getValue(78);
    }

    public void setProperty78(CSSValue value) {
        setValue(78, value);
    }

    public CSSValue getProperty79() {
        return getValue(79);
    }

    public void setProperty79(CSSValue value) {
        setValue(79, value);
    }

    public CSSValue getProperty80() {
        return getValue(80);
    }

    public void setProperty80(CSSValue value) {
        setValue(80, value);
    }

    public CSSValue getProperty81() {
        return getValue(81);
    }

    public void setProperty81(CSSValue value) {
        setValue(81, value);
    }

    public CSSValue getProperty82() {
        return getValue(82);
    }

    public void setProperty82(CSSValue value) {
        setValue(82, value);
    }

    public CSSValue getProperty83() {
        return getValue(83);
    }

    public void setProperty83(CSSValue value) {
        setValue(83, value);
    }

    public CSSValue getProperty84() {
        return getValue(84);
    }

    public void setProperty84(CSSValue value) {
        setValue(84, value);
    }

    public CSSValue getProperty85() {
        return getValue(85);
    }

    public void setProperty85(CSSValue value) {
        setValue(85, value);
    }

    public CSSValue getProperty86() {
        return getValue(86);
    }

    public void setProperty86(CSSValue value) {
        setValue(86, value);
    }

    public CSSValue getProperty87() {
        return getValue(87);
    }

    public void setProperty87(CSSValue value) {
        setValue(87, value);
    }

    public CSSValue getProperty88() {
        return getValue(88);
    }

    public void setProperty88(CSSValue value) {
        setValue(88, value);
    }

    public CSSValue getProperty89() {
        return getValue(89);
    }

    public void setProperty89(CSSValue value) {
        setValue(89, value);
    }

    /**
     * Each lookup checks containsKey before get_Item, so reading an id that was never set, such as
     * 90 on a fresh instance, returns null instead of reaching get_Item.
     */
    public CSSValue getProperty90() {
        return getValue(90);
    }

    public void setProperty90(CSSValue value) {
        setValue(90, value);
    }

    public CSSValue getProperty91() {
        return getValue(91);
    }

    public void setProperty91(CSSValue value) {
        setValue(91, value);
    }

    public CSSValue getProperty93() {
        return getValue(93);
    }

    public void setProperty93(CSSValue value) {
        setValue(93, value);
    }

    public CSSValue getProperty94() {
        return getValue(94);
    }

    public void setProperty94(CSSValue value) {
        setValue(94, value);
    }

    public CSSValue getProperty95() {
        return getValue(95);
    }

    public void setProperty95(CSSValue value) {
        setValue(95, value);
    }

    public CSSValue getProperty96() {
        return getValue(96);
    }

    public void setProperty96(CSSValue value) {
        setValue(96, value);
    }

    public CSSValue getProperty97() {
        return getValue(97);
    }

    public void setProperty97(CSSValue value) {
        setValue(97, value);
    }

    public CSSValue getProperty98() {
        return getValue(98);
    }

    public void setProperty98(CSSValue value) {
        setValue(98, value);
    }

    /**
     * Declared between 98 and 99 but keyed by 235; its position here does not affect where it
     * appears in toString().
     */
    public CSSValue getProperty235() {
        return getValue(235);
    }

    public void setProperty235(CSSValue value) {
        setValue(235, value);
    }

    public CSSValue getProperty99() {
        return getValue(99);
    }

    public void setProperty99(CSSValue value) {
        setValue(99, value);
    }

    public CSSValue getProperty100() {
        return getValue(100);
    }

    public void setProperty100(CSSValue value) {
        setValue(100, value);
    }

    public CSSValue getProperty101() {
        return getValue(101);
    }

    public void setProperty101(CSSValue value) {
        setValue(101, value);
    }

    public CSSValue getProperty102() {
        return getValue(102);
    }

    public void setProperty102(CSSValue value) {
        setValue(102, value);
    }

    public CSSValue getProperty103() {
        return getValue(103);
    }

    public void setProperty103(CSSValue value) {
        setValue(103, value);
    }

    public CSSValue getProperty104() {
        return getValue(104);
    }

    public void setProperty104(CSSValue value) {
        setValue(104, value);
    }

    public CSSValue getProperty105() {
        return getValue(105);
    }

    public void setProperty105(CSSValue value) {
        setValue(105, value);
    }

    public CSSValue getProperty106() {
        return getValue(106);
    }

    public void setProperty106(CSSValue value) {
        setValue(106, value);
    }

    public CSSValue getProperty107() {
        return getValue(107);
    }

    public void setProperty107(CSSValue value) {
        setValue(107, value);
    }

    public CSSValue getProperty108() {
        return getValue(108);
    }

    public void setProperty108(CSSValue value) {
        setValue(108, value);
    }

    public CSSValue getProperty109() {
        return getValue(109);
    }

    public void setProperty109(CSSValue value) {
        setValue(109, value);
    }

    public CSSValue getProperty110() {
        return getValue(110);
    }

    /**
     * setProperty110(a) then setProperty111(b) gives two entries, so size() is 2 and toString()
     * has two id="value" items separated by one space.
     */
    public void setProperty110(CSSValue value) {
        setValue(110, value);
    }

    public CSSValue getProperty111() {
        return getValue(111);
    }

    public void setProperty111(CSSValue value) {
        setValue(111, value);
    }

    public CSSValue getProperty112() {
        return getValue(112);
    }

    public void setProperty112(CSSValue value) {
        setValue(112, value);
    }

    public CSSValue getProperty113() {
        return getValue(113);
    }

    public void setProperty113(CSSValue value) {
        setValue(113, value);
    }

    public CSSValue getProperty114() {
        return getValue(114);
    }

    public void setProperty114(CSSValue value) {
        setValue(114, value);
    }

    public CSSValue getProperty115() {
        return getValue(115);
    }

    public void setProperty115(CSSValue value) {
        setValue(115, value);
    }

    public CSSValue getProperty116() {
        return getValue(116);
    }

    public void setProperty116(CSSValue value) {
        setValue(116, value);
    }

    public CSSValue getProperty117() {
        return getValue(117);
    }

    public void setProperty117(CSSValue value) {
        setValue(117, value);
    }

    public CSSValue getProperty118() {
        return getValue(118);
    }

    public void setProperty118(CSSValue value) {
        setValue(118, value);
    }

    public CSSValue getProperty119() {
        return getValue(119);
    }

    public void setProperty119(CSSValue value) {
        setValue(119, value);
    }

    public CSSValue getProperty120() {
        return getValue(120);
    }

    public void setProperty120(CSSValue value) {
        setValue(120, value);
    }

    public CSSValue getProperty121() {
        return getValue(121);
    }

    public void setProperty121(CSSValue value) {
        setValue(121, value);
    }

    public CSSValue getProperty122() {
        return getValue(122);
    }

    public void setProperty122(CSSValue value) {
        setValue(122, value);
    }

    public CSSValue getProperty123() {
        return getValue(123);
    }

    public void setProperty123(CSSValue value) {
        setValue(123, value);
    }

    /**
     * Declared before the accessors for 124 to 126; the key is still 127 alone.
     */
    public CSSValue getProperty127() {
        return getValue(127);
    }

    public void setProperty127(CSSValue value) {
        setValue(127, value);
    }

    public CSSValue getProperty124() {
        return getValue(124);
    }

    public void setProperty124(CSSValue value) {
        setValue(124, value);
    }

    public CSSValue getProperty125() {
        return getValue(125);
    }

    public void setProperty125(CSSValue value) {
        setValue(125, value);
    }

    public CSSValue getProperty126() {
        return getValue(126);
    }

    public void setProperty126(CSSValue value) {
        setValue(126, value);
    }

    public CSSValue getProperty128() {
        return getValue(128);
    }

    public void setProperty128(CSSValue value) {
        setValue(128, value);
    }

    public CSSValue getProperty129() {
        return getValue(129);
    }

    public void setProperty129(CSSValue value) {
        setValue(129, value);
    }

    /**
     * Keyed by 254 even though it sits between 129 and 130.
     */
    public CSSValue getProperty254() {
        return getValue(254);
    }

    public void setProperty254(CSSValue value) {
        setValue(254, value);
    }

    public CSSValue getProperty130() {
        return getValue(130);
    }

    public void setProperty130(CSSValue value) {
        setValue(130, value);
    }

    public CSSValue getProperty131() {
        return getValue(131);
    }

    public void setProperty131(CSSValue value) {
        setValue(131, value);
    }

    public CSSValue getProperty132() {
        return getValue(132);
    }

    public void setProperty132(CSSValue value) {
        setValue(132, value);
    }

    public CSSValue getProperty133() {
        return getValue(133);
    }

    public void setProperty133(CSSValue value) {
        setValue(133, value);
    }

    public CSSValue getProperty238() {
        return getValue(238);
    }

    public void setProperty238(CSSValue value) {
        setValue(238, value);
    }

    public CSSValue getProperty134() {
        return getValue(134);
    }

    public void setProperty134(CSSValue value) {
        setValue(134, value);
    }

    public CSSValue getProperty135() {
        return getValue(135);
    }

    public void setProperty135(CSSValue value) {
        setValue(135, value);
    }

    public CSSValue getProperty136() {
        return getValue(136);
    }

    public void setProperty136(CSSValue value) {
        setValue(136, value);
    }

    /**
     * Ids 217, 218 and 219 are grouped here in the file, but nothing links their values; each
     * setter writes only its own id.
     */
    public CSSValue getProperty217() {
        return getValue(217);
    }

    public void setProperty217(CSSValue value) {
        setValue(217, value);
    }

    public CSSValue getProperty218() {
        return getValue(218);
    }

    public void setProperty218(CSSValue value) {
        setValue(218, value);
    }

    public CSSValue getProperty219() {
        return getValue(219);
    }

    public void setProperty219(CSSValue value) {
        setValue(219, value);
    }

    public CSSValue getProperty137() {
        return getValue(137);
    }

    public void setProperty137(CSSValue value) {
        setValue(137, value);
    }

    public CSSValue getProperty138() {
        return getValue(138);
    }

    public void setProperty138(CSSValue value) {
        setValue(138, value);
    }

    public CSSValue getProperty139() {
        return getValue(139);
    }

    public void setProperty139(CSSValue value) {
        setValue(139, value);
    }

    public CSSValue getProperty140() {
        return getValue(140);
    }

    public void setProperty140(CSSValue value) {
        setValue(140, value);
    }

    public CSSValue getProperty141() {
        return getValue(141);
    }

    public void setProperty141(CSSValue value) {
        setValue(141, value);
    }

    public CSSValue getProperty142() {
        return getValue(142);
    }

    public void setProperty142(CSSValue value) {
        setValue(142, value);
    }

    public CSSValue getProperty143() {
        return getValue(143);
    }

    public void setProperty143(CSSValue value) {
        setValue(143, value);
    }

    public CSSValue getProperty144() {
        return getValue(144);
    }

    public void setProperty144(CSSValue value) {
        setValue(144, value);
    }

    public CSSValue getProperty145() {
        return getValue(145);
    }

    public void setProperty145(CSSValue value) {
        setValue(145, value);
    }

    public CSSValue getProperty146() {
        return getValue(146);
    }

    public void setProperty146(CSSValue value) {
        setValue(146, value);
    }

    public CSSValue getProperty147() {
        return getValue(147);
    }

    public void setProperty147(CSSValue value) {
        setValue(147, value);
    }

    public CSSValue getProperty148() {
        return getValue(148);
    }

    public void setProperty148(CSSValue value) {
        setValue(148, value);
    }

    public CSSValue getProperty149() {
        return getValue(149);
    }

    public void setProperty149(CSSValue value) {
        setValue(149, value);
    }

    public CSSValue getProperty150() {
        return getValue(150);
    }

    public void setProperty150(CSSValue value) {
        setValue(150, value);
    }

    public CSSValue getProperty151() {
        return getValue(151);
    }

    public void setProperty151(CSSValue value) {
        setValue(151, value);
    }

    public CSSValue getProperty152() {
        return getValue(152);
    }

    public void setProperty152(CSSValue value) {
        setValue(152, value);
    }

    public CSSValue getProperty153() {
        return getValue(153);
    }

    public void setProperty153(CSSValue value) {
        setValue(153, value);
    }

    public CSSValue getProperty154() {
        return getValue(154);
    }

    public void setProperty154(CSSValue value) {
        setValue(154, value);
    }

    public CSSValue getProperty155() {
        return getValue(155);
    }

    public void setProperty155(CSSValue value) {
        setValue(155, value);
    }

    public CSSValue getProperty156() {
        return getValue(156);
    }

    public void setProperty156(CSSValue value) {
        setValue(156, value);
    }

    /**
     * The accessors for 158, 161, 159 and 160 appear in that order in the file; storage and lookup
     * depend only on the number passed to getValue and setValue.
     */
    public CSSValue getProperty158() {
        return getValue(158);
    }

    public void setProperty158(CSSValue value) {
        setValue(158, value);
    }

    public CSSValue getProperty161() {
        return getValue(161);
    }

    public void setProperty161(CSSValue value) {
        setValue(161, value);
    }

    public CSSValue getProperty159() {
        return getValue(159);
    }

    public void setProperty159(CSSValue value) {
        setValue(159, value);
    }

    public CSSValue getProperty160() {
        return getValue(160);
    }

    public void setProperty160(CSSValue value) {
        setValue(160, value);
    }

    public CSSValue getProperty162() {
        return getValue(162);
    }

    public void setProperty162(CSSValue value) {
        setValue(162, value);
    }

    public CSSValue getProperty163() {
        return getValue(163);
    }

    public void setProperty163(CSSValue value) {
        setValue(163, value);
    }

    public CSSValue getProperty164() {
        return getValue(164);
    }

    public void setProperty164(CSSValue value) {
        setValue(164, value);
    }

    public CSSValue getProperty165() {
        return getValue(165);
    }

    public void setProperty165(CSSValue value) {
        setValue(165, value);
    }

    public CSSValue getProperty166() {
        return getValue(166);
    }

    public void setProperty166(CSSValue value) {
        setValue(166, value);
    }

    public CSSValue getProperty167() {
        return getValue(167);
    }

    public void setProperty167(CSSValue value) {
        setValue(167, value);
    }

    public CSSValue getProperty168() {
        return getValue(168);
    }

    public void setProperty168(CSSValue value) {
        setValue(168, value);
    }

    public CSSValue getProperty169() {
        return getValue(169);
    }

    public void setProperty169(CSSValue value) {
        setValue(169, value);
    }

    public CSSValue getProperty170() {
        return getValue(170);
    }

    public void setProperty170(CSSValue value) {
        setValue(170, value);
    }

    public CSSValue getProperty171() {
        return getValue(171);
    }

    public void setProperty171(CSSValue value) {
        setValue(171, value);
    }

    public CSSValue getProperty172() {
        return getValue(172);
    }

    public void setProperty172(CSSValue value) {
        setValue(172, value);
    }

    public CSSValue getProperty173() {
        return getValue(173);
    }

    public void setProperty173(CSSValue value) {
        setValue(173, value);
    }

    public CSSValue getProperty174() {
        return getValue(174);
    }

    public void setProperty174(CSSValue value) {
        setValue(174, value);
    }

    public CSSValue getProperty175() {
        return getValue(175);
    }

    public void setProperty175(CSSValue value) {
        setValue(175, value);
    }

    /**
     * Keyed by 255 while sitting between 175 and 176.
     */
    public CSSValue getProperty255() {
        return getValue(255);
    }

    public void setProperty255(CSSValue value) {
        setValue(255, value);
    }

    public CSSValue getProperty176() {
        return getValue(176);
    }

    public void setProperty176(CSSValue value) {
        setValue(176, value);
    }

    public CSSValue getProperty177() {
        return getValue(177);
    }

    public void setProperty177(CSSValue value) {
        setValue(177, value);
    }

    public CSSValue getProperty178() {
        return getValue(178);
    }

    public void setProperty178(CSSValue value) {
        setValue(178, value);
    }

    public CSSValue getProperty179() {
        return getValue(179);
    }

    public void setProperty179(CSSValue value) {
        setValue(179, value);
    }

    public CSSValue getProperty180() {
        return getValue(180);
    }

    public void setProperty180(CSSValue value) {
        setValue(180, value);
    }

    public CSSValue getProperty181() {
        return getValue(181);
    }

    public void setProperty181(CSSValue value) {
        setValue(181, value);
    }

    public CSSValue getProperty182() {
        return getValue(182);
    }

    public void setProperty182(CSSValue value) {
        setValue(182, value);
    }

    public CSSValue getProperty183() {
        return getValue(183);
    }

    public void setProperty183(CSSValue value) {
        setValue(183, value);
    }

    public CSSValue getProperty184() {
        return getValue(184);
    }

    public void setProperty184(CSSValue value) {
        setValue(184, value);
    }

    public CSSValue getProperty185() {
        return getValue(185);
    }

    public void setProperty185(CSSValue value) {
        setValue(185, value);
    }

    public CSSValue getProperty186() {
        return getValue(186);
    }

    public void setProperty186(CSSValue value) {
        setValue(186, value);
    }

    public CSSValue getProperty187() {
        return getValue(187);
    }

    public void setProperty187(CSSValue value) {
        setValue(187, value);
    }

    public CSSValue getProperty188() {
        return getValue(188);
    }

    public void setProperty188(CSSValue value) {
        setValue(188, value);
    }

    public CSSValue getProperty189() {
        return getValue(189);
    }

    public void setProperty189(CSSValue value) {
        setValue(189, value);
    }

    public CSSValue getProperty190() {
        return getValue(190);
    }

    public void setProperty190(CSSValue value) {
        setValue(190, value);
    }

    public CSSValue getProperty191() {
        return getValue(191);
    }

    public void setProperty191(CSSValue value) {
        setValue(191, value);
    }

    public CSSValue getProperty192() {
        return getValue(192);
    }

    public void setProperty192(CSSValue value) {
        setValue(192, value);
    }

    public CSSValue getProperty193() {
        return getValue(193);
    }

    public void setProperty193(CSSValue value) {
        setValue(193, value);
    }

    public CSSValue getProperty194() {
        return getValue(194);
    }

    public void setProperty194(CSSValue value) {
        setValue(194, value);
    }

    public CSSValue getProperty195() {
        return getValue(195);
    }

    public void setProperty195(CSSValue value) {
        setValue(195, value);
    }

    /**
     * Ids 242 and 253 are declared between 195 and 196; both are ordinary single-id entries.
     */
    public CSSValue getProperty242() {
        return getValue(242);
    }

    public void setProperty242(CSSValue value) {
        setValue(242, value);
    }

    public CSSValue getProperty253() {
        return getValue(253);
    }

    public void setProperty253(CSSValue value) {
        setValue(253, value);
    }

    public CSSValue getProperty196() {
        return getValue(196);
    }

    public void setProperty196(CSSValue value) {
        setValue(196, value);
    }

    public CSSValue getProperty197() {
        return getValue(197);
    }

    public void setProperty197(CSSValue value) {
        setValue(197, value);
    }

    public CSSValue getProperty198() {
        return getValue(198);
    }

    public void setProperty198(CSSValue value) {
        setValue(198, value);
    }

    public CSSValue getProperty199() {
        return getValue(199);
    }

    public void setProperty199(CSSValue value) {
        setValue(199, value);
    }

    public CSSValue getProperty200() {
        return getValue(200);
    }

    public void setProperty200(CSSValue value) {
        setValue(200, value);
    }

    public CSSValue getProperty201() {
        return getValue(201);
    }

    public void setProperty201(CSSValue value) {
        setValue(201, value);
    }

    public CSSValue getProperty202() {
        return getValue(202);
    }

    public void setProperty202(CSSValue value) {
        setValue(202, value);
    }

    public CSSValue getProperty203() {
        return getValue(203);
    }

    public void setProperty203(CSSValue value) {
        setValue(203, value);
    }

    public CSSValue getProperty204() {
        return getValue(204);
    }

    public void setProperty204(CSSValue value) {
        setValue(204, value);
    }

    public CSSValue getProperty205() {
        return getValue(205);
    }

    public void setProperty205(CSSValue value) {
        setValue(205, value);
    }

    /**
     * Keyed by 234, declared between 205 and 206.
     */
    public CSSValue getProperty234() {
        return getValue(234);
    }

    public void setProperty234(CSSValue value) {
        setValue(234, value);
    }

    public CSSValue getProperty206() {
        return getValue(206);
    }

    public void setProperty206(CSSValue value) {
        setValue(206, value);
    }

    public CSSValue getProperty207() {
        return getValue(207);
    }

    public void setProperty207(CSSValue value) {
        setValue(207, value);
    }

    public CSSValue getProperty208() {
        return getValue(208);
    }

    public void setProperty208(CSSValue value) {
        setValue(208, value);
    }

    public CSSValue getProperty209() {
        return getValue(209);
    }

    public void setProperty209(CSSValue value) {
        setValue(209, value);
    }

    public CSSValue getProperty210() {
        return getValue(210);
    }

    public void setProperty210(CSSValue value) {
        setValue(210, value);
    }

    /**
     * Ids 231 and 232 sit between 210 and 211; each is an independent key.
     */
    public CSSValue getProperty231() {
        return getValue(231);
    }

    public void setProperty231(CSSValue value) {
        setValue(231, value);
    }

    public CSSValue getProperty232() {
        return getValue(232);
    }

    public void setProperty232(CSSValue value) {
        setValue(232, value);
    }

    public CSSValue getProperty211() {
        return getValue(211);
    }

    public void setProperty211(CSSValue value) {
        setValue(211, value);
    }

    public CSSValue getProperty212() {
        return getValue(212);
    }

    public void setProperty212(CSSValue value) {
        setValue(212, value);
    }

    public CSSValue getProperty213() {
        return getValue(213);
    }

    public void setProperty213(CSSValue value) {
        setValue(213, value);
    }

    public CSSValue getProperty214() {
        return getValue(214);
    }

    public void setProperty214(CSSValue value) {
        setValue(214, value);
    }

    public CSSValue getProperty215() {
        return getValue(215);
    }

    public void setProperty215(CSSValue value) {
        setValue(215, value);
    }

    public CSSValue getProperty216() {
        return getValue(216);
    }

    public void setProperty216(CSSValue value) {
        setValue(216, value);
    }

    /**
     * Ids 233, 224 and 221 follow 216 in the file; numeric order plays no part in lookup.
     */
    public CSSValue getProperty233() {
        return getValue(233);
    }

    public void setProperty233(CSSValue value) {
        setValue(233, value);
    }

    public CSSValue getProperty224() {
        return getValue(224);
    }

    public void setProperty224(CSSValue value) {
        setValue(224, value);
    }

    public CSSValue getProperty221() {
        return getValue(221);
    }

    public void setProperty221(CSSValue value) {
        setValue(221, value);
    }

    public CSSValue getProperty243() {
        return getValue(243);
    }

    public void setProperty243(CSSValue value) {
        setValue(243, value);
    }

    /**
     * Keyed by 278, the largest id this class uses. Keys are plain ints with no upper bound
     * checked, so nothing about this value needs special handling.
     */
    public CSSValue getProperty278() {
        return getValue(278);
    }

    public void setProperty278(CSSValue value) {
        setValue(278, value);
    }

    public CSSValue getProperty244() {
        return getValue(244);
    }

    public void setProperty244(CSSValue value) {
        setValue(244, value);
    }

    public CSSValue getProperty245() {
        return getValue(245);
    }

    public void setProperty245(CSSValue value) {
        setValue(245, value);
    }

    public CSSValue getProperty246() {
        return getValue(246);
    }

    public void setProperty246(CSSValue value) {
        setValue(246, value);
    }

    public CSSValue getProperty247() {
        return getValue(247);
    }

    public void setProperty247(CSSValue value) {
        setValue(247, value);
    }

    public CSSValue getProperty248() {
        return getValue(248);
    }

    public void setProperty248(CSSValue value) {
        setValue(248, value);
    }

    public CSSValue getProperty249() {
        return getValue(249);
    }

    public void setProperty249(CSSValue value) {
        setValue(249, value);
    }

    public CSSValue getProperty250() {
        return getValue(250);
    }

    public void setProperty250(CSSValue value) {
        setValue(250, value);
    }

    /**
     * The final pair follows the same rule as the rest: null until written, then the latest value
     * passed to setProperty251.
     */
    public CSSValue getProperty251() {
        return getValue(251);
    }

    /**
     * Passing a value for an id that already has one replaces it in place, and size() stays the
     * same.
     */
    public void setProperty251(CSSValue value) {
        setValue(251, value);
    }
}
