/*
 * Holds left, right, first-line and hanging indentation decoded from binary Sprm modifiers, and
 * writes it out either as XSL-FO indent attributes or as named word-XML attributes. accept decodes
 * one Sprm at a time into the eight fields, and a later Sprm overwrites the value from an earlier
 * one. convertToXslFo and getAttributes only read those fields, so every accept call must come
 * before them. Each side is kept twice, once as a measure and once as a Chars number, and the
 * XSL-FO output prefers the Chars form when both are set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Wind implements IXmlWordProperties {
    private WsignedTwipsMeasureType left;
    private WdecimalNumberType leftChars;
    private WsignedTwipsMeasureType right;
    private WdecimalNumberType rightChars;
    private WsignedTwipsMeasureType hanging;
    private WdecimalNumberType hangingChars;
    private WsignedTwipsMeasureType firstLine;
    private WdecimalNumberType firstLineChars;

    public WsignedTwipsMeasureType getLeft() {
        return left;
    }

    public void setLeft(WsignedTwipsMeasureType value) {
        left = value;
    }

    /**
     * Returns false and changes no field when the code is not one handled here. Several codes
     * share one field, and the last one accepted wins.
     */
    public boolean accept(Sprm prl) {
        boolean result = true;
        // Each operand is read as a 32-bit int from offset 0 and then cast to short. Only the low
        // 16 bits survive, sign-extended, so an int of 70000 becomes 4464.
        switch (prl.getSprmCode().getValue()) {
            case 17493: {
                //0x4455
                rightChars = new WdecimalNumberType((short) BitConverter.toInt32(prl.getOperandBytes(), 0));
                break;
            }
            case 17494: {
                //0x4456
                leftChars = new WdecimalNumberType((short) BitConverter.toInt32(prl.getOperandBytes(), 0));
                break;
            }
            case 17495: {
                //0x4457
                firstLineChars = new WdecimalNumberType((short) BitConverter.toInt32(prl.getOperandBytes(), 0));
                break;
            }
            case 17936:
            case 18015:
            case 33807:
            case 33886: {
                //0x4610
                //0x465F
                //0x840F
                //0x845E
                setLeft(new WsignedTwipsMeasureType((short) BitConverter.toInt32(prl.getOperandBytes(), 0)));
                break;
            }
            case 33806:
            case 33885: {
                //0x840E
                //0x845D
                right = new WsignedTwipsMeasureType((short) BitConverter.toInt32(prl.getOperandBytes(), 0));
                break;
            }
            case 33809:
            case 33888: {
                //0x8411
                //0x8460
                short num = (short) BitConverter.toInt32(prl.getOperandBytes(), 0);
                // One signed operand feeds two fields. Zero or more sets firstLine, and a negative
                // value is stored as a positive hanging measure, so -360 gives hanging 360 and
                // leaves firstLine as it was.
                if (num >= 0) {
                    firstLine = new WsignedTwipsMeasureType(num);
                    break;
                } else {
                    hanging = new WsignedTwipsMeasureType(-num);
                    break;
                }
            }
            default:
                result = false;
        }

        return result;
    }

    /**
     * pos selects which sides are written: null writes start-indent and end-indent, "left" writes
     * only start-indent, "right" only end-indent, and any other string neither. The text-indent
     * attributes are added whatever pos is.
     */
    public void convertToXslFo(XslFoProperties parent, FoCommonContext common, String pos) {
        if (pos == null || "left".equals(pos)) {
            String startIndent = "";
            if (left != null) {
                startIndent = XslFoMeasurer.toPt(left.convertToPoints());
            }

            // Checked after left, so a Chars value replaces the measure-based one. The number is
            // scaled by 0.12 into points, so 500 gives 60.
            if (leftChars != null) {
                startIndent = XslFoMeasurer.toPt((float) leftChars.getVal() * 0.12f);
            }

            // Added even when neither field is set, in which case the value is the empty string.
            parent.addAttribute(new XslFoAttribute("start-indent", startIndent));
        }

        if (pos == null || "right".equals(pos)) {
            String endIndent = "";
            if (right != null) {
                endIndent = XslFoMeasurer.toPt(right.convertToPoints());
            }

            if (rightChars != null) {
                endIndent = XslFoMeasurer.toPt((float) rightChars.getVal() * 0.12f);
            }

            parent.addAttribute(new XslFoAttribute("end-indent", endIndent));
        }

        // Each of the four first-line and hanging fields that is non-null adds its own text-indent
        // attribute, in this order.
        if (firstLine != null) {
            parent.addAttribute(new XslFoAttribute("text-indent", XslFoMeasurer.toPt(firstLine.convertToPoints())));
        }

        if (firstLineChars != null) {
            parent.addAttribute(new XslFoAttribute("text-indent", XslFoMeasurer.toPt((float) firstLineChars.getVal() * 0.12f)));
        }

        // accept stores hanging as a positive number, so it is negated here to give a negative
        // text indent.
        if (hanging != null) {
            parent.addAttribute(new XslFoAttribute("text-indent", XslFoMeasurer.toPt(-hanging.convertToPoints())));
        }

        if (hangingChars != null) {
            parent.addAttribute(new XslFoAttribute("text-indent", XslFoMeasurer.toPt((float) hangingChars.getVal() * 0.12f)));
        }
    }

    /**
     * Returns all eight fields in a fixed order, null ones included, copied from the list into a
     * new array.
     */
    public XmlWordAttribute[] getAttributes() {
        GenericList<XmlWordAttribute> list = new GenericList<>();
        list.addItem(new XmlWordAttribute("left", left));
        list.addItem(new XmlWordAttribute("leftChars", leftChars));
        list.addItem(new XmlWordAttribute("right", right));
        list.addItem(new XmlWordAttribute("rightChars", rightChars));
        list.addItem(new XmlWordAttribute("hanging", hanging));
        list.addItem(new XmlWordAttribute("hangingChars", hangingChars));
        list.addItem(new XmlWordAttribute("firstLine", firstLine));
        list.addItem(new XmlWordAttribute("firstLineChars", firstLineChars));
        XmlWordAttribute[] arr = new XmlWordAttribute[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arr[i] = list.get_Item(i);
        }

        return arr;
    }

    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }
}
