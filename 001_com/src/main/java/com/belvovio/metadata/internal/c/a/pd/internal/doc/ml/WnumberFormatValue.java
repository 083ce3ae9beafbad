/*
 * Enumerates the numbering formats as ExtensibleEnum constants, each an int code paired with an
 * instance, running from 0 to 60 with NullValue at 61 for an unset format. The codes are this
 * type's own values and do not follow the order of the table in WnotePr that decodes stored codes,
 * so a stored code and the value it yields can differ. The static block registers the type once
 * every constant has been built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;

public final class WnumberFormatValue extends ExtensibleEnum<WnumberFormatValue> {
    public static final int _Decimal = 0;
    /**
     * Decimal (0) is also what WnotePr's lookup returns for any code outside its table.
     */
    public static final WnumberFormatValue Decimal = new WnumberFormatValue(_Decimal);
    public static final int _Upper_roman = 1;
    public static final WnumberFormatValue Upper_roman = new WnumberFormatValue(_Upper_roman);
    public static final int _Lower_roman = 2;
    public static final WnumberFormatValue Lower_roman = new WnumberFormatValue(_Lower_roman);
    public static final int _Upper_letter = 3;
    public static final WnumberFormatValue Upper_letter = new WnumberFormatValue(_Upper_letter);
    public static final int _Lower_letter = 4;
    public static final WnumberFormatValue Lower_letter = new WnumberFormatValue(_Lower_letter);
    public static final int _Ordinal = 5;
    public static final WnumberFormatValue Ordinal = new WnumberFormatValue(_Ordinal);
    public static final int _Cardinal_text = 6;
    public static final WnumberFormatValue Cardinal_text = new WnumberFormatValue(_Cardinal_text);
    public static final int _Ordinal_text = 7;
    public static final WnumberFormatValue Ordinal_text = new WnumberFormatValue(_Ordinal_text);
    public static final int _Hex = 8;
    public static final WnumberFormatValue Hex = new WnumberFormatValue(_Hex);
    public static final int _Chicago = 9;
    public static final WnumberFormatValue Chicago = new WnumberFormatValue(_Chicago);
    public static final int _Ideograph_digital = 10;
    public static final WnumberFormatValue Ideograph_digital = new WnumberFormatValue(_Ideograph_digital);
    public static final int _Japanese_counting = 11;
    public static final WnumberFormatValue Japanese_counting = new WnumberFormatValue(_Japanese_counting);
    public static final int _Aiueo = 12;
    public static final WnumberFormatValue Aiueo = new WnumberFormatValue(_Aiueo);
    public static final int _Iroha = 13;
    public static final WnumberFormatValue Iroha = new WnumberFormatValue(_Iroha);
    public static final int _Decimal_full_width = 14;
    public static final WnumberFormatValue Decimal_full_width = new WnumberFormatValue(_Decimal_full_width);
    public static final int _Decimal_half_width = 15;
    public static final WnumberFormatValue Decimal_half_width = new WnumberFormatValue(_Decimal_half_width);
    public static final int _Japanese_legal = 16;
    public static final WnumberFormatValue Japanese_legal = new WnumberFormatValue(_Japanese_legal);
    public static final int _Japanese_digital_ten_thousand = 17;
    public static final WnumberFormatValue Japanese_digital_ten_thousand = new WnumberFormatValue(_Japanese_digital_ten_thousand);
    public static final int _Decimal_enclosed_circle = 18;
    public static final WnumberFormatValue Decimal_enclosed_circle = new WnumberFormatValue(_Decimal_enclosed_circle);
    public static final int _Decimal_full_width2 = 19;
    /**
     * Decimal_full_width2 is a separate value, 19, from Decimal_full_width at 14, and WnotePr's
     * table reaches each from its own index.
     */
    public static final WnumberFormatValue Decimal_full_width2 = new WnumberFormatValue(_Decimal_full_width2);
    public static final int _Aiueo_full_width = 20;
    public static final WnumberFormatValue Aiueo_full_width = new WnumberFormatValue(_Aiueo_full_width);
    public static final int _Iroha_full_width = 21;
    public static final WnumberFormatValue Iroha_full_width = new WnumberFormatValue(_Iroha_full_width);
    public static final int _Decimal_zero = 22;
    public static final WnumberFormatValue Decimal_zero = new WnumberFormatValue(_Decimal_zero);
    public static final int _Bullet = 23;
    public static final WnumberFormatValue Bullet = new WnumberFormatValue(_Bullet);
    public static final int _Ganada = 24;
    public static final WnumberFormatValue Ganada = new WnumberFormatValue(_Ganada);
    public static final int _Chosung = 25;
    public static final WnumberFormatValue Chosung = new WnumberFormatValue(_Chosung);
    public static final int _Decimal_enclosed_fullstop = 26;
    public static final WnumberFormatValue Decimal_enclosed_fullstop = new WnumberFormatValue(_Decimal_enclosed_fullstop);
    public static final int _Decimal_enclosed_paren = 27;
    public static final WnumberFormatValue Decimal_enclosed_paren = new WnumberFormatValue(_Decimal_enclosed_paren);
    public static final int _Decimal_enclosed_circle_chinese = 28;
    public static final WnumberFormatValue Decimal_enclosed_circle_chinese = new WnumberFormatValue(_Decimal_enclosed_circle_chinese);
    public static final int _Ideograph_enclosed_circle = 29;
    public static final WnumberFormatValue Ideograph_enclosed_circle = new WnumberFormatValue(_Ideograph_enclosed_circle);
    public static final int _Ideograph_traditional = 30;
    public static final WnumberFormatValue Ideograph_traditional = new WnumberFormatValue(_Ideograph_traditional);
    public static final int _Ideograph_zodiac = 31;
    public static final WnumberFormatValue Ideograph_zodiac = new WnumberFormatValue(_Ideograph_zodiac);
    public static final int _Ideograph_zodiac_traditional = 32;
    public static final WnumberFormatValue Ideograph_zodiac_traditional = new WnumberFormatValue(_Ideograph_zodiac_traditional);
    public static final int _Taiwanese_counting = 33;
    public static final WnumberFormatValue Taiwanese_counting = new WnumberFormatValue(_Taiwanese_counting);
    public static final int _Ideograph_legal_traditional = 34;
    public static final WnumberFormatValue Ideograph_legal_traditional = new WnumberFormatValue(_Ideograph_legal_traditional);
    public static final int _Taiwanese_counting_thousand = 35;
    public static final WnumberFormatValue Taiwanese_counting_thousand = new WnumberFormatValue(_Taiwanese_counting_thousand);
    public static final int _Taiwanese_digital = 36;
    public static final WnumberFormatValue Taiwanese_digital = new WnumberFormatValue(_Taiwanese_digital);
    public static final int _Chinese_counting = 37;
    public static final WnumberFormatValue Chinese_counting = new WnumberFormatValue(_Chinese_counting);
    public static final int _Chinese_legal_simplified = 38;
    public static final WnumberFormatValue Chinese_legal_simplified = new WnumberFormatValue(_Chinese_legal_simplified);
    public static final int _Chinese_counting_thousand = 39;
    public static final WnumberFormatValue Chinese_counting_thousand = new WnumberFormatValue(_Chinese_counting_thousand);
    public static final int _Chinese_not_impl = 40;
    /**
     * Chinese_not_impl (40) has no slot in WnotePr's table, whose index 40 yields Decimal instead.
     */
    public static final WnumberFormatValue Chinese_not_impl = new WnumberFormatValue(_Chinese_not_impl);
    public static final int _Korean_digital = 41;
    /**
     * Korean_digital through Korean_digital2 (41 to 44) are the last values whose WnotePr table
     * index equals their own code.
     */
    public static final WnumberFormatValue Korean_digital = new WnumberFormatValue(_Korean_digital);
    public static final int _Korean_counting = 42;
    public static final WnumberFormatValue Korean_counting = new WnumberFormatValue(_Korean_counting);
    public static final int _Korean_legal = 43;
    public static final WnumberFormatValue Korean_legal = new WnumberFormatValue(_Korean_legal);
    public static final int _Korean_digital2 = 44;
    public static final WnumberFormatValue Korean_digital2 = new WnumberFormatValue(_Korean_digital2);
    public static final int _Vietnamese_counting = 45;
    /**
     * Vietnamese_counting (45) sits at WnotePr table index 56, eleven places past its own code.
     */
    public static final WnumberFormatValue Vietnamese_counting = new WnumberFormatValue(_Vietnamese_counting);
    public static final int _Russian_lower = 46;
    /**
     * Russian_lower and Russian_upper (46, 47) come from WnotePr table indices 58 and 59, the last
     * two entries.
     */
    public static final WnumberFormatValue Russian_lower = new WnumberFormatValue(_Russian_lower);
    public static final int _Russian_upper = 47;
    public static final WnumberFormatValue Russian_upper = new WnumberFormatValue(_Russian_upper);
    public static final int _None = 48;
    /**
     * None (48) has no WnotePr table slot, so that lookup cannot yield it.
     */
    public static final WnumberFormatValue None = new WnumberFormatValue(_None);
    public static final int _Number_in_dash = 49;
    /**
     * Number_in_dash (49) comes from WnotePr table index 57.
     */
    public static final WnumberFormatValue Number_in_dash = new WnumberFormatValue(_Number_in_dash);
    /**
     * Hebrew_1 (50) comes from table index 45 and Hebrew_2 (51) from 47, with Arabic_alpha (52) at
     * 46 and Arabic_abjad (53) at 48 between them, so the table interleaves these four while the
     * codes group them by script.
     */
    public static final int _Hebrew_1 = 50;
    public static final WnumberFormatValue Hebrew_1 = new WnumberFormatValue(_Hebrew_1);
    public static final int _Hebrew_2 = 51;
    public static final WnumberFormatValue Hebrew_2 = new WnumberFormatValue(_Hebrew_2);
    public static final int _Arabic_alpha = 52;
    public static final WnumberFormatValue Arabic_alpha = new WnumberFormatValue(_Arabic_alpha);
    public static final int _Arabic_abjad = 53;
    public static final WnumberFormatValue Arabic_abjad = new WnumberFormatValue(_Arabic_abjad);
    /**
     * Hindi_vowels to Hindi_counting (54 to 57) come from table indices 49 to 52, five below their
     * codes.
     */
    public static final int _Hindi_vowels = 54;
    public static final WnumberFormatValue Hindi_vowels = new WnumberFormatValue(_Hindi_vowels);
    public static final int _Hindi_consonants = 55;
    public static final WnumberFormatValue Hindi_consonants = new WnumberFormatValue(_Hindi_consonants);
    public static final int _Hindi_numbers = 56;
    public static final WnumberFormatValue Hindi_numbers = new WnumberFormatValue(_Hindi_numbers);
    public static final int _Hindi_counting = 57;
    public static final WnumberFormatValue Hindi_counting = new WnumberFormatValue(_Hindi_counting);
    /**
     * Thai_letters to Thai_counting (58 to 60) come from table indices 53 to 55; Thai_counting at
     * 60 is the highest real format.
     */
    public static final int _Thai_letters = 58;
    public static final WnumberFormatValue Thai_letters = new WnumberFormatValue(_Thai_letters);
    public static final int _Thai_numbers = 59;
    public static final WnumberFormatValue Thai_numbers = new WnumberFormatValue(_Thai_numbers);
    public static final int _Thai_counting = 60;
    public static final WnumberFormatValue Thai_counting = new WnumberFormatValue(_Thai_counting);
    /**
     * NullValue (61) marks an unset format; it is WnotePr's starting numFmt, is distinct from
     * Decimal, and the table never yields it.
     */
    public static final int _NullValue = 61;
    public static final WnumberFormatValue NullValue = new WnumberFormatValue(_NullValue);

    static
    {
        // Static initializers run in source order, so all 62 constants exist before the class is
        // registered.
        register(WnumberFormatValue.class);
    }

    public WnumberFormatValue() {
    }

    /**
     * Passes the code to ExtensibleEnum; each public constant above is built this way with its
     * matching int.
     */
    public WnumberFormatValue(int value) {
        super(value);
    }
}
