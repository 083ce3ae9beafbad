/*
 * Builds a fixed record of keyed values for tag 58. The constructor sets the tag through the
 * inherited setTag. It then creates one value object per field, each with a numeric key, plus six
 * empty lists of CharKey. No method in the class reassigns a field, so the objects and their keys
 * stay as the constructor left them. Each getter hands back its stored object, so everyone reading
 * or writing this element shares these instances. Several keys repeat across fields, so a key
 * alone does not pick out one field.
 */
package com.belvovio.metadata.internal.cad.port.core.internal.layout;

import com.belvovio.metadata.internal.cad.port.core.internal.values.ByteKey;
import com.belvovio.metadata.internal.cad.port.core.internal.values.CharKey;
import com.belvovio.metadata.internal.cad.port.core.internal.values.DwgIntValue;
import com.belvovio.metadata.internal.cad.port.core.internal.values.DwgShortValue;
import com.belvovio.metadata.internal.cad.port.core.internal.values.DwgStringValue;
import com.belvovio.metadata.internal.cad.port.core.system.collections.Generic.ObjectList;

/**
 * Contains layout values for tag 58.
 */
public class ScalingAwareElement extends ClutBase {
    /**
     * Assigns every field exactly once, in the same order the fields are declared below. Fields
     * have no initializers, so a new field needs its own line here or its getter returns null.
     */
    public ScalingAwareElement() {
		// The tag is set before any slot is created, and 58 is the only tag this class sets.
		setTag(58);
		// Field prefixes do not follow the value types: shortSlot fields hold DwgStringValue,
		// intSlot fields DwgShortValue, charSlot fields CharKey and doubleSlot fields DwgIntValue.
		// When reading a slot, go by its declared type, not its name.
		shortSlot1 = new DwgStringValue(1);
		shortSlot2 = new DwgStringValue(2);
		intSlot1 = new DwgShortValue(70);
		charSlot1 = new CharKey(40);
		doubleSlot1 = new DwgIntValue(90);
		intSlot2 = new DwgShortValue(71);
		charSlot2 = new CharKey(41);
		doubleSlot2 = new DwgIntValue(91);
		// Key 42 is used again for charSlot19, and the run of keys 72, 3, 73, 74 and 75 that
		// follows reappears for intSlot30, shortSlot9 and intSlot31 to intSlot33. The two copies
		// are separate objects created with their own new calls.
		charSlot3 = new CharKey(42);
		intSlot3 = new DwgShortValue(72);
		shortSlot3 = new DwgStringValue(3);
		intSlot4 = new DwgShortValue(73);
		intSlot5 = new DwgShortValue(74);
		intSlot6 = new DwgShortValue(75);
		// Lists take no key and start with zero items. Each of the six lists comes right after a
		// run of DwgShortValue slots, and nothing in this class adds to them.
		listSlot1 = new ObjectList<CharKey>();
		charSlot4 = new CharKey(44);
		intSlot7 = new DwgShortValue(76);
		charSlot5 = new CharKey(45);
		doubleSlot3 = new DwgIntValue(92);
		charSlot6 = new CharKey(46);
		intSlot8 = new DwgShortValue(77);
		shortSlot4 = new DwgStringValue(4);
		intSlot9 = new DwgShortValue(78);
		intSlot10 = new DwgShortValue(79);
		// intSlot11 through intSlot20 take keys 170 to 179 in steady order, even though lists,
		// CharKey and string slots are created between them; for example, intSlot15 gets 174 and
		// intSlot16 gets 175.
		intSlot11 = new DwgShortValue(170);
		listSlot2 = new ObjectList<CharKey>();
		charSlot7 = new CharKey(48);
		intSlot12 = new DwgShortValue(171);
		shortSlot5 = new DwgStringValue(6);
		intSlot13 = new DwgShortValue(172);
		intSlot14 = new DwgShortValue(173);
		intSlot15 = new DwgShortValue(174);
		listSlot3 = new ObjectList<CharKey>();
		charSlot8 = new CharKey(140);
		charSlot9 = new CharKey(141);
		intSlot16 = new DwgShortValue(175);
		shortSlot6 = new DwgStringValue(7);
		intSlot17 = new DwgShortValue(176);
		intSlot18 = new DwgShortValue(177);
		intSlot19 = new DwgShortValue(178);
		listSlot4 = new ObjectList<CharKey>();
		charSlot10 = new CharKey(143);
		intSlot20 = new DwgShortValue(179);
		shortSlot7 = new DwgStringValue(8);
		// intSlot21 through intSlot27 take keys 270 to 276. Keys 270 to 273 are created again
		// later for intSlot28, intSlot29, intSlot34, intSlot35 and intSlot36, so a slot cannot be
		// matched by key alone.
		intSlot21 = new DwgShortValue(270);
		intSlot22 = new DwgShortValue(271);
		intSlot23 = new DwgShortValue(272);
		listSlot5 = new ObjectList<CharKey>();
		charSlot11 = new CharKey(145);
		charSlot12 = new CharKey(146);
		intSlot24 = new DwgShortValue(273);
		shortSlot8 = new DwgStringValue(9);
		intSlot25 = new DwgShortValue(274);
		intSlot26 = new DwgShortValue(275);
		intSlot27 = new DwgShortValue(276);
		listSlot6 = new ObjectList<CharKey>();
		// charSlot13 to charSlot18 take keys 460 to 465 in order, with byteSlot1 placed between
		// charSlot16 and charSlot17; charSlot21 and charSlot23 later take 469 and 468.
		charSlot13 = new CharKey(460);
		charSlot14 = new CharKey(461);
		charSlot15 = new CharKey(462);
		charSlot16 = new CharKey(463);
		// The four ByteKey slots are created with keys 290, 293, 291 and 292 in that order, so
		// byteSlot2 carries the highest key, not the second.
		byteSlot1 = new ByteKey(290);
		charSlot17 = new CharKey(464);
		intSlot28 = new DwgShortValue(270);
		intSlot29 = new DwgShortValue(271);
		charSlot18 = new CharKey(465);
		charSlot19 = new CharKey(42);
		intSlot30 = new DwgShortValue(72);
		shortSlot9 = new DwgStringValue(3);
		intSlot31 = new DwgShortValue(73);
		intSlot32 = new DwgShortValue(74);
		intSlot33 = new DwgShortValue(75);
		charSlot20 = new CharKey(43);
		byteSlot2 = new ByteKey(293);
		intSlot34 = new DwgShortValue(272);
		intSlot35 = new DwgShortValue(273);
		shortSlot10 = new DwgStringValue(300);
		byteSlot3 = new ByteKey(291);
		// doubleSlot4 shares key 271 with intSlot22 and intSlot29 but is a DwgIntValue, so that
		// key appears here with two different value types.
		doubleSlot4 = new DwgIntValue(271);
		charSlot21 = new CharKey(469);
		shortSlot11 = new DwgStringValue(301);
		byteSlot4 = new ByteKey(292);
		doubleSlot5 = new DwgIntValue(62);
		doubleSlot6 = new DwgIntValue(420);
		shortSlot12 = new DwgStringValue(430);
		intSlot36 = new DwgShortValue(270);
		charSlot22 = new CharKey(148);
		// doubleSlot7 repeats key 90 from doubleSlot1; both are DwgIntValue objects with the same
		// key.
		doubleSlot7 = new DwgIntValue(90);
		charSlot23 = new CharKey(468);
		doubleSlot8 = new DwgIntValue(93);
		doubleSlot9 = new DwgIntValue(94);
		// intSlot37 is the last slot created and the only one keyed in the 280s.
		intSlot37 = new DwgShortValue(282);
    }

    /**
     * Each field below is private, not final, and assigned only by the constructor. Its getter is
     * final, so subclasses cannot return another object. The getter returns the stored instance
     * itself, so a change made through it is seen by every later caller of the same getter.
     */
    private DwgStringValue shortSlot1;
    public final DwgStringValue getShortSlot1() {
        return shortSlot1;
    }

    private DwgStringValue shortSlot2;
    public final DwgStringValue getShortSlot2() {
        return shortSlot2;
    }

    private DwgShortValue intSlot1;
    public final DwgShortValue getIntSlot1() {
        return intSlot1;
    }

    private CharKey charSlot1;
    public final CharKey getCharSlot1() {
        return charSlot1;
    }

    private DwgIntValue doubleSlot1;
    public final DwgIntValue getDoubleSlot1() {
        return doubleSlot1;
    }

    private DwgShortValue intSlot2;
    public final DwgShortValue getIntSlot2() {
        return intSlot2;
    }

    private CharKey charSlot2;
    public final CharKey getCharSlot2() {
        return charSlot2;
    }

    private DwgIntValue doubleSlot2;
    public final DwgIntValue getDoubleSlot2() {
        return doubleSlot2;
    }

    private CharKey charSlot3;
    public final CharKey getCharSlot3() {
        return charSlot3;
    }

    private DwgShortValue intSlot3;
    public final DwgShortValue getIntSlot3() {
        return intSlot3;
    }

    private DwgStringValue shortSlot3;
    public final DwgStringValue getShortSlot3() {
        return shortSlot3;
    }

    private DwgShortValue intSlot4;
    public final DwgShortValue getIntSlot4() {
        return intSlot4;
    }

    private DwgShortValue intSlot5;
    public final DwgShortValue getIntSlot5() {
        return intSlot5;
    }

    private DwgShortValue intSlot6;
    public final DwgShortValue getIntSlot6() {
        return intSlot6;
    }

    /**
     * Returns the list itself, so callers build its contents in place; it starts with zero items,
     * and no code in this class adds or removes any.
     */
    private ObjectList<CharKey> listSlot1;
    public final ObjectList<CharKey> getListSlot1() {
        return listSlot1;
    }

    private CharKey charSlot4;
    public final CharKey getCharSlot4() {
        return charSlot4;
    }

    private DwgShortValue intSlot7;
    public final DwgShortValue getIntSlot7() {
        return intSlot7;
    }

    private CharKey charSlot5;
    public final CharKey getCharSlot5() {
        return charSlot5;
    }

    private DwgIntValue doubleSlot3;
    public final DwgIntValue getDoubleSlot3() {
        return doubleSlot3;
    }

    private CharKey charSlot6;
    public final CharKey getCharSlot6() {
        return charSlot6;
    }

    private DwgShortValue intSlot8;
    public final DwgShortValue getIntSlot8() {
        return intSlot8;
    }

    private DwgStringValue shortSlot4;
    public final DwgStringValue getShortSlot4() {
        return shortSlot4;
    }

    private DwgShortValue intSlot9;
    public final DwgShortValue getIntSlot9() {
        return intSlot9;
    }

    private DwgShortValue intSlot10;
    public final DwgShortValue getIntSlot10() {
        return intSlot10;
    }

    private DwgShortValue intSlot11;
    public final DwgShortValue getIntSlot11() {
        return intSlot11;
    }

    private ObjectList<CharKey> listSlot2;
    public final ObjectList<CharKey> getListSlot2() {
        return listSlot2;
    }

    private CharKey charSlot7;
    public final CharKey getCharSlot7() {
        return charSlot7;
    }

    private DwgShortValue intSlot12;
    public final DwgShortValue getIntSlot12() {
        return intSlot12;
    }

    private DwgStringValue shortSlot5;
    public final DwgStringValue getShortSlot5() {
        return shortSlot5;
    }

    private DwgShortValue intSlot13;
    public final DwgShortValue getIntSlot13() {
        return intSlot13;
    }

    private DwgShortValue intSlot14;
    public final DwgShortValue getIntSlot14() {
        return intSlot14;
    }

    private DwgShortValue intSlot15;
    public final DwgShortValue getIntSlot15() {
        return intSlot15;
    }

    private ObjectList<CharKey> listSlot3;
    public final ObjectList<CharKey> getListSlot3() {
        return listSlot3;
    }

    private CharKey charSlot8;
    public final CharKey getCharSlot8() {
        return charSlot8;
    }

    private CharKey charSlot9;
    public final CharKey getCharSlot9() {
        return charSlot9;
    }

    private DwgShortValue intSlot16;
    public final DwgShortValue getIntSlot16() {
        return intSlot16;
    }

    private DwgStringValue shortSlot6;
    public final DwgStringValue getShortSlot6() {
        return shortSlot6;
    }

    private DwgShortValue intSlot17;
    public final DwgShortValue getIntSlot17() {
        return intSlot17;
    }

    private DwgShortValue intSlot18;
    public final DwgShortValue getIntSlot18() {
        return intSlot18;
    }

    private DwgShortValue intSlot19;
    public final DwgShortValue getIntSlot19() {
        return intSlot19;
    }

    private ObjectList<CharKey> listSlot4;
    public final ObjectList<CharKey> getListSlot4() {
        return listSlot4;
    }

    private CharKey charSlot10;
    public final CharKey getCharSlot10() {
        return charSlot10;
    }

    private DwgShortValue intSlot20;
    public final DwgShortValue getIntSlot20() {
        return intSlot20;
    }

    private DwgStringValue shortSlot7;
    public final DwgStringValue getShortSlot7() {
        return shortSlot7;
    }

    private DwgShortValue intSlot21;
    public final DwgShortValue getIntSlot21() {
        return intSlot21;
    }

    private DwgShortValue intSlot22;
    public final DwgShortValue getIntSlot22() {
        return intSlot22;
    }

    private DwgShortValue intSlot23;
    public final DwgShortValue getIntSlot23() {
        return intSlot23;
    }

    private ObjectList<CharKey> listSlot5;
    public final ObjectList<CharKey> getListSlot5() {
        return listSlot5;
    }

    private CharKey charSlot11;
    public final CharKey getCharSlot11() {
        return charSlot11;
    }

    private CharKey charSlot12;
    public final CharKey getCharSlot12() {
        return charSlot12;
    }

    private DwgShortValue intSlot24;
    public final DwgShortValue getIntSlot24() {
        return intSlot24;
    }

    private DwgStringValue shortSlot8;
    public final DwgStringValue getShortSlot8() {
        return shortSlot8;
    }

    private DwgShortValue intSlot25;
    public final DwgShortValue getIntSlot25() {
        return intSlot25;
    }

    private DwgShortValue intSlot26;
    public final DwgShortValue getIntSlot26() {
        return intSlot26;
    }

    // Initialized in the constructor.
    private DwgShortValue intSlot27;
    public final DwgShortValue getIntSlot27() {
        return intSlot27;
    }

    /**
     * listSlot6 is the last of the six lists; every slot declared after it is a single keyed
     * object.
     */
    private ObjectList<CharKey> listSlot6;
    public final ObjectList<CharKey> getListSlot6() {
        return listSlot6;
    }

    private CharKey charSlot13;
    public final CharKey getCharSlot13() {
        return charSlot13;
    }

    private CharKey charSlot14;
    public final CharKey getCharSlot14() {
        return charSlot14;
    }

    private CharKey charSlot15;
    public final CharKey getCharSlot15() {
        return charSlot15;
    }

    private CharKey charSlot16;
    public final CharKey getCharSlot16() {
        return charSlot16;
    }

    private ByteKey byteSlot1;
    public final ByteKey getByteSlot1() {
        return byteSlot1;
    }

    private CharKey charSlot17;
    public final CharKey getCharSlot17() {
        return charSlot17;
    }

    private DwgShortValue intSlot28;
    public final DwgShortValue getIntSlot28() {
        return intSlot28;
    }

    private DwgShortValue intSlot29;
    public final DwgShortValue getIntSlot29() {
        return intSlot29;
    }

    private CharKey charSlot18;
    public final CharKey getCharSlot18() {
        return charSlot18;
    }

    private CharKey charSlot19;
    public final CharKey getCharSlot19() {
        return charSlot19;
    }

    /**
     * Holds key 72 like intSlot3, but is a separate object from the one getIntSlot3 returns.
     */
    private DwgShortValue intSlot30;
    public final DwgShortValue getIntSlot30() {
        return intSlot30;
    }

    private DwgStringValue shortSlot9;
    public final DwgStringValue getShortSlot9() {
        return shortSlot9;
    }

    private DwgShortValue intSlot31;
    public final DwgShortValue getIntSlot31() {
        return intSlot31;
    }

    private DwgShortValue intSlot32;
    public final DwgShortValue getIntSlot32() {
        return intSlot32;
    }

    private DwgShortValue intSlot33;
    public final DwgShortValue getIntSlot33() {
        return intSlot33;
    }

    private CharKey charSlot20;
    public final CharKey getCharSlot20() {
        return charSlot20;
    }

    private ByteKey byteSlot2;
    public final ByteKey getByteSlot2() {
        return byteSlot2;
    }

    private DwgShortValue intSlot34;
    public final DwgShortValue getIntSlot34() {
        return intSlot34;
    }

    private DwgShortValue intSlot35;
    public final DwgShortValue getIntSlot35() {
        return intSlot35;
    }

    private DwgStringValue shortSlot10;
    public final DwgStringValue getShortSlot10() {
        return shortSlot10;
    }

    private ByteKey byteSlot3;
    public final ByteKey getByteSlot3() {
        return byteSlot3;
    }

    private DwgIntValue doubleSlot4;
    public final DwgIntValue getDoubleSlot4() {
        return doubleSlot4;
    }

    private CharKey charSlot21;
    public final CharKey getCharSlot21() {
        return charSlot21;
    }

    private DwgStringValue shortSlot11;
    public final DwgStringValue getShortSlot11() {
        return shortSlot11;
    }

    private ByteKey byteSlot4;
    public final ByteKey getByteSlot4() {
        return byteSlot4;
    }

    private DwgIntValue doubleSlot5;
    public final DwgIntValue getDoubleSlot5() {
        return doubleSlot5;
    }

    private DwgIntValue doubleSlot6;
    public final DwgIntValue getDoubleSlot6() {
        return doubleSlot6;
    }

    private DwgStringValue shortSlot12;
    public final DwgStringValue getShortSlot12() {
        return shortSlot12;
    }

    /**
     * Third slot keyed 270, after intSlot21 and intSlot28; each of the three getters returns its
     * own instance.
     */
    private DwgShortValue intSlot36;
    public final DwgShortValue getIntSlot36() {
        return intSlot36;
    }

    private CharKey charSlot22;
    public final CharKey getCharSlot22() {
        return charSlot22;
    }

    private DwgIntValue doubleSlot7;
    public final DwgIntValue getDoubleSlot7() {
        return doubleSlot7;
    }

    private CharKey charSlot23;
    public final CharKey getCharSlot23() {
        return charSlot23;
    }

    /**
     * doubleSlot8 and doubleSlot9 carry keys 93 and 94, following the 90, 91 and 92 of doubleSlot1
     * to doubleSlot3.
     */
    private DwgIntValue doubleSlot8;
    public final DwgIntValue getDoubleSlot8() {
        return doubleSlot8;
    }

    private DwgIntValue doubleSlot9;
    public final DwgIntValue getDoubleSlot9() {
        return doubleSlot9;
    }

    private DwgShortValue intSlot37;
    public final DwgShortValue getIntSlot37() {
        return intSlot37;
    }
}
