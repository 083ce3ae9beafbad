/*
 * Holds one justification value decoded from binary Sprm modifiers, and turns it into an XSL-FO
 * text-align setting or a single word-XML attribute. accept maps operand numbers to WjcValue
 * constants. convertToXslFo maps the constants' integer codes to text-align keywords, and
 * getAttributes hands the constant out unchanged. val starts as WjcValue.NullValue, so a new
 * instance converts to text-align inherit until an accepted Sprm sets it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;

public class Wjc implements IXmlWordProperties {
    private WjcValue val = WjcValue.NullValue;

    public WjcValue getVal() {
        return val;
    }

    public void setVal(WjcValue value) {
        val = value;
    }

    /**
     PRL accepter*/
    public boolean accept(Sprm prl) {
        // Returns true for the four handled codes even when the operand matches none of the inner
        // cases, and then val keeps its previous value. The three code groups use different
        // operand tables, so the same number can mean different things.
        boolean result = true;
        switch (prl.getSprmCode().getValue()) {
            case 9219: { //0x2403;
                // Reads a single operand byte. Java bytes are signed, so operand values above 127
                // arrive negative and match no case. In this table 3, 4 and 5 give the low, medium
                // and high kashida values.
                switch (prl.getOperandBytes()[0]) {
                    case 0:
                        val = WjcValue.Left;
                        break;
                    case 1:
                        val = WjcValue.Center;
                        break;
                    case 2:
                        val = WjcValue.Right;
                        break;
                    case 3:
                        val = WjcValue.Low_kashida;
                        break;
                    case 4:
                        val = WjcValue.Medium_kashida;
                        break;
                    case 5:
                        val = WjcValue.High_kashida;
                        break;
                }

                break;
            }
            case 9313: { //0x2461;
                // This code's table covers 0 to 8: 3 means Both, 4 Distribute, and 6 and 7 the
                // high and low kashida values, the reverse of the order used for 0x2403.
                switch (prl.getOperandBytes()[0]) {
                    case 0:
                        val = WjcValue.Left;
                        break;
                    case 1:
                        val = WjcValue.Center;
                        break;
                    case 2:
                        val = WjcValue.Right;
                        break;
                    case 3:
                        val = WjcValue.Both;
                        break;
                    case 4:
                        val = WjcValue.Distribute;
                        break;
                    case 5:
                        val = WjcValue.List_tab;
                        break;
                    case 6:
                        val = WjcValue.High_kashida;
                        break;
                    case 7:
                        val = WjcValue.Low_kashida;
                        break;
                    case 8:
                        val = WjcValue.Thai_distribute;
                        break;
                }

                break;
            }
            case 21504:
            case 21642: {
                // These codes carry an unsigned 16-bit operand read from offset 0, and only 0, 1
                // and 2 are mapped.
                switch (BitConverter.toUInt16(prl.getOperandBytes(), 0)) {
                    case 0:
                        val = WjcValue.Left;
                        break;
                    case 1:
                        val = WjcValue.Center;
                        break;
                    case 2:
                        val = WjcValue.Right;
                        break;

                }

                break;
            }
            default:
                result = false;
        }

        return result;
    }

    public void convertToXslFo(XslFoProperties parent) {
        XslFoAttribute xslFoAttribute = new XslFoAttribute("text-align");
        // Switches on the integer code: 3 (Both) and 5 (Distribute) both become justify. Every
        // kashida, list-tab, Thai-distribute or NullValue code becomes inherit.
        switch (val.getValue()) {
            case 0:
                xslFoAttribute.setValue("left");
                break;
            case 1:
                xslFoAttribute.setValue("center");
                break;
            case 2:
                xslFoAttribute.setValue("right");
                break;
            case 3:
            case 5:
                xslFoAttribute.setValue("justify");
                break;
            default:
                xslFoAttribute.setValue("inherit");
                break;
        }

        parent.addAttribute(xslFoAttribute);
        // Only Distribute adds this second attribute; Both stops at text-align justify.
        if (val.equals(WjcValue.Distribute)) { // last line must have the same align
            parent.addAttribute(new XslFoAttribute("text-align-last", "justify"));
        }
    }

    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[]{new XmlWordAttribute("val", val)};
    }

    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }

    /**
     * Enum-like constants with fixed integer codes 0 to 10, where NullValue (10) marks an unset
     * value. convertToXslFo switches on these numbers, so renumbering them changes the alignment
     * it emits.
     */
    public static final class WjcValue extends ExtensibleEnum<WjcValue> {
        public static final int _Left = 0;
        public static final WjcValue Left = new WjcValue(_Left);
        public static final int _Center = 1;
        public static final WjcValue Center = new WjcValue(_Center);
        public static final int _Right = 2;
        public static final WjcValue Right = new WjcValue(_Right);
        public static final int _Both = 3;
        public static final WjcValue Both = new WjcValue(_Both);
        public static final int _Medium_kashida = 4;
        public static final WjcValue Medium_kashida = new WjcValue(_Medium_kashida);
        public static final int _Distribute = 5;
        public static final WjcValue Distribute = new WjcValue(_Distribute);
        public static final int _List_tab = 6;
        public static final WjcValue List_tab = new WjcValue(_List_tab);
        public static final int _High_kashida = 7;
        public static final WjcValue High_kashida = new WjcValue(_High_kashida);
        public static final int _Low_kashida = 8;
        public static final WjcValue Low_kashida = new WjcValue(_Low_kashida);
        public static final int _Thai_distribute = 9;
        public static final WjcValue Thai_distribute = new WjcValue(_Thai_distribute);
        public static final int _NullValue = 10;
        public static final WjcValue NullValue = new WjcValue(_NullValue);

        static {
            initValues(WjcValue.class);
        }

        public WjcValue() {
        }

        public WjcValue(int value) {
            super(value);
        }
    } // WjcValue
}
