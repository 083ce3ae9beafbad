/*
 * Collects footnote and endnote settings, namely endnote position, number format, starting number
 * and restart rule, from binary property records and writes them as four child elements with no
 * attributes. accept takes one Sprm at a time, uses its code to choose a field and decodes the
 * operand bytes into it. Fields start at their enum's NullValue, or null for numStart, until a
 * matching record arrives. Stored number format codes are decoded through a static table built
 * when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;

public class WnotePr implements IXmlWordProperties {
    // Maps a stored number format code to its value
    private static WnumberFormatValue[] numberFormatTable = null;


    // Endnote Position
    private WEdnPosType pos = WEdnPosType.NullValue;

    // Codes outside the table fall back to Decimal
    public static WnumberFormatValue getWnumberFormatValue(int val) {
        // Maps a stored code through numberFormatTable; codes below 0, above 0x3B or past the
        // table's 60 entries fall back to Decimal, and both upper checks agree because 0x3B (59)
        // is the last index. For example code 3 gives Upper_letter, code 40 gives Decimal from the
        // table itself, and code 60 gives Decimal by the bound.
        if (val < 0 || val > 0x3B || val >= numberFormatTable.length) {
            return WnumberFormatValue.Decimal;
        } else {
            return numberFormatTable[val];
        }
    }

    // Number Format
    private WnumberFormatValue numFmt = WnumberFormatValue.NullValue;

    // <summary>
    // Page Numbering Starting Value
    // <summary>
    private WdecimalNumberType numStart;

    // <summary>
    // Restart Numbering Value
    // <summary>
    private WrestartNumberValue numRestart = WrestartNumberValue.NullValue;

    public WnotePr() {
    }

    /**
     * Applies one property record: each recognized code overwrites one field and returns true,
     * while any other code changes nothing and returns false. A later record with the same code
     * replaces the earlier value.
     */
    public boolean accept(Sprm sprm) {
        boolean result = true;
        switch (sprm.getSprmCode().getValue()) {
            // Only a first operand byte equal to 1 gives Page_bottom; every other byte, 0
            // included, gives Beneath_text, so this path never sets Sect_end or Doc_end.
            case 12347:
                // Endnote Position
                this.pos = (sprm.getOperandBytes()[0] == 1) ?
                        WEdnPosType.Page_bottom : WEdnPosType.Beneath_text;
                break;
            // Continuous is set first, so an operand that is neither one nor two bytes long still
            // leaves a defined restart value.
            case 12348:
                // Restart Numbering Value
                this.numRestart = WrestartNumberValue.Continuous;
                // A single byte is masked with 0xFF so it is read unsigned, 0 to 255; for example
                // 0x02 maps to Each_page.
                if (sprm.getOperandBytes().length == 1) {
                    this.numRestart = WrestartNumberValue.toEnum((int) (sprm.getOperandBytes()[0] & 0xFF), WrestartNumberValue.class);
                }

                if (sprm.getOperandBytes().length == 2) {
                    // A two-byte operand is read as a signed 16-bit value before the enum lookup.
                    this.numRestart = WrestartNumberValue.toEnum((short) BitConverter.toInt16(sprm.getOperandBytes(), 0), WrestartNumberValue.class);
                }

                break;
            // The first two operand bytes give a signed 16-bit start number, so it ranges from
            // -32768 to 32767.
            case 20543:
                // Page Numbering Starting Value
                this.numStart = new WdecimalNumberType((short) BitConverter.toInt16(sprm.getOperandBytes(), 0));
                break;
            case 20544:
                // Number Format
                this.numFmt = getWnumberFormatValue((short) BitConverter.toInt16(sprm.getOperandBytes(), 0));
                break;
            default:
                // Unknown codes leave every field as it was and report false to the caller.
                result = false;
                break;
        }

        return result;
    }

    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[] {};
    }

    /**
     * All four elements are always added in this order; properties no record has set go out as
     * their NullValue defaults, or null for numStart.
     */
    public XmlWordElement[] getElements() {
        GenericList<XmlWordElement> res = new GenericList<XmlWordElement>();
        res.addItem(new XmlWordElement("pos", this.pos));
        res.addItem(new XmlWordElement("numFmt", this.numFmt));
        res.addItem(new XmlWordElement("numStart", this.numStart));
        res.addItem(new XmlWordElement("numRestart", this.numRestart));

        return res.toArray(new XmlWordElement[] {});
    }

    // <summary>
    // Restart Numbering Value
    // <summary>
    public static final class WrestartNumberValue extends ExtensibleEnum<WrestartNumberValue> {

        // Continuous
        public static final int _Continuous = 0;
        public static final WrestartNumberValue Continuous = new WrestartNumberValue(_Continuous);

        // Section
        public static final int _Each_sect = 1;
        public static final WrestartNumberValue Each_sect = new WrestartNumberValue(_Each_sect);

        // Page
        public static final int _Each_page = 2;
        public static final WrestartNumberValue Each_page = new WrestartNumberValue(_Each_page);

        /**
         * NullValue (3) is the unset state and numRestart's starting value.
         */
        public static final int _NullValue = 3;
        public static final WrestartNumberValue NullValue = new WrestartNumberValue(_NullValue);


        static {
            register(WrestartNumberValue.class);
        }

        public WrestartNumberValue() {
        }

        public WrestartNumberValue(int value) {
            super(value);
        }
    }



    /**
     * Endnote positions; accept produces only Page_bottom or Beneath_text, and NullValue (4) is
     * pos's starting value.
     */
    public static final class WEdnPosType extends ExtensibleEnum<WEdnPosType> {

        // At End of Section
        public static final int _Sect_end = 0;
        public static final WEdnPosType Sect_end = new WEdnPosType(_Sect_end);

        // At Bottom of Page
        public static final int _Page_bottom = 1;
        public static final WEdnPosType Page_bottom = new WEdnPosType(_Page_bottom);

        // Beneath Text
        public static final int _Beneath_text = 2;
        public static final WEdnPosType Beneath_text = new WEdnPosType(_Beneath_text);

        // At End of Document
        public static final int _Doc_end = 3;
        public static final WEdnPosType Doc_end = new WEdnPosType(_Doc_end);

        public static final int _NullValue = 4;
        public static final WEdnPosType NullValue = new WEdnPosType(_NullValue);


        static {
            register(WEdnPosType.class);
        }

        public WEdnPosType() {
        }

        public WEdnPosType(int value) {
            super(value);
        }
    }

    static {
        // The index is the stored code, not the enum's own int value: indices 0 to 39 and 41 to 44
        // match their values, but index 40 holds Decimal and later entries shift, so index 45
        // gives Hebrew_1 (value 50) and index 56 gives Vietnamese_counting (value 45).
        // Chinese_not_impl and None have no index, so this lookup never returns them.
        numberFormatTable = new WnumberFormatValue[] {
                WnumberFormatValue.Decimal,
                WnumberFormatValue.Upper_roman,
                WnumberFormatValue.Lower_roman,
                WnumberFormatValue.Upper_letter,
                WnumberFormatValue.Lower_letter,
                WnumberFormatValue.Ordinal,
                WnumberFormatValue.Cardinal_text,
                WnumberFormatValue.Ordinal_text,
                WnumberFormatValue.Hex,
                WnumberFormatValue.Chicago,
                WnumberFormatValue.Ideograph_digital,
                WnumberFormatValue.Japanese_counting,
                WnumberFormatValue.Aiueo,
                WnumberFormatValue.Iroha,
                WnumberFormatValue.Decimal_full_width,
                WnumberFormatValue.Decimal_half_width,
                WnumberFormatValue.Japanese_legal,
                WnumberFormatValue.Japanese_digital_ten_thousand,
                WnumberFormatValue.Decimal_enclosed_circle,
                WnumberFormatValue.Decimal_full_width2,
                WnumberFormatValue.Aiueo_full_width,
                WnumberFormatValue.Iroha_full_width,
                WnumberFormatValue.Decimal_zero,
                WnumberFormatValue.Bullet,
                WnumberFormatValue.Ganada,
                WnumberFormatValue.Chosung,
                WnumberFormatValue.Decimal_enclosed_fullstop,
                WnumberFormatValue.Decimal_enclosed_paren,
                WnumberFormatValue.Decimal_enclosed_circle_chinese,
                WnumberFormatValue.Ideograph_enclosed_circle,
                WnumberFormatValue.Ideograph_traditional,
                WnumberFormatValue.Ideograph_zodiac,
                WnumberFormatValue.Ideograph_zodiac_traditional,
                WnumberFormatValue.Taiwanese_counting,
                WnumberFormatValue.Ideograph_legal_traditional,
                WnumberFormatValue.Taiwanese_counting_thousand,
                WnumberFormatValue.Taiwanese_digital,
                WnumberFormatValue.Chinese_counting,
                WnumberFormatValue.Chinese_legal_simplified,
                WnumberFormatValue.Chinese_counting_thousand,
                WnumberFormatValue.Decimal,
                WnumberFormatValue.Korean_digital,
                WnumberFormatValue.Korean_counting,
                WnumberFormatValue.Korean_legal,
                WnumberFormatValue.Korean_digital2,
                WnumberFormatValue.Hebrew_1,
                WnumberFormatValue.Arabic_alpha,
                WnumberFormatValue.Hebrew_2,
                WnumberFormatValue.Arabic_abjad,
                WnumberFormatValue.Hindi_vowels,
                WnumberFormatValue.Hindi_consonants,
                WnumberFormatValue.Hindi_numbers,
                WnumberFormatValue.Hindi_counting,
                WnumberFormatValue.Thai_letters,
                WnumberFormatValue.Thai_numbers,
                WnumberFormatValue.Thai_counting,
                WnumberFormatValue.Vietnamese_counting,
                WnumberFormatValue.Number_in_dash,
                WnumberFormatValue.Russian_lower,
                WnumberFormatValue.Russian_upper,
        };
    }
}
