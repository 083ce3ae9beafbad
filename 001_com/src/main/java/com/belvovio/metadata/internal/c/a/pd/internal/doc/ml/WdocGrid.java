/*
 * Reads a section's document grid settings from binary property records and writes them as the
 * type, linePitch and charSpace attributes of an element with no children. accept handles one
 * record per call in any order, and each code overwrites only its own field. Until the matching
 * records arrive, type stays NullValue and the two numbers stay null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WdocGrid implements IXmlWordProperties {
    private WdocGridValue type = WdocGrid.WdocGridValue.NullValue;
    private WdecimalNumberType linePitch;
    private WdecimalNumberType charSpace;

    public boolean accept(Sprm prl) {
        boolean ret = true;
        switch (prl.getSprmCode().getValue()) {
            case 0x5032:
                // The operand is mapped case by case, not by the enum's numbers. Operand 1 gives
                // Lines_and_chars, whose constant is 2, and operand 2 gives Lines, whose constant
                // is 1. A value above 3 keeps the earlier type.
                switch ((short) BitConverter.toUInt16(prl.getOperandBytes(), 0)) {
                    case 0:
                        this.type = WdocGrid.WdocGridValue.Default;
                        break;
                    case 1:
                        this.type = WdocGrid.WdocGridValue.Lines_and_chars;
                        break;
                    case 2:
                        this.type = WdocGrid.WdocGridValue.Lines;
                        break;
                    case 3:
                        this.type = WdocGrid.WdocGridValue.Snap_to_chars;
                        break;
                    default:
                        break;
                }
                break;
            case 0x9031:
                // The unsigned 16-bit read is cast to short, so 0xFFFF is stored as -1 and
                // anything above 0x7FFF becomes negative.
                this.linePitch = new WdecimalNumberType((short) BitConverter.toUInt16(prl.getOperandBytes(), 0));
                break;
            case 0x7030:
                // Read the same way as linePitch, from the first two operand bytes.
                this.charSpace = new WdecimalNumberType((short) BitConverter.toUInt16(prl.getOperandBytes(), 0));
                break;
            // Any other code changes nothing and reports false.
            default:
                ret = false;
                break;
        }
        return ret;
    }

    public XmlWordAttribute[] getAttributes() {
        GenericList<XmlWordAttribute> attributes = new GenericList<XmlWordAttribute>();
        attributes.addItem(new XmlWordAttribute("type", this.type));
        attributes.addItem(new XmlWordAttribute("linePitch", this.linePitch));
        attributes.addItem(new XmlWordAttribute("charSpace", this.charSpace));

        XmlWordAttribute[] result = new XmlWordAttribute[attributes.size()];
        for (int i = 0; i < attributes.size(); i++) {
            result[i] = attributes.get_Item(i);
        }
        return result;
    }

    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }

    /**
     * Extensible enumeration of grid types, numbered 0 to 4, with NullValue marking an unset type.
     */
    public static final class WdocGridValue extends ExtensibleEnum<WdocGridValue> {
        public static final int _Default = 0;
        public static final int _Lines = 1;
        public static final int _Lines_and_chars = 2;
        public static final int _Snap_to_chars = 3;
        public static final int _NullValue = 4;

        public static final WdocGridValue Default = new WdocGridValue(_Default);
        public static final WdocGridValue Lines = new WdocGridValue(_Lines);
        public static final WdocGridValue Lines_and_chars = new WdocGridValue(_Lines_and_chars);
        public static final WdocGridValue Snap_to_chars = new WdocGridValue(_Snap_to_chars);
        public static final WdocGridValue NullValue = new WdocGridValue(_NullValue);

        static {
            // Static initializers run in textual order, so all five constants already exist when
            // the class is registered here.
            register(WdocGridValue.class);
        }

        public WdocGridValue() {
        }

        public WdocGridValue(int value) {
            super(value);
        }
    }
}
