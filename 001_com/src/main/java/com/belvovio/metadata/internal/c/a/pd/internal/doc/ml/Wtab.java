/*
 * Describes one tab stop, with its alignment, leader character and position, written out as the
 * val, leader and pos attributes with no child elements. The byte constructor turns binary
 * alignment and leader codes into the two nested enum types, and codes it does not know leave the
 * NullValue defaults in place. Each nested enum registers its class with ExtensibleEnum in a
 * static block and pairs every instance with an int constant of the same index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.ExtensibleEnum;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Wtab implements IXmlWordProperties {
    private WtabJCValue val = WtabJCValue.NullValue;

    public WtabJCValue getVal() {
        return this.val;
    }

    public void setVal(WtabJCValue value) {
        this.val = value;
    }

    /**
     * Only the byte constructor sets the leader, and there is no accessor for it, so a tab made
     * with the no-argument constructor always writes NullValue.
     */
    private WtabTLCValue leader = WtabTLCValue.NullValue;

    /**
     * Stays null until setPos is called, and getAttributes adds it as it is.
     */
    private WsignedTwipsMeasureType pos;

    public WsignedTwipsMeasureType getPos() {
        return this.pos;
    }

    public void setPos(WsignedTwipsMeasureType value) {
        this.pos = value;
    }

    public Wtab() {
    }

    /**
     * Alignment codes sit one below the enum indexes because WtabJCValue holds index 0 for Clear:
     * align 2 gives Right, which is index 3. No binary code reaches Clear, and codes outside 0 to
     * 5, negative bytes included, keep val at NullValue.
     */
    public Wtab(byte align, byte leader) {
        switch (align) {
            case 0:
                val = WtabJCValue.Left;
                break;
            case 1:
                val = WtabJCValue.Center;
                break;
            case 2:
                val = WtabJCValue.Right;
                break;
            case 3:
                val = WtabJCValue.Decimal;
                break;
            case 4:
                val = WtabJCValue.Bar;
                break;
            case 5:
                val = WtabJCValue.List;
                break;
            default:
                break;
        }
        // Leader codes match the WtabTLCValue indexes one to one, so leader 3 gives Underscore at
        // index 3. Any other code keeps NullValue.
        switch (leader) {
            case 0:
                this.leader = WtabTLCValue.None;
                break;
            case 1:
                this.leader = WtabTLCValue.Dot;
                break;
            case 2:
                this.leader = WtabTLCValue.Hyphen;
                break;
            case 3:
                this.leader = WtabTLCValue.Underscore;
                break;
            case 4:
                this.leader = WtabTLCValue.Heavy;
                break;
            case 5:
                this.leader = WtabTLCValue.Middle_dot;
                break;
            default:
                break;
        }
    }

    /**
     * Attributes always come out in the order val, leader, pos, and all three are present even
     * when unset.
     */
    public XmlWordAttribute[] getAttributes() {
        GenericList<XmlWordAttribute> xwas = new GenericList<XmlWordAttribute>();
        xwas.addItem(new XmlWordAttribute("val", val));
        xwas.addItem(new XmlWordAttribute("leader", leader));
        xwas.addItem(new XmlWordAttribute("pos", pos));
        return xwas.toArray(new XmlWordAttribute[0]);
    }

    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }

    /**
     * Indexes 0 to 6 are alignments and 7 is NullValue. Each _Name int constant holds the same
     * index as its matching instance.
     */
    public static final class WtabJCValue extends ExtensibleEnum<WtabJCValue> {
        public static final int _Clear = 0;
        public static final WtabJCValue Clear = new WtabJCValue(0);
        public static final int _Left = 1;
        public static final WtabJCValue Left = new WtabJCValue(1);
        public static final int _Center = 2;
        public static final WtabJCValue Center = new WtabJCValue(2);
        public static final int _Right = 3;
        public static final WtabJCValue Right = new WtabJCValue(3);
        public static final int _Decimal = 4;
        public static final WtabJCValue Decimal = new WtabJCValue(4);
        public static final int _Bar = 5;
        public static final WtabJCValue Bar = new WtabJCValue(5);
        public static final int _List = 6;
        public static final WtabJCValue List = new WtabJCValue(6);
        public static final int _NullValue = 7;
        public static final WtabJCValue NullValue = new WtabJCValue(7);

        static {
            // Runs after all the static instances above are built, since static initializers run
            // in source order.
            register(WtabJCValue.class);
        }

        public WtabJCValue() {
        }

        public WtabJCValue(int index) {
            super(index);
        }

    }

    /**
     * Its constructors are protected and the class is final, so only code in this package can
     * create new leader values, while WtabJCValue's constructors are public.
     */
    public static final class WtabTLCValue extends ExtensibleEnum<WtabTLCValue> {
        public static final int _None = 0;
        public static final WtabTLCValue None = new WtabTLCValue(0);
        public static final int _Dot = 1;
        public static final WtabTLCValue Dot = new WtabTLCValue(1);
        public static final int _Hyphen = 2;
        public static final WtabTLCValue Hyphen = new WtabTLCValue(2);
        public static final int _Underscore = 3;
        public static final WtabTLCValue Underscore = new WtabTLCValue(3);
        public static final int _Heavy = 4;
        public static final WtabTLCValue Heavy = new WtabTLCValue(4);
        public static final int _Middle_dot = 5;
        public static final WtabTLCValue Middle_dot = new WtabTLCValue(5);
        public static final int _NullValue = 6;
        public static final WtabTLCValue NullValue = new WtabTLCValue(6);

        static {
            register(WtabTLCValue.class);
        }

        protected WtabTLCValue() {
        }

        protected WtabTLCValue(int index) {
            super(index);
        }
    }
}
