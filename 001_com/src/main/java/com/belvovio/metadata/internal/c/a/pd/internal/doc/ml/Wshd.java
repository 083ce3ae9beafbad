/*
 * Decodes a binary shading operand into a pattern and two colors, and exposes them as XML
 * attributes or as XSL-FO background settings. The constructor picks one of two layouts by operand
 * length and reads a border pair that starts after the first byte. It then looks the pair's
 * reserved code up in a static pattern table and copies the start and end colors. An operand whose
 * four bytes at offset 4 are all ones is treated as nil, and nothing more is decoded from it.
 * getAttributes and convertToXslFo only read the decoded fields, so they depend on the constructor
 * or the setters having filled them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.binary.BorderPair;
import com.belvovio.metadata.internal.c.a.pd.internal.binary.ShortBorderPair;
import com.belvovio.metadata.internal.c.a.pd.internal.binary.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.ExtensibleEnum;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Wshd implements IXmlWordProperties {
    /**
     * Maps the binary pattern code to a shading value. Codes 0, 16 to 18, 22 to 24 and 65535 all
     * map to Nil, and some neighbouring codes share a value, as 38 and 39 both give Pct_15. Codes
     * 26 to 34 and 62 to 65534 have no entry, so a lookup for them returns null.
     */
    public static Map<Integer, WshdValues> _shdPatternMap = new HashMap<Integer, WshdValues>();

    static {
        Wshd._shdPatternMap.put(Integer.valueOf(0), WshdValues.Nil);
        Wshd._shdPatternMap.put(Integer.valueOf(1), WshdValues.Solid);
        Wshd._shdPatternMap.put(Integer.valueOf(2), WshdValues.Pct_5);
        Wshd._shdPatternMap.put(Integer.valueOf(3), WshdValues.Pct_10);
        Wshd._shdPatternMap.put(Integer.valueOf(4), WshdValues.Pct_20);
        Wshd._shdPatternMap.put(Integer.valueOf(5), WshdValues.Pct_25);
        Wshd._shdPatternMap.put(Integer.valueOf(6), WshdValues.Pct_30);
        Wshd._shdPatternMap.put(Integer.valueOf(7), WshdValues.Pct_40);
        Wshd._shdPatternMap.put(Integer.valueOf(8), WshdValues.Pct_50);
        Wshd._shdPatternMap.put(Integer.valueOf(9), WshdValues.Pct_60);
        Wshd._shdPatternMap.put(Integer.valueOf(10), WshdValues.Pct_70);
        Wshd._shdPatternMap.put(Integer.valueOf(11), WshdValues.Pct_75);
        Wshd._shdPatternMap.put(Integer.valueOf(12), WshdValues.Pct_80);
        Wshd._shdPatternMap.put(Integer.valueOf(13), WshdValues.Pct_90);
        Wshd._shdPatternMap.put(Integer.valueOf(14), WshdValues.Thin_horz_stripe);
        Wshd._shdPatternMap.put(Integer.valueOf(15), WshdValues.Thin_vert_stripe);
        Wshd._shdPatternMap.put(Integer.valueOf(16), WshdValues.Nil);
        Wshd._shdPatternMap.put(Integer.valueOf(17), WshdValues.Nil);
        Wshd._shdPatternMap.put(Integer.valueOf(18), WshdValues.Nil);
        Wshd._shdPatternMap.put(Integer.valueOf(19), WshdValues.Thin_diag_cross);
        Wshd._shdPatternMap.put(Integer.valueOf(20), WshdValues.Horz_stripe);
        Wshd._shdPatternMap.put(Integer.valueOf(21), WshdValues.Vert_stripe);
        Wshd._shdPatternMap.put(Integer.valueOf(22), WshdValues.Nil);
        Wshd._shdPatternMap.put(Integer.valueOf(23), WshdValues.Nil);
        Wshd._shdPatternMap.put(Integer.valueOf(24), WshdValues.Nil);
        Wshd._shdPatternMap.put(Integer.valueOf(25), WshdValues.Diag_cross);
        Wshd._shdPatternMap.put(Integer.valueOf(35), WshdValues.Pct_5);
        Wshd._shdPatternMap.put(Integer.valueOf(36), WshdValues.Pct_10);
        Wshd._shdPatternMap.put(Integer.valueOf(37), WshdValues.Pct_12);
        Wshd._shdPatternMap.put(Integer.valueOf(38), WshdValues.Pct_15);
        Wshd._shdPatternMap.put(Integer.valueOf(39), WshdValues.Pct_15);
        Wshd._shdPatternMap.put(Integer.valueOf(40), WshdValues.Pct_20);
        Wshd._shdPatternMap.put(Integer.valueOf(41), WshdValues.Pct_30);
        Wshd._shdPatternMap.put(Integer.valueOf(42), WshdValues.Pct_35);
        Wshd._shdPatternMap.put(Integer.valueOf(43), WshdValues.Pct_35);
        Wshd._shdPatternMap.put(Integer.valueOf(44), WshdValues.Pct_37);
        Wshd._shdPatternMap.put(Integer.valueOf(45), WshdValues.Pct_40);
        Wshd._shdPatternMap.put(Integer.valueOf(46), WshdValues.Pct_45);
        Wshd._shdPatternMap.put(Integer.valueOf(47), WshdValues.Pct_45);
        Wshd._shdPatternMap.put(Integer.valueOf(48), WshdValues.Pct_50);
        Wshd._shdPatternMap.put(Integer.valueOf(49), WshdValues.Pct_55);
        Wshd._shdPatternMap.put(Integer.valueOf(50), WshdValues.Pct_55);
        Wshd._shdPatternMap.put(Integer.valueOf(51), WshdValues.Pct_60);
        Wshd._shdPatternMap.put(Integer.valueOf(52), WshdValues.Pct_65);
        Wshd._shdPatternMap.put(Integer.valueOf(53), WshdValues.Pct_65);
        Wshd._shdPatternMap.put(Integer.valueOf(54), WshdValues.Pct_70);
        Wshd._shdPatternMap.put(Integer.valueOf(55), WshdValues.Pct_75);
        Wshd._shdPatternMap.put(Integer.valueOf(56), WshdValues.Pct_80);
        Wshd._shdPatternMap.put(Integer.valueOf(57), WshdValues.Pct_85);
        Wshd._shdPatternMap.put(Integer.valueOf(58), WshdValues.Pct_87);
        Wshd._shdPatternMap.put(Integer.valueOf(59), WshdValues.Pct_90);
        Wshd._shdPatternMap.put(Integer.valueOf(60), WshdValues.Pct_95);
        Wshd._shdPatternMap.put(Integer.valueOf(61), WshdValues.Pct_95);
        Wshd._shdPatternMap.put(Integer.valueOf(65535), WshdValues.Nil);
    }

    /**
     * Starts as NullValue and keeps that value only on the nil path; otherwise the table lookup
     * overwrites it and can set it to null.
     */
    private WshdValues pattern = WshdValues.NullValue;
    private WhexColorType color;
    private WhexColorType fill;
    /**
     * True only when the constructor met the all-ones nil marker; pattern, color and fill then
     * keep their defaults.
     */
    private boolean isNil = false;

    public WhexColorType getColor() {
        return color;
    }

    public void setColor(WhexColorType value) {
        color = value;
    }

    public WhexColorType getFill() {
        return fill;
    }

    public void setFill(WhexColorType value) {
        fill = value;
    }

    public Wshd() {
    }

    /**
     * Uses only the sprm's operand bytes, so it accepts exactly what the byte-array constructor
     * accepts.
     */
    public Wshd(Sprm sprm) {
        this(sprm.getOperandBytes());
    }

    /**
     * Any length other than 4 takes the long layout, which reads bytes 4 to 7 and so needs at
     * least eight bytes. In both layouts the first byte is skipped before the border pair is read,
     * and the pair then feeds the same pattern and color steps below.
     */
    public Wshd(byte[] prl) {
        BorderPair borderPair;
        if (prl.length == 4) {
            // Four-byte operand: the short border pair is read after the first byte and converted
            // to a full BorderPair, so both layouts share the code below.
            BinaryReader reader = new BinaryReader(new MemoryStream2(prl));
            reader.readByte();
            ShortBorderPair borderCode = new ShortBorderPair();
            borderCode.read(reader);
            borderPair = borderCode.toBorderPair();
        } else {
            // Offset 4 counts from the start of the operand, including the byte skipped below.
            // Masking to an unsigned 32-bit value makes the test match only when all four bytes
            // are 0xFF, in any byte order, and the early return skips the pattern and color steps.
            if ((BitConverter.toUInt32(prl, 4) & 0xffffffffL) == 0xffffffffL) {
                isNil = true;
                return;
            }
            BinaryReader reader = new BinaryReader(new MemoryStream2(prl));
            reader.readByte();
            borderPair = new BorderPair();
            borderPair.read(reader);

        }
        // A reserved code missing from the table, such as 30, yields null here rather than
        // NullValue, while code 8, for example, gives Pct_50.
        pattern = _shdPatternMap.get(borderPair.getReserved());
        // color comes from the pair's start color and fill from its end color, each rebuilt from
        // its red, green and blue parts.
        color = new WhexColorType(borderPair.getStart().getRed(),
                borderPair.getStart().getGreen(),
                borderPair.getStart().getBlue());
        fill = new WhexColorType(borderPair.getEnd().getRed(),
                borderPair.getEnd().getGreen(),
                borderPair.getEnd().getBlue());
    }

    @Override
    public XmlWordAttribute[] getAttributes() {
        List<XmlWordAttribute> items = new ArrayList<XmlWordAttribute>();
        // Always three attributes in this order, with null values kept; after the nil path val is
        // NullValue and color and fill are null.
        items.add(new XmlWordAttribute("val", this.pattern));
        items.add(new XmlWordAttribute("color", this.color));
        items.add(new XmlWordAttribute("fill", this.fill));
        return items.toArray(new XmlWordAttribute[0]);
    }

    @Override
    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }

    /**
     * Each color that is present is written as # followed by its value string. fill is added first
     * and color second, so when both are set the parent receives two background-color attributes,
     * and any choice between them is left to the parent.
     */
    public void convertToXslFo(XslFoProperties parent) {
        if (this.getFill() != null)
            parent.addAttribute(new XslFoAttribute("background-color",
                    StringHelper.concat5(new String[]{"#", this.fill.getValueAsString()})));
        if (this.getColor() != null)
            parent.addAttribute(new XslFoAttribute("background-color",
                    StringHelper.concat5(new String[]{"#", this.color.getValueAsString()})));
    }

    /**
     * Shading values whose numbers are not the binary pattern codes: code 2 in the table maps to
     * Pct_5, whose own number is 15. NullValue (38) marks a pattern that was never decoded.
     */
    public static final class WshdValues extends ExtensibleEnum<WshdValues> {
        public static final int _Nil = 0;
        public static final WshdValues Nil = new WshdValues(_Nil);
        public static final int _Clear = 1;
        public static final WshdValues Clear = new WshdValues(_Clear);
        public static final int _Solid = 2;
        public static final WshdValues Solid = new WshdValues(_Solid);
        public static final int _Horz_stripe = 3;
        public static final WshdValues Horz_stripe = new WshdValues(_Horz_stripe);
        public static final int _Vert_stripe = 4;
        public static final WshdValues Vert_stripe = new WshdValues(_Vert_stripe);
        public static final int _Reverse_diag_stripe = 5;
        public static final WshdValues Reverse_diag_stripe = new WshdValues(_Reverse_diag_stripe);
        public static final int _Diag_stripe = 6;
        public static final WshdValues Diag_stripe = new WshdValues(_Diag_stripe);
        public static final int _Horz_cross = 7;
        public static final WshdValues Horz_cross = new WshdValues(_Horz_cross);
        public static final int _Diag_cross = 8;
        public static final WshdValues Diag_cross = new WshdValues(_Diag_cross);
        public static final int _Thin_horz_stripe = 9;
        public static final WshdValues Thin_horz_stripe = new WshdValues(_Thin_horz_stripe);
        public static final int _Thin_vert_stripe = 10;
        public static final WshdValues Thin_vert_stripe = new WshdValues(_Thin_vert_stripe);
        public static final int _Thin_reverse_diag_stripe = 11;
        public static final WshdValues Thin_reverse_diag_stripe =
                new WshdValues(_Thin_reverse_diag_stripe);
        public static final int _Thin_diag_stripe = 12;
        public static final WshdValues Thin_diag_stripe = new WshdValues(_Thin_diag_stripe);
        public static final int _Thin_horz_cross = 13;
        public static final WshdValues Thin_horz_cross = new WshdValues(_Thin_horz_cross);
        public static final int _Thin_diag_cross = 14;
        public static final WshdValues Thin_diag_cross = new WshdValues(_Thin_diag_cross);
        public static final int _Pct_5 = 15;
        public static final WshdValues Pct_5 = new WshdValues(_Pct_5);
        public static final int _Pct_10 = 16;
        public static final WshdValues Pct_10 = new WshdValues(_Pct_10);
        public static final int _Pct_12 = 17;
        public static final WshdValues Pct_12 = new WshdValues(_Pct_12);
        public static final int _Pct_15 = 18;
        public static final WshdValues Pct_15 = new WshdValues(_Pct_15);
        public static final int _Pct_20 = 19;
        public static final WshdValues Pct_20 = new WshdValues(_Pct_20);
        public static final int _Pct_25 = 20;
        public static final WshdValues Pct_25 = new WshdValues(_Pct_25);
        public static final int _Pct_30 = 21;
        public static final WshdValues Pct_30 = new WshdValues(_Pct_30);
        public static final int _Pct_35 = 22;
        public static final WshdValues Pct_35 = new WshdValues(_Pct_35);
        public static final int _Pct_37 = 23;
        public static final WshdValues Pct_37 = new WshdValues(_Pct_37);
        public static final int _Pct_40 = 24;
        public static final WshdValues Pct_40 = new WshdValues(_Pct_40);
        public static final int _Pct_45 = 25;
        public static final WshdValues Pct_45 = new WshdValues(_Pct_45);
        public static final int _Pct_50 = 26;
        public static final WshdValues Pct_50 = new WshdValues(_Pct_50);
        public static final int _Pct_55 = 27;
        public static final WshdValues Pct_55 = new WshdValues(_Pct_55);
        public static final int _Pct_60 = 28;
        public static final WshdValues Pct_60 = new WshdValues(_Pct_60);
        public static final int _Pct_62 = 29;
        public static final WshdValues Pct_62 = new WshdValues(_Pct_62);
        public static final int _Pct_65 = 30;
        public static final WshdValues Pct_65 = new WshdValues(_Pct_65);
        public static final int _Pct_70 = 31;
        public static final WshdValues Pct_70 = new WshdValues(_Pct_70);
        public static final int _Pct_75 = 32;
        public static final WshdValues Pct_75 = new WshdValues(_Pct_75);
        public static final int _Pct_80 = 33;
        public static final WshdValues Pct_80 = new WshdValues(_Pct_80);
        public static final int _Pct_85 = 34;
        public static final WshdValues Pct_85 = new WshdValues(_Pct_85);
        public static final int _Pct_87 = 35;
        public static final WshdValues Pct_87 = new WshdValues(_Pct_87);
        public static final int _Pct_90 = 36;
        public static final WshdValues Pct_90 = new WshdValues(_Pct_90);
        public static final int _Pct_95 = 37;
        public static final WshdValues Pct_95 = new WshdValues(_Pct_95);
        public static final int _NullValue = 38;
        public static final WshdValues NullValue = new WshdValues(_NullValue);

        static {
            // Runs after every constant above has been created, since static initializers execute
            // in textual order.
            register(WshdValues.class);
        }

        public WshdValues() {

        }

        public WshdValues(int value) {
            super(value);
        }

    }
}
